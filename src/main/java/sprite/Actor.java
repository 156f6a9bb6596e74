package sprite;

import animation.Animation;
import app.input.GlyphTables;
import board.Board;
import game.GameCanvas;
import game.TraceLog;

// Core actor object used by the game logic. This covers the main fields, the actor registry and the helper methods that initialize or recycle sprites.
public final class Actor implements GlyphTables {
    public int slot;
    public int keyCode;
    public Animation renderer;
    public int animIndex;
    private int state;
    public int action;
    public short[] params;
    private boolean locked;
    public boolean facingLeft;
    public static short[] slotValues = new short[4];
    private static short[] savedSlotValues = new short[4];
    public static Actor player;
    public static Actor enemy;
    public static Actor companion;
    public static Actor lastHero;
    public static Actor[] actors2 = new Actor[4];
    private static Actor cachedPlayer;
    private static boolean debugFlag = false;
    private static int counter2 = 0;
    public int posX;
    public int posY;
    public int velX;
    private int velY;
    private int accelX;
    private int accelY;
    public Actor child;
    public int layer;
    public int kind;
    public int health;
    private int ninjaStars;
    private int currentFrame;
    public int elapsedFrames;
    public static Task accessorySearchItem = new Task();
    public static Task activeItem = new Task();
    public static Task[] tasks = new Task[4];
    public static TaskList activeQueue = new TaskList();
    public static Controller controller = null;
    public static Item[] equipment = {null, null, null, null};
    public boolean dead = false;
    private boolean savedFacing = false;
    private boolean frozen = false;
    private int cooldown2 = 0;
    private int targetIndex = -1;
    private int attackerIndex = -1;
    private int lastHitIndex = -1;
    private int linkedIndex = -1;
    private int ownerIndex = -1;
    private int spawnIndex = -1;
    private int effectIndex = -1;
    private int soundIndex = -1;
    private int itemIndex = -1;
    private int skillIndex = -1;
    private int buffIndex = -1;
    private int pathIndex = -1;
    private int pendingIndex = -1;
    private int hitCounter = -1;
    public static TaskList spawnQueue = new TaskList();
    public static TaskList delayPool = new TaskList();
    public static TaskList effectPool = new TaskList();
    public static TaskList loosePool = new TaskList();
    public static TaskList hitQueue = new TaskList();
    public static TaskList dropQueue = new TaskList();
    public static TaskList textQueue = new TaskList();
    public static TaskList soundQueue = new TaskList();
    public static byte cycle = 0;
    public static byte mode = 0;
    private int frameCounter;
    private int frameLength;
    private int subState;
    private boolean actionHeld;
    public int[] stats = new int[20];
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
    private int baseAttack = 0;
    private Item heldItem;
    public boolean attacked = false;
    private int hitCount = 0;
    private int comboTimer = 0;
    private byte direction = 1;
    private byte dirInput = 0;
    public static byte rank = 0;
    private static int[] comboTimers = new int[4];
    private int sortKey;
    public static byte[][] dropTable = new byte[5][20];
    private static boolean clickLock = false;
    private static int stage = 0;
    public static int activeIndex = 0;
    private static int pickupCounter = 0;
    private static int[] comboPattern = {0, 1, 2, 1, 2, 2};
    private boolean canAct = true;
    public static int selectedIndex = -1;
    private boolean isEnemyTurn = false;
    private int animTick;
    public int collisionFlags;
    private static boolean paused = false;
    private int round = 2;
    private int maxCombo;
    private int hpBonus;
    private static boolean ended = false;
    public static Item[] inventory = {null, null, null, null, null, null, null, null, null, null, null, null};
    public boolean active = false;
    public int actionTimer = 0;
    public int targetY;
    private int savedVelX;
    private int savedVelY;
    private int savedAccelX;
    private int savedAccelY;
    private int anchorX;
    private int anchorY;
    public boolean hitPending = false;
    private int chargeLevel = 0;
    private byte chargeStage = 0;
    private int chargeBonus = 0;
    public static int playTime = 0;
    public static byte grade = 0;
    public static byte track = 0;
    public static boolean soundOn = true;
    private static int[][] attackEffects = {{59, 1, 0, 18, -40, 15, 0, 3, 100}, {60, 1, 0, 18, -40, 15, 0, 3, 100},
            {39, 12, 4, 0, -5, 15, 0, 3, 0}, {40, 12, 4, 0, 0, 15, 0, 3, 100}, {39, 3, 1, 10, -100, 15, 0, 3, 100},
            {62, 1, 1, 18, -23, 15, 0, 3, 100}, {43, 1, 4, 0, 0, 15, 0, 3, 100}, {44, 6, 5, 0, -4, 15, 0, 3, 100},
            {44, 14, 6, 15, -4, 15, 0, 3, 100}, {50, 3, 4, 0, -4, 15, 0, 3, 100}, {63, 1, 0, -3, -35, 15, 0, 3, 100},
            {64, 1, 0, -3, -35, 15, 0, 3, 100}, {65, 1, 1, -3, -35, 15, 0, 3, 100}, {66, 1, 1, -3, -35, 15, 0, 3, 100}};
    private static int[][] burstEffects = {{37, 4, 0, -20, -60, 10, 0, 3, 0, 82}, {37, 8, 0, -20, 10, 10, 0, 3, 0, 82},
            {37, 9, 0, -50, -100, 10, 0, 3, 0, 82}, {37, 12, 0, -50, -15, 10, 0, 3, 0, 82},
            {37, 15, 0, -50, 40, 10, 0, 3, 0, 82}, {37, 17, 0, -60, -10, 10, 0, 3, 0, 82},
            {37, 19, 0, -70, -60, 10, 0, 3, 0, 82}, {37, 20, 0, -70, 5, 10, 0, 3, 0, 82},
            {38, 3, 0, 60, -34, 15, 0, 3, 0, 81}, {38, 3, 0, 60, 0, 15, 0, 3, 0, 81},
            {38, 3, 0, 60, 34, 15, 0, 3, 0, 81}, {50, 4, 0, 30, -40, 15, 0, 3, 100, 82},
            {50, 4, 0, 60, -10, 15, 0, 3, 100, 82}, {50, 4, 0, 30, 20, 15, 0, 3, 100, 82},
            {51, 6, 0, 60, -30, 15, 0, 3, 100, 81}, {51, 7, 0, -10, -70, 15, 0, 3, 100, 81},
            {51, 8, 0, -70, 70, 15, 0, 3, 100, 81}, {51, 9, 0, -55, -3, 15, 0, 3, 100, 81},
            {51, 9, 0, 45, 40, 15, 0, 3, 100, 81}, {51, 10, 0, 48, 0, 15, 0, 3, 100, 81},
            {51, 11, 0, -90, -50, 15, 0, 3, 100, 81}, {51, 12, 0, 90, 60, 15, 0, 3, 100, 81},
            {39, 9, 2, 40, 0, 15, 0, 3, 100, 82}};
    private static int[][] skillEffects = {{59, 1, 0, -3, -40, 15, 0, 3, 100}, {60, 1, 0, -3, -40, 15, 0, 3, 100},
            {61, 1, 0, 0, -23, 15, 0, 3, 100}, {62, 1, 0, 0, -23, 15, 0, 3, 100}, {63, 1, 0, -3, -35, 15, 0, 3, 100},
            {64, 1, 0, -3, -35, 15, 0, 3, 100}, {65, 1, 0, -3, -35, 15, 0, 3, 100}, {66, 1, 0, -3, -35, 15, 0, 3, 100},
            {59, 1, 1, 18, -40, 15, 0, 3, 100}, {60, 1, 1, 18, -40, 15, 0, 3, 100}, {61, 1, 1, 18, -23, 15, 0, 3, 100},
            {62, 1, 1, 18, -23, 15, 0, 3, 100}, {63, 1, 1, -3, -35, 15, 0, 3, 100}, {64, 1, 1, -3, -35, 15, 0, 3, 100},
            {65, 1, 1, -3, -35, 15, 0, 3, 100}, {66, 1, 1, -3, -35, 15, 0, 3, 100}};
    private static int[][] hitEffects = {{26, 5, -15, 0, 8, 0, 1, 3}, {27, 5, -15, 0, 8, 0, 1, 3}, {28, 2, -10, 0, 8, 0, 1, 3},
            {29, 8, 0, -1, 0, 0, 1, 3}, {30, 3, 0, 0, 0, 0, 1, 3}, {31, 8, 0, 0, 0, 0, 1, 3}, {33, 2, 0, 0, 0, 0, 1, 3},
            {34, 2, 0, 0, 0, 0, 1, 3}, {35, 3, -14, 0, 1, 0, 1, 3}, {36, 1, -14, 0, 1, 0, 1, 3},
            {39, 14, 30, 0, 8, 0, 1, 3}, {40, 1, -13, 0, 1, 0, 1, 3}, {42, 0, 0, 0, 0, 0, 1, 3},
            {44, 2, -12, 0, 1, 0, 1, 3}, {45, 2, -12, 0, 1, 0, 1, 3}, {46, 2, -12, 0, 1, 0, 1, 3},
            {40, 1, -7, 0, 1, 0, 1, 3}};
    private static int[][] chargeEffects = {{5, 10, 1, 40, 0, 15, 0, 3, 0, 0}, {5, 15, 2, 40, 0, 15, 0, 3, 0, 0}};
    private static int[][] bossAttackEffects = {{6, 2, 0, 50, -30, 15, 0, 3, 0, 25}, {6, 5, 0, -20, -140, 15, 0, 3, 0, 27},
            {6, 8, 1, -20, -140, 15, 0, 3, 0, 27}, {6, 10, 2, -20, -140, 15, 0, 3, 0, 27},
            {6, 12, 3, -20, -140, 15, 0, 3, 0, 27}, {6, 14, 1, -20, -140, 15, 0, 3, 0, 27},
            {4, 0, 1, 60, 80, 15, 0, 3, 0, 9}, {8, 10, 2, 60, 0, 15, 0, 3, 0, 22}};
    private static int[][] bossSkillEffects = {{7, 2, 2, 0, 0, 15, 0, 3, 0, 25}, {7, 1, 4, -10, -30, 15, 0, 3, 0, 26},
            {7, 2, 0, 0, -130, 15, 0, 3, 0, 26}, {5, 2, 2, 0, -135, 15, 0, 3, 0, 25},
            {5, 2, 1, 0, -135, 15, 0, 3, 0, 16}, {6, 1, 1, 9, -125, 15, 0, 3, 0, 16},
            {6, 3, 1, 10, -130, 15, 0, 3, 0, 16}, {6, 5, 1, -5, -128, 15, 0, 3, 0, 16},
            {3, 1, 4, -10, -30, 15, 0, 3, 0, 26}, {4, 2, 0, -10, -140, 15, 0, 3, 0, 23}};
    private static int[][] bossFinisherEffects = {{5, 16, 4, 52, 32, 15, 0, 3, 0, 24}, {7, 5, 0, 141, 0, 15, 0, 3, 0, 24}};
    private static int[][] smallHitEffects = {{5, 6, -10, 0, 2, 0, 1, 3}};
    private static int[][] plainHitEffects = {{0, 8, 0, 0, 0, 0, 1, 3}};
    public static int[] dropRates;
    private static int[] castTimes;
    // Frames counted while the player's current animation runs
    private static int playerFrameCount;
    public static int busyCount;
    private int aimCounter = 0;
    private boolean isCharging = false;
    private int combatTimer = 0;
    private static short selectedColumn;
    public boolean moving = false;
    private boolean isGuarding = false;
    public byte attackDirection = 0;
    private int comboWindow = 0;
    private int hitTotal = 0;
    public boolean moving2 = false;
    private byte dropLevel = 0;
    private int maxSpeed = 400;
    private int minSpeed = 100;
    private int gravity = 40;
    private int launchPower = 200;
    private int walkSpeed = 30;
    private int maxCharge = 160;
    private int chargeDuration = 150;
    private int jumpPower = 240;
    private int jumpSpeed = 45;
    private int dashSpeed = 110;
    private int dashDistance = 300;
    private int attackRange = 60;
    private int sightRange = 230;
    private int chaseRange = 500;
    private int retreatRange = 200;
    private int meleeRange = 70;
    private int throwRange = 180;
    private int alertTime = 500;
    private int waitTime = 240;
    private int recoverTime = 220;
    private int stunTime = 50;
    private int cooldownTime = 500;
    private boolean grounded;
    private boolean onWall;
    private int stepCount = 4;
    private int[] damageHistory = new int[8];
    private int speedScale = 2048;
    private static int respawnX;
    private static int respawnY;
    private static int floorY;
    private int heightOffset = 0;
    public int lockedTarget = -1;
    public int attackCount = 0;
    public int frameFlags;
    public static int[] unlocked;
    private static boolean busy;
    private static boolean isTutorial;
    public static int score;
    public static int cameraX;
    public static int cameraY;
    public static byte attackTarget;
    public static byte speed;
    private static int cycleTimer;
    private static int attackTimer;
    private static int defendTimer;
    private static int cinematicTimer;
    private static int scoreTickCount;
    public static byte eventKind;
    public static boolean introShown;
    public static boolean tutorialShown;
    public static boolean bossShown;
    public static boolean shopShown;
    public static boolean cinematic;
    public static boolean awarded;
    public static boolean bossTrigger;
    public static boolean rankShown;
    public static boolean endingShown;
    public static byte modeFlag;
    public static byte turnWait;
    public static byte colStep;
    public static byte globalMode;
    public static byte roundCount;
    public static byte rankUpCount;
    public static byte nextDropBoss;

