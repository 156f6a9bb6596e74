package game;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import MIDLET.Midlet;
import sprite.Actor;

/** Runs the game on a headless MicroEmulator device, started the way MicroEmulator's own Headless start does. */
final class Phone {
	static GameCanvas canvas;

	static GameCanvas start() {
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "MIDLET.Midlet" });
		waitFor(() -> Midlet.instance != null && Display.getDisplay(Midlet.instance).getCurrent() instanceof GameCanvas, 10000);
		canvas = (GameCanvas) Display.getDisplay(Midlet.instance).getCurrent();
		return canvas;
	}

	/** Starts the game and a new game from the title menu, and waits for play in the town. */
	static void newGameInTown() {
		start();
		waitFor(() -> GameCanvas.mode == 3, 20000);
		press(-5);
		waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
	}

	/** Holds left or right until the player's x reaches x. */
	static void walkTo(int x) {
		int key = (Actor.player.posX >> 8) < x ? -4 : -3;
		canvas.keyPressed(key);
		waitFor(() -> key == -4 ? (Actor.player.posX >> 8) >= x : (Actor.player.posX >> 8) <= x, 10000);
		canvas.keyReleased(key);
		sleep(200);
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	/** Presses and releases a raw key, then lets two frames pass. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		sleep(200);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
