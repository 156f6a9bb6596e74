/*
 * Plays a new game from the title menu through the town into room 1 and then room 2, with both
 * rooms' enemies marked beaten beforehand. Along the way it checks that the player lands on the
 * floor band, each room shows its key hint or tip, and clearing room 1 reveals the room beyond.
 * Last, it checks that the item lying in room 2 is picked up.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import app.sms.GameTipTable;
import sprite.Actor;

class WorldTest {
	@Test
	void newGameWalksFromTheTownIntoTheFirstRoomAndOn() {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
		assertEquals(0, GameCanvas.maxDepth - 26, "the intro's new-game path ran");
		GameCanvas.entityFlags[300] |= 1024; // the enemies of rooms 1 and 2 are beaten
		GameCanvas.entityFlags[301] |= 1024;

		Phone.canvas.keyPressed(-3);
		Phone.waitFor(() -> GameCanvas.flags[0], 20000);
		Phone.waitFor(() -> GameCanvas.phase == 1 && GameCanvas.mode == 201, 20000);
		Phone.canvas.keyReleased(-3);
		// Shifting by 8 drops posY's fraction bits, leaving whole pixels.
		int y = Actor.player.posY >> 8;
		assertTrue(y >= 176 && y < 304, "the player stands on the floor");
		assertTrue(GameTipTable.keyHintShown && GameTipTable.keyHintIndex == 0, "room 1 shows the skill key hint");

		Phone.press(-5);
		assertTrue(GameCanvas.roomCleared);
		Phone.canvas.keyPressed(-4);
		Phone.waitFor(() -> GameCanvas.mode == 16, 20000);
		Phone.waitFor(() -> GameCanvas.phase == 2 && GameCanvas.mode == 201, 20000);
		Phone.canvas.keyReleased(-4);
		assertEquals(1, GameCanvas.branch0Rooms[3].revealed, "the room beyond is revealed");
		assertTrue(GameTipTable.tipShown && GameTipTable.messageIndex == 2, "room 2 shows its tip where the player enters");

		Phone.press(-5); // closes the stage result
		Phone.press(-5); // and the tip
		Phone.canvas.keyPressed(-1);
		// The key stays held until the feet are at y 175 or above, the height where the item lies;
		// walkTo(200) then brings the player to it.
		Phone.waitFor(() -> (Actor.player.posY >> 8) <= 175, 20000);
		Phone.canvas.keyReleased(-1);
		Phone.walkTo(200);
		int held = Actor.bag.items.size();
		Phone.press(-5);
		assertEquals(held + 1, Actor.bag.items.size(), "the item lying in room 2 is picked up");
	}
}
