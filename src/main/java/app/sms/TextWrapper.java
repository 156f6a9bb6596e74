/*
 * Wraps text, draws it centred in a viewport with BitmapFont, and returns an estimated pixel
 * height for it.
 */
package app.sms;

import app.input.GlyphTables;

import javax.microedition.lcdui.Graphics;

public final class TextWrapper {
	private static int wrapLineCount = 0;

	/**
	 * Breaks lines as PromoScreen.wrapText does, but width breaks also count toward the returned
	 * height: e.g. one '|' and two width breaks give 3, so (3 + 1) × font height. Widths are
	 * measured with g's font, which becomes GlyphTables.plainFont after the first drawn line, and
	 * not with the bitmap glyph widths.
	 */
	public static int drawWrappedText(Graphics g, String str, int x,
			int[] viewport, char ch, int lineCount) {
		String line = null;
		int lineWidth = 0, lineStart = 0;
		int y = viewport[2];
		int maxWidth = viewport[3];
		int lineEnd = 0;

		for (int i = 0; i < str.length(); i++) {
			lineWidth += g.getFont().charWidth(str.charAt(i));

			if (str.charAt(i) == '|') {
				lineEnd = i - 1;
				wrapLineCount += 1;

				line = str.substring(lineStart, (lineEnd + 1));
				lineStart = i + 1;
				lineWidth = 0;
			} else {
				if (lineWidth > maxWidth) {
					// step back so the overflowing char starts the next line
					i--;
					lineEnd = i;
					wrapLineCount += 1;

					line = str.substring(lineStart, (lineEnd + 1));
					lineStart = lineEnd + 1;
					lineWidth = 0;
				} else {
					if (i == str.length() - 1) {
						line = str.substring(lineStart, i + 1);
						lineWidth = 0;
					}
				}
			}

			if (line != null) {
				g.setFont(GlyphTables.plainFont);
				BitmapFont
						.drawString(
								g,
								line,
								viewport[1] + viewport[3] / 2,
								y,
								Graphics.HCENTER | Graphics.TOP,
								(short) 0xF336, (short) 0xFF90);
				y += g.getFont().getHeight();
				line = null;

			}

		}

		lineCount = (str.length() * g.getFont().getHeight()) / viewport[3];

		if (wrapLineCount != 0) {
			lineCount = wrapLineCount;
		}
		// Static counter, reset so that the next call starts from zero.
		wrapLineCount = 0;
		lineCount++;
		lineCount = lineCount * g.getFont().getHeight();

		return lineCount;

	}

}
