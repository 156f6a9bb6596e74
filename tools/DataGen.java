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
		items();
		tasks();
		introImages();
		world();
		sprites();
		promo();
		// font() must run after every writer of a .txt file: it gathers its characters from the
		// files already in OUT.
		font();
		sounds();
	}

	/** The text tables GameCanvas reads, one string a line. */
	static void texts() throws IOException {
		// 183 lines so that index 182 exists; the empty ones keep every other text at its index.
		String[] texts = new String[183];
		java.util.Arrays.fill(texts, "");
		String[] extraNames = { "狂暴", "坚韧", "迅捷", "幸运" };
		String[] extraDescs = { "攻击力提升", "防御力提升", "移动速度提升", "暴击率提升" };
		for (int i = 0; i < 4; i++) {
			texts[130 + i] = extraNames[i];
			texts[134 + i] = extraDescs[i];
		}
		// The eight active skills (Item.skills): four of the one-handed sword, four of the two-handed sword
		String[] skillNames = { "疾风斩", "裂地斩", "旋风剑", "破军斩", "崩山击", "回旋斩", "三段斩", "天雷破" };
		int[] skillCosts = { 2, 4, 8, 10, 2, 4, 8, 10 };
		for (int i = 0; i < 8; i++) {
			texts[138 + i] = skillNames[i];
			texts[146 + i] = (i < 4 ? "单手剑" : "双手剑") + "技能，消耗" + skillCosts[i] + "%魔力";
		}
		texts[182] = "没有钥匙，无法开启宝箱";
		lines("texts.txt", texts);
	}

	static void lines(String name, String[] lines) throws IOException {
		write(name, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	static final String[] THEMES = { "city", "forrest", "ruin", "lava", "ice", "core" };
	static final int[] THEME_COLORS = { 0x304050, 0x204020, 0x403828, 0x502010, 0x405070, 0x302040 };

	/** The theme of a map, as LevelBackground.loadLevel picks its images. */
	static int theme(int room) {
		// Room 0 is the town; rooms not listed, such as 17..20 and 42..47, take theme 5, core.
		switch (room) {
		case 0:
			return 0;
		case 1: case 2: case 4: case 8: case 32: case 33: case 36: case 48:
			return 1;
		case 3: case 5: case 7: case 9: case 29: case 30: case 31: case 34: case 35: case 37:
			return 2;
		case 6: case 14: case 15: case 16: case 22: case 23: case 24: case 26: case 27: case 28:
			return 3;
		case 10: case 11: case 12: case 13: case 21: case 25: case 38: case 39: case 40: case 41:
			return 4;
		default:
			return 5;
		}
	}

	/** The first rooms of the three branches (town exits 73, 107, 108), each a chain to its last room. */
	static final int[][] BRANCHES = { { 1, 16 }, { 17, 37 }, { 38, 47 } };

	/**
	 * Maps p0.bin … p48.bin, their background images, the level entities and the branches' room graphs.
	 * The floor is a band that the player walks along and across, walled on every side: in the town from y 176
	 * to 304; in the dungeon rooms from y 128, so that the feet reach y 175, where the code keeps the player, the
	 * enemies (Actor.updateEnemyAi) and the items lying on the floor (Actor.updatePickup).
	 * Room 48 is as wide as the town: its sprite 93 walks about x 770..850.
	 */
	static void world() throws IOException {
		for (int t = 0; t < THEMES.length; t++) {
			int c = THEME_COLORS[t];
			image("background_" + THEMES[t] + "_0", 120, 160, c, 16, 0x605040);
			image("background_" + THEMES[t] + "_1", 120, 160, c);
			image("background_" + THEMES[t] + "_2", 240, 320, c);
			image("background_" + THEMES[t] + "_3", 240, 120, new Color(c).darker().getRGB() & 0xFFFFFF);
		}
		for (int room = 0; room < 49; room++) {
			// Rooms 0 and 48 are 8 blocks of 120 pixels wide (960), the rest 4 (480). The walled
			// top ends at row 11 in the town (y 176) and row 8 elsewhere (y 128).
			write("p" + room + ".bin", map(room == 0 || room == 48 ? 8 : 4, room == 0 ? 11 : 8));
		}
		entities();
		scenes();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Per branch: its first room, then 22 bytes for each of the 49 rooms, zero with every side
		// -1 outside the branch. Room 5 of branch {1, 16}: first byte 7, index byte 5, left side
		// 5, right side 7; the first room has no left side, the last no right and a first byte of
		// 0.
		for (int g = 0; g < 3; g++) {
			int first = BRANCHES[g][0], last = BRANCHES[g][1];
			out.writeByte(first);
			for (int room = 0; room < 49; room++) {
				boolean in = room >= first && room <= last;
				for (int j = 0; j < 12; j++) {
					out.writeByte(in && j == 0 && room < last ? room + 2 : 0);
				}
				out.writeByte(in ? room - first + 1 : 0);
				out.writeByte(0);
				for (int side = 0; side < 4; side++) {
					int neighbor = !in ? -1 : side == 0 && room > first ? room : side == 1 && room < last ? room + 2 : -1;
					out.writeByte(neighbor);
					out.writeByte(0);
				}
			}
		}
		// the entry points (in tiles): the exits of the boss rooms 4, 20, 37, 41 and 46 first lead back to the
		// town at the next room's entry, so that one too stands in the town's street right of the exit 73
		for (int room = 0; room < 49; room++) {
			// (8, 17) tiles is pixel (128, 272) and (2, 17) is (32, 272); row 17 lies on both
			// floors, which end at row 19.
			out.writeByte(room == 0 || room == 5 || room == 21 || room == 38 || room == 42 || room == 47 ? 8 : 2);
			out.writeByte(17);
		}
		write("rooms.bin", bytes.toByteArray());
	}

	/** A map as LevelBackground.loadLevel reads it: two image layers of 120x160 blocks, one 16-pixel collision layer. */
	static byte[] map(int blocks, int top) throws IOException {
		// Collision cells are 16 pixels: 4 blocks of 120 give 30 columns, 8 give 60; 20 rows are
		// 320 pixels, two blocks high.
		int cols = blocks * 15 / 2, rows = 20;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		out.writeByte(3);
		for (int layer = 0; layer < 2; layer++) {
			out.writeShort(blocks);
			out.writeShort(2);
			out.writeShort(0);
			for (int i = 0; i < blocks * 2; i++) {
				out.writeByte(layer == 0 && i >= blocks ? 0 : 0xFF);
			}
		}
		out.writeShort(cols);
		out.writeShort(rows);
		out.writeShort(0);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				// Walls: rows above top, row 19 (y 304) and below, and the outer columns. Row 13,
				// columns 10..14 (x 160 to 240), holds the platform cells of value 0.
				boolean solid = y < top || y >= 19 || x == 0 || x == cols - 1;
				boolean platform = y == 13 && x >= 10 && x < 15;
				out.writeByte(solid ? 10 : platform ? 0 : 0xFF);
			}
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		f.writeShort(1);
		f.writeInt(data.size());
		f.write(data.toByteArray());
		return file.toByteArray();
	}

	/**
	 * entities.bin from tools/entities.txt: the count, the records as Actor.bindEntity reads them
	 * (little-endian), then each room's entity ids. Every dungeon room also gets a camera arena and an exit.
	 */
	static void entities() throws IOException {
		java.util.TreeMap<Integer, String[]> table = new java.util.TreeMap<>();
		for (String line : Files.readAllLines(Path.of("tools/entities.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] f = line.replace("|", " ").trim().split("\\s+");
				table.put(Integer.parseInt(f[0]), f);
			}
		}
		int next = 200;
		for (int room = 1; room < 49; room++) {
			int w = room == 48 ? 960 : 480;
			// Two ids a room from 200: room 1 gets 200 and 201, room 48 gets 294 and 295. put
			// replaces any tools/entities.txt line with those ids.
			table.put(next, ("0 " + room + " 28 0 0 -1 240 288 0 0 " + w + " 320 0 0 " + w / 120 + " 1 0 0 0").split(" "));
			table.put(next + 1, ("0 " + room + " 28 6 0 -1 440 288 " + (w - 48) + " 200 " + (w - 16) + " 288").split(" "));
			next += 2;
		}
		// Every id up to the largest gets a record; gaps take the default below, in room -1, so no
		// room lists them.
		int count = table.lastKey() + 1;
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(records);
		java.util.List<java.util.List<Integer>> rooms = new java.util.ArrayList<>();
		for (int room = 0; room < 49; room++) {
			rooms.add(new java.util.ArrayList<>());
		}
		for (int k = 0; k < count; k++) {
			String[] f = table.getOrDefault(k, "0 -1 14 0 0 -1 0 0 0 0 0 0".split(" "));
			int[] v = new int[f.length];
			for (int i = 0; i < f.length; i++) {
				v[i] = Integer.parseInt(f[i]);
			}
			if (v[1] >= 0) {
				rooms.get(v[1]).add(k);
			}
			// Fields 0 and 1 (id, room) only place the record. A 12-field line makes a 22-byte
			// record, its length short included; each field past 12 adds 2 bytes.
			int params = v.length - 12;
			leShort(out, 22 + params * 2);
			out.writeByte(v[2]);
			out.writeByte(v[3]);
			leInt(out, v[4]);
			out.writeByte(v[5]);
			out.writeByte(params << 1);
			leShort(out, v[6]);
			leShort(out, v[7]);
			for (int i = 8; i < v.length; i++) {
				leShort(out, v[i]);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream file = new DataOutputStream(bytes);
		leShort(file, count);
		leInt(file, records.size());
		file.write(records.toByteArray());
		for (java.util.List<Integer> ids : rooms) {
			// A room's count is one byte, so a room holds at most 255 entities.
			file.writeByte(ids.size());
			for (int id : ids) {
				leShort(file, id);
			}
		}
		write("entities.bin", bytes.toByteArray());
	}

	/**
	 * scenes.bin, the cutscenes GameCanvas plays: per scene its tracks, each the entity it moves and its
	 * 8-byte keyframes as Actor.playKeyframes reads them (time, animation, 0, x and y little-endian, flags); the track
	 * ends at its last keyframe's time.
	 */
	static void scenes() throws IOException {
		// One scene of one track: entity 121 at x 420 with animation 0, at time 12 at x 300 with
		// animation 4, ending at time 16 with animation 0 (StoryTest checks both).
		int[][][] scenes = { { { 121, 0, 0, 420, 260, 1, 12, 4, 300, 260, 1, 16, 0, 300, 260, 1 } } };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(scenes.length);
		for (int[][] scene : scenes) {
			out.writeByte(scene.length);
			for (int[] track : scene) {
				leShort(out, track[0]);
				// Five values a keyframe after the entity id: (16 - 1) / 5 = 3 here; each writes 8
				// bytes.
				int frames = (track.length - 1) / 5;
				out.writeByte(frames);
				for (int f = 0; f < frames; f++) {
					int k = 1 + f * 5;
					out.writeByte(track[k]);
					out.writeByte(track[k + 1]);
					out.writeByte(0);
					leShort(out, track[k + 2]);
					leShort(out, track[k + 3]);
					out.writeByte(track[k + 4]);
				}
			}
		}
		write("scenes.bin", bytes.toByteArray());
	}

	/** item.bin, 18-byte records as Item.loadItem reads them, and the item names they point at. */
	static void items() throws IOException {
		String[] consumables = { "", "", "", "", "小生命药水", "小魔力药水", "大生命药水", "大魔力药水", "生命精华", "魔力精华",
				"兽皮", "兽骨", "魔晶碎片", "古钱币", "复活石", "奥特兰晶石" };
		// Equipment types 1..4 (the Board.equipped slot + 1): the two weapons (Actor.weapon 1 and 2), head, body
		String[] slots = { "单手剑", "双手剑", "头盔", "护甲" };
		String[][] kinds = { { "短剑", "长剑", "阔剑", "刺剑" }, { "巨剑", "大剑", "斩剑", "重剑" }, { "头盔", "战盔", "面甲", "头冠" },
				{ "护甲", "锁甲", "板甲", "战袍" } };
		String[] grades = { "铁", "钢", "秘银", "龙骨" };
		String[] variants = { "", "古老的", "闪亮的", "坚固的" };
		java.util.List<String> names = new java.util.ArrayList<>(), descs = new java.util.ArrayList<>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Ids 0..15 are consumables, 16..79 equipment, 80..95 story items.
		for (int id = 0; id < 96; id++) {
			int type = 0, level = 1, price = 20, form = 0;
			int label = names.size();
			if (id < 16) {
				names.add(consumables[id]);
				descs.add(consumables[id]);
				// Id 4 costs 30 + 4 * 10 = 70; the second price is half, 35.
				price = 30 + id * 10;
			} else if (id < 80) {
				// class c = 16 + 4 (type - 1) + grade (Actor.shopEquipment[type - 1] holds a type's classes); its ids
				// c + (c - 16) * 3 + form are four forms of the item, told apart by stats[1] = form
				int cls = 16 + (id - 16) / 4;
				// Id 21: class 17, type 1, grade 1, level 6, form 1, price 600, names 钢长剑 and its
				// three variants; each equipment id adds four names, so its label is 16 + 5 * 4 =
				// 36.
				type = 1 + (cls - 16) / 4;
				level = 1 + (cls - 16) % 4 * 5;
				form = (id - 16) % 4;
				price = 100 * level;
				for (int v = 0; v < 4; v++) {
					names.add(variants[v] + grades[(cls - 16) % 4] + kinds[type - 1][form]);
					descs.add(slots[type - 1] + " 等级" + level);
				}
			} else {
				names.add(id == 88 ? "黄金钥匙" : id == 93 ? "古老的信物" : "任务道具" + (id - 80));
				descs.add("剧情道具");
			}
			out.writeByte(type);
			out.writeByte(type == 0 ? 0 : 1 + form);
			out.writeInt(label);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(level);
			out.writeInt(price);
			out.writeInt(price / 2);
			out.writeByte(0);
		}
		write("item.bin", bytes.toByteArray());
		lines("labels.txt", names.toArray(new String[0]));
		lines("labels2.txt", descs.toArray(new String[0]));
	}

	/**
	 * task.bin, 38-byte records as Task.load reads them (record i is task i+1), their titles and hints, and the
	 * lines the NPCs say when a task is taken and handed in: dialogue.txt is tools/dialogue.txt (the NPCs' and
	 * the unlocks' lines) and then two lines a task.
	 * Actor.initDecks deals them to the givers: 1-9 the village head (the story, handed in at each stage's
	 * end), 10/15/17/21/25 the guard, 11/14/18/20/23 the mage, 12/13/16/19/22/24 the smith; the first of each
	 * giver's tasks is open.
	 * Columns: level, kind (0 collect, 1 kill, 2 talk), NPC to talk to, enemy sprite, its level, count,
	 * item class to collect, reward item code, reward count or variant. Enemies do not come back once beaten,
	 * so a kill task asks for no more of an enemy and level than the rooms hold (tools/entities.txt).
	 */
	static final int[][] TASKS = {
		{ 1, 0, 0, 0, 0, 1, 47, 4, 3 }, { 2, 0, 0, 0, 0, 1, 47, 5, 3 }, { 3, 0, 0, 0, 0, 1, 47, 17, 1 },
		{ 4, 0, 0, 0, 0, 1, 47, 6, 3 }, { 5, 0, 0, 0, 0, 1, 47, 18, 2 }, { 6, 0, 0, 0, 0, 1, 47, 7, 3 },
		{ 7, 0, 0, 0, 0, 1, 47, 21, 1 }, { 8, 0, 0, 0, 0, 1, 47, 8, 3 }, { 9, 0, 0, 0, 0, 1, 47, 14, 1 },
		{ 1, 2, 60, 0, 0, 1, 0, 4, 2 }, { 1, 2, 63, 0, 0, 1, 0, 5, 2 }, { 1, 2, 54, 0, 0, 1, 0, 16, 0 },
		{ 2, 0, 0, 0, 0, 2, 4, 6, 1 }, { 2, 1, 0, 38, 1, 2, 0, 17, 1 }, { 2, 1, 0, 37, 1, 2, 0, 7, 2 },
		{ 3, 1, 0, 39, 1, 2, 0, 19, 2 }, { 4, 1, 0, 36, 3, 2, 0, 8, 2 }, { 5, 1, 0, 37, 2, 2, 0, 20, 1 },
		{ 6, 1, 0, 38, 2, 2, 0, 9, 2 }, { 7, 1, 0, 37, 3, 2, 0, 22, 3 }, { 8, 1, 0, 41, 4, 2, 0, 14, 1 },
		{ 9, 1, 0, 42, 5, 2, 0, 23, 0 }, { 10, 1, 0, 43, 6, 2, 0, 24, 2 }, { 11, 1, 0, 44, 5, 2, 0, 25, 1 },
		{ 12, 1, 0, 41, 6, 2, 0, 26, 3 } };

	static void tasks() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String[] titles = new String[25], hints = new String[25];
		String[] enemies = { "史莱姆", "哥布林", "骷髅兵", "狼人", "石像鬼", "火蜥蜴", "冰霜巨人", "暗影刺客", "魔眼" };
		String[] npcs = new String[66];
		npcs[54] = "村长";
		npcs[60] = "村民";
		npcs[63] = "老兵";
		java.util.List<String> lines = new java.util.ArrayList<>(Files.readAllLines(Path.of("tools/dialogue.txt"), StandardCharsets.UTF_8));
		int[] firsts = { 0, 9, 10, 11 };
		for (int i = 0; i < 25; i++) {
			int[] t = TASKS[i];
			// Kill tasks must name enemy sprites 36..44, and talk tasks an NPC named above (54, 60
			// or 63), or the text reads null.
			String enemy = t[1] == 1 ? enemies[t[3] - 36] : "";
			titles[i] = i < 9 ? "地下城第" + (i + 1) + "关" : t[1] == 0 ? "收集药水" : t[1] == 1 ? "讨伐" + enemy : "拜访" + npcs[t[2]];
			hints[i] = i < 9 ? "打通这一关后回城" : t[1] == 0 ? "收集" + t[5] + "瓶小生命药水" : t[1] == 1 ? "消灭" + t[5] + "只" + enemy : "和" + npcs[t[2]] + "谈谈";
			lines.add("委托人：" + titles[i] + "——" + hints[i] + "，拜托了！");
			lines.add("委托人：做得好，这是你的报酬。");
			out.writeByte(i + 1);
			out.writeByte(t[0]);
			out.writeByte(0);
			// firsts is sorted, as binarySearch needs: tasks 1, 10, 11 and 12 are the first of
			// their givers and start open.
			out.writeByte(java.util.Arrays.binarySearch(firsts, i) >= 0 ? 1 : 0);
			out.writeInt(i);
			out.writeByte(t[2]);
			out.writeByte(t[3]);
			out.writeByte(t[5]);
			out.writeByte(t[6]);
			out.writeByte(t[5]);
			out.writeByte(0);
			out.writeByte(t[7]);
			out.writeInt(t[8]);
			out.writeByte(0);
			out.writeByte(t[1]);
			// Task i's lines land at 28 + 2i and 29 + 2i only while tools/dialogue.txt has exactly
			// 28 lines.
			out.writeInt(28 + 2 * i);
			out.writeInt(28 + 2 * i);
			out.writeInt(29 + 2 * i);
			out.writeInt(29 + 2 * i);
			out.writeByte(t[4]);
		}
		write("task.bin", bytes.toByteArray());
		lines("descriptions2.txt", titles);
		lines("altHints.txt", hints);
		lines("dialogue.txt", lines.toArray(new String[0]));
	}

	/** The images IntroScene loads by name. */
	static void introImages() throws IOException {
		image("cg_1", 116, 210, 0x304060);
		image("cg_2", 200, 120, 0x506080);
		image("cg_3", 48, 46, 0x202830);
		image("logo", 160, 60, 0xC09020);
		image("shentixiabanbu", 120, 150, 0x705040);
		image("beijing", 240, 320, 0x402020);
		image("ScrollEffectImg", 24, 40, 0x101010);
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
			} else if (id == 75 || id == 77) {
				w = 72; h = 24;
			} else if (id == 19) {
				w = 116; h = 210; color = 0x304060; topLeft = true;
			} else if (id == 30) {
				w = 64; h = 64; color = 0xE0E0A0; topLeft = true;
			} else if (id == 31) {
				w = 60; h = 100; color = 0x3070F0; topLeft = true;
			}
			// Sprite 19 gets no image of its own, only an animation; 75..77 get text sheets
			// instead of plain images.
			String name = id == 0 ? "player" : id == 19 ? null : id == 30 ? "guangxiao" : id == 31 ? "play_logo" : "sprite" + id;
			if (id == 75 || id == 76 || id == 77) {
				textSheet(name, id == 76 ? "HIT 0 1 2 3 4 5 6 7 8 9" : id == 75 ? "CRITICAL!" : "LEVEL UP!");
			} else if (name != null) {
				image(name, id == 32 ? 84 : w, id == 32 ? 36 : h, color);
			}
			// the bosses' origin stands above their feet (40 pixels, sprite 93: 100), where their code aims
			int feet = id >= 49 && id <= 52 ? 40 : id == 93 ? 100 : 0;
			// Most sprites put the origin centred (dx = -w / 2) at the feet (dy = -h). A 56x80
			// boss with feet 40 gets dy = -40, drawn from 40 above its origin to 40 below; sprite
			// 93 gets dy 20.
			write("anim" + id + ".bin", id == 32 ? hudAnimation() : id == 76 ? digitAnimation()
					: animation(id, w, h, topLeft ? 0 : -w / 2, topLeft ? 0 : feet - h));
		}
	}

	/**
	 * What combat needs of the animations, by sprite and sequence ranges (a later row wins):
	 * {first sprite, last sprite, first sequence, last sequence, frames, attack, velX, velY, accelX, accelY}.
	 * A sequence shows its own frame, 2 ticks a frame. attack 1, a strike: the frame carries the attack box (B)
	 * for its first tick, the rest of the sequence shows the plain frame 255; attack 3, a boss's strike (sprites
	 * 49..52 and their projectiles 22..27): the same for its first two ticks, as the boss code checks the box on
	 * the tick after it sets the sequence; attack 2: the attack box all along (the player's swings and skills,
	 * projectiles in flight). The velocities (8.8 fixed point a tick) are the sequence's frame info
	 * (Actor.loadMovement): walking for enemies and bosses, flight for the projectiles that travel. The lengths
	 * cover the frameIndex ticks at which the code spawns effects and projectiles; a boss waits for the end of
	 * its idle sequence 0 before it strikes again.
	 */
	static final int[][] COMBAT = {
			{ 0, 0, 26, 34, 2, 2, 0, 0, 0, 0 },
			{ 0, 0, 35, 36, 12, 2, 0, 0, 0, 0 },
			{ 0, 0, 37, 51, 11, 2, 0, 0, 0, 0 },
			{ 36, 52, 1, 1, 2, 0, 768, 0, 0, 0 },
			{ 49, 52, 0, 0, 6, 0, 0, 0, 0, 0 },
			{ 36, 48, 4, 4, 2, 1, 0, 0, 0, 0 },
			{ 49, 49, 4, 4, 2, 3, 0, 0, 0, 0 },
			{ 49, 49, 5, 5, 9, 3, 0, 0, 0, 0 },
			{ 50, 50, 3, 8, 3, 0, 0, 0, 0, 0 },
			{ 51, 51, 5, 5, 10, 3, 0, 0, 0, 0 },
			{ 51, 51, 6, 10, 3, 3, 0, 0, 0, 0 },
			{ 52, 52, 3, 3, 2, 3, 0, 0, 0, 0 },
			{ 52, 52, 4, 4, 4, 3, 0, 0, 0, 0 },
			{ 52, 52, 6, 6, 8, 3, 0, 0, 0, 0 },
			{ 52, 52, 8, 8, 6, 3, 0, 0, 0, 0 },
			{ 93, 93, 1, 1, 6, 0, 0, 0, 0, 0 },
			{ 93, 93, 2, 2, 2, 1, 0, 0, 0, 0 },
			{ 16, 16, 0, 7, 2, 1, 0, 0, 0, 0 },
			{ 16, 16, 1, 1, 2, 2, 256, 0, 0, 128 },
			{ 16, 16, 4, 4, 2, 2, 256, 0, 0, 128 },
			{ 16, 16, 5, 5, 2, 2, 1536, 0, 0, 0 },
			{ 22, 22, 0, 0, 2, 2, 1536, 0, 0, 0 },
			{ 22, 22, 1, 2, 2, 3, 0, 0, 0, 0 },
			{ 23, 23, 0, 0, 2, 2, 256, 0, 0, 128 },
			{ 24, 24, 0, 3, 2, 3, 0, 0, 0, 0 },
			{ 24, 24, 4, 4, 2, 2, 1536, 0, 0, 0 },
			{ 25, 26, 0, 3, 2, 3, 0, 0, 0, 0 },
			{ 26, 26, 6, 6, 2, 3, 0, 0, 0, 0 },
			{ 27, 27, 0, 3, 2, 3, 0, 0, 0, 0 },
			{ 27, 27, 4, 7, 2, 2, 0, 0, 0, 0 },
			{ 81, 82, 0, 2, 2, 2, 0, 0, 0, 0 } };

	/** A sprite's animation: one region (the whole sheet) drawn at (dx, dy) by every frame, 256 frames and sequences. */
	static byte[] animation(int id, int w, int h, int dx, int dy) throws IOException {
		int[][] rows = new int[256][];
		for (int[] row : COMBAT) {
			// Later rows overwrite earlier ones, so a narrower row placed after a wide one refines
			// it.
			for (int s = row[2]; id >= row[0] && id <= row[1] && s <= row[3]; s++) {
				rows[s] = row;
			}
		}
		int[] body = { dx, dy, dx + w, dy + h };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		header(out, new int[][] { { 0, 0, w, h } }, 256);
		for (int f = 0; f < 256; f++) {
			// Sequence f shows frame f, so the attack of sequence f marks frame f.
			frame(out, 0, dx, dy, body, rows[f] != null && rows[f][5] != 0);
		}
		java.util.List<String> infos = new java.util.ArrayList<>();
		infos.add("0 0 0 0");
		leShort(out, 256);
		for (int s = 0; s < 256; s++) {
			int[] row = rows[s] != null ? rows[s] : new int[] { 0, 0, 0, 0, 2, 0, 0, 0, 0, 0 };
			out.writeByte(row[4]);
			for (int i = 0; i < row[4]; i++) {
				// In attack 1 and 3 only the first entry shows the sequence's frame, the rest 255.
				// Attack 1 holds it 1 tick, every other entry 2.
				out.writeByte(i > 0 && row[5] % 2 == 1 ? 255 : s);
				out.writeByte(i == 0 && row[5] == 1 ? 1 : 2);
			}
			// Sprite 36, sequence 1: two frames, velX 768 = 3 pixels a tick; its info "768 0 0 0"
			// gets index 1, after the shared zero info at 0. One less than the number of infos is
			// written before them.
			String info = row[6] + " " + row[7] + " " + row[8] + " " + row[9];
			if (!infos.contains(info)) {
				infos.add(info);
			}
			out.writeByte(infos.indexOf(info));
		}
		out.writeByte(infos.size() - 1);
		for (String info : infos) {
			for (String v : info.split(" ")) {
				out.writeInt(Integer.parseInt(v));
			}
		}
		return bytes.toByteArray();
	}

	/** Sprite 76, the combo counter: frame 0 shows "HIT", frames 1..10 the digits 0..9 (cells of textSheet). */
	static byte[] digitAnimation() throws IOException {
		String[] cells = "HIT 0 1 2 3 4 5 6 7 8 9".split(" ");
		int[][] regions = new int[cells.length][];
		for (int i = 0; i < cells.length; i++) {
			regions[i] = new int[] { i * 30, 0, 30, 24 };
		}
		int[][] parts = new int[256][];
		for (int f = 0; f < 256; f++) {
			// Cells are 30 pixels: the offset (-15, -24) centres a cell over the origin and above
			// it; frames past 10 show "HIT".
			parts[f] = new int[] { f < cells.length ? f : 0, -15, -24 };
		}
		return animation(regions, parts);
	}

	/** A sheet of words in 30x24 cells (a 72x24 one for a single word), white on black. */
	static void textSheet(String name, String text) throws IOException {
		String[] cells = text.split(" ");
		// A single word gets a 72-pixel cell, matching the 72x24 given to sprites 75 and 77; 76's
		// eleven cells make 330x24.
		int cw = cells.length == 1 ? 72 : 30;
		BufferedImage img = new BufferedImage(cw * cells.length, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, cells.length == 1 ? 12 : 14));
		for (int i = 0; i < cells.length; i++) {
			g.setColor(Color.WHITE);
			g.drawString(cells[i], i * cw + 2, 18);
		}
		ImageIO.write(img, "png", new File(OUT + name));
	}

	/** Sprite 32, the HUD sheet: frame 98 is the minimap frame, the others the health-bar frame. */
	static byte[] hudAnimation() throws IOException {
		int[][] regions = { { 0, 0, 33, 6 }, { 0, 6, 84, 30 } };
		int[][] parts = new int[256][];
		for (int f = 0; f < 256; f++) {
			// Region 0, the 33x6 top of the sheet, drawn at (-16, -2); region 1, 84x30 below it,
			// at (0, 0).
			parts[f] = f == 98 ? new int[] { 1, 0, 0 } : new int[] { 0, -16, -2 };
		}
		return animation(regions, parts);
	}

	/** Frames of no boxes, sequence i showing frame i (sprites 32 and 76, never hit). */
	static byte[] animation(int[][] regions, int[][] parts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		header(out, regions, parts.length);
		for (int[] p : parts) {
			frame(out, p[0], p[1], p[2], new int[4], false);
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

	/** The format Animation.load reads: little-endian header fields (then frames, sequences, big-endian frame infos). */
	static void header(DataOutputStream out, int[][] regions, int frames) throws IOException {
		leInt(out, 0);
		leShort(out, 0);
		leShort(out, regions.length);
		for (int[] r : regions) {
			for (int v : r) {
				leShort(out, v);
			}
		}
		leShort(out, frames);
		leShort(out, frames);
	}

	/** A frame of one part, region r at (dx, dy); the body box (A) if body is not empty, and the attack box (B) in front of it. */
	static void frame(DataOutputStream out, int r, int dx, int dy, int[] body, boolean attack) throws IOException {
		// A body box of zero width means none. Player: dx -12, w 24 gives body x -12..12 and
		// attack box x 0..28.
		boolean box = body[0] != body[2];
		out.writeByte((box ? 0x80 : 0) | (attack ? 0x40 : 0));
		out.writeByte(1);
		out.writeByte(r & 0xFF);
		out.writeByte(r >> 8);
		// Offsets and box edges are one byte each: only their low 8 bits are kept.
		out.writeByte(dx);
		out.writeByte(dy);
		if (box) {
			for (int v : body) {
				out.writeByte(v);
			}
		}
		if (attack) {
			out.writeByte(0);
			out.writeByte(body[1]);
			out.writeByte(body[2] + 16);
			out.writeByte(body[3]);
		}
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
		// Each line ends in CR LF, the last too.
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

	/**
	 * SoundPlayer's music and effects, silent. Each .mid: one track holding only its end, at 96 ticks a quarter
	 * note and 120 beats a minute (192 ticks a second): the title plays 64 s once, the areas loop 8 s.
	 * Each .wav: 0.1 s of 8 kHz mono 8-bit PCM at its mid level.
	 */
	static void sounds() throws IOException {
		String[] musics = { "Title.mid", "City_01.mid", "Forrest_01.mid", "Lava_01.mid", "Ice_01.mid", "Fuin_01.mid",
				"Core_01.mid", "Ghost.mid" };
		for (String name : musics) {
			// Title: 64 * 192 = 12288 ticks; areas 8 * 192 = 1536. With no tempo event MIDI plays
			// 120 beats a minute, 2 * 96 = 192 ticks a second.
			int ticks = (name.equals("Title.mid") ? 64 : 8) * 192;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBytes("MThd");
			out.writeInt(6);
			out.writeShort(0);
			out.writeShort(1);
			out.writeShort(96);
			out.writeBytes("MTrk");
			out.writeInt(5);
			// A two-byte variable-length delta time, then FF 2F 00 ending the track, 5 bytes;
			// ticks must stay below 16384. 12288 = 0x3000 writes E0 00.
			out.write(new byte[] { (byte) (0x80 | ticks >> 7), (byte) (ticks & 0x7F), (byte) 0xFF, 0x2F, 0 });
			write(name, bytes.toByteArray());
		}
		String[] sfxes = { "Cri.wav", "Dragon.wav", "UpAttack.wav", "Bomb.wav", "SwordUp.wav", "Wolf.wav", "Attack.wav",
				"Skill.wav" };
		int samples = 800;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		// RIFF size 36 + data: the 44-byte header less the 8 of RIFF and its size. 800 samples at
		// 8000 Hz are 0.1 s; unsigned 0x80 is silence.
		leInt(out, 36 + samples);
		out.writeBytes("WAVEfmt ");
		leInt(out, 16);
		leShort(out, 1);
		leShort(out, 1);
		leInt(out, 8000);
		leInt(out, 8000);
		leShort(out, 1);
		leShort(out, 8);
		out.writeBytes("data");
		leInt(out, samples);
		for (int i = 0; i < samples; i++) {
			out.writeByte(0x80);
		}
		for (String name : sfxes) {
			write(name, bytes.toByteArray());
		}
	}

	/** font.bin as BitmapFont.load reads it: the glyphs of every character the text tables and GameTipTable hold. */
	static void font() throws IOException {
		TreeSet<Character> chars = new TreeSet<>();
		for (char c = 32; c < 127; c++) {
			chars.add(c);
		}
		java.util.List<File> sources = new java.util.ArrayList<>(java.util.Arrays.asList(new File(OUT).listFiles()));
		sources.add(new File("src/main/java/app/sms/GameTipTable.java"));
		for (File f : sources) {
			// XPro.txt is left out, so its characters get glyphs only where another source holds
			// them.
			if (f.getName().endsWith(".txt") && !f.getName().equals("XPro.txt") || f.getName().endsWith(".java")) {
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
			// Each glyph is at least 1 pixel wide, even where the font gives 0.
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
				// One bit a pixel, row by row across the whole strip, first pixel in the high bit:
				// 1 for the white ground, 0 for ink.
				acc = acc << 1 | ((strip.getRGB(px, y) & 0xFF) < 128 ? 0 : 1);
				if (++bit == 8) {
					out.writeByte(acc);
					bit = 0;
					acc = 0;
				}
			}
		}
		if (bit != 0) {
			// The last byte is padded with 1s: with 3 bits left, acc << 5 | 0x1F.
			out.writeByte(acc << (8 - bit) | (1 << (8 - bit)) - 1);
		}
		write("font.bin", bytes.toByteArray());
	}

	static void image(String name, int w, int h, int rgb) throws IOException {
		// bandY = h makes the band empty: fillRect of height 0 draws nothing.
		image(name, w, h, rgb, h, 0);
	}

	/** A plain placeholder: one colour with a lighter border; from bandY down, a band of bandRgb. */
	static void image(String name, int w, int h, int rgb, int bandY, int bandRgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb).brighter());
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(new Color(bandRgb));
		g.fillRect(0, bandY, w, h - bandY);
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
