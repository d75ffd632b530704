/*
 * Keeps numbered byte records in one file per store name under the app's files directory,
 * following the J2ME record store calls. openRecordStore maps a name to a file, shares one
 * instance per absolute path through a static table and counts the opens. closeRecordStore drops
 * the instance from the table when that count reaches zero. Records live in two parallel vectors,
 * and each add or set rewrites the whole file through save. Every public method locks on the class
 * object, so stores with different names also wait on each other.
 */
package com.game.Engine;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * J2ME RMS 记录库：记录编号从 1 开始，不重复使用；getRecord 返回副本；
 * 每次 add/set 立即写入文件（应用私有目录下 rms_<名字>.dat）。
 * 出错时抛出非受检异常。
 */
public class RecordStore {

	// 已打开的记录库（按文件路径）
	private static final Hashtable s_open = new Hashtable();

	private final File m_file;
	private int m_nextId = 1;
	// 记录编号（Integer）与数据（byte[]），顺序一致
	private final Vector m_ids = new Vector();
	private final Vector m_data = new Vector();
	private int m_openCount = 0;

	private RecordStore(File f) {
		m_file = f;
	}

	/**
	 * Escapes each character outside letters, digits, underscore and hyphen as an underscore plus
	 * its lowercase hex code, so "a b" becomes "a_20b" and different names map to different files.
	 */
	private static File fileOf(String name) {
		Context c = Midlet.instance;
		if (c == null && Manager.manager != null)
			c = Manager.manager.getContext();
		if (c == null)
			throw new IllegalStateException("RecordStore: 没有 Context");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
					|| (ch >= '0' && ch <= '9') || ch == '_' || ch == '-')
				sb.append(ch);
			else
				sb.append('_').append(Integer.toHexString(ch));
		}
		return new File(c.getFilesDir(), "rms_" + sb.toString() + ".dat");
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) {
		// Names must be 1 to 32 characters long, and this check runs before the class lock is
		// taken.
		if (name == null || name.length() == 0 || name.length() > 32)
			throw new IllegalArgumentException("RecordStore: 名字无效");
		synchronized (RecordStore.class) {
			File f = fileOf(name);
			String key = f.getAbsolutePath();
			RecordStore rs = (RecordStore) s_open.get(key);
			if (rs == null) {
				rs = new RecordStore(f);
				// An existing file is loaded. A missing one either fails or is written at once
				// with nextId 1 and zero records, so the file exists before the first add.
				if (f.exists()) {
					rs.load();
				} else if (!createIfNecessary) {
					throw new RuntimeException("RecordStoreNotFoundException: " + name);
				} else {
					rs.save();
				}
				s_open.put(key, rs);
			}
			// The count rises on every open, including reuse of the shared instance, so each open
			// needs its own close.
			rs.m_openCount++;
			return rs;
		}
	}

	public void closeRecordStore() {
		synchronized (RecordStore.class) {
			m_openCount--;
			// The count is reset to zero so extra closes can't push it negative. A later open
			// builds a fresh instance and reloads it from the file.
			if (m_openCount <= 0) {
				m_openCount = 0;
				s_open.remove(m_file.getAbsolutePath());
			}
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) {
		synchronized (RecordStore.class) {
			byte[] b = copy(data, offset, numBytes);
			// Ids only grow, and m_nextId is written to the file, so numbering continues after a
			// reload.
			int id = m_nextId++;
			m_ids.addElement(Integer.valueOf(id));
			m_data.addElement(b);
			save();
			return id;
		}
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) {
		synchronized (RecordStore.class) {
			// indexOf throws for an unknown id before anything changes, so a bad id leaves both
			// the vectors and the file as they were.
			int i = indexOf(recordId);
			m_data.setElementAt(copy(data, offset, numBytes), i);
			save();
		}
	}

	/** 返回副本；长度为 0 的记录返回 null（J2ME） */
	public byte[] getRecord(int recordId) {
		synchronized (RecordStore.class) {
			byte[] b = (byte[]) m_data.elementAt(indexOf(recordId));
			if (b.length == 0)
				return null;
			byte[] r = new byte[b.length];
			System.arraycopy(b, 0, r, 0, b.length);
			return r;
		}
	}

	public int getNumRecords() {
		synchronized (RecordStore.class) {
			return m_ids.size();
		}
	}

	/**
	 * Linear scan of the id vector. The position found is also the index into m_data, because both
	 * vectors are appended and replaced together.
	 */
	private int indexOf(int recordId) {
		for (int i = 0; i < m_ids.size(); i++) {
			if (((Integer) m_ids.elementAt(i)).intValue() == recordId)
				return i;
		}
		throw new RuntimeException("InvalidRecordIDException: " + recordId);
	}

	/**
	 * A zero length gives an empty array without reading data, so data may be null in that case. A
	 * negative length throws.
	 */
	private static byte[] copy(byte[] data, int offset, int numBytes) {
		if (numBytes < 0)
			throw new ArrayIndexOutOfBoundsException(numBytes);
		byte[] b = new byte[numBytes];
		if (numBytes > 0)
			System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}

	// 文件格式：int nextId, int 条数, 每条 int id, int 长度, 数据
	private void load() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(m_file));
			// A truncated or damaged file ends in a RuntimeException, and openRecordStore then
			// never registers the store.
			m_nextId = in.readInt();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				int id = in.readInt();
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				m_ids.addElement(Integer.valueOf(id));
				m_data.addElement(b);
			}
		} catch (Exception e) {
			throw new RuntimeException("RecordStoreException: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	// 先写临时文件再改名
	private void save() {
		File tmp = new File(m_file.getPath() + ".tmp");
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(tmp));
			out.writeInt(m_nextId);
			out.writeInt(m_ids.size());
			for (int i = 0; i < m_ids.size(); i++) {
				byte[] b = (byte[]) m_data.elementAt(i);
				out.writeInt(((Integer) m_ids.elementAt(i)).intValue());
				out.writeInt(b.length);
				out.write(b);
			}
			// The stream is closed before the rename so all bytes reach the file. Setting out to
			// null stops finally from closing it a second time.
			out.close();
			out = null;
			// If the rename fails while the target exists, the old file is deleted and the rename
			// is tried once more.
			if (!tmp.renameTo(m_file)) {
				m_file.delete();
				if (!tmp.renameTo(m_file))
					throw new RuntimeException("rename");
			}
		} catch (Exception e) {
			throw new RuntimeException("RecordStoreException: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
