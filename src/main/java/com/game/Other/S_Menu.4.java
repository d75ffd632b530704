package com.game.Other;

import com.game.Engine.Framework;

import java.util.Vector;


// =========菜单页面=========
public class S_Menu extends Framework {
	/**
	 * Values 0 and 1 are the pages described below. 2, 3 and 4 are the equip, teach and upgrade
	 * confirm pages, and -7 on any of them returns to 1. Being static, the value is shared by all
	 * S_Menu instances.
	 */
	public static byte m_Goul_state = 0;
	// m_Goul_state=1 法宝栏 法宝选择页面，0法宝展示页面

	// m_Goul_command_state = 0 正在光标选中法宝栏 法宝选择页面 装备 或 卸下
	// m_Goul_command_state = 1 正在光标选中法宝栏 法宝选择页面 仙术修行
	// m_Goul_command_state = 2 正在光标选中法宝栏 法宝选择页面 法宝升级
	private byte m_Goul_command_state;
	// 法宝升级所用材料：0 玄玉结晶，1 玄玉碎片
	private byte m_Goul_levelup_index;

	// m_Goul_mag_index = -1 未选中法宝传授的仙术
	// m_Goul_mag_index != -1 选中的法宝传授仙术的序号
	private int m_Goul_mag_index;

	public Vector m_commodity = new Vector();

	// 1 法宝栏 2 装备栏 3 物品栏 4 仙术栏 6 系统 12音乐 13退出游戏
	public byte m_State = 0;

	// 当前选择的项
	public int m_SelectMenu = 1;

	// 当前选择的主角或将
	private int m_SelectPlayer = 0;

	// 当前物品栏对应的物品种类
	private int m_SelectItemType = 0;

	// 当前使用物品的角色
	private int m_SelectUseItemActor = 0;

	public int m_ItemShowIndex = 0;// 列表显示的起始序号

	public int m_SmallCursorPos = 0;// 级联菜单光标所在的小的数字位置

	/**
	 * Together with sound_loop, this is what play uses when sound is turned back on.
	 */
	int sound_index = 0;// 声音菜单选项的序号

	int sound_loop = -1;// 循环播放的次数

	private Item m_UseItem = null;// 当前使用的物品

	private Vector m_ObjectVec = null; // 当前显示的物品或仙术列表

	/**
	 * Every cursor move sets this to -20.
	 */
	private int m_InfoY = 0; // 左右面板信息的高度

	public boolean isMove = true;

	private boolean isEquipstate = true; // 物品装备状态栏的改变

	private boolean isChange = true;// 总菜单改变状态栏中间改变

	private boolean isShowArrow = false;

