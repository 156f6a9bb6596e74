package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sprite.Actor;

class StoryTest {
	@BeforeAll
	static void newGame() {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
	}

	/** Holds a direction key until the player's x passes x. */
	private static void walkTo(int x) {
		int key = (Actor.player.posX >> 8) < x ? -4 : -3;
		Phone.canvas.keyPressed(key);
		try { Phone.waitFor(() -> key == -4 ? (Actor.player.posX >> 8) >= x : (Actor.player.posX >> 8) <= x, 10000); } catch (AssertionError e) { System.out.println("DBGT " + (Actor.player.posX >> 8) + "," + (Actor.player.posY >> 8) + " mode " + GameCanvas.mode + " phase " + GameCanvas.phase + " jump " + GameCanvas.canJump + GameCanvas.canClimb + GameCanvas.canSkip + " tip " + app.sms.GameTipTable.tipDone); throw e; }
		Phone.canvas.keyReleased(key);
	}

	@Test
	void theCutsceneTriggerPlaysItsSceneOnceAndGivesControlBack() {
		GameCanvas.flags[0] = true;
		GameCanvas.paused3 = true;
		walkTo(90);
		Phone.waitFor(() -> GameCanvas.phase == 1 && GameCanvas.mode == 201, 10000);
		Phone.press(-5);
		Actor companion = GameCanvas.actors[GameCanvas.findActorSlot((short) 121)];
		int start = companion.posX;
		walkTo(200);
		Phone.waitFor(() -> GameCanvas.canJump, 2000);
		Phone.waitFor(() -> !GameCanvas.canJump, 10000);
		assertTrue(companion.posX < start, "the companion walked in its scene");
		assertEquals(-1, companion.animIndex);
		walkTo(120);
		walkTo(220);
		Phone.sleep(300);
		assertFalse(GameCanvas.canJump, "it does not play again");
	}
}
