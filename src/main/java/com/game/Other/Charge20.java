/*
 * Runs a single SMS purchase at a time through one shared instance. doCharge clears the fields for
 * the new purchase and reads the item's intro text from the JAD. If the SMS cap is already reached
 * it sets code "3" at once; otherwise it calls EntryActivity.Pay with itself as the callback.
 * onPayResult only stores the SDK's answer. update, called every frame, holds that answer back
 * until the prompt has been shown for SHOW_FRAMES frames, then returns it and ends the charge,
 * while paint draws the prompt for as long as a charge is active.
 */
package com.game.Other;

import com.asionsky.smsones.EntryActivity;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

/**
 * 短信计费的封装：doCharge 发起支付并显示购买提示，SManager 每帧调用 update 取结果。
 * update 返回 null 表示仍在等待；否则 [0] 为结果码："2" 已支付，"3" 取消/拒绝，"4" 失败（未支付）。
 */
public class Charge20 implements EntryActivity.PayCallback {

	/** 提示框至少显示的帧数 */
	private static final int SHOW_FRAMES = 30;

	private static Charge20 m_instance = null;

	private boolean m_isCharging = false;
	/**
	 * onPayResult compares the SDK's index with this field, so an answer for a different purchase
	 * index cannot overwrite the current result.
	 */
	private int m_id = -1;
	private boolean m_save = false;
	private int m_frame = 0;
	/** SDK 回答的支付结果，0 表示尚未回答 */
	private int m_payCode = 0;
	/** 直接给出的结果码（超出短信上限等），null 表示以 SDK 回答为准 */
	private String m_code = null;

	private String m_intro = null;
	private String m_name = null;
	private String m_cost = null;

	private Charge20() {
	}

	public static Charge20 getInitstance() {
		if (m_instance == null)
			m_instance = new Charge20();
		return m_instance;
	}

	/**
	 * 发起第 id 号短信的购买；save 为 true 表示永久记录（由 SManager 在成功后记录）。
	 */
	public void doCharge(int id, boolean save) {
		m_id = id;
		m_save = save;
		m_frame = 0;
		m_payCode = 0;
		m_code = null;
		m_isCharging = true;
		m_intro = Midlet.getJadInfo("SMS-Intro" + id);
		m_name = null;
		m_cost = null;
		parseIntro();
		// 已达到短信上限：不再发送，提示全部已购买
		if (Tool.maxsms > 0 && Tool.cursms >= Tool.maxsms) {
			m_code = "3";
			Tool.showSendAllSMS = true;
			return;
		}
		try {
			EntryActivity.Pay(Midlet.instance, id, m_intro, this);
		} catch (Exception e) {
			Tool.Error("Charge20 doCharge:" + e);
			// If Pay throws, the result becomes PAY_FAILED, so update reports "4" instead of
			// waiting forever.
			m_payCode = EntryActivity.PAY_FAILED;
		}
	}

	public void onPayResult(int payIndex, int resultCode) {
		if (payIndex == m_id)
			m_payCode = resultCode;
	}

	/** 解析 "icon quality name cost;" */
	private void parseIntro() {
		if (m_intro == null)
			return;
		try {
			// Example "a b c d;": i1=1, i2=3, i3=5, i4=7, so name="c" and cost="d". A missing
			// space or ';' makes indexOf return -1, the order check fails, and both fields stay
			// null.
			int i1 = m_intro.indexOf(' ');
			int i2 = m_intro.indexOf(' ', i1 + 1);
			int i3 = m_intro.indexOf(' ', i2 + 1);
			int i4 = m_intro.indexOf(';', i3 + 1);
			if (i1 > 0 && i2 > i1 && i3 > i2 && i4 > i3) {
				m_name = m_intro.substring(i2 + 1, i3);
				m_cost = m_intro.substring(i3 + 1, i4);
			}
		} catch (Exception e) {
		}
	}

	public String[] update() {
		if (!m_isCharging)
			return null;
		// The frame counter keeps running after the answer arrives, so the earliest result comes
		// on the 30th call.
		m_frame++;
		if (m_frame < SHOW_FRAMES)
			return null;
		String code = m_code;
		if (code == null) {
			switch (m_payCode) {
			case EntryActivity.PAY_SUCCESS:
				code = "2";
				// Only a success counts toward the SMS cap and saves the new count.
				Tool.cursms++;
				Tool.SaveSmsCount(true);
				break;
			case EntryActivity.PAY_CANCEL:
				code = "3";
				break;
			case EntryActivity.PAY_FAILED:
				code = "4";
				break;
			default:
				// m_isCharging stays true, so the prompt keeps drawing until the SDK answers.
				return null; // 仍在等待 SDK
			}
		}
		m_isCharging = false;
		// [1] holds the purchase id as text, so the caller knows which item the result belongs to.
		return new String[] { code, String.valueOf(m_id) };
	}

	public void paint(Graphics g) {
		if (!m_isCharging)
			return;
		// The box is two-thirds of the screen width and five font lines plus 16 px tall, centred
		// on the screen.
		int w = Info.SCREEN_WIDTH * 2 / 3, h = Manager.deffonth * 5 + 16;
		int x = (Info.SCREEN_WIDTH - w) / 2, y = (Info.SCREEN_HEIGHT - h) / 2;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		Tool.drawRect(g, x, y, w, h, Tool.RectRGB1);
		g.setColor(Tool.m_GameMenuTextColor);
		int ty = y + 8;
		// The title falls back from the parsed name, to the raw intro text, to a generic label
		// with the id.
		String title = "购买：" + (m_name != null ? m_name : (m_intro != null ? m_intro : "道具" + m_id));
		g.drawString(title, x + w / 2, ty, 17);
		ty += Manager.deffonth + 4;
		if (m_cost != null) {
			g.drawString("资费：" + m_cost, x + w / 2, ty, 17);
		}
		ty += Manager.deffonth + 4;
		String state;
		// m_code is only set on the SMS-cap path, so that message takes priority over the SDK
		// state.
		if (m_code != null)
			state = "短信已达上限";
		else if (m_payCode == 0)
			state = "正在发送短信……";
		else if (m_payCode == EntryActivity.PAY_SUCCESS)
			state = "发送成功！";
		else
			state = "短信未发送";
		g.drawString(state, x + w / 2, ty, 17);
	}
}