	/**
	 * Key handling for every menu page. m_State picks the page, and isMove gives focus to the top
	 * bar instead. Several fields are reused per page: m_SelectItemType, m_ItemShowIndex and
	 * isShowArrow mean different things in different states.
	 */
	@Override
	public void keyPressed(final int keycode) {
		// Keys are dropped while smanager waits or still has queued commands, so presses cannot
		// pile up behind commands appended here.
		if (Instance.m_instance.smanager.waitaction) {
			return;
		}
		if (Instance.m_instance.smanager.commandqueue.size() > 0) {
			return;
		}
		final int maskey = getGameAction(keycode);
		// With focus on the top bar, left and right wrap m_SelectMenu over 0 to 7 and flag both
		// status areas for redraw. Item 7 is never entered; confirming it appends a stage command
		// instead.
		if (isMove) {
			switch (maskey) {
			case -7:
				Instance.m_instance.smanager.appendCommand(new String[] {
						"stage", String.valueOf(4), "0" }, false);
				break;
			case -6:
			case 23:
				if (m_SelectMenu == 7) {
					Instance.m_instance.smanager.appendCommand(new String[] {
							"stage", String.valueOf(4), "0" }, false);
					return;
				}
				isMove = false;
				break;
			case 20:// down
				if (m_SelectMenu != 7) {
					isMove = false;
				}
				break;
			case 21:// left
				if (--m_SelectMenu < 0) {
					m_SelectMenu = 7;
				}
				isEquipstate = true;
				isChange = true;
				break;
			case 22:// right
				if (++m_SelectMenu > 7) {
					m_SelectMenu = 0;
				}
				isEquipstate = true;
				isChange = true;
				break;
			}
			return;
		}
		switch (m_State) {
		case 0:
			switch (maskey) {
			case -7:
				m_SelectMenu = 0;
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				isChange = true;
				isMove = true;
				break;
			case 23:
				// The absolute row is the window start plus the cursor. The trigger id is that row
				// plus 200, so row 3 fires trigger 203.
				Instance.m_instance.smanager.result = m_SmallCursorPos
						+ m_ItemShowIndex;
				Instance.m_instance.smanager
						.appendCommand(
								new String[] {
										"trigger",
										""
												+ (Instance.m_instance.smanager.result + 200) },
								false);
				break;
			case -6:
				Instance.m_instance.smanager.result = m_SmallCursorPos
						+ m_ItemShowIndex;
				Instance.m_instance.smanager
						.appendCommand(
								new String[] {
										"trigger",
										""
												+ (Instance.m_instance.smanager.result + 200) },
								false);
				break;
			case 19:// up
				// At the top of the window, up scrolls if the view is scrolled. Otherwise, moving
				// above row 0 hands focus back to the top bar.
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else if (--m_SmallCursorPos < 0) {
					m_SelectMenu = 0;
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					isChange = true;
					isMove = true;
				}
				break;
			case 20: {// down
				// showline 3 keeps the cursor in 0 to 3, which is four visible rows. On the last
				// visible row the window advances while rows remain. With 6 items, the cursor
				// stops at 3 and the window at 2.
				final int showline = 3;
				if (m_SmallCursorPos == showline
						&& m_ItemShowIndex + m_SmallCursorPos < m_commodity
								.size() - 1) {
					m_ItemShowIndex++;
				} else {
					if (m_commodity.size() <= showline) {
						m_SmallCursorPos = (++m_SmallCursorPos > m_commodity
								.size() - 1) ? m_commodity.size() - 1
								: m_SmallCursorPos;
						return;
					}
					(m_SmallCursorPos)++;
					m_SmallCursorPos=(m_SmallCursorPos>showline)?showline:m_SmallCursorPos;
				}
				return;
			}
			}
			return;
		case 1:
			if (m_Goul_state == 2) {
				switch (maskey) {
				case -6:
				case 23:
					Instance.m_colonel.equip(m_SmallCursorPos
							+ m_ItemShowIndex,
							((Character) Instance.m_instance.smanager.playerarray
									.elementAt(m_SelectPlayer)).pindex);
					isShowArrow = false;
					m_Goul_state = 0;
					break;

				case -7:
					m_Goul_state = 1;
					break;
				}
				return;
			}
			if (m_Goul_state == 3) {
				switch (maskey) {
				case -6:
				case 23:
					// Teach reports 0 when the spell is already known, 1 when cultivation is short
					// and 2 on success. Any of these results leaves the confirm page and returns
					// to the treasure list.
					switch (Instance.m_colonel.Teach(m_SmallCursorPos
							+ m_ItemShowIndex,
							(Character) Instance.m_instance.smanager.playerarray
									.elementAt(m_SelectPlayer))) {
					case 0:
						// 当前人物已习得此仙术
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前人物已习得此仙术", "20", "1" }, false);
						break;
					// The appended commands form nested if/end blocks that smanager runs in order.
					// The outer if wraps ptext's answer, and the inner ifs test result 1 and
					// result 0. Each if needs its own end, so the three ends must stay where they
					// are.
					case 1:
						// 修为不足，请换取！
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "修为不足，请换取！" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"ptext", "1", "43" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=1" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"sendmsg", "23", "1", "0" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=1" }, false);
						// 发送成功！\n得到500修为
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "发送成功！\\n得到500修为" }, false);
						// 请及时保存游戏。
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "请及时保存游戏。" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"prestige", "500" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=0" }, false);
						// 短信未发送\n无法换取！
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "短信未发送\\n无法换取！" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						break;
					case 2:
						// 当前人物习得仙术成功
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前人物习得仙术成功", "20", "1" }, false);
						break;
					}
					isShowArrow = false;
					m_Goul_state = 0;
					break;

