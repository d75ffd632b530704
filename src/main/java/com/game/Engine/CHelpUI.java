/*
 * Shows a full-screen help or about page in place of the current screen. The constructor reads
 * help.txt or about.txt through Manager.getResourceAsStream, falls back to a built-in line when
 * that fails, and lays the text into a CStaticText between a 30 px title bar and a 30 px footer.
 * Keys and touches either scroll that text or set m_Exit, which is the only signal the page gives
 * for leaving.
 */
package com.game.Engine;

import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 帮助 / 关于 页面：暂时代替当前界面，全屏显示文字，右下角"返回"。
 * 文字取自资源 help.txt / about.txt（UTF-8）。
 * 上下键或拖动滚动；左右软键、确定键或点"返回"离开（m_Exit 置真，Manager 随后释放本页）。
 */
public class CHelpUI {

	public boolean m_Exit = false;

	private Manager m_Manager;
	private String m_title;
	private CStaticText m_text;
	// 拖动起点
	private int m_lastY;

	private static final int TITLE_H = 30;
	private static final int FOOT_H = 30;
	private static final String BACK = "返回";

	public CHelpUI(Manager m, boolean isHelp) {
		m_Manager = m;
		m_title = isHelp ? "帮助" : "关于";
		String s = readText(isHelp ? "/help.txt" : "/about.txt");
		if (s == null)
			s = isHelp ? "方向键移动，确定键对话、确认，左软键菜单，右软键返回。" : "游戏移植版（占位）。";
		int w = Manager.SCREEN_WIDTH;
		int h = Manager.SCREEN_HEIGHT;
		m_text = new CStaticText();
		// Box example on a 240x320 screen: x 12, y 36, width 220, height 320-30-30-10 = 250,
		// ending 4 px above the footer line. The gap 4 must match the +4 used for drag steps in
		// pointerDragged.
		m_text.setScrollableText(s, 12, TITLE_H + 6, w - 20, h - TITLE_H - FOOT_H - 10,
				4, 0xffffff, Graphics.TOP | Graphics.LEFT, true);
	}

	private static String readText(String name) {
		InputStream in = null;
		try {
			in = Manager.getResourceAsStream(name);
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			String s = new String(out.toByteArray(), "UTF-8");
			// Drop a leading byte-order mark, which would otherwise be wrapped and drawn as the
			// first character.
			if (s.length() > 0 && s.charAt(0) == '\uFEFF')
				s = s.substring(1);
			return s;
		} catch (Exception e) {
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

	// "返回"所在区域的左边与上边
	private int backX() {
		return Manager.SCREEN_WIDTH - Manager.deffontw * 2 - 20;
	}

	private int backY() {
		return Manager.SCREEN_HEIGHT - FOOT_H;
	}

	public void draw(Graphics g) {
		int w = Manager.SCREEN_WIDTH;
		int h = Manager.SCREEN_HEIGHT;
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		// 标题栏
		g.setColor(0x203050);
		g.fillRect(0, 0, w, TITLE_H);
		g.setColor(0xffffff);
		g.drawString(m_title, w / 2, TITLE_H / 2, Graphics.HCENTER | Graphics.VCENTER);
		// 正文
		m_text.draw(g);
		// 底栏与返回
		g.setClip(0, 0, w, h);
		// CStaticText.draw leaves the clip at its text box, so the full-screen clip restored just
		// above is what lets the footer line and label show.
		g.setColor(0x808080);
		g.drawLine(0, backY(), w - 1, backY());
		g.setColor(0xffff00);
		g.drawString(BACK, w - 10, h - FOOT_H / 2, Graphics.RIGHT | Graphics.VCENTER);
	}

	public void keyPressed(int action) {
		switch (action) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			m_text.keyPressed(action);
			break;
		// -7 and -6 are the values Midlet.mapKey gives the right soft key and the menu or left
		// soft key.
		case -7:
		case -6:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			m_Exit = true;
			break;
		default:
			break;
		}
	}

	public void pointerPressed(int x, int y) {
		// Any press right of backX and below the footer line exits, so the hit area is wider than
		// the label itself; other presses start a drag.
		if (x >= backX() && y >= backY()) {
			m_Exit = true;
			return;
		}
		m_lastY = y;
	}

	/** 手指上移一行高即向下滚一行 */
	public void pointerDragged(int x, int y) {
		int lh = Manager.deffonth + 4;
		if (lh <= 0)
			lh = 1;
		// Example with line height 20: dragging 45 px down runs scrollText(true) twice and moves
		// m_lastY by 40, keeping the 5 px rest for the next event.
		while (y - m_lastY >= lh) {
			m_text.scrollText(true);
			m_lastY += lh;
		}
		while (m_lastY - y >= lh) {
			m_text.scrollText(false);
			m_lastY -= lh;
		}
	}

	public void Release() {
		m_text = null;
		m_Manager = null;
	}
}
