/*
 * Buys through the SMS charge flow, started from the menu's first row and from the fight's one-key
 * kill. It checks that SManager holds its counters and waitPayresult while Charge20 shows the
 * prompt, then the result text and reward. Unpaid is the default reply; a test switches to paid
 * with setTestPaid, and unpaid() switches back after every test.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.asionsky.smsones.EntryActivity;

/** 短信购买：状态菜单秘籍页的脚本 sendmsg → Charge20 → 替身 SDK（答未付），以及测试自己设的已付。 */
public class SmsTest extends GameTest {

	@After
	public void unpaid() {
		// Resets the paid flag after each test so the next one starts unpaid.
		EntryActivity.setTestPaid(false);
	}

	/** 点地图右上的“秘籍”打开秘籍页，买第 0 行（万两黄金，短信 31） */
	private void buyFirstRow() {
		host.tap(460, 10);
		assertTrue(host.waitFor(() -> stage() instanceof S_Menu && (Byte) get(stage(), "m_State") == 0
				&& !(Boolean) get(stage(), "isMove"), 5000));
		host.key(OK);
		// 购买提示：等待结果时计数被占住，Charge20 画提示
		assertTrue(host.waitFor(() -> sm().waitPayresult, 3000));
		// Both counters held at 1 or more keep scripts paused until the payment answer arrives.
		assertTrue(sm().waitcount >= 1 && sm().stopcount >= 1);
		assertEquals("万两黄金", get(Charge20.getInitstance(), "m_name"));
		assertTrue(host.waitFor(() -> !sm().waitPayresult, 5000));
	}

	/** 文字框显示着 s（等它打完字，好让确认键关掉它） */
	private boolean shows(String s) {
		if (!host.waitFor(() -> sm().text.saying != null && sm().text.saying.contains(s), 3000))
			return false;
		host.waitMs(400);
		return true;
	}

	@Test
	public void refusedPurchaseSkipsTheReward() {
		newGame();
		int money = sm().money;
		buyFirstRow();
		assertTrue(shows("短信未发送"));
		assertEquals(0, sm().result);
		press(OK);
		assertTrue(host.waitFor(this::idle, 3000));
		assertEquals(money, sm().money);
		// MessageBoolean[31] stays 0 because message 31 was not paid.
		assertEquals(0, Tool.MessageBoolean[31]);
		assertTrue(stage() instanceof S_Menu);
	}

	@Test
	public void paidPurchaseGivesTheReward() {
		newGame();
		int money = sm().money;
		EntryActivity.setTestPaid(true);
		buyFirstRow();
		assertTrue(shows("发送成功"));
		press(OK);
		assertTrue(shows("请及时保存游戏"));
		press(OK);
		assertTrue(host.waitFor(this::idle, 3000));
		// The first row pays 10000 money.
		assertEquals(money + 10000, sm().money);
	}

	/** 战斗里的一键秒杀（只在输了就结束的战斗里有）：替身答未付 → “短信未发送！”，回到选指令，敌人还在 */
	@Test
	public void refusedKillAllInAFightGoesBackToTheCommands() {
		newGame();
		int money = sm().money;
		command("fight", "1", "1", "-1", "1", "10");
		S_Fight f = Instance.m_instance.fightstage;
		assertTrue(host.waitFor(() -> stage() instanceof S_Fight && ((Byte) get(f, "m_State")) == 0
				&& !sm().effect.running, 10000));
		press(OK);	// 主角
		// UP from attack selects the kill-all command, which this fight offers because its second
		// argument is 1.
		press(UP);	// 攻击 → 秒杀
		press(OK);
		assertTrue(host.waitFor(() -> sm().waitPayresult, 3000));
		assertEquals("一键秒杀", get(Charge20.getInitstance(), "m_name"));
		assertTrue(shows("短信未发送！"));
		assertEquals(0, sm().result);
		press(OK);
		assertTrue(host.waitFor(() -> sm().text.canControl() && !sm().waitPayresult, 3000));
		assertEquals(money, sm().money);
		assertTrue(stage() instanceof S_Fight);
		assertEquals(1, ((Byte) get(f, "m_State")).intValue());		// GS_SELECTACTION
		// The enemy at index 1 is still alive, so no kill happened.
		assertFalse(((Character) ((java.util.Vector) get(f, "m_Fighter")).elementAt(1)).dead);
	}
}
