/*
 * Walks through the status menu's pages using key presses and checks each page's main action and
 * its refusals. The pages covered are spirit equip, learn and upgrade, weapon slots, potions, item
 * tabs, skill upgrades, achievements and saving. Resources are granted first with give(), so each
 * refusal and each success is reached in turn. Text from message() and dismiss() confirms the
 * game's reply before the next press. Page numbers follow m_State, which openPage reaches from
 * page 1.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 状态菜单：顶栏换页与返回地图，各页的主要操作与它们的拒绝。 */
public class MenuTest extends GameTest {

	S_Menu menu() {
		return (S_Menu) stage();
	}

	/** 打开菜单（停在法宝页，焦点在顶栏），右移到第 page 页。 */
	S_Menu openPage(int page) {
		S_Menu m = openMenu();
		// The menu opens on page 1, so page - 1 RIGHT presses reach the page; page 1 needs none.
		press(RIGHT, page - 1);
		assertEquals(page, m.m_State);
		return m;
	}

	@Test
	public void barMovesBetweenPagesAndBackReturnsToMap() {
		newGame();
		tapUntil(10, 10, () -> stage() instanceof S_Menu); // 地图左上的 tok.png
		waitStage(S_Menu.class);
		S_Menu m = menu();
		assertEquals(1, m.m_State);
		press(RIGHT, 3);
		assertEquals(4, m.m_State);
		// Four LEFT presses from page 4 reach page 0.
		press(LEFT, 4);
		assertEquals(0, m.m_State); // 秘籍商店页
		press(LEFT);
		assertEquals(7, m.m_SelectMenu); // 左移回绕到“返回游戏”
		press(BACK);
		waitStage(S_Main.class);
		assertTrue(host.waitFor(this::idleMap, 3000));
	}

	@Test
	public void colonelEquipAndUnequip() {
		newGame();
		give("setcolonel", "0", "1"); // 青锋剑灵：体力 +20
		openMenu();
		press(OK); // 进入列表
		press(OK); // 指令框：装备 学习 升级
		press(OK); // 装备 → 确认
		press(OK);
		// colonelin[0] is 0 while the spirit is worn and -1 once it is taken off; the max HP read
		// goes from 100 to 120 and back.
		assertEquals(0, Instance.m_colonel.colonelin[0]);
		assertEquals(120, Instance.m_colonel.get(hero(), 2, 3));
		press(OK);
		press(OK); // 第一项此时是“卸下”
		assertEquals(-1, Instance.m_colonel.colonelin[0]);
		assertEquals(100, Instance.m_colonel.get(hero(), 2, 3));
	}

	@Test
	public void colonelLearnAndUpgradeSpendPrestigeAndMaterial() {
		newGame();
		give("setcolonel", "0", "1");
		openMenu();
		press(OK);
		press(OK);
		press(DOWN);
		press(OK); // 学习 → 需修为 50
		press(OK);
		assertTrue(message().contains("修为不足"));
		dismiss();
		give("prestige", "200");
		press(OK);
		press(DOWN);
		press(OK);
		press(OK);
		assertEquals("当前人物习得仙术成功", message());
		dismiss();
		// Learning costs 50 of the 200 prestige, leaving 150.
		assertEquals(150, sm().m_prestige);
		assertEquals(1, Instance.m_colonel.magicteach_indexnum[0]);
		press(OK);
		press(DOWN, 2);
		press(OK); // 升级：超级（玄玉结晶），需修为 100
		press(OK);
		assertEquals("玄玉结晶不足", message());
		dismiss();
		give("item", "52", "1");
		press(OK);
		press(DOWN, 2);
		press(OK);
		press(OK);
		assertEquals("当前法宝升级成功", message());
		assertEquals(1, Tool.colonellevel_num[0]);
		// The upgrade costs 100 prestige (150 → 50) and uses the one crystal.
		assertEquals(50, sm().m_prestige);
		assertEquals(0, Resource.getGoodsCount(52));
	}

	@Test
	public void equipWeaponBySlotAndRefuseWrongLevelOrVocation() {
		newGame();
		give("item", "10", "1"); // 铁剑
		give("item", "12", "1"); // 精钢剑：需要 5 级
		give("item", "13", "1"); // 玉笛：灵儿专用
		S_Menu m = openPage(2);
		press(OK); // 装备栏
		press(OK); // 武器的候选：卸下装备 铁剑 精钢剑 玉笛
		press(DOWN);
		press(OK);
		assertEquals(10, hero().equip[0]);
		assertEquals(0, Resource.getGoodsCount(10));
		// get(6, 0) plus get(6, 3) must total 12 + 8 = 20 while the sword is worn.
		assertEquals(12 + 8, hero().get(6, 0) + hero().get(6, 3));
		press(OK); // 候选：卸下装备 精钢剑 玉笛
		press(DOWN);
		press(OK);
		assertEquals("等级不足，无法装备", message());
		dismiss();
		press(DOWN);
		press(OK);
		assertEquals("职业错误，无法装备", message());
		dismiss();
		assertEquals(10, hero().equip[0]);
		// Two UP presses go from the jade flute row back to the unequip row at the top.
		press(UP, 2);
		press(OK); // 卸下装备
		assertEquals(0, hero().equip[0]);
		assertEquals(1, Resource.getGoodsCount(10));
		assertEquals(-1, get(m, "m_SelectItemType"));
	}

