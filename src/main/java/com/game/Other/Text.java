/*
 * Runs one dialog box at a time. start stores the speaker, text and choices, lays out the box or
 * the full-screen area, and wraps the text into m_lines. update then drives a per-frame typing
 * effect, page turns, timers and list selection, and paint draws only the characters typed so far.
 * Opening and closing are paired through m_holdWait and m_holdStop, so the SManager waitcount and
 * stopcount rise at most once per open box and fall in close. A picked choice is written to
 * SManager result and select before the box closes.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

/**
 * 对话框：说话人名字、头像、自动换行分页的文字、选择列表、定时提示框。
 * 
 * 需要玩家按键的框(say、choose、info -1)打开时 waitcount 与 stopcount 各加一，关闭时各减一，
 * 所以脚本停在对话上，主角也不能走动。定时框(info -2)只加 waitcount，到时自动关闭（确认键可提前关）。
 * 全屏文字(m_FullText)且 m_FullTextNotWait 时不挡脚本，打完字后停 delay 帧自动关闭，
 * ftextwait 靠 canControl() 等它结束。
 * 
 * 选择的结果(从 0 开始的序号)写进 SManager.result 和 SManager.select，脚本用 if result=0 等读取。
 * 选项在 choose 的第三个字段里，用 '|' 分隔（也接受 '#'）。
 */
public class Text {
	SManager manager;

	public boolean showBoard; // 对话板可见(SManager 据此画对话框底图)
	public boolean choose; // 当前是选择框
	public boolean isDrawChooseBox; // 选项列表已显示，可以选择
	public String saying; // 当前文字(全屏文字时为空串，SManager 就不画底图)
	public int screenx, screeny; // 对话框左上角

	public boolean m_FullText; // 全屏(剧情)文字
	public boolean m_FullTextNotWait; // 全屏文字不等待按键
	public int m_fTextPosX;
	public int m_fTextPosY;
	public int m_fTextMaxLine;
	public int m_fTextMaxWidth;

	private boolean m_active; // 有框在显示
	private boolean m_waitKey; // 要按键关闭
	private boolean m_holdWait; // 已加 waitcount
	private boolean m_holdStop; // 已加 stopcount
	private boolean m_center;
	private String m_name;
	private int m_index;
	private BaseImage m_head;
	private String m_text; // 原文(全屏文字也保存在这里)
	private String[] m_choices;
	private int m_cursor;
	private Vector m_lines = new Vector();
	private int m_page; // 当前页第一行
	private int m_pageLines; // 每页行数
	private int m_showChars; // 打字效果：当前页已显示的字数
	/**
	 * Frames a timed box, or a finished full-screen page, waits before moving on; start always
	 * makes it positive.
	 */
	private int m_delay;
	/**
	 * Frames counted toward m_delay; it is reset on each page turn.
	 */
	private int m_count;
	private int m_tick; // 帧计数(提示箭头闪烁)

	// 文字区域
	private int m_tx, m_ty, m_tw, m_th;
	private int m_boxw, m_boxh;

	public static final int TEXT_SPEED = 2; // 每帧出字数
	/**
	 * Extra pixels added to the line height for each choice row; paint and the tap hit test both
	 * use it, so they agree on row positions.
	 */
	public static final int CHOOSE_ROWH_ADD = 8;

	public Text(SManager manager) {
		this.manager = manager;
		this.m_fTextPosX = Tool.m_fTextPosX;
		this.m_fTextPosY = Tool.m_fTextPosY;
		this.m_fTextMaxLine = Tool.m_fTextMaxLine;
		this.m_fTextMaxWidth = Tool.m_fTextMaxWidth;
	}

	/**
	 * The line height is the font height plus 4, with 18 assumed when the font height is unset, so
	 * it is 22 pixels by default.
	 */
	private static int lineHeight() {
		int h = Manager.deffonth;
		if (h <= 0)
			h = 18;
		return h + 4;
	}

	/**
	 * Falls back to a fixed per-character width when measuring throws; for example, 5 characters
	 * at width 18 give 90.
	 */
	private static int strWidth(String s) {
		try {
			return Tool.getStringWidth(s);
		} catch (Exception e) {
			int w = Manager.deffontw > 0 ? Manager.deffontw : 18;
			return s.length() * w;
		}
	}

