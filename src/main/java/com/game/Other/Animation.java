/*
 * Loads a .sp2 animation into per-frame and per-sequence arrays and plays one sequence at a time.
 * Update moves a tick counter against each step's duration, and the draw calls paint the frame
 * number of the current step. Loading fills local arrays and moves them into the fields only after
 * the whole file parses. A missing or broken file therefore leaves empty arrays: queries return 0
 * and drawing does nothing. Release empties the arrays the same way. The frame queries accept
 * frame numbers that were wrapped to a byte and map negative values back into 128..255.
 */
package com.game.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

/**
 * .sp2 动画：帧（图块、参考点、碰撞框）与序列（帧号 + 持续帧数）。
 * 文件格式（大端，不取反，见 tools/data_map.py）：
 *   ubyte 版本(1)
 *   short 帧数；每帧：
 *     ubyte 图块数；每块 byte 类型：
 *       0 = 图片切块：short sx, sy, w, h, dx, dy；byte 翻转（drawRegion 的 transform）
 *       1 = 填充矩形：int argb（alpha 为 0 或 255 时不透明）；short dx, dy, w, h
 *       2 = 矩形边框：int rgb；short dx, dy, w, h
 *     ubyte 参考点数；每点 short x, y
 *     ubyte 碰撞框数；每框 short x, y, w, h
 *   short 序列数；每序列：byte 循环(1 循环 / 0 播一次停在末帧)；ubyte 步数；每步 short 帧号, ubyte 持续帧数
 * 坐标都相对绘制原点。图片为 pngBase + ".png"。
 */
public class Animation {
	private Image m_Image;
	private boolean m_LoadImage;

	// 帧数据
	private short[][] m_FramePiece;		// 每帧的图块数据（每块 8 个 short：类型,a,b,c,d,e,f,g）
	private short[][] m_FrameRef;		// 每帧参考点 x,y,...
	private short[][] m_FrameCol;		// 每帧碰撞框 x,y,w,h,...
	private int[][] m_FrameColor;		// 每帧图块颜色（类型 1、2）

	// 序列数据
	private short[][] m_SeqFrame;		// 每序列的帧号
	private byte[][] m_SeqTime;			// 每步持续帧数
	private boolean[] m_SeqLoop;

	private int m_CurrentAni = 0;		// 当前序列
	private int m_Step = 0;				// 当前步
	/**
	 * Counts the Update calls spent on the current step and is compared with that step's duration
	 * in m_SeqTime.
	 */
	private int m_Tick = 0;
	public boolean m_End = false;		// 当前序列已完整播放一遍

	public String m_Name;

	/**
	 * A name that already ends in .png is used as it is. If the image fails to load, m_Image stays
	 * null: image pieces are then skipped when drawing, while colour pieces still draw.
	 */
	public Animation(String sp2, String pngBase, boolean loadImage) {
		m_Name = sp2;
		m_LoadImage = loadImage;
		load(sp2);
		if (loadImage && pngBase != null) {
			String file = pngBase.endsWith(".png") ? pngBase : pngBase + ".png";
			try {
				m_Image = Image.createImage(file);
			} catch (Exception e) {
				m_Image = null;
			}
		}
		SetAnimation(0);
	}

	/**
	 * 只读 .sp2，图片由调用者用 setImage 给出（地图精灵共用 sprite_<n> 图片）。
	 */
	public Animation(String sp2, Image img) {
		m_Name = sp2;
		load(sp2);
		m_Image = img;
		SetAnimation(0);
	}

