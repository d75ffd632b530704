package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** 新游戏进入地图；行走与阻挡；与村长对话并选择；包袱地点事件。（青石村的布局见 tools/data_map.py） */
public class MapTest extends GameTest {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;

	/** 等 ms 毫秒，其间像屏幕那样每 40 毫秒画一帧（SManager.paint 数完载入场景后跳过的帧才收按键）。 */
	void play(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			host.frame();
			host.waitMs(40);
		} while (System.currentTimeMillis() < end);
	}

	Sprite hero() {
		return Instance.m_instance.mainstage.getSprite(0);
	}

	/** 脚本跑完、没有对话框时为 true。 */
	boolean idle() {
		return sm().commandqueue.size() == 0 && sm().waitcount == 0 && sm().text.canControl();
	}

	/** 按确认键读完对话，直到脚本跑完。 */
	void readAll() {
		for (int i = 0; i < 30 && !idle(); i++) {
			host.key(OK);
			play(200);
		}
		play(300);
		assertTrue(idle());
	}

	/** 标题主菜单第 0 行“新游戏”，读完开场。 */
	void newGame() {
		// 标题换上来的过程中（SManager.m_lock）按键会被丢掉
		waitStage(S_Title.class);
		assertTrue(host.waitFor(() -> !(Boolean) get(sm(), "m_lock"), 5000));
		toTitleMenu();
		host.key(OK);
		waitStage(S_Main.class);
		play(300);
		readAll();
	}

	/** 按住方向键走到 cond 成立（走一格开始时格子就变了，这时松开不会多走）。 */
	void walk(int code, java.util.function.BooleanSupplier cond) {
		host.keyDown(code);
		long end = System.currentTimeMillis() + 5000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			play(0);
		host.keyUp(code);
		play(400);
	}

	@Test
	public void newGameReachesTheMap() {
		newGame();
		assertTrue(stage() instanceof S_Main);
		assertEquals(0, Instance.m_instance.mainstage.index);
		assertEquals(5, hero().cx);
		assertEquals(5, hero().cy);
		assertEquals("云飞", ((Character) sm().playerarray.elementAt(0)).name);
	}

	@Test
	public void walkingAndBlocking() {
		newGame();
		// 屏幕方向盘：按住“下”走两格到 (5,7)，镜头跟着往下
		host.touch(MotionEvent.ACTION_DOWN, 78, 292);
		assertTrue(host.waitFor(() -> { host.frame(); return hero().cy == 7; }, 5000));
		host.touch(MotionEvent.ACTION_UP, 78, 292);
		play(400);
		assertEquals(5, hero().cx);
		assertEquals(7, hero().cy);
		assertEquals(Info.SCREEN_HEIGHT / 2 - (7 * 24 + 12), Instance.m_instance.mainstage.screeny);
		// 按住右键：走过 (6,7)、(7,7)，被 (8,7) 的树挡住，停在格子上
		host.keyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
		play(1500);
		host.keyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
		play(400);
		assertEquals(7, hero().cx);
		assertEquals(7, hero().cy);
		assertEquals(7 * 24, hero().offsetx);
	}

	@Test
	public void talkToTheChiefAndAccept() {
		newGame();
		int money = sm().money, token = Resource.getGoodsCount(30);
		walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> hero().cx == 8);	// 村长在 (8,4)，站到他下面
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		play(300);
		host.key(OK);
		play(300);
		assertEquals("村长", get(sm().text, "m_name"));
		for (int i = 0; i < 6 && !sm().text.isDrawChooseBox; i++)
			host.key(OK);	// 读到选择
		assertTrue(sm().text.isDrawChooseBox);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, get(sm().text, "m_cursor"));
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(OK);	// 愿意
		readAll();
		assertEquals(token + 1, Resource.getGoodsCount(30));
		assertEquals(money + 100, sm().money);
	}

	@Test
	public void bagPlaceEvent() {
		newGame();
		int money = sm().money, pills = Resource.getGoodsCount(3);
		walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> hero().cx == 6);
		walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> hero().cy == 12);	// 包袱在 (6,12)
		assertTrue(host.waitFor(() -> { host.frame(); return !sm().text.canControl(); }, 3000));
		readAll();
		assertEquals(pills + 1, Resource.getGoodsCount(3));
		assertEquals(money + 50, sm().money);
		assertEquals(6, hero().cx);
		assertEquals(13, hero().cy);
	}
}
