/*
 * Holds static tables shared by the whole game. The property, item and event tables are filled by
 * load methods that read a DataInputStream and close it themselves; images and controls are
 * registered by key while the game runs. Triggered events and the inventory are per-game state:
 * saveEvent and saveGoods write it, loadEvent and loadGoods restore it, and reset clears it. reset
 * can also clear images and controls, but never the data tables.
 */
package com.game.Other;

import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 资源表（全部静态）：控制器、图片、属性、道具、事件与背包。
 */
public class Resource {

	/** 控制器，按名字共享一个实例 */
	private static Hashtable m_controls = new Hashtable();
	/** 图片，key 如 "system_25" → /system/25.png */
	private static Hashtable m_images = new Hashtable();
	/** 属性表 id → Property */
	private static Hashtable m_propertys = new Hashtable();
	/** 道具表 id → Item（共享对象） */
	private static Hashtable m_items = new Hashtable();
	/** 事件表 id → Event */
	private static Hashtable m_events = new Hashtable();
	/** 已触发的事件号（包括事件表中没有的号，可作标记用） */
	private static Hashtable m_triggered = new Hashtable();
	/** 背包：按获得顺序的 int[]{id, count} */
	private static Vector m_goods = new Vector();

	// ------------------------------------------------------------------ 控制器
	public static void appendControl(String name, Control control) {
		if (name == null || control == null)
			return;
		// Registering a name again replaces the earlier control.
		m_controls.put(name, control);
	}

	public static Control getControl(String name) {
		if (name == null)
			return null;
		return (Control) m_controls.get(name);
	}

	// ------------------------------------------------------------------ 图片
	/**
	 * key 转文件名：第一个 '_' 换成 '/'，system_25 → /system/25.png；以 '/' 开头的 key 视为文件名。
	 */
	public static String getImagePath(String key) {
		// Examples: "map_3_1" maps to "/map/3_1.png" because only the first '_' is replaced;
		// "logo" maps to "/logo.png".
		if (key.startsWith("/"))
			return key;
		int i = key.indexOf('_');
		if (i < 0)
			return "/" + key + ".png";
		return "/" + key.substring(0, i) + "/" + key.substring(i + 1) + ".png";
	}

	private static Image loadImage(String key) {
		Image img = Tool.createImage(getImagePath(key));
		// A missing image is logged but still registered, wrapped in a BaseImage.
		if (img == null)
			Tool.Error("Resource: image missing " + key);
		return img;
	}

	/** 整图一帧 */
	public static void appendImage(String key) {
		m_images.put(key, new BaseImage(loadImage(key)));
	}

	/** 横向等宽 frames 帧 */
	public static void appendImage(String key, int frames) {
		m_images.put(key, new BaseImage(loadImage(key), frames));
	}

	/** fw×fh 的网格帧 */
	public static void appendImage(String key, int fw, int fh) {
		m_images.put(key, new BaseImage(loadImage(key), fw, fh));
	}

	/** 已加载的图片以 key 登记 */
	public static void appendImage(Image img, String key) {
		if (key == null)
			return;
		m_images.put(key, new BaseImage(img));
	}

	public static BaseImage getImage(String key) {
		if (key == null)
			return null;
		return (BaseImage) m_images.get(key);
	}

	public static void removeImage(String key) {
		if (key != null)
			m_images.remove(key);
	}

	// ------------------------------------------------------------------ 属性
	private static short[] readList(DataInputStream dis) throws Exception {
		// The count is an unsigned byte, so a list holds at most 255 entries.
		int n = dis.readUnsignedByte();
		short[] list = new short[n];
		for (int i = 0; i < n; i++)
			list[i] = dis.readShort();
		return list;
	}

