/*
 * Implements the joystick interface without drawing or touch handling: OnPointerEvent always
 * returns 0, and the setters only store a show flag and a visibility flag.
 */
package com.game.Engine;

/**
 * 默认虚拟摇杆（本游戏不打开它）：不画，不处理触摸。
 */
public class VirtualKey implements JoystickInterface {

	private int m_showFlag;
	private boolean m_visible = true;

	public VirtualKey() {
	}

	public void setView(int showFlag) {
		m_showFlag = showFlag;
	}

	public void setVisibleEvery(boolean b) {
		m_visible = b;
	}

	public void OnPaint(Graphics g) {
	}

	public int OnPointerEvent(int x, int y, int type, int id) {
		return 0;
	}
}
