package com.game.Engine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 类似 J2ME Canvas 的视图基类。按键和触摸由 Midlet 转交给 Manager。
 * 构造时不能调用 Manager 覆盖的方法（那时 Manager 的字段还没初始化）。
 */
public abstract class JCanvas extends SurfaceView {

	public JCanvas(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
}
