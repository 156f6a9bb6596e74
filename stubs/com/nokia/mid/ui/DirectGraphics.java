/*
 * A stand-in for the Nokia UI API (com.nokia.mid.ui), which no package registry serves.
 * This is not Nokia's code: it is written for this project from its callers (app.sms.BitmapFont)
 * and holds only what they use. DirectUtils.getDirectGraphics gives the working implementation.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

	/** Pixel format: one short per pixel, 4 bits each of alpha, red, green and blue (0xARGB). */
	int TYPE_USHORT_4444_ARGB = 4444;

	/**
	 * Draws width x height pixels of the given format at (x, y). Pixel (col, row) is
	 * pixels[offset + row * scanlength + col]. With transparency false the alpha bits are
	 * ignored and every pixel is opaque. Only manipulation 0 (none) and the format
	 * TYPE_USHORT_4444_ARGB are supported; anything else throws IllegalArgumentException.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format);
}
