/*
 * Sizes text for display: one helper sets all but the last ten characters of a string to 12sp, the
 * other scales a value by screen width against a 720-pixel base.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class RalsarioTextUtils {
	
	/**
	 * 将文本除末尾10个字符外的部分设为12sp
	 * @param mcontext 上下文
	 * @param tv       文本
	 * @return		       设置字号后的文本
	 */
	 public static SpannableString appendCommentHintText(Context mcontext,String tv){
		 SpannableString msp = new SpannableString(tv);  
		 AbsoluteSizeSpan forSize = new AbsoluteSizeSpan(DisplayUtil.sp2px(mcontext, 12));
         // The span ends at length minus 10, so the text needs more than ten characters, because a
         // shorter one gives an invalid or zero-length exclusive span and setSpan throws.
         msp.setSpan(forSize, 0, tv.length()-10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return msp;
	 }
	 
	 public static int getButtonTextSize(int value,Context mcontext){ 
		 WindowManager wm = (WindowManager) mcontext 
	                .getSystemService(Context.WINDOW_SERVICE); 
	        Display display = wm.getDefaultDisplay(); 
	        DisplayMetrics outMetrics = new DisplayMetrics(); 
	        display.getMetrics(outMetrics);
	       // Example: value 30 on a 1440-pixel-wide screen gives 30 * 720 / 1440 = 15; the cast
	       // truncates any fraction.
	       return  (int)(value*(720f/outMetrics.widthPixels));
	 }

}
