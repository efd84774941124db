/*
 * Renders a throwable as text: its message, then its stack trace, then the trace of each cause in
 * the chain, all written through a PrintWriter into a StringWriter.
 */
package com.ralsario.platform.msgchannel.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ExceptionUtil {

	/**
	 * 获取异常信息及其堆栈（包含所有cause）
	 */
	public static String stackTraceToString(Throwable throwable) {
		String str = "";
		
		try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            writer.append(throwable.getMessage());
            throwable.printStackTrace(writer);
            Log.getStackTraceString(throwable);
            Throwable t = throwable.getCause();
            while (t != null) {
                t.printStackTrace(writer);
                t = t.getCause();
            }
            str = stringWriter.toString();
            writer.close();
        } catch (Exception e) {
            // Any failure while formatting, including a null throwable failing at getMessage,
            // yields an empty string instead of an exception.
            str = "";
        }
		
		return str;
	}
}
