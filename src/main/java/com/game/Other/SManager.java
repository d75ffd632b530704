/*
 * Runs a script-driven game session: it loads tuning data from bundled resources, keeps a queue of
 * string-array commands and executes them frame by frame through a hash-code lookup into
 * call_opera, and switches among five stage screens held in UIList. Process, paint and the input
 * handlers route each tick and event either to a modal overlay (pending SMS payment, the SMS-limit
 * text, the pay-info dialog, the level-up picture) or to the current stage. The counters
 * waitcount, stopcount and delaycount gate command execution and player control. The field result
 * is the value that commands hand back to later script conditions. The static ReadIni thread fills
 * Tool settings that cmdInitialize and CreateResource then read, and cmdSave, cmdLoad and
 * LoadforQQPK share one record layout.
 */
package com.game.Other;

import com.asionsky.smsones.EntryActivity;
import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class SManager extends Framework {

	/**
	 * Stage ids are indexes into UIList, and their order must match the addElement order in
	 * CreateResource: title 0, menu 1, shop 2, fight 3, main 4.
	 */
	public static final int OTHER = 0;
	public static final int MENU = 1;
	public static final int SHOP = 2;
	public static final int FIGHT = 3;
	public static final int MAIN = 4;
	private static final int HELPHSPACE = 2;
	private static final int HELPVSPACE = 2;

	/**
	 * Loaded in CreateResource; the height of m_tok minus one becomes Tool.SystemMenuHeight, and
	 * both images stay null if loading fails.
	 */
	public static Image m_tok;
	public static Image m_tce;
	/**
	 * Filled by ReadIni from "/news" as flat triples of strings, one triple per entry, so entry k
	 * occupies elements 3k to 3k+2; null when the resource is missing or unreadable.
	 */
	public static Vector m_urllist = null;
	/**
	 * Set by ReadIni before its loader thread starts and cleared as that thread's last step.
	 */
	public static boolean m_readIni = false; // 默认为false。当为true的时候，表示正在读取

	// 命令名的 hashCode 与对应的操作序号
	private static final int[][] operaHashCode = { { 113643, 0 }, { -1361218025, 1 }, { 3237038, 2 },
			{ 97429520, 3 }, { -1059891784, 4 }, { -1363789801, 5 }, { 3194945, 6 }, { 1004631328, 7 },
			{ -5706639, 10 }, { 3242771, 11 }, { 104079552, 12 }, { 2121976803, 13 }, { 107868, 14 },
			{ 1057679383, 15 }, { -1922130905, 16 }, { 1914661512, 17 }, { -747849531, 18 }, { 1067838696, 19 },
			{ 1955342377, 20 }, { 951543133, 21 }, { 1352940914, 22 }, { -797241726, 23 }, { 1985579330, 24 },
			{ -1800520736, 25 }, { 1865269317, 26 }, { 861990307, 27 }, { -2002044652, 28 }, { 109757585, 29 },
			{ 3237136, 30 }, { 109757182, 31 }, { 109254796, 32 }, { -1306084975, 33 }, { 3522941, 34 },
			{ 3327206, 35 }, { 108404047, 36 }, { 3529462, 37 }, { 103655853, 38 }, { 96757808, 39 },
			{ -1859183013, 40 }, { 1648456269, 41 }, { 1986030133, 42 }, { -909705013, 43 }, { 585718215, 44 },
			{ 1419108417, 45 }, { 111187026, 46 }, { 112201342, 47 }, { -679366008, 48 }, { -679560777, 49 },
			{ -679560776, 50 }, { -1378228891, 51 }, { -1313396661, 52 }, { 97755795, 53 }, { 1428457786, 54 },
			{ 1344365487, 55 }, { 1979927289, 56 }, { 95467907, 57 }, { -840570887, 58 }, { 3322014, 59 },
			{ 336650525, 60 }, { 2067300262, 61 }, { -603792937, 62 }, { -323968908, 63 }, { -934610812, 64 },
			{ -899749135, 65 }, { -1411191482, 66 }, { 109356383, 67 }, { 116519, 68 }, { 1972590532, 69 },
			{ -120288704, 70 }, { 550689101, 71 }, { 3344108, 72 }, { 1236617178, 73 }, { 1910066442, 74 },
			{ 1985702912, 75 }, { 1985623669, 76 }, { 1431111278, 77 }, { 949392214, 79 }, { -905777475, 80 },
			{ 1952717316, 81 }, { 1318976733, 82 }, { -1279159789, 83 }, { -1357815551, 84 }, { 106991005, 85 },
			{ 1872836746, 86 }, { -1081119371, 87 }, { 3560248, 88 }, { 3139271, 89 }, { 104087344, 90 },
			{ "setfightshop".hashCode(), 91 }, { "sloadtips".hashCode(), 92 },
			{ "hidemap".hashCode(), 93 }, { "setani".hashCode(), 95 }, { "openload".hashCode(), 96 },
			{ "setproperty".hashCode(), 97 }, { "getproperty".hashCode(), 98 }, { "cspeed".hashCode(), 99 },
			{ "success".hashCode(), 100 }, { "pkroom".hashCode(), 101 }, { "achievement".hashCode(), 102 },
			{ "activesms".hashCode(), 103 }, { "prestige".hashCode(), 104 }, { "killall".hashCode(), 105 },
			{ "setdrawwide".hashCode(), 106 }, { "setcolonel".hashCode(), 107 } };

	/**
	 * Evaluates the condition strings of "if" commands in skipIf and the expressions of the calc
	 * command.
	 */
	private Evaluation eval;
	public Effect effect;
	public Text text;
	Vector UIList;

	public String imagekey;
	public Extends extend; // 扩展

	/**
	 * Each Process tick lowers it by one before deciding whether commands may run, so a value of N
	 * keeps the queue idle for N-1 ticks and commands run on the Nth tick.
	 */
	public int delaycount; // 命令延时计数
	/**
	 * While above zero, Process marks waitaction and does not call doCommand; every increment
	 * (fight, scene load, SMS wait, sprite-animation wait, reload) needs a matching decrement or
	 * the script stays frozen.
	 */
	public int waitcount; // 阻止命令执行
	/**
	 * Process turns main-stage control off when this rises above zero and back on when it returns
	 * to zero, acting only on those edges through the stoped flag.
	 */
	public int stopcount; // 阻止用户操作
	public String PayLeft;
	public String PayRight;
	public String bwCPID;
	/**
	 * Guard that lets triggerSprite start only one sprite trigger at a time; it is cleared when a
	 * sprite has no action or when Process next runs doCommand.
	 */
	public boolean waittrigger;
	/**
	 * Stored by playSound with isplay false and replayed by playSound with isplay true.
	 */
	public int sound_index;
	public int sound_loop;
	public int needreset;
	public boolean dothing; // 一次循环是否执行过命令
	public int canrun;
	public boolean waitaction;
	public int select;

	/**
	 * Twenty slot pairs: the script sets slot idx*2 to a four-value short rectangle and slot
	 * idx*2+1 to a short list of monster ids; both are nulled first so a short command clears the
	 * pair.
	 */
	public Object[] m_monsterList; // 道中怪ID数据组
	public int m_prestige; // 声望值
	/**
	 * Payment handler: cmdSendMsg starts a charge with doCharge, and Process polls update() until
	 * it reports a final code.
	 */
	public Charge20 mCharge;
	public String otherSmsInfo = null;
	public String optherSmsTips = null;
	/**
	 * While true, Process only polls mCharge, keyPressed discards every key, and paint draws the
	 * charge overlay on top of everything.
	 */
	public boolean waitPayresult = false;
	public boolean m_saveSMS = false; // 是否记录这条短信
	public int m_SMSIndex = -1; // 该短信对应的msgkey
	/**
	 * Value returned to the script: save and load give 1 or 0, the pay dialog gives 1 for buy and
	 * 0 for back, cmdSendMsg gives 0 or 3 and a finished payment gives 1 or 0, getproperty returns
	 * a stat and cmdPtext gives 1.
	 */
	public int result;
	/**
	 * Clamped into the range 0 to Info.MAX_GOLD on every normal Process tick, so a money command
	 * can overshoot for at most one tick.
	 */
	public int money;
	public int successnum;

	/**
	 * Nonzero means a scene was just entered: paint only counts it up until it reaches
	 * max_skipscene and then resets it to 0, and keys and touches are ignored meanwhile; for
	 * example, starting at 1 with a limit of 4, three paint calls are skipped and the fourth
	 * draws.
	 */
	private int is_loadscene = 0;
	private int max_skipscene = 4;
	/**
	 * Frame counter for the loading animation; loading() advances it and wraps it to 0 after 127.
	 */
	public int m_nFrame = 0;
	/**
	 * Script value set by command index 82 and kept in saves.
	 */
	int m_trigger = -1;
	boolean m_doubleGold = false; // 是否购买双倍金钱道具
	boolean m_doubleExp = false; // 是否购买双倍经验道具
	boolean m_doubleAct = false; // 是否购买双行动道具
	/**
	 * Per-item purchase limits for the gold, experience and action doublers, in that order,
	 * written to saves as single bytes.
	 */
	int m_doubleMax[] = { 2, 2, 2 }; // 双倍道具的最大购买数量,默认最大购买数为2

	/**
	 * Level-up banner state: 1 makes Process load "/system/30.png" and move to 2, and the next
	 * tick moves to 3; paint shows the picture from 2 on, at 3 the whole normal tick is skipped,
	 * and a key press at 3 clears it and lowers waitcount.
	 */
	int m_UpLevelInfo = 0;
	Image m_LevelInfo = null;

	/**
	 * Level caps, with m_curMaxLevel choosing the cap in force; LevelUp refuses levels at or above
	 * m_MaxLevel[m_curMaxLevel]. cmdInitialize starts it as the single entry Tool.MAX_LEVEL.
	 */
	public int[] m_MaxLevel = null;
	public int m_curMaxLevel = 0;

	/**
	 * Dialogue box backgrounds taken from system_25 and system_251; paint uses m_saybox on the
	 * main stage and m_saybox_s elsewhere.
	 */
	private Image m_saybox;
	private Image m_saybox_s;

	/**
	 * Pay-info dialog; while non-null it takes over paint and key input, and its two soft keys set
	 * result and release one waitcount and one stopcount.
	 */
	CStaticText m_textinfo = null;
	/**
	 * Six script-assigned key actions, -1 when unset, set by command index 80 and saved as shorts.
	 */
	public int[] m_keyAtionList = { -1, -1, -1, -1, -1, -1 };
	public int m_qqpointIndex = 99; // mem_stack 的下标
	private String[] netURL = new String[3];

	/**
	 * Raw ticker text kept so ticker mode 2 can rebuild m_ticker after it has been replaced or
	 * cleared.
	 */
	String m_saveTicker;
	/**
	 * Painted only on the main stage when neither the SMS-limit text nor the pay dialog is
	 * showing.
	 */
	Ticker m_ticker;

	public final Framework m_safe = this;

	/**
	 * True while cmdSetStage swaps stages; Process, paint and the input handlers skip curUI while
	 * it is set.
	 */
	private boolean m_lock = false;
	/**
	 * Makes appendCommand leave out the transition effect before a scene command; cmdSetScene
	 * clears it and cmdLoad sets it again so a loaded game appears without a transition.
	 */
	private boolean m_firstIn = true; // 第一次进入地图
	/**
	 * Set by command index 48; the next doCommand call only waits on the text box and returns
	 * without running anything.
	 */
	private boolean m_WaitText = false;
	/**
	 * Set by command index 63 together with a waitcount increment; Process releases that increment
	 * once sprite m_WaitSpriteAniIndex reports frameend.
	 */
	private boolean m_WaitSpriteAni = false;
	private int m_WaitSpriteAniIndex = 0;
	/**
	 * Set together with m_BackColor by command index 93; every setscene command clears it.
	 */
	public boolean m_HideMap = false;
	public int[] m_BackColor = new int[3];

	/**
	 * Active party; characters are matched by pindex throughout. backplayerarray is the reserve,
	 * and a Character can be in both lists after command index 25.
	 */
	public Vector playerarray = new Vector();
	public Vector backplayerarray = new Vector();

	/**
	 * Movement-speed index into Info.SPEED_MOVE, changed by setspeed and stored in saves.
	 */
	public byte speed = 3;
	/**
	 * Animation file name of sprite 0, kept so saves restore the hero's look.
	 */
	public String aniName = "1";

	/**
	 * Script slots holding either parsed command arrays (command index 5) or Queue objects (index
	 * 15); trigger reads them through a negative index, and sprite creation reads them for serial
	 * and action data.
	 */
	public Object[] systemvar = new Object[Info.SYSTEM_VAR];

	/**
	 * Pending script commands, each a String[] whose first element names the operation; pop takes
	 * the oldest entry and getCurrent peeks at the next one.
	 */
	public Queue commandqueue = new Queue(5);
	private Queue checkqueue = new Queue(5);
	/**
	 * Ids of the "say_head" images currently loaded, so removeHead(-1) can release all of them.
	 */
	private IntStack headlist = new IntStack(Info.MAX_HEAD);
	/**
	 * Script integer and string variables; saves write their full length first, and loading
	 * reallocates them when the stored length differs.
	 */
	public int mem_stack[] = new int[Info.MAX_VAR];
	public String char_stack[] = new String[Info.MAX_VAR];

	/**
	 * One-element holder that wraps a single String[] command as an Object[] batch inside
	 * appendCommand; it is reused on every call, so the wrapper is only meaningful during that
	 * call.
	 */
	private Object[] transform = new Object[1];
	/**
	 * Element 1 is the close-button image drawn on the SMS-limit screen; element 0 is left null.
	 */
	Image[] m_Button;
	/**
	 * Records whether main-stage control is currently disabled, so Process toggles it only when
	 * stopcount crosses zero.
	 */
	private boolean stoped;
	int m_nextstage = -1;
	/**
	 * -1 until the first cmdSetStage; otherwise one of the stage ids and an index into UIList.
	 */
	public int m_stage = -1;
	/**
	 * Save-slot timestamps for slots 1 to 3, stored at index slot-1 and persisted in the
	 * "RmsDateInfo" record store.
	 */
	public String[] m_RmsDateInfo = { "无", "无", "无" };
	/**
	 * SMS-limit text screen; while non-null it owns paint and key input until the -7 key closes
	 * it.
	 */
	CStaticText m_smsText;

	Framework curUI = null;

	/**
	 * Screen-shake offsets, refreshed every tick while Vibra is on and applied by paint except on
	 * the menu and fight stages.
	 */
	public int transx = 0, transy = 0;
	public boolean Vibra = false;
	public boolean canfight = true;
	/**
	 * Set by the reload command so the following ReleaseResource keeps every object and
	 * CreateResource only undoes that command's counter increments.
	 */
	boolean isReset = false;
	/**
	 * Loading-screen tips indexed by command index 92; loading() draws entry m_curTips when it is
	 * non-null.
	 */
	public String[] m_LoadingTips = new String[100];
	/**
	 * Persisted SMS activation id in record 1 of "InitInfo11"; 0 makes cmdSendMsg on stage 1 show
	 * a not-enabled message instead of charging.
	 */
	public int activesms = 0;
	/**
	 * True after a setscene to scene "101"; it stops story text from forcing Tool.doingCommand in
	 * Process.
	 */
	private boolean isInSmallMap = false;
	public int m_curTips = 0;

	public SManager() {
		this.isReset = false;
		this.successnum = 0;
	}

	/**
	 * During a reload (isReset true) nothing is released, so the stages, script state and queue
	 * survive until CreateResource runs its short path.
	 */
	public void ReleaseResource() {
		if (!this.isReset) {
			this.eval = null;
			this.effect = null;
			this.extend = null;
			this.text = null;
			this.UIList = null;
			this.m_monsterList = null;
			Instance.m_instance.menustage = null;
			Instance.m_instance.fightstage = null;
			Instance.m_instance.shopstage = null;
			Instance.m_instance.mainstage = null;
			Instance.m_instance.m_title = null;
			Tool.vKey.ReleaseResource();
		}
	}

	/**
	 * Two paths: after a reload it only clears isReset and undoes the counters; otherwise it
	 * builds the evaluator, effects, text, the five stage screens and virtual keys, loads
	 * persisted SMS counts and settings, and queues the first command. Any exception is printed
	 * and the build stops where it failed.
	 */
	public void CreateResource() {
		try {
			if (this.isReset) {
				this.isReset = false;

				// 注意得在此处把stopcount和wait减一，因为上面刚加一
				this.waitcount--;
				// The reload command raised both counters by one, so they are lowered here to let
				// commands and player control resume.
				this.stopcount--;
			} else {
				// Collects garbage before the large allocations below.
				System.gc();
				Thread.yield();
				this.m_Manager.showLoading(true);

				this.eval = new Evaluation(this.m_Manager);
				this.effect = new Effect(this.m_Manager);
				this.extend = new Extends(this.m_Manager);
				this.text = new Text(this);
				this.UIList = new Vector();
				// Twenty rectangle and monster-list pairs, as used by command index 73.
				this.m_monsterList = new Object[20 * 2];

				Instance.m_instance.menustage = new S_Menu();
				Instance.m_instance.fightstage = new S_Fight();
				Instance.m_instance.shopstage = new S_Shop();
				Instance.m_instance.mainstage = new S_Main();
				Instance.m_instance.m_title = new S_Title();

				Instance.m_instance.menustage.m_Manager = this.m_Manager;
				Instance.m_instance.fightstage.m_Manager = this.m_Manager;
				Instance.m_instance.shopstage.m_Manager = this.m_Manager;
				Instance.m_instance.mainstage.m_Manager = this.m_Manager;
				Instance.m_instance.m_title.m_Manager = this.m_Manager;
				// m_success and m_colonel are not constructed here, only given the manager, so
				// they must already exist.
				Instance.m_instance.m_success.m_Manager = this.m_Manager;
				Instance.m_colonel.m_Manager = this.m_Manager;

				// Insertion order fixes the stage ids: position 0 title, 1 menu, 2 shop, 3 fight,
				// 4 main, which cmdSetStage uses as indexes.
				this.UIList.addElement(Instance.m_instance.m_title);
				this.UIList.addElement(Instance.m_instance.menustage);
				this.UIList.addElement(Instance.m_instance.shopstage);
				this.UIList.addElement(Instance.m_instance.fightstage);
				this.UIList.addElement(Instance.m_instance.mainstage);

				Tool.vKey.CreateResource();

				// With no current UI, the first cmdSetStage has nothing to release.
				this.curUI = null;

				// 初始化短信的已购买数量
				Tool.SaveSmsCount(false);
				LoadInit();

				// Soft-key labels of the pay dialog come from descriptor properties and fall back
				// to "点播" and "返回" when missing or empty.
				PayLeft = Midlet.getJadInfo("PayLeft");

				if (PayLeft == null || PayLeft.length() == 0)
					PayLeft = "点播";

				PayRight = Midlet.getJadInfo("PayRight");

				if (PayRight == null || PayRight.length() == 0)
					PayRight = "返回";

				this.mCharge = Charge20.getInitstance();

				// 清空命令
				this.commandqueue.clear();
				this.checkqueue.clear();
				// The queue restarts with this single command, which the first Process tick with
				// no waits executes.
				this.commandqueue.push(new String[] { "init" });
				// 调声音
				Tool.SaveSetting(false, m_Manager, -1);

				// The stored volume is scaled by ten before being handed to the sound system.
				m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				try {
					// A missing image is ignored, leaving Tool.SystemMenuHeight unchanged.
					m_tok = Image.createImage("/tok.png");
					if (m_tok != null)
						Tool.SystemMenuHeight = m_tok.getHeight() - 1;
					m_tce = Image.createImage("/tce.png");
				} catch (Exception e) {
				}

				this.m_Manager.showLoading(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		EntryActivity.Release(Instance.m_instance);
	}

	/**
	 * Loads "/set.prm" on a background thread in strict field order, so each read must match the
	 * file layout exactly; a failure anywhere in that block is logged and the rest of the file is
	 * skipped. Property, item and news data are read afterwards.
	 */
	public static void ReadIni() {
		m_readIni = true;
		Thread thread = new Thread() {
			public void run() {
				try {
					int count;
					Tool.openStream("/set.prm");

					// Fills LEVEL_UP by column, rows 1 to 3 only: six bytes land in [1][0],
					// [2][0], [3][0], [1][1], [2][1], [3][1]. LevelUp takes the MHP gain from
					// column 0 and the MMP gain from column 1.
					for (int i = 0; i < 2; i++)
						for (int j = 1; j < 4; j++)
							Tool.LEVEL_UP[j][i] = Tool.filestream.readUnsignedByte();
					Tool.ATTACK_STATE = Tool.filestream.readUnsignedByte();
					Tool.RUNAWAY = Tool.filestream.readUnsignedByte();
					Tool.HERORUNWAY = Tool.filestream.readUnsignedByte();

					// Five strings are always consumed to keep the stream aligned, even when
					// EQUIMENU has fewer slots.
					for (int i = 0; i < 5; i++)
						if (i < Tool.EQUIMENU.length)
							Tool.EQUIMENU[i] = Tool.filestream.readUTF();
						else
							Tool.filestream.readUTF();

					Tool.CONTROL = null;
					Tool.CONTROL = Tool.filestream.readUTF();
					Tool.RectRGB1[0] = Tool.filestream.readInt();
					Tool.RectRGB1[1] = Tool.filestream.readInt();
					Tool.RectRGB1[2] = Tool.filestream.readInt();
					Tool.COLOR_C = Tool.filestream.readInt();
					Tool.COLOR_B = Tool.filestream.readInt();
					Tool.CurCOLOR = Tool.filestream.readInt();
					Tool.MAGIC_NAME = Tool.filestream.readUTF();
					Tool.MAGIC_ACT = Tool.filestream.readUTF();
					Tool.MAGIC_DEF = Tool.filestream.readUTF();

					Tool.MAX_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIN_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIDDLE_OFFSET = Tool.filestream.readUnsignedByte();

					Tool.m_TitleMenuX = Tool.filestream.readShort();
					Tool.m_TitleMenuY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurX = Tool.filestream.readShort();
					Tool.m_TitleMenuCurY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurH = Tool.filestream.readShort();

					Tool.m_InfoDelay = Tool.filestream.readUnsignedByte();
					Tool.m_HeroHeight = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_useHeadPic = Tool.filestream.readUnsignedByte() == 1;
					Tool.m_LoadAniFrame = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_UseFaceNum = (byte) Tool.filestream
							.readUnsignedByte();
					Tool.m_DoubleHurt = (byte) Tool.filestream
							.readUnsignedByte();

					for (int i = 0; i < Tool.m_GameMenuColor.length; i++)
						Tool.m_GameMenuColor[i] = Tool.filestream.readInt();
					Tool.m_GameMenuTextColor = Tool.filestream.readInt();

					for (int i = 0; i < Tool.m_LevelProperty.length; i++)
						Tool.m_LevelProperty[i] = Tool.filestream
								.readUnsignedByte();

					Tool.m_SlideArrowColor = Tool.filestream.readInt();
					Tool.m_SlideBackColor = Tool.filestream.readInt();
					Tool.m_SlideRectColor = Tool.filestream.readInt();
					Tool.m_LevelCtrl = Tool.filestream.readUnsignedByte();
					// Each study entry is four fields read as level, signed type, item id and
					// sprite id, but stored as {item_id, type, level, spr_id}; LevelUp compares
					// index 2 with the new level and index 3 with pindex.
					count = Tool.filestream.readUnsignedByte();
					Tool.study_vector.removeAllElements();
					for (int i = 0; i < count; i++) {
						int level = Tool.filestream.readUnsignedByte();
						byte type = Tool.filestream.readByte();
						int item_id = Tool.filestream.readUnsignedByte();
						int spr_id = Tool.filestream.readUnsignedByte();
						Tool.study_vector.addElement(new int[] { item_id, type, level, spr_id });
					}
					// A length byte precedes the strings; LevelUp reads entries 4 and 5 of this
					// array.
					Tool.m_TextInfo = new String[Tool.filestream
							.readUnsignedByte()];
					for (int i = 0; i < Tool.m_TextInfo.length; i++)
						Tool.m_TextInfo[i] = Tool.filestream.readUTF();
					Tool.EQUIP_COUNT = Tool.filestream.readUnsignedByte();
					Tool.EnableMsg = Tool.filestream.readBoolean();
					// 读到的值不大于0时保留原有设置
					int value = Tool.filestream.readShort();
					if (value <= 0)
						value = Tool.m_fTextMaxWidth;
					Tool.m_fTextMaxWidth = value;

					value = Tool.filestream.readShort();
					if (value <= 0)
						value = Tool.m_fTextMaxLine;
					Tool.m_fTextMaxLine = value;

					value = Tool.filestream.readShort();
					if (value <= 0)
						value = Tool.m_fTextPosX;
					Tool.m_fTextPosX = value;

					value = Tool.filestream.readShort();
					if (value <= 0)
						value = Tool.m_fTextPosY;
					Tool.m_fTextPosY = value;

					Tool.m_FightMenuX = Tool.filestream.readShort();
					Tool.m_FightMenuY = Tool.filestream.readShort();

					Tool.m_NokiaAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_CloseAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShowFightMenu = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_GoWap = Tool.filestream.readUnsignedByte() > 0;

					Tool.m_ShadowColor = Tool.filestream.readInt();
					Tool.m_bJalousie = Tool.filestream.readUnsignedByte() > 0;

					for (int i = 0; i < 4; i++)
						Tool.m_text_rect[i] = Tool.filestream.readShort();

					for (int i = 0; i < 2; i++)
						Tool.m_head_pos[i] = Tool.filestream.readShort();

					for (int i = 0; i < 10; i++)
						Tool.DefaultColor[i] = Tool.filestream.readInt();

					// Only strings longer than one character replace the defaults in Expressions.
					for (int i = 0; i < 3; i++) { // 3行固定
						String str = Tool.filestream.readUTF();
						if (str != null && str.length() > 1)
							Tool.Expressions[i] = str;
					}
					Tool.m_FightCurOffX = Tool.filestream.readShort();
					Tool.MAX_LEVEL = Tool.filestream.readUnsignedByte();

					CExtern.TITLE_MODE = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODEPARM = Tool.filestream.readByte();
					CExtern.TITLE_MODEPARM1 = Tool.filestream.readByte();

					for (int i = 0; i < Tool.PANELBORDERINFO.length; i++) {
						Tool.PANELBORDERINFO[i] = Tool.filestream
								.readByte();
					}
					Tool.m_FightPlayerOff = Tool.filestream.readShort();
					Tool.m_FightEnemyOff = Tool.filestream.readShort();
					Tool.m_FightSpriteOffY = Tool.filestream.readShort();

					Tool.filestream.close();
				} catch (Exception e) {
					Tool.Error("SManager err:" + e);
				}

				Tool.openStream("/property.bin");
				Resource.loadProperty(Tool.filestream);
				Tool.filestream = null;
				System.gc();

				Tool.openStream("/item.bin");

				Resource.loadItem(Tool.filestream);
				Tool.filestream = null;
				System.gc();

				// "/news" holds a count byte and then three strings per entry; when the stream is
				// null, close() throws, and the catch also leaves m_urllist null.
				try {
					Tool.openStream("/news");
					if (Tool.filestream != null) {
						int count = Tool.filestream.readByte();
						m_urllist = new Vector();
						for (int i = 0; i < count; i++) {
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
						}
					} else {
						m_urllist = null;
					}
					Tool.filestream.close();
				} catch (Exception e) {
					m_urllist = null;
				}
				Tool.filestream = null;
				Tool.SaveMessageBoolean(false);
				m_readIni = false;
			}
		};
		thread.start();
	}

	/**
	 * Registers the control objects that sprite commands name ("still", "manual" and so on), loads
	 * optional loading and face animations, the SMS cap, the event table and the system images,
	 * then switches to the title stage. Any failure is logged and leaves the stage unchanged.
	 */
	public void cmdInitialize() {
		this.m_Manager.showLoading(true);
		try {
			this.m_MaxLevel = null;
			this.m_MaxLevel = new int[1];
			this.m_MaxLevel[0] = Tool.MAX_LEVEL;

			Resource.appendControl("still", new Control(this));
			Resource.appendControl("still2", new C_Still_2(this));
			Resource.appendControl("manual", new C_Manual(this));
			Resource.appendControl("auto", new C_Auto(this));
			Resource.appendControl("serial", new C_Serial(this));
			Resource.appendControl("fight", new C_Fight(this));

			// The sign of m_LoadAniFrame only selects how loading() draws; the frame count is its
			// absolute value.
			if (Tool.m_LoadAniFrame != 0) {
				int frame = Tool.m_LoadAniFrame;
				if (frame < 0)
					frame = -frame;
				Resource.appendImage("system_18", frame);
				Tool.m_imgLoadAni = Resource.getImage("system_18");
			}

			if (Tool.m_UseFaceNum > 0) {
				Resource.appendImage("system_19", Tool.m_UseFaceNum);
				Tool.m_imgUseFace = Resource.getImage("system_19");
			}

			final String max = Midlet.getJadInfo("SMS-MaxCount");
			// Decode is followed by parsing Tool.smsNumber, so the decoded cap is read from there
			// into Tool.maxsms.
			if (max != null) {
				Tool.Decode(max, 1);
				Tool.maxsms = Tool.parseInt(Tool.smsNumber);
			}

			Tool.openStream("/event.bin");
			Resource.loadEventTable(Tool.filestream);

			Tool.filestream = null;
			System.gc();

			Resource.appendImage("system_10", Info.ICON_WIDTH, Info.ICON_HEIGHT);
			Resource.appendImage("system_11", Info.NUM_WIDTH_IMG, Info.NUM_HEIGHT);
			Resource.appendImage("system_9");
			Tool.m_SystemIcon = Resource.getImage("system_10");
			Resource.appendImage("system_25");
			Resource.appendImage("system_251");
			Resource.appendImage("system_26");

			Tool.m_Panel = Resource.getImage("system_26");
			Tool.m_text_height = Resource.getImage("system_25").getHeight();
			// The null checks keep the dialogue box images from an earlier initialization.
			if (m_saybox_s == null) {
				m_saybox_s = Resource.getImage("system_251").getImage();
			}
			if (m_saybox == null) {
				m_saybox = (Resource.getImage("system_25")).getImage();
			}
			this.m_Manager.showLoading(false);
			cmdSetStage(OTHER, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("cmdInitialize " + e);
		}
	}

	public void appendSprite(Sprite sprite) {
		Instance.m_instance.mainstage.appendSprite(sprite);
	}

	// 参数是个二维数组，因为有可能进行连续运行，必须对单条命令分隔处理
	public boolean appendCommand(Object[] command, boolean insert) {
		// Accepts one command (a String[]) or a batch (an Object[] of String[]). With insert, the
		// queued commands are popped into backup and pushed back after the new ones, so a queue
		// [A,B] with new [X] becomes [X,A,B]. A non-empty argument reports true even if pushing
		// threw.
		boolean appended = false;
		if (command != null && command.length >= 1) {
			if (command instanceof String[]) {
				this.transform[0] = command;
				command = this.transform;
			}
			Object[] backup = null;
			int i;
			// 插入命令时备分后面的命令
			if (insert == true && this.commandqueue.size() > 0) {
				backup = new Object[this.commandqueue.size()];
				for (i = 0; i < backup.length; i++)
					backup[i] = this.commandqueue.pop();
			}
			// 压入新的命令
			try {
				for (i = 0; i < command.length; i++) {
					String[] cmd = (String[]) command[i];

					// Every scene command after the first entry into a map gets a transition
					// effect in front of it: kind 6 when Tool.m_bJalousie is set, else kind 0;
					// fight commands always get kind 10.
					if (cmd[0].equals("scene")) {
						if (this.m_firstIn == true) {
							// 第一次进入第一个场景不需动画过度
						} else {
							if (Tool.m_bJalousie)
								this.commandqueue
										.push(new String[] { "effect",
												String.valueOf(6) });
							else
								this.commandqueue
										.push(new String[] { "effect",
												String.valueOf(0) });
						}
					} else if (cmd[0].equals("fight")) {
						this.commandqueue.push(new String[] { "effect",
								String.valueOf(10) });
					}
					this.commandqueue.push(cmd);
				}

				if (backup != null)
					this.commandqueue.pushArray(backup);

				// Marks the work as long, which Process uses to show command mode, when a batch of
				// 20 or more leaves at least 30 queued, when the first command is "trigger", or
				// when its second field is "0".
				if (command.length >= 20 && this.commandqueue.size() >= 30
						|| ((String[]) command[0])[0].equals("trigger")
						|| ((String[]) command[0])[1].equals("0"))
					Tool.isShortCommand = false;
				else
					Tool.isShortCommand = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			appended = true;
		}
		return appended;
	}

	public boolean skipIf(String[] cmd, boolean skip) {
		// For an "if" whose condition is false, pops commands until the matching "end", counting
		// nested ifs. skip=true means the "if" is still queued (checkPlaceEvent only peeked at
		// it), so the count starts at 0 and popping that "if" brings it to 1. Returns true after
		// skipping, for "end", or when the queue runs dry; returns false for a true "if" and for
		// every other command.
		boolean skipped = true;
		// 处理条件命令
		if (cmd[0].equals("if")) {
			// With the "if" already popped by doCommand, one level is open: [say, end] after it
			// gives count 1, then 1, then 0 at "end".
			int count = 1;
			if (skip == true)
				count = 0;
			if (this.eval.result(cmd[1]) == false) {
				while (true) {// 跳过所有至结束符为止的命令
					String[] cmd1 = (String[]) this.commandqueue.pop();
					if (cmd1 == null) {
						return skipped;
					}

					if (cmd1[0].equals("if"))
						count++;

					if (cmd1[0].equals("end"))
						count--;

					if (count == 0)
						return skipped;
				}
			}
		}
		if (cmd[0].equals("end") == false)
			skipped = false;
		return skipped;
	}

	/**
	 * Runs queued commands until a handler returns false or the queue empties. Handlers are found
	 * by matching the hash code of cmd[0] against operaHashCode, so unknown names are dropped
	 * without being counted. Three or fewer dispatched commands mark the work as short.
	 */
	public void doCommand() {
		try {
			// Waits one call after a wait-text command; with m_FullTextNotWait it keeps waiting
			// until the text box accepts control.
			if (this.m_WaitText)
			{
				if((this.text.m_FullTextNotWait)&&(!this.text.canControl()))
					return;
				this.m_WaitText = false;
				return;
			}
			boolean flag=true;
			int doCommandCount=0;
			while (flag) {
				if (this.commandqueue.size() < 1) {
					this.text.showBoard = false;
					break;
				}
				String[] cmd = (String[]) this.commandqueue.pop();
				if (skipIf(cmd, false) == true){
					continue;
				}
				// The dialogue board stays up only while the next queued command is "say" or
				// "info", so consecutive lines share one box.
				if (this.text.showBoard) {
					String[] ccmd = (String[]) this.commandqueue.getCurrent();
					if (ccmd != null && (!ccmd[0].equals("say")&&!ccmd[0].equals("info")))
						this.text.showBoard = false;
				}
				// 标识执行过命令
				this.dothing = true;
				// 执行命令
                int operaIndex=-1;
                int curHashCode=cmd[0].hashCode();
                for(int i=0; i<operaHashCode.length; i++){
                	if(curHashCode==operaHashCode[i][0]){
                		operaIndex=operaHashCode[i][1];
                		break;
                	}
                }
                if(operaIndex!=-1){
                	boolean f= call_opera(operaIndex, cmd);
    				doCommandCount++;
                	if(!f) flag=false;
                }
			}
			// For example, two handlers returning true followed by one returning false dispatch
			// three commands and leave isShortCommand true.
			if(doCommandCount<=3)
				Tool.isShortCommand = true;
			else
				Tool.isShortCommand = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds skill mid to the first empty (0) slot of the matching character in the active party and
	 * then in the reserve; the scan stops early if mid already appears before an empty slot, so
	 * {5,0,0} with mid 7 becomes {5,7,0}, while mid 5 changes nothing.
	 */
	public void cmdLearnMagic(final int pindex, final int mid) {
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			if (c.pindex == pindex) {
				for (int j = 0; j < c.skill.length && c.skill[j] != (short) mid; j++) {
					if (c.skill[j] == 0) {
						c.skill[j] = (short) mid;
						break;
					}
				}
				break;
			}
		}
		for (int i = 0; i < backplayerarray.size(); i++) {
			Character c = (Character) backplayerarray.elementAt(i);
			if (c.pindex == pindex) {
				for (int j = 0; j < c.skill.length && c.skill[j] != (short) mid; j++) {
					if (c.skill[j] == 0) {
						c.skill[j] = (short) mid;
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * Only the active party is searched, and only the first slot equal to mid is cleared.
	 */
	public void cmdRemoveMagic(final int pindex, final int mid) {
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);
			if (c.pindex == pindex) {
				for (int j = 0; j < c.skill.length; j++) {
					if (c.skill[j] == mid) {
						c.skill[j] = 0;
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * Raises waitcount so queued commands pause while the fight runs; this method never lowers it.
	 * The fight stage receives the main map image, and effect 8 is started with "3" as its third
	 * string.
	 */
	public void cmdEnterFight(String[] cmd) {
		this.waitcount++;
		cmdSetStage(FIGHT, 0);
		Instance.m_instance.fightstage.InitFight(cmd,
				Instance.m_instance.mainstage.mapimage);
		this.effect.start(8, 0, 0, new String[] { "", "", "3" });
	}

	public void cmdEnterShop(String[] cmd) {
		// Mode 0 is buying: the shop list is rebuilt from item ids in cmd[2] onward, each marked
		// with menu 2. Any other mode switches to selling and keeps the previous list.
		if (Tool.parseInt(cmd[1]) == 0) {
			S_Shop.buy = true;
			Instance.m_instance.shopstage.vitem.removeAllElements();
			for (int i = 2; i < cmd.length; i++) {
				final Item item = Resource.getItem(Tool.parseInt(cmd[i]));
				item.menu = 2;
				Instance.m_instance.shopstage.vitem.addElement(item);
			}
		} else
			S_Shop.buy = false;
		cmdSetStage(SHOP, 0);
	}

	// to set the state for heros.
	public void cmdSetState(int kind, int value) {
		for (int i = 0; i < playerarray.size(); i++) {
			Character c = (Character) playerarray.elementAt(i);

			if (kind >= 0) {
				c.set(Info.Pro_HP, 0, kind, true);
				if (kind >= 0)
					c.dead = false;
				else
					c.dead = true;
			}
			if (kind == -1) {
				c.set(Info.Pro_HP, 0, Instance.m_colonel.get(c, Info.Pro_MHP, 3), true);
				c.dead = false;
			}
			if (value >= 0) {
				c.set(Info.Pro_MP, 0, value, true);
			}
			if (value == -1) {
				c.set(Info.Pro_MP, 0, Instance.m_colonel.get(c, Info.Pro_MMP, 3), true);
			}
		}
	}

	/**
	 * Kinds 0 and 1 are centred on sprite 0: x is screenx + cx*TILED_SIZE + 12, so with screenx 0
	 * and cx 2 it is 2*TILED_SIZE + 12. Kind 4 lasts two seconds of frames, kinds 6 and 8 receive
	 * the command, and kinds without a branch here start nothing.
	 */
	public void cmdEffect(int kind, String[] cmd) {
		if (kind == 0 || kind == 1) {
			final Sprite s = (Instance.m_instance.mainstage != null ? Instance.m_instance.mainstage
					.getSprite(0) : null);
			if (s != null) {
				final int t = Info.TILED_SIZE;
				this.effect.start(kind, Instance.m_instance.mainstage.screenx + s.cx * t + 12,
						Instance.m_instance.mainstage.screeny + s.cy * t + 12, null);
			}
		}
		if (kind == 2 || kind == 3)
			this.effect.start(kind, 0, 0, null);

		if (kind == 4)
			this.effect.start(kind, Info.FRAMES_PER_SECOND * 2, 0, null);

		if (kind == 10)
			this.effect.start(kind, 0, 0, null);

		if (kind == 6) {
			this.effect.start(kind, 1, 0, cmd);
		}

		if (kind == 8) {
			this.effect.start(kind, 0, 0, cmd);
		}
	}

	/**
	 * Loads scene index from its stream with alpha drawing switched off, inserts the scene's
	 * beforecommand ahead of queued commands, and starts the default four-frame paint skip unless
	 * a skip is already running, as after cmdLoad.
	 */
	public void cmdSetScene(int index, int posx, int posy, int lockx, int locky,
			int turn) {
		try {
			this.m_Manager.showLoading(true);
			this.waitcount++;
			Instance.m_instance.mainstage.m_isAlphaDraw = false; // 地图加载时禁止转色绘制地图
			Tool.m_alphaSaveLevel = 0;
			Tool.m_alphaLevel = 0;
			Tool.openStream("scene", index);
			Instance.m_instance.mainstage.loadScene(Tool.filestream, index, posx, posy, lockx,
					locky, turn);
			if (Instance.m_instance.mainstage.beforecommand != null)
				appendCommand(Instance.m_instance.mainstage.beforecommand, true);
			this.m_firstIn = false;
			this.waitcount--;
			this.stoped = false;
			Tool.filestream = null;

			if (is_loadscene == 0)
				setSkipSceneFrame(-1);

			Input.clear();

			System.gc();
			Thread.yield();
		} catch (Exception e) {
			Tool.Error("cmdSetScene:" + e);
		}
	}

	/**
	 * Locks Process, paint and input, releases and deactivates the old UI, then creates and
	 * activates UIList[stage]. Changes to or from the shop skip the loading screen and the 30 ms
	 * pause. Exceptions are swallowed, and the finally block always unlocks, clears input and
	 * hides the loading screen.
	 */
	public void cmdSetStage(int stage, int id) {
		this.m_lock = true;
		Input.clear();
		try {
			this.m_nextstage = stage;
			if (this.m_nextstage != SHOP && this.m_stage != SHOP) {
				this.m_Manager.showLoading(true);
				Thread.sleep(30);
			}

			if (this.m_stage != -1 && this.curUI != null) {
				this.curUI.ReleaseResource();
				this.curUI.onActive(false);
			}

			this.m_stage = stage;

			this.curUI = (Framework) this.UIList.elementAt(stage);

			if (this.curUI != null) {
				this.curUI.CreateResource();
				this.curUI.onActive(true);
			}
			if (this.m_stage == MAIN && stage == FIGHT)
				cmdEffect(10, null);
		} catch (Exception e) {
		} finally {
			this.m_lock = false;
			Input.clear();
			this.m_Manager.showLoading(false);
		}
	}

	/**
	 * Field layout: [1] index, [2] name, [3] x, [4] y, [5] turn, [6] state, [7] cspeed, [8]
	 * aspeed, [9] animation, [10] image number for "sprite_N", [11] control name, [12] systemvar
	 * slot of a serial Queue or -1, [13] range, [14] systemvar slot of an action array or -1, then
	 * an optional height in [15], or width [15] and height [16].
	 */
	public boolean cmdCreateSprite(final String[] data) {
		try {
			int index = Tool.parseInt(data[1]);
			String name = data[2];
			int x = Tool.parseInt(data[3]);
			int y = Tool.parseInt(data[4]);
			byte turn = (byte) Tool.parseInt(data[5]);
			byte state = (byte) Tool.parseInt(data[6]);
			byte cspeed = (byte) Tool.parseInt(data[7]);
			byte aspeed = (byte) Tool.parseInt(data[8]);
			String animation = data[9];
			String image = "sprite_" + Tool.parseInt(data[10]);
			Control control = Resource.getControl(data[11]);
			Queue serial = null;
			if (Tool.parseInt(data[12]) != -1 && this.systemvar[Tool.parseInt(data[12])] != null)
				serial = (Queue) this.systemvar[Tool.parseInt(data[12])];
			byte range = (byte) Tool.parseInt(data[13]);
			Object[] action;
			if (Tool.parseInt(data[14]) != -1 && this.systemvar[Tool.parseInt(data[14])] != null)
				action = (Object[]) this.systemvar[Tool.parseInt(data[14])];
			else
				action = null;

			int height = Info.SPRITE_HEIGHT, width = Info.SPRITE_WIDTH;
			if (data.length == 16 && data[15] != null)
				height = Tool.parseInt(data[15]);
			if (data.length == 17 && data[16] != null) {
				width = Tool.parseInt(data[15]);
				height = Tool.parseInt(data[16]);
			}
			final Sprite sprite = new Sprite(index, name, x, y, turn, state,
					cspeed, aspeed, animation, image, control, serial, range,
					action, width, height);
			sprite.setMap(Instance.m_instance.mainstage.mapwidth,
					Instance.m_instance.mainstage.mapheight, Instance.m_instance.mainstage.mapblock);
			Instance.m_instance.mainstage.appendSprite(sprite);
			// A sprite given a serial queue returns false, ending this frame's command run;
			// otherwise, including after an exception, the result is true.
			if (serial != null)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void cmdText(int index, String saying, String choice, boolean center) {
		cmdText(index, saying, choice, center, Tool.m_InfoDelay);
	}

	/**
	 * Only sprites with index >= 0 supply a speaker name; -1 and -2 are narration, and -2 also
	 * passes false to text.start. waitaction is set so Process treats the text as pending.
	 */
	public void cmdText(int index, String saying, String choice,
			boolean center, int delay) {
		final Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
		String name;
		if (sprite == null)
			name = null;
		else if (index >= 0)
			name = sprite.name;
		else
			name = null;

		this.text.start(name, index, saying, choice, center, index != -2, delay);
		this.waitaction = true;
	}

	// 将可保存变量保存至文件
	public boolean cmdSave(int record, final boolean isForce) {
		final Sprite s = Instance.m_instance.mainstage.getSprite(0);
		int sx, sy, i;
		if (Instance.m_instance.mainstage.cansave || (isForce)) {
			sx = s.cx;
			sy = s.cy;
			// 判断是否在不可保存点上,如果在,就选取一个可以保存的坐标点
			if (Instance.m_instance.mainstage.noplace != null) {
				// noplace is a flat list of x,y pairs, and mapblock is indexed as x + y*mapwidth.
				for (i = 0; i < Instance.m_instance.mainstage.noplace.length / 2; i++) {
					if (s.cx == Instance.m_instance.mainstage.noplace[i * 2]
							&& s.cy == Instance.m_instance.mainstage.noplace[i * 2 + 1]) {
						if ((s.cy - 1) >= 0
								&& Instance.m_instance.mainstage.mapblock[s.cx
										+ (s.cy - 1)
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sy--;
							break;
						} else if ((s.cx + 1) <= Instance.m_instance.mainstage.mapwidth - 1
								&& Instance.m_instance.mainstage.mapblock[s.cx + 1 + s.cy
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sx++;
							break;
						} else if ((s.cy + 1) <= Instance.m_instance.mainstage.mapheight - 1
								&& Instance.m_instance.mainstage.mapblock[s.cx
										+ (s.cy + 1)
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sy++;
							break;
						} else if ((s.cx - 1) >= 0
								&& Instance.m_instance.mainstage.mapblock[s.cx - 1 + s.cy
										* Instance.m_instance.mainstage.mapwidth] == 0) {
							sx--;
							break;
						}
					}
				}
			}
			SaveInit();

			SaveRmsDateInfo(record);

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bout);
			RecordStore rs = null;

			try {
				rs = RecordStore.openRecordStore("record12",true);

				// The write order below is the record layout; cmdLoad and LoadforQQPK read the
				// same fields in the same order, so any change must be made in all three.
				for (i = 0; i < Tool.RectRGB1.length; i++)
					os.writeInt(Tool.RectRGB1[i]);
				Resource.saveEvent(os);
				Resource.saveGoods(os);
				// 保存金钱
				os.writeInt(this.money);

				// 保存声望
				os.writeInt(this.m_prestige);

				os.writeInt(this.successnum);

				Instance.m_colonel.save(os);

				// 保存成绩
				for (i = 0; i < Instance.m_instance.m_success.status.length; i++) {
					os.writeByte(Instance.m_instance.m_success.status[i]);
					os.writeInt(Instance.m_instance.m_success.num[i]);
				}
				// 保存角色
				os.writeInt(this.playerarray.size());
				for (i = 0; i < this.playerarray.size(); i++) {
					final Character c1 = (Character) this.playerarray
							.elementAt(i);
					os.writeInt(c1.pindex);
					c1.save(os);
				}
				os.writeInt(this.backplayerarray.size());
				for (i = 0; i < this.backplayerarray.size(); i++) {
					final Character c1 = (Character) this.backplayerarray
							.elementAt(i);
					os.writeInt(c1.pindex);
					c1.save(os);
				}
				os.writeByte(this.speed);
				os.writeInt(Instance.m_instance.mainstage.index);
				os.writeInt(sx);
				os.writeInt(sy);
				os.writeInt(s.llx);
				os.writeInt(s.lly);
				os.writeInt(s.cturn);
				os.writeByte(s.ani_off);
				os.writeUTF(this.aniName);

				os.writeInt(Instance.m_instance.mainstage.fightcount);
				os.writeInt(Tool.NotFightStep);
				os.writeByte(Tool.MAX_BELLSTEP);
				os.writeByte(Tool.MIN_BELLSTEP);

				os.writeInt(this.mem_stack.length);
				for (i = 0; i < this.mem_stack.length; i++) {
					os.writeInt(this.mem_stack[i]);
				}
				os.writeInt(this.char_stack.length);
				for (i = 0; i < this.char_stack.length; i++) {
					// writeUTF throws on null, so empty slots are written as " " and come back as
					// " " rather than null.
					if (this.char_stack[i] == null)
						os.writeUTF(" ");
					else
						os.writeUTF(this.char_stack[i]);
				}

				Instance.m_instance.smanager.extend.save(os);

				os.writeBoolean(Instance.m_instance.mainstage.m_isMask); // 保存mask
				os.writeByte(Instance.m_instance.mainstage.mask_block); // 保存mask
				os.writeInt(this.m_qqpointIndex);

				os.writeBoolean(this.m_doubleGold);
				os.writeBoolean(this.m_doubleExp);
				os.writeBoolean(this.m_doubleAct);
				os.writeInt(this.m_MaxLevel.length);
				for (i = 0; i < this.m_MaxLevel.length; i++) {
					os.writeInt(this.m_MaxLevel[i]);
				}
				os.writeInt(this.m_curMaxLevel);
				os.writeInt(this.m_trigger);
				os.writeBoolean(this.canfight);

				// 保存双倍道具的最大购买次数
				for (i = 0; i < this.m_doubleMax.length; i++)
					os.writeByte(this.m_doubleMax[i]);

				for (i = 0; i < m_keyAtionList.length; i++)
					os.writeShort(m_keyAtionList[i]);

				byte dataArray[] = bout.toByteArray();
				// Record ids start at 1, so record must be 1 to 5. Stores that already hold more
				// than two records are updated in place; otherwise five records are added, and the
				// 4-byte placeholders are what the loaders treat as empty slots.
				if(rs.getNumRecords()>2)
					rs.setRecord(record, dataArray, 0, dataArray.length);
				else{ // 首次保存时建立5条记录，未使用的位置写入空数据
					for(i=1;i<6;i++){
				        if(i==record)
							rs.addRecord(bout.toByteArray(),0,bout.toByteArray().length);
				        else
				        	rs.addRecord(new byte[4],0,4);
				    }
				}
				bout.close();
			} catch (Exception e) {
				return false;
			} finally {
				if (rs != null)
					rs.closeRecordStore();
			}

			// true means the position was savable and the record was written.
			return true;
		}
		return false;
	}

	/**
	 * Keeps activesms as a single int in record 1 of "InitInfo11"; on the first save the record is
	 * added and then immediately overwritten with the same bytes.
	 */
	public void SaveInit() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);

			dout.writeInt(this.activesms);
			// 写入文件
			byte[] array = bout.toByteArray();
	        RecordStore rs = RecordStore.openRecordStore("InitInfo11",true);

	        if(rs.getNumRecords()<1)
	        	rs.addRecord(array,0, array.length);
	        rs.setRecord(1, array, 0, array.length);
	        rs.closeRecordStore();

	        dout.close();
	        dout = null;
	        bout.close();
	        bout = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty store leaves activesms unchanged; read errors are printed.
	 */
	public void LoadInit() {
		try {
			RecordStore rs;
	        rs = RecordStore.openRecordStore("InitInfo11",true);
	        if(rs.getNumRecords()==0){
	        	rs.closeRecordStore();
	        	return;
	        }

	        ByteArrayInputStream bin = new ByteArrayInputStream(rs.getRecord(1));
	        DataInputStream din = new DataInputStream(bin);

			this.activesms = din.readInt();

			din.close();
			bin.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从文件中取出保存的变量
	public boolean cmdLoad(int record) {
		// Restores every saved field in write order, then enters the saved scene and switches to
		// the main stage. Returns false for a record of 4 bytes or fewer (an unused slot) or for
		// any read error, in which case fightcount is reset to 0.
		Tool.SaveMessageBoolean(false);

		try {
			int c = Tool.RectRGB1.length;
			LoadInit();
			DataInputStream is = null;
			LoadRmsDateInfo();
			RecordStore rs = RecordStore.openRecordStore("record12",false);
			ByteArrayInputStream bin = new ByteArrayInputStream(rs.getRecord(record));

			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}

			int i, index, intox, intoy, intolx, intoly, turn;
			Character c1;

			is = new DataInputStream(bin);

			for (i = 0; i < c; i++)
				Tool.RectRGB1[i] = is.readInt();
			Resource.loadEvent(is);
			Resource.loadGoods(is);
			// 读入金钱
			this.money = is.readInt();

			// 读取声望
			this.m_prestige = is.readInt();

			this.successnum = is.readInt();

			Instance.m_colonel.load(is);

			// 读取成绩
			for (i = 0; i < Instance.m_instance.m_success.status.length; i++) {
				Instance.m_instance.m_success.status[i] = is.readByte();
				Instance.m_instance.m_success.num[i] = is.readInt();
			}

			int size = is.readInt();
			// A saved party size of 0 keeps the current list instead of emptying it; the reserve
			// follows the same rule.
			if (size > 0) {
				this.playerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					c1 = new Character(is.readInt(), false);
					c1.load(is);
					this.playerarray.addElement(c1);
				}
			}

			size = is.readInt();
			if (size > 0) {
				this.backplayerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					c1 = new Character(is.readInt(), false);
					c1.load(is);
					this.backplayerarray.addElement(c1);
				}
			}

			this.speed = is.readByte();
			index = is.readInt();
			intox = is.readInt();
			intoy = is.readInt();
			intolx = is.readInt();
			intoly = is.readInt();
			turn = is.readInt();
			final byte stand_off = is.readByte();
			this.aniName = is.readUTF();

			int fc = is.readInt();

			Tool.NotFightStep = is.readInt();

			Tool.MAX_BELLSTEP = is.readByte();
			Tool.MIN_BELLSTEP = is.readByte();

			size = is.readInt();
			if (this.mem_stack.length != size) {
				this.mem_stack = null;
				this.mem_stack = new int[size];
			}
			for (i = 0; i < size; i++) {
				this.mem_stack[i] = is.readInt();
			}

			size = is.readInt();
			if (this.char_stack.length != size) {
				this.char_stack = null;
				this.char_stack = new String[size];
			}
			for (i = 0; i < size; i++) {
				this.char_stack[i] = is.readUTF();
			}

			// A non-null state means a night effect was active; it is restarted once the scene is
			// up, with fields 2 and 4 of the state.
			final int[] extendState = this.extend.load(is);
			CreateMaskRes(is.readBoolean(), is.readByte());
			this.m_qqpointIndex = is.readInt();
			this.m_doubleGold = is.readBoolean();
			this.m_doubleExp = is.readBoolean();
			this.m_doubleAct = is.readBoolean();
			size = is.readInt();
			this.m_MaxLevel = null;
			this.m_MaxLevel = new int[size];
			for (i = 0; i < size; i++) {
				this.m_MaxLevel[i] = is.readInt();
			}
			this.m_curMaxLevel = is.readInt();
			this.m_trigger = is.readInt();
			this.canfight = is.readBoolean();
			for (i = 0; i < this.m_doubleMax.length; i++)
				this.m_doubleMax[i] = is.readByte();

			for (i = 0; i < m_keyAtionList.length; i++)
				m_keyAtionList[i] = is.readShort();

			bin.close();
			rs.closeRecordStore();
			this.m_firstIn = true; // 必须在cmdSetScene前

			// Paint skipping lasts one second's worth of frames after loading instead of the
			// default four.
			setSkipSceneFrame(Manager.manager.getFPS());
			cmdSetScene(index, intox, intoy, intolx, intoly, turn);
			final Sprite s = Instance.m_instance.mainstage.getSprite(0);
			// loadScene builds sprite 0 again, so its saved stance is applied afterwards, and
			// fightcount is restored only after the stage switch.
			s.ani_off = stand_off;
			cmdSetStage(MAIN, 0);
			Instance.m_instance.mainstage.fightcount = fc;
			if (extendState != null)
				this.extend.start(3, 2147483646,
						extendState[2], extendState[4], null);
			return true;
		} catch (Exception e) {
			Instance.m_instance.mainstage.fightcount = 0;
			Tool.Error("load game=" + e.toString());
		}

		return false;
	}

	// 只读取存档中的数据，不进入存档中的场景
	public boolean LoadforQQPK(int record) {
		// Reads a save slot with the same layout as cmdLoad but discards the position, stance and
		// fight count, and does not call LoadInit or change scene or stage. Returns false for an
		// empty slot or any read error.
		Tool.SaveMessageBoolean(false);

		try {
			int c = Tool.RectRGB1.length;

			LoadRmsDateInfo();
			RecordStore rs = RecordStore.openRecordStore("record12",false);
			ByteArrayInputStream bin = new ByteArrayInputStream(rs.getRecord(record));

			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}

			int i;
			Character c1;

			DataInputStream is = new DataInputStream(bin);
			for (i = 0; i < c; i++)
				Tool.RectRGB1[i] = is.readInt();
			Resource.loadEvent(is);

			Resource.loadGoods(is);
			// 读入金钱
			this.money = is.readInt();

			// 读取声望
			this.m_prestige = is.readInt();

			this.successnum = is.readInt();

			Instance.m_colonel.load(is);

			// 读取成绩
			for (i = 0; i < Instance.m_instance.m_success.status.length; i++) {
				Instance.m_instance.m_success.status[i] = is.readByte();
				Instance.m_instance.m_success.num[i] = is.readInt();
			}

			int size = is.readInt();

			if (size > 0) {
				this.playerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					c1 = new Character(is.readInt(), false);
					c1.load(is);
					this.playerarray.addElement(c1);
				}
			}

			size = is.readInt();
			if (size > 0) {
				this.backplayerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					c1 = new Character(is.readInt(), false);
					c1.load(is);
					this.backplayerarray.addElement(c1);
				}
			}

			this.speed = is.readByte();
			// index =
			is.readInt();
			// intox =
			is.readInt();
			// intoy =
			is.readInt();
			// intolx =
			is.readInt();
			// intoly =
			is.readInt();
			// turn =
			is.readInt();
			// stand_off =
			is.readByte();
			this.aniName = is.readUTF();

			// fightcount
			is.readInt();

			Tool.NotFightStep = is.readInt();

			Tool.MAX_BELLSTEP = is.readByte();
			Tool.MIN_BELLSTEP = is.readByte();

			size = is.readInt();
			if (this.mem_stack.length != size) {
				this.mem_stack = null;
				this.mem_stack = new int[size];
			}

			for (i = 0; i < size; i++) {
				this.mem_stack[i] = is.readInt();
			}

			size = is.readInt();
			if (this.char_stack.length != size) {
				this.char_stack = null;
				this.char_stack = new String[size];
			}
			for (i = 0; i < size; i++) {
				this.char_stack[i] = is.readUTF();
			}

			this.extend.load(is);
			CreateMaskRes(is.readBoolean(), is.readByte());
			this.m_qqpointIndex = is.readInt();
			this.m_doubleGold = is.readBoolean();
			this.m_doubleExp = is.readBoolean();
			this.m_doubleAct = is.readBoolean();
			size = is.readInt();
			this.m_MaxLevel = null;
			this.m_MaxLevel = new int[size];
			for (i = 0; i < size; i++) {
				this.m_MaxLevel[i] = is.readInt();
			}

			this.m_curMaxLevel = is.readInt();
			this.m_trigger = is.readInt();
			this.canfight = is.readBoolean();

			for (i = 0; i < this.m_doubleMax.length; i++)
				this.m_doubleMax[i] = is.readByte();

			for (i = 0; i < m_keyAtionList.length; i++)
				m_keyAtionList[i] = is.readShort();

			bin.close();
			rs.closeRecordStore();
			return true;

		} catch (Exception e) {
			Tool.Error("load game=" + e.toString());
		}

		return false;
	}

	/**
	 * Only one trigger may be pending: waittrigger stays true until Process next runs doCommand,
	 * unless the sprite is missing or has no action, in which case it is cleared at once.
	 */
	public void triggerSprite(int index, final int turn) {
		if (!this.waittrigger) {
			this.waittrigger = true;
			final Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
			if (sprite == null || sprite.action == null
					|| sprite.action.length <= 0)
				this.waittrigger = false;
			else
				sprite.trigger((byte) turn);
		}
	}

	// set the fight befall.
	public void setBefall() {
		Instance.m_instance.mainstage.setBefall();
	}

	/**
	 * Appends the place event's commands at the back of the queue, then judges the command now at
	 * the front: it counts as found when that command is not an "if", or when it is an "if" whose
	 * false condition made skipIf drop the block. Input is cleared when found.
	 */
	public boolean checkPlaceEvent(int x, int y) {
		boolean found = false;

		final Object[] o = Instance.m_instance.mainstage.checkPlaceEvent(x, y);
		if (o != null) {
			appendCommand(o, false);
			String cmd[] = (String[]) this.commandqueue.getCurrent();
			if (cmd != null
					&& (!cmd[0].equals("if") || skipIf(cmd, true))) {
				Input.clear();
				found = true;
			}
		}
		return found;
	}

	public void checkEnterFight() {
		Instance.m_instance.mainstage.checkEnterFight();
	}

	/**
	 * One of three branches runs per tick: a pending payment is polled, a raised
	 * Tool.showSendAllSMS builds the SMS-limit screen, or the normal tick clamps money, runs
	 * commands and updates the stage, extend, effect and text.
	 */
	public void Process() {
		try {
			// 查询短信订购结果
			if (this.waitPayresult) {
				final String[] sms_result = this.mCharge.update();
				if (sms_result != null && sms_result[0] != null) {
					int rt = Tool.parseInt(sms_result[0]);
					// Codes 2, 3 and 4 end the wait and release the counters cmdSendMsg raised;
					// only 2 counts as paid, and when m_saveSMS is set it also marks
					// MessageBoolean[m_SMSIndex] and persists it. Other codes keep waiting.
					switch (rt) {
					case 2:
					case 3:
					case 4:
						this.waitPayresult = false;
						this.waitcount--;
						this.stopcount--;
						if (rt == 2) {
							this.result = 1;
							if (this.m_saveSMS) {
								Tool.MessageBoolean[this.m_SMSIndex] = 1;
								Tool.SaveMessageBoolean(true);
							}

						} else
							this.result = 0;
						break;
					default:
						break;
					}
				}
			} else if (Tool.showSendAllSMS) {
				// The flag is consumed once, so the screen is built a single time per request; the
				// text comes from Tool.smsInfo, then the "smsMax" property, then a fixed fallback.
				Tool.showSendAllSMS = false;
				m_Button = new Image[2];
				m_Button[0] = null;
				m_Button[1] = Tool.createImage("/nce.png");

				m_smsText = new CStaticText();

				String str;
				if (Tool.smsInfo != null) {
					str = Tool.smsInfo;
				} else {
					str = Midlet.getJadInfo("smsMax");
					if (str == null)
						str = "缺少提示信息";
				}
				m_smsText.setScrollableText(str, 2, 4,
						SCREEN_WIDTH - 1 - 4,
						SCREEN_HEIGHT - m_Button[1].getHeight() - 4 - 4, 1,
						Tool.m_GameMenuTextColor, 18,
						true);

			} else {
				if (this.money > Info.MAX_GOLD)
					this.money = Info.MAX_GOLD;
				if (this.money < 0)
					this.money = 0;

				// At m_UpLevelInfo 3 the whole block is skipped, so commands, stage updates and
				// effects stop until a key dismisses the level-up picture.
				if (this.m_UpLevelInfo < 3) {
					if (this.m_UpLevelInfo == 2)
						this.m_UpLevelInfo = 3;
					if (this.m_UpLevelInfo == 1) {
						this.m_LevelInfo = Tool.createImage("/system/30.png");
						this.m_UpLevelInfo = 2;
					}
					if (this.m_WaitSpriteAni) {
						Sprite ss = Instance.m_instance.mainstage
								.getSprite(this.m_WaitSpriteAniIndex);
						if (ss.frameend) {
							this.waitcount--;
							this.m_WaitSpriteAni = false;
						}
					}
					// 执行命令
					this.waitaction = (this.waitcount > 0 ? true : false);
					if (this.delaycount > 0)
						this.delaycount--;
					// Commands run only with no waitcount and no delay, and waittrigger is cleared
					// first so the next sprite trigger can fire.
					if (!this.waitaction && this.delaycount == 0) {
						if (this.commandqueue.size() > 0) {
							this.waittrigger = false;
							doCommand();
							// Command mode is flagged when the batch was long, the board is up, or
							// story text shows outside the small map, and it is cleared once the
							// queue is empty.
							if (!Tool.doingCommand
									&& (!Tool.isShortCommand
											|| this.text.showBoard || (this.text
											.isStory() && !this.isInSmallMap)))
								Tool.doingCommand = true;
						} else {
							if (Tool.doingCommand)
								Tool.doingCommand = false;
						}
						// Once the queue is empty, the board is hidden as soon as the text box
						// accepts control.
						if (this.dothing && this.text.showBoard) {// 执行过命令
							if (this.commandqueue.size() <= 0) {
								if (this.text.canControl())
									this.text.showBoard = false;
							}
						}

					}
					// Control changes only when stopcount crosses zero, so repeated ticks do not
					// call enableControl again.
					if (this.stopcount > 0 && !this.stoped) {
						Instance.m_instance.mainstage.enableControl(false);
						this.stoped = true;
					}
					if (this.stopcount == 0 && this.stoped) {
						Instance.m_instance.mainstage.enableControl(true);
						this.stoped = false;
					}
					// system vibra
					if (this.Vibra) {
						this.transx = Tool.getSignRandom(4);
						this.transy = Tool.getSignRandom(4);
					}

					if (this.m_stage != -1 && !this.m_lock
							&& this.curUI != null) {
						this.curUI.Process();
					}
					this.extend.update();
					this.effect.update();
					this.text.update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Priority order: a pending payment discards the key; the scene skip ignores it; the SMS-limit
	 * screen scrolls on actions 19 and 20 and closes on raw code -7; then an extend of type 1 ends
	 * on -6 or 23, the pay dialog resolves on -7 (result 0) or -6 (result 1), a shown level-up
	 * picture is dismissed, and otherwise the key goes to the current stage.
	 */
	public void keyPressed(int keyCode) {
		if (this.waitPayresult) {
			Input.clear();
		} else if (is_loadscene < 1) {
			if (this.m_smsText != null) {
				int tmp = getGameAction(keyCode);
				if (tmp == 19) {
					m_smsText.scrollText(true);
				} else if (tmp == 20) {
					m_smsText.scrollText(false);
				} else if (keyCode == -7) {
					m_smsText = null;
					m_Button = null;
				}
				Input.clear();
			} else {
				if (this.extend.m_parm != null
						&& this.extend.m_parm.type == 1) {
					final int action = getGameAction(keyCode);
					if (action == -6 || action == 23)
						this.extend.end(-1);
				}
				if (this.m_textinfo != null) {
					int action = getGameAction(keyCode);
					switch (action) {
					case -7:// 返回
						m_textinfo = null;
						this.result = 0;
						Instance.m_instance.mainstage.redraw = true;
						this.waitcount--;
						this.stopcount--;
						break;
					case -6: // 功能(买)
						m_textinfo = null;
						this.result = 1;
						Instance.m_instance.mainstage.redraw = true;
						this.waitcount--;
						this.stopcount--;
						break;
					case 19:
					case 20:
						m_textinfo.keyPressed(action);
						break;
					default:
						break;
					}
					Input.clear();
				} else {
					if (this.m_UpLevelInfo >= 3) {
						this.m_UpLevelInfo = 0;
						this.m_LevelInfo = null;
						this.waitcount--;
					} else if (this.m_UpLevelInfo < 2) { // 没有升级
						if (this.m_stage != -1 && !this.m_lock
								&& this.curUI != null) {
							Input.clear();
							Input.setCode(true, getGameAction(keyCode), keyCode);
							this.curUI.keyPressed(keyCode);
						}
					}
				}
			}
		}
	}

	/**
	 * Releases are forwarded only when no SMS screen, no level-up picture and no stage lock is
	 * active.
	 */
	public void keyReleased(int keyCode) {
		if (is_loadscene < 1) {
			if (this.m_smsText == null) {
				if ((this.m_UpLevelInfo < 2) && (this.m_stage != -1)
						&& !this.m_lock && this.curUI != null) {
					Input.clear();
					Input.setCode(false, getGameAction(keyCode), keyCode);
					this.curUI.keyReleased(keyCode);
				}
			}
		}
	}

	/**
	 * Converts taps into key codes: while paying, the bottom-right box maps to -7 and the
	 * bottom-left to -6; on the main stage the skill list maps to -7 and the system menu to -6;
	 * otherwise the virtual-key layout decides, with several text and effect states turning the
	 * key into 23. The tap also goes to the current stage.
	 */
	public void pointerPressed(int x, int y) {
		if (is_loadscene < 1) {
			if (this.waitPayresult) {
				if (x > SCREEN_WIDTH - Manager.deffontw * 2 - 4
						&& x < SCREEN_WIDTH && y > SCREEN_HEIGHT
						- Manager.deffonth - 4 && y < SCREEN_HEIGHT) {
					keyPressed(-7);
				} else if (x > 0 && x < Manager.deffontw * 2 - 4
						&& y > SCREEN_HEIGHT - Manager.deffonth - 4
						&& y < SCREEN_HEIGHT) {
					keyPressed(-6);
				}
			} else {
				if (this.m_stage == MAIN) {
					if (Tool.inSkillList(x, y)) {
						Input.setCode(true, -7, -7);
						keyPressed(-7);
						return;
					} else {
						if (Tool.inSystemMenu(x, y)) {
							Input.setCode(true, -6, -6);
							keyPressed(-6);
							return;
						}
					}

				}

				int key = Tool.vKey.getKeyCode(x, y);
				// On the main stage, -7 becomes 23 while the text box is controllable and no
				// effect runs; during a choice without its box, or while text is not yet
				// controllable and no choice is open, any tap becomes 23.
				if (this.m_stage == MAIN && key == -7 && this.text.canControl()
						&& !this.effect.running)
					key = 23;
				else if (this.text.choose && !this.text.isDrawChooseBox)
					key = 23;
				else if (!this.text.canControl() && !this.text.choose)
					key = 23;
				keyPressed(key);

				if (this.m_stage != -1 && !this.m_lock && this.curUI != null)
					this.curUI.pointerPressed(x, y);
			}
		}
	}

	/**
	 * The current stage sees the release first, then the mapped key release, then the virtual
	 * keys.
	 */
	public void pointerReleased(int x, int y) {
		if (is_loadscene < 1) {
			Input.clear();
			if (this.m_stage != -1 && !this.m_lock && this.curUI != null) {
				this.curUI.pointerReleased(x, y);
			}
			int key = Tool.vKey.getKeyCode(x, y);
			keyReleased(key);
			Tool.vKey.pointerReleased(x, y);
		}
	}

	public void hideNotify() {
		Input.clear();
		this.m_Manager.m_sound.stopSound();
	}

	/**
	 * Forces a full main-map redraw after the application returns to the foreground and resumes
	 * the sound.
	 */
	public void showNotify() {
		if (Instance.m_instance.mainstage != null)
			Instance.m_instance.mainstage.redraw = true;
		Input.clear();
		this.m_Manager.m_sound.rePlay();
	}

	/**
	 * Draws in layers: the SMS-limit screen or the pay dialog replaces the game view; otherwise
	 * the stage is drawn with shake, followed by extend (main stage only), effects, the dialogue
	 * box and text, and the centred level-up picture. The ticker and the payment overlay go on
	 * top.
	 */
	public void paint(Graphics g) {
		if (is_loadscene >= 1) {
			is_loadscene++;
			if (is_loadscene >= max_skipscene) {
				is_loadscene = 0;
			}
		} else {
			if (m_smsText != null) {
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				Tool.drawRect(g, 0, 0, SCREEN_WIDTH - 2,
						SCREEN_HEIGHT - 2, 0xff000000 | Tool.RectRGB1[1]);

				m_smsText.draw(g);
				int y = SCREEN_HEIGHT - Manager.deffonth - 4;
				Tool.drawRect(g, SCREEN_WIDTH - Manager.deffontw * 2
						- 4, y, Manager.deffontw * 2 + 4, Manager.deffonth
						+ 4, Tool.RectRGB1);
				g.setColor(Tool.m_GameMenuTextColor);
				drawString(g, "返回", SCREEN_WIDTH - Manager.deffontw * 2
						- 2, y + 2, 18);
				g.drawImage(m_Button[1], SCREEN_WIDTH - m_Button[1].getWidth()
						- 1, SCREEN_HEIGHT - m_Button[1].getHeight() - 1,
						18);
			} else if (this.m_textinfo != null) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawRect(g, 2, 2, Info.SCREEN_WIDTH - 4,
						Info.SCREEN_HEIGHT, Tool.RectRGB1);

				this.m_textinfo.draw(g);
				g.drawLine(2, SCREEN_HEIGHT - Manager.deffonth - 3,
						SCREEN_WIDTH - 4, SCREEN_HEIGHT - Manager.deffonth
								- 3);
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xff0000);
				Tool.drawString(g, PayLeft, 4,
						SCREEN_HEIGHT - Manager.deffonth - 2);
				g.setColor(0xffffff);
				Tool.drawString(g, PayRight, SCREEN_WIDTH
						- Manager.deffontw * 2 - 4, SCREEN_HEIGHT
						- Manager.deffonth - 2);
			} else {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				if (this.Vibra && this.m_stage != MENU && this.m_stage != FIGHT)
					g.translate(this.transx, this.transy);
				if (this.m_stage != -1 && !this.m_lock
						&& this.curUI != null) {
					this.curUI.paint(g);
				}
				// Translating by the negated current offsets returns the origin to zero after the
				// shake.
				if (this.Vibra)
					g.translate(-g.getTranslateX(), -g.getTranslateY());

				if (this.curUI == Instance.m_instance.mainstage) {
					g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					this.extend.paint(g);
				}
				this.effect.paint(g);
				if (this.text.showBoard) {
					// A choice draws a half-screen-wide box; ordinary lines use the large box
					// image on the main stage and the small one elsewhere.
					if (this.text.choose) {
						if (this.text.saying != null
								&& this.text.saying.length() > 0)
							Tool.drawRect(g, this.text.screenx,
									this.text.screeny, Info.SCREEN_WIDTH >> 1,
									Tool.m_text_height, Tool.RectRGB1);
					} else {
						if (this.m_stage == MAIN) {
							if (this.text.saying != null
									&& this.text.saying.length() > 0) {
								g.drawImage(m_saybox, this.text.screenx,
										this.text.screeny, 18);
							}
						} else {
							if (this.text.saying != null
									&& this.text.saying.length() > 0)
								g.drawImage(m_saybox_s, this.text.screenx,
										this.text.screeny, 18);

						}
					}
				}
				this.text.paint(g);
				// Centred, so a 100-pixel-wide picture on a 240-pixel screen is drawn at x 70.
				if (this.m_UpLevelInfo >= 2)
					g.drawImage(this.m_LevelInfo,
							(SCREEN_WIDTH - this.m_LevelInfo.getWidth()) / 2,
							(SCREEN_HEIGHT - this.m_LevelInfo.getHeight()) / 2,
							18);
			}
			if (this.m_ticker != null && this.m_stage == MAIN && m_smsText == null && m_textinfo == null) {
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				m_ticker.paint(g);
			}
			if (this.waitPayresult) {
				this.mCharge.paint(g);
			}
		}
	}

	/**
	 * Draws the loading screen only when a loading animation is configured and loaded, and returns
	 * false otherwise. A positive m_LoadAniFrame also shows the "读取中" caption; a negative one only
	 * supplies its absolute value as the frame count.
	 */
	public boolean loading(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (Tool.m_LoadAniFrame != 0 && Tool.m_imgLoadAni != null) {
			int frame = Tool.m_LoadAniFrame, w = Tool.getStringWidth("读取中");
			int x = (Info.SCREEN_WIDTH - w) / 2, y = (Info.SCREEN_HEIGHT - Info.CHAR_HEIGHT) / 2;
			int i;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(255, 255, 255);

			if (frame > 0) {
				g.drawString("读取中", x + 4, y + 4, 18);
			} else {
				i = Info.SCREEN_WIDTH / 2 + Tool.m_imgLoadAni.getWidth() / 2;
				frame = -frame;
			}
			if (this.m_LoadingTips[this.m_curTips] != null) {
				g.setColor(0xffffff);
				// 逐字绘制提示，超出屏幕宽度时换行
				int drawx = 0, drawy = Info.SCREEN_HEIGHT / 2, charw = Manager.deffontw, charh = Manager.deffonth;
				// Tips are drawn one character at a time and wrap once drawx passes SCREEN_WIDTH -
				// charw: with 12-pixel glyphs on a 240-pixel screen, 20 characters fit per line.
				for (int j = 0; j < this.m_LoadingTips[this.m_curTips]
						.length(); j++) {
					g.drawChar(this.m_LoadingTips[this.m_curTips].charAt(j),
							drawx + 2, drawy + 2, 0);
					drawx += charw;
					if (drawx > Info.SCREEN_WIDTH - charw) {
						drawx = 0;
						drawy += charh;
					}
				}
			}
			Tool.m_imgLoadAni.paint(g, m_nFrame % frame, Info.SCREEN_WIDTH
					- Tool.m_imgLoadAni.getWidth(), Info.SCREEN_HEIGHT
					- Tool.m_imgLoadAni.getHeight());
			m_nFrame++;
			if (m_nFrame > 127)
				m_nFrame = 0;
			return true;
		}
		return false;
	}

	public void fillHPMP(Character c) {
		c.set(Info.Pro_HP, 0, Instance.m_colonel.get(c, Info.Pro_MHP, 3), true);
		c.set(Info.Pro_MP, 0, Instance.m_colonel.get(c, Info.Pro_MMP, 3), true);
	}

	/**
	 * -1 means one level above the current level; a lower target is ignored. Each step calls
	 * LevelUp with the experience held before the call, and then HP and MP are refilled, so going
	 * from level 5 to 8 runs three steps.
	 */
	public void setLevel(Character c, int level) {
		if (level == -1)
			level = c.get(Info.Pro_LEVEL, 0) + 1;
		if (level < c.get(Info.Pro_LEVEL, 0))
			return;
		final int exp = c.get(Info.Pro_EXP, 0);
		final int count = level - c.get(Info.Pro_LEVEL, 0);
		if (c.dead)
			c.dead = false;
		for (int i = 0; i < count; i++) {
			this.LevelUp(c, exp);
		}
		fillHPMP(c);
	}

	public boolean isLock() {
		return this.m_lock;
	}

	/**
	 * Fails and zeroes EXP at Tool.MAX_LEVEL or at the active cap m_MaxLevel[m_curMaxLevel].
	 * Otherwise it raises the level, stores exp as EXP, applies the vocation's growth, and grants
	 * study rewards tied to the new level and pindex.
	 */
	public boolean LevelUp(Character character, int exp) {
		if (character.get(Info.Pro_LEVEL, 0) >= Tool.MAX_LEVEL) {
			character.set(Info.Pro_EXP, 0, 0, true);
			return false;
		} else {
			if (character.get(Info.Pro_LEVEL, 0) < m_MaxLevel[this.m_curMaxLevel]) {
				character.set(Info.Pro_LEVEL, 0, 1, false);
				character.set(Info.Pro_EXP, 0, Math.abs(exp), true);
				character.set(Info.Pro_MHP, 3, Tool.LEVEL_UP[character.vocation][0],
						false);
				character.set(Info.Pro_MMP, 3, Tool.LEVEL_UP[character.vocation][1],
						false);
				// 增加属性
				character.set(Info.Pro_ACT, 0,
						Tool.m_LevelProperty[(character.vocation - 1) * 4 + 0],
						false);
				character.set(Info.Pro_AD, 0,
						Tool.m_LevelProperty[(character.vocation - 1) * 4 + 1],
						false);
				character.set(Info.Pro_MC, 0,
						Tool.m_LevelProperty[(character.vocation - 1) * 4 + 2],
						false);
				character.set(Info.Pro_MD, 0,
						Tool.m_LevelProperty[(character.vocation - 1) * 4 + 3],
						false);

				// Study
				for (int i = 0; i < Tool.study_vector.size(); i++) {
					final int[] prodata = (int[]) Tool.study_vector
							.elementAt(i);
					if (prodata != null
							&& character.get(Info.Pro_LEVEL, 0) == prodata[2]
							&& (character.pindex == prodata[3])) {

						String name = Resource.getItem(prodata[0]).name;

						switch (prodata[1]) {
						case 0: // 武技
							// Reward messages are inserted ahead of queued commands so they show
							// right after the level-up; type 0 teaches a skill and type 1 adds one
							// of the item.
							appendCommand(
									new String[] {
											"info",
											character.name
													+ Tool.m_TextInfo[4]
													+ "\\n"
													+ name}, true);
							cmdLearnMagic(character.pindex, prodata[0]);
							break;
						case 1: // 道具
							appendCommand(
									new String[] {
											"info",
											character.name
													+ Tool.m_TextInfo[5]
													+ "\\n"
													+ name}, true);
							Resource.setGoods(prodata[0], 1);
							break;
						default:
							break;
						}
					}
				}
				// 升级成就
				if (character.pindex == 1) {
					Instance.m_instance.m_success.Checking(0,
							character.get(Info.Pro_LEVEL, 0));
				}
				return true;
			} else {
				character.set(Info.Pro_EXP, 0, 0, true);
				return false;
			}
		}
	}

	/**
	 * -1 restores the default of four frames; is_loadscene starts at 1 so paint begins counting.
	 */
	public void setSkipSceneFrame(int skip) {
		if (skip == -1) {
			max_skipscene = 4;
		} else {
			max_skipscene = skip;
		}
		is_loadscene = 1;
	}

	/**
	 * Showing the mask loads system_28 and stores the range; hiding it releases the image.
	 */
	public void CreateMaskRes(boolean isShow, int rang) {
		Instance.m_instance.mainstage.m_isMask = isShow;
		if (isShow) {
			Instance.m_instance.mainstage.mask_block = rang;
			Resource.appendImage("system_28");
			Instance.m_instance.mainstage.imgMask = Resource.getImage("system_28");
		} else
			Resource.removeImage("system_28");
	}

	// 返回true时继续执行队列中的下一条命令
	private boolean call_opera(int operaIndex, String[] cmd){
		switch (operaIndex) {
		case 0:
			cmdText(Tool.parseInt(cmd[1]), cmd[2], null, false);
			break;
		case 1:
			this.text.choose = true;
			// An optional fifth field picks descriptor text "GameInfo-Text" plus that number to
			// replace the prompt.
			if (cmd.length >= 5) {
				String jadText = Midlet
						.getJadInfo("GameInfo-Text" + Tool.parseInt(cmd[4]));
				if (jadText != null)
					cmd[2] = jadText;
			}
			cmdText(Tool.parseInt(cmd[1]), cmd[2], cmd[3], false);
			break;
		case 2:
			// Field count selects the form: two fields give centred narration (-1), three give
			// index -2 with cmd[2] as the delay, and four use cmd[3] == 1 to choose -1 over -2;
			// longer commands show nothing.
			if (cmd.length <= 2)
				cmdText(-1, cmd[1], null, true);
			else if (cmd.length <= 3)
				cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
			else if (cmd.length <= 4)
				cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2, cmd[1], null,
						true, Tool.parseInt(cmd[2]));
			break;
		case 3: // fight
			cmdEnterFight(cmd);
			break;
		case 4: // trigger
		{
			// A negative index runs the command array in systemvar[-index]; event 0 first empties
			// both party lists; either way the commands go in front of the queue.
			int eventindex = Tool.parseInt(cmd[1]);
			if (eventindex < 0)// systemvar
				appendCommand((Object[]) this.systemvar[Math.abs(eventindex)],
						true);
			else {
				if (eventindex == 0) {
					this.playerarray.removeAllElements();
					this.backplayerarray.removeAllElements();
				}

				appendCommand(Resource.triggerEvent(eventindex), true);

			}
		}
			return true;
		case 5: // set systemvar
			// The command text is split on '/' and ',' into a command array for later triggers.
			this.systemvar[Tool.parseInt(cmd[1])] = Tool.splitCommandString(
					cmd[2], '/', ',');
			return true;
		case 6: // clear
			this.commandqueue.clear();
			break;
		case 7: // border
			Tool.MAX_BELLSTEP = Tool.parseInt(cmd[1]);
			Tool.MIN_BELLSTEP = Tool.parseInt(cmd[2]);
			Instance.m_instance.mainstage.setBefall();
			return true;
		case 10: // setanimation
		{
			int spriteindex = Tool.parseInt(cmd[1]);
			String ani = cmd[2];
			// For sprite 0 the name is also kept in aniName so saves restore it.
			if (spriteindex == 0)
				this.aniName = ani;
			Instance.m_instance.mainstage.getSprite(spriteindex).setAnimationFile(
					ani);
		}
			return true;
		case 11: // goods
			Resource.setGoods(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		case 12: // money
			// The running total is checked against achievements right away; Process clamps it on
			// the next tick.
			this.money += Tool.parseInt(cmd[1]);
			Instance.m_instance.m_success.Checking(1, this.money);
			return true;
		case 13: // backward
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).backward();
			Instance.m_instance.mainstage.setBefall();
			break;
		case 14: // change map data
			Instance.m_instance.mainstage.setMap(Tool.parseInt(cmd[1]), Tool
					.parseInt(cmd[2]), Tool.parseInt(cmd[3]), Tool
					.parseInt(cmd[4]));
			return true;
		case 15: // create Queue
			this.systemvar[Tool.parseInt(cmd[1])] = new Queue(Tool
					.splitCommandString(cmd[2], '/', ','));
			return true;
		case 16: // serial
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).setSerial(
					(Queue) this.systemvar[Tool.parseInt(cmd[2])]);
			break;
		case 17: // lock
			Instance.m_instance.mainstage.lockSprite(Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1])));
			return true;
		case 18: // spriteposition
		{
			// Four fields give x, y and step directly; otherwise cmd[1] is a sprite whose bx and
			// by are used. The camera target in pixels is x*TILED_SIZE - 12 and y*TILED_SIZE -
			// m_HeroHeight/2.
			int x, y, index = 0, step;
			if (cmd.length == 4) {
				x = Tool.parseInt(cmd[1]);
				y = Tool.parseInt(cmd[2]);
				step = Tool.parseInt(cmd[3]);
			} else {
				index = Tool.parseInt(cmd[1]);
				x = -1;
				y = -1;
				step = Tool.parseInt(cmd[2]);
			}

			if (x == -1)
				x = Instance.m_instance.mainstage.getSprite(index).bx;
			if (y == -1)
				y = Instance.m_instance.mainstage.getSprite(index).by;
			Instance.m_instance.mainstage.lockPosition(x * Info.TILED_SIZE
					- 12, y * Info.TILED_SIZE
					- Tool.m_HeroHeight / 2, step);
		}
			break;
		case 19: // create sprite
			if (cmdCreateSprite(cmd))
				return true;
			break;
		case 20: // remove sprite
			Instance.m_instance.mainstage.removeSprite(Tool.parseInt(cmd[1]));
			return true;
		case 21: // setcontrol
		{
			final Sprite spr = Instance.m_instance.mainstage
					.getSprite(Tool.parseInt(cmd[1]));
			if (spr != null)
				spr.setControl(Resource.getControl(cmd[2]));
		}
			return true;
		case 22: // setspriteplace
		{
			final int index = Tool.parseInt(cmd[1]);
			final int sx = Tool.parseInt(cmd[2]);
			final int sy = Tool.parseInt(cmd[3]);
			final byte turn = (byte) Tool.parseInt(cmd[4]);
			Instance.m_instance.mainstage.getSprite(index).setPlace(sx, sy, turn);
		}
			return true;
		case 23: // setjoin
		{
			// A reserve member with the same pindex is moved into the party; otherwise a new
			// Character is created.
			final int pindex = Tool.parseInt(cmd[1]);
			boolean bfound = false;
			for (int i = 0; i < this.backplayerarray.size(); i++) {
				Character c = (Character) this.backplayerarray.elementAt(i);
				if (c.pindex == pindex) {
					this.playerarray.addElement(this.backplayerarray
							.elementAt(i));
					this.backplayerarray.removeElementAt(i);
					bfound = true;
					break;
				}
			}
			if (bfound == false) {
				this.playerarray.addElement(new Character(pindex, false));
			}
		}
			return true;
		case 24: // 加载对话头像
		{
			// The image file comes from cmd[2] when present, else from the id, and any head
			// already loaded under this id is released first.
			int id = Tool.parseInt(cmd[1]);
			removeHead(id);
			String file;
			if (cmd.length > 2)
				file = "/system/4_" + cmd[2] + ".png";
			else
				file = "/system/4_" + cmd[1] + ".png";
			Image im = Tool.createImage(file);
			Resource.appendImage(im, "say_head" + id);
			this.headlist.push(id);
		}
			return true;
		case 25:
		{
			final int pindex = Tool.parseInt(cmd[1]);
			// Copies the party member into the reserve without removing it from the party.
			for (int i = 0; i < this.playerarray.size(); i++) {
				Character c = (Character) this.playerarray.elementAt(i);
				if (c.pindex == pindex) {
					this.backplayerarray.addElement(this.playerarray
							.elementAt(i));
					break;
				}
			}
		}
			return true;
		case 26:
		{
			// The member's equipment is removed, the character is released only if not also held
			// in the reserve, and it is then dropped from the party.
			final int pindex = Tool.parseInt(cmd[1]);
			for (int i = 0; i < this.playerarray.size(); i++) {
				Character c = (Character) this.playerarray.elementAt(i);
				if (c.pindex == pindex) {
					for (int j = 0; j < c.equip.length; j++)
						if (c.equip[j] != 0)
							c.equipItem(Resource.getItem(c.equip[j]), false);
					boolean wait = false;
					// 是否存在于后备队伍
					for (int j = 0; j < backplayerarray.size(); j++) {
						if (((Character) backplayerarray
								.elementAt(j)).pindex == pindex) {
							wait = true;
							break;
						}
					}
					if (!wait)
						c.Release();
					this.playerarray.removeElementAt(i);
					return true;
				}
			}
		}
			return true;
		case 27:
		{
			final int pindex = Tool.parseInt(cmd[1]);
			for (int i = 0; i < this.backplayerarray.size(); i++) {
				Character c = (Character) this.backplayerarray.elementAt(i);
				if (c.pindex == pindex) {
					this.backplayerarray.removeElementAt(i);
					break;
				}
			}
		}
			return true;
		case 28:
			this.imagekey = "sprite_" + cmd[1];
			Instance.m_instance.mainstage.setPlayerImage(this.imagekey);
			return true;
		case 29:
			cmdSetState(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		case 30:
			this.cmdInitialize();
			break;
		case 31:
			cmdSetStage(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		case 32: // setscene
			this.m_Manager.m_sound.stopSoundAndReset();

			// The lock position reuses cmd[2] and cmd[3], and the sound is reset before loading.
			cmdSetScene(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]), Tool
					.parseInt(cmd[3]), Tool.parseInt(cmd[2]), Tool
					.parseInt(cmd[3]), Tool.parseInt(cmd[4]));
			if ("101".equals(cmd[1]))
				this.isInSmallMap = true;
			else
				this.isInSmallMap = false;
			this.m_HideMap = false;
			return true;
		case 33: // effect
			cmdEffect(Tool.parseInt(cmd[1]), cmd);
			break;
		case 34: // 保存进度
		{
			// Without a slot argument, slot 4 is used; result becomes 1 on success and 0
			// otherwise.
			int id = 4;
			if (cmd.length >= 2)
				id = Tool.parseInt(cmd[1]);
			this.result = cmdSave(id, true) ? 1 : 0;
		}
			return true;
		case 35: // 读取进度
		{
			int i = 4;
			if (cmd.length >= 2)
				i = Tool.parseInt(cmd[1]);
			this.result = this.cmdLoad(i) ? 1 : 0;
		}
			return true;
		case 36:
			this.m_Manager.m_sound.stopSoundAndReset();
			Instance.m_instance.reset();
			break;
		case 37:
			cmdEnterShop(cmd);
			break;
		case 38:
			cmdLearnMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		case 39:
		{
			Character c = null;
			final int pindex = Tool.parseInt(cmd[2]);
			for (int i = 0; i < this.playerarray.size(); i++) {
				final Character character = (Character) this.playerarray
						.elementAt(i);
				if (character.pindex == pindex) {
					c = character;
					break;
				}
			}
			if (c != null) {
				Resource.setGoods(Tool.parseInt(cmd[1]), 1);
				c.equipItem(Resource.getItem(Tool.parseInt(cmd[1])), true);
			}
		}
			return true;
		case 40: // sound
			playSound(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]), false);
			return true;
		case 41: // stopsound
			this.m_Manager.m_sound.stopSoundAndReset();
			return true;
		case 42: // expression
			if (cmd[1] != null)
				this.effect
						.start(5, Tool.parseInt(cmd[1]), 0, null);
			break;
		case 43: // setalpha
		{
			// With colour fields, alpha 255 applies the tint at once and any other value fades
			// through effect 7 in mode cmd[5], default 1; without colour fields, only alpha 0 has
			// an effect, turning the tint off.
			int mode = 1;
			int alpha = Tool.parseInt(cmd[1]);
			if (cmd.length >= 3) {
				Tool.m_alphaRGB[0] = Tool.parseInt(cmd[2]);
				Tool.m_alphaRGB[1] = Tool.parseInt(cmd[3]);
				Tool.m_alphaRGB[2] = Tool.parseInt(cmd[4]);

				if (cmd.length >= 6)
					mode = Tool.parseInt(cmd[5]);

				if (alpha == 255) {
					Tool.m_alphaLevel = 255;
					Instance.m_instance.mainstage.m_isAlphaDraw = true;
					break;
				} else
					this.effect.start(7, alpha, mode, null);

			} else {
				if (alpha == 0)
				{
					Tool.m_alphaLevel = 0;
					Instance.m_instance.mainstage.m_isAlphaDraw = false;
					break;
				}
			}
		}
			break;
		case 44: // showsprite
			Instance.m_instance.mainstage.setSpriteVisible(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]) != 0);
			return true;
		case 45: // setcolor
			// Packs red, green and blue into one colour, so 255, 128 and 0 become 0xFF8000.
			Tool.RectRGB1[Tool.parseInt(cmd[1])] = (Tool.parseInt(cmd[2]) << 16)
					| (Tool.parseInt(cmd[3]) << 8) | Tool.parseInt(cmd[4]);
			return true;
		case 46: // 使用道具ACTION
		{
			Sprite sprite;
			// -1 clears the item-use marker of every sprite on the map.
			if (Tool.parseInt(cmd[1]) == -1) {
				for (int i = 0; i < Instance.m_instance.mainstage.spritelist.size(); i++) {
					sprite = (Sprite) Instance.m_instance.mainstage.spritelist.elementAt(i);
					sprite.uface = -1;
				}
				return true;
			}
			sprite = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			if (sprite != null) {
				sprite.uface = (byte) Tool.parseInt(cmd[2]);
				if (cmd.length >= 4)
					sprite.uface_frame = (byte) Tool.parseInt(cmd[3]);
			}
		}
			return true;
		case 47: // Vibra
			this.Vibra = Tool.parseInt(cmd[1]) != 0;
			return true;
		case 48:
			this.m_WaitText = true;
			break;
		case 49: // 位置
			this.text.m_fTextPosX = Tool.parseInt(cmd[1]);
			return true;
		case 50: // 位置
			this.text.m_fTextPosY = Tool.parseInt(cmd[1]);
			return true;
		case 51: // 行
			this.text.m_fTextMaxLine = Tool.parseInt(cmd[1]);
			return true;
		case 52: // 宽
			this.text.m_fTextMaxWidth = Tool.parseInt(cmd[1]);
			return true;
		case 53:
			// Fewer than three fields also turn off the shadow and the no-wait mode; with the
			// no-wait mode on, sprite 0 is given the "still" control.
			this.text.m_FullText = Tool.parseInt(cmd[1]) != 0;
			if (cmd.length >= 3 && cmd[2] != null)
				Tool.m_drawShadow = Tool.parseInt(cmd[2]) != 0;
			if (cmd.length >= 4 && cmd[3] != null) {
				this.text.m_FullTextNotWait = Tool.parseInt(cmd[3]) != 0;
				if (this.text.m_FullTextNotWait)
					Instance.m_instance.mainstage.getSprite(0).setControl(
							Resource.getControl("still"));
			}
			if (cmd.length < 3) {
				Tool.m_drawShadow = false;
				this.text.m_FullTextNotWait = false;
			}
			break;
		case 54: // 消息
			Tool.MessageID = (byte) Tool.parseInt(cmd[1]);
			return true;
		case 55:
		{
			// Does nothing when messages are disabled or when cmd[2] is 1 and the message was
			// already bought; otherwise the descriptor text "SMS-Intro" plus the id is said before
			// the queued commands.
			if (!Tool.EnableMsg)
				return true;
			int id = Tool.parseInt(cmd[1]);
			if (cmd.length > 2 && Tool.parseInt(cmd[2]) == 1 && Tool.MessageBoolean[id] == 1)
				return true;
			String intro = Midlet.getJadInfo("SMS-Intro" + id);
			if (intro != null)
				appendCommand(new String[] { "say", "-1", intro }, true);

		}
			return true;
		case 56:
			return cmdSendMsg(cmd);
		case 57: // 延时
			this.delaycount = Tool.parseInt(cmd[1]);
			break;
		case 58: // removehead
			removeHead(Tool.parseInt(cmd[1]));
			return true;
		case 59:
			this.effect.start(20, 0, 0, cmd);
			break;
		case 60:// addpackage
			// The image is registered under its own path, which is the key the removepackage
			// command releases.
			Resource.appendImage(Manager.createImage("/s"
					+ Tool.parseInt(cmd[1]) + ".png"), "/s"
					+ Tool.parseInt(cmd[1]) + ".png");
			return true;
		case 61:
			// Two fields end an extend; up to five start mode 1; more start mode 2, with cmd[1] as
			// the fourth argument.
			if (cmd.length <= 2)
				this.extend.end(Tool.parseInt(cmd[1]));
			else if (cmd.length <= 5)
				this.extend.start(1, Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			else
				this.extend.start(2, Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			break;
		case 62: // removepackage
			Resource.removeImage("/s" + Tool.parseInt(cmd[1]) + ".png");
			return true;
		case 63: // 等待精灵动画结束
			this.m_WaitSpriteAni = true;
			this.m_WaitSpriteAniIndex = Tool.parseInt(cmd[1]);
			this.waitcount++;
			break;
		case 64: // clear skill
			// With two fields, the item is unequipped from every party member and its stock set to
			// 0; with three, a skill is removed from one character.
			if (cmd.length == 2) {
				for (int i = 0; i < Instance.m_instance.smanager.playerarray.size(); i++) {
					Character c = (Character) Instance.m_instance.smanager.playerarray
							.elementAt(i);
					for (int j = 0; j < c.equip.length; j++) { // 卸下指定物品
						if (c.equip[j] == Tool.parseInt(cmd[1]))
							c.equipItem(Resource.getItem(Tool.parseInt(cmd[1])),
									false);
					}
				}
				Resource.setGoods(Tool.parseInt(cmd[1]), 0);
				return true;
			}
			if (cmd.length == 3) {
				cmdRemoveMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			}
			return true;
		case 65: // setlevel
		{
			Character c = Instance.m_instance.mainstage.getCharacter(Tool.parseInt(cmd[1]));
			if (cmd.length >= 3)
				setLevel(c, Tool.parseInt(cmd[2]));
			else
				setLevel(c, -1);
		}
			return true;
		case 66: // set place event
		{
			// Layout: cmd[1] = n points, then 2n coordinates, then the event's command string at
			// cmd[2n+2]; with n = 2, coordinates fill cmd[2] to cmd[5] and the commands sit in
			// cmd[6].
			int count = Tool.parseInt(cmd[1]) * 2;
			final Object[] element = new Object[count / 2];
			for (int i = 0, j = 0; i < count; i += 2) {
				final short[] pos = new short[2];
				pos[0] = (short) Tool.parseInt(cmd[i + 2]);
				pos[1] = (short) Tool.parseInt(cmd[i + 3]);
				element[j++] = pos;
			}
			Object[] transCmd = Tool.splitCommandString(cmd[count + 2], '/', ',');
			Instance.m_instance.mainstage.eventplace.addElement(new PlaceEvent(element, transCmd));
		}
			return true;
		case 67: // set spiteblock free
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).setBlockFree(
					Tool.parseInt(cmd[2]) != 0);
			return true;
		case 68: // calc
			this.eval.calc(cmd[1]);
			return true;
		case 69: // extends command
		{
			int id = Tool.parseInt(cmd[1]);
			switch (id) {
			case -1: // stop
				this.extend.end(-1);
				break;
			case 0:
				id = Tool.parseInt(cmd[2]);
				break;
			case 1:
			{
				// A night effect uses the default alpha unless cmd[3] gives one; its length
				// 2147483646 is one below Integer.MAX_VALUE.
				int alpha = Extends.NIGHT_ALPHA;
				if (cmd.length >= 4)
					alpha = Tool.parseInt(cmd[3]);
				this.extend.start(3,
						2147483646,
						Tool.parseInt(cmd[2]), alpha, null);
			}
				break;
			case 2: // weather
				this.extend.start(4,
						Tool.parseInt(cmd[2]),
						Tool.parseInt(cmd[3]), 0, null);
				break;
			default:
				break;
			}
		}
			break;
		case 70: // set can fight
			// Only 1 allows fights, and the encounter setup is refreshed.
			this.canfight = Tool.parseInt(cmd[1]) == 1;
			Instance.m_instance.mainstage.setBefall();
			break;
		case 71: // saveposition command
			Instance.m_instance.mainstage.cansave = (Tool.parseInt(cmd[1]) != 0);
			return true;
		case 72: // set mask
		{
			int rang = 0;
			if (cmd.length > 2)
				rang = Tool.parseInt(cmd[2]);
			CreateMaskRes(Tool.parseInt(cmd[1]) == 1, rang);
		}
			break;
		case 73: // 设置非战斗的怪物
		{
			// The pair is cleared first; six or more fields give a rectangle in cmd[2..5] and
			// monster ids from cmd[6] on.
			final int idx = Tool.parseInt(cmd[1]);
			this.m_monsterList[idx * 2] = null;
			this.m_monsterList[idx * 2 + 1] = null;
			if (cmd.length >= 6) {
				final short[] rect = new short[4];
				rect[0] = (short) Tool.parseInt(cmd[2]);
				rect[1] = (short) Tool.parseInt(cmd[3]);
				rect[2] = (short) Tool.parseInt(cmd[4]);
				rect[3] = (short) Tool.parseInt(cmd[5]);
				final short[] array = new short[cmd.length - 6];
				for (int i = 0; i < cmd.length - 6; i++)
					array[i] = (short) Tool.parseInt(cmd[i + 6]);
				this.m_monsterList[idx * 2] = rect;
				this.m_monsterList[idx * 2 + 1] = array;
			}
		}
			break;
		case 74:
		case 89:
		case 101:
		case 102:
			break;
		case 75:
			// "reset" restores rows 0 and 7 with the rest at -1; otherwise LIST_RECT[i] takes
			// cmd[i-1] from index 2 on, and entry 1 becomes entry 5 divided by MENU_LINE_HEIGHT,
			// for example 120 / 20 = 6 rows.
			if (cmd[1].equals("reset")) {
				Effect.LIST_RECT[0] = 0;
				Effect.LIST_RECT[1] = 7;
				for (int i = 2; i < Effect.LIST_RECT.length; i++)
					Effect.LIST_RECT[i] = -1;
			} else {
				Effect.LIST_RECT[0] = 1;
				for (int i = 2; i < Effect.LIST_RECT.length; i++)
					Effect.LIST_RECT[i] = Tool.parseInt(cmd[i - 1]);
				Effect.LIST_RECT[1] = Effect.LIST_RECT[5]
						/ Info.MENU_LINE_HEIGHT;
			}
			break;
		case 76: // 修改物品属性
		{
			// Sub-field cmd[2] picks kind, price, effect list or apply list; the lists are rebuilt
			// from every field after cmd[2].
			Item item = Resource.getItem(Tool.parseInt(cmd[1]));
			switch (Tool.parseInt(cmd[2])) {
			case 0:
				item.kind = (byte) Tool.parseInt(cmd[3]);
				break;
			case 1:
				item.price = Tool.parseInt(cmd[3]);
				break;
			case 2:
				item.effect = null;
				item.effect = new short[cmd.length - 3];
				for (int i = 0; i < cmd.length - 3; i++)
					item.effect[i] = (short) Tool.parseInt(cmd[i + 3]);
				break;
			case 3:
				item.apply = null;
				item.apply = new short[cmd.length - 3];
				for (int i = 0; i < cmd.length - 3; i++)
					item.apply[i] = (short) Tool.parseInt(cmd[i + 3]);
				break;
			default:
				break;
			}
		}
			break;
		case 77: // 解析 "mem[n]" 中的下标
		{
			// Reads the number between "mem[" and the next ']', so "mem[12]+1" sets m_qqpointIndex
			// to 12; text without "mem[" changes nothing.
			int end = 0;
			int start = cmd[1].indexOf("mem[");
			if (start != -1) {
				start += 4;
				for (int i = start; i < cmd[1].length(); i++) {
					if (cmd[1].charAt(i) == ']') {
						end = i;
						break;
					}
				}
				this.m_qqpointIndex = Integer.parseInt(cmd[1]
						.substring(start, end));
			}
		}
			break;
		case 78:
			return true;
		case 79:
		{
			// Reallocates the script variables with at least one slot, discarding all values.
			int len = Tool.parseInt(cmd[1]);
			if (len <= 0)
				len = 1;
			this.mem_stack = null;
			this.mem_stack = new int[len];
		}
			break;
		case 80: // setkey
		{
			// Indexes past the six slots are ignored.
			int key = Tool.parseInt(cmd[1]);
			if (key < m_keyAtionList.length)
				m_keyAtionList[key] = Tool.parseInt(cmd[2]);
		}
			break;
		case 81: // 双倍道具开关
		{
			int index = Tool.parseInt(cmd[1]);
			if (index == 0)
				this.m_doubleGold = true;
			if (index == 1)
				this.m_doubleExp = true;
			if (index == 2)
				this.m_doubleAct = true;
			if (cmd.length > 2) {
				m_doubleMax[index] = Tool.parseInt(cmd[2]);
			}
		}
			return true;
		case 82: // trigger_command
			this.m_trigger = Tool.parseInt(cmd[1]);
			return true;
		case 83:
		{
			// Replaces the cap list and restarts at the first cap: fields "30", "50", "70" give
			// caps {30, 50, 70} at index 0.
			int len = cmd.length - 1;
			this.m_MaxLevel = null;
			this.m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++)
				m_MaxLevel[i] = Tool.parseInt(cmd[i + 1]);
			this.m_curMaxLevel = 0;
		}
			return true;
		case 84:
			this.m_curMaxLevel = Tool.parseInt(cmd[1]);
			return true;
		case 85:
			cmdPtext(cmd);
			break;
		case 86:
			Tool.SaveVar((Tool.parseInt(cmd[1]) == 1), Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]));
			return true;
		case 87:
			Tool.maxsms = Tool.parseInt(cmd[1]);
			if (cmd.length > 2)
				Tool.smsInfo = cmd[2];
			Tool.SaveSmsCount(true);
			break;
		case 88: // 跑马灯
			// The old ticker is always dropped. Mode 0 forgets the saved text, 1 uses cmd[2], 2
			// rebuilds from the saved text, 3 uses descriptor "SMS-Intro" plus an id, and 4 and 5
			// do the same as 1 and 3 unless the SMS cap is reached, when the limit text from
			// checkSMSFull is shown instead.
			this.m_ticker = null;
			switch (Tool.parseInt(cmd[1])) {
			case 0:
				this.m_saveTicker = null;
				break;
			case 1: {
				String str = Tool.transText(cmd[2]).toString();
				this.m_saveTicker = cmd[2];
				this.m_ticker = new Ticker(str);
			}
				break;
			case 2:
				if (this.m_saveTicker != null) {
					String str = Tool.transText(m_saveTicker).toString();
					this.m_ticker = new Ticker(str);
				}
				break;

			case 3: { // create from file, by index
				int id = Tool.parseInt(cmd[2]);
				this.m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);

				String str = Tool.transText(m_saveTicker).toString();
				this.m_ticker = new Ticker(str);
				break;
			}
			case 4: {
				String str = checkSMSFull();
				if (str == null) {
					this.m_saveTicker = cmd[2];
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				this.m_ticker = new Ticker(str);
			}
				break;

			case 5: {
				String str = checkSMSFull();
				if (str == null) {
					int id = Tool.parseInt(cmd[2]);
					this.m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				this.m_ticker = new Ticker(str);
			}
				break;
			default:
				break;
			}
			break;
		case 90: // reload
			// Raises both counters and switches the manager to the flash UI; the following
			// CreateResource sees isReset and lowers them again.
			this.isReset = true;
			this.waitcount++;
			this.stopcount++;
			Instance.m_instance.flashui.setResPath(cmd[1]);
			m_Manager.changeActiveUI(Instance.m_instance.flashui);
			break;
		case 91: // 设置战斗商店使用的道具
			Instance.m_instance.mainstage.m_FightShop = null;
			Instance.m_instance.mainstage.m_FightShop = new int[cmd.length - 1];
			for (int i = 0; i < Instance.m_instance.mainstage.m_FightShop.length; i++) {
				Instance.m_instance.mainstage.m_FightShop[i] = Integer
						.parseInt(cmd[i + 1]);
			}
			break;
		case 92: // 设置加载提示
			m_LoadingTips[Integer.parseInt(cmd[1])] = cmd[2];
			break;
		case 93: // 是否隐藏地图
			m_HideMap = Integer.parseInt(cmd[1]) == 1;
			m_BackColor[0] = Integer.parseInt(cmd[2]);
			m_BackColor[1] = Integer.parseInt(cmd[3]);
			m_BackColor[2] = Integer.parseInt(cmd[4]);
			break;
		case 95: // 设置精灵方向
		{
			Sprite sprite = Instance.m_instance.mainstage.getSprite(Tool
					.parseInt(cmd[1]));
			int id = Tool.parseInt(cmd[2]);
			sprite.ani_off = (byte) Tool.parseInt(cmd[3]);
			if (id != -1) {
				// The id encodes turn and state: turn is id % MAX_TURN and state is id rounded
				// down to a multiple of MAX_TURN, so with MAX_TURN 4, id 9 gives turn 1 and state
				// 8; -1 reuses ani_off as the state.
				int turn = id % Info.MAX_TURN;
				int state = (id / Info.MAX_TURN) * Info.MAX_TURN;
				sprite.setTurn((byte) turn);
				sprite.setState((byte) state);
			} else {
				sprite.setState(sprite.ani_off);
			}
		}
			break;
		case 96:
			this.m_Manager.showLoading(Tool.parseInt(cmd[1]) != 0);
			this.effect.start(8, 0, 0, null);
			break;
		case 97: // 修改属性
		{
			int pindex = Tool.parseInt(cmd[1]);
			int index = Tool.parseInt(cmd[2]);
			int value = Tool.parseInt(cmd[3]);
			for (int i = 0; i < this.playerarray.size(); i++) {
				final Character c = (Character) this.playerarray
						.elementAt(i);
				if (c.pindex == pindex) {
					switch (index) {
					// Raises the level value times, refilling HP and MP each time; if a level-up
					// fails while a higher cap exists, a notice is appended and the loop stops.
					case 0: // 等级
						for (int m = 0; m < value; m++) {
							if (!LevelUp(c, 0)
									&& Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel) {
								appendCommand(
										new String[] {
												"info",
												c.name
														+ "\\n到达等级上限，请开启！",
												"30", "1" }, false);
								break;
							}
							c.set(Info.Pro_HP, 0, Instance.m_colonel.get(c, Info.Pro_MHP, 3), true);
							c.set(Info.Pro_MP, 0, Instance.m_colonel.get(c, Info.Pro_MMP, 3), true);
						}
						break;
					case 1: // 经验
					{
						// Adds the experience, then levels up while EXP covers Info._Exp[level],
						// keeping the surplus: at level 3 with needs 100 then 200, a total of 250
						// leaves level 4 with 150. The loop ends only through return false, which
						// a failed LevelUp guarantees by zeroing EXP.
						c.set(index, 0, value, false);
						while (true) {
							int curlevel = c.get(Info.Pro_LEVEL, 0);
							int needexp = Info._Exp[curlevel];
							if (c.get(Info.Pro_EXP, 0) < needexp)
								return false;
							if (!LevelUp(c, (c.get(Info.Pro_EXP, 0) - needexp))
									&& Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel) {
								appendCommand(
										new String[] {
												"info",
												c.name
														+ "\\n到达等级上限，请开启！",
												"30", "1" }, false);
								continue;
							}
							c.set(Info.Pro_HP, 0, Instance.m_colonel.get(c, Info.Pro_MHP, 3), true);
							c.set(Info.Pro_MP, 0, Instance.m_colonel.get(c, Info.Pro_MMP, 3), true);
						}
					}
					case 2:
						c.set(Info.Pro_MHP, 3, value, false);
						break;
					case 3:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						c.set(index, 0, value, false);
						break;
					case 4:
						c.set(Info.Pro_MMP, 3, value, false);
						break;
					default:
						break;
					}
					break;
				}
			}
		}
			break;
		case 98:// 读取属性
		{
			int pindex = Tool.parseInt(cmd[1]);
			int index = Tool.parseInt(cmd[2]);
			for (int i = 0; i < this.playerarray.size(); i++) {
				final Character c = (Character) this.playerarray
						.elementAt(i);
				if (c.pindex == pindex) {
					switch (index) {
					case 0: // 等级
					case 1: // 经验
					case 3:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						// Max HP and max MP (indexes 2 and 4) are read through m_colonel, the rest
						// directly; result keeps its old value for an unknown pindex or index.
						this.result = c.get(index, 0);
						break;
					case 2:
					case 4:
						this.result = Instance.m_colonel.get(c, index, 3);
						break;
					default:
						break;
					}
					break;
				}
			}
		}
			break;
		case 99: // setspeed
			// Sets that sprite's movement speed from the table and stores the index as the saved
			// speed.
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).cspeed = Info.SPEED_MOVE[Tool
					.parseInt(cmd[2])];
			this.speed = (byte) Tool.parseInt(cmd[2]);
			break;
		case 100: // 添加成就
			Instance.m_instance.m_success.setSuccess(Tool.parseInt(cmd[1]),
					Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]));
			if(Success.isgain)
				Instance.m_instance.m_success.Checking(1,this.money);
			break;
		case 103:// set smshave active
		{
			int id = Tool.parseInt(cmd[1]);

			this.activesms = id;
			SaveInit();
		}
			break;
		case 104:
			this.m_prestige += Tool.parseInt(cmd[1]);
			break;
		case 105:// 移除指定控制方式的所有精灵
		{
			// Removes every sprite that uses the named control; the animation is released only if
			// no other sprite shares its name, and i is stepped back so the element moved into
			// slot i is not skipped.
			String kinds = cmd[1];
			for (int i = 0; i < Instance.m_instance.mainstage.spritelist.size(); i++) {
				Sprite spriteA = (Sprite) Instance.m_instance.mainstage.spritelist
						.elementAt(i);
				boolean hasSamePng = false;
				if (spriteA.getControl() == Resource.getControl(kinds)) {
					for (int j = 0; j < Instance.m_instance.mainstage.spritelist
							.size(); j++) {
						Sprite spriteC = (Sprite) Instance.m_instance.mainstage.spritelist
								.elementAt(j);
						if ((spriteA.index != spriteC.index)
								&& (spriteA.m_AniName.equals(spriteC.m_AniName))) { // 其他精灵使用相同动画时不释放资源
							hasSamePng = true;
							break;
						}
					}
					if (spriteA != null) {
						spriteA.restoreMap();
						if (!hasSamePng){
							spriteA.Release();
						}else
							spriteA.animation = null;
						Instance.m_instance.mainstage.spritelist.removeElementAt(Instance.m_instance.mainstage.spritelist
								.indexOf(spriteA));
						i--;
					}
				}
			}
		}
			break;
		case 106:
			Instance.m_instance.mainstage.m_isWideScreen = Tool.parseInt(cmd[1])==1;
			break;
		case 107://设置主角形象
			// There is no break here, so this case ends in the default branch and returns true.
			Instance.m_colonel.setColonel(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
		default:
			return true;
		}
		return false;
	}

	/**
	 * Returns the limit message once Tool.cursms reaches Tool.maxsms, taken from "SMS-Intro" plus
	 * Tool.tMaxSmsID when set or else "SMS-Tips", and leaves that raw text in m_saveTicker;
	 * returns null when under the limit or when the property is missing.
	 */
	private String checkSMSFull(){
		String s = null;
		if(Tool.cursms >= Tool.maxsms){
			if(Tool.tMaxSmsID != -1){
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.tMaxSmsID);
			}else{
				m_saveTicker = Midlet.getJadInfo("SMS-Tips");
			}
			if(m_saveTicker != null)
				s = Tool.transText(m_saveTicker).toString();
		}
		return s;
	}

	/**
	 * A specific id releases its image and first headlist entry; -1 releases every listed head and
	 * empties the list.
	 */
	private void removeHead(int id) {
		if (id != -1) {           // 移除某个头像
			Resource.removeImage("say_head" + id);
			for (int i = 0; i < this.headlist.size(); i++) {
				if (this.headlist.at(i) == id) {
					this.headlist.remove(i);
					break;
				}
			}
		} else {// 移除所有的头像
			for (int i = 0; i < this.headlist.size(); i++) {
				Resource.removeImage("say_head" + this.headlist.at(i));
			}
			this.headlist.clear();
		}
	}

	public void cmdPtext(String[] cmd) {
		this.result = 1;
	}

	/**
	 * Returns true, letting the script continue, when messages are disabled or the item is already
	 * bought. On stage 1 with SMS not activated it inserts a notice and returns false. Otherwise
	 * result becomes 3 and an unbought item starts a charge that raises waitcount and stopcount
	 * until Process reads the outcome. Result stays 0 on stage 3 with SMS not activated.
	 */
	public boolean cmdSendMsg(String[] cmd){
		boolean done = false;
		this.result = 0;
		if (!Tool.EnableMsg) {
			done = true;
		} else if (this.activesms == 0 && (m_stage == 1 || m_stage == 1)) {
			Instance.m_instance.smanager.appendCommand(new String[] { "info", "短信功能尚未开启", "40",
					"1" }, true);
		} else if (this.activesms != 0 || m_stage != 3) {
			this.result = 3;
			int id = Tool.parseInt(cmd[1]);

			if (Tool.MessageBoolean[id] == 0) {
				this.waitcount++;
				this.stopcount++;
				this.waitPayresult = true;

				this.m_SMSIndex = id;

				if (cmd.length >= 4) {
					if (Tool.parseInt(cmd[3]) == 1)
						this.m_saveSMS = true;
					else
						this.m_saveSMS = false;
				}
				if (cmd.length >= 5 && Integer.parseInt(cmd[4]) != 1) {
				}
				this.mCharge.doCharge(id, m_saveSMS);
			} else {
				done = true;
			}
		}
		return done;
	}

	/**
	 * index is a 1-based save slot, stored at index-1. Minutes are padded to two digits while
	 * hours are not, so nine past five is written as 9:05. All three slot strings are rewritten
	 * into record 1 of "RmsDateInfo".
	 */
	public void SaveRmsDateInfo(int index) {
		try {
			RecordStore rs;
			// 保存进度日期
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			String min;
			if (minute >= 10)
				min = String.valueOf(minute);
			else
				min = "0" + minute;

			m_RmsDateInfo[index - 1] = year + "/" + month + "/" + day + "  " + hour + ":" + min;

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);

			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				dout.writeUTF(m_RmsDateInfo[i]);
			}
			// 写入文件
			byte[] array = bout.toByteArray();
	        rs = RecordStore.openRecordStore("RmsDateInfo",true);

	        if(rs.getNumRecords()<1)
	        	rs.addRecord(array, 0, array.length);
	        rs.setRecord(1, array, 0, array.length);
	        rs.closeRecordStore();
			array = null;
	        dout.close();
	        dout = null;
	        bout.close();
	        bout = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty store keeps the default "无" labels; read errors are printed.
	 */
	public void LoadRmsDateInfo() {
		try {
			RecordStore rs;
	        rs = RecordStore.openRecordStore("RmsDateInfo",true);
	        if(rs.getNumRecords()==0){
	        	rs.closeRecordStore();
	        	return;
	        }

	        ByteArrayInputStream bin = new ByteArrayInputStream(rs.getRecord(1));
	        DataInputStream din = new DataInputStream(bin);

			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				m_RmsDateInfo[i] = din.readUTF();
			}

			din.close();
			din = null;
			bin.close();
			bin=null;
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isplay false it only remembers the id and loop; with true it plays the remembered
	 * values and ignores the arguments.
	 */
	public void playSound(int soundid, int soundloop, boolean isplay) {
		if (isplay)
			m_Manager.m_sound.play(this.sound_index, this.sound_loop);
		else {
			this.sound_index = soundid;
			this.sound_loop = soundloop;
		}
	}
}