	/**
	 * index：说话精灵序号(头像 say_head<index>)，-1 居中需按键，-2 定时关闭。
	 * waitKey 为 false 时 delay 帧后自动关闭。
	 */
	public void start(String name, int index, String saying, String choice,
			boolean center, boolean waitKey, int delay) {
		// Null text becomes empty, and if variable expansion throws, the raw text is used
		// unchanged.
		if (saying == null)
			saying = "";
		String str = saying;
		try {
			str = Tool.transText(saying).toString();
		} catch (Exception e) {
			str = saying;
		}
		// 数据里的 "\n" 两个字符也当换行
		str = replace(str, "\\n", "\n");

		this.m_name = name;
		this.m_index = index;
		this.m_center = center;
		this.m_waitKey = waitKey;
		// A delay of 0 with Tool.m_InfoDelay at 40 gives 40 frames; with both non-positive the box
		// waits 30.
		this.m_delay = delay > 0 ? delay : (Tool.m_InfoDelay > 0 ? Tool.m_InfoDelay : 30);
		this.m_count = 0;
		this.m_text = str;
		this.m_page = 0;
		this.m_showChars = 0;
		this.m_cursor = 0;
		this.m_choices = null;
		// choose is set before layout runs, because layout sizes a choice box differently.
		this.choose = choice != null;
		this.isDrawChooseBox = false;
		if (choice != null)
			this.m_choices = split(choice);

		this.m_head = null;
		// Portraits are skipped in full-screen mode and for negative indexes. A missing image
		// counts as no portrait, so layout gives the text the full width.
		if (Tool.m_useHeadPic && index >= 0 && !this.m_FullText) {
			try {
				this.m_head = Resource.getImage("say_head" + index);
				if (this.m_head != null && this.m_head.getImage() == null)
					this.m_head = null;
			} catch (Exception e) {
				this.m_head = null;
			}
		}

		layout();
		this.m_active = true;
		this.showBoard = true;
		this.saying = this.m_FullText ? "" : str;

		// 加计数：全屏不等待文字不挡脚本
		if (!(this.m_FullText && this.m_FullTextNotWait)) {
			if (!this.m_holdWait) {
				this.manager.waitcount++;
				this.m_holdWait = true;
			}
			if (this.m_waitKey && !this.m_holdStop) {
				this.manager.stopcount++;
				this.m_holdStop = true;
			}
		}
		// Reopening as a timed box gives up the key hold left by the previous box, so the player
		// can move again.
		if (!this.m_waitKey && this.m_holdStop) {
			this.manager.stopcount--;
			this.m_holdStop = false;
		}
	}

	private void layout() {
		int lh = lineHeight();
		int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT;
		// Full-screen example: with max lines unset, y 40, screen height 320 and line height 22, a
		// page holds (320-40)/22 = 12 lines.
		if (this.m_FullText) {
			m_tx = this.m_fTextPosX > 0 ? this.m_fTextPosX : 20;
			m_ty = this.m_fTextPosY > 0 ? this.m_fTextPosY : 40;
			m_tw = this.m_fTextMaxWidth > 0 ? this.m_fTextMaxWidth : W - 2 * m_tx;
			if (m_tx + m_tw > W)
				m_tw = W - m_tx;
			m_pageLines = this.m_fTextMaxLine > 0 ? this.m_fTextMaxLine : (H - m_ty) / lh;
			if (m_pageLines < 1)
				m_pageLines = 1;
			m_th = m_pageLines * lh;
			this.screenx = m_tx;
			this.screeny = m_ty;
			wrap(this.m_text, m_tw);
			return;
		}
		// 对话框尺寸：主地图用 system_25，其他场合用 system_251
		m_boxw = W;
		m_boxh = Tool.m_text_height > 0 ? Tool.m_text_height : lh * 3 + 12;
		try {
			BaseImage bi = Resource.getImage(this.manager.m_stage == SManager.MAIN ? "system_25" : "system_251");
			if (bi != null && bi.getImage() != null) {
				m_boxw = bi.getWidth();
				m_boxh = bi.getHeight();
			}
		} catch (Exception e) {
		}
		if (this.choose) {
			// SManager 画半屏宽、m_text_height 高的框
			m_boxw = W >> 1;
			m_boxh = Tool.m_text_height > 0 ? Tool.m_text_height : lh * 2 + 12;
		}
		this.screenx = (W - m_boxw) / 2;
		// A centred box sits mid-screen; otherwise it rests 2 pixels above the bottom edge. Choice
		// boxes are never centred.
		if (this.m_center && !this.choose)
			this.screeny = (H - m_boxh) / 2;
		else
			this.screeny = H - m_boxh - 2;

		// 文字区域：Tool.m_text_rect = {x, y, w, h}，相对于框左上角；w<=0 用默认边距
		if (!this.choose && Tool.m_text_rect != null && Tool.m_text_rect.length >= 4 && Tool.m_text_rect[2] > 0) {
			// Example: with the box at y 250 and rect {60, 8, 400, 60}, text starts at screenx+60,
			// y 258, in an area 400 wide and 60 high. No portrait offset is applied in this
			// branch.
			m_tx = this.screenx + Tool.m_text_rect[0];
			m_ty = this.screeny + Tool.m_text_rect[1];
			m_tw = Tool.m_text_rect[2];
			m_th = Tool.m_text_rect[3] > 0 ? Tool.m_text_rect[3] : m_boxh - Tool.m_text_rect[1];
		} else {
			m_tx = this.screenx + 10;
			m_ty = this.screeny + 6;
			m_tw = m_boxw - 20;
			m_th = m_boxh - 12;
			if (this.m_head != null) {
				// 默认边距时给头像让出位置(m_text_rect 由数据自己留位置)
				int hw = this.m_head.getWidth() + 6;
				m_tx += hw;
				m_tw -= hw;
			}
		}
		// The width is kept at least one line height. wrap still places a single character on a
		// line even when it is wider than that.
		if (m_tw < lh)
			m_tw = lh;
		// Example: a text height of 58 with line height 22 gives 2 lines per page; at least one
		// line is always kept.
		m_pageLines = m_th / lh;
		if (m_pageLines < 1)
			m_pageLines = 1;
		wrap(this.m_text, m_tw);
	}

