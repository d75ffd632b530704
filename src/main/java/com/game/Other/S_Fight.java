/*
 * Runs a turn-based battle screen. InitFight puts the party followed by the enemies into one
 * fighter list and prepares a background. CreateResource must run before it, because it creates
 * the lists InitFight appends to; it also loads the interface art and starts the fight music. Each
 * frame, Process advances the phase in m_State, applies hits on animation collision frames and
 * runs one queued script command, while paint draws the scene and also closes finished attacks and
 * effects, handing the turn between the sides. keyPressed drives the party's menus, and
 * ReleaseResource frees the art and resumes the earlier music.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Holds the whole battle in fields shared by paint, Process and keyPressed. Whose turn it is
 * depends on m_EnemyAction together with each fighter's control flag: a side keeps acting while
 * any living member still has control. Members lose control as they act, and when none is left,
 * the other side's living members get control back.
 */
public class S_Fight extends Framework {

	public S_Fight() {
	}

	/**
	 * Home positions of the party, chosen by party size: row n - 1 holds n x,y pairs, so with two
	 * actors actor 1 stands at (260, 230). paint and Process index this table with m_ActorCount -
	 * 1 and slot * 2, so the party size must be 1 to 3. Attackers return here when their animation
	 * ends.
	 */
	private short[][] m_ActorPos = { { 300, 220 }, { 315, 195, 260, 230 },
			{ 330, 170, 300, 210, 250, 235 } };
	/**
	 * Home positions of the enemies, laid out the same way by enemy count; with three enemies,
	 * slot 2 is at (160, 150). Enemy slot k belongs to m_Fighter index m_ActorCount + k, and the
	 * count must be 1 to 3 because the table has three rows.
	 */
	private short[][] m_EnemyPos = { { 200, 105 }, { 220, 100, 170, 120 },
			{ 240, 100, 200, 120, 160, 150 } };
	/**
	 * Screen centre, used as the anchor of m_UserFaceAni. Every panel part is drawn at this point
	 * plus a reference point or collision box taken from the current frame of that animation.
	 */
	private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2, m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
	/**
	 * m_FlashType is the FLASHFRAME row being played, or -1 when no flash runs; m_CurFlashFrame is
	 * the column paint shows next, and it goes back to 0 when a flash ends.
	 */
	private byte m_FlashType = -1, m_CurFlashFrame = 0;
	/**
	 * Contents of the open list: the caster's skills, usable goods or shop stock. For a party
	 * member's spell or item, m_MagicIndex and m_ItemIndex are positions in this vector, so it
	 * must stay unchanged from selection until the effect has finished.
	 */
	private Vector m_ObjectVec = null;
	/**
	 * All combatants, with the party at indices 0 to m_ActorCount - 1 and the enemies after them.
	 * Party members are the same objects as smanager.playerarray, so HP, state and control changes
	 * made here stay on them after the fight.
	 */
	private Vector m_Fighter = null;
	/**
	 * Floating numbers waiting to be drawn by drawStateNum. GS_WIN waits until this list is empty
	 * before paying out, so the last damage numbers finish first.
	 */
	private Vector m_FightNumber = null;
	/**
	 * Queue of String[] script commands such as info notices and ExitFight. ScriptAcion runs at
	 * most the head entry per Process call, so queued notices appear one after another rather than
	 * all at once.
	 */
	private Vector m_ScriptObj = null;
	/**
	 * m_MagicAni is the effect of the spell or item currently in use. It is created when the
	 * action starts and released by paint once paintOnce reports it finished, so null means no
	 * effect is playing. The cursors and face animation are created in CreateResource.
	 */
	private Animation m_MagicAni = null, m_UserFaceAni = null,
			m_BigCursor = null, m_SmallCursor = null;
	/**
	 * Portrait animation per party slot. Panels show animation 0 while the party chooses and
	 * animation 1 while the overview panel is up.
	 */
	private Animation[] m_ActorHead = new Animation[Info.MAX_PLAYER];
	/**
	 * Resource keys of the digit images that drawStateNum passes to Tool.drawNumber: type 0
	 * numbers use m_DamageNumber and type 1 numbers use m_MagicNumber.
	 */
	private String m_DamageNumber = "system_6";
	private String m_MagicNumber = "system_7";
	/**
	 * m_TipStr holds the last short notice pushed to m_ScriptObj; m_TitleConect is the prompt that
	 * Process chooses at the end of each frame and the panels draw at their title point.
	 */
	private String m_TipStr = "", m_TitleConect = "";
	/**
	 * Drawing surface of m_BackBuffer, used by InitFight to paint map tiles into the background.
	 */
	private Graphics m_Bg = null;
	private DataInputStream dis = null;
	/**
	 * Current battle phase, one of the GS_ constants; paint, Process and keyPressed all branch on
	 * it.
	 */
	private byte m_State = 0;
	/**
	 * Tile indices of the battle map in row order, read by InitFight.
	 */
	private byte[] m_MapData = null;
	/**
	 * m_ActionSpriteIndex is the m_Fighter index of whoever acts now. m_TargetSpriteIndex changes
	 * meaning with the action: an enemy slot for party attacks and enemy-target goods or spells, a
	 * party index for enemy attacks and ally-target ones, and an absolute m_Fighter index for
	 * enemy spells of kinds 20 and 22. m_AttackFrame and m_FlashFrame hold the frame that last hit
	 * or flashed, and each action resets them to -1. The list selection is m_ItemShowIndex, the
	 * first visible row, plus m_SmallCursorPos.
	 */
	private int m_ActionSpriteIndex = 0, m_TargetSpriteIndex = 0,
			m_EnemyCount = 0, m_ActorCount = 0, m_AttackFrame = -1,
			m_FlashFrame = -1, m_SmallCursorPos = 0, m_ItemShowIndex = 0,
			m_CurAction = 0, m_preCurAction = 0, m_MagicIndex = -1,
			m_ItemIndex = -1, m_BuyCursorPos = 0, m_SendSmsIndex = -1;
	/**
	 * Panel images. The singular bars and boards serve the one-actor panels, and the names ending
	 * in s serve the party overview. m_HpMpNumber and m_MoneyNumber are digit strips cut into 14
	 * and 10 equal cells when drawn.
	 */
	private Image m_HpBar = null, m_MpBar = null, m_HpBars = null,
			m_MpBars = null, m_IconImg = null, m_HpMpNumber = null,
			m_BackImage = null, m_BackBuffer = null, m_AboveArrow = null,
			m_BelowArrow = null, m_HpMpBoard = null, m_HpMpBoards = null,
			m_MoneyNumber = null;
	/**
	 * m_FailToEnd decides what a loss does: false leaves the fight with result 0, and true revives
	 * the party, either at once or after an SMS. m_Attacking runs from the start of an action
	 * until paint finishes it and blocks keys. m_EnemyAction marks the enemy turn, and m_FightWin
	 * lets the GS_WIN payout run once. m_SuccessSendmsg marks an SMS whose result is still
	 * unhandled, and m_WaitShopSms blocks keys until the shop SMS result arrives.
	 */
	private boolean m_FailToEnd = false, m_CanFailBack = false,
			m_Attacking = false, m_UsingItem = false, m_UsingMagic = false,
			m_EnemyAction = false, m_SelectedShopItem = false,
			m_SucccessRunaway = false, m_SuccessSendmsg = false,
			m_FightWin = true, m_SmsCheat = false, m_WaitShopSms = false;
	/**
	 * NAMEHEIGHT is the row height of every list and also how far floating numbers are shifted
	 * left. The enemy HP gauge sits in a frame BOARDWIDTH - 51 = 35 pixels wide and
	 * ENEMYHPBARHEIGHT + 1 = 3 high, placed BOARDHEIGHT - 6 = 35 pixels below the enemy's anchor.
	 */
	private static final int NAMEHEIGHT = 20, TITLECOLOR = 0xffffff,
			BOARDWIDTH = 86, BOARDHEIGHT = 41, BOARDCOLOR = 0x3863,
			ITEMICONCOUNT = 15, ENEMYHPBARWIDTH = 34, ENEMYHPBARHEIGHT = 2;
	/**
	 * m_InfoY is the vertical scroll offset of the description text. sound_index and sound_loop
	 * keep the track that was playing before the fight, so ReleaseResource can resume it.
	 */
	private int m_InfoY = 0, sound_index, sound_loop;
	private static final byte JIANGE = 20;
	/**
	 * Gap in pixels between an attacker and its target: a party member steps to the target's x +
	 * 24, and an enemy steps to the target's x - 24.
	 */
	private static final byte ZHANDOUJULI = 24;
	/**
	 * Message codes passed to cmdSendMsg for reviving the party, buying money and the one-key
	 * kill.
	 */
	private static final int SMS_REBORN = 20, SMS_MONEY = 21, SMS_ALLKILL = 22;
	/**
	 * Per-frame x,y steps of a floating number. Over its 11 steps a number drifts 2 pixels right
	 * and 13 pixels up, after which drawStateNum removes it.
	 */
	private static final byte[][] TrackLine_1 = { { 1, -2 }, { 1, -2 },
			{ 1, -2 }, { 1, -2 }, { 0, -2 }, { 0, -1 }, { 0, -1 }, { -1, -1 },
			{ -1, 0 }, { 0, 0 }, { 0, 0 } };

	/**
	 * Battle phases. The first six follow the player's menu, while GS_RUN, GS_WIN, GS_LOSE and
	 * GS_CHEAT_SMSKILLALL are mainly driven by Process.
	 */
	private static final byte GS_SELECTACTOR = 0;
	private static final byte GS_SELECTACTION = 1;
	private static final byte GS_ATTACK = 2;
	private static final byte GS_MAGIC = 3;
	private static final byte GS_ITEM = 4;
	private static final byte GS_SHOP = 5;
	private static final byte GS_RUN = 6;
	private static final byte GS_WIN = 7;
	private static final byte GS_LOSE = 8;
	private static final byte GS_CHEAT_SMSKILLALL = 9;

	/**
	 * Maps the number in a ChangeGS script command to a phase. It works because each constant
	 * equals its position, so "7" selects GS_WIN.
	 */
	private static final byte[] GS_STATE = { GS_SELECTACTOR, GS_SELECTACTION,
			GS_ATTACK, GS_MAGIC, GS_ITEM, GS_SHOP, GS_RUN, GS_WIN, GS_LOSE,
			GS_CHEAT_SMSKILLALL };

	/**
	 * Flash patterns, one row per m_FlashType: entry 0 paints white, 1 red, 2 black, and -1 the
	 * normal background. Rows alternate two frames of colour with two frames of black or
	 * background.
	 */
	private static final byte[][] FLASHFRAME = { { 0, 0, 2, 2, 0, 0, 2, 2, 0,
			0, 2, 2 }, { 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2 },
			{ 1, 1, -1, -1, 1, 1, -1, -1, 1, 1, -1, -1 },
			{ 0, 0, -1, -1, 0, 0, -1, -1, 0, 0, -1, -1 } };

	/**
	 * Animation numbers of m_UserFaceAni, each a different panel: 0 is the single-actor panel for
	 * choosing an actor or attack target, 1 the command menu, 2 the skill list, 3 the goods list,
	 * 4 the shop and 5 the whole-party overview.
	 */
	private static final byte UI_ANI_0 = 0;
	private static final byte UI_ANI_1 = 1;
	private static final byte UI_ANI_2 = 2;
	private static final byte UI_ANI_3 = 3;
	private static final byte UI_ANI_4 = 4;
	private static final byte UI_ANI_5 = 5;

	/**
	 * Character states kept in m_CurrentAction. Attack and hurt are drawn once, and paint then
	 * returns the character to idle; idle, magic and dead are drawn looping.
	 */
	public static final byte FS_ACTORIDLE = 0;
	public static final byte FS_ACTORATTACK = 1;
	public static final byte FS_ACTORMAGIC = 2;
	public static final byte FS_ACTORHURT = 3;
	public static final byte FS_ACTORDEAD = 4;

	/**
	 * Command names in menu order, indexed by m_CurAction: attack, skill, bag, shop and one-key
	 * kill. The command panel shows the highlighted name in place of the prompt.
	 */
	private static final String[] select_name = { "攻击", "技能", "行囊", "商店",
			"一键必杀" };

