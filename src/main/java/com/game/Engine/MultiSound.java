/*
 * Provides a release hook for pooled sounds whose body does nothing.
 */
package com.game.Engine;

/**
 * 音效池：本游戏不播放音效，只留释放入口。
 */
public class MultiSound {

	public static void ReleaseAll() {
	}
}
