/*
 * Checks that starting the app reaches the title's sound prompt with settings loaded, and that the
 * manager's screen switch completes both after a slot was emptied and when resource creation
 * throws. It also checks that touches are mapped back through scale and offset, and that an asset
 * path with a leading slash resolves. Blank, a bare Framework, records touches and can fail on
 * demand; switchTo registers it under the frame lock and waits until it is the current, running
 * screen.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.MotionEvent;

import com.game.Engine.Framework;
import com.game.Engine.Manager;

public class LaunchTest extends GameTest {

	@Test
	public void launchLoadsSettingsAndReachesTheTitleSoundPrompt() {
		waitStage(S_Title.class);
		assertTrue(host.waitFor(() -> status() == 251, 5000));
		// set.prm 已读完：表与文字来自数据
		assertEquals(false, SManager.m_readIni);
		assertTrue(Tool.m_TextInfo.length >= 26);
		assertTrue(Instance.m_instance.smanager.text != null);
	}

	/** 空界面：记下点按的位置；fail 时建资源出错。 */
	static class Blank extends Framework {
		boolean fail;
		int px, py;

		public void CreateResource() {
			// Throwing here exercises the manager's handling of a failed resource build.
			if (fail)
				throw new IllegalStateException("test");
		}

		public void pointerPressed(int x, int y) {
			px = x;
			py = y;
		}
	}

	/** 在帧锁内登记 b（emptySlot 时再移除它前面槽位的闪屏），请求换到 b，等 b 成为运行中的当前界面。 */
	private boolean switchTo(Blank b, boolean emptySlot) {
		waitStage(S_Title.class);
		synchronized (lock()) {
			host.manager.addUI(b);
			if (emptySlot)
				host.manager.RemoveUI(Instance.m_instance.flashui);
			host.manager.changeActiveUI(b);
		}
		// Status 3 is the running state (see toSoundPrompt), and the loading display must also be
		// off.
		return host.waitFor(() -> host.current() == b && (Integer) get(host.manager, "m_status") == 3
				&& !(Boolean) get(host.manager, "showLoading"), 5000);
	}

	@Test
	public void switchPastAnEmptiedSlotCompletes() {
		assertTrue(switchTo(new Blank(), true));
	}

	@Test
	public void switchWhoseResourcesFailStillRuns() {
		Blank b = new Blank();
		b.fail = true;
		assertTrue(switchTo(b, false));
	}

	@Test
	public void touchWithScaleAndUiOffsetLandsWhereDrawn() {
		Blank b = new Blank();
		assertTrue(switchTo(b, false));
		host.manager.setScaleSize(2, 2);
		host.manager.translate_ui(10, 20);
		// 画在 2 * (偏移 + 界面坐标)：屏幕 (100,100) 是界面 (40,30)
		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(40, b.px);
		assertEquals(30, b.py);
	}

	@Test
	public void rootAssetWithLeadingSlashIsFound() {
		assertNotNull(Manager.getResourceAsStream("/screen.ini"));
	}
}
