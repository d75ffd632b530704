/*
 * Plays one background track at a time through a single MediaPlayer. play stores id and loop
 * count, then startTrack drops the old player, opens the asset found by openSound, prepares it
 * synchronously and starts it. A negative loop uses the player's own looping, while a positive
 * count is run down in completed, which rewinds and restarts. stopSound pauses and marks m_paused
 * so rePlay can resume from the same spot; otherwise rePlay starts the track again. Every public
 * method and the completion handler lock the instance, so callbacks and game calls never overlap.
 */
package com.game.Engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 背景音乐（同一时刻一首）。音乐编号 id 对应资源 <W><H>/sound/<id>.ogg 或 .mid。
 * loop: -1 无限循环，n>=1 播放 n 次，0 播放一次。
 * isPlay() 是逻辑状态（请求播放且未停止、未播完），与播放器是否可用无关。
 * 所有方法同步，从不抛异常。
 */
public class CSound {

	private MediaPlayer m_player = null;
	// 当前音乐与循环次数（stopSound 后保留，供 rePlay）
	private int m_id = -1;
	private int m_loop = 0;
	private boolean m_mute = false;
	// 正在播放
	private boolean m_playing = false;
	// 被 stopSound 暂停
	private boolean m_paused = false;
	// 剩余播放次数
	private int m_times = 0;
	// 音量 0..100
	private int m_volume = 100;

	public CSound() {
	}

	public synchronized void play(int id, int loop) {
		m_id = id;
		m_loop = loop;
		// The request is stored even when muted or id is negative, so getSoundId and a later
		// rePlay still see it.
		if (id < 0 || m_mute)
			return;
		startTrack();
	}

	public synchronized void stopSound() {
		if (m_playing && m_player != null) {
			try {
				m_player.pause();
			} catch (Throwable e) {
			}
		}
		if (m_playing)
			m_paused = true;
		m_playing = false;
	}

	public synchronized void rePlay() {
		if (m_mute || m_id < 0 || m_playing)
			return;
		if (m_paused && m_player != null) {
			try {
				m_player.start();
				m_playing = true;
				m_paused = false;
				return;
			} catch (Throwable e) {
			}
		}
		// Reached when nothing was paused or resuming threw: the track restarts from the beginning
		// with a full loop count.
		startTrack();
	}

	public synchronized void stopSoundAndReset() {
		releasePlayer();
		m_playing = false;
		m_paused = false;
		m_id = -1;
	}

	public synchronized void setMute(boolean mute) {
		m_mute = mute;
		// Unmuting only clears the flag; nothing plays until play or rePlay is called.
		if (mute) {
			releasePlayer();
			m_playing = false;
			m_paused = false;
		}
	}

	public synchronized boolean getMute() {
		return m_mute;
	}

	public synchronized boolean isPlay() {
		return m_playing;
	}

	public synchronized void SetVolume(int level) {
		if (level < 0)
			level = 0;
		if (level > 100)
			level = 100;
		m_volume = level;
		if (m_player != null) {
			try {
				m_player.setVolume(level / 100f, level / 100f);
			} catch (Throwable e) {
			}
		}
	}

	public synchronized int getSoundId() {
		return m_id;
	}

	public synchronized int getLoop() {
		return m_loop;
	}

	// 播完一遍：还有次数就从头再播
	private final MediaPlayer.OnCompletionListener m_listener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			completed(mp);
		}
	};

	private synchronized void completed(MediaPlayer mp) {
		// releasePlayer clears m_player before releasing, so late callbacks from an old player are
		// ignored here.
		if (mp != m_player)
			return;
		// Example loop 3: m_times starts at 3; the first two completions leave 2 and 1 and
		// restart, and the third leaves 0 and ends. loop 0 gives a single pass.
		m_times--;
		if (m_times > 0) {
			try {
				mp.seekTo(0);
				mp.start();
				return;
			} catch (Throwable e) {
			}
		}
		m_playing = false;
		m_paused = false;
	}

	private void startTrack() {
		releasePlayer();
		// Set before the asset is opened, so isPlay stays true even when no file is found or the
		// player fails; m_player then stays null.
		m_playing = true;
		m_paused = false;
		m_times = m_loop > 0 ? m_loop : 1;
		AssetFileDescriptor afd = openSound(m_id);
		if (afd == null)
			return;
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.setLooping(m_loop < 0);
			mp.setVolume(m_volume / 100f, m_volume / 100f);
			mp.setOnCompletionListener(m_listener);
			mp.prepare();
			mp.start();
			m_player = mp;
		} catch (Throwable e) {
			Debug.write_log(100, "CSound: " + e);
			if (mp != null) {
				try {
					mp.release();
				} catch (Throwable e1) {
				}
			}
		} finally {
			try {
				afd.close();
			} catch (Throwable e) {
			}
		}
	}

	private void releasePlayer() {
		MediaPlayer mp = m_player;
		m_player = null;
		if (mp != null) {
			try {
				mp.stop();
			} catch (Throwable e) {
			}
			try {
				mp.release();
			} catch (Throwable e) {
			}
		}
	}

	// 先找 <W><H>/sound/，再找 sound/
	private static AssetFileDescriptor openSound(int id) {
		try {
			Context c = Manager.manager != null ? Manager.manager.getContext() : Midlet.instance;
			if (c == null)
				return null;
			// Example for id 5 with an original screen of 240x320: 240320/sound/5.ogg,
			// 240320/sound/5.mid, sound/5.ogg, sound/5.mid are tried in that order, and the first
			// that opens is used.
			String[] dirs = { Manager.SCREEN_ORGWIDTH + "" + Manager.SCREEN_ORGHEIGHT + "/sound/",
					"sound/" };
			String[] exts = { ".ogg", ".mid" };
			for (int i = 0; i < dirs.length; i++) {
				for (int j = 0; j < exts.length; j++) {
					try {
						return c.getAssets().openFd(dirs[i] + id + exts[j]);
					} catch (Exception e) {
					}
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}
}
