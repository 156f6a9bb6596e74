/*
 * Runs the SMS purchase flow from the town, with its failed sends and its paid outcomes. The
 * current SMS screen is read from SmsSender's private screenState by reflection. count totals
 * stack counts for every bag item that shares a template's name. paidCall deletes the save and
 * then feeds the SMS object a soft key and a success for one purchase index, so waitForSave can
 * tell when the grant has been saved. Each test starts in town: the first one starts a new game
 * and later ones return to town with phase 0 and setState(12).
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.sms.SmsSender;
import sprite.Actor;
import sprite.Item;

class SmsTest {
	@BeforeEach
	void inTown() {
		if (Phone.canvas == null) {
			Phone.start();
			Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
			Phone.press(-5);
		} else {
			GameCanvas.phase = 0;
			GameCanvas.setState(12);
		}
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
	}

	/** The screen the SMS flow shows: 0 choose, 1 sending, 4 exit confirm, 5 failed, -1 none. */
	private static int screen() throws Exception {
		Field field = SmsSender.class.getDeclaredField("screenState");
		field.setAccessible(true);
		// The field is read on GameCanvas.sms, so the flow's object must already exist.
		return field.getInt(GameCanvas.sms);
	}

	private static void waitForScreen(int screen) {
		Phone.waitFor(() -> { try { return screen() == screen; } catch (Exception e) { throw new AssertionError(e); } }, 20000);
	}

	/** How many of the item id the player carries. */
	private static int count(int id, int cls) {
		// Items are matched by the template's first name, so separate stacks of one item are
		// summed, for example stacks of 3 and 2 give 5.
		String name = Item.loadItem(id, cls).names[0];
		int n = 0;
		for (int i = 0; i < Actor.bag.items.size(); i++) {
			Item item = (Item) Actor.bag.items.elementAt(i);
			n += name.equals(item.names[0]) ? item.stats[4] : 0;
		}
		return n;
	}

	private static void paidCall(int index) throws Exception {
		RecordStore.deleteRecordStore("DNF_Save");
		GameCanvas.sms.pressKey(-6);
		// The soft key comes first and then handleKey is called with true for the chosen purchase
		// index.
		GameCanvas.sms.handleKey(index, true);
	}

	@Test
	void aShopPurchaseFailsToSendGrantsNothingAndReturnsToTheShop() throws Exception {
		Phone.press(-6);
		// From the -6 menu, four presses of down and then fire open the shop, mode 106.
		for (int i = 0; i < 4; i++) {
			Phone.press(-2);
		}
		Phone.press(-5);
		assertEquals(106, GameCanvas.mode);
		int gold = Actor.gold, crystals = count(15, 15);
		Phone.press(-5);
		assertEquals(0, screen());
		Phone.press(-6);
		// In the emulator the send reaches the failed screen 5, and the gold and crystal counts
		// must stay the same.
		waitForScreen(5);
		assertEquals(gold, Actor.gold);
		assertEquals(crystals, count(15, 15));
		Phone.press(-7);
		assertEquals(106, GameCanvas.mode);
		// The right soft key closes the SMS flow back to the shop, which leaves screenState at -1.
		assertEquals(-1, screen());
		Phone.press(-7);
		Phone.press(-7);
		assertEquals(15, GameCanvas.mode);
	}

	@Test
	void theTrialGateStaysClosedWhileUnpaid() throws Exception {
		GameCanvas.phase = 26;
		GameCanvas.setState(12);
		Phone.waitFor(() -> GameCanvas.mode == 9, 20000);
		Phone.waitForFrames();
		assertEquals(0, screen());
		Phone.press(-6);
		waitForScreen(5);
		Phone.press(-7);
		// After a failure, the right soft key moves to the exit confirm screen 4, and the left
		// soft key then returns to the title.
		assertEquals(4, screen());
		Phone.press(-6);
		assertEquals(3, GameCanvas.mode);
		assertFalse(GameCanvas.sms.isPaid(0));

		// nor does continuing a save made past it
		GameCanvas.phase = 40;
		// A save made at phase 40 must still stop at the gate when it is continued, and the new
		// game started at the end puts the next test back in town.
		GameCanvas.saveGame();
		Phone.press(-2);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 9, 20000);
		Phone.waitForFrames();
		Phone.press(-7);
		assertEquals(4, screen());
		Phone.press(-6);
		assertEquals(3, GameCanvas.mode);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
	}

	@Test
	void aPaidCallGrantsEachPurchaseAndSaves() throws Exception {
		GameCanvas.setState(106);
		Phone.waitForFrames();
		int gold = Actor.gold, crystals = count(15, 15), keys = count(88, 40);
		paidCall(1);
		assertTrue(count(15, 15) > crystals);
		Phone.waitForSave();
		crystals = count(15, 15);
		int carried = Actor.bag.items.size();
		paidCall(2);
		// Purchase 2 adds four new bag entries rather than adding to existing stacks.
		assertEquals(carried + 4, Actor.bag.items.size());
		Phone.waitForSave();
		paidCall(3);
		assertEquals(keys + 1, count(88, 40));
		assertEquals(gold + 1500, Actor.gold);
		assertEquals(106, GameCanvas.mode);
		Phone.waitForSave();

		// the revive, at the revive prompt as death leaves the game
		GameCanvas.setState(105);
		// Setting HP to 0 at mode 105 matches the state that death leaves, so the revive purchase
		// fully heals and adds one stone.
		Actor.player.stats[0] = 0;
		int stones = count(14, 14);
		paidCall(4);
		assertEquals(15, GameCanvas.mode);
		assertEquals(Actor.player.stats[1], Actor.player.stats[0]);
		assertEquals(stones + 1, count(14, 14));
		Phone.waitForSave();

		// the activation, at the trial gate
		GameCanvas.setState(106);
		// Phase 26 is the trial gate, and paying index 0 there adds 1000 crystals and resumes play
		// with activeCount 7 in the same phase.
		GameCanvas.phase = 26;
		paidCall(0);
		assertEquals(crystals + 1000, count(15, 15));
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.activeCount == 7, 20000);
		assertEquals(26, GameCanvas.phase);
		Phone.waitForSave();
		assertFalse(GameCanvas.sms.isPaid(0), "a test's own call leaves the record unpaid");
	}
}
