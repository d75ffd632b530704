/*
 * Keeps text as wrapped lines plus the index of the first visible line. setScrollableText wraps at
 * the full width. If a scroll bar is wanted and the lines overflow the box, it wraps again 6 px
 * narrower so the text clears the bar. draw paints at most getVisibleLines lines from m_top,
 * clipped to the box. keyPressed and scrollText move m_top within 0..maxTop.
 */
package com.game.Engine;

import android.view.KeyEvent;

import java.util.Vector;

/**
 * 可滚动的多行文本框：按宽度逐字折行（中文没有空格），'\n' 和 "\n" 两个字符都算换行。
 */
public class CStaticText {

	private Vector m_lines = new Vector();
	private int m_x, m_y, m_w, m_h;
	// 行间距
	private int m_gap;
	private int m_color;
	// 文字锚点
	private int m_anchor;
	// 文字超出时画滚动条
	private boolean m_bar;
	// 第一行可见行
	private int m_top = 0;

	private static final int BAR_W = 4;

	public CStaticText() {
	}

	/**
	 * @param gap     行间距
	 * @param color   文字颜色
	 * @param anchor  文字锚点（18 = TOP|LEFT）
	 * @param scrollBar 超出时画滚动条
	 */
	public void setScrollableText(String text, int x, int y, int width, int height,
			int gap, int color, int anchor, boolean scrollBar) {
		m_x = x;
		m_y = y;
		m_w = width;
		m_h = height;
		m_gap = gap;
		m_color = color;
		m_anchor = anchor;
		m_bar = scrollBar;
		m_top = 0;
		if (text == null)
			text = "";
		m_lines = wrap(text, width);
		if (m_bar && m_lines.size() > getVisibleLines())
			m_lines = wrap(text, width - BAR_W - 2);
	}

	private int lineHeight() {
		int h = Manager.deffonth + m_gap;
		// Clamped to 1 so getVisibleLines never divides by zero.
		return h > 0 ? h : 1;
	}

	private int getVisibleLines() {
		int n = m_h / lineHeight();
		return n > 0 ? n : 1;
	}

	private int maxTop() {
		int n = m_lines.size() - getVisibleLines();
		return n > 0 ? n : 0;
	}

	private static int width(String s) {
		Manager m = Manager.manager;
		if (m != null) {
			try {
				return m.stringWidth(s);
			} catch (Exception e) {
			}
		}
		return s.length() * Manager.deffontw;
	}

	// 折行
	private static Vector wrap(String text, int w) {
		Vector v = new Vector();
		StringBuffer line = new StringBuffer();
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (c == '\r')
				continue;
			boolean br = c == '\n';
			// A backslash followed by n is read as a break, and both characters are consumed;
			// other backslashes stay as text.
			if (c == '\\' && i + 1 < n && text.charAt(i + 1) == 'n') {
				br = true;
				i++;
			}
			if (br) {
				v.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			line.append(c);
			// The char that pushes the line past w starts the next line. The length guard keeps
			// one char per line even when that char alone is wider than w.
			if (line.length() > 1 && width(line.toString()) > w) {
				line.setLength(line.length() - 1);
				v.addElement(line.toString());
				line.setLength(0);
				line.append(c);
			}
		}
		// A trailing break adds no empty last line, but breaks in a row keep empty lines: a,
		// break, break, b gives three lines.
		if (line.length() > 0)
			v.addElement(line.toString());
		return v;
	}

	public void draw(Graphics g) {
		int lh = lineHeight();
		g.setClip(m_x, m_y, m_w, m_h);
		g.setColor(m_color);
		int ax = m_x;
		if ((m_anchor & Graphics.HCENTER) != 0)
			ax = m_x + m_w / 2;
		else if ((m_anchor & Graphics.RIGHT) != 0)
			ax = m_x + m_w;
		// Lines stack downward from m_y, so the vertical anchor bits are replaced by TOP.
		int anchor = (m_anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.TOP;
		int vis = getVisibleLines();
		for (int i = 0; i < vis && m_top + i < m_lines.size(); i++) {
			g.drawString((String) m_lines.elementAt(m_top + i), ax, m_y + i * lh, anchor);
		}
		// 滚动条
		if (m_bar && m_lines.size() > vis) {
			int bx = m_x + m_w - BAR_W;
			// Thumb size follows the visible share: height 250 with 12 of 30 lines visible gives
			// 100 px, and it is never under 8.
			int th = m_h * vis / m_lines.size();
			if (th < 8)
				th = 8;
			// maxTop is positive here because the line count exceeds vis. Example: m_top 9, maxTop
			// 18 and free height 150 put the thumb at m_y + 75.
			int ty = m_y + (m_h - th) * m_top / maxTop();
			g.setColor(0x606060);
			g.fillRect(bx, m_y, BAR_W, m_h);
			g.setColor(m_color);
			g.fillRect(bx, ty, BAR_W, th);
		}
	}

	/** 19 上滚一行，20 下滚一行 */
	public void keyPressed(int action) {
		if (action == KeyEvent.KEYCODE_DPAD_UP)
			scrollText(true);
		else if (action == KeyEvent.KEYCODE_DPAD_DOWN)
			scrollText(false);
	}

	/** true 向开头方向滚动 */
	public void scrollText(boolean up) {
		if (up) {
			if (m_top > 0)
				m_top--;
		} else {
			if (m_top < maxTop())
				m_top++;
		}
	}
}
