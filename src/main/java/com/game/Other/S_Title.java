/*
 * Runs the title screen as a state machine held in m_status. It starts at the sound prompt, moves
 * to a logo splash, and then reaches the main menu. Side states cover the sound panel, exit
 * confirmation and an online-link page built from SManager.m_urllist. keyPressed and
 * pointerPressed change the state, Process does per-frame work for it, and paint draws it; both
 * Process and paint go through m_ext, so CreateResource must run first. Taps are turned into the
 * same -6 (confirm) and -7 (cancel) codes that keyPressed handles, so touch and keys share one set
 * of transitions.
 */
package com.game.Other;

import android.view.KeyEvent;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

/**
 * Implements IStageDraw through drawMenu, drawMenuItem and drawInfo, and passes itself to CExtern
 * as this.
 */
public class S_Title extends Framework implements IStageDraw {
    private static final int ST_NOMENU = 0;
	private static final int MENU_MAIN = 1;
	private static final String SoundStr = "是否开启声音？";
	/**
	 * Values of m_status, which keyPressed, Process, paint and pointerPressed switch on. GS_MENU
	 * equals MENU_MAIN numerically, but the two are compared against different fields.
	 */
	private static final int GS_MENU = 1;
	private static final int GS_SOUND = 255;
	private static final int GS_EXIT = 100;
	private static final int GS_EXITONLINE = 101;
	private static final int GS_CONFORMEXIT = 102;
	private static final int GS_SOUND1 = 251;
	private static final int GS_QQPOINT = 254;
	private static final int GS_ONLINEASK = 250;
	private static final int GS_SHOWEXITINFO = 252;
	private static final int GS_INEXITINFO = 253;
	private static final int GS_GAMELOGO = 111;
	private static final int MENU_SET = 2;
	/**
	 * Per-item ints passed to Tool.fillMenu along with StrMenu; only index 1 is non-zero.
	 */
	private static final int[] IntMenu = { 0, 2, 0, 0, 0, 0, 0, 0, 0, 0 };
	//菜单文字
	private static final String[] StrMenu = {
			"1",
			"2",
			"3",
			"4",
			"5",
			"6"
	};
	/**
	 * Seven-label variant of StrMenu that includes "7", the label menu_control checks when
	 * Tool.m_GoWap is set.
	 */
	private static final String[] StrMenu1 = {
			"1",
			"2",
			"3",
			"4",
			"5",
			"7",
			"6"
	};
	private Image m_Back, m_Menu;// 背景标题
	private CExtern m_ext;

	/**
	 * Scrolling exit text, created by Process in GS_INEXITINFO; it stays null until then, yet
	 * paint draws it in both GS_SHOWEXITINFO and GS_ONLINEASK.
	 */
	private CStaticText m_textinfo;
	/**
	 * Height of one menu row: menu.png height divided by the label count. A 240-pixel image with
	 * six labels gives 40, which then sets m_defy.
	 */
	private int menu_h;

		
	/**
	 * 菜单项数量
	 */
	private final int m_MenuItemCount = 6;
	/**
	 * 各选项的起始高度
	 */
	private  int[] m_MenuItemPosY = { 20, 60, 100, 140, 180, 220,260 };
	/**
	 * 选项的起始横坐标
	 */
	private final int m_MenuItemPosX = 343;
	
	/**
	 * Height of one slice of menu.png, the image height divided by m_MenuItemCount. drawMenu cuts
	 * slice i at source y = i * height, and pointerPressed uses it as each row's hit height. It
	 * stays 0 if menu.png fails to load.
	 */
	private int m_MenuItemHeight = 0;
	/**
	 * Reset to Integer.MAX_VALUE before each tap on the sound panel, so a tap outside its buttons
	 * passes MAX_VALUE rather than the previous tap's code. keyPressed declares its own local with
	 * this name.
	 */
	private int action = Integer.MAX_VALUE;
	/**
	 * 菜单
	 */
	private Menu menu;

