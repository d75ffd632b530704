/*
 * Drives the in-game status menu: a top bar of eight slots and, under it, one page picked by
 * m_State (commodity list, colonel list, equipment, items, magic, successes, system options, sound
 * settings and a return-to-main-menu confirmation). CreateResource loads images, animations and
 * the commodity list, and ReleaseResource drops them. Each frame Process turns a pending top-bar
 * change (isChange) into a page by setting m_State, resetting the cursor and filling m_ObjectVec;
 * on the equipment page it also compares stats into isUpDownSign, which drawPlayer prints.
 * keyPressed sends keys to the top bar while isMove is true and otherwise to the current page,
 * where m_ItemShowIndex and m_SmallCursorPos form a scrolled cursor; pointerPressed turns taps
 * into the same key codes. Game data comes from Instance, Resource and Tool, and most results of
 * input are queued on smanager as string commands.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

/**
 * In-game status menu screen. Images and animations are loaded in CreateResource and dropped in
 * ReleaseResource, so drawing is only valid between the two calls.
 *
 * Menu screen drawn as one page chosen by m_State. Every page places its widgets from the
 * reference points and collision boxes of the selected m_UserFaceAni animation, offset from the
 * screen centre, so moving a widget means changing the animation data rather than this code.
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
    /**
     * Candidate list for pages 2 to 4. It starts null, so it must be set before any of those pages
     * paint. On page 2, element 0 is a String[] and the rest are Item; on pages 3 and 4 every
     * element is an Item. A wrong element type throws ClassCastException at the cast.
     */
	//列表中所有值的vector
	// 当前显示的物品或仙术列表
	private Vector m_ObjectVec = null;
	/**
	 * Every cursor move sets this to -20.
	 */
	// 左右面板信息的高度
	private int m_InfoY = 0;
	/**
	 * Scroll offset for the goal text on page 5. It is kept apart from m_InfoY so the two text
	 * boxes on that page scroll independently. Page 5 cursor keys reset m_InfoY but leave this
	 * field alone.
	 */
	private int m_SuccessY = 0;

	/** 方向箭头 四个 */
	private static final byte Arrow_up = 0;
	/**
	 * Frame order of the four arrows in the m_Cursor strip. The side arrows are cut with the
	 * literal shifts Arrow_w * 2 and Arrow_w * 3, which match Arrow_left and Arrow_right. The up
	 * and down arrows come from frames 0 and 1: the clip opens half a frame left of the point, and
	 * the strip is drawn half a frame or one and a half frames to the left.
	 */
	private static final byte Arrow_down = 1;
	private static final byte Arrow_left = 2;
	private static final byte Arrow_right = 3;
	/** 方向箭头状态 */
	private static boolean arrowmove = false;
	/**
	 * Static swing offset for the animated side arrows, shared with arrowmove by every instance.
	 * Only drawPlayer advances it. Page 1 reads it without changing it, so its arrows stand still
	 * at whatever value drawPlayer last left.
	 */
	private static int arrownum = 0;

	/**
	 * Size of m_ActorHead. CreateResource stores one head per entry of smanager.playerarray, so
	 * the party may hold at most three characters here.
	 */
	private final static int RECORDCOUNT = 3;

	/** 商品数据 */
	public static final byte MAXCOMMODITYCOUNT = 20;
	public static final byte SHOWCOMMODITYCOUNT = 7;
	/**
	 * Commodity rows read by CreateResource. Each row is a String[4] of icon, quality, name and
	 * cost as text, and page 0 uses the icon, name and cost. CreateResource clears the vector
	 * before reading, and ReleaseResource clears it again.
	 */
	public Vector m_commodity = new Vector();
	/**
	 * Counts the entries read from the JAD keys. Page 0 uses it for its down-arrow test, while its
	 * row loop and its keys use m_commodity.size().
	 */
	public byte m_commoditycount = 0;

	/** 游戏中状态菜单的内部状态 */
	// 菜单
	public static final byte GS_SMSSHOP = 0;

	/**
	 * These values are both m_SelectMenu slot numbers on the top bar and m_State page numbers.
	 * Process copies the slot number into m_State when the selection changes.
	 */
	public static final byte MENU_MAIN = 0;
	public static final byte MENU_ITEM = 1;
	public static final byte MENU_EQUIP = 2;
	public static final byte MENU_USEGOODS = 3;
	public static final byte MENU_MAGIC = 4;
	public static final byte MENU_COMPOSE = 5;
	public static final byte MENU_GAMESAVE = 6;
	public static final byte MENU_SYSTEMSET = 7;

	/**
	 * Same value as the return-to-main-menu confirmation page (13). Process hides the virtual
	 * keypad in that state, because paint draws its own confirm and cancel buttons there.
	 */
	public static final byte PLAYER_MOVE = 13;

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
	private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	/** 当前选择的菜单 */
	// 当前选择的项
	public int m_SelectMenu = 1;
	/** 当前选择的角色 */
	// 当前选择的主角或将
	private int m_SelectPlayer = 0;
	/** 当前选择的道具类别 */
	// 当前物品栏对应的物品种类
	private int m_SelectItemType = 0;
	/** 当前选择的使用道具人 */
	// 当前使用物品的角色
	private int m_SelectUseItemActor = 0;
	/** 当前显示项的范围 */
    /**
     * First list entry shown on the current page. The selected entry is m_ItemShowIndex +
     * m_SmallCursorPos. Page 6 uses this value alone as the selected option, 0 to 4.
     */
	// 列表显示的起始序号
	public int m_ItemShowIndex = 0;
	/** UI上小手指(选择大项中的小项)的位置 */
    /**
     * Cursor row inside the visible page, not an absolute index. On most lists the rows are 20
     * pixels apart.
     */
	// 级联菜单光标所在的小的数字位置
	public int m_SmallCursorPos = 0;

	/** 当前的状态菜单状态 */
    /**
     * Selects the page for paint. Values 0 to 7, 12 and 13 draw a page; any other value draws only
     * the common background.
     */
	// 1 法宝栏 2 装备栏 3 物品栏 4 仙术栏 6 系统 12音乐 13退出游戏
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
	/**
	 * Together with sound_loop, this is what play uses when sound is turned back on.
	 */
	// 声音菜单选项的序号
	int sound_index = 0;
	// 循环播放的次数
	int sound_loop = -1;
	
	//是装备或者脱装备。
	// 物品装备状态栏的改变
	private boolean isEquipstate = true; 

	public static final String InfoDelay = "20";
	public static final byte SMS_MONEY = 21;
	/**
	 * SMS_PRESTIGE and SMSPRESTIGE hold 23 and 500. keyPressed writes the same two numbers as
	 * literals in its sendmsg and prestige commands, so changing the constants does not change
	 * those commands.
	 */
	public static final byte SMS_PRESTIGE = 23;
	public static final int SMSMONEY = 50000;
	public static final int SMSPRESTIGE = 500;

	/** 设置菜单项 */
	private final String[] option_name = { "\u5b58\u50a8\u8fdb\u5ea6", "\u8bfb\u53d6\u8fdb\u5ea6", "\u8bbe\u7f6e",
			"\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
	/** 联网菜单项 */
	private final String[] qqpk_name = { "QQ\u793e\u533a", "\u6210\u5c31\u83dc\u5355", "\u8054\u7f51\u6311\u6218",
			"\u79ef\u5206\u6392\u884c", "\u4e0a\u4f20\u6210\u7ee9" };

	/**
	 * Loads everything paint and keyPressed need. It puts the menu on page 1 with the cursor at
	 * the top and isMove true, so input starts on the top bar. All the work sits in one try block:
	 * the first failing step prints its stack trace and skips every later step, so a failure while
	 * loading images also leaves the character heads and the commodity list unloaded.
	 */
	@Override
	public void CreateResource() {
		try {
			// The three button images are loaded only when absent. ReleaseResource sets them back
			// to null, so each create after a release loads them again.
			if (imgBTN_LevelUp == null) {
				imgBTN_LevelUp = Tool.createImage("levelUp.png");
			}
			if (imgBTN_Cancel == null) {
				imgBTN_Cancel = Tool.createImage("cancel.png");
			}
			if (imgBTN_Sure == null) {
				imgBTN_Sure = Tool.createImage("sure.png");
			}
			// The sound id and loop count playing now are kept so page 12 can restart the same
			// sound after unmuting.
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

			// With isShowArrow false and isMove true no page widget is active, and keys move along
			// the top bar until the player enters a page.
			isShowArrow = false;
			isMove = true;
			isEquipstate = true;
			// 用户人头像动画
			m_UserFaceAni = new Animation("/system/ani/4.sp2","/system/ani/4", true);
			// 小手指动画
			m_SmallCursor = new Animation("/system/ani/2.sp2","/system/ani/2", true);
			// Sequence 0 is the common background and top bar. paint and drawBar select it again
			// every frame before reading its reference points.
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
			
			// m_Cursor is a strip of four arrow frames side by side, so one frame is a quarter of
			// its width. The up and down arrows are cut using the strip height as the frame width,
			// which lines up only when the frames are square.
			Arrow_w = m_Cursor.getWidth() / 4;
			Arrow_h = m_Cursor.getHeight();
			
			// m_StIco holds MENUCOUNT icons in a row. With a 240-pixel strip each icon is 30
			// pixels wide, and drawBar picks icon i by shifting the strip left by i widths.
			StIco_w = m_StIco.getWidth()/MENUCOUNT;
			StIco_h = m_StIco.getHeight();
			Stbar_w = m_Stbar.getWidth();
			Stbar_h = m_Stbar.getHeight();
			//tip位置
			Bagbar_w = m_Bagbar.getWidth();
			Bagbar_h = m_Bagbar.getHeight();
			
			Bagname_w = m_Bagname.getWidth();
			// m_Bagname stacks the three item-tab labels vertically, so one label is a third of
			// its height.
			Bagname_h = m_Bagname.getHeight() / ITEMTYPECOUNT;
			
			Cname1_w = m_colonelName1.getWidth();
			// m_colonelName1 stacks 13 name rows picked by colonelPic; page 1 uses row 12 for
			// entries not yet owned. m_colonelName2 is a row of 12 portraits, also picked by
			// colonelPic.
			Cname1_h = m_colonelName1.getHeight()/13;
			Cname2_w = m_colonelName2.getWidth()/12;
			Cname2_h = m_colonelName2.getHeight();
			roleName_w = m_roleName.getWidth();
			// m_roleName has 3 rows, one per character pindex. m_status has 6 stat labels and
			// m_cstatus has 2, each cut by height.
			roleName_h = m_roleName.getHeight()/3;
			status_w = m_status.getWidth();
			status_h = m_status.getHeight()/6;
			cstatus_w = m_cstatus.getWidth();
			cstatus_h = m_cstatus.getHeight()/2;
			
			/** 三个角色头像动画 */
			for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
				String imagename = ((Character) Instance.m_instance.smanager.playerarray.elementAt(i)).imagename;
				m_ActorHead[i] = new Animation("/system/ani/3_"+imagename+".sp2","/system/ani/3_"+imagename, true);
				m_ActorHead[i].SetAnimation(2);
			}
			
			// A fresh list and a six-entry marker array, with one marker per stat that drawPlayer
			// prints: max HP, max MP, ACT, AD, MC and MD, in that order.
			m_ObjectVec = new Vector();
			isUpDownSign = new String[6];
			
			m_commoditycount = 0;
			m_commodity.removeAllElements();
			// 从JAD读取商品信息：图标 品质 名称 价格;
			for(int i = 31 ;i < 51;i++){
				String tmp = Midlet.getJadInfo("SMS-Intro"+i);
				if(tmp == null)
					return;
				m_commoditycount++;
				// Each value is icon, quality, name and cost separated by single spaces and ended
				// by a semicolon. For "3 1 Name 200;" the four cuts give "3", "1", "Name" and
				// "200", so a name cannot contain a space. A value without three spaces and a
				// semicolon makes substring throw; the catch reports it, and later keys are not
				// read.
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
			e.printStackTrace();
		}
	}

	/**
	 * Drops what CreateResource loaded. It must follow a successful CreateResource, because the
	 * animations and heads are released through their references and a null one makes this method
	 * throw.
	 */
	@Override
	public void ReleaseResource() {
		imgBTN_Sure =null;
		imgBTN_Cancel = null;
		imgBTN_LevelUp = null;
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
		// Releases one head per current party member, so the party must not have grown since
		// CreateResource filled m_ActorHead.
		for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}
		m_commodity.removeAllElements();
		
	}

	/** 怪物状态的ID */
	public static final byte GOUL_ZHILI = 0; 
	/**
	 * Sub-state of page 1, static and so shared by all instances. GS_GOUL_SELECT browses the list,
	 * GS_GOUL_COMMAND shows the three-command popup, and GS_SOUL_EQUIP, GS_SOUL_TEACH and
	 * GS_SOUL_LEVELUP show their confirmation popups. keyPressed case 1 and drawGoulCommand both
	 * switch on it. GOUL_ZHILI, which Process sets, has the same value as GS_GOUL_SELECT.
	 */
	public static byte m_Goul_state = 0;
	// m_Goul_state=1 法宝栏 法宝选择页面，0法宝展示页面

	// 选择的命令
	// m_Goul_command_state = 0 正在光标选中法宝栏 法宝选择页面 装备 或 卸下
	// m_Goul_command_state = 1 正在光标选中法宝栏 法宝选择页面 仙术修行
	// m_Goul_command_state = 2 正在光标选中法宝栏 法宝选择页面 法宝升级
	private byte m_Goul_command_state;
	// 选择的进化的法术索引
    /**
     * -1 means no learned magic is chosen on page 4. Any other value indexes magicteach_index for
     * the selected character.
     */
	// m_Goul_mag_index = -1 未选中法宝传授的仙术
	// m_Goul_mag_index != -1 选中的法宝传授仙术的序号
	private int m_Goul_mag_index;
	// 选择的升级索引
	// 法宝升级所用材料：0 玄玉结晶，1 玄玉碎片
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
    /**
     * While non-null, page 4 shows the upgrade detail view for this item instead of the list.
     */
	//选择使用物品的指针
	// 当前使用的物品
	private Item m_UseItem = null;

    /**
     * While true, the cursor, the info panels and most scroll arrows are not drawn, and the info
     * scroll offsets do not advance.
     */
	//角色是否移动。
	public boolean isMove = true;

	//选择菜单是否改变。
	// 总菜单改变状态栏中间改变
	private boolean isChange = true;
	/** 是否显示箭头 */
	private boolean isShowArrow = false;
	/**
	 * Stat change markers for the equipment page, indexed like the six stats drawPlayer prints.
	 * Process writes them on every call while m_State is 2, and drawPlayer appends them only in
	 * that state.
	 */
	private String[] isUpDownSign;
	/**
	 * Button images shared by the page 4 detail view and the page 13 confirmation. Both places
	 * draw text instead when an image is null.
	 */
	private Image imgBTN_LevelUp;
	private Image imgBTN_Cancel;
	private Image imgBTN_Sure;

    /**
     * Clears the screen, then draws the common background from sequence 0 with the prestige and
     * money totals, then draws the page chosen by m_State. drawPlayer switches m_UserFaceAni to
     * sequence 1 and drawBar switches it to sequence 0, so each page selects its own sequence
     * again after those calls before reading any box. The clip is narrowed often and is widened
     * back before text that must not be cut.
     */
    @Override
    public void paint(Graphics g)
    {
        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

        m_UserFaceAni.SetAnimation(0);
        m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

        if(Tool.vKey!=null)
            Tool.vKey.paint(g);
        // Prestige goes at reference point 8 and money at point 9 of sequence 0. m_MoneyNumber is
        // cut into ten equal digit cells.
        Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.m_prestige, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);
        Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);

        // Collision box 0 of sequence 0 is filled with one solid colour as a backing panel.
        g.setColor(0x35250d);
        g.fillRect(m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0), m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0), m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0));

        g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
        String info = null;

        // lineNum and type are reused by several pages. info starts null; on page 2 that means no
        // text is drawn for an empty slot.
        int lineNum = 0;
        int type = 0;
        switch (m_State)
        {
            // Page 0: the commodity list from m_commodity. Confirming a row fires a trigger.
            case 0:
                //商品列表
                m_UserFaceAni.SetAnimation(8);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                m_UserFaceAni.SetAnimation(8);
                int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                int rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                // Rows of 20 pixels that fit in collision box 0; a 100-pixel box shows five rows.
                int showline = rh / 20;//每页道具数
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_commodity.size(); i++)
                {
                    // The icon field is parsed on every frame, so an icon that is not a decimal
                    // number makes parseInt throw during paint.
                    int icon = Integer.parseInt(((String[]) m_commodity.elementAt(i))[0]);
                    String name = ((String[]) m_commodity.elementAt(i))[2];
                    String cost = ((String[]) m_commodity.elementAt(i))[3];
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.setColor(0x11191c);
                    // The row band starts two glyph widths left of rx and is mirrored on the
                    // right. With a 240-pixel screen, rx 60 and 12-pixel glyphs, it starts at 36
                    // and is 240 - 72 = 168 pixels wide.
                    g.fillRect(rx - Manager.deffontw * 2, ry - 2, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2, Manager.deffonth + 6);
                    g.setColor(0x3b424a);
                    g.drawRect(rx - Manager.deffontw * 2 + 1, ry - 1, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2 - 3, Manager.deffonth + 3);
                    // The icon sheet holds 15 icons in a row. The clip opens one cell to the left
                    // of rx, and the sheet is shifted left by icon cells. With a 300-pixel sheet
                    // (20-pixel cells) and icon 4, the sheet starts 100 pixels left of rx, so its
                    // columns 80 to 99, which hold icon 4, fall inside the clip. The icon is
                    // centred vertically in the 20-pixel row.
                    g.setClip(rx - m_IconImg.getWidth() / 15, ry + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / 15, m_IconImg.getHeight());
                    g.drawImage(m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * icon, ry + (20 - m_IconImg.getHeight()) / 2, 18);
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.setColor(0xffffff);
                    g.drawString(name, rx, ry, 18);
                    g.drawString(cost, rx + rw, ry, 20);
                    ry += 20;
                }
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);

                // The cursor is drawn only while the page is active (isMove false), on row
                // m_SmallCursorPos of the visible window.
                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);

                // An up arrow shows when rows are hidden above. It is frame 0 of m_Cursor, at
                // reference point 0.
                if(m_ItemShowIndex > 0)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0), 34);
                }
                // A down arrow shows when the selected entry is not the last one and the list has
                // more entries than the box has rows. The strip is drawn one and a half heights
                // left of the clip, which exposes frame 1.
                if(m_ItemShowIndex + m_SmallCursorPos < m_commoditycount - 1 && m_commoditycount > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
                }
                g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2);

                g.setColor(0x11191c);
                // Title band, centred: it starts a quarter of the screen plus 25 pixels from the
                // left and spans half the screen minus 50.
                g.fillRect((SCREEN_WIDTH>>2)+25, ry - Manager.deffonth / 2-4, (SCREEN_WIDTH>>1)-50, Manager.deffonth+12 );
                g.setColor(0xffffff);

                g.drawString("\u9009\u62E9\u8D85\u7EA7\u79D8\u7C4D", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2) - Manager.deffonth / 2, 17);
                break;

            // Page 1: the colonel list on the left, the selected character's name and equipped
            // entry, and, when the list is active and the entry is owned, its level, stats and
            // description. drawGoulCommand adds any popup on top.
            case 1:
                //成员情况查询
                m_UserFaceAni.SetAnimation(2);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                m_UserFaceAni.SetAnimation(2);
                Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                // pindex counts from 1. index is the 0-based slot used for m_roleName rows and for
                // Instance.m_colonel.colonelin.
                int index = c.pindex - 1;
               
                //名字
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2);

                g.setClip(rx, ry, roleName_w, roleName_h);
                g.drawImage(m_roleName, rx, ry - roleName_h * index, 18);
                // colonelin[index] holds the list index of the entry assigned to this character,
                // or -1 for none. The entry's name row is drawn only when one is assigned.
                if (Instance.m_colonel.colonelin[index] != -1)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3);
                    //中的阵容
                    g.setClip(rx, ry, Cname1_w, Cname1_h);//超级秘籍角色
                    g.drawImage(m_colonelName1, rx, ry - Cname1_h * Instance.m_colonel.colonelPic[Instance.m_colonel.colonelin[index]], 18);
                }

                // The details follow the list cursor, not the character: m_ItemShowIndex +
                // m_SmallCursorPos picks the entry, and colonel_state 1 marks an owned one.
                if(!isMove && Instance.m_colonel.colonel_state[m_ItemShowIndex + m_SmallCursorPos] == 1)
                {
                    // colonelType 0 shows four stat values from the level tables at
                    // Tool.colonellevel_num for the entry. Types 1 and 2 each show a single money
                    // or experience value with a trailing =.
                    switch (Instance.m_colonel.colonelType[m_ItemShowIndex + m_SmallCursorPos])
                    {
                    case 0:
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4);
                        //act
                        g.setClip(rx, ry, status_w, status_h);
                        // Rows 0 to 3 of m_status sit beside the act, def, hp and mag values. Each
                        // row is exposed by clipping to one row and shifting the image up by that
                        // many rows.
                        g.drawImage(m_status, rx, ry, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_act[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5);
                        //def
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_def[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6);
                        //hp
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h * 2, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_hp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7);
                        //mag
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h * 3, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_mag[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    case 1:
                       
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8);
                        g.setClip(rx, ry, cstatus_w, cstatus_h);
                        //money
                        g.drawImage(m_cstatus, rx, ry, 18);
                        // Row 0 of m_cstatus goes with money and row 1 with experience.
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_money[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) + "=", rx + cstatus_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    case 2:
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8);
                        g.setClip(rx, ry, cstatus_w, cstatus_h);
                        //exp
                        g.drawImage(m_cstatus, rx, ry - cstatus_h, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_exp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) + "=", rx + cstatus_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    default:
                        break;
                    }
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1);
                    //头像
                    g.setClip(rx - Cname2_w / 2, ry - Cname2_h / 2, Cname2_w, Cname2_h);//Goul头像
                    // Shows portrait column colonelPic of the 12-column m_colonelName2 strip,
                    // centred on reference point 1.
                    g.drawImage(m_colonelName2, rx - Cname2_w / 2 - Cname2_w * Instance.m_colonel.colonelPic[m_ItemShowIndex + m_SmallCursorPos], ry - Cname2_h / 2, 18);

                    // Levels are stored from 0, so the level shown is colonellevel_num + 1.
                    Tool.DrawNumber(g, m_LvNumber, Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos] + 1, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0), m_LvNumber.getWidth() / 10, m_LvNumber.getHeight(), 18);
                   
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    // Here showline is characters per line of the description box, not rows.
                    showline = rw / Manager.deffontw;//每行字数
                    
                    // A positive colonelMag names an item whose description is shown. Zero or a
                    // negative value indexes magicInfo by its negation.
                    int magindex = Instance.m_colonel.colonelMag[m_ItemShowIndex + m_SmallCursorPos];
                    if(magindex > 0)//道具
                        info = Resource.getItem(magindex).info;
                    else
                        info = Instance.m_colonel.magicInfo[-magindex];
                    if(info != null)
                    {
                        if(!isMove)
                        {
                            // The line count is the ceiling of length over characters per line: 45
                            // characters at 10 per line make 5 lines.
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;//行数
                            // When the text has more lines than the box holds at 20 pixels each,
                            // m_InfoY grows by one per frame and wraps to -20 once it passes
                            // lineNum * 20 - rh + 20. With 5 lines in a 60-pixel box the limit is
                            // 60, so the text runs from 20 pixels below its rest position to 61
                            // pixels above it, then restarts. Text that fits is held at 0.
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            }
                            else
                                m_InfoY = 0;
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                        }
                    }
                }

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                // Each row here is one name image plus 2 pixels high, so a 90-pixel box with
                // 16-pixel name rows shows five entries.
                showline = rh / (Cname1_h + 2);//每页道具数
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < Instance.m_colonel.colonelPic.length; i++)
                {
                    g.setClip(rx, ry, Cname1_w, Cname1_h);//名字
                    // Owned entries show name row colonelPic; others show row 12.
                    g.drawImage(m_colonelName1, rx, ry - Cname1_h * (Instance.m_colonel.colonel_state[i] == 1 ? Instance.m_colonel.colonelPic[i] : 12), 18);
                    // The end marker flags entries assigned in any of the three colonelin slots,
                    // not only the selected character's slot.
                    for (int n = 0; n < 3; n++)
                        if (Instance.m_colonel.colonelin[n] == i)//第几个参阵
                            g.drawImage(m_colonelend, rx + Cname1_w, ry + Cname1_h, 36);
                    ry += Cname1_h + 2;
                }

                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

                if (!isMove)
                {
                    // On page 1, isShowArrow true means a popup from drawGoulCommand is open, and
                    // the list cursor and side arrows are hidden. The up and down arrows still
                    // show.
                    if (!isShowArrow)
                    {
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        m_SmallCursor.DrawAnimation(g, rx, (Cname1_h + 2) * m_SmallCursorPos + ry);
                        // The side arrows at reference points 9 and 10 move apart and back
                        // together by arrownum. The Arrow_w * 2 and Arrow_w * 3 shifts expose
                        // frames 2 and 3 of m_Cursor.
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9) - Arrow_w / 2 + arrownum;
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9);
                        g.setClip(rx, ry, Arrow_w, Arrow_h);
                        g.drawImage(m_Cursor, rx - Arrow_w * 2, ry, 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10) - Arrow_w / 2 - arrownum;
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10);
                        g.setClip(rx, ry, Arrow_w, Arrow_h);
                        g.drawImage(m_Cursor, rx - Arrow_w * 3, ry, 18);
                    }
                    if (m_ItemShowIndex > 0)
                    {
                        //up
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11), 34);
                    }
                    // Same down-arrow rule as page 0, counted over colonelPic.length entries and
                    // the 20-pixel rows of box 1.
                    if (m_ItemShowIndex + m_SmallCursorPos < Instance.m_colonel.colonelPic.length - 1 && Instance.m_colonel.colonelPic.length > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1) / 20)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12), 18);
                    }
                }
                // Popups are drawn last so they cover the list. drawGoulCommand draws nothing in
                // GS_GOUL_SELECT.
                drawGoulCommand(g, index);
                break;

            // Page 2: equipment. The left list shows one row per slot, the right list shows
            // m_ObjectVec for one slot, and a panel shows the selected entry's description.
            // m_SelectItemType -1 means the cursor is on the slots; any other value is the chosen
            // slot, with the cursor on its candidates.
            case 2:
                //装备
                m_UserFaceAni.SetAnimation(3);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);

                // drawPlayer leaves sequence 1 selected and drawBar leaves sequence 0, so sequence
                // 3 is selected again before its boxes are read.
                drawPlayer(g, c, m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                drawBar(g);
                m_UserFaceAni.SetAnimation(3);

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                showline = rh / 20;//每页道具数
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // Tool.EQUIP_COUNT rows, one per slot in c.equip. A value of 0 marks an empty
                // slot, which shows a fixed text instead of an item name.
                for (int i = 0; i < Tool.EQUIP_COUNT; i++)
                    if (c.equip[i] == 0)
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        g.drawString("\u65E0\u88C5\u5907", rx, ry, 18);
                        ry += 20;
                    }else
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        Tool.drawString(g, Resource.getItem(c.equip[i]).name, rx, ry);
                        ry += 20;
                    }

                if(m_SelectItemType == -1)
                {
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    if(!isMove)
                    {
                        m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                      
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                        showline = rw / Manager.deffontw;//每行字数
                        // info is set only for a filled slot. For an empty slot it stays null and
                        // the panel stays blank.
                        if(c.equip[m_SmallCursorPos] != 0)
                            info = Resource.getItem(c.equip[m_SmallCursorPos]).info;
                        if(info != null)
                        {
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            } else
                            {
                                m_InfoY = 0;
                            }
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);

                        }
                    }
                   
                }

                // Element 0 of m_ObjectVec is the one-string array for the unequip row, which
                // Process and keyPressed insert after every refill. The other elements are items
                // of the slot's kind.
                if(m_ObjectVec.size() != 0)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                    showline = rh / 20;//每页道具数
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++)
                    {
                        if(i == 0)
                        {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.drawString(((String[]) m_ObjectVec.elementAt(i))[0], rx, ry, 18);
                        }
                        else
                        {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                        }
                        ry += 20;
                    }

                    // The list gets the cursor and a description only in candidate mode. Row 0
                    // uses a fixed text instead of an item description.
                    if(m_SelectItemType != -1)
                    {
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        if(!isMove)
                        {
                            m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                           
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                            showline = rw / Manager.deffontw;//每行字数
                            if(m_ItemShowIndex + m_SmallCursorPos == 0)
                                info = "\u9009\u6B64\u529F\u80FD\u5378\u4E0B\u5F53\u524D\u88C5\u5907";
                             else
                                info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                            if(info != null)
                            {
                                if(info.length() % showline == 0)
                                    lineNum = info.length() / showline;
                                else
                                    lineNum = info.length() / showline + 1;
                                if(lineNum > rh / 20)
                                {
                                    if(m_InfoY++ > lineNum * 20 - rh + 20)
                                        m_InfoY = -20;
                                } else
                                {
                                    m_InfoY = 0;
                                }
                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (int i = 0; i < info.length(); i++)
                                    g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);

                            }
                        }
                    }
                  
                    // These arrows use reference points 1 and 2 and the row count of box 1.
                    if(m_ItemShowIndex > 0)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 34);
                    }
                    if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1) / 20)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
                    }
                }
                break;

            // Page 3: items. Three tabs sit at reference points 0 to 2. isShowArrow true means the
            // cursor is on the tabs, false that it is in the list. The list shows a name and a
            // count for each item, and the character panel is at reference point 3.
            case 3:
                //道具
                m_UserFaceAni.SetAnimation(4);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                if(!isMove && isShowArrow)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType));
                // The highlight bar is drawn under the selected tab's label.
                g.drawImage(m_Bagbar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), 18);

                // Labels are centred in the bar: a 60 by 24 bar with a 40 by 12 label gives
                // offsets (60 - 40) >> 1 = 10 and (24 - 12) >> 1 = 6.
                rx = Bagbar_w - Bagname_w;
                ry = Bagbar_h - Bagname_h;
                rw = Bagname_w;
                rh = Bagname_h;
                rx = rx >> 1;
                ry = ry >> 1;
                for (int i = 0; i < ITEMTYPECOUNT; i++)
                {
                    int xx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i) + rx;
                    int yy = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i) + ry;
                    g.setClip(xx, yy, rw, rh);
                    // Tab i shows row i of m_Bagname.
                    g.drawImage(m_Bagname, xx, yy - rh * i, 18);
                }
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                drawPlayer(g, (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer), m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3));

                drawBar(g);
                m_UserFaceAni.SetAnimation(4);


                if (m_ObjectVec.size() != 0)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;//每页道具数
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++)
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                        g.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).count), rx + rw, ry, 20);
                        ry += 20;
                    }

                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);

                    // The description and arrows appear only while the list, not the tabs, has the
                    // cursor.
                    if(!isMove && !isShowArrow)
                    {
                        m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        //道具信息
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                        showline = rw / Manager.deffontw;//每行字数

                        // The cursor must lie inside m_ObjectVec. keyPressed leaves the tabs only
                        // when the list is non-empty, and after an item is used it steps the
                        // cursor back if the list shrank.
                        info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                        if(info != null)
                        {
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            }
                            else
                            {
                                m_InfoY = 0;
                            }
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                        }
                        if(m_ItemShowIndex > 0)
                        {
                            //up
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), 34);
                        }
                        // The down arrow uses the rows of box 0; the arrows sit at reference
                        // points 4 and 5.
                        if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                        {
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), 18);
                        }
                    }
                }
                break;

            // Page 4: magic. The list holds the magic items from the character's skills, followed
            // by the character's taught magics, whose count is magicteach_indexnum. Selecting a
            // row opens a full-screen detail view that compares the current and next level and
            // shows the cost.
            case 4:
               
                //升级
                m_UserFaceAni.SetAnimation(5);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                drawPlayer(g, c, m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                drawBar(g);
                m_UserFaceAni.SetAnimation(5);
                // The detail view is open while m_UseItem (an item row) or m_Goul_mag_index (a
                // taught row) is set. m_Goul_mag_index -1 selects the item path.
                if(m_UseItem != null || m_Goul_mag_index != -1)
                {
                    int nextlevelMagic = 0;
                    int offy = 30;
                    //old level
                    if(m_Goul_mag_index == -1)
                    {
                        type = m_UseItem.index;
                        //next level
                        nextlevelMagic = m_UseItem.apply[m_UseItem.apply.length - 2];

                        info = Resource.getItem(type).info;
                    }
                    else
                    {
                        //old level
                        info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]]];
                    }
                    // A full-screen panel covers the list. The text then wraps from x 5 at one
                    // character fewer than fit across the screen.
                    Tool.drawRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.RectRGB1);
                 
                    g.setColor(0xffffff);
                    g.drawString("\u5F53\u524D\u7B49\u7EA7\uff1A", 5, 10, 18);
                    //当前等级
                    for (int i = 0; i < info.length(); i++)
                        g.drawChar(info.charAt(i), 5 + i % (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffontw, i / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + offy, 18);
                    // offy moves past the text just drawn. A 240-pixel screen with 12-pixel glyphs
                    // gives 19 characters per line, so a 40-character text adds (40 - 1) / 19 = 2
                    // extra lines and offy grows by 2 * deffonth + 20.
                    offy += (info.length() - 1) / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20;
                    g.drawString("\u4E0B\u4E00\u7B49\u7EA7\uff1A", 5, offy, 18);
                    //下一等级
                    offy += 20;

                    if(m_Goul_mag_index == -1)
                        info = Resource.getItem(nextlevelMagic).info;
                    else
                    {
                        // For a taught magic the next level is the current one plus one. At the
                        // last of magiclevel levels it stays at the current level, so both lines
                        // show the same text.
                        type = Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]];
                        if(type + 1 < Instance.m_colonel.magiclevel[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]])
                            type++;
                        info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][type];
                    }
                    for (int i = 0; i < info.length(); i++)
                        g.drawChar(info.charAt(i), 5 + i % (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffontw, i / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + offy, 18);
                    offy += (info.length() - 1) / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20;
                    // The cost is the item's last apply value, or magiclevel_gold at the taught
                    // magic's current level.
                    g.drawString("\u5347\u7EA7\u6240\u9700\u91D1\u94B1\uff1A" + (m_Goul_mag_index == -1 ? m_UseItem.apply[m_UseItem.apply.length - 1] : Instance.m_colonel.magiclevel_gold[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]]]), 5, offy, 18);
                    //升级所需金钱
                    if(imgBTN_LevelUp != null)
                        g.drawImage(imgBTN_LevelUp, 0, Info.SCREEN_HEIGHT - 28, 18);
                    else
                        g.drawString("\u5347\u7EA7", 5, Info.SCREEN_HEIGHT - Manager.deffonth - 5, 18);
                    if(imgBTN_Cancel != null)
                        g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
                    else
                        g.drawString("\u53D6\u6D88", Info.SCREEN_WIDTH - (Manager.deffontw << 1) - 5, Info.SCREEN_HEIGHT - Manager.deffonth - 5, 18);
                } else
                {
                    // The row count covers both parts. Rows below m_ObjectVec.size() are items and
                    // the rest map to magicteach_index entries, so row size + k is taught magic k.
                    if(m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1] != 0)
                    {
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                        showline = rh / 20;//每页道具数
                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1]; i++)
                        {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            if(i >= m_ObjectVec.size())
                            {
                                type = Instance.m_colonel.magicteach_index[c.pindex - 1][i - m_ObjectVec.size()];
                                Tool.drawString(g, Instance.m_colonel.magicName[type], rx, ry);
                                g.drawString((Instance.m_colonel.magiclevel_num[c.pindex - 1][type] + 1) + "/" + Instance.m_colonel.magiclevel[type] + "\u7EA7", rx + rw, ry, 20);
                            }
                            else
                            {
                                Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                                // Item rows show apply[5] and apply[6] as a level over a maximum.
                                g.drawString(((Item) m_ObjectVec.elementAt(i)).apply[5] + "/" + ((Item) m_ObjectVec.elementAt(i)).apply[6] + "\u7EA7", rx + rw, ry, 20);
                            }
                            ry += 20;
                        }

                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        if(!isMove)
                        {
                            m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                            //道具信息
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                            showline = rw / Manager.deffontw;//每行字数
                            if(m_ItemShowIndex + m_SmallCursorPos >= m_ObjectVec.size())
                                info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_ItemShowIndex + m_SmallCursorPos - m_ObjectVec.size()]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_ItemShowIndex + m_SmallCursorPos - m_ObjectVec.size()]]];
                            else
                                info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                            if(info != null)
                            {
                                if(info.length() % showline == 0)
                                    lineNum = info.length() / showline;
                                else
                                    lineNum = info.length() / showline + 1;
                                if(lineNum > rh / 20)
                                {
                                    if(m_InfoY++ > lineNum * 20 - rh + 20)
                                        m_InfoY = -20;
                                } else
                                {
                                    m_InfoY = 0;
                                }
                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (int i = 0; i < info.length(); i++)
                                    g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                            }
                            if(m_ItemShowIndex > 0)
                            {
                                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                                g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 34);
                            }
                            if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1] - 1 && m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1] > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                            {
                                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), m_Cursor.getHeight(), m_Cursor.getHeight());
                                g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
                            }
                        }
                    }
                }
                break;

            // Page 5: successes, grouped into five categories chosen with left and right. The list
            // names the entries of type[m_SelectItemType]. Box 1 shows the selected entry's
            // progress bar and gain text, and box 2 its description. A bar on top shows successnum
            // against Info.MAX_SUCCESS.
            case 5:
                //战绩
                m_UserFaceAni.SetAnimation(6);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                g.setColor(0xffffff);
                g.drawString("\u603B", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffontw * 1, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), 18);

                g.drawImage(m_SuBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, 18);

                // Progress bars are drawn by clipping the full bar image to a share of its width.
                // A 100-pixel bar with 30 of 120 done is clipped to 100 * 30 / 120 = 25 pixels.
                // Info.MAX_SUCCESS must be non-zero.
                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, m_SuBar.getWidth() * Instance.m_instance.smanager.successnum / Info.MAX_SUCCESS, m_SuBar.getHeight());
                g.drawImage(m_SuBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, 18);
                Tool.DrawMinMaxNumber(g, m_HpMpNumber, Instance.m_instance.smanager.successnum, Info.MAX_SUCCESS, m_UIReferencePosX + (m_HpMpNumber.getWidth() / 14) * 4 + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());

                drawBar(g);
                m_UserFaceAni.SetAnimation(6);
                // There are two cursors: one on the category tab at reference point
                // m_SelectItemType and one on the list row.
                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType));

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                showline = rh / 20;//每页道具数

                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < Instance.m_instance.m_success.type[m_SelectItemType].length; i++)
                {
                    g.setColor(0xffffff);
                    // A non-zero status colours the name green.
                    if(Instance.m_instance.m_success.status[Instance.m_instance.m_success.type[m_SelectItemType][i]] != 0)
                        g.setColor(0xff00);
                    
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.drawString(Instance.m_instance.m_success.name[Instance.m_instance.m_success.type[m_SelectItemType][i]], rx + 10, ry, 18);
                    ry += 20;
                }

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                showline = rw / Manager.deffontw;//每行字数
                g.setColor(0xffffff);
                g.drawString("\u76EE\u6807", rx, ry - 2, 18);
                g.drawImage(m_SuBoard, rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, 18);
                // The selected entry's bar is clipped the same way from num and maxnum, so maxnum
                // must be non-zero.
                g.setClip(rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, m_SuBar.getWidth() * Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]] / Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], m_SuBar.getHeight());
                g.drawImage(m_SuBar, rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, 18);
                Tool.DrawMinMaxNumber(g, m_HpMpNumber, Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 6, ry - 6, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());

                // The top text row of box 1 holds the title and the bar, so the gain text is drawn
                // below it in a region deffonth shorter.
                g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);
                info = Instance.m_instance.m_success.gaininfo[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]];
                if(info != null)
                {
                    if(!isMove)
                    {
                        // Because of that title row, the line count here is one less than the
                        // ceiling and the fit test uses one row less. For example, 45 characters
                        // at 10 per line give 4, which is tested against rh / 20 - 1.
                        if(info.length() % showline == 0)
                            lineNum = info.length() / showline - 1;
                        else
                            lineNum = info.length() / showline;
                        if(lineNum > rh / 20 - 1)
                        {
                            // m_SuccessY scrolls this text the way m_InfoY does elsewhere, with
                            // the same wrap to -20.
                            if(m_SuccessY++ > lineNum * 20 - rh + 20)
                                m_SuccessY = -20;
                        } else
                        {
                            m_SuccessY = 0;
                        }
                        g.setColor(0xffffff);
                        g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);
                        for (int i = 0; i < info.length(); i++)
                            g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + Manager.deffonth + i / showline * Manager.deffonth - m_SuccessY, 18);
                    }
                }
                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                showline = rw / Manager.deffontw;//每行字数
                info = Instance.m_instance.m_success.info[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]];
                if(info != null)
                {
                    if(!isMove)
                    {
                        if(info.length() % showline == 0)
                            lineNum = info.length() / showline;
                        else
                            lineNum = info.length() / showline + 1;
                        if(lineNum > rh / 20)
                        {
                            if(m_InfoY++ > lineNum * 20 - rh + 20)
                                m_InfoY = -20;
                        } else
                        {
                            m_InfoY = 0;
                        }
                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (int i = 0; i < info.length(); i++)
                            g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                    }
                }

                if(m_ItemShowIndex > 0)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 34);
                }
                if(m_ItemShowIndex + m_SmallCursorPos < Instance.m_instance.m_success.type[m_SelectItemType].length - 1 && Instance.m_instance.m_success.type[m_SelectItemType].length > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 18);
                }
                break;

            // Page 6: system options. The five names from option_name sit at reference points 1 to
            // 5 of sequence 7, under a title at point 0. m_ItemShowIndex, from 0 to 4, is the
            // selected option.
            case 6:
                //系统选项
                m_UserFaceAni.SetAnimation(7);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0);
                
                g.setColor(0x11191c);
                g.fillRect((SCREEN_WIDTH>>2)+25, ry - Manager.deffonth / 2-4, (SCREEN_WIDTH>>1)-50, Manager.deffonth+12 );
               
                g.setColor(0xffffff);
                g.drawString("\u8BF7\u9009\u62E9\u7CFB\u7EDF\u6307\u4EE4", rx, ry - Manager.deffonth / 2, 17);
                g.setColor(0xffffff);

                for (byte i = 0; i < 5; i++)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 1);

                    g.setColor(0x11191c);
                    g.fillRect(rx - Manager.deffontw * 2, ry - 2, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2, Manager.deffonth + 6);
                    g.setColor(0x3b424a);
                    g.drawRect(rx - Manager.deffontw * 2 + 1, ry - 1, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2 - 3, Manager.deffonth + 3);
                    g.setColor(0xffffff);
                    g.drawString(option_name[i], rx, ry, 18);
                }
               
                // The cursor is at reference point m_ItemShowIndex + 1 because point 0 holds the
                // title.
                if (!isMove)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_ItemShowIndex + 1), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_ItemShowIndex + 1));
                drawBar(g);

                break;

            // Page 7 is only a line of text and never takes keys itself: on slot 7 of the top bar,
            // confirm leaves the menu and down does not enter the page.
            case 7:
                drawBar(g);
                g.setColor(0xffffff);
                g.drawString("\u6309\u786E\u5B9A\u952E\u8FD4\u56DE\u6E38\u620F", m_UIReferencePosX, m_UIReferencePosY, 17);
                break;

            // Page 12: sound settings drawn by Tool.drawSoundSetting over sequence 7.
            // pointerPressed maps taps in a 200 by 150 box to keys for this page.
            case 12:
                //声音
                m_UserFaceAni.SetAnimation(7);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                Tool.drawSoundSetting(g, 0, 0);
                break;

            // Page 13: a full-screen confirmation for returning to the main menu, with buttons in
            // the bottom corners. pointerPressed turns OK and cancel taps into -6 and -7.
            case 13:
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0xffffff);
                g.drawString("\u786E\u8BA4\u8981\u8FD4\u56DE\u4E3B\u83DC\u5355\u5417\uff1F", Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2, 17);
                if(imgBTN_Sure != null)
                    g.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, 18);
                else
                    g.drawString("\u786E\u5B9A", 5, Info.SCREEN_HEIGHT - 5, 34);
                if(imgBTN_Cancel != null)
                    g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
                else
                    g.drawString("\u53D6\u6D88", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, 36);
                break;

            default:
                break;
        }
    }

	/**
	 * Per-frame logic with four jobs. It sets the keypad visibility, advances the cursor animation
	 * while a page is active, and turns a pending top-bar change into a page. On the equipment
	 * page it also recomputes the stat markers.
	 */
	@Override
	public void Process(){
		// Visibility is decided again on each call: the keypad is shown first, then hidden in the
		// two states that draw their own buttons.
		if(!Tool.vKey.isVisible()) Tool.vKey.setVisible(true);
		
		if (m_State == PLAYER_MOVE || 
				( m_State == MENU_MAGIC && ( m_UseItem != null || m_Goul_mag_index != -1 ) ) )
			Tool.vKey.setVisible(false);
		// m_SmallCursor advances only under the same condition in which the pages draw it.
		if( !isMove)
			m_SmallCursor.Update();
		// isChange starts true and is set by left and right on the top bar, so the first call
		// builds the page for m_SelectMenu. On every change the cursor resets to the top of the
		// new page.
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
				// Equipment starts in slot mode on slot 0, so its candidate list is kind 10, with
				// the unequip row inserted at index 0.
				Resource.getGoodsVector(new short[] {10}, m_ObjectVec);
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
				// The magic list is rebuilt from the selected character's skill array.
				// m_Goul_mag_index -1 and a null m_UseItem mean the list, not the detail view, is
				// showing.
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
				// On entry the current volume is stored in Tool.m_nSaveVolume.
				Tool.m_nSaveVolume = Tool.m_nVolume;
				m_State = MENU_SYSTEMSET;
				break;
			}
		}
		// Only the equipment page has per-frame work; the other cases do nothing.
		switch( m_State ) {
		case MENU_MAIN:
			break;
		case MENU_ITEM:
			break;
		// While a candidate other than the unequip row is under the cursor, its stats are compared
		// with the item now in the same slot on every call.
		case MENU_EQUIP:
			// Compare the selected item's stats with the currently equipped item's stats
			if( m_SelectItemType != -1 && (m_ItemShowIndex + m_SmallCursorPos) != 0 ) {
				{
					this.isEquipstate = false;
					// compareStats holds the candidate's six stats at 0 to 5 and the equipped
					// item's at 6 to 11, in the order max HP, max MP, ACT, AD, MC, MD. Stats an
					// item does not list stay 0.
					int compareStats[] = new int[12];
					m_UseItem = (Item)m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos);
					short pro[] = m_UseItem.apply;
					int i = 2;
					// apply holds stat triples from index 2, each starting with the stat id
					// followed by its value. They are read while i < length - 5, so the last five
					// entries are skipped. For an 11-entry array the triples at 2 and 5 are read
					// and the loop stops at 8.
					while( pro != null && i < pro.length - 5 ) {
						switch( pro[i] ) {
						case Info.Pro_MHP:
							compareStats[0] = pro[i + 1];
							break;
						case Info.Pro_MMP:
							compareStats[1] = pro[i + 1];
							break;
						case Info.Pro_ACT:
							compareStats[2] = pro[i + 1];
							break;
						case Info.Pro_AD:
							compareStats[3] = pro[i + 1];
							break;
						case Info.Pro_MC:
							compareStats[4] = pro[i + 1];
							break;
						case Info.Pro_MD:
							compareStats[5] = pro[i + 1];
							break;
						}
						i += 3;
					}
					Character player = (Character)Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
					// Item kinds 10 to 14 map to equip slots 0 to 4, so kind - 10 is the slot. A
					// value above 0 there means the slot holds an item.
					if( player.equip[m_UseItem.kind - 10] > 0 ) {
						pro = (Resource.getItem(player.equip[m_UseItem.kind - 10])).apply;
						i = 2;
						while( pro != null && i < pro.length - 5) {
							switch( pro[i] ) {
							case Info.Pro_MHP:
								compareStats[6] = pro[i + 1];
								break;
							case Info.Pro_MMP:
								compareStats[7] = pro[i + 1];
								break;
							case Info.Pro_ACT:
								compareStats[8] = pro[i + 1];
								break;
							case Info.Pro_AD:
								compareStats[9] = pro[i + 1];
								break;
							case Info.Pro_MC:
								compareStats[10] = pro[i + 1];
								break;
							case Info.Pro_MD:
								compareStats[11] = pro[i + 1];
								break;
							}
							i += 3;
						}
					}
					// Each marker is empty when the two values match. It gets one marker string
					// when the candidate is higher and the other when it is lower.
					for( i = 0 ; i < 6  ; i ++ ) {
						isUpDownSign[i] = "";
						if( compareStats[i] == compareStats[i + 6] )
							continue;
						else if( compareStats[i] > compareStats[i + 6] ) {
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

// =========菜单页面=========
	@Override
	public void keyPressed(final int keycode) {
		// Handles one key. Nothing happens while smanager waits for an action or has commands
		// queued. With isMove true the key moves along the top bar; otherwise it goes to the page
		// in m_State. -6 and 23 mostly act as confirm and -7 as back, which are also the codes
		// pointerPressed sends for its OK and cancel areas. 19 to 22 are the arrows as labelled.
		if (Instance.m_instance.smanager.waitaction) {
			return;
		}
		if (Instance.m_instance.smanager.commandqueue.size() > 0) {
			return;
		}
		final int maskey = getGameAction(keycode);
		// Top bar: left and right wrap over slots 0 to 7 and mark the page for rebuilding in
		// Process. Down or confirm enters the page. On slot 7, confirm leaves the menu and down
		// does nothing. -7 leaves from any slot. Leaving queues a stage command to SManager.MAIN.
		if (isMove) {
			switch (maskey) {
			case -7:
				Instance.m_instance.smanager.appendCommand(new String[] {
						"stage", String.valueOf(SManager.MAIN), "0" }, false);
				break;
			case -6:
			case 23:
				if (m_SelectMenu == 7) {
					Instance.m_instance.smanager.appendCommand(new String[] {
							"stage", String.valueOf(SManager.MAIN), "0" }, false);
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
			// The purchase is passed to the script system: the chosen row index goes into
			// smanager.result, and trigger number index + 200 is queued, so row 2 fires trigger
			// 202. -6 below does the same.
			case 23:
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
				// Up scrolls the window when the cursor is on its top row and rows are hidden
				// above. Above the first entry it returns to the top bar on slot 0 and rebuilds
				// the page.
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
				// showline is the highest cursor row, so four rows are assumed visible. Down moves
				// the cursor to row 3 and then scrolls; with six entries the window stops at start
				// 2 with the cursor on index 5. Lists of three or fewer entries clamp the cursor
				// at the last entry.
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
		// Page 1 dispatches on m_Goul_state. Each popup returns to GS_GOUL_COMMAND on -7, and
		// confirming a popup closes it back to the list whatever the result.
		case 1:
			if (m_Goul_state == GS_SOUL_EQUIP) {
				switch (maskey) {
				case -6:
				case 23:
					// Passes the absolute list index and the character's 1-based pindex.
					Instance.m_colonel.equip(m_SmallCursorPos
							+ m_ItemShowIndex,
							((Character) Instance.m_instance.smanager.playerarray
									.elementAt(m_SelectPlayer)).pindex);
					isShowArrow = false;
					m_Goul_state = GS_GOUL_SELECT;
					break;

				case -7:
					m_Goul_state = GS_GOUL_COMMAND;
					break;
				}
				return;
			}
			if (m_Goul_state == GS_SOUL_TEACH) {
				switch (maskey) {
				case -6:
				case 23:
					// Teach results 0 to 2 each queue their own info message.
					switch (Instance.m_colonel.Teach(m_SmallCursorPos
							+ m_ItemShowIndex,
							(Character) Instance.m_instance.smanager.playerarray
									.elementAt(m_SelectPlayer))) {
					case 0:
						// 当前人物已习得此仙术
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "当前人物已习得此仙术", "20", "1" }, false);
						break;
					case 1:
						// 修为不足，请换取！
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "修为不足，请换取！" }, false);
						// Result 1 queues a fixed sequence of commands: a message and a ptext
						// prompt, if result=1 entries around sendmsg, follow-up messages and a
						// prestige gain of 500, an if result=0 entry with its own message, and
						// three end entries. The same sequence is repeated for UpColonel result 1,
						// so both copies need the same edits.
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
					m_Goul_state = GS_GOUL_SELECT;
					break;

				case -7:
					m_Goul_state = GS_GOUL_COMMAND;
					break;
				}
				return;
			}
			// Level-up popup: left and right pick material 0 or 1 in m_Goul_levelup_index.
			// UpColonel receives that value, and the result 2 message names the chosen material.
			if (m_Goul_state == GS_SOUL_LEVELUP) {
				switch (maskey) {
				case 23:
				case -6:
					// Each UpColonel result from 0 to 5 queues its own info message, and result 1
					// also queues the sequence described for Teach.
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
					m_Goul_state = GS_GOUL_SELECT;
					break;
				case -7:
					m_Goul_state = GS_GOUL_COMMAND;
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
			// List mode. -7 returns to the top bar. Confirm opens the command popup, with its
			// first command selected, only for an owned entry (colonel_state 1). Left and right
			// change the character without moving the list cursor.
			if (m_Goul_state == GS_GOUL_SELECT) {
				switch (maskey) {

				case -7:
					isMove = true;
					break;

				case -6:
				case 23: {
					if (Instance.m_colonel.colonel_state[m_ItemShowIndex
							+ m_SmallCursorPos] != 1) {
						return;
					}
					m_Goul_state = GS_GOUL_COMMAND;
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
					// showline 4 lets the cursor reach row 4, so five rows are assumed visible in
					// paint's box 1.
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
			// Command popup: up and down move between commands 0 and 2 and stop at both ends.
			if (m_Goul_state == GS_GOUL_COMMAND) {
				switch (maskey) {
				case -7:
					isShowArrow = false;
					m_Goul_state = GS_GOUL_SELECT;
					break;

				case -6:
				case 23:
					switch (m_Goul_command_state) {
					case 0:
						// Command 0 opens the equip confirmation when the entry is not the one in
						// this character's colonelin slot. When it is, the entry is unequipped at
						// once, without a popup.
						if (Instance.m_colonel.colonelin[((Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer)).pindex - 1] != m_ItemShowIndex
								+ m_SmallCursorPos) {
							m_Goul_state = GS_SOUL_EQUIP;
							return;
						}
						Character c = (Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer);
						Instance.m_colonel.unequip(c, m_ItemShowIndex
								+ m_SmallCursorPos);
						isShowArrow = false;
						m_Goul_state = GS_GOUL_SELECT;
						break;
					case 1:
						// Command 1 refuses when colonelMag_type for this entry and character is
						// not -1, and queues an info message instead of opening the popup.
						if (Instance.m_colonel.colonelMag_type[m_ItemShowIndex
								+ m_SmallCursorPos][((Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer)).pindex - 1] != -1) {
							// 当前人物已习得此仙术
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info",
											"当前人物已习得此仙术", "20", "1" }, false);
							return;
						}
						m_Goul_state = GS_SOUL_TEACH;
						break;
					case 2:
						// Command 2 refuses at the top stored level, colonellevel - 1. This check
						// keeps the level + 1 table reads in the level-up popup inside their
						// arrays. Material 0 is preselected.
						if (Tool.colonellevel_num[m_ItemShowIndex
								+ m_SmallCursorPos] >= Instance.m_colonel.colonellevel[m_ItemShowIndex
								+ m_SmallCursorPos] - 1) {
							// 当前法宝已升至最高级
							Instance.m_instance.smanager.appendCommand(new String[] {
									"info", "当前法宝已升至最高级", "20", "1" }, false);
							return;
						}
						m_Goul_levelup_index = 0;
						m_Goul_state = GS_SOUL_LEVELUP;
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
		// Page 2 equipment keys, in the two modes chosen by m_SelectItemType.
		case 2: {
			// Candidate kinds per slot: slot s lists kind 10 + s, so Tool.EQUIP_COUNT may not
			// exceed these five rows.
			short[][] itemtype = { { 10 }, { 11 }, { 12 }, { 13 }, { 14 } };
			if (m_SelectItemType == -1) {
				// 选择装备部位
				switch (maskey) {
				case -7:
					m_UseItem = null;
					isMove = true;
					return;

				case -6:
				case 23:
					// Confirm keeps the current m_ObjectVec, which up and down have already filled
					// for the slot under the cursor, and moves the cursor to its unequip row.
					m_SelectItemType = m_SmallCursorPos;
					m_SmallCursorPos = 0;
					return;

				case 19: // up
					// Up from the first slot returns to the top bar and clears m_UseItem. Every
					// other move refills the candidate list for the new slot.
					if (--m_SmallCursorPos < 0) {
						m_SmallCursorPos = 0;
						m_UseItem = null;
						isMove = true;
						return;
					}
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
				// Row 0 unequips. Nothing happens for an empty slot. Otherwise the item's effects
				// are removed with equipItem(false), the slot is cleared, and the page returns to
				// slot mode on slot 0 with the kind 10 list.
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

				// Other rows equip the candidate after two checks: apply[1] must be 0 or the
				// character's vocation, and apply[length - 5] must not exceed the character's
				// level. On success the page returns to slot mode on slot 0.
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
				if (m_UseItem.apply[m_UseItem.apply.length - 5] > c.get(Info.Pro_LEVEL, 0)) {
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

			// Back returns to slot mode on slot 0 and reloads its candidates.
			case -7:
				m_SelectItemType = -1;// 当前物品栏对应的物品种类
				m_ItemShowIndex = 0;
				m_SmallCursorPos = 0;// 小菜单选择
				m_UseItem = null;
				Resource.getGoodsVector(itemtype[m_SmallCursorPos], m_ObjectVec);
				m_ObjectVec.insertElementAt(new String[] { "卸下装备" }, 0);
				return;

			case 19: // up
				// Up scrolls the window or moves the cursor and stops at the first entry. Unlike
				// page 0, it never leaves candidate mode.
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else {
					m_SmallCursorPos = (--m_SmallCursorPos < 0) ? 0
							: m_SmallCursorPos;
				}
				m_InfoY = -20;
				return;

			case 20: {// down
				// Same four-row down rule as page 0, counted over m_ObjectVec including the
				// unequip row.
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
		// Page 3 item keys, in tab mode (isShowArrow true) or list mode.
		case 3: {
			// Filters per tab: kinds 0 to 7 on tab 0, 10 to 14 on tab 1, and 30 and 31 on tab 2.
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
					// Confirm enters the list only when the tab has items.
					if (m_ObjectVec.size() > 0) {
						isShowArrow = false;
					}
					return;

				case 19:// up
					// Up on tab 0 returns to the top bar. Every tab move resets the list position
					// and reloads the list.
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
			// List mode: back or left returns to the tabs.
			switch (maskey) {
			case -7:
			case 21:
				isShowArrow = true;
				return;

			case -6:
			case 23:
				// Only tab 0 items are used here. Tab 1 items do nothing, and tab 2 items can only
				// fire triggers.
				if (m_SelectItemType == 0 && m_ObjectVec.size() > 0) {
					m_SelectUseItemActor = 0;
					m_UseItem = (Item) m_ObjectVec.elementAt(m_ItemShowIndex
							+ m_SmallCursorPos);
					// Kinds 0 and 2 act on the selected character, and kinds 1, 3 and 6 on every
					// party member. Any other kind does nothing.
					switch (m_UseItem.kind) {
					case 0:
					case 2: {
						Character c = (Character) Instance.m_instance.smanager.playerarray
								.elementAt(m_SelectPlayer);
						// Kind 2 works only on a dead character, and other single-target kinds
						// only on a living one.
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
						// when c.get(Pro_HP, 0) already reaches m_colonel.get(c, Pro_MHP, 3). With
						// only apply[3] set, get(Pro_MP, 0) is compared to get(c, Pro_MMP, 3). With
						// both set, it is refused only when both have been reached.
						if (c.get(Info.Pro_HP, 0) >= Instance.m_colonel.get(c, Info.Pro_MHP, 3)
								&& m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] == 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						if (c.get(Info.Pro_MP, 0) >= Instance.m_colonel.get(c, Info.Pro_MMP, 3)
								&& m_UseItem.apply[2] == 0
								&& m_UseItem.apply[3] != 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						if (c.get(Info.Pro_MP, 0) >= Instance.m_colonel.get(c, Info.Pro_MMP, 3)
								&& c.get(Info.Pro_HP, 0) >= Instance.m_colonel.get(c, Info.Pro_MHP,
										3) && m_UseItem.apply[2] != 0
								&& m_UseItem.apply[3] != 0
								&& m_UseItem.kind == 0) {
							// 无法使用！
							Instance.m_instance.smanager
									.appendCommand(new String[] { "info", "无法使用！",
											"20", "1" }, false);
							return;
						}
						// After use, the stock is updated with setGoods(index, -1) and the tab 0
						// list is reloaded.
						c.useItem(m_UseItem);
						Resource.setGoods(m_UseItem.index, -1);
						m_UseItem = null;
						Resource.getGoodsVector(
								new short[] { 0, 1, 2, 3, 4, 5, 6, 7 },
								m_ObjectVec, 0);
						// If the list shrank past the cursor, the window or the cursor steps back
						// one. For example, with three entries and the cursor on index 2, using
						// the last of that item leaves two entries and moves the cursor to row 1.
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
						// Party-wide items call useItem once per character without the alive or
						// full-HP checks, and the cursor returns to the top.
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
					// Tab 2 items of kind 31 whose effect[0] is 64 queue the trigger given in
					// effect[1]. This trigger command passes true as the second appendCommand
					// argument, while the others pass false.
					if (m_UseItem.kind == 31 && m_UseItem.effect[0] == 64) {
						Instance.m_instance.smanager
								.appendCommand(
										new String[] {
												"trigger",
												""
														+ m_UseItem.effect[1] },
										true);
					}
				}
				return;

			case 19:// up
				if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) {
					m_ItemShowIndex--;
				} else if (--m_SmallCursorPos < 0) {
					isShowArrow = true;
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

		// Page 4 magic keys: list mode while neither m_Goul_mag_index nor m_UseItem is set, detail
		// view otherwise.
		case 4:
			// 仙术界面法宝展示
			if (m_Goul_mag_index == -1 && m_UseItem == null) {
				switch (maskey) {
				case 23:
				case -6: {
					// Nothing opens on an empty list. Otherwise a row at or past
					// m_ObjectVec.size() opens taught magic (row - size), and a lower row opens
					// that item.
					int size = m_ObjectVec.size();
					int rowCount = Instance.m_colonel.magicteach_indexnum[((Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer)).pindex - 1]
							+ size;
					if (rowCount == 0) {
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
					// Down follows the four-row rule over the combined count of items and taught
					// magics.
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

				// Changing the character rebuilds the list from the new character's skills and
				// resets the cursor.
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
				// Detail view: confirm tries the upgrade and -7 closes the view. The row under the
				// cursor decides the path, since no key moves the cursor here.
				switch (maskey) {
				case -6:
				case 23: {
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(m_SelectPlayer);
					int level_index, max_level_index, new_index, money;
					// Taught path: the level and maximum come from magiclevel_num and magiclevel,
					// the cost comes from magiclevel_gold at the current level, and no character
					// level is required.
					if (m_ItemShowIndex + m_SmallCursorPos > m_ObjectVec
							.size() - 1) {
						int from = Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index];
						level_index = Instance.m_colonel.magiclevel_num[c.pindex - 1][from];
						max_level_index = Instance.m_colonel.magiclevel[from] - 1;
						new_index = 0;
						money = Instance.m_colonel.magiclevel_gold[from][level_index];
					} else {
						Item item = m_UseItem; // 当前仙术栏中选中的物品
						// The item path reads the tail of two apply arrays. With 12-entry arrays,
						// index 7 of the next-level item is the character level needed, and
						// indices 8 to 11 of this item are the current level, the maximum level,
						// the next-level item index and the cost.
						int needlevel = Resource.getItem(
								item.apply[item.apply.length - 2]).apply[Resource
								.getItem(item.apply[item.apply.length - 2]).apply.length - 5];
						level_index = item.apply[item.apply.length - 4]; // 当前级别
						max_level_index = item.apply[item.apply.length - 3]; // 最大级别
						new_index = item.apply[item.apply.length - 2]; // 新仙术index
						money = item.apply[item.apply.length - 1]; // 银两消耗

						if (needlevel > c.get(Info.Pro_LEVEL, 0)) {

							Instance.m_instance.smanager
									.appendCommand(new String[] { "info",
											"等级不足！\\n需要" + needlevel + "级",
											"20", "1" }, false);
							return;
						}
					}
					// The upgrade is refused at the maximum level or when smanager.money is below
					// the cost. Money is taken only after both checks pass.
					if (level_index == max_level_index) {
						// "已达到最高等级！"
						Instance.m_instance.smanager.appendCommand(new String[] {
								"info", "已达到最高等级！", "20", "1" }, false);
						return;
					}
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
						// This recomputes the same value as m_Goul_mag_index, since this branch
						// handles no cursor keys.
						int from = Instance.m_colonel.magicteach_index[c.pindex - 1][(m_ItemShowIndex + m_SmallCursorPos)
								- m_ObjectVec.size()];
						// The taught magic's level goes up by one. The character's max HP and max
						// MP, set with argument 3, and ACT and AD, set with argument 0, then take
						// the table values for the new level.
						Instance.m_colonel.magiclevel_num[c.pindex - 1][from]++; // 当前级别
						c
								.set(
										Info.Pro_MHP,
										3,
										Instance.m_colonel.magiclevel_hp[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										Info.Pro_MMP,
										3,
										Instance.m_colonel.magiclevel_mag[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										Info.Pro_ACT,
										0,
										Instance.m_colonel.magiclevel_act[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
						c
								.set(
										Info.Pro_AD,
										0,
										Instance.m_colonel.magiclevel_def[from][Instance.m_colonel.magiclevel_num[c.pindex - 1][from]],
										false);
					} else {
						// *
						// 从旧仙术等级提升
						// *
						for (int index = 0; index < c.skill.length; index++) {
							// c.skill is read up to its first 0. The entry equal to the old item
							// index is replaced by the next-level index, and the list is rebuilt.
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

					// The view closes after the success message. The refusals above return with
					// the view still open.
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

		// Page 5: back returns to the top bar, and up from the first entry also leaves for the top
		// bar.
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
				// showline 5 caps the cursor at row 5, so six visible rows are assumed.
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
				// Left and right wrap over categories 0 to 4 and restart the list at the top.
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

		// Page 13: -6 resets the game through Instance.m_instance.reset(), and -7 returns to the
		// options page. Code 23 does nothing here.
		case 13:
			switch (maskey) {
			case -6:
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
				// Up moves through options 0 to 4 and leaves for the top bar above option 0. Down
				// stops at option 4.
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
					// Passes 1 and mainstage.cansave to cmdSave and queues one of two info
					// messages depending on its boolean result.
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
					// Trigger 2 is queued before cmdLoad(1) runs.
					Instance.m_instance.smanager
							.appendCommand(new String[] { "trigger", "2" }, false);
					Instance.m_instance.smanager.cmdLoad(1);
					return;
				}
				case 2: // 音乐
					// Enters page 12 after storing the current volume, as Process does for slot 7.
					Tool.m_nSaveVolume = Tool.m_nVolume;
					m_State = 12;
					return;
				case 3: // 帮助
					// changeActiveHelpUI(true) leaves m_State at 6.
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
				// Confirm turns sound on if it is muted: a volume of 0 is raised to 1, mute is
				// cleared, and the sound recorded in CreateResource restarts. If sound is not
				// muted, nothing changes. Back mutes and stops the sound. Both keys return to page
				// 6.
				if (m_Manager.m_sound.getMute()) {
					if (Tool.m_nVolume == 0) {
						Tool.m_nVolume = 1;
					}
					m_Manager.m_sound.setMute(false);
					m_Manager.m_sound.play(sound_index, sound_loop); // 接着播放菜单音乐
				}
				m_State = 6;
				return;
			case -7:
				m_Manager.m_sound.setMute(true);
				m_Manager.m_sound.stopSound();
				m_State = 6;
				return;
			}
			return;

		}
	}

    /**
     * Nothing happens on release; every action is taken on press.
     */
    @Override
    public void keyReleased (int keyCode)
    {
       
    }
    
    /**
     * Draws the character panel of sequence 1 at (x, y): the portrait m_ActorHead[num], the level,
     * the HP, MP and experience bars with their numbers, and four attribute values. num must be
     * the character's index in playerarray. On page 2 each number carries its isUpDownSign marker.
     * The side arrows are drawn, and advanced, only while isShowArrow is true and a page is
     * active. The method leaves m_UserFaceAni on sequence 1.
     */
    public void drawPlayer(Graphics g, Character c , int num , int x, int y)
    {
        int HpBarLen, MpBarLen,  ExpBarLen;
        int MaxHp,  CurHp;
        int MaxMp, CurMp;
        int MaxExp, CurExp;
        
        //面部
        m_UserFaceAni.SetAnimation(1);
        m_UserFaceAni.DrawAnimation(g, x, y);
        //HP
        MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
        CurHp = c.get(Info.Pro_HP, 0);
        //MP
        MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
        CurMp = c.get(Info.Pro_MP, 0);
        //EXP
        MaxExp = Info._Exp[ c.get(Info.Pro_LEVEL, 0) ];
        // The experience needed is Info._Exp at the current level, so that table needs an entry
        // for every reachable level.
        CurExp = c.get(Info.Pro_EXP, 0);

        // Bar lengths go through a whole percent first: 45 of 120 HP is 37 percent, and a 60-pixel
        // bar image then shows 37 * 60 / 100 = 22 pixels. MaxHp, MaxMp and MaxExp must be
        // non-zero.
        HpBarLen = ((CurHp * 100 / MaxHp) * m_HpBar.getWidth()) / 100;
        MpBarLen = ((CurMp * 100 / MaxMp) * m_MpBar.getWidth()) / 100;
        ExpBarLen = ((CurExp * 100 / MaxExp) * m_ExpBar.getWidth()) / 100;
        
        //------------------------------------------------------角色信息 start
        m_ActorHead[num].DrawAnimation(g, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 0)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 0)
                + y);
        Tool.DrawNumber(g, m_LvNumber, c.get(Info.Pro_LEVEL, 0),
                x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                        .getSequenceFrame(), 1),
                y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 1), m_LvNumber.getWidth() / 10,
                m_LvNumber.getHeight(), 18);
        
        g.drawImage(m_HpMpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, 18);
        g.drawImage(m_HpMpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, 18);
        g.drawImage(m_ExpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, 18);
        
        // Each bar is drawn over its board by clipping the full bar image to the computed length.
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, HpBarLen, m_HpBar.getHeight());
        g.drawImage(m_HpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, 18);
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, MpBarLen, m_MpBar.getHeight());
        g.drawImage(m_MpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, 18);
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, ExpBarLen, m_ExpBar.getHeight());
        g.drawImage(m_ExpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, 18);

        // On page 2, max HP and max MP get markers 0 and 1; the experience number gets none.
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumbers, Integer.toString(CurHp),
                Integer.toString(MaxHp)+(m_State ==2?isUpDownSign[0]:""), x + m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 4), y
                + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight());
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumbers, Integer.toString(CurMp),
                Integer.toString(MaxMp)+(m_State ==2?isUpDownSign[1]:""), x + m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 5), y
                + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight());
        Tool
                .DrawMinMaxNumber(g, m_HpMpNumbers, CurExp, MaxExp, x
                        + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                                .getSequenceFrame(), 7), y
                        + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                                .getSequenceFrame(), 7),
                        m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
        //------------------------------------------------------角色信息 end
        
        
        //------------------------------------------------------角色属性 start
        int strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 8);
        int strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 8);
        // ACT and AD show c.get with argument 0 plus m_colonel.get with argument 3, beside rows 0
        // and 1 of m_status.
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(Info.Pro_ACT, 0)
                + Instance.m_colonel.get(c, Info.Pro_ACT, 3) )+(m_State ==2?isUpDownSign[2]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 9);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 9);
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y-status_h, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(Info.Pro_AD, 0)
                + Instance.m_colonel.get(c, Info.Pro_AD, 3) )+(m_State ==2?isUpDownSign[3]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 10);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 10);
        g.setClip(strength_x, strength_y, status_w, status_h);
        // MC and MD show the character's own values for arguments 0 and 3 added together, beside
        // rows 4 and 5 of m_status.
        g.drawImage(m_status, strength_x, strength_y-status_h*4, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(Info.Pro_MC, 0)
                + c.get(Info.Pro_MC, 3) )+(m_State ==2?isUpDownSign[4]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 11);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 11);
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y-status_h*5, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(Info.Pro_MD, 0)
                + c.get(Info.Pro_MD, 3) )+(m_State ==2?isUpDownSign[5]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight() , 18);
        
        //-------------------------------------------- end
        
        if( isShowArrow && !isMove )
        {
            int Xdelta,Ydelta;
            // the two arrows swing back and forth between offsets 0 and 3
            arrownum += ( arrowmove ?1:-1);
            // Traced from arrownum 0 with arrowmove false, the values go -1, then 0, 1, 2, 3, 4,
            // then back down to -1. So the offsets drawn run from -1 to 4, one step per drawPlayer
            // call.
            if (arrownum > 3) {
                arrowmove = false;
            } else if (arrownum < 0) {
                arrowmove = true;
            }
            
            // The arrow at reference point 12 moves right as arrownum grows and the one at point
            // 13 moves left. The two use frames 2 and 3 of m_Cursor.
            Xdelta = m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                            .getSequenceFrame(), 12)+ x - Arrow_w/2 + arrownum;
            Ydelta = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                            .getSequenceFrame(), 12);
            g.setClip(Xdelta, Ydelta , Arrow_w  ,Arrow_h);
            g.drawImage(m_Cursor, Xdelta-Arrow_w*2, Ydelta, 18);

            Xdelta = m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                    .getSequenceFrame(), 13)+ x - Arrow_w/2 - arrownum;
            Ydelta = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                            .getSequenceFrame(), 13);
            g.setClip(Xdelta, Ydelta , Arrow_w  ,Arrow_h);
            g.drawImage(m_Cursor, Xdelta-Arrow_w*3, Ydelta, 18);
        }
    }
    
	/**
	 * Draws the popup for the current m_Goul_state over page 1, centred on the UI reference point,
	 * for the list entry under the cursor. index is the character's 0-based colonelin slot. In
	 * GS_GOUL_SELECT only the clip is reset. Rows are deffonth + 2 high, and each line is placed
	 * at the middle of its row using half-row steps.
	 */
	public void drawGoulCommand(Graphics graphics, int index) {
		int temp_x;
		int temp_y;
		int temp_w;
		int temp_h;
		switch (m_Goul_state) {
		case GS_GOUL_COMMAND:
			// The command box is four glyphs wide and four rows tall, starting two glyphs left of
			// and two rows above the centre.
			temp_x = m_UIReferencePosX - Manager.deffontw * 2;
			temp_y = m_UIReferencePosY - (Manager.deffonth+ 2) * 2;
			temp_w = Manager.deffontw * 4;
			temp_h = (Manager.deffonth + 2) * 4;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			for (int i = 0; i < 3; i++) {
				// The labels come from row 1 of goulcommand when this entry is the one in the
				// character's colonelin slot, otherwise from row 0; only the first label differs.
				// With a 12-pixel glyph height the labels sit 7, 21 and 35 pixels below the top of
				// the box.
				graphics.drawString(
						goulcommand[
                                    (Instance.m_colonel.colonelin[index] == m_ItemShowIndex + m_SmallCursorPos) ? 1
												: 0][i], temp_x + Manager.deffontw * 3/2, temp_y
								+ (Manager.deffonth + 2) * (i * 2+ 1)/ 2, 18);
			}
			// The cursor uses the same half-row formula with m_Goul_command_state.
			m_SmallCursor.DrawAnimation(graphics, temp_x + Manager.deffontw * 3 / 2,
					temp_y + (Manager.deffonth + 2) * (m_Goul_command_state * 2+ 1) / 2);
			break;
		// Equip confirmation box, seven glyphs wide and seven rows tall, with the character's name
		// centred at the top.
		case GS_SOUL_EQUIP:
			temp_w = Manager.deffontw * 7;
			temp_h = (Manager.deffonth + 2) * 7;
			temp_x = m_UIReferencePosX - temp_w / 2;
			temp_y = m_UIReferencePosY - temp_h / 2;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			Character player = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
			graphics.drawString(player.name, m_UIReferencePosX
					- player.name.length() * Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) / 2, 18);
			int _temp = 0;
			switch (Instance.m_colonel.colonelType[m_ItemShowIndex + m_SmallCursorPos]) {
			case 0:
				// Type 0 shows how each of four stats changes if this entry replaces the one in
				// the character's slot: the entry's value at its current level minus the equipped
				// entry's value, or the full value when the slot is empty. A positive change gets
				// one marker string, and zero or less gets the other.
				_temp = Instance.m_colonel.colonellevel_act[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]];
				if(Instance.m_colonel.colonelin[index] != -1){
					_temp -= Instance.m_colonel.colonellevel_act[Instance.m_colonel.colonelin[index]][Tool.colonellevel_num[Instance.m_colonel.colonelin[index]]];
				}
				graphics.drawString("攻击:", temp_x + Manager.deffontw / 2, temp_y + (Manager.deffonth + 2) * 3 / 2, 18);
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
			// Types 1 and 2 show only the entry's own money or experience value, with a marker
			// when it is positive and a trailing =. No difference is taken.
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
		// Teach confirmation showing the entry's colonelTeach cost.
		case GS_SOUL_TEACH:
			temp_w = Manager.deffontw * 9;
			temp_h = (Manager.deffonth + 2) * 5;
			temp_x = m_UIReferencePosX - temp_w / 2;
			temp_y = m_UIReferencePosY - temp_h / 2;
			Tool.drawRect(graphics, temp_x, temp_y, temp_w, temp_h, 0xff000000 | Tool.RectRGB1[1]);
			graphics.setColor(16777215);
			graphics.drawString("学习仙术需：", m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) / 2, 17);
			graphics.drawString("修为"+Instance.m_colonel.colonelTeach[m_ItemShowIndex+m_SmallCursorPos], m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) * 3 / 2, 17);
			graphics.drawString("是否学习？", m_UIReferencePosX, temp_y
					+ (Manager.deffonth + 2) * 5 / 2, 17);
			break;
		// Level-up confirmation box, nine glyphs wide and nine rows tall, with the two material
		// choices on its bottom row.
		case GS_SOUL_LEVELUP:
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
			// table here is read at level + 1, so this popup needs the entry to be below its top
			// stored level.
			_temp = m_ItemShowIndex+m_SmallCursorPos;
			int level = Tool.colonellevel_num[_temp];
			graphics.drawString("法宝等级："+(level+1)+"->"+(level+2), temp_x + Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) * 3 / 2, 18);
			graphics.drawString("需要修为："+Instance.m_colonel.colonellevel_gold[_temp][level], temp_x + Manager.deffontw / 2, temp_y
					+ (Manager.deffonth + 2) * 5 / 2, 18);
			switch (Instance.m_colonel.colonelType[_temp]) {
			case 0:
				graphics.drawString("体力："+Instance.m_colonel.colonellevel_hp[_temp][level]+"->"+Instance.m_colonel.colonellevel_hp[_temp][level+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 7 / 2, 18);
				graphics.drawString("内力："+Instance.m_colonel.colonellevel_mag[_temp][level]+"->"+Instance.m_colonel.colonellevel_mag[_temp][level+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 18);
				graphics.drawString("攻击："+Instance.m_colonel.colonellevel_act[_temp][level]+"->"+Instance.m_colonel.colonellevel_act[_temp][level+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 18);
				graphics.drawString("防御："+Instance.m_colonel.colonellevel_def[_temp][level]+"->"+Instance.m_colonel.colonellevel_def[_temp][level+1], temp_x + Manager.deffontw / 2, temp_y
						+ (Manager.deffonth + 2) * 13 / 2, 18);
				break;
			case 1:
				graphics.drawString("获得金钱增加", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 17);
				graphics.drawString(Instance.m_colonel.colonellevel_money[_temp][level]+"% ->"+Instance.m_colonel.colonellevel_money[_temp][level+1]+"%", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 17);
				break;
			case 2:
				graphics.drawString("获得经验增加", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 9 / 2, 17);
				graphics.drawString(Instance.m_colonel.colonellevel_exp[_temp][level]+"% ->"+Instance.m_colonel.colonellevel_exp[_temp][level+1]+"%", m_UIReferencePosX, temp_y
						+ (Manager.deffonth + 2) * 11 / 2, 17);
				break;
			}
			graphics.drawString("普通", temp_x + temp_w - Manager.deffontw*5/2, temp_y+(Manager.deffonth+2)*15/2, 18);
			// The cursor sits at the left choice for material 0 and at the right choice for 1, on
			// the same row as the labels.
			m_SmallCursor.DrawAnimation(graphics, (m_Goul_levelup_index == 0 ? Manager.deffontw / 2 : temp_w-Manager.deffontw*5/2) + temp_x, 
					temp_y + (Manager.deffonth+2)*15/2);
			break;
		}
		// Resets the clip to the full screen for the caller. The type 0 to 2 branches of the equip
		// popup reset it themselves and return early.
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Draws the top bar from sequence 0: the m_Stbar highlight at the slot of m_SelectMenu, then
	 * one icon per slot at reference points 0 to 7. It leaves m_UserFaceAni on sequence 0, so
	 * callers select their own sequence again afterwards.
	 */
	public void drawBar(Graphics graphics) {
		m_UserFaceAni.SetAnimation(0);
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		graphics.drawImage(m_Stbar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectMenu), m_UIReferencePosY
				+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectMenu), 18);
		// Icons are centred in the highlight. Since >> binds looser than -, x1 is (Stbar_w -
		// StIco_w) >> 1, so a 40-pixel bar and a 30-pixel icon give 5.
		int x1 = Stbar_w - StIco_w >> 1;
		int y1 = Stbar_h - StIco_h >> 1;
		for (int i = 0; i < MENUCOUNT; i++) {
			int num = i;
			int x = m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), num) + x1;
			int y = m_UIReferencePosY
					+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), num) + y1;
			// icons sit side by side in one strip; clip to the one for this slot
			graphics.setClip(x, y, StIco_w, StIco_h);
			// The strip is shifted left by num icons so that icon num falls inside the clip; with
			// 30-pixel icons, icon 3 starts 90 pixels left of x.
			graphics.drawImage(m_StIco, x - StIco_w * num, y, 18);
		}
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Turns taps into key codes and hands them to keyPressed, which still applies getGameAction
	 * and its queue checks to them. Only two cases are handled: the states with two buttons, and
	 * page 12.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		int act = Integer.MAX_VALUE;
		// On page 13 and in the page 4 detail view, a tap on the OK area acts as -6 and a tap on
		// the cancel area as -7.
		if(m_State == 13|| (m_State== 4 && 
				(m_UseItem != null || m_Goul_mag_index != -1))){
			if(Tool.inOK(x, y)){
				keyPressed(-6);
			}else if(Tool.inCancel(x, y)){
				keyPressed(-7);
			}
		}
		
		if (m_State == 12) {
			// Page 12 uses a 200 by 150 box centred on the screen; on a 240 by 320 screen it
			// starts at (20, 85). Taps between 108 and 150 pixels below its top act as confirm
			// (23) in a left zone and as back (-7) in a right zone, each two glyphs plus 12 pixels
			// wide. Taps between 50 and 100 pixels below it act as left (21) or right (22) in
			// zones three glyphs plus 16 pixels wide. Any other tap leaves act at
			// Integer.MAX_VALUE, which is still passed on.
			int posX = (Info.SCREEN_WIDTH - 200) >> 1;
			int posY = (Info.SCREEN_HEIGHT - 150) >> 1;
			int height = 50;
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
