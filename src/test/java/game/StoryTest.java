/*
 * Starts a new game in the town and sets by hand what the cutscene trigger needs: flags[0],
 * firstTripDone and room 1's enemy beaten. It checks that reaching walkTo(200) in room 1 plays the
 * scene once, which lowers actor 121's posX and ends with sceneTrack -1 and anim 0. Crossing the
 * spot again must not replay it.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sprite.Actor;

class StoryTest {
	@BeforeAll
	static void newGameInTown() {
		Phone.newGameInTown();
	}

	@Test
	void theCutsceneTriggerPlaysItsSceneOnceAndGivesControlBack() {
		GameCanvas.flags[0] = true;
		GameCanvas.firstTripDone = true;
		GameCanvas.entityFlags[300] |= 1024; // room 1's enemy is beaten
		Phone.walkTo(90);
		Phone.waitFor(() -> GameCanvas.phase == 1 && GameCanvas.mode == 201, 20000);
		Phone.press(-5);
		Actor companion = GameCanvas.actors[GameCanvas.findActorSlot((short) 121)];
		int start = companion.posX;
		Phone.walkTo(200);
		Phone.waitFor(() -> GameCanvas.cutscenePlaying, 20000);
		Phone.waitFor(() -> !GameCanvas.cutscenePlaying, 20000);
		assertTrue(companion.posX < start, "the companion walked in its scene");
		assertEquals(-1, companion.sceneTrack);
		assertEquals(0, companion.anim, "the scene ran to its last keyframe");
		Phone.walkTo(120);
		Phone.walkTo(220);
		Phone.sleep(300);
		assertFalse(GameCanvas.cutscenePlaying, "it does not play again");
	}
}
