package sprite;

import app.input.GlyphTables;
import app.sms.SoundPlayer;
import game.GameCanvas;

/**
 * Represents an actor in the game.
 * Implements the GlyphTables interface.
 */
public final class Actor
        implements GlyphTables {

    /** Slot index. */
    public int slotIndex;
    /** Type ID. */
    public int type;
    /** Health points. */
    public int health;
    private boolean stateFlag;
    /** Facing direction flag. */
    public boolean facingLeft;
    /** Hit box of this actor. */
    public static short[] boundingBox = new short[4];
    /** Hit box of the other actor. */
    private static short[] playerAwayFromWall = new short[4];
    /** Reference to the player actor. */
    public static Actor player;
    /** Reference to the other hero actor. */
    public static Actor lastHero;
    /** Horizontal position, 8.8 fixed point. */
    public int posX;
    /** Vertical position, 8.8 fixed point. */
    public int posY;
    /** Current state. */
    public int state;
    /** Whether the actor is dead. */
    public boolean dead = false;
    /** Frozen flag. */
    private boolean frozen = false;
    /** Attacker type recorded on the last hit (-1 = none). */
    private int lastFrame = -1;
    /** Attacker type recorded on a hit in state 9 (-1 = none). */
    private int lastSpecialKind = -1;
    /** Attacker type recorded on a hit in state 81 (-1 = none). */
    private int lastDir = -1;
    /** Player type recorded on a hit in state 81 or 82 (-1 = none). */
    private int lastComboKind = -1;
    public static byte globalState = 0;
    /** Set to 1 when a hit lands. */
    private int frameLength;
    /** Sub-state counter. */
    private int subState;
    /** Stats Recorded. */
    public int[] stats = new int[20];
    /** Current mode in use. */
    public static byte mode = 0;
    /** Shared byte table, 5 rows of 20. */
    public static byte[][] buffer = new byte[5][20];
    /** Actor count. */
    public static int actorCount = 0;
    /** Active index. */
    public static int activeStart = -1;
    /** Item inventory. */
    public static Item[] inventory = {null, null, null, null, null, null, null, null, null, null, null, null};
    /** Whether a hit is pending for this actor. */
    public boolean hitPending = false;
    /** Damage amount of the pending hit. */
    private int damageAmount = 0;
    /** Attack mode of the pending hit. */
    private byte attackMode = 0;
    public boolean moving = false;
    public byte aiState = 0;
    public boolean moving2 = false;
    private static int cooldown2;
    private static int cooldown3;
    public int extraCounter = 0;
    public int extraValue;
    public static int[] extraTable;
    public static int sharedValue;
    /** Counts hits on actors in state 50. */
    private static int cycleTimer;
    /** Counts hits on actors in state 52. */
    private static int powerCycleTimer;

    /**
     * Checks this actor's hit box against the other active actors and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int findTarget(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean shouldAttack = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            if (tmp != player && tmp != this && tmp.moving) {
                if (tmp.aiState == 6 || tmp.aiState == 13 || tmp.aiState == 5) {
                    n = i;
                    continue;
                }
                boxFor(1, boundingBox);
                tmp.boxFor(0, playerAwayFromWall);
                int yDist2 = GameCanvas.abs(posY - tmp.posY) >> 8;
                if (yDist2 < 8 + (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                    verticalRange = true;
                } else {
                    verticalRange = false;
                }
                if (state == 0 && (type == 36 || type == 38)) {
                    verticalRange = true;
                }
                if (state == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && tmp.moving2 && (
                            type == 39 || type == 40 || type == 42)) {
                    tmp.dead = false;
                    tmp.moving2 = true;
                    tmp.frozen = false;
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slotIndex;
                    ++cooldown2;
                    cooldown3 = 20;
                    player.frameLength = 1;
                    lastHero.frameLength = 1;
                    tmp.frameLength = 1;
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != type) {
                        for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                            if (GameCanvas.floatValues[i1] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                            GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                            int dmg2 = 0;
                            if (tmp.damageAmount >
                                    tmp.stats[13]) {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount / 3 + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i1] = "&&";
                                GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i1] = "&";
                            GameCanvas.floatValues[i1] = dmg2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    if (dmg == 0) {
                        tmp.chooseTrapPattern();
                    }
                    if (dmg == 1) {
                        tmp.spawnShots();
                    }
                    tmp.lastFrame = type;
                } else if (state == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                    if ((type == 35 || type == 36 || 
                            type == 44 || type == 45 || 
                            type == 46 || type == 38 || 
                            type == 40) && 
                            !tmp.moving2) {
                        tmp.dead = false;
                        tmp.moving2 = true;
                        tmp.frozen = true;
                    }
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slotIndex;
                    ++cooldown2;
                    cooldown3 = 20;
                    boolean crit = false;
                    if (type == 35) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 33) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 30) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 28) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 26) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    }
                    if (type == 36) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 34) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 29) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 31) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (type == 27) {
                        player.frameLength = 1;
                        lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    }
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != type) {
                        for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                            if (GameCanvas.floatValues[i1] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                            GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                            int dmg2 = 0;
                            if (tmp.damageAmount >
                                    tmp.stats[13]) {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount / 3 + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i1] = "&&";
                                GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i1] = "&";
                            GameCanvas.floatValues[i1] = dmg2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    if (dmg == 0) {
                        tmp.chooseTrapPattern();
                    }
                    if (dmg == 1) {
                        tmp.spawnShots();
                    }
                    tmp.lastFrame = type;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 81) {
                    tmp.lastDir = type;
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slotIndex;
                    ++cooldown2;
                    cooldown3 = 20;
                    if (dmg == 4) {
                        tmp.spawnChild(9, 12, player.facingLeft ? true : false, 0, -5120);
                        tmp.spawnChild(9, 14, !player.facingLeft ? true : false, 0, -7680);
                        tmp.spawnChild(73, 0, player.facingLeft ? true : false, 2560, -5120);
                        tmp.spawnChild(73, 1, player.facingLeft ? true : false, 2560, -7680);
                        tmp.spawnChild(12, 0, !player.facingLeft ? true : false, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 8) {
                        crit = true;
                        spawnHitEffects();
                    }
                    if (tmp.lastFrame != player.type) {
                        for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                            if (GameCanvas.floatValues[i1] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                            GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                            int dmg2 = 0;
                            if (tmp.damageAmount >
                                    tmp.stats[13]) {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i1] = "&&";
                                GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i1] = "&";
                            GameCanvas.floatValues[i1] = dmg2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    tmp.lastComboKind = player.type;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 82) {
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slotIndex;
                    ++cooldown2;
                    cooldown3 = 20;
                    if (dmg == 5) {
                        tmp.spawnChild(9, 12, player.facingLeft ? true : false, 0, -5120);
                        tmp.spawnChild(9, 14, !player.facingLeft ? true : false, 0, -7680);
                        tmp.spawnChild(73, 0, player.facingLeft ? true : false, 2560, -5120);
                        tmp.spawnChild(73, 1, player.facingLeft ? true : false, 2560, -7680);
                        tmp.spawnChild(12, 0, !player.facingLeft ? true : false, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 7) {
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != player.type) {
                        for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                            if (GameCanvas.floatValues[i1] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                            GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                            int dmg2 = 0;
                            if (tmp.damageAmount >
                                    tmp.stats[13]) {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i1] = "&";
                                dmg2 = tmp.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i1] = "&&";
                                GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i1] = "&";
                            GameCanvas.floatValues[i1] = dmg2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    tmp.lastComboKind = player.type;
                }
            }
            n = i;
        }
        if (shouldAttack) {
            return attackingSlot;
        }
        return -1;
    }

    /**
     * Spawn the hit effects.
     */
    private static void spawnHitEffects() {
        create(74, 1, 
                GameCanvas.cameraX2 + 65 << 8, 
                GameCanvas.cameraY + 145 << 8, false);
        create(75, 0, 
                GameCanvas.cameraX2 + 120 << 8, 
                GameCanvas.cameraY + 145 << 8, false);
    }

    /**
     * Checks this actor's hit box against actors in state 49 and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int applyHealthBonus(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean playerWeakened = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 9216;
            if (tmp.state != 49) {
                n = i;
                continue;
            }
            if (tmp.type ==
                    3) {
                break;
            }
            boxFor(1, boundingBox);
            tmp.boxFor(0, playerAwayFromWall);
            int yDist2 = GameCanvas.abs(posY - (tmp.posY + yOffset)) >> 8;
            if (yDist2 < (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 0) {
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != type) {
                    for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                        if (GameCanvas.floatValues[i1] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                        int dmg2 = 0;
                        if (tmp.damageAmount >
                                tmp.stats[13]) {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = tmp.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i1] = "&&";
                            GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i1] = "&";
                        GameCanvas.floatValues[i1] = dmg2 + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (dmg == 0) {
                    tmp.chooseTrapPattern();
                }
                if (dmg == 1) {
                    tmp.spawnShots();
                }
                tmp.lastFrame = type;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against actors in state 50 and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int applySpeedBonus(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean playerWeakened = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 10240;
            if (tmp.state != 50) {
                n = i;
                continue;
            }
            if (tmp.type ==
                    12) {
                break;
            }
            boxFor(1, boundingBox);
            tmp.boxFor(0, playerAwayFromWall);
            int yDist2 = GameCanvas.abs(posY - (tmp.posY + yOffset)) >> 8;
            if (yDist2 < (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if ((tmp.type != 13 || tmp.subState >= 2) && GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
                ++cycleTimer;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != type) {
                    for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                        if (GameCanvas.floatValues[i1] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                        int dmg2 = 0;
                        if (tmp.damageAmount >
                                tmp.stats[13]) {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = tmp.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i1] = "&&";
                            GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i1] = "&";
                        GameCanvas.floatValues[i1] = dmg2 + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (dmg == 0) {
                    tmp.chooseTrapPattern();
                }
                if (dmg == 1) {
                    tmp.spawnShots();
                }
                tmp.lastFrame = type;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against actors in state 51 and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int applyDefenseBonus(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean playerWeakened = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 9216;
            if (tmp.state != 51) {
                n = i;
                continue;
            }
            if (tmp.type ==
                    4) {
                break;
            }
            boxFor(1, boundingBox);
            tmp.boxFor(0, playerAwayFromWall);
            int yDist2 = GameCanvas.abs(posY - (tmp.posY + yOffset)) >> 8;
            if (yDist2 < (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != type) {
                    for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                        if (GameCanvas.floatValues[i1] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                        int dmg2 = 0;
                        if (tmp.damageAmount >
                                tmp.stats[13]) {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = tmp.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i1] = "&&";
                            GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i1] = "&";
                        GameCanvas.floatValues[i1] = dmg2 + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (dmg == 0) {
                    tmp.chooseTrapPattern();
                }
                if (dmg == 1) {
                    tmp.spawnShots();
                }
                tmp.lastFrame = type;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against actors in state 52 and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int applyPowerBonus(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean playerWeakened = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 10240;
            if (tmp.state != 52) {
                n = i;
                continue;
            }
            if (tmp.type ==
                    9 || tmp.type == 7 || 
                    tmp.type == 6 || 
                    tmp.type == 4) {
                break;
            }
            boxFor(1, boundingBox);
            tmp.boxFor(0, playerAwayFromWall);
            int yDist2 = GameCanvas.abs(posY - (tmp.posY + yOffset)) >> 8;
            if (yDist2 < (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
                ++powerCycleTimer;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != type) {
                    for (int i1 = 0; i1 < GameCanvas.floatValues.length; i1++) {
                        if (GameCanvas.floatValues[i1] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i1 << 1] = (tmp.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i1 << 1) + 1] = (tmp.posY >> 8) - 60;
                        int dmg2 = 0;
                        if (tmp.damageAmount >
                                tmp.stats[13]) {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = tmp.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i1] = "&";
                            dmg2 = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i1] = "&&";
                            GameCanvas.floatValues[i1] = dmg2 * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i1] = "&";
                        GameCanvas.floatValues[i1] = dmg2 + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (dmg == 0) {
                    tmp.chooseTrapPattern();
                }
                if (dmg == 1) {
                    tmp.spawnShots();
                }
                tmp.lastFrame = type;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against actors in state 93 and registers hits on them.
     *
     * @param range damage amount given to a hit actor
     * @param dmg unused; the hit actor's attack mode is set to 0
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int applyRangeBonus(int range, byte dmg, boolean toNext) {
        int n = GameCanvas.actorCount;
        boolean playerWeakened = false;
        int attackingSlot = 0;
        while (n >= 0) {
            short i = GameCanvas.actorHP[n];
            Actor tmp = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 25600;
            if (tmp.state != 93) {
                n = i;
                continue;
            }
            if (tmp.type ==
                    4) {
                break;
            }
            boxFor(1, boundingBox);
            tmp.boxFor(0, playerAwayFromWall);
            int yDist2 = GameCanvas.abs(posY - (tmp.posY + yOffset)) >> 8;
            if (yDist2 < (playerAwayFromWall[3] - playerAwayFromWall[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                tmp.lastFrame = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = 0;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = type;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = 0;
                playerWeakened = true;
                attackingSlot = tmp.slotIndex;
                ++cooldown2;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }
}
