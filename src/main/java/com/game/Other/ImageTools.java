/*
 * Static helpers for clipped, rotated and translucent drawing, and for building recoloured PNG
 * images. drawImage narrows the clip to the destination rectangle and draws the whole image
 * shifted through drawRotateImage, so only the source region shows. alphaRect maps a 0..16 level
 * to an alpha byte and hands it to alpha, which fills one shared ARGB buffer. colorImage and
 * createImage(String,int) read a whole PNG resource into bytes sized by getFileLen, walk its
 * chunks to the PLTE palette, rewrite palette entries, store a new CRC with crc and setInt, then
 * decode the bytes. crc reads a table that initCRCTalbe builds once, so both image builders call
 * initCRCTalbe first.
 */
package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;

public final class ImageTools {

    public static final int NORMAL = 0;
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    public static final int FLIP_HV = 3;
    /**
     * Works out to 16777216, far above any normal percentage, so createImage(String,int) can tell
     * it apart and turn the palette gray instead of scaling it.
     */
    public static final int GRAYSCALE = 33554432 / 2;
    /**
     * Kept between alpha calls and only replaced when a larger area is needed, so every
     * translucent fill shares this one array.
     */
    private static int[] srcRgbImage = null;

    public static final int GetRValue(int col) {
        return (0x000000FF & col);
    }

    public static final int GetGValue(int col) {
        return (0x0000FF00 & col) >>> 8;
    }

    public static final int GetBValue(int col) {
        return (0x00FF0000 & col) >>> 16;
    }

    public static final int getColor(int r, int g, int b) {
        return (r << 16 | g << 8 | b);
    }