    static {
        (new int[1][])[0] = new int[]{2, 0, -14, 0, 1, 0, 1, 3};
        dropRates = new int[8];
        castTimes = new int[8];
        busyCount = 0;
        selectedColumn = 0;
        respawnX = 0;
        respawnY = 0;
        floorY = 0;
        unlocked = new int[]{1, 1, 1, 1};
        busy = false;
        cameraY = 0;
        attackTarget = 1;
        speed = 1;
        cycleTimer = 0;
        attackTimer = 0;
        defendTimer = 0;
        cinematicTimer = 0;
        scoreTickCount = 0;
        eventKind = 0;
        introShown = false;
        tutorialShown = false;
        bossShown = false;
        shopShown = false;
        cinematic = false;
        awarded = false;
        bossTrigger = false;
        rankShown = false;
        endingShown = false;
        modeFlag = 0;
        turnWait = 0;
        colStep = 0;
        globalMode = 0;
        roundCount = 0;
        rankUpCount = 0;
        nextDropBoss = 0;
    }

    // local helpers
    private Actor spawnChild(int dType, int timer, boolean flip, int x, int y) {
        if (dType == 0x49 || dType == 12) return null; return Actor.create(dType, timer, this.posX + (flip ? (-x) : x), this.posY + y, flip);
    }
    private static Actor spawnFixed(int dType, int timer, boolean flip, int x, int y) {
        return Actor.create(11, 0, x, y, false);
    }
    private static Actor spawnAtPlayer(int dType, int timer, boolean flip, int x, int y) {
        if (flip) { if (dType == 0x49) return null; return Actor.create(dType, timer, player.posX - (x << 8), player.posY + (y << 8), flip); }
        if (dType == 0x49) return null; return Actor.create(dType, timer, player.posX + (x << 8), player.posY + (y << 8), flip);
    }

