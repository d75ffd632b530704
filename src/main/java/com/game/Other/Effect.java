/*
 * Drives one timed screen effect at a time, plus widescreen bars that animate on their own. start
 * records the kind and its parameters; blocking kinds add to SManager.waitcount, and the list also
 * adds to stopcount. update advances m_frame every frame and switches the phase; it calls release
 * to let the script run early, or finish to end the effect. Both undo only the increments this
 * object made, tracked by the m_hold flags, so a counter is never raised twice or lowered without
 * a matching raise. paint works everything out from m_frame, m_phase and the parameters, and
 * pointerPressed feeds touches to the list.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

/**
 * 画面特效。阻塞的特效在进行时 waitcount 加一（脚本停下），完成时减一。
 * 
 * kind 0：以 (p1,p2) 为中心的方框收缩转场(阻塞)，收完后放开脚本并再展开；
 * kind 1：以 (p1,p2) 为中心展开；
 * kind 2：全屏淡出到黑(阻塞)再淡入；kind 3：全屏白闪；
 * kind 4：震屏 p1 帧(阻塞)；
 * kind 5：宽屏黑边，p1 非 0 拉入、0 收起(拉动时阻塞，黑边一直画到收起)；
 * kind 6：百叶窗转场(阻塞)，合上后放开脚本再打开；
 * kind 7：色调渐变到 alpha p1，p2 为速度，驱动 Tool.m_alphaLevel 和 mainstage.m_isAlphaDraw(阻塞)；
 * kind 8：进入战斗/打开读取后的展开效果；
 * kind 10：进入战斗前的闪屏(阻塞)；
 * kind 20：列表，cmd[1..] 为各行，区域由 LIST_RECT 决定；上下选择、确认选中，
 * 结果(从 0 开始)写入 SManager.result，取消键给 -1(阻塞，并挡住玩家操作)。
 */
public class Effect {
	public Manager m_Manager;
	public boolean running;

	/** {mode, rows, x, y, w, h}：mode 0 为默认居中，1 为 setlist 指定的区域 */
	public static int[] LIST_RECT = { 0, 7, -1, -1, -1, -1 };

	/**
	 * -1 means idle; update and paint then skip everything except the widescreen bars.
	 */
	private int m_kind = -1;
	private int m_p1, m_p2;
	private String[] m_cmd;
	private int m_frame;
	private int m_phase; // 0 进行，1 收尾(已放开脚本)
	/**
	 * These two flags record whether this object currently holds waitcount or stopcount, so hold
	 * and release can be called repeatedly without skewing the shared counters.
	 */
	private boolean m_holdWait;
	private boolean m_holdStop;
	/**
	 * Set only when this effect switched Vibra on, so finish never turns off a shake that
	 * something else started.
	 */
	private boolean m_setVibra;

	// 宽屏黑边
	private int m_wide; // 当前黑边高度
	private int m_wideTarget;

	// 色调
	private int m_alphaTarget;
	private int m_alphaStep;

	// 列表
	private int m_listCursor;
	private int m_listTop;

	/**
	 * Each transition phase lasts this many frames; the paint helpers scale sizes by open/closed
	 * over this value.
	 */
	public static final int TRANS_FRAMES = 12;
	/**
	 * The bars move 4 px per frame in update, so drawing them in fully takes 9 frames.
	 */
	public static final int WIDE_HEIGHT = 36;

	public Effect(Manager manager) {
		this.m_Manager = manager;
	}

	private static SManager sm() {
		return Instance.m_instance.smanager;
	}

	private void hold(boolean stop) {
		if (!this.m_holdWait) {
			sm().waitcount++;
			this.m_holdWait = true;
		}
		if (stop && !this.m_holdStop) {
			sm().stopcount++;
			this.m_holdStop = true;
		}
	}

	private void release() {
		if (this.m_holdWait) {
			sm().waitcount--;
			this.m_holdWait = false;
		}
		if (this.m_holdStop) {
			sm().stopcount--;
			this.m_holdStop = false;
		}
	}

