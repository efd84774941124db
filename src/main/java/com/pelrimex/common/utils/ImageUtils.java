/*
 * Builds bitmaps and drawables for display: a mirrored, fading reflection under an image, and
 * decodes of resources, files, assets or streams that are either shrunk by a power-of-two sample
 * size or scaled to an exact size. The resource and path overloads only open an input stream and
 * hand it to the stream overloads, which do the decoding. Failures come back as null rather than
 * as exceptions.
 */
package com.pelrimex.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pelrimex.common.context.AppContext;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUtils {
		
	/**
	 * Pixels of transparent space between the image and its reflection.
	 */
	private final static int reflectionGap = 4;
	/**
	 * Fraction of the image height that is mirrored below it.
	 */
	private final static float C_Int_Reflection_Height_Rate = 0.2f;
	
	private ImageUtils(){}
	
	/**
	 * Recycles the source bitmap, so the passed drawable can no longer be drawn; a drawable
	 * without a bitmap is returned unchanged.
	 */
	public static BitmapDrawable createReflection(BitmapDrawable imageDrawable){
		BitmapDrawable reflectionImage = imageDrawable;
		
		if(imageDrawable == null)
		{
			return reflectionImage;
		}
		
		Bitmap image = imageDrawable.getBitmap();
		
		if(image != null)
		{
			Bitmap reflectionBitmap = createReflection(image);
			image.recycle();
			reflectionImage = new BitmapDrawable(reflectionBitmap);
		}
		
		return reflectionImage;
	}
	
	public static Bitmap createReflection(Bitmap image){
		Bitmap reflectionImage = null;
		
		if(image == null)
		{
			return reflectionImage;
		}
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		Matrix matrix = new Matrix();
		// Flips vertically, so the bottom strip comes out upside down.
		matrix.preScale(1, -1);
		
		// Example: a 100x200 image gives a strip from y=160 with height 40, and an output of
		// (int)(200*1.2+4)=244 rows with the reflection drawn from y=204.
		Bitmap reflectionOriginal = Bitmap.createBitmap(image, 
				0, (int)(height * (1 - C_Int_Reflection_Height_Rate)), 
				width, (int)(height * C_Int_Reflection_Height_Rate), 
				matrix, false);
		
		reflectionImage = Bitmap.createBitmap(width, 
				(int)(height * (1 + C_Int_Reflection_Height_Rate) + reflectionGap),
				Bitmap.Config.ARGB_8888);
		
		
		Canvas canvas = new Canvas(reflectionImage);
		canvas.drawColor(Color.TRANSPARENT); 
		
		canvas.drawBitmap(image, 0, 0, null);
		canvas.drawBitmap(reflectionOriginal, 0, height + reflectionGap, null);
		
		Paint paint = new Paint();
		// The gradient runs from the bottom of the original down past the output's end, from the
		// stronger to the weaker alpha.
		LinearGradient shader = new LinearGradient(0, 
				image.getHeight(), 
				0, 
				reflectionImage.getHeight() + reflectionGap, 
				0xb0ffffff,
				0x25ffffff,
				Shader.TileMode.CLAMP);
		
		paint.setShader(shader);
		// DST_IN keeps the pixels already drawn but scales their alpha by the gradient's, which
		// fades the reflection toward its bottom edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setAntiAlias(true);
		
		canvas.drawRect(0, height + reflectionGap, width, reflectionImage.getHeight(), paint);
		
		
		reflectionOriginal.recycle();
		
		return reflectionImage;
	}
	
	public static Drawable getExactSizeDrawable(Context context,int resId,int width,int height)
	{    
		// 0 and -1 are treated as no resource.
		if (resId == 0 || resId == -1 || context == null)
		{
			return null;
		}
		
		InputStream is;
		
		try
		{
			ContentResolver resolver = context.getContentResolver();
	        if(resolver == null) return null; 
	        
	        Resources r = context.getResources();
	        // Builds an android.resource URI from the package, type and entry name, so the
	        // resource can be read as a raw stream through the content resolver.
	        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+  
	        	r.getResourcePackageName(resId) + "/" + r.getResourceTypeName(resId) + "/" + r.getResourceEntryName(resId));  
	        is = resolver.openInputStream(uri);     	
		}
		catch (Exception e)
		{
			return null;
		}
		
        return getExactSizeDrawable(context,is,width,height);
	}
	
	public static Drawable getMinimumDrawable(Context context,int resId,int width,int height)
	{		
		if (resId == 0 || resId == -1 || context == null)
		{
			return null;
		}
		
		InputStream is;
		
		try
		{
			ContentResolver resolver = context.getContentResolver();
	        if(resolver == null) return null; 
	        
	        Resources r = context.getResources();
	        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+  
	        	r.getResourcePackageName(resId) + "/" + r.getResourceTypeName(resId) + "/" + r.getResourceEntryName(resId));  
	        is = resolver.openInputStream(uri);     
		}
		catch (Exception e)
		{
			return null;
		}
		
        return getMinimumDrawable(context,is,width,height);
	}
	
	public static Drawable getMinimumDrawable(Context context,String strPath,int width,int height)
	{
		if(strPath == null || strPath.trim().length() == 0 || context == null)
		{
			return null;
		}
		
		InputStream is = null;
		
		try
		{
			// A leading slash means an absolute file path; anything else is read from the app
			// assets.
			if(strPath.startsWith("/"))
			{
				is = new FileInputStream(strPath);
			}
			else
			{
				is = FileUtils.getAssetsInputStream(strPath);
			}
		}
		catch (Exception e)
		{
			return null;
		}
		
		return getMinimumDrawable(context,is,width,height);
	}
	
	public static Drawable getMinimumDrawable(Context context,InputStream isBitmap,int width,int height)
	{	
		int scale = 1;
		int outWidth;
		int outHeight;
 
		try
		{
			// The bounds pass reads the stream, so it is buffered and reset for the second decode.
			isBitmap = new BufferedInputStream(isBitmap);
			isBitmap.mark(Integer.MAX_VALUE);
			BitmapFactory.Options opts = new BitmapFactory.Options();  
			opts.inJustDecodeBounds = true;  
			BitmapFactory.decodeStream(isBitmap, null, opts);  
			isBitmap.reset();
			outWidth = opts.outWidth;
			outHeight = opts.outHeight;
		}
		catch(Exception e)
		{ 
			return null;
		}

		// Doubles the sample size until both dimensions fit. Example: 1000x800 into 300x300 tries
		// 1 and 2, stops at 4 and decodes 250x200; an image already small enough keeps scale 1 and
		// is never enlarged.
		while(outWidth / scale > width || outHeight / scale > height)
		{
			scale *= 2;
		}
	
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inSampleSize = scale;  
	
		try
		{
			Bitmap bitmap = BitmapFactory.decodeStream(isBitmap, null, opts);
			
			if(bitmap == null)
				return null;			
				
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			
			return bitmapDrawable;
		}
		catch(Exception e)
		{	
	    	return null;
		}			
		
	}
	
	/**
	 * Unlike getMinimumDrawable, decodes the whole image at full size before scaling it.
	 */
	public static Drawable getExactSizeDrawable(Context context,InputStream isBitmap,int width,int height)
	{	
		try
		{
			// If decoding fails, bitmap is null, and the NullPointerException that follows is
			// caught, yielding null.
			Bitmap bitmap = BitmapFactory.decodeStream(isBitmap);
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			Matrix m = new Matrix();
			// Width and height are scaled independently, so the aspect ratio can change; 200x100
			// into 50x50 uses factors of 0.25 and 0.5.
			m.postScale(((float)width) / w, ((float)height) / h);
			
			Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
			
			// Divides the bitmap's density by AppContext.dencityRate; for example, 320 with a rate
			// of 2 becomes 160.
			newbmp.setDensity((int)(newbmp.getDensity() / AppContext.dencityRate));
			BitmapDrawable bitmapDrawable = new BitmapDrawable(newbmp);
			
			return bitmapDrawable;
		}
		catch(Exception e)
		{
			
		}
    	
    	return null;
	}
}
