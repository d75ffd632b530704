/*
 * Runs a scripted play session as a single JUnit test. The session reads a whitespace-separated
 * step list from the play property, applies each step through GameHost, waits 400 ms, and saves a
 * numbered PNG. After every step it prints the stage name and any open dialog's title, message and
 * visible buttons. It stops early once the Activity is finishing and always closes the host at the
 * end.
 */
package com.game.Engine;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * 启动命令（README）：在 Robolectric 里启动游戏，按 -Dplay 给出的步骤逐步操作，
 * 每步之后把屏幕写到 -Dplay.out 目录（默认 target/play）下的 PNG。
 * 步骤以空格分隔：up down left right ok（确定）menu（左软键）cancel（右软键）back（返回键）
 * key:代码  hold:方向,毫秒  tap:x,y  wait:毫秒  pause  resume  dialog:按钮字（按下对话框的按钮）
 * 对话框（如退出确认）开在自己的窗口里，帧里看不到：每步之后打印它的标题、内容与按钮；Activity 结束就停。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	static int code(String name) {
		switch (name) {
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "menu": return KeyEvent.KEYCODE_SOFT_LEFT;
		case "cancel": return KeyEvent.KEYCODE_SOFT_RIGHT;
		case "back": return KeyEvent.KEYCODE_BACK;
		// Any other name must be a numeric key code, e.g. "66" gives 66; non-numeric text throws
		// NumberFormatException.
		default: return Integer.parseInt(name);
		}
	}

	// 当前界面名；游戏的舞台由 SManager 的 curUI 主持，就报它
	static String stage(Framework f) {
		try {
			// When the UI has no curUI field, the exception is swallowed and the UI's own class
			// name is reported. A null UI also ends up as "-", because f.getClass() throws inside
			// the try.
			java.lang.reflect.Field c = f.getClass().getDeclaredField("curUI");
			c.setAccessible(true);
			f = (Framework) c.get(f);
		} catch (Exception e) {
		}
		return f == null ? "-" : f.getClass().getSimpleName();
	}

	/**
	 * Order in which dialog buttons are listed and matched: positive, neutral, negative.
	 */
	static final int[] BUTTONS = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };

	// 正显示的对话框的按钮（没有字的按钮隐藏着，不算）
	static java.util.List<Button> buttons() {
		java.util.List<Button> l = new java.util.ArrayList<>();
		// Only the most recently created AlertDialog is examined, and it counts only while
		// showing.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing())
			for (int w : BUTTONS)
				if (d.getButton(w) != null && d.getButton(w).getVisibility() == View.VISIBLE)
					l.add(d.getButton(w));
		return l;
	}

	@Test
	public void play() throws Exception {
		File out = new File(System.getProperty("play.out", "target/play"));
		String steps = System.getProperty("play", "").trim();
		GameHost host = new GameHost();
		host.waitMs(1500);
		host.save(new File(out, "00-start.png"));
		int n = 1;
		// An empty property gives no steps; only 00-start.png is written.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			// The limit of 2 keeps later colons in the argument, e.g. "dialog:a:b" clicks a button
			// labelled "a:b".
			String[] p = step.split(":", 2);
			switch (p[0]) {
			case "wait": host.waitMs(Long.parseLong(p[1])); break;
			case "tap": {
				String[] xy = p[1].split(",");
				host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			}
			case "hold": {
				String[] kv = p[1].split(",");
				host.keyDown(code(kv[0]));
				host.waitMs(Long.parseLong(kv[1]));
				host.keyUp(code(kv[0]));
				break;
			}
			case "key": host.key(code(p[1])); break;
			case "pause": host.controller.pause(); host.waitMs(100); break;
			case "resume": host.controller.resume(); host.waitMs(100); break;
			case "dialog":
				for (Button b : buttons())
					if (b.getText().toString().equals(p[1]))
						b.performClick();
				break;
			// A step without a known prefix is a key name, e.g. "up" presses DPAD_UP through
			// host.key.
			default: host.key(code(p[0])); break;
			}
			host.waitMs(400);
			// Runs of non-alphanumerics become "_", e.g. step 3 "tap:10,20" is saved as
			// 03-tap_10_20.png.
			host.save(new File(out, String.format("%02d-%s.png", n++, step.replaceAll("[^A-Za-z0-9]+", "_"))));
			System.out.println("step " + step + " -> " + stage(host.current()));
			java.util.List<Button> shown = buttons();
			if (!shown.isEmpty()) {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				String b = "";
				for (Button x : shown)
					b += " [" + x.getText() + "]";
				System.out.println("  dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + b);
			}
			// Checked after the report, so the step that finishes the game still gets its
			// screenshot and output line.
			if (host.activity.isFinishing()) {
				System.out.println("the game ended (the Activity finished)");
				break;
			}
		}
		host.close();
	}
}
