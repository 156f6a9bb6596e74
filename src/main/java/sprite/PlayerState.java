/*
 * Plain holder of player values with no behaviour of its own: scalar counters plus int arrays
 * sized in the constructor, 4 skill levels, 12 quick slots, 4 each for equipment, bank and quests,
 * 10 flags and a 2-element position.
 */
package sprite;

public final class PlayerState {

    public int coins;
    public int[] skillLevels;
    public int[] quickSlots;
    public int[] equipment;
    public int[] bank;
    public int[] quests;
    public int[] flags;
    public int hp;
    public int mp;
    public int[] position;
    public int score;
    public int lives;
    public int room;
    public int branch;

    public PlayerState() {
        coins   = 0;
        skillLevels = new int[4];
        quickSlots = new int[12];
        equipment = new int[4];
        bank      = new int[4];
        quests    = new int[4];
        flags     = new int[10];
        hp        = 0;
        mp        = 0;
        position  = new int[2];
        score     = 0;
        lives     = 0;
        room      = 0;
        branch      = 0;
    }
}
