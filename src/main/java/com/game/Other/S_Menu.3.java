package com.game.Other;

import com.game.Engine.Framework;

import java.util.Vector;

public class S_Menu extends Framework{

	public static final byte GOUL_ZHILI = (byte)0; 
	public static byte m_Goul_state = GOUL_ZHILI;
	private String[] isUpDownSign;

	private int m_Goul_mag_index;

	public static final byte MENU_MAIN = 0;
	public static final byte MENU_ITEM = 1;
	public static final byte MENU_EQUIP = 2;
	public static final byte MENU_USEGOODS = 3;
	public static final byte MENU_MAGIC = 4;
	public static final byte MENU_COMPOSE = 5;
	public static final byte MENU_GAMESAVE = 6;
	public static final byte MENU_SYSTEMSET = 7;

	public static final byte PLAYER_MOVE = 13;
	
	public byte m_State = 0;
	public int m_SelectMenu = 1;
	private int m_SelectPlayer = 0;			
	private int m_SelectItemType = 0;
	public int m_ItemShowIndex = 0;
	public int m_SmallCursorPos = 0;
	private Item m_UseItem = null;	//选择使用物品的指针
	private Animation m_SmallCursor = null;
	private Vector m_ObjectVec = null;//列表中所有值的vector
	
	public boolean isMove = true;	//角色是否移动。
	private boolean isEquipstate = true;	//是装备或者脱装备。
	private boolean isChange = true;		//选择菜单是否改变。
	private boolean isShowArrow = false;


	@Override
	public void Process(){
		if(!Tool.vKey.isVisible()) Tool.vKey.setVisible(true);
		
		// The on-screen keys are hidden while the player moves, and in the magic menu once an item
		// or a spell is chosen.
		if (m_State == PLAYER_MOVE || 
				( m_State == MENU_MAGIC && ( m_UseItem != null || m_Goul_mag_index != -1 ) ) )
			Tool.vKey.setVisible(false);
		if( !isMove)
			m_SmallCursor.Update();
		// isChange runs only once per menu switch: it resets the scroll and cursor and refills
		// m_ObjectVec for the new menu.
		if( isChange ){
			isChange = false;
			m_ItemShowIndex = 0;
			m_SmallCursorPos = 0;
			switch( m_SelectMenu ) {
			case MENU_MAIN:
				m_State = MENU_MAIN;
				isShowArrow = false;
				break;
			case MENU_ITEM:
				m_State = MENU_ITEM;
				m_Goul_state = GOUL_ZHILI;
				
				isShowArrow = false;
				break;
			case MENU_EQUIP:
				m_State = MENU_EQUIP;
				m_UseItem = null;
				m_SelectItemType = - 1;
				Resource.getGoodsVector(new short[] {10}, m_ObjectVec);
				// Index 0 of the equip list is a String array, not an Item, so every later Item
				// cast must skip index 0.
				m_ObjectVec.insertElementAt(
						new String[] {"卸下装备"},
						0);
				isShowArrow = true;
				break;
			case MENU_USEGOODS:
				m_State = MENU_USEGOODS;
				m_UseItem = null;
				m_SelectItemType = 0;
				Resource.getGoodsVector(new short[] {0, 1, 2, 3, 4, 5, 6, 7}, m_ObjectVec, 0);
				isShowArrow = true;
				break;
			case MENU_MAGIC:
				Resource.getMagicVector(((Character)Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer)).skill, 
										m_ObjectVec, 0);
				m_UseItem = null;
				m_SelectItemType = - 1;
				m_Goul_mag_index = -1;
				m_State = MENU_MAGIC;
				isShowArrow = true;
				break;
			case MENU_COMPOSE:
				m_SelectItemType = 0;
				m_State = MENU_COMPOSE;
				break;
			case MENU_GAMESAVE:
				m_State = MENU_GAMESAVE;
				break;
			case MENU_SYSTEMSET:
				Tool.m_nSaveVolume = Tool.m_nVolume;
				m_State = MENU_SYSTEMSET;
				break;
			}
		}
		switch( m_State ) {
		case MENU_MAIN:
			break;
		case MENU_ITEM:
			break;
		case MENU_EQUIP:
			// Compare the selected item's stats with the currently equipped item's stats
			if( m_SelectItemType != -1 && (m_ItemShowIndex + m_SmallCursorPos) != 0 ) {
				{
					this.isEquipstate = false;
					// Slots 0 to 5 hold the stats of the selected item, and slots 6 to 11 hold the
					// same stats of the equipped one.
					int tmpprotmag[] = new int[12];
					m_UseItem = (Item)m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
					short pro[] = m_UseItem.apply;
					int i = 2;
					// apply is read in triples from index 2, with the code at i and the value at
					// i+1; with length 11, only i=2 and i=5 are read.
					while( pro != null && i < pro.length - 5 ) {
						switch( pro[i] ) {
						case 2:
							tmpprotmag[0] = pro[i + 1];
							break;
						case 4:
							tmpprotmag[1] = pro[i + 1];
							break;
						case 6:
							tmpprotmag[2] = pro[i + 1];
							break;
						case 7:
							tmpprotmag[3] = pro[i + 1];
							break;
						case 8:
							tmpprotmag[4] = pro[i + 1];
							break;
						case 9:
							tmpprotmag[5] = pro[i + 1];
							break;
						}
						i += 3;
					}
					Character tmp = (Character)Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
					// equip is indexed by kind minus 10, and a value of 0 or less means the slot
					// is empty, so its stats stay 0.
					if( tmp.equip[m_UseItem.kind - 10] > 0 ) {
						pro = (Resource.getItem(tmp.equip[m_UseItem.kind - 10])).apply;
						i = 2;
						while( pro != null && i < pro.length - 5) {
							switch( pro[i] ) {
							case 2:
								tmpprotmag[6] = pro[i + 1];
								break;
							case 4:
								tmpprotmag[7] = pro[i + 1];
								break;
							case 6:
								tmpprotmag[8] = pro[i + 1];
								break;
							case 7:
								tmpprotmag[9] = pro[i + 1];
								break;
							case 8:
								tmpprotmag[10] = pro[i + 1];
								break;
							case 9:
								tmpprotmag[11] = pro[i + 1];
								break;
							}
							i += 3;
						}
					}
					// ";" marks a stat the new item raises and "<" one it lowers.
					for( i = 0 ; i < 6  ; i ++ ) {
						isUpDownSign[i] = "";
						if( tmpprotmag[i] == tmpprotmag[i + 6] )
							continue;
						else if( tmpprotmag[i] > tmpprotmag[i + 6] ) {
							isUpDownSign[i] =";";
						} else {
							isUpDownSign[i] = "<";
						}
					}
				}
			} else
				for(int i = 0 ; i < 6  ; i ++  )
					isUpDownSign[i] = "";
			break;
		case MENU_USEGOODS:
			break;
		case MENU_MAGIC:
			break;
		case MENU_COMPOSE:
			break;
		case MENU_GAMESAVE:
			break;
		case MENU_SYSTEMSET:
			break;
		}
	}
}
