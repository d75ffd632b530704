/*
 * Runs the map stage. loadScene reads a scene stream into the tile and block arrays, the hero, the
 * other sprites, the place events and the entry script, then draws the whole tile map once into an
 * off-screen image. Each Process call runs every sprite's control, holding manually controlled
 * sprites still while dialogue, waits or effects block input. It also counts the hero's steps
 * toward a random encounter, which queues a "fight" command, and moves the camera. paint draws the
 * baked map at screenx/screeny, then the sprites sorted by pixel y, then the mask, tint,
 * wide-screen bars and buttons. mapblock is shared with every sprite, and each sprite adds and
 * removes its own occupancy mark in it.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * 地图场景。场景文件 /scene<n>.bin（取反存储，格式见 tools/data_map.py 开头），
 * 地表图块 /mapdata/<m>.map（与 S_Fight 的战斗背景同一格式），图块集 /mappic/<mapimage '_' 后一位>.png。
 * 精灵 0 是主角；每帧运行每个精灵的控制方式，镜头跟随锁定的精灵。
 */
public class S_Main extends Framework {
	public int index = -1;					// 场景号
	public String m_SceneName;
	public int mapwidth, mapheight;
	public byte[] mapblock;				// 0 = 可通过（1..6 也可走），255 = 障碍，精灵在自己格子上加 7+index
	public byte[] maptile;					// 地表图块号，0 不画
	public String mapimage = "map_0";		// 图块集名，S_Fight 取 '_' 后一位
	public int m_FightMap = 0;				// 遇敌战斗的背景（fight 命令第 3 项）
	public int[] monster;					// 遇敌的怪物
	public short[] noplace;				// 不可存档点 x,y,...
	public Object[] beforecommand;			// 进入场景时执行的命令
	public Vector eventplace = new Vector();	// 地点事件 PlaceEvent
	public Vector spritelist = new Vector();	// 精灵
	public int screenx, screeny;			// 地图原点在屏幕上的位置
	public boolean redraw;
	public boolean cansave = true;
	/**
	 * Set by setBefall and decremented once per manual hero step in checkEnterFight; a value below
	 * zero disables the countdown entirely.
	 */
	public int fightcount = -1;			// 距离下次遇敌的步数，-1 不遇敌
	public int[] m_FightShop = { 10000, 40, 1, 3 };	// 战斗商店：[0] 短信金钱，[1] 短信那一行的名字（万两黄金），其余为道具
	public boolean m_isAlphaDraw;
	public boolean m_isMask;
	public boolean m_isWideScreen;
	public BaseImage imgMask;
	public int mask_block;
	public boolean lock_systemmenu;
	public int bsendCheatMsg;
	public int m_TalkSpriteIndex = -1;

	private Image m_TileImage;				// 图块集
	private Image m_MapBuffer;				// 整张地图预先画好
	private Sprite m_LockSprite;
	/**
	 * Camera target and per-frame step, used only while m_LockSprite is null (set by
	 * lockPosition).
	 */
	private int m_LockX, m_LockY, m_LockStep;
	private boolean m_EnableControl = true;
	private boolean m_Blocked;				// 上一帧玩家不可操作
	private boolean m_PlaySound;
	/**
	 * Last cell the hero was seen on; Process compares against it to detect that the hero
	 * completed a step.
	 */
	private int m_HeroX = -1, m_HeroY = -1;
	/**
	 * Scratch array reused by Process and paint, grown to n+8 whenever the sprite count exceeds
	 * it.
	 */
	private Sprite[] m_SortList = new Sprite[16];

	public S_Main() {
	}

	/**
	 * SManager is reached through the static singleton; Process and pointerPressed treat a null
	 * result as "not ready".
	 */
	private SManager manager() {
		return Instance.m_instance.smanager;
	}

	public void CreateResource() {
		try {
			SManager sm = manager();
			// When returning to this stage with sound on but nothing playing, track 0 is restarted
			// looping; any exception is swallowed so a sound failure cannot stop the stage from
			// opening.
			if (sm != null && m_Manager != null && m_Manager.m_sound != null && !m_Manager.m_sound.getMute()
					&& !m_Manager.m_sound.isPlay() && sm.sound_index >= 0)
				sm.playSound(0, 0, true);
		} catch (Exception e) {
		}
		redraw = true;
	}

