/*
 * Shows the shop screen. A buy page lists the script-supplied items in vitem, and a sell page
 * lists inventory goods of the SELL_KIND kinds. Selecting a row with up/down keys or a tap, then
 * confirming, buys one unit for its price or sells one for half its price. CreateResource raises
 * SManager.waitcount, and Process lowers it once the back key has set m_Exit, then switches to the
 * map stage. While waitcount is above 1, keys and taps are ignored, so the message shown by
 * showText must close first.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

/**
 * 商店界面。脚本 shop,0,物品... 设 buy=true 并填好 vitem；shop,1 为出售（buy=false）。
 * 购买用金钱，不足时提示；出售行囊中的物品，卖价为买价的一半。
 * 进入时 waitcount++ 让脚本等待，退出时 waitcount-- 并回到地图（同 S_Fight 的 ExitFight）。
 */
public class S_Shop extends Framework {

	/** true 购买，false 出售 */
	public static boolean buy = true;
	/** 出售的商品（Item） */
	public Vector vitem = new Vector();

	/** 行囊中可出售的物品种类：药品与装备 */
	private static final short[] SELL_KIND = { 0, 1, 2, 3, 4, 5, 6, 7, 10, 11,
			12, 13, 14 };
	/**
	 * List geometry shared by paint and pointerPressed, so the hit test matches the drawn rows.
	 */
	private static final int LIST_X = 40, LIST_Y = 56, LIST_W = 400,
			ROW_H = 26, ROWS = 7;

	/**
	 * Inventory goods for the sell page, rebuilt by refresh whenever that page is shown.
	 */
	private Vector m_Goods = new Vector();
	/** 当前页：true 购买，false 出售 */
	private boolean m_BuyPage;
	/** 进入时是否可以购买（shop,0） */
	private boolean m_CanBuy;
	private int m_Select, m_ShowIndex;
	private boolean m_Exit;
	private String m_Tip;
	private int m_TipTime;

	public S_Shop() {
	}

	public void CreateResource() {
		// The buy page exists only when buy is set and vitem is non-empty; otherwise the shop
		// opens on the sell page and cannot switch tabs.
		m_CanBuy = buy && vitem.size() > 0;
		m_BuyPage = m_CanBuy;
		m_Select = 0;
		m_ShowIndex = 0;
		m_Exit = false;
		m_Tip = null;
		m_TipTime = 0;
		refresh();
		// 商店打开期间脚本等待
		Instance.m_instance.smanager.waitcount++;
	}

	public void ReleaseResource() {
		m_Goods.removeAllElements();
	}

	/** 当前列表 */
	private Vector getList() {
		return m_BuyPage ? vitem : m_Goods;
	}

	private void refresh() {
		// Rebuilt on every refresh so sold-out goods drop off the list.
		if (!m_BuyPage)
			Resource.getGoodsVector(SELL_KIND, m_Goods, 0);
		int size = getList().size();
		// Keeps the selection inside the list and the 7-row window around it. Example: with 10
		// items, m_Select 8 and m_ShowIndex 0, the window moves to 2. An empty list ends with
		// m_Select 0.
		if (m_Select >= size)
			m_Select = size - 1;
		if (m_Select < 0)
			m_Select = 0;
		if (m_ShowIndex > m_Select)
			m_ShowIndex = m_Select;
		if (m_Select >= m_ShowIndex + ROWS)
			m_ShowIndex = m_Select - ROWS + 1;
		if (m_ShowIndex < 0)
			m_ShowIndex = 0;
	}

	/** 卖价 */
	public static int getSellPrice(Item item) {
		// Integer halving: 15 sells for 7, and 1 sells for 0, which doSell refuses.
		return item.price / 2;
	}

	private void showText(String str) {
		Instance.m_instance.smanager.cmdText(-1, str, null, true);
	}

	private void setTip(String str) {
		m_Tip = str;
		m_TipTime = 30;
	}