	/**
	 * Sets up one battle from a script command. cmd[1] and cmd[2] are flags compared with 1,
	 * cmd[3] chooses the background, cmd[4] gives the enemy count or -1 for a random group, and
	 * cmd[5] onward hold enemy ids. Any exception is printed and swallowed, leaving the battle
	 * partly built.
	 */
	public void InitFight(String[] cmd, String imgfile) {
		try {
			m_CanFailBack = Integer.parseInt(cmd[1]) == 1;
			m_FailToEnd = Integer.parseInt(cmd[2]) == 1;
			// The tileset number is the single character after the first underscore of imgfile, so
			// a name like x_3.png gives "3".
			String mapindex = imgfile.substring(imgfile.indexOf("_") + 1,
					imgfile.indexOf("_") + 2);
			// A non-negative cmd[3] names a map file, and the map's top-left corner is painted
			// tile by tile into an off-screen buffer. A negative value names a ready-made picture
			// instead, so -2 loads /mappic/2.png.
			if (Integer.parseInt(cmd[3]) >= 0) {
				m_BackImage = Image.createImage("/mappic/" + mapindex + ".png");
				m_BackBuffer = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				m_Bg = m_BackBuffer.getGraphics();
				dis = new DataInputStream(Manager.getResourceAsStream("/mapdata/" + cmd[3]
						+ ".map"));
				int mapwidth, mapheight;
				// Map header: width and height as ints, then one byte that is skipped, then width
				// * height tile bytes in row order.
				mapwidth = dis.readInt();
				mapheight = dis.readInt();
				dis.readByte();
				m_MapData = new byte[mapwidth * mapheight];
				dis.read(m_MapData, 0, mapwidth * mapheight);
				// Covers one screen plus one extra row and column of tiles, so a partly visible
				// last tile is still filled. Rows are read with mapwidth as the stride.
				for (int i = 0; i < Info.SCREEN_HEIGHT / Info.TILED_SIZE + 1; i++)
					for (int j = 0; j < Info.SCREEN_WIDTH / Info.TILED_SIZE + 1; j++) {
						int tileindex = m_MapData[i * mapwidth + j];
						// Java bytes are signed, so tiles 128 to 255 arrive negative and are
						// shifted back; -1 becomes 255.
						if (tileindex < 0)
							tileindex += 256;
						// Tile 0 draws nothing, leaving that cell as the new buffer had it.
						if (tileindex > 0) {
							// Finds the tile's column and row in the tileset and shifts the whole
							// sheet so that the tile lands in the clipped cell. With a
							// 160-pixel-wide sheet of 16-pixel tiles, tile 23 is column 3, row 2,
							// which gives offsets -48 and -32.
							int offx = -(tileindex % (m_BackImage.getWidth() / Info.TILED_SIZE)) * Info.TILED_SIZE;
							int offy = -(tileindex / (m_BackImage.getWidth() / Info.TILED_SIZE)) * Info.TILED_SIZE;

							m_Bg.setClip(j * Info.TILED_SIZE, i * Info.TILED_SIZE, Info.TILED_SIZE, Info.TILED_SIZE);
							m_Bg.drawImage(m_BackImage, j * Info.TILED_SIZE + offx, i * Info.TILED_SIZE
									+ offy, 18);
						}
					}
				// Once the buffer is painted, the tileset is dropped and only m_BackBuffer is kept
				// for paint.
				dis.close();
				m_BackImage = null;
			} else
				m_BackBuffer = Image.createImage("/mappic/"
						+ -Integer.parseInt(cmd[3]) + ".png");
			// Party members are added by reference from smanager.playerarray and placed using the
			// layout row for the party size.
			m_ActorCount = Instance.m_instance.smanager.playerarray.size();
			for (int i = 0; i < m_ActorCount; i++) {
				m_Fighter.addElement(Instance.m_instance.smanager.playerarray
						.elementAt(i));

				((Character) m_Fighter.elementAt(i)).SetDrawPosition(
						m_ActorPos[m_ActorCount - 1][i * 2],
						m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
				((Character) m_Fighter.elementAt(i)).m_CurrentAction = 0;
				// Dead members start in FS_ACTORDEAD without control, so the turn logic skips them
				// from the start.
				if (!((Character) m_Fighter.elementAt(i)).dead) {
					((Character) m_Fighter.elementAt(i)).control = true;
					((Character) m_Fighter.elementAt(i)).SetState(FS_ACTORIDLE);
				} else {
					((Character) m_Fighter.elementAt(i)).control = false;
					((Character) m_Fighter.elementAt(i))
							.SetState(FS_ACTORDEAD);
				}
				String imagename = ((Character) m_Fighter.elementAt(i)).imagename;
				// Each member's portrait is loaded from the image name stored on the character.
				m_ActorHead[i] = new Animation("/system/ani/3_" + imagename
						+ ".sp2", "/system/ani/3_" + imagename, true);
				m_ActorHead[i].SetAnimation(0);
			}
			// With -1, the group size comes from Tool.Rand(1, 4) and each monster is drawn at
			// random from mainstage.monster. The size also selects the m_EnemyPos row, which has
			// layouts for one to three enemies.
			m_EnemyCount = Tool.parseInt(cmd[4]);
			if (m_EnemyCount == -1) {
				m_EnemyCount = Tool.Rand(1, 4);
				for (int i = 0; i < m_EnemyCount; i++) {
					// Enemies are appended after the party, so enemy i ends up at m_Fighter index
					// m_ActorCount + i. That is the index the position and control lines use.
					m_Fighter.addElement(new Character(
							Instance.m_instance.mainstage.monster[Tool.Rand(0,
									Instance.m_instance.mainstage.monster.length)],
							true));
					((Character) m_Fighter.elementAt(m_ActorCount + i))
							.SetDrawPosition(
									m_EnemyPos[m_EnemyCount - 1][i * 2],
									m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					((Character) m_Fighter.elementAt(m_ActorCount + i)).m_CurrentAction = 0;
					((Character) m_Fighter.elementAt(m_ActorCount + i)).control = true;
				}
			} else {
				// Explicit enemy ids follow the count, so with cmd[4] = 2 the ids come from cmd[5]
				// and cmd[6].
				for (int i = 0; i < m_EnemyCount; i++) {
					m_Fighter.addElement(new Character(
							Tool.parseInt(cmd[i + 5]), true));
					((Character) m_Fighter.elementAt(m_ActorCount + i))
							.SetDrawPosition(
									m_EnemyPos[m_EnemyCount - 1][i * 2],
									m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					((Character) m_Fighter.elementAt(m_ActorCount + i)).m_CurrentAction = 0;
					((Character) m_Fighter.elementAt(m_ActorCount + i)).control = true;
				}
			}
			// The first living party member becomes the starting actor. If all are dead,
			// m_ActionSpriteIndex keeps its previous value.
			for (int i = 0; i < m_ActorCount; i++)
				if (!((Character) m_Fighter.elementAt(i)).dead) {
					m_ActionSpriteIndex = i;
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the shared battle art, creates the four vectors and resets the turn flags, so it has
	 * to run before InitFight appends to m_Fighter. It sets m_CanFailBack to false, so calling it
	 * after InitFight would overwrite that flag. The current music is recorded before the fight
	 * track starts.
	 */
	public void CreateResource() {
		try {
			// Registers the two digit image sets under the names drawStateNum later uses for
			// damage and magic numbers.
			Resource.appendImage(m_DamageNumber, 12);
			Resource.appendImage(m_MagicNumber, 12);

			m_UserFaceAni = new Animation("/system/ani/0.sp2",
					"/system/ani/0", true);
			m_BigCursor = new Animation("/system/ani/9.sp2", "/system/ani/9",
					true);
			m_SmallCursor = new Animation("/system/ani/2.sp2",
					"/system/ani/2", true);
			m_UserFaceAni.SetAnimation(UI_ANI_0);
			m_BigCursor.SetAnimation(0);

			m_HpMpBoard = Image.createImage("/system/99.png");
			m_HpBar = Image.createImage("/system/100.png");
			m_MpBar = Image.createImage("/system/101.png");
			m_HpMpBoards = Image.createImage("/system/96.png");
			m_HpBars = Image.createImage("/system/97.png");
			m_MpBars = Image.createImage("/system/98.png");
			m_HpMpNumber = Image.createImage("/system/102.png");
			m_AboveArrow = Image.createImage("/system/103.png");
			m_BelowArrow = Image.createImage("/system/104.png");
			m_MoneyNumber = Image.createImage("/system/105.png");
			m_IconImg = Image.createImage("/system/10.png");
			// Fresh vectors for each fight, so fighters, numbers and queued commands from an
			// earlier battle do not carry over.
			m_Fighter = new Vector();
			m_FightNumber = new Vector();
			m_ObjectVec = new Vector();
			m_ScriptObj = new Vector();
			m_CurAction = 0;
			m_SucccessRunaway = false;
			m_Attacking = false;
			m_UsingItem = false;
			m_UsingMagic = false;
			m_EnemyAction = false;
			m_SelectedShopItem = false;
			m_CanFailBack = false;
			m_SuccessSendmsg = false;
			m_FightWin = true;
			m_SmsCheat = false;
			m_WaitShopSms = false;
			// Recording the current track and loop setting first lets ReleaseResource resume the
			// music after the fight.
			sound_index = m_Manager.m_sound.getSoundId();
			sound_loop = m_Manager.m_sound.getLoop();
			m_Manager.m_sound.play(Info.SOUND_FIGHT, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees what CreateResource and InitFight loaded and resumes the pre-fight music. Nulling
	 * m_UserFaceAni makes Process stop after its script step if it is still called, and m_State
	 * goes back to GS_SELECTACTOR for the next fight.
	 */
	public void ReleaseResource() {
		Resource.removeImage("system_6");
		Resource.removeImage("system_7");
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
		// InitFight created exactly m_ActorCount portraits, so those are the ones released here.
		for (int i = 0; i < m_ActorCount; i++) {
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}
		m_BackBuffer = null;
		m_Bg = null;
		m_BackImage = null;
		m_MoneyNumber = null;
		m_Fighter = null;
		m_FightNumber = null;
		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_ObjectVec = null;
		m_State = 0;
		m_Manager.m_sound.play(sound_index, sound_loop);
	}

	/**
	 * Draws one frame and also finishes actions. When an attack or effect animation completes,
	 * this method ends that step, checks for victory or defeat and hands control on, so both paint
	 * and Process must run every frame for the battle to advance. Drawing order is background or
	 * flash, fighters, state overlays, the panel for the current face animation, floating numbers,
	 * then the virtual keypad.
	 */
	public void paint(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0x000000);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// With no flash, the prepared background is drawn; otherwise the current FLASHFRAME entry
		// replaces it for this frame.
		if (m_FlashType == -1)
			g.drawImage(m_BackBuffer, 0, 0, 18);
		else {
			if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 0) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 1) {
				g.setColor(0xff0000);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == 2) {
				g.setColor(0x000000);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			} else if (FLASHFRAME[m_FlashType][m_CurFlashFrame] == -1)
				g.drawImage(m_BackBuffer, 0, 0, 18);
			// The counter is pre-incremented and compared with length - 1, so a 12-entry row shows
			// entries 0 to 10 over 11 frames. The flash then stops and the counter returns to 0
			// for the next one.
			m_FlashType = ++m_CurFlashFrame == FLASHFRAME[m_FlashType].length - 1 ? -1
					: m_FlashType;
			if (m_FlashType == -1)
				m_CurFlashFrame = 0;
		}
		// Slot lists per side size, offset by m_ActorCount for enemies; with two actors and three
		// enemies, the enemy list is 2, 3, 4.
		int actorSequence[][] = { new int[] { 0 }, new int[] { 0, 1 },
				new int[] { 0, 1, 2 } };
		int enemySequence[][] = { new int[] { m_ActorCount + 0 },
				new int[] { m_ActorCount + 0, m_ActorCount + 1 },
				new int[] { m_ActorCount + 0, m_ActorCount + 1,
						m_ActorCount + 2 } };
		int actorSequenceIndex = 0;
		int enemySequenceIndex = 0;
		// the side currently acting is drawn last so it stays on top
		while (true) {
			int i = 0;
			// Takes every party index first and the enemies after them, or the reverse on the
			// party's turn, and leaves the loop when both lists are used up.
			if (m_EnemyAction) {
				if (actorSequenceIndex < actorSequence[m_ActorCount - 1].length) {
					i = actorSequence[m_ActorCount - 1][actorSequenceIndex];
					actorSequenceIndex++;
				} else {
					if (enemySequenceIndex < enemySequence[m_EnemyCount - 1].length) {
						i = enemySequence[m_EnemyCount - 1][enemySequenceIndex];
						enemySequenceIndex++;
					} else
						break;
				}
			} else {
				if (enemySequenceIndex < enemySequence[m_EnemyCount - 1].length) {
					i = enemySequence[m_EnemyCount - 1][enemySequenceIndex];
					enemySequenceIndex++;
				} else {
					if (actorSequenceIndex < actorSequence[m_ActorCount - 1].length) {
						i = actorSequence[m_ActorCount - 1][actorSequenceIndex];
						actorSequenceIndex++;
					} else
						break;
				}
			}
			Character c =(Character) m_Fighter.elementAt(i);
			switch (c.m_CurrentAction) {
			case FS_ACTORIDLE:
				c.DrawFighter(g);
				break;
			case FS_ACTORATTACK:
				// DrawFighterOnce returning true means the attack animation has completed. The
				// bookkeeping for the turn runs here exactly once per attack.
				if (c.DrawFighterOnce(g)) {
					if (c.ai) {
						// An enemy's m_ActionSpriteIndex is an absolute m_Fighter index, so
						// m_ActorCount is subtracted to find its home slot in m_EnemyPos.
						c.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][(m_ActionSpriteIndex - m_ActorCount) * 2 + 0], m_EnemyPos[m_EnemyCount - 1][(m_ActionSpriteIndex - m_ActorCount) * 2 + 1]);
						c.SetState(FS_ACTORIDLE);
						m_EnemyAction = false;
						m_Attacking = false;
						// Assumes a loss, then reverts to GS_SELECTACTOR if any party member is
						// still alive.
						m_State = GS_LOSE;
						for (int j = 0; j < m_ActorCount; j++) {
							Character cc = (Character) m_Fighter.elementAt(j);
							if (!cc.dead)
								m_State = GS_SELECTACTOR;
						}
						// The enemy turn continues while any living enemy still has control, since
						// enemies give theirs up as they act.
						for (int m = m_ActorCount; m < m_EnemyCount
								+ m_ActorCount; m++) {
							Character cc = (Character) m_Fighter.elementAt(m);
							if (cc.control && !cc.dead
									&& m_State != GS_LOSE) {
								m_EnemyAction = true;
								break;
							}
						}
						// When no enemy is left to act, every living party member gets control
						// back, which starts a new party round.
						if (!m_EnemyAction) {
							for (int j = 0; j < m_ActorCount; j++) {
								Character cc = (Character) m_Fighter
										.elementAt(j);
								if (!cc.dead)
									cc.control = true;
							}
						}
					} else {
						// A party member's index equals its slot, so it goes straight back to its
						// m_ActorPos place.
						c.SetDrawPosition(m_ActorPos[m_ActorCount - 1][m_ActionSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_ActionSpriteIndex * 2 + 1]);
						c.SetState(FS_ACTORIDLE);
						m_State = GS_SELECTACTOR;
						m_Attacking = false;
						// The enemy turn starts only when no living party member still holds
						// control, meaning every member has acted this round.
						m_EnemyAction = true;
						for (int j = 0; j < m_ActorCount; j++) {
							Character cc = (Character) m_Fighter.elementAt(j);
							if (cc.control && !cc.dead && m_State != GS_LOSE) {
								m_EnemyAction = false;
								break;
							}
						}
						// Assumes victory, then reverts to GS_SELECTACTOR if any enemy is alive.
						m_State = GS_WIN;
						for (int j = m_ActorCount; j < m_EnemyCount
								+ m_ActorCount; j++) {
							Character cc = (Character) m_Fighter.elementAt(j);
							if (!cc.dead)
								m_State = GS_SELECTACTOR;
						}
						// Starting the enemy turn restores control to every living enemy, and
						// Process then picks them one by one.
						if (m_EnemyAction) {
							for (int m = m_ActorCount; m < m_EnemyCount
									+ m_ActorCount; m++) {
								Character cc = (Character) m_Fighter
										.elementAt(m);
								if (!cc.dead)
									cc.control = true;
							}
						}
					}
					// Selects the first party member who can still act. If none has control, the
					// index keeps its current value until Process assigns an enemy.
					for (int j = 0; j < m_ActorCount; j++) {
						Character cc = (Character) m_Fighter.elementAt(j);
						if (cc.control && !cc.dead) {
							m_ActionSpriteIndex = j;
							break;
						}
					}
					// The target goes back to slot 0 for the next selection.
					m_TargetSpriteIndex = 0;
					// The single-actor panel returns only while the party still has moves and the
					// fight goes on; otherwise the overview is shown, with portraits on animation
					// 1.
					if (!m_EnemyAction && m_State != GS_LOSE
							&& m_State != GS_WIN) {
						m_UserFaceAni.SetAnimation(UI_ANI_0);
						for (int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(0);
					} else {
						m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(1);
					}
				}
				break;
			case FS_ACTORMAGIC:
				c.DrawFighter(g);
				break;
			case FS_ACTORHURT:
				// A hurt reaction plays once and then falls back to idle.
				if (c.DrawFighterOnce(g))
					c.SetState(FS_ACTORIDLE);
				break;
			case FS_ACTORDEAD:
				c.DrawFighter(g);
				break;
			default:
				break;
			}
		}
		switch (m_State) {
		case GS_SELECTACTOR:
			// The big cursor marks the actor being chosen, and only on the party's turn.
			if (!m_EnemyAction)
				m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][m_ActionSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_ActionSpriteIndex * 2 + 1]);
			break;
		case GS_SELECTACTION:
			break;
		case GS_ATTACK:
			// While an attack target is chosen, the enemy slot is marked and its HP gauge drawn.
			// Gauge width is hp*100/mhp*34/100, so 50 of 200 HP gives 25 and then 8 pixels; both
			// divisions truncate.
			if (!m_Attacking && !m_EnemyAction) {
				m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0], m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1]);
				Character c = (Character) m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);
				int hp = c.get(Info.Pro_HP, 0);
				int mhp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0], 
									m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1]);
				g.setColor(0x000000);
				g.drawRect(m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0] - ENEMYHPBARWIDTH / 2 - 1, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2	+ 1] + BOARDHEIGHT - 6, 
										BOARDWIDTH - 51, ENEMYHPBARHEIGHT + 1);
				g.setColor(0x00ff00);
				g.fillRect(m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0] - ENEMYHPBARWIDTH / 2, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2	+ 1] + BOARDHEIGHT - 5, 
										hp * 100 / mhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
			}
			break;
		case GS_MAGIC:
			// Before a spell is cast, the targets are marked by kind: 20 and 22 mark one party
			// slot; 21, 23 and 26 every living member; 24 one enemy with its gauge; 25 and 27
			// every living enemy with gauges.
			if (m_MagicIndex != -1 && !m_EnemyAction && !m_UsingMagic) {
				// For a party spell, m_MagicIndex is a position in m_ObjectVec, the list built
				// from the caster's skills.
				Item magic = (Item) m_ObjectVec.elementAt(m_MagicIndex);
				switch (magic.kind) {
				case 20:
					m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1]);
					break;
				case 21:
				case 26:
					for (int i = 0; i < m_ActorCount; i++)
						if (!((Character) m_Fighter.elementAt(i)).dead)
							m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][i * 2 + 0],
									m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
					break;
				case 22:
					m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1]);
					break;
				case 23:
					for (int i = 0; i < m_ActorCount; i++)
						if (!((Character) m_Fighter.elementAt(i)).dead)
							m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][i * 2 + 0],
									m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
					break;
				case 24: {
					Character c = (Character) m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);
					int hp = c.get(Info.Pro_HP, 0);
					int mhp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
					m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0], m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2	+ 1]);
					g.setColor(0x000000);
					g.drawRect(m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0]- ENEMYHPBARWIDTH / 2 - 1, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2	+ 1] + BOARDHEIGHT -6, 
										BOARDWIDTH - 51, ENEMYHPBARHEIGHT + 1);
					g.setColor(0x00ff00);
					g.fillRect(m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0]- ENEMYHPBARWIDTH / 2, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2	+ 1] + BOARDHEIGHT - 5, 
											hp * 100 / mhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
				}
					break;
				case 25:
				case 27:
					for (int i = 0; i < m_EnemyCount; i++) {
						Character cc = (Character) m_Fighter.elementAt(m_ActorCount + i);
						if (!cc.dead) {
							int hp = cc.get(Info.Pro_HP, 0);
							int mhp = Instance.m_colonel.get(cc, Info.Pro_MHP, 3);
							m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][i * 2 + 0]	, m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
							g.setColor(0x000000);
							g.drawRect(m_EnemyPos[m_EnemyCount - 1][i * 2 + 0]	- ENEMYHPBARWIDTH / 2 - 1, m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]	+ BOARDHEIGHT - 6, 
												BOARDWIDTH - 51, ENEMYHPBARHEIGHT + 1);
							g.setColor(0x00ff00);
							g.fillRect(m_EnemyPos[m_EnemyCount - 1][i * 2 + 0]- ENEMYHPBARWIDTH / 2, m_EnemyPos[m_EnemyCount - 1][i * 2 + 1] + BOARDHEIGHT - 5, 
													hp * 100 / mhp * ENEMYHPBARWIDTH / 100, ENEMYHPBARHEIGHT);
						}
					}
					break;
				default:
					break;
				}
			}
			// Plays the cast effect. Once paintOnce reports it has finished, Used ends the
			// caster's step.
			if (m_MagicIndex != -1 && m_UsingMagic && m_MagicAni != null) {
				boolean Used = false;
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				// For an enemy caster, m_MagicIndex is a skill id looked up with Resource.getItem,
				// and every effect position is mirrored, because the caster's own side is
				// m_EnemyPos.
				if (c.ai) {
					Item magic = Resource.getItem(m_MagicIndex);
					switch (magic.kind) {
					case 20:
					case 22:
						// For enemy kinds 20 and 22 the target is an absolute m_Fighter index, so
						// m_ActorCount is subtracted to get its enemy slot.
						if (m_MagicAni.paintOnce(g, new int[] {	m_EnemyPos[m_EnemyCount - 1][(m_TargetSpriteIndex - m_ActorCount) * 2 + 0], 
								m_EnemyPos[m_EnemyCount - 1][(m_TargetSpriteIndex - m_ActorCount) * 2 + 1] }))
							Used = true;
						break;
					case 21:
					case 23:
					case 25:
						// Area effects are drawn once at the screen centre, found by halving the
						// screen size with shifts.
						if (m_MagicAni.paintOnce(g, new int[] { Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 }))
							Used = true;
						break;
					case 24:
						if (m_MagicAni.paintOnce(g, new int[] {	m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0],
								m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1] }))
							Used = true;
						break;
					case 26: {
						// Multi-target effects get a flat x,y list with one pair per slot of the
						// affected side.
						int pos1[] = new int[m_EnemyCount * 2];
						for (int j = 0; j < pos1.length; j += 2) {
							pos1[j + 0] = m_EnemyPos[m_EnemyCount - 1][j + 0];
							pos1[j + 1] = m_EnemyPos[m_EnemyCount - 1][j + 1];
						}
						if (m_MagicAni.paintOnce(g, pos1)) 
							Used = true;
					}
						break;
					case 27: {
						int pos2[] = new int[m_ActorCount * 2];
						for (int j = 0; j < pos2.length; j += 2) {
							pos2[j + 0] = m_ActorPos[m_ActorCount - 1][j + 0];
							pos2[j + 1] = m_ActorPos[m_ActorCount - 1][j + 1];
						}
						if (m_MagicAni.paintOnce(g, pos2)) 
							Used = true;
					}
						break;
					default:
						break;
					}
					// Same hand-over as after an enemy attack: check for a loss, continue the
					// enemy turn if an enemy can still act, and otherwise give the party control
					// back.
					if (Used) {
						c.SetState(FS_ACTORIDLE);
						m_State = GS_SELECTACTOR;
						m_MagicIndex = -1;
						m_UsingMagic = false;
						m_Attacking = false;
						m_EnemyAction = false;
						m_State = GS_LOSE;
						for(int j = 0; j < m_ActorCount; j++)
						{
							Character cc = (Character)m_Fighter.elementAt(j);
							if(!cc.dead)
							 m_State = GS_SELECTACTOR;
						}
						for(int m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++) {
							Character cc = (Character) m_Fighter.elementAt(m);
							if(cc.control && !cc.dead && m_State != GS_LOSE) {
								m_EnemyAction = true;
								break;
							}
						}
						if(!m_EnemyAction) {
							for(int j = 0; j < m_ActorCount; j++) {
								Character cc = (Character) m_Fighter.elementAt(j);
								if(!cc.dead)
									cc.control = true;
							}
						}
					}
				} else {
					// Party spell effects are placed at the chosen ally for kinds 20 and 22, at
					// the chosen enemy slot for 24, over all allies for 26 and over all enemies
					// for 27.
					Item magic = (Item) m_ObjectVec.elementAt(m_MagicIndex);
					switch (magic.kind) {
					case 20:
					case 22:
						if (m_MagicAni.paintOnce(g, new int[] {	m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0],
								m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1] }))
							Used = true;
						break;
					case 21:
					case 23: 
					case 25:
						if (m_MagicAni.paintOnce(g, new int[] {	Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1 }))
							Used = true;
						break;
					case 24:
						if (m_MagicAni.paintOnce(g, new int[] {	m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0], 
								m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1] }))
							Used = true;
						break;
					case 26: {
						int pos1[] = new int[m_ActorCount * 2];
						for (int j = 0; j < pos1.length; j += 2) {
							pos1[j + 0] = m_ActorPos[m_ActorCount - 1][j + 0];
							pos1[j + 1] = m_ActorPos[m_ActorCount - 1][j + 1];
						}
						if (m_MagicAni.paintOnce(g, pos1))
							Used = true;
					}
						break;
					case 27: {
						int pos2[] = new int[m_EnemyCount * 2];
						for (int j = 0; j < pos2.length; j += 2) {
							pos2[j + 0] = m_EnemyPos[m_EnemyCount - 1][j + 0];
							pos2[j + 1] = m_EnemyPos[m_EnemyCount - 1][j + 1];
						}
						if (m_MagicAni.paintOnce(g, pos2))
							Used = true;
					}
						break;
					default:
						break;
					}
					// Same hand-over as after a party attack: the enemy turn starts once no living
					// member has control, and victory is set when no enemy is alive.
					if (Used) {
						c.SetState(FS_ACTORIDLE);
						m_State = GS_SELECTACTOR;
						m_MagicIndex = -1;
						m_UsingMagic = false;
						m_Attacking = false;
						m_EnemyAction = true;
						for(int j = 0; j < m_ActorCount; j++)
						{
							Character cc = (Character)m_Fighter.elementAt(j);
							if(cc.control && !cc.dead && m_State != GS_LOSE)
							{
								m_EnemyAction = false;
								break;
							}
						}
						m_State = GS_WIN;
						for(int j = m_ActorCount; j < m_ActorCount + m_EnemyCount; j++)
						{
							Character cc = (Character)m_Fighter.elementAt(j);
							if(!cc.dead)
								m_State = GS_SELECTACTOR;
						}
						if(m_EnemyAction)
						{
							for(int m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++)
							{
								Character cc = (Character)m_Fighter.elementAt(m);
								if(!cc.dead)
									cc.control = true;
							}
						}
					}
				}
				// Shared end of both casters' steps: choose the next acting party member, switch
				// panels, and release the effect so m_MagicAni is null again.
				if (Used) {
					for (int j = 0; j < m_ActorCount; j++) {
						Character cc = (Character) m_Fighter.elementAt(j);
						if (cc.control && !cc.dead) {
							m_ActionSpriteIndex = j;
							break;
						}
					}
					m_TargetSpriteIndex = 0;
					if (!m_EnemyAction && m_State != GS_LOSE
							&& m_State != GS_WIN) {
						m_UserFaceAni.SetAnimation(UI_ANI_0);
						for (int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(0);
					} else {
						m_UserFaceAni.SetAnimation(UI_ANI_5);
						for (int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(1);
					}
					m_MagicAni.Release();
					m_MagicAni = null;
				}
			}
			break;
		case GS_ITEM:
			// Before a good is used, its targets are marked by kind: 0 and 2 one party slot; 1, 3
			// and 6 every party slot; 4 one enemy slot; 5 and 7 every enemy slot. These markers
			// include dead fighters.
			if (m_ItemIndex != -1 && !m_EnemyAction && !m_UsingItem) {
				Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
				switch (item.kind) {
				case 0:
					m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1]);
					break;
				case 1:
				case 6:
					for (int i = 0; i < m_ActorCount; i++)
						m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][i * 2 + 0], m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
					break;
				case 2:
					m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0], m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1]);
					break;
				case 3:
					for (int i = 0; i < m_ActorCount; i++)
						m_BigCursor.DrawAnimation(g, m_ActorPos[m_ActorCount - 1][i * 2 + 0], m_ActorPos[m_ActorCount - 1][i * 2 + 1]);
					break;
				case 4:
					m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0], m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1]);
					break;
				case 5:
				case 7:
					for (int i = 0; i < m_EnemyCount; i++)
						m_BigCursor.DrawAnimation(g, m_EnemyPos[m_EnemyCount - 1][i * 2 + 0], m_EnemyPos[m_EnemyCount - 1][i * 2 + 1]);
					break;
				default:
					break;
				}
			}
			// Plays the good's effect animation; the effect itself is applied in Process on the
			// animation's collision frames.
			if (m_ItemIndex != -1 && !m_EnemyAction && m_UsingItem && m_MagicAni != null) {
				Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
				boolean Used = false;
				switch (item.kind) {
				case 0:
					if (m_MagicAni.paintOnce(g, new int[] {	m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0],
							m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1] }))
						Used = true;
					break;
				case 1:
				case 3:
				case 5:
					if (m_MagicAni.paintOnce(g, new int[]{Info.SCREEN_WIDTH >> 1, Info.SCREEN_HEIGHT >> 1}))
						Used = true;
					break;
				case 2:
					if (m_MagicAni.paintOnce(g, new int[] {	m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0],
							m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1] }))
						Used = true;
					break;
				case 4:
					if (m_MagicAni.paintOnce(g, new int[] {	m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0],
							m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1] }))
						Used = true;
					break;
				case 6: {
					int[] pos1 = new int[m_ActorCount * 2];
					for (int i = 0; i < pos1.length; i += 2) {
						pos1[i + 0] = m_ActorPos[m_ActorCount - 1][i + 0];
						pos1[i + 1] = m_ActorPos[m_ActorCount - 1][i + 1];
					}
					if (m_MagicAni.paintOnce(g, pos1)) 
						Used = true;
				}
					break;
				case 7: {
					int[] pos2 = new int[m_EnemyCount * 2];
					for (int i = 0; i < pos2.length; i += 2) {
						pos2[i + 0] = m_EnemyPos[m_EnemyCount - 1][i + 0];
						pos2[i + 1] = m_EnemyPos[m_EnemyCount - 1][i + 1];
					}
					if (m_MagicAni.paintOnce(g, pos2))
						Used = true;
				}
					break;
				default:
					break;
				}
				// Using a good ends the member's step. The enemy turn starts only when no living
				// member still has control, and in that case every living enemy gets control.
				if (Used) {
					m_State = GS_SELECTACTOR;
					m_ItemIndex = -1;
					m_UsingItem = false;
					m_Attacking = false;
					m_EnemyAction = true;
					for(int j = 0; j < m_ActorCount; j++)
					{
						Character cc = (Character)m_Fighter.elementAt(j);
						if(cc.control && !cc.dead && m_State != GS_LOSE)
						{
							m_EnemyAction = false;
							break;
						}
					}
					if(m_EnemyAction)
					{
						for(int m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++)
						{
							Character cc = (Character)m_Fighter.elementAt(m);
							if(!cc.dead)
								cc.control = true;
						}
					}
					for(int j = 0; j < m_ActorCount; j++)
					{
						Character cc = (Character)m_Fighter.elementAt(j);
						if(cc.control && !cc.dead)
						{
							m_ActionSpriteIndex = j;
							break;
						}
					}
					m_TargetSpriteIndex = 0;
					if(m_EnemyAction)
					{
						m_UserFaceAni.SetAnimation(UI_ANI_5);
						for(int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(1);
					}
					else
					{
						m_UserFaceAni.SetAnimation(UI_ANI_0);
						for(int j = 0; j < m_ActorCount; j++)
							m_ActorHead[j].SetAnimation(0);
					}
					m_MagicAni.Release();
					m_MagicAni = null;
				}
			}
			break;
		case GS_RUN:
			break;
		case GS_SHOP:
			break;
		case GS_LOSE:
			// With m_FailToEnd false, a loss leaves the fight with result 0 through a queued
			// ExitFight command.
			if (!m_FailToEnd) {
				Instance.m_instance.smanager.result = 0;
				m_ScriptObj.addElement(new String[] { "ExitFight" });
			} else {
				// without SMS support the party is revived right away
				if (Instance.m_instance.smanager.activesms == 0) {
					Instance.m_instance.smanager.cmdSetState(-1, -1);
					for (int i = 0; i < m_ActorCount; i++) {
						Character c = (Character) m_Fighter.elementAt(i);
						c.SetState(FS_ACTORIDLE);
						c.control =true;
						c.dead = false;
						m_ActorHead[i].SetAnimation(0);
					}
					m_UserFaceAni.SetAnimation(UI_ANI_0);
					m_ActionSpriteIndex = 0;
					m_State = GS_SELECTACTOR;
				} else {
					// m_SuccessSendmsg makes the revive request go out once; Process then waits
					// for its result in the GS_LOSE phase.
					if(!m_SuccessSendmsg)
					{
						m_SendSmsIndex = SMS_REBORN;
						m_SuccessSendmsg = true;
					}
				}
			}
			break;
		default:
			break;
		}
		// The panel follows m_UserFaceAni's current animation rather than m_State, so every phase
		// change also has to set the animation.
		m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
		int MaxHp = 0, CurHp = 0;
		int MaxMp = 0, CurMp = 0;
		int HpBarLen = 0, MpBarLen = 0;
		Character c;
		switch (m_UserFaceAni.getCurrentAni()) {
		case UI_ANI_0:
			// HP and MP stay 0 during the enemy turn, so the bars are empty. Bar length is a
			// percentage scaled to the bar image: 30 of 120 HP on a 60-pixel bar gives 25 and then
			// 15 pixels.
			c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				CurHp = c.get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
				CurMp = c.get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
			}
			// Reference points of the panel frame: 0 is the portrait, 1 and 2 the HP and MP
			// boards, 3 and 4 the numbers, and 5 the title.
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g,
					m_UIReferencePosX	+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					m_UIReferencePosY	+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));
			g.drawImage(m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			// The full bar image is drawn through a clip HpBarLen pixels wide, so only the filled
			// part shows.
			g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1), 
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), HpBarLen, m_HpBar.getHeight());
			g.drawImage(m_HpBar,
					m_UIReferencePosX	+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY	+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), 
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), MpBarLen, m_MpBar.getHeight());
			g.drawImage(m_MpBar,
					m_UIReferencePosX	+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY	+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), 
									m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3), 
									m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			// The clip is reset before the title, because the bar clips above would otherwise cut
			// it.
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(m_TitleConect, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - m_Manager.deffonth	/ 2, 17);
			break;
		case UI_ANI_1:
			c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				CurHp = c.get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
				CurMp = c.get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
					HpBarLen, m_HpBar.getHeight());
			g.drawImage(m_HpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
					MpBarLen, m_MpBar.getHeight());
			g.drawImage(m_MpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// The command cursor uses reference points 6 to 10, one per entry of select_name.
			m_BigCursor.DrawAnimation(g, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_CurAction + 6), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_CurAction + 6));
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			// In the command panel, the title shows the highlighted command in place of
			// m_TitleConect.
			g.drawString(select_name[m_CurAction], m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - m_Manager.deffonth / 2, 17);
			break;
		case UI_ANI_2:
			c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				CurHp = c.get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
				CurMp = c.get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
					HpBarLen, m_HpBar.getHeight());
			g.drawImage(m_HpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
					MpBarLen, m_MpBar.getHeight());
			g.drawImage(m_MpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(m_TitleConect, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - m_Manager.deffonth	/ 2, 17);
			// An empty skill list draws no rows, cursor or description, so element 0 is never
			// read.
			if (m_ObjectVec.size() == 0)
				break;
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// The arrow at reference point 6 shows when the list is scrolled down. Arrow 7 shows
			// when the cursor is not on the last entry and the list is longer than the rows that
			// fit.
			if (m_ItemShowIndex > 0) 
				g.drawImage(m_AboveArrow,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
			if (m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(
							m_UserFaceAni.getSequenceFrame(), 0) / NAMEHEIGHT) 
				g.drawImage(m_BelowArrow,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(	m_UserFaceAni.getSequenceFrame(), 7),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);
			// Collision box 0 of the panel frame is the list area and box 1 the description area;
			// rows are NAMEHEIGHT tall, so an 80-pixel box lists 4 entries.
			int rx, ry, rw, rh, showline;
			rx = m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
			showline = rh / NAMEHEIGHT;
			g.setColor(TITLECOLOR);
			g.setClip(rx, ry, rw, rh);
			for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
				// The number right of a skill's name is apply[2], the MP that keyPressed checks
				// and subtracts when the skill is cast.
				g.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).apply[2]), rx + rw, ry, 20);
				ry += NAMEHEIGHT;
			}
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			// The cursor row is the position inside the visible window, not the list index.
			m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * NAMEHEIGHT
					+ ry);
			rx = m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
			// The description wraps by character count, with rw divided by the font width as
			// characters per line. linecount rounds up, so 25 characters at 10 per line take 3
			// lines.
			showline = rw / m_Manager.deffontw;
			String info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex
					+ m_SmallCursorPos)).info;
			if (info != null) {
				int linecount;
				if (info.length() % showline == 0)
					linecount = info.length() / showline;
				else
					linecount = info.length() / showline + 1;
				// Text taller than the box scrolls: m_InfoY grows one pixel per frame and restarts
				// at -NAMEHEIGHT after passing linecount*NAMEHEIGHT - rh + NAMEHEIGHT, so 5 lines
				// in a 60-pixel box restart after 60. Text that fits stays at offset 0.
				if (linecount > rh / NAMEHEIGHT) {
					if (m_InfoY++ > linecount * NAMEHEIGHT - rh + NAMEHEIGHT)
						m_InfoY = -NAMEHEIGHT;
				} else
					m_InfoY = 0;
				g.setColor(TITLECOLOR);
				g.setClip(rx, ry, rw, rh);
				// Each character is placed from its index, at column i % showline and row i /
				// showline, lifted by m_InfoY and clipped to the description box.
				for (int i = 0; i < info.length(); i++)
					g.drawChar(info.charAt(i), i % showline * m_Manager.deffontw + rx,
							i / showline * m_Manager.deffonth + ry - m_InfoY, 18);
			}
			break;
		case UI_ANI_3:
			c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				CurHp = c.get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
				CurMp = c.get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
					HpBarLen, m_HpBar.getHeight());
			g.drawImage(m_HpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
					MpBarLen, m_MpBar.getHeight());
			g.drawImage(m_MpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(m_TitleConect, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - m_Manager.deffonth	/ 2, 17);
			// The goods panel follows the skill panel's layout, but each row shows the good's
			// count.
			if (m_ObjectVec.size() == 0)
				break;
			rx = m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
			showline = rh / NAMEHEIGHT;
			g.setColor(TITLECOLOR);
			g.setClip(rx, ry, rw, rh);
			for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
				g.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).count), rx + rw, ry, 20);
				ry += NAMEHEIGHT;
				g.setColor(TITLECOLOR);
			}
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * NAMEHEIGHT
					+ ry);
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (m_ItemShowIndex > 0) 
				g.drawImage(m_AboveArrow,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(	m_UserFaceAni.getSequenceFrame(), 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
			if (m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),
							0) / NAMEHEIGHT) 
				g.drawImage(m_BelowArrow, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(	m_UserFaceAni.getSequenceFrame(), 7),
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);
			rx = m_UIReferencePosX
					+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),1);
			showline = rw / m_Manager.deffontw;
			info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex+ m_SmallCursorPos)).info;
			if (info != null) {
				int linecount;
				if (info.length() % showline == 0)
					linecount = info.length() / showline;
				else
					linecount = info.length() / showline + 1;
				if (linecount > rh / NAMEHEIGHT) {
					if (m_InfoY++ > linecount * NAMEHEIGHT - rh + NAMEHEIGHT)
						m_InfoY = -NAMEHEIGHT;
				} else
					m_InfoY = 0;
				g.setColor(TITLECOLOR);
				g.setClip(rx, ry, rw, rh);
				for (int i = 0; i < info.length(); i++)
					g.drawChar(info.charAt(i), i % showline * m_Manager.deffontw + rx,
							i / showline * m_Manager.deffonth + ry - m_InfoY, 18);
			}
			break;
		case UI_ANI_4:
			c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
			if (!m_EnemyAction) {
				MaxHp = Instance.m_colonel.get(c, Info.Pro_MHP, 3);
				CurHp = c.get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel.get(c, Info.Pro_MMP, 3);
				CurMp = c.get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBar.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBar.getWidth() / 100;
			}
			m_ActorHead[m_ActionSpriteIndex].DrawAnimation(g,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.drawImage(m_HpMpBoard,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1),
					HpBarLen, m_HpBar.getHeight());
			g.drawImage(m_HpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
			g.setClip(m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2),
					MpBarLen, m_MpBar.getHeight());
			g.drawImage(m_MpBar,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
					m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4),
					m_UIReferencePosY
							+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4),
					m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(m_TitleConect, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) - m_Manager.deffonth	/ 2, 17);
			rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
			ry = m_UIReferencePosY	+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
			showline = rh / NAMEHEIGHT;
			g.setColor(TITLECOLOR);
			g.setClip(rx, ry, rw, rh);
			for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++) {
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
				// Shop rows show each item's unit price.
				g.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).price), rx + rw, ry, 20);
				ry += NAMEHEIGHT;
				g.setColor(TITLECOLOR);
			}
			ry = m_UIReferencePosY
					+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
			m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * NAMEHEIGHT
					+ ry);
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (m_ItemShowIndex > 0) 
				g.drawImage(m_AboveArrow,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(	m_UserFaceAni.getSequenceFrame(), 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 9);
			if (m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),
							0) / NAMEHEIGHT) 
				g.drawImage(m_BelowArrow, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(	m_UserFaceAni.getSequenceFrame(), 7),
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 9);
			// Current money is drawn at reference point 8 with the ten-cell digit strip.
			Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.money, 
					m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8),
																m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8),
																m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 20);
			rx = m_UIReferencePosX	+ m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
			ry = m_UIReferencePosY	+ m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
			rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
			rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),1);
			showline = rw / m_Manager.deffontw;
			info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
			if (info != null) {
				int linecount;
				if (info.length() % showline == 0)
					linecount = info.length() / showline;
				else
					linecount = info.length() / showline + 1;
				if (linecount > rh / NAMEHEIGHT) {
					if (m_InfoY++ > linecount * NAMEHEIGHT - rh + NAMEHEIGHT)
						m_InfoY = -NAMEHEIGHT;
				} else
					m_InfoY = 0;
				g.setColor(TITLECOLOR);
				g.setClip(rx, ry, rw, rh);
				for (int i = 0; i < info.length(); i++)
					g.drawChar(
							info.charAt(i),
							i % showline
									* m_Manager.deffontw
									+ rx,
							i / showline * m_Manager.deffonth + ry - m_InfoY,
							18);
			}
			// Quantity dialog for the chosen shop item, drawn on top of the shop panel.
			if (!m_SelectedShopItem)
				break;
			Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
			// Buying 1, 3 or 10 units costs 1, 3 or 10 times the unit price, so an item at 15
			// costs 15, 45 or 150.
			int[] price = { item.price, item.price * 3, item.price * 10 };
			int Width = 110;
			int Height = 100;
			// The dialog is centred; on a 240-pixel-wide screen, x = (240 - 110) / 2 = 65.
			int x = (Info.SCREEN_WIDTH - Width) / 2;
			int y = (Info.SCREEN_HEIGHT - Height) / 2;
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			Tool.drawRect(g, x, y, Width, Height, Tool.RectRGB1);
			g.setColor(TITLECOLOR);
			g.drawString("购买1个", x + 25, y + 5, 18);
			g.drawString("购买3个", x + 25, y + 5 + 20, 18);
			g.drawString("购买10个", x + 25, y + 5 + 40, 18);
			g.drawString("需要" + price[m_BuyCursorPos] + "两", x + 5,
					y + 5 + 40 + 20, 18);
			m_SmallCursor.DrawAnimation(g, x + 25, y + 5 + m_BuyCursorPos
					* 20);
			break;
		case UI_ANI_5:
			// In the party overview, member i uses reference point i for the portrait, i + 3 and i
			// + 6 for the boards, i + 9 and i + 12 for the numbers, and 15 for the title, so the
			// frame carries slots for three members.
			for (int i = 0; i < m_ActorCount; i++) {
				// The values read from m_colonel with keys 2 and 4 serve as the HP and MP maxima
				// here, and the bars use the smaller overview images.
				MaxHp = Instance.m_colonel
						.get((Character) m_Fighter.elementAt(i), 2, 3);
				CurHp = ((Character) m_Fighter.elementAt(i)).get(Info.Pro_HP, 0);
				MaxMp = Instance.m_colonel
						.get((Character) m_Fighter.elementAt(i), 4, 3);
				CurMp = ((Character) m_Fighter.elementAt(i)).get(Info.Pro_MP, 0);
				HpBarLen = CurHp * 100 / MaxHp * m_HpBars.getWidth() / 100;
				MpBarLen = CurMp * 100 / MaxMp * m_MpBars.getWidth() / 100;
				m_ActorHead[i].DrawAnimation(g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 0), 
						m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 0));
				g.drawImage(m_HpMpBoards,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 3),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 3), 18);
				g.drawImage(m_HpMpBoards,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 6), 18);
				g.setClip(m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 3),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 3),
						HpBarLen, m_HpBars.getHeight());
				g.drawImage(m_HpBars,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 3),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 3),
						18);
				g.setClip(m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(), i + 6),
						MpBarLen, m_MpBars.getHeight());
				g.drawImage(m_MpBars,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 6),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 6),
						18);
				Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurHp, MaxHp,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 9),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(), i + 9),
						m_HpMpNumber.getWidth() / 14,
						m_HpMpNumber.getHeight());
				Tool.DrawMinMaxNumber(g, m_HpMpNumber, CurMp, MaxMp,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX(
										m_UserFaceAni.getSequenceFrame(),
										i + 12),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY(
										m_UserFaceAni.getSequenceFrame(),
										i + 12),
						m_HpMpNumber.getWidth() / 14,
						m_HpMpNumber.getHeight());
			}
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(TITLECOLOR);
			g.drawString(m_TitleConect, m_UIReferencePosX
					+ m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 15), 
					m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 15) - m_Manager.deffonth / 2, 17);
			break;
		default:
			break;
		}
		// Floating numbers and the keypad are drawn last, so they stay above the panels.
		drawStateNum(g);
		if (Tool.vKey != null)
			Tool.vKey.paint(g);
	}

	/**
	 * Advances the battle by one frame. It sends a pending SMS, runs one script command, updates
	 * the visible animations, drives the enemy side and the phases that wait on outside results,
	 * applies hits and effects on collision frames, and picks the title prompt. It returns early
	 * while an SMS goes out and after resources are released.
	 */
	public void Process() {
		// A pending SMS request takes the whole frame; m_SendSmsIndex is cleared so the request is
		// sent only once.
		if(m_SendSmsIndex != -1)
		{
			Instance.m_instance.smanager.cmdSendMsg(new String[]{"sendmsg", "" + m_SendSmsIndex, "1", "0", "1"});
			m_SendSmsIndex = -1;
			return;
		}
		ScriptAcion();

		// After ReleaseResource the interface objects are gone, so only the script queue above
		// still runs.
		if (m_UserFaceAni == null)
			return;
		if (Tool.vKey != null && !Tool.vKey.isVisible())
			Tool.vKey.setVisible(true);

		m_UserFaceAni.Update();
		// Only the animations visible in the current panel advance.
		switch (m_UserFaceAni.getCurrentAni()) {
		case UI_ANI_0:
			m_BigCursor.Update();
			m_ActorHead[m_ActionSpriteIndex].Update();
			break;
		case UI_ANI_1:
			m_BigCursor.Update();
			m_ActorHead[m_ActionSpriteIndex].Update();
			break;
		case UI_ANI_2:
			m_ActorHead[m_ActionSpriteIndex].Update();
			m_SmallCursor.Update();
			break;
		case UI_ANI_3:
			m_ActorHead[m_ActionSpriteIndex].Update();
			m_SmallCursor.Update();
			break;
		case UI_ANI_4:
			m_ActorHead[m_ActionSpriteIndex].Update();
			m_SmallCursor.Update();
			break;
		case UI_ANI_5:
			for (int i = 0; i < m_ActorCount; i++)
				m_ActorHead[i].Update();
			break;
		default:
			break;
		}

		switch (m_State) {
		case GS_SELECTACTOR:
			// On the enemy turn, the first living enemy with control acts, but only once it is
			// idle, so an enemy still playing its hurt reaction makes the phase wait.
			if (m_EnemyAction)
				for (int i = m_ActorCount; i < m_EnemyCount + m_ActorCount; i++) {
					Character c = (Character) m_Fighter.elementAt(i);
					if (c.control && !c.dead) {
						if (c.m_CurrentAction == FS_ACTORIDLE) {
							m_ActionSpriteIndex = i;
							m_State = GS_SELECTACTION;
						}
						break;
					}
				}
			break;
		case GS_SELECTACTION:
			// The enemy's choice walks c.skill in order through c.serial: entry 0 means a plain
			// attack, and any other value is a skill id for GS_MAGIC. With skill {0, 12}, the
			// enemy attacks, casts 12, attacks again, and so on.
			if (m_EnemyAction) {
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				// serial wraps to 0 before use, so the lookup stays inside the list.
				if(c.serial >= c.skill.length)
					c.serial = 0;
				if (c.skill[c.serial] == 0) {
					m_State = GS_ATTACK;
				}
				else if (c.skill[c.serial] != 0)
				{
					m_State = GS_MAGIC;
					m_MagicIndex = c.skill[c.serial];
				}
				c.serial++;
				break;
			}
			break;
		case GS_ATTACK:
			// An enemy attacks a random living party member and steps ZHANDOUJULI pixels to its
			// left; the hit itself lands later in the fighter loop.
			if (m_EnemyAction && !m_Attacking) {
				boolean rightTarget = false;
				// Keeps rolling until a living member comes up.
				while (!rightTarget) {
					m_TargetSpriteIndex = Tool.getRandom(m_ActorCount);
					{
						Character cc = (Character) m_Fighter.elementAt(m_TargetSpriteIndex);
						if (!cc.dead) 
							rightTarget = true;
					}
				}
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				c.SetDrawPosition(m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0] - ZHANDOUJULI,
									m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1]);
				c.SetState(FS_ACTORATTACK);
				c.control = false;
				m_AttackFrame = -1;
				m_FlashFrame = -1;
				m_Attacking = true;
			}
			break;
		case GS_MAGIC:
			// Starts an enemy spell: the caster enters FS_ACTORMAGIC, gives up control, loads the
			// effect named by apply[1] and picks its targets by kind.
			if (m_EnemyAction && !m_Attacking)
			{
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				c.SetState(FS_ACTORMAGIC);
				c.control = false;
				m_AttackFrame = -1;
				m_FlashFrame = -1;
				m_Attacking = true;
				m_UsingMagic = true;
				Item magic = Resource.getItem(m_MagicIndex);
				m_MagicAni = new Animation("/ani/" + magic.apply[1] + ".sp2",
						"/ani/" + Tool.GetMappingSp2ToPng(String.valueOf(magic.apply[1])), true);

				// Kind 20 targets a random enemy, stored as an absolute m_Fighter index.
				if(magic.kind == 20)
					m_TargetSpriteIndex = Tool.getRandom(m_EnemyCount) + m_ActorCount;
				else if(magic.kind == 22)
				{
					// Kind 22 prefers the first dead enemy and falls back to a random one when the
					// scan reaches the last enemy without finding one.
					for(int i = m_ActorCount; i < m_EnemyCount + m_ActorCount; i++)
					{
						if(((Character)m_Fighter.elementAt(i)).dead) {
							m_TargetSpriteIndex = i;
							break;
						}
						if(i == m_EnemyCount + m_ActorCount - 1)
							m_TargetSpriteIndex = Tool.getRandom(m_EnemyCount) + m_ActorCount;
					}
				}
				else if(magic.kind == 24)
				{
					// Kind 24 targets a random living party member.
					boolean rightTarget = false;
					while (!rightTarget) {
						m_TargetSpriteIndex = Tool.getRandom(m_ActorCount);
						{
							Character cc = (Character) m_Fighter.elementAt(m_TargetSpriteIndex);
							if (!cc.dead) 
								rightTarget = true;
						}
					}
				}
			}
			if (!m_EnemyAction && !m_Attacking && !m_UsingItem) 
				m_BigCursor.Update();
			break;
		case GS_ITEM:
			if (!m_EnemyAction && !m_Attacking && !m_UsingItem) 
				m_BigCursor.Update();
			else if (m_UsingItem && !m_EnemyAction && m_Attacking && m_MagicAni != null) {
				if (m_MagicAni.getFrameCollisionCount((byte) m_MagicAni.getSequenceFrame()) != 0
						&& m_AttackFrame != m_MagicAni.getCurrentFrame()) {
					m_AttackFrame = m_MagicAni.getCurrentFrame();
					Item item = (Item) m_ObjectVec
							.elementAt(m_ItemIndex);
					// Kinds 0 and 2 affect the chosen member, and 1, 3 and 6 every party member,
					// dead ones included. apply[2] shows as a type 0 number at once and apply[3]
					// as a type 1 number 8 frames later, so both changes can be read.
					switch (item.kind) {
					case 0:
					case 2:
						Character c = (Character) m_Fighter
								.elementAt(m_TargetSpriteIndex);
						c.useItem(item);
						if (item.apply[2] != 0)
							m_FightNumber.addElement(new StateNumStruct(
									item.apply[2], c.DrawX,
									c.DrawY, (byte) 0, (byte) 2, (byte) 0,
									(byte) 0));
						if (item.apply[3] != 0)
							m_FightNumber.addElement(new StateNumStruct(
									item.apply[3], c.DrawX,
									c.DrawY, (byte) 1, (byte)2, (byte) 0,
									(byte) 8));
						break;
					case 1:
					case 3:
					case 6:
						for (int i = 0; i < m_ActorCount; i++) {
							c = (Character) m_Fighter
									.elementAt(i);
							c.useItem(item);
							if (item.apply[2] != 0)
								m_FightNumber.addElement(new StateNumStruct(
										item.apply[2], c.DrawX,
										c.DrawY, (byte) 0, (byte) 2, (byte) 0,
										(byte) 0));
							if (item.apply[3] != 0)
								m_FightNumber.addElement(new StateNumStruct(
										item.apply[3], c.DrawX,
										c.DrawY, (byte) 1, (byte) 2, (byte) 0,
										(byte) 8));
						}
						break;
					case 5:
					case 7:
						for(int i = 0; i < m_EnemyCount; i++)
						{

						}
						break;
					default:
						break;
					}
				}
				m_MagicAni.Update();
			}
			break;
		case GS_RUN:
			// Escape roll: it succeeds when Tool.HERORUNWAY is greater than the value from
			// Tool.getRandom(100). Success queues a notice and ExitFight with result 0.
			if (!m_SucccessRunaway) {
				int RunCharge = Tool.getRandom(100);
				if (Tool.HERORUNWAY > RunCharge) {
					m_TipStr = "逃跑成功！";
					m_ScriptObj.addElement(new String[] { "info",
							m_TipStr });
					m_ScriptObj.addElement(new String[] { "ExitFight" });
					Instance.m_instance.smanager.result = 0;
					m_SucccessRunaway = true;
					break;
				}
				// A failed escape uses up the member's step and hands the turn over the same way a
				// finished action does.
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				c.control = false;
				m_EnemyAction = true;
				for(int j = 0; j < m_ActorCount; j++)
				{
					Character cc = (Character) m_Fighter.elementAt(j);
					if (cc.control && !cc.dead) 
					{
						m_EnemyAction = false;
						break;
					}
				}
				
				if(m_EnemyAction)
				{
					for(int m = m_ActorCount; m < m_EnemyCount + m_ActorCount; m++)
					{
						Character cc = (Character) m_Fighter.elementAt(m);
						if(!cc.dead)
							cc.control = true;
					}
					for(int j = 0; j < m_ActorCount; j++)
					{
						Character cc = (Character) m_Fighter.elementAt(j);
						if(cc.control)
						{
							m_ActionSpriteIndex = j;
							break;
						}
					}
					m_TargetSpriteIndex = 0;
					m_State = GS_SELECTACTOR;
					m_UserFaceAni.SetAnimation(UI_ANI_5);
					for (int j = 0; j < m_ActorCount; j++)
					m_ActorHead[j].SetAnimation(1);
				}
				else
				{
					m_State = GS_SELECTACTOR;
					m_UserFaceAni.SetAnimation(UI_ANI_0);
				}
				m_TipStr = "逃跑失败！";
				m_ScriptObj.addElement(new String[] { "info", m_TipStr });
				break;
			}
			// After a successful escape, Process stops here each frame, so fighters no longer
			// update while the exit command waits.
			return;
		case GS_SHOP:
			// Waits until the shop SMS has a result; m_SuccessSendmsg is cleared first so the
			// result is handled once.
			if (Instance.m_instance.smanager.waitcount > 1
					|| !m_SuccessSendmsg
					|| Instance.m_instance.smanager.waitPayresult)
				break;
			m_SuccessSendmsg = false;
			if (Instance.m_instance.smanager.result == 1) {
				// m_FightShop[0] is the money an SMS purchase gives, while the shop list is built
				// from entries 1 onward.
				Instance.m_instance.smanager.money += Instance.m_instance.mainstage.m_FightShop[0];
				Instance.m_instance.m_success.Checking(
						1,
						Instance.m_instance.smanager.money);
				m_ScriptObj.addElement(new String[] { "info",
						"得到" + Instance.m_instance.mainstage.m_FightShop[0]
								+ "两！", "30", "1" });
				m_ScriptObj.addElement(new String[] { "info",
						"建议您立刻存档" + "\\n" + "以防数据丢失！", "30", "1" }); 
			} else
				m_ScriptObj.addElement(new String[] { "info",
						"短信未发送！" });
			// Clearing m_WaitShopSms lets keyPressed handle keys again.
			m_WaitShopSms = false;
			break;
		case GS_WIN: {
			// All enemies are forced dead every frame of GS_WIN, which also covers the one-key
			// kill that reaches this phase through a script command.
			for (int i = m_ActorCount; i < m_ActorCount + m_EnemyCount; i++) {
				Character c = (Character) m_Fighter.elementAt(i);
				c.dead = true;
				c.SetState(FS_ACTORDEAD);
			}
			// The payout waits for the flash and the floating numbers to finish and for waitcount
			// to drop to 1, and m_FightWin lets it run only once.
			if (m_FlashType != -1 || !m_FightWin || m_FightNumber.size() != 0
					|| Instance.m_instance.smanager.waitcount > 1)
				break;
			m_FightWin = false;
			int TotalExp = 0, TotalMoney = 0;
			int item[] = new int[20];
			int getItemIndex = 0;
			for (int i = m_ActorCount; i < m_ActorCount + m_EnemyCount; i++) {
				Character c = (Character) m_Fighter.elementAt(i);
				TotalExp += c.get(Info.Pro_EXP, 0);
				TotalMoney += c.get(Info.Pro_GOLD, 0);
				if (c.item == null)
					continue;
				// c.item holds id, chance pairs, and each pair drops when Tool.Rand(100) is below
				// its chance; {5, 30} drops item 5 when the roll is under 30. item[] has room for
				// 20 drops.
				for (int j = 0; j < c.item.length / 2; j++) {
					int chance = Tool.Rand(100);
					if (chance < c.item[j * 2 + 1]) {
						item[getItemIndex] = c.item[j * 2];
						getItemIndex++;
					}
				}
			}
			// getEGup gives percentage bonuses, so 200 experience with a bonus of 10 becomes 220.
			TotalExp += Instance.m_colonel.getEGup(true) * TotalExp / 100;
			TotalMoney += Instance.m_colonel.getEGup(false) * TotalMoney / 100;
			for (int i = 0; i < m_ActorCount; i++) {
				Character c = (Character) m_Fighter.elementAt(i);
				if(c.dead)
					continue;
				boolean islvUp = false;
				boolean LevelLimit = false;
				// Members at the current cap, m_MaxLevel[m_curMaxLevel], or at Tool.MAX_LEVEL gain
				// no experience; each living member gets the full total rather than a share.
				if (c.get(Info.Pro_LEVEL, 0) < Instance.m_instance.smanager.m_MaxLevel[Instance.m_instance.smanager.m_curMaxLevel]) 
				{
					if(c.get(Info.Pro_LEVEL, 0) < Tool.MAX_LEVEL)
						c.set(Info.Pro_EXP, 0, TotalExp, false);
					else 
						LevelLimit = true;
				}
				else 
				{
					LevelLimit = true;
					m_ScriptObj.addElement(new String[] {
							"info",
							c.name + "\\n" + "到达等级上限，请开启！", "30",
							"1" });
				}
				// Each pass where experience reaches _Exp of the current level calls LevelUp with
				// the surplus and refills HP and MP to their maxima. If LevelUp returns false
				// while m_MaxLevel still has a higher cap, a cap notice is queued instead.
				while (true) {
					int curlevel = c.get(Info.Pro_LEVEL, 0);
					int needexp = Info._Exp[curlevel];
					if (c.get(Info.Pro_EXP, 0) >= needexp) {
						if (!Instance.m_instance.smanager.LevelUp(c,
								c.get(Info.Pro_EXP, 0) - needexp)
								&& 
								Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel) {
							// level cap reached
							m_ScriptObj.addElement(new String[] {
									"info",
									c.name
											+ "\\n"
											+ "到达等级上限，请开启！", "30",
									"1" });
							LevelLimit = true;
							continue;
						}
						c.set(Info.Pro_HP, 0, Instance.m_colonel
								.get(c, Info.Pro_MHP, 3), true);
						c.set(Info.Pro_MP, 0, Instance.m_colonel
								.get(c, Info.Pro_MMP, 3), true);
						islvUp = true;
					} else
						break;
				}
				// The experience notice is skipped for capped members unless they still levelled
				// up.
				if (!LevelLimit || islvUp)
					m_ScriptObj.addElement(new String[] { "info",
						c.name + "\\n" + "获得经验：" + TotalExp, "30",
						"1" });
				if (islvUp)
					m_ScriptObj.addElement(new String[] { "info", c.name
							+ "\\n" + "等级提升到：" + c.get(Info.Pro_LEVEL, 0), "30", "1" });
			}
			m_ScriptObj.addElement(new String[] { "info",
					"获得金钱：" + TotalMoney, "30", "1" });
			Instance.m_instance.smanager.money += TotalMoney;
			Instance.m_instance.m_success.Checking(1,
					Instance.m_instance.smanager.money);
			// Entry 0 counts as an empty slot; each drop is announced and added as one unit of
			// goods.
			for (int i = 0; i < item.length; i++)
				if (item[i] != 0) {
					m_ScriptObj.addElement(new String[] {
							"info",
							"获得物品："
									+ Resource.getItem(item[i]).name,
							"30", "1" });
					Resource.setGoods(item[i], 1);
				}
			// result 1 reports the win to smanager before the queued ExitFight leaves the battle.
			Instance.m_instance.smanager.result = 1;
			m_ScriptObj.addElement(new String[] { "ExitFight" });
		}
			break;
		case GS_LOSE:
			// Handles the revive SMS once sending has finished. result 1 revives the whole party
			// with control, while any other result shows a notice, stops the sound and resets the
			// game.
			if (m_SuccessSendmsg && m_FailToEnd
					&& Instance.m_instance.smanager.waitcount <= 1
					&& !Instance.m_instance.smanager.waitPayresult) {
				m_SuccessSendmsg = false;
				if (Instance.m_instance.smanager.result == 1) {
					Instance.m_instance.smanager.cmdSetState(-1, -1);
					for (int i = 0; i < m_ActorCount; i++) {
						Character c = (Character) m_Fighter.elementAt(i);
						c.SetState(FS_ACTORIDLE);
						c.control = true;
						c.dead = false;
						m_ActorHead[i].SetAnimation(0);
					}
					m_UserFaceAni.SetAnimation(UI_ANI_0);
					m_ActionSpriteIndex = 0;
					m_State = GS_SELECTACTOR;
					m_ScriptObj.addElement(new String[] { "info",
							"短信发送成功！", "30", "1" });
					m_ScriptObj.addElement(new String[] { "info",
							"建议您立刻存档" + "\\n" + "以防数据丢失！", "30", "1" });
				} else {
					m_ScriptObj.addElement(new String[] { "info",
							"短信未发送" + "\\n" + "游戏即将退出", "30", "1" });
					m_Manager.m_sound.stopSoundAndReset();
					Instance.m_instance.reset();
				}
			}
			break;
		case GS_CHEAT_SMSKILLALL:
			// Waits for the one-key kill SMS. On success, a queued ChangeGS 7 moves to GS_WIN,
			// money rises by 10000 and the black flash row starts; on failure, the command menu
			// comes back.
			if (Instance.m_instance.smanager.waitcount > 1
					|| !m_SuccessSendmsg
					|| Instance.m_instance.smanager.waitPayresult)
				break;
			m_SuccessSendmsg = false;
			if (Instance.m_instance.smanager.result == 1) {
				m_ScriptObj.addElement(new String[] {
						"info",
						"短信发送成功！", "30",
						"1" });
				m_ScriptObj.addElement(new String[] { "ChangeGS", "7" });
				Instance.m_instance.smanager.money += 10000;
				Instance.m_instance.m_success.Checking(
						1,
						Instance.m_instance.smanager.money);
				m_ScriptObj.addElement(new String[] { "info", "得到10000两！",
						"30", "1" });
				m_ScriptObj.addElement(new String[] { "info",
						"建议您立刻存档" + "\\n" + "以防数据丢失！", "30", "1" });
				m_FlashType = 2;
				m_UserFaceAni.SetAnimation(0);
			} else {
				m_ScriptObj
						.addElement(new String[] { "info", "短信未发送！" });
				m_State = GS_SELECTACTION;
			}
			break;
		default:
			break;
		}

		// Every fighter's animation advances here, and attackers and casters apply their effects
		// in this loop.
		for(int i = 0 ; i < m_Fighter.size(); i++) {
			Character c = (Character)m_Fighter.elementAt(i);
			switch (c.m_CurrentAction) {
			case FS_ACTORIDLE:
				c.Update();
				break;
			case FS_ACTORATTACK:
				// A hit lands on each new frame of the attack animation that carries collision
				// boxes. m_AttackFrame keeps a frame shown over several updates from hitting
				// twice.
				if (c.m_Animation.getFrameCollisionCount((byte) c.m_Animation.getSequenceFrame()) != 0
						&& m_AttackFrame != c.m_Animation.getCurrentFrame()) 
				{
					m_AttackFrame = c.m_Animation.getCurrentFrame();
					Character target;
					// An enemy's target index is already a party index, while a party member's is
					// an enemy slot offset by m_ActorCount.
					if (c.ai)
						target = (Character)m_Fighter.elementAt(m_TargetSpriteIndex);
					else
						target = (Character)m_Fighter.elementAt(m_ActorCount + m_TargetSpriteIndex);
					int dmg = target.AttackAction(c);
					// HP at or below zero kills the target; otherwise the target plays its hurt
					// reaction.
					if (target.get(Info.Pro_HP, 0) <= 0)
					{
						target.dead  = true;
						target.SetState(FS_ACTORDEAD);
					}
					else
						target.SetState(FS_ACTORHURT);
					// The damage number starts at the target's home slot, not at its current draw
					// position.
					int drawx, drawy;
					if (target.ai)
					{
						drawx = m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0];
						drawy = m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1];
					} 
					else 
					{
						drawx = m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 0];
						drawy = m_ActorPos[m_ActorCount - 1][m_TargetSpriteIndex * 2 + 1];
					}
					m_FightNumber.addElement(new StateNumStruct(dmg, drawx,	drawy, (byte) 0, (byte) 2, (byte) 0, (byte) 0));
				}
				c.Update();
				break;
			case FS_ACTORMAGIC:
				if (m_UsingMagic && m_Attacking && m_MagicAni != null) 
				{
					// A frame with reference points starts a flash: N points select FLASHFRAME row
					// N - 1, at most once per frame.
					if (m_FlashFrame != m_MagicAni.getCurrentFrame() && m_MagicAni.getFrameRefrenceCount((byte) m_MagicAni.getSequenceFrame()) != 0)
					{
						m_FlashFrame = m_MagicAni.getCurrentFrame();
						m_FlashType = (byte)(m_MagicAni.getFrameRefrenceCount((byte) m_MagicAni.getSequenceFrame()) - 1);
					}
					if (m_MagicAni.getFrameCollisionCount((byte) m_MagicAni.getSequenceFrame()) != 0
							&& m_AttackFrame != m_MagicAni.getCurrentFrame()) 
					{
						Character target = null;
						m_AttackFrame = m_MagicAni.getCurrentFrame();
						int dmg;
						// Enemy spells hit the absolute target index for kinds 20 and 22, every
						// living enemy for 21, 23 and 26, the chosen party member for 24, and
						// every living party member for 25 and 27.
						if(c.ai)
						{
							Item magic = Resource.getItem(m_MagicIndex);
							switch (magic.kind) {
							case 20:
							case 22:
								target = (Character) m_Fighter.elementAt(m_TargetSpriteIndex);
								dmg = target.useMagic(c, magic);
								m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX, target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
								break;
							case 21:
							case 23:
							case 26:
								for(int j = m_ActorCount; j < m_EnemyCount + m_ActorCount; j++)
								{
									target = (Character) m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c, magic);
										m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
									}
								}
									break;
							case 24:
								target = (Character) m_Fighter.elementAt(m_TargetSpriteIndex);
								dmg = target.useMagic(c, magic);
								m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0,	(byte) 8));
								break;
							case 25:
							case 27:
								for(int j = 0; j < m_ActorCount; j++)
								{
									target = (Character) m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c, magic);
										m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
									}
								}
								break;
							default:
								break;
							}
						}
						else
						{
							// Party spells mirror that: the chosen member for 20 and 22, every
							// living member for 21, 23 and 26, the chosen enemy slot for 24, and
							// every living enemy for 25 and 27.
							Item magic = (Item) m_ObjectVec.elementAt(m_MagicIndex);
							switch (magic.kind) {
							case 20:
							case 22:
								target = (Character) m_Fighter.elementAt(m_TargetSpriteIndex);
								dmg = target.useMagic(c, magic);
								m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX, target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
								break;
							case 21:
							case 23:
							case 26:
								for(int j = 0; j < m_ActorCount; j++)
								{
									target = (Character) m_Fighter.elementAt(j);
									if(!target.dead)
									{
										dmg = target.useMagic(c, magic);
										m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
									}
								}
									break;
							case 24:
								target = (Character) m_Fighter.elementAt(m_ActorCount + m_TargetSpriteIndex);
								dmg = target.useMagic(c, magic);
								m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0,	(byte) 8));
								break;
							case 25:
							case 27:
								for(int j = 0; j < m_EnemyCount; j++)
								{
									target = (Character) m_Fighter.elementAt(m_ActorCount + j);
									if(!target.dead)
									{
										dmg = target.useMagic(c, magic);
										m_FightNumber.addElement(new StateNumStruct(dmg, target.DrawX,	target.DrawY, (byte) 0, (byte) 2, (byte) 0, (byte) 8));
									}
								}
								break;
							default:
								break;
							}
						}
						
					}
				}
				// The effect animation advances once per frame, after the hit check for its
				// current frame.
				if (m_MagicAni != null)
					m_MagicAni.Update();
				c.Update();
				break;
			case FS_ACTORHURT:
				c.Update();
				break;
			case FS_ACTORDEAD:
				c.Update();
				break;
			default:
				break;
			}
		}
		// The prompt depends on both the panel animation and the phase. The first matching case
		// wins, and without a match the previous text stays.
		if (m_UserFaceAni.getCurrentAni() == UI_ANI_0
				&& m_State == GS_SELECTACTOR)
			m_TitleConect = "请选择行动主角";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_1
				&& m_State == GS_SELECTACTION)
			m_TitleConect = "请选择行动命令";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_0
				&& m_State == GS_ATTACK)
			m_TitleConect = "请选择攻击对象";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_2
				&& m_State == GS_MAGIC && m_MagicIndex == -1
				&& !m_UsingMagic)
			m_TitleConect = "请选择使用技能";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5
				&& m_State == GS_MAGIC && m_MagicIndex != -1
				&& !m_UsingMagic)
			m_TitleConect = "请选择使用对象";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5
				&& m_State == GS_MAGIC && m_MagicIndex != -1
				&& m_UsingMagic)
			m_TitleConect = "技能施展中";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_3
				&& m_State == GS_ITEM && m_ItemIndex == -1
				&& !m_UsingItem)
			m_TitleConect = "请选择使用物品";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5
				&& m_State == GS_ITEM && m_ItemIndex != -1
				&& !m_UsingItem)
			m_TitleConect = "请选择使用对象";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5
				&& m_State == GS_ITEM && m_ItemIndex != -1
				&& m_UsingItem)
			m_TitleConect = "物品使用中";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_4
				&& m_State == GS_SHOP)
			m_TitleConect = "购买商品";
		else if (m_State == GS_WIN)
			m_TitleConect = "战斗胜利";
		else if (m_UserFaceAni.getCurrentAni() == UI_ANI_5 && m_EnemyAction)
			m_TitleConect = "敌人行动中";
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	/**
	 * Handles one key for the current phase. Keys are ignored while an action plays, during the
	 * enemy turn, while smanager.waitcount is above 1, and while the shop SMS is out.
	 */
	public void keyPressed(int keycode) {
		if (m_Attacking || m_EnemyAction
				|| Instance.m_instance.smanager.waitcount > 1
					|| m_WaitShopSms)
			return;
		// game actions: 19/20 move the list cursor, 21/22 step the selection,
		// -6 and 23 confirm, -7 goes back
		int key = this.getGameAction(keycode);
	
		switch (m_State) {
		case GS_SELECTACTOR:
			switch (key) {
			// Confirm works only for a member who is alive and has not acted this round; 21 and 22
			// cycle through every slot, including members who cannot act.
			case 23:
			case -6: {
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				if (c.control && !c.dead) {
					m_State = GS_SELECTACTION;
					m_CurAction = 0;
					m_UserFaceAni.SetAnimation(UI_ANI_1);
				} else {
					m_TipStr = "无法行动！";
					m_ScriptObj.addElement(new String[] { "info",
							m_TipStr });
				}
			}
				break;
			case 21:
				if (++m_ActionSpriteIndex > m_ActorCount - 1)
					m_ActionSpriteIndex = 0;
				break;
			case 22:
				if (--m_ActionSpriteIndex < 0)
					m_ActionSpriteIndex = m_ActorCount - 1;
				break;
			default:
				break;
			}
			break;
		case GS_SELECTACTION:
			// The five commands form a fixed grid in which each entry lists where 19, 20, 21 and
			// 22 lead; from 0, key 19 goes to 4, 20 to 2, 21 to 3 and 22 to 1. Keys with no entry
			// keep the selection.
			if (m_CurAction == 0) {
				switch (key) {
				case 19:
					m_CurAction = 4;
					break;
				case 20:
					m_CurAction = 2;
					break;
				case 21:
					m_CurAction = 3;
					break;
				case 22:
					m_CurAction = 1;
					break;
				default:
					break;
				}
			} else if (m_CurAction == 1) {
				switch (key) {
				case 19:
					m_CurAction = 4;
					break;
				case 20:
					m_CurAction = 2;
					break;
				case 21:
					m_CurAction = 0;
					break;
				default:
					break;
				}
			} else if (m_CurAction == 2) {
				switch (key) {
				case 19:
					m_CurAction = 0;
					break;
				case 21:
					m_CurAction = 3;
					break;
				case 22:
					m_CurAction = 1;
					break;
				default:
					break;
				}
			} else if (m_CurAction == 3) {
				switch (key) {
				case 19:
					m_CurAction = 4;
					break;
				case 20:
					m_CurAction = 2;
					break;
				case 22:
					m_CurAction = 0;
					break;
				default:
					break;
				}
			}
			else if(m_CurAction == 4)
			{
				switch (key) {
				case 20:
					m_CurAction = 0;
					break;
				case 21:
					m_CurAction = 3;
					break;
				case 22:
					m_CurAction = 1;
					break;
				default:
					break;
				}
			}
			// Back and confirm are handled after the movement above in the same call, and since
			// the two key sets do not overlap, one key triggers only one of them.
			switch (key) {
			case -7:
				m_State = GS_SELECTACTOR;
				m_UserFaceAni.SetAnimation(UI_ANI_0);
				break;
			case 23:
			case -6:
				if (m_CurAction == 0) {
					// An attack starts on the first living enemy slot.
					for (int j = m_ActorCount; j < m_EnemyCount + m_ActorCount; j++) {
						Character cc = (Character) m_Fighter.elementAt(j);
						if (!cc.dead) {
							m_TargetSpriteIndex = j - m_ActorCount;
							break;
						}
					}
					m_State = GS_ATTACK;
					m_UserFaceAni.SetAnimation(UI_ANI_0);
				} else if (m_CurAction == 1) {
					m_State = GS_MAGIC;
					m_MagicIndex = -1;
					m_UserFaceAni.SetAnimation(UI_ANI_2);
					Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
					// The caster's skill ids become Item entries in m_ObjectVec, and the list
					// cursor starts at the top.
					Resource.getMagicVector(c.skill, m_ObjectVec, 0);
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
				} else if (m_CurAction == 2) {
					m_State = GS_ITEM;
					m_UserFaceAni.SetAnimation(UI_ANI_3);
					// Goods are listed with the filter 0 to 7, and the item paths in paint and
					// Process act on kinds 0 to 7.
					Resource.getGoodsVector(new short[] { 0, 1, 2, 3, 4, 5, 6, 7 }, m_ObjectVec, 0);
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_ItemIndex = -1;
				} else if (m_CurAction == 3) {
					m_State = GS_SHOP;
					m_UserFaceAni.SetAnimation(UI_ANI_4);
					m_ObjectVec.removeAllElements();
					// Shop stock comes from m_FightShop entries 1 onward, so list position 0 holds
					// m_FightShop[1].
					for (int i = 1; i < Instance.m_instance.mainstage.m_FightShop.length; i++)
						m_ObjectVec.addElement(Resource
								.getItem(Instance.m_instance.mainstage.m_FightShop[i]));
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					m_ItemIndex = -1;
					m_SelectedShopItem = false;
				}
				else if(m_CurAction == 4)
				{
					// The one-key kill needs m_FailToEnd and active SMS. It queues the SMS, and
					// Process finishes it in GS_CHEAT_SMSKILLALL.
					if(m_FailToEnd && Instance.m_instance.smanager.activesms != 0)
					{
						m_State = GS_CHEAT_SMSKILLALL;
						m_SuccessSendmsg = true;
						m_SendSmsIndex = SMS_ALLKILL;
					}
					else
					{
						m_TipStr = "暂时无法使用";
						m_ScriptObj.addElement(new String[] {
								"info", m_TipStr });
					}
				}
				break;
			default:
				break;
			}
			break;
		case GS_ATTACK:
			switch (key) {
			case 22:
				// Target cycling includes dead enemies; confirming on one shows a notice instead
				// of attacking.
				if (--m_TargetSpriteIndex < 0)
					m_TargetSpriteIndex = m_EnemyCount - 1;
				break;
			case 21:
				if (++m_TargetSpriteIndex > m_EnemyCount - 1)
					m_TargetSpriteIndex = 0;
				break;
			case 23:
			case -6:{
				Character target = (Character) m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);
				if (target.dead) {
					m_TipStr = "无效目标！";
					m_ScriptObj.addElement(new String[] { "info",
							m_TipStr });
					break;
				}
				Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
				// Only an idle member starts an attack, stepping to ZHANDOUJULI pixels right of
				// the target's slot.
				if(c.m_CurrentAction == FS_ACTORIDLE)
				{
					c.SetDrawPosition(m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 0] + ZHANDOUJULI,
												m_EnemyPos[m_EnemyCount - 1][m_TargetSpriteIndex * 2 + 1]);
					c.SetState(FS_ACTORATTACK);
					c.control = false;
					m_AttackFrame = -1;
					m_FlashFrame = -1;
					m_Attacking = true;
				}
			}
				break;
			case -7:
				m_State = GS_SELECTACTION;
				m_UserFaceAni.SetAnimation(UI_ANI_1);
				break;
			default:
				break;
			}
			break;
		case GS_MAGIC:
			// Skill list phase; m_MagicIndex -1 means no skill has been chosen yet.
			if (m_MagicIndex == -1 && !m_UsingMagic) {
				if(m_ObjectVec.size() == 0)
				{
					switch (key) {
					case -7:
						m_UserFaceAni.SetAnimation(UI_ANI_1);
						m_State = GS_SELECTACTION;
						break;
					default:
						break;
					}
					break;
				}
				switch (key) {
				case 20:
					{
						int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);
						// showline is the index of the last visible row, so an 80-pixel box fits 4
						// rows and gives showline 3. Down on that row scrolls the window while
						// entries remain below; otherwise the cursor moves, clamped to the last
						// row or the last entry.
						int showline = rh / NAMEHEIGHT - 1;
						if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1)
							m_ItemShowIndex++;
						else
						{
							if(m_ObjectVec.size() > showline)
							{
								m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
							}
							else
								m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
						}
						// Resetting m_InfoY makes the new description start one row below the top
						// of its box.
						m_InfoY = -NAMEHEIGHT;
					}
					break;
				case 19:
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0)
						m_ItemShowIndex--;
					else
						m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
					m_InfoY = -NAMEHEIGHT;
					break;
				default:
					break;
				}
				// The break after this switch keeps a confirming key from also reaching the target
				// phase below.
				switch (key) {
				case -6:
				case 23: {
					Item item = (Item) m_ObjectVec.elementAt(m_SmallCursorPos + m_ItemShowIndex);
					Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
					// The skill's apply[2] is its MP cost.
					if (item.apply[2] > c.get(Info.Pro_MP, 0)) {
						m_TipStr = "法力值不足！";
						m_ScriptObj.addElement(new String[] { "info",
								m_TipStr });
						break;
					}
					m_MagicIndex = m_SmallCursorPos + m_ItemShowIndex;
					m_UserFaceAni.SetAnimation(UI_ANI_5);
					for (int j = 0; j < m_ActorCount; j++)
						m_ActorHead[j].SetAnimation(1);
					Item item1 = (Item) m_ObjectVec.elementAt(m_MagicIndex);
					// Default target: the first party member who can act for kinds 20 and 22, and
					// the first living enemy slot for kind 24; other kinds keep the previous
					// index.
					if(item1.kind == 20 || item1.kind == 22)
					{
						for(int j = 0; j < m_ActorCount; j++)
						{
							Character cc = (Character) m_Fighter.elementAt(j);
							if (cc.control && !cc.dead) {
								m_TargetSpriteIndex = j;
								break;
							}
						}
					}
					else if(item1.kind == 24)
					{
						for (int j = m_ActorCount; j < m_EnemyCount + m_ActorCount; j++) {
							Character cc = (Character) m_Fighter.elementAt(j);
							if (!cc.dead) {
								m_TargetSpriteIndex = j - m_ActorCount;
								break;
							}
						}
					}
				}
					break;
				case -7:
					m_UserFaceAni.SetAnimation(UI_ANI_1);
					m_State = GS_SELECTACTION;
					break;
				default:
					break;
				}
				break;
			}
			// Target phase: kinds 20 and 22 cycle party slots and 24 cycles enemy slots, while
			// back returns to the list with portraits on animation 0.
			if (m_MagicIndex != -1 && !m_UsingMagic) {
				Item item = (Item) m_ObjectVec.elementAt(m_MagicIndex);
				if(item.kind == 20 || item.kind == 22)
				{
					switch (key) {
					case 22:
						if (--m_TargetSpriteIndex < 0)
							m_TargetSpriteIndex = m_ActorCount - 1;
						break;
					case 21:
						if (++m_TargetSpriteIndex > m_ActorCount - 1)
							m_TargetSpriteIndex = 0;
						break;
					default:
						break;
					}
				}
				else if(item.kind == 24)
				{
					switch (key) {
					case 21:
						if (++m_TargetSpriteIndex > m_EnemyCount - 1)
							m_TargetSpriteIndex = 0;
						break;
					case 22:
						if (--m_TargetSpriteIndex < 0)
							m_TargetSpriteIndex = m_EnemyCount - 1;
						break;
					default:
						break;
					}
				}
				switch (key) {
				case -7:
					m_MagicIndex = -1;
					m_UserFaceAni.SetAnimation(UI_ANI_2);
					for (int j = 0; j < m_ActorCount; j++)
						m_ActorHead[j].SetAnimation(0);
					break;
				case 23:
				case -6: {
					if(item.kind == 24)
					{
						Character target = (Character) m_Fighter.elementAt(m_TargetSpriteIndex + m_ActorCount);
						if (target.dead) {
							m_TipStr = "无效目标！";
							m_ScriptObj.addElement(new String[] { "info",
									m_TipStr });
							break;
						}
					}
					// Casting spends the MP at once and loads the effect named by apply[1]; paint
					// plays the effect and Process applies it.
					Character c = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
					c.set(Info.Pro_MP, 0, -item.apply[2],false);
					c.SetState(FS_ACTORMAGIC);
					c.control = false;
					m_AttackFrame = -1;
					m_FlashFrame = -1;
					m_Attacking = true;
					m_MagicAni = new Animation("/ani/"
							+ item.apply[1] + ".sp2", "/ani/" 
							+ Tool.GetMappingSp2ToPng(String.valueOf(item.apply[1])), 
							true);
					m_UsingMagic = true;
				}
					break;
				default:
					break;
				}
			}
			break;
		case GS_ITEM:
			// Goods list phase, with the same scrolling rules as the skill list.
			if (m_ItemIndex == -1 && !m_UsingItem) {
				if(m_ObjectVec.size() == 0)
				{
					switch (key) {
					case -7:
						m_UserFaceAni.SetAnimation(UI_ANI_1);
						m_State = GS_SELECTACTION;
						break;
					default:
						break;
					}
					break;
				}
				switch (key) {
				case 20:
					{
					int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);
					int showline = rh / NAMEHEIGHT - 1;
					if(m_ObjectVec.size() > showline)
					{
					if (m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1) {
						m_ItemShowIndex++;
					}
					else
					{
						m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
					}
					}
					else
					{
						m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
					}
					m_InfoY = -NAMEHEIGHT;
					}
					break;
				case 19:
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) 
						m_ItemShowIndex--;
					else 
						m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
					m_InfoY = -NAMEHEIGHT;
					break;
				default:
					break;
				}
				switch (key) {
				case -6:
				case 23: {
					// The chosen good is remembered by list position, so m_ObjectVec must not
					// change until it has been used.
					m_ItemIndex = m_ItemShowIndex + m_SmallCursorPos;
					Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
					if (item.kind == 0 || item.kind == 2) {
						for (int j = 0; j < m_ActorCount; j++) {
							Character cc = (Character) m_Fighter.elementAt(j);
							if (cc.control && !cc.dead) {
								m_TargetSpriteIndex = j;
								break;
							}
						}
					}
					m_UserFaceAni.SetAnimation(UI_ANI_5);
					for (int j = 0; j < m_ActorCount; j++)
						m_ActorHead[j].SetAnimation(1);
				}
					break;
				case -7:
					m_UserFaceAni.SetAnimation(UI_ANI_1);
					m_State = GS_SELECTACTION;
					break;
				default:
					break;
				}
				break;
			}
			// Target phase for goods: kinds 0 and 2 cycle party slots and 4 cycles enemy slots,
			// and back also scrolls the list to the top.
			if (m_ItemIndex != -1 && !m_UsingItem) {
				Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
				if(item.kind == 2 || item.kind == 0)
				{
					switch (key) {
					case 21:
						if (++m_TargetSpriteIndex > m_ActorCount - 1)
							m_TargetSpriteIndex = 0;
						break;
					case 22:
						if (--m_TargetSpriteIndex < 0)
							m_TargetSpriteIndex = m_ActorCount - 1;
						break;
					default:
						break;
					}
				}
				if(item.kind == 4)
				{
					switch (key) {
					case 21:
						if (++m_TargetSpriteIndex > m_EnemyCount - 1)
							m_TargetSpriteIndex = 0;
						break;
					case 22:
						if (--m_TargetSpriteIndex < 0)
							m_TargetSpriteIndex = m_EnemyCount - 1;
						break;
					default:
						break;
					}
				}
				switch (key) {
				case -7:
					m_ItemIndex = -1;
					m_UserFaceAni.SetAnimation(UI_ANI_3);
					for (int j = 0; j < m_ActorCount; j++)
						m_ActorHead[j].SetAnimation(0);
					m_ItemShowIndex = 0;
					m_SmallCursorPos = 0;
					break;
				case -6:
				case 23: {
					Item item1 = (Item) m_ObjectVec.elementAt(m_ItemIndex);
					// For kind 4 the target index is an enemy slot.
					Character c = (Character) m_Fighter	.elementAt(m_TargetSpriteIndex + (item1.kind == 4 ? m_ActorCount : 0));
					Character cc = (Character) m_Fighter.elementAt(m_ActionSpriteIndex);
					// Kind 2 works only on a dead member, and kinds 0 and 4 only on a living
					// target.
					if(item1.kind == 2 && !c.dead)
					{
						m_TipStr = "无效目标！";
						m_ScriptObj.addElement(new String[] { "info",
								m_TipStr });
						break;
					}
					if(c.dead && (item1.kind == 0 || item1.kind == 4))
					{
						m_TipStr = "无效目标！";
						m_ScriptObj.addElement(new String[] { "info",
								m_TipStr });
						break;
					}
					
					// A kind 0 good is refused when it would do nothing. apply[2] is its HP part
					// and apply[3] its MP part, so an HP-only good on full HP, an MP-only good on
					// full MP, or a mixed good with both full is rejected.
					if(c.get(Info.Pro_HP, 0) >= Instance.m_colonel.get(c, Info.Pro_MHP, 3) 
							&& item1.apply[2] != 0
							&& item1.apply[3] == 0
							&& item1.kind == 0)
					{
						m_TipStr = "无法使用！";
						m_ScriptObj.addElement(new String[] { "info", m_TipStr });
						break;
					}
					if(c.get(Info.Pro_MP, 0) >= Instance.m_colonel.get(c, Info.Pro_MMP, 3) 
							&& item1.apply[2] == 0
							&& item1.apply[3] != 0
							&& item1.kind == 0)
					{
						m_TipStr = "无法使用！";
						m_ScriptObj.addElement(new String[] { "info", m_TipStr });
						break;
					}
					if(c.get(Info.Pro_MP, 0) >= Instance.m_colonel.get(c, Info.Pro_MMP, 3) 
							&& c.get(Info.Pro_HP, 0) >= Instance.m_colonel.get(c, Info.Pro_MHP, 3)
							&& item1.apply[2] != 0
							&& item1.apply[3] != 0
							&& item1.kind == 0)
					{
						m_TipStr = "无法使用！";
						m_ScriptObj.addElement(new String[] { "info", m_TipStr });
						break;
					}
					// One unit is taken from the goods at once, before the effect plays.
					m_UsingItem = true;
					cc.control = false;
					m_AttackFrame = -1;
					m_FlashFrame = -1;
					m_Attacking = true;
					m_MagicAni = new Animation("/ani/"
							+ item1.apply[1] + ".sp2", "/ani/" 
							+ Tool.GetMappingSp2ToPng(String.valueOf(item1.apply[1])), 
							true);
					Resource.setGoods(item1.index, -1);
				}
					break;
				default:
					break;
				}
				break;
			}
			break;
		case GS_SHOP:
			// Shop list phase; up and down scroll as in the other lists but leave the description
			// scroll alone.
			if (!m_SelectedShopItem) {
				switch (key) {
				case 20:
					{
					int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(),0);
					int showline = rh / NAMEHEIGHT - 1;
					if(m_SmallCursorPos == showline && m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1)
						m_ItemShowIndex++;
					else
					{
						if(m_ObjectVec.size() > showline)
						{
							m_SmallCursorPos = ++m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
						}
						else
							m_SmallCursorPos = ++m_SmallCursorPos > m_ObjectVec.size() - 1 ? m_ObjectVec.size() - 1 : m_SmallCursorPos;
					}
					}
					break;
				case 19:
					if (m_SmallCursorPos == 0 && m_ItemShowIndex > 0) 
						m_ItemShowIndex--;
					else 
						m_SmallCursorPos = --m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
					break;
				default:
					break;
				}
				switch (key) {
				case -6:
				case 23:
					m_ItemIndex = m_ItemShowIndex + m_SmallCursorPos;
					// the first shop entry is bought by SMS
					if(m_ItemIndex == 0)
					{
						if(Instance.m_instance.smanager.activesms == 0)
						{
							m_TipStr = "暂时不可用！";
							m_ScriptObj.addElement(new String[] {"info", m_TipStr });
						}
						else
						{
							// The SMS money purchase goes out on the next Process call, and keys
							// stay blocked until GS_SHOP handles the result.
							m_SendSmsIndex = SMS_MONEY;
							m_SuccessSendmsg = true;
							m_WaitShopSms = true;
						}
					}
					else
					{
						// Any other entry opens the quantity dialog with the cursor on one unit.
						m_SelectedShopItem = true;
						m_BuyCursorPos = 0;
					}
					break;
				case -7:
					m_UserFaceAni.SetAnimation(UI_ANI_1);
					m_State = GS_SELECTACTION;
					break;
				default:
					break;
				}
				break;
			} else {
				// Quantity dialog: the cursor moves between 0 and 2, matching 1, 3 or 10 units.
				switch (key) {
				case 19:
					m_BuyCursorPos = --m_BuyCursorPos < 0 ? 0 : m_BuyCursorPos;
					break;
				case 20:
					m_BuyCursorPos = ++m_BuyCursorPos > 2 ? 2 : m_BuyCursorPos;
					break;
				default:
					break;
				}
				switch (key) {
				case -6:
				case 23: {
					Item item = (Item) m_ObjectVec.elementAt(m_ItemIndex);
					int[] price = { item.price, item.price * 3, item.price * 10 };
					int[] count = { 1, 3, 10 };
					// Too little money becomes an SMS money request when SMS is active. A true
					// result from Resource.findGoods(item.index, 99) refuses the purchase;
					// otherwise the price is paid, the units are added and the dialog closes.
					if (Instance.m_instance.smanager.money < price[m_BuyCursorPos]) {
						if(Instance.m_instance.smanager.activesms != 0)
						{
							m_SendSmsIndex = SMS_MONEY;
							m_SuccessSendmsg = true;
							m_WaitShopSms = true;
						}
						else
						{
							m_TipStr = "金钱不足！";
							m_ScriptObj.addElement(new String[] {"info", m_TipStr });
						}
					}
					else if (Resource.findGoods(item.index, 99))
						m_ScriptObj.addElement(new String[] { "info",
								"物品已满！", "30", "1" });
					else {
						Instance.m_instance.smanager.money -= price[m_BuyCursorPos];
						Resource.setGoods(item.index, count[m_BuyCursorPos]);
						m_SelectedShopItem = false;
					}
				}
					break;
				case -7:
					m_SelectedShopItem = false;
					break;
				default:
					break;
				}
				break;
			}
		case GS_WIN:
			break;
		case GS_CHEAT_SMSKILLALL:
			break;
		default:
			break;
		}
	}

	public void keyReleased(int keycode) {
	}

	/**
	 * Draws and moves every floating number, and removes each one after its last TrackLine_1 step.
	 */
	private void drawStateNum(Graphics g) {
		for (int i = 0; i < m_FightNumber.size(); i++) {
			StateNumStruct number = (StateNumStruct) m_FightNumber.elementAt(i);
			// SkipedFrame is counted first, and a number appears once it reaches BeginFrame, so 8
			// delays it by 8 frames and 0 shows it at once. An entry lives at most BeginFrame + 11
			// frames, which is 19 here and fits easily in a byte.
			if (++number.SkipedFrame >= number.BeginFrame) {
				// Type 0 uses the damage digits and type 1 the magic digits; both are drawn
				// NAMEHEIGHT pixels left of the stored x.
				if (number.Type == 0) 
					Tool.drawNumber(g, m_DamageNumber, number.DrawX	- NAMEHEIGHT, number.DrawY, number.Num, true, true);
				else if (number.Type == 1) 
					Tool.drawNumber(g, m_MagicNumber, number.DrawX	- NAMEHEIGHT, number.DrawY, number.Num, true, true);
				number.DrawX += TrackLine_1[number.Times][0];
				number.DrawY += TrackLine_1[number.Times][1];
				number.Times++;
				// Removing an entry shifts the later ones down, so i steps back to visit the entry
				// now at position i.
				if (number.Times >= TrackLine_1.length) {
					m_FightNumber.removeElementAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * Runs the oldest queued command while smanager.waitcount is at most 1. Commands are told
	 * apart by the hash of their first string, and a command whose hash matches none is dropped.
	 */
	private void ScriptAcion() {
		if (Instance.m_instance.smanager.waitcount <= 1
				&& m_ScriptObj.size() > 0) {
			String[] cmd = (String[]) m_ScriptObj.elementAt(0);
			m_ScriptObj.removeElementAt(0);
			int Index = -1;
			int[][] ScriptIndex = { { "info".hashCode(), 0 },
					{ "ChangeGS".hashCode(), 1 },
					{ "ExitFight".hashCode(), 2 },
					{ "ptext".hashCode(), 3 } };
			for (int i = 0; i < ScriptIndex.length; i++)
				if (cmd[0].hashCode() == ScriptIndex[i][0]) 
				{
					Index = ScriptIndex[i][1];
					break;
				}
			switch (Index) {
			case 0:
				// info takes a text and optionally a number and a flag: two strings call
				// cmdText(-1, ...), three call cmdText(-2, ..., cmd[2]), and four choose -1 when
				// cmd[3] is 1 and -2 otherwise. {info, text, 30, 1} calls cmdText(-1, text, null,
				// true, 30).
				if (cmd.length <= 2) 
					Instance.m_instance.smanager.cmdText(-1, cmd[1], null, true);
				else if (cmd.length <= 3) 
					Instance.m_instance.smanager.cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
				else if (cmd.length <= 4)
					Instance.m_instance.smanager.cmdText((Tool.parseInt(cmd[3]) == 1) ? -1 : -2, cmd[1],	null, true, Tool.parseInt(cmd[2]));
				break;
			case 1:
				// ChangeGS maps its number through GS_STATE.
				m_State = GS_STATE[Integer.parseInt(cmd[1])];
				break;
			case 2:
				// ExitFight lowers waitcount and switches smanager to the MAIN stage.
				Instance.m_instance.smanager.waitcount--;
				Instance.m_instance.smanager.cmdSetStage(SManager.MAIN, 0);
				break;
			case 3:
				Instance.m_instance.smanager.cmdPtext(cmd);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One floating number held in m_FightNumber and moved by drawStateNum.
	 */
	public class StateNumStruct {
		public int Num;
		public int DrawX;
		public int DrawY;
		/**
		 * SkipedFrame counts the frames drawStateNum has seen, BeginFrame is how many pass before
		 * the number shows, Times is the next TrackLine_1 step, and Type selects the digit images.
		 */
		public byte SkipedFrame;
		public byte Type;
		public byte Times;
		public byte Speed;
		public byte BeginFrame;

		/**
		 * SkipedFrame starts at 0. Every caller in this class passes times 0, speed 2 and a
		 * beginframe of 0 or 8.
		 */
		public StateNumStruct(int num, int x, int y, byte type, byte speed,
				byte times, byte beginframe) {
			Num = num;
			DrawX = x;
			DrawY = y;
			Type = type;
			Times = times;
			Speed = speed;
			BeginFrame = beginframe;
		}
	}
	
}
