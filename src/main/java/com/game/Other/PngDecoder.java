/*
 * Rebuilds standalone PNG images from a packed pair of resources. One is a shared palette file.
 * The other is a data file holding an image count, a table of offsets, and each image's stored
 * IHDR chunk and image data. ProcessData splices the PNG signature, the shared palette and a
 * closing chunk around every image into one buffer. GenerateImage then decodes one image from its
 * slice of that buffer.
 */
package com.game.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class PngDecoder {
	private DataInputStream is = null;
	private byte[] m_PLTE = null;
	private byte[] m_PngData = null;
	private int[] m_OffSet = null;

	private int m_PLTELength = 0;
	private int m_PngDataLength = 0;
	public int m_FileCount = 0;

	/**
	 * The bytes added to each image besides the palette: 8 signature bytes plus 12 closing bytes.
	 */
	private byte CONSTLENGTH = 20;

	private byte[] PNGHEAD = { -119, 80, 78, 71, 13, 10, 26, 10 };
	private byte[] IEND = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96,
			-126 };

	// 添加调色板后文件的起始下标
	// block_offset+4*filecount+chunksize+CONSTLENGTH*filecount;
	// 特定区段下标,
	// start+block_size_offset+4*filecount+chunksize+CONSTLENGTH*filecount;
	// 特定区段大小,上一区段起始下标 - 本区段起始下标

	public PngDecoder() {
	}

	public void ProcessData(String filepath) {
		try {
			// 读取调色板
			is = new DataInputStream(Manager.getResourceAsStream(filepath
					+ ".plt"));
			m_PLTELength = is.available();
			m_PLTE = new byte[m_PLTELength];
			is.readFully(m_PLTE, 0, m_PLTELength);
			is.close();
			is = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// 处理文件
			is = new DataInputStream(Manager.getResourceAsStream(filepath
					+ "_data"));

			// Offsets count from the start of the data file, so (m_FileCount + 1) * 4 bytes for
			// the count and offset table are subtracted.
			int datalength = is.available() - 4;// data总长度
			m_FileCount = is.readInt();// 文件总数

			m_OffSet = new int[m_FileCount];

			m_PngDataLength = datalength - m_FileCount * 4;// data真实长度
			int i = 0;
			for (i = 0; i < m_FileCount; i++) {
				m_OffSet[i] = is.readInt();
			}

			m_PngData = new byte[m_PngDataLength + ((CONSTLENGTH + m_PLTELength) * m_FileCount)];
			for (i = 0; i < m_FileCount; i++) {
				// Each earlier image grew by 20 bytes plus the palette length. With two files, a
				// 100-byte palette and offsets 12 and 300, image 1 starts at 300 - 12 + 120 = 408.
				int index = m_OffSet[i] - (m_FileCount + 1) * 4
						+ ((CONSTLENGTH + m_PLTELength) * i);
				// 导入PNGHEAD
				for (int j = 0; j < PNGHEAD.length; j++) {
					m_PngData[index++] = PNGHEAD[j];
				}
				// 导入IHDR
				int ihdrlen = is.readInt();

				m_PngData[index] = (byte) (ihdrlen >> 24);
				m_PngData[index + 1] = (byte) (ihdrlen >> 16);
				m_PngData[index + 2] = (byte) (ihdrlen >> 8);
				m_PngData[index + 3] = (byte) (ihdrlen);
				// Reads the chunk type, ihdrlen data bytes and the CRC that follow the length
				// written above.
				is.readFully(m_PngData, index + 4, ihdrlen + 4 + 4);
				index += ihdrlen + 12;

				// 导入PLTE
				for (int j = 0; j < m_PLTE.length; j++) {
					m_PngData[index++] = m_PLTE[j];
				}

				// 导入IDATE
				int idatlen = 0;
				if (i == m_FileCount - 1) {
					idatlen = (m_PngDataLength - m_OffSet[i] + (m_FileCount + 1) * 4) - 25;
					is.readFully(m_PngData, index, idatlen);
				} else {
					// 25 is the stored IHDR chunk: 4 length + 4 type + 13 data + 4 CRC for a
					// standard IHDR. The rest, up to the next offset, is image data.
					idatlen = m_OffSet[i + 1] - m_OffSet[i] - 25;
					is.readFully(m_PngData, index, idatlen);
				}
				index += idatlen;

				// 导入IEND
				for (int j = 0; j < IEND.length; j++) {
					m_PngData[index++] = IEND[j];
				}
			}
			is.close();
			is = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Image GenerateImage(int i) {
		if (i >= m_FileCount)
			return null;

		// Uses the same start formula as ProcessData. The slice ends where the next image starts,
		// or at the end of the buffer.
		int start = m_OffSet[i] + ((CONSTLENGTH + m_PLTELength) * i)
				- (m_FileCount + 1) * 4;
		int length = 0;
		if (i + 1 < m_FileCount)
			length = m_OffSet[i + 1] + ((CONSTLENGTH + m_PLTELength) * (i + 1))
					- (m_FileCount + 1) * 4 - start;
		else
			length = m_PngData.length - start;
		return Image.createImage(m_PngData, start, length);
	}

	public void Release() {
		m_PLTE = null;
		m_PngData = null;
		m_OffSet = null;
	}
}
