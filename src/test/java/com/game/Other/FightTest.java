/*
 * Drives the battle stage end to end by queueing fight commands or walking into encounters, then
 * pressing keys the way a player would. The helpers read the fight object's private fields by
 * reflection to know when the player may act (ready), who is on the field (fighter) and who is in
 * the party (member). Each test waits for ready before every round of key presses, because keys
 * sent while an action plays are not turned into commands. Expected numbers come from the game
 * data and are worked out beside each assertion.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** 战斗：脚本开战、遇敌、攻击、技能、物品、战斗商店、胜利的奖励与升级、失败。 */
public class FightTest extends GameTest {

	/**
	 * The fight stage held by the game instance; every helper below inspects this one object by
	 * reflection.
	 */
	S_Fight fight() {
		return Instance.m_instance.fightstage;
	}

	int state() {
		// m_State is stored as a Byte, so it is unboxed here; ready() treats 0 as the moment the
		// player picks a fighter.
		return ((Byte) get(fight(), "m_State")).intValue();
	}

	/** 轮到我方选人，没有动作在播放。 */
	boolean ready() {
		// All conditions are checked together so that key presses only start once no enemy move,
		// attack or screen effect is still playing.
		return stage() instanceof S_Fight && state() == 0 && !(Boolean) get(fight(), "m_EnemyAction")
				&& !(Boolean) get(fight(), "m_Attacking") && !sm().effect.running;
	}

	Character fighter(int i) {
		// The tests read enemies from index 1 upward, one per m_EnemyCount.
		return (Character) ((Vector) get(fight(), "m_Fighter")).elementAt(i);
	}

	Character member(int i) {
		return (Character) sm().playerarray.elementAt(i);
	}

	void startFight(String... cmd) {
		command(cmd);
		// Waits up to 10 s for the command menu, so a test sends keys only after the fight's
		// opening has finished.
		assertTrue(host.waitFor(this::ready, 10000));
	}

	/** 选第一个能行动的人，攻击第一个敌人。 */
	void attack() {
		assertTrue(host.waitFor(this::ready, 10000));
		// Three confirmations: the fighter, the attack command that has the focus, and the first
		// enemy as target.
		press(OK);
		press(OK);
		press(OK);
	}

	/** 行囊（指令 2）里选物品 id（按它在行囊里的行）。 */
	void chooseItem(int id) {
		assertTrue(host.waitFor(this::ready, 10000));
		press(OK);
		press(DOWN);
		press(OK);
		Vector v = new Vector();
		// Builds the bag list the same way for goods kinds 0 to 7, then moves down one row per
		// item until the row whose index equals id; if id is absent the cursor passes every row.
		Resource.getGoodsVector(new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, v, 0);
		for (int i = 0; i < v.size() && ((Item) v.elementAt(i)).index != id; i++)
			press(DOWN);
		press(OK);
	}

	int color(int x, int y) {
		// Alpha is masked off so the tests compare plain RGB values.
		return host.frame().getPixel(x, y) & 0xffffff;
	}

	@Test
	public void scriptFightAtThePass() {
		newGame();
		command("trigger", "12");		// 山口的地点事件
		assertTrue(host.waitFor(() -> sm().text.isDrawChooseBox, 8000));
		press(OK);						// 进去
		for (int i = 0; i < 5 && !(stage() instanceof S_Fight); i++)
			press(OK);
		assertTrue(host.waitFor(this::ready, 10000));
		// fight,1,0,-1,1,10：一个山贼，背景图 /mappic/1.png，输了不重来
		assertEquals(1, get(fight(), "m_EnemyCount"));
		assertEquals("山贼", fighter(1).name);
		assertEquals(false, get(fight(), "m_FailToEnd"));
		// A pixel of the backdrop is compared with a fixed RGB value to confirm the fight
		// background was drawn.
		assertEquals(0x2e5a3a, color(20, 60));
		assertEquals(1, host.manager.m_sound.getSoundId());	// 战斗音乐
		attack();
		attack();
		readAll();		// 打赢：修为与首战告捷
		assertEquals(100, sm().m_prestige);
		assertEquals(1, Instance.m_instance.m_success.status[5]);
	}