	/** 结束当前特效 */
	private void finish() {
		release();
		if (this.m_setVibra) {
			sm().Vibra = false;
			this.m_setVibra = false;
		}
		this.running = false;
		this.m_kind = -1;
		this.m_cmd = null;
	}

	public void start(int kind, int p1, int p2, String[] cmd) {
		// 新特效顶替旧特效，旧的先收尾
		if (this.m_kind != -1 && kind != 5)
			finish();
		this.m_p1 = p1;
		this.m_p2 = p2;
		this.m_frame = 0;
		this.m_phase = 0;
		switch (kind) {
		case 0:
		case 2:
		case 6:
		case 10:
			this.m_kind = kind;
			this.m_cmd = cmd;
			this.running = true;
			hold(false);
			break;
		case 1:
		case 3:
		case 8:
			this.m_kind = kind;
			this.m_cmd = cmd;
			this.running = true;
			break;
		case 4:
			this.m_kind = kind;
			this.running = true;
			if (this.m_p1 <= 0)
				this.m_p1 = 30;
			if (!sm().Vibra) {
				sm().Vibra = true;
				this.m_setVibra = true;
			}
			hold(false);
			break;
		case 5:
			this.m_wideTarget = p1 != 0 ? WIDE_HEIGHT : 0;
			// While another effect runs, kind 5 only retargets the bars: they still move in
			// update, but the script is not blocked.
			if (this.m_wide != this.m_wideTarget && this.m_kind == -1) {
				this.m_kind = kind;
				this.running = true;
				hold(false);
			}
			break;
		case 7: {
			this.m_kind = kind;
			this.running = true;
			this.m_alphaTarget = p1 < 0 ? 0 : (p1 > 255 ? 255 : p1);
			// Example: p2=2 gives a step of 24, so going from 0 to 255 takes 11 frames, the last
			// step clamped to 255.
			this.m_alphaStep = 12 * (p2 > 0 ? p2 : 1);
			try {
				Instance.m_instance.mainstage.m_isAlphaDraw = true;
			} catch (Exception e) {
			}
			hold(false);
		}
			break;
		case 20:
			this.m_kind = kind;
			this.m_cmd = cmd;
			this.running = true;
			this.m_listCursor = 0;
			this.m_listTop = 0;
			// Input is cleared so the key that opened the list is not read as a selection on the
			// first frame.
			Input.clear();
			hold(true);
			break;
		default:
			break;
		}
	}

	public void update() {
		// 宽屏黑边独立于其他特效
		if (this.m_wide < this.m_wideTarget)
			this.m_wide = Math.min(this.m_wideTarget, this.m_wide + 4);
		else if (this.m_wide > this.m_wideTarget)
			this.m_wide = Math.max(this.m_wideTarget, this.m_wide - 4);

		if (this.m_kind == -1)
			return;
		this.m_frame++;
		switch (this.m_kind) {
		case 0:
		case 6:
		case 2:
			// 合上(阻塞) -> 放开脚本，停一帧让场景载入 -> 打开
			if (this.m_phase == 0 && this.m_frame >= TRANS_FRAMES) {
				this.m_phase = 1;
				this.m_frame = 0;
				release();
			} else if (this.m_phase == 1 && this.m_frame >= TRANS_FRAMES + 2)
				finish();
			break;
		case 1:
		case 3:
		case 8:
			if (this.m_frame >= TRANS_FRAMES)
				finish();
			break;
		case 10:
			// 合成黑屏后放开脚本，黑屏保持到 fight 命令换上 kind 8
			if (this.m_phase == 0 && this.m_frame >= 18) {
				this.m_phase = 1;
				this.m_frame = 0;
				release();
			} else if (this.m_phase == 1 && this.m_frame >= 4)
				finish();
			break;
		case 4:
			if (this.m_frame >= this.m_p1)
				finish();
			break;
		case 5:
			if (this.m_wide == this.m_wideTarget)
				finish();
			break;
		case 7: {
			int a = Tool.m_alphaLevel;
			if (a < this.m_alphaTarget)
				a = Math.min(this.m_alphaTarget, a + this.m_alphaStep);
			else if (a > this.m_alphaTarget)
				a = Math.max(this.m_alphaTarget, a - this.m_alphaStep);
			Tool.m_alphaLevel = a;
			try {
				Instance.m_instance.mainstage.m_isAlphaDraw = a > 0;
				Instance.m_instance.mainstage.redraw = true;
			} catch (Exception e) {
			}
			if (a == this.m_alphaTarget)
				finish();
		}
			break;
		case 20:
			updateList();
			break;
		default:
			finish();
			break;
		}
	}

