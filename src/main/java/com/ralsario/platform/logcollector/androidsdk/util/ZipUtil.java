package com.ralsario.platform.logcollector.androidsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志文件压缩
 */
public class ZipUtil {

    /**
     * 文件以 zip 的头 PK\003\004 开头
     */
    public static boolean isAZipFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 把 src 压成只含它一个条目的 zipFile
     */
    public static boolean zipFile(File src, File zipFile, String comment) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        InputStream in;
        try {
            in = new FileInputStream(src);
        } catch (IOException e) {
            out.close();
            throw e;
        }
        try {
            out.setComment(comment);
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } finally {
            in.close();
            out.close();
        }
        return zipFile.exists();
    }
}
