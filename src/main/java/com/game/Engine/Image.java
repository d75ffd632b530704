/*
 * Wraps a Bitmap as a J2ME-like image. The two decoding factories load ARGB_8888 pixels without
 * density scaling and return null on any failure. createImage(w, h) makes the only mutable kind,
 * and only that kind gives a Graphics. That Graphics is built on a new Canvas over the bitmap,
 * with text size from Manager.deffonth, or 18 when that is not positive.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;

/**
 * J2ME 风格的图片，包装一个 Bitmap。读取失败时工厂方法返回 null，不抛异常。
 */
public class Image {

	/**
	 * Package-private so Graphics reads it directly when drawing.
	 */
	Bitmap bitmap;
	// 只有 createImage(w,h) 建的图可以 getGraphics
	private boolean m_mutable;

	private Image(Bitmap b, boolean mutable) {
		bitmap = b;
		m_mutable = mutable;
	}

	private static BitmapFactory.Options options() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Without scaling, the decoded size equals the file's pixel size on every screen density.
		o.inScaled = false;
		return o;
	}

	/** 通过 Manager.getResourceAsStream 读取资源图片 */
	public static Image createImage(String name) {
		InputStream in = null;
		try {
			if (name == null || name.length() == 0)
				return null;
			in = Manager.getResourceAsStream(name);
			if (in == null)
				return null;
			Bitmap b = BitmapFactory.decodeStream(in, null, options());
			if (b == null)
				return null;
			return new Image(b, false);
		} catch (Throwable e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static Image createImage(byte[] data, int off, int len) {
		try {
			Bitmap b = BitmapFactory.decodeByteArray(data, off, len, options());
			if (b == null)
				return null;
			return new Image(b, false);
		} catch (Throwable e) {
			return null;
		}
	}

	/** 可绘制的空白图（J2ME 初始为白色） */
	public static Image createImage(int w, int h) {
		// Non-positive sizes become 1: createImage(0, 5) gives a 1x5 image.
		Bitmap b = Bitmap.createBitmap(w > 0 ? w : 1, h > 0 ? h : 1,
				Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	public Graphics getGraphics() {
		if (!m_mutable)
			throw new IllegalStateException("不可修改的图片");
		Graphics g = new Graphics(new Canvas(bitmap));
		g.paint.setTextSize(Manager.deffonth > 0 ? Manager.deffonth : 18);
		g.paint.setAntiAlias(true);
		return g;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