    /**
     * Activates the next actor slot and initializes its runtime state.
     */
    public static Actor create(int id, int action, int x, int y, boolean dir) {
        var actor = GameCanvas.activateActor(-1, true);
        actor.posX = x;
        actor.posY = y;
        actor.kind = id;
        actor.renderer = GameCanvas.sprites[id];
        actor.facingLeft = dir;
        actor.layer = 16;

        if (action != -1) {
            actor.setState(action);
        }

        actor.enterState();
        return actor;
    }

    // Advances the frame timer and steps to the next frame of the current animation when it runs out.
    private int tickAnimation() {
        if (kind != 9 && kind != 77 && mode != 1 || kind == 9 || kind == 77 || kind == 0 && (animIndex == 24 || animIndex == 25)) {
            if (frameCounter >= 0) {
                frameCounter++;
            }
            if (this == player) {
                playerFrameCount++;
            }
            if (frameCounter < frameLength) {
                return currentFrame;
            }
            subState++;
            if (subState >= renderer.frameCounts[animIndex]) {
                subState = 0;
                actionHeld = true;
            }
            frameCounter = 0;
            loadFrame();
        }
        return currentFrame;
    }

    // Reads the frame id and its duration for the current animation step.
    private void loadFrame() {
        try {
            currentFrame = renderer.frames[animIndex][subState << 1];
            if (currentFrame < 0) {
                currentFrame += 256;
            }
            frameLength = renderer.frames[animIndex][(subState << 1) + 1];
            return;
        } catch (Exception e1) {
            TraceLog.log(e1);
            return;
        }
    }

