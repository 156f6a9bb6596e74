/*
 * Boots to mode 3 and checks what the intro leaves behind: activeCount 300, frameCounter 0 and the
 * loaded images. It then checks that the sound switch flips SoundPlayer.enabled and that a pause
 * and resume keep the canvas current. Finally '8' and OK pick an entry, and the test waits until
 * the emulator's current MIDlet is no longer this game's.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

import javax.microedition.lcdui.Display;

import MIDLET.Midlet;
import app.sms.SoundPlayer;

class StartTest {
	@Test
	void bootPlaysIntroIntoTitleMenuThenExits() {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
		assertEquals(300, GameCanvas.activeCount);
		assertEquals(0, IntroScene.frameCounter);
		assertNotNull(GameCanvas.introImages[0]);
		assertNotNull(GameCanvas.backgroundImage);

		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertFalse(SoundPlayer.enabled);
		Phone.press(-5);
		assertTrue(SoundPlayer.enabled);

		Midlet.instance.pauseApp();
		assertFalse(GameCanvas.playPaused);
		Midlet.instance.startApp();
		assertSame(Phone.canvas, Display.getDisplay(Midlet.instance).getCurrent());

		Phone.press('8');
		Phone.press(-5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance, 20000);
	}
}
