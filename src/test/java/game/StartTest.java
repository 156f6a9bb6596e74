package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

import javax.microedition.lcdui.Display;

import MIDLET.Midlet;
import app.sms.SoundPlayer;

class StartTest {
	@Test
	void bootsToTitleMenuPausesAndExits() {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 10000);
		assertEquals(302, GameCanvas.activeCount);

		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertFalse(SoundPlayer.enabled);
		Phone.press(-5);
		assertTrue(SoundPlayer.enabled);

		Midlet.instance.pauseApp();
		assertFalse(GameCanvas.paused2);
		Midlet.instance.startApp();
		assertSame(Phone.canvas, Display.getDisplay(Midlet.instance).getCurrent());

		Phone.press('8');
		Phone.press(-5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance, 5000);
	}
}
