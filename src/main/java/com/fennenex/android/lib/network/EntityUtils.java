/*
 * Reads Apache HttpClient response entities and unzips the body when Content-Encoding mentions
 * gzip. getUngzippedContent returns the stream to read. toString drains it into memory and decodes
 * it with the declared charset, or UTF-8 when none is declared.
 */
package com.fennenex.android.lib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.protocol.HTTP;

/**
 * HttpEntity 读取工具，支持 gzip 压缩的应答
 */
public class EntityUtils {

	/**
	 * 取应答内容流，Content-Encoding 为 gzip 时解压
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream responseStream = entity.getContent();
		if (responseStream == null) {
			return null;
		}
		Header header = entity.getContentEncoding();
		// The match ignores case and looks for a substring, so "x-gzip" is also unzipped.
		if (header != null && header.getValue() != null
				&& header.getValue().toLowerCase().contains("gzip")) {
			try {
				return new GZIPInputStream(responseStream);
			} catch (IOException e) {
				// GZIPInputStream reads the gzip header in its constructor, so a bad header throws
				// here. The raw stream is closed before the exception is rethrown.
				responseStream.close();
				throw e;
			}
		}
		return responseStream;
	}

	/**
	 * 读出应答文本，字符集取自 Content-Type，没有时用 UTF-8
	 */
	public static String toString(HttpEntity entity) throws IOException {
		if (entity == null) {
			// A null entity gives null, while an entity with no content stream gives "".
			return null;
		}
		InputStream in = getUngzippedContent(entity);
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			String charset = org.apache.http.util.EntityUtils.getContentCharSet(entity);
			if (charset == null) {
				charset = HTTP.UTF_8;
			}
			return out.toString(charset);
		} finally {
			// Closing in finally releases the content stream even when reading or decoding throws.
			in.close();
		}
	}
}
