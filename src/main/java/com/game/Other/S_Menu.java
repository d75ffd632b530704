package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Image;
import com.game.Engine.Midlet;

import java.util.Vector;

/**
 * In-game status menu screen. Images and animations are loaded in CreateResource and dropped in
 * ReleaseResource, so drawing is only valid between the two calls.
 */
public class S_Menu extends Framework {

	/** 状态菜单需要的资源 */
	private Image m_HpBar = null;
	private Image m_MpBar = null;
	private Image m_HpMpBoard = null;
	private Image m_HpMpIcon = null;
	private Image m_IconImg = null;
	private Image m_HpMpNumber = null;
	private Image m_LvNumber = null;
	private Image m_HpMpNumbers = null;
	private Image m_MoneyNumber = null;
	private Image m_ExpBar = null;
	private Image m_ExpBoard = null;

	private Image m_Cursor = null;
	private Image m_colonelName1 = null;
	private Image m_colonelName2 = null;
	private Image m_colonelend = null;
	private Image m_roleName = null;
	private Image m_status = null;
	private Image m_cstatus = null;

	private Image m_StIco = null;
	private Image m_Stbar = null;
	private Image m_Bagbar = null;

	private Image m_Bagname = null;
	/** 资源需要的数据 */
	private int Arrow_w;
	private int Arrow_h;
	private int StIco_w;
	private int StIco_h;
	private int Stbar_w;
	private int Stbar_h;
	private int Bagbar_w;
	private int Bagbar_h;
	private int Bagname_w;
	private int Bagname_h;
	private int Cname1_w;
	private int Cname2_w;
	private int Cname1_h;
	private int Cname2_h;
	private int roleName_w;
	private int roleName_h;
	private int status_w;
	private int status_h;
	private int cstatus_w;
	private int cstatus_h;

	/** 读取保存 */
	private Image m_SuBar = null;
	private Image m_SuBoard = null;
	private Vector m_ObjectVec = null;
	private int m_InfoY = 0;
	private int m_SuccessY = 0;

	/** 方向箭头 四个 */
	private static final byte Arrow_up = 0;
	private static final byte Arrow_down = 1;
	private static final byte Arrow_left = 2;
	private static final byte Arrow_right = 3;
	/** 方向箭头状态 */
	private static boolean arrowmove = false;
	/**
	 * Static, so the arrow state is shared by every S_Menu and survives a release.
	 */
	private static int arrownum = 0;

	/**
	 * This also sizes m_ActorHead, which caps the party shown in the menu.
	 */
	private final static int RECORDCOUNT = 3;

	/** 商品数据 */
	public static final byte MAXCOMMODITYCOUNT = 20;
	public static final byte SHOWCOMMODITYCOUNT = 7;
	public Vector m_commodity = new Vector();
	public byte m_commoditycount = 0;

	/** 游戏中状态菜单的内部状态 */
	// 菜单
	public static final byte GS_SMSSHOP = 0;

	/** 间隔 */
	private final static byte JIANGE = 20;

	/** 道具图标数量 */
	private final static byte ITEMICONCOUNT = 15;
	/** 道具分页类别 */
	private final static byte ITEMTYPECOUNT = 3;
	/** 菜单项数量 */
	private final static byte MENUCOUNT = 8;
	/** UI菜单的中心X，Y位置 */
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
	/**
	 * The UI reference point is the screen centre, computed once when the object is built.
	 */
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	/** 当前选择的菜单 */
	public int m_SelectMenu = 1;
	/** 当前选择的角色 */
	private int m_SelectPlayer = 0;
	/** 当前选择的道具类别 */
	private int m_SelectItemType = 0;
	/** 当前选择的使用道具人 */
	private int m_SelectUseItemActor = 0;
	/** 当前显示项的范围 */
	public int m_ItemShowIndex = 0;
	/** UI上小手指(选择大项中的小项)的位置 */
	public int m_SmallCursorPos = 0;

	/** 当前的状态菜单状态 */
	public byte m_State = 0;

	/** 状态菜单怪物选择状态 */
	private final static byte GS_GOUL_SELECT = 0;
	/** 状态菜单怪物选择命令 */
	private final static byte GS_GOUL_COMMAND = 1;
	/** 怪物命令：装备 学习 升级 */
	private final static byte GS_SOUL_EQUIP = 2;
	private final static byte GS_SOUL_TEACH = 3;
	private final static byte GS_SOUL_LEVELUP = 4;


