package game;

import MIDLET.Midlet;

import animation.Animation;

import app.input.GlyphTables;
import app.sms.BitmapFont;
import app.sms.PromoScreen;
import app.sms.RandomUtil;
import app.sms.SmsPaySscreen;
import app.sms.SoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import data.Board;

import sprite.Actor;
import sprite.Item;
import sprite.ItemList;

public class GameCanvas extends Canvas implements Runnable, GlyphTables {
	/** One room of a dungeon branch's graph: the rooms linked to it and the sides open towards them. */
	public static final class Room {
		public int[] links = new int[12];
		public int revealed;
		public int depth;
		public int[] neighbors = new int[4];
		public int[] openSides = new int[4];
	}

	public static Midlet midlet = null;
	public static Graphics graphics = null;
	public static int mode = 0;
	public static int activeCount = 0;
	public static boolean paused2 = false;
	public static boolean exitGame = false;
	public static int pendingScene = 0;
	public static boolean sceneReady = false;
	public static int sceneStep = 0;

	// The actor pool: actorHP links the active actors, from the head actorCount, -1 ending the list
	public static Actor[] actors = new Actor[200];
	public static short[] actorHP = new short[200];
	public static int actorCount = -1;
	public static int extraDelay = 0;

	// Level entities: their records, flags and trigger boxes, by entity id
	public static byte[] dataBuffer;
	public static int[] entryIndices;
	public static short[] shortValues;
	public static int[] entityFlags;

	public static int cameraX2 = 0;
	public static int cameraY = 0;
	public static int cameraX = 0;
	public static int cameraY2 = 0;
	public static short[] cameraBounds = new short[4];
	public static int[] scrollBounds = new int[4];

	public static String[] texts;
	public static String[] labels;
	public static String[] labels2;
	public static String[] descriptions2;
	public static String[] altHints;

	public static Animation[] sprites = new Animation[95];
	public static Image[] images = new Image[95];
	public static Image[] images2 = new Image[2];
	public static Image backgroundImage;
	public static byte[][][] keyFrameOffX;

	// Pop-up messages ("" = free) and floating numbers (0 = free)
	public static String[] actionNames = { "", "", "", "", "", "" };
	public static String[] actionDescs = new String[6];
	public static int[] actionLevels = new int[12];
	public static int[] floatValues = new int[16];
	public static int[] floatPos = new int[32];
	public static String[] floatMarks = new String[16];

	// Screen effects
	public static boolean questActive = false;
	public static boolean blackout = false;
	public static int ammoCount = 0;
	public static int keyItem = 0;
	public static int coinsHeld = 0;
	public static boolean screenFlash = false;
	public static int screenFlashMode = 0;
	public static int comboLevel = 0;
	public static boolean dirty = false;
	public static boolean canDash = false;
	public static int frameRate = 0;
	public static int focusCounter = 0;

	// Dialogue and cutscenes
	public static boolean canJump = false;
	public static boolean canClimb = false;
	public static boolean canSkip = true;
	public static boolean fromMenu = false;
	public static int focusEntity = -1;
	public static int lastIndex = -1;
	public static Actor followEntity = null;
	public static int currentScene = 0;
	public static int bonusCount = 0;
	public static int lives = 0;
	public static int maxLives = 0;
	public static int killCountE = 0;
	public static int killCountF = 0;
	public static int frameCounter = 0;

	// The world: the room shown, the branches' room graphs and the story's progress
	public static int phase = 0;
	public static int phaseLimit = 0;
	public static boolean[] flags = new boolean[47];
	public static long[] flagBits = new long[49];
	public static Room[] equipSlots = new Room[49];
	public static Room[] bosses = new Room[49];
	public static Room[] armorItems = new Room[49];
	public static int itemCount = 0;
	public static int enemyCount = 0;
	public static int enemyIndex = 0;
	public static int npcCount = 0;
	public static int npcIndex = 0;
	public static int npcDialog = 0;
	public static boolean canInteract = false;
	public static boolean busy = false;
	public static boolean paused = false;
	public static boolean extraOptionD = false;
	public static boolean dustVisible = false;
	public static boolean dead = false;
	public static boolean extraOptionG = false;
	public static boolean cheatEnabled = false;
	public static boolean extraOptionI = false;
	public static boolean paused3 = false;
	public static boolean dialogShown = false;
	public static boolean cheatsEnabled = false;
	public static boolean partnerActive = false;
	public static int language = 0;
	public static int currentMap = 0;
	public static boolean audioEnabled = true;
	public static boolean failed = false;
	public static boolean[] activeFlags = new boolean[4];
	public static Item[] items = new Item[6];
	public static boolean musicEnabled = true;
	public static int difficulty = 0;
	public static boolean soundEnabled = true;
	public static boolean hasSave = false;
	public static int saveSlot = 0;

