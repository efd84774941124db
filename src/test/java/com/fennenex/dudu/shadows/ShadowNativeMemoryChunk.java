package com.fennenex.dudu.shadows;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The device's part for Fresco's native memory: the image pipeline keeps encoded pictures in memory that its native
 * library "imagepipeline" allocates, which this JVM does not have. Here each chunk is a Java byte array; a pointer
 * names its chunk in the upper 32 bits and the offset into it in the lower ones, so the pointer arithmetic of
 * NativeMemoryChunk holds.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

	private static final AtomicLong chunks = new AtomicLong();
	private static final Map<Long, byte[]> memory = new ConcurrentHashMap<Long, byte[]>();

	/** Loads no native library. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static long nativeAllocate(int size) {
		long chunk = chunks.incrementAndGet();
		memory.put(chunk, new byte[size]);
		return chunk << 32;
	}

	@Implementation
	protected static void nativeFree(long pointer) {
		memory.remove(pointer >>> 32);
	}

	@Implementation
	protected static void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
		System.arraycopy(chunk(from), offset(from), to, offset, count);
	}

	@Implementation
	protected static void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
		System.arraycopy(from, offset, chunk(to), offset(to), count);
	}

	@Implementation
	protected static void nativeMemcpy(long to, long from, int count) {
		System.arraycopy(chunk(from), offset(from), chunk(to), offset(to), count);
	}

	@Implementation
	protected static byte nativeReadByte(long from) {
		return chunk(from)[offset(from)];
	}

	private static byte[] chunk(long pointer) {
		return memory.get(pointer >>> 32);
	}

	private static int offset(long pointer) {
		return (int) (pointer & 0xffffffffL);
	}
}