	/** 神魔状态菜单的内部状态 */
	// 选择英雄状态
	private final static byte GS_PLAYERSTATE = 1;
	// 装备状态
	private final static byte GS_EQUIPSTATE = 2;
	// 背包状态
	private final static byte GS_BAGSTATE = 3;
	// 技能状态
	private final static byte GS_MAGICSTATE = 4;
	// 成功状态
	private final static byte GS_SUCCESS = 5;
	// 游戏设置状态
	private final static byte GS_OPTIONS = 6;
	// 游戏联网状态
	private final static byte GS_NETWORKING = 7;
	// 存储进度状态
	private final static byte GS_SAVE = 10;
	// 读取进度状态
	private final static byte GS_LOAD = 11;
	// 游戏设置状态
	private final static byte GS_SETTING = 12;
	// 返回状态
	private final static byte GS_EXIT = 13;
	// 联网状态
	private final static byte GS_NET_HERO = 14;
	private final static byte GS_NET_TEST = 15;
	private final static byte GS_NET_RIVAL = 16;
	private final static byte GS_NET_RESULTS = 17;

	/** UI动画编号 */
	private final static byte UI_ANI_0 = 0;
	private final static byte UI_ANI_1 = 1;
	private final static byte UI_ANI_2 = 2;
	private final static byte UI_ANI_3 = 3;
	private final static byte UI_ANI_4 = 4;
	private final static byte UI_ANI_5 = 5;
	private final static byte UI_ANI_6 = 6;
	private final static byte UI_ANI_7 = 7;
	public final static byte UI_ANI_8 = 8;

	/** UI数字编号 */
	private final static byte UI_NUM_0 = 0;
	private final static byte UI_NUM_1 = 1;
	private final static byte UI_NUM_2 = 2;
	private final static byte UI_NUM_3 = 3;
	private final static byte UI_NUM_4 = 4;
	private final static byte UI_NUM_5 = 5;
	private final static byte UI_NUM_6 = 6;
	private final static byte UI_NUM_7 = 7;
	private final static byte UI_NUM_8 = 8;
	private final static byte UI_NUM_9 = 9;
	private final static byte UI_NUM_10 = 10;
	private final static byte UI_NUM_11 = 11;
	private final static byte UI_NUM_12 = 12;
	// 上面为静态宏定义

	/** 文字颜色 */
	private static final int COLOR_RECORD  = 0xffffff;
	private static final int COLOR_DESCRIPT = 0xffffff;
	private static final int COLOR_ITEMCOLOR = 0xffffff;

	/** 三张角色头像动画 */
	private Animation[] m_ActorHead = new Animation[RECORDCOUNT];

	/** 声音ID */
	int sound_index = 0;
	int sound_loop = -1;
	
	private boolean isEquipstate = true; 

	public static final String InfoDelay = "20";
	public static final byte SMS_MONEY = 21;
	public static final byte SMS_PRESTIGE = 23;
	public static final int SMSMONEY = 50000;
	public static final int SMSPRESTIGE = 500;

