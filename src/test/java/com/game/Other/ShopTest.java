/*
 * Walks to the merchant and confirms until the shop stage opens. It buys swords until money runs
 * short, sells one at half price and leaves back to an idle map, checking money and sword counts
 * after each step.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 商人（场景 0 的 (17,8)）的商店：买、卖、钱不够时不卖，回到地图。 */
public class ShopTest extends GameTest {

	@Test
	public void buyAndSellAtTheMerchant() {
		newGame();
		give("canfight", "0");
		walk(DOWN, 3); // (5,5) → (5,8)
		// Facing right at (16,8) puts the merchant at (17,8) in front of the hero.
		walk(RIGHT, 11); // → (16,8)，面朝右
		Sprite me = me();
		assertEquals(16, me.cx);
		assertEquals(8, me.cy);
		press(OK);
		for (int i = 0; i < 5 && !(stage() instanceof S_Shop); i++)
			press(OK);
		waitStage(S_Shop.class);
		S_Shop shop = (S_Shop) stage();
		assertEquals(6, shop.vitem.size()); // 止血草 回气散 铁剑 布衣 玄玉碎片 玄玉结晶
		press(DOWN, 2);
		press(OK); // 买铁剑 150
		// 500 - 150 = 350; two more swords leave 50, too little for a fourth.
		assertEquals(350, sm().money);
		assertEquals(1, Resource.getGoodsCount(10));
		press(OK, 2);
		assertEquals(50, sm().money);
		press(OK); // 只剩 50
		assertEquals("金钱不足！", message());
		dismiss();
		assertEquals(50, sm().money);
		assertEquals(3, Resource.getGoodsCount(10));
		press(RIGHT); // 出售页：止血草 回气散 铁剑，卖价减半
		press(DOWN, 2);
		press(OK);
		// A sword sells for 150 / 2 = 75, so 50 → 125 and one sword is gone.
		assertEquals(125, sm().money);
		assertEquals(2, Resource.getGoodsCount(10));
		press(BACK);
		waitStage(S_Main.class);
		assertTrue(host.waitFor(this::idleMap, 3000));
	}
}