	/**
	 * property.bin：short 数量；每项 short id，UTF 名字，plist/elist/slist/ilist 各为 (ubyte n, n×short)。
	 */
	public static void loadProperty(DataInputStream dis) {
		if (dis == null) {
			Tool.Error("Resource: property.bin missing");
			return;
		}
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				int id = dis.readShort();
				String name = dis.readUTF();
				short[] plist = readList(dis);
				short[] elist = readList(dis);
				short[] slist = readList(dis);
				short[] ilist = readList(dis);
				// A duplicate id overwrites the earlier entry.
				m_propertys.put(new Integer(id), new Property(name, plist, elist, slist, ilist));
			}
		} catch (Exception e) {
			Tool.Error("Resource loadProperty:" + e);
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	public static Property getProperty(int id) {
		return (Property) m_propertys.get(new Integer(id));
	}

	// ------------------------------------------------------------------ 道具
	/**
	 * item.bin：short 数量；每项 short id，byte kind，UTF 名字，UTF 说明，int 价格，effect 与 apply 各为 (ubyte n, n×short)。
	 */
	public static void loadItem(DataInputStream dis) {
		if (dis == null) {
			Tool.Error("Resource: item.bin missing");
			return;
		}
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				int id = dis.readShort();
				byte kind = dis.readByte();
				String name = dis.readUTF();
				String info = dis.readUTF();
				int price = dis.readInt();
				short[] effect = readList(dis);
				short[] apply = readList(dis);
				m_items.put(new Integer(id), new Item(id, kind, name, info, price, effect, apply));
			}
		} catch (Exception e) {
			Tool.Error("Resource loadItem:" + e);
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/** 共享的道具对象（setitem 与商店直接修改它），没有时为 null */
	public static Item getItem(int id) {
		return (Item) m_items.get(new Integer(id));
	}

	// ------------------------------------------------------------------ 事件
	/**
	 * event.bin：short 数量；每个事件 short 号，boolean 可重复，short 命令数；每条命令 ubyte 字段数，字段×UTF。
	 */
	public static void loadEventTable(DataInputStream dis) {
		// The event table is cleared first, so a reload replaces it; properties and items are not
		// cleared before loading.
		m_events.clear();
		if (dis == null) {
			Tool.Error("Resource: event.bin missing");
			return;
		}
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				int index = dis.readShort();
				boolean repeated = dis.readBoolean();
				int ncmd = dis.readShort();
				Object[] cmds = new Object[ncmd];
				for (int j = 0; j < ncmd; j++)
					cmds[j] = S_Main.readCommand(dis);
				m_events.put(new Integer(index), new Event(index, repeated, false, cmds));
			}
		} catch (Exception e) {
			Tool.Error("Resource loadEventTable:" + e);
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 触发事件 n：返回其命令（每条命令复制一份），并记为已触发；事件不存在、或不可重复且已触发时返回 null。
	 */
	public static Object[] triggerEvent(int n) {
		Integer key = new Integer(n);
		Event ev = (Event) m_events.get(key);
		// done is read before marking, so the first trigger of a one-time event still returns its
		// commands.
		boolean done = m_triggered.containsKey(key);
		// The number is marked even when no event has it, so unknown numbers can serve as flags.
		m_triggered.put(key, key);
		if (ev == null)
			return null;
		ev.triggered = true;
		if (!ev.repeated && done)
			return null;
		// Each command array is copied, so a caller can change its fields without altering the
		// table; the strings themselves are shared.
		Object[] cmds = new Object[ev.command.length];
		for (int i = 0; i < cmds.length; i++) {
			String[] c = (String[]) ev.command[i];
			String[] copy = new String[c.length];
			System.arraycopy(c, 0, copy, 0, c.length);
			cmds[i] = copy;
		}
		return cmds;
	}

	public static boolean getEventTriggerd(int n) {
		return m_triggered.containsKey(new Integer(n));
	}

	public static void saveEvent(DataOutputStream os) throws Exception {
		os.writeInt(m_triggered.size());
		// Keys are written in Hashtable enumeration order, which is not fixed.
		for (Enumeration e = m_triggered.keys(); e.hasMoreElements();)
			os.writeInt(((Integer) e.nextElement()).intValue());
	}

	public static void loadEvent(DataInputStream is) throws Exception {
		clearEvent();
		int n = is.readInt();
		for (int i = 0; i < n; i++) {
			Integer key = new Integer(is.readInt());
			m_triggered.put(key, key);
			// The triggered flags are set only for events already in the table, so loadEventTable
			// must run before this.
			Event ev = (Event) m_events.get(key);
			if (ev != null)
				ev.triggered = true;
		}
	}

	private static void clearEvent() {
		m_triggered.clear();
		for (Enumeration e = m_events.elements(); e.hasMoreElements();)
			((Event) e.nextElement()).triggered = false;
	}

	// ------------------------------------------------------------------ 背包
	private static int[] findEntry(int id) {
		for (int i = 0; i < m_goods.size(); i++) {
			int[] g = (int[]) m_goods.elementAt(i);
			if (g[0] == id)
				return g;
		}
		return null;
	}

	/**
	 * 增减道具数量：delta 为增量（上限 Info.MAX_ITEM，减到 0 即移出背包）；delta 为 0 表示清除该道具。
	 */
	public static void setGoods(int id, int delta) {
		int[] g = findEntry(id);
		if (delta == 0) {
			if (g != null)
				m_goods.removeElement(g);
			return;
		}
		if (g == null) {
			// A negative delta for an item not in the bag is ignored.
			if (delta < 0)
				return;
			g = new int[] { id, 0 };
			m_goods.addElement(g);
		}
		g[1] += delta;
		if (g[1] > Info.MAX_ITEM)
			g[1] = Info.MAX_ITEM;
		// Example: a count of 3 with delta -5 becomes -2, and the entry is removed.
		if (g[1] <= 0)
			m_goods.removeElement(g);
	}

	/** 背包中 id 至少有 count 个 */
	public static boolean findGoods(int id, int count) {
		int[] g = findEntry(id);
		if (g == null)
			return count <= 0;
		return g[1] >= count;
	}

	/** 背包中 id 的数量 */
	public static int getGoodsCount(int id) {
		int[] g = findEntry(id);
		return g == null ? 0 : g[1];
	}

	public static void getGoodsVector(short[] kinds, Vector out) {
		getGoodsVector(kinds, out, 0);
	}

	/**
	 * 清空 out，按获得顺序放入背包中种类属于 kinds 的道具（共享对象，count 为持有数量）。
	 */
	public static void getGoodsVector(short[] kinds, Vector out, int mode) {
		out.removeAllElements();
		for (int i = 0; i < m_goods.size(); i++) {
			int[] g = (int[]) m_goods.elementAt(i);
			Item item = getItem(g[0]);
			if (item == null || g[1] <= 0)
				continue;
			// Null kinds accepts every kind; the !ok guard stops the loop before it reads kinds
			// when kinds is null.
			boolean ok = (kinds == null);
			for (int k = 0; !ok && k < kinds.length; k++)
				if (kinds[k] == item.kind)
					ok = true;
			if (ok) {
				// The count is written onto the shared Item narrowed to byte, so the last call
				// decides what every holder of that Item sees.
				item.count = (byte) g[1];
				out.addElement(item);
			}
		}
	}

	/**
	 * 清空 out，按数组顺序放入技能道具，遇到 0 即止。
	 */
	public static void getMagicVector(short[] skill, Vector out, int mode) {
		out.removeAllElements();
		if (skill == null)
			return;
		for (int i = 0; i < skill.length; i++) {
			// A 0 marks the end of the skill list.
			if (skill[i] == 0)
				break;
			Item item = getItem(skill[i]);
			if (item != null)
				out.addElement(item);
		}
	}

	public static void saveGoods(DataOutputStream os) throws Exception {
		os.writeInt(m_goods.size());
		for (int i = 0; i < m_goods.size(); i++) {
			int[] g = (int[]) m_goods.elementAt(i);
			os.writeInt(g[0]);
			os.writeInt(g[1]);
		}
	}

	public static void loadGoods(DataInputStream is) throws Exception {
		m_goods.removeAllElements();
		int n = is.readInt();
		for (int i = 0; i < n; i++) {
			int id = is.readInt();
			int count = is.readInt();
			m_goods.addElement(new int[] { id, count });
		}
	}

	// ------------------------------------------------------------------ 重置
	/**
	 * 回到标题时调用：清空背包与事件标记；all 为 true 时连同图片、控制器一起清除（数据表保留）。
	 */
	public static void reset(boolean all) {
		m_goods.removeAllElements();
		clearEvent();
		// The property, item and event tables are kept in both cases.
		if (all) {
			m_images.clear();
			m_controls.clear();
		}
	}
}
