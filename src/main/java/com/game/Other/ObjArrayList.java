/*
 * Growable object array. append doubles the capacity when full, and remove shifts the later
 * elements left. get throws on an index out of range, while remove silently ignores it.
 */
package com.game.Other;

/**
 * 简单的对象数组表（Queue 使用）：append 追加到末尾，remove 删除后其后元素前移。
 */
public class ObjArrayList {

	private Object[] m_data;
	private int m_size;

	public ObjArrayList() {
		this(10);
	}

	public ObjArrayList(int capacity) {
		if (capacity < 1)
			capacity = 1;
		m_data = new Object[capacity];
		m_size = 0;
	}

	public void append(Object obj) {
		// Example: a capacity of 10 grows to 20, then 40.
		if (m_size >= m_data.length) {
			Object[] tmp = new Object[m_data.length * 2];
			System.arraycopy(m_data, 0, tmp, 0, m_size);
			m_data = tmp;
		}
		m_data[m_size++] = obj;
	}

	public Object get(int i) {
		if (i < 0 || i >= m_size)
			throw new ArrayIndexOutOfBoundsException(i);
		return m_data[i];
	}

	public void remove(int i) {
		if (i < 0 || i >= m_size)
			return;
		System.arraycopy(m_data, i + 1, m_data, i, m_size - i - 1);
		// Nulls the freed slot so the array keeps no reference to the removed object.
		m_data[--m_size] = null;
	}

	public int size() {
		return m_size;
	}

	public void clear() {
		for (int i = 0; i < m_size; i++)
			m_data[i] = null;
		m_size = 0;
	}
}
