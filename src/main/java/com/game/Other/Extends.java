/*
 * Keeps a Vector of Parm layers and updates and paints each one every frame in list order. start
 * builds a Parm for the requested type, drops earlier layers that would clash, and appends it. A
 * type-1 image takes SManager's wait and stop counters, and release returns them once update
 * removes the image. After each list change resetParm recomputes m_parm, preferring an open type-1
 * image. save and load carry only the tint layer across saves; load clears all layers and returns
 * raw values for the caller to restart it.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 扩展显示层(只在主地图上画)：
 * type 1：图片 /s<id>.png，左上角 (p1,p2)(-1 为居中)，按确认键关闭；显示时脚本等待、玩家不能操作。
 * type 2：图片动画 /s<id>.png，左上角 (p1,p2)，cmd[4] 帧数(横排等宽)，cmd[5] 每帧停留的帧数，
 *         cmd[6] 播放遍数(0 或缺省为一直播放)；不挡脚本，用 showimg,id 去掉。
 * type 3：持续的色调罩层，p1 持续帧数(2147483646 为一直)，p2 颜色(Tool.DefaultColor 的下标，
 *         超出则当 0xRRGGBB)，p3 浓度 0..255(默认 70)；存档时保存。
 * type 4：天气，p1 0 雨 1 雪，p2 粒子数。
 */
public class Extends {

	/** 一个扩展项 */
	public static class Parm {
		public int type;
		int p1, p2, p3;
		String[] cmd;
		Image img;
		/**
		 * frames, step and loops configure an animation; frame, count and played track its
		 * progress.
		 */
		int frames = 1, step = 1, loops, frame, count, played;
		int[] px, py, pv; // 天气粒子
		/**
		 * A closing image is hidden at once and removed on the next update, which also releases
		 * the counters.
		 */
		boolean closing;
	}

	public Manager m_Manager;
	public Parm m_parm; // 当前(最后开始的)一项，SManager 用它判断 type 1 图片
	private Vector m_list = new Vector();
	/**
	 * These flags record whether this object holds waitcount or stopcount, so the counters go up
	 * at most once whichever image holds them.
	 */
	private boolean m_holdWait, m_holdStop;

	public static final int NIGHT_ALPHA = 70;

	public Extends(Manager manager) {
		this.m_Manager = manager;
	}

	private static SManager sm() {
		return Instance.m_instance.smanager;
	}

	/**
	 * Looks in the Resource image table first, then loads from file. The result may be null, and
	 * paint skips null images.
	 */
	private static Image loadPic(int id) {
		String key = "/s" + id + ".png";
		Image img = null;
		try {
			BaseImage bi = Resource.getImage(key);
			if (bi != null)
				img = bi.getImage();
		} catch (Exception e) {
			img = null;
		}
		if (img == null)
			img = Tool.createImage(key);
		return img;
	}

	public void start(int type, int p1, int p2, int p3, String[] cmd) {
		Parm p = new Parm();
		p.type = type;
		p.p1 = p1;
		p.p2 = p2;
		p.p3 = p3;
		p.cmd = cmd;
		switch (type) {
		case 1:
			// 同时只有一张等按键的图片
			removeType(1);
			p.img = loadPic(p3);
			if (!this.m_holdWait) {
				sm().waitcount++;
				this.m_holdWait = true;
			}
			if (!this.m_holdStop) {
				sm().stopcount++;
				this.m_holdStop = true;
			}
			Input.clear();
			break;
		case 2:
			// Starting an id that is already shown replaces that earlier layer.
			end(p3);
			p.img = loadPic(p3);
			if (cmd != null && cmd.length > 4)
				p.frames = Math.max(1, Tool.parseInt(cmd[4]));
			if (cmd != null && cmd.length > 5)
				p.step = Math.max(1, Tool.parseInt(cmd[5]));
			if (cmd != null && cmd.length > 6)
				p.loops = Tool.parseInt(cmd[6]);
			break;
		case 3:
			removeType(3);
			if (p.p3 <= 0)
				p.p3 = NIGHT_ALPHA;
			break;
		case 4: {
			removeType(4);
			// The particle count comes from p2, capped at 200, with 60 as the default.
			int n = p2 > 0 ? Math.min(p2, 200) : 60;
			p.px = new int[n];
			p.py = new int[n];
			p.pv = new int[n];
			for (int i = 0; i < n; i++) {
				p.px[i] = Tool.getRandom(Info.SCREEN_WIDTH);
				p.py[i] = Tool.getRandom(Info.SCREEN_HEIGHT);
				// Rain starts from a speed of 8 and snow from 1, each plus Tool.getRandom(4).
				p.pv[i] = (p1 == 0 ? 8 : 1) + Tool.getRandom(4);
			}
		}
			break;
		default:
			// Unknown types are not added to the list.
			return;
		}
		this.m_list.addElement(p);
		this.m_parm = p;
	}

