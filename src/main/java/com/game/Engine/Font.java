package com.game.Engine;

/**
 * 字体占位：引擎只用一个默认字体（Manager.def_font）。字号由 Manager 的画笔决定，
 * 构造时不能碰 Manager（静态初始化时 Manager 还不存在）。
 */
public class Font {

	public Font() {
	}
}
