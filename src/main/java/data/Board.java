package data;

import sprite.Item;

/**
 * Holds static state only; GameCanvas.equip rebuilds bonusStats from equipped.
 */
public final class Board {
	/** The stat bonuses of the equipment worn, added to the player's stats. */
	public static int[] bonusStats = new int[20];
	/** The equipment worn, one item a slot. */
	public static Item[] equipped = new Item[4];
}
