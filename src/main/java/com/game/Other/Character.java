/*
 * Builds a fighter from the property record of its id: it copies stats, skills, drops and starting
 * equipment, then loads the battle animation. Stats live in a 12×4 table that set clamps. The HP
 * and MP maxima in sub 3 can be raised by extra bonuses read through Instance.m_colonel, and
 * clampHPMP enforces those maxima after equipment, items and healing. Combat methods work out
 * amounts with Evaluation formulas that have built-in fallbacks, change HP, and switch the
 * animation sequence to match. save and load handle the fields in the same order for save games.
 */
package com.game.Other;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.game.Engine.Graphics;

/**
 * 角色数据（队员与敌人共用）
 * 
 * 属性表 m_Property[kind][sub]：kind 为 Info.Pro_*，sub 0 为当前值/基础值，sub 3 为上限或附加值
 * （2、4 的 sub 3 为最大 HP/MP；6~9 的 sub 3 为装备加成）。
 * 战斗动画 /system/ani/1_<imagename>.sp2，序列号即 S_Fight.FS_*：0 待机，1 攻击，2 施法，3 受伤，4 死亡。
 */
public class Character {

	/** 战斗身体动画路径前缀 */
	public static final String FIGHT_ANI = "/system/ani/1_";

	public int pindex;
	public String name;
	public String imagename;
	public int vocation;
	public short[] equip;
	public short[] skill;
	/** 敌人掉落：{物品id, 百分比, ...} */
	public short[] item;
	public boolean ai;
	public boolean control;
	public boolean dead;
	/** 敌人AI指针 */
	public int serial;
	public int DrawX, DrawY;
	public Animation m_Animation;
	public byte m_CurrentAction;
	public byte menu;

	private int[][] m_Property = new int[12][4];

