/*
 * Shows a scrollable, selectable menu of strings, Items or Characters and tracks the chosen entry.
 * setObject installs the entries and measures the widest one. paint, called every frame, works out
 * how many rows are visible, runs the optional opening animation, then draws the frame, scroll bar
 * and rows. update reads Input and moves the selection through move, which keeps the visible
 * window in step via calcRoll. An IStageDraw may take over the whole menu, one row or the info
 * text; Tool drawing is used whenever its hook returns false.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class CList {
	private static final int DELAY = 5;
	/**
	 * first and last are the indices of the top and bottom visible rows; calcRoll keeps select
	 * between them.
	 */
	protected int first = 0;
	protected int last = 0;
	public int select = 0;
	/**
	 * Number of visible entry rows minus one; it stays -1 until paint has computed the row count.
	 */
	protected int m_size = -1;
	public int posleft = 0;
	public int postop = 0;
	/**
	 * df and uf count the frames a down or up key has been held; lwidth is the width used by the
	 * last paint.
	 */
	private int df, uf, lwidth = 0;
	private int m_nFrame = 0;
	/**
	 * Width of the widest entry plus padding; paint never draws the menu narrower than this.
	 */
	private int max_width = 0;
	public boolean up = false, down = false, all = false;
	private boolean m_isDrawIcon = true, m_isAutoSize = false;
	private boolean m_isTileMode = false;
	private boolean m_isAnimate = false;
	private boolean m_hideScroll = false;
	private String m_ListTileName = "";
	private int m_sWidth;
	private int m_sHeight;

	protected Object object;
	/**
	 * True while the menu is still growing to full height; update ignores input and no rows are
	 * drawn meanwhile.
	 */
	boolean animate = false;
	int m_listheight = 0;
	/**
	 * Result of icon drawing; index 2 is the horizontal space the icon takes before the text.
	 */
	int[] offset = new int[3];
	/**
	 * When set, the next update reports a confirm (2) and clears the flag.
	 */
	protected boolean isChange = false;

	private Vector list;

	public CList() {
		_reset();
	}

	public void _reset() {
		m_listheight = 0;
		first = 0;
		last = 0;
		select = 0;
		m_size = -1;
		df = uf = 0;
		posleft = postop = 0;
		max_width = 0;
		m_nFrame = 0;
		all = up = down = false;
		object = null;
		m_isDrawIcon = true;
		m_isAutoSize = false;
		m_isTileMode = false;
		isChange = false;
		m_sWidth = Info.SCREEN_WIDTH;
		m_sHeight = Info.SCREEN_HEIGHT;
	}

	public Vector getObject() {
		return list;
	}

	public void setObject(Vector items) {
		_reset();
		if (list != null)
			list = null;
		list = items;
		last = items.size();
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Object o = list.elementAt(i);
			name.delete(0, name.length());
			int o_w;
			// Strings are measured by text width alone; Items and Characters by icon width plus
			// name width plus one pixel.
			if (o instanceof String) {
				name.append((String) o);
				o_w = Tool.getStringWidth(name.toString());
			} else {
				name.append(o instanceof Item ? ((Item) o).name
						: ((Character) o).name);
				o_w = Info.ICON_WIDTH + Tool.getStringWidth(name.toString()) + 1;
			}
			if (max_width < o_w) {
				max_width = o_w;
			}
		}
		// Adds 12 pixels of padding, then keeps the width inside the framework screen.
		max_width += 12;
		if (max_width > Framework.SCREEN_WIDTH) {
			max_width = Framework.SCREEN_WIDTH - 4;
		}
		if (list != null && last > 0) {
			object = list.elementAt(0);
		}
		calcRoll();
	}

	/**
	 * Scrolls only as far as needed to show select while keeping m_size + 1 rows. With m_size 4
	 * and rows 0..4 shown, selecting 5 gives first 1 and last 5. up and down tell whether rows are
	 * hidden above or below.
	 */
	public void calcRoll() {
		if (select < first) {
			first = select;
			last = first + m_size;
		}
		if (select > last) {
			last = select;
			first = last - m_size;
		}
		up = (first > 0);
		down = (last >= list.size() - 1) ? false : true;
	}

	public void setAnimate(boolean b) {
		m_isAnimate = b;
	}

	public void setWidth(int w) {
		m_sWidth = w;
	}

	public void setHeight(int h) {
		m_sHeight = h;
	}

	public void setTileMode(boolean b, String tile) {
		m_isTileMode = b;
		m_ListTileName = tile;
	}

	public void setDrawIcon(boolean b) {
		m_isDrawIcon = b;
	}

	public void setAutoCount(boolean b) {
		m_isAutoSize = b;
	}

	/**
	 * Returns 0 for nothing, 1 for moved, 2 for confirm (confirm or confirm1 on a non-empty list,
	 * or isChange) and 3 for cancel. Input is ignored while the open animation runs.
	 */
	public int update() {
		int ret = 0;
		if (!animate) {
			if ((Input.pressed(Input.confirm, false) || Input.pressed(Input.confirm1, false))
					&& list.size() > 0) {
				Input.clear();
				ret = 2;
			} else if (Input.pressed(Input.cancel, false)) {
				Input.clear();
				ret = 3;
			} else if (isChange) {
				isChange = false;
				ret = 2;
			} else {
				if (Input.pressed(Input.up, true)) {
					// A held key moves once on its first frame and then every DELAY frames. The
					// counter runs 1,2,3,4,0,1, so moves happen on frames 1, 6, 11 and so on.
					uf = ++uf % DELAY;
					if (uf == 1) {
						move(-1);
						// Returning here skips the down check for this frame, so up wins when both
						// keys are held.
						return 1;
					}
				} else {
					uf = 0;
				}
				if (Input.pressed(Input.down, true)) {
					df = ++df % DELAY;
					if (df == 1) {
						move(1);
						ret = 1;
					}
				} else {
					df = 0;
				}
			}
		}
		return ret;
	}

	public void move(int offset) {
		if (list != null) {
			int r = list.size();
			if (r == 0)
				return;
			// Wraps at both ends: with 5 entries, select 0 and offset -1 give (0 - 1 + 5) % 5 = 4.
			select = (select + offset + r) % r;
			object = list.elementAt(select);
			calcRoll();
		}
	}

	/**
	 * Uses an 8 pixel arrow and the current scroll bar width.
	 */
	public void drawDefArrow(
			Graphics g,
			int posleft,
			int postop,
			int width,
			int menu_h) {
		drawDefArrow(g, posleft, postop, width, menu_h, 8,
				getSlideWidth());
	}

	public void drawDefArrow(
			Graphics g,
			int posleft,
			int postop,
			int width,
			int menu_h,
			int arrow_w,
			int scroll_w) {
		int left = arrow_w, right = arrow_w;
		/* 菜单选择界面箭头广度 */
		if (menu_h == -1)
			menu_h = (m_size + 1) * Info.MENU_LINE_HEIGHT;
		// In tile mode the first row holds the title, so the bar starts one line lower and is one
		// line shorter.
		if (m_isTileMode) {
			menu_h -= Info.MENU_LINE_HEIGHT;
			postop += Info.MENU_LINE_HEIGHT;
		}
		if (width == -1)
			width = lwidth;
		// Drawn only when there are more entries than the m_size + 1 visible rows.
		if (list.size() > m_size + 1) {
			g.setColor(Tool.m_SlideArrowColor);
			int x0 = posleft + width - left / 2, y0 = postop + 2, x1 = posleft
					+ width - left / 2, y1 = postop + menu_h - 1;
			ImageTools.fillTriangle(g, x0, y0, right, right, 1);
			ImageTools.fillTriangle(g, x1, y1, right, right, 2);
			int sx = posleft + width - left, sy = postop + arrow_w + 1, sh = menu_h
					- right * 2, sw = scroll_w - 1;
			int size = (list.size() > 0) ? list.size() : 1;
			g.setColor(Tool.m_SlideBackColor);
			g.fillRect(sx, sy, sw, sh);
			g.setColor(Tool.m_SlideRectColor);
			// The thumb moves sh / size per entry, and its height adds the remainder so the last
			// entry reaches the bottom. With sh 100 and 7 entries the step is 14 and the height
			// 16, so select 6 covers 84 to 100.
			g.fillRect(sx, sh / size * select + sy, sw, sh / size + sh % size);
		}
	}

	public void drawMenuItem(Graphics g, Object obj, String name, int posleft,
			int postop, int width) {
		drawMenuItem(g, obj, name, posleft, postop, width, true);
	}

	/**
	 * When center is true, the name is centered in the width left over after the icon and the
	 * scroll bar.
	 */
	public void drawMenuItem(Graphics g, Object obj, String name, int posleft,
			int postop, int width, boolean center) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		offset[0] = offset[1] = offset[2] = 0;
		if (width == -1)
			width = lwidth;
		if (m_isDrawIcon && obj instanceof Item) {
			offset = Tool.drawIcon(g, posleft, postop, (Item) obj);
		}
		g.setColor(Tool.m_GameMenuTextColor);
		if (center)
			Tool.drawString(
					g,
					name,
					offset[2]
							+ posleft
							+ (width - offset[2] - getSlideWidth() - Tool
									.getStringWidth(name)) / 2, postop);
		else
			Tool.drawString(g, name, offset[2] + posleft, postop);
	}

	public void hideScrollSilde(boolean hide) {
		m_hideScroll = hide;
	}

	/**
	 * Zero when the bar is hidden or when every entry fits into the visible rows.
	 */
	public int getSlideWidth() {
		return (m_hideScroll ? 0 : (list.size() > m_size + 1) ? Info.SCROLL_WIDTH : 0);
	}

	public void drawBack(IStageDraw stage, Graphics g, Vector ml, int posleft,
			int postop, int width) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (width == -1)
			width = lwidth;
		// An empty list shows Tool.m_TextInfo[18], centered in the current list height, instead of
		// rows.
		if (ml.size() == 0) {
			g.setColor(Tool.m_GameMenuTextColor);
			Tool.drawString(g, Tool.m_TextInfo[18],
					(width - Tool.getStringWidth(Tool.m_TextInfo[18])) / 2
							+ posleft, (m_listheight - Info.MENU_LINE_HEIGHT)
							/ 2 + postop);
		} else {
			int offy = (Info.MENU_LINE_HEIGHT - Info.CHAR_HEIGHT) / 2;
			// The title text is drawn centered on the top line; in tile mode the entry rows start
			// one line below it.
			drawMenuItem(g, null, m_ListTileName, posleft, postop + offy, width);
			for (int i = first, j = 0; i < ml.size() && i <= last; i++, j++) {
				int rowTop;
				if (m_isTileMode) {
					rowTop = (j + 1) * Info.MENU_LINE_HEIGHT;
				} else {
					rowTop = j * Info.MENU_LINE_HEIGHT;
				}
				// all highlights every visible row, but only for this frame, because paint clears
				// it.
				if (select == i || all) {
					g.setColor(Tool.CurCOLOR);
					g.fillRect(posleft, postop + rowTop, width
							- getSlideWidth(), Info.MENU_LINE_HEIGHT);
				}
				g.setColor(Tool.m_GameMenuTextColor);
				Object obj = ml.elementAt(i);
				String name, info = null;
				if (obj instanceof String) {
					name = (String) obj;
				} else {
					name = (obj instanceof Item) ? ((Item) obj).name
							: ((Character) obj).name;
					info = (obj instanceof Item) ? ((Item) obj).info : null;
				}
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				// If the stage hook returns true it has drawn the row itself; otherwise the
				// default icon and name are drawn.
				if (!stage.drawMenuItem(g, i, obj, posleft, postop + rowTop
						+ offy)) {
					drawMenuItem(g, obj, name, posleft, postop + rowTop + offy,
							width);
				}
				// Only a selected Item with non-empty info shows its info text.
				if (select == i) {
					if (info != null && info.length() > 0) {
						g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
						if (!stage.drawInfo(g, info)) {
							Tool.drawInfo(g, info);
						}
					}
				}
			}
		}
	}

	/**
	 * size is the wanted row count (0 or less means every entry). x or y of -1 centers the menu,
	 * and a height of -1 sizes it by rows and allows the growth animation.
	 */
	public void paint(IStageDraw stage, Graphics g, int size, int x, int y,
			int width, int height) {
		m_nFrame++;
		lwidth = width < max_width ? max_width : width;
		int mh;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// With auto count, a size covering the whole list falls back to all entries, and the width
		// is at least 180.
		if (m_isAutoSize) {
			if (size >= list.size()) {
				size = 0;
			}
			if (lwidth < 180)
				lwidth = 180;
		}
		if (size <= 0) {
			size = list.size();
			if (m_isTileMode)
				size++;
		}
		// A fixed height turns the animation off; if size rows do not fit, the row count becomes
		// height / MENU_LINE_HEIGHT.
		if (height != -1) {
			m_listheight = height;
			mh = height;
			animate = false;
			if (size != -1 && mh < Info.MENU_LINE_HEIGHT * size) {
				size = -1;
			}
			if (size == -1) {
				size = mh / Info.MENU_LINE_HEIGHT;
			}
		} else {
			mh = size * (Info.MENU_LINE_HEIGHT);
			if (!m_isAnimate) {
				m_listheight = mh;
			} else {
				animate = true;
			}
		}
		// Grows m_listheight by LISTANIMATESTEP each frame, clamped to the full height; the frame
		// that finds it full ends the animation.
		if (animate && m_isAnimate) {
			if (m_listheight < Info.MENU_LINE_HEIGHT * size) {
				m_listheight += Info.LISTANIMATESTEP;
				if (m_listheight > Info.MENU_LINE_HEIGHT * size) {
					m_listheight = Info.MENU_LINE_HEIGHT * size;
				}
			} else {
				m_listheight = Info.MENU_LINE_HEIGHT * size;
				animate = false;
			}
		}
		// A change in the visible row count resets the window to the top. In tile mode one row is
		// the title, so 6 rows give m_size 4, which is five entry rows.
		if (m_size != size - (m_isTileMode ? 2 : 1)) {
			m_size = size - 1;
			if (m_isTileMode)
				m_size--;
			first = 0;
			last = m_size;
			calcRoll();
		}
		posleft = x;
		// A value of -1 centers the menu within the configured width and height, leaving 8 pixels
		// below.
		if (x == -1)
			posleft = (m_sWidth - lwidth) / 2;
		postop = y;
		if (y == -1)
			postop = (m_sHeight - 8 - mh) / 2;
		// Nothing of the default menu is drawn when the stage's drawMenu returns true. The scroll
		// bar and rows appear only after the animation ends.
		if (!stage.drawMenu(g, list)) {
			Tool.drawRect(g, posleft - 4, postop - 4, lwidth + 8,
					m_listheight + 8, Tool.RectRGB1);
			if (!animate) {
				this.drawDefArrow(g, posleft, postop, lwidth, m_listheight);
				drawBack(stage, g, list, posleft, postop, lwidth);
			}
		}
		all = false;
	}
}