	/**
	 * 切换到其他舞台（战斗、菜单、商店）时场景保留，回来后接着用。
	 */
	public void ReleaseResource() {
	}

	/**
	 * 释放当前场景的精灵和地图。
	 */
	private void releaseScene() {
		// Release removes each sprite's occupancy mark and frees its animation before the list is
		// emptied.
		for (int i = 0; i < spritelist.size(); i++)
			((Sprite) spritelist.elementAt(i)).Release();
		spritelist.removeAllElements();
		eventplace.removeAllElements();
		beforecommand = null;
		m_LockSprite = null;
		m_MapBuffer = null;
		m_TileImage = null;
		mapblock = null;
		maptile = null;
		monster = null;
		noplace = null;
		m_TalkSpriteIndex = -1;
		// Empties the shared sprite image cache so the next scene loads its own images.
		Sprite.clearImage();
	}

	/**
	 * 读入场景：地图、精灵（精灵 0 = 主角，放在 (x,y) 朝 turn）、地点事件、遇敌怪物、进入脚本。
	 * lockx/locky 是主角的上一格（读档时恢复）。
	 */
	public void loadScene(DataInputStream dis, int index, int x, int y, int lockx, int locky, int turn) {
		// The old scene is fully released first, so a failed load never mixes old sprites with the
		// new map.
		releaseScene();
		this.index = index;
		SManager sm = manager();
		try {
			if (dis == null)
				throw new Exception("no scene " + index);
			m_SceneName = dis.readUTF();
			mapimage = dis.readUTF();
			int mapno = dis.readShort();
			m_FightMap = dis.readShort();
			// Reads the .map file first: mapwidth/mapheight come from it and size the block array
			// read next, so the scene's block bytes must match that tile map's dimensions.
			loadMapData(mapno);
			mapblock = new byte[mapwidth * mapheight];
			dis.readFully(mapblock);
			// 音乐
			int music = dis.readByte();
			int loop = dis.readByte();
			// A negative music number means no music change; after a positive one, the first
			// Process call also plays track 0 looping once unless muted.
			if (music >= 0) {
				sm.playSound(music, loop, false);
				m_PlaySound = true;
			}
			cansave = dis.readBoolean();
			int n = dis.readUnsignedByte();
			monster = new int[n];
			for (int i = 0; i < n; i++)
				monster[i] = dis.readShort();
			n = dis.readUnsignedByte();
			// Non-saving spots are stored as flat x,y pairs, so n entries take n*2 shorts.
			noplace = new short[n * 2];
			for (int i = 0; i < n * 2; i++)
				noplace[i] = dis.readShort();

			// 主角
			Sprite hero = createHero(x, y, turn);
			hero.setMap(mapwidth, mapheight, mapblock);
			// Previous cell restored from the save, used by controls that need the hero's last
			// position.
			hero.llx = (short) lockx;
			hero.lly = (short) locky;
			spritelist.addElement(hero);

			// 其他精灵
			n = dis.readUnsignedByte();
			// Each record's fields are read in fixed order; any change to the scene format must
			// keep this order.
			for (int i = 0; i < n; i++) {
				int sindex = dis.readShort();
				String name = dis.readUTF();
				int sx = dis.readShort();
				int sy = dis.readShort();
				byte sturn = dis.readByte();
				byte state = dis.readByte();
				byte cspeed = dis.readByte();
				byte aspeed = dis.readByte();
				String anim = dis.readUTF();
				int img = dis.readShort();
				String control = dis.readUTF();
				byte range = dis.readByte();
				int w = dis.readShort();
				int h = dis.readShort();
				Object[] action = readScript(dis);
				Object[] serial = readScript(dis);
				Sprite s = new Sprite(sindex, name, sx, sy, sturn, state, cspeed, aspeed, anim, "sprite_" + img,
						Resource.getControl(control), serial == null ? null : new Queue(serial), range, action, w, h);
				s.setMap(mapwidth, mapheight, mapblock);
				// appendSprite replaces any earlier sprite with the same index, so a file sprite
				// with index 0 would replace the hero.
				appendSprite(s);
			}
			// 地点事件
			n = dis.readUnsignedByte();
			for (int i = 0; i < n; i++) {
				// Each place event lists np cells of two shorts, followed by its command script.
				int np = dis.readUnsignedByte();
				Object[] place = new Object[np];
				for (int j = 0; j < np; j++)
					place[j] = new short[] { dis.readShort(), dis.readShort() };
				eventplace.addElement(new PlaceEvent(place, readScript(dis)));
			}
			beforecommand = readScript(dis);
		} catch (Exception e) {
			// On any read failure, whatever loaded so far is kept. Without a block array a blank
			// 20x14 map is used, and a hero is created if none exists, so the code below can
			// assume getSprite(0) is non-null.
			Tool.Error("loadScene " + index + ":" + e);
			if (mapblock == null) {
				mapwidth = 20;
				mapheight = 14;
				mapblock = new byte[mapwidth * mapheight];
				maptile = new byte[mapwidth * mapheight];
			}
			if (getSprite(0) == null) {
				Sprite hero = createHero(x, y, turn);
				hero.setMap(mapwidth, mapheight, mapblock);
				spritelist.addElement(hero);
			}
		}
		// Baked in both the success and failure paths; the new buffer replaces the one cleared by
		// releaseScene.
		bakeMap();
		Sprite hero = getSprite(0);
		// Seeding the step tracker with the arrival cell keeps the first Process from counting the
		// placement as a step.
		m_HeroX = hero.cx;
		m_HeroY = hero.cy;
		lockSprite(hero);
		updateCamera(true);
		redraw = true;
	}

