/*
 * Keeps a Vector of Item stacks whose count lives in stats[4], merging added items into a matching
 * stack and taking counts out of one. A stack matches when stats[0] and stats[7] are equal. When
 * stats[0] is nonzero, adding also requires stats[1] to match, while removal checks stats[1] only
 * for types 1 to 4. The constructor also initialises Item's static skill tables.
 */
package sprite;

import java.util.Vector;

public final class ItemList {
    public Vector items = null;

    public ItemList() {
        this.items = new Vector();
        Item.initSkills();
        Item.initPassiveSkills();
    }

    /**
     * Adds amount to the first matching stack whose new count stays below stats[5] + 100000; a
     * full stack is passed over, so one item can end up in several stacks. Without a match, other
     * itself is appended with its own stats[4] rather than amount, so the caller and the list
     * share that object.
     */
    public final void mergeItem(Item other, int amount) {
        int i = 0;
        while (i < this.items.size()) {
            Item existingItem = (Item) this.items.elementAt(i);
            if (existingItem.stats[0] == 0) {
                if (existingItem.stats[0] == other.stats[0] && existingItem.stats[4] + amount < existingItem.stats[5] + 100000 && existingItem.stats[7] == other.stats[7]) {
                    existingItem.stats[4] += amount;
                    this.items.setElementAt(existingItem, i);
                    return;
                }
            } else if (existingItem.stats[0] == other.stats[0] && existingItem.stats[4] + amount < existingItem.stats[5] + 100000 && existingItem.stats[7] == other.stats[7] && existingItem.stats[1] == other.stats[1]) {
                existingItem.stats[4] += amount;
                this.items.setElementAt(existingItem, i);
                return;
            }
            i++;
        }
        if (other != null) {
            this.items.addElement(other);
        }
    }

    /**
     * Matches the same way as mergeItem, but a new stack is a copy of other holding exactly
     * amount, and none is made when amount is zero or negative. Example: a stack at 99999 with
     * stats[5] of 0 cannot take 1 more, since 100000 is not below the cap, so a new stack of 1 is
     * appended.
     */
    public final void addItem(Item other, int amount) {
        int i = 0;
        while (i < this.items.size()) {
            Item existingItem = (Item) this.items.elementAt(i);
            if (existingItem.stats[0] == 0) {
                if (existingItem.stats[0] == other.stats[0] && existingItem.stats[4] + amount < existingItem.stats[5] + 100000 && existingItem.stats[7] == other.stats[7]) {
                    existingItem.stats[4] += amount;
                    this.items.setElementAt(existingItem, i);
                    return;
                }
            } else if (existingItem.stats[0] == other.stats[0] && existingItem.stats[4] + amount < existingItem.stats[5] + 100000 && existingItem.stats[7] == other.stats[7] && existingItem.stats[1] == other.stats[1]) {
                existingItem.stats[4] += amount;
                this.items.setElementAt(existingItem, i);
                return;
            }
            i++;
        }
        if (other != null && amount > 0) {
            Item newItem = new Item(other);
            newItem.stats[4] = amount;
            this.items.addElement(newItem);
        }
    }

    /**
     * Looks only at the first matching stack: if it holds fewer than amount, false is returned
     * even when a later stack holds enough. An equal count removes the stack, so 5 minus 5 removes
     * it while 5 minus 3 leaves 2.
     */
    public final boolean removeItem(int itemType, int amount, int itemCode, int form) {
        int i = 0;
        while (i < this.items.size()) {
            Item currentItem = (Item) this.items.elementAt(i);
            if (itemType >= 1 && itemType <= 4) {
                if (currentItem.stats[0] == itemType && currentItem.stats[7] == itemCode && currentItem.stats[1] == form) {
                    if (currentItem.stats[4] < amount) {
                        return false;
                    }
                    if (currentItem.stats[4] == amount) {
                        this.items.removeElementAt(i);
                        return true;
                    }
                    currentItem.stats[4] -= amount;
                    this.items.setElementAt(currentItem, i);
                    return true;
                }
            } else if (currentItem.stats[0] == itemType && currentItem.stats[7] == itemCode) {
                if (currentItem.stats[4] < amount) {
                    return false;
                }
                if (currentItem.stats[4] == amount) {
                    this.items.removeElementAt(i);
                    return true;
                }
                currentItem.stats[4] -= amount;
                this.items.setElementAt(currentItem, i);
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Calls use() on each matching stack until one returns true, then takes one item from it. The
     * result is true only when that empties and removes the stack, which also lowers
     * Item.typeCounts for the type; a use that leaves items behind returns false.
     */
    public final boolean consumeOne(int itemType, int itemCode) {
        int i = 0;
        while (i < this.items.size()) {
            Item currentItem = (Item) this.items.elementAt(i);
            if (currentItem.stats[0] == itemType && currentItem.stats[7] == itemCode) {
                boolean used = currentItem.use();
                if (used) {
                    currentItem.stats[4]--;
                    if (currentItem.stats[4] == 0) {
                        this.items.removeElementAt(i);
                        Item.typeCounts[itemType]--;
                        return true;
                    }
                    this.items.setElementAt(currentItem, i);
                    return false;
                }
            }
            i++;
        }
        return false;
    }
}
