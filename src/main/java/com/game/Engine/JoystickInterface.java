package com.game.Engine;

/**
 * 虚拟摇杆接口。
 */
public interface JoystickInterface {

	void setView(int showFlag);

	// 实体键盘推出时为 true，收回时为 false
	void setVisibleEvery(boolean b);

	void OnPaint(Graphics g);

	// type: 0 按下, 1 抬起, 2 拖动；返回非 0 表示已处理
	int OnPointerEvent(int x, int y, int type, int id);
}