	@Test
	public void randomEncounterWhileWalking() {
		newGame();
		host.keyDown(RIGHT);
		boolean met = host.waitFor(() -> stage() instanceof S_Fight, 15000);
		host.keyUp(RIGHT);
		assertTrue(met);
		assertTrue(host.waitFor(this::ready, 10000));
		int n = (Integer) get(fight(), "m_EnemyCount");
		// A random encounter holds one to three enemies, each a bandit or a wolf.
		assertTrue(n >= 1 && n <= 3);
		assertEquals(true, get(fight(), "m_FailToEnd"));	// 野外遇敌输了游戏结束（先问复活）
		for (int i = 1; i <= n; i++)
			assertTrue(fighter(i).name.equals("山贼") || fighter(i).name.equals("野狼"));
		assertEquals(0xe0cf9c, color(10, 40));		// 图块地图 20 的上方三行是土路
		// The hero has moved right of the starting column 5 before the encounter began.
		assertTrue(me().cx > 5);
	}

	@Test
	public void winPaysRewardsAndLevelsUp() {
		newGame();
		int money = sm().money, herbs = Resource.getGoodsCount(1), music = sm().sound_index;
		startFight("fight", "1", "0", "-1", "1", "10");
		attack();		// 21
		attack();		// 21：山贼（体力 40）倒下
		readAll();		// 经验、升级、金钱、物品、学会火球术
		assertTrue(idleMap());
		Character hero = member(0);
		assertEquals(1, sm().result);
		// Winning pays 20 money; the herb drop is random, so only an upper bound of one is
		// checked.
		assertEquals(money + 20, sm().money);
		assertTrue(Resource.getGoodsCount(1) - herbs <= 1);		// 止血草 50% 掉落
		// 经验 6：升到 2 级剩 1；set.prm 职业 1 每级 体力+20 内力+5 攻+3 防+2 法攻+1 法防+1，升级后补满
		assertClass1AtLevel2(hero);
		// Levelling up refills both pools: HP 100 + 20 = 120 and MP 30 + 5 = 35.
		assertEquals(120, hero.get(3, 0));
		assertEquals(35, hero.get(5, 0));
		assertEquals(music, sm().sound_index);		// 场景音乐没有被战斗改掉
	}

	@Test
	public void lossReturnsResultZero() {
		newGame();
		synchronized (lock()) {
			// Stats are changed inside the frame lock so no frame runs halfway through the change;
			// 5 HP cannot survive the bandit's 10-point counter.
			member(0).set(3, 0, 5, true);
		}
		startFight("fight", "1", "0", "-1", "1", "10");
		attack();		// 山贼还活着，回手 10 点
		assertTrue(host.waitFor(() -> stage() instanceof S_Main, 10000));
		assertEquals(0, sm().result);
		assertTrue(member(0).dead);
	}

	@Test
	public void refusedReviveOfferRestartsTheGame() {
		newGame();
		give("activesms", "1");
		synchronized (lock()) {
			member(0).set(3, 0, 5, true);
		}
		SManager old = sm();
		startFight("fight", "1", "1", "-1", "1", "10");	// 输了要复活
		attack();
		// 复活短信经替身 SDK 答未付：游戏重置回标题
		assertTrue(host.waitFor(() -> stage() instanceof S_Title, 15000));
		// A reset builds a new SManager, so the old reference must differ from the current one.
		assertNotSame(old, sm());
	}

	@Test
	public void skillPaysMpAndHurtsByTheSkillFormula() {
		newGame();
		give("magic", "1", "20");		// 火球术
		startFight("fight", "1", "0", "-1", "1", "10");
		press(OK);
		press(RIGHT);		// 技能
		press(OK);
		press(DOWN);		// 回春术、火球术
		press(OK);
		press(OK);			// 敌人
		// The test waits on the enemy's HP instead of a fixed delay, so it catches the moment the
		// skill lands.
		assertTrue(host.waitFor(() -> fighter(1).get(3, 0) < 40, 5000));
		assertEquals(25, member(0).get(5, 0));		// 30 - 5
		assertEquals(12, fighter(1).get(3, 0));		// 40 - (20+10+0-2-0)
	}