				case -7:
					m_Goul_state = 1;
					break;
				}
				return;
			}
			if (m_Goul_state == 4) {
				switch (maskey) {
				case 23:
				case -6:
					// UpColonel takes the row and the material (0 or 1). It returns codes 0 to 5,
					// matched by the messages below. Every code returns to the treasure list.
					switch (Instance.m_colonel.UpColonel(m_ItemShowIndex
							+ m_SmallCursorPos, m_Goul_levelup_index)) {
					case 0:
						// 当前法宝未获得
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前法宝未获得", "20", "1" }, false);
						break;
					case 1:
						// 修为不足，请换取！
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "修为不足，请换取！" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"ptext", "1", "43" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=1" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"sendmsg", "23", "1", "0" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=1" }, false);
						// 发送成功！\n得到500修为
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "发送成功！\\n得到500修为" }, false);
						// 请及时保存游戏。
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "请及时保存游戏。" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"prestige", "500" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						Instance.m_instance.smanager.appendCommand(new String[] {
								"if", "result=0" }, false);
						// 短信未发送\n无法换取！
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "短信未发送\\n无法换取！" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						Instance.m_instance.smanager
								.appendCommand(new String[] { "end" }, false);
						break;
					case 2:
						// *** 不足
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", ((m_Goul_levelup_index == 0) ? "玄玉结晶"
										: "玄玉碎片") + "不足", "20", "1" }, false);
						break;
					case 3:
						// 当前法宝已升至最高级
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前法宝已升至最高级", "20", "1" }, false);
						break;
					case 4:
						// 当前法宝升级失败
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前法宝升级失败", "20", "1" }, false);

						break;
					case 5:
						// 当前法宝升级成功
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前法宝升级成功", "20", "1" }, false);
						break;
					}

					isShowArrow = false;
					m_Goul_state = 0;
					break;
				case -7:
					m_Goul_state = 1;
					break;
				case 21:// 左
					m_Goul_levelup_index = 0;
					break;
				case 22:// 右
					m_Goul_levelup_index = 1;
					break;
				}
				return;
			}
			if (m_Goul_state == 0) {
				switch (maskey) {

				case -7:
					isMove = true;
					break;

				case -6:
				case 23: {
					// Confirm opens the command menu only when colonel_state for the row is 1; any
					// other value ignores the key.
					if (Instance.m_colonel.colonel_state[m_ItemShowIndex
							+ m_SmallCursorPos] != 1) {
						return;
					}
					m_Goul_state = 1;
					isShowArrow = true;
					m_Goul_command_state = 0;
				}
					break;

				case 19:// up
				{
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
						m_ItemShowIndex--;
					} else if (--m_SmallCursorPos < 0) {
						isMove = true;
						m_SmallCursorPos = 0;
					}
					m_InfoY = -20;
				}
					break;

				case 20: {// down
					// This list shows five rows (cursor 0 to 4), sized by colonelPic.length.
					final int showline = 4;
					if (m_SmallCursorPos == showline
							&& m_ItemShowIndex + m_SmallCursorPos < Instance.m_colonel.colonelPic.length - 1) {
						m_ItemShowIndex++;
					} else {
						if (Instance.m_colonel.colonelPic.length <= showline) {
							m_SmallCursorPos = (++m_SmallCursorPos > Instance.m_colonel.colonelPic.length - 1) ? Instance.m_colonel.colonelPic.length - 1
									: m_SmallCursorPos;
						} else {
							(m_SmallCursorPos)++;
							m_SmallCursorPos = (m_SmallCursorPos > showline) ? showline
									: m_SmallCursorPos;
						}
					}
					m_InfoY = -20;
				}
					break;

				case 21:
					if (--m_SelectPlayer < 0) {// 左选择
						m_SelectPlayer = Instance.m_instance.smanager.playerarray
								.size() - 1;
					}
					break;

				case 22:
					if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray
							.size() - 1) { // 右选
						m_SelectPlayer = 0;
					}
					break;
				}
				return;
			}// -----------end==0====
			if (m_Goul_state == 1) {
				switch (maskey) {
				case -7:
					isShowArrow = false;
					m_Goul_state = 0;
					break;

				case -6:
				case 23:
					switch (m_Goul_command_state) {
					case 0:
						// colonelin and the other per-character tables are indexed by pindex - 1,
						// so pindex starts at 1. If this row is not what the character holds, go
						// to the equip confirm page (state 2). If it is, unequip it at once.
						if (Instance.m_colonel.colonelin[((Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer)).pindex - 1] != m_ItemShowIndex
								+ m_SmallCursorPos) {
							m_Goul_state = 2;
							return;
						}
						Character c = (Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer);
						Instance.m_colonel.unequip(c, m_ItemShowIndex
								+ m_SmallCursorPos);
						isShowArrow = false;
						m_Goul_state = 0;
						break;
					case 1:
						// A colonelMag_type entry other than -1 means the character already knows
						// this spell, so the teach page is not opened.
						if (Instance.m_colonel.colonelMag_type[m_ItemShowIndex
								+ m_SmallCursorPos][((Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer)).pindex - 1] != -1) {
							// 当前人物已习得此仙术
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info",
											"当前人物已习得此仙术", "20", "1" }, false);
							return;
						}
						m_Goul_state = 3;
						break;
					case 2:
						// Upgrading is refused once colonellevel_num reaches colonellevel - 1, the
						// last level index. For example, with colonellevel 5, index 4 is the top.
						// Entering state 4 always starts on material 0.
						if (Tool.colonellevel_num[m_ItemShowIndex
								+ m_SmallCursorPos] >= Instance.m_colonel.colonellevel[m_ItemShowIndex
								+ m_SmallCursorPos] - 1) {
							// 当前法宝已升至最高级
							Instance.m_instance.smanager.appendCommand(new String[] {
									"info", "当前法宝已升至最高级", "20", "1" }, false);
							return;
						}
						m_Goul_levelup_index = 0;
						m_Goul_state = 4;
						break;
					}
					break;

				case 19:// up
					if (--m_Goul_command_state < 0) {
						m_Goul_command_state = 0;
					}
					break;

				case 20:// down
					if (++m_Goul_command_state > 2) {
						m_Goul_command_state = 2;
					}
					break;
				}
				return;
			}// ---------end==1==
			return;
		case 2: {
			short[][] itemtype = { { 10 }, { 11 }, { 12 }, { 13 }, { 14 } };
			// -1 means choosing an equipment slot. Otherwise the value is the slot whose items are
			// listed, and itemtype maps slot 0 to 4 to kinds 10 to 14.
			if (m_SelectItemType == -1) {
				// 选择装备部位
				switch (maskey) {
				case -7:
					m_UseItem = null;
					isMove = true;
					return;

				case -6:
				case 23:
					// Confirming a slot moves the cursor from the slot column into that slot's
					// item list.
					m_SelectItemType = m_SmallCursorPos;
					m_SmallCursorPos = 0;
					return;

				case 19: // up
					if (--m_SmallCursorPos < 0) {
						m_SmallCursorPos = 0;
						m_UseItem = null;
						isMove = true;
						return;
					}
					// getGoodsVector rebuilds the list for the slot under the cursor, and the
					// unequip row is put in front afterwards. So row 0 always means unequip and
					// real items start at row 1. itemtype has five rows, so Tool.EQUIP_COUNT must
					// not exceed 5.
					Resource.getGoodsVector(itemtype[m_SmallCursorPos],
							m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					return;

				case 20: // down
					if (++m_SmallCursorPos > Tool.EQUIP_COUNT - 1) {
						m_SmallCursorPos = Tool.EQUIP_COUNT - 1;
					}
					Resource.getGoodsVector(itemtype[m_SmallCursorPos],
							m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					return;

				case 21: // Left
					if (--m_SelectPlayer < 0) {
						m_SelectPlayer = Instance.m_instance.smanager.playerarray
								.size() - 1;
					}
					return;

				case 22: // right
					if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray
							.size() - 1) {
						m_SelectPlayer = 0;
					}
					return;
				}
				return;
			}
			switch (maskey) {

			case -6:
			case 23: {
				Character c = (Character) Instance.m_instance.smanager.playerarray
						.elementAt(m_SelectPlayer);
				// Row 0 removes what the slot holds. Slot value 0 means empty, so nothing happens.
				// Afterwards the page goes back to slot choice with the cursor on the first slot.
				if (m_ItemShowIndex + m_SmallCursorPos == 0) {
					if (c.equip[m_SelectItemType] == 0) {
						return;
					} // 判断该部位是否已被装备

					m_UseItem = Resource.getItem(c.equip[m_SelectItemType]);
					c.equipItem(m_UseItem, false);
					c.equip[m_SelectItemType] = 0;
					m_SelectItemType = -1;// 当前物品栏对应的物品种类
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;// 小菜单选择
					Resource.getGoodsVector(itemtype[m_SmallCursorPos],
							m_ObjectVec);
					m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
					return;
				}

				m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex
						+ m_SmallCursorPos);
				// ------------------------------------
				if (m_UseItem.apply[1] != c.vocation && m_UseItem.apply[1] != 0) {
					Instance.m_instance.smanager
							.appendCommand(new String[] { "info", "职业错误，无法装备",
									"20", "1" }, false);
					return;
				}
				// ----------------------------------------
				if (m_UseItem.apply[m_UseItem.apply.length - 5] > c.get(0, 0)) {
					Instance.m_instance.smanager
							.appendCommand(new String[] { "info", "等级不足，无法装备",
									"20", "1" }, false);
					return;
				}
				c.equipItem(m_UseItem, true);
				m_SelectItemType = -1;// 当前物品栏对应的物品种类
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;// 小菜单选择
				Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
				m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
				return;

			}

			case -7:
				m_SelectItemType = -1;// 当前物品栏对应的物品种类
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;// 小菜单选择
				m_UseItem = null;
				Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
				m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
				return;

			case 19: // up
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else {
					m_SmallCursorPos = (--m_SmallCursorPos < 0) ? 0
							: m_SmallCursorPos;
				}
				m_InfoY = -20;
				return;

			case 20: {// down
				final int showline = 3;
				if (m_SmallCursorPos == showline
						&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec
								.size() - 1) {
					m_ItemShowIndex++;
				} else {
					if (m_ObjectVec.size() <= showline) {
						m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec
								.size() - 1) ? m_ObjectVec.size() - 1
								: m_SmallCursorPos;
					} else {
						(m_SmallCursorPos)++;
							m_SmallCursorPos=(m_SmallCursorPos>showline)?
								showline:m_SmallCursorPos;
					}
				}
				m_InfoY = -20;

			}
				return;
			}
			return;
		}
		case 3: {
			// The three categories are kinds 0 to 7, kinds 10 to 14, and kinds 30 and 31. Here
			// isShowArrow means focus is on the category column.
			short[][] itemtype = { { 0, 1, 2, 3, 4, 5, 6, 7 },
					{ 10, 11, 12, 13, 14 }, { 30, 31 } };
			if (isShowArrow) {
				// 选择物品种类
				switch (maskey) {
				case -7:
					isMove = true;
					m_SelectMenu = 3;
					return;

				case -6:
				case 23:
					// An empty category cannot be entered.
					if (m_ObjectVec.size() > 0) {
						isShowArrow = false;
					}
					return;

				case 19:// up
					if (--m_SelectItemType < 0) {
						m_SelectItemType = 0;
						isMove = true;
					}
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_InfoY = -20;
					Resource.getGoodsVector(itemtype[m_SelectItemType],
							m_ObjectVec, 0);
					return;

				case 20:// down
					if (++m_SelectItemType > 2) {
						m_SelectItemType = 2;
					}
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_InfoY = -20;
					Resource.getGoodsVector(itemtype[m_SelectItemType],
							m_ObjectVec, 0);
					return;

				case 21:
					if (--m_SelectPlayer < 0) {// 左选择
						m_SelectPlayer = Instance.m_instance.smanager.playerarray
								.size() - 1;
					}
					return;

				case 22:
					if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray
							.size() - 1) { // 右选
						m_SelectPlayer = 0;
					}
					return;
				}
				return;
			}
			switch (maskey) {
			case -7:
			case 21:
				isShowArrow = true;
				return;

			case -6:
			case 23:
				// Only category 0 is used from this page. In category 2, only kind 31 with
				// effect[0] 64 fires trigger effect[1]. Category 1 ignores confirm.
				if (m_SelectItemType == 0 && m_ObjectVec.size() > 0) {
					m_SelectUseItemActor = 0;
					m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex
							+ m_SmallCursorPos);
					switch (m_UseItem.kind) {
					case 0:
					case 2: {
						Character c = (Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer);
						// Kind 2 works only on a dead character, and the other kinds work only on
						// a living one.
						if (m_UseItem.kind == 2 && !c.dead) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						if (c.dead && m_UseItem.kind != 2) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						// Only kind 0 is checked here. An item with only apply[2] set is refused
						// when c.get(3, 0) already reaches m_colonel.get(c, 2, 3). With only
						// apply[3] set, get(5, 0) is compared to get(c, 4, 3). With both set, it
						// is refused only when both have been reached.
						if (c.get(3, 0) >= Instance.m_colonel.get(c, 2, 3)
								&& m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] == 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						if (c.get(5, 0) >= Instance.m_colonel.get(c, 4, 3)
								&& m_UseItem.apply[2] == 0
								&& m_UseItem.apply[3] != 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						if (c.get(5, 0) >= Instance.m_colonel.get(c, 4, 3)
								&& c.get(3, 0) >= Instance.m_colonel.get(c, 2,
										3) && m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] != 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						c.useItem(m_UseItem);
						Resource.setGoods(m_UseItem.index, -1);
						m_UseItem = null;
						Resource.getGoodsVector(
								new short[] { 0, 1, 2, 3, 4, 5, 6, 7 },
								m_ObjectVec, 0);
						// If the used item ran out, the row under the cursor may now be past the
						// end. The view then scrolls up one if scrolled, else the cursor moves up.
						if (m_ObjectVec.size() <= m_SmallCursorPos
								+ m_ItemShowIndex) {
							if (m_ItemShowIndex != 0) {
								m_ItemShowIndex--;
							} else {
								m_SmallCursorPos--;
							}
						}
					}
						return;

					case 1:
					case 3:
					case 6: {
						// Kinds 1, 3 and 6 act on every party member but consume only one count.
						for (int index = 0; index < Instance.m_instance.smanager.playerarray
								.size(); index++) {
							Character c = (Character) Instance.m_instance.smanager.playerarray
									.elementAt(index);
							c.useItem(m_UseItem);
						}
						Resource.setGoods(m_UseItem.index, -1);
						m_UseItem = null;
						Resource.getGoodsVector(
								new short[] { 0, 1, 2, 3, 4, 5, 6, 7 },
								m_ObjectVec, 0);
						m_ItemShowIndex = 0;
						m_SmallCursorPos = 0;

					}
						return;
					}
					return;
				}
				if (m_SelectItemType == 2 && m_ObjectVec.size() > 0) {
					m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex
							+ m_SmallCursorPos);
					if (m_UseItem.kind == 31 && m_UseItem.effect[0] == 64) {
						Instance.m_instance.smanager
								.appendCommand(
										new String[] {
												"trigger",
												""
														+ (int) m_UseItem.effect[1] },
										true);
					}
				}
				return;

			case 19:// up
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else if (--m_SmallCursorPos < 0) {
					isShowArrow = false;
					m_SmallCursorPos = 0;
				}
				m_InfoY = -20;
				return;

			case 20:// down
			{
				final int showline = 3;
				if (m_SmallCursorPos == showline
						&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec
								.size() - 1) {
					m_ItemShowIndex++;
				} else {
					if (m_ObjectVec.size() <= showline) {
						m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec
								.size() - 1) ? m_ObjectVec.size() - 1
								: m_SmallCursorPos;
					} else {
						(m_SmallCursorPos)++;
						m_SmallCursorPos=(m_SmallCursorPos>showline)?
								showline:m_SmallCursorPos;
					}
				}
				m_InfoY = -20;

			}
				return;
			}

			return;
		}

		case 4:
			// 仙术界面法宝展示
			if (m_Goul_mag_index == -1 && m_UseItem == null) {
				switch (maskey) {
				case 23:
				case -6: {
					// Rows 0 to size - 1 are the character's own skills. The next
					// magicteach_indexnum[pindex - 1] rows are spells taught by treasures. With 3
					// skills and 2 taught spells, row 4 gives m_Goul_mag_index 1. Setting either
					// m_Goul_mag_index or m_UseItem moves input to the upgrade branch below.
					int size = m_ObjectVec.size();
					int index = Instance.m_colonel.magicteach_indexnum[((Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer)).pindex - 1]
							+ size;
					if (index == 0) {
						return;
					}

					if (m_ItemShowIndex + m_SmallCursorPos >= m_ObjectVec
							.size()) {
						m_Goul_mag_index = (m_ItemShowIndex + m_SmallCursorPos)
								- m_ObjectVec.size();
					} else {
						m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex
								+ m_SmallCursorPos);
					}
				}
					return;

				case -7:
					isMove = true;
					return;

				case 19:// up
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
						m_ItemShowIndex--;
					} else if (--m_SmallCursorPos < 0) {
						isMove = true;
						m_SmallCursorPos = 0;
					}
					m_InfoY = -20;
					return;

				case 20:// down
				{
					final int showline = 3;
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					if (m_SmallCursorPos == showline
							&& m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec
									.size()
									- 1
									+ Instance.m_colonel.magicteach_indexnum[c.pindex - 1]) {
						m_ItemShowIndex++;
					} else {
						if (m_ObjectVec.size()
								+ Instance.m_colonel.magicteach_indexnum[c.pindex - 1] <= showline) {
							m_SmallCursorPos = (++m_SmallCursorPos > m_ObjectVec
									.size()
									- 1
									+ Instance.m_colonel.magicteach_indexnum[c.pindex - 1]) ? m_ObjectVec
									.size()
									- 1
									+ Instance.m_colonel.magicteach_indexnum[c.pindex - 1]
									: m_SmallCursorPos;
						} else {
							(m_SmallCursorPos)++;
							m_SmallCursorPos=(m_SmallCursorPos>showline)?
									showline:m_SmallCursorPos;
						}
					}
					m_InfoY = -20;

				}
					return;

				case 21: { // Left
					if (--m_SelectPlayer < 0) {
						m_SelectPlayer = Instance.m_instance.smanager.playerarray
								.size() - 1;
					}
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					Resource.getMagicVector(c.skill, m_ObjectVec, 0);
					m_SmallCursorPos = 0;
					m_ItemShowIndex = 0;
					m_InfoY = -20;
				}
					return;

				case 22: { // right
					if (++m_SelectPlayer > Instance.m_instance.smanager.playerarray
							.size() - 1) {
						m_SelectPlayer = 0;
					}
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					Resource.getMagicVector(c.skill, m_ObjectVec, 0);
					m_SmallCursorPos = 0;
					m_ItemShowIndex = 0;
					m_InfoY = -20;
				}
					return;

				}
			} else {
				switch (maskey) {
				case -6:
				case 23: {
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					int level_index, max_level_index, new_index, money;
					// For a taught spell, level, maximum and cost come from the colonel tables;
					// maximum is magiclevel[from] - 1. For a skill item, the last four apply
					// entries are current level, maximum level, new skill index and cost. The
					// required level is read from the new skill's own item.
					if (m_ItemShowIndex + m_SmallCursorPos > m_ObjectVec
							.size() - 1) {
						int i = c.pindex - 1;
						int from = Instance.m_colonel.magicteach_index[i][m_Goul_mag_index];
						level_index = Instance.m_colonel.magiclevel_num[c.pindex - 1][from];
						max_level_index = Instance.m_colonel.magiclevel[from] - 1;
						new_index = 0;
						int level_money = Instance.m_colonel.magiclevel_gold[from][level_index];
						money = level_money;
					} else {
						Item item = m_UseItem; // 当前仙术栏中选中的物品
						int needlevel = Resource.getItem(
								item.apply[item.apply.length - 2]).apply[Resource
								.getItem(item.apply[item.apply.length - 2]).apply.length - 5];
						level_index = item.apply[item.apply.length - 4]; // 当前级别
						max_level_index = item.apply[item.apply.length - 3]; // 最大级别
						new_index = item.apply[item.apply.length - 2]; // 新仙术index
						int need_money = item.apply[item.apply.length - 1]; // 银两消耗
						money = need_money;

						if (needlevel > c.get(0, 0)) {

							Instance.m_instance.smanager
									.appendCommand(new String[] { "info",
											"等级不足！\\n需要" + needlevel + "级",
											"20", "1" }, false);
							return;
						}
					}
					if (level_index == max_level_index) {
						// "已达到最高等级！"
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "已达到最高等级！", "20", "1" }, false);
						return;
					}
					// Money is checked and taken before any level changes, so a refusal above
					// leaves money untouched.
					if (money > Instance.m_instance.smanager.money) {
						Instance.m_instance.smanager
								.appendCommand(new String[] { "info", "金钱不足！",
										"20", "1" }, false);
						return;
					}
					Instance.m_instance.smanager.money -= money;
					if (m_ItemShowIndex + m_SmallCursorPos > m_ObjectVec
							.size() - 1) {
						// 法宝传授的仙术等级提升
						int i = c.pindex - 1;
						// This recomputes the same value as m_Goul_mag_index, since this branch
						// handles no cursor keys.
						int from = Instance.m_colonel.magicteach_index[i][(m_ItemShowIndex + m_SmallCursorPos)
								- m_ObjectVec.size()];
						// The level is raised first and the four stats are then read at the new
						// level. So every magiclevel_* table needs magiclevel[from] entries for
						// this spell.
						Instance.m_colonel.magiclevel_num[c.pindex - 1][from]++; // 当前级别
						c
								.set(
										2,
										3,
										Instance.m_colonel.magiclevel_hp[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										4,
										3,
										Instance.m_colonel.magiclevel_mag[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										6,
										0,
										Instance.m_colonel.magiclevel_act[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										7,
										0,
										Instance.m_colonel.magiclevel_def[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
					} else {
						// *
						// 从旧仙术等级提升
						// *
						for (int index = 0; index < c.skill.length; index++) {
							// c.skill ends at the first 0. The old skill id is replaced in place
							// by the new one and the list is rebuilt.
							if (c.skill[index] == 0) {
								break;
							}
							if (c.skill[index] == m_UseItem.index) {
								c.skill[index] = (short) new_index;
								Resource.getMagicVector(c.skill, m_ObjectVec, 0);
								break;
							}
						}
					}

					Instance.m_instance.smanager
							.appendCommand(new String[] { "info", "升级成功！" }, false);
					m_UseItem = null;
					m_Goul_mag_index = -1;
				}
					break;
				case -7:
					m_UseItem = null;
					m_Goul_mag_index = -1;
					break;
				}
			}
			return;

		case 5:
			switch (maskey) {
			case -7:
				isMove = true;
				return;

			case 19:// up
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else if (--m_SmallCursorPos < 0) {
					isMove = true;
					m_SmallCursorPos = 0;
				}
				m_InfoY = -20;
				return;

			case 20:// down
			{
				// Here m_SelectItemType is a tab from 0 to 4 that wraps, and six rows are visible.
				final int showline = 5;
				if (m_SmallCursorPos == showline
						&& m_ItemShowIndex + m_SmallCursorPos < Instance.m_instance.m_success.type[m_SelectItemType].length - 1) {
					m_ItemShowIndex++;
				} else {
					if (Instance.m_instance.m_success.type[m_SelectItemType].length <= showline) {
						m_SmallCursorPos = (++m_SmallCursorPos > Instance.m_instance.m_success.type[m_SelectItemType].length - 1) ? Instance.m_instance.m_success.type[m_SelectItemType].length - 1
								: m_SmallCursorPos;
					} else {
						(m_SmallCursorPos)++;
						m_SmallCursorPos=(m_SmallCursorPos>showline)?
								showline:m_SmallCursorPos;
					}
				}
				m_InfoY = -20;
			}
				return;

			case 21:// left
				if (--m_SelectItemType < 0) {
					m_SelectItemType = 4;
				}
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				return;

			case 22:// right
				if (++m_SelectItemType >= 5) {
					m_SelectItemType = 0;
				}
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;
				return;
			}
			return;

		case 13:
			switch (maskey) {
			case -6:
				// On the quit page, -6 resets the game and -7 returns to the system page.
				Instance.m_instance.reset();
				return;

			case -7:
				m_State = 6;
				return;
			}
			return;

		case 6:
			switch (maskey) {
			case 19:// up
				// On this page m_ItemShowIndex is the option index: 0 save, 1 load, 2 music, 3
				// help, 4 quit. Up from 0 returns to the top bar.
				if (--m_ItemShowIndex < 0) {
					m_ItemShowIndex = 0;
					isMove = true;
				}
				return;
			case 20:// down
				if (++m_ItemShowIndex >= 5) {
					m_ItemShowIndex = 4;
				}
				return;
			case -7:
				isMove = true;
				return;
			case 23:
			case -6:
				switch (m_ItemShowIndex) {
				case 0: // 存档
				{
					if (Instance.m_instance.smanager
							.cmdSave(1, Instance.m_instance.mainstage.cansave)) {
						Instance.m_instance.smanager
								.appendCommand(new String[] { "info", "存档成功",
										"20", "1" }, false);
					} else {
						Instance.m_instance.smanager
								.appendCommand(new String[] { "info", "无法存档",
										"20", "1" }, false);
					}
					return;
				}
				case 1: // 读档
				{
					// Trigger 2 is queued before cmdLoad runs.
					Instance.m_instance.smanager
							.appendCommand(new String[] { "trigger", "2" }, false);
					Instance.m_instance.smanager.cmdLoad(1);
					return;
				}
				case 2: // 音乐
					// The current volume is stored before entering the music page.
					Tool.m_nSaveVolume = Tool.m_nVolume;
					m_State = 12;
					return;
				case 3: // 帮助
					m_Manager.changeActiveHelpUI(true);

					return;
				case 4: // 退出游戏
					m_State = 13;
					return;

				default:
					return;
				}

			}
			return;

		case 12:
			// 音乐
			switch (maskey) {
			case -6:
			case 23:
				if (m_Manager.m_sound.getMute()) {
					// Unmuting with volume 0 would stay silent, so it is raised to 1. Play resumes
					// with sound_index and sound_loop.
					if (Tool.m_nVolume == 0) {
						Tool.m_nVolume = 1;
					}
					m_Manager.m_sound.setMute(false);
					m_Manager.m_sound.play(sound_index, sound_loop); // 接着播放菜单音乐
				}
				m_State = 6;
				return;
			case -7:
				// -7 mutes and stops playback; either key returns to the system page.
				m_Manager.m_sound.setMute(true);
				m_Manager.m_sound.stopSound();
				m_State = 6;
				return;
			}
			return;

		}
	}

}
