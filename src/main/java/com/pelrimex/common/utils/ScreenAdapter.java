/*
 * Measures the device display, keeps its pixel width and height, and publishes scale ratios
 * against a standard design size into static fields of AppContext that every scaling method reads.
 * The first getInstance(Activity) call, or a later call while AppContext.activeActivity is set,
 * caches the window manager; without it no measurement happens. Later no-argument getInstance
 * calls re-measure, so the ratios follow screen rotation. The Compute methods multiply by the
 * shared ratios, while the ByRate methods take fractions of the stored pixel size.
 */
package com.pelrimex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.context.Constants;

/**
 * 屏幕尺寸适配类。<br/><br/>
 * 使用本类可获取设备的详细屏幕信息，并由此按比例设置控件的位置及大小，以实现程序针对不同屏幕尺寸的自动适配。<br/>
 * 此外，经由本类适配过的程序在大屏设备上的字体将自动放大，以增强程序可读性。<br/>
 * 
 */
public final class ScreenAdapter {

	/**
	 * 单例实例。
	 */
	private static ScreenAdapter adapter = null;

	/**
	 * 设备窗口管理器。
	 */
	private static WindowManager manager = null;

	/**
	 * 当前设备屏幕宽度（像素）。
	 */
	private int deviceWidth = 0;

	/**
	 * 当前设备屏幕高度（像素）。
	 */
	private int deviceHeight = 0;

	/**
	 * 私有构造方法。<br/><br/>
	 * 该类为单例模式，此方法私有化。
	 */
	private ScreenAdapter() {
	}

	/**
	 * 私有构造方法。<br/><br/>
	 * 该类为单例模式，此方法私有化。
	 * 
	 * @param activity 应用程序上下文。
	 */
	private ScreenAdapter(Activity activity) {
		// The first activity seen here supplies the window manager, which is stored statically and
		// kept for the life of the process.
		initialize(activity);
	}

	/**
	 * 单例方法。<br/><br/>
	 * 其在获取实例的同时，亦对实例进行了初始化。
	 * 
	 * @param activity 应用程序上下文。
	 * @return 返回类的单例实例。
	 */
	public static ScreenAdapter getInstance(Activity activity) {
		// Only the first call builds and measures the instance; later activity arguments are
		// ignored and nothing is re-measured.
		if (adapter == null) {
			adapter = new ScreenAdapter(activity);
		}
		return adapter;
	}

	/**
	 * 单例方法。<br/><br/>
	 * 其在获取实例的同时，亦对实例进行了初始化。
	 * 
	 * @return 返回类的单例实例。
	 */
	public static ScreenAdapter getInstance() {
		// Null is passed because the manager is already cached, so every call refreshes the size
		// and ratios; with no instance and no active activity this returns null.
		if (adapter != null) {
			adapter.initialize(null);
		} else if (AppContext.activeActivity != null) {
			adapter = new ScreenAdapter(AppContext.activeActivity);
		}
		return adapter;
	}

	/**
	 * 初始化。<br/><br/>
	 * 通过从应用程序上下文中获取当前设备屏幕信息并反馈到相关属性，以计算差距比率。
	 * 
	 * @param activity 应用程序上下文。
	 */
	private void initialize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		if (manager == null && activity != null) {
			manager = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (manager != null) {
			boolean initFlag = (deviceWidth == 0);
			manager.getDefaultDisplay().getMetrics(dm);
			deviceWidth = dm.widthPixels;
			deviceHeight = dm.heightPixels;
			final float standardWidth = Constants.CommonSize.StandardWidth, standardHeight = Constants.CommonSize.StandardHeight;
			// The standard width is paired with the shorter side, so a 1080x1920 portrait screen
			// gives widthRate 1080/StandardWidth, while a 1920x1080 landscape one gives widthRate
			// 1920/StandardHeight.
			if (deviceWidth < deviceHeight) {
				AppContext.widthRate = deviceWidth / standardWidth;
				AppContext.heightRate = deviceHeight / standardHeight;
			} else {
				AppContext.widthRate = deviceWidth / standardHeight;
				AppContext.heightRate = deviceHeight / standardWidth;
			}
			AppContext.dencityRate = dm.density;
			if (initFlag) {
				@SuppressWarnings("unused")
				String densityString = "Device density：" + dm.density;
				@SuppressWarnings("unused")
				String widthString = "Device width:" + dm.widthPixels;
				@SuppressWarnings("unused")
				String heightString = "Device height:" + dm.heightPixels;
			}
		}
	}

	/**
	 * 键宽度。<br/><br/>
	 * 根据宽度差距率，计算按键实际应显示的宽度，若没有按键宽度，或宽度差距率小于0，则不进行转换。
	 * 
	 * @param sourceWidth 按键原始宽度。
	 * @return 返回按键计算过的宽度。
	 */
	public final Number ComputeWidth(Number sourceWidth) {
		Number targetWidth = sourceWidth;
		// A result at or below zero falls back to the source, so zero or negative input and a zero
		// ratio leave the value unchanged; with widthRate 2.25, 100 becomes 225.0.
		if (AppContext.widthRate >= 0 && AppContext.heightRate >= 0) {
			targetWidth = AppContext.widthRate * sourceWidth.floatValue();
			if (targetWidth.floatValue() <= 0) {
				targetWidth = sourceWidth;
			}
		}
		return targetWidth;
	}

