package com.asionsky.smsones;

/**
 * 计费 SDK 的退出回调（替身）。
 * type: 1 立即退出, 3 不处理, 其它 询问是否退出。
 */
public interface ExitCallback {

	void SmsonesExitGame(int type);

	int getChargeStatus();
}
