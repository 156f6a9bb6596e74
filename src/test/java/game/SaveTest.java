/*
 * Checks that continuing with no save does nothing, and that a save made in room 1 continues
 * there. Room 1's enemy is marked beaten so the walk in lands on mode 201. Task 0 is completed to
 * raise the level, and the bag's last item is bound to a quick slot. After the save and a return
 * to the title, the test compares the level, the phase, the bag size and the restored quick slot
 * with the values saved.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

import sprite.Actor;
import sprite.Item;
import sprite.Task;

class SaveTest {
	@Test
	void continueWithoutASaveThenSaveInARoomAndContinueThere() throws Exception {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
		Phone.press(-2);
		Phone.press(-5);
		// With no save, the title stays in mode 3 and its activeCount becomes 5.
		Phone.waitFor(() -> GameCanvas.mode == 3 && GameCanvas.activeCount == 5, 20000);
		assertEquals("没有存档", GameCanvas.titleMessage);

		Phone.press(-1);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
		GameCanvas.entityFlags[300] |= 1024; // room 1's enemy is beaten
		Phone.canvas.keyPressed(-3);
		Phone.waitFor(() -> GameCanvas.phase == 1 && GameCanvas.mode == 201, 20000);
		Phone.canvas.keyReleased(-3);
		Phone.press(-5);
		Task.complete(Task.load(0));
		int level = Actor.playerLevel;
		Item item = (Item) Actor.bag.items.lastElement();
		Actor.quickSlots[0] = item;
		int bag = Actor.bag.items.size();
		Phone.press(-6);
		assertEquals(29, GameCanvas.mode);
		// The save record store is deleted first so that waitForSave waits for this save rather
		// than finding the new game's save.
		RecordStore.deleteRecordStore("DNF_Save"); // the new game's save: the one made here is waited for
		Phone.press(-2);
		Phone.press(-5);
		Phone.waitForSave();
		Phone.press(-2);
		Phone.press(-2);
		Phone.press(-5);
		assertEquals(3, GameCanvas.mode);

		Phone.press(-2);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 || GameCanvas.mode == 201, 20000);
		assertTrue(level > 1, "a new game starts at level 1");
		assertEquals(level, Actor.playerLevel);
		assertEquals(1, GameCanvas.phase);
		assertEquals(bag, Actor.bag.items.size(), "the continued bag is the saved one");
		Item restored = Actor.quickSlots[0];
		// The restored quick-slot item is a new object, but it must be the bag's last item with
		// the same name and stats.
		assertNotSame(item, restored);
		assertSame(restored, Actor.bag.items.lastElement());
		assertEquals(item.names[0], restored.names[0]);
		assertArrayEquals(item.stats, restored.stats);
	}
}