	/**
	 * 左菜单图片
	 */
	private Image m_LeftImgBTN = null;
	/**
	 * 右菜单图片
	 */
	private Image m_RightImgBTN = null;

	/**
	 * 继续提示与游戏图标
	 */
	private Image imgTouchContinue, imgGameLogo;

	/**
	 * {x, y} of the blinking continue hint on the splash.
	 */
	private int[] posImgTouchContinue = { 390, 31 };

	/**
	 * {x, y} of the game logo, drawn on both the splash and the menu.
	 */
	private int[] posImgGameLogo = { 6, 11 };


	/**
	 * Flipped by Process in GS_GAMELOGO; paint draws the continue hint only while this is true.
	 */
	private boolean paintTipFlag = true;

	/**
	 * Process counts this from 0 up to 5, then flips paintTipFlag and resets it, so the hint
	 * changes state once every six Process calls.
	 */
	private int paintTipFrameCount = 0;

	/**
	 * Main-menu and save-slot item lists. The constructor puts them at indices 1 and 2 of Menu's
	 * array, the same numbers as MENU_MAIN and MENU_SET that menu.menu is compared with.
	 */
	private Vector vmain = new Vector(), vsave = new Vector();
	/**
	 * 网址
	 */
	private String m_WapUrl = null;
	/**
	 * 网址背后的图片
	 */
	private Image m_WapPic = null;
	private Image m_imgLast = null;
	/**
	 * 图文混排宽度和高度的参数
	 */
	private int m_textinfo_w = 0, m_textinfo_h = 0;
	/**
	 * 图文混排坐标的参数
	 */
	private int m_textinfo_x = 0, m_textinfo_y = 0;
	/**
	 * In GS_SHOWEXITINFO, the confirm key opens m_WapUrl and exits only while this is non-null.
	 */
	private String m_LeftText = null;
	/**
	 * Starts at the sound prompt; CreateResource also returns here when saveSoundStatus is 1.
	 */
	private int m_status = GS_SOUND1;
	/**
	 * Position passed to CExtern.setOldStylePos. The menu image is centred horizontally, and y
	 * sits one row height plus 10 pixels above the bottom: a 480-high screen with menu_h 40 gives
	 * 430.
	 */
	private int m_defx = 0, m_defy = 0;

	/**
	 * Set only when both Tool.m_TitleMenuCurX and Tool.m_TitleMenuCurY are non-zero. It is passed
	 * to CExtern.create and also causes system_9 to be appended.
	 */
	private boolean m_isOldMenuType = false;// 是否是旧的按键方式
	private Image imgOpen, imgClose,imgBTN_Cancel,imgBTN_Sure;
	/**
	 * CreateResource divides by this, so the constructor must set it first.
	 */
	private int m_MenuSize=0;
	/**
	 * Labels of the active main menu, indexed by menu.select in menu_control.
	 */
	private String[] m_MenuStr;

