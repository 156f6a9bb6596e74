/*
 * Walks the title menu into the promo screen and reads its private cursor field, selected, by
 * reflection to check paging and leaving. Every text the emulator reports through its Message
 * listener is collected into requests. The test then checks that two link requests were made and
 * that the running MIDlet was replaced.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import MIDLET.Midlet;
import app.sms.PromoScreen;

class MoreGamesTest {
	@Test
	void pagesAndLeavesThePromoScreenThenOpensTheLinks() throws Exception {
		// The list is copy-on-write because the listener can add texts while waitFor is reading
		// the list.
		List<String> requests = new CopyOnWriteArrayList<>();
		Message.addListener((level, title, text, error) -> requests.add(text));
		Field selected = PromoScreen.class.getDeclaredField("selected");
		selected.setAccessible(true);
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);

		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(23, GameCanvas.mode);
		Phone.press(-4);
		Phone.press(-4);
		Phone.press(-4);
		// Three presses of right from the start leave the cursor at 2.
		assertEquals(2, selected.getByte(null));
		Phone.press(-3);
		assertEquals(1, selected.getByte(null));
		Phone.press(-2);
		Phone.press(-1);
		Phone.press(-7);
		assertEquals(3, GameCanvas.mode);
		// Leaving with the right soft key goes back to the title and sets the cursor back to 0.
		assertEquals(0, selected.getByte(null));

		Phone.press(-2);
		Phone.press(-5);
		Phone.waitFor(() -> requests.stream().anyMatch(r -> r.endsWith("http://localhost/gamecenter")), 20000);

		Phone.press(-1);
		Phone.press(-6);
		Phone.press(-4);
		Phone.press(-6);
		Phone.waitFor(() -> requests.stream().anyMatch(r -> r.contains("resId=1002&") && r.endsWith("series=0")), 20000);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance, 20000);
	}
}
