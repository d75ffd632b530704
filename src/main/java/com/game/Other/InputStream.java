/*
 * Wraps another stream and returns each byte inverted (v XOR 0xFF); end of stream and read errors
 * both give -1.
 */
package com.game.Other;

public class InputStream extends java.io.InputStream {
	private java.io.InputStream m_in;

	public InputStream(java.io.InputStream in) {
		m_in = in;
	}

	public int read() {
		int v = -1;
		try {
			v = m_in.read();
			// 每个字节按位取反
			if (v != -1)
				v = (v ^ 0xFF) & 0xFF;
		} catch (Exception e) {
			e.printStackTrace();
			v = -1;
		}
		return v;
	}
}
