/*
 * Base64-encodes bytes in two ways: statically in one call, or as a stream that gathers written
 * bytes into 3-byte groups and writes 4 characters per group downstream. close must be called, or
 * a last partial group is never written.
 */
package com.fennenex.ralsario.pay;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码：既可作为输出流（写入的字节编码后写到下层流），也可直接静态编码
 */
public class Base64Encoder extends FilterOutputStream {

	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Bytes written but not yet encoded; pendingCount (0 to 2 between calls) says how many are
	 * valid.
	 */
	private final byte[] pending = new byte[3];

	private int pendingCount = 0;

	public Base64Encoder(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		pending[pendingCount++] = (byte) b;
		if (pendingCount == 3) {
			writeGroup(pending, 3);
			pendingCount = 0;
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			// Each byte goes through write(int), so a group can span several write calls.
			write(b[off + i]);
		}
	}

	/**
	 * 写出剩余不足 3 字节的部分（带 = 填充）并关闭下层流
	 */
	@Override
	public void close() throws IOException {
		if (pendingCount > 0) {
			writeGroup(pending, pendingCount);
			pendingCount = 0;
		}
		out.close();
	}

	private void writeGroup(byte[] group, int count) throws IOException {
		char[] chars = encodeGroup(group, 0, count);
		for (char c : chars) {
			// The char is written as the low byte of an int, which holds every character of the
			// alphabet and '='.
			out.write(c);
		}
	}

	private static char[] encodeGroup(byte[] data, int off, int count) {
		int b0 = data[off] & 0xff;
		int b1 = count > 1 ? data[off + 1] & 0xff : 0;
		int b2 = count > 2 ? data[off + 2] & 0xff : 0;
		char[] chars = new char[4];
		// One byte 0x4D gives 0x4D >> 2 = 19 ('T') and (1 << 4) = 16 ('Q'), then "==", so "TQ==".
		chars[0] = CHARS[b0 >> 2];
		chars[1] = CHARS[((b0 & 0x03) << 4) | (b1 >> 4)];
		chars[2] = count > 1 ? CHARS[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=';
		chars[3] = count > 2 ? CHARS[b2 & 0x3f] : '=';
		return chars;
	}

	/**
	 * 字节数组编码为 Base64 文本（不换行）
	 */
	public static String encode(byte[] bytes) {
		// Four characters per started group: 4 bytes make 2 groups, 8 characters.
		StringBuilder sb = new StringBuilder((bytes.length + 2) / 3 * 4);
		for (int i = 0; i < bytes.length; i += 3) {
			sb.append(encodeGroup(bytes, i, Math.min(3, bytes.length - i)));
		}
		return sb.toString();
	}
}
