import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files in their plainest working form into src/main/resources:
 * blank placeholder images, one placeholder animation per sprite id, and the bitmap font.
 * Run from the project root: java tools/DataGen.java
 */
public class DataGen {
	static final String OUT = "src/main/resources/";

	public static void main(String[] args) throws IOException {
		new File(OUT).mkdirs();
		texts();
		introImages();
		sprites();
		promo();
		font();
	}

	/** The text tables GameCanvas reads, one string a line. */
	static void texts() throws IOException {
		String[] texts = new String[183];
		java.util.Arrays.fill(texts, "");
		String[] extraNames = { "狂暴", "坚韧", "迅捷", "幸运" };
		String[] extraDescs = { "攻击力提升", "防御力提升", "移动速度提升", "暴击率提升" };
		for (int i = 0; i < 4; i++) {
			texts[130 + i] = extraNames[i];
			texts[134 + i] = extraDescs[i];
		}
		texts[182] = "没有钥匙，无法开启宝箱";
		lines("texts.txt", texts);
		lines("labels.txt", new String[] { "" });
		lines("labels2.txt", new String[] { "" });
		lines("descriptions2.txt", new String[] { "" });
		lines("altHints.txt", new String[] { "" });
	}

	static void lines(String name, String[] lines) throws IOException {
		write(name, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/** The images IntroScene loads by name. */
	static void introImages() throws IOException {
		image("cg_1", 116, 210, 0x304060);
		image("cg_2", 200, 120, 0x506080);
		image("cg_3", 48, 46, 0x202830);
		image("logo", 160, 60, 0xC09020);
		image("shentixiabanbu", 120, 150, 0x705040);
		image("beijing", 240, 320, 0x402020);
	}

	/** Sprite ids 0..94: an animation and a sheet each. */
	static void sprites() throws IOException {
		for (int id = 0; id <= 94; id++) {
			int w = 24, h = 32, color = 0xC0C0C0;
			boolean topLeft = false;
			if (id == 0 || id == 53) {
				w = 24; h = 44; color = 0x3070F0;
			} else if (id >= 36 && id <= 48) {
				w = 28; h = 40; color = 0xD03030;
			} else if (id >= 49 && id <= 52 || id == 93) {
				w = 56; h = 80; color = 0x901010;
			} else if (id >= 54 && id <= 65) {
				w = 24; h = 44; color = 0x30B040;
			} else if (id == 33) {
				w = 12; h = 12; color = 0xF0E020;
			} else if (id == 87) {
				w = 24; h = 20; color = 0xA06020;
			} else if (id == 9 || id >= 22 && id <= 27 || id >= 79 && id <= 83) {
				w = 16; h = 16; color = 0xF08020;
			} else if (id == 19) {
				w = 116; h = 210; color = 0x304060; topLeft = true;
			} else if (id == 30) {
				w = 64; h = 64; color = 0xE0E0A0; topLeft = true;
			} else if (id == 31) {
				w = 60; h = 100; color = 0x3070F0; topLeft = true;
			}
			String name = id == 0 ? "player" : id == 19 ? null : id == 30 ? "guangxiao" : id == 31 ? "play_logo" : "sprite" + id;
			if (name != null) {
				image(name, id == 32 ? 84 : w, id == 32 ? 36 : h, color);
			}
			write("anim" + id + ".bin", id == 32 ? hudAnimation() : animation(w, h, topLeft));
		}
	}

	/** One region (the whole sheet) drawn by every frame; sequence i shows frame i. */
	static byte[] animation(int w, int h, boolean topLeft) throws IOException {
		int dx = topLeft ? 0 : -w / 2, dy = topLeft ? 0 : -h;
		int[][] regions = { { 0, 0, w, h } };
		int[][] parts = new int[256][];
		for (int f = 0; f < 256; f++) {
			parts[f] = new int[] { 0, dx, dy };
		}
		int[] body = { dx, dy, dx + w, dy + h };
		return animation(regions, parts, body);
	}

	/** Sprite 32, the HUD sheet: frame 98 is the minimap frame, the others the health-bar frame. */
	static byte[] hudAnimation() throws IOException {
		int[][] regions = { { 0, 0, 33, 6 }, { 0, 6, 84, 30 } };
		int[][] parts = new int[256][];
		for (int f = 0; f < 256; f++) {
			parts[f] = f == 98 ? new int[] { 1, 0, 0 } : new int[] { 0, -16, -2 };
		}
		return animation(regions, parts, new int[] { 0, 0, 0, 0 });
	}

	/** The format Animation.load reads: little-endian header fields, big-endian frame infos. */
	static byte[] animation(int[][] regions, int[][] parts, int[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		leInt(out, 0);
		leShort(out, 0);
		leShort(out, regions.length);
		for (int[] r : regions) {
			for (int v : r) {
				leShort(out, v);
			}
		}
		leShort(out, parts.length);
		leShort(out, parts.length);
		for (int[] p : parts) {
			boolean box = body[0] != body[2];
			out.writeByte(box ? 0xC0 : 0);
			out.writeByte(1);
			out.writeByte(p[0] & 0xFF);
			out.writeByte(p[0] >> 8);
			out.writeByte(p[1]);
			out.writeByte(p[2]);
			if (box) {
				for (int v : body) {
					out.writeByte(v);
				}
				out.writeByte(0);
				out.writeByte(body[1]);
				out.writeByte(body[2] + 16);
				out.writeByte(body[3]);
			}
		}
		leShort(out, parts.length);
		for (int s = 0; s < parts.length; s++) {
			out.writeByte(2);
			out.writeByte(s);
			out.writeByte(2);
			out.writeByte(s);
			out.writeByte(2);
			out.writeByte(0);
		}
		out.writeByte(0);
		for (int i = 0; i < 4; i++) {
			out.writeInt(0);
		}
		return bytes.toByteArray();
	}

	/**
	 * The more-games screen (PromoScreen): XPro.txt with three stand-in games (fields after ':', CR LF ends,
	 * items ending in ';', '|' a line break) and its images: the title menu's corner image, the page dots and
	 * one 160x120 picture a game (imageHeight 120 leaves the text 85 pixels, less than the descriptions need).
	 */
	static void promo() throws IOException {
		String[] lines = {
				"X:3",
				"T:星空农场;迷宫探险;海底寻宝;",
				"I:1001;1002;1003;",
				"D:在星空下经营一座小农场|播种、浇水、收获|饲养小鸡和奶牛|把作物卖到集市|攒钱扩建农田|结识友好的邻居|四季各有不同的作物|轻松休闲，适合所有人;"
						+ "一座会变化的迷宫|每次进入都有新的道路|收集钥匙打开大门|避开巡逻的石像|寻找隐藏的宝箱|解开机关谜题|挑战最短通关时间|与好友比较成绩;"
						+ "驾驶小潜艇潜入海底|探索珊瑚礁和沉船|收集贝壳与宝石|躲开会放电的水母|升级潜艇的氧气罐|解锁更深的海域|发现海底的古城|记录遇到的每一种鱼;",
				"H:左右键翻页，上下键滚动介绍，左软键下载，右软键返回",
				"F:下载;返回;" };
		write("XPro.txt", (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
		image("Promotion_image.png", 56, 24, 0xC06020);
		image("setlect.png", 12, 12, 0x808080);
		image("setlect_1.png", 12, 12, 0xFFD499);
		image("setlect_2.png", 12, 12, 0x605040);
		image("Arrow", 12, 12, 0x808080);
		int[] colors = { 0x306030, 0x504070, 0x204870 };
		for (int i = 0; i < colors.length; i++) {
			image("Promotion_image" + (i + 1) + ".png", 160, 120, colors[i]);
		}
	}

	/** font.bin as BitmapFont.load reads it: the glyphs of every character the text tables hold. */
	static void font() throws IOException {
		TreeSet<Character> chars = new TreeSet<>();
		for (char c = 32; c < 127; c++) {
			chars.add(c);
		}
		for (File f : new File(OUT).listFiles()) {
			if (f.getName().endsWith(".txt") && !f.getName().equals("XPro.txt")) {
				for (char c : Files.readString(f.toPath(), StandardCharsets.UTF_8).toCharArray()) {
					if (c >= 32) {
						chars.add(c);
					}
				}
			}
		}
		Font awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		java.awt.FontMetrics metrics = probe.getGraphics().getFontMetrics(awtFont);
		int height = 14;
		int width = 0;
		for (char c : chars) {
			width += Math.max(1, metrics.charWidth(c));
		}
		BufferedImage strip = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = strip.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.setFont(awtFont);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		leInt(out, width);
		leInt(out, height);
		leInt(out, chars.size() + 1);
		int x = 0;
		for (char c : chars) {
			int w = Math.max(1, metrics.charWidth(c));
			g.drawString(String.valueOf(c), x, metrics.getAscent());
			out.writeByte(w);
			leShort(out, c);
			x += w;
		}
		int bit = 0, acc = 0;
		for (int y = 0; y < height; y++) {
			for (int px = 0; px < width; px++) {
				acc = acc << 1 | ((strip.getRGB(px, y) & 0xFF) < 128 ? 0 : 1);
				if (++bit == 8) {
					out.writeByte(acc);
					bit = 0;
					acc = 0;
				}
			}
		}
		if (bit != 0) {
			out.writeByte(acc << (8 - bit) | (1 << (8 - bit)) - 1);
		}
		write("font.bin", bytes.toByteArray());
	}

	static void image(String name, int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb).brighter());
		g.drawRect(0, 0, w - 1, h - 1);
		ImageIO.write(img, "png", new File(OUT + name));
	}

	static void leInt(DataOutputStream out, int v) throws IOException {
		leShort(out, v);
		leShort(out, v >> 16);
	}

	static void leShort(DataOutputStream out, int v) throws IOException {
		out.writeByte(v);
		out.writeByte(v >> 8);
	}

	static void write(String name, byte[] data) throws IOException {
		Files.write(Path.of(OUT + name), data);
	}
}
