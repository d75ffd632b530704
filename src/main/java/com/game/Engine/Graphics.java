/*
 * Emulates a J2ME drawing context on an android Canvas and one shared Paint. It keeps a game
 * translation, an engine viewport offset, a clip rectangle in absolute canvas coordinates and a
 * 24-bit color in fields. Every draw call adds both offsets to its coordinates. begin saves the
 * canvas and applies the clip, and end restores it in a finally block, so clip and matrix changes
 * never outlive one call. Because the fields accumulate, resetEffect has to run at the start of
 * each frame, or offsets and clip carry over.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME 风格的绘图接口，画在 android Canvas 上。
 * 注意锚点取值是本引擎自己的（不是 J2ME 的）：HCENTER 1, LEFT 2, RIGHT 4, VCENTER 8, TOP 16, BOTTOM 32。
 * 平移、视口偏移、剪切区和颜色都保存在自己的字段里；每次绘制都 save/restore 一次，保持 Canvas 栈平衡。
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;
	public static final int VCENTER = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	// drawRegion 的变换（J2ME 取值）
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Public so callers such as Image.getGraphics can set text size and anti-aliasing straight on
	 * the paint, which drawString also measures with.
	 */
	public Canvas canvas;
	public Paint paint;

	// 游戏平移
	private int tx, ty;
	// 引擎视口偏移（对 getTranslate/getClip 不可见）
	private int vx, vy;
	// 剪切区（画布绝对坐标），m_hasClip 为假时即整个画布
	private boolean m_hasClip = false;
	private int clipX, clipY, clipW, clipH;
	// 0x00RRGGBB
	private int color = 0;

	private final Rect m_srcRect = new Rect();
	private final RectF m_dstRect = new RectF();
	private final Matrix m_matrix = new Matrix();

	public Graphics(Canvas c) {
		canvas = c;
		paint = new Paint();
	}

	/** 每帧复位：原点、无剪切、黑色 */
	public void resetEffect() {
		tx = ty = vx = vy = 0;
		m_hasClip = false;
		clipX = clipY = clipW = clipH = 0;
		color = 0;
	}

	public void translate_viewport(int dx, int dy) {
		vx += dx;
		vy += dy;
	}

	public void translate(int dx, int dy) {
		tx += dx;
		ty += dy;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public int getWidth() {
		return canvas == null ? 0 : canvas.getWidth();
	}

	public int getHeight() {
		return canvas == null ? 0 : canvas.getHeight();
	}

	public void setClip(int x, int y, int w, int h) {
		m_hasClip = true;
		// The clip is stored in absolute coordinates, so a later translate does not move it.
		// Example: with tx 10 and vx 5, setClip(0,0,..) stores clipX 15, and getClipX returns 0.
		clipX = x + tx + vx;
		clipY = y + ty + vy;
		// A zero or negative size makes begin refuse every draw until the clip is set again or
		// reset.
		clipW = w > 0 ? w : 0;
		clipH = h > 0 ? h : 0;
	}

	public int getClipX() {
		// With no clip, the whole canvas is reported, shifted into caller coordinates.
		return (m_hasClip ? clipX : 0) - tx - vx;
	}

	public int getClipY() {
		return (m_hasClip ? clipY : 0) - ty - vy;
	}

	public int getClipWidth() {
		return m_hasClip ? clipW : getWidth();
	}

	public int getClipHeight() {
		return m_hasClip ? clipH : getHeight();
	}

	/** 忽略 alpha（J2ME） */
	public void setColor(int rgb) {
		// Alpha is dropped; setFill adds a full alpha byte, so fills and text are always opaque.
		color = rgb & 0xFFFFFF;
	}

	public void setColor(int r, int g, int b) {
		// Each part keeps only its low 8 bits: setColor(300, 0, 0) stores red 44.
		color = ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
	}

	public int getColor() {
		return color;
	}

	// 开始一次绘制：保存画布并设剪切区；剪切区为空或无画布时返回 false
	private boolean begin() {
		if (canvas == null || paint == null)
			return false;
		if (m_hasClip && (clipW <= 0 || clipH <= 0))
			return false;
		// Every public draw calls end in finally only after begin returned true, which keeps save
		// and restore paired.
		canvas.save();
		if (m_hasClip)
			canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		return true;
	}

	private void end() {
		canvas.restore();
	}

	private void setFill() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000 | color);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0 || !begin())
			return;
		try {
			setFill();
			x += tx + vx;
			y += ty + vy;
			canvas.drawRect(x, y, x + w, y + h, paint);
		} finally {
			end();
		}
	}

	/** J2ME 边框：覆盖 (w+1)×(h+1) 像素 */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0 || !begin())
			return;
		try {
			x += tx + vx;
			y += ty + vy;
			setFill();
			if (w == 0 || h == 0) {
				// Zero width or height draws a filled 1-pixel strip: drawRect(0,0,0,5) fills 1x6.
				canvas.drawRect(x, y, x + w + 1, y + h + 1, paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				// Offsetting by half a pixel centres the 1 px stroke on pixel rows and columns, so
				// the outline covers x..x+w inclusive. The style goes back to FILL because the
				// paint is shared.
				canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
				paint.setStyle(Paint.Style.FILL);
			}
		} finally {
			end();
		}
	}

	/** 两个端点都画；长度为 0 也画一个点 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (!begin())
			return;
		try {
			setFill();
			x1 += tx + vx;
			y1 += ty + vy;
			x2 += tx + vx;
			y2 += ty + vy;
			// Horizontal and vertical lines are drawn as filled rects that include both ends:
			// drawLine(2,3,2,3) fills one pixel.
			if (x1 == x2 || y1 == y2) {
				int l = Math.min(x1, x2), t = Math.min(y1, y2);
				canvas.drawRect(l, t, Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				Paint.Cap cap = paint.getStrokeCap();
				// A square cap extends half a pixel past each end so both endpoints are painted;
				// the old cap is restored afterwards.
				paint.setStrokeCap(Paint.Cap.SQUARE);
				canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
				paint.setStrokeCap(cap);
				paint.setStyle(Paint.Style.FILL);
			}
		} finally {
			end();
		}
	}

	// 按锚点求左上角 x
	private static int anchorX(int x, int w, int anchor) {
		// HCENTER wins over RIGHT, and with neither, x is the left edge. anchorY treats anything
		// without VCENTER or BOTTOM as top.
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	// 按锚点求左上角 y
	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null || img.bitmap == null || !begin())
			return;
		try {
			Bitmap b = img.bitmap;
			x = anchorX(x, b.getWidth(), anchor) + tx + vx;
			y = anchorY(y, b.getHeight(), anchor) + ty + vy;
			paint.setStyle(Paint.Style.FILL);
			// Only the full alpha matters here, so the bitmap is drawn with its own pixels and is
			// not faded by the paint.
			paint.setColor(0xFF000000);
			canvas.drawBitmap(b, x, y, paint);
		} finally {
			end();
		}
	}

	/** J2ME drawRegion：锚点作用于变换后的区域 */
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h,
			int transform, int xDst, int yDst, int anchor) {
		if (src == null || src.bitmap == null || w <= 0 || h <= 0 || !begin())
			return;
		try {
			// Transforms 4 to 7 have bit 4 set and swap width and height, and the anchor is placed
			// on the swapped size: a 10x20 region with TRANS_ROT90 occupies 20x10.
			boolean swap = (transform & 4) != 0;
			int dw = swap ? h : w;
			int dh = swap ? w : h;
			int dx = anchorX(xDst, dw, anchor) + tx + vx;
			int dy = anchorY(yDst, dh, anchor) + ty + vy;
			// The values form the affine map x' = a*x + b*y + c, y' = d*x + e*y + f from
			// region-local coordinates. For example, TRANS_ROT90 sends (x, y) to (h - y, x), which
			// stays inside 0..dw by 0..dh.
			float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
			switch (transform) {
			case TRANS_MIRROR_ROT180:// 上下翻转
				e = -1; f = h;
				break;
			case TRANS_MIRROR:// 左右翻转
				a = -1; c = w;
				break;
			case TRANS_ROT180:
				a = -1; c = w; e = -1; f = h;
				break;
			case TRANS_MIRROR_ROT270:
				a = 0; b = 1; d = 1; e = 0;
				break;
			case TRANS_ROT90:
				a = 0; b = -1; c = h; d = 1; e = 0;
				break;
			case TRANS_ROT270:
				a = 0; b = 1; d = -1; e = 0; f = w;
				break;
			case TRANS_MIRROR_ROT90:
				a = 0; b = -1; c = h; d = -1; e = 0; f = w;
				break;
			default:
				break;
			}
			// setValues overwrites the reused matrix, and concat is undone by the restore in end.
			m_matrix.setValues(new float[] { a, b, c, d, e, f, 0, 0, 1 });
			m_matrix.postTranslate(dx, dy);
			canvas.concat(m_matrix);
			m_srcRect.set(xSrc, ySrc, xSrc + w, ySrc + h);
			// The destination sits at the origin because the matrix already carries the position.
			m_dstRect.set(0, 0, w, h);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF000000);
			canvas.drawBitmap(src.bitmap, m_srcRect, m_dstRect, paint);
		} finally {
			end();
		}
	}

	/** J2ME drawRGB：processAlpha 为假时按不透明处理 */
	public void drawRGB(int[] argb, int offset, int scanlength, int x, int y,
			int w, int h, boolean processAlpha) {
		if (argb == null || w <= 0 || h <= 0 || !begin())
			return;
		try {
			int[] pix = new int[w * h];
			for (int j = 0; j < h; j++) {
				// Rows are read scanlength apart from offset: with offset 0, scanlength 100 and w
				// 10, row j reads argb[j*100] through argb[j*100+9].
				int p = offset + j * scanlength;
				for (int i = 0; i < w; i++) {
					int v = argb[p + i];
					pix[j * w + i] = processAlpha ? v : (v | 0xFF000000);
				}
			}
			Bitmap b = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF000000);
			canvas.drawBitmap(b, x + tx + vx, y + ty + vy, paint);
			// The temporary bitmap is recycled right after drawing.
			b.recycle();
		} finally {
			end();
		}
	}

	public void drawString(String s, int x, int y) {
		drawString(s, x, y, TOP | LEFT);
	}

	public void drawString(String s, int x, int y, int anchor) {
		if (s == null || !begin())
			return;
		try {
			setFill();
			float w = paint.measureText(s);
			float ax = x;
			if ((anchor & HCENTER) != 0)
				ax = x - w / 2;
			else if ((anchor & RIGHT) != 0)
				ax = x - w;
			Paint.FontMetrics fm = paint.getFontMetrics();
			float by;
			// drawText takes a baseline, so y is converted. With ascent -15 and descent 4 at y 0,
			// TOP gives baseline 15, BOTTOM gives -4 and VCENTER gives 5.5.
			if ((anchor & VCENTER) != 0)
				by = y - (fm.ascent + fm.descent) / 2;
			else if ((anchor & BOTTOM) != 0)
				by = y - fm.descent;
			else
				by = y - fm.ascent;
			canvas.drawText(s, ax + tx + vx, by + ty + vy, paint);
		} finally {
			end();
		}
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}
}
