/*
 * Provides sensor show, hide and release hooks, each with an empty body.
 */
package com.game.Engine;

/**
 * 传感器消息：本游戏不用传感器，均为空操作。
 */
public class SensorMsg {

	public static void showNotify() {
	}

	public static void hideNotify() {
	}

	public static void Release() {
	}
}
