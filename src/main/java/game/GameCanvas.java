package game;

import MIDLET.Midlet;

import animation.Animation;

import app.input.GlyphTables;
import app.sms.BitmapFont;
import app.sms.GameTipTable;
import app.sms.PromoScreen;
import app.sms.RandomUtil;
import app.sms.SmsPaySscreen;
import app.sms.SoundPlayer;
import app.sms.TextWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import data.Board;

import sprite.Actor;
import sprite.Item;
import sprite.ItemList;
import sprite.PlayerState;
import sprite.Task;
import sprite.TaskList;

/**
 * The game loop, the mode machine and the world's state, all static; an instance is only the
 * screen that shows the back buffer.
 */
public class GameCanvas extends Canvas implements Runnable, GlyphTables {
	/** One room of a dungeon branch's graph: the rooms linked to it and the sides open towards them. */
	public static final class Room {
		/**
		 * links[0] holds the exit room plus one, with 0 meaning room 0 (see loadRoom).
		 */
		public int[] links = new int[12];
		public int revealed;
		public int depth;
		public int[] neighbors = new int[4];
		public int[] openSides = new int[4];
	}

	public static Midlet midlet = null;
	public static Graphics graphics = null;
	/**
	 * The current mode. setState changes it and keeps the mode before in activeCount.
	 */
	public static int mode = 0;
	public static int activeCount = 0;
	public static boolean playPaused = false;
	public static boolean exitGame = false;
	public static int pendingScene = 0;
	public static boolean sceneReady = false;
	public static int sceneStep = 0;

	// The actor pool: nextActor links the active actors, from the head firstActor, -1 ending the list
	public static Actor[] actors = new Actor[200];
	public static short[] nextActor = new short[200];
	public static int firstActor = -1;
	public static int extraDelay = 0;

	// Level entities: their records, flags and trigger boxes, by entity id
	public static byte[] entityRecords;
	public static int[] entityOffsets;
	public static short[] entityBoxes;
	public static int[] entityFlags;

	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int soundSetting = 0;
	public static int maxDepth = 0;
	public static short[] cameraBounds = new short[4];
	public static int[] scrollBounds = new int[4];

	public static String[] texts;
	public static String[] itemNames;
	public static String[] itemDescriptions;
	public static String[] taskTitles;
	public static String[] taskHints;

	public static Animation[] sprites = new Animation[95];
	public static Image[] images = new Image[95];
	public static Image[] introImages = new Image[2];
	public static Image backgroundImage;
	public static byte[][][] sceneKeyframes;

	// Pop-up messages ("" = free) and floating numbers (0 = free)
	public static String[] popupTitles = { "", "", "", "", "", "" };
	public static String[] popupTexts = new String[6];
	public static int[] popupPos = new int[12];
	public static int[] floatValues = new int[16];
	public static int[] floatPos = new int[32];
	public static String[] floatMarks = new String[16];

	// Screen effects
	public static boolean hurtFlash = false;
	public static boolean screenShake = false;
	public static int shakeAmount = 0;
	public static int shakeMode = 0;
	public static int coinsHeld = 0;
	public static boolean screenFlash = false;
	public static int screenFlashMode = 0;
	public static int fadeColor = 0;
	public static boolean fadingOut = false;
	public static boolean canDash = false;
	public static int frameRate = 0;
	public static int focusCounter = 0;

	// Dialogue and cutscenes
	public static boolean cutscenePlaying = false;
	public static boolean playerFrozen = false;
	public static boolean noDialogue = true;
	public static boolean fromMenu = false;
	public static int dialogueLine = -1;
	public static int lastDialogueLine = -1;
	public static Actor followEntity = null;
	public static int currentScene = 0;
	public static int bonusCount = 0;
	public static int sceneTime = 0;
	public static int sceneTicks = 0;
	public static int killCountE = 0;
	public static int killCountF = 0;
	public static int frameCounter = 0;

	// The world: the room shown, the branches' room graphs and the story's progress
	public static int phase = 0;
	public static int phaseLimit = 0;
	public static boolean[] flags = new boolean[47];
	public static long[] flagBits = new long[49];
	public static Room[] branch0Rooms = new Room[49];
	public static Room[] branch1Rooms = new Room[49];
	public static Room[] branch2Rooms = new Room[49];
	public static int branch = 0;
	public static int entryX = 0;
	public static int entryY = 0;
	public static int exitRoom = 0;
	public static int exitEntryX = 0;
	public static int exitEntryY = 0;
	public static boolean roomCleared = false;
	public static boolean storyEvent1Done = false;
	public static boolean storyEvent2Done = false;
	public static boolean storyEvent3Done = false;
	public static boolean storyEvent4Done = false;
	public static boolean storyEvent5Done = false;
	public static boolean storyEvent6Done = false;
	public static boolean storyEvent7Done = false;
	public static boolean storyEvent8Done = false;
	public static boolean firstTripDone = false;
	public static boolean room1Exited = false;
	public static boolean partnerEnabled = false;
	public static boolean partnerActive = false;
	public static int language = 0;
	public static int currentMap = 0;
	public static boolean prologueOver = true;
	public static boolean weaponSwapAllowed = false;
	public static boolean[] activeFlags = new boolean[4];
	public static Item[] shopPotions = new Item[6];
	public static boolean sprite90Available = true;
	public static int sprite90Count = 0;
	public static boolean sprite91Available = true;
	public static boolean hasSave = false;
	public static int saveSlot = 0;

	// Stage statistics
	public static int hitCount = 0;
	public static int comboMax = 0;
	public static int boxCount = 0;
	public static long clearTime = 0;
	public static long startTimeMs = 0;
	public static int quickSlotPage = 0;

