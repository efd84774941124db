/*
 * Turns a throwable's stack frames into text, one frame per CRLF-terminated line, and gives an
 * empty string for a null throwable.
 */
package com.pelrimex.common.utils;

public class ExceptionHandlingUtils {
	
	public static String getStackTraceString(Throwable tr)
	{
		String strStack = "";
		
		if(tr != null)
		{
			if(tr.getStackTrace() != null)
			{
				StringBuffer sb = new StringBuffer();
				
				for(StackTraceElement element: tr.getStackTrace())
				{
					sb.append(element.toString());
					sb.append("\r\n");
				}
				
				strStack = sb.toString();
			}
		}
		
		return strStack;
	}

}