	/**
	 * Only slots 1 and 2 of the Vector array are filled; 0, 3 and 4 stay null. Both lists are
	 * cleared before fillMenu, so vmain holds exactly the StrMenu entries.
	 */
	public S_Title() {
		Vector[] vectors = new Vector[5];
		vectors[1] = vmain;
		vectors[2] = vsave;
		menu = new Menu(vectors);
		m_MenuSize=0;
		vmain.removeAllElements();
		vsave.removeAllElements();
		Tool.fillMenu(vmain, StrMenu, null,
				IntMenu);
		m_MenuStr=StrMenu;
		m_MenuSize=StrMenu.length;
	}
	/**
	 * Loads save labels and images, computes menu geometry and creates m_ext. Each image loads
	 * only while its field is null, so a repeat call reuses what already loaded. An exception is
	 * printed and logged, skipping every later step, and m_ext may then stay null.
	 */
	public void CreateResource() {
		try {
			// 初始化游戏存档信息
			Instance.m_instance.smanager.LoadRmsDateInfo();
			String[] str = new String[3];
			str[0] = Instance.m_instance.smanager.m_RmsDateInfo[0];
			str[1] = Instance.m_instance.smanager.m_RmsDateInfo[1];
			str[2] = Instance.m_instance.smanager.m_RmsDateInfo[2];
			// The three save-date strings become the MENU_SET items.
			Tool.fillMenu(vsave, str, null, null);

			// This method sets saveSoundStatus to 1 further down, so a later call puts the screen
			// back at the sound prompt unless other code clears the flag.
			if (Instance.m_instance.saveSoundStatus == 1) {
				this.m_status = GS_SOUND1;
			}

			if (m_Back == null) {
				m_Back = Tool.createImage("/logoback.png");
			}
			if (m_Menu == null) {
				m_Menu = Tool.createImage("/menu.png");
			}
			if (m_Menu != null) {
				m_MenuItemHeight = m_Menu.getHeight() / m_MenuItemCount;
			}
			if (m_RightImgBTN == null) {
				m_RightImgBTN = Tool.createImage("exit.png");
			}
			//取消按钮
			if (imgBTN_Cancel == null) {
				imgBTN_Cancel = Tool.createImage("cancel.png");
			}
			//确定按钮
			if (imgBTN_Sure == null) {
				imgBTN_Sure = Tool.createImage("sure.png");
			}
			// Music starts here only if nothing is playing and the state is not the sound prompt;
			// at the prompt, the confirm key starts it instead.
			if (!this.m_Manager.m_sound.isPlay()) {
				if (m_status != GS_SOUND1)
					this.m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
			}
			Instance.m_instance.saveSoundStatus = 1;
			// Divides by m_MenuSize rather than m_MenuItemCount; with StrMenu both are 6. If
			// menu.png failed to load, m_Menu is null and the exception lands in the catch below.
			menu_h = m_Menu.getHeight()/m_MenuSize;
			m_defx = (Info.SCREEN_WIDTH - m_Menu.getWidth() ) / 2;
			m_defy = Info.SCREEN_HEIGHT - menu_h -10;
			if (Tool.m_TitleMenuCurX != 0 && Tool.m_TitleMenuCurY != 0) {// 旧的按键
				m_isOldMenuType = true;
				Resource.appendImage("system_9");
			}
			// m_ext is created only after m_Back, m_Menu and menu are ready, because create
			// receives all three.
			m_ext = new CExtern(this.m_Manager, this);
			m_ext.create(m_Back, m_Menu, menu, m_isOldMenuType);
			m_ext.setOldStylePos(m_defx, m_defy);

			if (imgOpen == null) {
				imgOpen = Tool.createImage("open.png");
			}
			if (imgClose == null) {
				imgClose = Tool.createImage("close.png");
			}
			if (imgGameLogo == null) {
				imgGameLogo = Tool.createImage("gamelogo.png");
			}
			if (imgTouchContinue == null) {
				imgTouchContinue = Tool
						.createImage("touch_continue.png");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Tool.Error("setEnable:" + e);
		}

	}

	/**
	 * 操作声音的开关
	 * 
	 * @param startOrNot
	 *            true：开启声音， false：关闭声音
	 */
	private void operateSoundToggle(boolean startOrNot) {
		// Unmuting also restarts the title track. Muting only sets the mute flag, unlike the sound
		// panel's cancel, which also calls stopSound.
		if (startOrNot) {
			Instance.m_instance.m_manager.m_sound.setMute(false);
			Instance.m_instance.m_manager.m_sound.play(Info.SOUND_TITLE, -1);
		} else {
			Instance.m_instance.m_manager.m_sound.setMute(true);
		}
	}


	/**
	 * Translates the key with getGameAction, then handles it according to m_status. pointerPressed
	 * sends -6 and -7 for the OK and cancel areas, so those codes act as confirm and cancel.
	 */
	public void keyPressed(int key) {
		int action = getGameAction(key);										
		// Confirm and cancel on the exit prompt return at once. Other keys fall into the chain
		// below, which has no GS_EXIT branch.
		if (m_status == GS_EXIT) {
			switch (action) {
			case -6:// 确定
				Instance.m_instance.smanager.exit();
				return;
			case -7:// 取消
				m_status = GS_MENU;
				Input.clear();
				return;
			default:
				break;
			}
		}
			
		// Either answer saves the choice through Tool.SaveSetting (1 on, 0 off) and moves to the
		// splash. On yes, a zero volume is raised to 1, so unmuting never leaves it at 0.
		if (m_status == GS_SOUND1) {
			switch (action) {
			case -6:
				this.m_Manager.m_sound.setMute(false);
				if (Tool.m_nVolume == 0)
					Tool.m_nVolume = 1;
				this.m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
				m_status = GS_GAMELOGO;
				Input.clear();
				Tool.SaveSetting(true, this.m_Manager,1);
				break;
			case -7:
				this.m_Manager.m_sound.setMute(true);
				Tool.m_nVolume = 0;
				Tool.SaveSetting(true, this.m_Manager,0);
				m_status = GS_GAMELOGO;
				Input.clear();

				break;
			default:
				break;
			}
		} else if (m_status == GS_CONFORMEXIT) {
			// DPAD_CENTER counts as confirm here, which leads to GS_EXITONLINE; cancel returns to
			// the menu.
			switch (action) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case -6:
				m_status = GS_EXITONLINE;
				break;
			case -7:
				m_status = GS_MENU;

				break;
			default:
				break;
			}
		}

		else if (m_status == GS_EXITONLINE) {
			// Both answers end the app. Confirm first asks the platform to open the WAPURL
			// property, and the finally block runs exit even if that request throws.
			switch (action) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case -6:
				Midlet mi = Midlet.instance;
				String wapU = mi.getJadInfo("WAPURL");
				try {
					mi.platformRequest(wapU);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Instance.m_instance.smanager.exit();
				}
				break;
			case -7:
				Instance.m_instance.smanager.exit();

				break;
			default:
				break;
			}
		}else if(m_status == GS_ONLINEASK){
			// Confirm makes the same request and exits, as in GS_EXITONLINE, but cancel returns to
			// the menu instead of exiting.
			switch (action) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case -6:
				Midlet mi = Midlet.instance;
				String wapU = mi.getJadInfo("WAPURL");
				try {
					mi.platformRequest(wapU);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Instance.m_instance.smanager.exit();
				}
				
				break;
			case -7:
				m_status = GS_MENU;
				break;	
			default:
				break;
			}
			
		}
		else if (m_status == GS_SHOWEXITINFO) {
			switch (action) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case -6:

				// With m_LeftText null, confirm is ignored and the page stays. A failed request is
				// swallowed, so exit still runs.
				if (this.m_LeftText != null) {
				    try {
					      Midlet mi = Midlet.instance;
					      mi.platformRequest(m_WapUrl);
				     } catch (Exception e) {
				     }
					Instance.m_instance.smanager.exit();
				}

				break;
			case -7:
				Instance.m_instance.smanager.exit();
				break;
			// Up and down scroll the text; m_textinfo exists here because Process builds it before
			// entering this state.
			case KeyEvent.KEYCODE_DPAD_UP:// 上
			case KeyEvent.KEYCODE_DPAD_DOWN:// 下
				m_textinfo.keyPressed(action);
				break;
			default:
				break;
			}
		} else if (m_status == GS_MENU) {

		} else if (m_status == GS_SOUND) {
			// Confirm unmutes only if muted, raising a zero volume to 1 and restarting the track;
			// cancel both mutes and stops playback.
			switch (action) {
			case -6:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (this.m_Manager.m_sound.getMute()) {
					if (Tool.m_nVolume == 0)
						Tool.m_nVolume = 1;
					this.m_Manager.m_sound.setMute(false);
					this.m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
				}

				Input.clear();
				m_status = GS_MENU;

				break;

			case -7:
				this.m_Manager.m_sound.setMute(true);
				this.m_Manager.m_sound.stopSound();
				Input.clear();
				m_status = GS_MENU;
				break;
			default:
				break;
			}

		}

	}

	
	/**
	 * Drops image references and m_ext, then stops and resets sound and clears input.
	 * CreateResource must run again before Process or paint. imgGameLogo, imgTouchContinue and
	 * m_LeftImgBTN keep their references, so they are not reloaded.
	 */
	public void ReleaseResource() {
		m_Back = null;
		m_Menu = null;
		m_ext = null;
		imgOpen = null;
		imgClose = null;
		imgBTN_Sure=null;
		imgBTN_Cancel=null;
		m_RightImgBTN = null;
		System.gc();
		this.m_Manager.m_sound.stopSoundAndReset();
		Input.clear();
	}

	/**
	 * Hides Tool.vKey and advances m_ext every frame, but does state work only when
	 * m_ext.canControl() returns true.
	 */
	public void Process() {
		if (Tool.vKey != null) {
			if (Tool.vKey.isVisible())
				Tool.vKey.setVisible(false);
		}
		m_ext.Process();
		if (!m_ext.canControl())
			return;
		switch (m_status) {
		case GS_MENU:
			menu_control();
			break;
		case GS_GAMELOGO:
			if (paintTipFrameCount < 5) {
				paintTipFrameCount++;
			} else {
				paintTipFlag = !paintTipFlag;
				paintTipFrameCount = 0;
			}
			break;
		// Builds the exit page and switches to GS_SHOWEXITINFO, so this block runs for a single
		// frame. With deffonth 20 on a 480-high screen, the box height is 20*4+4 = 84 and y =
		// 480-84-2-20-10 = 364.
		case GS_INEXITINFO: {
			m_textinfo = new CStaticText();
			int nColor=Tool.m_GameMenuTextColor;
			m_textinfo_w = SCREEN_WIDTH - 2;
			m_textinfo_h = Manager.deffonth * 4 + 4;

			m_textinfo_x = 2;
			m_textinfo_y = SCREEN_HEIGHT - m_textinfo_h - 2
					- Manager.deffonth - 10;

			// m_urllist is read as triples of text, URL and image name. With 9 entries there are 3
			// triples, and urlIndex=1 reads elements 3, 4 and 5.
			int urlIndex = Tool.getRandom(SManager.m_urllist.size() / 3);
			
			
			try {
				String strImgname = (String) SManager.m_urllist
						.elementAt(urlIndex * 3 + 2);
				// A non-empty image name loads that picture and switches the text colour to white;
				// an empty name clears m_WapPic. If the lookup or load throws, m_WapPic keeps its
				// earlier value and the colour stays the menu colour.
				if (strImgname.length() > 0) {
					m_WapPic = Image.createImage("/" + strImgname);
					nColor=0xffffff;
				}
				else{
					m_WapPic = null;
					nColor=Tool.m_GameMenuTextColor;
				}
			} catch (Exception e) {
			}

			m_WapUrl = (String) SManager.m_urllist.elementAt(urlIndex * 3 + 1);
			// The download button appears only for a non-empty URL; the check below also removes
			// it for an empty string.
			if (this.m_WapUrl != null) {
				m_LeftImgBTN = Tool.createImage("downLoad.png");
			} else {
				m_LeftImgBTN = null;
			}
			if (m_WapUrl == null || m_WapUrl.length() <= 0)
				m_LeftImgBTN = null;
			String str = (String) SManager.m_urllist.elementAt(urlIndex * 3);
			m_textinfo.setScrollableText(str, this.m_textinfo_x, m_textinfo_y,
					this.m_textinfo_w, this.m_textinfo_h, 1, nColor,
					Graphics.TOP | Graphics.LEFT, true);
			m_status = GS_SHOWEXITINFO;
			break;
		}
		case GS_EXIT:
			break;
		}
	}

	/**
	 * Resets the clip to the full screen and draws the current state; a state with no case draws
	 * nothing.
	 */
	public void paint(Graphics g) {
		// 绘制剪切区域
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

		switch (m_status) {
		case GS_MENU:
			m_ext.paint(g);
			if (imgGameLogo != null) {
				g.drawImage(imgGameLogo, posImgGameLogo[0], posImgGameLogo[1],
						Graphics.TOP | Graphics.LEFT);
			}

			break;
		case GS_SOUND:
			Tool.drawSoundSetting(g, 0, 0);
			break;
		case GS_SOUND1:
			g.setColor(0);
			g.fillRect(0, 0,SCREEN_WIDTH,SCREEN_HEIGHT);
			g.setColor(255, 255, 255);
			drawString(g, SoundStr, (SCREEN_WIDTH - stringWidth(SoundStr))
					/ 2, (SCREEN_HEIGHT - Manager.deffonth) / 2,
					Graphics.TOP | Graphics.LEFT);
            // imgOpen and imgClose are drawn without null checks, so CreateResource must have
            // loaded them.
            g.drawImage(this.imgOpen, 0,
					 Info.SCREEN_HEIGHT -this.imgOpen.getHeight(),
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.imgClose, Info.SCREEN_WIDTH - this.imgClose.getWidth(),
					 Info.SCREEN_HEIGHT -this.imgClose.getHeight(),
					Graphics.TOP | Graphics.LEFT);
			break;
		case GS_EXIT:// 黑色背景图
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0xffffff);
			g.drawString("确定要退出吗？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2
					- Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER);
			// Image buttons are used when loaded; otherwise text labels are drawn in the corners.
			// The cancel image sits 67 pixels from the right edge and 28 from the bottom, the same
			// spot used on the exit page.
			if(imgBTN_Sure!=null){
				g.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawString("确定", 5,Info.SCREEN_HEIGHT -5, Graphics.BOTTOM | Graphics.LEFT);
			}
			if(imgBTN_Cancel!=null){
				g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT
						- 28, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawString("取消", Info.SCREEN_WIDTH-5,Info.SCREEN_HEIGHT -5, Graphics.TOP | Graphics.RIGHT);
			}
			break;
		case GS_EXITONLINE:
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0xffffff);
			g.drawString("更多精彩游戏", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2
					- Manager.deffonth, Graphics.TOP | Graphics.HCENTER);
			g.drawString("尽在游戏频道", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER);
			break;
		case GS_CONFORMEXIT:
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0xffffff);
			g.drawString("确定要退出吗？", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2
					- Manager.deffonth / 2, Graphics.TOP | Graphics.HCENTER);
			if(imgBTN_Sure!=null){
				g.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawString("确定", 5,Info.SCREEN_HEIGHT - Manager.deffonth - 5, Graphics.TOP | Graphics.LEFT);
			}
			if(imgBTN_Cancel!=null){
				g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT
						- 28, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawString("取消", Info.SCREEN_WIDTH-5,Info.SCREEN_HEIGHT - Manager.deffonth - 5, Graphics.TOP | Graphics.LEFT);
			}
			break;
		case GS_SHOWEXITINFO:
		case GS_ONLINEASK:
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			// With a picture, the screen is cleared and the picture centred in the space above the
			// text box: y 364 and a 200-high picture give a top of (364-200)/2 = 82. Without one,
			// m_ext is drawn, then covered by a black fill and a frame around the box.
			if (m_WapPic != null) {
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.drawImage(m_WapPic,
						(SCREEN_WIDTH - m_WapPic.getWidth()) / 2, (SCREEN_HEIGHT
								- (SCREEN_HEIGHT - m_textinfo_y) - m_WapPic
								.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			} else {
				m_ext.paint(g);
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.drawRect(0, m_textinfo_y - 2, SCREEN_WIDTH - 1, m_textinfo_h
						+ 2);
			}
			// If m_textinfo is still null, as in GS_ONLINEASK before any exit page was built, the
			// exception is caught and printed and the buttons are skipped for that frame.
			try {
				m_textinfo.draw(g);
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				if (m_LeftImgBTN != null) {
					g.drawImage(m_LeftImgBTN, 0, Info.SCREEN_HEIGHT - 28,
							Graphics.TOP | Graphics.LEFT);
				}
				if (m_RightImgBTN != null) {
					g.drawImage(m_RightImgBTN, Info.SCREEN_WIDTH - 67,
							Info.SCREEN_HEIGHT - 28, Graphics.TOP | Graphics.LEFT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Black fill, title background, logo, then the hint while paintTipFlag is true; the case
		// falls through into default, which only breaks.
		case GS_GAMELOGO:
			// 黑色背景图
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			// 标题
			if (m_Back != null) {
				g.drawImage(m_Back, 0, 0, Graphics.TOP | Graphics.LEFT);

			}
			// 游戏图标
			if (imgGameLogo != null) {
				g.drawImage(imgGameLogo, posImgGameLogo[0], posImgGameLogo[1],
						Graphics.TOP | Graphics.LEFT);
			}

			// 提示点击任意键继续
			if (paintTipFlag) {
				g.drawImage(imgTouchContinue, posImgTouchContinue[0],
						posImgTouchContinue[1], Graphics.TOP | Graphics.LEFT);
			}				

		default:
			break;
		}
	}// paint

	/**
	 * For MENU_MAIN, each row is a slice of menu.png: row i takes source y = i * m_MenuItemHeight
	 * and lands at x 343, y m_MenuItemPosY[i]. MENU_MAIN then falls through and returns true;
	 * MENU_SET returns false.
	 */
	public boolean drawMenu(Graphics g, Vector menulist) {
		// 绘制剪切区域
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		switch (menu.menu) {
		case MENU_MAIN: {
			if (m_Menu != null) {
				for (int i = 0; i < m_MenuItemPosY.length; i++) {
					Tool.drawImage(g, m_Menu, m_MenuItemPosX,
							m_MenuItemPosY[i], 0, m_MenuItemHeight * i, m_Menu
									.getWidth(), m_MenuItemHeight);
				}
			}
		}
		default:
			return true;
		case MENU_SET:
			return false;

		}
	}
	public boolean drawMenuItem(Graphics g, int index, Object tmp, int x, int y){
	    return false;
	  }
	  public boolean drawInfo(Graphics g, String str) {
	    return false;
	  }
	/**
	 * Runs only when smanager.text.canControl() is true. A menu.update() result of 2 acts on the
	 * item at menu.select.
	 */
	public void menu_control() {

		if (!Instance.m_instance.smanager.text.canControl())
			return;
		int keycode = menu.update();
		int select = menu.select;

		if (keycode == 2) {
			if (menu.menu == MENU_MAIN) {
				switch (select) {
				case 0:
					Instance.m_colonel.initColonel();
					this.m_Manager.showLoading(true);
					Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "0" },
							false);
					break;
				case 1:
					// Tries save slot 1. A failure queues an info message instead of trigger 1;
					// either way the menu steps back one level and mstep resets to 0.
					if (!Instance.m_instance.smanager.cmdLoad(1)) {
						Instance.m_instance.smanager.appendCommand(new String[] { "info", "无效存档！", "30",
								"1" }, false);
					} else
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "1" },
								false);

					menu.back(1);
					menu.mstep = 0;
					break;
				default: {
					// These label checks use ==, which works only because m_MenuStr holds the same
					// interned string literals written here. Labels built at runtime, such as read
					// or concatenated ones, would never match.
					if (m_MenuStr[select] == "3") {
						this.m_Manager.changeActiveHelpUI(true);
					}
					if (m_MenuStr[select] == "4") {
						this.m_Manager.changeActiveHelpUI(false);
					}
					if (m_MenuStr[select] == "5") {
						m_status = GS_SOUND;
						Tool.m_nSaveVolume = Tool.m_nVolume;
					}
					// With Tool.m_GoWap set, label "7" returns immediately.
					if (Tool.m_GoWap) {
						if (m_MenuStr[select] == "7") {
							return;
						}
					}

					if (m_MenuStr[select] == "6") {

						Instance.m_instance.smanager.exit();
					}
					break;
				}
				}

			}
			// Queues trigger 100, then loads slot menu.select + 1, so select 0 is slot 1. On
			// failure it shows Tool.m_TextInfo[25]; on success it steps back.
			if (menu.menu == MENU_SET) {
				Instance.m_instance.smanager.appendCommand(new String[] { "trigger", "100" }, false);
				if (!Instance.m_instance.smanager.cmdLoad(menu.select + 1)) {
					Instance.m_instance.smanager.cmdText(-1,
							Tool.m_TextInfo[25], null, true);
				} else {
					menu.back(1);
				}

			}

		}

	}

	//--------------------鼠标按下事件	
	public void pointerPressed(int x,int y){
		// Maps a tap by state: menu rows set the selection, dialogs turn OK and cancel areas into
		// -6 and -7, the splash goes to the menu, and the sound panel turns regions into keys.
		switch(this.m_status){
			case GS_MENU:
				// A row is hit when x lies strictly within menu.png's width from 343 and y
				// strictly within m_MenuItemHeight from the row's start. With 40-pixel rows, row 1
				// spans y 61 to 99, and edge pixels select nothing.
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[0]&&y<this.m_MenuItemPosY[0]+m_MenuItemHeight){
					menu.setSelectItem(0);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[1]&&y<this.m_MenuItemPosY[1]+m_MenuItemHeight){
					menu.setSelectItem(1);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[2]&&y<this.m_MenuItemPosY[2]+m_MenuItemHeight){
					menu.setSelectItem(2);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[3]&&y<this.m_MenuItemPosY[3]+m_MenuItemHeight){
					menu.setSelectItem(3);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[4]&&y<this.m_MenuItemPosY[4]+m_MenuItemHeight){
					menu.setSelectItem(4);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[5]&&y<this.m_MenuItemPosY[5]+m_MenuItemHeight){
					menu.setSelectItem(5);
				}
				if(x>m_MenuItemPosX&&x<m_MenuItemPosX+this.m_Menu.getWidth()&&y>this.m_MenuItemPosY[6]&&y<this.m_MenuItemPosY[6]+m_MenuItemHeight){
					menu.setSelectItem(6);
				}
				break;
			case GS_SHOWEXITINFO: 
			case GS_SOUND1:
			case GS_CONFORMEXIT:
			case GS_EXIT:
				// A point inside both areas would send -6 and then -7.
				if(Tool.inOK(x,y)){
					keyPressed(-6);
				}
				if(Tool.inCancel(x,y)){
					keyPressed(-7);
				}
				break;
			case GS_GAMELOGO:
				// Any tap leaves the splash; keyPressed has no branch for this state.
				this.m_status=GS_MENU;
				break;
			case GS_SOUND:
				action = Integer.MAX_VALUE;
	            // 声音设置面板的大小与位置
	            int w=200, h=150;
	            // The panel is 200x150 and centred: on an 800x480 screen, off is 300 and off1 is
	            // 165.
	            int off=(Info.SCREEN_WIDTH-w)>>1;
	            int off1=(Info.SCREEN_HEIGHT-h)>>1;
	            // The strip from off1+108 to the panel bottom holds confirm on the left and cancel
	            // on the right, each two font widths plus 12 wide; with deffontw 20, confirm spans
	            // x 301 to 351. The band from off1+50 to off1+100 holds left and right arrows
	            // three font widths plus 16 wide.
	            if(y>off1+100+8&&y<off1+h){
	                if(x>off&&x<off+Manager.deffontw*2+12)
	                	action=KeyEvent.KEYCODE_DPAD_CENTER;
	                else if(x>(off+w-Manager.deffontw*2-12)&&x<off+w){
	                	action=-7;
	                }
	            }
	            else if(y<off1+100&&y>off1+50){
	                if(x>off&&x<off+Manager.deffontw*3+16)
	                	action=KeyEvent.KEYCODE_DPAD_LEFT;
	                else if(x<off+w&&x>off+w-Manager.deffontw*3-16)
	                	action=KeyEvent.KEYCODE_DPAD_RIGHT;
	            }
	            this.keyPressed(action);
	            break;
			default:
				break;
		}
	}
}