	private void load(String sp2) {
		// Empty arrays are set first, so a missing resource or a parse error still leaves an empty
		// animation that can be used.
		m_FramePiece = new short[0][];
		m_FrameRef = new short[0][];
		m_FrameCol = new short[0][];
		m_FrameColor = new int[0][];
		m_SeqFrame = new short[0][];
		m_SeqTime = new byte[0][];
		m_SeqLoop = new boolean[0];
		java.io.InputStream in = null;
		try {
			in = Manager.getResourceAsStream(sp2);
			if (in == null) {
				Tool.Error("Animation: no " + sp2);
				return;
			}
			DataInputStream dis = new DataInputStream(in);
			dis.readUnsignedByte(); // 版本
			int nf = dis.readShort();
			short[][] piece = new short[nf][];
			short[][] ref = new short[nf][];
			short[][] col = new short[nf][];
			int[][] color = new int[nf][];
			for (int i = 0; i < nf; i++) {
				int np = dis.readUnsignedByte();
				// Each piece takes 8 shorts. An image piece stores its type, six shorts and the
				// transform byte. A colour piece stores its type and four shorts (dx, dy, w, h),
				// keeps its colour in m_FrameColor[i][j], and leaves the other slots at 0.
				piece[i] = new short[np * 8];
				color[i] = new int[np];
				for (int j = 0; j < np; j++) {
					int type = dis.readByte();
					piece[i][j * 8] = (short) type;
					if (type == 0) {
						for (int k = 1; k <= 6; k++)
							piece[i][j * 8 + k] = dis.readShort();
						piece[i][j * 8 + 7] = dis.readByte();
					} else {
						color[i][j] = dis.readInt();
						for (int k = 1; k <= 4; k++)
							piece[i][j * 8 + k] = dis.readShort();
					}
				}
				int nr = dis.readUnsignedByte();
				ref[i] = new short[nr * 2];
				for (int j = 0; j < nr * 2; j++)
					ref[i][j] = dis.readShort();
				int nc = dis.readUnsignedByte();
				col[i] = new short[nc * 4];
				for (int j = 0; j < nc * 4; j++)
					col[i][j] = dis.readShort();
			}
			int ns = dis.readShort();
			short[][] sf = new short[ns][];
			byte[][] st = new byte[ns][];
			boolean[] sl = new boolean[ns];
			for (int i = 0; i < ns; i++) {
				// Any non-zero loop byte makes the sequence loop.
				sl[i] = dis.readByte() != 0;
				int n = dis.readUnsignedByte();
				sf[i] = new short[n];
				st[i] = new byte[n];
				for (int j = 0; j < n; j++) {
					sf[i][j] = dis.readShort();
					st[i][j] = dis.readByte();
				}
			}
			// The fields are replaced only here, after the whole stream has parsed.
			m_FramePiece = piece;
			m_FrameRef = ref;
			m_FrameCol = col;
			m_FrameColor = color;
			m_SeqFrame = sf;
			m_SeqTime = st;
			m_SeqLoop = sl;
		} catch (Exception e) {
			Tool.Error("Animation " + sp2 + ":" + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	public void setImage(Image img) {
		m_Image = img;
	}

	public Image getImage() {
		return m_Image;
	}

	public int getSequenceCount() {
		return m_SeqFrame.length;
	}

	/**
	 * 选择序列并从头播放；超出范围的序列号取 0。
	 */
	public void SetAnimation(int seq) {
		if (seq < 0 || seq >= m_SeqFrame.length)
			seq = 0;
		m_CurrentAni = seq;
		m_Step = 0;
		m_Tick = 0;
		m_End = false;
	}

	/**
	 * 前进一帧。循环序列到尾后回到第 0 步；单次序列停在末步。两者到尾时都置 m_End。
	 */
	public void Update() {
		if (m_CurrentAni >= m_SeqFrame.length)
			return;
		short[] f = m_SeqFrame[m_CurrentAni];
		if (f.length == 0)
			return;
		// A duration below 1 counts as 1. Example: a looping sequence with durations {2,1} moves
		// to step 1 on the second call. The third call sets m_End and wraps back to step 0.
		int t = m_SeqTime[m_CurrentAni][m_Step];
		if (++m_Tick >= (t < 1 ? 1 : t)) {
			m_Tick = 0;
			if (m_Step + 1 < f.length)
				m_Step++;
			else {
				m_End = true;
				// A one-shot sequence keeps m_Step on its last step, so later calls keep setting
				// m_End and the last frame stays on screen.
				if (m_SeqLoop[m_CurrentAni])
					m_Step = 0;
			}
		}
	}

	public boolean isEnd() {
		return m_End;
	}

	public int getCurrentAni() {
		return m_CurrentAni;
	}

	/** 当前步在序列中的位置 */
	public int getCurrentFrame() {
		return m_Step;
	}

	/** 当前步显示的帧号 */
	public int getSequenceFrame() {
		if (m_CurrentAni >= m_SeqFrame.length || m_SeqFrame[m_CurrentAni].length == 0)
			return 0;
		return m_SeqFrame[m_CurrentAni][m_Step];
	}

	public int getSequenceLength(int seq) {
		if (seq < 0 || seq >= m_SeqFrame.length)
			return 0;
		return m_SeqFrame[seq].length;
	}

	/**
	 * Masks a negative frame number to its low 8 bits, so -56 becomes 200. Non-negative numbers
	 * pass through unchanged.
	 */
	private int frame(int f) {
		// S_Fight 把帧号强转为 byte，超过 127 的帧号要还原
		if (f < 0)
			f &= 0xFF;
		return f;
	}

	public int getFrameCollisionCount(int f) {
		f = frame(f);
		if (f >= m_FrameCol.length)
			return 0;
		return m_FrameCol[f].length / 4;
	}

	public int getFrameRefrenceCount(int f) {
		f = frame(f);
		if (f >= m_FrameRef.length)
			return 0;
		return m_FrameRef[f].length / 2;
	}

	public int getFrameRefrencePointX(int f, int i) {
		return ref(f, i, 0);
	}

	public int getFrameRefrencePointY(int f, int i) {
		return ref(f, i, 1);
	}

	private int ref(int f, int i, int k) {
		f = frame(f);
		// Frames or point indexes out of range give 0 instead of throwing. i*2+k picks x (k=0) or
		// y (k=1) of point i.
		if (f >= m_FrameRef.length || i < 0 || i * 2 + k >= m_FrameRef[f].length)
			return 0;
		return m_FrameRef[f][i * 2 + k];
	}

	public int getCollidesX(int f, int i) {
		return col(f, i, 0);
	}

	public int getCollidesY(int f, int i) {
		return col(f, i, 1);
	}

	public int getCollidesWidth(int f, int i) {
		return col(f, i, 2);
	}

	public int getCollidesHeight(int f, int i) {
		return col(f, i, 3);
	}

	private int col(int f, int i, int k) {
		f = frame(f);
		// Boxes are stored flat as x,y,w,h, so field k of box i sits at i*4+k; for example, the
		// height of box 1 is at index 7. Access out of range gives 0.
		if (f >= m_FrameCol.length || i < 0 || i * 4 + k >= m_FrameCol[f].length)
			return 0;
		return m_FrameCol[f][i * 4 + k];
	}

	/**
	 * 画当前帧，原点在 (x,y)。
	 */
	public void DrawAnimation(Graphics g, int x, int y) {
		drawFrame(g, getSequenceFrame(), x, y);
	}

	/**
	 * 在 xy 里的每个坐标各画一次当前帧（不前进帧）；序列播完一遍后返回 true。
	 */
	public boolean paintOnce(Graphics g, int[] xy) {
		// Reads the coordinates two at a time and ignores an odd value left at the end.
		if (xy != null)
			for (int i = 0; i + 1 < xy.length; i += 2)
				drawFrame(g, getSequenceFrame(), xy[i], xy[i + 1]);
		// An animation with no sequences counts as finished at once.
		return m_End || m_SeqFrame.length == 0;
	}

	public void drawFrame(Graphics g, int f, int x, int y) {
		// Unlike the queries, this takes the raw frame number without unmasking, so a negative
		// number draws nothing.
		if (f < 0 || f >= m_FramePiece.length)
			return;
		short[] p = m_FramePiece[f];
		for (int j = 0; j * 8 < p.length; j++) {
			int o = j * 8;
			if (p[o] == 0) {
				if (m_Image == null)
					continue;
				int sw = p[o + 3], sh = p[o + 4];
				// An image piece whose source rectangle runs past the right or bottom edge of the
				// image is skipped instead of being passed to drawRegion.
				if (p[o + 1] + sw > m_Image.getWidth() || p[o + 2] + sh > m_Image.getHeight())
					continue;
				g.drawRegion(m_Image, p[o + 1], p[o + 2], sw, sh, p[o + 7], x + p[o + 5], y + p[o + 6], Graphics.TOP | Graphics.LEFT);
			} else {
				int c = m_FrameColor[f][j];
				// Alpha is the top byte. Both 0 and 255 draw opaque; any other value is scaled to
				// 0..15 by a>>4 for alphaRect, so 0x80 gives 8.
				int a = (c >>> 24) & 0xFF;
				g.setColor(c & 0xFFFFFF);
				// Type 1 fills the rectangle. Any other non-zero type draws an outline with w-1
				// and h-1, so the outline covers exactly w by h pixels.
				if (p[o] == 1) {
					if (a == 0 || a == 255)
						g.fillRect(x + p[o + 1], y + p[o + 2], p[o + 3], p[o + 4]);
					else
						ImageTools.alphaRect(g, x + p[o + 1], y + p[o + 2], p[o + 3], p[o + 4], a >> 4);
				} else
					g.drawRect(x + p[o + 1], y + p[o + 2], p[o + 3] - 1, p[o + 4] - 1);
			}
		}
	}

	/**
	 * Puts empty arrays in place instead of null, so Update, drawing and the queries still run on
	 * a released animation and simply do nothing.
	 */
	public void Release() {
		m_Image = null;
		m_FramePiece = new short[0][];
		m_FrameRef = new short[0][];
		m_FrameCol = new short[0][];
		m_FrameColor = new int[0][];
		m_SeqFrame = new short[0][];
		m_SeqTime = new byte[0][];
		m_SeqLoop = new boolean[0];
		m_CurrentAni = 0;
		m_Step = 0;
	}
}
