package app.sms;

import app.input.GlyphTables;

import javax.microedition.lcdui.Graphics;

public final class TextWrapper {
	private static int wrapLineCount = 0;

	public static int drawWrappedText(Graphics g, String str, int x,
			int[] clipInfo, char ch, int lineCount) {
		String sub_str_now = null;
		int sum = 0, rx = 0;
		int ew = clipInfo[2];
		int eh = clipInfo[3];
		int sub_str_index = 0;

		for (int i = 0; i < str.length(); i++) {
			sum += g.getFont().charWidth(str.charAt(i));

			if (str.charAt(i) == '|') {
				sub_str_index = i - 1;
				wrapLineCount += 1;

				sub_str_now = str.substring(rx, (sub_str_index + 1));
				rx = i + 1;
				sum = 0;
			} else {
				if (sum > eh) {
					// step back so the overflowing char starts the next line
					i--;
					sub_str_index = i;
					wrapLineCount += 1;

					sub_str_now = str.substring(rx, (sub_str_index + 1));
					rx = sub_str_index + 1;
					sum = 0;
				} else {
					if (i == str.length() - 1) {
						sub_str_now = str.substring(rx, i + 1);
						sum = 0;
					}
				}
			}

			if (sub_str_now != null) {
				g.setFont(GlyphTables.plainFont);
				BitmapFont
						.drawString(
								g,
								sub_str_now,
								clipInfo[1] + clipInfo[3] / 2,
								ew,
								Graphics.HCENTER | Graphics.TOP,
								(short) 0xF336, (short) 0xFF90);
				ew += g.getFont().getHeight();
				sub_str_now = null;

			}

		}

		lineCount = (str.length() * g.getFont().getHeight()) / clipInfo[3];

		if (wrapLineCount != 0) {
			lineCount = wrapLineCount;
		}
		wrapLineCount = 0;
		lineCount++;
		lineCount = lineCount * g.getFont().getHeight();

		return lineCount;

	}

}
