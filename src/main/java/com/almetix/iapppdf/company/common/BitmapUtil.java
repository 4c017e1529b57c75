/*
 * Builds bitmaps that stack a rendered text strip under another image. createTextBitmap draws text
 * into a translucent strip sized from the text length. addWaterMark uses it with the current time,
 * and groupBitmap scales the narrower image to the wider one's width and stacks the two
 * vertically. groupBitmap recycles both of its inputs, so callers must not use them afterwards.
 */
package com.almetix.iapppdf.company.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.widget.EditText;

import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	public static Bitmap addWaterMark(Bitmap bitmap)
	{
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The timestamp strip is passed as firstBmp, so it always ends up below the image.
		Bitmap waterMarkBitmap = BitmapUtil.createTextBitmap(sdf.format(new Date()), 22, true);
	    Bitmap compose = BitmapUtil.groupBitmap(waterMarkBitmap, bitmap);
	    return compose;
	}
	
	private static Bitmap createTextBitmap(String text, float textsize, boolean isAlignCenter)
	{
		Paint p = new Paint();
	    p.setAntiAlias(true);
	    p.setColor(Color.BLACK);
	    // Alpha 100 of 255 makes the text semi-transparent.
	    p.setAlpha(100);
	    p.setTextSize(textsize);
	    if (isAlignCenter) {
	    	p.setTextAlign(Align.CENTER);
	    } else {
	    	p.setTextAlign(Align.LEFT);
	    }
	    // The width is an estimate: characters times the rounded text size divided by
	    // scaledDensity. Example: 19 characters, size 22 and scaledDensity 2 give 19 * 11 = 209
	    // px. Empty text gives width 0, which Bitmap.createBitmap rejects.
	    int width = text.length() * (int) (p.getTextSize() / IAppPDFActivity.DM.scaledDensity + 0.5f);
	    int height = (int) (p.getTextSize() + 8*IAppPDFActivity.densityCoefficient);
	    
	    Bitmap textBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(textBmp);
	    c.drawColor(Color.TRANSPARENT);
	    float x = 0;
	    // y is the text baseline, taken at half the height with integer division.
	    float y = height/2;
	    if (isAlignCenter) {
	    	x = width/2;
	    }
		c.drawText(text, x, y, p);
   		c.save();
		c.restore();
	    return textBmp;
	}
	
	public static Bitmap getTextBitmap(EditText editText)
	{
	    return createTextBitmap(editText.getEditableText().toString(), 24, false);
	}
	
	// 使用给出的位图拼接成新的位图
	public static Bitmap groupBitmap(Bitmap firstBmp, Bitmap secondBmp)
	{
		// The wider of the two bitmaps sets the output width. The narrower one is scaled uniformly
		// to match, so its height grows by the same factor.
		boolean useTextWidth = firstBmp.getWidth() < secondBmp.getWidth();
		int width = useTextWidth ? secondBmp.getWidth() : firstBmp.getWidth();
		int height;
		Bitmap scaleBitmp;
		if (useTextWidth) {
			// Example: a 200 px strip and an 800 px image give scale 4, so the strip's height is
			// multiplied by 4.
			float scale = (float)secondBmp.getWidth()/(float)firstBmp.getWidth();
			scaleBitmp = BitmapUtil.scaleBitmap(firstBmp, scale);
			height = secondBmp.getHeight() + scaleBitmp.getHeight();
		} else {
			float scale = (float)firstBmp.getWidth()/(float)secondBmp.getWidth();
			scaleBitmp = BitmapUtil.scaleBitmap(secondBmp, scale);
			height = firstBmp.getHeight() + scaleBitmp.getHeight();
		}
		
		Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		// Both branches put secondBmp, or its scaled copy, on top and firstBmp below it.
		if (useTextWidth) {
			canvas.drawBitmap(secondBmp, 0, 0, null);
			canvas.drawBitmap(scaleBitmp, 0, secondBmp.getHeight(), null);
		} else {
			canvas.drawBitmap(scaleBitmp, 0, 0, null);
			canvas.drawBitmap(firstBmp, 0, scaleBitmp.getHeight(), null);
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The inputs are recycled only after they have been drawn into newBmp.
		BitmapUtil.recycle(firstBmp);
		BitmapUtil.recycle(secondBmp);
		BitmapUtil.recycle(scaleBitmp);
		return newBmp;
	}
	
    // 图片按比例大小
	public static Bitmap scaleBitmap(Bitmap bmp, float scale)
	{
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		return newBitmap;
	}
	
	public static void recycle(Bitmap bmp)
	{
		// The guard makes a repeated recycle, or a null bitmap, a no-op.
		if (bmp != null && ! bmp.isRecycled()) {
			bmp.recycle();
		}
	}
}
