/*
 * Drives the game through its key hints and inventory screens with raw key presses and then checks
 * the player's state. followHint shows a hint row and presses its keys, and heldSword picks a
 * sword out of the new game's bag. The tests use stats[0] as HP, stats[1] as max HP, stats[2] as
 * mana and an item's stats[4] as its stack count. All tests share the one town game started once
 * before them, so each test acts on what earlier tests left.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.sms.GameTipTable;
import data.Board;
import sprite.Actor;
import sprite.Item;

class CharacterTest {
	@BeforeAll
	static void newGameInTown() {
		Phone.newGameInTown();
	}

	/** Shows a key hint row and presses its keys, from its first up to (not including) the key at end. */
	private static void followHint(int row, int end) {
		// These three fields are set by hand so the row shows from its first step without the game
		// having to reach it itself.
		GameTipTable.keyHintIndex = (byte) row;
		GameTipTable.keyHintStep = 0;
		GameTipTable.keyHintShown = true;
		// Since end is exclusive, followHint(0, 11) presses keys 0 to 10 and leaves later keys for
		// the test to press.
		for (int i = 0; i < end; i++) {
			Phone.press(GameTipTable.keyHintKeys[row][i]);
		}
	}

	@Test
	void theSkillHintAddsAPointBindsTheSkillToTheFirstSlotAndCastsIt() {
		Actor.weapon = 1;
		followHint(0, 11);
		assertEquals(15, GameCanvas.mode);
		assertSame(Item.skills[0], Actor.quickSlots[0]);
		assertEquals(1, Actor.skillLevels[0]);
		assertEquals(0, Actor.skillPoints);
		int mp = Actor.player.stats[2];
		// Pressing quick slot key '1' casts the bound skill, and the assertions below check that
		// this also ends the hint.
		Phone.press('1');
		assertTrue(Actor.player.stats[2] < mp, "the skill costs mana");
		assertFalse(GameTipTable.keyHintShown, "the hint ran to its end");
	}

	/** The sword of a side (1 one-handed, 2 two-handed) that a new game holds. */
	private static Item heldSword(int type) {
		// The scan returns the first bag item whose stats[0] matches the type, or null if there is
		// none.
		for (int i = 0; i < Actor.bag.items.size(); i++) {
			Item item = (Item) Actor.bag.items.elementAt(i);
			if (item.stats[0] == type) {
				return item;
			}
		}
		return null;
	}

	@Test
	void theTownWalksEquipTheNewGamesSwordsByTheirKeysChangingTheStatsAndReturnToPlay() {
		Item twoHanded = heldSword(2), oneHanded = heldSword(1);
		int[] before = Actor.player.stats.clone();
		// Walking to x 180 brings up hint row 2, and the test presses every key in that row.
		Phone.walkTo(180);
		assertEquals(2, GameTipTable.keyHintIndex, "the town's key hint before the first trip");
		for (int key : GameTipTable.keyHintKeys[2]) {
			Phone.press(key);
		}
		assertEquals(15, GameCanvas.mode);
		assertSame(twoHanded, Board.equipped[1]);
		assertFalse(Actor.bag.items.contains(twoHanded));
		// Only these stat indexes are checked, and each must have risen by exactly the sword's
		// bonus at that index.
		for (int k : new int[] { 1, 3, 12, 13, 14 }) {
			assertEquals(before[k] + twoHanded.bonuses[k], Actor.player.stats[k]);
		}

		followHint(1, 10);
		assertEquals(15, GameCanvas.mode);
		assertSame(oneHanded, Board.equipped[0]);
		Item better = Item.loadItem(31, 19);
		Actor.bag.mergeItem(better, 1);
		// The same ten keys now equip the merged sword in place of the one-handed sword, which
		// goes back to the bag.
		followHint(1, 10);
		assertSame(better, Board.equipped[0]);
		assertTrue(Actor.bag.items.contains(oneHanded), "the sword worn before is back");
		Actor.bag.mergeItem(new Item(oneHanded), 1);
		assertEquals(2, oneHanded.stats[4], "a second sword like it stacks");
		// Stat 12 holds the two-handed and new swords' bonuses and not the old sword's, so the
		// swap took that bonus off.
		assertEquals(before[12] + twoHanded.bonuses[12] + better.bonuses[12], Actor.player.stats[12]);
	}

	@Test
	void aPotionAtFullHpIsNotUsedUpAndBelowItHeals() {
		Actor.weapon = 1;
		Item potion = Item.loadItem(4, 4);
		Actor.bag.addItem(potion, 3);
		// The potion is located as the bag's last element, and the presses below are counted from
		// its index in the bag.
		Item held = (Item) Actor.bag.items.lastElement();
		Phone.press(-7);
		for (int key : new int[] { '6', '6', '6', '8' }) {
			Phone.press(key);
		}
		// This presses '8' once for each place the potion sits below the top, for example twice
		// when its index is 2.
		for (int i = Actor.bag.items.indexOf(held); i > 0; i--) {
			Phone.press('8');
		}
		for (int key : new int[] { '5', '8', '5', '5', -7, -7 }) {
			Phone.press(key);
		}
		assertEquals(15, GameCanvas.mode);
		assertSame(held, Actor.quickSlots[0]);
		// Waiting for actionState 0 makes sure the '1' presses below act on an idle player.
		Phone.waitFor(() -> Actor.player.actionState == 0, 20000);
		int[] stats = Actor.player.stats;
		stats[0] = stats[1];
		Phone.press('1');
		assertEquals(3, held.stats[4], "not used at full HP");
		stats[0] = 10;
		Phone.press('1');
		// A heal adds 15% of max HP using integer division, so with max HP 200 the HP goes from 10
		// to 40.
		assertEquals(10 + stats[1] * 15 / 100, stats[0]);
		assertEquals(2, held.stats[4]);
	}
}
