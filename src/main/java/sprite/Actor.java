package sprite;

import javax.microedition.lcdui.Graphics;
import animation.Animation;
import app.input.GlyphTables;
import app.sms.GameTipTable;
import app.sms.RandomUtil;
import app.sms.SoundPlayer;
import data.Board;
import game.GameCanvas;
import game.Level;
import game.LevelBackground;
import game.TraceLog;
import motion.Steering;

/**
 * An entity of the game world, driven by its own AI state.
 * 场景中的单个活动实体（类型、位置、状态机、A.I.、子实体链接）。
 * Represents an actor in the game.
 * Implements the GlyphTables interface.
 * A world actor; also holds the shared item bags and task decks.
 */
// Core actor object used by the game logic. This covers the main fields, the actor registry and the helper methods that initialize or recycle sprites.
public final class Actor implements GlyphTables {
    public int slot;
    public int keyCode;
    public int action;
    public short[] params;
    private boolean locked;
    public static short[] slotValues = new short[4];
    private static short[] savedSlotValues = new short[4];
    public static Actor enemy;
    public static Actor companion;
    public static Actor[] actors2 = new Actor[4];
    private static Actor cachedPlayer;
    private static boolean debugFlag = false;
    private static int counter2 = 0;
    public int velX;
    private int velY;
    private int accelX;
    private int accelY;
    public Actor child;
    public int layer;
    private int ninjaStars;
    public static Task accessorySearchItem = new Task();
    public static Task[] tasks = new Task[4];
    public static Item[] equipment = {null, null, null, null};
    private boolean savedFacing = false;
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
    private int frameCounter;
    private boolean actionHeld;
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
    private int baseAttack = 0;
    private Item heldItem;
    public boolean attacked = false;
    private int comboTimer = 0;
    private byte direction = 1;
    private byte dirInput = 0;
    public static byte rank = 0;
    private static int[] comboTimers = new int[4];
    private int sortKey;
    public static byte[][] dropTable = new byte[5][20];
    private static boolean clickLock = false;
    public static int activeIndex = 0;
    private static int pickupCounter = 0;
    private static int[] comboPattern = {0, 1, 2, 1, 2, 2};
    private boolean canAct = true;
    public static int selectedIndex = -1;
    private boolean isEnemyTurn = false;
    public int collisionFlags;
    private static boolean paused = false;
    private int hpBonus;
    private static boolean ended = false;
    public boolean active = false;
    public int actionTimer = 0;
    public int targetY;
    private int savedVelX;
    private int savedVelY;
    private int savedAccelX;
    private int savedAccelY;
    private int anchorX;
    private int anchorY;
    private int chargeLevel = 0;
    private byte chargeStage = 0;
    private int chargeBonus = 0;
    public static int playTime = 0;
    public static byte grade = 0;
    public static byte track = 0;
    public static boolean soundOn = true;
    private static int[][] sparkSpawns = {{59, 1, 0, 18, -40, 15, 0, 3, 100}, {60, 1, 0, 18, -40, 15, 0, 3, 100},
            {39, 12, 4, 0, -5, 15, 0, 3, 0}, {40, 12, 4, 0, 0, 15, 0, 3, 100}, {39, 3, 1, 10, -100, 15, 0, 3, 100},
            {62, 1, 1, 18, -23, 15, 0, 3, 100}, {43, 1, 4, 0, 0, 15, 0, 3, 100}, {44, 6, 5, 0, -4, 15, 0, 3, 100},
            {44, 14, 6, 15, -4, 15, 0, 3, 100}, {50, 3, 4, 0, -4, 15, 0, 3, 100}, {63, 1, 0, -3, -35, 15, 0, 3, 100},
            {64, 1, 0, -3, -35, 15, 0, 3, 100}, {65, 1, 1, -3, -35, 15, 0, 3, 100}, {66, 1, 1, -3, -35, 15, 0, 3, 100}};
    private static int[][] projectileSpawns = {{37, 4, 0, -20, -60, 10, 0, 3, 0, 82}, {37, 8, 0, -20, 10, 10, 0, 3, 0, 82},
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
    private static int[][] trailSpawns = {{59, 1, 0, -3, -40, 15, 0, 3, 100}, {60, 1, 0, -3, -40, 15, 0, 3, 100},
            {61, 1, 0, 0, -23, 15, 0, 3, 100}, {62, 1, 0, 0, -23, 15, 0, 3, 100}, {63, 1, 0, -3, -35, 15, 0, 3, 100},
            {64, 1, 0, -3, -35, 15, 0, 3, 100}, {65, 1, 0, -3, -35, 15, 0, 3, 100}, {66, 1, 0, -3, -35, 15, 0, 3, 100},
            {59, 1, 1, 18, -40, 15, 0, 3, 100}, {60, 1, 1, 18, -40, 15, 0, 3, 100}, {61, 1, 1, 18, -23, 15, 0, 3, 100},
            {62, 1, 1, 18, -23, 15, 0, 3, 100}, {63, 1, 1, -3, -35, 15, 0, 3, 100}, {64, 1, 1, -3, -35, 15, 0, 3, 100},
            {65, 1, 1, -3, -35, 15, 0, 3, 100}, {66, 1, 1, -3, -35, 15, 0, 3, 100}};
    private static int[][] skillTable = {{26, 5, -15, 0, 8, 0, 1, 3}, {27, 5, -15, 0, 8, 0, 1, 3}, {28, 2, -10, 0, 8, 0, 1, 3},
            {29, 8, 0, -1, 0, 0, 1, 3}, {30, 3, 0, 0, 0, 0, 1, 3}, {31, 8, 0, 0, 0, 0, 1, 3}, {33, 2, 0, 0, 0, 0, 1, 3},
            {34, 2, 0, 0, 0, 0, 1, 3}, {35, 3, -14, 0, 1, 0, 1, 3}, {36, 1, -14, 0, 1, 0, 1, 3},
            {39, 14, 30, 0, 8, 0, 1, 3}, {40, 1, -13, 0, 1, 0, 1, 3}, {42, 0, 0, 0, 0, 0, 1, 3},
            {44, 2, -12, 0, 1, 0, 1, 3}, {45, 2, -12, 0, 1, 0, 1, 3}, {46, 2, -12, 0, 1, 0, 1, 3},
            {40, 1, -7, 0, 1, 0, 1, 3}};
    private static int[][] enemyTable = {{6, 2, 0, 50, -30, 15, 0, 3, 0, 25}, {6, 5, 0, -20, -140, 15, 0, 3, 0, 27},
            {6, 8, 1, -20, -140, 15, 0, 3, 0, 27}, {6, 10, 2, -20, -140, 15, 0, 3, 0, 27},
            {6, 12, 3, -20, -140, 15, 0, 3, 0, 27}, {6, 14, 1, -20, -140, 15, 0, 3, 0, 27},
            {4, 0, 1, 60, 80, 15, 0, 3, 0, 9}, {8, 10, 2, 60, 0, 15, 0, 3, 0, 22}};
    private static int[][] bossSpawnTable = {{7, 2, 2, 0, 0, 15, 0, 3, 0, 25}, {7, 1, 4, -10, -30, 15, 0, 3, 0, 26},
            {7, 2, 0, 0, -130, 15, 0, 3, 0, 26}, {5, 2, 2, 0, -135, 15, 0, 3, 0, 25},
            {5, 2, 1, 0, -135, 15, 0, 3, 0, 16}, {6, 1, 1, 9, -125, 15, 0, 3, 0, 16},
            {6, 3, 1, 10, -130, 15, 0, 3, 0, 16}, {6, 5, 1, -5, -128, 15, 0, 3, 0, 16},
            {3, 1, 4, -10, -30, 15, 0, 3, 0, 26}, {4, 2, 0, -10, -140, 15, 0, 3, 0, 23}};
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
    public boolean moving2 = false;
    private byte dropLevel = 0;
    private int maxSpeed = 400;
    private int minSpeed = 100;
    private int gravity = 40;
    private int launchPower = 200;
    private int walkSpeed = 30;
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
    public int attackCount = 0;
    public int frameFlags;
    private static boolean busy;
    private static boolean isTutorial;
    public static int score;
    public static int cameraX;
    public static int cameraY;
    public static byte attackTarget;
    public static byte speed;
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
    public static byte rankUpCount;
    public static byte nextDropBoss;
    private boolean attackLocked; private int pauseTimer;
    public static ItemList itemPoolB = new ItemList();
    private Item pendingItem;
    private int flashCount = 0;
    private byte baseLevel = 1;
    public byte aiState = 0;

    public static int[] dropRates;
    public static byte hardMode;
    public static boolean bossFlag;
    public static byte phaseA;
    public static byte drawState;
    public static byte fadeStep;
    public static byte phaseE;

    public int kind;

    public static Actor ally;

    public int elapsedFrames;
    public int actionTimer2;

    public static ItemList entities = new ItemList();
    public static Task activeItem = null;
    public static Item[] actors = {null, null, null, null};

    private int bulletTarget = -1;

    private int claimedByA = -1;
    private int claimedByB = -1;
    private int lastHit = -1;
    private int lastTarget = -1;
    private int lastSkill = -1;
    private int lastItem = -1;
    private int animId = -1;
    private int lastDir2 = -1;

    public static TaskList poolD = new TaskList();
    public static TaskList poolE = new TaskList();
    public static TaskList poolF = new TaskList();
    public static TaskList poolG = new TaskList();
    public static TaskList poolH = new TaskList();
    public static TaskList poolI = new TaskList();
    public static TaskList poolJ = new TaskList();

    public static byte fireKey = 0;

    private static int[] cooldowns = new int[4];

    private int bonusX;
    public static byte[][] animFrames = new byte[5][20];
    public static int oneShotDone = 0;
    private static int cooldown = 0;
    public static boolean running = true;
    private static int[][] attackParams = {{5, 6, -10, 0, 2, 0, 1, 3}};
    private static int[][] eventTable = {{0, 8, 0, 0, 0, 0, 1, 3}};
    public static int[] bonusTable;

    private int comboCount2 = 0;

    private boolean isAiming = false;

    private static int hitTotal;
    private static int cooldown3;

    public static boolean bonusEarned;

  private static int levelUpCount = 0;
  public static int roundCount = 0;
  private int frameIndex;

   // player and ally
   public static Actor player;

   // sprite
   public Animation renderer;
   private int frame;

   // positions
   public int posX;

   private static int[] cycleTable = {0,1,2,1,2,2};

   private int hitCount = 4;
   private int maxCharge = 2048;

   public static ItemList spareItems = new ItemList();
   public static ItemList[] itemLists = new ItemList[4];
   public static Item[] equipSlots = new Item[] {null, null, null, null};
   public boolean flagged = false;
   public static TaskList primaryPool = new TaskList();
   public static TaskList secondaryPool = new TaskList();
   private int maxCombo = 2;
   private int prevVelX;
   private int prevVelY;
   public static int totalCount;
   public static byte stageCode;
   public static boolean stageFlag;
   public static boolean sceneFlag;
   public static byte sceneCode;

	public int variant;
	public static TaskList stageOneTasks = new TaskList();
	public static TaskList stageTwoTasks = new TaskList();
	public static TaskList stageThreeTasks = new TaskList();
	public static TaskList stageFourTasks = new TaskList();
	public static TaskList stageFiveTasks = new TaskList();
	public static TaskList stageSixTasks = new TaskList();
	public static TaskList stageSevenTasks = new TaskList();
	public static TaskList stageEightTasks = new TaskList();
	public static byte[] skillLevels = {0, 0, 0, 0, 0, 0, 0, 0};
	public static byte[][] upgradeTable = new byte[5][20];
	public static int globalCounter = 0;
	public static int baseState = 0;
	private static int[] skillDamage;
	public int comboCount = 0;
	public int linkIndex;
	public static int[] lookupTable;
	public static boolean statusFlag;
	public static byte statusCode;

    public int auxValue;
    private static short counter;
    // AI behavior ranges
    private int chaseRange2 = 400;
    private int maxMpBase = 100;
    private int atkBase = 40;
    private int closeRange2 = 200;
    private int minRange = 30;
    private int farRange = 160;
    private int midRange = 150;

    public static TaskList enemyList = new TaskList();
    public static TaskList effectList = new TaskList();
    public static TaskList itemList = new TaskList();
    public static byte stageIndex = 0;
    public static byte[] stageFlags = {0, 0, 0, 0, 0, 0, 0, 0};
    public boolean removed = false;
    public static byte difficulty = 0;
    public static byte[][] slotData = new byte[5][20];
    public static int slotCursor = 0;
    // 攻击帧生成表：{类型, 帧, 子类型, 偏移X, 偏移Y, ...}
    private static int[][] attackSpawnTable = {{5, 10, 1, 40, 0, 15, 0, 3, 0, 0}, {5, 15, 2, 40, 0, 15, 0, 3, 0, 0}};
    private int critBase = 240;
    private int distClose = 45;
    private int accBase = 110;
    private int bossChaseRange = 300;
    private int bossMeleeRange = 60;
    private int bossAttackRange = 230;
    private int bossWanderRange = 500;
    private boolean physicsOn;
    public static int spawnTotal;
    public static int spawnLimit;
    private static int flagD;
    private static int flagE;
    public static boolean freezeAll;
    public static boolean hideAll;
    public static boolean skipUpdate;
    public static byte updateMode;

    public int lifeTime;
    public static int spawnCount = 0;
    public static int focusIndex = -1;
    public int timer;
    private static int[][] bossTable = { { 5, 16, 4, 52, 32, 15, 0, 3, 0, 24 }, { 7, 5, 0, 141, 0, 15, 0, 3, 0, 24 } };
    private int closeRange = 70;
    private int detectRange = 500;
    private int elecRes = 240;
    private int alertRange = 220;
    private int stunRes = 50;
    public static int waveIndex;
    private static int attackCountA;
    private static int attackCountB;
    public static boolean bossActive;
    public static boolean shakeActive;
    public static boolean slowMotion;
    public static byte bossPhase;

    /** Health points. */
    public int health;
    private boolean stateFlag;
    /** Facing direction flag. */
    public boolean facingLeft;
    /** Hit box of this actor. */
    public static short[] boundingBox = new short[4];
    /** Hit box of the other actor. */
    private static short[] playerAwayFromWall = new short[4];
    /** Reference to the other hero actor. */
    public static Actor lastHero;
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
    public int extraCounter = 0;
    public int extraValue;
    public static int[] extraTable;
    public static int sharedValue;
    /** Counts hits on actors in state 50. */
    private static int cycleTimer;

    public static short[] hitBox = new short[4];     // attack hitbox rectangle
    private static short[] targetBox = new short[4];  // target hitbox rectangle
    private static int savedX = 0;      // X position of the last actor that hit the player
    public int animIndex = -1;

	public static short[] playerBox = new short[4];
	private static short[] ownBox = new short[4];
	private static int lockTimer = 0;
	private static boolean exitPrompt;
	public static int ammo;
	private int targetX;
	private int holdTime;
	private boolean hitFlag = false;
	private boolean doneFlag = false;

    public boolean enabled;

    /** Item inventory split into four bags by item id range. */
    public static ItemList[] bags = new ItemList[4];
    /** Queue of the active tasks. */
    public static TaskList activeQueue= new TaskList();

    // Task decks
    public static TaskList poolC = new TaskList();

    public static boolean triggered;
    public static boolean capturing;
    public static boolean captured;
    public static boolean shown;
    public static boolean ready;
    public static boolean finished;
    public static byte stage;
    public static byte step;
    public static byte round;

    static {
        (new int[1][])[0] = new int[]{2, 0, -14, 0, 1, 0, 1, 3};
        bonusTable = new int[8];
        skillDamage = new int[8];
        busyCount = 0;
        selectedColumn = 0;
        respawnX = 0;
        respawnY = 0;
        floorY = 0;
        dropRates = new int[]{1, 1, 1, 1};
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
        actor.state = id;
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
    private int advanceFrame() {
        if (state != 9 && state != 77 && fireKey != 1 || state == 9 || state == 77 || state == 0 && (kind == 24 || kind == 25)) {
            if (frameCounter >= 0) {
                frameCounter++;
            }
            if (this == player) {
                playerFrameCount++;
            }
            if (frameCounter < frameLength) {
                return frame;
            }
            subState++;
            if (subState >= renderer.sequenceLengths[kind]) {
                subState = 0;
                actionHeld = true;
            }
            frameCounter = 0;
            loadFrame();
        }
        return frame;
    }

    // Reads the frame id and its duration for the current animation step.
    private void loadFrame() {
        try {
            frame = renderer.sequences[kind][subState << 1];
            if (frame < 0) {
                frame += 256;
            }
            frameLength = renderer.sequences[kind][(subState << 1) + 1];
        } catch (Exception e1) {
            TraceLog.printException(e1);
        }
    }

    public final boolean reset() {
        if (this.keyCode == 166) {
            System.out.println("djslkfjdl");
        }

        if (this.state == 28 && this.action >= 0 && this.action < 4
                && GameCanvas.mode == 15 && actors2[this.action] == this) {
            actors2[this.action] = null;

            // Hand the slot over to another active actor of the same kind and group
            for (int i = GameCanvas.actorCount; i >= 0; i = GameCanvas.actorHP[i]) {
                Actor iterActor;
                if ((iterActor = GameCanvas.actors[i]) != this
                    && iterActor.state == 28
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
        this.actionTimer2 = 0;
        this.state = -1;
        this.health = 0;
        this.cooldown2 = 0;
        this.frame = 0;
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
        player.stats[1] += Board.bonusStats[1];
        player.stats[3] += Board.bonusStats[3];
        player.stats[12] += Board.bonusStats[12];
        player.stats[13] += Board.bonusStats[13];
        player.stats[14] += Board.bonusStats[14];

        if (GameCanvas.activeFlags[3]) {
            addLevelBonus(speed);
        }

        this.actionTimer = 0;
        stats[0] = stats[1];
        stats[2] = stats[3];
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
            currentActor.kind = newKind;
            currentActor.frameIndex = 0;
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

            currentActor.actionTimer2 = 0;
            if (currentActor != player || lastHero == null) {
                break;
            }
            currentActor = lastHero;
        } while (true);
    }

    private void loadMovement() {
        var movementIndex = this.renderer.sequenceLoops[this.kind];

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

    private void updateFrame() {
         if (GameCanvas.phase != 0 && posY < 43520 && attacked) {
            posY = 43520;
        }
         moveFree();
         if (attacked) { // bob up and down while resting
            comboCount++;
            flashCount++;
            if (comboCount % 6 == 0) {
                posY -= 256;
            }
            if (flashCount % 6 == 0) {
                posY += 256;
            }
        }
         if (posY > targetY) {
            attacked = true;
            posY = targetY;
            accelX = 0;
            velX = 0;
            velY = 0;
            accelY = 0;
            targetY += 2560;
            comboCount = 6;
            flashCount = 3;
            dirInput = baseLevel;
        }
         if (player.actionTimer == 4) {
            return;
        }
         player.boxFor(0, hitBox);
         boxFor(0, targetBox);
         if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.isHeld(1048576)) { // the player picks this item up
             switch (baseState) {
                 case 1:
                    player.setState(69);
                    player.actionTimer = 13;
                    break;
                 case 2:
                    player.setState(70);
                    player.actionTimer = 13;
                    break;
                 default:
                    break;
            }
             if (pendingItem != null) {
                 for (int t = 0; t < activeQueue.tasks.size(); t++) {
                     Task t2;
                    if ((t2 = (Task) activeQueue.tasks.elementAt(t)).values[14] == 0 && t2.values[3] != 3 && t2.values[8] == pendingItem.stats[7]) {
                        t2.timer++;
                    }
                }
                 int idx = 0;
                 while (idx < GameCanvas.actionNames.length) {
                    if (GameCanvas.actionNames[idx] == "") {
                        GameCanvas.actionLevels[idx << 1] = (player.posX >> 8) - GameCanvas.cameraX2 - 20;
                        GameCanvas.actionLevels[(idx << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.actionNames[idx] = "获得道具";
                        GameCanvas.actionDescs[idx] = pendingItem.names[0];
                        break;
                    }
                    idx++;
                }
                entities.mergeItem(pendingItem, 1);
                GameCanvas.deactivateActor(slot);
                reset();
                pendingItem = null;
            }
            spawnAtPlayer(17, 0, false, 0, 0);
        }
         int needItem = 0;
         for (int j = 0; j < actors.length; j++) {
            if (actors[j] != null && actors[j].stats[8] == 0) {
                needItem = 1;
            }
        }
         if (lastHero != null && needItem != 0) {
            lastHero.boxFor(0, hitBox);
            boxFor(0, targetBox);
            if (GameCanvas.rectsIntersect(hitBox, targetBox)) {
                if (pendingItem != null) {
                     for (int j = 0; j < activeQueue.tasks.size(); j++) {
                         Task t3;
                        if ((t3 = (Task) activeQueue.tasks.elementAt(j)).values[14] == 0 && t3.values[8] == pendingItem.stats[7]) {
                            t3.timer++;
                        }
                    }
                     int idx = 0;
                     while (idx < GameCanvas.actionNames.length) {
                        if (GameCanvas.actionNames[idx] == "") {
                            GameCanvas.actionLevels[idx << 1] = (player.posX >> 8) - GameCanvas.cameraX2 - 20;
                            GameCanvas.actionLevels[(idx << 1) + 1] = (player.posY >> 8) - 60;
                            GameCanvas.actionNames[idx] = "获得道具";
                            GameCanvas.actionDescs[idx] = pendingItem.names[0];
                            break;
                        }
                        idx++;
                    }
                    entities.mergeItem(pendingItem, 1);
                    GameCanvas.deactivateActor(slot);
                    reset();
                    pendingItem = null;
                }
                spawnAtPlayer(17, 0, false, 0, 0);
            }
        }
         if (GameCanvas.comboLevel != 0) {
            GameCanvas.deactivateActor(slot);
            reset();
            pendingItem = null;
        }
    }

     public final void enterState() {
         if (GameCanvas.images[this.state] != null) {
            renderer.spriteSheet = GameCanvas.images[this.state];
        }
        hitCounter = -1;
        canAct = true;
        active = false;
        moving = false;
        attacked = false;
        aiState = 0;
        isCharging = false;
         switch (this.state) { // primary state selector
             case 0:
                {
                    player = this;
                    active = true;
                    attacked = true;
                     for (int i = 0; i < 20; i++) {
                        Board.bonusStats[i] = 0;
                    }
                    recalcStats();
                    stats[17] = cameraY;
                     int i;
                     int hasItems = 0;
                     for (i = 0; i < Board.equipped.length; i++) {
                        if (Board.equipped[i] != null) {
                            hasItems = 1;
                        }
                    }
                     if (hasItems != 0) { // add the equipment bonuses to the player
                         for (i = 0; i < Board.equipped.length; i++) {
                            if (Board.equipped[i] != null) {
                                Board.bonusStats[1] += Board.equipped[i].bonuses[1];
                                Board.bonusStats[3] += Board.equipped[i].bonuses[3];
                                Board.bonusStats[12] += Board.equipped[i].bonuses[12];
                                Board.bonusStats[13] += Board.equipped[i].bonuses[13];
                                Board.bonusStats[14] += Board.equipped[i].bonuses[14];
                            }
                        }
                         player.stats[1] += Board.bonusStats[1];
                         player.stats[3] += Board.bonusStats[3];
                         player.stats[12] += Board.bonusStats[12];
                         player.stats[13] += Board.bonusStats[13];
                         player.stats[14] += Board.bonusStats[14];
                    }
                     stats[0] = stats[1];
                     stats[2] = stats[3];
                    setState(0 + baseState);
                     if (cameraX < 1) {
                        cameraX = 1;
                    }
                    break;
                }
             case 8:
                 active = true;
                enemy = this;
                break;
             case 9:
             case 10:
             case 11:
             case 12:
             case 16:
             case 17:
             case 22:
             case 23:
             case 24:
             case 25:
             case 26:
             case 27:
             case 66:
             case 67:
             case 68:
             case 69:
             case 70:
             case 71:
                 active = true;
                break;
             case 13:
                 active = true;
                break;
             case 14:
                 active = true;
                break;
             case 28:
                 switch (kind) {
                     case 0:
                         if (player != null) {
                             player.boxFor(0, hitBox);
                             boxFor(2, targetBox);
                             if (GameCanvas.rectsIntersect(hitBox, targetBox)) { // lock the camera to the area described by params
                                 int left = (params[0] * 15 << 4) / 2 + (params[5] + 1 << 4);
                                 int top = (params[1] * 20 << 4) + (params[6] + 1 << 4);
                                 int width = (params[2] * 15 << 4) / 2;
                                 int height = params[3] * 20 << 4;
                                 left -= 16;
                                 top -= 16;
                                 dropRates[0] = left;
                                 dropRates[1] = top;
                                 dropRates[2] = width;
                                 dropRates[3] = height;
                                 GameCanvas.setCameraLock(true, left, top, width, height);
                                 Level.markCell(params[5], params[6]);
                            }
                        }
                         break;
                     case 3:
                        if (GameCanvas.phase == 1) {
                             if (this.keyCode == 132) {
                                 GameTipTable.tipIndex = 0;
                                if (GameTipTable.layoutLevels[GameTipTable.tipIndex] != 0) {
                                     GameTipTable.helpShown = true;
                                 }
                            }
                             if (this.keyCode == 133) {
                                 GameTipTable.tipCursor = 0;
                                 GameTipTable.hintMode = 0;
                                 if (GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
                                     GameTipTable.equipHintShown = true;
                                }
                            }
                        }
                         break;
                     default:
                         break;
                }
                break;
             case 29:
                if (GameCanvas.phase == 48 && GameCanvas.audioEnabled) {
                     if (hardMode == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 16) {
                     if (eventKind == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 20) {
                     if (drawState == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 37) {
                     if (fadeStep == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 41) {
                     if (phaseE == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 46) {
                     if (colStep == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 47) {
                     if (modeFlag == 1) {
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 120) {
                    if (!GameCanvas.busy && GameCanvas.flags[0]) {
                        mode = 1;
                        GameCanvas.busy = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 130) {
                    if (!GameCanvas.paused && GameCanvas.flags[3]) {
                        mode = 2;
                        GameCanvas.paused = true;
                        resolveMode();
                         Item item = Item.loadItem(93, 45);
                        entities.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 166) {
                    if (!GameCanvas.extraOptionD && GameCanvas.flags[7]) {
                        mode = 3;
                        GameCanvas.extraOptionD = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 174) {
                    if (!GameCanvas.dustVisible && GameCanvas.flags[15]) {
                        mode = 4;
                        GameCanvas.dustVisible = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 178) {
                    if (!GameCanvas.dead && GameCanvas.flags[19]) {
                        mode = 5;
                        GameCanvas.dead = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 180) {
                    if (!GameCanvas.extraOptionG && GameCanvas.flags[36]) {
                        mode = 6;
                        GameCanvas.extraOptionG = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 184) {
                    if (!GameCanvas.cheatEnabled && GameCanvas.flags[40]) {
                        mode = 7;
                        GameCanvas.cheatEnabled = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.keyCode == 186) {
                    if (!GameCanvas.extraOptionI && GameCanvas.flags[45]) {
                        mode = 8;
                        GameCanvas.extraOptionI = true;
                        resolveMode();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && mode != 0) {
                     resolveMode();
                     break;
                }
                 if (GameCanvas.phase == 10 && !GameCanvas.flags[9]) {
                    mode = 100;
                    GameCanvas.flags[9] = true;
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase == 10 && mode != 0) {
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase == 17 && !GameCanvas.flags[16]) {
                    mode = 101;
                    GameCanvas.flags[9] = true;
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase == 17 && mode != 0) {
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase == 27 && !GameCanvas.flags[26]) {
                    mode = 102;
                    GameCanvas.flags[26] = true;
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase == 27 && mode != 0) {
                    resolveMode();
                    break;
                }
                 if (GameCanvas.phase != 48 && GameCanvas.phase >= GameCanvas.phaseLimit) {
                    resolveMode();
                }
                break;
             case 33:
                 active = true;
                 attacked = false;
                 if (this.kind != 48) { // pick the item this pickup carries from its kind
                     int targetKind;
                     if (kind < 16) {
                         targetKind = this.kind;
                    } else if (this.kind < 32) {
                         targetKind = this.kind + (this.kind - 16) * 3 + RandomUtil.nextInt(4);
                    } else {
                         targetKind = this.kind + 48;
                    }
                     this.pendingItem = Item.loadItem(targetKind, this.kind);
                }
                 break;
             case 36:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 37:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 38:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 39:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 40:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 41:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 42:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 43:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 44:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 45:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 46:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 47:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 48:
                 attacked = true;
                 active = true;
                 moving = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 applyDamage(params[4]);
                break;
             case 49:
                 active = true;
                 moving = true;
                 attacked = true;
                 this.clampAnimation(params[4]);
                break;
             case 50:
                 active = true;
                 moving = true;
                 this.clampAnimation(params[4]);
                break;
             case 51:
                 active = true;
                 moving = true;
                 attacked = true;
                 this.clampAnimation(params[4]);
                break;
             case 52:
                 active = true;
                 moving = true;
                 this.clampAnimation(params[4]);
                posX -= 14080;
                break;
             case 53:
                if (GameCanvas.partnerActive) {
                     if (GameCanvas.phase == 1 && this.keyCode == 121) {
                         break;
                    }
                     lastHero = this;
                     active = true;
                     attacked = true;
                     break;
                }
                 if (this.keyCode == 121) {
                     active = true;
                     attacked = true;
                }
                 break;
             case 54:
             case 55:
             case 56:
             case 57:
             case 58:
             case 59:
             case 60:
             case 62:
             case 63:
             case 64:
             case 65:
                 if (this.state == 64) {
                    attacked = true;
                }
                 active = true;
                 break;
             case 72:
             case 73:
             case 75:
             case 76:
             case 77:
             case 78:
             case 79:
             case 80:
             case 81:
             case 82:
             case 83:
             case 87:
             case 88:
             case 89:
             case 92:
                if (this.state == 87 || this.state == 88) {
                    attacked = true;
                }
                 active = true;
                 break;
             case 74:
                 active = true;
                 GameCanvas.blackout = true;
                 GameCanvas.ammoCount = 4;
                 GameCanvas.keyItem = 0;
                 GameCanvas.coinsHeld = 2;
                 break;
             case 86:
                 active = true;
                break;
             case 90:
                if (!GameCanvas.musicEnabled) {
                     return;
                }
                 active = true;
                if (GameCanvas.difficulty < 4) { // capped at 4
                     GameCanvas.difficulty++;
                }
                 if (GameCanvas.difficulty >= 4) {
                     GameCanvas.musicEnabled = false;
                }
                 break;
             case 91:
                if (!GameCanvas.soundEnabled) {
                     return;
                }
                 active = true;
                 GameCanvas.soundEnabled = false;
                 break;
             case 93:    {
                 attacked = true;
                 active = true;
                 moving = true;
                short param = params[4];
                 if (levelUpCount == 0) { // first time: full health, remembered for later visits
                     int value = 13 * 30500;
                    this.stats[1] = value;
                    this.stats[0] = value;
                    levelUpCount = value;
                } else {
                    this.stats[1] = 13 * 30500;
                     this.stats[0] = levelUpCount;
                }
                 this.stats[12] = 675;
                this.stats[13] = 1244;
                this.stats[4] = 185;
                 break;
            }
             case 94:
                 active = true;
                 attacked = true;
                 break;
             default:
                 break;
        } // End of primary state selector
         if (this.state != -1) {
             if (this.keyCode >= 0) {
                pauseTimer = 0;
            } else if (this.keyCode < 0) {
                pauseTimer = 0;
            }
        }
        setState(kind);
    }

    /** Binds this actor to {@code slotIndex} and loads template {@code keyCode} from the level data; fails if already bound. */
     public final boolean containsPoint(int slotIndex, int keyCode) {
         if (this.slot >= 0) {
            return false;
        }
         this.keyCode = keyCode;
         this.reset();
         if (keyCode >= 0) {
             int pos = GameCanvas.entryIndices[keyCode];
             byte[] bytes = GameCanvas.dataBuffer;
             pos += 2;
            this.state = bytes[pos++];
            this.renderer = GameCanvas.sprites[this.state];
            this.kind = bytes[pos++];
              int flagBits = GameCanvas.bytesToInt(bytes, pos, 4);
              pos += 4;
             this.facingLeft = (flagBits & 1) != 0;
             this.attackLocked = false;
             this.action = bytes[pos++];
              int count = bytes[pos++] >> 1;
             this.params = new short[count];
             this.posX = GameCanvas.bytesToInt(bytes, pos, 2) << 8;
             pos += 2;
             this.posY = GameCanvas.bytesToInt(bytes, pos, 2) << 8;
             pos += 2;
             pos += 8;
             if (count > 0) {
                 for (int k = 0; k < count; k++) {
                    this.params[k] = (short) GameCanvas.bytesToInt(bytes, pos, 2);
                    pos += 2;
                }
            }
        } // End of if (keyCode >= 0)
         this.slot = slotIndex;
         return true;
    }

    private short[] boxFor(int which, short[] box) {
         int offset = frame << 3;
        try {
             if (which != 2) {
                 try {
                     if (renderer == null) {
                         return null;
                    }
                     System.arraycopy(renderer.offsets, offset + (which == 0 ? 0 : 4), box, 0, 4);
                } catch (Exception readErr) {
                    TraceLog.printException(readErr);
                }
                 if (facingLeft) { // mirror horizontally
                     short tmp = box[0];
                     box[0] = (short) -box[2];
                     box[2] = (short) -tmp;
                }
                 GameCanvas.moveRect(box, posX >> 8, posY >> 8);
                return box;
            }
            System.arraycopy(GameCanvas.shortValues, keyCode << 2, box, 0, 4);
             return box;
        } catch (Exception outerErr) {
            TraceLog.printException(outerErr);
        }
         return box;
    }

    private boolean overlaps(short[] box) {
         if (box[0] == box[2] && box[1] == box[3]) {
            return false;
        }
         boxFor(0, targetBox);
         if (targetBox[0] < box[2] && targetBox[1] < box[3] && targetBox[2] > box[0] && targetBox[3] > box[1]) {
            return true;
        }
         return false;
    }

     public final boolean deactivate() {
         if (renderer != null) {
             renderer = null;
        }
         if (slot < 0) {
             return false;
        }
         this.slot = -1;
         return true;
    }

    public final void update() {
        if (GameCanvas.canJump || GameCanvas.canClimb) {
            if (state != 29 && state != 28 && state != 0) return;
            if (GameCanvas.canClimb && state == 0) return;
        }
        if (GameCanvas.dirty) return;
        switch (state) {
            case 0: {
                Actor sprite = this;
                if (baseState == 1 || baseState == 0) GameCanvas.killCountG = 0;
                else if (baseState == 2) GameCanvas.killCountG = 6;

                if (!GameTipTable.tipDone) {
                    if (GameCanvas.phase != 0 && sprite.posY < 44800 && sprite.actionTimer != 10 && sprite.actionTimer != 4 && sprite.kind != 35 && sprite.kind != 36)
                        sprite.posY = 44800;

                    if (!GameCanvas.audioEnabled) {
                        GameCanvas.failed = true;
                    }

                    if (GameCanvas.comboLevel == 0) {
                        // Inside these map ranges, the horizontal keys also shift the actor vertically
                        if (GameCanvas.phase == 0 && sprite.posX > 455680 && sprite.posX < 481280 || (GameCanvas.phase == 0 && sprite.posX > 5120 && sprite.posX < 21504))
                            if (GameCanvas.isHeld(8) || GameCanvas.isPressed(8)) {
                                sprite.posY -= 2 << 8;
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 500992 && sprite.posX < 516864 || (GameCanvas.phase == 0 && sprite.posX > 41216 && sprite.posX < 66816))
                            if (GameCanvas.isHeld(8) || GameCanvas.isPressed(8)) {
                                sprite.posY += 2 << 8;
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 455680 && sprite.posX < 481280 || (GameCanvas.phase == 0 && sprite.posX > 5888 && sprite.posX < 21504))
                            if (GameCanvas.isHeld(4) || GameCanvas.isPressed(4)) {
                                sprite.posY += 2 << 8;
                                System.out.println(sprite.posX);
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 500992 && sprite.posX < 516864 || (GameCanvas.phase == 0 && sprite.posX > 41216 && sprite.posX < 66816))
                            if (GameCanvas.isHeld(4) || GameCanvas.isPressed(4)) {
                                sprite.posY -= 2 << 8;
                            }
                        if (GameCanvas.isHeld(4) && (sprite.actionTimer != 4 || sprite.kind == 42))
                            sprite.facingLeft = true;
                        else if (GameCanvas.isHeld(8) && (sprite.actionTimer != 4 || sprite.kind == 42))
                            sprite.facingLeft = false;

                        if (busyCount > 0) {
                            --busyCount;
                        }

                        if (running) {
                            if (sprite.hitPending) {
                                GameCanvas.hitCount++;
                                if (sprite.damageAmount > sprite.stats[13])
                                    sprite.stats[0] -= sprite.damageAmount;
                                else
                                    sprite.stats[0] -= 10;

                                if (sprite.stats[0] <= 0 && sprite.actionTimer != 7) {
                                    switch (baseState) {
                                        case 1:
                                            sprite.setState(21);
                                            sprite.actionTimer = 7;
                                            break;
                                        case 2:
                                            sprite.setState(23);
                                            sprite.actionTimer = 7;
                                            break;
                                    }
                                } else if (sprite.actionTimer != 7) {
                                    switch (baseState) {
                                        case 1:
                                            sprite.setState(14);
                                            sprite.actionTimer = 5;
                                            break;
                                        case 2:
                                            sprite.setState(15);
                                            sprite.actionTimer = 5;
                                            break;
                                    }
                                    sprite.hitPending = false;
                                }

                                if (sprite.actionTimer != 10 && sprite.actionTimer != 7) {
                                    switch (sprite.bulletTarget) {
                                        case 5:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionTimer = 5;
                                            sprite.bulletTarget = -1;
                                            break;
                                    }
                                    switch (sprite.claimedByA) {
                                        case 6:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -attackParams[0][1] << 8 : attackParams[0][1] << 8;
                                            sprite.velY = attackParams[0][2] << 8;
                                            sprite.accelX = attackParams[0][3] << 8;
                                            sprite.accelY = attackParams[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.dead = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionTimer = 10;
                                            sprite.attacked = false;
                                            sprite.claimedByA = -1;
                                            break;
                                    }
                                    switch (sprite.claimedByB) {
                                        case 4:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -attackParams[0][1] << 8 : attackParams[0][1] << 8;
                                            sprite.velY = attackParams[0][2] << 8;
                                            sprite.accelX = attackParams[0][3] << 8;
                                            sprite.accelY = attackParams[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.dead = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionTimer = 10;
                                            sprite.attacked = false;
                                            sprite.claimedByB = -1;
                                            break;
                                    }
                                    switch (sprite.lastHit) {
                                        case 0:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -eventTable[0][1] << 8 : eventTable[0][1] << 8;
                                            sprite.velY = eventTable[0][2] << 8;
                                            sprite.accelX = eventTable[0][3] << 8;
                                            sprite.accelY = eventTable[0][4] << 8;
                                            sprite.actionTimer = 5;
                                            sprite.lastHit = -1;
                                            break;
                                        case 2:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -attackParams[0][1] << 8 : attackParams[0][1] << 8;
                                            sprite.velY = attackParams[0][2] << 8;
                                            sprite.accelX = attackParams[0][3] << 8;
                                            sprite.accelY = attackParams[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.dead = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionTimer = 10;
                                            sprite.attacked = false;
                                            sprite.lastHit = -1;
                                            break;
                                    }
                                    switch (sprite.lastTarget) {
                                        case 0:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionTimer = 5;
                                            sprite.lastTarget = -1;
                                            break;
                                    }
                                    switch (sprite.lastSkill) {
                                        case 2:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -attackParams[0][1] << 8 : attackParams[0][1] << 8;
                                            sprite.velY = attackParams[0][2] << 8;
                                            sprite.accelX = attackParams[0][3] << 8;
                                            sprite.accelY = attackParams[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.dead = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionTimer = 10;
                                            sprite.attacked = false;
                                            sprite.lastSkill = -1;
                                            break;
                                    }
                                    switch (sprite.lastItem) {
                                        case 2:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionTimer = 5;
                                            sprite.lastItem = -1;
                                            break;
                                    }
                                    switch (sprite.animId) {
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionTimer = 5;
                                            sprite.animId = -1;
                                            break;
                                    }
                                }

                                if (sprite.actionTimer != 7) {
                                    switch (sprite.lastDir2) {
                                        case 2:
                                            switch (baseState) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -attackParams[0][1] << 8 : attackParams[0][1] << 8;
                                            sprite.velY = attackParams[0][2] << 8;
                                            sprite.accelX = attackParams[0][3] << 8;
                                            sprite.accelY = attackParams[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.dead = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionTimer = 10;
                                            sprite.attacked = false;
                                            sprite.lastDir2 = -1;
                                            break;
                                    }
                                }

                                sprite.hitPending = false;
                            }

                            switch (sprite.actionTimer) {
                                case 0: {
                                    if (GameCanvas.phase != 0 && sprite.kind != 1 && sprite.kind != 2) {
                                        sprite.setState(0 + baseState);
                                        sprite.actionTimer = 0;
                                    }
                                    if (cooldown != 0) {
                                        --cooldown;
                                    } else {
                                        if (baseState != 0) {
                                            sprite.useInventoryItem();
                                        }

                                        if (sprite.kind >= 9 && sprite.kind <= 11 && sprite.actionHeld) {
                                            sprite.setState(0 + baseState);
                                        }

                                        if ((sprite.kind == 24 || sprite.kind == 25) && sprite.actionTimer2 == 2) {
                                            cycle = 1;
                                        } else if ((sprite.kind == 24 || sprite.kind == 25) && sprite.actionTimer2 == 6) {
                                            cycle = 0;
                                        }

                                        if ((sprite.kind == 24 || sprite.kind == 25) && GameCanvas.isHeld(1048576)) {
                                            fireKey = 0;
                                        }

                                        if (sprite.kind == 24 && sprite.actionHeld) {
                                            sprite.setState(2);
                                            fireKey = 0;
                                        } else if (sprite.kind == 25 && sprite.actionHeld) {
                                            sprite.setState(1);
                                            fireKey = 0;
                                        }

                                        // Swap to the other side
                                        if (GameCanvas.isHeld(16) && GameCanvas.phase != 0 && baseState != 0 && GameCanvas.failed) {
                                            baseState = baseState == 1 ? 2 : 1;
                                            if (sprite.kind == 1) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                sprite.setState(24);
                                            } else if (sprite.kind == 2) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                sprite.setState(25);
                                            }

                                            fireKey = 1;
                                            break;
                                        }

                                        if (GameCanvas.isJustPressed(4) || GameCanvas.isJustPressed(8)) {
                                            if (baseState != 0) {
                                                sprite.actionTimer = 2;
                                                if (baseState == 1) sprite.setState(7);
                                                else sprite.setState(8);
                                                Actor temp = spawnAtPlayer(9, 5, player.facingLeft, -3, -5);
                                                if (sprite.facingLeft) temp.accelX = -3 << 8;
                                                else temp.accelX = 3 << 8;
                                                spawnAtPlayer(78, 0, player.facingLeft, -3, -5);
                                                sprite.attacked = false;
                                            }
                                        } else if (GameCanvas.isHeld(4) || GameCanvas.isPressed(4)) {
                                            sprite.facingLeft = true;
                                            sprite.actionTimer = 1;
                                            sprite.setState(4 + baseState);
                                        } else if (GameCanvas.isHeld(8) || GameCanvas.isPressed(8)) {
                                            sprite.facingLeft = false;
                                            sprite.actionTimer = 1;
                                            sprite.setState(4 + baseState);
                                        } else if (GameCanvas.isHeld(1)) {
                                            sprite.actionTimer = 1;
                                            sprite.setState(4 + baseState);
                                            sprite.velY = -3 << 8;
                                            sprite.velX = 0;
                                        } else if (GameCanvas.isHeld(2)) {
                                            sprite.actionTimer = 1;
                                            sprite.setState(4 + baseState);
                                            sprite.velY = 3 << 8;
                                            sprite.velX = 0;
                                        } else if (GameCanvas.isHeld(1048576) && baseState != 0) {
                                            fireKey = 0;
                                            cycle = 0;
                                            sprite.actionTimer = 3;
                                            sprite.setState(26 + baseState - 1);
                                            SoundPlayer.playSfx(6);
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (GameCanvas.isJustPressed(!sprite.facingLeft ? 8 : 4) && baseState != 0) {
                                        sprite.actionTimer = 2;
                                        sprite.setState(7 + baseState - 1);
                                    } else {
                                        boolean moved = false;
                                        sprite.velY = 0;
                                        sprite.velX = 0;
                                        if (GameCanvas.isPressed(4) && sprite.facingLeft) {
                                            moved = true;
                                            sprite.velX = -2560;
                                        } else if (GameCanvas.isPressed(8) && !sprite.facingLeft) {
                                            moved = true;
                                            sprite.velX = 2560;
                                        }
                                        if (GameCanvas.isPressed(1)) {
                                            sprite.velY = -2048;
                                            moved = true;
                                        } else if (GameCanvas.isPressed(2)) {
                                            sprite.velY = 2048;
                                            moved = true;
                                        }
                                        if (!moved) {
                                            sprite.setState(0 + baseState);
                                            sprite.actionTimer = 0;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    if (sprite.actionTimer2 == 2) {
                                        if (sprite.facingLeft) {
                                            sprite.velX = -10240;
                                            sprite.accelX = 2048;
                                        } else {
                                            sprite.velX = 10240;
                                            sprite.accelX = -2048;
                                        }
                                    }

                                    if (sprite.actionHeld) {
                                        sprite.attacked = true;
                                        spawnAtPlayer(9, 5, !player.facingLeft, 0, -5);
                                        sprite.actionTimer = 12;
                                        sprite.setState(9 + baseState);
                                    }
                                    break;
                                }
                                case 3: {
                                    for (int i = 0; i < sparkSpawns.length; i++) {
                                        if (sprite.kind == sparkSpawns[i][0] && sprite.frameIndex == sparkSpawns[i][1]) {
                                            spawnAtPlayer(9, sparkSpawns[i][2], player.facingLeft, sparkSpawns[i][3], sparkSpawns[i][4]);
                                        }
                                    }

                                    if (GameCanvas.isHeld(16) && baseState != 0 && GameCanvas.failed) {
                                        baseState = baseState == 1 ? 2 : 1;
                                        if (baseState == 2) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            sprite.setState(24);
                                            sprite.actionTimer = 0;
                                        } else if (baseState == 1) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            sprite.setState(25);
                                            sprite.actionTimer = 0;
                                        }
                                        fireKey = 1;
                                    }

                                    if (GameCanvas.isHeld(1048576) || GameCanvas.isPressed(1048576)) {
                                        sprite.isAiming = true;
                                    }

                                    if ((sprite.kind == 35 || sprite.kind == 36) && sprite.actionTimer2 == 10) {
                                        GameCanvas.blackout = true;
                                        GameCanvas.ammoCount = 2;
                                        GameCanvas.keyItem = 2;
                                        if (sprite.kind == 35) GameCanvas.coinsHeld = 2;
                                        else GameCanvas.coinsHeld = 1;
                                    }

                                    if (sprite.kind == 26 && sprite.actionTimer2 == 1) {
                                        if (sprite.facingLeft) sprite.posX -= 4608;
                                        else sprite.posX += 4608;
                                    }

                                    if (sprite.kind == 28 && sprite.actionTimer2 == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if ((sprite.kind == 30 || sprite.kind == 31) && sprite.actionTimer2 == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if ((sprite.kind == 35 || sprite.kind == 36) && sprite.actionTimer2 == 3) {
                                        if (sprite.facingLeft) {
                                            sprite.velX = -2560;
                                            sprite.accelX = 256;
                                        } else {
                                            sprite.velX = 2560;
                                            sprite.accelX = -256;
                                        }
                                    }

                                    if (sprite.kind == 27 && sprite.actionTimer2 == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if (sprite.kind == 34 && sprite.actionTimer2 == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1792;
                                        else sprite.posX += 1792;
                                    }

                                    if (sprite.kind == 35 && (sprite.actionTimer2 == 4 || sprite.actionTimer2 == 5 || sprite.actionTimer2 == 6))
                                        sprite.posY -= 3840;

                                    if (sprite.kind == 35 && sprite.actionTimer2 == 8)
                                        sprite.posY += 5632;

                                    if (sprite.kind == 35 && sprite.actionTimer2 == 9)
                                        sprite.posY += 5888;

                                    if (sprite.kind == 36 && (sprite.actionTimer2 == 2 || sprite.actionTimer2 == 3))
                                        sprite.posY -= 5632;

                                    if (sprite.kind == 36 && (sprite.actionTimer2 == 6 || sprite.actionTimer2 == 7))
                                        sprite.posY += 5632;

                                    if ((sprite.kind == 35 || sprite.kind == 36) && sprite.actionTimer2 == 10) {
                                        spawnAtPlayer(9, 4, !player.facingLeft, -6, -5);
                                    }

                                    if (sprite.actionHeld) {
                                        if (sprite.kind != 36 && sprite.kind != 35) {
                                            sprite.attacked = true;
                                        }

                                        // Chain into the next combo step, at most four times
                                        if (sprite.isAiming && sprite.comboCount2 <= 3) {
                                            sprite.isAiming = false;
                                            if (sprite.kind == 32) {
                                                sprite.setState(33);
                                            } else if (sprite.kind == 33) {
                                                sprite.setState(35);
                                                sprite.comboCount2++;
                                                sprite.attacked = false;
                                                SoundPlayer.playSfx(6);
                                            } else if (sprite.kind == 31) {
                                                sprite.setState(sprite.kind + 3);
                                                sprite.comboCount2++;
                                                SoundPlayer.playSfx(6);
                                            } else {
                                                sprite.setState(sprite.kind + 2);
                                                sprite.comboCount2++;
                                                if (sprite.kind == 36) sprite.attacked = false;
                                                SoundPlayer.playSfx(6);
                                            }
                                        } else if (GameCanvas.isHeld(1048576) || GameCanvas.isPressed(1048576)) {
                                            sprite.setState(26 + baseState - 1);
                                            sprite.actionTimer = 3;
                                            sprite.comboCount2 = 0;
                                            SoundPlayer.playSfx(6);
                                        } else {
                                            sprite.actionTimer = 0;
                                            sprite.setState(0 + baseState);
                                            sprite.comboCount2 = 0;
                                        }
                                    } else {
                                        int heading = sprite.stats[12];
                                        sprite.applyPowerBonus(heading, (byte) 0, true);
                                        sprite.applyHealthBonus(heading, (byte) 0, true);
                                        sprite.applySpeedBonus(heading, (byte) 0, true);
                                        sprite.applyDefenseBonus(heading, (byte) 0, true);
                                        sprite.applyRangeBonus(heading, (byte) 0, true);
                                        sprite.findTarget(heading, (byte) 0, true);
                                    }

                                    if (baseState != 0) {
                                        sprite.useInventoryItem();
                                    }
                                    break;
                                }
                                case 4: {
                                    sprite.applySpawnRules();
                                    break;
                                }
                                case 5: {
                                    if (sprite.actionHeld) {
                                        sprite.lastHit = -1;
                                        sprite.lastTarget = -1;
                                        if (sprite.kind == 14 || sprite.kind == 15) {
                                            sprite.actionTimer = 0;
                                            sprite.setState(0 + baseState);
                                        } else if (sprite.kind == 16 || sprite.kind == 17) {
                                            sprite.actionTimer = 6;
                                            sprite.setState(0 + baseState);
                                        }

                                        if (savedX > sprite.posX) {
                                            player.facingLeft = false;
                                            sprite.posX -= 1536;
                                        } else {
                                            player.facingLeft = true;
                                            sprite.posX += 1536;
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    if (sprite.actionHeld) {
                                        switch (baseState) {
                                            case 1:
                                                sprite.setState(18);
                                                sprite.actionTimer = 11;
                                                break;
                                            case 2:
                                                sprite.setState(19);
                                                sprite.actionTimer = 11;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 7: {
                                    if (sprite.actionHeld) {
                                        GameCanvas.setState(105);
                                        bonusX++;
                                        actionTimer2++;
                                        return;
                                    }
                                    break;
                                }
                                case 8: {
                                    if (sprite.actionHeld) {
                                        sprite.actionTimer = 9;
                                        sprite.setState(-5);
                                    }
                                    break;
                                }
                                case 10: {
                                    sprite.facingLeft = sprite.savedFacing;
                                    sprite.moveWithCeiling();
                                    if (sprite.posY >= sprite.targetY) {
                                        sprite.posY = sprite.targetY;
                                        sprite.moving2 = false;
                                        sprite.frozen = false;
                                        switch (baseState) {
                                            case 1:
                                                sprite.setState(67);
                                                sprite.actionTimer = 6;
                                                break;
                                            case 2:
                                                sprite.setState(68);
                                                sprite.actionTimer = 6;
                                                break;
                                        }
                                        sprite.lastHit = -1;
                                        sprite.lastTarget = -1;
                                    }
                                    break;
                                }
                                case 11: {
                                    if (sprite.actionHeld) {
                                        switch (baseState) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionTimer = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionTimer = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 12: {
                                    if (sprite.actionHeld) {
                                        switch (baseState) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionTimer = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionTimer = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 13: {
                                    if (sprite.actionHeld) {
                                        switch (baseState) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionTimer = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionTimer = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                            }

                            if (sprite.actionTimer != 10) {
                                sprite.updatePosition2();
                            }

                            // Keep the actor inside the visible screen width
                            if (sprite.posX <= (GameCanvas.cameraX2 + 20) << 8)
                                sprite.posX = (GameCanvas.cameraX2 + 20) << 8;

                            if (sprite.posX >= (GameCanvas.cameraX2 + 240 - 20) << 8)
                                sprite.posX = (GameCanvas.cameraX2 + 240 - 1 - 20) << 8;

                            // Every 8 ticks, show the running hit total as digit sprites
                            if (++scoreTickCount == 8) {
                                if (hitTotal != 0 && cooldown3 > 12) {
                                    int hundreds = hitTotal / 100;
                                    int tens = (hitTotal % 100 - hitTotal % 10) / 10;
                                    int ones = hitTotal % 10;

                                    create(76, 0, (GameCanvas.cameraX2 + 170) << 8, (GameCanvas.cameraY + 100) << 8, false);

                                    if (hundreds == 0 && tens == 0) {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX2 + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.heightOffset = 140;
                                    } else if (hundreds == 0 && tens != 0) {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX2 + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.heightOffset = 140;
                                        Actor tensDigit = create(76, tens + 1, (GameCanvas.cameraX2 + 95) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (tensDigit != null) tensDigit.heightOffset = 110;
                                    } else {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX2 + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.heightOffset = 140;
                                        Actor tensDigit = create(76, tens + 1, (GameCanvas.cameraX2 + 95) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (tensDigit != null) tensDigit.heightOffset = 110;
                                        Actor hundredsDigit = create(76, hundreds + 1, (GameCanvas.cameraX2 + 70) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (hundredsDigit != null) hundredsDigit.heightOffset = 90;
                                    }
                                }
                                scoreTickCount = 0;
                            }

                            if (--cooldown3 == 0) {
                                if (GameCanvas.comboMax < hitTotal) GameCanvas.comboMax = hitTotal;
                                hitTotal = 0;
                            }

                            for (int i = 0; i < bonusTable.length; i++) {
                                if (bonusTable[i] != 0) --bonusTable[i];
                            }

                            if (activeQueue.tasks.size() > 0 && GameCanvas.canSkip) {
                                activeQueue.checkTasks(-1);
                            }

                            boolean itemFound = false;

                            if (activeItem != null && activeQueue.tasks.size() > 0) {
                                for (int i = 0; i < activeQueue.tasks.size(); i++) {
                                    if (((Task) activeQueue.tasks.elementAt(i)).values[0] == activeItem.values[0])
                                        itemFound = true;
                                }
                            }

                            if (!itemFound) activeItem = null;
                        }
                    }
                }
                break;
            }
            case 8: {
                Actor child = this;
                facingLeft = player.facingLeft;
                child.posX = player.posX;
                child.posY = player.posY;
                if (child.kind == 35 && (child.actionTimer2 == 4 || child.actionTimer2 == 5 || child.actionTimer2 == 6))
                    child.posY -= 3840;

                if (child.kind == 35 && child.actionTimer2 == 8)
                    child.posY += 11520;

                if (child.kind == 36 && (child.actionTimer2 == 1))
                    child.posY -= 5632;

                if (child.kind == 36 && (child.actionTimer2 == 2))
                    child.posY -= 6656;

                if (child.kind == 36 && (child.actionTimer2 == 6 || child.actionTimer2 == 7 || child.actionTimer2 == 5))
                    child.posY += 5632;

                if (child.kind == 40) {
                    switch (child.actionTimer2) {
                        case 2:
                            child.attacked = false;
                            child.posX += (!child.facingLeft ? 6 : -6) << 8;
                            break;
                        case 3:
                            child.posY -= 3584;
                            child.posX += (!child.facingLeft ? 10 : -10) << 8;
                            break;
                        case 4:
                            child.posY -= 3584;
                            child.posX += (!child.facingLeft ? 10 : -10) << 8;
                            break;
                        case 5:
                            child.posY -= 3584;
                            child.posX += (!child.facingLeft ? 3 : -3) << 8;
                            break;
                        case 6:
                            child.posY -= 4096;
                            child.posX += (!child.facingLeft ? 2 : -2) << 8;
                            break;
                        case 8:
                            child.posY += 2560;
                            break;
                        case 9:
                            child.posY += 3072;
                            break;
                        case 10:
                            child.posY += 4096;
                            break;
                        case 11:
                            child.posY += 5120;
                            break;
                        case 12:
                            child.attacked = true;
                            break;
                    }
                }
                break;
            }
            case 10: {
                updateGround();
                break;
            }
            case 12: {
                this.moveWithCeiling();
                if (this.actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    this.reset();
                }
                break;
            }
            case 17: {
                this.updatePosition2();
                if (this.actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    this.reset();
                }
                break;
            }
            case 22: {
                this.moveWithCeiling();
                if (GameCanvas.rectsOverlapX(this.boxFor(1, hitBox), player.boxFor(0, targetBox)))
                    player.lastHit = this.kind;
                if (this.kind == 0 && this.actionHeld) {
                    this.hitCounter = 0;
                    this.setState(0);
                }
                if (this.kind == 0 && !GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox))) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                    break;
                }
                if (!this.actionHeld) {
                    this.isAllowed(true, cooldowns[0]);
                }
                if (this.actionHeld) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                break;
            }
            case 29: {
                updateScripted();
                break;
            }
            case 76: {
                updateComboDigit();
                break;
            }
            case 77: {
                if (GameCanvas.isHeld(1048576)) {
                    fireKey = 0;
                }
                if (actionHeld) {
                    fireKey = 0;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 79: {
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 80: {
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 81: {
                findTarget(skillDamage[2], (byte) 4, true);
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 82: {
                updateDecoration();
                break;
            }
            case 83: {
                moveWithCeiling();
                break;
            }
            case 9: {
                this.moveWithCeiling();
                if (this.kind == 21 && player.kind == 42) {
                    this.posX = player.posX;
                    this.posY = player.posY;
                }
                if (this.kind == 21 && player.kind != 42) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                    break;
                }

                if (this.kind == 0 && GameCanvas.isHeld(1048576)) {
                    fireKey = 0;
                }

                if (this.kind == 0 && this.actionHeld)
                    fireKey = 0;

                if (this.actionHeld) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                break;
            }
            case 16: {
                updateAttack();
                break;
            }
            case 33: {
                updateFrame();
                break;
            }
            case 74: {
                alignLow();
                break;
            }
            case 75: {
                this.posX = (GameCanvas.cameraX2 + 120) << 8;
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 26: {
                updateCombat();
                break;
            }
            case 27: {
                updateBehavior();
                break;
            }
            case 11: {
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 73: {
                if (actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 90: {
                if (GameCanvas.language == 2) {
                    GameCanvas.entityFlags[this.keyCode] |= 1024;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 91: {
                if (GameCanvas.language == 2) {
                    GameCanvas.entityFlags[this.keyCode] |= 1024;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 28: {
                claimSlot();
                stepState();
                break;
            }
            case 53: {
                if (GameCanvas.dialogShown) {
                    updateChase();
                } else if (GameCanvas.cheatsEnabled) {
                    updateChase();
                }
                break;
            }
            case 78: {
                updateRoll();
                break;
            }
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48: {
                // Carried child follows just above this actor
                if (child != null && child.slot != -1) {
                    child.posX = posX;
                    child.posY = posY - 768;
                }
                updateAI();
                clampX();
                break;
            }
            case 93: {
                updateAi();
                break;
            }
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 62:
            case 63:
            case 64:
            case 65: {
                Actor p54 = this;
                if (state == 64) break;

                if (GameCanvas.rectsIntersect(p54.boxFor(2, hitBox), player.boxFor(0, targetBox)) && activeQueue.tasks.size() > 0 && GameCanvas.isHeld(1048576)) {
                    activeQueue.checkTasks(p54.state);
                }

                p54.boxFor(2, hitBox);

                if (player.overlaps(hitBox)) {
                    if (cachedPlayer == null) {
                        cachedPlayer = spawnAtPlayer(86, 12, player.facingLeft, 0, -70);
                    }
                    if (p54.kind == 0 && p54.state != 56 && p54.state != 58 && p54.state != 60 && p54.state != 62 && p54.state != 65)
                        p54.setState(1);

                    if (!TaskList.anyCompleted) {
                        if (GameCanvas.isHeld(1048576)) {
                            if ((p54.state == 59 || p54.state == 57 || p54.state == 54 || p54.state == 62 || p54.state == 56 || p54.state == 58 || p54.state == 65 || p54.state == 55) && GameCanvas.canSkip) {
                                switch (p54.state) {
                                    case 54:
                                        p54.processQueue(poolD);
                                        break;
                                    case 55:
                                        p54.processQueue(poolJ);
                                        break;
                                    case 56:
                                        p54.processQueue(poolG);
                                        break;
                                    case 57:
                                        p54.processQueue(poolF);
                                        break;
                                    case 58:
                                        p54.processQueue(poolH);
                                        break;
                                    case 59:
                                        p54.processQueue(poolC);
                                        break;
                                    case 62:
                                        p54.processQueue(poolE);
                                        break;
                                    case 65:
                                        p54.processQueue(poolI);
                                        break;
                                }
                            } else if (GameCanvas.canSkip) {
                                GameCanvas.fromMenu = false;
                                GameCanvas.canSkip = false;
                                GameCanvas.focusEntity = p54.params[0];
                                GameCanvas.lastIndex = p54.params[1];
                                ally = p54;
                            }
                        }
                    } else {
                        TaskList.anyCompleted = false;
                    }

                    if (p54.actionHeld && p54.state != 56 && p54.state != 58 && p54.state != 60 && p54.state != 62 && p54.state != 61 && p54.state != 65)
                        p54.setState(1);
                    else if (p54.actionHeld)
                        p54.setState(0);
                }
                if (p54.actionHeld) p54.setState(0);
                break;
            }
            case 23: {
                updateAttackA();
                break;
            }
            case 24: {
                updateAttackB();
                break;
            }
            case 25: {
                updateAttackC();
                break;
            }
            case 49: {
                updateMove();
                clampX();
                break;
            }
            case 50: {
                updateMoveAlt();
                clampX();
                break;
            }
            case 51: {
                updateAttackAI();
                clampX();
                break;
            }
            case 52: {
                updateSpecial();
                clampX();
                break;
            }
            case 72: {
                updatePosition();
                break;
            }
            case 89: {
                player.boxFor(0, hitBox);
                boxFor(2, targetBox);
                // One-shot trigger when the player touches it and presses the action key
                if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.isHeld(1048576) && oneShotDone == 0) {
                    oneShotDone = 1;
                    GameCanvas.setState(203);
                    return;
                }
                break;
            }
            case 87: {
                collectItems();
                break;
            }
            case 86: {
                checkQueuedItems();
                break;
            }
        }
        bonusX++;
        actionTimer2++;
    }

  private void collectItems() {
      if (player.actionTimer == 4) {
          return;
      }
      switch (GameCanvas.phase) {
          case 9:
              for (int i = 0; i < this.animFrames[0].length; i++) {
                  if (this.params != null && this.params[4] == i && this.animFrames[0][i] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 13:
              for (int i2 = 0; i2 < this.animFrames[1].length; i2++) {
                  if (this.params != null && this.params[4] == i2 && this.animFrames[1][i2] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 26:
              for (int i3 = 0; i3 < this.animFrames[2].length; i3++) {
                  if (this.params != null && this.params[4] == i3 && this.animFrames[2][i3] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 32:
              for (int i4 = 0; i4 < this.animFrames[3].length; i4++) {
                  if (this.params != null && this.params[4] == i4 && this.animFrames[3][i4] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 42:
              for (int i5 = 0; i5 < this.animFrames[4].length; i5++) {
                  if (this.params != null && this.params[4] == i5 && this.animFrames[4][i5] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
      }
      boolean result = false;
      player.boxFor(0, hitBox);
      boxFor(0, targetBox);
      if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.isHeld(1048576) && exitPrompt) {
          if (this.kind == 0) {
              if (hasTrigger(1)) {
                  result = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i22 = 0; i22 < this.animFrames[0].length; i22++) {
                              if (this.params != null && this.params[4] == i22) {
                                  this.animFrames[0][i22] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i222 = 0; i222 < this.animFrames[1].length; i222++) {
                              if (this.params != null && this.params[4] == i222) {
                                  this.animFrames[1][i222] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i2222 = 0; i2222 < this.animFrames[2].length; i2222++) {
                              if (this.params != null && this.params[4] == i2222) {
                                  this.animFrames[2][i2222] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i22222 = 0; i22222 < this.animFrames[3].length; i22222++) {
                              if (this.params != null && this.params[4] == i22222) {
                                  this.animFrames[3][i22222] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i222222 = 0; i222222 < this.animFrames[4].length; i222222++) {
                              if (this.params != null && this.params[4] == i222222) {
                                  this.animFrames[4][i222222] = 1;
                              }
                          }
                          break;
                  }
                  setState(1);
                  GameCanvas.boxCount++;
              } else {
                  for (int i3 = 0; i3 < GameCanvas.actionNames.length; i3++) {
                      if (GameCanvas.actionNames[i3] == "") {
                          GameCanvas.actionLevels[i3 << 1] = ((player.posX >> 8) - GameCanvas.cameraX2) - 20;
                          GameCanvas.actionLevels[(i3 << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.actionNames[i3] = "&&";
                          GameCanvas.actionDescs[i3] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          } else if (this.kind == 2) {
              if (hasTrigger(2)) {
                  result = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i22 = 0; i22 < this.animFrames[0].length; i22++) {
                              if (this.params != null && this.params[4] == i22) {
                                  this.animFrames[0][i22] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i222 = 0; i222 < this.animFrames[1].length; i222++) {
                              if (this.params != null && this.params[4] == i222) {
                                  this.animFrames[1][i222] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i2222 = 0; i2222 < this.animFrames[2].length; i2222++) {
                              if (this.params != null && this.params[4] == i2222) {
                                  this.animFrames[2][i2222] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i22222 = 0; i22222 < this.animFrames[3].length; i22222++) {
                              if (this.params != null && this.params[4] == i22222) {
                                  this.animFrames[3][i22222] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i222222 = 0; i222222 < this.animFrames[4].length; i222222++) {
                              if (this.params != null && this.params[4] == i222222) {
                                  this.animFrames[4][i222222] = 1;
                              }
                          }
                          break;
                  }
                  setState(3);
                  GameCanvas.boxCount++;
              } else {
                  for (int i4 = 0; i4 < GameCanvas.actionNames.length; i4++) {
                      if (GameCanvas.actionNames[i4] == "") {
                          GameCanvas.actionLevels[i4 << 1] = ((player.posX >> 8) - GameCanvas.cameraX2) - 20;
                          GameCanvas.actionLevels[(i4 << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.actionNames[i4] = "&&";
                          GameCanvas.actionDescs[i4] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          }
          if (result) {
              cooldown = 6;
              player.actionTimer = 0;
              player.setState(0 + baseState);
          }
      }
  }
  
  private void updateDecoration() {
      if (this.kind == 2 && this.posY > player.posY - 6400) {
          this.velX = 0;
          this.velY = 0;
          this.accelY = 0;
          GameCanvas.blackout = true;
          GameCanvas.ammoCount = 2;
          GameCanvas.keyItem = 2;
          if (this.actionHeld) {
              spawnFlares();
              if (this.child != null && this.child.state == 83) {
                  GameCanvas.deactivateActor(this.child.slot);
                  this.child.reset();
                  this.child = null;
              }
              GameCanvas.deactivateActor(this.slot);
              reset();
              return;
          }
      }
      if (this.kind == 0 && this.actionHeld) {
          setState(1);
          this.velX = (!this.facingLeft ? 5 : -5) << 8;
          this.accelX = (!this.facingLeft ? 5 : -5) << 8;
          this.child = spawnChild(83, 0, this.facingLeft, -2560, 7680);
          this.child.velX = this.velX;
          this.child.accelX = this.accelX;
      }
      if (this.kind == 1 && this.actionHeld) {
          this.hitCounter = 0;
          setState(1);
      }
      if (this.kind == 1) {
          findTarget(skillDamage[3], (byte) 5, true);
      } else if (this.kind == 2) {
          findTarget(skillDamage[1], (byte) 5, true);
      }
      if (!(this.kind == 0 || this.kind == 1) || GameCanvas.rectsIntersect(GameCanvas.cameraBounds, boxFor(0, targetBox))) {
          moveWithCeiling();
          return;
      }
      if (this.child != null && this.child.state == 83) {
          GameCanvas.deactivateActor(this.child.slot);
          this.child.reset();
          this.child = null;
      }
      GameCanvas.deactivateActor(this.slot);
      reset();
  }
  
  private void updateComboDigit() {
      if (this.kind == 0) {
          this.posX = (GameCanvas.cameraX2 + 170) << 8;
      } else {
          this.posX = (GameCanvas.cameraX2 + this.heightOffset) << 8;
      }
      if (this.actionHeld || (GameCanvas.phase == 48 && exitPrompt)) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void alignLow() {
      if (this.kind == 0) {
          this.posX = (GameCanvas.cameraX2 + 195) << 8;
      }
      if (this.kind == 1 && this.actionHeld) {
          this.posX = (GameCanvas.cameraX2 + 195) << 8;
          setState(0);
      }
      if (this.actionHeld && this.kind != 1) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void checkQueuedItems() {
      Task item;
      if (this.keyCode == 113) {
          if (poolC.tasks.size() > 0) {
              if ((item = (Task) poolC.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 114) {
          if (poolD.tasks.size() > 0) {
              if ((item = (Task) poolD.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 117) {
          if (poolG.tasks.size() > 0) {
              if ((item = (Task) poolG.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 115) {
          if (poolE.tasks.size() > 0) {
              if ((item = (Task) poolE.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 116) {
          if (poolF.tasks.size() > 0) {
              if ((item = (Task) poolF.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 118) {
          if (poolI.tasks.size() > 0) {
              if ((item = (Task) poolI.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.actionHeld && this.kind == 12) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          cachedPlayer = null;
      }
  }

  private void updateRoll() {
      if (GameCanvas.comboLevel != 0) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          return;
      }
      moveWithCeiling();
      if (this.kind == 1 && this.actionTimer2 == 5) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 1024;
          } else {
              this.velX = 10240;
              this.accelX = -1024;
          }
      }
      if (this.kind == 0 && this.actionTimer2 == 2) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 2048;
          } else {
              this.velX = 10240;
              this.accelX = -2048;
          }
      }
      if (this.actionHeld || player.actionTimer == 5) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void updateAi() {
      if (this.hitPending) {
          this.stats[0] -= this.damageAmount;
          if (this.stats[0] < 0) {
              this.aiState = 6;
              setState(4);
          } else if (levelUpCount - this.stats[0] >= this.stats[1] / 10) {
              levelUpCount = this.stats[0];
              this.aiState = 7;
              setState(3);
              if (hardMode == 1) {
                  GameCanvas.comboLevel = 855638016;
                  GameCanvas.canDash = true;
                  GameCanvas.dirty = true;
                  bonusEarned = true;
              }
          }
          this.hitPending = false;
          this.posX -= 21760;
          this.posY += 14080;
          if (this.attackMode == 0) {
              chooseTrapPattern();
          }
          if (this.attackMode == 1) {
              spawnShots();
          }
          this.posX += 21760;
          this.posY -= 14080;
      }
      switch (this.aiState) {
          case 0:
              if (this.actionHeld) {
                  if (GameCanvas.randomRange(0, 10) == 9) {
                      this.aiState = 3;
                      setState(1);
                      break;
                  } else if (GameCanvas.randomRange(0, 10) > 4) {
                      this.aiState = 1;
                      setState(0);
                      break;
                  }
              }
              break;
          case 1:
              if (this.posX >> 8 < 770) {
                  paused = true;
              } else if (this.posX >> 8 > 850) {
                  paused = false;
              }
              if (paused) {
                  this.posX += 1024;
                  this.posY -= 512;
              } else {
                  this.posX -= 1024;
                  this.posY += 512;
              }
              if (this.actionHeld && GameCanvas.randomRange(0, 20) > 15) {
                  this.aiState = 3;
                  setState(1);
                  break;
              }
              break;
          case 3:
              if (this.kind == 1) {
                  if (this.frameIndex == 2) {
                      SoundPlayer.playSfx(1);
                      Actor actor = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor.targetY = actor.posY + 10240;
                      actor.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor2 = spawnChild(16, 1, !this.facingLeft, 19200, 18688);
                      actor2.targetY = actor2.posY + 10240;
                      actor2.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 4) {
                      Actor actor3 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor3.targetY = actor3.posY + 10240;
                      actor3.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor4 = spawnChild(16, 1, !this.facingLeft, 20480, 15360);
                      actor4.targetY = actor4.posY + 10240;
                      actor4.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 6) {
                      Actor actor5 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor5.targetY = actor5.posY + 10240;
                      actor5.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor6 = spawnChild(16, 1, !this.facingLeft, 21760, 14080);
                      actor6.targetY = actor6.posY + 10240;
                      actor6.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  }
                  if (this.frameIndex == 8) {
                      Actor actor7 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor7.targetY = actor7.posY + 10240;
                      actor7.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor8 = spawnChild(16, 1, !this.facingLeft, 19200, 18688);
                      actor8.targetY = actor8.posY + 10240;
                      actor8.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 10) {
                      Actor actor9 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor9.targetY = actor9.posY + 10240;
                      actor9.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor10 = spawnChild(16, 1, !this.facingLeft, 20480, 15360);
                      actor10.targetY = actor10.posY + 10240;
                      actor10.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 11) {
                      Actor actor11 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor11.targetY = actor11.posY + 10240;
                      actor11.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor12 = spawnChild(16, 1, !this.facingLeft, 21760, 14080);
                      actor12.targetY = actor12.posY + 10240;
                      actor12.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  }
              }
              if (this.actionHeld && this.kind == 1) {
                  this.aiState = 3;
                  setState(2);
              } else if (this.actionHeld) {
                  this.aiState = 0;
                  setState(0);
              }
              if (this.kind == 5) {
                  player.dead = false;
                  player.moving2 = true;
                  player.frozen = true;
              }
              int trapValue = this.stats[12];
              if (busyCount == 0) {
                  this.boxFor(1, hitBox);
                  player.boxFor(0, targetBox);
                  boolean match = false;
                  int y = this.posY;
                  y += 17920;
                  if (GameCanvas.abs(y - player.posY) >> 8 < 60) {
                      match = true;
                  }
                  if (GameCanvas.rectsOverlapX(hitBox, targetBox) && match && this.kind == 2) {
                      player.lastDir2 = this.kind;
                      GameCanvas.questActive = true;
                      if (GameCanvas.randomRange(0, 4) > 2) {
                          spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                      } else {
                          spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                      }
                      player.hitPending = true;
                      player.damageAmount = trapValue;
                      savedX = this.posX;
                      player.dead = false;
                      player.moving2 = true;
                      player.frozen = true;
                      for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                          if (GameCanvas.floatValues[i] == 0) {
                              GameCanvas.floatPos[i << 1] = ((player.posX >> 8) - GameCanvas.cameraX2);
                              GameCanvas.floatPos[(i << 1) + 1] = (player.posY >> 8) - 60;
                              GameCanvas.floatValues[i] = trapValue + GameCanvas.randomRange(-15, 15);
                              break;
                          }
                      }
                  }
              }
              break;
          case 6:
              spawnFlares();
              spawnFixed(11, 0, false, this.posX, this.posY);
              if (this.actionHeld) {
                  player.addExp(this.stats[4]);
                  GameCanvas.entityFlags[this.keyCode] |= 1024;
                  GameCanvas.deactivateActor(this.slot);
                  reset();
                  return;
              }
              return;
          case 7:
              if (hardMode == 1) {
                  if (this.posX << 8 < 1100) {
                      this.posX += 2560;
                      break;
                  } else if (this.posY >> 8 < -100) {
                      GameCanvas.entityFlags[this.keyCode] |= 1024;
                      GameCanvas.deactivateActor(this.slot);
                      reset();
                      break;
                  } else {
                      this.posY -= 1536;
                      this.posX += 512;
                      break;
                  }
              } else if (this.posX << 8 < 840) {
                  this.posX += 512;
                  break;
              } else if (this.posY >> 8 < -100) {
                  GameCanvas.entityFlags[this.keyCode] |= 1024;
                  GameCanvas.deactivateActor(this.slot);
                  reset();
                  break;
              } else {
                  this.posY -= 1536;
                  this.posX -= 512;
                  break;
              }
      }
      if (this.aiState != 1) {
          moveGrounded();
      }
  }

  public static boolean hasTrigger(int type) {
      for (int i = 0; i < entities.items.size(); i++) {
          Item item = (Item) entities.items.elementAt(i);
          if (type == 1) {
              if (item.stats[7] == 40 || item.stats[7] == 15) {
                  if (item.stats[7] == 15) {
                      entities.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                  }
                  GameCanvas.giveRandomItem(3);
                  return true;
              }
          } else if (type == 2) {
              if (item.stats[7] == 40) {
                  GameCanvas.giveRandomItem(4);
                  return true;
              }
          } else if (type == 3) {
              if (item.stats[7] == 40 || item.stats[7] == 15) {
                  if (item.stats[7] == 15) {
                      entities.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                  }
                  GameCanvas.giveRandomItem(1);
                  return true;
              }
          } else if (type == 4 && item.stats[7] == 40) {
              GameCanvas.giveRandomItem(2);
              return true;
          }
      }
      return false;
  }

  private void updateGround() {
      if (this.posY > this.targetY) {
          this.velY = 0;
          this.accelY = 0;
      }
      if (this.kind == 1) {
          updatePosition2();
          if (this.actionTimer2 < 11) {
              if (this.subState >= 2) {
                  this.subState = 0;
              }
          }
      }
      if (this.kind == 2 && this.accelY != 0) {
          updatePosition2();
          if ((this.collisionFlags & 16) != 0 || (this.collisionFlags & 8) != 0 || (this.collisionFlags & 4) != 0 || (this.collisionFlags & 32) != 0) {
              this.velY = 0;
              this.velX = 0;
          } else if (this.subState >= 2) {
              this.subState = 0;
          }
      }
      if (this.actionHeld) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

   public final void draw(Graphics g) {
        if (this.state == 10 && GameCanvas.canClimb) {
            GameCanvas.deactivateActor(slot);
            this.reset();
            return;
        }

        if (!active) return;

        if (this == player && playerFrameCount == 0) {
            GameCanvas.frameRate = 6;
        }
        if (state != 28) {
            renderer.drawFrame(frame, (posX >> 8) - GameCanvas.cameraX2, (posY >> 8) - GameCanvas.cameraY, facingLeft, false, g);
            frameIndex++;
        }

        if (this.state == 10) {
            if (this.isGuarding != this.facingLeft) {
                this.isGuarding = this.facingLeft;
            } else if (this.physicsOn) {
                // shift the trail history back by one point and store the current position
                for (int i = 2; i < this.hitCount << 1; i++)
                    this.damageHistory[i] = this.damageHistory[i - 2];
                int rocketSpriteBase = 0;
                int patchCount = 0;
                damageHistory[0] = this.posX;
                damageHistory[1] = this.posY;
                int fixedFrame = 0;
                if (this.state == 10) {
                    rocketSpriteBase = frame;
                    fixedFrame = 1;
                }

                int accumulatedFrames = 0;
                int lastPixelX = 0;
                int lastPixelY = 0;
                int dx = 0;
                int dy = 0;
                int parentBarId = -1;
                // walk along the trail and draw up to three points spaced maxCharge apart
                trail:
                while (parentBarId < this.hitCount - 1) {
                    while (accumulatedFrames <= maxCharge) {
                        parentBarId++;
                        if (parentBarId >= this.hitCount - 1) {
                            break trail;
                        }
                        int curX = this.damageHistory[parentBarId << 1];
                        int curY = this.damageHistory[(parentBarId << 1) + 1];
                        lastPixelX = this.damageHistory[(parentBarId << 1) + 2];
                        lastPixelY = this.damageHistory[(parentBarId << 1) + 3];
                        if (curX == -1 || lastPixelX == -1) {
                            break trail;
                        }

                        if ((accumulatedFrames += isqrt((lastPixelX - curX) * (lastPixelX - curX) + (lastPixelY - curY) * (lastPixelY - curY))) <= maxCharge) {
                            renderer.drawFrameAt(0, rocketSpriteBase + (fixedFrame != 0 ? 0 : cycleTable[patchCount % 3]), (lastPixelX >> 8) - GameCanvas.cameraX2, (lastPixelY >> 8) - GameCanvas.cameraY, false, false);
                            if (++patchCount != 3) {
                                accumulatedFrames = 0;
                                continue;
                            }
                            break trail;
                        }
                        dx = (lastPixelX - curX << 8) / accumulatedFrames;
                        dy = (lastPixelY - curY << 8) / accumulatedFrames;
                    }
                    accumulatedFrames -= maxCharge;
                    renderer.drawFrameAt(0, rocketSpriteBase + (fixedFrame != 0 ? 0 : cycleTable[patchCount % 3]), (lastPixelX - (dx * accumulatedFrames >> 8) >> 8) - GameCanvas.cameraX2, (lastPixelY - (dy * accumulatedFrames >> 8) >> 8) - GameCanvas.cameraY, false, false);
                    if (++patchCount == 3) {
                        break;
                    }
                }
            }
        }

        if (GameCanvas.mode == 15 || GameCanvas.mode == 30 || GameCanvas.mode == 105) {
            if (moving2 && aiState == 7 && this.state >= 36 && this.state <= 45) {
                if (this.subState != 2) {
                    if (cooldown2 <= 0) {
                        if (GameCanvas.mode == 15) advanceFrame();
                    } else {
                        cooldown2--;
                    }
                }
            } else if ((this.state != 0) || (kind != 57 && kind != 58) || (this.subState != 12)) {
                if (cooldown2 <= 0) {
                    if (GameCanvas.mode == 15) advanceFrame();
                } else {
                    cooldown2--;
                }
            }
        }

        if (moving && aiState != 6) {
            duel_frames_draw(g, (this.posX >> 8) - GameCanvas.cameraX2, (this.posY >> 8) - GameCanvas.cameraY);
        }
    }

    // integer square root, 0 for negative input
    private static int isqrt(int value) {
        if (value < 0) {
            return 0;
        }
        int root = 0;
        for (int bit = 15; bit >= 0; bit--) {
            root |= 1 << bit;
            if (root * root > value) {
                root &= ~(1 << bit);
            }
        }
        return root;
    }

    // health bar above the actor: green when full, red otherwise
    private void duel_frames_draw(Graphics g, int x, int y)
    {
        g.setClip(0, 0, 240, 320);
        switch (this.state) {
            case 36:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 95, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 97, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 95, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 97, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 95, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 37:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 69, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 71, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 69, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 71, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 69, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 38:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 30, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 32, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 30, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 32, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 30, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 39:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 58, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 60, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 58, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 60, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 58, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 40:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 68, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 41:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 68, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 42:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 68, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 68, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 43:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 55, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 44:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 55, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 45:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 55, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 57, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 55, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 46:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 90, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 47:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 60, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 62, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 60, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 62, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 60, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 48:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 90, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 49:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 70, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 72, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 72, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 50:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 78, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 80, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 78, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 80, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 78, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 51:
            {
                GameCanvas.sprites[32].drawSequence(1, 136, x, y - 70, false, false);
                g.setClip(0, 0, 240, 320);
                if (this.stats[0] == this.stats[1]) {
                    g.setColor(0xC92E);
                    g.fillRect(x - 15, y - 72, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xF933);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                } else {
                    g.setColor(0xAB282C);
                    g.fillRect(x - 15, y - 72, 31 * this.stats[0] / this.stats[1], 2);
                    g.setColor(0xED1823);
                    g.fillRect(x - 15, y - 70, 31 * this.stats[0] / this.stats[1], 2);
                }
                break;
            }

            case 52:
            {
                if (this.facingLeft)
                {
                    GameCanvas.sprites[32].drawSequence(1, 136, x + 30, y - 90, false, false);
                    g.setClip(0, 0, 240, 320);
                    if (this.stats[0] == this.stats[1]) {
                        g.setColor(0xC92E);
                        g.fillRect(x + 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                        g.setColor(0xF933);
                        g.fillRect(x + 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                    } else {
                        g.setColor(0xAB282C);
                        g.fillRect(x + 15, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                        g.setColor(0xED1823);
                        g.fillRect(x + 15, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                    }
                }
                else
                {
                    GameCanvas.sprites[32].drawSequence(1, 136, x - 30, y - 90, false, false);
                    g.setClip(0, 0, 240, 320);
                    if (this.stats[0] == this.stats[1]) {
                        g.setColor(0xC92E);
                        g.fillRect(x - 45, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                        g.setColor(0xF933);
                        g.fillRect(x - 45, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                    } else {
                        g.setColor(0xAB282C);
                        g.fillRect(x - 45, y - 92, 31 * this.stats[0] / this.stats[1], 2);
                        g.setColor(0xED1823);
                        g.fillRect(x - 45, y - 90, 31 * this.stats[0] / this.stats[1], 2);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

   private void updatePosition2() {
      boxFor(0, hitBox);
      this.prevVelX = this.velX;
      this.prevVelY = this.velY;
      this.velX += this.accelX;
      this.velY += this.accelY;
      if (this.velY > 20480) {
         this.velY = 20480;
      }

      this.collisionFlags = 0;
      // settle the movement mode; each mode is checked at most once
      int visitedModes = 0;

      while((visitedModes & 1 << this.maxCombo) == 0) {
         visitedModes |= 1 << this.maxCombo;
         switch(this.maxCombo) {
         case 2:
            if (this.velY < 0) {
               this.maxCombo = 1;
            } else if (this.probeGroundSlope() == 0) {
               this.maxCombo = 1;
            }
            break;
         default:
            break;
         }
      }

      switch(this.maxCombo) {
      case 1: {
         // airborne: step pixel by pixel along the previous velocity
         int distX = this.prevVelX >> 8;
         int distY = this.prevVelY >> 8;
         int dirX = distX < 0 ? -1 : 1;
         int dirY = distY < 0 ? -1 : 1;
         distX *= dirX;
         distY *= dirY;
         if (distX == 0) {
            distX = 1;
            dirX = 0;
         }

         if (distY == 0) {
            distY = 1;
            dirY = 0;
         }

         int progressX = 0;
         int progressY = 0;
         boolean wallHit = false;

         while(progressX < distX * distY) {
            if (progressX + distY < progressY + distX) {
               progressX += distY;
               if (wallHit || this.hitsWallAhead(dirX)) {
                  this.collisionFlags |= dirX > 0 ? 4 : 8;
                  wallHit = true;
                  continue;
               }

               this.posX += dirX << 8;
            } else {
               progressY += distX;
               if (dirY < 0 && this.blockedAbove()) {
                  this.velY = 0;
                  return;
               }

               this.posY += dirY << 8;
            }

            if (dirY >= 0 && this.probeGroundSlope() != 0) {
               this.maxCombo = 2;
               this.collisionFlags |= 17;
               break;
            }
         }

         return;
      }
      case 2: {
         // grounded: walk along the ground surface
         int ground;
         if ((ground = this.probeGroundSlope()) == 2) {
            this.collisionFlags |= 17;
         } else if (ground == 1) {
            this.collisionFlags |= 145;
         }

         if (this.prevVelX != 0) {
            int startX = this.posX >> 8;
            int startY = this.posY >> 8;
            int targetX = startX + (this.prevVelX << 8 >> 16);
            int curX = startX;
            int curY = startY;
            int dir = startX < targetX ? 1 : -1;

            while(curX != targetX) {
               if (this.hitsWallAhead(dir)) {
                  this.collisionFlags |= dir > 0 ? 4 : 8;
                  return;
               }

               curX += dir;
               int nextY = this.slideAlongGround(curX - dir, curY, curX, false, false);
               if (this.blockedAbove()) {
                  this.collisionFlags |= 32;
                  return;
               }

               this.posX += dir << 8;
               this.posY += nextY - curY << 8;
               curY = nextY;
            }

            do {
               if (curX == targetX) {
                  return;
               }

               if (this.hitsWallAhead(dir)) {
                  this.collisionFlags |= dir > 0 ? 4 : 8;
               }

               curX += dir;
               this.posX += dir;
            } while(!this.blockedAbove());

            this.collisionFlags |= 32;
         }
         break;
      }
      default:
         break;
      }
   }

   private int groundOffset(int tile, int column, int contact) {
      if ((tile & 127) != 7 && (tile & 127) != 8 && (tile & 127) != 9 || (tile & 64) == 0) {
         if (contact != 2 && ((tile & 127) == 4 || (tile & 127) == 5 || (tile & 127) == 6) && (tile & 64) != 0) {
            return 0;
         }

         if (tile == -1) {
            return 160;
         }

         if (contact != 2) {
            switch(tile & 15) {
            case 4:
               tile = tile & 240 | 7;
               break;
            case 5:
               tile = tile & 240 | 8;
               break;
            case 6:
               tile = tile & 240 | 9;
               break;
            default:
               break;
            }
         }

         // bit 128 mirrors the slope horizontally
         switch(tile & 15) {
         case 7:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (column << 4) / 16;
         case 8:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (column << 4) / 16 / 2;
         case 9:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return ((column << 4) / 16 + 16) / 2;
         default:
            return 0;
         }
      }

      return 0;
   }

   private static int tileCollides(int tile, int column, int row, boolean ignoreThin) {
      if (tile == -1) {
         return 0;
      } else if ((tile & 127) != 4 && (tile & 127) != 5 && (tile & 127) != 6 || (tile & 64) == 0) {
         if (ignoreThin && ((tile & 127) == 4 || (tile & 127) == 5 || (tile & 127) == 6)) {
            tile = -1;
         }

         switch(tile & 15) {
         case 0:
            return row == 0 ? 1 : 0;
         case 4:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (row << 4) / 16 == column ? 1 : 0;
         case 5:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return ((row << 4) / 16 << 1) + 1 != column && (row << 4) / 16 << 1 != column ? 0 : 1;
         case 6:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (row << 4 << 1) / 16 + 1 != column + 16 && (row << 4 << 1) / 16 != column + 16 ? 0 : 1;
         case 7:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 15 - row;
            }

            return (row << 4) / 16 >= column ? 2 : 0;
         case 8:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 159 - row;
            }

            return ((row << 4) / 16 << 1) + 1 >= column ? 2 : 0;
         case 9:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 15 - row;
            }

            return (row << 4 << 1) / 16 + 1 >= column + 16 ? 2 : 0;
         case 10:
            return 2;
         default:
            return 0;
         }
      } else {
         return row == 0 ? 1 : 0;
      }
   }

   private int slideAlongGround(int fromX, int y, int toX, boolean anyHeight, boolean ignoreThin) {
      if (fromX == toX) {
         return y;
      } else {
         int contact = collidesAt(fromX, y, ignoreThin);
         int aboveTile;
         int aboveOffset;
         if (y % 160 < 2 && (((aboveTile = GameCanvas.getTile(toX / 16, y / 16 - 1)) & 127) == 7 || (aboveTile & 127) == 9 || !ignoreThin && ((aboveTile & 127) == 4 || (aboveTile & 127) == 6)) && (aboveOffset = this.groundOffset(aboveTile, toX % 16, contact)) > 158) {
            return y - 16 + aboveOffset;
         }

         if (y % 160 > 158 && GameCanvas.getTile(toX / 16, y / 16 + 1) == -1) {
            return y;
         }

         int offset = this.groundOffset(GameCanvas.getTile(toX / 16, y / 16), toX % 16, contact);
         int newY = y - y % 16 + offset;
         if (!anyHeight && (newY - y >= 2 || y - newY >= 2)) {
            return y;
         } else {
            return newY;
         }
      }
   }

   private boolean canStepTo(int tileX, int tileY, int dir) {
      int tile = GameCanvas.getTile(tileX, tileY);
      int nextShape = GameCanvas.getTile(tileX + dir, tileY) & 15;
      if ((tile & 15) == 10 && nextShape != 10 && nextShape != 7 && nextShape != 8) {
         return false;
      } else {
         int edgeX = (tileX << 4) + (dir > 0 ? 15 : 0);
         int edgeY = (tileY << 4) + this.groundOffset(tile, edgeX % 16, 1);
         int landedY = this.slideAlongGround(edgeX, edgeY, edgeX + dir, true, false);
         return landedY - edgeY < 2 && edgeY - landedY < 2;
      }
   }

   private boolean hitsWallAhead(int dir) {
      if (dir == 0) {
         return false;
      } else {
         boxFor(0, hitBox);
         int edgeX = dir < 0 ? hitBox[0] : hitBox[2];
         int top = hitBox[1];
         int bottom = hitBox[3];

         for(int y = top + 1; y < bottom; ++y) {
            int tile = GameCanvas.getTile(edgeX / 16, y / 16);
            if (tileCollides(tile, edgeX % 16, y % 16, false) == 2) {
               // only the first solid pixel counts; a climbable step does not block
               if (edgeX / 16 != (this.posX >> 8) / 16 && !this.canStepTo(edgeX / 16, y / 16, -dir)) {
                  return true;
               }

               break;
            }
         }

         return false;
      }
   }

   private int probeGroundSlope() {
      int contact;
      if ((contact = collidesAt(this.posX >> 8, this.posY >> 8, false)) != 0) {
         return contact;
      } else {
         boxFor(0, hitBox);
         int left = hitBox[0] + 1;
         int right = hitBox[2] - 1;
         int bottom = hitBox[3];

         for(int x = left; x <= right; ++x) {
            int tile = GameCanvas.getTile(x / 16, bottom / 16);
            if ((contact = tileCollides(tile, x % 16, bottom % 16, false)) != 0 && x / 16 != (this.posX >> 8) / 16 && !this.canStepTo(x / 16, bottom / 16, x > this.posX >> 8 ? -1 : 1)) {
               return contact;
            }
         }

         return 0;
      }
   }

   private boolean blockedAbove() {
      boxFor(0, hitBox);
      int left = hitBox[0] + 1;
      int right = hitBox[2] - 1;
      int top = hitBox[1];

      for(int x = left; x <= right; ++x) {
         int tile = GameCanvas.getTile(x / 16, top / 16);
         if (tileCollides(tile, x % 16, top % 16, false) == 2) {
            return true;
         }
      }

      return false;
   }

   private static int collidesAt(int x, int y, boolean ignoreThin) {
      return tileCollides(GameCanvas.getTile(x / 16, y / 16), x % 16, y % 16, ignoreThin);
   }

   private void useInventoryItem() {
      int index = -1;
      if (GameCanvas.isHeld(32)) {
         index = 0 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(128)) {
         index = 1 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(2048)) {
         index = 2 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(8192)) {
         index = 3 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(16384)) {
         index = 4 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(32768)) {
         index = 5 + GameCanvas.killCountG;
      }

      if (index != -1 && inventory[index] != null) {
         int itemType;
         int itemId;
         int other;
         if (inventory[index].stats[0] == 6) {
            switch(inventory[index].stats[8]) {
            case 59:
               if (bonusTable[3] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                     return;
                  }

                  return;
               }

               return;
            case 60:
               if (bonusTable[2] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 61:
               if (bonusTable[1] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 62:
               if (bonusTable[0] == 0) {
                  if (this.consumeMana(2)) {
                     SoundPlayer.playSfx(7);
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 63:
               if (bonusTable[4] == 0) {
                  if (this.consumeMana(2)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 64:
               if (bonusTable[5] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 65:
               if (bonusTable[6] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 66:
               if (bonusTable[7] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            default:
               return;
            }
         } else if (inventory[index].stats[0] == 0) {
            itemType = inventory[index].stats[0];
            itemId = inventory[index].stats[7];
            if (entities.consumeOne(inventory[index].stats[0], inventory[index].stats[7])) {
               inventory[index] = null;

               // clear every other slot holding the same item
               for(other = 0; other < inventory.length; ++other) {
                  if (inventory[other] != null && itemType == inventory[other].stats[0] && itemId == inventory[other].stats[7]) {
                     inventory[other] = null;
                  }
               }
            }

         }
      }
   }

   private boolean consumeMana(int percent) {
      this.stats[2] -= this.stats[3] * percent / 100;
      if (this.stats[2] < 0) {
         this.stats[2] = 0;

         for(int messageIndex = 0; messageIndex < GameCanvas.actionNames.length; ++messageIndex) {
            if (GameCanvas.actionNames[messageIndex] == "") {
               GameCanvas.actionLevels[messageIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2 + 20;
               GameCanvas.actionLevels[(messageIndex << 1) + 1] = (player.posY >> 8) - 60;
               GameCanvas.actionNames[messageIndex] = "&&&&&";
               GameCanvas.actionDescs[messageIndex] = "魔力值不足";
               break;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   private void updateAttackA() {
      if (this.kind == 0) {
         this.moveFree();
      } else {
         this.moveWithCeiling();
      }

      if (!this.actionHeld || this.kind == 0) {
         int damage = cooldowns[1];
         if (busyCount == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);

            boolean inRange = false;
            int attackY = this.posY;
            if (this.kind == 0) {
               System.out.println("oooooooooo");
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.lastTarget = this.kind;
               GameCanvas.questActive = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               savedX = this.posX;

               // show the damage number in the first free slot
               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                     GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.kind == 0) {
         if (GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox)) && this.actionHeld) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
         }

         if (this.posY >= player.posY - 1280 && this.kind == 0 && this.actionHeld) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            GameCanvas.blackout = true;
            GameCanvas.ammoCount = 4;
            GameCanvas.keyItem = 0;
            return;
         }
      }

      if (this.actionHeld && this.kind != 0) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateCombat() {
      this.moveWithCeiling();
      if (this.kind == 0 && this.actionHeld) {
         this.spawnChild(26, 1, this.facingLeft, 0, 0);
      } else if (this.kind == 1 && this.actionHeld) {
         this.spawnChild(26, 2, this.facingLeft, 0, 0);
         this.spawnChild(26, 6, this.facingLeft, 0, -61440);
      } else if (this.kind == 2 && this.actionHeld) {
         this.spawnChild(26, 3, this.facingLeft, 0, 0);
      }

      if (!this.actionHeld) {
         int damage = cooldowns[1];
         if (busyCount == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);
            boolean inRange = false;
            int attackY = this.posY;
            if (this.kind == 2) {
               attackY += 32256;
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.lastSkill = this.kind;
               GameCanvas.questActive = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               savedX = this.posX;

               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                     GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.actionHeld) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateAttackB() {
      this.moveWithCeiling();
      if (GameCanvas.rectsOverlapX(this.boxFor(1, hitBox), player.boxFor(0, targetBox))) {
         player.lastItem = this.kind;
      }

      if (this.kind == 4 && this.subState == 2) {
         this.spawnChild(24, 4, this.facingLeft, 7680, 0);
      }

      if (this.kind == 0 && this.actionHeld) {
         this.spawnChild(24, 1, this.facingLeft, 0, 0);
      } else if (this.kind == 1 && this.actionHeld) {
         this.spawnChild(24, 2, this.facingLeft, 0, 0);
      } else if (this.kind == 2 && this.actionHeld) {
         this.spawnChild(24, 3, this.facingLeft, 0, 0);
      }

      if (this.kind == 4 && !GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox))) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      } else {
         if (!this.actionHeld) {
            int damage = cooldowns[2];
            if (busyCount == 0) {
               this.boxFor(1, hitBox);
               player.boxFor(0, targetBox);
               boolean inRange = false;
               int attackY = this.posY;
               if (this.kind == 2) {
                  attackY += 11520;
               }

               if (this.kind == 2) {
                  if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
                     inRange = true;
                  }
               } else if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
                  inRange = true;
               }

               if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
                  player.lastItem = this.kind;
                  GameCanvas.questActive = true;
                  if (GameCanvas.randomRange(0, 4) > 2) {
                     spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                  } else {
                     spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                  }

                  player.hitPending = true;
                  player.damageAmount = damage;
                  savedX = this.posX;

                  for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                     if (GameCanvas.floatValues[floatIndex] == 0) {
                        GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                        break;
                     }
                  }
               }
            }
         }

         if (this.actionHeld) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
         }

      }
   }

	private void updateAttackC() {
		moveWithCeiling();
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.lastHit = kind;
		}
		if (kind == 0 && actionHeld) {
			spawnChild(25, 1, facingLeft, 0, 0);
		}
		if (kind == 2 && actionHeld) {
			spawnChild(25, 3, facingLeft, 0, 0);
		}
		if (!actionHeld) {
			int dmg = cooldowns[3];
			if (busyCount == 0) {
				this.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = this.posY;
				if (this.kind == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					GameCanvas.questActive = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					savedX = this.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPos[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
							GameCanvas.floatPos[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (actionHeld) {
			GameCanvas.deactivateActor(slot);
			reset();
		}
	}

	private void updateBehavior() {
		if (state == 27) {
			moveFree();
		} else {
			moveWithCeiling();
		}
		if (!actionHeld || kind == 4 || kind == 5 || kind == 6 || kind == 7) {
			int dmg = cooldowns[3];
			if (busyCount == 0) {
				this.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = this.posY;
				if (this.kind == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					player.animId = this.kind;
					GameCanvas.questActive = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					savedX = this.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPos[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
							GameCanvas.floatPos[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (kind == 4 || kind == 5 || kind == 6 || kind == 7) {
			if (GameCanvas.rectsIntersect(boxFor(1, hitBox), player.boxFor(0, targetBox)) && actionHeld) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
			if (this.posY >= player.posY && actionHeld) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
		}
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.lastHit = kind;
		}
		if (kind == 0 && actionHeld) {
			Actor gib = spawnChild(27, 4, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 1 && actionHeld) {
			Actor gib = spawnChild(27, 5, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 2 && actionHeld) {
			Actor gib = spawnChild(27, 6, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 3 && actionHeld) {
			Actor gib = spawnChild(27, 7, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		}
		if (actionHeld && kind != 4 && kind != 5 && kind != 6 && kind != 7) {
			GameCanvas.deactivateActor(slot);
			reset();
		}
	}

	private void clampX() {
		if (posX <= GameCanvas.scrollBounds[0] + 20 << 8) {
			posX = GameCanvas.scrollBounds[0] + 20 << 8;
		}
		if (posX >= GameCanvas.scrollBounds[2] - 20 << 8) {
			posX = GameCanvas.scrollBounds[2] - 20 << 8;
		}
	}

	private void applySpawnRules() {
		for (int i = 0; i < projectileSpawns.length; i++) {
			if (kind == projectileSpawns[i][0] && frameIndex == projectileSpawns[i][1]) {
				if (projectileSpawns[i][9] == 81) {
					spawnAtPlayer(81, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
				} else if (projectileSpawns[i][9] == 82 && kind == 39) {
					Actor wave = spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
					wave.facingLeft = player.facingLeft;
					if (!wave.facingLeft) {
						wave.posX = player.posX + 3840;
					} else {
						wave.posX = player.posX - 3840;
					}
					wave.posY = player.posY - 20480;
					wave.velY = 1536;
					wave.accelY = 768;
				} else if (projectileSpawns[i][9] == 82 && kind == 37) {
					if (posX >> 8 > GameCanvas.cameraX2 + 190) {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3] + 70, projectileSpawns[i][4]);
					} else if (posX >> 8 < GameCanvas.cameraX2 + 40) {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3] + 70, projectileSpawns[i][4]);
					} else {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
					}
				} else if (projectileSpawns[i][9] == 82) {
					spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
				}
			}
		}
		for (int i = 0; i < sparkSpawns.length; i++) {
			if (kind == sparkSpawns[i][0] && frameIndex == sparkSpawns[i][1]) {
				spawnAtPlayer(9, sparkSpawns[i][2], player.facingLeft, sparkSpawns[i][3], sparkSpawns[i][4]);
			}
		}
		for (int i = 0; i < trailSpawns.length; i++) {
			if (kind == trailSpawns[i][0] && frameIndex == trailSpawns[i][1]) {
				spawnAtPlayer(79, trailSpawns[i][2], player.facingLeft, trailSpawns[i][3], trailSpawns[i][4]);
			}
		}
		// skill damage: base stat plus a per-skill bonus, scaled by the skill level
		int damage = stats[12];
		switch (kind) {
			case 37:
				bonusTable[3] = 110;
				skillDamage[3] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[3] * 5 / 100;
				break;
			case 38:
				bonusTable[2] = 110;
				skillDamage[2] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[2] * 5 / 100;
				break;
			case 39:
				bonusTable[1] = 110;
				skillDamage[1] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[1] * 5 / 100;
				break;
			case 40:
				bonusTable[0] = 110;
				skillDamage[0] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[0] * 5 / 100;
				break;
			case 41:
			case 42:
			case 43:
				bonusTable[4] = 110;
				skillDamage[4] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[4] * 5 / 100;
				break;
			case 44:
			case 45:
			case 46:
			case 47:
				bonusTable[5] = 110;
				skillDamage[5] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[5] * 5 / 100;
				break;
			case 48:
			case 49:
			case 50:
				bonusTable[6] = 110;
				skillDamage[6] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[6] * 5 / 100;
				break;
			case 51:
				bonusTable[7] = 110;
				skillDamage[7] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[7] * 5 / 100;
				break;
			default:
				break;
		}
		findTarget(damage, (byte) 1, true);
		applyHealthBonus(damage, (byte) 1, true);
		applySpeedBonus(damage, (byte) 1, true);
		applyDefenseBonus(damage, (byte) 1, true);
		applyPowerBonus(damage, (byte) 1, true);
		applyRangeBonus(damage, (byte) 0, true);
		if (kind == 51 && (frame == 3 || frame == 4 || frame == 5)) {
			posY -= 3072;
			attacked = false;
		} else if (kind == 51 && (frame == 6 || frame == 7)) {
			posY += 4608;
			if (frame == 7) {
				attacked = true;
			}
		}
		if (kind == 39 && (frame == 1 || frame == 2)) {
			posY -= 5120;
			attacked = false;
		} else if (kind == 39 && frame == 11) {
			posY += 10240;
			if (frame == 7) {
				attacked = true;
			}
		}
		if (kind == 41) {
			if (actionHeld) {
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			return;
		}
		if (kind == 42) {
			if (actionHeld) {
				if (!consumeMana(2)) {
					player.setState(0 + baseState);
					player.actionTimer = 0;
					return;
				}
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			velY = 0;
			velX = 0;
			if (GameCanvas.isPressed(4) && facingLeft) {
				velX = -2560;
			} else if (GameCanvas.isPressed(8) && !facingLeft) {
				velX = 2560;
			}
			if (GameCanvas.isPressed(1)) {
				velY = -2048;
			} else if (GameCanvas.isPressed(2)) {
				velY = 2048;
			}
			if (kind == 42 && GameCanvas.isHeld(1048576)) {
				setState(0 + baseState);
				actionTimer = 0;
				return;
			}
			return;
		}
		if (kind == 40) {
			switch (frame) {
				case 2:
					attacked = false;
					posX += (!facingLeft ? 6 : -6) << 8;
					break;
				case 3:
					posY -= 3584;
					posX += (!facingLeft ? 10 : -10) << 8;
					break;
				case 4:
					posY -= 3584;
					posX += (!facingLeft ? 10 : -10) << 8;
					break;
				case 5:
					posY -= 3584;
					posX += (!facingLeft ? 3 : -3) << 8;
					break;
				case 6:
					posY -= 4096;
					posX += (!facingLeft ? 2 : -2) << 8;
					break;
				case 8:
					posY += 2560;
					break;
				case 9:
					posY += 3072;
					break;
				case 10:
					posY += 4096;
					break;
				case 11:
					posY += 5120;
					break;
				case 12:
					attacked = true;
					break;
				default:
					break;
			}
		}
		if (kind == 64) {
			if (actionHeld) {
				setState(44);
				spawnAtPlayer(78, 1, player.facingLeft, -3, -5);
				attacked = false;
			}
			return;
		}
		if (kind == 44 && frame == 6) {
			if (facingLeft) {
				velX = -10240;
				accelX = 1024;
			} else {
				velX = 10240;
				accelX = -1024;
			}
		}
		if (kind == 44 && frame == 12) {
			attacked = true;
		}
		if (kind == 65) {
			if (actionHeld) {
				setState(48);
			}
			return;
		}
		if (kind == 48) {
			if (actionHeld) {
				setState(49);
			}
			return;
		}
		if (kind == 49) {
			if (actionHeld) {
				setState(50);
			}
			return;
		}
		if (kind == 59) {
			if (actionHeld) {
				SoundPlayer.playSfx(5);
				setState(37);
			}
			return;
		}
		if (kind == 60) {
			if (actionHeld) {
				SoundPlayer.playSfx(4);
				setState(38);
			}
			return;
		}
		if (kind == 61) {
			if (actionHeld) {
				SoundPlayer.playSfx(3);
				setState(39);
			}
			return;
		}
		if (kind == 62) {
			if (actionHeld) {
				SoundPlayer.playSfx(2);
				setState(40);
			}
			return;
		}
		if (kind == 63) {
			if (actionHeld) {
				setState(41);
			}
			return;
		}
		if (kind == 66) {
			if (actionHeld) {
				setState(51);
			}
			return;
		}
		if ((kind == 51 || kind == 40) && actionHeld) {
			GameCanvas.screenFlash = true;
			GameCanvas.screenFlashMode = 2;
		}
		if (actionHeld) {
			setState(0 + baseState);
			actionTimer = 0;
		}
	}

	private void updateChase() {
		int ow = GameCanvas.actorCount;
		Actor other = null;
		int b0 = 0, b1 = 0, b2 = 0;
		Item itm = null;
		Item itm2 = null;
		for (int pi = 0; pi < actors.length; ++pi) {
			if (actors[pi] != null) {
				if (actors[pi].stats[8] == 0) {
					b0 = 1;
				}
				if (actors[pi].stats[8] == 1) {
					b1 = 1;
				}
				if (actors[pi].stats[8] == 2) {
					b2 = 1;
				}
			}
		}
		for (int ii = 0; ii < entities.items.size(); ++ii) {
			Item ix = (Item) entities.items.elementAt(ii);
			if ((ix.stats[7] == 4 || ix.stats[7] == 6) && player.stats[0] < player.stats[1] / 2) {
				itm = ix;
			}
			if ((ix.stats[7] == 5 || ix.stats[7] == 7) && player.stats[2] < player.stats[3] / 2) {
				itm2 = ix;
			}
		}
		if (b1 != 0 && itm != null) {
			entities.consumeOne(itm.stats[0], itm.stats[7]);
		}
		if (b2 != 0 && itm2 != null) {
			entities.consumeOne(itm2.stats[0], itm2.stats[7]);
		}
		if (b0 != 0) {
			int di = ow;
			while (di >= 0) {
				int nx = GameCanvas.actorHP[di];
				Actor mate = GameCanvas.actors[di];
				if (mate.state == 33) {
					if (mate.dirInput == 1) {
						other = mate;
						break;
					}
				}
				di = nx;
			}
		}
		int distX, distY;
		if (other != null) {
			distX = other.posX - this.posX >> 8;
			distY = other.posY - posY >> 8;
		} else {
			distX = player.posX - this.posX >> 8;
			distY = player.posY - posY >> 8;
		}
		int aX = GameCanvas.abs(distX), aY = GameCanvas.abs(distY);
		if (other != null && b0 != 0) {
			if (aimCounter != 2) {
				setState(1);
				aimCounter = 2;
			}
			switch (aimCounter) {
				case 2: {
					faceTarget(other);
					int pvx = this.velX, pvy = this.velY;
					int tx = other.posX;
					if (other.facingLeft) {
						tx = tx - 20 * 256;
					} else {
						tx = tx + 20 * 256;
					}
					int[] dv = Steering.flyToGround(tx - this.posX >> 4, other.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
					this.velX = dv[0];
					this.velY = dv[1];
					if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
						int sgn = this.velY;
						this.velY = pvx / 2;
						if (sgn * this.velY < 0) {
							this.velY = -this.velY;
						}
					}
					moveFree();
					this.velX = pvx;
					this.velY = pvy;
					break;
				}
				default:
					break;
			}
			return;
		}
		switch (aimCounter) {
			case 0:
				if (actionHeld && aX > 60) {
					setState(2);
					aimCounter = 1;
					this.velY = 256 * 4;
					return;
				}
				break;
			case 1: {
				faceTarget(player);
				moving2 = false;
				if (aX > 80 || aY > 60) {
					setState(1);
					aimCounter = 2;
				} else {
					if (aX < 40 && aY < 40) {
						setState(0);
						aimCounter = 0;
						return;
					}
				}
				int pvx = this.velX, pvy = this.velY;
				int tx = player.posX;
				if (player.facingLeft) {
					tx = tx - 20 * 256;
				} else {
					tx = tx + 20 * 256;
				}
				int[] dv = Steering.flyToGround(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveWithCeiling();
				this.velX = pvx;
				this.velY = pvy;
				return;
			}
			case 2: {
				faceTarget(player);
				if (aX < 80 && aY < 80) {
					setState(2);
					aimCounter = 1;
					return;
				}
				int pvx = this.velX, pvy = this.velY;
				int tx = player.posX;
				if (player.facingLeft) {
					tx = tx - 20 * 256;
				} else {
					tx = tx + 20 * 256;
				}
				int[] dv = Steering.flyToGround(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveWithCeiling();
				this.velX = pvx;
				this.velY = pvy;
				break;
			}
			default:
				break;
		}
	}

	private void processQueue(TaskList queue) {
		boolean triggered = false;
		int qi = 0;
		while (qi < queue.tasks.size()) {
			Task jobT = (Task) queue.tasks.elementAt(qi);
			if (jobT.values[3] == 1) {
				if (jobT.values[1] <= cameraX) {
					Task dup = Task.load(jobT.values[0] - 1);
					activeQueue.addTask(dup);
					jobT.values[3] = 2;
					triggered = true;
					if (GameCanvas.canSkip) {
						GameCanvas.fromMenu = true;
						GameCanvas.canSkip = false;
						GameCanvas.focusEntity = jobT.values[15];
						GameCanvas.lastIndex = jobT.values[16];
						ally = this;
					}
					break;
				}
			}
			if (jobT.values[3] == 3) {
				if (jobT.values[1] <= cameraX) {
					if (jobT.values[0] == 14) {
						GameCanvas.hasSave = true;
					}
					Task.complete(jobT);
					queue.removeTask(jobT.values[0]);
					if (queue.tasks.size() > 0) {
						Task nx = (Task) queue.tasks.elementAt(0);
						nx.values[3] = 1;
					}
					activeQueue.removeTask(jobT.values[0]);
					GameCanvas.fromMenu = true;
					GameCanvas.canSkip = false;
					GameCanvas.focusEntity = jobT.values[17];
					GameCanvas.lastIndex = jobT.values[18];
					ally = this;
					break;
				}
			}
			qi++;
		}
		if (!triggered) {
			if (GameCanvas.canSkip) {
				GameCanvas.fromMenu = false;
				GameCanvas.canSkip = false;
				GameCanvas.focusEntity = params[0];
				GameCanvas.lastIndex = params[1];
				ally = this;
			}
		}
	}

	private void moveGrounded() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
		int px = posX >> 8;
		int py = posY >> 8;
		int tile = GameCanvas.getTile(px / 16, py / 16);
		if (targetY != 0 && !dead) {
			if (posY >= targetY) {
				posY = targetY;
				moving2 = false;
				return;
			}
		} else if (tile != -1 || px / 16 > LevelBackground.blockColumns[2]) {
			// snap to the tile edge
			if (velY > 0) {
				posY = py / 16;
				posY <<= 4;
				posY <<= 8;
				return;
			}
			if (velY < 0) {
				posY = (py / 16) + 1;
				posY <<= 4;
				posY <<= 8;
			}
		}
	}

	private void moveWithCeiling() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
		if (targetY != 0 && !dead && posY >= targetY) {
			posY = targetY;
			moving2 = false;
		}
	}

	private void moveFree() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
	}

    private void updateAI() {
        if (GameCanvas.phase != 0 && this.posY < 44800 && aiState != 7) {
            this.posY = 44800;
        }
        if (aiState == 7 && child != null) {
            child.active = false;
        } else if (child != null) {
            child.active = true;
        }
        // Apply pending damage and pick a hit reaction.
        if (hitPending && aiState != 5 && (attackMode == 0 || attackMode == 1)) {
            if (damageAmount > this.stats[13]) {
                stats[0] -= damageAmount;
            } else {
                stats[0] -= damageAmount / 3;
            }
            if (stats[0] < 0 && (aiState != 7 && aiState != 6)) {
                if (state == 46 || state == 48 || state == 36 || state == 38) {
                    this.targetY = this.posY;
                    setState(10);
                } else {
                    setState(13);
                    if (facingLeft) {
                        this.velX = 0x1000;
                        this.accelX = -0x200;
                    } else {
                        this.velX = -0x1000;
                        this.accelX = 0x200;
                    }
                    this.velY = -0x1000;
                    this.accelY = 0x400;
                    this.targetY = this.posY;
                    this.attacked = false;
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else if (this.aiState != 7 || this.lastFrame == 0x28 || this.lastFrame == 0x2a || this.lastFrame == 0x27 || this.lastFrame == 0x21 || this.lastFrame == 0x22) {
                switch (this.lastFrame) {
                    case 26: // fall through
                    case 27:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -1 : 1) << 8;
                        break;
                    case 28:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -1 : 1) << 8;
                        break;
                    case 29:
                        this.velX = (!this.facingLeft ? -skillTable[8][1] : skillTable[3][1]) << 8;
                        this.accelX = skillTable[3][3] << 8;
                        break;
                    case 30:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -skillTable[4][1] : skillTable[4][1]) << 8;
                        break;
                    case 31:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -1 : 1) << 8;
                        break;
                    case 33: // fall through
                    case 34:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -1 : 1) << 8;
                        break;
                    case 35:
                        if (state == 46 || state == 36 || state == 48) {
                            setState(7);
                            this.aiState = 5;
                        } else if (this.moving2 && !this.dead) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -skillTable[8][1] : skillTable[8][1]) << 8;
                            this.velY = skillTable[8][2] << 8;
                            this.accelX = skillTable[8][3] << 8;
                            this.accelY = skillTable[8][4] << 8;
                            this.targetY = this.posY;
                            this.dead = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 36:
                        if (state == 46 || state == 36 || state == 48) {
                            setState(7);
                            aiState = 5;
                        } else if (moving2 && !dead) {
                            setState(11);
                            this.velX = (!facingLeft ? -skillTable[9][1] : skillTable[9][1]) << 8;
                            this.velY = skillTable[9][2] << 8;
                            this.accelX = skillTable[9][3] << 8;
                            this.accelY = skillTable[9][4] << 8;
                            this.targetY = this.posY;
                            dead = true;
                            this.savedFacing = facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 39:
                        if (this.moving2 && !this.dead) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -skillTable[10][1] : skillTable[10][1]) << 8;
                            this.velY = skillTable[10][2] << 8;
                            this.accelX = skillTable[10][3] << 8;
                            this.accelY = skillTable[10][4] << 8;
                            this.dead = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 40:
                        if (state == 46 || state == 36 || state == 48) {
                            setState(7);
                            aiState = 4;
                        } else if (moving2 && !dead && targetY == 0) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -skillTable[16][1] : skillTable[16][1]) << 8;
                            this.velY = skillTable[16][2] << 8;
                            this.accelX = skillTable[16][3] << 8;
                            this.accelY = skillTable[16][4] << 8;
                            this.targetY = this.posY;
                            this.dead = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                            break;
                        } else {
                            setState(11);
                            this.velX = (!this.facingLeft ? -skillTable[11][1] : skillTable[11][1]) << 8;
                            this.velY = skillTable[11][2] << 8;
                            this.accelX = skillTable[11][3] << 8;
                            this.accelY = skillTable[11][4] << 8;
                            this.dead = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 42:
                        if (state == 46 || state == 36 || state == 48) {
                            setState(7);
                            this.aiState = 4;
                        } else {
                            if (GameCanvas.randomRange(0, 10) > 7) {
                                if (!this.moving2 || this.dead) {
                                    setState(7);
                                    this.aiState = 4;
                                    this.velX = (!this.facingLeft ? -15 : 15) << 8;
                                    break;
                                } else {
                                    setState(11);
                                    this.velX = (!this.facingLeft ? -skillTable[12][1] : skillTable[12][1]) << 8;
                                    this.velY = skillTable[12][2] << 8;
                                    this.accelX = skillTable[12][3] << 8;
                                    this.accelY = skillTable[12][4] << 8;
                                    this.dead = true;
                                    this.savedFacing = this.facingLeft;
                                    this.aiState = 7;
                                    break;
                                }
                            } else {
                                setState(7);
                                this.aiState = 4;
                                break;
                            }
                        }
                        break;
                    case 44: // fall through
                    case 45: // fall through
                    case 46:
                        if (state == 46 || state == 36 || state == 48) {
                            setState(7);
                            this.aiState = 5;
                        } else if (this.moving2 && !this.dead) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -skillTable[13][1] : skillTable[13][1]) << 8;
                            this.velY = skillTable[13][2] << 8;
                            this.accelX = skillTable[13][3] << 8;
                            this.accelY = skillTable[13][4] << 8;
                            this.targetY = this.posY;
                            this.dead = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                }
            }
            this.hitPending = false;
        }
        if (hitPending && attackMode == 4 && aiState != 15) {
            int triggerRatio = 1 + (30000 / (this.stats[13] + 300));
            this.stats[0] -= (damageAmount * triggerRatio) / 100;
            if (this.stats[0] < 0 && (this.aiState != 7 && this.aiState != 6)) {
                if (this.state == 46 || this.state == 48 || this.state == 36 || this.state == 38) {
                    this.targetY = this.posY;
                    setState(10);
                } else {
                    setState(13);
                    if (this.facingLeft) {
                        this.velX = 0x1000;
                        this.accelX = -0x200;
                    } else {
                        this.velX = -0x1000;
                        this.accelX = 0x200;
                    }
                    this.velY = -0x1000;
                    this.accelY = 0x400;
                    this.targetY = this.posY;
                    this.attacked = false;
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else {
                switch (lastDir) {
                    case 0:
                        if (this.state == 46 || this.state == 48 || this.state == 36 || this.state == 38) {
                            setState(7);
                            this.aiState = 4;
                            break;
                        } else {
                            setState(13);
                            if (this.facingLeft) {
                                this.velX = 0x1000;
                                this.accelX = -0x200;
                            } else {
                                this.velX = -0x1000;
                                this.accelX = 0x200;
                            }
                            this.velY = -0x1000;
                            this.accelY = 0x400;
                            this.targetY = this.posY;
                            this.attacked = false;
                            this.aiState = 15;
                            this.savedFacing = this.facingLeft;
                            break;
                        }
                }
            }
        }
        if (hitPending && attackMode == 5 && aiState != 15) {
            int triggerRatio = 1 + (30000 / (this.stats[13] + 300));
            this.stats[0] -= (damageAmount * triggerRatio) / 100;
            if (this.stats[0] < 0 && (this.aiState != 7 && this.aiState != 6)) {
                if (state != 46 && state != 48 && state != 36 && state != 38) {
                    setState(13);
                    if (this.facingLeft) {
                        this.velX = 0x1000;
                        this.accelX = -0x200;
                    } else {
                        this.velX = -0x1000;
                        this.accelX = 0x200;
                    }
                    this.velY = -0x1000;
                    this.accelY = 0x400;
                    this.targetY = this.posY;
                    this.attacked = false;
                } else {
                    this.targetY = this.posY;
                    setState(10);
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else {
                switch (lastComboKind) {
                    case 1: // fall through
                    case 2:
                        if (state == 46 || state == 48 || state == 36 || state == 38) {
                            this.targetY = this.posY;
                            setState(7);
                            this.aiState = 4;
                        } else {
                            setState(13);
                            if (this.facingLeft) {
                                this.velX = 0x1000;
                                this.accelX = -0x200;
                            } else {
                                this.velX = -0x1000;
                                this.accelX = 0x200;
                            }
                            this.velY = -0x1000;
                            this.accelY = 0x400;
                            this.targetY = this.posY;
                            this.attacked = false;
                            this.aiState = 15;
                            this.savedFacing = this.facingLeft;
                        }
                        break;
                }
            }
        }
        int dx = (player.posX - posX) >> 8;
        int dy = (player.posY - posY) >> 8;
        int absDx = GameCanvas.abs(dx);
        int absDy = GameCanvas.abs(dy);
        if (aiState != 2)
            faceTarget(player);
        switch (aiState) {
            case 0:
                if (actionHeld) {
                    if (comboWindow > 0) {
                        setState(0);
                        aiState = 0;
                        comboWindow--;
                    } else {
                        faceTarget(player);
                        if ((absDx < minRange || (absDx < farRange && state == 45) || (absDx < midRange && (state == 48 || state == 46))) && absDy < 15) {
                            if (absDx < farRange && state == 45) {
                                if (GameCanvas.randomRange(0, 10) <= 1) {
                                    setState(3);
                                    aiState = 3;
                                } else {
                                    setState(1);
                                    aiState = 12;
                                    savedFacing = facingLeft;
                                }
                            } else if (absDx < midRange && (state == 48 || state == 46)) {
                                if (GameCanvas.randomRange(0, 10) <= 5) {
                                    setState(3);
                                    aiState = 3;
                                } else {
                                    setState(1);
                                    aiState = 12;
                                    savedFacing = facingLeft;
                                }
                            } else if (absDx < minRange) {
                                if (GameCanvas.randomRange(0, 10) <= 5) {
                                    setState(3);
                                    aiState = 3;
                                } else {
                                    setState(1);
                                    aiState = 12;
                                    savedFacing = facingLeft;
                                }
                            }
                        } else if (absDx < closeRange2 && GameCanvas.randomRange(0, 100) < 50) {
                            setState(1);
                            aiState = 1;
                        } else if (absDx < chaseRange2 && GameCanvas.randomRange(0, 100) < 30) {
                            if (GameCanvas.randomRange(0, 100) < 50)
                                facingLeft = true;
                            else
                                facingLeft = false;
                            setState(1);
                            velY = (GameCanvas.randomRange(0, 4) - 2) << 8;
                            aiState = 2;
                            anchorX = posX;
                            anchorY = posY;
                        }
                    }
                }
                break;
        // Close in on the player, aiming beside it.
        case 1:
            if (GameCanvas.randomRange(0, 70) > 68) {
                setState(0);
                aiState = 0;
                comboWindow = 3;
                return;
            }
            moving2 = false;
            if ((absDx < minRange || (absDx < farRange && state == 45) || (absDx < midRange && (state == 48 || state == 46))) && absDy < 15) {
                if (absDx < farRange && state == 45) {
                    if (GameCanvas.randomRange(0, 10) <= 1) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(1);
                        aiState = 12;
                        savedFacing = facingLeft;
                    }
                } else if (absDx < midRange && (state == 48 || state == 46)) {
                    if (GameCanvas.randomRange(0, 10) <= 7) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(1);
                        aiState = 12;
                        savedFacing = facingLeft;
                    }
                } else if (absDx < minRange) {
                    if (GameCanvas.randomRange(0, 10) <= 7) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(1);
                        aiState = 12;
                        savedFacing = facingLeft;
                    }
                }
                return;
            } else if (absDx > closeRange2) {
                setState(0);
                aiState = 0;
                return;
            } else {
                int origVelX = velX;
                int origVelY = velY;
                int tdx2 = player.posX;
                if (player.facingLeft) {
                    tdx2 -= 20 << 8;
                } else {
                    tdx2 += 20 << 8;
                }
                int[] heading = Steering.flyToGround((tdx2 - posX) >> 4, (player.posY - this.posY) >> 4, GameCanvas.abs(velX) + 1);
                velX = heading[0];
                velY = heading[1];
                // Limit the vertical speed to half the horizontal speed.
                if (GameCanvas.abs(velY) > GameCanvas.abs(origVelX) / 2) {
                    int cclv = velY;
                    velY = origVelX / 2;
                    if ((cclv * velY) < 0) {
                        velY = -velY;
                    }
                }
                moveWithCeiling();
                velX = origVelX;
                velY = origVelY;
            }
            break;

        // Patrol around the anchor point.
        case 2:
            if (absDx > closeRange2 && absDx < chaseRange2) {
                if (posX > anchorX + (maxMpBase << 8)) {
                    facingLeft = true;
                } else if (posX < anchorX - (maxMpBase << 8)) {
                    facingLeft = false;
                }
                if (facingLeft) {
                    velX = -1024;
                } else {
                    velX = 1024;
                }
                if (posY > anchorY + (atkBase << 8)) {
                    this.velY = -1024 + 256;
                } else if (posY < anchorY - (atkBase << 8)) {
                    this.velY = 1024 - 256;
                }
                moveGrounded();
            } else if (actionHeld) {
                setState(0);
                aiState = 0;
            }
            break;

        // Attack: spawn projectiles on the matching animation frame.
        case 3:
            if (kind == 4) {
                switch (state) {
                    case 45:
                        if (frameIndex == 1) {
                            spawnChild(16, 5, facingLeft, 5120, -7680);
                        }
                        break;
                    case 46:
                        if (frameIndex == 2) {
                            Actor as = spawnChild(16, 1, facingLeft, 12800, -10240);
                            as.targetY = as.posY + 10240;
                        }
                        break;
                    case 38:
                        if (frameIndex == 2) {
                            spawnChild(16, 0, facingLeft, 0, 0);
                        }
                        break;
                    case 48:
                        if (frameIndex == 3) {
                            Actor as = spawnChild(16, 4, facingLeft, 12800, -10240);
                            as.targetY = as.posY + 10240;
                        }
                        break;
                }
            }
            if (kind == 3) {
                if (actionHeld) {
                    setState(kind + 1);
                }
            } else if (kind == 4) {
                if (actionHeld) {
                    int idx = GameCanvas.randomRange(0, 3);
                    if (idx == 0) {
                        setState(2);
                        aiState = 8;
                    } else if (idx == 1) {
                        setState(0);
                        aiState = 0;
                    } else if (idx == 2) {
                        setState(2);
                        aiState = 8;
                        combatTimer = 2;
                    }
                }
            }
            if (player.actionTimer == 4 || player.actionTimer == 7)
                break;
            tryShootStandard(true, stats[12]);
            break;

        case 4:
            if (kind == 7) {
                if (actionHeld) {
                    if (lastFrame == 42) {
                        savedFacing = facingLeft;
                        setState(8);
                        aiState = 5;
                        break;
                    }
                    if (GameCanvas.randomRange(0, 5) == 1) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(2);
                        aiState = 8;
                    }
                }
            } else if (kind == 7) {
            }
            break;

        case 5:
            facingLeft = savedFacing;
            if (actionHeld) {
                setState(9);
                aiState = 14;
                dead = false;
                frozen = false;
            }
            break;
        // Dying: fall to the ground, then drop items and remove the actor.
        case 6:
            moveFree();
            if (this.posY > targetY) {
                velX = 0;
                accelX = 0;
                velY = 0;
                accelY = 0;
                posY = targetY;
                attacked = true;
            }
            facingLeft = savedFacing;
            spawnFlares();
            if (actionHeld && kind == 13) {
                hitCounter = 0;
                setState(10);
            }
            if (!actionHeld)
                break;
            if (kind == 13)
                break;
            player.addExp(stats[4]);
            GameCanvas.entityFlags[keyCode] |= (1 << 10);
            isCharging = false;
            if (GameCanvas.phase != 1 && GameCanvas.randomRange(0, 100) > 87) {
                Actor pickup;
                int subRoll;
                int itemNo = 0;
                int roll = GameCanvas.randomRange(1, 101);
                if (roll > 0 && roll < 21) {
                    itemNo = 12;
                } else if (roll > 20 && roll < 26) {
                    itemNo = 12;
                } else if (roll > 25 && roll < 29) {
                    itemNo = 15;
                } else if (roll > 28 && roll < 30) {
                    itemNo = 15;
                } else if (roll > 29 && roll < 55) {
                    itemNo = 4;
                } else if (roll > 54 && roll < 69) {
                    itemNo = 6;
                } else if (roll > 68 && roll < 89) {
                    itemNo = 5;
                } else if (roll > 88 && roll < 97) {
                    itemNo = 7;
                } else if (roll > 96 && roll < 100) {
                    if ((subRoll = GameCanvas.randomRange(0, 10000)) > 0 && subRoll < 11) {
                        itemNo = 19;
                    } else if (subRoll > 10 && subRoll < 60) {
                        itemNo = 23;
                    } else if (subRoll > 59 && subRoll < 206) {
                        itemNo = 18;
                    } else if (subRoll > 205 && subRoll < 548) {
                        itemNo = 22;
                    } else if (subRoll > 547 && subRoll < 1183) {
                        itemNo = 26;
                    } else if (subRoll > 1182 && subRoll < 2169) {
                        itemNo = 30;
                    } else if (subRoll > 2168 && subRoll < 3487) {
                        itemNo = 17;
                    } else if (subRoll > 3486 && subRoll < 5001) {
                        itemNo = 29;
                    } else if (subRoll > 5000 && subRoll < 6515) {
                        itemNo = 25;
                    } else if (subRoll > 6514 && subRoll < 7833) {
                        itemNo = 21;
                    } else if (subRoll > 7832 && subRoll < 8819) {
                        itemNo = 28;
                    } else if (subRoll > 8818 && subRoll < 9454) {
                        itemNo = 24;
                    } else if (subRoll > 9453 && subRoll < 9796) {
                        itemNo = 20;
                    } else if (subRoll > 9795 && subRoll < 9942) {
                        itemNo = 16;
                    } else if (subRoll > 9941 && subRoll < 9991) {
                        itemNo = 31;
                    } else if (subRoll > 9990 && subRoll < 10001) {
                        itemNo = 27;
                    }
                } else if (roll > 99 && roll < 101) {
                    if ((subRoll = GameCanvas.randomRange(0, 10000)) > 0 && subRoll < 11) {
                        itemNo = 19;
                    } else if (subRoll > 10 && subRoll < 60) {
                        itemNo = 23;
                    } else if (subRoll > 59 && subRoll < 206) {
                        itemNo = 18;
                    } else if (subRoll > 205 && subRoll < 548) {
                        itemNo = 22;
                    } else if (subRoll > 547 && subRoll < 1183) {
                        itemNo = 26;
                    } else if (subRoll > 1182 && subRoll < 2169) {
                        itemNo = 30;
                    } else if (subRoll > 2168 && subRoll < 3487) {
                        itemNo = 17;
                    } else if (subRoll > 3486 && subRoll < 5001) {
                        itemNo = 29;
                    } else if (subRoll > 5000 && subRoll < 6515) {
                        itemNo = 25;
                    } else if (subRoll > 6514 && subRoll < 7833) {
                        itemNo = 21;
                    } else if (subRoll > 7832 && subRoll < 8819) {
                        itemNo = 28;
                    } else if (subRoll > 8818 && subRoll < 9454) {
                        itemNo = 24;
                    } else if (subRoll > 9453 && subRoll < 9796) {
                        itemNo = 20;
                    } else if (subRoll > 9795 && subRoll < 9942) {
                        itemNo = 16;
                    } else if (subRoll > 9941 && subRoll < 9991) {
                        itemNo = 31;
                    } else if (subRoll > 9990 && subRoll < 10001) {
                        itemNo = 27;
                    }
                }

                if (roll < 97) {
                    if (itemNo >= 16 && itemNo < 32)
                        SoundPlayer.playSfx(4);
                    pickup = this.spawnChild(33, itemNo, false, (this.posX) >> 8, ((this.posY) >> 8) - 50);
                    pickup.velY = -(GameCanvas.randomRange(18, 27) << 8);
                    pickup.accelY = GameCanvas.randomRange(2, 4) << 8;
                    if (GameCanvas.randomRange(0, 2) == 0)
                        pickup.velX = -(GameCanvas.randomRange(1, 3) << 8);
                    else
                        pickup.velX = GameCanvas.randomRange(1, 3) << 8;
                    pickup.targetY = pickup.posY - 8 * 256;
                } else {
                    pickup = this.spawnChild(33, itemNo, false, (this.posX) >> 8, ((this.posY) >> 8) - 50);
                    pickup.velY = -(GameCanvas.randomRange(18, 27) << 8);
                    pickup.accelY = GameCanvas.randomRange(2, 4) << 8;
                    if (GameCanvas.randomRange(0, 2) == 0)
                        pickup.velX = -(GameCanvas.randomRange(1, 3) << 8);
                    else
                        pickup.velX = GameCanvas.randomRange(1, 3) << 8;
                    pickup.targetY = pickup.posY - 8 * 256;
                }
            }
            boolean extraDrops = GameCanvas.randomRange(0, 100) >= 55;
            if (extraDrops) {
                int crrs = GameCanvas.randomRange(0, 60);
                int ticker2 = 0;
                if (crrs >= 55) {
                    ticker2 = 8;
                } else if (crrs >= 50) {
                    ticker2 = 6;
                } else if (crrs >= 35) {
                    ticker2 = 4;
                }
                for (int tickerR = 0; tickerR < ticker2; tickerR++) {
                    Actor crs = spawnChild(33, 15, false, (posX) >> 8, ((posY) >> 8) - 50);
                    crs.velY = -(GameCanvas.randomRange(18, 27) << 8);
                    crs.accelY = GameCanvas.randomRange(2, 4) << 8;
                    if (GameCanvas.randomRange(0, 2) == 0)
                        crs.velX = -(GameCanvas.randomRange(1, 3) << 8);
                    else
                        crs.velX = GameCanvas.randomRange(1, 3) << 8;
                    crs.targetY = crs.posY - 8 * 256;
                }
            }

            // Count this kill towards matching active tasks.
            for (int idx = 0; idx < activeQueue.tasks.size(); idx++) {
                Task cn = (Task) activeQueue.tasks.elementAt(idx);
                if (cn.values[14] == 1) {
                    if (params[4] == 0)
                        params[4] = 1;
                    if (cn.values[6] == state && cn.values[19] == params[4] && cn.progress < cn.values[7])
                        cn.progress++;
                }
            }
            if (child != null && child.state == 13) {
                Actor capsule = GameCanvas.deactivateActor(child.slot);
                capsule.reset();
                child = null;
            }
            GameCanvas.deactivateActor(this.slot);
            reset();
            counter++;
            break;

        case 7:
            if (player.kind == 2 && baseState == 2 && savedVelY != 0) {
                velX = savedVelX;
                velY = savedVelY;
                accelX = savedAccelX;
                accelY = savedAccelY;
            }
            facingLeft = savedFacing;
            if (player.cooldown2 == 0) {
                moveWithCeiling();
            }
            if (frozen && baseState == 2) {
                savedVelX = velX;
                savedVelY = velY;
                savedAccelX = accelX;
                savedAccelY = accelY;
            }
            if (posY >= targetY) {
                attacked = true;
                posY = targetY;
                targetY = 0;
                moving2 = false;
                frozen = false;
                setState(12);
                aiState = 13;
                savedFacing = facingLeft;
            }
            break;

        case 8:
            if (actionHeld) {
                if (combatTimer == 2) {
                    setState(2);
                    aiState = 8;
                    combatTimer--;
                } else {
                    setState(0);
                    aiState = 0;
                }
            }
            break;

        case 12:
            facingLeft = savedFacing;
            if (Math.abs(posX - player.posX) < 100 << 8) {
                if (GameCanvas.randomRange(0, 10) > 8) {
                    setState(3);
                    aiState = 3;
                } else if (GameCanvas.randomRange(0, 10) > 4) {
                    setState(2);
                    aiState = 8;
                }
            }
            break;

        case 13:
            facingLeft = savedFacing;
            if (actionTimer2 == 3)
            {
                if(facingLeft)
                {
                    posX += 14 << 8;
                }
                else
                {
                    posX -= 14 << 8;
                }
            }
            if (actionHeld) {
                setState(9);
                aiState = 14;
            }
            break;

        case 14:
            if (actionHeld) {
                if (GameCanvas.randomRange(0, 4) == 1) {
                    setState(3);
                    aiState = 3;
                } else {
                    setState(2);
                    aiState = 8;
                }
            }
            break;

        case 15:
            moveFree();
            if (this.posY > targetY) {
                velX = 0;
                accelX = 0;
                velY = 0;
                accelY = 0;
                posY = targetY;
                attacked = true;
            }
            facingLeft = savedFacing;
            if (actionHeld) {
                attacked = true;
                setState(12);
                aiState = 13;
            }
            break;
        }
        if (aiState != 1 && aiState != 7 && aiState != 2 && aiState != 6 && aiState != 15) {
            moveGrounded();
        }
    }

    // ---- 根据玩家动作发射子弹 ----
    private void spawnShots() {
        switch (player.kind) {
            case 37:
                spawnChild(9, 16, player.facingLeft, 0, -7680);
                spawnChild(9, 16, !player.facingLeft, 0, -7680);
                break;
            case 38:
                spawnChild(9, 17, player.facingLeft, 0, -7680);
                break;
            case 39:
                spawnChild(9, 12, player.facingLeft, 0, -7680);
                spawnChild(9, 16, player.facingLeft, 0, -7680);

                break;
            case 40:
                spawnChild(9, 17, !player.facingLeft, 0, -7680);
                break;
            case 42:
                spawnChild(9, 14, player.facingLeft, 2560, -5120);
                spawnChild(9, 12, player.facingLeft, 2048, -7680);
                break;
            case 44:
            case 45:
            case 46:
                spawnChild(9, 14, !player.facingLeft, 0, -7680);
                spawnChild(9, 12, !player.facingLeft, 0, -8960);
                break;
            case 49:
                spawnChild(9, 12, player.facingLeft, 0, -8960);
                spawnChild(9, 14, !player.facingLeft, 0, -8960);
                break;
            case 51:
                spawnChild(9, 14, !player.facingLeft, 0, -8960);
                break;
            default:
                break;
        }
        spawnChild(12, 0, !player.facingLeft, 0, -7680);
    }

    // ---- 射击/发射相关 ----
    private void updateAttack() {
        stats[12] = baseAttack;
        tryShootStandard(true, stats[12]);
        // 投掷物：持续检测与玩家碰撞
        if (this.kind == 1 || this.kind == 4) {
            if (GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox))) {
                if (this.kind == 1) {
                    this.setState(6);
                } else {
                    this.setState(7);
                }

            }

            if (this.posY >= player.posY && this.kind == 1) {
                this.setState(2);
            }
            if (this.posY >= player.posY && this.kind == 4) {
                this.setState(3);
            }

        }
        if (this.kind == 5 && this.actionHeld)
        {
            this.setState(5);
        }
        //退出范围
        if (this.kind == 5 && (!GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox)))) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
        }
        // 命中玩家后消失
        if (this.kind == 5 && GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox)) && player.hitPending )
        {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
        }
        this.moveFree();
        if (this.actionHeld && (this.kind != 1 && this.kind != 4&& this.kind != 5)   ) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
        }
    }

    // 死亡时的碎片与火花效果
    private boolean spawnFlares() {
        int burstMode = 0;
        int shardCount = 0;
        this.boxFor(0, hitBox);
        int sparkCount = 0;
        if (this.moving) {
            if (this.state != 36 && this.state != 46 && this.state != 48 || this.frame != 24) {
                if (this.frame == 27) {
                    burstMode = 2;
                    shardCount = 3;
                    sparkCount = 3;
                }
            } else {
                burstMode = 2;
                shardCount = 3;
                sparkCount = 3;
            }
        } else if (this.kind == 0) {
            burstMode = 2;
            shardCount = 3;
            sparkCount = 3;
        } else if (this.kind == 2) {
            burstMode = 5;
            shardCount = 10;
            sparkCount = 10;
        }
        if (burstMode != 0) {
            int centerX;
            int centerY;
            if (burstMode == 1) {
                centerX = hitBox[0] + hitBox[2] << 7;
                centerY = hitBox[1] + hitBox[3] << 7;
            } else if (burstMode == 3) {
                centerX = hitBox[0] + hitBox[2] << 7;
                centerY = hitBox[1] + hitBox[3] << 7;
            } else {
                centerX = GameCanvas.randomRange(hitBox[0], hitBox[2]) << 8;
                centerY = GameCanvas.randomRange(hitBox[1] + hitBox[3] >> 1, hitBox[3]) << 8;
            }
            // 场景实体数量上限
            if (burstMode == 3) {
                if (GameCanvas.actorCount < 170) {
                    Actor flare = create(10, 0, centerX, centerY, false);
                    flare.physicsOn = false;
                }
            } else if (GameCanvas.actorCount < 170) {
                Actor flare = create(10, 0, centerX, centerY, false);
                flare.physicsOn = false;
            }
        }
        for (int k = 0; k < shardCount; k++) {
            int shardX = GameCanvas.randomRange(hitBox[0] * 7 + hitBox[2] << 5, hitBox[0] + hitBox[2] * 7 << 5);
            int shardY = GameCanvas.randomRange(hitBox[1] * 3 + hitBox[3] >> 2, hitBox[3]) << 8;
            if (GameCanvas.actorCount < 170) {
                Actor shard = create(10, 1, shardX, shardY, false);
                shard.velX = 0;
                shard.velY = 0;
                shard.accelX = 0;
                shard.physicsOn = false;
                shard.targetY = this.posY;
            }
        }
        int side = (GameCanvas.randomRange(0, 1) << 1) - 1;
        int parity = GameCanvas.randomRange(0, 1);
        for (int k = 0; k < sparkCount; k++) {
            int ring = (k >> 1) % 2;
            int dir = k % 2 == parity ? -1 : 1;
            int sparkX = hitBox[0] + hitBox[2] << 7;
            int sparkY = hitBox[3] << 8;
            if (GameCanvas.actorCount < 170) {
                Actor spark = create(10, 2, sparkX, sparkY, false);
                spark.velX = (ring == 0 ? 8 : 6) * dir + GameCanvas.randomRange(-2, 2) << 8;
                spark.velY = (ring == 0 ? -16 : -20) + GameCanvas.randomRange(-3, 3) << 8;
                if (ring == 1 && side == dir) {
                    spark.velY -= 4;
                }
                spark.accelY = 1024;
                spark.hitCount = 3;
                spark.physicsOn = true;
                spark.maxCharge = 3584;
                int t = 0;
                while (t < this.hitCount << 1) {
                    spark.damageHistory[t++] = -1;
                }
                spark.targetY = spark.posY;
            }
        }
        return true;
    }

    // ---- 普通敌人 A.I.(索敌/移动/攻击) ----
    private void updateMove() {
        int deltaX;
        int deltaY;
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {//玩家的攻击力大于敌人防御力
                this.stats[0] -= this.damageAmount;//敌人血量减少玩家攻击力
            } else {
                this.stats[0] -= 10;
            }

            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(3);
            } else if (player.kind == 30 || player.kind == 31) {
                this.aiState = 4;
                this.setState(2);

            }
            if (this.lastSpecialKind != -1) {
                this.aiState = 4;
                this.setState(2);

                this.lastSpecialKind = -1;
            }
            this.hitPending = false;
        }

        deltaX = player.posX - this.posX >> 8;
        deltaY = player.posY - (this.posY + (36 << 8)) >> 8;

        int absDeltaX = GameCanvas.abs(deltaX);
        int absDeltaY = GameCanvas.abs(deltaY);
        this.faceTarget(player);

        switch (this.aiState) {
            case 0:// 初始待机

                if (this.actionHeld) {
                    this.faceTarget(player);
                    if (absDeltaX < this.accBase && absDeltaY < 10) {
                        if (this.stats[0] < 60) {
                            if (flagD >= GameCanvas.randomRange(2, 3)) {
                                if (absDeltaX < this.distClose && absDeltaY < 10) {
                                    this.setState(4);
                                    flagD = 0;
                                } else {
                                    this.setState(1);//移动状态
                                    this.aiState = 1;
                                }
                            } else {
                                this.setState(5);
                                this.savedFacing = this.facingLeft;
                                flagD++;
                            }

                            this.aiState = 3;
                        } else {
                            if (flagD > GameCanvas.randomRange(3, 5)) {
                                this.setState(5);
                                this.savedFacing = this.facingLeft;
                                flagD = 0;
                            } else if (absDeltaX < this.distClose && absDeltaY < 10) {
                                this.setState(4);
                                flagD++;
                            } else {
                                this.setState(1);//移动状态
                                this.aiState = 1;
                            }
                            this.aiState = 3;
                        }
                        break;
                    }
                    //开始追逐
                    if (absDeltaX < this.critBase && GameCanvas.randomRange(0, 100) < 50) {
                        this.setState(1);//移动状态
                        this.aiState = 1;
                        break;
                    }
                    if (absDeltaX < this.chaseRange2 && GameCanvas.randomRange(0, 100) < 30) {
                        if (GameCanvas.randomRange(0, 100) < 50) {
                            this.facingLeft = true;
                        } else {
                            this.facingLeft = false;
                        }

                        this.setState(1);//移动状态
                        this.velY = GameCanvas.randomRange(0, 4) - 2 << 8;
                        this.aiState = 2;
                    }
                }
                break;
            case 1:// 追击玩家
                if (absDeltaX < this.accBase && absDeltaY < 10) {
                    if (this.stats[0] < 60) {
                        if (flagD >= GameCanvas.randomRange(2, 3)) {
                            if (absDeltaX < this.distClose && absDeltaY < 10) {
                                this.setState(4);
                                flagD = 0;
                            } else {
                                this.setState(1);
                                this.aiState = 1;
                            }
                        } else {
                            this.setState(5);
                            this.savedFacing = this.facingLeft;
                            flagD++;
                        }
                        this.aiState = 3;
                    } else {
                        if (flagD > GameCanvas.randomRange(3, 5)) {

                            this.setState(5);
                            this.savedFacing = this.facingLeft;
                            flagD = 0;
                        } else if (absDeltaX < this.distClose && absDeltaY < 10) {
                            this.setState(4);
                            flagD++;

                        } else {
                            this.setState(1);
                            this.aiState = 1;
                        }
                        this.aiState = 3;
                    }
                    return;
                }

                if (absDeltaX > this.closeRange2) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }

                int baseVelX = this.velX;
                int baseVelY = this.velY;
                int targetX = player.posX;
                if (player.facingLeft) {
                    targetX -= (20 << 8);
                } else {
                    targetX += (20 << 8);
                }
                // 朝玩家身侧的目标点计算速度
                int[] moveVec = Steering.flyToGround(targetX - this.posX >> 4,
                        player.posY - (this.posY + (36 << 8)) >> 4, GameCanvas.abs(this.velX) + 1);

                this.velX = moveVec[0];
                this.velY = moveVec[1];

                if (GameCanvas.abs(this.velY) > GameCanvas.abs(baseVelX) / 2) {
                    int savedVy = this.velY;
                    this.velY = baseVelX / 2;
                    if (savedVy * this.velY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveWithCeiling();
                this.velX = baseVelX;
                this.velY = baseVelY;
                break;
            case 2:// 游荡
                if (absDeltaX > this.closeRange2 && absDeltaX < this.chaseRange2 || !this.actionHeld) {
                    break;
                }
                this.setState(0);
                this.aiState = 0;
                break;
            case 3:// 攻击
                if (this.kind == 5 && this.subState == 6) {
                    GameCanvas.blackout = true;
                    GameCanvas.ammoCount = 4;
                    GameCanvas.keyItem = 0;
                }
                if (this.kind == 5) {
                    this.facingLeft = this.savedFacing;
                }
                for (int k = 0; k < attackSpawnTable.length; k++) {
                    if (this.kind == attackSpawnTable[k][0] && this.frameIndex == attackSpawnTable[k][1]) {
                        this.spawnChild(22, attackSpawnTable[k][2], this.facingLeft, attackSpawnTable[k][3] << 8, attackSpawnTable[k][4] << 8);
                    }
                }
                if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                cooldowns[0] = this.stats[12];
                int attack = this.stats[12];
                if (busyCount == 0) {
                    this.boxFor(1, Actor.hitBox);
                    player.boxFor(0, targetBox);
                    boolean inReach = false;
                    if (GameCanvas.abs(this.posY + 9216 - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 5) {
                        inReach = true;
                    }
                    if (GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) && inReach) {
                        player.bulletTarget = this.kind;
                        GameCanvas.questActive = true;
                        if (GameCanvas.randomRange(0, 4) > 2) {
                            spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                        } else {
                            spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                        }
                        if (this.kind == 4 && GameCanvas.randomRange(1, 40) > 30) {
                            this.spawnChild(22, 0, this.facingLeft, -5120, 4096);
                        }
                        player.hitPending = true;
                        player.damageAmount = attack;
                        savedX = this.posX;
                        if (this.kind == 5) {
                            player.dead = false;
                            player.moving2 = true;
                            player.frozen = true;
                        }
                        // 在空闲槽位显示伤害数字
                        for (int k = 0; k < GameCanvas.floatValues.length; k++) {
                            if (GameCanvas.floatValues[k] == 0) {
                                GameCanvas.floatPos[k << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                                GameCanvas.floatPos[(k << 1) + 1] = (player.posY >> 8) - 60;
                                GameCanvas.floatValues[k] = attack + GameCanvas.randomRange(-15, 15);
                                break;
                            }
                        }
                    }
                }
                break;
            case 4:// 命中硬直
                if (this.kind == 2 && this.actionHeld) {
                    this.setState(1);
                    this.aiState = 1;
                    break;
                }
                if (this.kind == 7) {

                }
                break;
            case 6:// 死亡
                this.spawnFlares();// 爆炸效果
                spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.actionHeld) {
                    player.addExp(this.stats[4]);// 给予玩家经验
                    GameCanvas.entityFlags[this.keyCode] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor dropItem = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        dropItem.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        dropItem.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            dropItem.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            dropItem.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        dropItem.targetY = dropItem.posY - (8 << 8);
                    }

                    // 更新击杀任务进度
                    int k = 0;
                    while (k < activeQueue.tasks.size()) {
                        Task task = (Task) activeQueue.tasks.elementAt(k);
                        if (task.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (task.values[6] == this.state && task.values[19] == this.params[4]
                                    && task.progress < task.values[7]) {
                                task.progress++;
                            }
                        }
                        k++;
                    }
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                return;
            default:
                break;
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }

    }

    // ---- 首领 A.I. ----
    private void updateMoveAlt() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }

            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(12);
            } else if (player.kind == 30 || player.kind == 31) {
                this.aiState = 4;
                this.setState(11);
            }
            if (this.lastSpecialKind != -1) {
                this.aiState = 4;
                this.setState(11);
                this.lastSpecialKind = -1;
            }
            this.hitPending = false;
            cycleTimer++;
            if (cycleTimer % 8 == 0) {
                this.setState(12);
                this.aiState = 9;
            }
        }

        int deltaX = player.posX - this.posX >> 8;
        int deltaY = player.posY - (this.posY + (40 << 8)) >> 8;

        int absDeltaX = GameCanvas.abs(deltaX);
        int absDeltaY = GameCanvas.abs(deltaY);
        this.faceTarget(player);

        switch (this.aiState) {
            case 0:// 初始待机
                if (this.actionHeld) {
                    this.faceTarget(player);
                    if (absDeltaX < this.bossAttackRange && absDeltaY < 10) {
                        if (absDeltaX < this.bossMeleeRange) {
                            // 每第三次近身攻击附带子实体
                            if (++flagE % 3 == 0) {
                                this.setState(7);
                                this.aiState = 3;
                                this.child = this.spawnChild(26, 4, this.facingLeft, 0, -15360);
                                break;
                            }
                            this.setState(2);
                            this.aiState = 8;
                            break;
                        }
                        if (absDeltaX > this.bossMeleeRange && absDeltaY < 10) {
                            if (GameCanvas.randomRange(0, 3) == 1) {
                                this.setState(3);
                                this.aiState = 3;
                                this.child = this.spawnChild(26, 4, this.facingLeft, 0, -15360);
                                break;
                            }
                            this.setState(5);
                            this.aiState = 3;
                        }
                        break;
                    }
                    if (absDeltaX < this.bossChaseRange && GameCanvas.randomRange(0, 100) < 50) {
                        this.setState(1);
                        this.aiState = 1;
                        break;
                    }
                    if (absDeltaX < this.bossWanderRange && GameCanvas.randomRange(0, 100) < 30) {
                        if (GameCanvas.randomRange(0, 100) < 50) {
                            this.facingLeft = true;
                        } else {
                            this.facingLeft = false;
                        }
                        this.setState(1);
                        this.velY = GameCanvas.randomRange(0, 4) - 2 << 8;
                        this.aiState = 2;
                    }
                }
                break;
            case 1:// 追击玩家
                if (absDeltaX < this.bossMeleeRange) {
                    if (++flagE % 3 == 0) {
                        this.setState(7);
                        this.aiState = 3;
                        this.child = this.spawnChild(26, 4, this.facingLeft, 0, -15360);
                        return;
                    }
                    this.setState(2);
                    this.aiState = 8;
                    return;
                }
                if (absDeltaX < this.bossAttackRange && absDeltaX > this.bossMeleeRange && absDeltaY < 10) {
                    if (GameCanvas.randomRange(0, 3) == 1) {
                        this.setState(3);
                        this.aiState = 3;
                        this.child = this.spawnChild(26, 4, this.facingLeft, 0, -15360);
                        return;
                    }
                    this.setState(5);
                    this.aiState = 3;
                    return;
                }
                if (absDeltaX > this.bossChaseRange) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }

                int baseVelX = this.velX;
                int baseVelY = this.velY;
                int targetX = player.posX;
                if (player.facingLeft) {
                    targetX -= (20 << 8);
                } else {
                    targetX += (20 << 8);
                }
                int[] moveVec = Steering.flyToGround(targetX - this.posX >> 4,
                        player.posY - (this.posY + (40 << 8)) >> 4, GameCanvas.abs(this.velX) + 1);

                this.velX = moveVec[0];
                this.velY = moveVec[1];

                if (GameCanvas.abs(this.velY) > GameCanvas.abs(baseVelX) / 2) {
                    int savedVy = this.velY;
                    this.velY = baseVelX / 2;
                    if (savedVy * this.velY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveWithCeiling();
                this.velX = baseVelX;
                this.velY = baseVelY;
                break;
            case 2:// 游荡
                if (absDeltaX < this.bossChaseRange) {
                    if (this.actionHeld) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }
                break;
            case 3:// 攻击：按生成表在对应帧发射子实体
                for (int k = 0; k < bossSpawnTable.length; k++) {
                    if (this.kind == bossSpawnTable[k][0] && this.frameIndex == bossSpawnTable[k][1]) {
                        if (bossSpawnTable[k][9] == 23) {
                            if (bossSpawnTable[k][2] == 0) {
                                Actor shot = this.spawnChild(23, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                                if (shot.velX > 0) {
                                    shot.velX = GameCanvas.randomRange(4, 9) << 8;
                                } else {
                                    shot.velX = -(GameCanvas.randomRange(4, 9) << 8);
                                }
                            }
                        } else if (bossSpawnTable[k][9] == 26) {
                            if (bossSpawnTable[k][0] == 7 && bossSpawnTable[k][2] == 0) {
                                spawnAtPlayer(26, bossSpawnTable[k][2], this.facingLeft, 7, bossSpawnTable[k][4] + 10);
                            } else {
                                this.spawnChild(26, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                            }
                        } else if (bossSpawnTable[k][9] == 16) {
                            Actor shot = this.spawnChild(16, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                            if (shot.velX > 0) {
                                shot.velX = GameCanvas.randomRange(4, 9) << 8;
                            } else {
                                shot.velX = -(GameCanvas.randomRange(4, 9) << 8);
                            }
                        } else if (this.kind == 7 && bossSpawnTable[k][9] == 25) {
                            spawnAtPlayer(25, bossSpawnTable[k][2], this.facingLeft, 7, -7);
                        } else {
                            this.spawnChild(25, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                        }
                    }
                }
                if (this.kind == 3 && this.actionHeld) {
                    this.setState(4);
                    this.aiState = 3;
                } else if (this.kind == 5 && this.actionHeld) {
                    this.setState(6);
                    this.aiState = 3;
                } else if (this.kind == 7 && this.actionHeld) {
                    this.setState(8);
                    this.aiState = 3;
                } else if (this.kind == 8 && this.actionHeld) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                cooldowns[1] = this.stats[12];
                break;
            case 4:// 命中硬直
                if (this.kind == 11 && this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                break;
            case 6:// 死亡
                this.spawnFlares();
                spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.actionHeld) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.keyCode] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor dropItem = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        dropItem.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        dropItem.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            dropItem.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            dropItem.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        dropItem.targetY = dropItem.posY - (8 << 8);
                    }
                    if (this.child != null) {
                        this.child = GameCanvas.deactivateActor(this.child.slot);
                        this.child.reset();
                        this.child = null;
                    }
                    int k = 0;
                    while (k < activeQueue.tasks.size()) {
                        Task task = (Task) activeQueue.tasks.elementAt(k);
                        if (task.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (task.values[6] == this.state && task.values[19] == this.params[4]
                                    && task.progress < task.values[7]) {
                                task.progress++;
                            }
                        }
                        k++;
                    }
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                return;
            case 8:
                if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                break;
            case 9:// 瞬移到玩家另一侧
                if (this.kind == 13) {
                    if (this.posX < player.posX) {
                        this.posX += 46080;
                        if (this.posX < 0) {
                            this.posX = 15360;
                        }
                    } else {
                        this.posX -= 46080;
                        if (this.posX < 0) {
                            this.posX = 17920;
                        }
                    }
                    this.aiState = 0;
                }
                // 限制在屏幕可见范围内
                if (this.posX <= GameCanvas.cameraX2 + 40 << 8) {
                    this.posX = GameCanvas.cameraX2 + 40 << 8;
                }
                if (this.posX >= GameCanvas.cameraX2 + 240 - 40 << 8) {
                    this.posX = GameCanvas.cameraX2 + 240 - 1 - 40 << 8;
                }
                if (this.kind == 13 && this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                    break;
                }
                if (this.actionHeld) {
                    this.setState(13);
                    this.aiState = 9;
                }
                break;
            default:
                break;
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
        // 子实体跟随首领
        if (this.child != null && this.child.kind == 4 && this.child.actionHeld) {
            this.child = this.spawnChild(26, 5, this.facingLeft, 0, -15360);
        }
        if (this.child != null && (this.child.kind == 4 || this.child.kind == 5)) {
            this.child.posX = this.posX;
            if (this.child.kind == 5) {
                this.child.posY = this.posY - 7680;
                return;
            }
            this.child.posY = this.posY - 15360;
        }
    }

    private void updateAttackAI() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }
            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(4);
            } else if (player.kind == 30 || player.kind == 31) {
                this.aiState = 4;
                this.setState(3);
            }
            if (this.lastSpecialKind != -1) {
                this.aiState = 4;
                this.setState(3);
                this.lastSpecialKind = -1;
            }
            this.hitPending = false;
        }
        int dx = player.posX - this.posX >> 8;
        int dy = player.posY - (this.posY + 10240) >> 8;
        int absDx = GameCanvas.abs(dx);
        int absDy = GameCanvas.abs(dy);
        this.faceTarget(player);
        switch (this.aiState) {
            case 0: {
                if (this.actionHeld) {
                    this.faceTarget(player);
                    if (absDx < this.throwRange && absDy < 10) {
                        if (GameCanvas.randomRange(0, 90) > 60) {
                            if (attackCountB % 5 == 0 && attackCountB != 0) {
                                this.setState(2);
                                this.aiState = 8;
                                ++attackCountB;
                                break;
                            }
                            if (absDx < this.closeRange) {
                                if (attackCountB % 4 == 0 && attackCountB != 0) {
                                    this.setState(6);
                                    this.aiState = 3;
                                    ++attackCountB;
                                    break;
                                }
                                this.setState(5);
                                this.aiState = 3;
                                ++attackCountB;
                                break;
                            }
                            this.setState(1);
                            this.aiState = 1;
                            break;
                        }
                        this.setState(2);
                        this.aiState = 10;
                        break;
                    }
                    if (absDx < this.retreatRange && GameCanvas.randomRange(0, 100) < 50) {
                        this.setState(1);
                        this.aiState = 1;
                        break;
                    }
                    if (absDx >= this.detectRange || GameCanvas.randomRange(0, 100) >= 30) break;
                    if (GameCanvas.randomRange(0, 100) < 50) {
                        this.facingLeft = true;
                    } else {
                        this.facingLeft = false;
                    }
                    this.setState(1);
                    this.velY = GameCanvas.randomRange(0, 4) - 2 << 8;
                    this.aiState = 2;
                    break;
                }
                break;
            }
            case 1: {
                if (absDx < this.throwRange && absDy < 10) {
                    if (attackCountB % 5 == 0 && attackCountB != 0) {
                        this.setState(2);
                        this.aiState = 8;
                        ++attackCountB;
                        return;
                    }
                    if (absDx < this.closeRange) {
                        if (attackCountB % 4 == 0 && attackCountB != 0) {
                            this.setState(6);
                            this.aiState = 3;
                            ++attackCountB;
                            return;
                        }
                        this.setState(5);
                        this.aiState = 3;
                        ++attackCountB;
                        return;
                    }
                } else if (absDx > this.retreatRange) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }
                // steer towards a point just beside the player, then restore the own speed
                int oldVX = this.velX;
                int oldVY = this.velY;
                int targetX = player.posX;
                if (player.facingLeft) {
                    targetX -= 5120;
                } else {
                    targetX += 5120;
                }
                int[] vel = Steering.flyToGround(targetX - this.posX >> 4, player.posY - (this.posY + 10240) >> 4, GameCanvas.abs(this.velX) + 1);
                this.velX = vel[0];
                this.velY = vel[1];
                if (GameCanvas.abs(this.velY) > GameCanvas.abs(oldVX) / 2) {
                    int newVY = this.velY;
                    this.velY = oldVX / 2;
                    if (this.velY * newVY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveWithCeiling();
                this.velX = oldVX;
                this.velY = oldVY;
                break;
            }
            case 2: {
                if (absDx < this.bossChaseRange) {
                    if (this.actionHeld) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.actionHeld) break;
                this.setState(0);
                this.aiState = 0;
                return;
            }
            case 3: {
                if (this.kind == 5 && this.subState == 9) {
                    GameCanvas.blackout = true;
                    GameCanvas.ammoCount = 4;
                    GameCanvas.keyItem = 0;
                }
                if (this.kind == 9 && this.subState == 1) {
                    GameCanvas.blackout = true;
                    GameCanvas.ammoCount = 8;
                    GameCanvas.keyItem = 1;
                }
                int i = 0;
                while (i < bossTable.length) {
                    if (this.kind == bossTable[i][0] && this.frameIndex == bossTable[i][1]) {
                        this.spawnChild(24, bossTable[i][2], this.facingLeft, bossTable[i][3] << 8, bossTable[i][4] << 8);
                    }
                    ++i;
                }
                if (this.kind == 7 || this.kind == 8 || this.kind == 9 || this.kind == 10) {
                    this.facingLeft = this.savedFacing;
                }
                if (this.kind == 7 && this.actionHeld) {
                    this.setState(8);
                } else if (this.kind == 8 && this.actionHeld) {
                    this.setState(9);
                } else if (this.kind == 9 && this.actionHeld) {
                    this.setState(10);
                } else if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.cooldowns[2] = this.stats[12];
                int dmg = this.stats[12];
                if (Actor.busyCount != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                this.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(this.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.claimedByA = this.kind;
                GameCanvas.questActive = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                if (this.kind == 4 && GameCanvas.randomRange(1, 40) > 30) {
                    this.spawnChild(22, 0, this.facingLeft, -5120, 4096);
                }
                player.hitPending = true;
                player.damageAmount = dmg;
                savedX = this.posX;
                // show the damage number in the first free slot
                int i2 = 0;
                while (i2 < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[i2] == 0) {
                        GameCanvas.floatPos[i2 << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i2 << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[i2] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++i2;
                }
                break;
            }
            case 4: {
                if (this.kind != 3) break;
                if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                    break;
                }
                break;
            }
            case 6: {
                // dying: drop the item and count the kill for running tasks
                this.spawnFlares();
                this.spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.actionHeld) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.keyCode] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor c = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        c.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        c.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            c.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            c.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        c.targetY = c.posY - 2048;
                    }
                    int i = 0;
                    while (i < activeQueue.tasks.size()) {
                        Task t = (Task)activeQueue.tasks.elementAt(i);
                        if (t.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (t.values[6] == this.state && t.values[19] == this.params[4] && t.progress < t.values[7]) {
                                ++t.progress;
                            }
                        }
                        ++i;
                    }
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                return;
            }
            case 8: {
                if (!this.actionHeld) break;
                this.setState(7);
                this.aiState = 3;
                this.savedFacing = this.facingLeft;
                break;
            }
            case 10: {
                if (this.posX <= GameCanvas.cameraX2 + 40 << 8) {
                    this.posX = GameCanvas.cameraX2 + 40 << 8;
                }
                if (this.posX >= GameCanvas.cameraX2 + 240 - 40 << 8) {
                    this.posX = GameCanvas.cameraX2 + 240 - 1 - 40 << 8;
                }
                if (!this.actionHeld) break;
                this.setState(0);
                this.aiState = 0;
                break;
            }
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
    }

    private void updateSpecial() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }
            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(9);
            } else if (player.kind == 30 || player.kind == 31) {
                this.aiState = 4;
                this.setState(10);
            }
            if (this.lastSpecialKind != -1) {
                this.aiState = 4;
                this.setState(10);
                this.lastSpecialKind = -1;
            }
            this.hitPending = false;
        }
        int dx = player.posX - (this.posX - 7680) >> 8;
        int dy = player.posY - (this.posY + 10240) >> 8;
        int absDx = GameCanvas.abs(dx);
        int absDy = GameCanvas.abs(dy);
        this.faceTarget(player);
        switch (this.aiState) {
            case 0: {
                if (!this.actionHeld) break;
                if (absDx < this.alertRange && absDy < 10) {
                    if (attackCountA % 7 == 0 && attackCountA != 0) {
                        this.setState(6);
                        this.aiState = 3;
                        ++attackCountA;
                        this.savedFacing = this.facingLeft;
                        break;
                    }
                    if (GameCanvas.randomRange(0, 80) >= 70) {
                        this.setState(8);
                        this.aiState = 3;
                        break;
                    }
                    if (absDx < this.stunRes) {
                        if (GameCanvas.randomRange(0, 5) == 1) {
                            this.setState(4);
                            this.aiState = 3;
                            break;
                        }
                        if (GameCanvas.randomRange(0, 5) == 2) {
                            this.setState(3);
                            this.aiState = 3;
                            break;
                        }
                        this.setState(1);
                        this.aiState = 1;
                        break;
                    }
                    this.setState(1);
                    this.aiState = 1;
                    break;
                }
                if (absDx < this.elecRes && GameCanvas.randomRange(0, 100) < 50) {
                    this.setState(1);
                    this.aiState = 1;
                    break;
                }
                if (absDx >= this.cooldownTime || GameCanvas.randomRange(0, 100) >= 30) break;
                if (GameCanvas.randomRange(0, 100) < 50) {
                    this.facingLeft = true;
                } else {
                    this.facingLeft = false;
                }
                this.setState(1);
                this.velY = GameCanvas.randomRange(0, 4) - 2 << 8;
                this.aiState = 2;
                break;
            }
            case 1: {
                if (absDx < this.alertRange && absDy < 10) {
                    if (attackCountA % 7 == 0 && attackCountA != 0) {
                        this.setState(6);
                        this.aiState = 3;
                        ++attackCountA;
                        this.savedFacing = this.facingLeft;
                        return;
                    }
                    if (GameCanvas.randomRange(0, 80) >= 70) {
                        this.setState(8);
                        this.aiState = 3;
                        return;
                    }
                    if (absDx < this.stunRes) {
                        if (GameCanvas.randomRange(0, 5) == 1) {
                            this.setState(4);
                            this.aiState = 3;
                            return;
                        }
                        if (GameCanvas.randomRange(0, 5) == 2) {
                            this.setState(3);
                            this.aiState = 3;
                            return;
                        }
                        this.setState(0);
                        this.aiState = 0;
                        return;
                    }
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }
                if (absDx > this.elecRes) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }
                // steer towards a point just beside the player, then restore the own speed
                int oldVX = this.velX;
                int oldVY = this.velY;
                int targetX = player.posX;
                if (player.facingLeft) {
                    targetX -= 5120;
                } else {
                    targetX += 5120;
                }
                int[] vel = Steering.flyToGround(targetX - this.posX >> 4, player.posY - (this.posY + 10240) >> 4, GameCanvas.abs(this.velX) + 1);
                this.velX = vel[0];
                this.velY = vel[1];
                if (GameCanvas.abs(this.velY) > GameCanvas.abs(oldVX) / 2) {
                    int newVY = this.velY;
                    this.velY = oldVX / 2;
                    if (this.velY * newVY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveWithCeiling();
                this.velX = oldVX;
                this.velY = oldVY;
                break;
            }
            case 2: {
                if (absDx < this.elecRes) {
                    if (this.actionHeld) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.actionHeld) break;
                this.setState(0);
                this.aiState = 0;
                return;
            }
            case 3: {
                int i;
                if (this.kind == 4 && this.subState == 3) {
                    GameCanvas.blackout = true;
                    GameCanvas.ammoCount = 4;
                    GameCanvas.keyItem = 2;
                }
                if (attackCountA % 7 == 0 && attackCountA != 0) {
                    this.setState(6);
                    this.aiState = 3;
                    ++attackCountA;
                    return;
                }
                if (this.kind == 6 || this.kind == 7) {
                    this.facingLeft = this.savedFacing;
                }
                i = 0;
                while (i < enemyTable.length) {
                    if (this.kind == enemyTable[i][0] && this.frameIndex == enemyTable[i][1]) {
                        if (enemyTable[i][9] == 22) {
                            this.spawnChild(22, enemyTable[i][2], this.facingLeft, enemyTable[i][3] << 8, enemyTable[i][4] << 8);
                        } else if (enemyTable[i][9] == 9) {
                            this.spawnChild(9, enemyTable[i][2], this.facingLeft, enemyTable[i][3] << 8, enemyTable[i][4] << 8);
                        } else if (enemyTable[i][9] == 27) {
                            Actor t = this.spawnChild(27, enemyTable[i][2], this.facingLeft, enemyTable[i][3] << 8, enemyTable[i][4] << 8);
                            t.posX += GameCanvas.randomRange(0, 50) << 8;
                        } else {
                            this.spawnChild(25, enemyTable[i][2], this.facingLeft, enemyTable[i][3] << 8, enemyTable[i][4] << 8);
                        }
                    }
                    ++i;
                }
                if (this.actionHeld && (this.kind == 3 || this.kind == 4)) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.cooldowns[3] = this.stats[12];
                int dmg = this.stats[12];
                if (Actor.busyCount != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                this.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(this.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.claimedByB = this.kind;
                GameCanvas.questActive = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                player.hitPending = true;
                player.damageAmount = dmg;
                savedX = this.posX;
                // show the damage number in the first free slot
                int i2 = 0;
                while (i2 < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[i2] == 0) {
                        GameCanvas.floatPos[i2 << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPos[(i2 << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[i2] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++i2;
                }
                break;
            }
            case 4: {
                if (this.kind != 10) break;
                if (this.actionHeld) {
                    this.setState(0);
                    this.aiState = 0;
                    break;
                }
                break;
            }
            case 6: {
                // dying: drop the item and count the kill for running tasks
                this.spawnFlares();
                this.spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.actionHeld) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.keyCode] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor c = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        c.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        c.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            c.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            c.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        c.targetY = c.posY - 2048;
                    }
                    int i = 0;
                    while (i < activeQueue.tasks.size()) {
                        Task t = (Task)activeQueue.tasks.elementAt(i);
                        if (t.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (t.values[6] == this.state && t.values[19] == this.params[4] && t.progress < t.values[7]) {
                                ++t.progress;
                            }
                        }
                        ++i;
                    }
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                    if (GameCanvas.phase == 47 && Actor.eventKind == 1) {
                        GameCanvas.activateActor(84, false);
                    }
                    if (GameCanvas.phase == 47 && Actor.eventKind == 1) {
                        refillDeck(9);
                    }
                }
                return;
            }
            case 8: {
                if (!this.actionHeld) break;
                this.setState(0);
                this.aiState = 0;
                break;
            }
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
    }

    private void chooseTrapPattern() {
        switch (player.kind) {
            case 26: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 14, player.facingLeft, 2560, -5120);
                } else {
                    this.spawnChild(9, 14, !player.facingLeft, 2560, -5120);
                }
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 27: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 12, !player.facingLeft, 0, -7680);
                } else {
                    this.spawnChild(9, 12, player.facingLeft, 0, -7680);
                }
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 28: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 14, player.facingLeft, 2560, -5120);
                } else {
                    this.spawnChild(9, 14, !player.facingLeft, 2560, -5120);
                }
                this.spawnChild(73, 1, player.facingLeft, 2560, -5120);
                break;
            }
            case 29: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 14, !player.facingLeft, 2560, -5120);
                } else {
                    this.spawnChild(9, 14, player.facingLeft, 2560, -5120);
                }
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 30: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 12, !player.facingLeft, -3072, -10240);
                } else {
                    this.spawnChild(9, 12, player.facingLeft, -3072, -10240);
                }
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 31: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 14, !player.facingLeft, 2560, -5120);
                } else {
                    this.spawnChild(9, 14, player.facingLeft, 2560, -5120);
                }
                this.spawnChild(73, 1, player.facingLeft, 2560, -5120);
                break;
            }
            case 33: {
                if (GameCanvas.randomRange(0, 2) == 0) {
                    this.spawnChild(9, 12, !player.facingLeft, 0, -7680);
                } else {
                    this.spawnChild(9, 12, player.facingLeft, 0, -7680);
                }
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 34: {
                this.spawnChild(9, 12, player.facingLeft, 2560, -5120);
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                break;
            }
            case 35: {
                this.spawnChild(9, 14, !player.facingLeft, 2560, -3840);
                this.spawnChild(9, 12, !player.facingLeft, 3072, -12288);
                this.spawnChild(73, 0, player.facingLeft, 2560, -7680);
                this.spawnChild(73, 1, player.facingLeft, 2560, -12288);
                break;
            }
            case 36: {
                this.spawnChild(9, 12, player.facingLeft, 0, -5120);
                this.spawnChild(9, 14, !player.facingLeft, 0, -7680);
                this.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                this.spawnChild(73, 1, player.facingLeft, 2560, -7680);
                break;
            }
        }
        if (GameCanvas.randomRange(0, 3) < 2) {
            this.spawnChild(12, 0, !player.facingLeft, 0, -7680);
        } else {
            this.spawnChild(12, 0, player.facingLeft, 0, -7680);
        }
    }

    private void claimSlot() {
        if (GameCanvas.dirty) {
            return;
        }
        // take the free slot for this direction unless the player stands on that side nearby
        switch (this.action) {
            case 0 : {
                if ((player.posX < this.posX && Math.abs(player.posY - this.posY) < 327680) || actors2[0] != null) break;
                actors2[0] = this;
                break;
            }
            case 1 : {
                if ((player.posY < this.posY && Math.abs(player.posX - this.posX) < 327680) || actors2[1] != null) break;
                actors2[1] = this;
                break;
            }
            case 2 : {
                if ((player.posX > this.posX && Math.abs(player.posY - this.posY) < 327680) || actors2[2] != null) break;
                actors2[2] = this;
                break;
            }
            case 3 : {
                if ((player.posY > this.posY && Math.abs(player.posX - this.posX) < 327680) || actors2[3] != null) break;
                actors2[3] = this;
                break;
            }
        }
    }

    private void faceTarget(Actor target) {
        if (this.posX >= target.posX) {
            this.facingLeft = true;
            return;
        }
        this.facingLeft = false;
    }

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
                if (state == 0 && (kind == 36 || kind == 38)) {
                    verticalRange = true;
                }
                if (state == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && tmp.moving2 && (
                            kind == 39 || kind == 40 || kind == 42)) {
                    tmp.dead = false;
                    tmp.moving2 = true;
                    tmp.frozen = false;
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slot;
                    ++hitTotal;
                    cooldown3 = 20;
                    player.frameLength = 1;
                    if (lastHero != null)
                        lastHero.frameLength = 1;
                    tmp.frameLength = 1;
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != kind) {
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
                    tmp.lastFrame = kind;
                } else if (state == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                    if ((kind == 35 || kind == 36 || 
                            kind == 44 || kind == 45 || 
                            kind == 46 || kind == 38 || 
                            kind == 40) && 
                            !tmp.moving2) {
                        tmp.dead = false;
                        tmp.moving2 = true;
                        tmp.frozen = true;
                    }
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slot;
                    ++hitTotal;
                    cooldown3 = 20;
                    boolean crit = false;
                    if (kind == 35) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 33) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 30) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 28) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 26) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    }
                    if (kind == 36) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 34) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 29) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 31) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    } else if (kind == 27) {
                        player.frameLength = 1;
                        if (lastHero != null)
                            lastHero.frameLength = 1;
                        tmp.frameLength = 1;
                    }
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != kind) {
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
                    tmp.lastFrame = kind;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 81) {
                    tmp.lastDir = kind;
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slot;
                    ++hitTotal;
                    cooldown3 = 20;
                    if (dmg == 4) {
                        tmp.spawnChild(9, 12, player.facingLeft, 0, -5120);
                        tmp.spawnChild(9, 14, !player.facingLeft, 0, -7680);
                        tmp.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                        tmp.spawnChild(73, 1, player.facingLeft, 2560, -7680);
                        tmp.spawnChild(12, 0, !player.facingLeft, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 8) {
                        crit = true;
                        spawnHitEffects();
                    }
                    if (tmp.lastFrame != player.kind) {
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
                    tmp.lastComboKind = player.kind;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 82) {
                    tmp.hitPending = true;
                    tmp.damageAmount = range;
                    tmp.attackMode = dmg;
                    shouldAttack = true;
                    attackingSlot = tmp.slot;
                    ++hitTotal;
                    cooldown3 = 20;
                    if (dmg == 5) {
                        tmp.spawnChild(9, 12, player.facingLeft, 0, -5120);
                        tmp.spawnChild(9, 14, !player.facingLeft, 0, -7680);
                        tmp.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                        tmp.spawnChild(73, 1, player.facingLeft, 2560, -7680);
                        tmp.spawnChild(12, 0, !player.facingLeft, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 7) {
                        spawnHitEffects();
                        crit = true;
                    }
                    if (tmp.lastFrame != player.kind) {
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
                    tmp.lastComboKind = player.kind;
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
            if (tmp.kind ==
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
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != kind) {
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
                tmp.lastFrame = kind;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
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
            if (tmp.kind ==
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
            if ((tmp.kind != 13 || tmp.subState >= 2) && GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange) {
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
                ++cycleTimer;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != kind) {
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
                tmp.lastFrame = kind;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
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
            if (tmp.kind ==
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
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != kind) {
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
                tmp.lastFrame = kind;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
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
            if (tmp.kind ==
                    9 || tmp.kind == 7 || 
                    tmp.kind == 6 || 
                    tmp.kind == 4) {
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
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
                ++attackCountA;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnHitEffects();
                    crit = true;
                }
                if (tmp.lastFrame != kind) {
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
                tmp.lastFrame = kind;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = dmg;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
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
            if (tmp.kind ==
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
                tmp.lastFrame = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = 0;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
                GameCanvas.extraDelay = 15;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, playerAwayFromWall) && verticalRange && state == 9) {
                tmp.lastSpecialKind = kind;
                tmp.hitPending = true;
                tmp.damageAmount = range;
                tmp.attackMode = 0;
                playerWeakened = true;
                attackingSlot = tmp.slot;
                ++hitTotal;
                cooldown3 = 20;
            }
            n = i;
        }
        if (playerWeakened) {
            return attackingSlot;
        }
        return -1;
    }

    private boolean tryShootStandard(boolean isMovingLeft, int speed) {
        boolean result = false;
        int pCount = 0;
        if (busyCount != 0) {
            return false;
        }
        if (player.actionTimer == 4) {
            return false;
        }
        if (player.actionTimer == 7) {
            return false;
        }
        // player type 35/36 cannot be shot
        if (player.kind == 35 || player.kind == 36) {
            return false;
        }
        boxFor(1, hitBox);
        player.boxFor(0, targetBox);
        int int8 = 0;
        int int6 = this.posY;
        // особые случаи смещения по Y для некоторых kind
        if (state == 0x10 && (kind == 1 || kind == 4)) {
            int6 += 40 * 256; // +40 единиц в 8.8
        } else if (state == 0x10 && kind == 5) {
            int6 += 28 * 256; // +28 единиц в 8.8
        }
        int int8_2 = (targetBox[3] - targetBox[1]) / 2;
        if ((GameCanvas.abs(int6 - player.posY) >> 8) < int8_2) {
            int8 = 1;
        }
        if (GameCanvas.rectsOverlapX(hitBox, targetBox) && int8 != 0) {
            GameCanvas.questActive = true;
            // pick a particle
            if (GameCanvas.randomRange(0, 4) > 2) {
                spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
            } else {
                spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
            }
            player.hitPending = true;
            player.damageAmount = speed;
            savedX = this.posX;
            // spawn flying damage number for player
            while (pCount < GameCanvas.floatValues.length) {
                if (GameCanvas.floatValues[pCount] == 0) {
                    GameCanvas.floatPos[pCount << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                    GameCanvas.floatPos[(pCount << 1) + 1] = (player.posY >> 8) - 60;
                    GameCanvas.floatValues[pCount] = speed + GameCanvas.randomRange(-15, 15);
                    break;
                }
                pCount++;
            }
            result = true;
        }
        return result;
    }

    private boolean isAllowed(boolean isUser, int reductionDivisor) {
        boolean result = false;
        if (busyCount != 0) {
            return false;
        }
        int pCount = 0;
        boxFor(1, hitBox);
        player.boxFor(0, targetBox);
        int int2 = 0;
        int baseY = this.posY;
        if (this.kind == 2) baseY = this.posY + 50 * 256;
        int int3 = GameCanvas.abs(baseY - player.posY);
        int int4 = (targetBox[3] - targetBox[1]) / 2;
        if ((int3 >> 8) < (int4 + 16)) {
            int2 = 1;
        }
        if (GameCanvas.rectsOverlapX(hitBox, targetBox) && (int2 != 0)) {
            player.lastHit = this.kind;
            GameCanvas.questActive = true;
            if (GameCanvas.randomRange(0, 4) > 2)
                spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
            else
                spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
            player.hitPending = true;
            player.damageAmount = reductionDivisor;
            savedX = posX;
            while (pCount < GameCanvas.floatValues.length) {
                if (GameCanvas.floatValues[pCount] == 0) {
                    GameCanvas.floatPos[pCount << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                    GameCanvas.floatPos[(pCount << 1) + 1] = (player.posY >> 8) - 60;
                    GameCanvas.floatValues[pCount] = reductionDivisor + GameCanvas.randomRange(-15, 15);
                    break;
                }
                pCount++;
            }
            result = true;
        }
        return result;
    }

    public final void onHit() {
        if (this.animIndex < 0)
            return;

        byte[] actionData = GameCanvas.keyFrameOffX[GameCanvas.currentScene][this.animIndex];
        int frameCount = actionData.length / 8;
        while (true) {
            int frameStart = this.attackCount << 3;
            this.frameFlags = actionData[frameStart + 7];
            if (
                    GameCanvas.lives == (actionData[frameStart] & 0xFF)
            )
            {
                if (GameCanvas.maxLives % 3 == 0)
                {
                    short posX1 = GameCanvas.makeShort(actionData[frameStart + 3], actionData[frameStart + 3 + 1]);
                    short posY1 = GameCanvas.makeShort(actionData[frameStart + 5], actionData[frameStart + 5 + 1]);
                    this.posX = posX1 << 8;
                    this.posY = posY1 << 8;
                    int actionId1 = actionData[frameStart + 1] & 0xFF;
                    this.facingLeft = (this.frameFlags & 1) != 0;
                    setState(actionId1);
                    if (this == GameCanvas.followEntity) {
                        if (this.kind == 5) {
                            GameCanvas.frameCounter = 2;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        } else if (this.kind == 4) {
                            GameCanvas.frameCounter = 1;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        } else if (this.kind == 6) {
                            GameCanvas.frameCounter = 3;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        } else if (this.kind == 7) {
                            GameCanvas.frameCounter = 7;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        } else if (this.kind == 9) {
                            GameCanvas.frameCounter = 6;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        } else if (this.kind == 8) {
                            GameCanvas.frameCounter = 5;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = actionData[frameStart + 8] & 0xFF;
                        }
                    }
                }
                break;
            }
            int frameStartCheck = (actionData[actionData.length - 8] & 0xFF);
            if (GameCanvas.lives > frameStartCheck
                    || (GameCanvas.lives > (actionData[frameStart] & 0xFF) && GameCanvas.lives < (actionData[frameStart + 8] & 0xFF)))
            {
                break;
            }
            if (GameCanvas.lives < (actionData[frameStart] & 0xFF))
            {
                this.attackCount--;
                if (this.attackCount < 0) {
                    this.attackCount = 0;
                    return;
                }
            }
            else if (GameCanvas.lives >= (actionData[frameStart + 8] & 0xFF))
            {
                this.attackCount++;
            }
        }

        // при флаге 0x40 позиция интерполируется между текущим и следующим ключевым кадром
        if (((GameCanvas.entityFlags[this.keyCode] & 0x40) != 0) && (this.attackCount < frameCount - 1)) {
            int frameStart1 = this.attackCount << 3;
            int frameStart2 = (this.attackCount + 1) << 3;

            short posX1 = GameCanvas.makeShort(actionData[frameStart1 + 3], actionData[frameStart1 + 3 + 1]);
            short posY1 = GameCanvas.makeShort(actionData[frameStart1 + 5], actionData[frameStart1 + 5 + 1]);
            short posX2 = GameCanvas.makeShort(actionData[frameStart2 + 3], actionData[frameStart2 + 3 + 1]);
            short posY2 = GameCanvas.makeShort(actionData[frameStart2 + 5], actionData[frameStart2 + 5 + 1]);
            int divider = 3 * ((actionData[frameStart2] & 0xFF) - (actionData[frameStart1] & 0xFF));
            int progress = GameCanvas.maxLives - (actionData[frameStart1] & 0xFF) * 3;
            this.posX = (posX1 + (((posX2 - posX1) * progress) / divider)) << 8;
            this.posY = (posY1 + (((posY2 - posY1) * progress) / divider)) << 8;
        }
        updatePosition2();
    }

	private void stepState() {
		switch (kind) {
		case 0:
			return;
		case 3:
			if (GameTipTable.messageIndex != 0) {
				GameTipTable.messageIndex--;
			}

			if (GameCanvas.isHeld(1048576) && GameTipTable.tipDone) {
				GameTipTable.tipDone = false;
				GameTipTable.messageIndex = 160;
			}

			if (GameCanvas.phase == 0) {
				if (keyCode == 162 && GameCanvas.audioEnabled) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.canJump && !GameCanvas.canClimb) {
						GameTipTable.tipIndex = 1;
						if (GameTipTable.layoutLevels[GameTipTable.tipIndex] != 0 && !GameTipTable.helpShown) {
							GameTipTable.helpShown = true;
						}
					}
				}

				if (keyCode == 188 && !GameCanvas.audioEnabled) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.canJump && !GameCanvas.canClimb) {
						GameTipTable.tipIndex = 2;
						if (GameTipTable.layoutLevels[GameTipTable.tipIndex] != 0 && !GameTipTable.helpShown) {
							GameTipTable.helpShown = true;
						}
					}
				}

				if (keyCode == 163) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
						GameTipTable.tipCursor = 0;
						GameTipTable.hintMode = 1;
						if (ammo <= 0 || GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
							GameTipTable.equipHintShown = true;
						}
					}
				}

				if (keyCode == 164 || keyCode == 165) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && GameCanvas.audioEnabled && GameTipTable.messageIndex == 0) {
						GameTipTable.hintMode = 0;
						GameTipTable.tipDone = true;
					}
				}
			}

			if (GameCanvas.phase == 2 && keyCode == 112) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.tipCursor = 0;
					GameTipTable.hintMode = 2;
					if (GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
						GameTipTable.equipHintShown = true;
					}
				}
			}

			if (GameCanvas.phase == 6 && keyCode == 114) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.tipCursor = 0;
					GameTipTable.hintMode = 3;
					if (GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
						GameTipTable.equipHintShown = true;
					}
				}
			}
			break;
		case 4: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			boolean hasMarker = false;
			short next;
			// Walk the linked list of live actors
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.state == 72) {
					hasMarker = true;
				}

				if (other.moving && other.state != 52) {
					busy = true;
				}

				if (other.state == 28 && other.kind == 5) {
					busy = true;
				}
			}

			if (!busy) {
				exitPrompt = true;
				if (GameCanvas.phase != 0 && !hasMarker) {
					create(72, 1, GameCanvas.cameraX2 + 240 - 20 << 8, 66560, false);
				}

				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					exitPrompt = false;
					if (canAct) {
						canAct = false;
						running = false;
						GameCanvas.comboLevel = 855638016;
						GameCanvas.canDash = true;
						GameCanvas.dirty = true;
						return;
					}

					if (GameCanvas.comboLevel == -16777216) {
						int slotIndex = GameCanvas.findActorSlot(params[4]);
						GameCanvas.setCameraLock(false, 0, 0, 0, 0);
						if (slotIndex == -1) {
							Actor other = GameCanvas.activateActor(params[4], true);
							player.posX = other.posX;
							player.posY = other.posY;
							if (enemy != null) {
								enemy.posX = other.posX;
								enemy.posY = other.posY;
							}

							if (lastHero != null) {
								lastHero.posX = other.posX;
								lastHero.posY = other.posY;
							}
						} else {
							player.posX = GameCanvas.actors[slotIndex].posX;
							player.posY = GameCanvas.actors[slotIndex].posY;
							if (enemy != null) {
								enemy.posX = GameCanvas.actors[slotIndex].posX;
								enemy.posY = GameCanvas.actors[slotIndex].posY;
							}

							if (lastHero != null) {
								lastHero.posX = GameCanvas.actors[slotIndex].posX;
								lastHero.posY = GameCanvas.actors[slotIndex].posY;
							}
						}

						player.actionTimer = 0;
						player.setState(0 + baseState);
						GameCanvas.updateCamera(false);
						running = true;
						return;
					}
				}
			}
			break;
		}
		case 5: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.moving && !other.isCharging && other.state != 52) {
					busy = true;
				}
			}

			if (!busy) {
				if (GameCanvas.findActorSlot(params[4]) == -1) {
					Actor other = GameCanvas.activateActor(params[4], true);
					other.active = true;
					other.moving = true;
					other.posX = posX;
					other.posY = posY;
					other.isCharging = true;
					other.applyDamage(other.params[4]);
					GameCanvas.entityFlags[keyCode] |= 1024;
					GameCanvas.deactivateActor(slot);
					reset();
					spawnFixed(11, 0, false, other.posX, other.posY);
				}
				return;
			}
			break;
		}
		case 6: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			boolean hasExit = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.moving) {
					busy = true;
				}

				if (other.state == 28 && other.kind == 5) {
					busy = true;
				}

				if (other.state == 13) {
					hasExit = true;
				}
			}

			if (!busy && !GameCanvas.canInteract && GameCanvas.phase != 0 && GameCanvas.phase != 48 && GameCanvas.phase != 9 && GameCanvas.phase != 13 && GameCanvas.phase != 26 && GameCanvas.phase != 32 && GameCanvas.phase != 42 && GameCanvas.phase != 47) {
				GameCanvas.clearTime = System.currentTimeMillis() - GameCanvas.startTimeMs;
				GameCanvas.setState(201);
			}

			if (!busy && GameCanvas.canInteract || !busy && GameCanvas.phase == 48 || (GameCanvas.phase == 9 || GameCanvas.phase == 13 || GameCanvas.phase == 26 || GameCanvas.phase == 32 || GameCanvas.phase == 42) && !busy) {
				exitPrompt = true;
				if (GameCanvas.phase != 0 && !hasExit) {
					create(13, 1, posX - 2560, 51200, false);
				}

				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (!GameCanvas.rectsIntersect(playerBox, ownBox) && (GameCanvas.flags[7] || GameCanvas.phase != 8)) {
					break;
				}

				int previousPhase = GameCanvas.phase;
				if (GameCanvas.phase == 1) {
					GameCanvas.dialogShown = true;
				}

				exitPrompt = false;
				if (GameCanvas.phase == 0) {
					if (keyCode == 73) {
						GameCanvas.itemCount = 0;
						GameCanvas.enemyCount = -19;
						GameCanvas.enemyIndex = 48;
					} else if (keyCode == 107) {
						GameCanvas.itemCount = 1;
						GameCanvas.enemyIndex = 50;
						GameCanvas.enemyCount = 150;
					} else if (keyCode == 108) {
						GameCanvas.itemCount = 2;
						GameCanvas.enemyIndex = 0;
						GameCanvas.enemyCount = -35;
					}
				} else {
					GameCanvas.phase = GameCanvas.npcCount;
				}

				// Reveal the rooms linked to the current one and open the sides shared with revealed neighbours
				if (GameCanvas.phase != 0) {
					for (int pass = 0; pass < 4; pass++) {
						switch (GameCanvas.itemCount) {
						case 0:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						case 1:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						case 2:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}

				GameCanvas.enemyCount = GameCanvas.npcIndex;
				GameCanvas.enemyIndex = GameCanvas.npcDialog;
				if (!GameCanvas.paused3) {
					GameCanvas.phase = 0;
					GameCanvas.flags[0] = true;
					GameCanvas.setState(12);
					refillDeck(1);
				} else if (!GameCanvas.flags[3] && previousPhase == 4) {
					GameCanvas.flags[3] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(2);
				} else if (!GameCanvas.flags[7] && previousPhase == 8 && GameCanvas.audioEnabled) {
					GameCanvas.flags[7] = true;
					GameCanvas.phase = 48;
					GameCanvas.saveSlot++;
					GameCanvas.setState(12);
					refillDeck(3);
				} else if (!GameCanvas.flags[15] && previousPhase == 16) {
					GameCanvas.flags[15] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(4);
				} else if (!GameCanvas.flags[19] && previousPhase == 20) {
					GameCanvas.flags[19] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(5);
				} else if (!GameCanvas.flags[36] && previousPhase == 37) {
					GameCanvas.flags[36] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(6);
				} else if (!GameCanvas.flags[40] && previousPhase == 41) {
					GameCanvas.flags[40] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(7);
				} else if (!GameCanvas.flags[45] && previousPhase == 46) {
					GameCanvas.flags[45] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(8);
				} else if (!GameCanvas.flags[46] && previousPhase == 47) {
					GameCanvas.flags[46] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(9);
				} else {
					if (!GameCanvas.flags[7] && previousPhase == 8 && !GameCanvas.audioEnabled) {
						refillDeck(3);
					}

					GameCanvas.setState(16);
					return;
				}
			}
			break;
		}
		default:
			break;
		}
	}

    private static void refillDeck(int param) { 
        // Complete the first task of the deck
        Task t = (Task) poolD.tasks.elementAt(0);
        Task.complete(t);
        // Remove the task from the deck and from the active queue
        poolD.removeTask(param);
        activeQueue.removeTask(param);
        // Queue the next task of the deck, if any
        if (poolD.tasks.size() > 0) {
            Task next = (Task) poolD.tasks.elementAt(0);
            next.values[3] = 2; 
            activeQueue.addTask(next);
        } 

    } 
   
    private void resolveMode() {
        if (kind == 0) {
            health = 1;  
            GameCanvas.entityFlags[keyCode] |= 16;
            return;
        } else if (kind == 1) {
            health = 0;
            GameCanvas.entityFlags[keyCode] |= 16;
            return;
        } else if (kind == 2) {
            health = 2;  
        } else {
            if (kind == 3) {
                health = 3; 
            } 
        } 
    }

    private void updateScripted() {
    	
        boxFor(2, hitBox);
        switch (health) {
            case 0:
                {
                if (params[1] == 4) {
                    if ((GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) != 0L) {
                            return;
                    }
                    if (!player.overlaps(hitBox) || (GameCanvas.flagBits[params[2] / 100] & 1L << params[2] % 100) == 0L) {
                        return;
                    }
                    this.elapsedFrames = -1;
                } else if (params[1] == 2 && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L) {
                    if (this.elapsedFrames != -2) {
                        int index = GameCanvas.findActorSlot(params[7]);
                        if (index == -1) {
                            return;
                        } 
                        if (GameCanvas.actors[index].elapsedFrames > 0) {
                            return;
                        }
                        this.elapsedFrames = -2;
                        GameCanvas.frameCounter = 0;
                        return;
                    }
                    GameCanvas.frameCounter++;
                    if (GameCanvas.frameCounter <= 20) {
                        return; 
                    }
                    int i = GameCanvas.actorCount;
                    while (i >= 0) {
                        Actor actor = GameCanvas.actors[i];
                        int i2 = GameCanvas.actorHP[i];
                        if (actor.keyCode < 0) {
                            GameCanvas.deactivateActor(actor.slot);
                            actor.reset();
                        } 
                        i = i2;
                    }
                    this.elapsedFrames = -1;
                }
                if (this.elapsedFrames == -1 && GameCanvas.focusEntity == -1 && !GameCanvas.canJump
                        || player.overlaps(hitBox) && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L) {
                    if (GameCanvas.followEntity != null && GameCanvas.followEntity != this && GameCanvas.followEntity.slot != -1) {
                        GameCanvas.followEntity.animIndex = -1;
                        GameCanvas.deactivateActor(GameCanvas.followEntity.slot);
                    }
                    GameCanvas.currentScene = params[4];
                    GameCanvas.bonusCount = this.keyCode;
                    GameCanvas.followEntity = this;
                    GameCanvas.lives = -1;
                    GameCanvas.canJump = true;
                    if (params[0] != -1) {
                        Actor activateActor;
                        int index2 = GameCanvas.findActorSlot(params[0]);
                        if (index2 == -1) {
                            activateActor = GameCanvas.activateActor(params[0], true);
                            System.out.println(new StringBuffer().append("************对象的激活 ").append(activateActor.keyCode).toString());
                        } else {
                            activateActor = GameCanvas.actors[index2];
                        }
                        activateActor.elapsedFrames = -1;
                        GameCanvas.focusEntity = -1;
                        GameCanvas.canClimb = true;
                    }
                    if (params[5] >= 0) {
                        GameCanvas.flagBits[GameCanvas.phase] = GameCanvas.flagBits[GameCanvas.phase] | (1L << params[5]);
                    }
                    this.elapsedFrames = 0; 
                    return;
                }
                break;
                }
            case 1:
                {
                    if (GameCanvas.phase == 1 && keyCode == 125) {
                            GameCanvas.cheatsEnabled = true;
                    }
                    if (keyCode == 120 && GameCanvas.comboLevel == -16777216 && GameCanvas.language == 2) {
                        GameCanvas.activateActor(122, false);
                    }
                    if (!GameCanvas.canJump && (player.overlaps(hitBox) || this.elapsedFrames == -1)
                            && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L && GameCanvas.mode == 15
                            && (params[15] == 1 || params[15] == 0) && !isTutorial && GameCanvas.findActorSlot(params[17]) != -1) {
                        isTutorial = true;
                        GameCanvas.activateActor(params[17], true);
                    }
                    if (!GameCanvas.canJump && (player.overlaps(hitBox) || this.elapsedFrames == -1)
                            && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L && GameCanvas.mode == 15
                            && (params[15] == 0 || params[15] != 0 && GameCanvas.isHeld(1048576) && (player.kind == 0 || player.kind == 1 || player.kind == 2))) {
                        GameCanvas.resetInput();
                        if (GameCanvas.focusEntity == -1 && GameCanvas.lastIndex == -1) {
                            GameCanvas.canSkip = false;
                            GameCanvas.fromMenu = false;
                            GameCanvas.focusEntity = params[2];
                            GameCanvas.lastIndex = params[3];
                            if (params[1] == 1) {
                                GameCanvas.killCountF = 0;
                                GameCanvas.frameCounter = 4;
                                GameCanvas.killCountE = 1;
                            }
                            if (GameCanvas.followEntity != null && GameCanvas.followEntity != this && GameCanvas.followEntity.slot != -1) {
                                GameCanvas.followEntity.animIndex = -1;
                                if (GameCanvas.followEntity.slot == -1) {
                                    GameCanvas.followEntity = null;
                                }
                            }
                            GameCanvas.canClimb = true;
                            int index4 = GameCanvas.findActorSlot(params[11]);
                            if (index4 > 0) {
                                GameCanvas.followEntity = GameCanvas.actors[index4];
                            } else if (params[11] != -1) {
                                GameCanvas.followEntity = GameCanvas.activateActor(params[11], true);
                            }
                            if (params[0] != -1) {
                                Actor activateActor3;
                                int index5 = GameCanvas.findActorSlot(params[0]);
                                if (index5 == -1) {
                                    activateActor3 = GameCanvas.activateActor(params[0], true);
                                } else {
                                    activateActor3 = GameCanvas.actors[index5];
                                }
                                activateActor3.elapsedFrames = -1;
                            } else {
                                if (this.keyCode == 120 && GameCanvas.phase == 1) {
                                    GameCanvas.language = 1;
                                }
                                if (GameCanvas.phase == 47 && this.keyCode == 85) {
                                    GameCanvas.currentMap = 1;
                                }
                            }
                            if (params[5] > 0 && params[15] == 0) {
                                GameCanvas.flagBits[GameCanvas.phase] = GameCanvas.flagBits[GameCanvas.phase] | (1L << params[5]);
                                if (GameCanvas.phase == 48 && this.keyCode == 25) {
                                    capturing = true;
                                    GameCanvas.blackout = true;
                                    captured = true;
                                }
                                if (GameCanvas.phase == 48 && this.keyCode == 40) {
                                    awarded = true;
                                }
                            }
                            return;
                        }
                    }
                    break;
                }
            case 3:
            {
                boxFor(2, hitBox);
                if (player.overlaps(hitBox) && params[1] != 0 && params[1] == 1 && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L) {
                    GameCanvas.flagBits[GameCanvas.phase] = GameCanvas.flagBits[GameCanvas.phase] | (1L << params[5]);
                }
               
               break;
            }
            case 2:
            {
                
                return;
         
            }
        } 
             
        }

    /** Keeps a kind 1 actor at a fixed offset from the camera and removes it once comboLevel is set. */
    private void updatePosition() {
    	
        if (kind==  1) {
            posX = ((GameCanvas.cameraX2 +240)- 20) << 8;
        }
        if (kind == 1 && GameCanvas.comboLevel != 0) {
            GameCanvas.deactivateActor(slot);
            reset();
        }
    }

    /** Adds experience and levels up while it exceeds the level threshold. */
    private void addExp(int exp) {
    	
        stats[4] += exp + exp/3;
        int lvl =  stats[5];
        
        if (lvl >= 99) {
            return; 
        } 
        while (this.stats[4] > this.stats[6]    ) {
            this.stats[17] = this.stats[17] + 1;
            cameraY =   stats[17];
            cameraX=cameraX+1;
            stats[4] -= stats[6];
            stats[5]++;
            recalcStats();
            create(77, 0, player.posX + 1280, player.posY - 20480, false);
        }
    }

    public static void initUnitSet() {
        for (int index = 0; index < 6; index++) {
            Item item =  Item.loadItem((index + 4), (index + 4));
            item.stats[4] = GameCanvas.randomRange(3000, 4000);
            GameCanvas.items[index] = item;
        }
    } 
    public static void clearCaches() {
        int x;
        int i2;
        int j;
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    bags[0] = new ItemList();
                    for (x = 16; x < 20; x++) {
                        switch (x) {
                            case 16:
                                for (int type = 0; type < 3; type++) {
                                    Item item =   Item.loadItem(type + 16, 16);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[0]. mergeItem(item, 1);
                                }
                                break;
                            case 17:
                                for (int type2 = 0; type2 < 2; type2++) {
                                    Item item2 =   Item.loadItem(type2 + 20, 17);
                                    item2.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[0]. mergeItem(item2, 1);
                                }
                                break;
                            case 18:
                                for (int type3 = 0; type3 < 1; type3++) {
                                    Item item3 =   Item.loadItem(24, 18);
                                    item3.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[0].mergeItem(item3, 1);
                                }
                                break;
                            default:
                                for (i2 = 0; i2 < 1; i2++) {
                                    Item item4 =   Item.loadItem(28, 19);
                                    item4.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[0].mergeItem(item4, 1);
                                }
                                break;
                        }
                    }
                    break;
                case 1:
                    bags[1] =  new ItemList();
                    for (j = 21; j < 24; j++) {
                        switch (j) {
                            case 21:
                                for (int type4 = 0; type4 < 2; type4++) {
                                    Item item5 =   Item.loadItem(type4 + 36, 21);
                                    item5.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[1]. mergeItem(item5, 1);
                                }
                                break;
                            case 22:
                                for (int type5 = 0; type5 < 1; type5++) {
                                    Item item6 =   Item.loadItem(40, 22);
                                    item6.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[1]. mergeItem(item6, 1);
                                }
                                break;
                            default:
                                for (int type6 = 0; type6 < 1; type6++) {
                                    Item item7 =   Item.loadItem(44, 23);
                                    item7.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[1]. mergeItem(item7, 1);
                                }
                                break;
                        }
                    }
                    break;
                case 2:
                    bags[2] = new ItemList();
                    for (x = 24; x < 28; x++) {
                        switch (x) {
                            case 24:
                                for (int type7 = 0; type7 < 3; type7++) {
                                    Item item8 =  Item.loadItem(type7 + 48, 24);
                                    item8.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[2]. mergeItem(item8, 1);
                                }
                                break;
                            case 25:
                                for (int type8 = 0; type8 < 2; type8++) {
                                    Item item9 =   Item.loadItem(type8 + 52, 25);
                                    item9.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[2]. mergeItem(item9, 1);
                                }
                                break;
                            case 26:
                                for (int type9 = 0; type9 < 1; type9++) {
                                    Item item10 =   Item.loadItem(56, 26);
                                    item10.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[2]. mergeItem(item10, 1);
                                }
                                break;
                            default:
                                for (int type10 = 0; type10 < 1; type10++) {
                                     Item item11 =   Item.loadItem(60, 27);
                                    item11.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[2].mergeItem(item11, 1);
                                }
                                break;
                        }
                    }
                    break;
                default:
                    bags[3] =   new ItemList();
                    for (x = 28; x < 32; x++) {
                        switch (x) {
                            case 28:
                                for (int type11 = 0; type11 < 3; type11++) {
                                    Item item12 =    Item.loadItem(type11 + 64, 28);
                                    item12.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[3]. mergeItem(item12, 1);
                                }
                                break;
                            case 29:
                                for (int type12 = 0; type12 < 2; type12++) {
                                     Item item13 =  Item.loadItem(type12 + 68, 29);
                                    item13.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[3]. mergeItem(item13, 1);
                                }
                                break;
                            case 30:
                                for (int type13 = 0; type13 < 1; type13++) {
                                    Item item14 =   Item.loadItem(72, 30);
                                    item14.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[3]. mergeItem(item14, 1);
                                }
                                break;
                            default:
                                for (int type14 = 0; type14 < 1; type14++) {
                                    Item item15 =   Item.loadItem(76, 31);
                                    item15.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    bags[3].mergeItem(item15, 1);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    public static void initDecks() {
        for (int i = 0; i < 60; i++) {
            if (i >= 0 && i < 9) {
                poolD.addTask(Task.load(i));
            }
            if (i == 10 || i == 13 || i == 17 || i == 19 || i == 22) {
                poolG.addTask(Task.load(i));
            }
            if (i == 11 || i == 12 || i == 15 || i == 18 || i == 21 || i == 23) {
                poolF.addTask(Task.load(i));
            }
            if (i == 9 || i == 14 || i == 16 || i == 20 || i == 24) {
                poolC.addTask(Task.load(i));
            }
        }
    }
}