    /**
     * rot is passed unchanged to drawRegion as its transform. NORMAL takes the plain drawImage
     * path instead.
     */
    public static void drawRotateImage(Graphics g, Image im, int x, int y,
            int rot) {
        if (rot == NORMAL) {
            g.drawImage(im, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(im, 0, 0, im.getWidth(), im.getHeight(), rot,
                    x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawImage(Graphics g, Image img, int dx, int dy, int sx,
                                 int sy, int w, int h) {
        drawImage(g, img, dx, dy, sx, sy, w, h, ImageTools.NORMAL);
    }

    /**
     * The image is drawn at (dx - sx, dy - sy) with the clip limited to (dx, dy, w, h), so only
     * the w by h block starting at (sx, sy) shows. For example, dx=100 and sx=16 put the image at
     * x=84, and the clip begins at its column 16. The earlier clip is saved and restored
     * afterwards. A null image draws nothing, and with a rot other than NORMAL the offset applies
     * to the transformed image.
     */
    public static void drawImage(Graphics g, Image img, int dx, int dy, int sx,  int sy, int w, int h, int rot) {
        if(img == null) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(dx, dy, w, h);
        ImageTools.drawRotateImage(g, img, dx - sx, dy - sy, rot);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Row k draws a horizontal line from tipX-k to tipX+k, so the width grows by 2 per row. Rows
     * go down from the tip, or up when direction is FLIP_HORIZONTAL. Drawing stops once the width
     * passes maxWidth or the row count passes maxHeight; for example, maxWidth 4 and maxHeight 10
     * give rows of width 0, 2 and 4.
     */
    public static void fillTriangle(Graphics g, int tipX, int tipY,
            int maxWidth, int maxHeight, int direction) {
        int yIncrement = 1;
        int lineWidth = 0;
        int height = 0;
        if (direction == FLIP_HORIZONTAL) {
            yIncrement = -1;
        }
        while (lineWidth <= maxWidth && height <= maxHeight) {
            g.drawLine(tipX, tipY, tipX + lineWidth, tipY);
            tipX--;
            lineWidth += 2;
            tipY += yIncrement;
            height++;
        }
    }

    /**
     * nAlpha is a level from 0 to 16, clamped first, then shifted left by 4 to become an alpha
     * byte: 8 gives 128, and 16 gives 256, which is capped to 255.
     */
    public static void alphaRect(Graphics g, int x, int y, int w, int h,
            int nAlpha) {
        if (nAlpha > 16) {
            nAlpha = 16;
        }
        if (nAlpha < 0) {
            nAlpha = 0;
        } else {
            nAlpha = nAlpha << 4;
        }
        alpha(g, x, y, w, h, nAlpha > 255 ? 255 : nAlpha);
        
    }

    public static void alphaPolygon(Graphics g, int[] x, int[] y, int count, int nAlpha) {
    }

    /**
     * Fills the rectangle with the current graphics colour at alpha nAlpha by writing ARGB pixels
     * into srcRgbImage and drawing them with alpha processing on.
     */
    private static void alpha(Graphics g, int x, int y, int w, int h, int nAlpha) {
        boolean create = false;
        int color = g.getColor();
        // A negative origin moves to 0, and w or h shrinks by the part cut off.
        if(x<0){
            w += x;
            x = 0;
        }
        if(y<0) {
            h += y;
            y = 0;
        }
        // A rectangle lying wholly left of or above the origin has nothing left to draw.
        if(w <= 0 || h <= 0)
            return;
        // Capping at screen size keeps the shared buffer no larger than one screen.
        if(w > Framework.SCREEN_WIDTH){
            w = Framework.SCREEN_WIDTH;
        }
        if(h > Framework.SCREEN_HEIGHT){
            h = Framework.SCREEN_HEIGHT;
        }
        // The array is reallocated only when it is too small. The fill loop below writes its whole
        // length, but drawRGB reads only w*h entries with scan length w.
        if(srcRgbImage != null && w*h > srcRgbImage.length) {
            create = true;
            srcRgbImage = null;
        }
        if(create || srcRgbImage == null) {
            srcRgbImage = new int[w * h];
        }
        for(int i = 0; i < srcRgbImage.length; ++i) {
            // The alpha byte sits in bits 24 to 31, ORed over the colour returned by getColor.
            srcRgbImage[i] = nAlpha << 24 | color;
        }
        g.drawRGB(srcRgbImage, 0, w, x, y, w, h, true);
    }

    /**
	 * 差色(将某色的RGB改成一个目标RGB值,来显示一个差色后的image)
	 * 
	 * @param name
	 *            图片名称
	 * @param oldColor
	 *            : int[], 需要换掉的颜色,参数:0xRRGGBB
	 * @param newColor
	 *            : int[], 需要替換的颜色,参数:0xRRGGBB
	 * @return 换色后的图片, 失败时为null
	 */
    public static final Image colorImage(String name, int[] oldColor,
            int[] newColor) {
        // This stream supplies the bytes, while getFileLen opens and consumes a separate stream
        // just to count them.
        java.io.InputStream stream = Manager.getResourceAsStream(name);
        if (stream == null) {
            return null;
        }
        byte[] buffer = null;
        Image im = null;
        try {

            // If the length is 0, buffer stays null, and if reading fails it is partly filled; the
            // scan below then throws or fails, and the method returns null.
            int c = ImageTools.getFileLen(name);
            if (c > 0) {
                buffer = new byte[c];
                new DataInputStream(stream).readFully(buffer);
            }
        } catch (Exception e) {
        }
        try {
            stream.close();
        } catch (Exception e) {
        }
        try {
            ImageTools.initCRCTalbe();
            // Scanning starts after the 8-byte PNG signature. Each chunk is a 4-byte big-endian
            // length, a 4-byte name, the data and a 4-byte CRC, so a non-PLTE chunk is skipped by
            // its length plus 12. continue jumps to the pos < buffer.length test.
            int pos = ImageTools.PNG_FILE_HEAD_STEP;
            do {
                if (buffer[pos + ImageTools.PNG_LENGTH_BYTE] != 'P'
                        || buffer[pos + ImageTools.PNG_LENGTH_BYTE + 1] != 'L'
                        || buffer[pos + ImageTools.PNG_LENGTH_BYTE + 2] != 'T'
                        || buffer[pos + ImageTools.PNG_LENGTH_BYTE + 3] != 'E') {
                    pos += (((buffer[pos] & 0xFF) << 24)
                            | ((buffer[pos + 1] & 0xFF) << 16)
                            | ((buffer[pos + 2] & 0xFF) << 8) | (buffer[pos + 3] & 0xFF))
                            + ImageTools.PNG_CRC_BYTE
                            + ImageTools.PNG_LENGTH_BYTE
                            + ImageTools.PNG_NAME_BYTE;
                    continue;
                }
                int length = ((buffer[pos] & 0xFF) << 24)
                        | ((buffer[pos + 1] & 0xFF) << 16)
                        | ((buffer[pos + 2] & 0xFF) << 8)
                        | (buffer[pos + 3] & 0xFF);
                // 计算调色板内颜色个数
                int c = length / 3;
                // 调色板的起始位置
                pos += ImageTools.PNG_LENGTH_BYTE + ImageTools.PNG_NAME_BYTE;
                // For each index i, only the first palette entry equal to oldColor[i] is replaced,
                // with newColor[i], so newColor must be at least as long as oldColor. For example,
                // old 0xFF0000 with new 0x00FF00 turns the first pure red entry green.
                for (int i = 0; i < oldColor.length; i++) {
                    // 需要换掉的颜色RGB值
                    byte oR = (byte) ((oldColor[i] >>> 16) & 0xFF);
                    byte oG = (byte) ((oldColor[i] >>> 8) & 0xFF);
                    byte oB = (byte) ((oldColor[i] >>> 0) & 0xFF);
                    for (int j = 0, off = pos; j < c; j++, off += 3) {
                        if (oR == buffer[off]
                                && oG == buffer[off + 1]
                                && oB == buffer[off + 2]) {
                            buffer[off] = (byte) ((newColor[i] >>> 16) & 0xFF);
                            buffer[off + 1] = (byte) ((newColor[i] >>> 8) & 0xFF);
                            buffer[off + 2] = (byte) ((newColor[i] >>> 0) & 0xFF);
                            break;
                        }
                    }
                }
                // pos now points at the palette data, so pos - 4 is the chunk name. The CRC over
                // the name and data (length + 4 bytes) is written right after the data, at pos +
                // length, where PNG decoders check it.
                ImageTools.setInt(
                        ImageTools.crc(buffer, pos - ImageTools.PNG_CRC_BYTE,
                                (length + ImageTools.PNG_CRC_BYTE)),
                        buffer, pos + length);
                // Any exception on the way, such as a missing palette, a short buffer or a failed
                // decode, ends in the null return below.
                im = Image.createImage(buffer, 0, buffer.length);
                break;
            } while (pos < buffer.length);
        } catch (Exception e) {
            return null;
        }
        return im;
    }

    public static final Image createImage(String s) {
        return Manager.createImage(s);
    }

    /**
     * A percentage of 0 loads the image unchanged. GRAYSCALE turns each palette entry gray, and
     * any other value multiplies every palette channel by percentage/100; for example, 50 turns
     * 200 into 100. When no palette is found, or an exception occurs, the result falls back to
     * Manager.createImage(s).
     */
    public static final Image createImage(String s, int percentage) {

        ImageTools.initCRCTalbe();
        DataInputStream din = null;
        Image im = null;
        if (percentage == 0) {
            im = Manager.createImage(s);
        } else {
            try {
                // 临时缓冲长度
                int len = 0;
                // 缓冲开始位置
                int len_curr = 0;
                // 缓冲计数
                int len_count = 0;
                // 缓冲区
                byte[] buf = null;
                // 获取文件长度
                int c = ImageTools.getFileLen(s);
                if (c > 0) {
                    din = new DataInputStream(Manager.getResourceAsStream(s));
                }
                if (c > 0) {
                    byte[] tmp_buf = new byte[ImageTools.PNG_CACHE_LENGTH];
                    buf = new byte[c];
                    len_curr = 0;
                    len_count = 0;
                    // Reads at most 1024 bytes at a time into tmp_buf and appends them to buf. The
                    // loop ends when buf is full or read returns -1. len_curr stays 0, so each
                    // chunk lands at the start of tmp_buf.
                    while ((len_count < buf.length) && (len >= 0)) {
                        // 当剩余的字节数大于一个缓存容量
                        if ((buf.length - len_count) > ImageTools.PNG_CACHE_LENGTH) {
                            len = ImageTools.PNG_CACHE_LENGTH;
                        } else {
                            len = buf.length - len_count;
                        }
                        len = din.read(tmp_buf, len_curr, len);

                        if (len > 0) {
                            // 将缓冲复制到原数组
                            System.arraycopy(tmp_buf, 0, buf, len_count, len);
                            len_count += len;
                        }
                    }
                    // The palette is edited only when the whole file was read. Otherwise the image
                    // is loaded through the fallback.
                    if (len_count == buf.length) {

                        // 指针
                        int pos = ImageTools.PNG_FILE_HEAD_STEP;
                        // 是否已找到调色板的信息
                        boolean b = false;
                        // 块名
                        byte[] block_name = new byte[ImageTools.PNG_NAME_BYTE];
                        // 块长度
                        int length = 0;
                        do {
                            // The length is read before pos moves past the length and name fields.
                            // When PLTE is found, pos is left pointing at its data.
                            length = getInt(buf, pos);
                            System.arraycopy(buf, pos
                                    + ImageTools.PNG_LENGTH_BYTE, block_name, 0,
                                    ImageTools.PNG_NAME_BYTE);
                            pos += ImageTools.PNG_LENGTH_BYTE
                                    + ImageTools.PNG_NAME_BYTE;
                            if ((block_name[0] != 'P')
                                    || (block_name[1] != 'L')
                                    || (block_name[2] != 'T')
                                    || (block_name[3] != 'E')) {
                                pos += length + ImageTools.PNG_CRC_BYTE;
                            } else {
                                b = true;
                            }
                            // The loop ends on PLTE or at the end of the buffer. b stays false
                            // when there is no palette.
                            if (b || (pos >= buf.length)) {
                                break;
                            }
                        } while (true);
                        if (b) {
                            int colorint;
                            int per = 0;
                            if (percentage == GRAYSCALE) {
                                // 百分比为GRAYSCALE时转为灰度
                                per = GRAYSCALE;
                            }
                            for (int i = 0; i < length; i += 3) {
                                if (per == GRAYSCALE) {
                                    // The weights 306, 601 and 117 sum to 1024, so >>>10 gives a
                                    // weighted average from 0 to 255; white (255,255,255) stays
                                    // 255. The value is written to all three channels.
                                    colorint = (((buf[pos + i] & 0xFF) * 306) + (((buf[pos
                                            + i + 1] & 0xFF) * 601))
                                            + (((buf[pos + i + 2] & 0xFF) * 117)) >>> 10);

                                    buf[pos + i] = buf[pos + i + 1] = buf[pos
                                            + i + 2] = (byte) (colorint & 0xFF);
                                } else {
                                    buf[pos + i] = (byte) (((buf[pos + i] & 0xFF)
                                            * percentage / 100));
                                    buf[pos + i + 1] = (byte) (((buf[pos + i + 1] & 0xFF)
                                            * percentage / 100));
                                    buf[pos + i + 2] = (byte) (((buf[pos + i + 2] & 0xFF)
                                            * percentage / 100));
                                }
                            }
                            // Same CRC rewrite as in colorImage: name plus data, stored after the
                            // data.
                            ImageTools.setInt(
														ImageTools.crc(buf, pos
																- ImageTools.PNG_CRC_BYTE, length
																+ ImageTools.PNG_CRC_BYTE), buf, pos
																+ length);
                            im = Image.createImage(buf, 0, buf.length);
                        }
                    }
                }
                din.close();
            } catch (Exception e) {
                // On a failed read or decode, the plain resource is loaded instead.
                return (null == im) ? Manager.createImage(s) : im;
            } catch (Throwable e) {
                if (null == im) {
                    Manager.createImage(s);
                }
                throw e;
            }
            return (null == im) ? Manager.createImage(s) : im;
        }
        return im;
    }

    private static int[] crc_table = null;
    /**
     * Byte sizes of the PNG layout as walked above: signature, chunk length field, chunk name and
     * CRC. PNG_CACHE_LENGTH is the read chunk size.
     */
    private static final int PNG_FILE_HEAD_STEP = 8;
    private static final int PNG_LENGTH_BYTE = 4;
    private static final int PNG_NAME_BYTE = 4;
    private static final int PNG_CRC_BYTE = 4;
    private static final int PNG_CACHE_LENGTH = 1024;

    /**
     * Built once, on first use. Entry n is byte n run through 8 shift-and-XOR steps with the
     * reflected CRC-32 polynomial.
     */
    private static void initCRCTalbe() {
        if (crc_table == null) {
            Runtime.getRuntime().gc();
            crc_table = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    if ((c & 1) != 0) {
                        c = (0xedb88320 ^ (c >>> 1));
                    } else {
                        c >>>= 1;
                    }
                }
                crc_table[n] = c;
            }
        }
    }

    /*
	 * PNG块的CRC32校验
	 */
    private static final int crc(byte[] buff, int start, int len) {
        // Table-driven CRC-32: start with all ones, index the table with the low byte of c XOR
        // each data byte, and invert at the end. crc_table must already be built.
        int c = 0xffffffff;
        for (int n = start; n < start + len; n++) {
            int i = (0xff) & (c ^ buff[n]);
            c = crc_table[i] ^ (c >>> 8);
        }
        return ~c;
    }

    /**
     * Writes val big-endian into arr[idx] through arr[idx + 3].
     */
    private static final void setInt(int val, byte[] arr, int idx) {
        arr[idx] = (byte) ((val >>> 24) & 0xFF);
        arr[idx + 1] = (byte) ((val >>> 16) & 0xFF);
        arr[idx + 2] = (byte) ((val >>> 8) & 0xFF);
        arr[idx + 3] = (byte) ((val >>> 0) & 0xFF);
    }

    /**
     * Big-endian read. The first byte is not masked, but its sign-extension bits are pushed out of
     * the int by the three 8-bit shifts.
     */
    private static final int getInt(byte[] arr, int idx) {
        return (((((((arr[idx] << 8) | ((arr[idx + 1]) & 0xFF)) << 8) | ((arr[idx + 2]) & 0xFF)) << 8) | ((arr[idx + 3]) & 0xFF)));
    }

    /**
     * 返回文件长度
     * @param s
     * @return 文件长度
     */
    private static final int getFileLen(String s) {
        int length = 0;
        try {
            DataInputStream din = new DataInputStream(Manager.getResourceAsStream(s));
            byte[] tmp_buf = new byte[ImageTools.PNG_CACHE_LENGTH];
            length = din.available();
            if (length == 0) {
                int len = 0;
                do {
                    int repeat = 0;
                    do {
                        len = 0;
                        try {
                            len = din.read(tmp_buf);
                        } catch (Exception e) {
                        }
                        if (0 == len) {
                            repeat++;
                        }
                    } while ((0 == len) && (repeat < 3));
                    if (len > 0) {
                        length += len;
                    }
                } while (len > 0);
            }
            din.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }
}
