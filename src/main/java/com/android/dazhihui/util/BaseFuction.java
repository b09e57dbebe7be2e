package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

/**
 * Canvas and bitmap helpers in the (x, y, width, height) style of the mobile-Java Graphics API.
 * mPaint draws shapes, mPaint2 text and mPaint4 lines; callers set their colour before use.
 */
public class BaseFuction {
	public static Paint mPaint = new Paint();
	public static Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint mPaint4 = new Paint();
	/** Vertical text offset, set from the font size by InitScreen. */
	public static int TextOffY;

	// The size given to a drawable that has none of its own (a shape without <size>).
	private static final int DEFAULT_ART_SIZE = 32;

	/** A resource image scaled by (sx, sy). */
	public static Bitmap createBitmap(Resources res, int id, float sx, float sy) {
		Bitmap b = createBitmap_normal(res, id);
		if (b == null || (sx == 1f && sy == 1f)) {
			return b;
		}
		int w = Math.max(1, Math.round(b.getWidth() * sx));
		int h = Math.max(1, Math.round(b.getHeight() * sy));
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	/** A resource image at its own pixel size; a drawable that is not a bitmap is drawn into one. */
	public static Bitmap createBitmap_normal(Resources res, int id) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		Bitmap b = BitmapFactory.decodeResource(res, id, o);
		if (b != null) {
			return b;
		}
		Drawable d = res.getDrawable(id);
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_ART_SIZE;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_ART_SIZE;
		b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		return b;
	}

	public static Drawable createDrawable(Resources res, int id) {
		return res.getDrawable(id);
	}

	/** A copy turned by deg degrees (180 flips an arrow). */
	public static Bitmap Bitmap_Trancelate(Bitmap b, int deg) {
		if (b == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.postRotate(deg);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	public static void drawBitmap(Bitmap b, int x, int y, Canvas c) {
		if (b != null) {
			c.drawBitmap(b, x, y, null);
		}
	}

	/** Outline with mPaint. */
	public static void drawRect(int x, int y, int w, int h, Canvas c) {
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	/** Fill with mPaint's colour. */
	public static void fillRect(int x, int y, int w, int h, Canvas c) {
		mPaint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	/** Fill with the given colour. */
	public static void fillRect(int x, int y, int w, int h, int color, Canvas c) {
		mPaint.setColor(color);
		fillRect(x, y, w, h, c);
	}

	/** Filled arc in mPaint; angles in degrees, counter-clockwise as in the Graphics API. */
	public static void fillArc(int x, int y, int w, int h, int start, int sweep, Canvas c) {
		mPaint.setStyle(Paint.Style.FILL);
		c.drawArc(new RectF(x, y, x + w, y + h), -start, -sweep, true, mPaint);
	}

	/** Line with mPaint4; a line of one point draws that pixel. */
	public static void drawLine(int x1, int y1, int x2, int y2, Canvas c) {
		if (x1 == x2 && y1 == y2) {
			c.drawPoint(x1, y1, mPaint4);
		} else {
			c.drawLine(x1, y1, x2, y2, mPaint4);
		}
	}

	/** Clips to the area without saving: the callers save and restore themselves. */
	public static void setClip(int x, int y, int w, int h, Canvas c) {
		c.clipRect(x, y, x + w, y + h);
	}

	/** Text with the caller's paint and alignment; y is the top of the text. */
	public static void drawStringWithP(String s, int x, int y, Paint.Align align, Canvas c, Paint p) {
		if (s == null) {
			return;
		}
		p.setTextAlign(align);
		c.drawText(s, x, y - p.ascent(), p);
	}

	public static int stringWidthWithSize(String s, int size) {
		Paint p = new Paint();
		p.setTextSize(size);
		return (int) p.measureText(s == null ? "" : s);
	}

	/** The number in the text, 0 when it is not one. */
	public static double getTransStrToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getTransStrToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number in the text formatted with a DecimalFormat pattern; other text unchanged. */
	public static String getFormatString(String s, String pattern) {
		try {
			return new DecimalFormat(pattern).format(Double.parseDouble(s.trim()));
		} catch (Exception e) {
			return s;
		}
	}

	public static void activeIntent(Activity a, Class<?> c) {
		a.startActivity(new Intent(a, c));
	}
}
