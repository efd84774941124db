/*
 * Consumes one level's queue on its own thread and appends each line to a file in the log
 * directory, named from a prefix and a minute-resolution timestamp. Every new file starts with the
 * common header from CommonLogManager. Two marker strings steer the loop: the close marker closes
 * the stream and ends run, and the roll marker starts a new file and hands the previous one to
 * UploadHandler. init must succeed before run is submitted, because run expects curFile to be set.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class WriteLogHandler implements Runnable {
    private final static String TAG = WriteLogHandler.class.getSimpleName();
    /**
     * Replaced in the constructor by the queue that LogFileManger fills.
     */
    private LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<String>();
    private LogLevel logLevel = null;
    private String logfileDirPath = "";
    private String logNamePrefix = "";
    /**
     * Month, day, hour and minute only, so two files created within the same minute get the same
     * name.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MMddHHmm");
    //Current file and last file
    private File curFile = null;
    private File lastFile = null;
    private FileOutputStream foutStream = null;
    /**
     * True while the current file holds only the header; it stops rolling a file that has no log
     * lines.
     */
    private boolean isASingleLog = true;

    public WriteLogHandler(LinkedBlockingQueue<String> queue, LogLevel level, String logNamePrefix) {
        this.logQueue = queue;
        this.logLevel = level;
        this.logNamePrefix = logNamePrefix;
    }

    /**
     * initializing
     */
    public boolean init(String logDir) {
        if (CheckNullUtil.isEmpty(logDir)) {
            return false;
        } else {
            // The directory is joined to the prefix without a separator in createLogFile, so it
            // must end with one for the files to land inside it.
            logfileDirPath = logDir.trim();
        }
        return createLogFile();
    }

    /**
     * create new file, and create outputstream
     */
    private boolean createLogFile() {
        closeCurFile();
        String logFileName = null;
        try {
            File dirFile = new File(logfileDirPath);
            if (!dirFile.exists()) {
                LCLog.d(TAG, "dirFile is not exists, so makedirs  logfileDirPath=" + logfileDirPath);
                dirFile.mkdirs();
            }

            logFileName = logfileDirPath + logNamePrefix + df.format(new Date()) + ".txt";
            LCLog.d(TAG, "create new logFileName=" + logFileName);

            // The previous file is kept for rollingAndUploadFile. When a roll happens within the
            // same minute, the new name equals the old one and both fields point to the same file.
            lastFile = curFile;
            curFile = new File(logFileName);
            if (!curFile.exists()) {
                curFile.createNewFile();
            }
            // Append mode keeps earlier content when a same-named file is reopened.
            foutStream = new FileOutputStream(logFileName, true);

            // The header is written before any log line, so each file can be read on its own.
            String logLineStr = CommonLogManager.getInstance().getCommonInfoString();
            byte[] bytes = logLineStr.getBytes(GlobalConsts.CHARSET);
            foutStream.write(bytes);
            foutStream.flush();
        } catch (Throwable th) {
            LCLog.e(TAG, "WriteLogHandler.createLogFile", th);
            // On failure foutStream may stay null; run then retries createLogFile before the next
            // line.
            return false;
        }
        this.isASingleLog = true;
        return true;
    }

    private void closeCurFile() {
        if (foutStream != null) {
            try {
                foutStream.flush();
                foutStream.close();
            } catch (IOException e) {
                LCLog.e(TAG, "WriteLogHandler.closeCurFile", e);
            } finally {
                foutStream = null;
            }
        }
    }

    public void close() {
        closeCurFile();
    }

    /**
     * create new file and send the old file to buffer
     */
    public void rollingAndUploadFile() {
        // No line has been written since the last file was created, so the roll is skipped.
        if(isASingleLog){
            LCLog.d(TAG, "isASingleLog=true, so not creatNewFile, curFile=" + curFile + " lastFile=" + lastFile);
        }else {
            createLogFile();
            // The comparison avoids uploading the file now being written when the old and new
            // names match.
            if (lastFile != null && lastFile.exists() && !lastFile.equals(curFile)) { //该文件落后于当前写文件且不相同
                //upload
                boolean isCanUpload = UploadHandler.getInstance().checkIsUpload(logLevel);
                if (isCanUpload) {
                    LCLog.d(TAG, "rollingAndUploadFile lastFile=" + lastFile.getAbsolutePath());
                    UploadHandler.getInstance().zipAndUpload(lastFile);
                }
            }
        }
    }

    public File getCurFile(){
        return curFile;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a line arrives; the markers are matched by exact string
                // equality.
                String content = logQueue.take();//阻塞线程，会一直等待队列fifo
                if("58RALSARIO_APP_LOGCOLLECTOR_SDK_CLOSE".equals(content)){
                    close();
                    return;
                }else if("58RALSARIO_APPLOGCOLLECTOR_SDK_ROLLFILE".equals(content)){
                    LCLog.d(TAG, "take a ROLLFILESIGN content. curFile=" + curFile.getAbsolutePath());
                    rollingAndUploadFile();
                    continue;
                }

                if (CheckNullUtil.isNotEmpty(content)) {
                    byte[] bytes = content.getBytes(GlobalConsts.CHARSET);//encode
                    try {
                        // A deleted file or a closed stream makes the next line open a fresh file
                        // with its header.
                        if (foutStream == null || !curFile.exists()) { //recreate the log file if the stream is closed or the file no longer exists
                            createLogFile();
                        }
                        foutStream.write(bytes);
                        foutStream.flush();
                        // From here on the current file counts as having log lines, so the next
                        // roll marker will rotate it.
                        isASingleLog = false;//False since then.
                    } catch (IOException e) {
                        LCLog.e(TAG, "WriteLogHandler.run.write", e);
                    }
                }
            } catch (InterruptedException e) {
                // The stream is closed but the loop keeps going; the next line finds foutStream
                // null and creates a new file.
                e.printStackTrace();
                close();
            } catch (Throwable th) {
                // Any other error is logged and the loop keeps taking lines.
                LCLog.e(TAG, "WriteLogHandler.run", th);
            }
        }//end while
    }
}
