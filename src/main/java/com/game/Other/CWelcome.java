/*
 * Loading screen. paint fills the screen black and centers a white message. Process keeps the
 * loading indicator on while SManager.m_readIni is set; after that it builds Tool.m_MappingTable
 * from /aaa.bin, hides the indicator and switches to the flash UI.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.io.InputStream;

public class CWelcome extends Framework {

	@Override
	public void CreateResource() {
	}

	@Override
	public void Process() {
		if (SManager.m_readIni)
			m_Manager.showLoading(true);
		else {
			ReadTXT("/aaa.bin");
			m_Manager.showLoading(false);
			m_Manager.changeActiveUI(Instance.m_instance.flashui);
		}
	}

	@Override
	public void ReleaseResource() {
	}

	@Override
	public void keyPressed(int k) {
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(255, 255, 255);
		g.drawString("资源加载中.......", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2,
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Reads at most 2048 bytes in a single read; the zero-filled rest of the buffer stops both
	 * scans at the first zero byte.
	 */
	public void ReadTXT(String path) {
		try {
			InputStream bin = Manager.getResourceAsStream(path);
			byte word_utf[] = new byte[2048];
			int limit_len;
			try {
				bin.read(word_utf);
				bin.close();
				StringBuffer m_tmp = new StringBuffer();
				limit_len = word_utf.length;
				int len = 0;
				int len2 = 0;
				int i = 0;
				// count CRLF-terminated lines up to the first zero byte
				for (i = 0; i < limit_len; i++)
					if (word_utf[i] == 0) {
						i = limit_len;
					} else if (word_utf[i] == 13 && word_utf[i + 1] == 10) {
						len++;
						i++;
					}

				// One row per CRLF plus one for any text after the last CRLF, each row with room
				// for 30 entries.
				Tool.m_MappingTable = new String[len + 1][30];
				len = 0;
				// split each line into space-terminated entries
				for (i = 0; i < limit_len; i++)
					if (word_utf[i] == 0) {
						i = limit_len;
					} else if (word_utf[i] == 13 && word_utf[i + 1] == 10) {
						len++;
						len2 = 0;
						i++;
					} else if (word_utf[i] == 32) {
						// A space closes an entry, so "a b \r\n" gives row 0 the entries "a" and
						// "b"; each byte becomes one char.
						Tool.m_MappingTable[len][len2] = m_tmp.toString();
						m_tmp.delete(0, m_tmp.length());
						len2++;
					} else {
						m_tmp.append((char) word_utf[i]);
					}

			} catch (Exception e) {
				System.err.println("readUTF Error:" + e.toString());
			} finally {
				bin.close();
			}
		} catch (Exception e) {
			System.err.println("help:" + e.toString());
		}
	}
}