	@Test
	public void potionHealsAndIsRefusedAtFullHealth() {
		newGame();
		give("state", "30", "-2"); // 体力 30/100
		S_Menu m = openPage(3);
		press(OK); // 分类：药品
		press(OK); // 列表：止血草 ×3 回气散 ×1
		press(OK);
		// Each herb heals 60: 30 → 90, then 90 → 100 at the cap; a third use at full HP is refused
		// and consumes nothing, leaving one herb of three.
		assertEquals(90, hero().get(3, 0));
		assertEquals(2, Resource.getGoodsCount(1));
		press(OK);
		assertEquals(100, hero().get(3, 0));
		press(OK);
		assertEquals("无法使用！", message());
		dismiss();
		assertEquals(1, Resource.getGoodsCount(1));
	}

	@Test
	public void itemTabsListTheirKinds() {
		newGame();
		give("item", "10", "1");
		give("item", "30", "1");
		S_Menu m = openPage(3);
		press(OK);
		assertEquals("止血草", name(m, 0));
		press(DOWN);
		assertEquals("铁剑", name(m, 0));
		press(DOWN);
		assertEquals("信物", name(m, 0));
		// The last tab holds only the token.
		assertEquals(1, ((java.util.Vector) get(m, "m_ObjectVec")).size());
	}

	String name(S_Menu m, int i) {
		return ((Item) ((java.util.Vector) get(m, "m_ObjectVec")).elementAt(i)).name;
	}

	@Test
	public void skillUpgradeRefusedBelowLevelOrWithoutMoney() {
		newGame();
		openPage(4);
		press(OK); // 仙术列表：回春术 1/2级
		press(OK); // 升级页：需 2 级、300 金钱
		press(OK);
		assertEquals("等级不足！\n需要2级", message());
		dismiss();
		give("slevel", "1", "2");
		dismiss();
		// 500 - 300 leaves 200, short of the 300 cost.
		give("money", "-300");
		press(OK);
		assertEquals("金钱不足！", message());
		dismiss();
		assertEquals(200, sm().money);
		assertEquals(21, hero().skill[0]);
		give("money", "100");
		press(OK);
		assertEquals("升级成功！", message());
		assertEquals(0, sm().money);
		// After paying, money is 0 and skill[0] moves from 21 to 23.
		assertEquals(23, hero().skill[0]);
	}

	@Test
	public void achievementsShowTheirCounts() {
		newGame();
		S_Menu m = openPage(5);
		press(OK);
		press(RIGHT); // 财富
		Success su = Instance.m_instance.m_success;
		int id = su.type[1][(Integer) get(m, "m_SmallCursorPos")];
		assertEquals("略有积蓄", su.name[id]);
		assertEquals(500, su.num[id]); // 开局的 500 两
		assertEquals(1, su.status[id]);
		press(DOWN);
		id = su.type[1][(Integer) get(m, "m_SmallCursorPos")];
		assertEquals("腰缠万贯", su.name[id]);
		assertEquals(0, su.status[id]);
		give("money", "4500");
		// 4500 more brings the tracked total to 5000, completing the second wealth goal.
		assertEquals(5000, su.num[id]);
		assertEquals(1, su.status[id]);
		assertEquals(50, sm().successnum);
	}

	@Test
	public void systemSavesLoadsAndGoesBackToTitle() {
		newGame();
		give("cansave", "0");
		openPage(6);
		press(OK);
		press(OK); // 存储进度
		assertEquals("无法存档", message());
		dismiss();
		// While saving is refused, slot 0's date stays "无".
		assertEquals("无", sm().m_RmsDateInfo[0]);
		give("cansave", "1");
		press(OK);
		assertEquals("存档成功", message());
		dismiss();
		assertFalse("无".equals(sm().m_RmsDateInfo[0]));
		press(DOWN);
		press(OK); // 读取进度：回到地图，场景的【青石村】之后是事件 2 的提示
		waitStage(S_Main.class);
		// The load message is matched by its text because other boxes appear before it.
		readUntil(() -> !sm().text.canControl() && "读取进度成功".equals(get(sm().text, "m_text")), "no load message");
		readAll();
		openPage(6);
		press(OK);
		press(DOWN, 4);
		press(OK); // 返回主菜单 → 确认页
		// State 13 is the confirm page shown before leaving to the title.
		assertEquals(13, menu().m_State);
		press(MENU); // 确定
		waitStage(S_Title.class);
	}
}
