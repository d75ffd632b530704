/*
 * Holds a map sprite: its cell and pixel position, a Control run each frame by update, and an
 * animation whose sequence is state plus facing. A sprite that is not free occupies its cell by
 * adding MAP_BLOCK_BASE + index to the shared mapblock. lx/ly and m_Marked record where that mark
 * lies, so restoreMap subtracts it from exactly that cell. setMap, setControl and setPlace each
 * call restoreMap before initControl re-marks. Images are cached statically by key and shared
 * across sprites until S_Main clears them.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Hashtable;

/**
 * 地图精灵。位置以 24 像素的格子为单位（cx,cy），offsetx/offsety 是像素位置（格子左上角）。
 * 移动由 Control 及其子类驱动（cstep 步数、cturn 方向、cspeed 每帧像素）。
 * 显示的动画序列 = 状态（4 的倍数：Tool.STAGE_STAND / STAGE_WALK + ani_off）+ 朝向（0 上 1 右 2 下 3 左）。
 * 动画文件 /sprite/<m_AniName>.sp2，图片 sprite_<n> = /sprite/<n>.png。绘制原点在格子的底边中点。
 */
public class Sprite {
	/**
	 * Shared by all sprites and keyed by image key; emptied only by clearImage.
	 */
	private static Hashtable m_ImageCache = new Hashtable();	// 精灵图片共用

	public int index;
	public String name;

	// 位置
	public int offsetx, offsety;
	public short bx, by;		// 出生格（range 的中心）
	public short cx, cy;		// 当前格
	public short lx, ly;		// 占位标记所在格
	public short llx, lly;		// 上一格
	public short nx, ny;		// 前方格

	// 移动
	public boolean move;
	public short count;
	public byte cstep;
	public byte cturn;
	public byte cspeed;
	public byte aspeed;
	public short tx, ty;
	public boolean free;
	public byte range;
	public boolean still, backward, visible = true;

	// 地图
	public byte[] mapblock;
	public int mapwidth, mapheight;

	// 动画
	public String m_AniName;
	public Animation animation;
	public String m_ImageKey;
	public byte ani_off;
	public boolean frameend;
	public byte uface = -1, uface_frame;
	public int width, height;

	// 触发
	public boolean trigger;
	public byte tt;
	public byte lt = -1;
	public Object[] action;

	// 脚本
	public Queue serial;
	public boolean over, follow, auto;
	public byte isStill, oldStill = -1;

	private Control control;
	private byte m_Turn;
	private byte m_State;
	private int m_AniCount;
	private boolean m_Marked;	// 是否在 mapblock 里有占位标记

	public Sprite(int index, String name, int x, int y, byte turn, byte state, byte cspeed, byte aspeed,
			String anim, String image, Control control, Queue serial, byte range, Object[] action, int w,
			int h) {
		this.index = index;
		this.name = name;
		this.offsetx = x * Info.TILED_SIZE;
		this.offsety = y * Info.TILED_SIZE;
		this.cx = this.bx = this.lx = this.llx = this.nx = (short) x;
		this.cy = this.by = this.ly = this.lly = this.ny = (short) y;
		// cspeed 是 Info.SPEED_MOVE 的下标
		if (cspeed < 0 || cspeed >= Info.SPEED_MOVE.length)
			cspeed = 3;
		this.cspeed = Info.SPEED_MOVE[cspeed];
		this.aspeed = aspeed;
		this.range = range;
		this.action = action;
		this.width = w;
		this.height = h;
		this.m_ImageKey = image;
		// Only the low two bits are kept: turn 5 becomes facing 1.
		this.m_Turn = (byte) (turn & 3);
		this.cturn = this.m_Turn;
		this.m_State = state;
		if (control == null)
			control = Resource.getControl("still");
		this.control = control;
		setAnimationFile(anim);
		if (serial != null)
			setSerial(serial);
	}

	/**
	 * 设置地图，并由控制方式初始化格子和占位标记。
	 */
	public void setMap(int w, int h, byte[] block) {
		restoreMap();
		mapwidth = w;
		mapheight = h;
		mapblock = block;
		initControl();
	}

	private void initControl() {
		// An off-map cell gets no mark, and m_Marked is left unchanged.
		if (mapblock == null || cx < 0 || cy < 0 || cx >= mapwidth || cy >= mapheight)
			return;
		if (control != null)
			control.initializeMap(this);
		else {
			move = false;
			if (!free)
				mapblock[cy * mapwidth + cx] += (byte) (Info.MAP_BLOCK_BASE + index);
		}
		lx = cx;
		ly = cy;
		// Assumes initializeMap, or the else branch, has placed the mark whenever the sprite is
		// not free.
		m_Marked = !free;
	}

	/**
	 * 去掉自己在 mapblock 里的占位标记。
	 */
	public void restoreMap() {
		if (m_Marked && mapblock != null && lx >= 0 && ly >= 0 && lx < mapwidth && ly < mapheight)
			mapblock[ly * mapwidth + lx] -= (byte) (Info.MAP_BLOCK_BASE + index);
		m_Marked = false;
	}

	public Control getControl() {
		return control;
	}

