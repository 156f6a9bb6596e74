package app.sms;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RandomUtil {
	private static Random random = new Random();

	/** A value in 0 .. n-1. */
	public static int nextInt(int n) {
		// The >>> 1 clears the sign bit, so the remainder is never negative; n must be positive.
		return (random.nextInt() >>> 1) % n;
	}

	/** Fills a rectangle with an ARGB colour, blending by its alpha. */
	public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int argb) {
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.LEFT | Graphics.TOP);
	}
}
