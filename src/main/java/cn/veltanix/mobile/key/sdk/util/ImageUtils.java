/*
 * Bitmap helpers for clipping to rounded corners chosen by a bit mask, blurring through
 * RenderScript, decoding from Base64, bytes or a stream, and encoding to PNG bytes or Base64.
 * roundCorners draws an opaque rounded shape, squares off the corners left out of the mask with
 * the four private corner painters, then paints the source through SRC_IN. Only the source pixels
 * under that shape remain. Encoding to Base64 goes through bitmapToStream, which compresses at
 * quality 100.
 */
package cn.veltanix.mobile.key.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils
{
	/**
	 * Corner flags combine with |; for example, CORNER_TOP (1 | 2 = 3) names both top corners.
	 */
	public static final int CORNER_NONE = 0;
	public static final int CORNER_TOP_LEFT = 1 << 0;
	public static final int CORNER_TOP_RIGHT = 1 << 1;
	public static final int CORNER_BOTTOM_LEFT = 1 << 2;
	public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
	public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
	public static final int CORNER_TOP = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
	public static final int CORNER_BOTTOM = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
	public static final int CORNER_LEFT = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;
	public static final int CORNER_RIGHT = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

	/**
	 * Each corner painter fills an r-by-r square in its corner of the w-by-h canvas, covering the
	 * rounded arc there.
	 */
	private static void drawTopRightCorner(Canvas c, Paint p, int r, int w, int h)
	{
		int right = w;
		int left = right - r;
		int top = 0;
		int bottom = top + r;
		Rect rect = new Rect(left, top, right, bottom);
		c.drawRect(rect, p);
	}

	private static void drawTopLeftCorner(Canvas c, Paint p, int r, int w, int h)
	{
		int left = 0;
		int top = 0;
		int right = left + r;
		int bottom = top + r;
		Rect rect = new Rect(left, top, right, bottom);
		c.drawRect(rect, p);
	}

	private static void drawBottomLeftCorner(Canvas c, Paint p, int r, int w, int h)
	{
		int left = 0;
		int top = h - r;
		int right = left + r;
		int bottom = h;
		Rect rect = new Rect(left, top, right, bottom);
		c.drawRect(rect, p);
	}

	private static void drawBottomRightCorner(Canvas c, Paint p, int r, int w, int h)
	{
		int left = w - r;
		int top = h - r;
		int right = w;
		int bottom = h;
		Rect rect = new Rect(left, top, right, bottom);
		c.drawRect(rect, p);
	}

	/**
	 * For example, with mask CORNER_TOP (3) the inversion gives 12, so both bottom corners are
	 * painted square and only the top two stay rounded. Any exception returns the input bitmap b
	 * unchanged.
	 */
	public static Bitmap roundCorners(Bitmap b, int radius, int mask)
	{
		float round = radius;
		try
		{
			int width = b.getWidth();
			int height = b.getHeight();

			Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(canvasBitmap);

			// Clears to fully transparent, so pixels outside the shape stay transparent after
			// SRC_IN.
			canvas.drawARGB(0, 0, 0, 0);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xff000000);

			RectF rectF = new RectF(0, 0, width, height);
			canvas.drawRoundRect(rectF, round, round, paint);

			// corners not in the mask are filled square again
			mask = ~mask & CORNER_ALL;
			if ((mask & CORNER_TOP_LEFT) != 0)
			{
				drawTopLeftCorner(canvas, paint, radius, width, height);
			}

			if ((mask & CORNER_TOP_RIGHT) != 0)
			{
				drawTopRightCorner(canvas, paint, radius, width, height);
			}

			if ((mask & CORNER_BOTTOM_LEFT) != 0)
			{
				drawBottomLeftCorner(canvas, paint, radius, width, height);
			}

			if ((mask & CORNER_BOTTOM_RIGHT) != 0)
			{
				drawBottomRightCorner(canvas, paint, radius, width, height);
			}

			// SRC_IN keeps source pixels only where the shape was drawn, using the shape's alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Rect src = new Rect(0, 0, width, height);
			canvas.drawBitmap(b, src, src, paint);

			return canvasBitmap;
		}
		catch (Exception ex)
		{

		}
		return b;
	}

	/**
	 * Returns a blurred ARGB_8888 copy of the same size; 25 is the largest radius
	 * ScriptIntrinsicBlur accepts. The input bitmap is recycled, so the caller must not use bmp
	 * afterwards.
	 */
	public static Bitmap blur(Bitmap bmp, Context context)
	{
		Bitmap outBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation allIn = Allocation.createFromBitmap(rs, bmp);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		blurScript.setRadius(25.f);
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);
		allOut.copyTo(outBitmap);

		bmp.recycle();
		rs.destroy();

		return outBitmap;
	}

	/**
	 * Reads the whole stream into memory in 2048-byte chunks before decoding; a null stream gives
	 * null.
	 */
	private static Bitmap decodeStream(InputStream is) throws IOException
	{
		if (is == null)
		{
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];

		int len = 0;
		while ((len = is.read(buf, 0, 2048)) != -1)
		{
			baos.write(buf, 0, len);
		}
		return decodeByteArray(baos.toByteArray());
	}

	public static Bitmap decodeBase64(String base64)
	{
		// Null or empty input gives null; otherwise the text is decoded with NO_WRAP and then
		// decoded as an image.
		if ("".equals(base64) || base64 == null)
		{
			return null;
		}
		else
		{
			return decodeByteArray(Base64.decode(base64, Base64.NO_WRAP));
		}
	}

	public static Bitmap decodeByteArray(byte[] bytes)
	{
		// An empty array gives null; BitmapFactory also returns null for bytes it cannot decode.
		return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
	}

	/**
	 * "jpg" selects JPEG and any other or null format selects PNG, both at quality 100; a null
	 * bitmap gives a null stream.
	 */
	private static InputStream bitmapToStream(Bitmap bitmap, String imageFormat)
	{
		InputStream is = null;
		if (bitmap != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (imageFormat != null)
			{
				if (imageFormat.equalsIgnoreCase("png"))
				{
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				}
				else if (imageFormat.equalsIgnoreCase("jpg"))
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				}
				else
				{
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				}
			}
			else
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			}

			is = new ByteArrayInputStream(baos.toByteArray());
		}
		return is;
	}

	/**
	 * PNG is lossless, so the quality argument has no effect on the output.
	 */
	public static byte[] toPngBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/**
	 * The stream is an in-memory ByteArrayInputStream, so available() reports the full length and
	 * the read fills the buffer. A null bitmap gives "".
	 */
	public static String toBase64(Bitmap bitmap)
	{
		InputStream is = bitmapToStream(bitmap, "png");
		try
		{
			if (is != null)
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
				byte[] buffer = new byte[bufferedInputStream.available()];
				bufferedInputStream.read(buffer);
				return Base64.encodeToString(buffer, Base64.NO_WRAP);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
