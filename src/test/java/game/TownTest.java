/*
 * One new game in the town is shared by every test here, so each test sees the state the others
 * leave behind, and JUnit declares no order for them. Each test walks to an NPC or a trigger with
 * Phone.walkTo, presses keys, then reads GameCanvas, GameTipTable, Actor and the bag. Together
 * they check the key hint, a talk quest, a plain dialogue and the grocer's buying and selling.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.sms.GameTipTable;
import sprite.Actor;
import sprite.Item;
import sprite.Task;

class TownTest {
	@BeforeAll
	static void newGameInTown() {
		Phone.newGameInTown();
	}

	@Test
	void theTutorialKeyHintShowsAtItsTriggerAndAdvancesOnItsKey() {
		Phone.walkTo(180);
		assertTrue(GameTipTable.keyHintShown);
		int step = GameTipTable.keyHintStep;
		// Picks a key that can never be the expected one: 52 when the expected key is 53,
		// otherwise 53.
		Phone.press(GameTipTable.keyHintKeys[GameTipTable.keyHintIndex][step] == 53 ? 52 : 53);
		assertEquals(step, GameTipTable.keyHintStep, "another key does not advance it");
		Phone.press(GameTipTable.keyHintKeys[GameTipTable.keyHintIndex][step]);
		assertEquals(step + 1, GameTipTable.keyHintStep);
	}

	/** Presses OK until the dialogue box closes. */
	private static void readToTheEnd() {
		while (GameCanvas.mode == 30) {
			Phone.press(-5);
		}
	}

	@Test
	void aTalkQuestIsTakenFromTheGuardDoneWithTheVillagerAndRewarded() {
		Phone.walkTo(360);
		Phone.press(-5);
		// The guard's OK appends the task it gives to the end of activeQueue, so lastElement is
		// that task, task 10.
		Task task = (Task) Actor.activeQueue.tasks.lastElement();
		assertEquals(10, task.values[0]);
		assertEquals(30, GameCanvas.mode, "the guard gives the task with its lines");
		readToTheEnd();
		// The potion count is taken after the lines close, so the reward can be measured from this
		// point.
		int potions = count(4);

		Phone.walkTo(280);
		Phone.press(-5);
		assertFalse(Actor.activeQueue.tasks.contains(task), "done and handed in");
		// The expected reward is read from the task itself, values[12], and must land in item
		// class 4.
		assertEquals(potions + task.values[12], count(4), "the reward");
		assertEquals(1, ((Task) Actor.npc59Tasks.tasks.firstElement()).values[3], "the guard's next task opens");
		readToTheEnd();
		assertEquals(15, GameCanvas.mode);
	}

	/**
	 * Sums stats[4] over the bag items whose stats[7] equals itemClass. For example, two class-4
	 * entries holding 3 and 2 give 5; an empty bag gives 0.
	 */
	private static int count(int itemClass) {
		int n = 0;
		for (int i = 0; i < Actor.bag.items.size(); i++) {
			Item item = (Item) Actor.bag.items.elementAt(i);
			if (item.stats[7] == itemClass) {
				n += item.stats[4];
			}
		}
		return n;
	}

	@Test
	void talkingToAVillagerShowsHisLinesAndPlayGoesOn() {
		Phone.walkTo(280);
		Phone.press(-5);
		assertEquals(30, GameCanvas.mode);
		assertEquals(0, GameCanvas.dialogueLine);
		Phone.press(-5);
		assertEquals(1, GameCanvas.dialogueLine);
		Phone.press(-5);
		assertEquals(15, GameCanvas.mode);
		// Play must be free again: noDialogue is set, and neither a freeze nor a cutscene holds
		// the player.
		assertTrue(GameCanvas.noDialogue);
		assertFalse(GameCanvas.playerFrozen || GameCanvas.cutscenePlaying);
	}

	@Test
	void theGrocerSellsPotionsForGoldAndBuysItemsBack() {
		Phone.walkTo(560);
		assertTrue(GameTipTable.tipShown, "the grocer's tip shows");
		Phone.press(-5);
		assertFalse(GameTipTable.tipShown);
		Phone.press(-5);
		assertEquals(203, GameCanvas.mode);
		Item potion = GameCanvas.shopPotions[0];
		// Snapshot taken before buying: one OK on the first potion must take stats[3] gold, lower
		// its stats[4] stock by one and add one bag entry.
		int gold = Actor.gold, stock = potion.stats[4], held = Actor.bag.items.size();
		Phone.press(-5);
		assertEquals(gold - potion.stats[3], Actor.gold);
		assertEquals(stock - 1, potion.stats[4]);
		assertEquals(held + 1, Actor.bag.items.size());

		// Gold one short of the price must make the next OK change nothing.
		Actor.gold = potion.stats[3] - 1;
		Phone.press(-5);
		assertEquals(potion.stats[3] - 1, Actor.gold, "too little gold: refused");
		assertEquals(held + 1, Actor.bag.items.size());

		// After -4, index presses of -2 reach the last bag entry, the potion just bought, and OK
		// sells it for its stats[10].
		Phone.press(-4);
		Item bought = (Item) Actor.bag.items.lastElement();
		int index = Actor.bag.items.size() - 1;
		for (int i = 0; i < index; i++) {
			Phone.press(-2);
		}
		Phone.press(-5);
		assertEquals(potion.stats[3] - 1 + bought.stats[10], Actor.gold);
		assertFalse(Actor.bag.items.contains(bought));

		// -3, then one -2 per shop potion, moves past the potions to the equipment. Gold is set so
		// that buying the first sword leaves exactly 1.
		Phone.press(-3);
		for (int i = 0; i < GameCanvas.shopPotions.length; i++) {
			Phone.press(-2);
		}
		Item sword = (Item) Actor.shopEquipment[0].items.firstElement(); // the one a new game holds
		Actor.gold = sword.stats[3] + 1;
		int swordStock = sword.stats[4], kinds = Actor.bag.items.size(), swords = count(sword.stats[7]);
		Phone.press(-5);
		assertEquals(1, Actor.gold);
		assertEquals(swordStock - 1, sword.stats[4]);
		assertEquals(kinds, Actor.bag.items.size(), "equipment the bag already holds stacks");
		assertEquals(swords + 1, count(sword.stats[7]));
		// -7 leaves the shop, and play goes back to mode 15.
		Phone.press(-7);
		assertEquals(15, GameCanvas.mode);
	}
}