	// ------------------------------------------------------------ 列表
	private int listSize() {
		// Element 0 of cmd is not a row.
		return this.m_cmd == null ? 0 : this.m_cmd.length - 1;
	}

	private int listRows() {
		// The configured row count (default 7) is capped at the number of entries and kept at
		// least 1.
		int rows = LIST_RECT[1] > 0 ? LIST_RECT[1] : 7;
		if (rows > listSize())
			rows = listSize();
		return rows < 1 ? 1 : rows;
	}

	private int rowHeight() {
		// setlist 的区域按 Info.MENU_LINE_HEIGHT 算行数
		if (LIST_RECT[0] == 1 && LIST_RECT[4] > 0 && LIST_RECT[5] > 0)
			return Math.max(Info.MENU_LINE_HEIGHT, (LIST_RECT[5] - 8) / listRows());
		return (Manager.deffonth > 0 ? Manager.deffonth : 18) + 8;
	}

	/** {x, y, w, h} */
	private int[] listRect() {
		int rowh = rowHeight();
		if (LIST_RECT[0] == 1 && LIST_RECT[4] > 0 && LIST_RECT[5] > 0)
			return new int[] { LIST_RECT[2], LIST_RECT[3], LIST_RECT[4], LIST_RECT[5] };
		// The width is the widest row text plus 40 px, clamped between a third of the screen and
		// the screen width minus 8, and the box is centred.
		int w = 0;
		for (int i = 1; i < this.m_cmd.length; i++) {
			int sw = Tool.getStringWidth(this.m_cmd[i]);
			if (sw > w)
				w = sw;
		}
		w += 40;
		if (w < Info.SCREEN_WIDTH / 3)
			w = Info.SCREEN_WIDTH / 3;
		if (w > Info.SCREEN_WIDTH - 8)
			w = Info.SCREEN_WIDTH - 8;
		int h = listRows() * rowh + 8;
		return new int[] { (Info.SCREEN_WIDTH - w) / 2, (Info.SCREEN_HEIGHT - h) / 2, w, h };
	}

	private void pickList(int i) {
		// The same index goes to both result and select; cancel and an empty list give -1.
		sm().result = i;
		sm().select = i;
		Input.clear();
		finish();
	}

	private void updateList() {
		int n = listSize();
		if (n <= 0) {
			pickList(-1);
			return;
		}
		if (Input.pressed(Input.up, true)) {
			Input.clear();
			// Adding n-1 before the modulo avoids a negative value. Example: cursor 0 with n=5
			// wraps to 4.
			this.m_listCursor = (this.m_listCursor + n - 1) % n;
		} else if (Input.pressed(Input.down, true)) {
			Input.clear();
			this.m_listCursor = (this.m_listCursor + 1) % n;
		} else if (Input.pressed(Input.confirm, true) | Input.pressed(Input.confirm1, true)) {
			pickList(this.m_listCursor);
			return;
		} else if (Input.pressed(Input.cancel, true)) {
			pickList(-1);
			return;
		}
		int rows = listRows();
		// Keeps the cursor inside the visible window [top, top+rows). Example: 7 rows and cursor 9
		// give top 3.
		if (this.m_listCursor < this.m_listTop)
			this.m_listTop = this.m_listCursor;
		if (this.m_listCursor >= this.m_listTop + rows)
			this.m_listTop = this.m_listCursor - rows + 1;
	}