	/**
	 * The hero's name is taken from the first party member, with a fixed default. Its control is
	 * Tool.CONTROL when that resolves, otherwise "manual".
	 */
	private Sprite createHero(int x, int y, int turn) {
		SManager sm = manager();
		String name = null;
		if (sm.playerarray.size() > 0)
			name = ((Character) sm.playerarray.elementAt(0)).name;
		if (name == null)
			name = "云飞";
		Control c = null;
		if (Tool.CONTROL != null)
			c = Resource.getControl(Tool.CONTROL);
		if (c == null)
			c = Resource.getControl("manual");
		return new Sprite(0, name, x, y, (byte) turn, (byte) Tool.STAGE_STAND, sm.speed, (byte) 1, sm.aniName,
				sm.imagekey != null ? sm.imagekey : "sprite_1", c, null, (byte) 0, null, Info.SPRITE_WIDTH, Info.SPRITE_HEIGHT);
	}

	/**
	 * 命令表：ubyte 条数；每条 ubyte 项数 + 各项 UTF。0 条返回 null。
	 */
	public static Object[] readScript(DataInputStream dis) throws java.io.IOException {
		// Example: bytes 1, 2, "go", "3" give one command {"go","3"}. Zero commands return null
		// rather than an empty array, so callers must null-check.
		int n = dis.readUnsignedByte();
		if (n == 0)
			return null;
		Object[] cmds = new Object[n];
		for (int i = 0; i < n; i++)
			cmds[i] = readCommand(dis);
		return cmds;
	}

	/** 一条命令：ubyte 字段数，各字段 UTF（场景脚本与 event.bin 同样） */
	public static String[] readCommand(DataInputStream dis) throws java.io.IOException {
		String[] cmd = new String[dis.readUnsignedByte()];
		for (int j = 0; j < cmd.length; j++)
			cmd[j] = dis.readUTF();
		return cmd;
	}

