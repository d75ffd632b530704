/*
 * Gathers the game's shared static state and helpers. Configuration fields hold defaults that
 * other code reads, such as the text layout values Text copies. parseInt and parseVar turn script
 * operands into numbers by reading the SManager reached through Instance.m_instance;
 * splitCommandString breaks script text into commands, and transText expands variables inside
 * display text. Drawing helpers share the RectRGB1 panel colours and the m_drawShadow flag. The
 * storage helpers keep each setting in record 1 of its own RecordStore through readRecord and
 * writeRecord, and VirtualPad maps screen taps to key codes.
 */
package com.game.Other;

import android.view.KeyEvent;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

/**
 * 工具类（全部静态）：set.prm 设置、文件读取、脚本变量解析、绘制与点击判断、存储。
 */
public class Tool {

	// ============================================================ set.prm 设置
	// 数组长度是 set.prm 文件格式的一部分：m_GameMenuColor 4 个，m_LevelProperty 12 个，PANELBORDERINFO 8 个

	/** 升级时 maxHP([v][0]) / maxMP([v][1]) 增长，v 为职业 1..3 */
	public static int[][] LEVEL_UP = { { 0, 0 }, { 20, 5 }, { 15, 10 }, { 12, 12 } };
	public static int ATTACK_STATE = 0;
	public static int RUNAWAY = 50;
	/** 逃跑成功率（%） */
	public static int HERORUNWAY = 50;
	/** 装备栏名称 */
	public static String[] EQUIMENU = { "武器", "防具", "饰品", "头盔", "鞋子" };
	/** 主角控制器名 */
	public static String CONTROL = "manual";
	public static String SAVE_CONTROL = "manual";
	/** 面板颜色：[0] 外框，[1] 底色，[2] 内框 */
	public static int[] RectRGB1 = { 0xc8a064, 0x202848, 0x6070a0 };
	public static int COLOR_C = 0xffffff;
	public static int COLOR_B = 0x000000;
	/** 列表选中行底色 */
	public static int CurCOLOR = 0x4060a0;
	public static String MAGIC_NAME = "仙术";
	public static String MAGIC_ACT = "攻击";
	public static String MAGIC_DEF = "防御";
	/** 遇敌步数范围 */
	public static int MAX_BELLSTEP = 30;
	public static int MIN_BELLSTEP = 15;
	public static int MIDDLE_OFFSET = 0;
	public static int m_TitleMenuX = 0;
	public static int m_TitleMenuY = 0;
	/** 非 0 时标题菜单用旧的按键样式 */
	public static int m_TitleMenuCurX = 0;
	public static int m_TitleMenuCurY = 0;
	public static int m_TitleMenuCurH = 0;
	/** 文字默认停留帧数 */
	public static int m_InfoDelay = 40;
	public static byte m_HeroHeight = 32;
	public static boolean m_useHeadPic = true;
	/** 读取动画帧数：0 无，>0 帧数并显示“读取中”，<0 帧数不显示文字 */
	public static byte m_LoadAniFrame = 4;
	/** 表情图标 system_19 的帧数 */
	public static byte m_UseFaceNum = 4;
	public static byte m_DoubleHurt = 0;
	public static int[] m_GameMenuColor = { 0x202848, 0x303860, 0x6070a0, 0xc8a064 };
	public static int m_GameMenuTextColor = 0xffffff;
	/** 升级属性增长：(职业-1)*4 + (0 攻击,1 防御,2 法攻,3 法防) */
	public static int[] m_LevelProperty = { 3, 2, 1, 1, 2, 2, 3, 2, 2, 2, 2, 2 };
	public static int m_SlideArrowColor = 0xffffff;
	public static int m_SlideBackColor = 0x303860;
	public static int m_SlideRectColor = 0xc8a064;
	public static int m_LevelCtrl = 0;
	/** 升级学习表：int[]{itemId, type(0 技能,1 道具), level, pindex} */
	public static Vector study_vector = new Vector();
	/** 系统提示文字，[4] 学会，[5] 得到，[18] 列表为空，[25] 无效存档 */
	public static String[] m_TextInfo = { "是", "否", "确定", "取消", "学会了", "得到了", "金钱不足", "物品已满",
			"无法使用", "等级不足", "存档成功", "无法存档", "读取成功", "读取失败", "没有可用的物品", "没有可用的仙术",
			"没有装备", "职业不符", "空", "逃跑成功", "逃跑失败", "战斗胜利", "战斗失败", "获得经验", "获得金钱",
			"无效存档！" };
	public static int EQUIP_COUNT = 5;
	/** 短信总开关 */
	public static boolean EnableMsg = true;
	public static int m_fTextMaxWidth = 440;
	public static int m_fTextMaxLine = 10;
	public static int m_fTextPosX = 20;
	public static int m_fTextPosY = 20;
	public static int m_FightMenuX = 0;
	public static int m_FightMenuY = 0;
	public static boolean m_NokiaAlpha = false;
	public static boolean m_CloseAlpha = false;
	public static boolean m_ShowFightMenu = true;
	public static boolean m_GoWap = false;
	public static int m_ShadowColor = 0x000000;
	/** 进入场景时用百叶窗效果 */
	public static boolean m_bJalousie = false;
	/**
	 * Text.layout adds the first two values to the box corner and uses the last two as the text
	 * width and height. A width of 0 or less switches to the default margins.
	 */
	public static int[] m_text_rect = { 60, 8, 400, 60 };
	/**
	 * {0, 0} keeps the default portrait position at the lower left of the box.
	 */
	public static int[] m_head_pos = { 6, 70 };
	public static int[] DefaultColor = { 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff,
			0xc0c0c0, 0x808080, 0x000000 };
	/** 伤害公式：[0] 普通攻击，[1] 仙术伤害，[2] 仙术治疗（Evaluation.calc 的 \n 转义） */
	public static String[] Expressions = { "(\\0+\\1)*2-(\\10+\\11)", "\\18+\\4+\\5-\\14-\\15", "\\18+\\4+\\5" };
	public static int m_FightCurOffX = 0;
	public static int MAX_LEVEL = 99;
	public static byte[] PANELBORDERINFO = new byte[8];
	public static int m_FightPlayerOff = 0;
	public static int m_FightEnemyOff = 0;
	public static int m_FightSpriteOffY = 0;