	/**
	 * 键宽度。<br/><br/>
	 * 根据宽度差距率，计算按键实际应显示的宽度，若没有按键宽度，或宽度差距率小于0，则不进行转换。
	 * 
	 * @param sourceWidth 按键原始宽度。
	 * @return 返回按键计算过的宽度。
	 */
	public final int ComputeWidth(int sourceWidth) {
		// intValue truncates, so with widthRate 2.25 an input of 33 gives 74.25 and then 74.
		return ComputeWidth(Integer.valueOf(sourceWidth)).intValue();
	}

	/**
	 * 键高度。<br/><br/>
	 * 根据高度差距率，计算按键实际应显示的高度，若没有按键高度，或差距率小于0，则不进行转换。
	 * 
	 * @param sourceHeight 按键原始高度。
	 * @return 返回按键计算过的高度。
	 */
	public final Number ComputeHeight(Number sourceHeight) {
		Number targetHeight = sourceHeight;
		// Same rule as ComputeWidth, but the product uses heightRate.
		if ((AppContext.widthRate >= 0) && (AppContext.heightRate >= 0)) {
			targetHeight = AppContext.heightRate
					* sourceHeight.floatValue();
			if (targetHeight.floatValue() <= 0) {
				targetHeight = sourceHeight;
			}
		}
		return targetHeight;
	}

	/**
	 * 键高度。<br/><br/>
	 * 根据高度差距率，计算按键实际应显示的高度，若没有按键高度，或差距率小于0，则不进行转换。
	 * 
	 * @param sourceHeight 按键原始高度。
	 * @return 返回按键计算过的高度。
	 */
	public final int ComputeHeight(int sourceHeight) {
		return ComputeHeight(Integer.valueOf(sourceHeight)).intValue();
	}
	
	/**
	 * 坐标点。<br/><br/>
	 * 根据当前设备实际分辨率与逻辑的480*800分辨率间的比值，获得考虑新分辨率后的坐标点。
	 */
	public final Point ComputePoint(Point sourcePoint) {
		Point point = new Point();
		// Each axis uses its own ratio, so a point can stretch unevenly when width and height
		// ratios differ.
		point.x = ComputeWidth(sourcePoint.x);
		point.y = ComputeHeight(sourcePoint.y);
		return point;
	}

	/**
	 * 字体大小。<br/><br/>
	 * 对应于新分辨率，针对字体大小作适当放大。<br/>
	 * 
	 * @param sourceSize 原始字体大小。
	 * @return 返回字体大小计算后的值。
	 */
	public final Number computeFontSize(Number sourceSize) {
		float constant = 8;
		Number fontSize = sourceSize;
		// Unlike ComputeWidth this needs both ratios strictly positive; with heightRate 2.0 and
		// density 3.0, size 14 becomes 14 + 8*1/3, about 16.67, and a heightRate below 1 shrinks
		// the font.
		if ((AppContext.widthRate > 0) && (AppContext.heightRate > 0)) {
			fontSize = sourceSize.floatValue()
					+ (constant * (AppContext.heightRate - 1))
					/ AppContext.dencityRate;
		}
		return fontSize;
	}

	/**
	 * 获取设备屏幕宽度数值。<br/><br/>
	 * 
	 * @return 设备屏幕宽度数值。
	 */
	public final int getDeviceWidth() {
		return deviceWidth;
	}

	/**
	 * 获取设备屏幕高度数值。<br/><br/>
	 * 
	 * @return 设备屏幕高度数值。
	 */
	public final int getDeviceHeight() {
		return deviceHeight;
	}

	/**
	 * 获取设备屏幕方向值。<br/>
	 * 
	 * @return 屏幕方向值，竖向返回1，横向返回0。
	 */
	public final int getScreenOrintation() {
		// A square screen counts as portrait and returns 1.
		return (deviceWidth > deviceHeight) ? 0 : 1;
	}

	/**
	 * 按比例计算在当前效果下指定宽度所占用的像素数。
	 * 
	 * @param rate 指定比例（0~1之间的浮点数值）。
	 * @return 返回指定宽度所占用的像素数量。
	 */
	public final float getWidthByRate(float rate) {
		// Rates above 1 are not clamped; 0.25 of a 1080-pixel width gives 270.
		if (rate <= 0) {
			return 0;
		}
		return deviceWidth * rate;
	}

	/**
	 * 按比例计算在当前效果下指定高度所占用的像素数。
	 * 
	 * @param rate 指定比例（0~1之间的浮点数值）。
	 * @return 返回指定高度所占用的像素数量。
	 */
	public final float getHeightByRate(float rate) {
		if (rate <= 0) {
			return 0;
		}
		return deviceHeight * rate;
	}

	/**
	 * 按百分比例计算在当前效果下指定宽度所占用的像素数。
	 * 
	 * @param rate 指定百分比例（0~100之间的整型数值）。
	 * @return 返回指定宽度所占用的像素数量。
	 */
	public final float getWidthByRate(int rate) {
		if (rate <= 0) {
			return 0;
		}
		// The float cast avoids integer division, which would turn 50/100 into 0; 50 percent of
		// 1080 gives 540.
		return deviceWidth * (rate / (float) 100);
	}

	/**
	 * 按百分比例计算在当前效果下指定高度所占用的像素数。
	 * 
	 * @param rate 指定百分比例（0~100之间的整型数值）。
	 * @return 返回指定高度所占用的像素数量。
	 */
	public final float getHeightByRate(int rate) {
		if (rate <= 0) {
			return 0;
		}
		return deviceHeight * (rate / (float) 100);
	}
}
