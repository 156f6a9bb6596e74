/*
 * Drives the game through the Phone harness and checks the Player that SoundPlayer holds at each
 * step. The Player is prefetched but silent through the intro and started on the title menu. The
 * sound switch and pauseApp/startApp stop and restart it. When play reaches the town, and again
 * when the player enters the first room, the old Player is closed and a new one replaces it. The
 * states are read from SoundPlayer's private field cur through music().
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

import MIDLET.Midlet;
import app.sms.SoundPlayer;

class SoundTest {
	@Test
	void titleMusicFollowsTheSoundSwitchAndThePauseThenTheTownAndTheFirstRoomChangeIt() {
		Phone.start();
		Player title = music();
		assertEquals(Player.PREFETCHED, title.getState(), "made at the start, silent through the intro");
		Phone.waitFor(() -> GameCanvas.mode == 3 && title.getState() == Player.STARTED, 20000);

		// Four presses of -2 followed by OK flip the sound switch, as the assertions show; the
		// second OK turns it back on.
		for (int i = 0; i < 4; i++) {
			Phone.press(-2);
		}
		Phone.press(-5);
		assertEquals(Player.PREFETCHED, title.getState(), "sound off stops the music");
		Phone.press(-5);
		assertEquals(Player.STARTED, title.getState(), "sound on plays it again");

		Midlet.instance.pauseApp();
		assertEquals(Player.PREFETCHED, title.getState());
		Midlet.instance.startApp();
		assertEquals(Player.STARTED, title.getState(), "going on after the pause resumes it");

		for (int i = 0; i < 4; i++) {
			Phone.press(-1);
		}
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
		Player town = music();
		assertNotSame(title, town);
		// The replaced Player must be closed, not just stopped, once the next music takes over.
		assertEquals(Player.CLOSED, title.getState());
		assertEquals(Player.STARTED, town.getState());

		Phone.canvas.keyPressed(-3);
		// The key stays held until cur is neither the town's Player nor null, so the new room's
		// Player exists before the key is released.
		Phone.waitFor(() -> music() != town && music() != null, 20000);
		Phone.canvas.keyReleased(-3);
		assertEquals(1, GameCanvas.phase, "the first room, in the forest, has its own music");
		assertEquals(Player.CLOSED, town.getState());
		assertEquals(Player.STARTED, music().getState());
	}

	/** The music SoundPlayer plays now (its private field cur: no public member tells it). */
	private static Player music() {
		try {
			// get(null) works because cur is static; if the field is renamed or removed, the
			// AssertionError fails the test instead of raising an error.
			Field cur = SoundPlayer.class.getDeclaredField("cur");
			cur.setAccessible(true);
			return (Player) cur.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