	@Test
	public void itemHealsAndRevivesAndIsUsedUp() {
		newGame();
		give("aplayer", "2");
		give("state", "50", "-1");		// 全队体力 50
		give("item", "2", "1");			// 还魂丹
		synchronized (lock()) {
			// Member 1 starts at 0 HP and is marked dead, so the revive pill has a target.
			member(1).set(3, 0, 0, true);
			member(1).dead = true;
		}
		int herbs = Resource.getGoodsCount(1), pills = Resource.getGoodsCount(2);
		startFight("fight", "1", "0", "-1", "1", "10");
		chooseItem(1);		// 止血草
		press(OK);			// 给自己
		assertTrue(host.waitFor(this::ready, 10000));
		assertEquals(herbs - 1, Resource.getGoodsCount(1));
		assertEquals(100 - 10, member(0).get(3, 0));	// 50+60 到上限 100，山贼只能打活着的主角
		chooseItem(2);		// 还魂丹
		press(LEFT);		// 倒下的灵儿
		press(OK);
		assertTrue(host.waitFor(this::ready, 10000));
		assertEquals(pills - 1, Resource.getGoodsCount(2));
		assertFalse(member(1).dead);
		assertTrue(member(1).get(3, 0) > 0 && member(1).get(3, 0) <= 50);
	}

	@Test
	public void fightShopSellsForMoney() {
		newGame();
		int money = sm().money, herbs = Resource.getGoodsCount(1);
		startFight("fight", "1", "0", "-1", "1", "10");
		press(OK);
		press(LEFT);		// 商店
		press(OK);
		press(DOWN);		// 第 0 行是短信买钱（万两黄金），第 1 行止血草 20 两
		press(OK);
		press(OK);			// 买 1 个
		assertEquals(money - 20, sm().money);
		assertEquals(herbs + 1, Resource.getGoodsCount(1));
	}

	/** 指令十字：每个方向键从攻击走到那个方向上的按钮（/system/ani/0.sp2 帧 1 的参考点 6..10），面板不在虚拟键下。 */
	@Test
	public void arrowsMoveToTheCommandLyingThatWayClearOfThePad() {
		newGame();
		startFight("fight", "1", "0", "-1", "1", "10");
		press(OK);
		Animation ui = (Animation) get(fight(), "m_UserFaceAni");
		int f = ui.getSequenceFrame();
		// 方向键、方向、按回去的键：右 技能，下 行囊，左 商店，上 一键必杀
		int[][] moves = { { RIGHT, 1, 0, LEFT }, { DOWN, 0, 1, UP }, { LEFT, -1, 0, RIGHT }, { UP, 0, -1, DOWN } };
		for (int[] m : moves) {
			press(m[0]);
			// m_CurAction counts from the attack button, whose reference point is 6, so adding 6
			// gives the reference point the cursor now sits on.
			int to = (Integer) get(fight(), "m_CurAction") + 6;
			int dx = ui.getFrameRefrencePointX(f, to) - ui.getFrameRefrencePointX(f, 6);
			int dy = ui.getFrameRefrencePointY(f, to) - ui.getFrameRefrencePointY(f, 6);
			// along is the button's displacement projected on the key's direction. It must be at
			// least one button width (36) that way and larger than the sideways part. For example,
			// RIGHT with dx 40 and dy 5 gives along 40 and sideways 5, which passes.
			int along = dx * m[1] + dy * m[2];
			assertTrue("key " + m[0] + " to ref " + to, along >= 36 && Math.abs(dx * m[2] - dy * m[1]) < along);
			press(m[3]);
			assertEquals(0, get(fight(), "m_CurAction"));
		}
		// 参考点、宽、高（左上角；指令按钮以参考点为中心）：头像、HP/MP 底板与数字、五个按钮
		int[][] parts = { { 0, 40, 40 }, { 1, 90, 10 }, { 2, 90, 10 }, { 3, 90, 12 }, { 4, 90, 12 },
				{ 6, 36, 36 }, { 7, 36, 36 }, { 8, 36, 36 }, { 9, 36, 36 }, { 10, 36, 36 } };
		for (int[] p : parts) {
			// Reference points are shifted by (240, 160) into screen space; command buttons are 36
			// px and centred, so 18 is taken off to reach their top-left corner.
			int x = 240 + ui.getFrameRefrencePointX(f, p[0]) - (p[0] >= 6 ? 18 : 0);
			int y = 160 + ui.getFrameRefrencePointY(f, p[0]) - (p[0] >= 6 ? 18 : 0);
			// Each virtual key is read as x, y, width and height plus an id at index 4; the
			// assertion is the usual axis-aligned rectangle overlap test.
			for (int[] k : (int[][]) get(Tool.vKey, "m_keys"))
				assertFalse("ref " + p[0] + " under key " + k[4],
						x < k[0] + k[2] && k[0] < x + p[1] && y < k[1] + k[3] && k[1] < y + p[2]);
		}
	}
}