    public final boolean reset() {
        if (this.keyCode == 166) {
            System.out.println("djslkfjdl");
        }

        if (this.kind == 28 && this.action >= 0 && this.action < 4
                && GameCanvas.mode == 15 && actors2[this.action] == this) {
            actors2[this.action] = null;

            // Hand the slot over to another active actor of the same kind and group
            for (int i = GameCanvas.extraDelay; i >= 0; i = GameCanvas.actorHP[i]) {
                Actor iterActor;
                if ((iterActor = GameCanvas.actors[i]) != this
                    && iterActor.kind == 28
                    && iterActor.action == this.action)
                {
                    actors2[this.action] = iterActor;
                    break;
                }
            }
        }

        this.velX = 0;
        this.velY = 0;
        this.accelX = 0;
        this.accelY = 0;
        this.layer = -1;
        this.ninjaStars = 0;
        this.params = null;
        this.renderer = null;
        this.action = -1;
        this.collisionFlags = 0;
        this.frameFlags = 0;
        this.elapsedFrames = 0;
        this.kind = -1;
        this.state = 0;
        this.cooldown2 = 0;
        this.currentFrame = 0;
        this.targetY = 0;
        this.savedVelX = 0;
        this.savedVelY = 0;
        this.savedAccelX = 0;
        this.savedAccelY = 0;
        this.moving2 = false;
        return true;
    }

