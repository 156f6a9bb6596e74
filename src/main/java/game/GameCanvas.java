package game;

import MIDLET.Midlet;

import app.input.GlyphTables;
import app.sms.SoundPlayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GlyphTables {
	public static Midlet midlet = null;
	public static Graphics graphics = null;
	public static int mode = 0;
	public static int activeCount = 0;
	public static boolean paused2 = false;
	public static boolean exitGame = false;

	private static final int FRAME_TIME = 80;
	private static final String[] menuItems = { "新的游戏", "继续游戏", "更多游戏", "游戏中心", "声音", "退出游戏" };
	private static Image screen = null;
	private static Thread loop = null;
	private static int keysHeld = 0;
	private static int keysLatched = 0;
	private static int keysPressed = 0;
	private static int modeFrames = 0;
	private static int menuIndex = 0;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	public static void initGame() {
		screen = Image.createImage(240, 320);
		graphics = screen.getGraphics();
		setState(302);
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
			if (modeFrames > 10) {
				setState(3);
			}
			break;
		case 3:
			updateTitleMenu();
			drawTitleMenu(graphics);
			break;
		}
	}

	private static void updateTitleMenu() {
		if (isPressed(1)) {
			menuIndex = (menuIndex + menuItems.length - 1) % menuItems.length;
		} else if (isPressed(2)) {
			menuIndex = (menuIndex + 1) % menuItems.length;
		} else if (isPressed(1048576) || isPressed(65536)) {
			switch (menuIndex) {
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
		g.drawString("冒险王勇闯地下城", 120, 140, Graphics.HCENTER | Graphics.TOP);
		g.drawString("载入中...", 120, 170, Graphics.HCENTER | Graphics.TOP);
	}

	private static void drawTitleMenu(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setFont(plainFont);
		g.setColor(0xFFCC00);
		g.drawString("冒险王勇闯地下城", 120, 60, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < menuItems.length; i++) {
			String item = menuItems[i];
			if (i == 4) {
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

	protected void paint(Graphics g) {
		if (screen != null) {
			g.drawImage(screen, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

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

	/** A key of the mask is down, or was pressed since the last frame. */
	public static boolean isHeld(int keyMask) {
		return ((keysHeld | keysPressed) & keyMask) != 0;
	}

	/** A key of the mask was pressed since the last frame. */
	public static boolean isPressed(int keyMask) {
		return (keysPressed & keyMask) != 0;
	}
}
