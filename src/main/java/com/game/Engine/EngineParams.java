package com.game.Engine;

/**
 * 引擎参数：由游戏实例在 Init 中填好后交给 Manager.InitEngine。
 */
public class EngineParams {
	// 横屏（顺时针旋转90度）
	public static final int EP_ROTATECLOCKWISE = 1;
	// 创建桌面快捷方式
	public static final int EP_CREATE_SHORTCUTICON = 2;
	// 创建快捷方式时不提示
	public static final int EP_HIDE_SHORTCUTICON_TIPS = 4;

	// 计费id
	public int cpid;
	// 游戏id
	public int gameid;
	// 游戏key
	public String gamekey;
	// app名字资源id
	public int appname_id;
	// app图标资源id
	public int appicon_id;
	// 快捷方式入口
	public Class<?> entry;
	// 显示模式等标志位
	public int property;

	public EngineParams() {
	}
}