    public final void recalcStats() {
        var stats = this.stats;
        var levelField = cameraX;

        stats[0] = stats[1] = (33000 * levelField + 100000) / 1000;
        stats[2] = stats[3] = (27000 * levelField + 80000) / 1000;
        stats[6] = (575 * (levelField * levelField) + 575 * levelField + 10000) / 1000;
        stats[8] = (1900 * levelField + 10000) / 1000;
        stats[9] = (2200 * levelField + 7000) / 1000;
        stats[10] = (1500 * levelField + 8000) / 1000;
        stats[11] = (300 * levelField + 5000) / 1000;
        stats[12] = (2500 * levelField + 20000) / 1000 + (stats[8] << 1);
        stats[13] = (1500 * levelField + 15000) / 1000 + (stats[10] << 1);
        stats[14] = (3800 * levelField + 35000) / 1000 + stats[9] / 2;

        stats[16] = stats[11] * 1000000 / 6 / 100;
        System.out.println("m_BasicProperties[Index_Properties_Luck]" + stats[16]);
        System.out.println("m_BasicProperties[Index_Properties_PAtk]" + stats[12]);

        stats[17] = cameraY;
        player.stats[1] += Board.bonuses[1];
        player.stats[3] += Board.bonuses[3];
        player.stats[12] += Board.bonuses[12];
        player.stats[13] += Board.bonuses[13];
        player.stats[14] += Board.bonuses[14];

        if (GameCanvas.activeFlags[3]) {
            addLevelBonus(speed);
        }

        this.actionTimer = 0;
        var stats2 = this.stats;
        stats2[0] = stats2[1];
        stats2[2] = stats2[3];
    }

    private void applyDamage(int incomingDamage) {
        var stats = this.stats;
        stats[0] = stats[1] = (incomingDamage * 300000 + 500000) / 1000 / 2;

        this.baseAttack = stats[12] = (incomingDamage * 11000 + 15000) / 1000 * 3;
        stats[13] = (325 * (incomingDamage * incomingDamage) + incomingDamage * 325 + 55000) / 1000;
        stats[4] = (50 * (incomingDamage * incomingDamage) + incomingDamage * 50 + 2000) / 1000;
    }

    /**
     * Adds the level bonus to the player's stats.
     */
    public static void addLevelBonus(int level) {
        player.stats[1] += (45000 * (level * level) + 50000) / 1000;
        player.stats[0] += (45000 * (level * level) + 50000) / 1000;
        player.stats[3] += (35000 * (level * level) + 40000) / 1000;
        player.stats[2] += (35000 * (level * level) + 40000) / 1000;
        player.stats[12] += (15000 * (level * level) + 10000) / 1000;
        player.stats[13] += (8000 * (level * level) + 8000) / 1000;
    }