	private void doBuy(Item item) {
		SManager sm = Instance.m_instance.smanager;
		// Money is checked before space; a purchase adds exactly one unit.
		if (sm.money < item.price)
			showText("金钱不足！");
		else if (Resource.findGoods(item.index, Info.MAX_ITEM))
			showText("物品已满！");
		else {
			sm.money -= item.price;
			Resource.setGoods(item.index, 1);
			setTip("购买了" + item.name);
		}
	}

	private void doSell(Item item) {
		SManager sm = Instance.m_instance.smanager;
		int price = getSellPrice(item);
		if (price <= 0)
			showText("该物品无法出售！");
		else {
			Resource.setGoods(item.index, -1);
			sm.money += price;
			// Checking receives the new money total after each sale.
			Instance.m_instance.m_success.Checking(1, sm.money);
			setTip("卖出了" + item.name + "，得到" + price);
			// Refreshed because selling the last unit removes the row.
			refresh();
		}
	}

	public void Process() {
		// Exit takes effect on the next Process call: the script's wait is released and the stage
		// returns to the map.
		if (m_Exit) {
			m_Exit = false;
			Instance.m_instance.smanager.waitcount--;
			Instance.m_instance.smanager.cmdSetStage(SManager.MAIN, 0);
			return;
		}
		if (m_TipTime > 0 && --m_TipTime == 0)
			m_Tip = null;
		if (Tool.vKey != null && !Tool.vKey.isVisible())
			Tool.vKey.setVisible(true);
	}

	public void keyPressed(int keyCode) {
		// 有提示框时不响应
		if (m_Exit || Instance.m_instance.smanager.waitcount > 1)
			return;
		Vector list = getList();
		switch (getGameAction(keyCode)) {
		case 19: // 上
			if (list.size() > 0) {
				// Wraps around: from row 0 in a 5-item list, up goes to row 4.
				m_Select = (m_Select + list.size() - 1) % list.size();
				refresh();
			}
			break;
		case 20: // 下
			if (list.size() > 0) {
				m_Select = (m_Select + 1) % list.size();
				refresh();
			}
			break;
		case 21: // 左右切换购买/出售
		case 22:
			if (m_CanBuy) {
				m_BuyPage = !m_BuyPage;
				m_Select = 0;
				m_ShowIndex = 0;
				refresh();
			}
			break;
		case 23:
		case -6: // 确定
			// Guards the empty list, where m_Select is 0 but there is no row.
			if (m_Select < list.size()) {
				Item item = (Item) list.elementAt(m_Select);
				if (m_BuyPage)
					doBuy(item);
				else
					doSell(item);
			}
			break;
		case -7: // 返回地图
			m_Exit = true;
			break;
		default:
			break;
		}
	}

	/** 点击列表行：选中，再点一次为确定 */
	public void pointerPressed(int x, int y) {
		SManager sm = Instance.m_instance.smanager;
		if (sm.text.pointerPressed(x, y) || sm.effect.pointerPressed(x, y))
			return;
		if (m_Exit || Instance.m_instance.smanager.waitcount > 1)
			return;
		if (x >= LIST_X && x < LIST_X + LIST_W && y >= LIST_Y
				&& y < LIST_Y + ROWS * ROW_H) {
			// The row comes from the tap height: y = LIST_Y + 60 gives 60/26 = 2 rows below
			// m_ShowIndex.
			int i = m_ShowIndex + (y - LIST_Y) / ROW_H;
			if (i < getList().size()) {
				if (i == m_Select)
					keyPressed(-6);
				else
					m_Select = i;
			}
		}
	}