	public Character(int id, boolean ai) {
		this.ai = ai;
		// 敌人的 pindex 必须大于 6，否则会计入法宝加成
		pindex = ai ? id + 100 : id;
		name = "";
		imagename = String.valueOf(id);
		equip = new short[Info.MAXEQUIP];
		// Enemies start with a single empty skill slot, and players get Info.MAX_SKILL slots.
		skill = ai ? new short[] { 0 } : new short[Info.MAX_SKILL];
		item = null;
		Property p = null;
		try {
			p = Resource.getProperty(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (p != null) {
			if (p.name != null)
				name = p.name;
			short[] pl = p.plist;
			if (pl != null) {
				// plist fills sub 0 of the first 12 properties. Entries 12 and 13, when present,
				// give the vocation and the image name used in the animation path.
				for (int i = 0; i < 12 && i < pl.length; i++)
					m_Property[i][0] = pl[i];
				if (pl.length > 12)
					vocation = pl[12];
				if (pl.length > 13)
					imagename = String.valueOf(pl[13]);
			}
			// 最大HP/MP放在 sub 3，出场时满血满蓝
			m_Property[Info.Pro_MHP][3] = m_Property[Info.Pro_MHP][0];
			m_Property[Info.Pro_MMP][3] = m_Property[Info.Pro_MMP][0];
			m_Property[Info.Pro_HP][0] = m_Property[Info.Pro_MHP][3];
			m_Property[Info.Pro_MP][0] = m_Property[Info.Pro_MMP][3];
			if (p.slist != null && p.slist.length > 0) {
				// An enemy's skill list is copied in full, and a player's list is cut to the fixed
				// number of slots.
				if (ai) {
					skill = new short[p.slist.length];
					System.arraycopy(p.slist, 0, skill, 0, p.slist.length);
				} else
					System.arraycopy(p.slist, 0, skill, 0,
							Math.min(p.slist.length, skill.length));
			}
			if (p.ilist != null && p.ilist.length > 0) {
				item = new short[p.ilist.length];
				System.arraycopy(p.ilist, 0, item, 0, p.ilist.length);
			}
			// 初始装备：只加属性，不动行囊
			if (p.elist != null) {
				// Ids with no item record are skipped, and their slots stay 0.
				for (int i = 0; i < p.elist.length && i < equip.length; i++) {
					if (p.elist[i] != 0) {
						Item it = Resource.getItem(p.elist[i]);
						if (it != null) {
							equip[i] = p.elist[i];
							addEquip(it, 1);
						}
					}
				}
			}
		}
		// A vocation out of range becomes 0 for enemies and 1 for players; this also applies when
		// no property record was found.
		if (vocation < 1 || vocation > 3)
			vocation = ai ? 0 : 1;
		serial = 0;
		dead = false;
		control = false;
		// The animation loads only after the property read, because imagename may have come from
		// plist[13].
		loadAnimation();
		m_CurrentAction = S_Fight.FS_ACTORIDLE;
	}

	/**
	 * The image path is the .sp2 path without its extension, so Animation adds .png to it. If
	 * construction throws, m_Animation stays null, and the update and draw methods skip it.
	 */
	private void loadAnimation() {
		try {
			m_Animation = new Animation(FIGHT_ANI + imagename + ".sp2",
					FIGHT_ANI + imagename, true);
			m_Animation.SetAnimation(S_Fight.FS_ACTORIDLE);
		} catch (Exception e) {
			m_Animation = null;
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- 属性

	public int get(int kind, int sub) {
		// A kind or sub out of range reads as 0 instead of throwing.
		if (kind < 0 || kind >= m_Property.length || sub < 0 || sub >= 4)
			return 0;
		return m_Property[kind][sub];
	}

	/**
	 * absolute 为 true 时赋值，否则累加。下限 0；上限经验/金钱 9999999，其余 9999。
	 * HP/MP 不在这里按上限裁剪（上限含法宝加成，由调用者处理）。
	 */
	public void set(int kind, int sub, int value, boolean absolute) {
		if (kind < 0 || kind >= m_Property.length || sub < 0 || sub >= 4)
			return;
		// Example: HP 30 with a relative value of -50 gives -20, which is clamped to 0. Gold at
		// 9999990 plus 20 is capped at Info.MAX_EXP.
		int v = absolute ? value : m_Property[kind][sub] + value;
		int max = (kind == Info.Pro_EXP || kind == Info.Pro_GOLD) ? Info.MAX_EXP
				: Info.MAX_PROPERTY;
		if (v < 0)
			v = 0;
		if (v > max)
			v = max;
		m_Property[kind][sub] = v;
	}

	/** 含法宝加成的最大HP(kind 2)/MP(kind 4) */
	private int getMax(int kind) {
		// Falls back to the stored sub 3 value if the bonus lookup throws, for example when
		// Instance.m_colonel is null.
		try {
			return Instance.m_colonel.get(this, kind, 3);
		} catch (Exception e) {
			return get(kind, 3);
		}
	}

	/**
	 * Lowers current HP and MP to their maxima including bonuses, and leaves values already below
	 * the maximum unchanged.
	 */
	private void clampHPMP() {
		int max = getMax(Info.Pro_MHP);
		if (get(Info.Pro_HP, 0) > max)
			set(Info.Pro_HP, 0, max, true);
		max = getMax(Info.Pro_MMP);
		if (get(Info.Pro_MP, 0) > max)
			set(Info.Pro_MP, 0, max, true);
	}

	// ---------------------------------------------------------------- 装备、物品

	/** 按装备的 apply 三元组（属性, 数值, x）从下标 2 起加减到 sub 3 */
	private void addEquip(Item it, int sign) {
		short[] a = it.apply;
		if (a == null)
			return;
		// Reads triples from index 2 while i stays below a.length-5; for example, an apply of
		// length 11 gives triples at 2 and 5. A sign of -1 removes the same amounts when the item
		// is unequipped.
		for (int i = 2; i < a.length - 5; i += 3)
			set(a[i], 3, sign * a[i + 1], false);
	}

	/**
	 * 装备：槽位 = kind-10，原有装备先卸下放回行囊，新装备从行囊取出一件。
	 * 卸下：只有该槽正装着此物品时才卸，放回行囊并清空槽位。
	 */
	public void equipItem(Item it, boolean on) {
		if (it == null)
			return;
		// Item kinds from 10 upward map to slots from 0 upward, and kinds outside the slot range
		// are ignored.
		int slot = it.kind - 10;
		if (slot < 0 || slot >= equip.length)
			return;
		if (on) {
			// The old item goes through the unequip branch first, so its bonus is removed and it
			// returns to the bag before the new item is taken out.
			if (equip[slot] != 0) {
				Item old = Resource.getItem(equip[slot]);
				if (old != null)
					equipItem(old, false);
				equip[slot] = 0;
			}
			Resource.setGoods(it.index, -1);
			equip[slot] = (short) it.index;
			addEquip(it, 1);
		} else {
			// Unequipping an item that isn't in its slot does nothing, so a bonus is never
			// subtracted twice.
			if (equip[slot] != it.index)
				return;
			addEquip(it, -1);
			Resource.setGoods(it.index, 1);
			equip[slot] = 0;
		}
		// This runs in both directions, because removing a bonus can drop the maximum below the
		// current HP or MP.
		clampHPMP();
	}

	/**
	 * 药品：apply[2] 回复HP，apply[3] 回复MP，不超过上限。
	 * 种类 2、3 可复活（复活后 HP 至少 1，回到待机）；其余种类对死亡角色无效。
	 */
	public void useItem(Item it) {
		if (it == null || it.apply == null)
			return;
		// Missing apply entries count as 0.
		int hp = it.apply.length > 2 ? it.apply[2] : 0;
		int mp = it.apply.length > 3 ? it.apply[3] : 0;
		if (dead) {
			// On revival, HP is set rather than added, so a potion with HP 0 revives with 1 HP; MP
			// is still added.
			if (it.kind != 2 && it.kind != 3)
				return;
			dead = false;
			set(Info.Pro_HP, 0, hp > 0 ? hp : 1, true);
			set(Info.Pro_MP, 0, mp, false);
			SetState(S_Fight.FS_ACTORIDLE);
		} else {
			set(Info.Pro_HP, 0, hp, false);
			set(Info.Pro_MP, 0, mp, false);
		}
		clampHPMP();
	}

	/** 计算公式：Tool.Expressions[k]，出错时用缺省算法 */
	private static int formula(int k, Character a, Character b, int magic) {
		try {
			// Index 0 is normal attack damage, 1 is skill damage and 2 is healing. An empty entry
			// or a failed evaluation falls through to the switch.
			String exp = Tool.Expressions[k];
			if (exp != null && exp.length() > 0)
				return Evaluation.calc(exp, a, b, magic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (k) {
		case 0:
			// Fallback attack: attacker ACT plus its bonus minus defender AD plus its bonus; for
			// example, 40+10-15-5 gives 30.
			return Instance.m_colonel.get(a, Info.Pro_ACT, 3) + a.get(Info.Pro_ACT, 0)
					- Instance.m_colonel.get(b, Info.Pro_AD, 3) - b.get(Info.Pro_AD, 0);
		case 1:
			return magic + a.get(Info.Pro_MC, 0) + a.get(Info.Pro_MC, 3) - b.get(Info.Pro_MD, 0) - b.get(Info.Pro_MD, 3);
		default:
			return magic + a.get(Info.Pro_MC, 0) + a.get(Info.Pro_MC, 3);
		}
	}

	/** 受伤：扣HP（可到 0），死亡与否由调用者判断 */
	private int hurt(int dmg) {
		// Damage below 1 becomes 1, so every hit costs at least 1 HP, and set keeps HP from going
		// below 0.
		if (dmg < 1)
			dmg = 1;
		set(Info.Pro_HP, 0, -dmg, false);
		return dmg;
	}

	/**
	 * 被 attacker 普通攻击，返回伤害值（Tool.Expressions[0]，至少 1）。闪避（EVI 为百分比）时伤害为 0。
	 */
	public int AttackAction(Character attacker) {
		// EVI works as a percentage: a random roll below it dodges the attack.
		if (get(Info.Pro_EVI, 0) > 0 && Tool.getRandom(100) < get(Info.Pro_EVI, 0))
			return 0;
		// Unlike useMagic, this path neither sets dead nor changes the animation.
		return hurt(formula(0, attacker, this, 0));
	}

	/**
	 * 受到技能 magic 的作用，返回显示的数值。
	 * 20/21/22/23/26 为辅助（22、23 可复活），24/25/27 为攻击：Expressions[1] 伤害，Expressions[2] 回复，
	 * magic.apply[3] 为 \18。死亡在这里处理。
	 */
	public int useMagic(Character caster, Item magic) {
		// Power is apply[3], or 0 when apply is missing or too short.
		int power = (magic.apply != null && magic.apply.length > 3) ? magic.apply[3] : 0;
		switch (magic.kind) {
		case 24:
		case 25:
		case 27: {
			// Damage kinds skip targets that are already dead. A hit that brings HP to 0 marks
			// death and plays the death sequence; any other hit plays the hurt sequence.
			if (dead)
				return 0;
			int dmg = hurt(formula(1, caster, this, power));
			if (get(Info.Pro_HP, 0) <= 0) {
				dead = true;
				SetState(S_Fight.FS_ACTORDEAD);
			} else
				SetState(S_Fight.FS_ACTORHURT);
			return dmg;
		}
		default: {
			// Every other kind counts as support. A dead target is revived only by kinds 22 and
			// 23, and goes back to idle before it is healed.
			if (dead) {
				if (magic.kind != 22 && magic.kind != 23)
					return 0;
				dead = false;
				SetState(S_Fight.FS_ACTORIDLE);
			}
			// Healing is at least 1, goes to HP only, and is then clamped to the maximum including
			// bonuses.
			int v = formula(2, caster, this, power);
			if (v < 1)
				v = 1;
			set(Info.Pro_HP, 0, v, false);
			clampHPMP();
			return v;
		}
		}
	}

	// ---------------------------------------------------------------- 战斗显示

	public void SetDrawPosition(int x, int y) {
		DrawX = x;
		DrawY = y;
	}

	public void SetState(int fs) {
		// The action number is also the sequence number, so the FS_* values must match the order
		// of sequences in the .sp2 file.
		m_CurrentAction = (byte) fs;
		if (m_Animation != null)
			m_Animation.SetAnimation(fs);
	}

	public void Update() {
		if (m_Animation != null)
			m_Animation.Update();
	}

	public void DrawFighter(Graphics g) {
		if (m_Animation != null)
			m_Animation.DrawAnimation(g, DrawX, DrawY);
	}

	/** 播放一次的动作，播完返回 true（不推进帧，帧由 Update 推进） */
	public boolean DrawFighterOnce(Graphics g) {
		if (m_Animation == null)
			return true;
		// Builds the position pair on each call. Returns true once the current sequence has played
		// through, or at once when no animation is loaded.
		return m_Animation.paintOnce(g, new int[] { DrawX, DrawY });
	}

	public void Release() {
		if (m_Animation != null)
			m_Animation.Release();
		m_Animation = null;
	}

	// ---------------------------------------------------------------- 存档

	public void save(DataOutputStream os) throws IOException {
		// Writes the name, image name, vocation, dead flag and all 48 property ints, then three
		// short arrays, where -1 marks null. load must read in exactly this order.
		os.writeUTF(name == null ? "" : name);
		os.writeUTF(imagename == null ? "" : imagename);
		os.writeInt(vocation);
		os.writeBoolean(dead);
		for (int i = 0; i < m_Property.length; i++)
			for (int j = 0; j < 4; j++)
				os.writeInt(m_Property[i][j]);
		writeShorts(os, equip);
		writeShorts(os, skill);
		writeShorts(os, item);
	}

	public void load(DataInputStream is) throws IOException {
		name = is.readUTF();
		String img = is.readUTF();
		vocation = is.readInt();
		dead = is.readBoolean();
		for (int i = 0; i < m_Property.length; i++)
			for (int j = 0; j < 4; j++)
				m_Property[i][j] = is.readInt();
		equip = readShorts(is);
		skill = readShorts(is);
		item = readShorts(is);
		// Missing equipment or skill arrays are rebuilt empty at their fixed sizes, while item may
		// stay null.
		if (equip == null)
			equip = new short[Info.MAXEQUIP];
		if (skill == null)
			skill = new short[Info.MAX_SKILL];
		// The animation is reloaded only when the saved image name differs from the current one.
		if (!img.equals(imagename)) {
			imagename = img;
			Release();
			loadAnimation();
		}
		m_CurrentAction = dead ? S_Fight.FS_ACTORDEAD : S_Fight.FS_ACTORIDLE;
	}

	/**
	 * Writes a length prefix followed by the shorts. A length of -1 stands for a null array, so
	 * readShorts can give back null.
	 */
	private static void writeShorts(DataOutputStream os, short[] a)
			throws IOException {
		if (a == null) {
			os.writeInt(-1);
			return;
		}
		os.writeInt(a.length);
		for (int i = 0; i < a.length; i++)
			os.writeShort(a[i]);
	}

	private static short[] readShorts(DataInputStream is) throws IOException {
		int n = is.readInt();
		if (n < 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = is.readShort();
		return a;
	}
}
