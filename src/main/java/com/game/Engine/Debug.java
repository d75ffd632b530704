/*
 * Thin wrappers over android Log under tag Engine that swallow any Throwable; write_log ignores
 * its level and logs at debug.
 */
package com.game.Engine;

import android.util.Log;

/**
 * 调试输出：日志、内存报告、帧率显示开关。
 */
public class Debug {

	private static final String TAG = "Engine";

	// 为真时 Manager.paint 在左上角显示帧率
	public static boolean m_isShowDebugInfo = false;

	// 发布版本：不做定时内存报告，也不弹内存过低提示
	public static boolean isDebug() {
		return false;
	}

	public static void printBriefMemory() {
		try {
			Runtime rt = Runtime.getRuntime();
			// Shifting by 10 turns bytes into whole KiB.
			Log.i(TAG, "内存 total=" + (rt.totalMemory() >> 10) + "K free="
					+ (rt.freeMemory() >> 10) + "K max=" + (rt.maxMemory() >> 10)
					+ "K");
		} catch (Throwable e) {
		}
	}

	public static void write_log(int level, String msg) {
		try {
			Log.d(TAG, "" + msg);
		} catch (Throwable e) {
		}
	}
}
