/*
 * Converts between Java integers and big-endian byte arrays, and joins byte arrays. The read
 * methods take the most significant byte first from the given offset, and the to-bytes methods
 * write in the same order, so readInt(intToBytes(x), 0) gives back x.
 */
package com.ralsario.platform.msgchannel.util;

/**
 * 字节工具类
 */
public class ByteUtil {

	/**
	 * Only a null or empty array is rejected; an offset that leaves fewer than four bytes raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int readInt(byte[] b, int offset) {
		if ((b == null) || (b.length <= 0))
			throw new IllegalArgumentException("bytes array is null");

		return buildInt(b[offset + 0], b[offset + 1], b[offset + 2], b[offset + 3]);
	}

	public static int buildInt(byte byte3, byte byte2, byte byte1, byte byte0) {
		// Each shifted byte is masked because bytes are sign-extended to int, so a byte like 0x80
		// would otherwise fill the higher positions with ones; for example, bytes 0x00, 0x00,
		// 0x01, 0x80 give 256 + 128 = 384.
		int result = ((byte3 << 24) & 0xFF000000) | ((byte2 << 16) & 0x00FF0000) | ((byte1 << 8) & 0x0000FF00)
				| ((byte0 << 0) & 0x000000FF);
		return result;
	}

	public static byte[] intToBytes(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) (i >> 24);
		result[1] = (byte) (i >> 16);
		result[2] = (byte) (i >> 8);
		result[3] = (byte) (i);
		return result;
	}

	public static long readLong(byte[] b, int offset) {
		if ((b == null) || (b.length <= 0))
			throw new IllegalArgumentException("bytes array is null");

		return buildLong(b[offset + 0], b[offset + 1], b[offset + 2], b[offset + 3], b[offset + 4], b[offset + 5], b[offset + 6], b[offset + 7]);
	}

	public static long buildLong(byte byte7, byte byte6, byte byte5, byte byte4, byte byte3, byte byte2, byte byte1, byte byte0) {
		long result = ((((long) byte7) & 0xFF) << 56) | ((((long) byte6) & 0xFF) << 48) | ((((long) byte5) & 0xFF) << 40) | ((((long) byte4) & 0xFF) << 32) | ((((long) byte3) & 0xFF) << 24)
				| ((((long) byte2) & 0xFF) << 16) | ((((long) byte1) & 0xFF) << 8) | ((((long) byte0) & 0xFF) << 0);
		return result;
	}

	public static byte[] longToBytes(long n) {
		byte[] result = new byte[8];
		for (int i = 7; i >= 0; i--) {
			result[i] = (byte) (n & 0xFF);
			n >>= 8;
		}
		return result;
	}

	/**
	 * Null arrays are skipped in both passes, so concat(a, null, b) equals a followed by b, and a
	 * call with no arguments returns an empty array.
	 */
	public static byte[] concat(byte[]... arrays) {
		int totalLen = 0;
		for (byte[] array : arrays) {
			if (array != null)
				totalLen += array.length;
		}
		byte[] result = new byte[totalLen];
		int pos = 0;
		for (byte[] array : arrays) {
			if (array != null) {
				System.arraycopy(array, 0, result, pos, array.length);
				pos += array.length;
			}
		}
		return result;
	}

}