	public void paint(Graphics g) {
		int fh = Manager.deffonth;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0x102040);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// 标题
		g.setColor(0xffffff);
		g.drawString("商店", Info.SCREEN_WIDTH / 2, 6, 17);
		// 页签
		String[] tab = { "购买", "出售" };
		for (int i = 0; i < 2; i++) {
			// Tab 0 is current on the buy page, tab 1 on the sell page.
			boolean cur = (i == 0) == m_BuyPage;
			if (i == 0 && !m_CanBuy)
				continue;
			g.setColor(cur ? 0xc08020 : 0x404860);
			g.fillRect(LIST_X + i * 90, 28, 80, 20);
			g.setColor(0xffffff);
			g.drawString(tab[i], LIST_X + i * 90 + 40, 30, 17);
		}
		// 金钱
		g.setColor(0xffff80);
		g.drawString("金钱：" + Instance.m_instance.smanager.money,
				LIST_X + LIST_W, 30, 20);
		// 列表
		g.setColor(0x203060);
		g.fillRect(LIST_X, LIST_Y, LIST_W, ROWS * ROW_H);
		g.setColor(0x8090c0);
		g.drawRect(LIST_X, LIST_Y, LIST_W, ROWS * ROW_H);
		Vector list = getList();
		if (list.size() == 0) {
			g.setColor(0xffffff);
			g.drawString(m_BuyPage ? "没有商品" : "没有可出售的物品",
					Info.SCREEN_WIDTH / 2, LIST_Y + ROW_H, 17);
		}
		// Draws at most ROWS items, starting at the scroll position.
		for (int i = m_ShowIndex; i < list.size() && i < m_ShowIndex + ROWS; i++) {
			Item item = (Item) list.elementAt(i);
			int y = LIST_Y + (i - m_ShowIndex) * ROW_H;
			if (i == m_Select) {
				g.setColor(0x3870c0);
				g.fillRect(LIST_X + 1, y + 1, LIST_W - 1, ROW_H - 1);
			}
			int ty = y + (ROW_H - fh) / 2;
			g.setColor(0xffffff);
			g.drawString(item.name, LIST_X + 8, ty, 18);
			if (m_BuyPage) {
				g.drawString("持有" + getCount(item.index), LIST_X + 220, ty, 18);
				g.setColor(0xffff80);
				g.drawString("" + item.price, LIST_X + LIST_W - 8, ty, 20);
			} else {
				g.drawString("x" + item.count, LIST_X + 220, ty, 18);
				g.setColor(0xffff80);
				g.drawString("" + getSellPrice(item), LIST_X + LIST_W - 8, ty, 20);
			}
		}
		// 上下箭头
		g.setColor(0xffffff);
		if (m_ShowIndex > 0)
			g.drawString("▲", LIST_X + LIST_W + 4, LIST_Y, 18);
		if (m_ShowIndex + ROWS < list.size())
			g.drawString("▼", LIST_X + LIST_W + 4, LIST_Y + ROWS * ROW_H - fh, 18);
		// 说明
		int iy = LIST_Y + ROWS * ROW_H + 4;
		g.setColor(0xd0d8f0);
		if (m_Tip != null)
			g.drawString(m_Tip, LIST_X, iy, 18);
		else if (m_Select < list.size()) {
			String info = ((Item) list.elementAt(m_Select)).info;
			if (info != null)
				g.drawString(info, LIST_X, iy, 18);
		}
		// 软键
		g.setColor(0xffffff);
		g.drawString(m_BuyPage ? "购买" : "出售", 4, Info.SCREEN_HEIGHT - fh - 2, 18);
		g.drawString("返回", Info.SCREEN_WIDTH - 4, Info.SCREEN_HEIGHT - fh - 2, 20);
		if (Tool.vKey != null)
			Tool.vKey.paint(g);
	}

	/** 行囊中某物品的数量 */
	private int getCount(int id) {
		int n = 0;
		// Counts up while findGoods accepts n+1 for this id, capped at MAX_ITEM.
		while (n < Info.MAX_ITEM && Resource.findGoods(id, n + 1))
			n++;
		return n;
	}
}