	/** 按宽度逐字换行，'\n' 强制换行 */
	private void wrap(String s, int width) {
		m_lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\r')
				continue;
			if (c == '\n') {
				m_lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
				continue;
			}
			int cw = strWidth(String.valueOf(c));
			// A line breaks only when it already holds a character, so an over-wide character gets
			// its own line instead of leaving an empty one.
			if (w + cw > width && line.length() > 0) {
				m_lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
			}
			line.append(c);
			w += cw;
		}
		// Empty text yields one empty line, so paging and lastPage always see at least one line.
		if (line.length() > 0 || m_lines.size() == 0)
			m_lines.addElement(line.toString());
	}

	/**
	 * Replaces every non-overlapping match from left to right, and returns the same string when
	 * there is no match.
	 */
	private static String replace(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		while (i >= 0) {
			sb.append(s.substring(from, i)).append(b);
			from = i + a.length();
			i = s.indexOf(a, from);
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	private static String[] split(String s) {
		// '#' is used only when no '|' appears. Empty fields are kept, so "a||b" gives three
		// choices and an empty string gives one empty choice.
		char sep = s.indexOf('|') >= 0 ? '|' : '#';
		Vector v = new Vector();
		int from = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) {
				v.addElement(s.substring(from, i));
				from = i + 1;
			}
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/** 当前页的字数 */
	private int pageChars() {
		// Counts characters over at most m_pageLines lines starting at m_page; update and paint
		// compare m_showChars against this count.
		int n = 0;
		for (int i = m_page; i < m_page + m_pageLines && i < m_lines.size(); i++)
			n += ((String) m_lines.elementAt(i)).length();
		return n;
	}

	private boolean lastPage() {
		// Example: with 5 lines at 2 per page, pages start at 0, 2 and 4, and only the page
		// starting at 4 is the last.
		return m_page + m_pageLines >= m_lines.size();
	}

	/** 关闭对话框，放开计数 */
	private void close() {
		this.m_active = false;
		this.showBoard = false;
		this.choose = false;
		this.isDrawChooseBox = false;
		this.saying = null;
		this.m_head = null;
		if (this.m_holdWait) {
			this.manager.waitcount--;
			this.m_holdWait = false;
		}
		if (this.m_holdStop) {
			this.manager.stopcount--;
			this.m_holdStop = false;
		}
	}

	/** 选中第 i 项，结果写回脚本 */
	private void pick(int i) {
		// result and select receive the zero-based index that scripts test.
		this.manager.result = i;
		this.manager.select = i;
		close();
	}

	public void update() {
		if (!this.m_active)
			return;
		this.m_tick++;
		// Typing adds TEXT_SPEED characters per frame, capped at the page total. For example, 7
		// characters show as 2, 4, 6 and then 7 over four frames.
		int total = pageChars();
		if (this.m_showChars < total) {
			this.m_showChars += TEXT_SPEED;
			if (this.m_showChars > total)
				this.m_showChars = total;
		}
		boolean done = this.m_showChars >= total;
		// 选项在出现的下一帧才接受按键，免得跳过打字的确认键直接选中第一项
		boolean showList = this.isDrawChooseBox;
		if (this.choose && done && lastPage())
			this.isDrawChooseBox = true;

		// The non-short-circuit | makes both confirm-key checks run every frame.
		boolean ok = Input.pressed(Input.confirm, true) | Input.pressed(Input.confirm1, true);

		// 全屏文字不等待：自动翻页，最后一页停 delay 帧后关闭
		if (this.m_FullText && this.m_FullTextNotWait) {
			if (done) {
				this.m_count++;
				if (this.m_count >= this.m_delay) {
					this.m_count = 0;
					if (lastPage())
						close();
					else {
						this.m_page += this.m_pageLines;
						this.m_showChars = 0;
					}
				}
			}
			return;
		}

		// 选择列表
		if (showList) {
			if (Input.pressed(Input.up, true)) {
				Input.clear();
				this.m_cursor--;
				// The cursor wraps: up from the first choice goes to the last, and down from the
				// last goes to the first.
				if (this.m_cursor < 0)
					this.m_cursor = this.m_choices.length - 1;
			} else if (Input.pressed(Input.down, true)) {
				Input.clear();
				this.m_cursor++;
				if (this.m_cursor >= this.m_choices.length)
					this.m_cursor = 0;
			} else if (ok) {
				Input.clear();
				pick(this.m_cursor);
			}
			return;
		}

		// Timed box: m_count starts when the box opens, so when the delay runs out the page turns
		// even if typing is unfinished. A confirm press completes the typing, and a confirm after
		// that turns the page.
		if (!this.m_waitKey) {
			this.m_count++;
			if (ok)
				Input.clear();
			if (this.m_count >= this.m_delay || (ok && done)) {
				if (lastPage() || this.m_count >= this.m_delay * 4)
					close();
				else {
					this.m_page += this.m_pageLines;
					this.m_showChars = 0;
					this.m_count = 0;
				}
			} else if (ok)
				this.m_showChars = total;
			return;
		}

		// Key-wait box: the first confirm completes the typing and the next turns the page. On the
		// last page it closes plain text, while a choice box waits for its list.
		if (ok) {
			Input.clear();
			if (!done)
				this.m_showChars = total;
			else if (!lastPage()) {
				this.m_page += this.m_pageLines;
				this.m_showChars = 0;
			} else if (!this.choose)
				close();
		}
	}

	/**
	 * 点击选项行直接选中；点在别处等于确认。返回 true 表示点击被对话框用掉。
	 * 要由当前界面的 pointerPressed 调用(SManager 只把点击转成 23 键)。
	 */
	public boolean pointerPressed(int x, int y) {
		// Reacts only while the list is shown. A tap outside the list returns false and changes
		// nothing.
		if (!this.m_active || !this.isDrawChooseBox)
			return false;
		int rowh = lineHeight() + CHOOSE_ROWH_ADD;
		int lx = chooseX(), ly = chooseY(), lw = chooseW();
		if (x >= lx && x < lx + lw && y >= ly && y < ly + rowh * this.m_choices.length) {
			// Example: a line height of 22 gives rows of 30, so with the list top at 100, a tap at
			// y 165 picks (165-100)/30 = 2.
			int i = (y - ly) / rowh;
			Input.clear();
			pick(i);
			return true;
		}
		return false;
	}

	private int chooseW() {
		// Takes the widest choice plus 40 pixels, then clamps it to at least a third of the screen
		// and at most the screen width minus 8.
		int w = 0;
		for (int i = 0; i < this.m_choices.length; i++) {
			int sw = strWidth(this.m_choices[i]);
			if (sw > w)
				w = sw;
		}
		w += 40;
		if (w < Info.SCREEN_WIDTH / 3)
			w = Info.SCREEN_WIDTH / 3;
		if (w > Info.SCREEN_WIDTH - 8)
			w = Info.SCREEN_WIDTH - 8;
		return w;
	}

	private int chooseX() {
		return (Info.SCREEN_WIDTH - chooseW()) / 2;
	}

	private int chooseY() {
		int rowh = lineHeight() + CHOOSE_ROWH_ADD;
		// The list sits 6 pixels above the box. With no text it is centred vertically, and it
		// never starts above y 2.
		int y = this.screeny - 6 - rowh * this.m_choices.length;
		if (this.m_text == null || this.m_text.length() == 0)
			y = (Info.SCREEN_HEIGHT - rowh * this.m_choices.length) / 2;
		if (y < 2)
			y = 2;
		return y;
	}

	/** 没有等待玩家的文字时为 true */
	public boolean canControl() {
		return !this.m_active;
	}

	/** 剧情(全屏文字)模式 */
	public boolean isStory() {
		return this.m_FullText;
	}

	/** Tool.drawString 在 m_drawShadow 时自己画阴影 */
	private void drawText(Graphics g, String s, int x, int y, int color) {
		g.setColor(color);
		Tool.drawString(g, s, x, y);
	}

	public void paint(Graphics g) {
		if (!this.m_active)
			return;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		int lh = lineHeight();
		int color = Tool.m_GameMenuTextColor;
		if (this.m_FullText) {
			// 全屏文字：半透明底
			g.setColor(0);
			// Full-screen text gets a dark band reaching 6 pixels beyond the text area above and
			// below, and is drawn in white.
			ImageTools.alphaRect(g, 0, m_ty - 6, Info.SCREEN_WIDTH, m_th + 12, 10);
			color = 0xffffff;
		} else if (this.m_name != null && this.m_name.length() > 0 && !this.choose) {
			// 名字牌
			int nw = strWidth(this.m_name) + 16;
			// The name plate sits one line height plus 4 above the box; choice boxes get no name
			// plate.
			int ny = this.screeny - lh - 4;
			Tool.drawRect(g, this.screenx + 4, ny, nw, lh + 2, Tool.RectRGB1);
			drawText(g, this.m_name, this.screenx + 12, ny + 3, color);
		}
		// 头像：底边对齐对话框底边，Tool.m_head_pos 非零时作为相对框左上角的左下角位置
		if (this.m_head != null) {
			// By default the portrait's bottom edge is 4 pixels above the box bottom. The image
			// height is subtracted because hy marks that bottom edge.
			int hx = this.screenx + 6, hy = this.screeny + m_boxh - 4;
			if (Tool.m_head_pos != null && (Tool.m_head_pos[0] != 0 || Tool.m_head_pos[1] != 0)) {
				hx = this.screenx + Tool.m_head_pos[0];
				hy = this.screeny + Tool.m_head_pos[1];
			}
			this.m_head.paint(g, 0, hx, hy - this.m_head.getHeight());
		}
		// 文字
		int left = this.m_showChars;
		for (int i = m_page; i < m_page + m_pageLines && i < m_lines.size() && left > 0; i++) {
			String s = (String) m_lines.elementAt(i);
			if (s.length() > left)
				s = s.substring(0, left);
			left -= s.length();
			int x = m_tx;
			if (this.m_center && !this.m_FullText)
				x = m_tx + (m_tw - strWidth(s)) / 2;
			drawText(g, s, x, m_ty + (i - m_page) * lh, color);
		}
		// 下一页提示
		if (this.m_waitKey && this.m_showChars >= pageChars() && !this.isDrawChooseBox
				&& (!lastPage() || !this.choose) && !(this.m_FullText && this.m_FullTextNotWait)) {
			// The arrow appears only for a key-wait box whose page is fully typed. It is hidden
			// while a choice list is up, on a choice box's last page, and for full-screen text
			// that does not wait. It blinks on for 8 frames and off for 8, driven by m_tick.
			if ((this.m_tick / 8) % 2 == 0) {
				g.setColor(color);
				// Full-screen text puts the arrow at the bottom-right of the text area; a box puts
				// it near the box's bottom-right corner.
				int ax = m_tx + m_tw - 8, ay = m_ty + m_th - 8;
				if (!this.m_FullText) {
					ax = this.screenx + m_boxw - 14;
					ay = this.screeny + m_boxh - 12;
				}
				g.fillRect(ax, ay, 8, 4);
				g.fillRect(ax + 2, ay + 4, 4, 3);
			}
		}
		// 选项
		if (this.isDrawChooseBox && this.m_choices != null) {
			int rowh = lh + CHOOSE_ROWH_ADD;
			int lx = chooseX(), ly = chooseY(), lw = chooseW();
			Tool.drawRect(g, lx, ly, lw, rowh * this.m_choices.length, Tool.RectRGB1);
			for (int i = 0; i < this.m_choices.length; i++) {
				int ry = ly + i * rowh;
				if (i == this.m_cursor) {
					// The selected row is tinted with RectRGB1[2], or yellow when that array is
					// shorter, and marked with a small square at its left.
					g.setColor(Tool.RectRGB1.length > 2 ? Tool.RectRGB1[2] : 0xffff00);
					ImageTools.alphaRect(g, lx + 3, ry + 2, lw - 6, rowh - 4, 8);
					g.setColor(color);
					g.fillRect(lx + 8, ry + rowh / 2 - 3, 6, 6);
				}
				drawText(g, this.m_choices[i], lx + 20, ry + (rowh - lh) / 2 + 2, color);
			}
		}
	}
}
