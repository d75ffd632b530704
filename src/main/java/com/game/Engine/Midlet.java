/*
 * Entry activity that builds the Manager view and forwards lifecycle events, keys and touches to
 * it. onPause and onResume call hideNotify and showNotify while holding Draw2DThread.LOCK, so they
 * never run inside a frame. releaseGame is shared by exit and onDestroy; it pauses and releases
 * the game at most once per activity start, guarded by s_released. Keys go through mapKey before
 * reaching the Manager, and the back key goes to the game instance as EVENT_BACKKEY. getJadInfo
 * reads game.jad lazily and caches it, and the other helpers post their work to the UI thread.
 */
package com.game.Engine;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 程序入口 Activity：创建 Manager，转交生命周期、按键和触摸。
 */
public class Midlet extends Activity {

	/**
	 * Set in onCreate and read elsewhere, for example by CSound when no Manager exists and by
	 * exit.
	 */
	public static Midlet instance = null;

	// 游戏只释放一次（exit 与 onDestroy 共用）
	private static boolean s_released = false;
	// onPause 中已暂停游戏
	private boolean m_hidden = false;
	// game.jad 的键值
	private static Hashtable s_jad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Statics outlive an activity, so each new one clears the released flag to accept input
		// again.
		s_released = false;
		try {
			// Must come before setContentView; any exception is ignored and start-up continues.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Volume keys, which dispatchKeyEvent passes to the system, then change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Manager m = new Manager(this);
		setContentView(m);
		m.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Manager m = Manager.manager;
		// 还没有界面时不暂停（否则暂停画面无法离开）
		if (m != null && !s_released && m.getCurrentUI() != null) {
			synchronized (Draw2DThread.LOCK) {
				m.hideNotify();
			}
			// Recorded only when the game was actually paused; onResume uses it to restart the
			// draw loop.
			m_hidden = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Manager m = Manager.manager;
		if (m != null && !s_released) {
			synchronized (Draw2DThread.LOCK) {
				m.showNotify();
			}
			// 暂停时若界面正在切换，读取线程会把暂停状态改回运行，showNotify 便不再唤醒绘制循环；
			// 此时循环仍在空转，按 surface 已建立的方式重启它（循环在运行时什么也不做）
			if (m_hidden)
				m.surfaceCreated(m.getHolder());
		}
		m_hidden = false;
	}

	@Override
	protected void onDestroy() {
		releaseGame();
		super.onDestroy();
		// The process is ended only when the activity is finishing.
		if (isFinishing() && !isRobolectric()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// Robolectric 下不能结束进程
	private static boolean isRobolectric() {
		return "robolectric".equals(Build.FINGERPRINT);
	}

	// 暂停并释放游戏，最多一次
	private static void releaseGame() {
		Manager m;
		// The class lock makes the check-and-set atomic, so exit from any thread and onDestroy
		// release the game at most once.
		synchronized (Midlet.class) {
			if (s_released)
				return;
			s_released = true;
			m = Manager.manager;
		}
		if (m == null)
			return;
		// Each step has its own try, so a failing hideNotify still lets Release run.
		synchronized (Draw2DThread.LOCK) {
			try {
				m.hideNotify();
			} catch (Exception e) {
			}
			try {
				m.Release();
			} catch (Exception e) {
			}
		}
	}

	/** 退出游戏：可重复调用，任意线程 */
	public static void exit() {
		releaseGame();
		final Midlet mi = instance;
		if (mi != null) {
			mi.runOnUiThread(new Runnable() {
				public void run() {
					mi.finish();
				}
			});
		}
	}

	/** 对应 J2ME 的 getAppProperty：读 assets 中的 game.jad（"键: 值" 每行），没有时返回 null */
	public static String getJadInfo(String key) {
		if (key == null)
			return null;
		Hashtable t = loadJad();
		if (t == null)
			return null;
		return (String) t.get(key);
	}

	private static synchronized Hashtable loadJad() {
		// Cached after the first load; the method is synchronized so parallel callers share one
		// read.
		if (s_jad != null)
			return s_jad;
		InputStream in = null;
		try {
			if (instance != null) {
				try {
					in = instance.getAssets().open("game.jad");
				} catch (Exception e) {
				}
			}
			// The Manager resource path is tried only once a Manager exists and SCREEN_ORGWIDTH is
			// set.
			if (in == null && Manager.manager != null && Manager.SCREEN_ORGWIDTH > 0)
				in = Manager.getResourceAsStream("/game.jad");
			if (in == null) {
				// 资源目录尚未确定时下次再试
				if (Manager.SCREEN_ORGWIDTH > 0)
					s_jad = new Hashtable();
				// While SCREEN_ORGWIDTH is still 0, s_jad stays null and the next call retries;
				// after that, a missing file is cached as an empty table.
				return s_jad;
			}
			Hashtable t = new Hashtable();
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.length() > 0 && line.charAt(0) == '\uFEFF')
					line = line.substring(1);
				// Split at the first colon: 'Name: A: B' gives key Name and value 'A: B'. Lines
				// without a colon or starting with one are skipped, and a repeated key keeps its
				// last value.
				int i = line.indexOf(':');
				if (i <= 0)
					continue;
				String k = line.substring(0, i).trim();
				if (k.length() > 0)
					t.put(k, line.substring(i + 1).trim());
			}
			s_jad = t;
		} catch (Exception e) {
			// A read error caches an empty table and drops the lines parsed so far.
			s_jad = new Hashtable();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return s_jad;
	}

	/** 打开网址；返回 false（不需要先退出） */
	public boolean platformRequest(String url) {
		try {
			final Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						startActivity(it);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
		return false;
	}

	/** 提示信息，可在任意线程调用；duration 0 为短提示 */
	public void showToastMsg(final String msg, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Toast.makeText(Midlet.this, msg,
							duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}
		});
	}

	/** 创建桌面快捷方式（旧式广播）；style 为 1 时不提示 */
	public void CreateShortCut(int style, int appNameResId, int appIconResId, Class<?> entry) {
		try {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(appNameResId));
			shortcut.putExtra("duplicate", false);
			Intent launch = new Intent(this, entry);
			launch.setAction(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this, appIconResId));
			sendBroadcast(shortcut);
			// Any style other than 0 skips the toast, not only 1.
			if (style == 0)
				showToastMsg("已创建桌面快捷方式", 0);
		} catch (Exception e) {
		}
	}

	// Android 键值换成游戏用的键值；0 表示不处理
	private static int mapKey(KeyEvent e) {
		int code = e.getKeyCode();
		switch (code) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			// MENU and the left soft key become -6 and the right soft key becomes -7, the values
			// CHelpUI treats as exit keys.
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		default:
			break;
		}
		if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
			int ch = 0;
			try {
				ch = e.getUnicodeChar();
			} catch (Exception ex) {
			}
			// Letters use the key's Unicode char when it has one, else lower case by offset:
			// KEYCODE_A + 2 gives 'c'.
			return ch != 0 ? ch : 'a' + code - KeyEvent.KEYCODE_A;
		}
		// Other codes pass through unchanged, so D-pad codes reach the game as KeyEvent constants.
		return code;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		int code = e.getKeyCode();
		switch (code) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return super.dispatchKeyEvent(e);
		case KeyEvent.KEYCODE_BACK:
			// Back acts only on the first down event; repeats and the up event are consumed.
			if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0)
				backKey();
			return true;
		default:
			break;
		}
		Manager m = Manager.manager;
		// Events are consumed even when there is no game to receive them.
		if (m == null || s_released)
			return true;
		int key = mapKey(e);
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			// Auto-repeat is dropped, so a held key gives one press and one release.
			if (e.getRepeatCount() == 0)
				m.keyPressed(key);
		} else if (e.getAction() == KeyEvent.ACTION_UP) {
			m.keyReleased(key);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		backKey();
	}

	// 返回键交给游戏实例（计费 SDK 的退出流程）
	private void backKey() {
		Manager m = Manager.manager;
		if (m == null || s_released)
			return;
		try {
			IInstance ins = m.getInstance();
			if (ins != null)
				ins.SysEvent(Manager.EVENT_BACKKEY, 0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		Manager m = Manager.manager;
		if (m == null || s_released)
			return true;
		int action = e.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// getActionIndex picks the pointer that went down, and its id lets the Manager tell
			// fingers apart.
			int i = e.getActionIndex();
			m.pointerPressed((int) e.getX(i), (int) e.getY(i), e.getPointerId(i));
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer, so each one is reported.
			for (int i = 0; i < e.getPointerCount(); i++)
				m.pointerDragged((int) e.getX(i), (int) e.getY(i), e.getPointerId(i));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// Cancel is treated as a release so no pointer stays pressed.
		case MotionEvent.ACTION_CANCEL: {
			int i = e.getActionIndex();
			m.pointerReleased((int) e.getX(i), (int) e.getY(i), e.getPointerId(i));
			break;
		}
		default:
			break;
		}
		return true;
	}
}
