/*
 * Loads a bitmap font from /font.bin into per-character 4444 ARGB pixel arrays and draws strings
 * with it through the Nokia DirectGraphics API. Glyphs sit in a fixed 2000-slot open-addressing
 * table keyed by char code, so load must run before drawString, which looks up each character with
 * the same probing.
 */
package app.sms;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import sprite.Task;

public final class BitmapFont {

	/**
	 * Holds char code + 32768 per slot, or -1 for an empty slot; load sets every slot to -1 before
	 * the first claim.
	 */
	private static int[] hashKeys = new int[2000];
	/**
	 * Per slot, index 0 holds the glyph width and the rest holds width × height pixels, row by
	 * row.
	 */
	private static short[][] glyphPixels = new short[2000][];

	/**
	 * Returns the slot for char i, reusing it if the key is already stored. Probing starts at key
	 * % 2000 and steps by 133; 133 and 2000 share no factor, so the probe can reach every slot.
	 * Example: 'A' (65) gives key 32833, first slot 833, then 966 on a collision.
	 */
	private static int claimSlot(int i) {
		int key = i + 32768;
		i = key % 2000;
		while (hashKeys[i] != -1) {
			if (hashKeys[i] == key)
				break;
			i += 133;
			i %= 2000;
		}
		hashKeys[i] = key;
		return i;
	}

	/**
	 * Same probe as claimSlot but read-only; -1 means the char was never loaded.
	 */
	private static int findSlot(int i) {
		int key = i + 32768;
		i = key % 2000;
		while (hashKeys[i] != -1) {
			if (hashKeys[i] == key)
				return i;
			i += 133;
			i %= 2000;
		}
		return -1;
	}

	private static char[] glyphChars;
	private static short[] stripBits;

	public static void load() {
		try {

			DataInputStream is = new DataInputStream(BitmapFont.class
					.getResourceAsStream("/font.bin"));
			// Header of three little-endian ints: strip width in pixels, glyph height, and a count
			// one higher than the number of glyph entries that follow.
			int stripWidth = Task.readLeInt(is);
			int ch = Task.readLeInt(is);
			int count = Task.readLeInt(is);
			count--;
			glyphChars = new char[count];
			for (int i = 0; i < 2000; i++) {
				hashKeys[i] = -1;
			}
			for (int i = 0; i < count; i++) {
				byte w = is.readByte();
				int n = Task.readLeShort(is);

				int a = claimSlot(n & 0xffff);
				glyphPixels[a] = new short[w * ch + 1];
				glyphPixels[a][0] = w;
				glyphChars[i] = (char) n;
			}

			// The strip holds one bit per pixel, MSB first, with rows packed back to back and no
			// padding between rows; e.g. width 100 and height 12 give 1200 bits, so (1200 + 7) / 8
			// = 150 bytes.
			byte[] bytes = new byte[(stripWidth * ch + 7) / 8];

			for (int i = 0; i < (stripWidth * ch + 7) / 8; i++) {
				bytes[i] = is.readByte();

			}

			int pos = 0;
			int n = 7;
			stripBits = new short[stripWidth * ch];
			for (int i = 0; i < ch; i++) {
				for (int j = 0; j < stripWidth; j++) {

					stripBits[i * stripWidth + j] = (short) ((bytes[pos] & (1 << n)) != 0 ? 1
							: 0);
					n--;
					if (n < 0) {
						n = 7;
						pos++;
					}
				}
			}

			// k is the strip column where the current glyph begins; glyphs lie left to right in
			// the same order as their table entries.
			int k = 0;

			for (int i = 0; i < count; i++) {
				int f = 0;
				int b = findSlot(glyphChars[i]);
				for (int j = 0; j < ch; j++) {
					for (int l = k; l < k + glyphPixels[b][0]; l++) {
						// A set bit becomes 0 (alpha nibble 0, transparent) and a clear bit
						// becomes 0xff00.
						glyphPixels[b][f + 1] = (stripBits[j * stripWidth + l] == 1 ? (short) 0
								: (short) 0xff00);
						f++;
					}
				}
				k += glyphPixels[b][0];

			}

			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void drawString(Graphics g, String s, int x, int y,
			int anchor, short color, short acolor) {
		g.setColor(color);
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		int width = 0;
		int height = 0;
		// Height is taken from each glyph in turn, so the last character's height drives vertical
		// anchoring.
		for (int i = 0; i < s.length(); i++) {
			int a = findSlot(s.charAt(i));
			width += glyphPixels[a][0];
			height = (glyphPixels[a].length - 1) / glyphPixels[a][0];
		}

		if ((anchor & Graphics.LEFT) == 0) {
			if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			} else if ((anchor & Graphics.HCENTER) != 0) {
				x -= width / 2;
			}
		}

		if ((anchor & Graphics.TOP) == 0) {
			if ((anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			} else if ((anchor & Graphics.VCENTER) != 0) {
				y -= height / 2;
			}
		}
		for (int i = 0; i < s.length(); i++) {
			int a = findSlot(s.charAt(i));
			short w = glyphPixels[a][0];
			int h = (glyphPixels[a].length - 1) / w;

			// Recolours the glyph: each non-zero stored pixel takes the requested colour, and
			// element 0 stays unused because drawing starts at offset 1.
			if (color != (short) 0xff00) {

				short[] pixels = new short[w * h + 1];
				for (int j = 0; j < (w * h); j++) {
					if (glyphPixels[a][j + 1] != 0) {
						pixels[j + 1] = color;
					}
				}
				dg.drawPixels(pixels, true, 1, w, x, y, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			} else {
				dg.drawPixels(glyphPixels[a], true, 1, w, x, y, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			}

			// Second pass, one pixel to the left in acolor, drawn over the first.
			if (color != (short) 0xff00) {

				short[] pixels = new short[w * h + 1];
				for (int j = 0; j < (w * h); j++) {
					if (glyphPixels[a][j + 1] != 0) {
						pixels[j + 1] = acolor;
					}
				}
				dg.drawPixels(pixels, true, 1, w, x - 1, y, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			} else {
				dg.drawPixels(glyphPixels[a], true, 1, w, x - 1, y, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			}

			x += w;
		}
	}
}
