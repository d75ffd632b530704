package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import android.view.KeyEvent;

import com.asionsky.smsones.EntryActivity;

/** 短信购买：状态菜单秘籍页的脚本 sendmsg → Charge20 → 替身 SDK（答未付），以及测试自己设的已付。 */
public class SmsTest extends GameTest {

	@After
	public void unpaid() {
		EntryActivity.setTestPaid(false);
	}

	private boolean idle() {
		SManager s = sm();
		return s.text.canControl() && s.waitcount == 0 && s.stopcount == 0 && !s.effect.running
				&& s.commandqueue.size() == 0;
	}

	/**
	 * Robolectric 的 surface 不给画布，绘图线程只跑 Process；换场景后的跳帧在 paint 里数，
	 * 所以等待时由这里一帧帧地画。
	 */
	private boolean runUntil(java.util.function.BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			host.frame();
			host.waitMs(30);
		}
		return true;
	}

	private void run(long ms) {
		runUntil(() -> false, ms);
	}

	private void press(int code) {
		host.key(code);
		run(200);
	}

	/** 从启动到新游戏的地图，点过开场的文字 */
	private void toMap() {
		waitStage(S_Title.class);
		assertTrue(runUntil(() -> status() == 251 && get(stage(), "m_ext") != null
				&& (Integer) get(host.manager, "m_status") == 3 && host.current() == sm(), 10000));
		host.waitMs(100);
		toTitleMenu();
		host.tap(400, 40); // 新游戏
		waitStage(S_Main.class);
		for (int i = 0; i < 30 && !idle(); i++) {
			run(300);
			if (!sm().text.canControl())
				press(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertTrue(runUntil(this::idle, 5000));
	}

	/** 点地图右上的“秘籍”打开秘籍页，买第 0 行（万两黄金，短信 31） */
	private void buyFirstRow() {
		host.tap(460, 10);
		assertTrue(runUntil(() -> stage() instanceof S_Menu && (Byte) get(stage(), "m_State") == 0
				&& !(Boolean) get(stage(), "isMove"), 5000));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// 购买提示：等待结果时计数被占住，Charge20 画提示
		assertTrue(runUntil(() -> sm().waitPayresult, 3000));
		assertTrue(sm().waitcount >= 1 && sm().stopcount >= 1);
		assertEquals("万两黄金", get(Charge20.getInitstance(), "m_name"));
		assertTrue(runUntil(() -> !sm().waitPayresult, 5000));
	}

	/** 文字框显示着 s（等它打完字，好让确认键关掉它） */
	private boolean shows(String s) {
		if (!runUntil(() -> sm().text.saying != null && sm().text.saying.contains(s), 3000))
			return false;
		run(400);
		return true;
	}

	@Test
	public void refusedPurchaseSkipsTheReward() {
		toMap();
		int money = sm().money;
		buyFirstRow();
		assertTrue(shows("短信未发送"));
		assertEquals(0, sm().result);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(runUntil(this::idle, 3000));
		assertEquals(money, sm().money);
		assertEquals(0, Tool.MessageBoolean[31]);
		assertTrue(stage() instanceof S_Menu);
	}

	@Test
	public void paidPurchaseGivesTheReward() {
		toMap();
		int money = sm().money;
		EntryActivity.setTestPaid(true);
		buyFirstRow();
		assertTrue(shows("发送成功"));
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(shows("请及时保存游戏"));
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(runUntil(this::idle, 3000));
		assertEquals(money + 10000, sm().money);
	}

	/** 战斗里的一键秒杀（只在输了就结束的战斗里有）：替身答未付 → “短信未发送！”，回到选指令，敌人还在 */
	@Test
	public void refusedKillAllInAFightGoesBackToTheCommands() {
		toMap();
		int money = sm().money;
		synchronized (get(com.game.Engine.Draw2DThread.class, "LOCK")) {
			sm().appendCommand(new String[] { "fight", "1", "1", "-1", "1", "10" }, false);
		}
		S_Fight f = Instance.m_instance.fightstage;
		assertTrue(runUntil(() -> stage() instanceof S_Fight && ((Byte) get(f, "m_State")) == 0
				&& !sm().effect.running, 10000));
		press(KeyEvent.KEYCODE_DPAD_CENTER);	// 主角
		press(KeyEvent.KEYCODE_DPAD_UP);		// 攻击 → 秒杀
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(runUntil(() -> sm().waitPayresult, 3000));
		assertEquals("一键秒杀", get(Charge20.getInitstance(), "m_name"));
		assertTrue(shows("短信未发送！"));
		assertEquals(0, sm().result);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(runUntil(() -> sm().text.canControl() && !sm().waitPayresult, 3000));
		assertEquals(money, sm().money);
		assertTrue(stage() instanceof S_Fight);
		assertEquals(1, ((Byte) get(f, "m_State")).intValue());		// GS_SELECTACTION
		assertFalse(((Character) ((java.util.Vector) get(f, "m_Fighter")).elementAt(1)).dead);
	}
}