	/** 设置菜单项 */
	private final String[] option_name = { "\u5b58\u50a8\u8fdb\u5ea6", "\u8bfb\u53d6\u8fdb\u5ea6", "\u8bbe\u7f6e",
			"\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
	/** 联网菜单项 */
	private final String[] qqpk_name = { "QQ\u793e\u533a", "\u6210\u5c31\u83dc\u5355", "\u8054\u7f51\u6311\u6218",
			"\u79ef\u5206\u6392\u884c", "\u4e0a\u4f20\u6210\u7ee9" };

	@Override
	public void CreateResource() {
		try {
			// The button images are loaded only when missing. ReleaseResource nulls them, so the
			// next CreateResource reloads them.
			if (imgBTN_LevelUp == null) {
				imgBTN_LevelUp = Tool.createImage("levelUp.png");
			}
			if (imgBTN_Cancel == null) {
				imgBTN_Cancel = Tool.createImage("cancel.png");
			}
			if (imgBTN_Sure == null) {
				imgBTN_Sure = Tool.createImage("sure.png");
			}
			// These record the sound id and loop setting that are active when the menu is opened.
			sound_index = m_Manager.m_sound.getSoundId();
			sound_loop = m_Manager.m_sound.getLoop();
			
			/** 菜单状态 */
			m_State = GS_PLAYERSTATE;

			/** 怪物状态 */
			m_Goul_state = GS_GOUL_SELECT;
			/** 怪物选择的英雄 */
			m_SelectPlayer = 0;
			/** 默认选择第一个菜单 */
			m_SelectMenu = 1;
			/** 第一个显示项 */
			m_ItemShowIndex = 0;
			/** 选择哪个项 */
			m_SmallCursorPos = 0;

			isShowArrow = false;
			isMove = true;
			isEquipstate = true;
			// 用户人头像动画
			m_UserFaceAni = new Animation("/system/ani/4.sp2","/system/ani/4", true);
			// 小手指动画
			m_SmallCursor = new Animation("/system/ani/2.sp2","/system/ani/2", true);
			m_UserFaceAni.SetAnimation(0);			
			// 读取状态资源
			m_HpBar = Image.createImage("/system/94.png");
			m_MpBar = Image.createImage("/system/95.png");
			m_HpMpNumber = Image.createImage("/system/109.png");
			m_HpMpNumbers = Image.createImage("/system/102.png");
			m_LvNumber = Image.createImage("/system/lvnum.png");
			m_MoneyNumber = Image.createImage("/system/105.png");
			
			m_colonelName1 = Image.createImage("/system/cname1.png");
			m_colonelName2 = Image.createImage("/system/cname2.png");
			m_colonelend = Image.createImage("/system/e.png");
			m_roleName = Image.createImage("/system/rname.png");
			m_status = Image.createImage("/system/status.png");
			m_cstatus = Image.createImage("/system/cstatus.png");

			m_IconImg = Image.createImage("/system/10.png");
			m_HpMpBoard = Image.createImage("/system/93.png");
			m_HpMpIcon = Image.createImage("/system/106.png");

			// 经验动画
			m_ExpBar = Image.createImage("/system/108.png");
			m_ExpBoard = Image.createImage("/system/107.png");

			// 其他图片
			m_Cursor = Image.createImage("/system/13.png");
			m_StIco = Image.createImage("/system/seico.png");
			m_Stbar = Image.createImage("/system/sebar.png");
			m_Bagbar = Image.createImage("/system/sebar_2.png");
			m_Bagname = Image.createImage("/system/bagname.png");
			m_SuBar = Image.createImage("/system/subar.png");
			m_SuBoard = Image.createImage("/system/suboard.png");
			
			// The cursor image holds four arrow frames side by side, indexed by Arrow_up to
			// Arrow_right. A 64-pixel-wide image gives frames 16 pixels wide.
			Arrow_w = m_Cursor.getWidth() / 4;
			Arrow_h = m_Cursor.getHeight();
			
			// The image holds eight icons in one row.
			StIco_w = m_StIco.getWidth()/8;
			StIco_h = m_StIco.getHeight();
			Stbar_w = m_Stbar.getWidth();
			Stbar_h = m_Stbar.getHeight();
			//tip位置
			Bagbar_w = m_Bagbar.getWidth();
			Bagbar_h = m_Bagbar.getHeight();
			
			Bagname_w = m_Bagname.getWidth();
			// The image holds three frames stacked vertically. A 45-pixel-high image gives
			// 15-pixel frames.
			Bagname_h = m_Bagname.getHeight() / 3;
			
			Cname1_w = m_colonelName1.getWidth();
			// The frames are stacked in 13 rows, one frame per row.
			Cname1_h = m_colonelName1.getHeight()/13;
			// The frames sit side by side in 12 columns.
			Cname2_w = m_colonelName2.getWidth()/12;
			Cname2_h = m_colonelName2.getHeight();
			roleName_w = m_roleName.getWidth();
			// The image holds three rows.
			roleName_h = m_roleName.getHeight()/3;
			status_w = m_status.getWidth();
			// The image holds six rows.
			status_h = m_status.getHeight()/6;
			cstatus_w = m_cstatus.getWidth();
			// The image holds two rows.
			cstatus_h = m_cstatus.getHeight()/2;
			
			/** 三个角色头像动画 */
			for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
				// m_ActorHead has RECORDCOUNT (3) slots. A fourth player would throw and skip
				// everything after this loop, including the goods list.
				String index = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
				m_ActorHead[i] = new Animation("/system/ani/3_"+index+".sp2","/system/ani/3_"+index, true);
				m_ActorHead[i].SetAnimation(2);
			}
			
			m_ObjectVec = new Vector();
			isUpDownSign = new String[6];
			
			// The count and list are reset so that reopening the menu does not append the JAD
			// goods a second time.
			m_commoditycount = 0;
			m_commodity.removeAllElements();
			// 从JAD读取商品信息：图标 品质 名称 价格;
			for(int i = 31 ;i < 51;i++){
				// The SMS-Intro31 to SMS-Intro50 keys give at most twenty goods, matching
				// MAXCOMMODITYCOUNT. Reading stops at the first missing key, so any key after a
				// gap is never read.
				String tmp = Midlet.getJadInfo("SMS-Intro"+i);
				// This return ends CreateResource itself. It is harmless only while the goods loop
				// stays the last step, so any setup added after the loop must go above it.
				if(tmp == null)
					return;
				// The count goes up before parsing, so a malformed entry is counted even though
				// nothing is added to m_commodity for it.
				m_commoditycount++;
				// Each entry must read "icon quality name cost;" with single spaces. For "3 2
				// Sword 100;" the parts are "3", "2", "Sword" and "100". A missing space or
				// semicolon gives -1 here, substring throws, and loading stops at the catch.
				int spiltpoint1 = tmp.indexOf(' ');
				int spiltpoint2 = tmp.indexOf(' ', spiltpoint1+1);
				int spiltpoint3 = tmp.indexOf(' ', spiltpoint2+1);
				int endpoint = tmp.indexOf(';');
				String icon = tmp.substring(0, spiltpoint1);
				String quility = tmp.substring(spiltpoint1+1 , spiltpoint2);
				String name = tmp.substring(spiltpoint2 + 1,spiltpoint3);
				String cost = tmp.substring(spiltpoint3+1,endpoint);
				m_commodity.addElement(new String[] { icon,quility,name,cost });
			}
		} catch (Exception e) {
			// Any failure leaves the resources loaded so far in place and the rest null.
			e.printStackTrace();
		}
	}