	// ============================================================ 其他状态
	/** openStream 打开的流 */
	public static DataInputStream filestream = null;

	/** 精灵状态基数：站立与行走 */
	public static final int STAGE_STAND = 0;
	public static final int STAGE_WALK = 4;

	/** 已购买的短信（按短信号，1 为已购买） */
	public static byte[] MessageBoolean = new byte[256];
	/** %msgid% 变量 */
	public static byte MessageID = 0;
	public static int maxsms = 9999;
	public static int cursms = 0;
	public static int tMaxSmsID = -1;
	public static String smsNumber = null;
	public static String smsInfo = null;
	public static boolean showSendAllSMS = false;

	public static boolean doingCommand = false;
	public static boolean isShortCommand = false;

	public static int m_alphaLevel = 0;
	public static int m_alphaSaveLevel = 0;
	public static int[] m_alphaRGB = new int[3];
	public static boolean m_drawShadow = false;
	public static int NotFightStep = 0;
	/** 音量 0..10，0 为静音 */
	public static int m_nVolume = 5;
	public static int m_nSaveVolume = 5;

	public static BaseImage m_imgLoadAni = null;
	public static BaseImage m_imgUseFace = null;
	public static BaseImage m_SystemIcon = null;
	public static BaseImage m_Panel = null;
	public static int m_text_height = 70;
	public static int SystemMenuHeight = 0;

	/** /aaa.bin 的映射表：每行 [0] 为 PNG 名，其后为共用它的 sp2 编号 */
	public static String[][] m_MappingTable = null;

	public static byte[] colonellevel_num = null;
	public static int colonelnum = 0;

	/** 屏幕虚拟键盘 */
	public static VirtualPad vKey = new VirtualPad();

	/**
	 * One shared generator serves every random helper.
	 */
	private static Random m_random = new Random();

	// ============================================================ 文件
	/**
	 * 打开资源，按字节取反解码，放在 filestream；文件不存在时 filestream 为 null，不抛异常。
	 */
	public static void openStream(String name) {
		// filestream is cleared before each open, so callers test it for null to see whether the
		// file was found.
		filestream = null;
		try {
			// The resource is wrapped in this package's InputStream before DataInputStream, so
			// every read goes through it. A missing resource or an exception leaves filestream
			// null.
			java.io.InputStream in = Manager.getResourceAsStream(name);
			if (in != null)
				filestream = new DataInputStream(new InputStream(in));
		} catch (Exception e) {
			filestream = null;
		}
	}

	/** 打开 "/"+prefix+n+".bin"，如 scene0 → /scene0.bin */
	public static void openStream(String prefix, int n) {
		openStream("/" + prefix + n + ".bin");
	}