	/**
	 * 换控制方式：先落到当前格，再由新控制方式初始化（占位标记重新设置）。
	 */
	public void setControl(Control c) {
		if (c == null)
			return;
		control = c;
		if (mapblock != null) {
			restoreMap();
			// Snaps to the current cell so the new control starts from a whole cell.
			offsetx = cx * Info.TILED_SIZE;
			offsety = cy * Info.TILED_SIZE;
			tx = ty = 0;
			cstep = 0;
			initControl();
		}
	}

	public void setSerial(Queue q) {
		serial = q;
		if (q != null)
			q.reset();
		over = false;
		Control c = Resource.getControl("serial");
		// The control is switched only when it differs, avoiding a needless re-mark of the map.
		if (q != null && c != null && control != c)
			setControl(c);
	}

	public void trigger(byte turn) {
		tt = turn;
		trigger = true;
	}

	public void backward() {
		backward = true;
	}

	/**
	 * 瞬移到格子 (x,y)。
	 */
	public void setPlace(int x, int y, byte turn) {
		restoreMap();
		offsetx = x * Info.TILED_SIZE;
		offsety = y * Info.TILED_SIZE;
		cx = lx = nx = (short) x;
		cy = ly = ny = (short) y;
		tx = ty = 0;
		cstep = 0;
		move = false;
		setTurn(turn);
		initControl();
	}

	public void setBlockFree(boolean f) {
		// Returning on no change prevents adding the mark twice.
		if (f == free)
			return;
		if (f) {
			restoreMap();
			free = true;
		} else {
			free = false;
			if (mapblock != null && lx >= 0 && ly >= 0 && lx < mapwidth && ly < mapheight) {
				mapblock[ly * mapwidth + lx] += (byte) (Info.MAP_BLOCK_BASE + index);
				m_Marked = true;
			}
		}
	}

	/**
	 * 朝向取 0..3；Control 会传入 lt+ani_off，所以按 4 取余。
	 */
	public void setTurn(byte t) {
		if (t < 0)
			return;
		m_Turn = (byte) (t % Info.MAX_TURN);
		updateAni();
	}

	public byte getTurn() {
		return m_Turn;
	}

	public void setState(byte s) {
		if (s < 0)
			return;
		m_State = s;
		updateAni();
	}

	public byte getState() {
		return m_State;
	}

	private void updateAni() {
		if (animation == null)
			return;
		// Example: state 4 and facing 2 give sequence 6; if the file has only 4 sequences, facing
		// 2 alone is used.
		int seq = m_State + m_Turn;
		if (seq >= animation.getSequenceCount())
			seq = m_Turn;
		// The sequence is reset only when it changes, so calling this every frame does not restart
		// the animation.
		if (seq != animation.getCurrentAni()) {
			animation.SetAnimation(seq);
			frameend = false;
		}
	}

	public void setAnimationFile(String file) {
		if (animation != null)
			animation.Release();
		m_AniName = file;
		animation = null;
		if (file == null || file.length() == 0)
			return;
		animation = new Animation("/sprite/" + file + ".sp2", getImage(m_ImageKey));
		updateAni();
	}

	/**
	 * 换图片（splayer），key 如 "sprite_3"。
	 */
	public void setImage(String key) {
		m_ImageKey = key;
		if (animation != null)
			animation.setImage(getImage(key));
	}

	/**
	 * "sprite_3" -> /sprite/3.png，同名图片只读一次。
	 */
	public static Image getImage(String key) {
		if (key == null)
			return null;
		Image img = (Image) m_ImageCache.get(key);
		if (img == null) {
			int i = key.indexOf('_');
			// A key without '_' maps directly, so "hero" gives /hero.png; a failed load is not
			// cached and is retried next time.
			String file = "/" + (i < 0 ? key : key.substring(0, i) + "/" + key.substring(i + 1)) + ".png";
			img = Image.createImage(file);
			if (img != null)
				m_ImageCache.put(key, img);
		}
		return img;
	}

	public static void clearImage() {
		m_ImageCache.clear();
	}

	/**
	 * 每帧：运行控制方式，推进动画。
	 */
	public void update() {
		if (control != null)
			control.update(this);
		if (animation != null) {
			// The frame advances once aspeed is exceeded, so aspeed 1 advances every second
			// update.
			if (++m_AniCount > aspeed) {
				m_AniCount = 0;
				animation.Update();
			}
			// frameend stays true until updateAni switches to a new sequence.
			if (animation.m_End)
				frameend = true;
		} else
			frameend = true;
	}

	/**
	 * sx,sy 为地图原点在屏幕上的位置。
	 */
	public void paint(Graphics g, int sx, int sy) {
		if (!visible)
			return;
		// The animation is anchored at the bottom-centre of the cell.
		int x = sx + offsetx + 12;
		int y = sy + offsety + Info.TILED_SIZE;
		if (animation != null)
			animation.DrawAnimation(g, x, y);
		if (uface >= 0 && Tool.m_imgUseFace != null) {
			int h = Tool.m_imgUseFace.getHeight();
			// The face icon sits 8 pixels above the sprite's height, centred horizontally.
			Tool.m_imgUseFace.paint(g, uface, x - Tool.m_imgUseFace.getWidth() / 2, y - height - h - 8);
		}
	}

	public void Release() {
		// Removes the occupancy mark before the animation is dropped.
		restoreMap();
		if (animation != null)
			animation.Release();
		animation = null;
		serial = null;
	}
}
