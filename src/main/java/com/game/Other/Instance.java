/*
 * Boots the game on the Android engine. Init fills EngineParams and starts the engine. It then
 * maps a fixed logical screen onto the physical one and derives text layout sizes in Info from the
 * default font. Last, it creates and registers the UI objects and activates the welcome screen.
 * reset tears engine state down and rebuilds the SManager and CFlashUI screens for a restart that
 * skips the welcome screen. System events and the charging library's exit callback are routed
 * here, and the quit dialog they may show is built once by fastQuitInit during Init.
 */
package com.game.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.asionsky.smsones.EntryActivity;
import com.asionsky.smsones.ExitCallback;
import com.game.Engine.CHelpUI;
import com.game.Engine.EngineParams;
import com.game.Engine.Graphics;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

// 游戏实例对象
/**
 * 初始化引擎，设置游戏参数，分配控制权
 *
 */
public class Instance extends IInstance implements ExitCallback {

	//屏幕旋转方向
	public static int orientation = EngineParams.EP_ROTATECLOCKWISE;
	//计费类型
	public static int TelephonyType = -1;

	/**
	 * Init sets this to 1.
	 */
	public int saveSoundStatus;

	public S_Fight 		fightstage;
	public S_Main		mainstage;
	public S_Menu		menustage;
	public Success		m_success;
	public S_Title		m_title;
	public S_Shop		shopstage;

	public CHelpUI		m_help;

	public CWelcome		welcome;
	public SManager 	smanager;
	public CFlashUI 	flashui;
	public static Colonel	m_colonel;

	/**
	 * Assigned by the constructor, so it points at the most recently constructed instance.
	 */
	public static Instance m_instance = null;
	public Manager m_manager;

	/**
	 * Built by fastQuitInit and shown by SmsonesExitGame for any type other than 1 and 3.
	 */
	private AlertDialog.Builder m_QuitAlertDialog = null;

	public Instance(){
		// 保持对当前游戏实例对象的引用
		m_instance = this;
	}

