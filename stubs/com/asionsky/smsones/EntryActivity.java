package com.asionsky.smsones;

import android.app.Activity;
import android.content.Context;

import com.game.Engine.Midlet;

/**
 * 计费 SDK 入口的替身：没有真正的计费（支付一律回答失败），退出流程直接交回游戏（询问是否退出）。
 */
public class EntryActivity extends Activity {

	// 支付结果（0 表示尚未回答）
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_CANCEL = 2;
	public static final int PAY_FAILED = 3;

	/** 支付结果回调 */
	public interface PayCallback {
		void onPayResult(int payIndex, int resultCode);
	}

	// 计费类型：替身没有运营商
	public static int getChargeType(Context context) {
		return 0;
	}

	public static void Resume(Activity activity) {
	}

	// 只有测试自己的调用能让替身回答"已支付"；游戏、数据和设置都不会设它
	private static boolean s_testPaid = false;

	/** 仅供测试：paid 为 true 时替身回答"已支付"，测试结束后应设回 false */
	public static void setTestPaid(boolean paid) {
		s_testPaid = paid;
	}

	/** 发起支付：替身不发短信，立即回答"未支付"（测试设了 setTestPaid(true) 时答"已支付"） */
	public static void Pay(Activity activity, int payIndex, String intro, PayCallback cb) {
		if (cb != null)
			cb.onPayResult(payIndex, s_testPaid ? PAY_SUCCESS : PAY_FAILED);
	}

	/** 退出流程：在 UI 线程上回调 SmsonesExitGame(2)，由游戏弹出退出确认框 */
	public static void Release(final ExitCallback cb) {
		if (cb == null)
			return;
		Runnable r = new Runnable() {
			public void run() {
				try {
					cb.SmsonesExitGame(2);
				} catch (Exception e) {
				}
			}
		};
		Midlet mi = Midlet.instance;
		if (mi != null)
			mi.runOnUiThread(r);
		else
			r.run();
	}
}
