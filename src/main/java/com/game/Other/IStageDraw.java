/*
 * Hooks that let a stage draw the whole list, each item, or the info text itself.
 */
package com.game.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * 列表绘制的回调：舞台返回 true 表示已自行绘制，CList 不再画默认样式。
 */
public interface IStageDraw {
	public boolean drawMenu(Graphics g, Vector list);

	public boolean drawMenuItem(Graphics g, int index, Object obj, int x, int y);

	public boolean drawInfo(Graphics g, String info);
}
