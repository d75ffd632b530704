/*
 * Drives the game inside Robolectric the way a device would, then renders frames by hand. The
 * constructor runs the Activity lifecycle and the surface callbacks in that order, so the shared
 * static Manager exists before it gets a 480x320 surface. waitMs is the only place time advances:
 * it drains main-looper messages and redraws the private screen bitmap. Key and touch helpers
 * dispatch through the Activity and then wait, so the game sees each event before the next call.
 * Every drawing path takes Draw2DThread.LOCK, so frames never interleave with the game's own
 * drawing thread.
 */
package com.game.Engine;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 测试与启动命令共用的宿主：像 Android 那样启动 Midlet（Activity 生命周期，然后 surface 回调），
 * 经 Activity 投递按键与触摸，并把 Manager 画出的一帧写成 PNG。
 * Robolectric 下 surface 的 lockCanvas() 为 null，所以由这里在绘图锁内调用 _DrawView 画帧。
 */
public class GameHost {
	/**
	 * Fixed surface size passed to surfaceChanged; frame and screen bitmaps use the same
	 * dimensions.
	 */
	public static final int W = 480, H = 320;

	public final ActivityController<Midlet> controller;
	public final Midlet activity;
	public final Manager manager;

	public GameHost() {
		// setup() creates, starts and resumes the Activity before Manager.manager is read on the
		// next lines.
		controller = Robolectric.buildActivity(Midlet.class).setup();
		activity = controller.get();
		manager = Manager.manager;
		manager.surfaceCreated(manager.getHolder());
		manager.surfaceChanged(manager.getHolder(), PixelFormat.RGBA_8888, W, H);
	}

	// 设备上绘图线程每帧都画；Robolectric 的 surface 不给画布，就由这里在等待时按帧画到这张位图上
	private final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	/**
	 * Time of the last redraw of screen; it starts at 0, so the first waitMs pass always draws.
	 */
	private long lastDraw;

	/** 等待 ms 毫秒，其间让主线程处理投递来的消息，并像 surface 那样每帧画一次。 */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// 1000 / 35 is 28 in integer math, so a redraw happens at most every 28 ms; with 10 ms
			// sleeps that is roughly every third pass.
			if (System.currentTimeMillis() - lastDraw >= 1000 / 35) {
				lastDraw = System.currentTimeMillis();
				draw(screen);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle below.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// Drains messages posted during the last sleep, so callers see them handled on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到 cond 成立，最多 ms 毫秒；返回是否成立。 */
	public boolean waitFor(java.util.function.BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so a condition that already holds returns
		// true even when ms is 0.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			waitMs(20);
		}
		return true;
	}

	public void keyDown(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	public void keyUp(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** 按下并松开，之后等一会儿让游戏处理。 */
	public void key(int code) {
		keyDown(code);
		waitMs(80);
		keyUp(code);
		waitMs(200);
	}

	public void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and event time are the same and meta state is 0; the event is recycled once the
		// Activity has handled it.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(80);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(200);
	}

	public Framework current() {
		return manager.getCurrentUI();
	}

	/** 画一帧（与绘图线程互斥）。 */
	public Bitmap frame() {
		// Draws into a new bitmap each call, so a saved frame never shares pixels with the screen
		// bitmap that waitMs keeps redrawing.
		return draw(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
	}

	private Bitmap draw(Bitmap b) {
		Canvas c = new Canvas(b);
		synchronized (Draw2DThread.LOCK) {
			manager._DrawView(c);
		}
		return b;
	}

	public void save(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** 结束：先让游戏像离开时那样暂停，再销毁 surface 与 Activity。 */
	public void close() {
		try {
			manager.surfaceDestroyed(manager.getHolder());
			// Runs after surfaceDestroyed so the game is stopped before the Activity is torn down;
			// any failure during teardown is ignored.
			controller.pause().stop().destroy();
		} catch (Exception e) {
		}
	}
}
