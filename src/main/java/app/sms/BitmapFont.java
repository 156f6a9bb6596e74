package app.sms;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import sprite.Task;

public final class BitmapFont {

	private static int[] _HT = new int[2000];
	private static short[][] _HP = new short[2000][];

	private static int _hash(int i) {
		int key = i + 32768;
		i = key % 2000;
		while (_HT[i] != -1) {
			if (_HT[i] == key)
				break;
			i += 133;
			i %= 2000;
		}
		_HT[i] = key;
		return i;
	}

	private static int _unhash(int i) {
		int key = i + 32768;
		i = key % 2000;
		while (_HT[i] != -1) {
			if (_HT[i] == key)
				return i;
			i += 133;
			i %= 2000;
		}
		return -1;
	}

	private static char[] _I;
	private static short[] _P;

	public static void load() {
		try {

			String r = "/font.bin";
			DataInputStream is = new DataInputStream(BitmapFont.class
					.getResourceAsStream(r));
			int cw = Task.readLeInt(is);
			int ch = Task.readLeInt(is);
			int count = Task.readLeInt(is);
			count--;
			_I = new char[count];
			for (int i = 0; i < 2000; i++) {
				_HT[i] = -1;
			}
			for (int i = 0; i < count; i++) {
				byte w = is.readByte();
				int n = Task.readLeShort(is);

				int a = _hash(n & 0xffff);
				_HP[a] = new short[w * ch + 1];
				_HP[a][0] = w;
				_I[i] = (char) n;
			}

			byte[] bytes = new byte[(cw * ch + 7) / 8];

			for (int i = 0; i < (cw * ch + 7) / 8; i++) {
				bytes[i] = is.readByte();

			}

			int pos = 0;
			int n = 7;
			_P = new short[cw * ch];
			for (int i = 0; i < ch; i++) {
				for (int j = 0; j < cw; j++) {

					_P[i * cw + j] = (short) ((bytes[pos] & (1 << n)) != 0 ? 1
							: 0);
					n--;
					if (n < 0) {
						n = 7;
						pos++;
					}
				}
			}

			int k = 0;

			for (int i = 0; i < count; i++) {
				int f = 0;
				int b = _unhash(_I[i]);
				for (int j = 0; j < ch; j++) {
					for (int l = k; l < k + _HP[b][0]; l++) {
						_HP[b][f + 1] = (_P[j * cw + l] == 1 ? (short) 0
								: (short) 0xff00);
						f++;
					}
				}
				k += _HP[b][0];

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
		for (int i = 0; i < s.length(); i++) {
			int a = _unhash(s.charAt(i));
			width += _HP[a][0];
			height = (_HP[a].length - 1) / _HP[a][0];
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
			int a = _unhash(s.charAt(i));
			short w = _HP[a][0];
			int h = (_HP[a].length - 1) / w;

			if (color != (short) 0xff00) {

				short[] pixels = new short[w * h + 1];
				for (int j = 0; j < (w * h); j++) {
					if (_HP[a][j + 1] != 0) {
						pixels[j + 1] = color;
					}
				}
				dg.drawPixels(pixels, true, 1, w, x, y, w, h, 0, 4444);
			} else {
				dg.drawPixels(_HP[a], true, 1, w, x, y, w, h, 0, 4444);
			}

			if (color != (short) 0xff00) {

				short[] pixels = new short[w * h + 1];
				for (int j = 0; j < (w * h); j++) {
					if (_HP[a][j + 1] != 0) {
						pixels[j + 1] = acolor;
					}
				}
				dg.drawPixels(pixels, true, 1, w, x - 1, y, w, h, 0, 4444);
			} else {
				dg.drawPixels(_HP[a], true, 1, w, x - 1, y, w, h, 0, 4444);
			}

			x += w;
		}
	}
}
