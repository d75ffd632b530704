/*
 * Cuts one image into frames of equal size, either a horizontal strip or a grid. paint finds a
 * frame's source rectangle from its column and row, using the column count.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * 资源图片：一张图按等大的帧切分（横向条或 fw×fh 网格），getWidth/getHeight 为单帧尺寸。
 */
public class BaseImage {
	private Image m_image;
	private int m_frameW;
	private int m_frameH;
	private int m_cols; // 每行帧数
	private int m_frames; // 总帧数

	/** 整图一帧 */
	public BaseImage(Image img) {
		this(img, 1);
	}

	/** 横向条，frames 帧等宽 */
	public BaseImage(Image img, int frames) {
		m_image = img;
		if (frames < 1)
			frames = 1;
		if (img != null) {
			// Integer division drops leftover pixels; for example, a 100-wide image in 3 frames
			// gives frames 33 pixels wide. A null image falls back to 1×1 frames.
			m_frameW = img.getWidth() / frames;
			m_frameH = img.getHeight();
		}
		if (m_frameW < 1)
			m_frameW = 1;
		if (m_frameH < 1)
			m_frameH = 1;
		m_cols = frames;
		m_frames = frames;
	}

	/** 网格，每帧 fw×fh */
	public BaseImage(Image img, int fw, int fh) {
		m_image = img;
		m_frameW = fw < 1 ? 1 : fw;
		m_frameH = fh < 1 ? 1 : fh;
		if (img != null) {
			// Partial columns and rows are dropped, but at least one of each is kept.
			m_cols = img.getWidth() / m_frameW;
			if (m_cols < 1)
				m_cols = 1;
			int rows = img.getHeight() / m_frameH;
			if (rows < 1)
				rows = 1;
			m_frames = m_cols * rows;
		} else {
			m_cols = 1;
			m_frames = 1;
		}
	}

	public Image getImage() {
		return m_image;
	}

	public int getWidth() {
		return m_frameW;
	}

	public int getHeight() {
		return m_frameH;
	}

	public int getFrameCount() {
		return m_frames;
	}

	/**
	 * 在 (x,y) 左上角绘制第 frame 帧；帧号超出范围时按总帧数取模。
	 */
	public void paint(Graphics g, int frame, int x, int y) {
		if (m_image == null)
			return;
		if (frame < 0)
			frame = 0;
		// Example with 4 columns and 8 frames: frame 10 wraps to 2 and reads column 2 of row 0,
		// while frame 6 reads column 2 of row 1. Negative frames draw frame 0.
		frame %= m_frames;
		int sx = (frame % m_cols) * m_frameW;
		int sy = (frame / m_cols) * m_frameH;
		ImageTools.drawImage(g, m_image, x, y, sx, sy, m_frameW, m_frameH);
	}
}