	private void removeType(int type) {
		for (int i = this.m_list.size() - 1; i >= 0; i--) {
			Parm p = (Parm) this.m_list.elementAt(i);
			if (p.type == type)
				this.m_list.removeElementAt(i);
		}
		resetParm();
	}

	private void resetParm() {
		this.m_parm = this.m_list.size() > 0 ? (Parm) this.m_list.lastElement() : null;
		// 等按键的图片优先
		for (int i = 0; i < this.m_list.size(); i++) {
			Parm p = (Parm) this.m_list.elementAt(i);
			if (p.type == 1 && !p.closing)
				this.m_parm = p;
		}
	}

	/**
	 * id 为 -1：有等按键的图片时关掉它，否则全部停止；其他 id 去掉该编号的图片。
	 * 图片关闭后下一帧才放开脚本和玩家操作，免得关图的确认键又被地图用掉。
	 */
	public void end(int id) {
		boolean hasPic = false;
		for (int i = 0; i < this.m_list.size(); i++) {
			Parm p = (Parm) this.m_list.elementAt(i);
			if (p.type == 1 && !p.closing)
				hasPic = true;
		}
		for (int i = this.m_list.size() - 1; i >= 0; i--) {
			Parm p = (Parm) this.m_list.elementAt(i);
			boolean hit;
			// With -1, an open image means only type-1 layers are hit. Closed images stay in the
			// list until update removes them.
			if (id == -1)
				hit = hasPic ? p.type == 1 : true;
			else
				hit = (p.type == 1 || p.type == 2) && p.p3 == id;
			if (hit) {
				if (p.type == 1)
					p.closing = true;
				else
					this.m_list.removeElementAt(i);
			}
		}
		resetParm();
		// An image that is closing is never exposed as m_parm.
		if (this.m_parm != null && this.m_parm.closing)
			this.m_parm = null;
	}

	public void update() {
		// The loop runs backwards so removeElementAt does not skip the next layer.
		for (int i = this.m_list.size() - 1; i >= 0; i--) {
			Parm p = (Parm) this.m_list.elementAt(i);
			switch (p.type) {
			case 1:
				if (!p.closing && (Input.pressed(Input.confirm, true) | Input.pressed(Input.confirm1, true)))
					p.closing = true;
				if (p.closing) {
					this.m_list.removeElementAt(i);
					// Input is cleared so the map does not also act on the confirm key that closed
					// the image.
					Input.clear();
					release();
				}
				break;
			case 2:
				p.count++;
				if (p.count >= p.step) {
					p.count = 0;
					p.frame++;
					if (p.frame >= p.frames) {
						p.frame = 0;
						p.played++;
						// loops of 0 or less repeat forever.
						if (p.loops > 0 && p.played >= p.loops)
							this.m_list.removeElementAt(i);
					}
				}
				break;
			case 3:
				// 2147483646 or more means the tint never expires.
				if (p.p1 < 2147483646) {
					p.p1--;
					if (p.p1 <= 0)
						this.m_list.removeElementAt(i);
				}
				break;
			case 4:
				for (int j = 0; j < p.px.length; j++) {
					p.py[j] += p.pv[j];
					p.px[j] += p.p1 == 0 ? -2 : (Tool.getRandom(3) - 1);
					// A particle that leaves the bottom or sides respawns just above the top, at a
					// random x across the width plus 40.
					if (p.py[j] > Info.SCREEN_HEIGHT || p.px[j] < -8 || p.px[j] > Info.SCREEN_WIDTH + 8) {
						p.py[j] = -8;
						p.px[j] = Tool.getRandom(Info.SCREEN_WIDTH + 40);
					}
				}
				break;
			default:
				break;
			}
		}
		resetParm();
	}

