/*
 * Draws the title screen layer: a black fill, the background, optional falling snow and, once an
 * eight-frame intro has passed, the menu. create sets the images and menu and builds the
 * snowflakes. Process moves the intro counter and each snowflake forward. paint checks that
 * counter through canControl before it draws the menu. The old style draws only the selected row
 * of a menu image that holds six rows, plus a cursor; otherwise the menu paints itself and the
 * selected main-menu row gets a frame in two colours.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

/**
 * 标题画面的附加效果：背景、飘落的雪花（TITLE_MODE 1）、菜单以及选中项的高亮。
 * 开场的若干帧（菜单淡入）期间 canControl 为 false。
 */
public class CExtern {

	/** 标题模式：0 无效果，1 飘雪（system_29 的帧） */
	public static int TITLE_MODE = 0;
	/** 雪花方向：0 从上方，1 从左方 */
	public static byte TITLE_MODEPARM = 0;
	/** 雪花数量（<=0 时取 20） */
	public static byte TITLE_MODEPARM1 = 20;

	private static final int INTRO_FRAMES = 8;
	/** 与 S_Title 的菜单位置一致 */
	private static final int MENU_X = 343;
	private static final int MENU_Y = 20;
	private static final int MENU_STEP = 40;

	private Manager m_Manager;
	private IStageDraw m_stage;
	private Image m_back;
	private Image m_menuImage;
	private Menu m_menu;
	private boolean m_oldStyle;
	private int m_oldX, m_oldY;
	private int m_nFrame = 0;
	private CSnowPoint[] m_snow = null;

	public CExtern(Manager m, IStageDraw stage) {
		m_Manager = m;
		m_stage = stage;
	}

	public void create(Image back, Image menuImage, Menu menu, boolean oldStyle) {
		m_back = back;
		m_menuImage = menuImage;
		m_menu = menu;
		m_oldStyle = oldStyle;
		// Resetting the counter restarts the intro, so each call to create hides the menu for
		// another eight frames.
		m_nFrame = 0;
		m_snow = null;
		if (TITLE_MODE == 1) {
			try {
				// If loading the snow image or building the flakes fails, m_snow is left null and
				// the title runs without snow.
				Resource.appendImage("system_29", 3);
				BaseImage im = Resource.getImage("system_29");
				if (im != null && im.getImage() != null) {
					int n = TITLE_MODEPARM1 > 0 ? TITLE_MODEPARM1 : 20;
					m_snow = new CSnowPoint[n];
					for (int i = 0; i < n; i++) {
						m_snow[i] = new CSnowPoint(im);
						m_snow[i].Init(3);
					}
				}
			} catch (Exception e) {
				m_snow = null;
			}
		}
	}

	public void setOldStylePos(int x, int y) {
		m_oldX = x;
		m_oldY = y;
	}

	public void Process() {
		if (m_nFrame < INTRO_FRAMES)
			m_nFrame++;
		if (m_snow != null)
			for (int i = 0; i < m_snow.length; i++)
				m_snow[i].Process();
	}

	public boolean canControl() {
		return m_nFrame >= INTRO_FRAMES;
	}

	public void paint(Graphics g) {
		// Each paint clears the screen to black and redraws the background and snow, so nothing
		// carries over from the previous frame.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (m_back != null)
			g.drawImage(m_back, 0, 0, 18);
		if (m_snow != null)
			for (int i = 0; i < m_snow.length; i++)
				m_snow[i].paint(g);
		if (!canControl() || m_menu == null)
			return;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (m_oldStyle && m_menuImage != null) {
			// 旧样式：只画当前选中的一行，光标在 set.prm 指定的位置
			int h = m_menuImage.getHeight() / 6;
			Tool.drawImage(g, m_menuImage, m_oldX, m_oldY, 0, h * m_menu.select, m_menuImage.getWidth(), h);
			BaseImage cur = Resource.getImage(Info.SYSCURSOR);
			if (cur != null)
				cur.paint(g, 0, Tool.m_TitleMenuCurX, Tool.m_TitleMenuCurY);
			return;
		}
		m_menu.paint(m_stage, g, 0, 200);
		// 主菜单：在选中行画高亮框（S_Title.drawMenu 不画选中状态）
		if (m_menu.menu == 1 && m_menuImage != null) {
			int h = m_menuImage.getHeight() / 6;
			// Rows are 40 pixels apart starting at y 20, so select 3 gives y 140. The outer
			// rectangle in Tool.CurCOLOR and the inner white one sit 3 and 2 pixels outside the
			// row image.
			int y = MENU_Y + MENU_STEP * m_menu.select;
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(Tool.CurCOLOR);
			g.drawRect(MENU_X - 3, y - 3, m_menuImage.getWidth() + 5, h + 5);
			g.setColor(0xffffff);
			g.drawRect(MENU_X - 2, y - 2, m_menuImage.getWidth() + 3, h + 3);
		}
	}
}