	public static Image createImage(String name) {
		try {
			return Manager.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static void Error(String msg) {
		System.err.println("[Tool] " + msg);
	}

	/**
	 * 解码 JAD 中的值。mode 1：短信上限，结果放入 smsNumber（只保留数字与负号）。
	 */
	public static void Decode(String s, int mode) {
		// Keeps digits, and a minus sign only as the first kept character; for example, "a-1-2b3"
		// becomes "-123". With no digits, mode 1 stores "0".
		if (s == null)
			return;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= '0' && c <= '9') || (c == '-' && sb.length() == 0))
				sb.append(c);
		}
		if (mode == 1)
			smsNumber = sb.length() > 0 ? sb.toString() : "0";
	}

	// ============================================================ 随机数
	/** [0,n) */
	public static int getRandom(int n) {
		// A non-positive n returns 0, since Random.nextInt rejects bounds below 1.
		if (n <= 0)
			return 0;
		return m_random.nextInt(n);
	}

	/** [0,n) */
	public static int Rand(int n) {
		return getRandom(n);
	}

	/** [a,b) */
	public static int Rand(int a, int b) {
		// An empty or reversed range returns a; for example, Rand(5, 5) and Rand(5, 2) both give
		// 5.
		if (b <= a)
			return a;
		return a + getRandom(b - a);
	}

	/** [-n,n] */
	public static int getSignRandom(int n) {
		if (n <= 0)
			return 0;
		// nextInt(2n+1) gives 0..2n, shifted down by n; for example, n 3 gives -3..3.
		return m_random.nextInt(n * 2 + 1) - n;
	}

	// ============================================================ 脚本解析
	/**
	 * 整数解析，支持脚本变量：mem[n] rand rand[n] rand[a,b] absrand[n] scrW scrH sceneindex %msgid%
	 * getconnum getconlev[n] level[p] status[i,c] hp[p] mp[p] result money prestige chr[n] event[n]
	 * msg[n] item[id,n]；前面可带负号。无法解析时返回 0。
	 */
	public static int parseInt(String s) {
		if (s == null)
			return 0;
		s = s.trim();
		if (s.length() == 0)
			return 0;
		// Plain numbers take this fast path. Only text that fails Integer.parseInt is treated as a
		// variable: a leading minus negates its value and a leading plus is dropped.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		try {
			if (s.charAt(0) == '-')
				return -parseVar(s.substring(1));
			if (s.charAt(0) == '+')
				return parseVar(s.substring(1));
			return parseVar(s);
		} catch (Exception e) {
			// Any lookup failure, such as an index past the end of mem_stack, is logged and read
			// as 0, so callers never get an exception from here.
			Error("parseInt:" + s + " " + e);
			return 0;
		}
	}

	public static int parseInt(String s, int from, int to) {
		return parseInt(s.substring(from, to));
	}

	/** key[...] 中括号内的部分 */
	private static String inner(String s, String key) {
		// Takes the text after the key up to the last ']', so nested brackets stay inside. For
		// example, key "rand[" on "rand[1,6]" gives "1,6". With no ']', the rest of the string is
		// used.
		int end = s.lastIndexOf(']');
		if (end < key.length())
			end = s.length();
		return s.substring(key.length(), end);
	}

	/**
	 * Searches playerarray linearly by pindex and returns null when no member matches, which the
	 * callers turn into 0.
	 */
	private static Character getPlayer(int pindex) {
		Vector v = Instance.m_instance.smanager.playerarray;
		for (int i = 0; i < v.size(); i++) {
			Character c = (Character) v.elementAt(i);
			if (c.pindex == pindex)
				return c;
		}
		return null;
	}

	/**
	 * Checks run in order and the first match wins. Index text inside brackets goes back through
	 * parseInt, so an index may itself be a variable.
	 */
	private static int parseVar(String s) {
		SManager sm = Instance.m_instance.smanager;
		if (s.startsWith(Info.m_varkey)) // mem[
			return sm.mem_stack[parseInt(inner(s, Info.m_varkey))];
		if (s.startsWith(Info.m_varabsrand)) { // absrand
			if (s.length() > Info.m_varabsrand.length())
				return Math.abs(getRandom(parseInt(inner(s, Info.m_varabsrand + "["))));
			return getRandom(100);
		}
		if (s.startsWith(Info.m_varrand)) { // rand
			// rand with a comma draws from [a, b), with one value from [0, n), and bare rand from
			// [0, 100).
			if (s.length() > Info.m_varrand.length()) {
				String in = inner(s, Info.m_varrand + "[");
				int c = in.indexOf(',');
				if (c >= 0)
					return Rand(parseInt(in.substring(0, c)), parseInt(in.substring(c + 1)));
				return getRandom(parseInt(in));
			}
			return getRandom(100);
		}
		if (s.equals(Info.m_varsw))
			return Info.SCREEN_WIDTH;
		if (s.equals(Info.m_varsh))
			return Info.SCREEN_HEIGHT;
		if (s.equals(Info.m_sceneindex))
			return Instance.m_instance.mainstage.index;
		if (s.equals(Info.m_varmsgid))
			return MessageID;
		if (s.equals(Info.m_getConNum))
			return colonelnum;
		if (s.startsWith(Info.m_getConLev))
			return colonellevel_num[parseInt(inner(s, Info.m_getConLev))];
		if (s.startsWith(Info.m_varlevel)) {
			Character c = getPlayer(parseInt(inner(s, Info.m_varlevel)));
			return c == null ? 0 : c.get(Info.Pro_LEVEL, 0);
		}
		if (s.startsWith(Info.m_varstatus))
			return Evaluation.getSpriteStatus(s, Info.m_varstatus.length());
		if (s.startsWith(Info.m_varhp)) {
			Character c = getPlayer(parseInt(inner(s, Info.m_varhp)));
			return c == null ? 0 : c.get(Info.Pro_HP, 0);
		}
		if (s.startsWith(Info.m_varmp)) {
			Character c = getPlayer(parseInt(inner(s, Info.m_varmp)));
			return c == null ? 0 : c.get(Info.Pro_MP, 0);
		}
		if (s.equals(Info.m_varresult))
			return sm.result;
		if (s.equals(Info.m_varmoney))
			return sm.money;
		if (s.equals(Info.m_varprestige))
			return sm.m_prestige;
		if (s.startsWith(Info.m_chrkey)) {
			// chr values are stored as text. A null or non-numeric entry reads as 0, because the
			// resulting NullPointerException or NumberFormatException is caught.
			String str = sm.char_stack[parseInt(inner(s, Info.m_chrkey))];
			try {
				return Integer.parseInt(str.trim());
			} catch (Exception e) {
				return 0;
			}
		}
		if (s.startsWith(Info.m_eventkey)) // event[
			return Resource.getEventTriggerd(parseInt(inner(s, Info.m_eventkey))) ? 1 : 0;
		if (s.startsWith("msg["))
			return MessageBoolean[parseInt(inner(s, "msg["))] == 1 ? 1 : 0;
		if (s.startsWith("item[")) {
			String in = inner(s, "item[");
			int c = in.indexOf(',');
			// item[id] gives the held count; item[id,n] gives 1 or 0 from Resource.findGoods.
			if (c < 0)
				return Resource.getGoodsCount(parseInt(in));
			return Resource.findGoods(parseInt(in.substring(0, c)), parseInt(in.substring(c + 1))) ? 1 : 0;
		}
		Error("unknown var " + s);
		return 0;
	}

	/** s 中 sub 最后出现的位置，不小于 start 时返回，否则 -1 */
	public static int getLastChar(String s, String sub, int start) {
		int i = s.lastIndexOf(sub);
		return i >= start ? i : -1;
	}

	/**
	 * 分割子脚本：cmdSep 分隔命令，fieldSep 分隔字段（方括号与圆括号内的 fieldSep 不分割，如 item[1,2]）。
	 * 返回 Object[]，每个元素是一条命令的 String[]，[0] 为命令名。
	 */
	public static Object[] splitCommandString(String s, char cmdSep, char fieldSep) {
		Vector cmds = new Vector();
		if (s == null)
			return new Object[0];
		Vector fields = new Vector();
		StringBuffer sb = new StringBuffer();
		int depth = 0;
		// The loop scans one position past the end and treats it as a command separator, so the
		// last command is flushed without a trailing separator.
		for (int i = 0; i <= s.length(); i++) {
			char c = (i < s.length()) ? s.charAt(i) : cmdSep;
			// Bracket depth hides both separators, so item[1,2] stays one field. An unmatched
			// closing bracket never drives depth below 0.
			if (i < s.length() && (c == '[' || c == '(')) {
				depth++;
			} else if (i < s.length() && (c == ']' || c == ')')) {
				if (depth > 0)
					depth--;
			}
			// While a bracket is unclosed, later command separators are kept as text until the end
			// of the string.
			if (c == cmdSep && (depth == 0 || i == s.length())) {
				fields.addElement(sb.toString());
				sb.delete(0, sb.length());
				// A command whose single field is empty is dropped, so doubled or trailing
				// separators add nothing. Example with ';' and ',': "say,a;item[1,2],3;" gives
				// {say,a} and {item[1,2],3}.
				if (!(fields.size() == 1 && ((String) fields.elementAt(0)).length() == 0)) {
					String[] cmd = new String[fields.size()];
					fields.copyInto(cmd);
					cmds.addElement(cmd);
				}
				fields.removeAllElements();
				depth = 0;
			} else if (c == fieldSep && depth == 0) {
				fields.addElement(sb.toString());
				sb.delete(0, sb.length());
			} else {
				sb.append(c);
			}
		}
		Object[] result = new Object[cmds.size()];
		cmds.copyInto(result);
		return result;
	}

	/**
	 * 展开文字中的变量：%msgid%、mem[n]、chr[n]。
	 */
	public static StringBuffer transText(String s) {
		StringBuffer sb = new StringBuffer();
		if (s == null)
			return sb;
		int i = 0;
		while (i < s.length()) {
			// %msgid% is replaced by MessageID; mem and chr tokens run to the next ']' and are
			// replaced by their value.
			if (s.startsWith(Info.m_varmsgid, i)) {
				sb.append(MessageID);
				i += Info.m_varmsgid.length();
				continue;
			}
			if (s.startsWith(Info.m_varkey, i) || s.startsWith(Info.m_chrkey, i)) {
				int end = s.indexOf(']', i);
				// Without a closing ']', the token characters are copied as ordinary text.
				if (end > 0) {
					String token = s.substring(i, end + 1);
					try {
						if (token.startsWith(Info.m_chrkey)) {
							String t = Instance.m_instance.smanager.char_stack[parseInt(inner(token, Info.m_chrkey))];
							sb.append(t == null ? "" : t);
						} else
							sb.append(parseInt(token));
					} catch (Exception e) {
						// Only the chr branch can reach this catch, which puts the token back
						// unchanged. A failing mem lookup already comes back from parseInt as 0.
						sb.append(token);
					}
					i = end + 1;
					continue;
				}
			}
			sb.append(s.charAt(i));
			i++;
		}
		return sb;
	}

	/** 特效 sp2 编号对应的 PNG 名（aaa.bin），表中没有时就是编号本身 */
	public static String GetMappingSp2ToPng(String id) {
		// The first row listing the id wins, and each row's scan stops at its first null entry.
		if (m_MappingTable != null && id != null) {
			for (int i = 0; i < m_MappingTable.length; i++) {
				String[] row = m_MappingTable[i];
				if (row == null || row[0] == null)
					continue;
				for (int j = 1; j < row.length && row[j] != null; j++) {
					if (id.equals(row[j]))
						return row[0];
				}
			}
		}
		return id;
	}

	/** 用名字填充菜单：每项一个 Item（name, info, menu=子菜单号） */
	public static void fillMenu(Vector v, String[] names, String[] infos, int[] submenus) {
		// Clears v first. Each item's index follows its array position, and submenu numbers are
		// cut to a byte.
		v.removeAllElements();
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			Item it = new Item();
			it.index = i;
			it.name = names[i];
			it.info = (infos != null && i < infos.length) ? infos[i] : null;
			it.menu = (submenus != null && i < submenus.length) ? (byte) submenus[i] : 0;
			v.addElement(it);
		}
	}

	// ============================================================ 绘制
	public static int getStringWidth(String s) {
		if (s == null)
			return 0;
		// Without a Manager instance, the width is estimated as the character count times
		// deffontw.
		if (Manager.manager != null)
			return Manager.manager.stringWidth(s);
		return s.length() * Manager.deffontw;
	}

	/** 左上角对齐绘制文字（m_drawShadow 时先画阴影） */
	public static void drawString(Graphics g, String s, int x, int y) {
		if (s == null)
			return;
		// The shadow goes one pixel down and right in m_ShadowColor, and the caller's colour is
		// restored before the main draw.
		if (m_drawShadow) {
			int c = g.getColor();
			g.setColor(m_ShadowColor);
			g.drawString(s, x + 1, y + 1, 18);
			g.setColor(c);
		}
		g.drawString(s, x, y, 18);
	}

	public static void drawImage(Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h) {
		ImageTools.drawImage(g, img, dx, dy, sx, sy, w, h);
	}

	/** 面板：rgb[1] 底色，rgb[0] 外框，rgb[2] 内框 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int[] rgb) {
		g.setColor(rgb[1]);
		g.fillRect(x, y, w, h);
		g.setColor(rgb[0]);
		g.drawRect(x, y, w - 1, h - 1);
		// The inner frame is skipped for panels 4 pixels or smaller, where w-5 or h-5 would not be
		// positive.
		if (w > 4 && h > 4) {
			g.setColor(rgb[2]);
			g.drawRect(x + 2, y + 2, w - 5, h - 5);
		}
	}

	/** 面板：argb 底色（alpha 不足 255 时半透明），RectRGB1[0] 外框 */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int argb) {
		int a = (argb >>> 24) & 0xff;
		g.setColor(argb & 0xffffff);
		// Alpha 0 or 255 fills solid. Other values are scaled to the alphaRect level by a>>4; for
		// example, 0x80 gives 8.
		if (a == 0 || a == 0xff)
			g.fillRect(x, y, w, h);
		else
			ImageTools.alphaRect(g, x, y, w, h, a >> 4);
		g.setColor(RectRGB1[0]);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * 画道具图标（system_10 的 14×14 格，格号 apply[0]）；返回 int[3]，[2] 为名字的横向偏移。
	 */
	public static int[] drawIcon(Graphics g, int x, int y, Item item) {
		int[] off = new int[3];
		// Returns all zeros when nothing is drawn, so callers can add off[2] to the name position
		// either way.
		if (item == null || item.apply == null || item.apply.length == 0 || m_SystemIcon == null)
			return off;
		// The icon is centred vertically in a menu line, raised by 1 pixel.
		m_SystemIcon.paint(g, item.apply[0], x, y + (Info.MENU_LINE_HEIGHT - m_SystemIcon.getHeight()) / 2 - 1);
		off[0] = m_SystemIcon.getWidth();
		off[1] = m_SystemIcon.getHeight();
		off[2] = m_SystemIcon.getWidth() + 1;
		return off;
	}

	/** 屏幕下方的说明框，自动换行 */
	public static void drawInfo(Graphics g, String info) {
		if (info == null)
			return;
		int h = Info.ST_INFOMAXLINE, y = Info.ST_INFOSTARTY, x = 2, w = Info.SCREEN_WIDTH - 4;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		drawRect(g, x, y, w, h, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		// Wraps by a fixed character count rather than measured width. With the fallback width 12,
		// a screen width of 480 gives w 476 and (476-16)/12 = 38 characters per line.
		int cw = Manager.deffontw > 0 ? Manager.deffontw : 12;
		int perLine = (w - 16) / cw;
		if (perLine < 1)
			perLine = 1;
		int line = 0, ty = y + 8;
		StringBuffer sb = new StringBuffer();
		// At most 3 lines are drawn. The extra pass at i == length acts as a newline to flush the
		// last partial line, and a backslash followed by n also breaks a line.
		for (int i = 0; i <= info.length() && line < 3; i++) {
			char c = i < info.length() ? info.charAt(i) : '\n';
			boolean br = (c == '\n');
			if (c == '\\' && i + 1 < info.length() && info.charAt(i + 1) == 'n') {
				br = true;
				i++;
			}
			if (!br)
				sb.append(c);
			if (br || sb.length() >= perLine) {
				g.drawString(sb.toString(), x + 8, ty + line * Info.CHAR_HEIGHT, 18);
				sb.delete(0, sb.length());
				line++;
			}
		}
	}

	/**
	 * 声音设置面板（200×150 居中）：中间一行左右箭头与音量，底部左“开启”右“关闭”。
	 */
	public static void drawSoundSetting(Graphics g, int x, int y) {
		int w = 200, h = 150;
		// x and y shift the panel from its centred position, and the whole screen is blacked out
		// first.
		int off = ((Info.SCREEN_WIDTH - w) >> 1) + x, off1 = ((Info.SCREEN_HEIGHT - h) >> 1) + y;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		drawRect(g, off, off1, w, h, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		g.drawString("声音设置", off + w / 2, off1 + 10, 17);
		boolean mute = false;
		// If the sound object cannot be read, the panel shows sound as not muted.
		try {
			mute = Manager.manager.m_sound.getMute();
		} catch (Exception e) {
		}
		String st = (mute || m_nVolume == 0) ? "关" : ("开  音量" + m_nVolume);
		g.drawString(st, off + w / 2, off1 + 65, 17);
		g.setColor(m_SlideArrowColor);
		ImageTools.fillTriangle(g, off + 14, off1 + 68, 8, 8, 1);
		ImageTools.fillTriangle(g, off + w - 14, off1 + 68, 8, 8, 1);
		g.setColor(m_GameMenuTextColor);
		g.drawString("开启", off + 6, off1 + h - 6, 34);
		g.drawString("关闭", off + w - 6, off1 + h - 6, 36);
	}

	/** 数字条：每格一个字符，格号 = 字符 - '0'（'0'..'9' ':' ';' '<' '='），其他字符跳过 */
	public static void DrawNumberSt(Graphics g, Image strip, String s, int x, int y, int cw, int ch, int anchor) {
		if (strip == null || s == null || cw <= 0)
			return;
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// '0' through '=' are 14 consecutive characters, giving cells 0 to 13.
			if (c >= '0' && c <= '=')
				n++;
		}
		int w = n * cw;
		// Bit 4 right-aligns and bit 1 centres horizontally; bit 32 bottom-aligns and bit 8
		// centres vertically. For example, "12:30" with cw 8 and bit 1 set is 40 wide and starts
		// 20 pixels left of x.
		if ((anchor & 4) != 0)
			x -= w;
		else if ((anchor & 1) != 0)
			x -= w / 2;
		if ((anchor & 32) != 0)
			y -= ch;
		else if ((anchor & 8) != 0)
			y -= ch / 2;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '=')
				continue;
			ImageTools.drawImage(g, strip, x, y, (c - '0') * cw, 0, cw, ch);
			x += cw;
		}
	}

	public static void DrawNumber(Graphics g, Image strip, int value, int x, int y, int cw, int ch, int anchor) {
		DrawNumberSt(g, strip, String.valueOf(value), x, y, cw, ch, anchor);
	}

	/** "cur:max"，':' 为分隔符格（第 10 格） */
	public static void DrawMinMaxNumberSt(Graphics g, Image strip, String cur, String max, int x, int y, int cw, int ch) {
		// Anchor 18 sets none of bits 1, 4, 8 or 32, so the string starts at x, y, and ':' is cell
		// 10.
		DrawNumberSt(g, strip, cur + ":" + max, x, y, cw, ch, 18);
	}

	public static void DrawMinMaxNumber(Graphics g, Image strip, int cur, int max, int x, int y, int cw, int ch) {
		DrawMinMaxNumberSt(g, strip, String.valueOf(cur), String.valueOf(max), x, y, cw, ch);
	}

	/**
	 * 战斗中飘字：key 为 12 帧数字条（0..9，10 '-'，11 '+'）。center 为 true 时以 x 居中；sign 为 true 时
	 * 负数前画 '-'、正数前画 '+'（0 不画符号）。
	 */
	public static void drawNumber(Graphics g, String key, int x, int y, int num, boolean center, boolean sign) {
		BaseImage im = Resource.getImage(key);
		if (im == null)
			return;
		String s = String.valueOf(num < 0 ? -num : num);
		// Example: -25 with sign and center, at cell width 10, gives n 3, so x moves left 15; then
		// cell 10 and the cells for 2 and 5 are drawn.
		int n = s.length() + ((sign && num != 0) ? 1 : 0);
		int w = im.getWidth();
		if (center)
			x -= n * w / 2;
		if (sign && num != 0) {
			im.paint(g, num < 0 ? 10 : 11, x, y);
			x += w;
		}
		for (int i = 0; i < s.length(); i++) {
			im.paint(g, s.charAt(i) - '0', x, y);
			x += w;
		}
	}

	// ============================================================ 点击判断
	/** 左下角“确定”按钮（67×28） */
	public static boolean inOK(int x, int y) {
		return x >= 0 && x < 67 && y >= Info.SCREEN_HEIGHT - 28 && y < Info.SCREEN_HEIGHT;
	}

	/** 右下角“取消”按钮（67×28） */
	public static boolean inCancel(int x, int y) {
		return x >= Info.SCREEN_WIDTH - 67 && x < Info.SCREEN_WIDTH && y >= Info.SCREEN_HEIGHT - 28
				&& y < Info.SCREEN_HEIGHT;
	}

	/** 地图左上角的系统菜单按钮（/tok.png 画在 (0,0)） */
	public static boolean inSystemMenu(int x, int y) {
		// Falls back to a 48×24 button while the image is not loaded.
		int w = 48, h = 24;
		if (SManager.m_tok != null) {
			w = SManager.m_tok.getWidth();
			h = SManager.m_tok.getHeight();
		}
		return x >= 0 && x < w && y >= 0 && y < h;
	}

	/** 地图右上角的秘籍（短信商店）按钮（/tce.png 画在 (W-宽,0)） */
	public static boolean inSkillList(int x, int y) {
		// Uses the same 48×24 fallback, measured from the right edge.
		int w = 48, h = 24;
		if (SManager.m_tce != null) {
			w = SManager.m_tce.getWidth();
			h = SManager.m_tce.getHeight();
		}
		return x >= Info.SCREEN_WIDTH - w && x < Info.SCREEN_WIDTH && y >= 0 && y < h;
	}

	// ============================================================ 存储
	private static byte[] readRecord(String name) {
		// Only record 1 is used. A missing or empty store, or any error, returns null, and the
		// store is closed in every case.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			if (rs.getNumRecords() < 1)
				return null;
			return rs.getRecord(1);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	private static void writeRecord(String name, byte[] data) {
		RecordStore rs = null;
		try {
			// Creates the store if needed, then adds the first record or overwrites record 1.
			// Errors are logged, not thrown.
			rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() < 1)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
		} catch (Exception e) {
			Error("writeRecord " + name + ":" + e);
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 声音设置。save 为 false 时读取音量到 m_nVolume；为 true 时保存（on 为 1 开启、0 关闭）。
	 * 只保存大于 0 的音量，关闭声音不会把下次的音量变成 0。
	 */
	public static void SaveSetting(boolean save, Manager m, int on) {
		try {
			if (save) {
				int level = 5;
				// Saving keeps the last positive volume: with 7 stored and the volume now 0, 7 is
				// written again alongside the on flag.
				byte[] old = readRecord("Setting11");
				if (old != null)
					level = new DataInputStream(new ByteArrayInputStream(old)).readInt();
				if (m_nVolume > 0)
					level = m_nVolume;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream os = new DataOutputStream(bos);
				os.writeInt(level);
				os.writeByte(on);
				writeRecord("Setting11", bos.toByteArray());
			} else {
				byte[] data = readRecord("Setting11");
				if (data != null) {
					// Loading reads only the leading volume int; the on byte is not read back, and
					// a stored 0 leaves m_nVolume unchanged.
					int level = new DataInputStream(new ByteArrayInputStream(data)).readInt();
					if (level > 0)
						m_nVolume = level;
				}
			}
		} catch (Exception e) {
			Error("SaveSetting:" + e);
		}
	}

	/** 短信计数：cursms、maxsms、smsInfo */
	public static void SaveSmsCount(boolean save) {
		try {
			if (save) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream os = new DataOutputStream(bos);
				// The write order cursms, maxsms, smsInfo must match the read order below. A null
				// smsInfo is stored as empty text and reads back as null.
				os.writeInt(cursms);
				os.writeInt(maxsms);
				os.writeUTF(smsInfo == null ? "" : smsInfo);
				writeRecord("SmsCount11", bos.toByteArray());
			} else {
				byte[] data = readRecord("SmsCount11");
				if (data != null) {
					DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
					cursms = is.readInt();
					maxsms = is.readInt();
					String s = is.readUTF();
					smsInfo = s.length() > 0 ? s : null;
				}
			}
		} catch (Exception e) {
			Error("SaveSmsCount:" + e);
		}
	}

	/** 已购买短信标记 MessageBoolean */
	public static void SaveMessageBoolean(boolean save) {
		try {
			if (save) {
				writeRecord("MsgBool11", MessageBoolean);
			} else {
				byte[] data = readRecord("MsgBool11");
				if (data != null) {
					// Loading copies the stored bytes and fills any shorter tail with 0; extra
					// stored bytes are ignored.
					for (int i = 0; i < MessageBoolean.length; i++)
						MessageBoolean[i] = i < data.length ? data[i] : 0;
				}
			}
		} catch (Exception e) {
			Error("SaveMessageBoolean:" + e);
		}
	}

	/**
	 * 存档之外的永久变量：save 为 true 时保存 mem[a..b]，为 false 时把保存过的值读回 mem[a..b]。
	 */
	public static void SaveVar(boolean save, int a, int b) {
		try {
			int[] mem = Instance.m_instance.smanager.mem_stack;
			// A reversed range is swapped, so SaveVar(true, 7, 5) covers mem[5..7].
			if (a > b) {
				int t = a;
				a = b;
				b = t;
			}
			// 已保存的值：index → value
			java.util.Hashtable table = new java.util.Hashtable();
			// Existing entries are read first, so each save merges into the stored table: saving
			// 5..7 and later 10..10 leaves 5, 6, 7 and 10 stored. The format is a count, then
			// index and value int pairs.
			byte[] data = readRecord("SaveVar11");
			if (data != null) {
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
				int n = is.readInt();
				for (int i = 0; i < n; i++) {
					int idx = is.readInt();
					table.put(new Integer(idx), new Integer(is.readInt()));
				}
			}
			if (save) {
				// Negative indexes and indexes past mem_stack are skipped, both when saving and
				// when loading.
				for (int i = a; i <= b && i < mem.length; i++)
					if (i >= 0)
						table.put(new Integer(i), new Integer(mem[i]));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream os = new DataOutputStream(bos);
				os.writeInt(table.size());
				for (java.util.Enumeration e = table.keys(); e.hasMoreElements();) {
					Integer k = (Integer) e.nextElement();
					os.writeInt(k.intValue());
					os.writeInt(((Integer) table.get(k)).intValue());
				}
				writeRecord("SaveVar11", bos.toByteArray());
			} else {
				for (int i = a; i <= b && i < mem.length; i++) {
					Integer v = (Integer) table.get(new Integer(i));
					// Indexes that were never saved keep their current values on load.
					if (i >= 0 && v != null)
						mem[i] = v.intValue();
				}
			}
		} catch (Exception e) {
			Error("SaveVar:" + e);
		}
	}

	// ============================================================ 虚拟键盘
	/**
	 * 屏幕虚拟键盘：左下方向键（19 上 20 下 21 左 22 右），右下 A 键（23 确定）与 B 键（-7 返回）。
	 * 只有显示时才响应点击；点击在按键外返回 0。
	 */
	public static class VirtualPad {
		/**
		 * Each key is a 44-pixel square.
		 */
		private static final int SIZE = 44;
		private boolean m_visible = false;
		/** 每个按键 {x, y, w, h, 键值} */
		private int[][] m_keys = null;
		private int m_pressed = -1;

		public void CreateResource() {
			layout();
			m_pressed = -1;
		}

		public void ReleaseResource() {
			m_pressed = -1;
		}

		private void layout() {
			int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT, s = SIZE;
			int left = 12, bottom = H - 6;
			// The direction keys form a cross measured up from 6 pixels above the bottom: up on
			// the top row, left and right on the middle row, down on the bottom row. A sits at the
			// right edge half a key higher than B, which lies to its left.
			m_keys = new int[][] { { left + s, bottom - 3 * s, s, s, KeyEvent.KEYCODE_DPAD_UP }, // 上
					{ left + s, bottom - s, s, s, KeyEvent.KEYCODE_DPAD_DOWN }, // 下
					{ left, bottom - 2 * s, s, s, KeyEvent.KEYCODE_DPAD_LEFT }, // 左
					{ left + 2 * s, bottom - 2 * s, s, s, KeyEvent.KEYCODE_DPAD_RIGHT }, // 右
					{ W - 12 - s, bottom - s - s / 2, s, s, KeyEvent.KEYCODE_DPAD_CENTER }, // A 确定
					{ W - 12 - 2 * s - 8, bottom - s, s, s, -7 } // B 返回
			};
		}

		public boolean isVisible() {
			return m_visible;
		}

		/**
		 * Hiding the pad also clears the pressed highlight.
		 */
		public void setVisible(boolean b) {
			m_visible = b;
			if (!b)
				m_pressed = -1;
		}

		/**
		 * Lays out lazily when CreateResource was not called. The first key containing the point
		 * wins: it is recorded for the highlight and its code returned. A miss or a hidden pad
		 * returns 0.
		 */
		public int getKeyCode(int x, int y) {
			if (!m_visible)
				return 0;
			if (m_keys == null)
				layout();
			for (int i = 0; i < m_keys.length; i++) {
				int[] k = m_keys[i];
				if (x >= k[0] && x < k[0] + k[2] && y >= k[1] && y < k[1] + k[3]) {
					m_pressed = i;
					return k[4];
				}
			}
			return 0;
		}

		/**
		 * Any release clears the highlight, wherever it happens.
		 */
		public void pointerReleased(int x, int y) {
			m_pressed = -1;
		}

		public void paint(Graphics g) {
			if (!m_visible)
				return;
			if (m_keys == null)
				layout();
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			for (int i = 0; i < m_keys.length; i++) {
				int[] k = m_keys[i];
				// A pressed key draws in a brighter colour at a stronger alpha level (12 against
				// 6).
				g.setColor(i == m_pressed ? 0xc8a064 : 0x404040);
				ImageTools.alphaRect(g, k[0], k[1], k[2], k[3], i == m_pressed ? 12 : 6);
				g.setColor(0xffffff);
				g.drawRect(k[0], k[1], k[2] - 1, k[3] - 1);
				int cx = k[0] + k[2] / 2, cy = k[1] + k[3] / 2;
				switch (k[4]) {
				case KeyEvent.KEYCODE_DPAD_UP:
					ImageTools.fillTriangle(g, cx, cy - 6, 12, 12, 1);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					ImageTools.fillTriangle(g, cx, cy + 6, 12, 12, 2);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// The left and right arrows are fans of 7 vertical lines growing from the tip,
					// 13 pixels tall at the base.
					for (int j = 0; j < 7; j++)
						g.drawLine(cx - 6 + j, cy - j, cx - 6 + j, cy + j);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					for (int j = 0; j < 7; j++)
						g.drawLine(cx + 6 - j, cy - j, cx + 6 - j, cy + j);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					g.drawString("A", cx, cy, 9);
					break;
				// Any code other than the four directions and the centre key is labelled B.
				default:
					g.drawString("B", cx, cy, 9);
					break;
				}
			}
		}
	}
}
