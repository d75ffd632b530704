package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class S_Menu extends Framework {
	public static byte m_Goul_state = 0;
	private static final String[][] goulcommand = {{"装备", "学习", "升级"},
			{"卸下", "学习", "升级"}};
	private int StIco_h;
	private int StIco_w;
	private int Stbar_h;
	private int Stbar_w;
	private byte m_Goul_command_state;
	private byte m_Goul_levelup_index;
	private int m_Goul_mag_index;
	public byte m_State = 0;
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	public int m_SelectMenu = 1;
	private int m_SelectPlayer = 0;
	public int m_ItemShowIndex = 0;
	public int m_SmallCursorPos = 0;
	private Item m_UseItem = null;
	public Animation m_UserFaceAni = null;
	private Animation m_SmallCursor = null;
	private Image m_HpMpNumber = null;
	private Image m_StIco = null;
	private Image m_Stbar = null;

	/**
	 * Draws the popup for m_Goul_state 1 to 4; any other state only resets the clip. The selected
	 * entry is always m_ItemShowIndex + m_SmallCursorPos, and colonelin[index] holds the entry in
	 * slot index, with -1 meaning the slot is empty.
	 */
	public void drawGoulCommand(Graphics graphics, int index) {
		int temp_x;
		int temp_y;
		int temp_w;
		int temp_h;
		switch (m_Goul_state) {
		case 1:
			temp_x = m_UIReferencePosX - Manager.deffontw * 2;
			temp_y = m_UIReferencePosY - (Manager.deffonth+ 2) * 2;
			temp_w = Manager.deffontw * 4;
			temp_h = (Manager.deffonth + 2) * 4;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			// Row i is centred in a band deffonth + 2 high; with deffonth 12 the rows sit 7, 21
			// and 35 pixels below temp_y.
			for (int i = 0; i < 3; i++) {
				// The first command reads "卸下" instead of "装备" when the selected entry is the one
				// already in this slot.
				graphics.drawString(
						goulcommand[
                                    (Instance.m_colonel.colonelin[index] == m_ItemShowIndex + m_SmallCursorPos) ? 1
												: 0][i], temp_x + Manager.deffontw * 3/2, temp_y
								+ (Manager.deffonth + 2) * (i * 2+ 1)/ 2, 18);
			}
			m_SmallCursor.DrawAnimation(graphics, temp_x + Manager.deffontw * 3 / 2,
					temp_y + (Manager.deffonth + 2) * (m_Goul_command_state * 2+ 1) / 2);
			break;
		case 2:
			temp_w = Manager.deffontw * 7;
			temp_h = (Manager.deffonth + 2) * 7;
			temp_x = m_UIReferencePosX - temp_w / 2;
			temp_y = m_UIReferencePosY - temp_h / 2;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			Character player_backup = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
			// The name is centred by assuming every character is deffontw wide.
			graphics.drawString(player_backup.name, m_UIReferencePosX
					- player_backup.name.length() * Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) / 2, 18);
			// Each value is the selected entry's stat at its current level minus the slotted
			// entry's, so the popup shows the change equipping would bring.
			int _temp = 0;
			// Each type branch resets the clip and returns itself; a type other than 0, 1 or 2
			// draws only the name.
			switch (Instance.m_colonel.colonelType[m_ItemShowIndex + m_SmallCursorPos]) {
			case 0:
				_temp = Instance.m_colonel.colonellevel_act[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				if(Instance.m_colonel.colonelin[index] != -1){
					_temp -= Instance.m_colonel.colonellevel_act[Instance.m_colonel.colonelin[index]][Tool.colonellevel_num[Instance.m_colonel.colonelin[index]]];
				}
				graphics.drawString("攻击:", temp_x + Manager.deffontw / 2, temp_y + (Manager.deffonth + 2) * 3 / 2, 18);
				// The number strip is cut into 14 equal glyph cells. Zero or a negative difference
				// gets the "<" prefix and a negative value keeps its own minus sign, e.g. "<-5".
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "<")	+ _temp, temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 4 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				_temp = Instance.m_colonel.colonellevel_def[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				if(Instance.m_colonel.colonelin[index] != -1){
					_temp -= Instance.m_colonel.colonellevel_def[Instance.m_colonel.colonelin[index]][Tool.colonellevel_num[Instance.m_colonel.colonelin[index]]];
				}
				graphics.drawString("防御:", temp_x + Manager.deffontw / 2, temp_y + (Manager.deffonth + 2) * 5 / 2, 18);
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "<")	+ _temp, temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 6 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				_temp = Instance.m_colonel.colonellevel_hp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				if(Instance.m_colonel.colonelin[index] != -1){
					_temp -= Instance.m_colonel.colonellevel_hp[Instance.m_colonel.colonelin[index]][Tool.colonellevel_num[Instance.m_colonel.colonelin[index]]];
				}
				graphics.drawString("体力:", temp_x + Manager.deffontw / 2, temp_y + (Manager.deffonth + 2) * 7 / 2, 18);
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "<")	+ _temp, temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 8 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				_temp = Instance.m_colonel.colonellevel_mag[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				if(Instance.m_colonel.colonelin[index] != -1){
					_temp -= Instance.m_colonel.colonellevel_mag[Instance.m_colonel.colonelin[index]][Tool.colonellevel_num[Instance.m_colonel.colonelin[index]]];
				}
				graphics.drawString("内力:", temp_x + Manager.deffontw / 2, temp_y + (Manager.deffonth + 2) * 9 / 2, 18);
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "<")	+ _temp, temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 10 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			case 1:
				_temp = Instance.m_colonel.colonellevel_money[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				graphics.drawString("获得金钱增加:", m_UIReferencePosX, temp_y + (Manager.deffonth + 2) * 3 / 2, 17);
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "")	+ _temp+"=", temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 6 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			case 2:
				_temp = Instance.m_colonel.colonellevel_exp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				graphics.drawString("获得经验增加:", m_UIReferencePosX, temp_y + (Manager.deffonth + 2) * 3 / 2, 17);
				Tool.DrawNumberSt(graphics, m_HpMpNumber, (_temp > 0 ? ";" : "")	+ _temp+"=", temp_x + Manager.deffontw*3, temp_y + (Manager.deffonth + 2) * 6 / 2, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			}
			graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			return;
		case 3:
			temp_w = Manager.deffontw * 9;
			temp_h = (Manager.deffonth + 2) * 5;
			temp_x = m_UIReferencePosX - temp_w / 2;
			temp_y = m_UIReferencePosY - temp_h / 2;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			graphics.drawString("学习仙术需：", m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) / 2, 17);
			graphics.drawString("修为"+(int) Instance.m_colonel.colonelTeach[m_ItemShowIndex+m_SmallCursorPos], m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) * 3 / 2, 17);
			graphics.drawString("是否学习？", m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) * 5 / 2, 17);
			break;
		case 4:
			temp_w = Manager.deffontw * 9;
			temp_h = (Manager.deffonth + 2) * 9;
			temp_x = m_UIReferencePosX - temp_w / 2;
			temp_y = m_UIReferencePosY - temp_h / 2;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(0xff0000);
			graphics.drawString("普通升级可能失败", m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) / 2, 17);
			graphics.drawString("超级", temp_x + Manager.deffontw / 2, temp_y+(Manager.deffonth+2)*15/2, 18);
			graphics.setColor(16777215);
			// Levels are stored from 0 and shown from 1, so stored level 2 reads "3->4". Every
			// table here is read at _temp1 + 1, so this popup needs the entry to be below its top
			// stored level.
			_temp = m_ItemShowIndex+m_SmallCursorPos;
			int _temp1 = Tool.colonellevel_num[_temp];
			graphics.drawString("法宝等级："+(_temp1+1)+"->"+(_temp1+2), temp_x + Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) * 3 / 2, 18);
			graphics.drawString("需要修为："+(int) Instance.m_colonel.colonellevel_gold[_temp][_temp1], temp_x + Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) * 5 / 2, 18);
			switch (Instance.m_colonel.colonelType[_temp]) {
			case 0:
				graphics.drawString("体力："+(int) Instance.m_colonel.colonellevel_hp[_temp][_temp1]+"->"+(int) Instance.m_colonel.colonellevel_hp[_temp][_temp1+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 7 / 2, 18);
				graphics.drawString("内力："+(int) Instance.m_colonel.colonellevel_mag[_temp][_temp1]+"->"+(int) Instance.m_colonel.colonellevel_mag[_temp][_temp1+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 18);
				graphics.drawString("攻击："+(int) Instance.m_colonel.colonellevel_act[_temp][_temp1]+"->"+(int) Instance.m_colonel.colonellevel_act[_temp][_temp1+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 18);
				graphics.drawString("防御："+(int) Instance.m_colonel.colonellevel_def[_temp][_temp1]+"->"+(int) Instance.m_colonel.colonellevel_def[_temp][_temp1+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 13 / 2, 18);
				break;
			case 1:
				graphics.drawString("获得金钱增加", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 17);
				graphics.drawString(Instance.m_colonel.colonellevel_money[_temp][_temp1]+"% ->"+Instance.m_colonel.colonellevel_money[_temp][_temp1+1]+"%", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 17);
				break;
			case 2:
				graphics.drawString("获得经验增加", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 17);
				graphics.drawString(Instance.m_colonel.colonellevel_exp[_temp][_temp1]+"% ->"+Instance.m_colonel.colonellevel_exp[_temp][_temp1+1]+"%", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 17);
				break;
			}
			graphics.drawString("普通", temp_x + temp_w - Manager.deffontw*5/2, temp_y+(Manager.deffonth+2)*15/2, 18);
			// The cursor sits on "超级" at the left when m_Goul_levelup_index is 0 and on "普通" at
			// the right otherwise.
			m_SmallCursor.DrawAnimation(graphics, (m_Goul_levelup_index == 0 ? Manager.deffontw / 2 : temp_w-Manager.deffontw*5/2) + temp_x, 
					temp_y + (Manager.deffonth+2)*15/2);
			break;
		}
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	public void drawBar(Graphics graphics) {
		// Sequence 0 is set first because its frame reference points place the bar and each of the
		// eight icon slots.
		m_UserFaceAni.SetAnimation(0);
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		// The bar is placed at the reference point of the selected slot, m_SelectMenu.
		graphics.drawImage(m_Stbar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectMenu), m_UIReferencePosY
				+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectMenu), 18);
		// Subtraction binds tighter than the shift, so this is half the size difference and
		// centres the icon on the bar; a bar 40 wide and an icon 24 wide give 8.
		int x1 = Stbar_w - StIco_w >> 1;
		int y1 = Stbar_h - StIco_h >> 1;
		for (int i = 0; i < 8; i++) {
			int num = i;
			int x = m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), num) + x1;
			int y = m_UIReferencePosY
					+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), num) + y1;
			// icons sit side by side in one strip; clip to the one for this slot
			graphics.setClip(x, y, StIco_w, StIco_h);
			// Moving the strip left by num icon widths brings icon num under the clip.
			graphics.drawImage(m_StIco, x - StIco_w * num, y, 18);
		}
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Stays MAX_VALUE when a tap in state 12 hits no button, and is still passed to
		// keyPressed.
		int act = Integer.MAX_VALUE;
		// In state 13, or in state 4 with an item or magic selected, taps on the OK and cancel
		// areas are sent as key codes -6 and -7.
		if(m_State == 13|| (m_State== 4 && 
				(m_UseItem != null || m_Goul_mag_index != -1))){
			if(Tool.inOK(x, y)){
				keyPressed(-6);
			}else if(Tool.inCancel(x, y)){
				keyPressed(-7);
			}
		}
		
		if (m_State == 12) {
			// The dialog is 200 by 150, centred, and split into 50 pixel bands; on a 240 by 320
			// screen it starts at 20, 85.
			int posX = (Info.SCREEN_WIDTH - 200) >> 1;
			int posY = (Info.SCREEN_HEIGHT - 150) >> 1;
			int height = 50;
			// Bottom band, from 8 pixels below its top to the dialog's lower edge: the left button
			// sends 23, the right sends -7.
			if ((y > (posY + (height << 1) + 8)) && (y < (posY + height
					+ height + height))) {
				if ((x > posX) && (x < posX + (Manager.deffontw << 1) + 12)) {
					act = 23;
				} else if ((x > posX + 200 - (Manager.deffontw << 1) - 12)
						&& (x < posX + 200)) {
					act = -7;
				}
			} else if ((y < posY + (height << 1)) && (y > posY + height)) {
				if ((x > posX) && (x < posX + (Manager.deffontw * 3) + 16)) {
					act = 21;
				} else if ((x < posX + 200)
						&& (x > posX + 200 - (Manager.deffontw * 3) - 16)) {
					act = 22;
				}
			}
			keyPressed(act);
		}
	}
}
