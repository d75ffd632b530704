/*
 * Base class for every game test: it starts a fresh game host before each test and closes it
 * afterwards. It reads private game state by reflection through get() and changes state only under
 * the frame lock. Shared steps press keys or tap, then wait a fixed time or until a condition
 * holds. The steps build on each other: toSoundPrompt, then toTitleMenu, then newGame, then
 * readAll. Each waits for the previous screen to be ready and unlocked, and retries presses the
 * frame loop did not pick up, so tests start from an idle map.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.KeyEvent;

import com.game.Engine.GameHost;

/**
 * 各测试的共同部分：像 Android 那样启动游戏，能读出游戏的状态，以及共用的步骤
 * （到标题主菜单、开新游戏读完开场、给物品、读完提示框、开菜单、走路、重新启动）。
 * 等待一律用 host.waitMs / host.waitFor：它们等待时像 surface 那样每 1/35 秒画一帧
 * （游戏有一部分计数在 paint 里走，如换场景后跳过的帧、战斗的回合交接与飘字）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	/**
	 * Key codes sent through host.key; MENU and BACK are the left and right soft keys.
	 */
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, MENU = KeyEvent.KEYCODE_SOFT_LEFT,
			BACK = KeyEvent.KEYCODE_SOFT_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP,
			DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

	protected GameHost host;

	@Before
	public void launch() {
		// A fresh host per test keeps game state from carrying over between tests.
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
		// Returns null before the manager exists, so waits that poll stage() do not throw.
		return s == null ? null : s.curUI;
	}

	/** 等到该舞台当前且切换已完成（m_lock 期间 SManager 不收按键）。 */
	protected void waitStage(Class<?> c) {
		assertTrue("stage " + c.getSimpleName() + " not reached, now " + stage(),
				host.waitFor(() -> c.isInstance(stage()) && !locked(), 15000));
		// The short extra wait lets the new stage run a few frames before keys are sent.
		host.waitMs(100);
	}

	/** SManager 正在换舞台（m_lock）：这时 Process、paint 与按键都不到舞台。 */
	protected boolean locked() {
		return (Boolean) get(sm(), "m_lock");
	}

	protected static Object get(Object o, String name) {
		try {
			// Passing a Class reads a static field; any other object reads an instance field.
			Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					// Walks up the superclass chain so fields declared in a parent are found; past
					// the top, the original NoSuchFieldException is rethrown and then wrapped as a
					// RuntimeException.
					c = c.getSuperclass();
					if (c == null)
						throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 帧锁 Draw2DThread.LOCK：在它里面改游戏状态，不会与游戏线程的一帧同时。 */
	protected static Object lock() {
		return get(com.game.Engine.Draw2DThread.class, "LOCK");
	}

	protected int status() {
		return (Integer) get(stage(), "m_status");
	}

	/** 按下并松开一个键，之后等几帧让游戏处理。 */
	protected void press(int code) {
		host.key(code);
		// 300 ms at one frame per 1/35 s is about ten frames.
		host.waitMs(300);
	}

	protected void press(int code, int times) {
		for (int i = 0; i < times; i++)
			press(code);
	}

	/** 点一下屏幕，之后等几帧让游戏处理。 */
	protected void tap(int x, int y) {
		host.tap(x, y);
		host.waitMs(300);
	}

	/** 机器忙或刚换舞台时，帧循环可能没接住一次按键：没到 done 就再来，最多 3 次，每次等 2 秒。 */
	protected void retry(Runnable step, BooleanSupplier done) {
		// done is checked before each attempt, so a step that already worked is not repeated;
		// after three failed attempts it returns quietly and the caller's own assertion reports
		// the failure.
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
			step.run();
			host.waitFor(done, 2000);
		}
	}

	protected void pressUntil(int code, BooleanSupplier done) {
		retry(() -> press(code), done);
	}

	protected void tapUntil(int x, int y, BooleanSupplier done) {
		retry(() -> tap(x, y), done);
	}

	/**
	 * 声音提示真正可操作：标题已换上（m_lock 已放开）、资源已建好（m_ext），Manager 在运行状态
	 * （m_status 3；载入与切换界面时按键会被丢掉）。
	 */
	protected void toSoundPrompt() {
		waitStage(S_Title.class);
		assertTrue("title not ready", host.waitFor(() -> status() == 251 && !locked() && get(stage(), "m_ext") != null
				&& (Integer) get(host.manager, "m_status") == 3 && host.current() == sm(), 10000));
		host.waitMs(100);
	}

	/** 启动后回答声音提示（左软键“开”），点过标志画面，停在主菜单；没被接住的按键与点击再来。 */
	protected void toTitleMenu() {
		toSoundPrompt();
		pressUntil(MENU, () -> status() != 251);
		assertTrue(host.waitFor(() -> status() == 111, 3000));
		tapUntil(240, 160, () -> status() != 111);
		assertTrue(host.waitFor(() -> status() == 1, 3000));
		host.waitMs(300);
	}

	/** 标题选新游戏（第 0 行），按确定读完开场文字，停在可操作的地图上。 */
	protected void newGame() {
		toTitleMenu();
		// 标题菜单与地图都在 Process 里读 Input：机器忙时一次按键可能没被读到，就再按
		pressUntil(OK, () -> !(stage() instanceof S_Title) || sm().commandqueue.size() > 0);
		waitStage(S_Main.class);
		readAll();
	}

	/** 没有提示框、脚本与特效在走（任何舞台；商店与战斗开着时 waitcount 不为 0）。 */
	protected boolean quiet() {
		SManager s = sm();
		return s.text.canControl() && s.commandqueue.size() == 0 && !s.effect.running;
	}

	/** 也没有东西让脚本停着（waitcount、stopcount 为 0）：地图上主角能走，菜单里短信的脚本已走完。 */
	protected boolean idle() {
		SManager s = sm();
		return quiet() && s.waitcount == 0 && s.stopcount == 0;
	}

	/** 停在可操作的地图上：没有对话、脚本与特效在走。 */
	protected boolean idleMap() {
		return stage() instanceof S_Main && idle();
	}

	/**
	 * 有提示框就按确定，没有就等，直到 done 成立，最多 20 秒。
	 * 框没出来时不按：地图上多出的确定会去调查主角面前的东西。
	 */
	protected void readUntil(BooleanSupplier done, String what) {
		long end = System.currentTimeMillis() + 20000;
		// done is checked first on every pass, so a box that appears after done holds is left for
		// the caller.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// canControl() true means no box is waiting; an OK then would act on the map, so the
			// loop only waits.
			if (sm().text.canControl())
				host.waitMs(100);
			else
				press(OK);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** 按确定读完对话与提示（开场、事件、战斗的奖励），直到回到可操作的地图。 */
	protected void readAll() {
		readUntil(this::idleMap, "map not idle");
	}

	/** 关掉提示框：按确定直到对话框与脚本（如修为不足后的短信换取）都走完。 */
	protected void dismiss() {
		readUntil(this::quiet, "script still running");
	}

	/** 等提示框出现，返回它的文字（换行已换成 \n）。 */
	protected String message() {
		assertTrue("no message box", host.waitFor(() -> !sm().text.canControl(), 3000));
		return (String) get(sm().text, "m_text");
	}

	/** 像脚本那样把一条命令排进 SManager（在帧锁内），让它开始（开战、触发事件）。 */
	protected void command(String... cmd) {
		synchronized (lock()) {
			// Queued under the frame lock so the queue does not change mid-frame; unlike give(),
			// this does not wait for the queue to empty, because fights and events keep commands
			// running.
			sm().appendCommand(cmd, false);
		}
		host.waitMs(300);
	}

	/** 把脚本命令排进 SManager（给物品、金钱等），等它们执行完。 */
	protected void give(String... cmd) {
		synchronized (lock()) {
			sm().appendCommand(cmd, false);
		}
		// Up to 5 s for the whole queue to drain.
		assertTrue(host.waitFor(() -> sm().commandqueue.size() == 0, 5000));
		host.waitMs(100);
	}

	/** 从地图用左软键打开菜单（停在法宝页，焦点在顶栏）。 */
	protected S_Menu openMenu() {
		pressUntil(MENU, () -> stage() instanceof S_Menu);
		waitStage(S_Menu.class);
		return (S_Menu) stage();
	}

	/** 像重新打开应用那样：关掉这次启动，再启动一次，停在标题主菜单。 */
	protected void relaunch() {
		Object old = Instance.m_instance;
		host.close();
		host = new GameHost();
		// The instance must differ from the old one, which shows the restart built fresh game
		// state.
		assertTrue("no new title", host.waitFor(() -> Instance.m_instance != old && stage() instanceof S_Title, 20000));
		toTitleMenu();
	}

	/** 地图上主角的精灵（格子 cx、cy，是否在走 move）。 */
	protected Sprite me() {
		return Instance.m_instance.mainstage.getSprite(0);
	}

	/** 队伍的第一个人（主角）。 */
	protected Character hero() {
		return (Character) sm().playerarray.elementAt(0);
	}

	/** 职业 1 从 1 级升到 2 级（经验剩 1）：set.prm 每级 体力+20 攻+3 防+2 法攻+1 法防+1，学习表 2 级学会火球术（20），主角 2 级的成就。 */
	protected static void assertClass1AtLevel2(Character hero) {
		assertEquals(2, hero.get(0, 0));
		assertEquals(1, hero.get(1, 0));
		assertEquals(120, hero.get(2, 3));
		assertEquals(15, hero.get(6, 0));
		assertEquals(8, hero.get(7, 0));
		assertEquals(11, hero.get(8, 0));
		assertEquals(6, hero.get(9, 0));
		assertEquals(20, hero.skill[1]);
		assertEquals(1, Instance.m_instance.m_success.status[0]);
	}

	/** 主角走 n 格：按住方向键到这一步开始，松开，等走完。 */
	protected void walk(int code, int n) {
		Sprite me = me();
		for (int i = 0; i < n; i++) {
			// The cell is recorded before each step; the step counts as started once cx or cy
			// changes, and releasing the key then walks exactly one cell.
			int x = me.cx, y = me.cy;
			host.keyDown(code);
			assertTrue("hero did not move", host.waitFor(() -> me.cx != x || me.cy != y, 3000));
			host.keyUp(code);
			// The move animation must end before the next step's key goes down.
			assertTrue(host.waitFor(() -> !me.move, 3000));
		}
		host.waitMs(200);
	}
}
