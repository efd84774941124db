package com.ralsario.platform.msgchannel.socket;

import android.util.Log;

import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP 长连接：写入 包头+消息体，读线程按包头中的长度切包后回调
 */
public class SocketClient {

    private final String tag = getClass().getSimpleName();

    /** 连接超时 10s */
    private static final int CONNECT_TIMEOUT = 10000;

    private final SocketEventListener listener;

    private Socket socket;

    private OutputStream out;

    private ReadThread readThread;

    private volatile boolean closed = false;

    public SocketClient(SocketEventListener listener) {
        this.listener = listener;
    }

    /**
     * 阻塞连接，成功后启动读线程并回调 100000
     */
    public synchronized void connect(String host, int port) throws IOException {
        Log.d(tag, "desc=connect host=" + host + " port=" + port);
        closeSocket();
        closed = false;
        Socket s = new Socket();
        s.setKeepAlive(true);
        s.setTcpNoDelay(true);
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        socket = s;
        out = s.getOutputStream();
        readThread = new ReadThread(s);
        readThread.start();
        if (listener != null) {
            listener.onStatusChanged(100000, -1);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * 发送一个包，包头的 bodyLength 需与 content 长度一致
     */
    public void send(Packet packet, byte[] content) {
        try {
            synchronized (this) {
                if (out == null) {
                    throw new IOException("socket not connected");
                }
                out.write(packet.toBytes());
                if (content != null && content.length > 0) {
                    out.write(content);
                }
                out.flush();
            }
        } catch (IOException e) {
            Log.e(tag, "desc=sendException " + ExceptionUtil.stackTraceToString(e));
            if (listener != null) {
                listener.onStatusChanged(100004, packet.getSeq());
            }
        }
    }

    /**
     * 主动关闭，不再回调断开状态
     */
    public void close() {
        closed = true;
        closeSocket();
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ExceptionUtil.stackTraceToString(e);
            }
        }
        socket = null;
        out = null;
        readThread = null;
    }

    /**
     * 读线程：先读 28 字节包头，再按 bodyLength 读消息体
     */
    private class ReadThread extends Thread {

        private final Socket readSocket;

        ReadThread(Socket readSocket) {
            this.readSocket = readSocket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(readSocket.getInputStream());
                byte[] header = new byte[Packet.HEADER_LENGTH];
                while (true) {
                    in.readFully(header);
                    Packet packet = Packet.parse(header);
                    byte[] content = null;
                    if (packet.getBodyLength() > 0) {
                        content = new byte[packet.getBodyLength()];
                        in.readFully(content);
                    }
                    Log.d(tag, "desc=receivePacket " + packet);
                    if (listener != null) {
                        listener.onPacket(packet, content);
                    }
                }
            } catch (IOException e) {
                Log.d(tag, "desc=readEnd " + e);
            }
            // 不是主动关闭，且仍是当前连接时通知断开
            boolean current;
            synchronized (SocketClient.this) {
                current = readSocket == socket;
                if (current) {
                    closeSocket();
                }
            }
            if (!closed && current && listener != null) {
                listener.onStatusChanged(100003, -1);
            }
        }
    }
}
