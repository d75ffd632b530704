/*
 * A Framework screen that shows one image centred on black, or the text LOGO if no image loads. It
 * hands control to the smanager UI after 70 frames, or on a key or touch once 10 frames have
 * passed. m_done makes sure the hand-off happens only once per showing, even if the timeout and
 * input arrive together. ReleaseResource restores the default path, so a path set through
 * setResPath lasts for one showing.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * 闪屏：显示 logo（或 setResPath 指定的图片）一小段时间，然后交给 SManager。
 * 启动时由 CWelcome 切换过来；脚本 movie 命令也借它显示一张图后回到游戏。
 */
public class CFlashUI extends Framework {

	private static final String DEF_PATH = "/logo.png";
	/** 显示帧数（35 帧/秒约 2 秒） */
	private static final int SHOW_FRAMES = 70;
	/** 多少帧后可以按键或点击跳过 */
	private static final int SKIP_FRAMES = 10;

	private String m_path = DEF_PATH;
	private Image m_image = null;
	private int m_nFrame = 0;
	private boolean m_done = false;

	public void setResPath(String path) {
		if (path == null || path.length() == 0)
			m_path = DEF_PATH;
		else
			m_path = path;
	}

	public void CreateResource() {
		m_nFrame = 0;
		m_done = false;
		m_image = Tool.createImage(m_path);
		// If the path has no .png extension and fails to load, it is tried again with .png added.
		if (m_image == null && !m_path.endsWith(".png"))
			m_image = Tool.createImage(m_path + ".png");
	}

	public void ReleaseResource() {
		m_image = null;
		m_path = DEF_PATH;
	}

	public void Process() {
		m_nFrame++;
		if (m_nFrame >= SHOW_FRAMES)
			finish();
	}

	private void finish() {
		if (m_done)
			return;
		m_done = true;
		m_Manager.changeActiveUI(Instance.m_instance.smanager);
	}

	public void keyPressed(int key) {
		if (m_nFrame >= SKIP_FRAMES)
			finish();
	}

	public void pointerPressed(int x, int y) {
		if (m_nFrame >= SKIP_FRAMES)
			finish();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if (m_image != null) {
			g.drawImage(m_image, (SCREEN_WIDTH - m_image.getWidth()) / 2,
					(SCREEN_HEIGHT - m_image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0xffffff);
			g.drawString("LOGO", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
