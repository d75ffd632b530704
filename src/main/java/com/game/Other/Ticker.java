/*
 * Draws a looping marquee across the top of the screen. Each paint call fills a translucent band
 * one font line plus 4 pixels high, draws the text at m_x, then moves it SPEED pixels left, so the
 * scroll speed follows the paint rate.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

/**
 * 跑马灯：屏幕顶端一条半透明底，文字从右向左循环滚动。没有 update，每次 paint 移动一步。
 */
public class Ticker {
	private String m_text;
	private int m_x;
	private int m_width;

	public static final int SPEED = 2;

	public Ticker(String text) {
		this.m_text = text == null ? "" : text;
		this.m_x = Info.SCREEN_WIDTH;
		this.m_width = -1;
	}

	public void paint(Graphics g) {
		if (this.m_text.length() == 0)
			return;
		if (this.m_width < 0) {
			try {
				this.m_width = Tool.getStringWidth(this.m_text);
			} catch (Exception e) {
				this.m_width = this.m_text.length() * (Manager.deffontw > 0 ? Manager.deffontw : 18);
			}
		}
		int h = (Manager.deffonth > 0 ? Manager.deffonth : 18) + 4;
		g.setClip(0, 0, Info.SCREEN_WIDTH, h);
		g.setColor(0);
		ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, h, 9);
		g.setColor(0xffff00);
		Tool.drawString(g, this.m_text, this.m_x, 2);
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		this.m_x -= SPEED;
		// The text restarts from the right edge only after all of it has left the screen; for
		// example, width 100 wraps once m_x drops below -100.
		if (this.m_x < -this.m_width)
			this.m_x = Info.SCREEN_WIDTH;
	}
}
