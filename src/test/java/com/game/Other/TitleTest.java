/*
 * Robolectric tests drive the title stage with taps and key events through host, then poll with
 * waitFor until the stage status, the sound object or the help page reaches the expected state
 * within a timeout. Most tests start from toSoundPrompt or toTitleMenu, and several finish by
 * opening the sound page to show the menu still answers input. The quit dialog is found through
 * ShadowAlertDialog. The last test builds and paints a CList by hand under lock().
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.game.Engine.CSound;
import com.game.Engine.Graphics;
import com.game.Engine.Midlet;

/** 标题：声音提示、标志画面、主菜单各项（帮助、关于、声音、继续、退出）、返回键、暂停与继续。 */
public class TitleTest extends GameTest {

	/**
	 * This is read again on every call rather than kept, because exitAsksAndQuits expects
	 * manager.m_sound to become null after quitting.
	 */
	private CSound sound() {
		return host.manager.m_sound;
	}

	/** 点主菜单第 row 行（menu.png 的行画在 x 343 起，y 20+40*row 起，各高 40） */
	private void tapRow(int row) {
		// x 400 lies inside rows drawn from x 343, and y is the row's top plus 20, its middle: row
		// 4 gives y 200, between 180 and 220.
		tap(400, 40 + 40 * row);
	}

	/**
	 * m_help is read by reflection: it is non-null while the help or about page is open and null
	 * once it closes, which the tests poll for.
	 */
	private Object help() {
		return get(host.manager, "m_help");
	}

	@Test
	public void soundPromptOkPlaysTitleMusic() {
		toSoundPrompt();
		host.tap(30, 310); // 左下“开”
		assertTrue(host.waitFor(() -> status() == 111, 3000));
		assertFalse(sound().getMute());
		assertTrue(sound().isPlay());
		assertEquals(0, sound().getSoundId());
		host.tap(240, 160); // 标志画面：点一下进主菜单
		assertTrue(host.waitFor(() -> status() == 1, 3000));
	}

	@Test
	public void soundPromptBackMutes() {
		toSoundPrompt();
		host.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(host.waitFor(() -> status() == 111, 3000));
		assertTrue(sound().getMute());
		assertFalse(sound().isPlay());
		assertEquals(0, Tool.m_nVolume);
	}

	@Test
	public void helpAndAboutOpenAndReturn() {
		toTitleMenu();
		tapRow(2);
		assertTrue(host.waitFor(() -> help() != null, 3000));
		assertEquals("帮助", get(help(), "m_title"));
		host.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(host.waitFor(() -> help() == null, 3000));
		assertEquals(1, status());
		// 关于：光标仍在“帮助”，按下移到下一行再确定，点“返回”离开
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> help() != null, 3000));
		assertEquals("关于", get(help(), "m_title"));
		host.tap(460, 310);
		assertTrue(host.waitFor(() -> help() == null, 3000));
		assertEquals(1, status());
	}

	@Test
	public void soundPageBackMutesAndOkPlays() {
		toTitleMenu();
		tapRow(4);
		assertTrue(host.waitFor(() -> status() == 255, 3000));
		host.key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(host.waitFor(() -> status() == 1, 3000));
		assertTrue(sound().getMute());
		assertFalse(sound().isPlay());
		tapRow(4);
		assertTrue(host.waitFor(() -> status() == 255, 3000));
		host.key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(host.waitFor(() -> status() == 1, 3000));
		assertFalse(sound().getMute());
		assertTrue(sound().isPlay());
	}

	@Test
	public void continueWithoutSaveSaysInvalid() {
		toTitleMenu();
		tapRow(1);
		// With no save, a message appears but the stage does not change, so the test waits on the
		// saying text and then checks that the stage is still S_Title.
		assertTrue(host.waitFor(() -> sm().text.saying != null && sm().text.saying.contains("无效存档！"), 3000));
		assertTrue(stage() instanceof S_Title);
	}

	@Test
	public void exitAsksAndQuits() {
		toTitleMenu();
		tapRow(5);
		AlertDialog d = quitDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short wait lets the click's effects land before the test checks finishing, the
		// released flag and the cleared sound.
		host.waitMs(100);
		assertTrue(host.activity.isFinishing());
		assertEquals(true, get(Midlet.class, "s_released"));
		assertNull(host.manager.m_sound);
	}

	@Test
	public void backKeyAsksAndCancelGoesOn() {
		toTitleMenu();
		host.key(KeyEvent.KEYCODE_BACK);
		AlertDialog d = quitDialog();
		// The neutral button keeps the game running: the dialog closes, the activity is not
		// finishing, and the sound page still opens afterwards.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.waitMs(100);
		assertFalse(d.isShowing());
		assertFalse(host.activity.isFinishing());
		tapRow(4);
		assertTrue(host.waitFor(() -> status() == 255, 3000));
	}

	@Test
	public void pauseShowsTouchToContinueAndTapResumes() {
		toTitleMenu();
		assertTrue(sound().isPlay());
		host.controller.pause();
		host.waitMs(200);
		assertEquals(5, get(host.manager, "m_status"));
		assertFalse(sound().isPlay());
		// resume alone does not leave the paused state: m_status stays 5 until a tap, which moves
		// it to 3, and only then does the music play again.
		host.controller.resume();
		host.waitMs(300);
		assertEquals(5, get(host.manager, "m_status"));
		host.tap(240, 160);
		assertTrue(host.waitFor(() -> (Integer) get(host.manager, "m_status") == 3, 3000));
		assertTrue(host.waitFor(() -> sound().isPlay(), 2000));
		tapRow(4);
		assertTrue(host.waitFor(() -> status() == 255, 3000));
	}

	/** 带标题行的列表（CList 标题模式，标题下 3 行）：选中项在窗口里往回移，窗口不动。 */
	@Test
	public void tileListKeepsItsWindowWhenTheSelectionMovesBack() {
		waitStage(S_Title.class);
		synchronized (lock()) {
			CList l = new CList();
			Vector v = new Vector();
			for (int i = 0; i < 8; i++)
				v.addElement("" + i);
			l.setObject(v);
			l.setTileMode(true, "t");
			Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
			// The list is painted after each move because first is read after a paint. With 8
			// items and 3 visible rows, moving to 5 shows rows 3..5. Moving back to 4 stays inside
			// that window, so first remains 3.
			l.paint((S_Title) stage(), g, 4, 0, 0, 100, -1);
			l.move(5); // 行 3..5
			l.paint((S_Title) stage(), g, 4, 0, 0, 100, -1);
			l.move(-1);
			l.paint((S_Title) stage(), g, 4, 0, 0, 100, -1);
			assertEquals(3, l.first);
		}
	}

	/**
	 * The back key and the exit row do not show the dialog at once, so this waits for the latest
	 * dialog to be showing. Checking its message makes a different dialog fail the test.
	 */
	private AlertDialog quitDialog() {
		assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertEquals("是否退出游戏？", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
		return d;
	}
}
