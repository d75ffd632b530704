/*
 * Saves in one launch and loads in the next, proving the save lives in the app's files rather than
 * in memory. Changes made after saving (money, a sword, a step) must not come back after relaunch
 * and Continue. A second test blocks the record file's temporary path with a directory and checks
 * that the script's save reports result 0.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 存档留在应用的文件里：重新启动后标题上的“继续游戏”读回存档 1。 */
public class SaveTest extends GameTest {

	@Test
	public void saveIsLoadedBackByContinueAfterARestart() {
		newGame();
		// Encounters are turned off so walking cannot start a fight.
		give("canfight", "0");
		walk(DOWN, 2); // (5,7)
		give("item", "10", "1");
		give("aplayer", "2");
		give("money", "77");
		give("state", "40", "-2");
		openMenu();
		press(RIGHT, 5);
		press(OK);
		press(OK); // 存储进度
		assertEquals("存档成功", message());
		String date = sm().m_RmsDateInfo[0];
		dismiss();
		press(BACK); // 回顶栏
		press(BACK); // 回地图
		waitStage(S_Main.class);
		give("money", "-300"); // 存档之后的变化不该读回来
		give("item", "10", "-1");
		walk(RIGHT, 1);

		relaunch();
		// The title's continue list names each save by its date; slot 0 must show the date
		// recorded at save time.
		assertEquals(date, ((Item) ((java.util.Vector) get(stage(), "vsave")).elementAt(0)).name);
		press(DOWN);
		press(OK); // 继续游戏
		waitStage(S_Main.class);
		Sprite me = me();
		assertEquals(0, Instance.m_instance.mainstage.index);
		assertEquals(5, me.cx);
		assertEquals(7, me.cy);
		// 500 + 77 = 577; the later -300 and the dropped sword were never saved.
		assertEquals(577, sm().money);
		assertEquals(1, Resource.getGoodsCount(10));
		assertEquals(3, Resource.getGoodsCount(1));
		assertEquals(2, sm().playerarray.size());
		// The second member's pindex must be 2, the member added by aplayer.
		assertEquals(2, ((Character) sm().playerarray.elementAt(1)).pindex);
		assertEquals(40, hero().get(3, 0));
		assertFalse("无".equals(date));
	}

	/** 记录库写不进去（临时文件的位置被一个目录占着）：脚本的 save 得到失败（result 0）。 */
	@Test
	public void saveThatCannotBeWrittenReportsFailure() {
		newGame();
		assertTrue(new java.io.File(host.activity.getFilesDir(), "rms_record12.dat.tmp").mkdirs());
		give("save", "1");
		assertEquals(0, sm().result);
	}
}