	/**
	 * Frames are 80 ms each, so there are at most 12.5 frames a second.
	 */
	private static final int FRAME_TIME = 80;
	private static final int INTRO = 300;
	private static final int LOADING = 5;
	private static final String[] menuItems = { "新的游戏", "继续游戏", "更多游戏", "游戏中心", "声音", "退出游戏" };
	private static final String[] gameMenuItems = { "继续游戏", "保存游戏", "声音", "返回标题", "商城", "任务" };
	/** A line shown on the title menu until the next key ("没有存档"), or null. */
	static String titleMessage = null;
	private static LoaderThread loader = null;
	private static boolean saveFound = false;
	private static Thread loop = null;
	private static int keysHeld = 0;
	private static int keysLatched = 0;
	private static int keysPressed = 0;
	private static int keysDoubled = 0;
	private static int frameCount = 0;
	/**
	 * This holds the frameCount of each key bit's last press and is used to spot double presses.
	 */
	private static int[] lastPressFrames = new int[21];
	private static int modeFrames = 0;
	private static int menuIndex = 0;
	private static final String[] REVIVE_MENU = { "使用复活石", "返回城镇", "返回标题", "原地复活" };
	private static final String[] SLOT_KEYS = { "1", "3", "7", "9", "*", "#" };
	private static final String[] CHAR_TABS = { "属性", "技能", "装备", "物品" };
	private static final String[] EQUIP_NAMES = { "单手剑", "双手剑", "头盔", "护甲" };
	/** The equipment type (Board.equipped slot + 1) of each cell of the equipment tab, row by row. */
	private static final int[] EQUIP_CELLS = { 3, 4, 1, 2 };
	// The character screen: its tab, its level (0 tabs, 1 rows, 2 options, 3 quick slots or owned items, 4 equip)
	private static int charTab = 0;
	private static int charLevel = 0;
	private static int charRow = 0;
	private static int charCol = 0;
	private static int charOption = 0;
	private static int charPick = 0;
	private static String charMessage = null;
	private static short[][] roomEntities;
	private static int[] roomEntries = new int[98];
	private static int[] branchEntries = new int[3];
	private static int[] popupTimers = new int[6];
	private static int[] floatTimers = new int[16];
	private static int shakeTimer = 6;
	private static String[] dialogue;
	private static short[][] sceneActors;
	private static int[] sceneEnds;
	private static int shopTab = 0;
	private static int shopIndex = 0;
	/** The SMS purchase flow, in its own mode SMS; then back where SmsPaySscreen.handleKey sends the game. */
	static SmsPaySscreen sms = new SmsPaySscreen();
	/**
	 * The mode number of the SMS flow.
	 */
	private static final int SMS = 9;
	private static final String[] SMS_SHOP = { "奥特兰晶石", "上古神器", "黄金钥匙" };
	/** The room the trial ends at: where a paid activation goes on (SmsPaySscreen's pendingScene). */
	private static final int TRIAL_END = 26;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	public static void initGame() {
		LevelBackground.initBuffer();
		// Every draw of a frame goes into the back buffer; paint only copies it to the screen.
		graphics = LevelBackground.grap_buffer;
		texts = readLines("/texts.txt");
		itemNames = readLines("/labels.txt");
		itemDescriptions = readLines("/labels2.txt");
		taskTitles = readLines("/descriptions2.txt");
		taskHints = readLines("/altHints.txt");
		dialogue = readLines("/dialogue.txt");
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Animation();
			// An IOException is logged and that sprite skipped; the other sprites still load.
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
			// All 200 actors start free and unlinked; activateActor takes them from here.
			actors[i].deactivate();
			nextActor[i] = -1;
		}
		BitmapFont.load();
		SmsPaySscreen.loadSmsConfig();
		new LoaderThread(0).start();
		SoundPlayer.preloadSfx();
		// The title music is made now, as the first music player is slow to make, and plays from the title menu on
		SoundPlayer.playMusic(0);
		// The music player is now made but silent until the title plays it again.
		SoundPlayer.pauseMusic();
		// Mode 302 draws the loading screen once, then starts the intro.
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
			// There is one line more than there are newlines, so a trailing newline gives an empty
			// last line. For example, "a\nb\n" gives 3 lines, the last one "".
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
				// trim also drops the '\r' left by CRLF line ends.
				lines[i] = text.substring(start, end).trim();
				start = end + 1;
			}
			return lines;
		} catch (IOException e) {
			TraceLog.printException(e);
			// On failure the table is empty, and any index into it throws.
			return new String[0];
		}
	}

	public static void setState(int newMode) {
		activeCount = mode;
		mode = newMode;
		// update increments modeFrames before the switch, so it reads 1 in a mode's first frame.
		modeFrames = 0;
	}

	public void run() {
		// Only one loop thread may run; a second call to run returns at once.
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
			// The loop sleeps out the rest of the 80 ms frame, at least 1 ms. For example, a 30 ms
			// frame sleeps 50 ms, and a 95 ms frame sleeps 1 ms.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
				TraceLog.printException(e);
			}
		}
		// Clearing loop lets a later run start the loop again.
		loop = null;
		midlet.destroyApp(true);
	}

	private static void update() {
		// Keys latched by keyPressed since the last frame become this frame's presses. They are
		// taken under the lock the key events use.
		synchronized (GameCanvas.class) {
			keysPressed = keysLatched;
			keysLatched = 0;
		}
		frameCount++;
		keysDoubled = 0;
		for (int bit = 0; bit < 21; bit++) {
			if ((keysPressed & 1 << bit) != 0) {
				// Two presses of the same key no more than 4 frames apart (320 ms) count as a
				// double press.
				if (frameCount - lastPressFrames[bit] <= 4) {
					keysDoubled |= 1 << bit;
				}
				lastPressFrames[bit] = frameCount;
			}
		}
		// While paused, any key resumes play. That key is used up, as this frame returns before
		// any mode sees it.
		if (playPaused) {
			if (keysPressed != 0) {
				playPaused = false;
				SoundPlayer.resumeMusic();
			} else {
				drawPaused(graphics);
			}
			return;
		}
		modeFrames++;
		switch (mode) {
		case 302:
			drawLoading(graphics);
			setState(INTRO);
			IntroScene.frameCounter = 0;
			IntroScene.loadImages();
			break;
		case INTRO:
			IntroScene.drawIntro(graphics);
			// The intro's images are freed once the intro has left its mode.
			if (mode != INTRO) {
				IntroScene.unloadImages();
			}
			break;
		case 3:
			// The title music restarts on the first frame of the title menu.
			if (modeFrames == 1) {
				SoundPlayer.playMusic(0);
			}
			updateTitleMenu();
			drawTitleMenu(graphics);
			break;
		case 200:
			newGame();
			// what the key hints ask a new player to equip: the one-handed and the two-handed sword
			Actor.bag.mergeItem(Item.loadItem(16, 16), 1);
			Actor.bag.mergeItem(Item.loadItem(32, 20), 1);
			setState(INTRO);
			IntroScene.frameCounter = 0;
			IntroScene.loadImages();
			break;
		case 12:
			if (phase >= TRIAL_END && phase < 48 && !sms.isPaid(0)) {
				// The trial gate: the rooms from 26 on (48 is the side room after room 8) load only once the
				// activation's record says paid. It is asked as SmsPaySscreen asks it at the new-game start
				// (activeCount 200): unpaid it ends on its exit confirm, and mode SMS turns its leaving into the title
				setState(200);
				// setState(200) comes first, so startPurchase's setState(SMS) leaves 200 in
				// activeCount, as at the new-game start.
				startPurchase(0);
				break;
			}
			loadRoom();
			setState(15);
			break;
		case 15:
			// OK dismisses a tip, and resetInput then keeps that same OK from acting anywhere else
			// this frame.
			if (GameTipTable.tipShown && wasPressed(1048576)) {
				GameTipTable.tipShown = false;
				GameTipTable.tipPending[GameTipTable.messageIndex] = 0;
				resetInput();
			}
			if (cutscenePlaying) {
				playCutscene();
			}
			updateActors();
			updateCamera(true);
			drawWorld(graphics);
			// The mode == 15 tests let only the first change of mode in a frame take effect; a
			// dialogue wins over the menus.
			if (!noDialogue && mode == 15) {
				if (dialogueLine >= 0 && dialogueLine <= lastDialogueLine) {
					setState(30);
				} else {
					endDialogue();
				}
			}
			if (mode == 15 && wasPressed(65536)) {
				menuIndex = 0;
				setState(29);
			}
			if (mode == 15 && wasPressed(131072)) {
				charTab = charLevel = 0;
				setState(107);
			}
			break;
		case 30:
			drawWorld(graphics);
			drawDialogue(graphics);
			if (wasPressed(1048576) || wasPressed(65536)) {
				if (++dialogueLine > lastDialogueLine) {
					endDialogue();
					setState(15);
				}
			}
			break;
		case 107:
			updateCharacter();
			drawCharacter(graphics);
			break;
		case 203:
			drawWorld(graphics);
			updateShop();
			drawShop(graphics);
			break;
		case 31:
			drawWorld(graphics);
			drawQuests(graphics);
			if (wasPressed(131072)) {
				setState(29);
			}
			break;
		case 29:
			updateGameMenu();
			drawWorld(graphics);
			drawMenu(graphics, gameMenuItems);
			drawSoftKeys(graphics, true, true);
			break;
		case LOADING:
			drawLoading(graphics);
			// The load runs on the loader thread; loadGame sets saveFound before the thread ends.
			if (!loader.isAlive()) {
				if (saveFound) {
					setState(12);
				} else {
					titleMessage = "没有存档";
					setState(3);
				}
			}
			break;
		case 16:
			if (modeFrames == 1) {
				Effects.startScroll(0);
			}
			drawWorld(graphics);
			if (Effects.drawScrollEffect(graphics) == 1) {
				// Phase 0 is the town. Leaving it goes to the branch's entry room at that room's
				// entry; roomEntries holds an x, y pair per room, so room 5 uses roomEntries[10]
				// and [11].
				if (phase == 0) {
					phase = branchEntries[branch];
					entryX = roomEntries[phase << 1];
					entryY = roomEntries[(phase << 1) + 1];
				}
				setState(12);
			}
			break;
		case 201:
			drawWorld(graphics);
			drawStageClear(graphics);
			if (wasPressed(1048576) || wasPressed(65536)) {
				roomCleared = true;
				setState(15);
			}
			break;
		case SMS:
			// When the flow ends and handleKey has left mode at 200, the title menu is shown
			// instead of a new game starting.
			if (!sms.update(graphics) && mode == 200) {
				menuIndex = 0;
				setState(3);
			}
			break;
		case 106:
			drawWorld(graphics);
			updateSmsShop();
			drawMenu(graphics, SMS_SHOP);
			drawSoftKeys(graphics, true, true);
			break;
		case 7:
			drawLoading(graphics);
			continueActivated();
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
		// deactivateActor keeps the slot's own link, so this walk still reaches the next actor.
		for (int i = firstActor; i >= 0; i = nextActor[i]) {
			deactivateActor(i).reset();
		}
		Actor.player = null;
		Actor.partner = null;
		Actor.playerFollower = null;
		// This re-reads the entity and room files, undoing entity flags and revealed rooms;
		// loadGame then overwrites them from the save.
		readWorld();
		for (int i = 0; i < flags.length; i++) {
			flags[i] = false;
		}
		for (int i = 0; i < flagBits.length; i++) {
			flagBits[i] = 0;
		}
		storyEvent1Done = storyEvent2Done = storyEvent3Done = storyEvent4Done = storyEvent5Done = storyEvent6Done = storyEvent7Done = storyEvent8Done = false;
		firstTripDone = room1Exited = partnerEnabled = partnerActive = false;
		language = currentMap = sprite90Count = 0;
		sprite90Available = true;
		branch = 0;
		entryX = roomEntries[0];
		entryY = roomEntries[1];
		Actor.playerLevel = 1;
		Actor.skillPoints = 1; // the skill point that the skill key hint spends
		Actor.gold = 500;
		// The bag is new, so items merged before newGame are lost; mode 200 adds the starting
		// swords after it.
		Actor.bag = new ItemList();
		for (int i = 0; i < Board.equipped.length; i++) {
			Board.equipped[i] = null;
		}
		for (int i = 0; i < Actor.quickSlots.length; i++) {
			Actor.quickSlots[i] = null;
		}
		TaskList[] lists = taskLists();
		for (int l = 0; l < lists.length; l++) {
			lists[l].tasks.removeAllElements();
		}
		Actor.initDecks();
		Actor.initShopPotions();
		Actor.initShopEquipment();
		Actor.weapon = 0;
		for (int i = 0; i < Item.skills.length; i++) {
			Actor.skillLevels[i] = 0;
			Item.skills[i].names[0] = texts[138 + i];
			Item.skills[i].names[1] = texts[146 + i];
		}
		Actor.create(0, 0, 0, 0, false);
	}

	/** The task pools the NPCs offer from, and the player's quests. */
	private static TaskList[] taskLists() {
		// saveGame and loadGame write and read the lists in this order. A task held by several
		// lists is written once.
		return new TaskList[] { Actor.npc59Tasks, Actor.npc54Tasks, Actor.npc62Tasks, Actor.npc57Tasks, Actor.npc56Tasks, Actor.npc65Tasks, Actor.activeQueue };
	}

	/** Reads the level entities and the branches' room graphs. */
	private static void readWorld() {
		try {
			DataInputStream in = new DataInputStream(GameCanvas.class.getResourceAsStream("/entities.bin"));
			// entities.bin is little-endian: a u16 count, the byte size of all records, then the
			// records.
			int count = readUnsignedShortLE(in);
			entityRecords = new byte[readInt(in)];
			readBytes(in, entityRecords, 0, entityRecords.length);
			entityOffsets = new int[count];
			entityBoxes = new short[count << 2];
			entityFlags = new int[count];
			// Each record starts with its own length (u16), has its flags at +4 and its box as
			// four shorts at +14. A 40-byte record at 0 puts the next one at 40.
			for (int k = 0, pos = 0; k < count; k++) {
				entityOffsets[k] = pos;
				entityFlags[k] = bytesToInt(entityRecords, pos + 4, 4);
				for (int j = 0; j < 4; j++) {
					// The (short) cast keeps box coordinates below 0 negative.
					entityBoxes[(k << 2) + j] = (short) bytesToInt(entityRecords, pos + 14 + (j << 1), 2);
				}
				pos += bytesToInt(entityRecords, pos, 2);
			}
			roomEntities = new short[49][];
			// There are 49 rooms, each a u8 count followed by that many entity ids (u16 LE).
			for (int room = 0; room < 49; room++) {
				roomEntities[room] = new short[readUnsignedByte(in)];
				for (int j = 0; j < roomEntities[room].length; j++) {
					roomEntities[room][j] = readShortLE(in);
				}
			}
			in.close();
			in = new DataInputStream(GameCanvas.class.getResourceAsStream("/rooms.bin"));
			Room[][] graphs = { branch0Rooms, branch1Rooms, branch2Rooms };
			// rooms.bin: per branch, its entry room (u8), then 49 rooms of 22 bytes (12 links,
			// depth, revealed, then 4 pairs of a signed neighbour and an open side). That is 1 +
			// 49 * 22 = 1079 bytes a branch, then 98 entry bytes.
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
			in = new DataInputStream(GameCanvas.class.getResourceAsStream("/scenes.bin"));
			// scenes.bin: per scene a track count, and per track an actor id (u16 LE) and a
			// keyframe count of 8-byte keyframes.
			int scenes = readUnsignedByte(in);
			sceneKeyframes = new byte[scenes][][];
			sceneActors = new short[scenes][];
			sceneEnds = new int[scenes];
			for (int scene = 0; scene < scenes; scene++) {
				int tracks = readUnsignedByte(in);
				sceneKeyframes[scene] = new byte[tracks][];
				sceneActors[scene] = new short[tracks];
				for (int t = 0; t < tracks; t++) {
					sceneActors[scene][t] = readShortLE(in);
					sceneKeyframes[scene][t] = new byte[readUnsignedByte(in) << 3];
					readBytes(in, sceneKeyframes[scene][t], 0, sceneKeyframes[scene][t].length);
					// A keyframe's first byte is its time, and the scene ends at the latest last
					// keyframe of its tracks. An end of 45 lasts until sceneTicks reaches 138.
					sceneEnds[scene] = Math.max(sceneEnds[scene], sceneKeyframes[scene][t][sceneKeyframes[scene][t].length - 8] & 0xFF);
				}
			}
			in.close();
		} catch (IOException e) {
			TraceLog.printException(e);
		}
	}

	/** Mode 12: loads the map phase with its entities and puts the player at its entry. */
	private static void loadRoom() {
		for (int i = firstActor; i >= 0; i = nextActor[i]) {
			actors[i].sceneTrack = -1; // a scene still playing ends with its room: no actor of the next one plays it
			// The player and the partner carry over from room to room; every other actor goes back
			// to the pool.
			if (actors[i] != Actor.player && actors[i] != Actor.partner) {
				deactivateActor(i).reset();
			}
		}
		cutscenePlaying = false;
		LevelBackground.loadLevel(phase);
		SoundPlayer.playMusic(areaMusic());
		if (phase < 48) {
			// Level's minimap grids cover the rooms 0 to 47
			Level.loadGrid(phase);
		}
		LevelBackground.resetScroll();
		setCameraLock(false, 0, 0, 0, 0);
		// The entry is clamped off the map's border tiles, then turned from 16-pixel tiles into
		// positions of 256 per pixel (<< 12). Tile 3 gives 12288, which is pixel 48.
		int x = Math.max(1, Math.min(entryX, LevelBackground.blockColumns[2] - 2)) << 12;
		int y = Math.max(1, Math.min(entryY, LevelBackground.blockRows[2] - 2)) << 12;
		Actor.player.posX = x;
		Actor.player.posY = y;
		// In the town no weapon is drawn; elsewhere the weapon is at least 1, the one-handed
		// sword.
		Actor.weapon = phase == 0 ? 0 : Math.max(1, Actor.weapon);
		for (int j = 0; j < roomEntities[phase].length; j++) {
			int entity = roomEntities[phase][j];
			// Entities with bit 1024 of their flags are not spawned when the room loads.
			if ((entityFlags[entity] & 1024) == 0) {
				activateActor(entity, false).enterState();
			}
		}
		Room room = (branch == 0 ? branch0Rooms : branch == 1 ? branch1Rooms : branch2Rooms)[phase];
		exitRoom = room.links[0] == 0 ? 0 : room.links[0] - 1;
		exitEntryX = roomEntries[exitRoom << 1];
		exitEntryY = roomEntries[(exitRoom << 1) + 1];
		// The town counts as cleared from the start.
		roomCleared = phase == 0;
		firstTripDone = flags[0];
		prologueOver = flags[0];
		sprite91Available = true;
		startTimeMs = System.currentTimeMillis();
		hitCount = comboMax = boxCount = 0;
		fadeColor = 0;
		fadingOut = false;
		// The camera jumps to the player rather than gliding.
		updateCamera(false);
	}

	/**
	 * The music of the map phase (SoundPlayer.playMusic's id): Ghost in the rooms whose end returns to the town
	 * (the boss rooms), else its theme's, grouped as LevelBackground.loadLevel groups the theme images; the ruin
	 * plays Fuin (the seal).
	 */
	private static int areaMusic() {
		switch (phase) {
		case 0:
			return 1;
		case 4: case 8: case 16: case 20: case 37: case 41: case 46: case 47:
			return 7;
		case 1: case 2: case 32: case 33: case 36: case 48:
			return 2;
		case 3: case 5: case 7: case 9: case 29: case 30: case 31: case 34: case 35:
			return 5;
		case 6: case 14: case 15: case 22: case 23: case 24: case 26: case 27: case 28:
			return 3;
		case 10: case 11: case 12: case 13: case 21: case 25: case 38: case 39: case 40:
			return 4;
		default:
			return 6;
		}
	}

	/** Mode 15: every active actor acts once. */
	private static void updateActors() {
		// The next link is read first. Actors activated during the walk go in at the head and act
		// from the next frame.
		for (int i = firstActor, next; i >= 0; i = next) {
			next = nextActor[i];
			actors[i].update();
		}
		// The fade steps alpha by 0x33 a frame. It takes 5 frames to 0xFF while fadingOut, then 5
		// frames back to 0, where it stops.
		if (fadeColor != 0) {
			if (fadingOut) {
				fadeColor += 0x33000000;
				if (fadeColor == 0xFF000000) {
					fadingOut = false;
				}
			} else {
				fadeColor -= 0x33000000;
				// The player cannot dash while the fade clears.
				canDash = false;
			}
		}
	}

	/** The world as it stands: background, actors, effects, the HUD and the fade. */
	private static void drawWorld(Graphics g) {
		// The camera is kept and restored, so the shake moves only this frame's drawing.
		int x = cameraX, y = cameraY;
		if (screenShake) {
			// The offset's sign follows modeFrames' parity, so the view jumps back and forth.
			cameraX += shakeMode != 1 && (modeFrames & 1) == 0 ? shakeAmount : -shakeAmount;
			cameraY += shakeMode != 0 && (modeFrames & 1) == 0 ? shakeAmount : 0;
			// A shake lasts 6 frames; the timer is then set up for the next shake.
			if (--shakeTimer <= 0) {
				screenShake = false;
				shakeTimer = 6;
			}
		}
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		LevelBackground.drawBackground(g, cameraX, cameraY);
		for (int i = firstActor; i >= 0; i = nextActor[i]) {
			if (actors[i] != Actor.player) {
				actors[i].draw(g);
			}
		}
		// The player is drawn last, over the other actors.
		Actor.player.draw(g);
		cameraX = x;
		cameraY = y;
		g.setClip(0, 0, 240, 320);
		if (screenFlash) {
			screenFlash = false;
			Effects.startFlash(screenFlashMode);
		}
		Effects.applyEffects(g);
		if (hurtFlash) {
			hurtFlash = false;
			RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, 0x50FF0000);
		}
		if (phase != 0 && phase < 48) {
			Level.drawMiniMap(g, 0, 0);
		}
		drawHud(g);
		drawTips(g);
		if (fadeColor != 0) {
			RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, fadeColor);
		}
	}

	/** HP, MP, level, gold, the quick slots, the pop-up messages and the floating numbers. */
	private static void drawHud(Graphics g) {
		int[] stats = Actor.player.stats;
		g.setClip(0, 0, 240, 320);
		g.setColor(0x400000);
		g.fillRect(4, 4, 80, 6);
		g.setColor(0xE02020);
		// Bar widths are 80 times the value over its maximum; the maximum is at least 1 and the
		// value at least 0. 30 of 120 HP gives 20 pixels.
		g.fillRect(4, 4, 80 * Math.max(0, stats[0]) / Math.max(1, stats[1]), 6);
		g.setColor(0x000040);
		g.fillRect(4, 12, 80, 6);
		g.setColor(0x2060F0);
		g.fillRect(4, 12, 80 * Math.max(0, stats[2]) / Math.max(1, stats[3]), 6);
		g.setColor(0xE0C040);
		g.fillRect(4, 19, 80 * Math.max(0, stats[4]) / Math.max(1, stats[6]), 2);
		g.setFont(plainFont);
		g.setColor(0xFFFFFF);
		g.drawString("Lv" + Actor.playerLevel + "  $" + Actor.gold, 4, 20, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < 6; i++) {
			Item item = Actor.quickSlots[quickSlotPage + i];
			g.setColor(0x202020);
			g.fillRect(6 + i * 38, 296, 34, 20);
			g.setColor(item == null ? 0x808080 : 0xFFFF80);
			g.drawRect(6 + i * 38, 296, 34, 20);
			g.drawString(item == null ? SLOT_KEYS[i] : SLOT_KEYS[i] + item.names[0], 8 + i * 38, 298, Graphics.LEFT | Graphics.TOP);
		}
		// In the grocer's mode drawShop draws the messages over its own panel instead.
		if (mode != 203) {
			drawMessages(g);
		}
		for (int i = 0; i < floatValues.length; i++) {
			if (floatValues[i] != 0) {
				g.setColor("&&".equals(floatMarks[i]) ? 0xFFFF00 : 0xFFFFFF);
				// Floating numbers rise 2 pixels a frame for 16 frames and then free their slot.
				// They show at least 1.
				g.drawString(String.valueOf(Math.max(1, floatValues[i])), floatPos[i << 1], floatPos[(i << 1) + 1] - cameraY - floatTimers[i] * 2, Graphics.HCENTER | Graphics.BOTTOM);
				if (++floatTimers[i] > 15) {
					floatTimers[i] = 0;
					floatValues[i] = 0;
				}
			}
		}
	}

	/**
	 * While a cutscene runs (a trigger set cutscenePlaying and sceneTime = -1, with the scene in currentScene): its clock
	 * (sceneTime = sceneTicks / 3) moves each track's actor through its keyframes (Actor.playKeyframes); past the last
	 * keyframe the actors are let go and control comes back.
	 */
	private static void playCutscene() {
		short[] tracks = sceneActors[currentScene];
		// A sceneTime of -1 marks a scene just started: its track actors are activated and set to
		// their first keyframe.
		if (sceneTime == -1) {
			sceneTicks = 0;
			for (int t = 0; t < tracks.length; t++) {
				Actor actor = activateActor(tracks[t], false);
				actor.sceneTrack = t;
				actor.keyframeIndex = 0;
			}
		}
		// One scene time unit lasts 3 ticks, so tick 7 is time 2.
		sceneTime = sceneTicks / 3;
		for (int i = firstActor; i >= 0; i = nextActor[i]) {
			if (actors[i].sceneTrack >= 0) {
				if (sceneTime > sceneEnds[currentScene]) {
					actors[i].sceneTrack = -1;
				} else {
					actors[i].playKeyframes();
				}
			}
		}
		if (sceneTime > sceneEnds[currentScene]) {
			cutscenePlaying = false;
			// The player stays frozen while a dialogue still waits.
			if (noDialogue) {
				playerFrozen = false;
			}
		}
		sceneTicks++;
	}

	/** Ends the dialogue: play goes on and the next one may start. */
	private static void endDialogue() {
		dialogueLine = -1;
		lastDialogueLine = -1;
		noDialogue = true;
		playerFrozen = false;
		cutscenePlaying = false;
	}

	/** Mode 30: the dialogue box over the frozen world, one line a page; OK turns the page. */
	private static void drawDialogue(Graphics g) {
		// A line index past the table shows an empty page.
		String line = dialogueLine < dialogue.length ? dialogue[dialogueLine] : "";
		RandomUtil.fillTranslucentRect(g, 4, 200, 232, 92, 0xD0000000);
		g.setColor(0xFFCC00);
		g.drawRect(4, 200, 231, 91);
		TextWrapper.drawWrappedText(g, line, 0, new int[] { 0, 8, 208, 224 }, '|', 0);
		drawSoftKeys(g, true, false);
	}

	/** The tutorial's key hints and tip messages over the game. */
	private static void drawTips(Graphics g) {
		String tip = null;
		if (GameTipTable.keyHintShown) {
			tip = GameTipTable.keyHintText[GameTipTable.keyHintIndex][GameTipTable.keyHintStep];
		} else if (GameTipTable.tipShown) {
			tip = GameTipTable.tipMessages[GameTipTable.messageIndex];
		} else if (GameTipTable.dangerShown) {
			tip = GameTipTable.dangerMessages[GameTipTable.messageIndex];
		}
		if (tip != null) {
			g.setClip(0, 0, 240, 320);
			RandomUtil.fillTranslucentRect(g, 0, 40, 240, 44, 0xB0000040);
			TextWrapper.drawWrappedText(g, tip, 0, new int[] { 0, 4, 46, 232 }, '|', 0);
		}
	}

	/** Mode 203, the grocer: left and right switch between buying (potions and equipment) and selling from the inventory. */
	private static void updateShop() {
		int count = shopTab == 0 ? shopStock().size() : Actor.bag.items.size();
		if (wasPressed(4) || wasPressed(8)) {
			shopTab = 1 - shopTab;
			shopIndex = 0;
		} else if (wasPressed(1) && count > 0) {
			// Moving up wraps around: index 0 of 5 goes to 4.
			shopIndex = (shopIndex + count - 1) % count;
		} else if (wasPressed(2) && count > 0) {
			shopIndex = (shopIndex + 1) % count;
		} else if (wasPressed(131072)) {
			Actor.oneShotDone = 0;
			setState(15);
		} else if ((wasPressed(1048576) || wasPressed(65536)) && shopIndex < count) {
			if (shopTab == 0) {
				Item stock = (Item) shopStock().elementAt(shopIndex);
				// stats[4] is the count shown as "xN", stats[3] the buying price and stats[10] the
				// selling price.
				if (stock.stats[4] <= 0) {
					showPopup("&&", "已售完");
				} else if (Actor.gold >= stock.stats[3]) {
					Actor.gold -= stock.stats[3];
					stock.stats[4]--;
					Actor.bag.addItem(stock, 1);
					showPopup("购买", stock.names[0]);
				} else {
					showPopup("&&", "金币不足");
				}
			} else {
				Item item = (Item) Actor.bag.items.elementAt(shopIndex);
				Actor.gold += item.stats[10];
				Actor.bag.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
				showPopup("出售", item.names[0]);
				// The index is kept on the list after a sale; an empty bag gives 0.
				shopIndex = Math.max(0, Math.min(shopIndex, Actor.bag.items.size() - 1));
			}
		}
	}

	/** The pop-up messages, over the grocer's panel in its mode. */
	private static void drawMessages(Graphics g) {
		for (int i = 0; i < popupTitles.length; i++) {
			// Slots are compared by reference with the literal "", which the language interns. A
			// slot is free only while it holds that literal.
			if (popupTitles[i] != "") {
				// A title starting with '&' shows only the text, in red.
				g.setColor(popupTitles[i].startsWith("&") ? 0xFF8080 : 0xFFFF00);
				g.drawString(popupTitles[i].startsWith("&") ? popupTexts[i] : popupTitles[i] + " " + popupTexts[i], 120, 60 + i * 18, Graphics.HCENTER | Graphics.TOP);
				// A pop-up shows for 31 frames, about 2.5 seconds.
				if (++popupTimers[i] > 30) {
					popupTimers[i] = 0;
					popupTitles[i] = "";
				}
			}
		}
	}

	private static void drawShop(Graphics g) {
		RandomUtil.fillTranslucentRect(g, 10, 40, 220, 240, 0xE0000000);
		g.setFont(plainFont);
		g.setColor(shopTab == 0 ? 0xFFFF00 : 0x808080);
		g.drawString("购买", 70, 46, Graphics.HCENTER | Graphics.TOP);
		g.setColor(shopTab == 1 ? 0xFFFF00 : 0x808080);
		g.drawString("出售", 170, 46, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFFFFFF);
		g.drawString("金币 " + Actor.gold, 120, 256, Graphics.HCENTER | Graphics.TOP);
		Vector list = shopTab == 0 ? shopStock() : Actor.bag.items;
		// The list scrolls so the chosen entry stays among the 9 rows. Index 10 shows entries 2 to
		// 10.
		for (int i = Math.max(0, shopIndex - 8), y = 70; i < list.size() && y < 250; i++, y += 20) {
			Item item = (Item) list.elementAt(i);
			g.setColor(i == shopIndex ? 0xFFFF00 : 0xC0C0C0);
			g.drawString(item.names[0] + " x" + item.stats[4], 16, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(shopTab == 0 ? item.stats[3] : item.stats[10]), 224, y, Graphics.RIGHT | Graphics.TOP);
		}
		drawSoftKeys(g, true, true);
		drawMessages(g);
	}

	/** The grocer's goods: the potions, then the equipment of the four bags (one an equipment type). */
	private static Vector shopStock() {
		// The list is built anew each call. Indexes run over the potions first, then each
		// equipment bag in turn.
		Vector stock = new Vector();
		for (int i = 0; i < shopPotions.length; i++) {
			stock.addElement(shopPotions[i]);
		}
		for (int b = 0; b < Actor.shopEquipment.length; b++) {
			for (int i = 0; i < Actor.shopEquipment[b].items.size(); i++) {
				stock.addElement(Actor.shopEquipment[b].items.elementAt(i));
			}
		}
		return stock;
	}

	/**
	 * Mode 105: the revive prompt over the frozen world. A revive stone is used through the inventory (Item.use
	 * case 14 revives only in this mode, as the paid revive does: back into play, a while untouchable); going back
	 * to the town revives the player there; or the title.
	 */
	private static void updateRevivePrompt() {
		if (modeFrames == 1) {
			// The revive prompt opens on its first entry.
			menuIndex = 0;
		}
		switch (menuChoice(REVIVE_MENU.length)) {
		case 0:
			Actor.bag.consumeOne(0, 14);
			// Whether a stone revived the player is read from actionState, not from consumeOne's
			// result.
			if (Actor.player.actionState == 0) {
				setState(15);
				Actor.player.setState(0 + Actor.weapon);
				Actor.invincibleTime = 200;
			} else {
				showPopup("&", "没有复活石");
			}
			break;
		case 1:
			Actor.player.actionState = 0;
			Actor.player.recalcStats();
			Actor.player.setState(0);
			phase = 0;
			entryX = roomEntries[0];
			entryY = roomEntries[1];
			setState(12);
			break;
		case 2:
			menuIndex = 0;
			setState(3);
			break;
		case 3:
			startPurchase(4);
			break;
		}
		drawMenu(graphics, REVIVE_MENU);
		graphics.setColor(0xFF4040);
		graphics.drawString("你被打倒了", 120, 100, Graphics.HCENTER | Graphics.TOP);
		drawSoftKeys(graphics, true, false);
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

	/** Up/down move menuIndex over count entries; returns the entry chosen with OK or the left soft key, else -1. */
	private static int menuChoice(int count) {
		if (wasPressed(1)) {
			// The index wraps both ways over count entries.
			menuIndex = (menuIndex + count - 1) % count;
		} else if (wasPressed(2)) {
			menuIndex = (menuIndex + 1) % count;
		} else if (wasPressed(1048576) || wasPressed(65536)) {
			return menuIndex;
		}
		return -1;
	}

	private static void updateTitleMenu() {
		// Any key clears the "没有存档" line.
		if (keysPressed != 0) {
			titleMessage = null;
		}
		switch (menuChoice(menuItems.length)) {
		case 0:
			setState(200);
			break;
		case 1:
			saveFound = false;
			// saveFound is cleared before the loader starts, so LOADING reads the result of this
			// load only.
			loader = new LoaderThread(5);
			loader.start();
			setState(LOADING);
			break;
		case 2:
			PromoScreen.init(midlet, 240, 320);
			setState(23);
			break;
		case 3:
			new LoaderThread(3).start();
			break;
		case 4:
			switchSound();
			break;
		case 5:
			exitGame = true;
			break;
		}
	}

	/** Mode 29, the in-game menu: resume, save, sound, back to the title, the SMS shop, the quests; the right soft key resumes. */
	private static void updateGameMenu() {
		// The right soft key counts as choosing entry 0, resume.
		switch (wasPressed(131072) ? 0 : menuChoice(gameMenuItems.length)) {
		case 0:
			setState(15);
			break;
		case 1:
			new LoaderThread(1).start();
			// The pop-up shows at once, while the save runs on its own thread.
			showPopup("游戏已保存", "");
			break;
		case 2:
			switchSound();
			break;
		case 3:
			menuIndex = 0;
			setState(3);
			break;
		case 4:
			menuIndex = 0;
			setState(106);
			break;
		case 5:
			setState(31);
			break;
		}
	}

	/** Starts the SMS purchase index (0 activation, 1 to 3 the SMS shop's, 4 the revive in place) in mode SMS. */
	private static void startPurchase(int index) {
		sms.startPurchase(index);
		setState(SMS);
	}

	/** Mode 106, the SMS shop: purchases 1 to 3, which come back here; the right soft key goes back to the menu. */
	private static void updateSmsShop() {
		if (wasPressed(131072)) {
			menuIndex = 0;
			setState(29);
		} else {
			int choice = menuChoice(SMS_SHOP.length);
			if (choice >= 0) {
				startPurchase(choice + 1);
			}
		}
	}

	/**
	 * Mode 7, after a paid activation: a staged load (sceneStep) of the room pendingScene, or of the room past it
	 * that the gate held; the game is saved there (sceneReady once written), then play goes on.
	 */
	private static void continueActivated() {
		// One step runs per frame: the room loads, then the save starts, then every later frame
		// waits for the save to finish.
		switch (sceneStep++) {
		case 0:
			// The room past pendingScene is kept when the gate held the player further on.
			phase = Math.max(phase, pendingScene);
			loadRoom();
			break;
		case 1:
			loader = new LoaderThread(1);
			loader.start();
			break;
		default:
			// sceneReady becomes true once the save thread has finished.
			sceneReady = !loader.isAlive();
			if (sceneReady) {
				setState(15);
			}
			break;
		}
	}

	/** Mode 31: the player's quests with their progress; the right soft key goes back to the menu. */
	private static void drawQuests(Graphics g) {
		RandomUtil.fillTranslucentRect(g, 6, 30, 228, 260, 0xE0000000);
		g.setFont(plainFont);
		g.setColor(0xFFCC00);
		g.drawString("任务", 120, 36, Graphics.HCENTER | Graphics.TOP);
		Vector tasks = Actor.activeQueue.tasks;
		// At most 6 quests are shown.
		for (int i = 0; i < tasks.size() && i < 6; i++) {
			Task task = (Task) tasks.elementAt(i);
			int[] v = task.values;
			String state = v[3] == 3 ? "完成，回城交任务" : v[14] == 0 ? task.timer + "/" + v[9] : v[14] == 1 ? task.progress + "/" + v[7] : "未完成";
			g.setColor(0xFFFFFF);
			g.drawString(task.labels[0] + "  " + state, 12, 60 + i * 38, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xA0A0A0);
			g.drawString(task.labels[1], 12, 78 + i * 38, Graphics.LEFT | Graphics.TOP);
		}
		if (tasks.size() == 0) {
			g.setColor(0xA0A0A0);
			g.drawString("没有任务", 120, 140, Graphics.HCENTER | Graphics.TOP);
		}
		drawSoftKeys(g, false, true);
	}

	/**
	 * The menus' sound entry: off silences the music and the effects, on plays the title's or the area's music
	 * again; the settings record keeps it.
	 */
	private static void switchSound() {
		SoundPlayer.enabled = !SoundPlayer.enabled;
		soundSetting = SoundPlayer.enabled ? 1 : 0;
		new LoaderThread(10).start();
		if (SoundPlayer.enabled) {
			// The title plays its own music; every other mode plays the area's.
			SoundPlayer.playMusic(mode == 3 ? 0 : areaMusic());
		} else {
			SoundPlayer.pauseMusic();
		}
	}

	private static void drawLoading(Graphics g) {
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
		if (introImages[0] != null) {
			g.drawImage(introImages[0], 120, 20, Graphics.HCENTER | Graphics.TOP);
		}
		drawMenu(g, menuItems);
		if (titleMessage != null) {
			g.setColor(0xFFFF00);
			g.drawString(titleMessage, 120, 96, Graphics.HCENTER | Graphics.TOP);
		}
		PromoScreen.drawPromo(g, 0, menuIndex);
	}

	/** A menu's entries in a box, the chosen one marked; the sound entry shows the switch. */
	private static void drawMenu(Graphics g, String[] items) {
		g.setClip(0, 0, 240, 320);
		RandomUtil.fillTranslucentRect(g, 40, 120, 160, 170, 0xA0000000);
		g.setFont(plainFont);
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if ("声音".equals(item)) {
				item += SoundPlayer.enabled ? "：开" : "：关";
			}
			g.setColor(i == menuIndex ? 0xFFFF00 : 0xA0A0A0);
			g.drawString(i == menuIndex ? "> " + item + " <" : item, 120, 130 + i * 26, Graphics.HCENTER | Graphics.TOP);
		}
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
		// Nothing is drawn until initGame has made the buffer.
		if (LevelBackground.back_buffer != null) {
			g.drawImage(LevelBackground.back_buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	// ------------------------------------------------------------------ character screen

	/**
	 * Mode 107, the character screen, as GameTipTable's key hints walk it: '6'/'4' step the tabs (stats, skills,
	 * equipment, items) and then the columns, '8'/'2' the rows, '5' opens an entry's options and confirms, the
	 * right soft key goes back a level and from the rows back to play.
	 */
	private static void updateCharacter() {
		// Both OK and the left soft key confirm.
		boolean ok = wasPressed(1048576) || wasPressed(65536);
		if (keysPressed != 0) {
			charMessage = null;
		}
		if (wasPressed(131072)) {
			// The right soft key goes back one level; from the tabs or the rows it goes back to
			// play.
			if (charLevel <= 1) {
				setState(15);
			} else {
				charLevel--;
			}
			return;
		}
		// Rows per tab: stats 0 (its rows are never entered), skills 5 (a header and 4 skills),
		// equipment 2, items one per held item.
		int rows = charTab == 0 ? 0 : charTab == 1 ? 5 : charTab == 2 ? 2 : Actor.bag.items.size();
		switch (charLevel) {
		case 0:
			if (wasPressed(8) || wasPressed(4)) {
				// Adding 3 modulo 4 steps one tab back: tab 0 goes to 3.
				charTab = (charTab + (wasPressed(4) ? 3 : 1)) % 4;
			} else if (wasPressed(2) && rows > 0) {
				charLevel = 1;
				charRow = charCol = 0;
			}
			break;
		case 1:
			if (wasPressed(2)) {
				charRow = Math.min(charRow + 1, rows - 1);
			} else if (wasPressed(1)) {
				// Moving up from the first row goes back to the tabs.
				charLevel = charRow == 0 ? 0 : 1;
				charRow = Math.max(charRow - 1, 0);
			} else if (wasPressed(8)) {
				// The last column is 2 on the skill tab (one-handed, two-handed, passive), 1 on
				// the equipment tab and 0 on the item tab.
				charCol = Math.min(charCol + 1, charTab == 1 ? 2 : charTab == 2 ? 1 : 0);
			} else if (wasPressed(4)) {
				charCol = Math.max(charCol - 1, 0);
			} else if (ok && charOptions().length > 0) {
				charLevel = 2;
				charOption = 0;
			}
			break;
		case 2:
			String[] options = charOptions();
			if (wasPressed(2) || wasPressed(1)) {
				// There are at most two options, so either key switches between them.
				charOption = (charOption + 1) % options.length;
			} else if (ok) {
				chooseOption(options[charOption]);
			}
			break;
		case 3:
			int count = charTab == 2 ? ownedEquipment().size() : 6;
			if ((wasPressed(2) || wasPressed(8)) && charPick < count - 1) {
				charPick++;
			} else if ((wasPressed(1) || wasPressed(4)) && charPick > 0) {
				charPick--;
			} else if (ok && charTab != 2) {
				// The one-handed skill column binds on page 0, the other two skill columns on page
				// 6, and items on the page shown.
				bindQuickSlot(charEntry(), charTab == 1 ? (charCol == 0 ? 0 : 6) : quickSlotPage, charPick);
				charLevel = 2;
			} else if (ok && count > 0) {
				charLevel = 4;
			}
			break;
		case 4:
			if (ok) {
				equip((Item) ownedEquipment().elementAt(charPick));
				charLevel = 1;
			}
			break;
		}
	}

	/** The skill or item under the cursor; null on a header or the equipment tab. */
	private static Item charEntry() {
		if (charTab == 1 && charRow > 0) {
			// The skill index is column * 4 + row - 1, so column 1, row 2 is skills[5]. The
			// passive column uses row - 1.
			return charCol < 2 ? Item.skills[(charCol << 2) + charRow - 1] : Item.passiveSkills[charRow - 1];
		}
		return charTab == 3 ? (Item) Actor.bag.items.elementAt(charRow) : null;
	}

	/** What '5' offers on the entry under the cursor. */
	private static String[] charOptions() {
		Item entry = charEntry();
		if (charTab == 2) {
			return new String[] { "更换装备" };
		} else if (entry == null || entry.stats[0] == 7) {
			return new String[0];
		} else if (entry.stats[0] == 6) {
			return new String[] { "加点", "快捷键" };
		}
		return entry.stats[0] == 0 ? new String[] { "使用", "快捷键" } : new String[] { "装备" };
	}

	private static void chooseOption(String option) {
		Item entry = charEntry();
		if ("加点".equals(option)) {
			int skill = (charCol << 2) + charRow - 1;
			if (Actor.skillPoints > 0) {
				Actor.skillLevels[skill]++;
				// stats[17] mirrors the points left.
				Actor.player.stats[17] = --Actor.skillPoints;
				charMessage = entry.names[0] + " 等级" + Actor.skillLevels[skill];
			} else {
				charMessage = "技能点不足";
			}
		} else if ("快捷键".equals(option) || "更换装备".equals(option)) {
			charLevel = 3;
			charPick = 0;
		} else {
			if ("装备".equals(option)) {
				equip(entry);
			} else {
				// The count from before the use is compared afterwards; a lower count means one
				// was used.
				int count = entry.stats[4];
				if (Actor.bag.consumeOne(0, entry.stats[7])) {
					for (int i = 0; i < Actor.quickSlots.length; i++) {
						if (Actor.quickSlots[i] == entry) {
							Actor.quickSlots[i] = null;
						}
					}
				}
				charMessage = entry.stats[4] < count ? "使用 " + entry.names[0] : "现在无需使用";
			}
			charLevel = 1;
			// The row is kept on the shrunk bag, and an empty bag goes back to the tabs.
			charRow = Math.max(0, Math.min(charRow, Actor.bag.items.size() - 1));
			if (Actor.bag.items.isEmpty()) {
				charLevel = 0;
			}
		}
	}

	/** Puts a skill or a potion on a quick slot of a page (0 the one-handed side's, 6 the two-handed side's). */
	private static void bindQuickSlot(Item item, int page, int slot) {
		// An item sits on at most one slot of a page, so it is cleared from the page's other slots
		// first.
		for (int i = page; i < page + 6; i++) {
			if (Actor.quickSlots[i] == item) {
				Actor.quickSlots[i] = null;
			}
		}
		Actor.quickSlots[page + slot] = item;
		charMessage = item.names[0] + " → " + SLOT_KEYS[slot];
	}

	/** The owned items that fit the equipment cell under the cursor. */
	private static Vector ownedEquipment() {
		Vector owned = new Vector();
		for (int i = 0; i < Actor.bag.items.size(); i++) {
			Item item = (Item) Actor.bag.items.elementAt(i);
			// The cell is row * 2 + column, and EQUIP_CELLS gives its type. Row 1, column 0 is
			// cell 2, type 1.
			if (item.stats[0] == EQUIP_CELLS[(charRow << 1) + charCol]) {
				owned.addElement(item);
			}
		}
		return owned;
	}

	/**
	 * Wears an owned item in its slot: the stats change by its bonuses (Actor.updateEquipStats), the item worn there
	 * goes back to the items. The first sword worn gives the player his weapon side.
	 */
	private static void equip(Item item) {
		// Types 1 to 4 map to Board.equipped slots 0 to 3.
		int slot = item.stats[0] - 1;
		// This runs while Board.equipped still holds the item being replaced.
		Actor.updateEquipStats(item, Board.equipped);
		Actor.bag.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
		if (Board.equipped[slot] != null) {
			Actor.bag.mergeItem(Board.equipped[slot], 1);
		}
		Board.equipped[slot] = item;
		// bonusStats is rebuilt as the sum over every worn item, so nothing is left over from the
		// item taken off.
		for (int i = 0; i < Board.bonusStats.length; i++) {
			Board.bonusStats[i] = 0;
			for (int k = 0; k < Board.equipped.length; k++) {
				Board.bonusStats[i] += Board.equipped[k] == null ? 0 : Board.equipped[k].bonuses[i];
			}
		}
		int[] stats = Actor.player.stats;
		// Current HP and MP are cut to the new maxima when a bonus is lost.
		stats[0] = Math.min(stats[0], stats[1]);
		stats[2] = Math.min(stats[2], stats[3]);
		// Slot 0 gives weapon 1 (one-handed) and slot 1 weapon 2 (two-handed); later swords do not
		// change the weapon.
		if (Actor.weapon == 0 && slot < 2) {
			Actor.weapon = slot + 1;
			Actor.player.setState(Actor.weapon);
		}
		charMessage = "装备 " + item.names[0];
	}

	private static void drawCharacter(Graphics g) {
		int[] stats = Actor.player.stats;
		g.setClip(0, 0, 240, 320);
		g.setColor(0x101828);
		g.fillRect(0, 0, 240, 320);
		g.setFont(plainFont);
		for (int i = 0; i < CHAR_TABS.length; i++) {
			g.setColor(i != charTab ? 0x808080 : charLevel == 0 ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(CHAR_TABS[i], 30 + i * 60, 12, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawRect(4 + charTab * 60, 8, 52, 24);
		if (charTab == 0) {
			String[] lines = { "等级 " + Actor.playerLevel + "   技能点 " + Actor.skillPoints, "经验 " + stats[4] + "/" + stats[6], "生命 " + stats[0] + "/" + stats[1], "魔力 " + stats[2] + "/" + stats[3],
					"攻击 " + stats[12] + "  防御 " + stats[13] + "  魔攻 " + stats[14], "力量 " + stats[8] + "  智力 " + stats[9] + "  体质 " + stats[10] + "  幸运 " + stats[11],
					"武器 " + (Actor.weapon == 0 ? "无" : EQUIP_NAMES[Actor.weapon - 1]) + "   金币 " + Actor.gold };
			drawLines(g, lines, -1, 92);
		} else if (charTab == 1) {
			String[] heads = { EQUIP_NAMES[0], EQUIP_NAMES[1], "被动" };
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 3; col++) {
					Item skill = row == 0 ? null : col < 2 ? Item.skills[(col << 2) + row - 1] : Item.passiveSkills[row - 1];
					g.setColor(row == 0 ? 0xFFCC00 : 0xFFFFFF);
					g.drawString(skill == null ? heads[col] : skill.names[0], 40 + col * 80, 94 + row * 22, Graphics.HCENTER | Graphics.TOP);
				}
			}
			drawCursor(g, charCol * 80 + 2, 92 + charRow * 22, 76, 20);
			Item skill = charLevel > 0 ? charEntry() : null;
			if (skill != null) {
				int level = skill.stats[0] == 6 ? Actor.skillLevels[(charCol << 2) + charRow - 1] : -1;
				drawLines(g, new String[] { skill.names[0] + (level < 0 ? "" : " 等级" + level), skill.names[1], "技能点 " + Actor.skillPoints }, -1, 204);
			}
		} else if (charTab == 2) {
			for (int cell = 0; cell < 4; cell++) {
				Item worn = Board.equipped[EQUIP_CELLS[cell] - 1];
				g.setColor(0x808080);
				g.drawString(EQUIP_NAMES[EQUIP_CELLS[cell] - 1], 61 + (cell & 1) * 118, 92 + (cell >> 1) * 44, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xFFFFFF);
				g.drawString(worn == null ? "无" : worn.names[0], 61 + (cell & 1) * 118, 110 + (cell >> 1) * 44, Graphics.HCENTER | Graphics.TOP);
			}
			drawCursor(g, 4 + charCol * 118, 90 + charRow * 44, 114, 40);
			drawLines(g, new String[] { "攻击 " + stats[12] + "  防御 " + stats[13] + "  魔攻 " + stats[14], "生命 " + stats[1] + "  魔力 " + stats[3] }, -1, 184);
			if (charLevel >= 3) {
				Vector owned = ownedEquipment();
				// The list has at least one line, so "没有可更换的装备" shows when nothing fits.
				String[] names = new String[Math.max(1, owned.size())];
				names[0] = "没有可更换的装备";
				for (int i = 0; i < owned.size(); i++) {
					names[i] = ((Item) owned.elementAt(i)).names[0];
				}
				drawBox(g, names, charPick, 176);
				if (charLevel == 4) {
					// Level 4 is only entered with owned not empty (see updateCharacter).
					int[] b = ((Item) owned.elementAt(charPick)).bonuses;
					drawBox(g, new String[] { "生命+" + b[1] + " 魔力+" + b[3], "攻击+" + b[12] + " 防御+" + b[13] + " 魔攻+" + b[14], "装备" }, 2, 130);
				}
			}
		} else {
			Vector held = Actor.bag.items;
			String[] lines = new String[Math.max(1, held.size())];
			lines[0] = "没有物品";
			for (int i = 0; i < held.size(); i++) {
				Item item = (Item) held.elementAt(i);
				lines[i] = item.names[0] + " x" + item.stats[4];
			}
			drawLines(g, lines, charLevel > 0 ? charRow : -1, 92);
		}
		if (charLevel == 2) {
			drawBox(g, charOptions(), charOption, 204);
		} else if (charLevel == 3 && charTab != 2) {
			int page = charTab == 1 ? (charCol == 0 ? 0 : 6) : quickSlotPage;
			for (int i = 0; i < 6; i++) {
				Item slot = Actor.quickSlots[page + i];
				g.setColor(0x202020);
				g.fillRect(6 + i * 38, 246, 34, 34);
				g.setColor(i == charPick ? 0xFFFF00 : 0x808080);
				g.drawRect(6 + i * 38, 246, 34, 34);
				g.drawString(SLOT_KEYS[i], 23 + i * 38, 248, Graphics.HCENTER | Graphics.TOP);
				g.drawString(slot == null ? "" : slot.names[0].substring(0, Math.min(2, slot.names[0].length())), 23 + i * 38, 264, Graphics.HCENTER | Graphics.TOP);
			}
		}
		if (charMessage != null) {
			g.setColor(0xFFFF80);
			g.drawString(charMessage, 120, 302, Graphics.HCENTER | Graphics.TOP);
		}
		drawSoftKeys(g, true, true);
		drawTips(g);
	}

	/** Lines of text under the hint area, scrolled so that the marked line (-1: none) shows. */
	private static void drawLines(Graphics g, String[] lines, int marked, int top) {
		for (int i = Math.max(0, marked - 7), y = top; i < lines.length && y < 270; i++, y += 22) {
			g.setColor(i == marked ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(lines[i], 8, y, Graphics.LEFT | Graphics.TOP);
			if (i == marked) {
				drawCursor(g, 4, y - 2, 232, 20);
			}
		}
	}

	/** A box of entries over the screen, the chosen one marked. */
	private static void drawBox(Graphics g, String[] entries, int chosen, int y) {
		// The box is 22 pixels an entry plus 8, so 3 entries make 74.
		RandomUtil.fillTranslucentRect(g, 30, y, 180, entries.length * 22 + 8, 0xE0000000);
		g.setColor(0xFFCC00);
		g.drawRect(30, y, 179, entries.length * 22 + 7);
		for (int i = 0; i < entries.length; i++) {
			g.setColor(i == chosen ? 0xFFFF00 : 0xC0C0C0);
			g.drawString(i == chosen ? "> " + entries[i] + " <" : entries[i], 120, y + 5 + i * 22, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private static void drawCursor(Graphics g, int x, int y, int width, int height) {
		// The cursor shows only below the tab level.
		if (charLevel > 0) {
			g.setColor(0xFFFF00);
			g.drawRect(x, y, width, height);
		}
	}

	// ------------------------------------------------------------------ input

	/** Turns a raw key code into the key bits the game tests (see wasPressed). */
	private static int keyMask(int keyCode) {
		int mask = 0;
		if (keyCode >= '0' && keyCode <= '9') {
			// Digit keys get bits 16 << d: '0' is 16 and '9' is 8192, with '*' and '#' following
			// at 16384 and 32768.
			mask = 16 << (keyCode - '0');
		} else if (keyCode == '*') {
			mask = 16384;
		} else if (keyCode == '#') {
			mask = 32768;
		}
		// '2', '4', '5', '6' and '8' also set the same bits as the codes -1 to -5, so digits and
		// the device's own codes act alike.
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
		// The promo screen gets the raw code as well as the key bits.
		if (mode == 23) {
			PromoScreen.setPendingKey(keyCode);
		}
		// A key hint moves on only when its step's exact raw code is pressed, and it ends after
		// its last step.
		if (GameTipTable.keyHintShown && keyCode == GameTipTable.keyHintKeys[GameTipTable.keyHintIndex][GameTipTable.keyHintStep]) {
			if (++GameTipTable.keyHintStep == GameTipTable.keyHintKeys[GameTipTable.keyHintIndex].length) {
				GameTipTable.keyHintShown = false;
				GameTipTable.keyHintPending[GameTipTable.keyHintIndex] = 0;
				GameTipTable.keyHintStep = 0;
			}
		}
		int mask = keyMask(keyCode);
		// Key events come on the event thread; update takes the latched bits under the same lock.
		synchronized (GameCanvas.class) {
			keysHeld |= mask;
			// The latched bit keeps a press that is released before the next frame.
			keysLatched |= mask;
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (GameCanvas.class) {
			// A release clears only the held bit, so a quick tap still counts once.
			keysHeld &= ~keyMask(keyCode);
		}
	}

	/** A key of the mask was pressed since the last frame. */
	public static boolean wasPressed(int keyMask) {
		return (keysPressed & keyMask) != 0;
	}

	/** A key of the mask is down, or was pressed since the last frame. */
	public static boolean isDown(int keyMask) {
		return ((keysHeld | keysPressed) & keyMask) != 0;
	}

	/** A key of the mask was pressed twice in quick succession (the second press since the last frame). */
	public static boolean wasDoublePressed(int keyMask) {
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
	 * Takes a free actor for the level entity entityId (-1: a blank actor) and links it into the active list.
	 * An entity that is already active is returned as it is, or loaded anew when restart is set; an entity loaded
	 * with restart (a spawner's boss, a warp's target) also enters its state, fresh from the pool.
	 */
	public static Actor activateActor(int entityId, boolean restart) {
		if (entityId >= 0) {
			int active = findActorSlot((short) entityId);
			if (active >= 0) {
				// Without restart, an entity that is already active keeps its actor and state.
				if (!restart) {
					return actors[active];
				}
				deactivateActor(active);
			}
		}
		for (int i = 0; i < actors.length; i++) {
			// A free actor has a slot below 0.
			if (actors[i].slot < 0) {
				actors[i].bindEntity(i, entityId);
				// New actors go in at the head of the list.
				nextActor[i] = (short) firstActor;
				firstActor = i;
				if (entityId >= 0 && restart) {
					actors[i].enterState();
				}
				return actors[i];
			}
		}
		// This throws when all 200 actors are taken.
		throw new IllegalStateException("no free actor");
	}

	/** Unlinks the actor of a slot from the active list; its own link stays, so a walk of the list goes on. */
	public static Actor deactivateActor(int slot) {
		if (slot < 0) {
			return null;
		}
		if (firstActor == slot) {
			firstActor = nextActor[slot];
		} else {
			// The list is singly linked, so the slot's predecessor is found by a walk.
			for (int i = firstActor; i >= 0; i = nextActor[i]) {
				if (nextActor[i] == slot) {
					nextActor[i] = nextActor[slot];
					break;
				}
			}
		}
		actors[slot].deactivate();
		return actors[slot];
	}

	/** The slot of the active actor of a level entity, -1 if none. */
	public static int findActorSlot(short entityId) {
		// A negative id matches no actor.
		for (int i = firstActor; i >= 0 && entityId >= 0; i = nextActor[i]) {
			if (actors[i].entityId == entityId && actors[i].slot >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** Chest loot: a random piece of equipment for the slot type (1..4), with its pop-up. */
	public static void giveRandomItem(int type) {
		// (type - 1 << 2) shifts after subtracting. The item id is cls + (cls - 16) * 3 plus 0..3,
		// so type 2 with a draw of 1 gives cls 21 and ids 36 to 39.
		int cls = 16 + (type - 1 << 2) + randomRange(0, 3);
		Item item = Item.loadItem(cls + (cls - 16) * 3 + RandomUtil.nextInt(4), cls);
		Actor.bag.mergeItem(item, 1);
		showPopup("获得道具", item.names[0]);
	}

	/** Shows a pop-up message above the player in the first free slot. */
	private static void showPopup(String title, String text) {
		for (int i = 0; i < popupTitles.length; i++) {
			if (popupTitles[i] == "") {
				popupPos[i << 1] = (Actor.player.posX >> 8) - cameraX - 20;
				popupPos[(i << 1) + 1] = (Actor.player.posY >> 8) - 60;
				// When all six slots are taken, the message is dropped.
				popupTitles[i] = title;
				popupTexts[i] = text;
				return;
			}
		}
	}

	// ------------------------------------------------------------------ saving

	/**
	 * Writes the game to its record store: the player through a PlayerState (gold, HP, MP, skill levels, quick
	 * slots, equipment, the flags, the room to resume in and its entry), then levels and progress, the items, the
	 * quests, the entities' and the rooms' state.
	 */
	public static boolean saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The list is the bag's items, then worn items not in the bag. carried counts the
			// bag's part, and quick and equipment slots refer to items by their index here.
			Vector items = new Vector();
			for (int i = 0; i < Actor.bag.items.size(); i++) {
				items.addElement(Actor.bag.items.elementAt(i));
			}
			int carried = items.size();
			for (int i = 0; i < Board.equipped.length; i++) {
				if (Board.equipped[i] != null && !items.contains(Board.equipped[i])) {
					items.addElement(Board.equipped[i]);
				}
			}
			PlayerState state = new PlayerState();
			state.coins = Actor.gold;
			state.hp = Actor.player.stats[0];
			state.mp = Actor.player.stats[2];
			state.room = phase;
			state.branch = branch;
			state.position[0] = entryX;
			state.position[1] = entryY;
			state.skillLevels = new int[Actor.skillLevels.length];
			for (int i = 0; i < Actor.skillLevels.length; i++) {
				state.skillLevels[i] = Actor.skillLevels[i];
			}
			for (int i = 0; i < Actor.quickSlots.length; i++) {
				state.quickSlots[i] = itemRef(Actor.quickSlots[i], items);
			}
			for (int i = 0; i < Board.equipped.length; i++) {
				state.equipment[i] = itemRef(Board.equipped[i], items);
			}
			// This order must match loadGame's reading from named[f] to named[f + 14].
			boolean[] named = { storyEvent1Done, storyEvent2Done, storyEvent3Done, storyEvent4Done, storyEvent5Done, storyEvent6Done, storyEvent7Done, storyEvent8Done, firstTripDone, prologueOver, room1Exited, partnerEnabled, partnerActive, sprite90Available, hasSave };
			state.flags = new int[flags.length + named.length];
			for (int i = 0; i < state.flags.length; i++) {
				state.flags[i] = (i < flags.length ? flags[i] : named[i - flags.length]) ? 1 : 0;
			}
			out.writeInt(state.coins);
			out.writeInt(state.hp);
			out.writeInt(state.mp);
			out.writeInt(state.room);
			out.writeInt(state.branch);
			writeInts(out, state.position);
			writeInts(out, state.skillLevels);
			writeInts(out, state.quickSlots);
			writeInts(out, state.equipment);
			writeInts(out, state.flags);
			// This order must match loadGame's values[0] to values[10].
			writeInts(out, new int[] { Actor.playerLevel, Actor.skillPoints, Actor.player.stats[4], Actor.player.stats[5], Actor.weapon, phaseLimit, maxDepth, language, currentMap, sprite90Count, saveSlot });
			out.writeShort(carried);
			out.writeShort(items.size());
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				// A null name is written as "" and comes back as "".
				out.writeUTF(item.names[0] == null ? "" : item.names[0]);
				out.writeUTF(item.names[1] == null ? "" : item.names[1]);
				writeInts(out, item.stats);
				writeInts(out, item.bonuses);
			}
			TaskList[] lists = taskLists();
			Vector tasks = new Vector();
			for (int l = 0; l < lists.length; l++) {
				out.writeShort(lists[l].tasks.size());
				for (int i = 0; i < lists[l].tasks.size(); i++) {
					Task task = (Task) lists[l].tasks.elementAt(i);
					// -1 means the task's data follows. A task met again in a later list writes
					// only its index, and readShort brings -1 back.
					out.writeShort(tasks.indexOf(task));
					if (tasks.indexOf(task) < 0) {
						tasks.addElement(task);
						writeInts(out, task.values);
						out.writeInt(task.progress);
						out.writeInt(task.timer);
					}
				}
			}
			writeInts(out, entityFlags);
			for (int i = 0; i < flagBits.length; i++) {
				out.writeLong(flagBits[i]);
			}
			Room[][] graphs = { branch0Rooms, branch1Rooms, branch2Rooms };
			for (int g = 0; g < 3; g++) {
				for (int room = 0; room < graphs[g].length; room++) {
					out.writeByte(graphs[g][room].revealed);
					writeInts(out, graphs[g][room].openSides);
				}
			}
			// The whole game goes into one record; a store error returns false.
			return writeRecord("DNF_Save", bytes.toByteArray());
		} catch (IOException e) {
			TraceLog.printException(e);
			return false;
		}
	}

	/**
	 * Reads the game back from its record store over a new game, so that mode 12 then loads the saved room with
	 * the player; false if there is no save.
	 */
	public static boolean loadGame() {
		byte[] data = readRecord("DNF_Save");
		if (data == null) {
			return false;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// newGame runs first, so every part the save does not hold starts as in a new game.
			newGame();
			PlayerState state = new PlayerState();
			state.coins = in.readInt();
			state.hp = in.readInt();
			state.mp = in.readInt();
			state.room = in.readInt();
			state.branch = in.readInt();
			state.position = readInts(in);
			state.skillLevels = readInts(in);
			state.quickSlots = readInts(in);
			state.equipment = readInts(in);
			state.flags = readInts(in);
			int[] values = readInts(in);
			Vector items = new Vector();
			int carried = in.readUnsignedShort();
			for (int i = in.readUnsignedShort(); i > 0; i--) {
				Item item = new Item();
				item.names[0] = in.readUTF();
				item.names[1] = in.readUTF();
				item.stats = readInts(in);
				item.bonuses = readInts(in);
				items.addElement(item);
				// Only the first carried items go back in the bag; the rest are there for the
				// equipment refs.
				if (items.size() <= carried) {
					Actor.bag.items.addElement(item);
				}
			}
			TaskList[] lists = taskLists();
			Vector tasks = new Vector();
			for (int l = 0; l < lists.length; l++) {
				lists[l].tasks.removeAllElements();
				for (int i = in.readUnsignedShort(); i > 0; i--) {
					int ref = in.readShort();
					if (ref < 0) {
						int[] taskValues = readInts(in);
						// Task.load builds the task from its id; the saved values then replace its
						// own.
						Task task = Task.load(taskValues[0] - 1);
						task.values = taskValues;
						task.progress = in.readInt();
						task.timer = in.readInt();
						tasks.addElement(task);
						ref = tasks.size() - 1;
					}
					// A ref of 0 or more points at a task read earlier in this load.
					lists[l].tasks.addElement(tasks.elementAt(ref));
				}
			}
			entityFlags = readInts(in);
			for (int i = 0; i < flagBits.length; i++) {
				flagBits[i] = in.readLong();
			}
			Room[][] graphs = { branch0Rooms, branch1Rooms, branch2Rooms };
			for (int g = 0; g < 3; g++) {
				for (int room = 0; room < graphs[g].length; room++) {
					graphs[g][room].revealed = in.readUnsignedByte();
					graphs[g][room].openSides = readInts(in);
				}
			}
			Actor.gold = state.coins;
			phase = state.room;
			branch = state.branch;
			entryX = state.position[0];
			entryY = state.position[1];
			for (int i = 0; i < state.skillLevels.length; i++) {
				Actor.skillLevels[i] = (byte) state.skillLevels[i];
			}
			for (int i = 0; i < state.quickSlots.length; i++) {
				Actor.quickSlots[i] = itemAt(state.quickSlots[i], items);
			}
			for (int i = 0; i < state.equipment.length; i++) {
				Board.equipped[i] = itemAt(state.equipment[i], items);
			}
			for (int i = 0; i < flags.length; i++) {
				flags[i] = state.flags[i] != 0;
			}
			int[] named = state.flags;
			int f = flags.length;
			storyEvent1Done = named[f] != 0;
			storyEvent2Done = named[f + 1] != 0;
			storyEvent3Done = named[f + 2] != 0;
			storyEvent4Done = named[f + 3] != 0;
			storyEvent5Done = named[f + 4] != 0;
			storyEvent6Done = named[f + 5] != 0;
			storyEvent7Done = named[f + 6] != 0;
			storyEvent8Done = named[f + 7] != 0;
			firstTripDone = named[f + 8] != 0;
			prologueOver = named[f + 9] != 0;
			room1Exited = named[f + 10] != 0;
			partnerEnabled = named[f + 11] != 0;
			partnerActive = named[f + 12] != 0;
			sprite90Available = named[f + 13] != 0;
			hasSave = named[f + 14] != 0;
			Actor.playerLevel = values[0];
			Actor.skillPoints = values[1];
			Actor.weapon = values[4];
			phaseLimit = values[5];
			maxDepth = values[6];
			language = values[7];
			currentMap = values[8];
			sprite90Count = values[9];
			saveSlot = values[10];
			// HP, MP and experience are set after enterState, so the saved values win over
			// whatever it sets.
			Actor.player.enterState();
			Actor.player.stats[0] = state.hp;
			Actor.player.stats[2] = state.mp;
			Actor.player.stats[4] = values[2];
			Actor.player.stats[5] = values[3];
			// The LOADING mode reads saveFound once the loader thread ends.
			saveFound = true;
			return true;
		} catch (IOException e) {
			TraceLog.printException(e);
			return false;
		}
	}

	/** What a quick slot or an equipment slot holds: an item of the list, a skill (1000 + i, 2000 + i), or -1. */
	private static int itemRef(Item item, Vector items) {
		// Skills are checked before the list. An item missing from the list gives -1, the same as
		// an empty slot.
		for (int i = 0; i < Item.skills.length; i++) {
			if (item != null && item == Item.skills[i]) {
				return 1000 + i;
			}
		}
		for (int i = 0; i < Item.passiveSkills.length; i++) {
			if (item != null && item == Item.passiveSkills[i]) {
				return 2000 + i;
			}
		}
		return item == null ? -1 : items.indexOf(item);
	}

	private static Item itemAt(int ref, Vector items) {
		// Below 0 is empty, 2000 and up a passive skill, 1000 and up a skill, and anything else an
		// index into the list.
		return ref < 0 ? null : ref >= 2000 ? Item.passiveSkills[ref - 2000] : ref >= 1000 ? Item.skills[ref - 1000] : (Item) items.elementAt(ref);
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		// The length goes in an unsigned short, so at most 65535 values; readInts reads it the
		// same way.
		out.writeShort(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readUnsignedShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	/** Reads the settings record: whether the sound is on. */
	public static boolean loadSettings() {
		byte[] data = readRecord("DNF_Set");
		if (data != null) {
			// The record is a single byte, and anything but 0 turns the sound on.
			soundSetting = data[0];
			SoundPlayer.enabled = soundSetting != 0;
		}
		// This always returns true, whether or not a record exists.
		return true;
	}

	/** Writes the settings record. */
	public static boolean saveSettings(int value) {
		return writeRecord("DNF_Set", new byte[] { (byte) value });
	}

	private static boolean writeRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				// Each store holds a single record, id 1.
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
			// A missing store reads as null, like an empty one.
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
		// The player sits 120 pixels from the left of the view and 200 from its top. posX >> 8 is
		// in pixels.
		int x = (Actor.player.posX >> 8) - 120;
		int y = (Actor.player.posY >> 8) - 200;
		// The lower bound is applied last, so on a map smaller than the view the left or top bound
		// wins.
		x = Math.max(scrollBounds[0], Math.min(x, scrollBounds[2] - 240));
		y = Math.max(scrollBounds[1], Math.min(y, scrollBounds[3] - 320));
		if (glide) {
			// The camera glides a third of the way each frame: 90 pixels away moves it 30.
			x = cameraX + (x - cameraX) / 3;
			y = cameraY + (y - cameraY) / 3;
		}
		cameraX = x;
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
		// max <= min gives min. randomRange(0, 3) gives 0 to 3.
		return max <= min ? min : min + RandomUtil.nextInt(max - min + 1);
	}

	/** Whether two boxes {x1, y1, x2, y2} overlap; an empty box (x1 == x2 and y1 == y2: a frame without it) overlaps nothing. */
	public static boolean rectsIntersect(short[] a, short[] b) {
		// The tests are strict, so boxes that only touch at an edge do not overlap.
		return !isEmpty(a) && !isEmpty(b) && a[0] < b[2] && a[2] > b[0] && a[1] < b[3] && a[3] > b[1];
	}

	/** Whether two boxes overlap horizontally; an empty box overlaps nothing. */
	public static boolean rectsOverlapX(short[] a, short[] b) {
		return !isEmpty(a) && !isEmpty(b) && a[0] < b[2] && a[2] > b[0];
	}

	private static boolean isEmpty(short[] box) {
		// A box is empty only when both its width and its height are zero.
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
		// The collision tiles are stored row by row.
		return LevelBackground.maskTiles[2][tileY * LevelBackground.blockColumns[2] + tileX];
	}

	/** len (2 or 4) bytes from pos, little-endian. */
	public static int bytesToInt(byte[] buf, int pos, int len) {
		int value = 0;
		for (int i = len - 1; i >= 0; i--) {
			// Little-endian: {0x34, 0x12} gives 0x1234. Two bytes give 0..65535; four bytes fill
			// the int's sign bit.
			value = value << 8 | buf[pos + i] & 0xFF;
		}
		return value;
	}

	public static short makeShort(byte low, byte high) {
		// The low byte is masked to unsigned; the high byte keeps its sign.
		return (short) (low & 0xFF | high << 8);
	}

	public static int readInt(DataInputStream in) throws IOException {
		// Two little-endian shorts, low one first, make a 32-bit little-endian int.
		return readUnsignedShortLE(in) | readUnsignedShortLE(in) << 16;
	}

	public static int readUnsignedShortLE(DataInputStream in) throws IOException {
		return in.readUnsignedByte() | in.readUnsignedByte() << 8;
	}

	public static short readShortLE(DataInputStream in) throws IOException {
		return (short) readUnsignedShortLE(in);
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