	/** 点击列表中的一行即选中。返回 true 表示点击被用掉 */
	public boolean pointerPressed(int x, int y) {
		if (this.m_kind != 20 || listSize() <= 0)
			return false;
		int[] r = listRect();
		int rowh = rowHeight();
		// Rows start 4 px below the box. The clicked row is top + (y - r[1] - 4) / rowh.
		if (x >= r[0] && x < r[0] + r[2] && y >= r[1] + 4 && y < r[1] + 4 + listRows() * rowh) {
			pickList(this.m_listTop + (y - r[1] - 4) / rowh);
			return true;
		}
		return false;
	}

	private void paintList(Graphics g) {
		int n = listSize();
		if (n <= 0)
			return;
		int[] r = listRect();
		int rowh = rowHeight();
		Tool.drawRect(g, r[0], r[1], r[2], r[3], Tool.RectRGB1);
		g.setClip(r[0], r[1], r[2], r[3]);
		int rows = listRows();
		for (int i = 0; i < rows && this.m_listTop + i < n; i++) {
			int idx = this.m_listTop + i;
			int ry = r[1] + 4 + i * rowh;
			if (idx == this.m_listCursor) {
				// The highlight uses RectRGB1[2] when it exists, otherwise yellow.
				g.setColor(Tool.RectRGB1.length > 2 ? Tool.RectRGB1[2] : 0xffff00);
				ImageTools.alphaRect(g, r[0] + 3, ry, r[2] - 6, rowh, 8);
				g.setColor(Tool.m_GameMenuTextColor);
				g.fillRect(r[0] + 8, ry + rowh / 2 - 3, 6, 6);
			}
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, this.m_cmd[idx + 1], r[0] + 20, ry + 4);
		}
		// 上下还有内容的提示
		g.setColor(Tool.m_GameMenuTextColor);
		// Small bars at the top and bottom edges show that rows are hidden above or below.
		if (this.m_listTop > 0)
			g.fillRect(r[0] + r[2] / 2 - 4, r[1] + 1, 8, 2);
		if (this.m_listTop + rows < n)
			g.fillRect(r[0] + r[2] / 2 - 4, r[1] + r[3] - 3, 8, 2);
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	// ------------------------------------------------------------ 绘制
	/** 以 (cx,cy) 为中心、半宽 hw 半高 hh 的窗口之外全部涂黑 */
	private static void paintWindow(Graphics g, int cx, int cy, int hw, int hh) {
		int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT;
		g.setColor(0);
		int x0 = cx - hw, x1 = cx + hw, y0 = cy - hh, y1 = cy + hh;
		// A half-size of zero or less blacks out the whole screen.
		if (hw <= 0 || hh <= 0) {
			g.fillRect(0, 0, W, H);
			return;
		}
		// Up to four black strips surround the window; any strip that would lie off-screen is
		// skipped.
		if (y0 > 0)
			g.fillRect(0, 0, W, y0);
		if (y1 < H)
			g.fillRect(0, y1, W, H - y1);
		if (x0 > 0)
			g.fillRect(0, y0, x0, y1 - y0);
		if (x1 < W)
			g.fillRect(x1, y0, W - x1, y1 - y0);
	}

	/** 打开程度 open 为 0(全黑)..TRANS_FRAMES(全开)，以 (cx,cy) 为中心 */
	private static void paintIris(Graphics g, int cx, int cy, int open) {
		int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT;
		// A centre off the screen falls back to the screen centre. Scaling by the distance to the
		// farthest edge makes the window cover the whole screen when fully open. Example: W=240
		// and cx=60 give maxw 180; open=6 gives a half-width of 90.
		if (cx < 0 || cx > W)
			cx = W / 2;
		if (cy < 0 || cy > H)
			cy = H / 2;
		int maxw = Math.max(cx, W - cx), maxh = Math.max(cy, H - cy);
		paintWindow(g, cx, cy, maxw * open / TRANS_FRAMES, maxh * open / TRANS_FRAMES);
	}

