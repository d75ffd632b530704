/*
 * Checks the damage formula evaluator, attack damage and level-up growth against the loaded game
 * data without entering a fight screen. Each test first calls loaded, which waits for the title
 * stage and the end of settings loading, then resets the colonel's items. All assertions then run
 * while holding lock(), so the game thread cannot change the team or the characters meanwhile.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 伤害公式与升级的规则：数值来自 set.prm 与 property.bin（开战前的样子，不经战斗画面）。 */
public class FightRulesTest extends GameTest {

	/** 等设置读完（标题出现），游戏线程这时不碰公式与队伍；法宝像新游戏那样清空（没有加成）。 */
	void loaded() {
		waitStage(S_Title.class);
		// Settings loading is over once SManager.m_readIni is false; five seconds without that
		// fails the test.
		assertTrue(host.waitFor(() -> !SManager.m_readIni, 5000));
		synchronized (lock()) {
			// Clears item bonuses so the stat sums below include no item contribution.
			Instance.m_colonel.initColonel();
		}
	}

	@Test
	public void formulaEscapesTakeTheFightersStats() {
		loaded();
		synchronized (lock()) {
			// 云飞：攻 12 防 6 法攻 10 法防 5；山贼：攻 8 防 3 法攻 0 法防 2
			Character a = new Character(1, false), b = new Character(10, true);
			assertEquals(21, Evaluation.calc(Tool.Expressions[0], a, b, 0));	// (12+0)*2-(3+0)
			assertEquals(28, Evaluation.calc(Tool.Expressions[1], a, b, 20));	// 20+10+0-2-0
			assertEquals(40, Evaluation.calc(Tool.Expressions[2], a, a, 30));	// 30+10+0
			a.set(6, 3, 8, true);		// 攻击加成 \1
			b.set(9, 3, 4, true);		// 守方法防加成 \15
			// The attack bonus of 8 makes (12+8)*2-(3+0)=37; the defender's magic-defence bonus
			// does not enter this expression.
			assertEquals(37, Evaluation.calc(Tool.Expressions[0], a, b, 0));
			// 两位转义：\15 是守方的 (9,3)，不是 \1 后面跟 5；\18 是 magic；\10 后接一位转义在末尾
			assertEquals(4, Evaluation.calc("\\15", a, b, 0));
			assertEquals(14, Evaluation.calc("\\18*2", a, b, 7));
			assertEquals(9, Evaluation.calc("\\10+\\2", a, b, 0));
			assertEquals(24, Evaluation.calc("(\\0-\\8)*(\\6+1)", a, b, 0));
			assertEquals(-9, Evaluation.calc("\\10-\\0", a, b, 0));
		}
	}

	/** 除以 0 的公式把算术错误交给调用者（Character 用缺省算法），不是 null 的空指针。 */
	@Test
	public void formulaDividingByZeroThrowsTheArithmeticError() {
		loaded();
		synchronized (lock()) {
			Character a = new Character(1, false), b = new Character(10, true);
			assertThrows(ArithmeticException.class, () -> Evaluation.calc("\\0/(\\8-8)", a, b, 0));
		}
	}

	@Test
	public void attackActionHurtsByTheFormulaAtLeastOne() {
		loaded();
		synchronized (lock()) {
			Character hero = new Character(1, false), bandit = new Character(10, true);
			assertEquals(40, bandit.get(3, 0));
			// x.AttackAction(y) applies y's hit to x and returns the damage, here 21 off the
			// bandit's 40 hit points.
			assertEquals(21, bandit.AttackAction(hero));
			assertEquals(19, bandit.get(3, 0));
			assertEquals(21, bandit.AttackAction(hero));
			// The second 21 would leave -2, but hit points stop at 0 and the dead flag is left
			// untouched.
			assertEquals(0, bandit.get(3, 0));		// 不低于 0，死亡由 S_Fight 判定
			assertFalse(bandit.dead);
			assertEquals(10, hero.AttackAction(bandit));	// 8*2-6
			assertEquals(90, hero.get(3, 0));
			hero.set(7, 3, 50, true);			// 防御远高于攻击：至少 1
			// 8*2-(6+50) is negative, so the damage is raised to the minimum of 1, taking 90 down
			// to 89.
			assertEquals(1, hero.AttackAction(bandit));
			assertEquals(89, hero.get(3, 0));
			hero.set(10, 0, 100, true);			// 闪避 100%
			// With 100% dodge the hit misses: 0 is returned and hit points stay at 89.
			assertEquals(0, hero.AttackAction(bandit));
			assertEquals(89, hero.get(3, 0));
		}
	}

	/** 法宝的经验与金钱加成像 Colonel.get 一样只算 pindex 1..6 的队员。 */
	@Test
	public void colonelRewardBonusSkipsMembersAboveSix() {
		loaded();
		synchronized (lock()) {
			// Only the added member with id 8 is on the team, so the experience bonus sums to
			// nothing.
			sm().playerarray.addElement(new Character(8, false));
			assertEquals(0, Instance.m_colonel.getEGup(true));
		}
	}

	@Test
	public void levelUpGrowsBySetPrmAndTeachesFromTheStudyTable() {
		loaded();
		SManager sm = sm();
		synchronized (lock()) {
			Character hero = new Character(1, false), ling = new Character(2, false);
			sm.playerarray.addElement(hero);
			sm.playerarray.addElement(ling);
			// true reports the level was gained; the assertions that follow show which stats
			// changed and by how much.
			assertTrue(sm.LevelUp(hero, 1));
			// 职业 1：体力 +20 内力 +5，攻防法攻法防 +3 +2 +1 +1；2 级学会火球术（20）
			assertClass1AtLevel2(hero);
			assertEquals(35, hero.get(4, 3));
			assertEquals(21, hero.skill[0]);
			// 职业 2：体力 +15 内力 +10，+2 +2 +3 +2；学习表只对 pindex 1
			assertTrue(sm.LevelUp(ling, 0));
			assertEquals(95, ling.get(2, 3));
			assertEquals(60, ling.get(4, 3));
			assertEquals(10, ling.get(6, 0));
			assertEquals(7, ling.get(7, 0));
			assertEquals(17, ling.get(8, 0));
			assertEquals(10, ling.get(9, 0));
			assertEquals(0, ling.skill[1]);
			// 到了等级上限：不升级，经验清零
			ling.set(0, 0, Tool.MAX_LEVEL, true);
			ling.set(1, 0, 30, true);
			assertFalse(sm.LevelUp(ling, 30));
			assertEquals(Tool.MAX_LEVEL, ling.get(0, 0));
			assertEquals(0, ling.get(1, 0));
		}
	}
}
