/*
 * Reads and writes whole text files in the app's private internal storage through
 * MyApplication.APP_CTX, converting with the platform default charset in both directions. Every
 * error propagates to the caller.
 */
package com.fennenex.dudu.base.util;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {


    public static String getFileContent(String filename) throws Exception {
        FileInputStream fis = MyApplication.APP_CTX.openFileInput(filename);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies 1024-byte chunks until read returns -1 at end of file.
        while (true) {
            int read = fis.read(buffer);
            if (read == -1) {
                break;
            }
            baos.write(buffer, 0, read);
        }
        baos.close();

        return new String(baos.toByteArray());
    }

    public static void writeFile(String filename, String content) throws Exception {
        // MODE_PRIVATE replaces any existing content rather than appending.
        FileOutputStream fos = MyApplication.APP_CTX.openFileOutput(filename, Context.MODE_PRIVATE);
        fos.write(content.getBytes());
        fos.flush();
        fos.close();
    }
}