	/** 百叶窗：closed 为 0(全开)..TRANS_FRAMES(全合) */
	private static void paintBlinds(Graphics g, int closed) {
		int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT;
		int strip = 20;
		// Each 20 px band is blacked from its top down by h rows. Closed=6 gives 10 px; closed=12
		// fills the band.
		int h = strip * closed / TRANS_FRAMES;
		g.setColor(0);
		for (int y = 0; y < H; y += strip)
			g.fillRect(0, y, W, h);
	}

	private static void paintFade(Graphics g, int color, int level) {
		// level 0..16
		if (level <= 0)
			return;
		g.setColor(color);
		// Level 16 draws an opaque fill; lower levels are drawn translucent with alphaRect.
		if (level >= 16)
			g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		else
			ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, level);
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// 宽屏黑边
		if (this.m_wide > 0) {
			g.setColor(0);
			g.fillRect(0, 0, Info.SCREEN_WIDTH, this.m_wide);
			g.fillRect(0, Info.SCREEN_HEIGHT - this.m_wide, Info.SCREEN_WIDTH, this.m_wide);
		}
		if (this.m_kind == -1)
			return;
		// f is clamped so phase frames past 12 cannot overshoot the open or closed scale.
		int f = Math.min(this.m_frame, TRANS_FRAMES);
		switch (this.m_kind) {
		case 0:
			if (this.m_phase == 0)
				paintIris(g, this.m_p1, this.m_p2, TRANS_FRAMES - f);
			else
				paintIris(g, Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2, Math.max(0, this.m_frame - 2));
			break;
		case 1:
			paintIris(g, this.m_p1, this.m_p2, f);
			break;
		case 2:
			if (this.m_phase == 0)
				paintFade(g, 0, f * 16 / TRANS_FRAMES);
			else
				paintFade(g, 0, 16 - Math.max(0, this.m_frame - 2) * 16 / TRANS_FRAMES);
			break;
		case 3:
			paintFade(g, 0xffffff, 16 - f * 16 / TRANS_FRAMES);
			break;
		case 6:
			if (this.m_phase == 0)
				paintBlinds(g, f);
			else
				paintBlinds(g, TRANS_FRAMES - Math.min(TRANS_FRAMES, Math.max(0, this.m_frame - 2)));
			break;
		case 8: {
			// 从中间向两边拉开
			int W = Info.SCREEN_WIDTH, H = Info.SCREEN_HEIGHT;
			g.setColor(0);
			// When cmd[2] is "3" the black halves slide apart sideways; otherwise they slide apart
			// vertically.
			if (this.m_cmd != null && this.m_cmd.length > 2 && "3".equals(this.m_cmd[2])) {
				int hw = (W / 2) * (TRANS_FRAMES - f) / TRANS_FRAMES;
				g.fillRect(0, 0, hw, H);
				g.fillRect(W - hw, 0, hw, H);
			} else {
				int hh = (H / 2) * (TRANS_FRAMES - f) / TRANS_FRAMES;
				g.fillRect(0, 0, W, hh);
				g.fillRect(0, H - hh, W, hh);
			}
		}
			break;
		case 10:
			// 先白闪三次，再合成黑屏
			if (this.m_phase == 1)
				paintWindow(g, 0, 0, 0, 0);
			else if (this.m_frame < 12) {
				// White flashes appear on frames 0-1, 4-5 and 8-9, three in all. Then, on frames
				// 12-17, the window shrinks from the full screen down to one-sixth of it.
				if ((this.m_frame / 2) % 2 == 0)
					paintFade(g, 0xffffff, 12);
			} else
				paintWindow(g, Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2,
						(Info.SCREEN_WIDTH / 2) * (18 - this.m_frame) / 6,
						(Info.SCREEN_HEIGHT / 2) * (18 - this.m_frame) / 6);
			break;
		case 20:
			paintList(g);
			break;
		default:
			break;
		}
	}
}
