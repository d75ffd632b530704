/*
 * Base class for game screens in which every hook is an empty default for subclasses to override.
 * The static screen size is shared by all screens, while m_Manager and m_id are public fields not
 * set here.
 */
package com.game.Engine;

/**
 * 游戏界面（舞台）基类。所有方法都是空实现，子类按需覆盖。
 */
public abstract class Framework {
	// 逻辑屏幕尺寸（Manager.addUI / setViewPortSize 设置）
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	public Manager m_Manager;
	// Manager 中的槽位编号
	public byte m_id;

	public Framework() {
	}

	public void CreateResource() {
	}

	public void ReleaseResource() {
	}

	public void ReleaseData() {
	}

	public void Process() {
	}

	public void paint(Graphics g) {
	}

	// 在缩放后的画面之上、以视图坐标绘制
	public void NormalPaint(Graphics g) {
	}

	// 返回 true 表示已自行绘制读取画面
	public boolean loading(Graphics g) {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void multiTouch(int action, int x, int y, int id) {
	}

	public void onActive(boolean active) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	// 未映射的键值原样返回
	public int getGameAction(int keyCode) {
		// Uses this screen's manager, else the global one; with neither, the key code is returned
		// unchanged.
		Manager m = m_Manager != null ? m_Manager : Manager.manager;
		if (m == null)
			return keyCode;
		return m.getGameAction(keyCode);
	}

	public int stringWidth(String s) {
		Manager m = m_Manager != null ? m_Manager : Manager.manager;
		// Returns 0 for a null string or when no manager exists.
		if (m == null || s == null)
			return 0;
		return m.stringWidth(s);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}
}