	@Override
	public void Init(Manager manager) {
		// 保持对引擎实例对象的引用
		m_manager = manager;

		//计费类型
        TelephonyType = EntryActivity.getChargeType(Midlet.instance);

		// 初始化引擎，设置游戏参数
		EngineParams params = new EngineParams();
		// 计费id
		params.cpid = 0;
		// 游戏id
		params.gameid = 0;
		// 游戏key
		params.gamekey = null;
		//app名字
		params.appname_id =Midlet.instance.getResources().getIdentifier("app_name", "string",Midlet.instance.getPackageName());
		params.appicon_id =Midlet.instance.getResources().getIdentifier("icon", "drawable",Midlet.instance.getPackageName());
		params.entry =EntryActivity.class;
		// 游戏显示模式
		params.property = orientation;
		// 引擎初始化
		manager.InitEngine(params);

		Charge20.getInitstance();
		// The quit dialog has to exist before an exit callback reaches the default branch of
		// SmsonesExitGame, which calls show on it without a null check.
		fastQuitInit();

		// 设置GD为单缓冲模式
		manager.setSingleBufferOn(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// 设置绘图帧率
		manager.setFPS(35);
		manager.setDefaultFontSize(18);

		// 根据实际屏幕大小重置缩放倍数
		float sw = (float) manager.getPhysicalResolutionWidth()/Info.SCREEN_WIDTH;
		// Scale factors map the logical screen to the device. For example, a physical width of 960
		// against a logical SCREEN_WIDTH of 480 gives sw = 2.0. Width and height are scaled
		// independently.
		float sh = (float) manager.getPhysicalResolutionHeight()/Info.SCREEN_HEIGHT;
		manager.setViewPortSize(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, false);
		manager.setViewPortPos(0, 0);
		manager.setScaleSize(sw, sh);
		// 最优化bitmap的存取方法
		manager.OptimizerBitmap(true);

		// 字符尺寸取自默认字体
		Info.CHAR_HEIGHT = (short) (Manager.deffonth);
		// The Info sizes below follow the font. With a font height of 20, ST_INFOMAXLINE is
		// 20*3+16 = 76, and the dialog starts at SCREEN_HEIGHT - 78, leaving a 2-pixel margin at
		// the bottom.
		Info.UNICHAR_WIDTH = (short) (Manager.deffontw);
		// 游戏中Info对话框的高度
		Info.ST_INFOMAXLINE = Info.CHAR_HEIGHT * 3 + 16;
		// 判断Info对话框的位置
		Info.ST_INFOSTARTY = Info.SCREEN_HEIGHT - Info.ST_INFOMAXLINE - 2;
		Info.TEXT_LINE_HEIGHT = Info.CHAR_HEIGHT;
		Info.MENU_LINE_HEIGHT = Info.CHAR_HEIGHT + 2;

		m_success  = new Success();
		// m_colonel is static and is replaced on every Init, so it does not carry over from an
		// earlier launch in the same process.
		m_colonel  = new Colonel();
		// Android 上再次启动可能还在同一进程里，上次的物品与事件记录（静态）要清掉，同 reset()
		Resource.reset(false);
		SManager.ReadIni();
        welcome    = new CWelcome();
        smanager   = new SManager();
        flashui    = new CFlashUI();

        // Registration order is smanager, flashui, welcome. Only welcome is made active here,
        // while reset activates smanager instead.
        manager.addUI(smanager);
        manager.addUI(flashui);
        manager.addUI(welcome);
		saveSoundStatus = 1;
		manager.changeActiveUI(welcome);
	}

	/**
	 * Restarts the game in place. Sound stops, and a loading indicator covers resetAll,
	 * Resource.reset and garbage collection. Then the volumes return to 5, fresh SManager and
	 * CFlashUI objects are registered and smanager becomes active. An exception is printed, and
	 * the steps after it are skipped.
	 */
	public void reset(){
		try {
			m_manager.m_sound.stopSoundAndReset();
			m_manager.showLoading(true);
			Thread.sleep(30);
			m_manager.resetAll();
			Resource.reset(false);
			System.gc();
			Thread.sleep(10);
			m_manager.showLoading(false);
			Tool.m_nVolume = 5;
			Tool.m_nSaveVolume = 5;
	        smanager   = null;
	        smanager   = new SManager();
	        flashui    = null;
	        flashui    = new CFlashUI();
			// Restores the control setting from the copy saved in Tool.
			Tool.CONTROL = Tool.SAVE_CONTROL;
			m_manager.addUI(smanager);
	        m_manager.addUI(flashui);
	        m_manager.changeActiveUI(smanager);
			m_success.reset();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void SysEvent(int event, int lparam) {

		// Resume is forwarded to EntryActivity and exit only stops sound. The back key passes this
		// object, which implements ExitCallback, to EntryActivity.Release.
		switch (event) {
		case Manager.EVENT_RESUME:
			EntryActivity.Resume(Midlet.instance);
			break;
		case Manager.EVENT_EXIT:
			Manager.manager.m_sound.stopSound();
			break;
		case Manager.EVENT_BACKKEY:
			EntryActivity.Release(this);
			break;
		}
	}

	@Override
	public void Release(Manager manager) {
	}

	@Override
	public void paint(Graphics g) {
	}

	@Override
	public int getChargeStatus(){
		// Always reports 1 to the engine.
		return 1;
	}

	@Override
	public void SmsonesExitGame(int type) {
		// Type 1 exits at once, type 3 does nothing, and every other value shows the confirmation
		// dialog.
		switch(type){
			case 1:
				Midlet.exit();
			break;
			case 3: break;
			default: m_QuitAlertDialog.show();
			break;
		}
	}

	public void fastQuitInit(){
		// The null check keeps repeated calls from rebuilding the builder.
		if(m_QuitAlertDialog==null){
			m_QuitAlertDialog = new AlertDialog.Builder(Manager.m_midp);
			m_QuitAlertDialog.setTitle("警告");
			m_QuitAlertDialog.setMessage("是否退出游戏？");
			m_QuitAlertDialog.setPositiveButton("退出",
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int whichButton)
				{
					// Confirming dismisses the dialog and then exits. Cancel only dismisses it.
					dialog.dismiss();
					Midlet.exit();
				}
			});
			m_QuitAlertDialog.setNeutralButton("取消",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int whichButton){
					dialog.dismiss();
				}
			});

		}
	}
}
