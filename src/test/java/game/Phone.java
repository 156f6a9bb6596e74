package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import MIDLET.Midlet;
import sprite.Actor;

/** Runs the game on a headless MicroEmulator device, started the way MicroEmulator's own Headless start does. */
final class Phone {
	static GameCanvas canvas;

	static GameCanvas start() {
		// The system class loader makes the game's statics the same ones the test reads and
		// writes.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "MIDLET.Midlet" });
		waitFor(() -> Midlet.instance != null && Display.getDisplay(Midlet.instance).getCurrent() instanceof GameCanvas, 20000);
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
		// posX has 8 fraction bits; -4 walks right toward a larger x and -3 walks left.
		int key = (Actor.player.posX >> 8) < x ? -4 : -3;
		canvas.keyPressed(key);
		waitFor(() -> key == -4 ? (Actor.player.posX >> 8) >= x : (Actor.player.posX >> 8) <= x, 20000);
		canvas.keyReleased(key);
		// Waits after the release so the stop is handled before the caller reads the position.
		waitForFrames();
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the clock, so one already true never times out; it
			// is polled every 20 ms.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	/** Presses and releases a raw key, then waits for the game to have handled it. */
	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		waitForFrames();
	}

	/** Waits until the game has run two whole frames from now, so it has handled what was done before (or it has ended). */
	static void waitForFrames() {
		int frame = frame();
		// A frame may already be half run, so three counts past the start ensure two whole frames;
		// exitGame stops the wait once the game has ended.
		waitFor(() -> frame() > frame + 2 || GameCanvas.exitGame, 20000);
	}

	/** The game's frame count (its private field frameCount: no public member tells it). */
	private static int frame() {
		try {
			Field count = GameCanvas.class.getDeclaredField("frameCount");
			count.setAccessible(true);
			return count.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the game's saves are written: no loader thread runs and the save record store (deleted before) is back. */
	static void waitForSave() {
		waitFor(() -> {
			// A loader thread still running means the save may not be written yet.
			if (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof LoaderThread)) {
				return false;
			}
			try {
				// Opening with create set to false throws while the store is missing.
				RecordStore.openRecordStore("DNF_Save", false).closeRecordStore();
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 20000);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