	@Override
	public void ReleaseResource() {
		imgBTN_Sure =null;
		imgBTN_Cancel = null;
		imgBTN_LevelUp = null;
		// Calling this before CreateResource has built both animations fails on null.
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
		
		m_Cursor = null;
		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_HpMpNumbers = null;
		m_LvNumber = null;
		m_MoneyNumber = null;
		m_colonelName1 = null;
		m_colonelName2 = null;
		m_colonelend = null;
		m_roleName = null;
		m_status = null;
		m_cstatus = null;
		
		m_IconImg = null;
		m_HpMpBoard = null;
		m_HpMpIcon = null;
		m_ExpBar = null;
		m_ExpBoard = null;
		m_StIco = null;
		m_Stbar = null;
		m_Bagbar = null;
		m_Bagname = null;
		m_SuBar = null;
		m_SuBoard = null;
		m_ObjectVec = null;
		isUpDownSign = null; 
		// This walks the same player count as CreateResource. Every slot must have been created
		// there, and the party size must not change in between, or Release() is called on null.
		for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}
		// The vector is emptied, not dropped, because the field is created once with the object
		// and reused on the next CreateResource.
		m_commodity.removeAllElements();
		
	}

	/** 怪物状态的ID */
	public static byte m_Goul_state = 0;

	// 选择的命令
	private byte m_Goul_command_state;
	// 选择的进化的法术索引
	private int m_Goul_mag_index;
	// 选择的升级索引
	private byte m_Goul_levelup_index;

	// 装备 学习 升级
	private final static String[][] goulcommand = {
			{ "\u88c5\u5907", "\u5b66\u4e60", "\u5347\u7ea7" },
			{ "\u5378\u4e0b", "\u5b66\u4e60", "\u5347\u7ea7" } };

	// 用户头像动画
	public Animation m_UserFaceAni = null;
	// 小手指
	private Animation m_SmallCursor = null;


	// 用户选择使用道具
	private Item m_UseItem = null;

	public boolean isMove = true;

	private boolean isChange = true;
	/** 是否显示箭头 */
	private boolean isShowArrow = false;
	private String[] isUpDownSign;
	private Image imgBTN_LevelUp;
	private Image imgBTN_Cancel;
	private Image imgBTN_Sure;
}