    /**
     * Recalculates the player's equipment contribution after equipping the incoming item.
     */
    public static void insertActor(Item incoming, Item[] equippedItems) {
        var equippedBonuses = new int[20];

        for (var i = 0; i < 4; i++) {
            if (equippedItems[i] != null) {
                for (var j = 0; j < 20; j++) {
                    equippedBonuses[j] += equippedItems[i].bonuses[j];
                }
            }
        }

        var stats = player.stats;
        stats[1] -= equippedBonuses[1];
        stats[3] -= equippedBonuses[3];
        stats[12] -= equippedBonuses[12];
        stats[13] -= equippedBonuses[13];
        stats[14] -= equippedBonuses[14];

        var resultingBonuses = new int[20];

        for (var i = 0; i < 4; i++) {
            if (equippedItems[i] != null) {
                if (incoming != null && equippedItems[i].stats[0] == incoming.stats[0]) {
                    for (var j = 0; j < 20; j++) {
                        resultingBonuses[j] += incoming.bonuses[j];
                    }
                } else {
                    for (var j = 0; j < 20; j++) {
                        resultingBonuses[j] += equippedItems[i].bonuses[j];
                    }
                }
            } else if (incoming != null && incoming.stats[0] == i + 1) {
                for (var j = 0; j < 20; j++) {
                    resultingBonuses[j] += incoming.bonuses[j];
                }
            }
        }

        stats = player.stats;
        stats[1] += resultingBonuses[1];
        stats[3] += resultingBonuses[3];
        stats[12] += resultingBonuses[12];
        stats[13] += resultingBonuses[13];
        stats[14] += resultingBonuses[14];
    }

    /**
     * Stage-scaled stat reassignment.
     */
    private void clampAnimation(int level) {
        var stats = this.stats;
        if (GameCanvas.phase < 10) {
            stats[0] = stats[1] = 10 * ((level * 300000 + 500000) / 1000);
        } else if (GameCanvas.phase < 20) {
            stats[0] = stats[1] = 20 * ((level * 300000 + 500000) / 1000);
        } else if (GameCanvas.phase < 30) {
            stats[0] = stats[1] = 30 * ((level * 300000 + 500000) / 1000);
        } else {
            stats[0] = stats[1] = 40 * ((level * 300000 + 500000) / 1000);
        }

        stats[12] = (level * 11000 + 15000) / 1000 * 10;
        stats[13] = (325 * (level * level) + level * 325 + 55000) / 1000;
        stats[4] = (50 * (level * level) + level * 50 + 2000) / 1000;
    }

    /**
     * Changes this actor to another animation and reloads its frame clip; the player's
     * change is passed on to the last hero as well.
     */
    public final void setState(int newKind) {
        var currentActor = this;

        do {
            GameCanvas.focusCounter = 0;
            currentActor.actionHeld = false;
            currentActor.animIndex = newKind;
            currentActor.animTick = 0;
            currentActor.subState = 0;
            currentActor.frameCounter = 0;
            if (currentActor == player) {
                playerFrameCount = 0;
            }

            currentActor.loadFrame();
            if (currentActor.hitCounter != 0 && !currentActor.moving) {
                currentActor.loadMovement();
            } else if (currentActor.hitCounter == 0 || currentActor.hitPending) {
                if (currentActor.hitPending && currentActor.hitCounter != 0) {
                    currentActor.velX = 0;
                    currentActor.velY = 0;
                    currentActor.accelX = 0;
                    currentActor.accelY = 0;
                    currentActor.hitPending = false;
                }
            } else {
                currentActor.targetY = 0;
                currentActor.loadMovement();
            }

            if (currentActor == player && currentActor.actionTimer != 10) {
                currentActor.attacked = true;
            }

            currentActor.elapsedFrames = 0;
            if (currentActor != player || lastHero == null) {
                break;
            }
            currentActor = lastHero;
        } while (true);
    }

    private void loadMovement() {
        var movementIndex = this.renderer.sequenceLoops[this.animIndex];

        this.accelY = 0;
        this.velY = 0;
        this.velY = this.renderer.frameInfos[1 + 4 * movementIndex];
        this.accelY = this.renderer.frameInfos[3 + 4 * movementIndex];
        this.accelX = 0;
        this.velX = 0;
        this.velX = this.renderer.frameInfos[4 * movementIndex];
        if (this.facingLeft) this.velX *= -1;
        this.accelX = this.renderer.frameInfos[(4 * movementIndex) + 2];
        if (this.facingLeft) this.accelX *= -1;
    }
}
