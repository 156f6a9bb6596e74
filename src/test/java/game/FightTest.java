/*
 * Plays a fight run through rooms 1, 2 and 4 by key presses, placing the player by setting
 * fixed-point positions with eight fraction bits. The tests run in @Order sequence and each one
 * relies on the state the one before left. The second test starts after the enemy killed in the
 * first, and the fourth clears the invincibility left by the third test's revive. enemy walks the
 * game's actor list, and faceEnemy stands the player 24 pixels to the enemy's left, facing right.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import sprite.Actor;
import sprite.Item;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FightTest {
	@BeforeAll
	static void newGameIntoTheFirstRoom() {
		Phone.start();
		Phone.waitFor(() -> GameCanvas.mode == 3, 20000);
		// The fire key on the title menu starts a new game, and holding left afterwards walks out
		// of town into room 1.
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.mode == 15 && GameCanvas.phase == 0, 20000);
		Phone.canvas.keyPressed(-3);
		Phone.waitFor(() -> GameCanvas.phase == 1 && GameCanvas.mode == 15, 20000);
		Phone.canvas.keyReleased(-3);
	}

	static Actor enemy() {
		// The game keeps its actors as a linked list that starts at firstActor and follows
		// nextActor until it reaches a negative index.
		for (int i = GameCanvas.firstActor; i >= 0; i = GameCanvas.nextActor[i]) {
			if (GameCanvas.actors[i].isEnemy) {
				return GameCanvas.actors[i];
			}
		}
		return null;
	}

	/** Stands the player just in front of the enemy, facing it. */
	static void faceEnemy(Actor enemy) {
		Actor.player.posX = enemy.posX - (24 << 8);
		Actor.player.posY = enemy.posY;
		Actor.player.facingLeft = false;
	}

	@Test
	@Order(1)
	void attacksKillTheEnemyWithDamageNumbersAndExperience() {
		Actor enemy = enemy();
		enemy.stats[0] = 40;
		int level = Actor.playerLevel, exp = Actor.player.stats[4];
		boolean numbers = false;
		// The loop stops early once bit 1024 of entity 300's flags is set, and it gives up after
		// 40 swings.
		for (int i = 0; i < 40 && (GameCanvas.entityFlags[300] & 1024) == 0; i++) {
			faceEnemy(enemy);
			Phone.press(-5);
			// Damage numbers are counted as any floating mark whose text starts with "&".
			numbers |= Arrays.stream(GameCanvas.floatMarks).anyMatch(m -> m != null && m.startsWith("&"));
		}
		assertTrue((GameCanvas.entityFlags[300] & 1024) != 0, "the enemy died");
		assertTrue(numbers, "damage numbers floated");
		// Either a level-up or a rise in stats[4] counts as gained experience.
		assertTrue(Actor.playerLevel > level || Actor.player.stats[4] > exp, "experience rose");
	}

	@Test
	@Order(2)
	void skillCostsManaAndIsRefusedWhenManaIsShort() {
		Phone.waitFor(() -> GameCanvas.mode == 201, 20000);
		Actor.player.posX = 200 << 8; // off the exit: the last swing would carry the player on into room 2, within its enemy's reach
		Phone.press(-5);
		Phone.waitFor(() -> Actor.player.actionState == 0, 20000);
		Actor.quickSlots[0] = Item.skills[3];
		Actor.quickSlots[1] = Item.skills[0];
		int[] stats = Actor.player.stats;
		int mana = stats[2];
		Phone.press('1');
		Phone.waitFor(() -> Actor.player.anim == 37, 20000);
		// The cast takes 10% of stats[3] in mana using integer division, so stats[3] of 125 costs
		// 12.
		assertEquals(mana - stats[3] * 10 / 100, stats[2]);
		Phone.waitFor(() -> Actor.player.actionState == 0, 20000);

		stats[2] = 1;
		Phone.press('3');
		assertEquals(0, stats[2]);
		assertEquals(0, Actor.player.actionState, "no skill");
		// The refusal is checked through the popup text that sits under the "&&&&&" title, found
		// by looking up that title's index.
		assertEquals("魔力值不足", GameCanvas.popupTexts[Arrays.asList(GameCanvas.popupTitles).indexOf("&&&&&")]);
	}

	@Test
	@Order(3)
	void deathOpensTheRevivePromptWhereARevivalStoneRevives() {
		// Setting phase and then calling setState(12) loads room 2 as the current area.
		GameCanvas.phase = 2;
		GameCanvas.setState(12);
		Phone.waitFor(() -> GameCanvas.mode == 15 && enemy() != null, 20000);
		Actor.player.stats[0] = 1;
		Actor enemy = enemy();
		// The player is placed against the enemy on every check, so it is struck until the revive
		// prompt, mode 105, opens.
		Phone.waitFor(() -> {
			faceEnemy(enemy);
			return GameCanvas.mode == 105;
		}, 20000);

		Phone.press(-5);
		assertEquals(105, GameCanvas.mode, "no revival stone yet");
		Actor.bag.mergeItem(Item.loadItem(14, 14), 1);
		Phone.press(-5);
		assertEquals(15, GameCanvas.mode);
		assertEquals(Actor.player.stats[1], Actor.player.stats[0]);
		// The revival stone is recognised as the bag item whose stats[7] is 14.
		assertFalse(Actor.bag.items.stream().anyMatch(item -> ((Item) item).stats[7] == 14), "the stone is used up");
	}

	@Test
	@Order(4)
	void roomFoursBossStrikesThePlayerBesideIt() {
		GameCanvas.entityFlags[306] |= 1024; // the room's enemy is beaten: the spawner brings the boss
		GameCanvas.phase = 4;
		GameCanvas.setState(12);
		// The test waits until an actor with id 308 is present and then takes that actor as the
		// boss.
		Phone.waitFor(() -> GameCanvas.findActorSlot((short) 308) >= 0, 20000);
		Actor boss = GameCanvas.actors[GameCanvas.findActorSlot((short) 308)];
		int hp = Actor.player.stats[0];
		GameCanvas.hitCount = 0;
		Actor.invincibleTime = 0; // the revive's untouchable while is over
		Phone.waitFor(() -> {
			Actor.player.posX = boss.posX - (20 << 8); // beside it, its origin 36 pixels above the player's feet
			Actor.player.posY = boss.posY + (36 << 8);
			return GameCanvas.hitCount > 0;
		}, 20000);
		assertTrue(Actor.player.stats[0] < hp);
	}
}
