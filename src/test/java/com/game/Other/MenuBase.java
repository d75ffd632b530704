package com.game.Other;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

/**
 * 菜单、商店、存档测试的共同步骤：从标题开新游戏走到可操作的地图，并在等待时画帧。
 * 游戏有一部分计数在 paint 里走（如换场景后跳过的帧），Robolectric 下 surface 没有画布，
 * 绘图线程不画，所以这里等待时由测试画帧，如同设备上每帧都画。
 */
public abstract class MenuBase extends GameTest {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, MENU = KeyEvent.KEYCODE_SOFT_LEFT,
			BACK = KeyEvent.KEYCODE_SOFT_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP,
			DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

	/** 等待 ms 毫秒，其间每 40 毫秒画一帧。 */
	protected void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			host.waitMs(40);
			host.frame();
		} while (System.currentTimeMillis() < end);
	}

	protected boolean until(java.util.function.BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			run(40);
		}
		return true;
	}

	/** 按下并松开一个键，之后画几帧让游戏处理。 */
	protected void press(int code) {
		host.keyDown(code);
		run(100);
		host.keyUp(code);
		run(250);
	}

	protected void press(int code, int times) {
		for (int i = 0; i < times; i++)
			press(code);
	}

	protected void tap(int x, int y) {
		host.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		run(80);
		host.touch(android.view.MotionEvent.ACTION_UP, x, y);
		run(250);
	}

	/** 地图上没有对话、脚本与特效在走。 */
	protected boolean idle() {
		SManager s = sm();
		return s.curUI instanceof S_Main && s.text.canControl() && s.commandqueue.size() == 0
				&& s.waitcount == 0 && !s.effect.running;
	}

	/** 菜单或商店上没有提示框与脚本在走。 */
	protected boolean quiet() {
		SManager s = sm();
		return s.text.canControl() && s.commandqueue.size() == 0 && !s.effect.running;
	}

	/** 舞台 c 已换上且建好（SManager 换舞台时 m_lock 为真，其间按键被丢掉）。 */
	protected void waitReady(Class<?> c) {
		waitStage(c);
		assertTrue(until(() -> !(Boolean) get(sm(), "m_lock"), 5000));
		run(100);
	}

	/** 同 toTitleMenu，但等标题建好再按键，按键没被接住就再按。 */
	protected void toTitle() {
		waitReady(S_Title.class);
		assertTrue(until(() -> status() == 251, 5000));
		for (int i = 0; i < 3 && status() == 251; i++) {
			press(MENU);
			until(() -> status() != 251, 2000);
		}
		assertTrue(until(() -> status() == 111, 3000));
		for (int i = 0; i < 3 && status() == 111; i++) {
			tap(240, 160);
			until(() -> status() != 111, 2000);
		}
		assertTrue(until(() -> status() == 1, 3000));
		run(300);
	}

	/** 标题选新游戏（第 0 行），按确定读完开场文字，停在可操作的地图上。 */
	protected void toMap() {
		toTitle();
		// 标题菜单与地图都在 Process 里读 Input：机器忙时一次按键可能没被读到，就再按
		for (int i = 0; i < 3 && stage() instanceof S_Title && sm().commandqueue.size() == 0; i++) {
			press(OK);
			until(() -> !(stage() instanceof S_Title) || sm().commandqueue.size() > 0, 2000);
		}
		waitReady(S_Main.class);
		for (int i = 0; i < 40 && !idle(); i++) {
			run(300);
			if (!idle())
				press(OK);
		}
		assertTrue("map not idle", idle());
	}

	/** 从地图用左软键打开菜单（停在法宝页，焦点在顶栏）。 */
	protected S_Menu openMenu() {
		for (int i = 0; i < 3 && !(stage() instanceof S_Menu); i++) {
			press(MENU);
			until(() -> stage() instanceof S_Menu, 2000);
		}
		waitReady(S_Menu.class);
		return (S_Menu) stage();
	}

	/** 把脚本命令排进 SManager（给物品、金钱等），等它们执行完。 */
	protected void give(String... cmd) {
		synchronized (get(com.game.Engine.Draw2DThread.class, "LOCK")) {
			sm().appendCommand(cmd, false);
		}
		assertTrue(until(() -> sm().commandqueue.size() == 0, 5000));
		run(100);
	}

	/** 关掉提示框：按确定直到对话框与脚本（如修为不足后的短信换取）都走完。 */
	protected void dismiss() {
		for (int i = 0; i < 40 && !quiet(); i++) {
			if (sm().text.canControl())
				run(200);
			else
				press(OK);
		}
		assertTrue("script still running", quiet());
	}

	/** 等提示框出现，返回它的文字（换行已换成 \n）。 */
	protected String message() {
		assertTrue("no message box", until(() -> !sm().text.canControl(), 3000));
		return (String) get(sm().text, "m_text");
	}

	/** 像重新打开应用那样：关掉这次启动，再启动一次，停在标题主菜单。 */
	protected void relaunch() {
		Object old = Instance.m_instance;
		host.close();
		host = new com.game.Engine.GameHost();
		assertTrue("no new title", until(() -> Instance.m_instance != old && stage() instanceof S_Title, 20000));
		toTitle();
	}

	/** 主角走 n 格：按住方向键到这一步开始，松开，等走完。 */
	protected void walk(int code, int n) {
		Sprite me = Instance.m_instance.mainstage.getSprite(0);
		for (int i = 0; i < n; i++) {
			int x = me.cx, y = me.cy;
			host.keyDown(code);
			assertTrue("hero did not move", until(() -> me.cx != x || me.cy != y, 3000));
			host.keyUp(code);
			assertTrue(until(() -> !me.move, 3000));
		}
		run(200);
	}

	protected Character hero() {
		return (Character) sm().playerarray.elementAt(0);
	}
}
