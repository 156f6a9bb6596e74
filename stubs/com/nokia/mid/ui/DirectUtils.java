/*
 * A stand-in for the Nokia UI API (com.nokia.mid.ui), which no package registry serves.
 * This is not Nokia's code: it is written for this project from its callers (app.sms.BitmapFont)
 * and holds only what they use. The pixels are drawn for real onto the MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

	private DirectUtils() {
	}

	/** A DirectGraphics that draws onto g (its clip and translation apply). */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		if (g == null) {
			throw new NullPointerException();
		}
		return new Direct(g);
	}

	private static final class Direct implements DirectGraphics {
		private final Graphics graphics;

		Direct(Graphics graphics) {
			this.graphics = graphics;
		}

		public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
				int x, int y, int width, int height, int manipulation, int format) {
			if (pixels == null) {
				throw new NullPointerException();
			}
			// Nokia's DirectGraphics also takes other formats and applies flip and rotate
			// manipulations; this stub throws for both.
			if (format != TYPE_USHORT_4444_ARGB) {
				throw new IllegalArgumentException("unsupported format " + format);
			}
			if (manipulation != 0) {
				throw new IllegalArgumentException("unsupported manipulation " + manipulation);
			}
			if (width <= 0 || height <= 0) {
				return;
			}
			int[] argb = new int[width * height];
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					int index = offset + row * scanlength + col;
					if (index < 0 || index >= pixels.length) {
						throw new ArrayIndexOutOfBoundsException(index);
					}
					argb[row * width + col] = toArgb8888(pixels[index], transparency);
				}
			}
			// Graphics.drawRGB(argb, 0, width, x, y, width, height, true) would be the direct way, but
			// MicroEmulator 2.0.4 writes drawRGB's pixels straight into the image: no alpha blending, no
			// clip, no translation, and an exception at the image's edge. An RGB image drawn with
			// drawImage is blended, clipped and translated as MIDP says, there and on a phone.
			Image image = Image.createRGBImage(argb, width, height, true);
			graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}

		/** 0xARGB (4 bits each) to 0xAARRGGBB: each nibble n becomes n * 17 (0xn -> 0xnn). */
		private static int toArgb8888(short pixel, boolean transparency) {
			int p = pixel & 0xffff;
			int a = transparency ? (p >> 12) & 0xf : 0xf;
			int r = (p >> 8) & 0xf;
			int g = (p >> 4) & 0xf;
			int b = p & 0xf;
			return (a * 17) << 24 | (r * 17) << 16 | (g * 17) << 8 | (b * 17);
		}
	}
}
