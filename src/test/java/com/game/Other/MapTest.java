/*
 * Starts a new game and checks the hero's spawn cell, walking by the touch pad and by keys with
 * the camera following, a stop at a tree, a dialogue choice with the village chief and a place
 * event on the bag's cell. Its walk holds a key until a condition holds, then releases it and lets
 * the begun step finish. Outcomes are read from sprite cells, money, goods counts and the text
 * box's fields.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.MotionEvent;

/** 新游戏进入地图；行走与阻挡；与村长对话并选择；包袱地点事件。（青石村的布局见 tools/data_map.py） */
public class MapTest extends GameTest {

	/** 按住方向键走到 cond 成立（走一格开始时格子就变了，这时松开不会多走）。 */
	void walk(int code, java.util.function.BooleanSupplier cond) {
		host.keyDown(code);
		host.waitFor(cond, 5000);
		host.keyUp(code);
		// The extra 400 ms lets the step already begun settle on its cell.
		host.waitMs(400);
	}

	@Test
	public void newGameReachesTheMap() {
		newGame();
		assertTrue(stage() instanceof S_Main);
		assertEquals(0, Instance.m_instance.mainstage.index);
		assertEquals(5, me().cx);
		assertEquals(5, me().cy);
		assertEquals("云飞", hero().name);
	}

	@Test
	public void walkingAndBlocking() {
		newGame();
		// 屏幕方向盘：按住“下”走两格到 (5,7)，镜头跟着往下
		host.touch(MotionEvent.ACTION_DOWN, 78, 292);
		assertTrue(host.waitFor(() -> me().cy == 7, 5000));
		host.touch(MotionEvent.ACTION_UP, 78, 292);
		host.waitMs(400);
		assertEquals(5, me().cx);
		assertEquals(7, me().cy);
		// The camera centres the hero's row: with 24 px tiles, row 7's centre is 7*24 + 12 = 180
		// px down the map.
		assertEquals(Info.SCREEN_HEIGHT / 2 - (7 * 24 + 12), Instance.m_instance.mainstage.screeny);
		// 按住右键：走过 (6,7)、(7,7)，被 (8,7) 的树挡住，停在格子上
		host.keyDown(RIGHT);
		host.waitMs(1500);
		host.keyUp(RIGHT);
		host.waitMs(400);
		assertEquals(7, me().cx);
		assertEquals(7, me().cy);
		// offsetx 7*24 = 168 shows the hero stopped exactly on column 7, not partway to 8.
		assertEquals(7 * 24, me().offsetx);
	}

	@Test
	public void talkToTheChiefAndAccept() {
		newGame();
		int money = sm().money, token = Resource.getGoodsCount(30);
		walk(RIGHT, () -> me().cx == 8);	// 村长在 (8,4)，站到他下面
		press(UP);
		press(OK);
		assertEquals("村长", get(sm().text, "m_name"));
		for (int i = 0; i < 6 && !sm().text.isDrawChooseBox; i++)
			host.key(OK);	// 读到选择
		assertTrue(sm().text.isDrawChooseBox);
		host.key(DOWN);
		assertEquals(1, get(sm().text, "m_cursor"));
		host.key(UP);
		host.key(OK);	// 愿意
		readAll();
		assertEquals(token + 1, Resource.getGoodsCount(30));
		assertEquals(money + 100, sm().money);
		assertEquals(1, Instance.m_colonel.colonel_state[0]);	// 礼物里的法宝青锋剑灵
	}

	@Test
	public void bagPlaceEvent() {
		newGame();
		int money = sm().money, pills = Resource.getGoodsCount(3);
		walk(RIGHT, () -> me().cx == 6);
		walk(DOWN, () -> me().cy == 12);	// 包袱在 (6,12)
		assertTrue(host.waitFor(() -> !sm().text.canControl(), 3000));
		readAll();
		assertEquals(pills + 1, Resource.getGoodsCount(3));
		assertEquals(money + 50, sm().money);
		assertEquals(6, me().cx);
		// The hero ends on (6,13), one cell past the bag at (6,12).
		assertEquals(13, me().cy);
	}
}