	/**
	 * /mapdata/<n>.map：int 宽, int 高, 1 字节（不用）, 宽*高 字节图块号。
	 */
	private void loadMapData(int mapno) throws java.io.IOException {
		// Layout: int width, int height, one skipped byte, then width*height tile numbers read as
		// unsigned 0..255 in drawTile.
		java.io.InputStream in = Manager.getResourceAsStream("/mapdata/" + mapno + ".map");
		if (in == null)
			throw new java.io.IOException("no /mapdata/" + mapno + ".map");
		try {
			DataInputStream d = new DataInputStream(in);
			mapwidth = d.readInt();
			mapheight = d.readInt();
			d.readByte();
			maptile = new byte[mapwidth * mapheight];
			d.readFully(maptile);
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
	}

	/**
	 * 把整张地图画进 m_MapBuffer。
	 */
	private void bakeMap() {
		try {
			// The tile set is chosen by the single character after the first '_' in mapimage:
			// "map_0" gives /mappic/0.png. Without '_', indexOf returns -1 and the first character
			// is used. It is loaded once and kept until releaseScene.
			if (m_TileImage == null && mapimage != null) {
				int i = mapimage.indexOf('_');
				m_TileImage = Image.createImage("/mappic/" + mapimage.substring(i + 1, i + 2) + ".png");
			}
			m_MapBuffer = Image.createImage(mapwidth * Info.TILED_SIZE, mapheight * Info.TILED_SIZE);
			Graphics mg = m_MapBuffer.getGraphics();
			mg.setClip(0, 0, mapwidth * Info.TILED_SIZE, mapheight * Info.TILED_SIZE);
			mg.setColor(0);
			mg.fillRect(0, 0, mapwidth * Info.TILED_SIZE, mapheight * Info.TILED_SIZE);
			for (int y = 0; y < mapheight; y++)
				for (int x = 0; x < mapwidth; x++)
					drawTile(mg, x, y);
		} catch (Throwable e) {
			Tool.Error("bakeMap:" + e);
			m_MapBuffer = null;
		}
	}

	private void drawTile(Graphics mg, int x, int y) {
		if (maptile == null || m_TileImage == null)
			return;
		// Tiles are numbered row by row across the tile set. With 10 tiles per row, tile 23 is
		// column 3, row 2. Tile 0 is skipped, and so is a tile whose row lies below the image.
		int t = maptile[y * mapwidth + x] & 0xFF;
		if (t == 0)
			return;
		int per = m_TileImage.getWidth() / Info.TILED_SIZE;
		if (per <= 0 || (t / per + 1) * Info.TILED_SIZE > m_TileImage.getHeight())
			return;
		mg.drawRegion(m_TileImage, (t % per) * Info.TILED_SIZE, (t / per) * Info.TILED_SIZE, Info.TILED_SIZE, Info.TILED_SIZE, Graphics.TRANS_NONE, x * Info.TILED_SIZE, y * Info.TILED_SIZE, Graphics.TOP | Graphics.LEFT);
	}

	public void Process() {
		SManager sm = manager();
		if (sm == null || spritelist.size() == 0)
			return;
		if (m_PlaySound) {
			m_PlaySound = false;
			try {
				if (!m_Manager.m_sound.getMute())
					sm.playSound(0, 0, true);
			} catch (Exception e) {
			}
		}
		if (Tool.vKey != null && !Tool.vKey.isVisible())
			Tool.vKey.setVisible(true);

		// 对话、等待、特效中玩家不能操作；恢复时丢掉仍按着的键，免得同一次确认又触发对话
		boolean blocked = !m_EnableControl || sm.waitcount > 0 || (sm.text != null && !sm.text.canControl())
				|| (sm.effect != null && sm.effect.running);
		// Clearing input only on the blocked-to-free transition drops the key that closed a
		// dialogue, so it is not read again as a new action.
		if (m_Blocked && !blocked)
			Input.clear();
		m_Blocked = blocked;

		// Manual sprites are recognised by identity with this shared control instance.
		Control manual = Resource.getControl("manual");
		m_TalkSpriteIndex = -1;
		int n = spritelist.size();
		if (m_SortList.length < n)
			m_SortList = new Sprite[n + 8];
		// The list is copied before updating, so this frame's loop covers the sprites present at
		// frame start even if an update changes spritelist.
		for (int i = 0; i < n; i++)
			m_SortList[i] = (Sprite) spritelist.elementAt(i);
		for (int i = 0; i < n; i++) {
			Sprite s = m_SortList[i];
			// While blocked, a manual sprite that is neither mid-step nor triggered is forced to
			// stand with its step count and target offsets cleared; only its animation advances.
			if (blocked && s.getControl() == manual && !s.move && !s.trigger) {
				s.setState((byte) (Tool.STAGE_STAND + s.ani_off));
				s.cstep = 0;
				s.tx = s.ty = 0;
				if (s.animation != null)
					s.animation.Update();
				continue;
			}
			s.update();
		}
		// 主角走了一步：遇敌计数
		Sprite hero = getSprite(0);
		if (hero != null && (hero.cx != m_HeroX || hero.cy != m_HeroY)) {
			m_HeroX = hero.cx;
			m_HeroY = hero.cy;
			// Only a step under manual control counts toward an encounter, so scripted hero moves
			// never start fights.
			if (hero.getControl() == manual)
				checkEnterFight();
		}
		updateCamera(false);
	}

	/**
	 * 遇敌：步数计数到 0 时按 monster 随机开战（与脚本 fight 命令相同；输了游戏结束，先问复活），然后重新计数。
	 */
	public void checkEnterFight() {
		SManager sm = manager();
		if (!sm.canfight || monster == null || monster.length == 0 || fightcount < 0)
			return;
		// Steps taken while commands are queued or the script waits do not decrement fightcount.
		if (sm.commandqueue.size() > 0 || sm.waitcount > 0)
			return;
		if (Tool.NotFightStep > 0) {
			Tool.NotFightStep--;
			return;
		}
		// Pre-decrement: at fightcount 1 the next step makes it 0 and starts the fight.
		if (--fightcount > 0)
			return;
		// The countdown is reset before the fight command is queued.
		setBefall();
		sm.appendCommand(new String[] { "fight", "1", "1", String.valueOf(m_FightMap), "-1" }, false);
	}

	/**
	 * 按 Tool.MIN_BELLSTEP..MAX_BELLSTEP 重新设定遇敌步数；不能战斗或没有怪物时为 -1。
	 */
	public void setBefall() {
		SManager sm = manager();
		if (sm == null || !sm.canfight || monster == null || monster.length == 0 || Tool.MAX_BELLSTEP <= 0) {
			fightcount = -1;
			return;
		}
		// Bounds are normalised: min 0 and max 5 become 1 and 5, giving fightcount = 1 +
		// getRandom(5).
		int min = Tool.MIN_BELLSTEP, max = Tool.MAX_BELLSTEP;
		if (min < 1)
			min = 1;
		if (max < min)
			max = min;
		fightcount = min + Tool.getRandom(max - min + 1);
	}

	/**
	 * 第一个位置匹配的地点事件的命令，没有则 null。
	 */
	public Object[] checkPlaceEvent(int x, int y) {
		// Events are checked in load order, so for overlapping places the earliest wins.
		for (int i = 0; i < eventplace.size(); i++) {
			Object[] o = ((PlaceEvent) eventplace.elementAt(i)).checkPlace(x, y);
			if (o != null)
				return o;
		}
		return null;
	}

	public Sprite getSprite(int index) {
		if (index < 0)
			return null;
		// Finds a sprite by its index field, not by its position in the list.
		for (int i = 0; i < spritelist.size(); i++) {
			Sprite s = (Sprite) spritelist.elementAt(i);
			if (s.index == index)
				return s;
		}
		return null;
	}

	/**
	 * 同号的旧精灵先移除。
	 */
	public void appendSprite(Sprite sprite) {
		if (sprite == null)
			return;
		Sprite old = getSprite(sprite.index);
		if (old != null && old != sprite) {
			old.Release();
			spritelist.removeElement(old);
			// A camera lock on the replaced sprite moves to its replacement.
			if (m_LockSprite == old)
				m_LockSprite = sprite;
		}
		if (!spritelist.contains(sprite))
			spritelist.addElement(sprite);
	}

	public void removeSprite(int index) {
		Sprite s = getSprite(index);
		if (s == null)
			return;
		s.Release();
		spritelist.removeElement(s);
		// The camera falls back to the hero; if the hero is missing, updateCamera uses the last
		// position lock.
		if (m_LockSprite == s)
			m_LockSprite = getSprite(0);
	}

	public Character getCharacter(int pindex) {
		SManager sm = manager();
		// Active party first, then the reserve list; the first pindex match wins.
		for (int i = 0; i < sm.playerarray.size(); i++) {
			Character c = (Character) sm.playerarray.elementAt(i);
			if (c.pindex == pindex)
				return c;
		}
		for (int i = 0; i < sm.backplayerarray.size(); i++) {
			Character c = (Character) sm.backplayerarray.elementAt(i);
			if (c.pindex == pindex)
				return c;
		}
		return null;
	}

	public int getCharacterLevel(int pindex) {
		Character c = getCharacter(pindex);
		return c == null ? 0 : c.get(Info.Pro_LEVEL, 0);
	}

	public boolean getCharacterMagic(int pindex, int id) {
		Character c = getCharacter(pindex);
		if (c == null || c.skill == null)
			return false;
		for (int i = 0; i < c.skill.length; i++)
			if (c.skill[i] == id)
				return true;
		return false;
	}

	public void enableControl(boolean enable) {
		m_EnableControl = enable;
	}

	/**
	 * 镜头跟随精灵。
	 */
	public void lockSprite(Sprite s) {
		if (s != null)
			m_LockSprite = s;
	}

	/**
	 * 镜头移到以 (px,py) 为中心的位置，每帧最多 step 像素（<=0 立即到达）。
	 */
	public void lockPosition(int px, int py, int step) {
		// Clearing the sprite lock makes updateCamera use m_LockX/m_LockY.
		m_LockSprite = null;
		m_LockX = px;
		m_LockY = py;
		m_LockStep = step;
		if (step <= 0)
			updateCamera(true);
	}

	private void updateCamera(boolean jump) {
		int cx, cy;
		if (m_LockSprite != null) {
			// The target is 12 pixels right and down from the sprite's top-left, the middle of a
			// 24-pixel cell.
			cx = m_LockSprite.offsetx + 12;
			cy = m_LockSprite.offsety + 12;
		} else {
			cx = m_LockX;
			cy = m_LockY;
		}
		int w = Info.SCREEN_WIDTH, h = Info.SCREEN_HEIGHT;
		int nx = w / 2 - cx, ny = h / 2 - cy;
		int mw = mapwidth * Info.TILED_SIZE, mh = mapheight * Info.TILED_SIZE;
		// A map narrower than the screen is centred; otherwise the origin stays between 0 and w -
		// mw. Example: with a 480-pixel screen and a 960-pixel map, target x=100 gives nx=140,
		// which clamps to 0; target x=900 gives -660, which clamps to -480.
		if (mw <= w)
			nx = (w - mw) / 2;
		else if (nx > 0)
			nx = 0;
		else if (nx < w - mw)
			nx = w - mw;
		if (mh <= h)
			ny = (h - mh) / 2;
		else if (ny > 0)
			ny = 0;
		else if (ny < h - mh)
			ny = h - mh;
		// Gradual movement applies only to a position lock with a positive step; sprite locks and
		// jump requests snap at once.
		if (!jump && m_LockSprite == null && m_LockStep > 0) {
			screenx += clamp(nx - screenx, m_LockStep);
			screeny += clamp(ny - screeny, m_LockStep);
		} else {
			screenx = nx;
			screeny = ny;
		}
	}

	private static int clamp(int d, int step) {
		// Limits d to ±step: d=10, step=4 gives 4; d=-10 gives -4.
		return d > step ? step : (d < -step ? -step : d);
	}

	/**
	 * map,x,y,block,tile：改格子 (x,y) 的障碍值（0 可走，255 障碍；保留精灵占位），tile>=0 时换图块。
	 */
	public void setMap(int x, int y, int block, int tile) {
		if (mapblock == null || x < 0 || y < 0 || x >= mapwidth || y >= mapheight)
			return;
		int i = y * mapwidth + x;
		// 有精灵站在这格时保留它的占位标记
		int mark = 0;
		for (int k = 0; k < spritelist.size(); k++) {
			Sprite s = (Sprite) spritelist.elementAt(k);
			if (!s.free && s.lx == x && s.ly == y)
				mark += Info.MAP_BLOCK_BASE + s.index;
		}
		mapblock[i] = (byte) (block + mark);
		if (tile >= 0 && maptile != null) {
			maptile[i] = (byte) tile;
			// Only this cell of the baked map is cleared and redrawn, with the clip limiting
			// drawing to it.
			if (m_MapBuffer != null) {
				Graphics mg = m_MapBuffer.getGraphics();
				mg.setClip(x * Info.TILED_SIZE, y * Info.TILED_SIZE, Info.TILED_SIZE, Info.TILED_SIZE);
				mg.setColor(0);
				mg.fillRect(x * Info.TILED_SIZE, y * Info.TILED_SIZE, Info.TILED_SIZE, Info.TILED_SIZE);
				drawTile(mg, x, y);
			}
		}
	}

	public void setPlayerImage(String key) {
		Sprite s = getSprite(0);
		if (s != null)
			s.setImage(key);
	}

	public void setSpriteVisible(int index, boolean visible) {
		Sprite s = getSprite(index);
		if (s != null)
			s.visible = visible;
	}

	public void paint(Graphics g) {
		SManager sm = manager();
		int w = Info.SCREEN_WIDTH, h = Info.SCREEN_HEIGHT;
		g.setClip(0, 0, w, h);
		if (sm != null && sm.m_HideMap) {
			// With the map hidden, the background is the script's RGB colour instead of the map.
			g.setColor((sm.m_BackColor[0] << 16) | (sm.m_BackColor[1] << 8) | sm.m_BackColor[2]);
			g.fillRect(0, 0, w, h);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			if (m_MapBuffer != null)
				g.drawImage(m_MapBuffer, screenx, screeny, Graphics.TOP | Graphics.LEFT);
		}
		// 精灵按 y 排序后画
		int n = spritelist.size();
		if (m_SortList.length < n)
			m_SortList = new Sprite[n + 8];
		// Insertion sort by offsety, so sprites lower on screen are drawn later and appear in
		// front; equal y keeps list order.
		for (int i = 0; i < n; i++) {
			Sprite s = (Sprite) spritelist.elementAt(i);
			int j = i;
			while (j > 0 && m_SortList[j - 1].offsety > s.offsety) {
				m_SortList[j] = m_SortList[j - 1];
				j--;
			}
			m_SortList[j] = s;
		}
		for (int i = 0; i < n; i++)
			m_SortList[i].paint(g, screenx, screeny);
		g.setClip(0, 0, w, h);
		// 遮罩：只露出主角周围
		Sprite hero = getSprite(0);
		if (m_isMask && hero != null) {
			int cx = screenx + hero.offsetx + 12, cy = screeny + hero.offsety + 12;
			// Four black rectangles leave a square of side 2r around the hero's centre; r defaults
			// to 3 tiles when mask_block is not positive.
			int r = (mask_block > 0 ? mask_block : 3) * Info.TILED_SIZE;
			g.setColor(0);
			g.fillRect(0, 0, w, cy - r);
			g.fillRect(0, cy + r, w, h - cy - r);
			g.fillRect(0, cy - r, cx - r, 2 * r);
			g.fillRect(cx + r, cy - r, w - cx - r, 2 * r);
			if (imgMask != null)
				g.drawImage(imgMask.getImage(), cx - imgMask.getWidth() / 2, cy - imgMask.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		// 转色
		if (m_isAlphaDraw && Tool.m_alphaLevel > 0 && Tool.m_alphaRGB != null) {
			g.setColor((Tool.m_alphaRGB[0] << 16) | (Tool.m_alphaRGB[1] << 8) | Tool.m_alphaRGB[2]);
			// The tint strength is m_alphaLevel shifted right by 4, so a level of 160 becomes 10.
			ImageTools.alphaRect(g, 0, 0, w, h, Tool.m_alphaLevel >> 4);
		}
		// 宽屏黑边
		if (m_isWideScreen) {
			g.setColor(0);
			g.fillRect(0, 0, w, 40);
			g.fillRect(0, h - 40, w, 40);
		}
		// 菜单按钮：左上系统菜单 /tok.png，右上秘籍 /tce.png（与 Tool.inSystemMenu / inSkillList 一致）
		if (SManager.m_tok != null)
			g.drawImage(SManager.m_tok, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (SManager.m_tce != null)
			g.drawImage(SManager.m_tce, w - SManager.m_tce.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		if (Tool.vKey != null)
			Tool.vKey.paint(g);
		redraw = false;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	/**
	 * 点选对话框选项、列表行。方向和确认由 SManager 经 Tool.vKey 转成按键，C_Manual 从 Input 读取。
	 */
	public void pointerPressed(int x, int y) {
		SManager sm = manager();
		if (sm == null)
			return;
		// Only the text box and effect consume taps here; movement taps reach the game as keys
		// through the virtual keypad.
		if ((sm.text != null && sm.text.pointerPressed(x, y)) || (sm.effect != null && sm.effect.pointerPressed(x, y)))
			return;
	}

	public void pointerReleased(int x, int y) {
	}
}