	// Stage statistics
	public static int hitCount = 0;
	public static int comboMax = 0;
	public static int boxCount = 0;
	public static long clearTime = 0;
	public static long startTimeMs = 0;
	public static int killCountG = 0;

	private static final int FRAME_TIME = 80;
	private static final int INTRO = 300;
	private static final String[] menuItems = { "新的游戏", "继续游戏", "更多游戏", "游戏中心", "声音", "退出游戏" };
	private static Thread loop = null;
	private static int keysHeld = 0;
	private static int keysLatched = 0;
	private static int keysPressed = 0;
	private static int keysDoubled = 0;
	private static int frameCount = 0;
	private static int[] lastPressFrames = new int[21];
	private static int modeFrames = 0;
	private static int menuIndex = 0;
	private static final String[] REVIVE_MENU = { "使用复活石", "返回城镇", "返回标题" };
	private static final String[] SLOT_KEYS = { "1", "3", "7", "9", "*", "#" };
	private static short[][] roomEntities;
	private static int[] roomEntries = new int[98];
	private static int[] branchEntries = new int[3];
	private static int[] popupTimers = new int[6];
	private static int[] floatTimers = new int[16];
	private static int shakeTimer = 6;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	public static void initGame() {
		LevelBackground.initBuffer();
		graphics = LevelBackground.grap_buffer;
		texts = readLines("/texts.txt");
		labels = readLines("/labels.txt");
		labels2 = readLines("/labels2.txt");
		descriptions2 = readLines("/descriptions2.txt");
		altHints = readLines("/altHints.txt");
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Animation();
			try {
				DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/anim" + i + ".bin"));
				sprites[i].load(in, i);
				in.close();
				if (i != 0 && i != 19 && i != 30 && i != 31) {
					images[i] = Image.createImage("/sprite" + i);
					sprites[i].spriteSheet = images[i];
				}
			} catch (IOException e) {
				TraceLog.printException(e);
			}
		}
		for (int i = 0; i < actors.length; i++) {
			actors[i] = new Actor();
			actors[i].deactivate();
			actorHP[i] = -1;
		}
		BitmapFont.load();
		SmsPaySscreen.loadSmsConfig();
		setState(302);
	}

	/** The lines of a UTF-8 text table shipped with the game. */
	private static String[] readLines(String name) {
		try {
			InputStream in = GameCanvas.class.getResourceAsStream(name);
			byte[] data = new byte[in.available()];
			new DataInputStream(in).readFully(data);
			in.close();
			String text = new String(data, "UTF-8");
			int count = 1;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == '\n') {
					count++;
				}
			}
			String[] lines = new String[count];
			int start = 0;
			for (int i = 0; i < count; i++) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				lines[i] = text.substring(start, end).trim();
				start = end + 1;
			}
			return lines;
		} catch (IOException e) {
			TraceLog.printException(e);
			return new String[0];
		}
	}

	public static void setState(int newMode) {
		activeCount = mode;
		mode = newMode;
		modeFrames = 0;
	}

	public void run() {
		synchronized (GameCanvas.class) {
			if (loop != null) {
				return;
			}
			loop = Thread.currentThread();
		}
		while (!exitGame) {
			long start = System.currentTimeMillis();
			update();
			repaint();
			serviceRepaints();
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
				TraceLog.printException(e);
			}
		}
		loop = null;
		midlet.destroyApp(true);
	}

	private static void update() {
		synchronized (GameCanvas.class) {
			keysPressed = keysLatched;
			keysLatched = 0;
		}
		frameCount++;
		keysDoubled = 0;
		for (int bit = 0; bit < 21; bit++) {
			if ((keysPressed & 1 << bit) != 0) {
				if (frameCount - lastPressFrames[bit] <= 4) {
					keysDoubled |= 1 << bit;
				}
				lastPressFrames[bit] = frameCount;
			}
		}
		if (paused2) {
			if (keysPressed != 0) {
				paused2 = false;
				SoundPlayer.resumeMusic();
			} else {
				drawPaused(graphics);
			}
			return;
		}
		modeFrames++;
		switch (mode) {
		case 302:
			drawBoot(graphics);
			setState(INTRO);
			IntroScene.frameCounter = 0;
			IntroScene.loadImages();
			break;
		case INTRO:
			IntroScene.drawIntro(graphics);
			if (mode != INTRO) {
				IntroScene.unloadImages();
			}
			break;
		case 3:
			updateTitleMenu();
			drawTitleMenu(graphics);
			break;
		case 200:
			newGame();
			setState(INTRO);
			IntroScene.frameCounter = 0;
			IntroScene.loadImages();
			break;
		case 12:
			loadRoom();
			setState(15);
			break;
		case 15:
			updateActors();
			updateCamera(true);
			drawWorld(graphics);
			break;
		case 16:
			if (modeFrames == 1) {
				Effects.startScroll(0);
			}
			drawWorld(graphics);
			if (Effects.drawScrollEffect(graphics) == 1) {
				if (phase == 0) {
					phase = branchEntries[itemCount];
				}
				setState(12);
			}
			break;
		case 201:
			drawWorld(graphics);
			drawStageClear(graphics);
			if (isHeld(1048576) || isHeld(65536)) {
				canInteract = true;
				setState(15);
			}
			break;
		case 105:
			drawWorld(graphics);
			updateRevivePrompt();
			break;
		case 23:
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0);
			if (!PromoScreen.update(graphics)) {
				setState(3);
			}
			break;
		}
	}

	/** Resets the world and the player for a new game; the intro then loads the town. */
	private static void newGame() {
		for (int i = actorCount; i >= 0; i = actorHP[i]) {
			deactivateActor(i).reset();
		}
		Actor.player = null;
		Actor.lastHero = null;
		Actor.enemy = null;
		readWorld();
		for (int i = 0; i < flags.length; i++) {
			flags[i] = false;
		}
		for (int i = 0; i < flagBits.length; i++) {
			flagBits[i] = 0;
		}
		busy = paused = extraOptionD = dustVisible = dead = extraOptionG = cheatEnabled = extraOptionI = false;
		paused3 = dialogShown = cheatsEnabled = partnerActive = false;
		language = currentMap = difficulty = 0;
		musicEnabled = true;
		itemCount = 0;
		enemyCount = roomEntries[0];
		enemyIndex = roomEntries[1];
		Actor.cameraX = 1;
		Actor.cameraY = 0;
		Actor.ammo = 500;
		Actor.entities = new ItemList();
		for (int i = 0; i < Board.equipped.length; i++) {
			Board.equipped[i] = null;
		}
		for (int i = 0; i < Actor.inventory.length; i++) {
			Actor.inventory[i] = null;
		}
		Actor.initDecks();
		Actor.initUnitSet();
		Actor.clearCaches();
		Actor.create(0, 0, 0, 0, false);
	}

	/** Reads the level entities and the branches' room graphs. */
	private static void readWorld() {
		try {
			DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/entities.bin"));
			int count = readUnsignedShort2(in);
			dataBuffer = new byte[readInt(in)];
			readBytes(in, dataBuffer, 0, dataBuffer.length);
			entryIndices = new int[count];
			shortValues = new short[count << 2];
			entityFlags = new int[count];
			for (int k = 0, pos = 0; k < count; k++) {
				entryIndices[k] = pos;
				for (int j = 0; j < 4; j++) {
					shortValues[(k << 2) + j] = (short) bytesToInt(dataBuffer, pos + 14 + (j << 1), 2);
				}
				pos += bytesToInt(dataBuffer, pos, 2);
			}
			roomEntities = new short[49][];
			for (int room = 0; room < 49; room++) {
				roomEntities[room] = new short[readUnsignedByte(in)];
				for (int j = 0; j < roomEntities[room].length; j++) {
					roomEntities[room][j] = readShort2(in);
				}
			}
			in.close();
			in = new DataInputStream(GameCanvas.class.getResourceAsStream("/rooms.bin"));
			Room[][] graphs = { equipSlots, bosses, armorItems };
			for (int g = 0; g < 3; g++) {
				branchEntries[g] = readUnsignedByte(in);
				for (int room = 0; room < 49; room++) {
					Room r = graphs[g][room] = new Room();
					for (int j = 0; j < 12; j++) {
						r.links[j] = readUnsignedByte(in);
					}
					r.depth = readUnsignedByte(in);
					r.revealed = readUnsignedByte(in);
					for (int j = 0; j < 4; j++) {
						r.neighbors[j] = readSignedByte(in);
						r.openSides[j] = readUnsignedByte(in);
					}
				}
			}
			for (int i = 0; i < roomEntries.length; i++) {
				roomEntries[i] = readUnsignedByte(in);
			}
			in.close();
		} catch (IOException e) {
			TraceLog.printException(e);
		}
	}

	/** Mode 12: loads the map phase with its entities and puts the player at its entry. */
	private static void loadRoom() {
		for (int i = actorCount; i >= 0; i = actorHP[i]) {
			if (actors[i] != Actor.player && actors[i] != Actor.lastHero) {
				deactivateActor(i).reset();
			}
		}
		LevelBackground.loadLevel(phase);
		Level.loadGrid(phase);
		LevelBackground.resetScroll();
		setCameraLock(false, 0, 0, 0, 0);
		int x = Math.max(1, Math.min(enemyCount, LevelBackground.blockColumns[2] - 2)) << 12;
		int y = Math.max(1, Math.min(enemyIndex, LevelBackground.blockRows[2] - 2)) << 12;
		Actor.player.posX = x;
		Actor.player.posY = y;
		Actor.baseState = phase == 0 ? 0 : Math.max(1, Actor.baseState);
		for (int j = 0; j < roomEntities[phase].length; j++) {
			int keyCode = roomEntities[phase][j];
			if ((entityFlags[keyCode] & 1024) == 0) {
				activateActor(keyCode, false).enterState();
			}
		}
		Room room = (itemCount == 0 ? equipSlots : itemCount == 1 ? bosses : armorItems)[phase];
		npcCount = room.links[0] == 0 ? 0 : room.links[0] - 1;
		npcIndex = roomEntries[npcCount << 1];
		npcDialog = roomEntries[(npcCount << 1) + 1];
		canInteract = phase == 0;
		paused3 = flags[0];
		soundEnabled = true;
		startTimeMs = System.currentTimeMillis();
		hitCount = comboMax = boxCount = 0;
		comboLevel = 0;
		dirty = false;
		updateCamera(false);
	}

	/** Mode 15: every active actor acts once. */
	private static void updateActors() {
		for (int i = actorCount, next; i >= 0; i = next) {
			next = actorHP[i];
			actors[i].update();
		}
		if (comboLevel != 0) {
			if (dirty) {
				comboLevel += 0x33000000;
				if (comboLevel == 0xFF000000) {
					dirty = false;
				}
			} else {
				comboLevel -= 0x33000000;
				canDash = false;
			}
		}
	}

	/** The world as it stands: background, actors, effects, the HUD and the fade. */
	private static void drawWorld(Graphics g) {
		int x = cameraX2, y = cameraY;
		if (blackout) {
			cameraX2 += keyItem != 1 && (modeFrames & 1) == 0 ? ammoCount : -ammoCount;
			cameraY += keyItem != 0 && (modeFrames & 1) == 0 ? ammoCount : 0;
			if (--shakeTimer <= 0) {
				blackout = false;
				shakeTimer = 6;
			}
		}
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		LevelBackground.drawBackground(g, cameraX2, cameraY);
		for (int i = actorCount; i >= 0; i = actorHP[i]) {
			if (actors[i] != Actor.player) {
				actors[i].draw(g);
			}
		}
		Actor.player.draw(g);
		cameraX2 = x;
		cameraY = y;
		g.setClip(0, 0, 240, 320);
		if (screenFlash) {
			screenFlash = false;
			Effects.startFlash(screenFlashMode);
		}
		Effects.applyEffects(g);
		if (questActive) {
			questActive = false;
			RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, 0x50FF0000);
		}
		if (phase != 0) {
			Level.drawMiniMap(g, 0, 0);
		}
		drawHud(g);
		if (comboLevel != 0) {
			RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, comboLevel);
		}
	}

	/** HP, MP, level, gold, the quick slots, the pop-up messages and the floating numbers. */
	private static void drawHud(Graphics g) {
		int[] stats = Actor.player.stats;
		g.setClip(0, 0, 240, 320);
		g.setColor(0x400000);
		g.fillRect(4, 4, 80, 6);
		g.setColor(0xE02020);
		g.fillRect(4, 4, 80 * Math.max(0, stats[0]) / Math.max(1, stats[1]), 6);
		g.setColor(0x000040);
		g.fillRect(4, 12, 80, 6);
		g.setColor(0x2060F0);
		g.fillRect(4, 12, 80 * Math.max(0, stats[2]) / Math.max(1, stats[3]), 6);
		g.setColor(0xE0C040);
		g.fillRect(4, 19, 80 * Math.max(0, stats[4]) / Math.max(1, stats[6]), 2);
		g.setFont(plainFont);
		g.setColor(0xFFFFFF);
		g.drawString("Lv" + Actor.cameraX + "  $" + Actor.ammo, 4, 20, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < 6; i++) {
			Item item = Actor.inventory[killCountG + i];
			g.setColor(0x202020);
			g.fillRect(6 + i * 38, 296, 34, 20);
			g.setColor(item == null ? 0x808080 : 0xFFFF80);
			g.drawRect(6 + i * 38, 296, 34, 20);
			g.drawString(item == null ? SLOT_KEYS[i] : SLOT_KEYS[i] + item.names[0], 8 + i * 38, 298, Graphics.LEFT | Graphics.TOP);
		}
		for (int i = 0; i < actionNames.length; i++) {
			if (actionNames[i] != "") {
				g.setColor(actionNames[i].startsWith("&") ? 0xFF8080 : 0xFFFF00);
				g.drawString(actionNames[i].startsWith("&") ? actionDescs[i] : actionNames[i] + " " + actionDescs[i], 120, 60 + i * 18, Graphics.HCENTER | Graphics.TOP);
				if (++popupTimers[i] > 30) {
					popupTimers[i] = 0;
					actionNames[i] = "";
				}
			}
		}
		for (int i = 0; i < floatValues.length; i++) {
			if (floatValues[i] != 0) {
				g.setColor("&&".equals(floatMarks[i]) ? 0xFFFF00 : 0xFFFFFF);
				g.drawString(String.valueOf(Math.max(1, floatValues[i])), floatPos[i << 1], floatPos[(i << 1) + 1] - cameraY - floatTimers[i] * 2, Graphics.HCENTER | Graphics.BOTTOM);
				if (++floatTimers[i] > 15) {
					floatTimers[i] = 0;
					floatValues[i] = 0;
				}
			}
		}
	}

	/**
	 * Mode 105: the revive prompt over the frozen world. A revive stone is used through the inventory (Item.use
	 * case 14 revives only in this mode, as the paid revive does: back into play, a while untouchable); going back
	 * to the town revives the player there; or the title.
	 */
	private static void updateRevivePrompt() {
		if (modeFrames == 1) {
			menuIndex = 0;
		}
		if (isHeld(1)) {
			menuIndex = (menuIndex + REVIVE_MENU.length - 1) % REVIVE_MENU.length;
		} else if (isHeld(2)) {
			menuIndex = (menuIndex + 1) % REVIVE_MENU.length;
		} else if (isHeld(1048576) || isHeld(65536)) {
			switch (menuIndex) {
			case 0:
				Actor.entities.consumeOne(0, 14);
				if (Actor.player.actionTimer == 0) {
					setState(15);
					Actor.player.setState(0 + Actor.baseState);
					Actor.busyCount = 200;
				} else {
					showPopup("&", "没有复活石");
				}
				break;
			case 1:
				Actor.player.actionTimer = 0;
				Actor.player.recalcStats();
				Actor.player.setState(0);
				phase = 0;
				enemyCount = roomEntries[0];
				enemyIndex = roomEntries[1];
				setState(12);
				break;
			case 2:
				menuIndex = 0;
				setState(3);
				break;
			}
		}
		Graphics g = graphics;
		RandomUtil.fillTranslucentRect(g, 40, 100, 160, 40 + REVIVE_MENU.length * 26, 0xC0000000);
		g.setFont(plainFont);
		g.setColor(0xFF4040);
		g.drawString("你被打倒了", 120, 108, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < REVIVE_MENU.length; i++) {
			g.setColor(i == menuIndex ? 0xFFFF00 : 0xA0A0A0);
			g.drawString(REVIVE_MENU[i], 120, 136 + i * 26, Graphics.HCENTER | Graphics.TOP);
		}
		drawSoftKeys(g, true, false);
	}

	/** Mode 201: the stage-clear result. */
	private static void drawStageClear(Graphics g) {
		RandomUtil.fillTranslucentRect(g, 30, 80, 180, 150, 0xC0000000);
		g.setFont(plainFont);
		g.setColor(0xFFCC00);
		g.drawString("关卡完成", 120, 90, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("用时 " + clearTime / 1000 + " 秒", 120, 120, Graphics.HCENTER | Graphics.TOP);
		g.drawString("被击中 " + hitCount + " 次", 120, 142, Graphics.HCENTER | Graphics.TOP);
		g.drawString("最高连击 " + comboMax, 120, 164, Graphics.HCENTER | Graphics.TOP);
		g.drawString("开启宝箱 " + boxCount, 120, 186, Graphics.HCENTER | Graphics.TOP);
		drawSoftKeys(g, true, false);
	}

	private static void updateTitleMenu() {
		if (isHeld(1)) {
			menuIndex = (menuIndex + menuItems.length - 1) % menuItems.length;
		} else if (isHeld(2)) {
			menuIndex = (menuIndex + 1) % menuItems.length;
		} else if (isHeld(1048576) || isHeld(65536)) {
			switch (menuIndex) {
			case 0:
				setState(200);
				break;
			case 2:
				PromoScreen.init(midlet, 240, 320);
				setState(23);
				break;
			case 3:
				new LoaderThread(3).start();
				break;
			case 4:
				SoundPlayer.enabled = !SoundPlayer.enabled;
				break;
			case 5:
				exitGame = true;
				break;
			}
		}
	}

	private static void drawBoot(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setFont(plainFont);
		g.setColor(0xFFFFFF);
		g.drawString("载入中...", 120, 150, Graphics.HCENTER | Graphics.TOP);
	}

	private static void drawTitleMenu(Graphics g) {
		g.setClip(0, 0, 240, 320);
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		if (images2[0] != null) {
			g.drawImage(images2[0], 120, 20, Graphics.HCENTER | Graphics.TOP);
		}
		RandomUtil.fillTranslucentRect(g, 40, 120, 160, 170, 0xA0000000);
		g.setFont(plainFont);
		for (int i = 0; i < menuItems.length; i++) {
			String item = menuItems[i];
			if (i == 4) {
				item += SoundPlayer.enabled ? "：开" : "：关";
			}
			g.setColor(i == menuIndex ? 0xFFFF00 : 0xA0A0A0);
			g.drawString(i == menuIndex ? "> " + item + " <" : item, 120, 130 + i * 26, Graphics.HCENTER | Graphics.TOP);
		}
		PromoScreen.drawPromo(g, 0, menuIndex);
	}

	private static void drawPaused(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 130, 240, 60);
		g.setFont(plainFont);
		g.setColor(0xFFFFFF);
		g.drawString("游戏暂停", 120, 138, Graphics.HCENTER | Graphics.TOP);
		g.drawString("按任意键继续", 120, 162, Graphics.HCENTER | Graphics.TOP);
	}

	/** The soft-key labels at the bottom corners: left confirms, right goes back. */
	public static void drawSoftKeys(Graphics g, boolean left, boolean right) {
		g.setClip(0, 0, 240, 320);
		g.setFont(plainFont);
		g.setColor(0xFFFFFF);
		if (left) {
			g.drawString("确定", 4, 318, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right) {
			g.drawString("返回", 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	protected void paint(Graphics g) {
		if (LevelBackground.back_buffer != null) {
			g.drawImage(LevelBackground.back_buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	// ------------------------------------------------------------------ input

	/** Turns a raw key code into the key bits the game tests (see isHeld). */
	private static int keyMask(int keyCode) {
		int mask = 0;
		if (keyCode >= '0' && keyCode <= '9') {
			mask = 16 << (keyCode - '0');
		} else if (keyCode == '*') {
			mask = 16384;
		} else if (keyCode == '#') {
			mask = 32768;
		}
		if (keyCode == -1 || keyCode == '2') {
			mask |= 1;
		} else if (keyCode == -2 || keyCode == '8') {
			mask |= 2;
		} else if (keyCode == -3 || keyCode == '4') {
			mask |= 4;
		} else if (keyCode == -4 || keyCode == '6') {
			mask |= 8;
		} else if (keyCode == -5 || keyCode == '5') {
			mask |= 1048576;
		} else if (keyCode == -6) {
			mask |= 65536;
		} else if (keyCode == -7) {
			mask |= 131072;
		}
		return mask;
	}

	protected void keyPressed(int keyCode) {
		if (mode == 23) {
			PromoScreen.setPendingKey(keyCode);
		}
		int mask = keyMask(keyCode);
		synchronized (GameCanvas.class) {
			keysHeld |= mask;
			keysLatched |= mask;
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (GameCanvas.class) {
			keysHeld &= ~keyMask(keyCode);
		}
	}

	/** A key of the mask was pressed since the last frame. */
	public static boolean isHeld(int keyMask) {
		return (keysPressed & keyMask) != 0;
	}

	/** A key of the mask is down, or was pressed since the last frame. */
	public static boolean isPressed(int keyMask) {
		return ((keysHeld | keysPressed) & keyMask) != 0;
	}

	/** A key of the mask was pressed twice in quick succession (the second press since the last frame). */
	public static boolean isJustPressed(int keyMask) {
		return (keysDoubled & keyMask) != 0;
	}

	/** Forgets every key, so that the press that started something does not also act in it. */
	public static void resetInput() {
		synchronized (GameCanvas.class) {
			keysHeld = 0;
			keysLatched = 0;
			keysPressed = 0;
			keysDoubled = 0;
		}
	}

	// ------------------------------------------------------------------ actors

	/**
	 * Takes a free actor for the level entity keyCode (-1: a blank actor) and links it into the active list.
	 * An entity that is already active is returned as it is, or loaded anew when restart is set; an entity loaded
	 * with restart (a spawner's boss, a warp's target) also enters its state, fresh from the pool.
	 */
	public static Actor activateActor(int keyCode, boolean restart) {
		if (keyCode >= 0) {
			int active = findActorSlot((short) keyCode);
			if (active >= 0) {
				if (!restart) {
					return actors[active];
				}
				deactivateActor(active);
			}
		}
		for (int i = 0; i < actors.length; i++) {
			if (actors[i].slot < 0) {
				actors[i].containsPoint(i, keyCode);
				actorHP[i] = (short) actorCount;
				actorCount = i;
				if (keyCode >= 0 && restart) {
					actors[i].enterState();
				}
				return actors[i];
			}
		}
		throw new IllegalStateException("no free actor");
	}

	/** Unlinks the actor of a slot from the active list; its own link stays, so a walk of the list goes on. */
	public static Actor deactivateActor(int slot) {
		if (slot < 0) {
			return null;
		}
		if (actorCount == slot) {
			actorCount = actorHP[slot];
		} else {
			for (int i = actorCount; i >= 0; i = actorHP[i]) {
				if (actorHP[i] == slot) {
					actorHP[i] = actorHP[slot];
					break;
				}
			}
		}
		actors[slot].deactivate();
		return actors[slot];
	}

	/** The slot of the active actor of a level entity, -1 if none. */
	public static int findActorSlot(short keyCode) {
		for (int i = actorCount; i >= 0; i = actorHP[i]) {
			if (actors[i].keyCode == keyCode && actors[i].slot >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** Chest loot: a random piece of equipment for the slot type (1..4), with its pop-up. */
	public static void giveRandomItem(int type) {
		int cls = 16 + (randomRange(0, 3) << 2) + type - 1;
		Item item = Item.loadItem(cls + (cls - 16) * 3 + RandomUtil.nextInt(4), cls);
		Actor.entities.mergeItem(item, 1);
		showPopup("获得道具", item.names[0]);
	}

	/** Shows a pop-up message above the player in the first free slot. */
	private static void showPopup(String title, String text) {
		for (int i = 0; i < actionNames.length; i++) {
			if (actionNames[i] == "") {
				actionLevels[i << 1] = (Actor.player.posX >> 8) - cameraX2 - 20;
				actionLevels[(i << 1) + 1] = (Actor.player.posY >> 8) - 60;
				actionNames[i] = title;
				actionDescs[i] = text;
				return;
			}
		}
	}

	// ------------------------------------------------------------------ saving

	/** Writes the game to its record store. */
	public static boolean saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(phase);
			out.writeInt(Actor.cameraX);
			out.writeInt(Actor.cameraY);
			out.writeInt(Actor.ammo);
			for (int i = 0; i < Actor.player.stats.length; i++) {
				out.writeInt(Actor.player.stats[i]);
			}
			for (int i = 0; i < flags.length; i++) {
				out.writeBoolean(flags[i]);
			}
			for (int i = 0; i < flagBits.length; i++) {
				out.writeLong(flagBits[i]);
			}
			return writeRecord("DNF_Save", bytes.toByteArray());
		} catch (IOException e) {
			TraceLog.printException(e);
			return false;
		}
	}

	/** Reads the game back from its record store; false if there is none. */
	public static boolean loadGame() {
		byte[] data = readRecord("DNF_Save");
		if (data == null) {
			return false;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			phase = in.readInt();
			Actor.cameraX = in.readInt();
			Actor.cameraY = in.readInt();
			Actor.ammo = in.readInt();
			for (int i = 0; i < Actor.player.stats.length; i++) {
				Actor.player.stats[i] = in.readInt();
			}
			for (int i = 0; i < flags.length; i++) {
				flags[i] = in.readBoolean();
			}
			for (int i = 0; i < flagBits.length; i++) {
				flagBits[i] = in.readLong();
			}
			return true;
		} catch (IOException e) {
			TraceLog.printException(e);
			return false;
		}
	}

	/** Reads the settings record: whether the sound is on. */
	public static boolean loadSlot() {
		byte[] data = readRecord("DNF_Set");
		if (data != null) {
			cameraX = data[0];
			SoundPlayer.enabled = cameraX != 0;
		}
		return true;
	}

	/** Writes the settings record. */
	public static boolean saveSlot(int value) {
		return writeRecord("DNF_Set", new byte[] { (byte) value });
	}

	private static boolean writeRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			return true;
		} catch (RecordStoreException e) {
			TraceLog.printException(e);
			return false;
		} finally {
			closeRecord(store);
		}
	}

	private static byte[] readRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			return store.getNumRecords() == 0 ? null : store.getRecord(1);
		} catch (RecordStoreException e) {
			return null;
		} finally {
			closeRecord(store);
		}
	}

	private static void closeRecord(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			TraceLog.printException(e);
		}
	}

	// ------------------------------------------------------------------ camera

	/** Keeps the camera inside a rectangle of the map (an arena), or inside the whole map again. */
	public static void setCameraLock(boolean lock, int left, int top, int width, int height) {
		if (lock) {
			scrollBounds[0] = left;
			scrollBounds[1] = top;
			scrollBounds[2] = left + width;
			scrollBounds[3] = top + height;
		} else {
			scrollBounds[0] = 0;
			scrollBounds[1] = 0;
			scrollBounds[2] = LevelBackground.blockWidths[2];
			scrollBounds[3] = LevelBackground.blockHeights[2];
		}
	}

	/** Centres the camera on the player inside scrollBounds: gliding there, or at once. */
	public static void updateCamera(boolean glide) {
		int x = (Actor.player.posX >> 8) - 120;
		int y = (Actor.player.posY >> 8) - 200;
		x = Math.max(scrollBounds[0], Math.min(x, scrollBounds[2] - 240));
		y = Math.max(scrollBounds[1], Math.min(y, scrollBounds[3] - 320));
		if (glide) {
			x = cameraX2 + (x - cameraX2) / 3;
			y = cameraY + (y - cameraY) / 3;
		}
		cameraX2 = x;
		cameraY = y;
		cameraBounds[0] = (short) x;
		cameraBounds[1] = (short) y;
		cameraBounds[2] = (short) (x + 240);
		cameraBounds[3] = (short) (y + 320);
	}

	// ------------------------------------------------------------------ helpers

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	/** A random value from min to max, both included. */
	public static int randomRange(int min, int max) {
		return max <= min ? min : min + RandomUtil.nextInt(max - min + 1);
	}

	/** Whether two boxes {x1, y1, x2, y2} overlap; an empty box (x1 == x2 and y1 == y2: a frame without it) overlaps nothing. */
	public static boolean rectsIntersect(short[] a, short[] b) {
		return !isEmpty(a) && !isEmpty(b) && a[0] < b[2] && a[2] > b[0] && a[1] < b[3] && a[3] > b[1];
	}

	/** Whether two boxes overlap horizontally; an empty box overlaps nothing. */
	public static boolean rectsOverlapX(short[] a, short[] b) {
		return !isEmpty(a) && !isEmpty(b) && a[0] < b[2] && a[2] > b[0];
	}

	private static boolean isEmpty(short[] box) {
		return box[0] == box[2] && box[1] == box[3];
	}

	public static void moveRect(short[] box, int dx, int dy) {
		box[0] += dx;
		box[1] += dy;
		box[2] += dx;
		box[3] += dy;
	}

	/** The collision tile at 16-pixel tile coordinates, -1 for none or outside the map. */
	public static int getTile(int tileX, int tileY) {
		if (tileX < 0 || tileY < 0 || tileX >= LevelBackground.blockColumns[2] || tileY >= LevelBackground.blockRows[2]) {
			return -1;
		}
		return LevelBackground.maskTiles[2][tileY * LevelBackground.blockColumns[2] + tileX];
	}

	/** len (2 or 4) bytes from pos, little-endian. */
	public static int bytesToInt(byte[] buf, int pos, int len) {
		int value = 0;
		for (int i = len - 1; i >= 0; i--) {
			value = value << 8 | buf[pos + i] & 0xFF;
		}
		return value;
	}

	public static short makeShort(byte low, byte high) {
		return (short) (low & 0xFF | high << 8);
	}

	public static int readInt(DataInputStream in) throws IOException {
		return readUnsignedShort2(in) | readUnsignedShort2(in) << 16;
	}

	public static int readUnsignedShort2(DataInputStream in) throws IOException {
		return in.readUnsignedByte() | in.readUnsignedByte() << 8;
	}

	public static short readShort2(DataInputStream in) throws IOException {
		return (short) readUnsignedShort2(in);
	}

	public static byte readSignedByte(DataInputStream in) throws IOException {
		return in.readByte();
	}

	public static int readUnsignedByte(DataInputStream in) throws IOException {
		return in.readUnsignedByte();
	}

	public static void readBytes(DataInputStream in, byte[] dst, int off, int len) throws IOException {
		in.readFully(dst, off, len);
	}
}