	public void paint(Graphics g) {
		for (int i = 0; i < this.m_list.size(); i++) {
			Parm p = (Parm) this.m_list.elementAt(i);
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			switch (p.type) {
			case 1:
				if (p.img != null && !p.closing) {
					int x = p.p1 == -1 ? (Info.SCREEN_WIDTH - p.img.getWidth()) / 2 : p.p1;
					int y = p.p2 == -1 ? (Info.SCREEN_HEIGHT - p.img.getHeight()) / 2 : p.p2;
					g.drawImage(p.img, x, y, 18);
				}
				break;
			case 2:
				if (p.img != null) {
					// Example: an image 128 px wide with 4 frames gives fw 32; frame 2 is drawn at
					// p1-64, clipped to 32 px.
					int fw = p.img.getWidth() / p.frames;
					g.setClip(p.p1, p.p2, fw, p.img.getHeight());
					g.drawImage(p.img, p.p1 - p.frame * fw, p.p2, 18);
				}
				break;
			case 3: {
				int c = p.p2;
				if (c >= 0 && Tool.DefaultColor != null && c < Tool.DefaultColor.length)
					c = Tool.DefaultColor[c];
				g.setColor(c);
				// p3 >> 4 maps 0..255 onto the alpha levels 0..15; the default of 70 becomes 4.
				ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, p.p3 >> 4);
			}
				break;
			case 4:
				for (int j = 0; j < p.px.length; j++) {
					if (p.p1 == 0) {
						g.setColor(0xa0c8ff);
						g.fillRect(p.px[j], p.py[j], 1, 8);
					} else {
						g.setColor(0xffffff);
						g.fillRect(p.px[j], p.py[j], 3, 3);
					}
				}
				break;
			default:
				break;
			}
		}
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	/** 只保存 type 3：byte 个数(0/1)，然后 5 个 int {type, p1, p2, 0, p3} */
	public void save(DataOutputStream os) throws java.io.IOException {
		// If several tint layers exist, the last one in the list is saved.
		Parm t = null;
		for (int i = 0; i < this.m_list.size(); i++) {
			Parm p = (Parm) this.m_list.elementAt(i);
			if (p.type == 3)
				t = p;
		}
		if (t == null) {
			os.writeByte(0);
			return;
		}
		os.writeByte(1);
		os.writeInt(t.type);
		os.writeInt(t.p1);
		os.writeInt(t.p2);
		os.writeInt(0);
		os.writeInt(t.p3);
	}

	// 放开等待图片占着的脚本计数
	private void release() {
		if (this.m_holdWait) {
			sm().waitcount--;
			this.m_holdWait = false;
		}
		if (this.m_holdStop) {
			sm().stopcount--;
			this.m_holdStop = false;
		}
	}

	/** 返回 {type, p1, p2, 0, p3}(SManager 用 [2] 和 [4] 重开 type 3)，没有则 null。读档时清掉现有各项 */
	public int[] load(DataInputStream is) throws java.io.IOException {
		this.m_list.removeAllElements();
		this.m_parm = null;
		release();
		// A count of 0 or less returns null, after all layers have already been cleared.
		int n = is.readByte();
		if (n <= 0)
			return null;
		int[] r = new int[5];
		for (int i = 0; i < 5; i++)
			r[i] = is.readInt();
		return r;
	}
}
