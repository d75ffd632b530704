/*
 * Runs the frame loop on a daemon worker thread it owns. Each running pass holds the static LOCK
 * while it calls Manager.Process. Then, unless m_pauseRefresh is set, it draws one frame on the
 * surface canvas. After that it updates the measured FPS and sleeps for the rest of the frame
 * budget. m_quit is one-way: once stop sets it, start does nothing, so a new instance is needed to
 * draw again.
 */
package com.game.Engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * 绘制循环：每帧调用 Manager.Process()，画布可用时再调用 Manager._DrawView(Canvas)。
 * 不继承 Thread（Thread.stop() 是 final 的），而是包装一个工作线程。
 * setRunning(false) 只让循环空转，不退出；stop() 才结束工作线程。
 * 所有实例的每一帧都在同一把静态锁 LOCK 下执行（Init 里 setFPS 会在帧内重启循环）。
 * 测试可在本包内 synchronized (Draw2DThread.LOCK) { manager._DrawView(canvas); } 画一帧。
 */
public class Draw2DThread implements Runnable {

	// 帧锁：同一时刻只有一个帧在执行
	static final Object LOCK = new Object();

	private final SurfaceHolder m_holder;
	private final Manager m_manager;
	private volatile boolean m_running = false;
	private volatile boolean m_quit = false;
	private Thread m_worker = null;

	// 实测帧率
	private int m_fps = 0;
	private int m_frames = 0;
	private long m_fpsTime = 0;

	public Draw2DThread(SurfaceHolder holder, Manager manager) {
		m_holder = holder;
		m_manager = manager;
	}

	public void setRunning(boolean r) {
		m_running = r;
	}

	public boolean isRunning() {
		Thread w = m_worker;
		return m_running && !m_quit && w != null && w.isAlive();
	}

	public synchronized void start() {
		if (m_worker != null || m_quit)
			return;
		m_worker = new Thread(this, "Draw2DThread");
		m_worker.setDaemon(true);
		m_worker.start();
	}

	/**
	 * 结束工作线程，最多等待 1 秒；在工作线程自身上调用时不等待。不抛异常。
	 */
	public void stop() {
		m_quit = true;
		m_running = false;
		Thread w;
		synchronized (this) {
			w = m_worker;
		}
		// A stop called from Process on the worker itself returns at once instead of joining its
		// own thread; the loop then leaves at the quit check after Process.
		if (w == null || w == Thread.currentThread())
			return;
		long end = SystemClock.uptimeMillis() + 1000;
		while (w.isAlive()) {
			long left = end - SystemClock.uptimeMillis();
			if (left <= 0)
				break;
			try {
				w.join(left);
			} catch (InterruptedException e) {
			}
		}
	}

	public int getFPS() {
		return m_fps;
	}

	public void run() {
		m_fpsTime = SystemClock.uptimeMillis();
		while (!m_quit) {
			if (!m_running) {
				sleep(20);
				continue;
			}
			long t0 = SystemClock.uptimeMillis();
			synchronized (LOCK) {
				// stop may have run while this thread waited for LOCK.
				if (m_quit)
					break;
				try {
					m_manager.Process();
				} catch (Throwable t) {
					Debug.write_log(100, "Process: " + t);
				}
				// 在 Process 中重启了循环
				if (m_quit)
					break;
				if (!m_manager.m_pauseRefresh) {
					Canvas c = null;
					try {
						// lockCanvas gives null when the surface is not ready; Process has still
						// run for this pass.
						c = m_holder.lockCanvas();
						if (c != null) {
							c.drawColor(Color.BLACK);
							m_manager._DrawView(c);
						}
					} catch (Throwable e) {
						// 画布已失效
					} finally {
						if (c != null) {
							try {
								m_holder.unlockCanvasAndPost(c);
							} catch (Throwable e) {
							}
						}
					}
					m_frames++;
				}
			}
			long now = SystemClock.uptimeMillis();
			if (now - m_fpsTime >= 1000) {
				m_fps = m_frames;
				m_frames = 0;
				m_fpsTime = now;
			}
			int fps = m_manager.getFPS();
			if (fps < 1)
				fps = 1;
			// Example at 30 fps: the budget is 33 ms, so a 10 ms pass sleeps 23 ms, and an
			// over-budget pass still sleeps 1 ms. Time spent waiting for LOCK counts as work.
			long wait = 1000 / fps - (now - t0);
			sleep(wait < 1 ? 1 : wait);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
