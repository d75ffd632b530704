package com.game.Other;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.game.Engine.GameHost;

/** 各测试的共同部分：像 Android 那样启动游戏，并能读出游戏的状态。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected GameHost host;

	@Before
	public void launch() {
		host = new GameHost();
	}

	@After
	public void quit() {
		host.close();
	}

	protected SManager sm() {
		return Instance.m_instance.smanager;
	}

	/** SManager 当前的舞台（标题、地图、战斗、菜单、商店）。 */
	protected Object stage() {
		SManager s = sm();
		return s == null ? null : s.curUI;
	}

	/** 等到该舞台当前且切换已完成（m_lock 期间 SManager 不收按键）。 */
	protected void waitStage(Class<?> c) {
		assertTrue("stage " + c.getSimpleName() + " not reached, now " + stage(),
				host.waitFor(() -> c.isInstance(stage()) && !(Boolean) get(sm(), "m_lock"), 15000));
		host.waitMs(100);
	}

	protected static Object get(Object o, String name) {
		try {
			Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null)
						throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected int status() {
		return (Integer) get(stage(), "m_status");
	}

	/** 启动后回答声音提示（确定），点过标志画面，停在主菜单。 */
	protected void toTitleMenu() {
		waitStage(S_Title.class);
		assertTrue(host.waitFor(() -> status() == 251, 5000));
		host.key(android.view.KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(host.waitFor(() -> status() == 111, 5000));
		host.tap(240, 160);
		assertTrue(host.waitFor(() -> status() == 1, 5000));
		host.waitMs(300);
	}
}
