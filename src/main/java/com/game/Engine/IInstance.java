package com.game.Engine;

/**
 * 游戏实例基类：Manager 通过反射创建 <包名>.Other.Instance。
 */
public abstract class IInstance {

	public IInstance() {
	}

	// 第一帧在绘制线程上调用
	public abstract void Init(Manager manager);

	// Manager.EVENT_INIT / EVENT_PAUSE / EVENT_RESUME / EVENT_EXIT / EVENT_BACKKEY
	public abstract void SysEvent(int event, int lparam);

	public abstract void Release(Manager manager);

	public void paint(Graphics g) {
	}

	public int getChargeStatus() {
		return 0;
	}
}
