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
 * A world actor; also holds the shared item bags and task decks.
 */
public final class Actor implements GlyphTables {
    public int slot;
    public int entityId;
    public int sideIndex;
    public short[] params;
    private boolean locked;
    public static short[] slotValues = new short[4];
    private static short[] savedSlotValues = new short[4];
    public static Actor playerFollower;
    public static Actor companion;
    public static Actor[] sideClaimers = new Actor[4];
    private static Actor talkPrompt;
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
    private int animDelay = 0;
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
    private boolean animFinished;
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
    private int baseAttack = 0;
    private Item heldItem;
    public boolean landed = false;
    private int comboTimer = 0;
    private byte direction = 1;
    private byte pickupReady = 0;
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
    private static boolean patrolRight = false;
    private int hpBonus;
    private static boolean ended = false;
    public boolean active = false;
    public int actionState = 0;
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
    private static int[][] knockbackTable = {{26, 5, -15, 0, 8, 0, 1, 3}, {27, 5, -15, 0, 8, 0, 1, 3}, {28, 2, -10, 0, 8, 0, 1, 3},
            {29, 8, 0, -1, 0, 0, 1, 3}, {30, 3, 0, 0, 0, 0, 1, 3}, {31, 8, 0, 0, 0, 0, 1, 3}, {33, 2, 0, 0, 0, 0, 1, 3},
            {34, 2, 0, 0, 0, 0, 1, 3}, {35, 3, -14, 0, 1, 0, 1, 3}, {36, 1, -14, 0, 1, 0, 1, 3},
            {39, 14, 30, 0, 8, 0, 1, 3}, {40, 1, -13, 0, 1, 0, 1, 3}, {42, 0, 0, 0, 0, 0, 1, 3},
            {44, 2, -12, 0, 1, 0, 1, 3}, {45, 2, -12, 0, 1, 0, 1, 3}, {46, 2, -12, 0, 1, 0, 1, 3},
            {40, 1, -7, 0, 1, 0, 1, 3}};
    private static int[][] boss52SpawnTable = {{6, 2, 0, 50, -30, 15, 0, 3, 0, 25}, {6, 5, 0, -20, -140, 15, 0, 3, 0, 27},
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
    public static int invincibleTime;
    private int followMode = 0;
    private boolean fromSpawner = false;
    private int attackRepeats = 0;
    private static short selectedColumn;
    public boolean isEnemy = false;
    private boolean lastFacingLeft = false;
    public byte attackDirection = 0;
    private int idleRepeats = 0;
    public boolean airborne = false;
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
    private int boss51PursuitRange = 200;
    private int meleeRange = 70;
    private int throwRange = 180;
    private int alertTime = 500;
    private int waitTime = 240;
    private int recoverTime = 220;
    private int stunTime = 50;
    private int boss52RoamRange = 500;
    private boolean grounded;
    private boolean onWall;
    private int stepCount = 4;
    private int[] trailPoints = new int[8];
    private int speedScale = 2048;
    private static int respawnX;
    private static int respawnY;
    private static int floorY;
    private int screenOffsetX = 0;
    public int keyframeIndex = 0;
    public int frameFlags;
    private static boolean busy;
    private static boolean isTutorial;
    public static int score;
    public static int playerLevel;
    public static int skillPoints;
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
    private int bobDownCounter = 0;
    private byte baseLevel = 1;
    public byte aiState = 0;

    public static int[] roomBounds;
    public static byte hardMode;
    public static boolean bossFlag;
    public static byte phaseA;
    public static byte drawState;
    public static byte fadeStep;
    public static byte phaseE;

    public int anim;

    public static Actor ally;

    public int triggerState;
    public int animTime;

    public static ItemList bag = new ItemList();
    public static Task activeItem = null;
    public static Item[] partnerSkills = {null, null, null, null};

    private int boss49HitAnim = -1;

    private int boss51HitAnim = -1;
    private int boss52HitAnim = -1;
    private int shotHitAnim = -1;
    private int shot23HitAnim = -1;
    private int shot26HitAnim = -1;
    private int shot24HitAnim = -1;
    private int shot27HitAnim = -1;
    private int boss93HitAnim = -1;

    public static TaskList npc54Tasks = new TaskList();
    public static TaskList npc62Tasks = new TaskList();
    public static TaskList npc57Tasks = new TaskList();
    public static TaskList npc56Tasks = new TaskList();
    public static TaskList npc58Tasks = new TaskList();
    public static TaskList npc65Tasks = new TaskList();
    public static TaskList npc55Tasks = new TaskList();

    public static byte weaponSwapPause = 0;

    private static int[] bossAttacks = new int[4];

    private int bonusX;
    public static byte[][] openedChests = new byte[5][20];
    public static int oneShotDone = 0;
    private static int cooldown = 0;
    public static boolean running = true;
    private static int[][] launchMotion = {{5, 6, -10, 0, 2, 0, 1, 3}};
    private static int[][] pushBackMotion = {{0, 8, 0, 0, 0, 0, 1, 3}};
    public static int[] skillCooldowns;

    private int comboChain = 0;

    private boolean comboQueued = false;

    private static int hitTotal;
    private static int hitTotalTimer;

    public static boolean bonusEarned;

  private static int boss93SavedHp = 0;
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

   private int trailLength = 4;
   private int trailSpacing = 2048;

   public static ItemList spareItems = new ItemList();
   public static ItemList[] itemLists = new ItemList[4];
   public static Item[] equipSlots = new Item[] {null, null, null, null};
   public boolean flagged = false;
   public static TaskList primaryPool = new TaskList();
   public static TaskList secondaryPool = new TaskList();
   private int moveMode = 2;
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
	public static int weapon = 0;
	private static int[] skillDamage;
	public int bobUpCounter = 0;
	public int linkIndex;
	public static int[] lookupTable;
	public static boolean statusFlag;
	public static byte statusCode;

    public int auxValue;
    private static short counter;
    // AI behavior ranges
    private int wanderRange = 400;
    private int patrolRangeX = 100;
    private int patrolRangeY = 40;
    private int pursuitRange = 200;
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
    private int boss49ChaseRange = 240;
    private int distClose = 45;
    private int boss49AttackRange = 110;
    private int bossChaseRange = 300;
    private int bossMeleeRange = 60;
    private int bossAttackRange = 230;
    private int bossWanderRange = 500;
    private boolean hasTrail;
    public static int spawnTotal;
    public static int spawnLimit;
    private static int boss49AttackCount;
    private static int boss50MeleeCount;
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
    private int boss52ChaseRange = 240;
    private int alertRange = 220;
    private int boss52MeleeRange = 50;
    public static int waveIndex;
    private static int boss52AttackCount;
    private static int boss51AttackCount;
    public static boolean bossActive;
    public static boolean shakeActive;
    public static boolean slowMotion;
    public static byte bossPhase;

    /** Type of a sprite-29 trigger (0..3), set from its animation by initTriggerType. */
    public int triggerType;
    private boolean stateFlag;
    /** Facing direction flag. */
    public boolean facingLeft;
    /** Hit box of this actor. */
    public static short[] boundingBox = new short[4];
    /** Hit box of the other actor. */
    private static short[] victimBox = new short[4];
    /** Reference to the other hero actor. */
    public static Actor partner;
    /** Vertical position, 8.8 fixed point. */
    public int posY;
    /** Sprite id: index into GameCanvas.sprites. */
    public int spriteId;
    /** Launched by a hit: the move routines leave the landing at targetY to the actor's own code. */
    public boolean launched = false;
    /** Frozen flag. */
    private boolean frozen = false;
    /** Animation of the attacker on the last registered hit (-1 = none). */
    private int lastHitAnim = -1;
    /** Animation of the sprite-9 effect that last hit this actor (-1 = none). */
    private int sprite9HitAnim = -1;
    /** Animation of the sprite-81 shot that last hit this actor (-1 = none). */
    private int shot81HitAnim = -1;
    /** The player's animation when a sprite-81 or sprite-82 shot hit this actor (-1 = none). */
    private int playerAnimOnShotHit = -1;
    public static byte globalState = 0;
    /** Duration of the current frame in ticks, from the sequence; a landed hit cuts it to 1. */
    private int frameLength;
    /** Step within the current animation's sequence. */
    private int animStep;
    /** Stats Recorded. */
    public int[] stats = new int[20];
    /** Id of the last one-time story event fired by a sprite-29 trigger (0 = none). */
    public static byte storyEventId = 0;
    /** Shared byte table, 5 rows of 20. */
    public static byte[][] buffer = new byte[5][20];
    /** Actor count. */
    public static int actorCount = 0;
    /** Active index. */
    public static int activeStart = -1;
    /** Quick slots: the skills and items on the number keys, one page of 6 per weapon. */
    public static Item[] quickSlots = {null, null, null, null, null, null, null, null, null, null, null, null};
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
    /** Counts hits on the sprite-50 boss. */
    private static int boss50HitCount;

    public static short[] hitBox = new short[4];     // attack hitbox rectangle
    private static short[] targetBox = new short[4];  // target hitbox rectangle
    private static int lastAttackerX = 0;      // X position of the last actor that hit the player
    public int sceneTrack = -1;

	public static short[] playerBox = new short[4];
	private static short[] ownBox = new short[4];
	private static int lockTimer = 0;
	private static boolean exitOpen;
	public static int gold;
	private int targetX;
	private int holdTime;
	private boolean hitFlag = false;
	private boolean doneFlag = false;

    public boolean enabled;

    /** The grocer's equipment, one ItemList per equipment type (filled by initShopEquipment). */
    public static ItemList[] shopEquipment = new ItemList[4];
    /** Queue of the active tasks. */
    public static TaskList activeQueue= new TaskList();

    // Task decks
    public static TaskList npc59Tasks = new TaskList();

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
        skillCooldowns = new int[8];
        skillDamage = new int[8];
        invincibleTime = 0;
        selectedColumn = 0;
        respawnX = 0;
        respawnY = 0;
        floorY = 0;
        roomBounds = new int[]{1, 1, 1, 1};
        busy = false;
        skillPoints = 0;
        attackTarget = 1;
        speed = 1;
        boss50HitCount = 0;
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
    private Actor spawnChild(int type, int startAnim, boolean flip, int offsetX, int offsetY) {
        if (type == 0x49 || type == 12) return null; return Actor.create(type, startAnim, this.posX + (flip ? (-offsetX) : offsetX), this.posY + offsetY, flip);
    }
    private static Actor spawnFixed(int dType, int timer, boolean flip, int x, int y) {
        return Actor.create(11, 0, x, y, false);
    }
    private static Actor spawnAtPlayer(int type, int startAnim, boolean flip, int offsetX, int offsetY) {
        if (flip) { if (type == 0x49) return null; return Actor.create(type, startAnim, player.posX - (offsetX << 8), player.posY + (offsetY << 8), flip); }
        if (type == 0x49) return null; return Actor.create(type, startAnim, player.posX + (offsetX << 8), player.posY + (offsetY << 8), flip);
    }

    /**
     * Activates the next actor slot and initializes its runtime state.
     */
    public static Actor create(int id, int startAnim, int x, int y, boolean dir) {
        var actor = GameCanvas.activateActor(-1, true);
        actor.posX = x;
        actor.posY = y;
        actor.spriteId = id;
        actor.renderer = GameCanvas.sprites[id];
        actor.facingLeft = dir;
        actor.layer = 16;

        if (startAnim != -1) {
            actor.setState(startAnim);
        }

        actor.enterState();
        return actor;
    }

    // Advances the frame timer and steps to the next frame of the current animation when it runs out.
    private int advanceFrame() {
        if (spriteId != 9 && spriteId != 77 && weaponSwapPause != 1 || spriteId == 9 || spriteId == 77 || spriteId == 0 && (anim == 24 || anim == 25)) {
            if (frameCounter >= 0) {
                frameCounter++;
            }
            if (this == player) {
                playerFrameCount++;
            }
            if (frameCounter < frameLength) {
                return frame;
            }
            animStep++;
            if (animStep >= renderer.sequenceLengths[anim]) {
                animStep = 0;
                animFinished = true;
            }
            frameCounter = 0;
            loadFrame();
        }
        return frame;
    }

    // Reads the frame id and its duration for the current animation step.
    private void loadFrame() {
        try {
            frame = renderer.sequences[anim][animStep << 1];
            if (frame < 0) {
                frame += 256;
            }
            frameLength = renderer.sequences[anim][(animStep << 1) + 1];
        } catch (Exception e1) {
            TraceLog.printException(e1);
        }
    }

    public final boolean reset() {
        if (this.entityId == 166) {
            System.out.println("djslkfjdl");
        }

        if (this.spriteId == 28 && this.sideIndex >= 0 && this.sideIndex < 4
                && GameCanvas.mode == 15 && sideClaimers[this.sideIndex] == this) {
            sideClaimers[this.sideIndex] = null;

            // Hand the slot over to another active actor of the same kind and group
            for (int i = GameCanvas.firstActor; i >= 0; i = GameCanvas.nextActor[i]) {
                Actor iterActor;
                if ((iterActor = GameCanvas.actors[i]) != this
                    && iterActor.spriteId == 28
                    && iterActor.sideIndex == this.sideIndex)
                {
                    sideClaimers[this.sideIndex] = iterActor;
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
        this.sideIndex = -1;
        this.collisionFlags = 0;
        this.frameFlags = 0;
        this.animTime = 0;
        this.spriteId = -1;
        this.triggerType = 0;
        this.animDelay = 0;
        this.frame = 0;
        this.targetY = 0;
        this.savedVelX = 0;
        this.savedVelY = 0;
        this.savedAccelX = 0;
        this.savedAccelY = 0;
        this.airborne = false;
        return true;
    }

    public final void recalcStats() {
        var stats = this.stats;
        var levelField = playerLevel;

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

        stats[17] = skillPoints;
        player.stats[1] += Board.bonusStats[1];
        player.stats[3] += Board.bonusStats[3];
        player.stats[12] += Board.bonusStats[12];
        player.stats[13] += Board.bonusStats[13];
        player.stats[14] += Board.bonusStats[14];

        if (GameCanvas.activeFlags[3]) {
            addLevelBonus(speed);
        }

        this.actionState = 0;
        stats[0] = stats[1];
        stats[2] = stats[3];
    }

    private void initEnemyStats(int level) {
        var stats = this.stats;
        stats[0] = stats[1] = (level * 300000 + 500000) / 1000 / 2;

        this.baseAttack = stats[12] = (level * 11000 + 15000) / 1000 * 3;
        stats[13] = (325 * (level * level) + level * 325 + 55000) / 1000;
        stats[4] = (50 * (level * level) + level * 50 + 2000) / 1000;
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
    public static void updateEquipStats(Item incoming, Item[] equippedItems) {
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
    private void initBossStats(int level) {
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
    public final void setState(int newAnim) {
        var currentActor = this;

        do {
            GameCanvas.focusCounter = 0;
            currentActor.animFinished = false;
            currentActor.anim = newAnim;
            currentActor.frameIndex = 0;
            currentActor.animStep = 0;
            currentActor.frameCounter = 0;
            if (currentActor == player) {
                playerFrameCount = 0;
            }

            currentActor.loadFrame();
            if (currentActor.hitCounter != 0 && !currentActor.isEnemy) {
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

            if (currentActor == player && currentActor.actionState != 10) {
                currentActor.landed = true;
            }

            currentActor.animTime = 0;
            if (currentActor != player || partner == null) {
                break;
            }
            currentActor = partner;
        } while (true);
    }

    private void loadMovement() {
        var movementIndex = this.renderer.sequenceMotions[this.anim];

        this.accelY = 0;
        this.velY = 0;
        this.velY = this.renderer.motions[1 + 4 * movementIndex];
        this.accelY = this.renderer.motions[3 + 4 * movementIndex];
        this.accelX = 0;
        this.velX = 0;
        this.velX = this.renderer.motions[4 * movementIndex];
        if (this.facingLeft) this.velX *= -1;
        this.accelX = this.renderer.motions[(4 * movementIndex) + 2];
        if (this.facingLeft) this.accelX *= -1;
    }

    private void updatePickup() {
         if (GameCanvas.phase != 0 && posY < 43520 && landed) {
            posY = 43520;
        }
         moveFree();
         if (landed) { // bob up and down while resting
            bobUpCounter++;
            bobDownCounter++;
            if (bobUpCounter % 6 == 0) {
                posY -= 256;
            }
            if (bobDownCounter % 6 == 0) {
                posY += 256;
            }
        }
         if (posY > targetY) {
            landed = true;
            posY = targetY;
            accelX = 0;
            velX = 0;
            velY = 0;
            accelY = 0;
            targetY += 2560;
            bobUpCounter = 6;
            bobDownCounter = 3;
            pickupReady = baseLevel;
        }
         if (player.actionState == 4) {
            return;
        }
         player.boxFor(0, hitBox);
         boxFor(0, targetBox);
         if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.wasPressed(1048576)) { // the player picks this item up
             switch (weapon) {
                 case 1:
                    player.setState(69);
                    player.actionState = 13;
                    break;
                 case 2:
                    player.setState(70);
                    player.actionState = 13;
                    break;
                 default:
                    break;
            }
             if (pendingItem != null) {
                 for (int t = 0; t < activeQueue.tasks.size(); t++) {
                     Task task;
                    if ((task = (Task) activeQueue.tasks.elementAt(t)).values[14] == 0 && task.values[3] != 3 && task.values[8] == pendingItem.stats[7]) {
                        task.timer++;
                    }
                }
                 int idx = 0;
                 while (idx < GameCanvas.popupTitles.length) {
                    if (GameCanvas.popupTitles[idx] == "") {
                        GameCanvas.popupPos[idx << 1] = (player.posX >> 8) - GameCanvas.cameraX - 20;
                        GameCanvas.popupPos[(idx << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.popupTitles[idx] = "获得道具";
                        GameCanvas.popupTexts[idx] = pendingItem.names[0];
                        break;
                    }
                    idx++;
                }
                bag.mergeItem(pendingItem, 1);
                GameCanvas.deactivateActor(slot);
                reset();
                pendingItem = null;
            }
            spawnAtPlayer(17, 0, false, 0, 0);
        }
         int needItem = 0;
         for (int j = 0; j < partnerSkills.length; j++) {
            if (partnerSkills[j] != null && partnerSkills[j].stats[8] == 0) {
                needItem = 1;
            }
        }
         if (partner != null && needItem != 0) {
            partner.boxFor(0, hitBox);
            boxFor(0, targetBox);
            if (GameCanvas.rectsIntersect(hitBox, targetBox)) {
                if (pendingItem != null) {
                     for (int j = 0; j < activeQueue.tasks.size(); j++) {
                         Task partnerTask;
                        if ((partnerTask = (Task) activeQueue.tasks.elementAt(j)).values[14] == 0 && partnerTask.values[8] == pendingItem.stats[7]) {
                            partnerTask.timer++;
                        }
                    }
                     int idx = 0;
                     while (idx < GameCanvas.popupTitles.length) {
                        if (GameCanvas.popupTitles[idx] == "") {
                            GameCanvas.popupPos[idx << 1] = (player.posX >> 8) - GameCanvas.cameraX - 20;
                            GameCanvas.popupPos[(idx << 1) + 1] = (player.posY >> 8) - 60;
                            GameCanvas.popupTitles[idx] = "获得道具";
                            GameCanvas.popupTexts[idx] = pendingItem.names[0];
                            break;
                        }
                        idx++;
                    }
                    bag.mergeItem(pendingItem, 1);
                    GameCanvas.deactivateActor(slot);
                    reset();
                    pendingItem = null;
                }
                spawnAtPlayer(17, 0, false, 0, 0);
            }
        }
         if (GameCanvas.fadeColor != 0) {
            GameCanvas.deactivateActor(slot);
            reset();
            pendingItem = null;
        }
    }

     public final void enterState() {
         if (GameCanvas.images[this.spriteId] != null) {
            renderer.spriteSheet = GameCanvas.images[this.spriteId];
        }
        hitCounter = -1;
        canAct = true;
        active = false;
        isEnemy = false;
        landed = false;
        aiState = 0;
        fromSpawner = false;
         switch (this.spriteId) { // primary state selector
             case 0:
                {
                    player = this;
                    active = true;
                    landed = true;
                     for (int i = 0; i < 20; i++) {
                        Board.bonusStats[i] = 0;
                    }
                    recalcStats();
                    stats[17] = skillPoints;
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
                    setState(0 + weapon);
                     if (playerLevel < 1) {
                        playerLevel = 1;
                    }
                    break;
                }
             case 8:
                 active = true;
                playerFollower = this;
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
                 switch (anim) {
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
                                 roomBounds[0] = left;
                                 roomBounds[1] = top;
                                 roomBounds[2] = width;
                                 roomBounds[3] = height;
                                 GameCanvas.setCameraLock(true, left, top, width, height);
                                 Level.markCell(params[5], params[6]);
                            }
                        }
                         break;
                     case 3:
                        if (GameCanvas.phase == 1) {
                             if (this.entityId == 132) {
                                 GameTipTable.keyHintIndex = 0;
                                if (GameTipTable.keyHintPending[GameTipTable.keyHintIndex] != 0) {
                                     GameTipTable.keyHintShown = true;
                                 }
                            }
                             if (this.entityId == 133) {
                                 GameTipTable.keyHintStep = 0;
                                 GameTipTable.messageIndex = 0;
                                 if (GameTipTable.tipPending[GameTipTable.messageIndex] != 0) {
                                     GameTipTable.tipShown = true;
                                }
                            }
                        }
                         break;
                     default:
                         break;
                }
                break;
             case 29:
                if (GameCanvas.phase == 48 && GameCanvas.prologueOver) {
                     if (hardMode == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 16) {
                     if (eventKind == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 20) {
                     if (drawState == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 37) {
                     if (fadeStep == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 41) {
                     if (phaseE == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 46) {
                     if (colStep == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 47) {
                     if (modeFlag == 1) {
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 120) {
                    if (!GameCanvas.storyEvent1Done && GameCanvas.flags[0]) {
                        storyEventId = 1;
                        GameCanvas.storyEvent1Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 130) {
                    if (!GameCanvas.storyEvent2Done && GameCanvas.flags[3]) {
                        storyEventId = 2;
                        GameCanvas.storyEvent2Done = true;
                        initTriggerType();
                         Item item = Item.loadItem(93, 45);
                        bag.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 166) {
                    if (!GameCanvas.storyEvent3Done && GameCanvas.flags[7]) {
                        storyEventId = 3;
                        GameCanvas.storyEvent3Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 174) {
                    if (!GameCanvas.storyEvent4Done && GameCanvas.flags[15]) {
                        storyEventId = 4;
                        GameCanvas.storyEvent4Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 178) {
                    if (!GameCanvas.storyEvent5Done && GameCanvas.flags[19]) {
                        storyEventId = 5;
                        GameCanvas.storyEvent5Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 180) {
                    if (!GameCanvas.storyEvent6Done && GameCanvas.flags[36]) {
                        storyEventId = 6;
                        GameCanvas.storyEvent6Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 184) {
                    if (!GameCanvas.storyEvent7Done && GameCanvas.flags[40]) {
                        storyEventId = 7;
                        GameCanvas.storyEvent7Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && this.entityId == 186) {
                    if (!GameCanvas.storyEvent8Done && GameCanvas.flags[45]) {
                        storyEventId = 8;
                        GameCanvas.storyEvent8Done = true;
                        initTriggerType();
                    }
                     break;
                }
                 if (GameCanvas.phase == 0 && storyEventId != 0) {
                     initTriggerType();
                     break;
                }
                 if (GameCanvas.phase == 10 && !GameCanvas.flags[9]) {
                    storyEventId = 100;
                    GameCanvas.flags[9] = true;
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase == 10 && storyEventId != 0) {
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase == 17 && !GameCanvas.flags[16]) {
                    storyEventId = 101;
                    GameCanvas.flags[9] = true;
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase == 17 && storyEventId != 0) {
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase == 27 && !GameCanvas.flags[26]) {
                    storyEventId = 102;
                    GameCanvas.flags[26] = true;
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase == 27 && storyEventId != 0) {
                    initTriggerType();
                    break;
                }
                 if (GameCanvas.phase != 48 && GameCanvas.phase >= GameCanvas.phaseLimit) {
                    initTriggerType();
                }
                break;
             case 33:
                 active = true;
                 landed = false;
                 if (this.anim != 48) { // pick the item this pickup carries from its kind
                     int targetKind;
                     if (anim < 16) {
                         targetKind = this.anim;
                    } else if (this.anim < 32) {
                         targetKind = this.anim + (this.anim - 16) * 3 + RandomUtil.nextInt(4);
                    } else {
                         targetKind = this.anim + 48;
                    }
                     this.pendingItem = Item.loadItem(targetKind, this.anim);
                }
                 break;
             case 36:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 37:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 38:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 39:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 40:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 41:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 42:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 43:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 44:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 45:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 46:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 47:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 48:
                 landed = true;
                 active = true;
                 isEnemy = true;
                 if (params[3] == 1 && child == null) {
                     this.child = this.spawnChild(13, 0, false, -30, -10);
                }
                 anchorX = posX;
                 anchorY = posY;
                 initEnemyStats(params[4]);
                break;
             case 49:
                 active = true;
                 isEnemy = true;
                 landed = true;
                 this.initBossStats(params[4]);
                break;
             case 50:
                 active = true;
                 isEnemy = true;
                 this.initBossStats(params[4]);
                break;
             case 51:
                 active = true;
                 isEnemy = true;
                 landed = true;
                 this.initBossStats(params[4]);
                break;
             case 52:
                 active = true;
                 isEnemy = true;
                 this.initBossStats(params[4]);
                posX -= 14080;
                break;
             case 53:
                if (GameCanvas.partnerActive) {
                     if (GameCanvas.phase == 1 && this.entityId == 121) {
                         break;
                    }
                     partner = this;
                     active = true;
                     landed = true;
                     break;
                }
                 if (this.entityId == 121) {
                     active = true;
                     landed = true;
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
                 if (this.spriteId == 64) {
                    landed = true;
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
                if (this.spriteId == 87 || this.spriteId == 88) {
                    landed = true;
                }
                 active = true;
                 break;
             case 74:
                 active = true;
                 GameCanvas.screenShake = true;
                 GameCanvas.shakeAmount = 4;
                 GameCanvas.shakeMode = 0;
                 GameCanvas.coinsHeld = 2;
                 break;
             case 86:
                 active = true;
                break;
             case 90:
                if (!GameCanvas.sprite90Available) {
                     return;
                }
                 active = true;
                if (GameCanvas.sprite90Count < 4) { // capped at 4
                     GameCanvas.sprite90Count++;
                }
                 if (GameCanvas.sprite90Count >= 4) {
                     GameCanvas.sprite90Available = false;
                }
                 break;
             case 91:
                if (!GameCanvas.sprite91Available) {
                     return;
                }
                 active = true;
                 GameCanvas.sprite91Available = false;
                 break;
             case 93:    {
                 landed = true;
                 active = true;
                 isEnemy = true;
                short param = params[4];
                 if (boss93SavedHp == 0) { // first time: full health, remembered for later visits
                     int value = 13 * 30500;
                    this.stats[1] = value;
                    this.stats[0] = value;
                    boss93SavedHp = value;
                } else {
                    this.stats[1] = 13 * 30500;
                     this.stats[0] = boss93SavedHp;
                }
                 this.stats[12] = 675;
                this.stats[13] = 1244;
                this.stats[4] = 185;
                 break;
            }
             case 94:
                 active = true;
                 landed = true;
                 break;
             default:
                 break;
        } // End of primary state selector
         if (this.spriteId != -1) {
             if (this.entityId >= 0) {
                pauseTimer = 0;
            } else if (this.entityId < 0) {
                pauseTimer = 0;
            }
        }
        setState(anim);
    }

    /** Binds this actor to {@code slotIndex} and loads template {@code entityId} from the level data; fails if already bound. */
     public final boolean bindEntity(int slotIndex, int entityId) {
         if (this.slot >= 0) {
            return false;
        }
         this.entityId = entityId;
         this.reset();
         if (entityId >= 0) {
             int pos = GameCanvas.entityOffsets[entityId];
             byte[] bytes = GameCanvas.entityRecords;
             pos += 2;
            this.spriteId = bytes[pos++];
            this.renderer = GameCanvas.sprites[this.spriteId];
            this.anim = bytes[pos++];
              int flagBits = GameCanvas.bytesToInt(bytes, pos, 4);
              pos += 4;
             this.facingLeft = (flagBits & 1) != 0;
             this.attackLocked = false;
             this.sideIndex = bytes[pos++];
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
        } // End of if (entityId >= 0)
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
                     System.arraycopy(renderer.frameBoxes, offset + (which == 0 ? 0 : 4), box, 0, 4);
                } catch (Exception readErr) {
                    TraceLog.printException(readErr);
                }
                 if (facingLeft) { // mirror horizontally
                     short oldLeft = box[0];
                     box[0] = (short) -box[2];
                     box[2] = (short) -oldLeft;
                }
                 GameCanvas.moveRect(box, posX >> 8, posY >> 8);
                return box;
            }
            System.arraycopy(GameCanvas.entityBoxes, entityId << 2, box, 0, 4);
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
        if (GameCanvas.cutscenePlaying || GameCanvas.playerFrozen) {
            if (spriteId != 29 && spriteId != 28 && spriteId != 0) return;
            if (GameCanvas.playerFrozen && spriteId == 0) return;
        }
        if (GameCanvas.fadingOut) return;
        switch (spriteId) {
            case 0: {
                Actor sprite = this;
                if (weapon == 1 || weapon == 0) GameCanvas.quickSlotPage = 0;
                else if (weapon == 2) GameCanvas.quickSlotPage = 6;

                if (!GameTipTable.dangerShown) {
                    if (GameCanvas.phase != 0 && sprite.posY < 44800 && sprite.actionState != 10 && sprite.actionState != 4 && sprite.anim != 35 && sprite.anim != 36)
                        sprite.posY = 44800;

                    if (!GameCanvas.prologueOver) {
                        GameCanvas.weaponSwapAllowed = true;
                    }

                    if (GameCanvas.fadeColor == 0) {
                        // Inside these map ranges, the horizontal keys also shift the actor vertically
                        if (GameCanvas.phase == 0 && sprite.posX > 455680 && sprite.posX < 481280 || (GameCanvas.phase == 0 && sprite.posX > 5120 && sprite.posX < 21504))
                            if (GameCanvas.wasPressed(8) || GameCanvas.isDown(8)) {
                                sprite.posY -= 2 << 8;
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 500992 && sprite.posX < 516864 || (GameCanvas.phase == 0 && sprite.posX > 41216 && sprite.posX < 66816))
                            if (GameCanvas.wasPressed(8) || GameCanvas.isDown(8)) {
                                sprite.posY += 2 << 8;
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 455680 && sprite.posX < 481280 || (GameCanvas.phase == 0 && sprite.posX > 5888 && sprite.posX < 21504))
                            if (GameCanvas.wasPressed(4) || GameCanvas.isDown(4)) {
                                sprite.posY += 2 << 8;
                                System.out.println(sprite.posX);
                            }
                        if (GameCanvas.phase == 0 && sprite.posX > 500992 && sprite.posX < 516864 || (GameCanvas.phase == 0 && sprite.posX > 41216 && sprite.posX < 66816))
                            if (GameCanvas.wasPressed(4) || GameCanvas.isDown(4)) {
                                sprite.posY -= 2 << 8;
                            }
                        if (GameCanvas.wasPressed(4) && (sprite.actionState != 4 || sprite.anim == 42))
                            sprite.facingLeft = true;
                        else if (GameCanvas.wasPressed(8) && (sprite.actionState != 4 || sprite.anim == 42))
                            sprite.facingLeft = false;

                        if (invincibleTime > 0) {
                            --invincibleTime;
                        }

                        if (running) {
                            if (sprite.hitPending) {
                                GameCanvas.hitCount++;
                                if (sprite.damageAmount > sprite.stats[13])
                                    sprite.stats[0] -= sprite.damageAmount;
                                else
                                    sprite.stats[0] -= 10;

                                if (sprite.stats[0] <= 0 && sprite.actionState != 7) {
                                    switch (weapon) {
                                        case 1:
                                            sprite.setState(21);
                                            sprite.actionState = 7;
                                            break;
                                        case 2:
                                            sprite.setState(23);
                                            sprite.actionState = 7;
                                            break;
                                    }
                                } else if (sprite.actionState != 7) {
                                    switch (weapon) {
                                        case 1:
                                            sprite.setState(14);
                                            sprite.actionState = 5;
                                            break;
                                        case 2:
                                            sprite.setState(15);
                                            sprite.actionState = 5;
                                            break;
                                    }
                                    sprite.hitPending = false;
                                }

                                if (sprite.actionState != 10 && sprite.actionState != 7) {
                                    switch (sprite.boss49HitAnim) {
                                        case 5:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionState = 5;
                                            sprite.boss49HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.boss51HitAnim) {
                                        case 6:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -launchMotion[0][1] << 8 : launchMotion[0][1] << 8;
                                            sprite.velY = launchMotion[0][2] << 8;
                                            sprite.accelX = launchMotion[0][3] << 8;
                                            sprite.accelY = launchMotion[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.launched = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionState = 10;
                                            sprite.landed = false;
                                            sprite.boss51HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.boss52HitAnim) {
                                        case 4:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -launchMotion[0][1] << 8 : launchMotion[0][1] << 8;
                                            sprite.velY = launchMotion[0][2] << 8;
                                            sprite.accelX = launchMotion[0][3] << 8;
                                            sprite.accelY = launchMotion[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.launched = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionState = 10;
                                            sprite.landed = false;
                                            sprite.boss52HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.shotHitAnim) {
                                        case 0:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -pushBackMotion[0][1] << 8 : pushBackMotion[0][1] << 8;
                                            sprite.velY = pushBackMotion[0][2] << 8;
                                            sprite.accelX = pushBackMotion[0][3] << 8;
                                            sprite.accelY = pushBackMotion[0][4] << 8;
                                            sprite.actionState = 5;
                                            sprite.shotHitAnim = -1;
                                            break;
                                        case 2:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -launchMotion[0][1] << 8 : launchMotion[0][1] << 8;
                                            sprite.velY = launchMotion[0][2] << 8;
                                            sprite.accelX = launchMotion[0][3] << 8;
                                            sprite.accelY = launchMotion[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.launched = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionState = 10;
                                            sprite.landed = false;
                                            sprite.shotHitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.shot23HitAnim) {
                                        case 0:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionState = 5;
                                            sprite.shot23HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.shot26HitAnim) {
                                        case 2:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -launchMotion[0][1] << 8 : launchMotion[0][1] << 8;
                                            sprite.velY = launchMotion[0][2] << 8;
                                            sprite.accelX = launchMotion[0][3] << 8;
                                            sprite.accelY = launchMotion[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.launched = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionState = 10;
                                            sprite.landed = false;
                                            sprite.shot26HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.shot24HitAnim) {
                                        case 2:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionState = 5;
                                            sprite.shot24HitAnim = -1;
                                            break;
                                    }
                                    switch (sprite.shot27HitAnim) {
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(14);
                                                    break;
                                                case 2:
                                                    sprite.setState(15);
                                                    break;
                                            }
                                            sprite.actionState = 5;
                                            sprite.shot27HitAnim = -1;
                                            break;
                                    }
                                }

                                if (sprite.actionState != 7) {
                                    switch (sprite.boss93HitAnim) {
                                        case 2:
                                            switch (weapon) {
                                                case 1:
                                                    sprite.setState(57);
                                                    break;
                                                case 2:
                                                    sprite.setState(58);
                                                    break;
                                            }
                                            sprite.velX = !sprite.facingLeft ? -launchMotion[0][1] << 8 : launchMotion[0][1] << 8;
                                            sprite.velY = launchMotion[0][2] << 8;
                                            sprite.accelX = launchMotion[0][3] << 8;
                                            sprite.accelY = launchMotion[0][4] << 8;
                                            sprite.targetY = sprite.posY;
                                            sprite.launched = true;
                                            sprite.savedFacing = sprite.facingLeft;
                                            sprite.actionState = 10;
                                            sprite.landed = false;
                                            sprite.boss93HitAnim = -1;
                                            break;
                                    }
                                }

                                sprite.hitPending = false;
                            }

                            switch (sprite.actionState) {
                                case 0: {
                                    if (GameCanvas.phase != 0 && sprite.anim != 1 && sprite.anim != 2) {
                                        sprite.setState(0 + weapon);
                                        sprite.actionState = 0;
                                    }
                                    if (cooldown != 0) {
                                        --cooldown;
                                    } else {
                                        if (weapon != 0) {
                                            sprite.useInventoryItem();
                                        }

                                        if (sprite.anim >= 9 && sprite.anim <= 11 && sprite.animFinished) {
                                            sprite.setState(0 + weapon);
                                        }

                                        if ((sprite.anim == 24 || sprite.anim == 25) && sprite.animTime == 2) {
                                            cycle = 1;
                                        } else if ((sprite.anim == 24 || sprite.anim == 25) && sprite.animTime == 6) {
                                            cycle = 0;
                                        }

                                        if ((sprite.anim == 24 || sprite.anim == 25) && GameCanvas.wasPressed(1048576)) {
                                            weaponSwapPause = 0;
                                        }

                                        if (sprite.anim == 24 && sprite.animFinished) {
                                            sprite.setState(2);
                                            weaponSwapPause = 0;
                                        } else if (sprite.anim == 25 && sprite.animFinished) {
                                            sprite.setState(1);
                                            weaponSwapPause = 0;
                                        }

                                        // Swap to the other side
                                        if (GameCanvas.wasPressed(16) && GameCanvas.phase != 0 && weapon != 0 && GameCanvas.weaponSwapAllowed) {
                                            weapon = weapon == 1 ? 2 : 1;
                                            if (sprite.anim == 1) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                sprite.setState(24);
                                            } else if (sprite.anim == 2) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                sprite.setState(25);
                                            }

                                            weaponSwapPause = 1;
                                            break;
                                        }

                                        if (GameCanvas.wasDoublePressed(4) || GameCanvas.wasDoublePressed(8)) {
                                            if (weapon != 0) {
                                                sprite.actionState = 2;
                                                if (weapon == 1) sprite.setState(7);
                                                else sprite.setState(8);
                                                Actor dashEffect = spawnAtPlayer(9, 5, player.facingLeft, -3, -5);
                                                if (sprite.facingLeft) dashEffect.accelX = -3 << 8;
                                                else dashEffect.accelX = 3 << 8;
                                                spawnAtPlayer(78, 0, player.facingLeft, -3, -5);
                                                sprite.landed = false;
                                            }
                                        } else if (GameCanvas.wasPressed(4) || GameCanvas.isDown(4)) {
                                            sprite.facingLeft = true;
                                            sprite.actionState = 1;
                                            sprite.setState(4 + weapon);
                                        } else if (GameCanvas.wasPressed(8) || GameCanvas.isDown(8)) {
                                            sprite.facingLeft = false;
                                            sprite.actionState = 1;
                                            sprite.setState(4 + weapon);
                                        } else if (GameCanvas.wasPressed(1)) {
                                            sprite.actionState = 1;
                                            sprite.setState(4 + weapon);
                                            sprite.velY = -3 << 8;
                                            sprite.velX = 0;
                                        } else if (GameCanvas.wasPressed(2)) {
                                            sprite.actionState = 1;
                                            sprite.setState(4 + weapon);
                                            sprite.velY = 3 << 8;
                                            sprite.velX = 0;
                                        } else if (GameCanvas.wasPressed(1048576) && weapon != 0) {
                                            weaponSwapPause = 0;
                                            cycle = 0;
                                            sprite.actionState = 3;
                                            sprite.setState(26 + weapon - 1);
                                            SoundPlayer.playSfx(6);
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (GameCanvas.wasDoublePressed(!sprite.facingLeft ? 8 : 4) && weapon != 0) {
                                        sprite.actionState = 2;
                                        sprite.setState(7 + weapon - 1);
                                    } else {
                                        boolean moved = false;
                                        sprite.velY = 0;
                                        sprite.velX = 0;
                                        if (GameCanvas.isDown(4) && sprite.facingLeft) {
                                            moved = true;
                                            sprite.velX = -2560;
                                        } else if (GameCanvas.isDown(8) && !sprite.facingLeft) {
                                            moved = true;
                                            sprite.velX = 2560;
                                        }
                                        if (GameCanvas.isDown(1)) {
                                            sprite.velY = -2048;
                                            moved = true;
                                        } else if (GameCanvas.isDown(2)) {
                                            sprite.velY = 2048;
                                            moved = true;
                                        }
                                        if (!moved) {
                                            sprite.setState(0 + weapon);
                                            sprite.actionState = 0;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    if (sprite.animTime == 2) {
                                        if (sprite.facingLeft) {
                                            sprite.velX = -10240;
                                            sprite.accelX = 2048;
                                        } else {
                                            sprite.velX = 10240;
                                            sprite.accelX = -2048;
                                        }
                                    }

                                    if (sprite.animFinished) {
                                        sprite.landed = true;
                                        spawnAtPlayer(9, 5, !player.facingLeft, 0, -5);
                                        sprite.actionState = 12;
                                        sprite.setState(9 + weapon);
                                    }
                                    break;
                                }
                                case 3: {
                                    for (int i = 0; i < sparkSpawns.length; i++) {
                                        if (sprite.anim == sparkSpawns[i][0] && sprite.frameIndex == sparkSpawns[i][1]) {
                                            spawnAtPlayer(9, sparkSpawns[i][2], player.facingLeft, sparkSpawns[i][3], sparkSpawns[i][4]);
                                        }
                                    }

                                    if (GameCanvas.wasPressed(16) && weapon != 0 && GameCanvas.weaponSwapAllowed) {
                                        weapon = weapon == 1 ? 2 : 1;
                                        if (weapon == 2) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            sprite.setState(24);
                                            sprite.actionState = 0;
                                        } else if (weapon == 1) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            sprite.setState(25);
                                            sprite.actionState = 0;
                                        }
                                        weaponSwapPause = 1;
                                    }

                                    if (GameCanvas.wasPressed(1048576) || GameCanvas.isDown(1048576)) {
                                        sprite.comboQueued = true;
                                    }

                                    if ((sprite.anim == 35 || sprite.anim == 36) && sprite.animTime == 10) {
                                        GameCanvas.screenShake = true;
                                        GameCanvas.shakeAmount = 2;
                                        GameCanvas.shakeMode = 2;
                                        if (sprite.anim == 35) GameCanvas.coinsHeld = 2;
                                        else GameCanvas.coinsHeld = 1;
                                    }

                                    if (sprite.anim == 26 && sprite.animTime == 1) {
                                        if (sprite.facingLeft) sprite.posX -= 4608;
                                        else sprite.posX += 4608;
                                    }

                                    if (sprite.anim == 28 && sprite.animTime == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if ((sprite.anim == 30 || sprite.anim == 31) && sprite.animTime == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if ((sprite.anim == 35 || sprite.anim == 36) && sprite.animTime == 3) {
                                        if (sprite.facingLeft) {
                                            sprite.velX = -2560;
                                            sprite.accelX = 256;
                                        } else {
                                            sprite.velX = 2560;
                                            sprite.accelX = -256;
                                        }
                                    }

                                    if (sprite.anim == 27 && sprite.animTime == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1024;
                                        else sprite.posX += 1024;
                                    }

                                    if (sprite.anim == 34 && sprite.animTime == 2) {
                                        if (sprite.facingLeft) sprite.posX -= 1792;
                                        else sprite.posX += 1792;
                                    }

                                    if (sprite.anim == 35 && (sprite.animTime == 4 || sprite.animTime == 5 || sprite.animTime == 6))
                                        sprite.posY -= 3840;

                                    if (sprite.anim == 35 && sprite.animTime == 8)
                                        sprite.posY += 5632;

                                    if (sprite.anim == 35 && sprite.animTime == 9)
                                        sprite.posY += 5888;

                                    if (sprite.anim == 36 && (sprite.animTime == 2 || sprite.animTime == 3))
                                        sprite.posY -= 5632;

                                    if (sprite.anim == 36 && (sprite.animTime == 6 || sprite.animTime == 7))
                                        sprite.posY += 5632;

                                    if ((sprite.anim == 35 || sprite.anim == 36) && sprite.animTime == 10) {
                                        spawnAtPlayer(9, 4, !player.facingLeft, -6, -5);
                                    }

                                    if (sprite.animFinished) {
                                        if (sprite.anim != 36 && sprite.anim != 35) {
                                            sprite.landed = true;
                                        }

                                        // Chain into the next combo step, at most four times
                                        if (sprite.comboQueued && sprite.comboChain <= 3) {
                                            sprite.comboQueued = false;
                                            if (sprite.anim == 32) {
                                                sprite.setState(33);
                                            } else if (sprite.anim == 33) {
                                                sprite.setState(35);
                                                sprite.comboChain++;
                                                sprite.landed = false;
                                                SoundPlayer.playSfx(6);
                                            } else if (sprite.anim == 31) {
                                                sprite.setState(sprite.anim + 3);
                                                sprite.comboChain++;
                                                SoundPlayer.playSfx(6);
                                            } else {
                                                sprite.setState(sprite.anim + 2);
                                                sprite.comboChain++;
                                                if (sprite.anim == 36) sprite.landed = false;
                                                SoundPlayer.playSfx(6);
                                            }
                                        } else if (GameCanvas.wasPressed(1048576) || GameCanvas.isDown(1048576)) {
                                            sprite.setState(26 + weapon - 1);
                                            sprite.actionState = 3;
                                            sprite.comboChain = 0;
                                            SoundPlayer.playSfx(6);
                                        } else {
                                            sprite.actionState = 0;
                                            sprite.setState(0 + weapon);
                                            sprite.comboChain = 0;
                                        }
                                    } else {
                                        int damage = sprite.stats[12];
                                        sprite.hitBoss52(damage, (byte) 0, true);
                                        sprite.hitBoss49(damage, (byte) 0, true);
                                        sprite.hitBoss50(damage, (byte) 0, true);
                                        sprite.hitBoss51(damage, (byte) 0, true);
                                        sprite.hitBoss93(damage, (byte) 0, true);
                                        sprite.hitActors(damage, (byte) 0, true);
                                    }

                                    if (weapon != 0) {
                                        sprite.useInventoryItem();
                                    }
                                    break;
                                }
                                case 4: {
                                    sprite.updateSkillCast();
                                    break;
                                }
                                case 5: {
                                    if (sprite.animFinished) {
                                        sprite.shotHitAnim = -1;
                                        sprite.shot23HitAnim = -1;
                                        if (sprite.anim == 14 || sprite.anim == 15) {
                                            sprite.actionState = 0;
                                            sprite.setState(0 + weapon);
                                        } else if (sprite.anim == 16 || sprite.anim == 17) {
                                            sprite.actionState = 6;
                                            sprite.setState(0 + weapon);
                                        }

                                        if (lastAttackerX > sprite.posX) {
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
                                    if (sprite.animFinished) {
                                        switch (weapon) {
                                            case 1:
                                                sprite.setState(18);
                                                sprite.actionState = 11;
                                                break;
                                            case 2:
                                                sprite.setState(19);
                                                sprite.actionState = 11;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 7: {
                                    if (sprite.animFinished) {
                                        GameCanvas.setState(105);
                                        bonusX++;
                                        animTime++;
                                        return;
                                    }
                                    break;
                                }
                                case 8: {
                                    if (sprite.animFinished) {
                                        sprite.actionState = 9;
                                        sprite.setState(-5);
                                    }
                                    break;
                                }
                                case 10: {
                                    sprite.facingLeft = sprite.savedFacing;
                                    sprite.moveAndLand();
                                    if (sprite.posY >= sprite.targetY) {
                                        sprite.posY = sprite.targetY;
                                        sprite.airborne = false;
                                        sprite.frozen = false;
                                        switch (weapon) {
                                            case 1:
                                                sprite.setState(67);
                                                sprite.actionState = 6;
                                                break;
                                            case 2:
                                                sprite.setState(68);
                                                sprite.actionState = 6;
                                                break;
                                        }
                                        sprite.shotHitAnim = -1;
                                        sprite.shot23HitAnim = -1;
                                    }
                                    break;
                                }
                                case 11: {
                                    if (sprite.animFinished) {
                                        switch (weapon) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionState = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionState = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 12: {
                                    if (sprite.animFinished) {
                                        switch (weapon) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionState = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionState = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 13: {
                                    if (sprite.animFinished) {
                                        switch (weapon) {
                                            case 1:
                                                sprite.setState(1);
                                                sprite.actionState = 0;
                                                break;
                                            case 2:
                                                sprite.setState(2);
                                                sprite.actionState = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                            }

                            if (sprite.actionState != 10) {
                                sprite.moveWithCollision();
                            }

                            // Keep the actor inside the visible screen width
                            if (sprite.posX <= (GameCanvas.cameraX + 20) << 8)
                                sprite.posX = (GameCanvas.cameraX + 20) << 8;

                            if (sprite.posX >= (GameCanvas.cameraX + 240 - 20) << 8)
                                sprite.posX = (GameCanvas.cameraX + 240 - 1 - 20) << 8;

                            // Every 8 ticks, show the running hit total as digit sprites
                            if (++scoreTickCount == 8) {
                                if (hitTotal != 0 && hitTotalTimer > 12) {
                                    int hundreds = hitTotal / 100;
                                    int tens = (hitTotal % 100 - hitTotal % 10) / 10;
                                    int ones = hitTotal % 10;

                                    create(76, 0, (GameCanvas.cameraX + 170) << 8, (GameCanvas.cameraY + 100) << 8, false);

                                    if (hundreds == 0 && tens == 0) {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.screenOffsetX = 140;
                                    } else if (hundreds == 0 && tens != 0) {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.screenOffsetX = 140;
                                        Actor tensDigit = create(76, tens + 1, (GameCanvas.cameraX + 95) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (tensDigit != null) tensDigit.screenOffsetX = 110;
                                    } else {
                                        Actor digit = create(76, ones + 1, (GameCanvas.cameraX + 120) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (digit != null) digit.screenOffsetX = 140;
                                        Actor tensDigit = create(76, tens + 1, (GameCanvas.cameraX + 95) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (tensDigit != null) tensDigit.screenOffsetX = 110;
                                        Actor hundredsDigit = create(76, hundreds + 1, (GameCanvas.cameraX + 70) << 8, (GameCanvas.cameraY + 70) << 8, false);
                                        if (hundredsDigit != null) hundredsDigit.screenOffsetX = 90;
                                    }
                                }
                                scoreTickCount = 0;
                            }

                            if (--hitTotalTimer == 0) {
                                if (GameCanvas.comboMax < hitTotal) GameCanvas.comboMax = hitTotal;
                                hitTotal = 0;
                            }

                            for (int i = 0; i < skillCooldowns.length; i++) {
                                if (skillCooldowns[i] != 0) --skillCooldowns[i];
                            }

                            if (activeQueue.tasks.size() > 0 && GameCanvas.noDialogue) {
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
                Actor follower = this;
                facingLeft = player.facingLeft;
                follower.posX = player.posX;
                follower.posY = player.posY;
                if (follower.anim == 35 && (follower.animTime == 4 || follower.animTime == 5 || follower.animTime == 6))
                    follower.posY -= 3840;

                if (follower.anim == 35 && follower.animTime == 8)
                    follower.posY += 11520;

                if (follower.anim == 36 && (follower.animTime == 1))
                    follower.posY -= 5632;

                if (follower.anim == 36 && (follower.animTime == 2))
                    follower.posY -= 6656;

                if (follower.anim == 36 && (follower.animTime == 6 || follower.animTime == 7 || follower.animTime == 5))
                    follower.posY += 5632;

                if (follower.anim == 40) {
                    switch (follower.animTime) {
                        case 2:
                            follower.landed = false;
                            follower.posX += (!follower.facingLeft ? 6 : -6) << 8;
                            break;
                        case 3:
                            follower.posY -= 3584;
                            follower.posX += (!follower.facingLeft ? 10 : -10) << 8;
                            break;
                        case 4:
                            follower.posY -= 3584;
                            follower.posX += (!follower.facingLeft ? 10 : -10) << 8;
                            break;
                        case 5:
                            follower.posY -= 3584;
                            follower.posX += (!follower.facingLeft ? 3 : -3) << 8;
                            break;
                        case 6:
                            follower.posY -= 4096;
                            follower.posX += (!follower.facingLeft ? 2 : -2) << 8;
                            break;
                        case 8:
                            follower.posY += 2560;
                            break;
                        case 9:
                            follower.posY += 3072;
                            break;
                        case 10:
                            follower.posY += 4096;
                            break;
                        case 11:
                            follower.posY += 5120;
                            break;
                        case 12:
                            follower.landed = true;
                            break;
                    }
                }
                break;
            }
            case 10: {
                updateDebris();
                break;
            }
            case 12: {
                this.moveAndLand();
                if (this.animFinished) {
                    GameCanvas.deactivateActor(slot);
                    this.reset();
                }
                break;
            }
            case 17: {
                this.moveWithCollision();
                if (this.animFinished) {
                    GameCanvas.deactivateActor(slot);
                    this.reset();
                }
                break;
            }
            case 22: {
                this.moveAndLand();
                if (GameCanvas.rectsOverlapX(this.boxFor(1, hitBox), player.boxFor(0, targetBox)))
                    player.shotHitAnim = this.anim;
                if (this.anim == 0 && this.animFinished) {
                    this.hitCounter = 0;
                    this.setState(0);
                }
                if (this.anim == 0 && !GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox))) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                    break;
                }
                if (!this.animFinished) {
                    this.hitPlayerWithShot(true, bossAttacks[0]);
                }
                if (this.animFinished) {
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
                if (GameCanvas.wasPressed(1048576)) {
                    weaponSwapPause = 0;
                }
                if (animFinished) {
                    weaponSwapPause = 0;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 79: {
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 80: {
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 81: {
                hitActors(skillDamage[2], (byte) 4, true);
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 82: {
                updateSkillEffect();
                break;
            }
            case 83: {
                moveAndLand();
                break;
            }
            case 9: {
                this.moveAndLand();
                if (this.anim == 21 && player.anim == 42) {
                    this.posX = player.posX;
                    this.posY = player.posY;
                }
                if (this.anim == 21 && player.anim != 42) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                    break;
                }

                if (this.anim == 0 && GameCanvas.wasPressed(1048576)) {
                    weaponSwapPause = 0;
                }

                if (this.anim == 0 && this.animFinished)
                    weaponSwapPause = 0;

                if (this.animFinished) {
                    GameCanvas.deactivateActor(this.slot);
                    this.reset();
                }
                break;
            }
            case 16: {
                updateEnemyProjectile();
                break;
            }
            case 33: {
                updatePickup();
                break;
            }
            case 74: {
                updateCritEffect();
                break;
            }
            case 75: {
                this.posX = (GameCanvas.cameraX + 120) << 8;
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 26: {
                updateShot26();
                break;
            }
            case 27: {
                updateShot27();
                break;
            }
            case 11: {
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 73: {
                if (animFinished) {
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 90: {
                if (GameCanvas.language == 2) {
                    GameCanvas.entityFlags[this.entityId] |= 1024;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 91: {
                if (GameCanvas.language == 2) {
                    GameCanvas.entityFlags[this.entityId] |= 1024;
                    GameCanvas.deactivateActor(slot);
                    reset();
                }
                break;
            }
            case 28: {
                claimSlot();
                updateTriggerZone();
                break;
            }
            case 53: {
                if (GameCanvas.room1Exited) {
                    updatePartner();
                } else if (GameCanvas.partnerEnabled) {
                    updatePartner();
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
                updateEnemyAi();
                clampX();
                break;
            }
            case 93: {
                updateBoss93Ai();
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
                Actor npc = this;
                if (spriteId == 64) break;

                if (GameCanvas.rectsIntersect(npc.boxFor(2, hitBox), player.boxFor(0, targetBox)) && activeQueue.tasks.size() > 0 && GameCanvas.wasPressed(1048576)) {
                    activeQueue.checkTasks(npc.spriteId);
                }

                npc.boxFor(2, hitBox);

                if (player.overlaps(hitBox)) {
                    if (talkPrompt == null) {
                        talkPrompt = spawnAtPlayer(86, 12, player.facingLeft, 0, -70);
                    }
                    if (npc.anim == 0 && npc.spriteId != 56 && npc.spriteId != 58 && npc.spriteId != 60 && npc.spriteId != 62 && npc.spriteId != 65)
                        npc.setState(1);

                    if (!TaskList.anyCompleted) {
                        if (GameCanvas.wasPressed(1048576)) {
                            if ((npc.spriteId == 59 || npc.spriteId == 57 || npc.spriteId == 54 || npc.spriteId == 62 || npc.spriteId == 56 || npc.spriteId == 58 || npc.spriteId == 65 || npc.spriteId == 55) && GameCanvas.noDialogue) {
                                switch (npc.spriteId) {
                                    case 54:
                                        npc.processQueue(npc54Tasks);
                                        break;
                                    case 55:
                                        npc.processQueue(npc55Tasks);
                                        break;
                                    case 56:
                                        npc.processQueue(npc56Tasks);
                                        break;
                                    case 57:
                                        npc.processQueue(npc57Tasks);
                                        break;
                                    case 58:
                                        npc.processQueue(npc58Tasks);
                                        break;
                                    case 59:
                                        npc.processQueue(npc59Tasks);
                                        break;
                                    case 62:
                                        npc.processQueue(npc62Tasks);
                                        break;
                                    case 65:
                                        npc.processQueue(npc65Tasks);
                                        break;
                                }
                            } else if (GameCanvas.noDialogue) {
                                GameCanvas.fromMenu = false;
                                GameCanvas.noDialogue = false;
                                GameCanvas.dialogueLine = npc.params[0];
                                GameCanvas.lastDialogueLine = npc.params[1];
                                ally = npc;
                            }
                        }
                    } else {
                        TaskList.anyCompleted = false;
                    }

                    if (npc.animFinished && npc.spriteId != 56 && npc.spriteId != 58 && npc.spriteId != 60 && npc.spriteId != 62 && npc.spriteId != 61 && npc.spriteId != 65)
                        npc.setState(1);
                    else if (npc.animFinished)
                        npc.setState(0);
                }
                if (npc.animFinished) npc.setState(0);
                break;
            }
            case 23: {
                updateShot23();
                break;
            }
            case 24: {
                updateShot24();
                break;
            }
            case 25: {
                updateShot25();
                break;
            }
            case 49: {
                updateBoss49Ai();
                clampX();
                break;
            }
            case 50: {
                updateBoss50Ai();
                clampX();
                break;
            }
            case 51: {
                updateBoss51Ai();
                clampX();
                break;
            }
            case 52: {
                updateBoss52Ai();
                clampX();
                break;
            }
            case 72: {
                updateExitMarker();
                break;
            }
            case 89: {
                player.boxFor(0, hitBox);
                boxFor(2, targetBox);
                // One-shot trigger when the player touches it and presses the action key
                if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.wasPressed(1048576) && oneShotDone == 0) {
                    oneShotDone = 1;
                    GameCanvas.setState(203);
                    return;
                }
                break;
            }
            case 87: {
                updateChest();
                break;
            }
            case 86: {
                updateQuestMarker();
                break;
            }
        }
        bonusX++;
        animTime++;
    }

  private void updateChest() {
      if (player.actionState == 4) {
          return;
      }
      switch (GameCanvas.phase) {
          case 9:
              for (int i = 0; i < this.openedChests[0].length; i++) {
                  if (this.params != null && this.params[4] == i && this.openedChests[0][i] == 1) {
                      if (this.anim == 0) {
                          setState(1);
                      } else if (this.anim == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 13:
              for (int i = 0; i < this.openedChests[1].length; i++) {
                  if (this.params != null && this.params[4] == i && this.openedChests[1][i] == 1) {
                      if (this.anim == 0) {
                          setState(1);
                      } else if (this.anim == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 26:
              for (int i = 0; i < this.openedChests[2].length; i++) {
                  if (this.params != null && this.params[4] == i && this.openedChests[2][i] == 1) {
                      if (this.anim == 0) {
                          setState(1);
                      } else if (this.anim == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 32:
              for (int i = 0; i < this.openedChests[3].length; i++) {
                  if (this.params != null && this.params[4] == i && this.openedChests[3][i] == 1) {
                      if (this.anim == 0) {
                          setState(1);
                      } else if (this.anim == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 42:
              for (int i = 0; i < this.openedChests[4].length; i++) {
                  if (this.params != null && this.params[4] == i && this.openedChests[4][i] == 1) {
                      if (this.anim == 0) {
                          setState(1);
                      } else if (this.anim == 2) {
                          setState(3);
                      }
                  }
              }
              break;
      }
      boolean opened = false;
      player.boxFor(0, hitBox);
      boxFor(0, targetBox);
      if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.wasPressed(1048576) && exitOpen) {
          if (this.anim == 0) {
              if (tryOpenChest(1)) {
                  opened = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i = 0; i < this.openedChests[0].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[0][i] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i = 0; i < this.openedChests[1].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[1][i] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i = 0; i < this.openedChests[2].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[2][i] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i = 0; i < this.openedChests[3].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[3][i] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i = 0; i < this.openedChests[4].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[4][i] = 1;
                              }
                          }
                          break;
                  }
                  setState(1);
                  GameCanvas.boxCount++;
              } else {
                  for (int i = 0; i < GameCanvas.popupTitles.length; i++) {
                      if (GameCanvas.popupTitles[i] == "") {
                          GameCanvas.popupPos[i << 1] = ((player.posX >> 8) - GameCanvas.cameraX) - 20;
                          GameCanvas.popupPos[(i << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.popupTitles[i] = "&&";
                          GameCanvas.popupTexts[i] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          } else if (this.anim == 2) {
              if (tryOpenChest(2)) {
                  opened = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i = 0; i < this.openedChests[0].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[0][i] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i = 0; i < this.openedChests[1].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[1][i] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i = 0; i < this.openedChests[2].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[2][i] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i = 0; i < this.openedChests[3].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[3][i] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i = 0; i < this.openedChests[4].length; i++) {
                              if (this.params != null && this.params[4] == i) {
                                  this.openedChests[4][i] = 1;
                              }
                          }
                          break;
                  }
                  setState(3);
                  GameCanvas.boxCount++;
              } else {
                  for (int i = 0; i < GameCanvas.popupTitles.length; i++) {
                      if (GameCanvas.popupTitles[i] == "") {
                          GameCanvas.popupPos[i << 1] = ((player.posX >> 8) - GameCanvas.cameraX) - 20;
                          GameCanvas.popupPos[(i << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.popupTitles[i] = "&&";
                          GameCanvas.popupTexts[i] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          }
          if (opened) {
              cooldown = 6;
              player.actionState = 0;
              player.setState(0 + weapon);
          }
      }
  }
  
  private void updateSkillEffect() {
      if (this.anim == 2 && this.posY > player.posY - 6400) {
          this.velX = 0;
          this.velY = 0;
          this.accelY = 0;
          GameCanvas.screenShake = true;
          GameCanvas.shakeAmount = 2;
          GameCanvas.shakeMode = 2;
          if (this.animFinished) {
              spawnFlares();
              if (this.child != null && this.child.spriteId == 83) {
                  GameCanvas.deactivateActor(this.child.slot);
                  this.child.reset();
                  this.child = null;
              }
              GameCanvas.deactivateActor(this.slot);
              reset();
              return;
          }
      }
      if (this.anim == 0 && this.animFinished) {
          setState(1);
          this.velX = (!this.facingLeft ? 5 : -5) << 8;
          this.accelX = (!this.facingLeft ? 5 : -5) << 8;
          this.child = spawnChild(83, 0, this.facingLeft, -2560, 7680);
          this.child.velX = this.velX;
          this.child.accelX = this.accelX;
      }
      if (this.anim == 1 && this.animFinished) {
          this.hitCounter = 0;
          setState(1);
      }
      if (this.anim == 1) {
          hitActors(skillDamage[3], (byte) 5, true);
      } else if (this.anim == 2) {
          hitActors(skillDamage[1], (byte) 5, true);
      }
      if (!(this.anim == 0 || this.anim == 1) || GameCanvas.rectsIntersect(GameCanvas.cameraBounds, boxFor(0, targetBox))) {
          moveAndLand();
          return;
      }
      if (this.child != null && this.child.spriteId == 83) {
          GameCanvas.deactivateActor(this.child.slot);
          this.child.reset();
          this.child = null;
      }
      GameCanvas.deactivateActor(this.slot);
      reset();
  }
  
  private void updateComboDigit() {
      if (this.anim == 0) {
          this.posX = (GameCanvas.cameraX + 170) << 8;
      } else {
          this.posX = (GameCanvas.cameraX + this.screenOffsetX) << 8;
      }
      if (this.animFinished || (GameCanvas.phase == 48 && exitOpen)) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void updateCritEffect() {
      if (this.anim == 0) {
          this.posX = (GameCanvas.cameraX + 195) << 8;
      }
      if (this.anim == 1 && this.animFinished) {
          this.posX = (GameCanvas.cameraX + 195) << 8;
          setState(0);
      }
      if (this.animFinished && this.anim != 1) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void updateQuestMarker() {
      Task quest;
      if (this.entityId == 113) {
          if (npc59Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc59Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.entityId == 114) {
          if (npc54Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc54Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.entityId == 117) {
          if (npc56Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc56Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.entityId == 115) {
          if (npc62Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc62Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.entityId == 116) {
          if (npc57Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc57Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.entityId == 118) {
          if (npc65Tasks.tasks.size() > 0) {
              if ((quest = (Task) npc65Tasks.tasks.elementAt(0)).values[3] == 1 && quest.values[1] <= playerLevel) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (quest.values[3] == 3) {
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
      if (this.animFinished && this.anim == 12) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          talkPrompt = null;
      }
  }

  private void updateRoll() {
      if (GameCanvas.fadeColor != 0) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          return;
      }
      moveAndLand();
      if (this.anim == 1 && this.animTime == 5) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 1024;
          } else {
              this.velX = 10240;
              this.accelX = -1024;
          }
      }
      if (this.anim == 0 && this.animTime == 2) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 2048;
          } else {
              this.velX = 10240;
              this.accelX = -2048;
          }
      }
      if (this.animFinished || player.actionState == 5) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void updateBoss93Ai() {
      if (this.hitPending) {
          this.stats[0] -= this.damageAmount;
          if (this.stats[0] < 0) {
              this.aiState = 6;
              setState(4);
          } else if (boss93SavedHp - this.stats[0] >= this.stats[1] / 10) {
              boss93SavedHp = this.stats[0];
              this.aiState = 7;
              setState(3);
              if (hardMode == 1) {
                  GameCanvas.fadeColor = 855638016;
                  GameCanvas.canDash = true;
                  GameCanvas.fadingOut = true;
                  bonusEarned = true;
              }
          }
          this.hitPending = false;
          this.posX -= 21760;
          this.posY += 14080;
          if (this.attackMode == 0) {
              spawnAttackHitEffects();
          }
          if (this.attackMode == 1) {
              spawnSkillHitEffects();
          }
          this.posX += 21760;
          this.posY -= 14080;
      }
      switch (this.aiState) {
          case 0:
              if (this.animFinished) {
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
                  patrolRight = true;
              } else if (this.posX >> 8 > 850) {
                  patrolRight = false;
              }
              if (patrolRight) {
                  this.posX += 1024;
                  this.posY -= 512;
              } else {
                  this.posX -= 1024;
                  this.posY += 512;
              }
              if (this.animFinished && GameCanvas.randomRange(0, 20) > 15) {
                  this.aiState = 3;
                  setState(1);
                  break;
              }
              break;
          case 3:
              if (this.anim == 1) {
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
              if (this.animFinished && this.anim == 1) {
                  this.aiState = 3;
                  setState(2);
              } else if (this.animFinished) {
                  this.aiState = 0;
                  setState(0);
              }
              if (this.anim == 5) {
                  player.launched = false;
                  player.airborne = true;
                  player.frozen = true;
              }
              int damage = this.stats[12];
              if (invincibleTime == 0) {
                  this.boxFor(1, hitBox);
                  player.boxFor(0, targetBox);
                  boolean match = false;
                  int y = this.posY;
                  y += 17920;
                  if (GameCanvas.abs(y - player.posY) >> 8 < 60) {
                      match = true;
                  }
                  if (GameCanvas.rectsOverlapX(hitBox, targetBox) && match && this.anim == 2) {
                      player.boss93HitAnim = this.anim;
                      GameCanvas.hurtFlash = true;
                      if (GameCanvas.randomRange(0, 4) > 2) {
                          spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                      } else {
                          spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                      }
                      player.hitPending = true;
                      player.damageAmount = damage;
                      lastAttackerX = this.posX;
                      player.launched = false;
                      player.airborne = true;
                      player.frozen = true;
                      for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                          if (GameCanvas.floatValues[i] == 0) {
                              GameCanvas.floatPos[i << 1] = ((player.posX >> 8) - GameCanvas.cameraX);
                              GameCanvas.floatPos[(i << 1) + 1] = (player.posY >> 8) - 60;
                              GameCanvas.floatValues[i] = damage + GameCanvas.randomRange(-15, 15);
                              break;
                          }
                      }
                  }
              }
              break;
          case 6:
              spawnFlares();
              spawnFixed(11, 0, false, this.posX, this.posY);
              if (this.animFinished) {
                  player.addExp(this.stats[4]);
                  GameCanvas.entityFlags[this.entityId] |= 1024;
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
                      GameCanvas.entityFlags[this.entityId] |= 1024;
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
                  GameCanvas.entityFlags[this.entityId] |= 1024;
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

  public static boolean tryOpenChest(int type) {
      for (int i = 0; i < bag.items.size(); i++) {
          Item item = (Item) bag.items.elementAt(i);
          if (type == 1) {
              if (item.stats[7] == 40 || item.stats[7] == 15) {
                  if (item.stats[7] == 15) {
                      bag.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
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
                      bag.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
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

  private void updateDebris() {
      if (this.posY > this.targetY) {
          this.velY = 0;
          this.accelY = 0;
      }
      if (this.anim == 1) {
          moveWithCollision();
          if (this.animTime < 11) {
              if (this.animStep >= 2) {
                  this.animStep = 0;
              }
          }
      }
      if (this.anim == 2 && this.accelY != 0) {
          moveWithCollision();
          if ((this.collisionFlags & 16) != 0 || (this.collisionFlags & 8) != 0 || (this.collisionFlags & 4) != 0 || (this.collisionFlags & 32) != 0) {
              this.velY = 0;
              this.velX = 0;
          } else if (this.animStep >= 2) {
              this.animStep = 0;
          }
      }
      if (this.animFinished) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

   public final void draw(Graphics g) {
        if (this.spriteId == 10 && GameCanvas.playerFrozen) {
            GameCanvas.deactivateActor(slot);
            this.reset();
            return;
        }

        if (!active) return;

        if (this == player && playerFrameCount == 0) {
            GameCanvas.frameRate = 6;
        }
        if (spriteId != 28) {
            renderer.drawFrame(frame, (posX >> 8) - GameCanvas.cameraX, (posY >> 8) - GameCanvas.cameraY, facingLeft, false, g);
            frameIndex++;
        }

        if (this.spriteId == 10) {
            if (this.lastFacingLeft != this.facingLeft) {
                this.lastFacingLeft = this.facingLeft;
            } else if (this.hasTrail) {
                // shift the trail history back by one point and store the current position
                for (int i = 2; i < this.trailLength << 1; i++)
                    this.trailPoints[i] = this.trailPoints[i - 2];
                int trailFrame = 0;
                int pointsDrawn = 0;
                trailPoints[0] = this.posX;
                trailPoints[1] = this.posY;
                int fixedFrame = 0;
                if (this.spriteId == 10) {
                    trailFrame = frame;
                    fixedFrame = 1;
                }

                int trailDistance = 0;
                int nextX = 0;
                int nextY = 0;
                int dx = 0;
                int dy = 0;
                int pointIndex = -1;
                // walk along the trail and draw up to three points spaced trailSpacing apart
                trail:
                while (pointIndex < this.trailLength - 1) {
                    while (trailDistance <= trailSpacing) {
                        pointIndex++;
                        if (pointIndex >= this.trailLength - 1) {
                            break trail;
                        }
                        int curX = this.trailPoints[pointIndex << 1];
                        int curY = this.trailPoints[(pointIndex << 1) + 1];
                        nextX = this.trailPoints[(pointIndex << 1) + 2];
                        nextY = this.trailPoints[(pointIndex << 1) + 3];
                        if (curX == -1 || nextX == -1) {
                            break trail;
                        }

                        if ((trailDistance += isqrt((nextX - curX) * (nextX - curX) + (nextY - curY) * (nextY - curY))) <= trailSpacing) {
                            renderer.drawFrameAt(0, trailFrame + (fixedFrame != 0 ? 0 : cycleTable[pointsDrawn % 3]), (nextX >> 8) - GameCanvas.cameraX, (nextY >> 8) - GameCanvas.cameraY, false, false);
                            if (++pointsDrawn != 3) {
                                trailDistance = 0;
                                continue;
                            }
                            break trail;
                        }
                        dx = (nextX - curX << 8) / trailDistance;
                        dy = (nextY - curY << 8) / trailDistance;
                    }
                    trailDistance -= trailSpacing;
                    renderer.drawFrameAt(0, trailFrame + (fixedFrame != 0 ? 0 : cycleTable[pointsDrawn % 3]), (nextX - (dx * trailDistance >> 8) >> 8) - GameCanvas.cameraX, (nextY - (dy * trailDistance >> 8) >> 8) - GameCanvas.cameraY, false, false);
                    if (++pointsDrawn == 3) {
                        break;
                    }
                }
            }
        }

        if (GameCanvas.mode == 15 || GameCanvas.mode == 30 || GameCanvas.mode == 105) {
            if (airborne && aiState == 7 && this.spriteId >= 36 && this.spriteId <= 45) {
                if (this.animStep != 2) {
                    if (animDelay <= 0) {
                        if (GameCanvas.mode == 15) advanceFrame();
                    } else {
                        animDelay--;
                    }
                }
            } else if ((this.spriteId != 0) || (anim != 57 && anim != 58) || (this.animStep != 12)) {
                if (animDelay <= 0) {
                    if (GameCanvas.mode == 15) advanceFrame();
                } else {
                    animDelay--;
                }
            }
        }

        if (isEnemy && aiState != 6) {
            drawHealthBar(g, (this.posX >> 8) - GameCanvas.cameraX, (this.posY >> 8) - GameCanvas.cameraY);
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
    private void drawHealthBar(Graphics g, int x, int y)
    {
        g.setClip(0, 0, 240, 320);
        switch (this.spriteId) {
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

   private void moveWithCollision() {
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

      while((visitedModes & 1 << this.moveMode) == 0) {
         visitedModes |= 1 << this.moveMode;
         switch(this.moveMode) {
         case 2:
            if (this.velY < 0) {
               this.moveMode = 1;
            } else if (this.probeGroundSlope() == 0) {
               this.moveMode = 1;
            }
            break;
         default:
            break;
         }
      }

      switch(this.moveMode) {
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
               this.moveMode = 2;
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
      if (GameCanvas.wasPressed(32)) {
         index = 0 + GameCanvas.quickSlotPage;
      } else if (GameCanvas.wasPressed(128)) {
         index = 1 + GameCanvas.quickSlotPage;
      } else if (GameCanvas.wasPressed(2048)) {
         index = 2 + GameCanvas.quickSlotPage;
      } else if (GameCanvas.wasPressed(8192)) {
         index = 3 + GameCanvas.quickSlotPage;
      } else if (GameCanvas.wasPressed(16384)) {
         index = 4 + GameCanvas.quickSlotPage;
      } else if (GameCanvas.wasPressed(32768)) {
         index = 5 + GameCanvas.quickSlotPage;
      }

      if (index != -1 && quickSlots[index] != null) {
         int itemType;
         int itemId;
         int other;
         if (quickSlots[index].stats[0] == 6) {
            switch(quickSlots[index].stats[8]) {
            case 59:
               if (skillCooldowns[3] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                     return;
                  }

                  return;
               }

               return;
            case 60:
               if (skillCooldowns[2] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 61:
               if (skillCooldowns[1] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 62:
               if (skillCooldowns[0] == 0) {
                  if (this.consumeMana(2)) {
                     SoundPlayer.playSfx(7);
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 63:
               if (skillCooldowns[4] == 0) {
                  if (this.consumeMana(2)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 64:
               if (skillCooldowns[5] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 65:
               if (skillCooldowns[6] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            case 66:
               if (skillCooldowns[7] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(quickSlots[index].stats[8]);
                     this.actionState = 4;
                  }

                  return;
               }

               return;
            default:
               return;
            }
         } else if (quickSlots[index].stats[0] == 0) {
            itemType = quickSlots[index].stats[0];
            itemId = quickSlots[index].stats[7];
            if (bag.consumeOne(quickSlots[index].stats[0], quickSlots[index].stats[7])) {
               quickSlots[index] = null;

               // clear every other slot holding the same item
               for(other = 0; other < quickSlots.length; ++other) {
                  if (quickSlots[other] != null && itemType == quickSlots[other].stats[0] && itemId == quickSlots[other].stats[7]) {
                     quickSlots[other] = null;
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

         for(int messageIndex = 0; messageIndex < GameCanvas.popupTitles.length; ++messageIndex) {
            if (GameCanvas.popupTitles[messageIndex] == "") {
               GameCanvas.popupPos[messageIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX + 20;
               GameCanvas.popupPos[(messageIndex << 1) + 1] = (player.posY >> 8) - 60;
               GameCanvas.popupTitles[messageIndex] = "&&&&&";
               GameCanvas.popupTexts[messageIndex] = "魔力值不足";
               break;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   private void updateShot23() {
      if (this.anim == 0) {
         this.moveFree();
      } else {
         this.moveAndLand();
      }

      if (!this.animFinished || this.anim == 0) {
         int damage = bossAttacks[1];
         if (invincibleTime == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);

            boolean inRange = false;
            int attackY = this.posY;
            if (this.anim == 0) {
               System.out.println("oooooooooo");
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.shot23HitAnim = this.anim;
               GameCanvas.hurtFlash = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               lastAttackerX = this.posX;

               // show the damage number in the first free slot
               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                     GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.anim == 0) {
         if (GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox)) && this.animFinished) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
         }

         if (this.posY >= player.posY - 1280 && this.anim == 0 && this.animFinished) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            GameCanvas.screenShake = true;
            GameCanvas.shakeAmount = 4;
            GameCanvas.shakeMode = 0;
            return;
         }
      }

      if (this.animFinished && this.anim != 0) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateShot26() {
      this.moveAndLand();
      if (this.anim == 0 && this.animFinished) {
         this.spawnChild(26, 1, this.facingLeft, 0, 0);
      } else if (this.anim == 1 && this.animFinished) {
         this.spawnChild(26, 2, this.facingLeft, 0, 0);
         this.spawnChild(26, 6, this.facingLeft, 0, -61440);
      } else if (this.anim == 2 && this.animFinished) {
         this.spawnChild(26, 3, this.facingLeft, 0, 0);
      }

      if (!this.animFinished) {
         int damage = bossAttacks[1];
         if (invincibleTime == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);
            boolean inRange = false;
            int attackY = this.posY;
            if (this.anim == 2) {
               attackY += 32256;
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.shot26HitAnim = this.anim;
               GameCanvas.hurtFlash = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               lastAttackerX = this.posX;

               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                     GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.animFinished) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateShot24() {
      this.moveAndLand();
      if (GameCanvas.rectsOverlapX(this.boxFor(1, hitBox), player.boxFor(0, targetBox))) {
         player.shot24HitAnim = this.anim;
      }

      if (this.anim == 4 && this.animStep == 2) {
         this.spawnChild(24, 4, this.facingLeft, 7680, 0);
      }

      if (this.anim == 0 && this.animFinished) {
         this.spawnChild(24, 1, this.facingLeft, 0, 0);
      } else if (this.anim == 1 && this.animFinished) {
         this.spawnChild(24, 2, this.facingLeft, 0, 0);
      } else if (this.anim == 2 && this.animFinished) {
         this.spawnChild(24, 3, this.facingLeft, 0, 0);
      }

      if (this.anim == 4 && !GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox))) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      } else {
         if (!this.animFinished) {
            int damage = bossAttacks[2];
            if (invincibleTime == 0) {
               this.boxFor(1, hitBox);
               player.boxFor(0, targetBox);
               boolean inRange = false;
               int attackY = this.posY;
               if (this.anim == 2) {
                  attackY += 11520;
               }

               if (this.anim == 2) {
                  if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
                     inRange = true;
                  }
               } else if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
                  inRange = true;
               }

               if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
                  player.shot24HitAnim = this.anim;
                  GameCanvas.hurtFlash = true;
                  if (GameCanvas.randomRange(0, 4) > 2) {
                     spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                  } else {
                     spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                  }

                  player.hitPending = true;
                  player.damageAmount = damage;
                  lastAttackerX = this.posX;

                  for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                     if (GameCanvas.floatValues[floatIndex] == 0) {
                        GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                        break;
                     }
                  }
               }
            }
         }

         if (this.animFinished) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
         }

      }
   }

	private void updateShot25() {
		moveAndLand();
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.shotHitAnim = anim;
		}
		if (anim == 0 && animFinished) {
			spawnChild(25, 1, facingLeft, 0, 0);
		}
		if (anim == 2 && animFinished) {
			spawnChild(25, 3, facingLeft, 0, 0);
		}
		if (!animFinished) {
			int dmg = bossAttacks[3];
			if (invincibleTime == 0) {
				this.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = this.posY;
				if (this.anim == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					GameCanvas.hurtFlash = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					lastAttackerX = this.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPos[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX;
							GameCanvas.floatPos[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (animFinished) {
			GameCanvas.deactivateActor(slot);
			reset();
		}
	}

	private void updateShot27() {
		if (spriteId == 27) {
			moveFree();
		} else {
			moveAndLand();
		}
		if (!animFinished || anim == 4 || anim == 5 || anim == 6 || anim == 7) {
			int dmg = bossAttacks[3];
			if (invincibleTime == 0) {
				this.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = this.posY;
				if (this.anim == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					player.shot27HitAnim = this.anim;
					GameCanvas.hurtFlash = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					lastAttackerX = this.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPos[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX;
							GameCanvas.floatPos[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (anim == 4 || anim == 5 || anim == 6 || anim == 7) {
			if (GameCanvas.rectsIntersect(boxFor(1, hitBox), player.boxFor(0, targetBox)) && animFinished) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
			if (this.posY >= player.posY && animFinished) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
		}
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.shotHitAnim = anim;
		}
		if (anim == 0 && animFinished) {
			Actor gib = spawnChild(27, 4, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (anim == 1 && animFinished) {
			Actor gib = spawnChild(27, 5, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (anim == 2 && animFinished) {
			Actor gib = spawnChild(27, 6, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (anim == 3 && animFinished) {
			Actor gib = spawnChild(27, 7, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		}
		if (animFinished && anim != 4 && anim != 5 && anim != 6 && anim != 7) {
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

	private void updateSkillCast() {
		for (int i = 0; i < projectileSpawns.length; i++) {
			if (anim == projectileSpawns[i][0] && frameIndex == projectileSpawns[i][1]) {
				if (projectileSpawns[i][9] == 81) {
					spawnAtPlayer(81, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
				} else if (projectileSpawns[i][9] == 82 && anim == 39) {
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
				} else if (projectileSpawns[i][9] == 82 && anim == 37) {
					if (posX >> 8 > GameCanvas.cameraX + 190) {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3] + 70, projectileSpawns[i][4]);
					} else if (posX >> 8 < GameCanvas.cameraX + 40) {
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
			if (anim == sparkSpawns[i][0] && frameIndex == sparkSpawns[i][1]) {
				spawnAtPlayer(9, sparkSpawns[i][2], player.facingLeft, sparkSpawns[i][3], sparkSpawns[i][4]);
			}
		}
		for (int i = 0; i < trailSpawns.length; i++) {
			if (anim == trailSpawns[i][0] && frameIndex == trailSpawns[i][1]) {
				spawnAtPlayer(79, trailSpawns[i][2], player.facingLeft, trailSpawns[i][3], trailSpawns[i][4]);
			}
		}
		// skill damage: base stat plus a per-skill bonus, scaled by the skill level
		int damage = stats[12];
		switch (anim) {
			case 37:
				skillCooldowns[3] = 110;
				skillDamage[3] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[3] * 5 / 100;
				break;
			case 38:
				skillCooldowns[2] = 110;
				skillDamage[2] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[2] * 5 / 100;
				break;
			case 39:
				skillCooldowns[1] = 110;
				skillDamage[1] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[1] * 5 / 100;
				break;
			case 40:
				skillCooldowns[0] = 110;
				skillDamage[0] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[0] * 5 / 100;
				break;
			case 41:
			case 42:
			case 43:
				skillCooldowns[4] = 110;
				skillDamage[4] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[4] * 5 / 100;
				break;
			case 44:
			case 45:
			case 46:
			case 47:
				skillCooldowns[5] = 110;
				skillDamage[5] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[5] * 5 / 100;
				break;
			case 48:
			case 49:
			case 50:
				skillCooldowns[6] = 110;
				skillDamage[6] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[6] * 5 / 100;
				break;
			case 51:
				skillCooldowns[7] = 110;
				skillDamage[7] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[7] * 5 / 100;
				break;
			default:
				break;
		}
		hitActors(damage, (byte) 1, true);
		hitBoss49(damage, (byte) 1, true);
		hitBoss50(damage, (byte) 1, true);
		hitBoss51(damage, (byte) 1, true);
		hitBoss52(damage, (byte) 1, true);
		hitBoss93(damage, (byte) 0, true);
		if (anim == 51 && (frame == 3 || frame == 4 || frame == 5)) {
			posY -= 3072;
			landed = false;
		} else if (anim == 51 && (frame == 6 || frame == 7)) {
			posY += 4608;
			if (frame == 7) {
				landed = true;
			}
		}
		if (anim == 39 && (frame == 1 || frame == 2)) {
			posY -= 5120;
			landed = false;
		} else if (anim == 39 && frame == 11) {
			posY += 10240;
			if (frame == 7) {
				landed = true;
			}
		}
		if (anim == 41) {
			if (animFinished) {
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			return;
		}
		if (anim == 42) {
			if (animFinished) {
				if (!consumeMana(2)) {
					player.setState(0 + weapon);
					player.actionState = 0;
					return;
				}
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			velY = 0;
			velX = 0;
			if (GameCanvas.isDown(4) && facingLeft) {
				velX = -2560;
			} else if (GameCanvas.isDown(8) && !facingLeft) {
				velX = 2560;
			}
			if (GameCanvas.isDown(1)) {
				velY = -2048;
			} else if (GameCanvas.isDown(2)) {
				velY = 2048;
			}
			if (anim == 42 && GameCanvas.wasPressed(1048576)) {
				setState(0 + weapon);
				actionState = 0;
				return;
			}
			return;
		}
		if (anim == 40) {
			switch (frame) {
				case 2:
					landed = false;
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
					landed = true;
					break;
				default:
					break;
			}
		}
		if (anim == 64) {
			if (animFinished) {
				setState(44);
				spawnAtPlayer(78, 1, player.facingLeft, -3, -5);
				landed = false;
			}
			return;
		}
		if (anim == 44 && frame == 6) {
			if (facingLeft) {
				velX = -10240;
				accelX = 1024;
			} else {
				velX = 10240;
				accelX = -1024;
			}
		}
		if (anim == 44 && frame == 12) {
			landed = true;
		}
		if (anim == 65) {
			if (animFinished) {
				setState(48);
			}
			return;
		}
		if (anim == 48) {
			if (animFinished) {
				setState(49);
			}
			return;
		}
		if (anim == 49) {
			if (animFinished) {
				setState(50);
			}
			return;
		}
		if (anim == 59) {
			if (animFinished) {
				SoundPlayer.playSfx(5);
				setState(37);
			}
			return;
		}
		if (anim == 60) {
			if (animFinished) {
				SoundPlayer.playSfx(4);
				setState(38);
			}
			return;
		}
		if (anim == 61) {
			if (animFinished) {
				SoundPlayer.playSfx(3);
				setState(39);
			}
			return;
		}
		if (anim == 62) {
			if (animFinished) {
				SoundPlayer.playSfx(2);
				setState(40);
			}
			return;
		}
		if (anim == 63) {
			if (animFinished) {
				setState(41);
			}
			return;
		}
		if (anim == 66) {
			if (animFinished) {
				setState(51);
			}
			return;
		}
		if ((anim == 51 || anim == 40) && animFinished) {
			GameCanvas.screenFlash = true;
			GameCanvas.screenFlashMode = 2;
		}
		if (animFinished) {
			setState(0 + weapon);
			actionState = 0;
		}
	}

	private void updatePartner() {
		int firstIndex = GameCanvas.firstActor;
		Actor pickup = null;
		int collectsPickups = 0, usesHealthPotion = 0, usesManaPotion = 0;
		Item healthPotion = null;
		Item manaPotion = null;
		for (int pi = 0; pi < partnerSkills.length; ++pi) {
			if (partnerSkills[pi] != null) {
				if (partnerSkills[pi].stats[8] == 0) {
					collectsPickups = 1;
				}
				if (partnerSkills[pi].stats[8] == 1) {
					usesHealthPotion = 1;
				}
				if (partnerSkills[pi].stats[8] == 2) {
					usesManaPotion = 1;
				}
			}
		}
		for (int ii = 0; ii < bag.items.size(); ++ii) {
			Item ix = (Item) bag.items.elementAt(ii);
			if ((ix.stats[7] == 4 || ix.stats[7] == 6) && player.stats[0] < player.stats[1] / 2) {
				healthPotion = ix;
			}
			if ((ix.stats[7] == 5 || ix.stats[7] == 7) && player.stats[2] < player.stats[3] / 2) {
				manaPotion = ix;
			}
		}
		if (usesHealthPotion != 0 && healthPotion != null) {
			bag.consumeOne(healthPotion.stats[0], healthPotion.stats[7]);
		}
		if (usesManaPotion != 0 && manaPotion != null) {
			bag.consumeOne(manaPotion.stats[0], manaPotion.stats[7]);
		}
		if (collectsPickups != 0) {
			int di = firstIndex;
			while (di >= 0) {
				int nextIndex = GameCanvas.nextActor[di];
				Actor candidate = GameCanvas.actors[di];
				if (candidate.spriteId == 33) {
					if (candidate.pickupReady == 1) {
						pickup = candidate;
						break;
					}
				}
				di = nextIndex;
			}
		}
		int distX, distY;
		if (pickup != null) {
			distX = pickup.posX - this.posX >> 8;
			distY = pickup.posY - posY >> 8;
		} else {
			distX = player.posX - this.posX >> 8;
			distY = player.posY - posY >> 8;
		}
		int aX = GameCanvas.abs(distX), aY = GameCanvas.abs(distY);
		if (pickup != null && collectsPickups != 0) {
			if (followMode != 2) {
				setState(1);
				followMode = 2;
			}
			switch (followMode) {
				case 2: {
					faceTarget(pickup);
					int pvx = this.velX, pvy = this.velY;
					int tx = pickup.posX;
					if (pickup.facingLeft) {
						tx = tx - 20 * 256;
					} else {
						tx = tx + 20 * 256;
					}
					int[] dv = Steering.velocityToward(tx - this.posX >> 4, pickup.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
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
		switch (followMode) {
			case 0:
				if (animFinished && aX > 60) {
					setState(2);
					followMode = 1;
					this.velY = 256 * 4;
					return;
				}
				break;
			case 1: {
				faceTarget(player);
				airborne = false;
				if (aX > 80 || aY > 60) {
					setState(1);
					followMode = 2;
				} else {
					if (aX < 40 && aY < 40) {
						setState(0);
						followMode = 0;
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
				int[] dv = Steering.velocityToward(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveAndLand();
				this.velX = pvx;
				this.velY = pvy;
				return;
			}
			case 2: {
				faceTarget(player);
				if (aX < 80 && aY < 80) {
					setState(2);
					followMode = 1;
					return;
				}
				int pvx = this.velX, pvy = this.velY;
				int tx = player.posX;
				if (player.facingLeft) {
					tx = tx - 20 * 256;
				} else {
					tx = tx + 20 * 256;
				}
				int[] dv = Steering.velocityToward(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveAndLand();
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
			Task task = (Task) queue.tasks.elementAt(qi);
			if (task.values[3] == 1) {
				if (task.values[1] <= playerLevel) {
					Task dup = Task.load(task.values[0] - 1);
					activeQueue.addTask(dup);
					task.values[3] = 2;
					triggered = true;
					if (GameCanvas.noDialogue) {
						GameCanvas.fromMenu = true;
						GameCanvas.noDialogue = false;
						GameCanvas.dialogueLine = task.values[15];
						GameCanvas.lastDialogueLine = task.values[16];
						ally = this;
					}
					break;
				}
			}
			if (task.values[3] == 3) {
				if (task.values[1] <= playerLevel) {
					if (task.values[0] == 14) {
						GameCanvas.hasSave = true;
					}
					Task.complete(task);
					queue.removeTask(task.values[0]);
					if (queue.tasks.size() > 0) {
						Task nextTask = (Task) queue.tasks.elementAt(0);
						nextTask.values[3] = 1;
					}
					activeQueue.removeTask(task.values[0]);
					GameCanvas.fromMenu = true;
					GameCanvas.noDialogue = false;
					GameCanvas.dialogueLine = task.values[17];
					GameCanvas.lastDialogueLine = task.values[18];
					ally = this;
					break;
				}
			}
			qi++;
		}
		if (!triggered) {
			if (GameCanvas.noDialogue) {
				GameCanvas.fromMenu = false;
				GameCanvas.noDialogue = false;
				GameCanvas.dialogueLine = params[0];
				GameCanvas.lastDialogueLine = params[1];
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
		if (targetY != 0 && !launched) {
			if (posY >= targetY) {
				posY = targetY;
				airborne = false;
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

	private void moveAndLand() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
		if (targetY != 0 && !launched && posY >= targetY) {
			posY = targetY;
			airborne = false;
		}
	}

	private void moveFree() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
	}

    private void updateEnemyAi() {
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
                if (spriteId == 46 || spriteId == 48 || spriteId == 36 || spriteId == 38) {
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
                    this.landed = false;
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else if (this.aiState != 7 || this.lastHitAnim == 0x28 || this.lastHitAnim == 0x2a || this.lastHitAnim == 0x27 || this.lastHitAnim == 0x21 || this.lastHitAnim == 0x22) {
                switch (this.lastHitAnim) {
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
                        this.velX = (!this.facingLeft ? -knockbackTable[8][1] : knockbackTable[3][1]) << 8;
                        this.accelX = knockbackTable[3][3] << 8;
                        break;
                    case 30:
                        this.aiState = 4;
                        setState(7);
                        this.velX = (!this.facingLeft ? -knockbackTable[4][1] : knockbackTable[4][1]) << 8;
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
                        if (spriteId == 46 || spriteId == 36 || spriteId == 48) {
                            setState(7);
                            this.aiState = 5;
                        } else if (this.airborne && !this.launched) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -knockbackTable[8][1] : knockbackTable[8][1]) << 8;
                            this.velY = knockbackTable[8][2] << 8;
                            this.accelX = knockbackTable[8][3] << 8;
                            this.accelY = knockbackTable[8][4] << 8;
                            this.targetY = this.posY;
                            this.launched = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 36:
                        if (spriteId == 46 || spriteId == 36 || spriteId == 48) {
                            setState(7);
                            aiState = 5;
                        } else if (airborne && !launched) {
                            setState(11);
                            this.velX = (!facingLeft ? -knockbackTable[9][1] : knockbackTable[9][1]) << 8;
                            this.velY = knockbackTable[9][2] << 8;
                            this.accelX = knockbackTable[9][3] << 8;
                            this.accelY = knockbackTable[9][4] << 8;
                            this.targetY = this.posY;
                            launched = true;
                            this.savedFacing = facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 39:
                        if (this.airborne && !this.launched) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -knockbackTable[10][1] : knockbackTable[10][1]) << 8;
                            this.velY = knockbackTable[10][2] << 8;
                            this.accelX = knockbackTable[10][3] << 8;
                            this.accelY = knockbackTable[10][4] << 8;
                            this.launched = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 40:
                        if (spriteId == 46 || spriteId == 36 || spriteId == 48) {
                            setState(7);
                            aiState = 4;
                        } else if (airborne && !launched && targetY == 0) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -knockbackTable[16][1] : knockbackTable[16][1]) << 8;
                            this.velY = knockbackTable[16][2] << 8;
                            this.accelX = knockbackTable[16][3] << 8;
                            this.accelY = knockbackTable[16][4] << 8;
                            this.targetY = this.posY;
                            this.launched = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                            break;
                        } else {
                            setState(11);
                            this.velX = (!this.facingLeft ? -knockbackTable[11][1] : knockbackTable[11][1]) << 8;
                            this.velY = knockbackTable[11][2] << 8;
                            this.accelX = knockbackTable[11][3] << 8;
                            this.accelY = knockbackTable[11][4] << 8;
                            this.launched = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                    case 42:
                        if (spriteId == 46 || spriteId == 36 || spriteId == 48) {
                            setState(7);
                            this.aiState = 4;
                        } else {
                            if (GameCanvas.randomRange(0, 10) > 7) {
                                if (!this.airborne || this.launched) {
                                    setState(7);
                                    this.aiState = 4;
                                    this.velX = (!this.facingLeft ? -15 : 15) << 8;
                                    break;
                                } else {
                                    setState(11);
                                    this.velX = (!this.facingLeft ? -knockbackTable[12][1] : knockbackTable[12][1]) << 8;
                                    this.velY = knockbackTable[12][2] << 8;
                                    this.accelX = knockbackTable[12][3] << 8;
                                    this.accelY = knockbackTable[12][4] << 8;
                                    this.launched = true;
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
                        if (spriteId == 46 || spriteId == 36 || spriteId == 48) {
                            setState(7);
                            this.aiState = 5;
                        } else if (this.airborne && !this.launched) {
                            setState(11);
                            this.velX = (!this.facingLeft ? -knockbackTable[13][1] : knockbackTable[13][1]) << 8;
                            this.velY = knockbackTable[13][2] << 8;
                            this.accelX = knockbackTable[13][3] << 8;
                            this.accelY = knockbackTable[13][4] << 8;
                            this.targetY = this.posY;
                            this.launched = true;
                            this.savedFacing = this.facingLeft;
                            this.aiState = 7;
                        }
                        break;
                }
            }
            this.hitPending = false;
        }
        if (hitPending && attackMode == 4 && aiState != 15) {
            int damagePercent = 1 + (30000 / (this.stats[13] + 300));
            this.stats[0] -= (damageAmount * damagePercent) / 100;
            if (this.stats[0] < 0 && (this.aiState != 7 && this.aiState != 6)) {
                if (this.spriteId == 46 || this.spriteId == 48 || this.spriteId == 36 || this.spriteId == 38) {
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
                    this.landed = false;
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else {
                switch (shot81HitAnim) {
                    case 0:
                        if (this.spriteId == 46 || this.spriteId == 48 || this.spriteId == 36 || this.spriteId == 38) {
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
                            this.landed = false;
                            this.aiState = 15;
                            this.savedFacing = this.facingLeft;
                            break;
                        }
                }
            }
        }
        if (hitPending && attackMode == 5 && aiState != 15) {
            int damagePercent = 1 + (30000 / (this.stats[13] + 300));
            this.stats[0] -= (damageAmount * damagePercent) / 100;
            if (this.stats[0] < 0 && (this.aiState != 7 && this.aiState != 6)) {
                if (spriteId != 46 && spriteId != 48 && spriteId != 36 && spriteId != 38) {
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
                    this.landed = false;
                } else {
                    this.targetY = this.posY;
                    setState(10);
                }
                this.aiState = 6;
                this.savedFacing = this.facingLeft;
            } else {
                switch (playerAnimOnShotHit) {
                    case 1: // fall through
                    case 2:
                        if (spriteId == 46 || spriteId == 48 || spriteId == 36 || spriteId == 38) {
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
                            this.landed = false;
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
                if (animFinished) {
                    if (idleRepeats > 0) {
                        setState(0);
                        aiState = 0;
                        idleRepeats--;
                    } else {
                        faceTarget(player);
                        if ((absDx < minRange || (absDx < farRange && spriteId == 45) || (absDx < midRange && (spriteId == 48 || spriteId == 46))) && absDy < 15) {
                            if (absDx < farRange && spriteId == 45) {
                                if (GameCanvas.randomRange(0, 10) <= 1) {
                                    setState(3);
                                    aiState = 3;
                                } else {
                                    setState(1);
                                    aiState = 12;
                                    savedFacing = facingLeft;
                                }
                            } else if (absDx < midRange && (spriteId == 48 || spriteId == 46)) {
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
                        } else if (absDx < pursuitRange && GameCanvas.randomRange(0, 100) < 50) {
                            setState(1);
                            aiState = 1;
                        } else if (absDx < wanderRange && GameCanvas.randomRange(0, 100) < 30) {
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
                idleRepeats = 3;
                return;
            }
            airborne = false;
            if ((absDx < minRange || (absDx < farRange && spriteId == 45) || (absDx < midRange && (spriteId == 48 || spriteId == 46))) && absDy < 15) {
                if (absDx < farRange && spriteId == 45) {
                    if (GameCanvas.randomRange(0, 10) <= 1) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(1);
                        aiState = 12;
                        savedFacing = facingLeft;
                    }
                } else if (absDx < midRange && (spriteId == 48 || spriteId == 46)) {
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
            } else if (absDx > pursuitRange) {
                setState(0);
                aiState = 0;
                return;
            } else {
                int origVelX = velX;
                int origVelY = velY;
                int aimX = player.posX;
                if (player.facingLeft) {
                    aimX -= 20 << 8;
                } else {
                    aimX += 20 << 8;
                }
                int[] heading = Steering.velocityToward((aimX - posX) >> 4, (player.posY - this.posY) >> 4, GameCanvas.abs(velX) + 1);
                velX = heading[0];
                velY = heading[1];
                // Limit the vertical speed to half the horizontal speed.
                if (GameCanvas.abs(velY) > GameCanvas.abs(origVelX) / 2) {
                    int steeredVelY = velY;
                    velY = origVelX / 2;
                    if ((steeredVelY * velY) < 0) {
                        velY = -velY;
                    }
                }
                moveAndLand();
                velX = origVelX;
                velY = origVelY;
            }
            break;

        // Patrol around the anchor point.
        case 2:
            if (absDx > pursuitRange && absDx < wanderRange) {
                if (posX > anchorX + (patrolRangeX << 8)) {
                    facingLeft = true;
                } else if (posX < anchorX - (patrolRangeX << 8)) {
                    facingLeft = false;
                }
                if (facingLeft) {
                    velX = -1024;
                } else {
                    velX = 1024;
                }
                if (posY > anchorY + (patrolRangeY << 8)) {
                    this.velY = -1024 + 256;
                } else if (posY < anchorY - (patrolRangeY << 8)) {
                    this.velY = 1024 - 256;
                }
                moveGrounded();
            } else if (animFinished) {
                setState(0);
                aiState = 0;
            }
            break;

        // Attack: spawn projectiles on the matching animation frame.
        case 3:
            if (anim == 4) {
                switch (spriteId) {
                    case 45:
                        if (frameIndex == 1) {
                            spawnChild(16, 5, facingLeft, 5120, -7680);
                        }
                        break;
                    case 46:
                        if (frameIndex == 2) {
                            Actor shot = spawnChild(16, 1, facingLeft, 12800, -10240);
                            shot.targetY = shot.posY + 10240;
                        }
                        break;
                    case 38:
                        if (frameIndex == 2) {
                            spawnChild(16, 0, facingLeft, 0, 0);
                        }
                        break;
                    case 48:
                        if (frameIndex == 3) {
                            Actor shot = spawnChild(16, 4, facingLeft, 12800, -10240);
                            shot.targetY = shot.posY + 10240;
                        }
                        break;
                }
            }
            if (anim == 3) {
                if (animFinished) {
                    setState(anim + 1);
                }
            } else if (anim == 4) {
                if (animFinished) {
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
                        attackRepeats = 2;
                    }
                }
            }
            if (player.actionState == 4 || player.actionState == 7)
                break;
            hitPlayer(true, stats[12]);
            break;

        case 4:
            if (anim == 7) {
                if (animFinished) {
                    if (lastHitAnim == 42) {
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
            } else if (anim == 7) {
            }
            break;

        case 5:
            facingLeft = savedFacing;
            if (animFinished) {
                setState(9);
                aiState = 14;
                launched = false;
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
                landed = true;
            }
            facingLeft = savedFacing;
            spawnFlares();
            if (animFinished && anim == 13) {
                hitCounter = 0;
                setState(10);
            }
            if (!animFinished)
                break;
            if (anim == 13)
                break;
            player.addExp(stats[4]);
            GameCanvas.entityFlags[entityId] |= (1 << 10);
            fromSpawner = false;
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
                int dropRoll = GameCanvas.randomRange(0, 60);
                int dropCount = 0;
                if (dropRoll >= 55) {
                    dropCount = 8;
                } else if (dropRoll >= 50) {
                    dropCount = 6;
                } else if (dropRoll >= 35) {
                    dropCount = 4;
                }
                for (int i = 0; i < dropCount; i++) {
                    Actor extraDrop = spawnChild(33, 15, false, (posX) >> 8, ((posY) >> 8) - 50);
                    extraDrop.velY = -(GameCanvas.randomRange(18, 27) << 8);
                    extraDrop.accelY = GameCanvas.randomRange(2, 4) << 8;
                    if (GameCanvas.randomRange(0, 2) == 0)
                        extraDrop.velX = -(GameCanvas.randomRange(1, 3) << 8);
                    else
                        extraDrop.velX = GameCanvas.randomRange(1, 3) << 8;
                    extraDrop.targetY = extraDrop.posY - 8 * 256;
                }
            }

            // Count this kill towards matching active tasks.
            for (int idx = 0; idx < activeQueue.tasks.size(); idx++) {
                Task task = (Task) activeQueue.tasks.elementAt(idx);
                if (task.values[14] == 1) {
                    if (params[4] == 0)
                        params[4] = 1;
                    if (task.values[6] == spriteId && task.values[19] == params[4] && task.progress < task.values[7])
                        task.progress++;
                }
            }
            if (child != null && child.spriteId == 13) {
                Actor capsule = GameCanvas.deactivateActor(child.slot);
                capsule.reset();
                child = null;
            }
            GameCanvas.deactivateActor(this.slot);
            reset();
            counter++;
            break;

        case 7:
            if (player.anim == 2 && weapon == 2 && savedVelY != 0) {
                velX = savedVelX;
                velY = savedVelY;
                accelX = savedAccelX;
                accelY = savedAccelY;
            }
            facingLeft = savedFacing;
            if (player.animDelay == 0) {
                moveAndLand();
            }
            if (frozen && weapon == 2) {
                savedVelX = velX;
                savedVelY = velY;
                savedAccelX = accelX;
                savedAccelY = accelY;
            }
            if (posY >= targetY) {
                landed = true;
                posY = targetY;
                targetY = 0;
                airborne = false;
                frozen = false;
                setState(12);
                aiState = 13;
                savedFacing = facingLeft;
            }
            break;

        case 8:
            if (animFinished) {
                if (attackRepeats == 2) {
                    setState(2);
                    aiState = 8;
                    attackRepeats--;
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
            if (animTime == 3)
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
            if (animFinished) {
                setState(9);
                aiState = 14;
            }
            break;

        case 14:
            if (animFinished) {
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
                landed = true;
            }
            facingLeft = savedFacing;
            if (animFinished) {
                landed = true;
                setState(12);
                aiState = 13;
            }
            break;
        }
        if (aiState != 1 && aiState != 7 && aiState != 2 && aiState != 6 && aiState != 15) {
            moveGrounded();
        }
    }

    // ---- 被玩家技能击中时，按玩家当前动作生成命中特效 ----
    private void spawnSkillHitEffects() {
        switch (player.anim) {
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
    private void updateEnemyProjectile() {
        stats[12] = baseAttack;
        hitPlayer(true, stats[12]);
        // 投掷物：持续检测与玩家碰撞
        if (this.anim == 1 || this.anim == 4) {
            if (GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox))) {
                if (this.anim == 1) {
                    this.setState(6);
                } else {
                    this.setState(7);
                }

            }

            if (this.posY >= player.posY && this.anim == 1) {
                this.setState(2);
            }
            if (this.posY >= player.posY && this.anim == 4) {
                this.setState(3);
            }

        }
        if (this.anim == 5 && this.animFinished)
        {
            this.setState(5);
        }
        //退出范围
        if (this.anim == 5 && (!GameCanvas.rectsIntersect(GameCanvas.cameraBounds, this.boxFor(0, targetBox)))) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
        }
        // 命中玩家后消失
        if (this.anim == 5 && GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox)) && player.hitPending )
        {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
        }
        this.moveFree();
        if (this.animFinished && (this.anim != 1 && this.anim != 4&& this.anim != 5)   ) {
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
        if (this.isEnemy) {
            if (this.spriteId != 36 && this.spriteId != 46 && this.spriteId != 48 || this.frame != 24) {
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
        } else if (this.anim == 0) {
            burstMode = 2;
            shardCount = 3;
            sparkCount = 3;
        } else if (this.anim == 2) {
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
                if (GameCanvas.firstActor < 170) {
                    Actor flare = create(10, 0, centerX, centerY, false);
                    flare.hasTrail = false;
                }
            } else if (GameCanvas.firstActor < 170) {
                Actor flare = create(10, 0, centerX, centerY, false);
                flare.hasTrail = false;
            }
        }
        for (int k = 0; k < shardCount; k++) {
            int shardX = GameCanvas.randomRange(hitBox[0] * 7 + hitBox[2] << 5, hitBox[0] + hitBox[2] * 7 << 5);
            int shardY = GameCanvas.randomRange(hitBox[1] * 3 + hitBox[3] >> 2, hitBox[3]) << 8;
            if (GameCanvas.firstActor < 170) {
                Actor shard = create(10, 1, shardX, shardY, false);
                shard.velX = 0;
                shard.velY = 0;
                shard.accelX = 0;
                shard.hasTrail = false;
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
            if (GameCanvas.firstActor < 170) {
                Actor spark = create(10, 2, sparkX, sparkY, false);
                spark.velX = (ring == 0 ? 8 : 6) * dir + GameCanvas.randomRange(-2, 2) << 8;
                spark.velY = (ring == 0 ? -16 : -20) + GameCanvas.randomRange(-3, 3) << 8;
                if (ring == 1 && side == dir) {
                    spark.velY -= 4;
                }
                spark.accelY = 1024;
                spark.trailLength = 3;
                spark.hasTrail = true;
                spark.trailSpacing = 3584;
                int t = 0;
                while (t < this.trailLength << 1) {
                    spark.trailPoints[t++] = -1;
                }
                spark.targetY = spark.posY;
            }
        }
        return true;
    }

    // ---- 首领 A.I.(索敌/移动/攻击) ----
    private void updateBoss49Ai() {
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
            } else if (player.anim == 30 || player.anim == 31) {
                this.aiState = 4;
                this.setState(2);

            }
            if (this.sprite9HitAnim != -1) {
                this.aiState = 4;
                this.setState(2);

                this.sprite9HitAnim = -1;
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

                if (this.animFinished) {
                    this.faceTarget(player);
                    if (absDeltaX < this.boss49AttackRange && absDeltaY < 10) {
                        if (this.stats[0] < 60) {
                            if (boss49AttackCount >= GameCanvas.randomRange(2, 3)) {
                                if (absDeltaX < this.distClose && absDeltaY < 10) {
                                    this.setState(4);
                                    boss49AttackCount = 0;
                                } else {
                                    this.setState(1);//移动状态
                                    this.aiState = 1;
                                }
                            } else {
                                this.setState(5);
                                this.savedFacing = this.facingLeft;
                                boss49AttackCount++;
                            }

                            this.aiState = 3;
                        } else {
                            if (boss49AttackCount > GameCanvas.randomRange(3, 5)) {
                                this.setState(5);
                                this.savedFacing = this.facingLeft;
                                boss49AttackCount = 0;
                            } else if (absDeltaX < this.distClose && absDeltaY < 10) {
                                this.setState(4);
                                boss49AttackCount++;
                            } else {
                                this.setState(1);//移动状态
                                this.aiState = 1;
                            }
                            this.aiState = 3;
                        }
                        break;
                    }
                    //开始追逐
                    if (absDeltaX < this.boss49ChaseRange && GameCanvas.randomRange(0, 100) < 50) {
                        this.setState(1);//移动状态
                        this.aiState = 1;
                        break;
                    }
                    if (absDeltaX < this.wanderRange && GameCanvas.randomRange(0, 100) < 30) {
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
                if (absDeltaX < this.boss49AttackRange && absDeltaY < 10) {
                    if (this.stats[0] < 60) {
                        if (boss49AttackCount >= GameCanvas.randomRange(2, 3)) {
                            if (absDeltaX < this.distClose && absDeltaY < 10) {
                                this.setState(4);
                                boss49AttackCount = 0;
                            } else {
                                this.setState(1);
                                this.aiState = 1;
                            }
                        } else {
                            this.setState(5);
                            this.savedFacing = this.facingLeft;
                            boss49AttackCount++;
                        }
                        this.aiState = 3;
                    } else {
                        if (boss49AttackCount > GameCanvas.randomRange(3, 5)) {

                            this.setState(5);
                            this.savedFacing = this.facingLeft;
                            boss49AttackCount = 0;
                        } else if (absDeltaX < this.distClose && absDeltaY < 10) {
                            this.setState(4);
                            boss49AttackCount++;

                        } else {
                            this.setState(1);
                            this.aiState = 1;
                        }
                        this.aiState = 3;
                    }
                    return;
                }

                if (absDeltaX > this.pursuitRange) {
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
                int[] moveVec = Steering.velocityToward(targetX - this.posX >> 4,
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
                this.moveAndLand();
                this.velX = baseVelX;
                this.velY = baseVelY;
                break;
            case 2:// 游荡
                if (absDeltaX > this.pursuitRange && absDeltaX < this.wanderRange || !this.animFinished) {
                    break;
                }
                this.setState(0);
                this.aiState = 0;
                break;
            case 3:// 攻击
                if (this.anim == 5 && this.animStep == 6) {
                    GameCanvas.screenShake = true;
                    GameCanvas.shakeAmount = 4;
                    GameCanvas.shakeMode = 0;
                }
                if (this.anim == 5) {
                    this.facingLeft = this.savedFacing;
                }
                for (int k = 0; k < attackSpawnTable.length; k++) {
                    if (this.anim == attackSpawnTable[k][0] && this.frameIndex == attackSpawnTable[k][1]) {
                        this.spawnChild(22, attackSpawnTable[k][2], this.facingLeft, attackSpawnTable[k][3] << 8, attackSpawnTable[k][4] << 8);
                    }
                }
                if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                bossAttacks[0] = this.stats[12];
                int attack = this.stats[12];
                if (invincibleTime == 0) {
                    this.boxFor(1, Actor.hitBox);
                    player.boxFor(0, targetBox);
                    boolean inReach = false;
                    if (GameCanvas.abs(this.posY + 9216 - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 5) {
                        inReach = true;
                    }
                    if (GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) && inReach) {
                        player.boss49HitAnim = this.anim;
                        GameCanvas.hurtFlash = true;
                        if (GameCanvas.randomRange(0, 4) > 2) {
                            spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                        } else {
                            spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                        }
                        if (this.anim == 4 && GameCanvas.randomRange(1, 40) > 30) {
                            this.spawnChild(22, 0, this.facingLeft, -5120, 4096);
                        }
                        player.hitPending = true;
                        player.damageAmount = attack;
                        lastAttackerX = this.posX;
                        if (this.anim == 5) {
                            player.launched = false;
                            player.airborne = true;
                            player.frozen = true;
                        }
                        // 在空闲槽位显示伤害数字
                        for (int k = 0; k < GameCanvas.floatValues.length; k++) {
                            if (GameCanvas.floatValues[k] == 0) {
                                GameCanvas.floatPos[k << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                                GameCanvas.floatPos[(k << 1) + 1] = (player.posY >> 8) - 60;
                                GameCanvas.floatValues[k] = attack + GameCanvas.randomRange(-15, 15);
                                break;
                            }
                        }
                    }
                }
                break;
            case 4:// 命中硬直
                if (this.anim == 2 && this.animFinished) {
                    this.setState(1);
                    this.aiState = 1;
                    break;
                }
                if (this.anim == 7) {

                }
                break;
            case 6:// 死亡
                this.spawnFlares();// 爆炸效果
                spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.animFinished) {
                    player.addExp(this.stats[4]);// 给予玩家经验
                    GameCanvas.entityFlags[this.entityId] |= 0x400;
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
                            if (task.values[6] == this.spriteId && task.values[19] == this.params[4]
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
    private void updateBoss50Ai() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }

            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(12);
            } else if (player.anim == 30 || player.anim == 31) {
                this.aiState = 4;
                this.setState(11);
            }
            if (this.sprite9HitAnim != -1) {
                this.aiState = 4;
                this.setState(11);
                this.sprite9HitAnim = -1;
            }
            this.hitPending = false;
            boss50HitCount++;
            if (boss50HitCount % 8 == 0) {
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
                if (this.animFinished) {
                    this.faceTarget(player);
                    if (absDeltaX < this.bossAttackRange && absDeltaY < 10) {
                        if (absDeltaX < this.bossMeleeRange) {
                            // 每第三次近身攻击附带子实体
                            if (++boss50MeleeCount % 3 == 0) {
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
                    if (++boss50MeleeCount % 3 == 0) {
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
                int[] moveVec = Steering.velocityToward(targetX - this.posX >> 4,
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
                this.moveAndLand();
                this.velX = baseVelX;
                this.velY = baseVelY;
                break;
            case 2:// 游荡
                if (absDeltaX < this.bossChaseRange) {
                    if (this.animFinished) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                    return;
                }
                break;
            case 3:// 攻击：按生成表在对应帧发射子实体
                for (int k = 0; k < bossSpawnTable.length; k++) {
                    if (this.anim == bossSpawnTable[k][0] && this.frameIndex == bossSpawnTable[k][1]) {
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
                        } else if (this.anim == 7 && bossSpawnTable[k][9] == 25) {
                            spawnAtPlayer(25, bossSpawnTable[k][2], this.facingLeft, 7, -7);
                        } else {
                            this.spawnChild(25, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                        }
                    }
                }
                if (this.anim == 3 && this.animFinished) {
                    this.setState(4);
                    this.aiState = 3;
                } else if (this.anim == 5 && this.animFinished) {
                    this.setState(6);
                    this.aiState = 3;
                } else if (this.anim == 7 && this.animFinished) {
                    this.setState(8);
                    this.aiState = 3;
                } else if (this.anim == 8 && this.animFinished) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                bossAttacks[1] = this.stats[12];
                break;
            case 4:// 命中硬直
                if (this.anim == 11 && this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                break;
            case 6:// 死亡
                this.spawnFlares();
                spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.animFinished) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.entityId] |= 0x400;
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
                            if (task.values[6] == this.spriteId && task.values[19] == this.params[4]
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
                if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                break;
            case 9:// 瞬移到玩家另一侧
                if (this.anim == 13) {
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
                if (this.posX <= GameCanvas.cameraX + 40 << 8) {
                    this.posX = GameCanvas.cameraX + 40 << 8;
                }
                if (this.posX >= GameCanvas.cameraX + 240 - 40 << 8) {
                    this.posX = GameCanvas.cameraX + 240 - 1 - 40 << 8;
                }
                if (this.anim == 13 && this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                    break;
                }
                if (this.animFinished) {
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
        if (this.child != null && this.child.anim == 4 && this.child.animFinished) {
            this.child = this.spawnChild(26, 5, this.facingLeft, 0, -15360);
        }
        if (this.child != null && (this.child.anim == 4 || this.child.anim == 5)) {
            this.child.posX = this.posX;
            if (this.child.anim == 5) {
                this.child.posY = this.posY - 7680;
                return;
            }
            this.child.posY = this.posY - 15360;
        }
    }

    private void updateBoss51Ai() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }
            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(4);
            } else if (player.anim == 30 || player.anim == 31) {
                this.aiState = 4;
                this.setState(3);
            }
            if (this.sprite9HitAnim != -1) {
                this.aiState = 4;
                this.setState(3);
                this.sprite9HitAnim = -1;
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
                if (this.animFinished) {
                    this.faceTarget(player);
                    if (absDx < this.throwRange && absDy < 10) {
                        if (GameCanvas.randomRange(0, 90) > 60) {
                            if (boss51AttackCount % 5 == 0 && boss51AttackCount != 0) {
                                this.setState(2);
                                this.aiState = 8;
                                ++boss51AttackCount;
                                break;
                            }
                            if (absDx < this.closeRange) {
                                if (boss51AttackCount % 4 == 0 && boss51AttackCount != 0) {
                                    this.setState(6);
                                    this.aiState = 3;
                                    ++boss51AttackCount;
                                    break;
                                }
                                this.setState(5);
                                this.aiState = 3;
                                ++boss51AttackCount;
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
                    if (absDx < this.boss51PursuitRange && GameCanvas.randomRange(0, 100) < 50) {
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
                    if (boss51AttackCount % 5 == 0 && boss51AttackCount != 0) {
                        this.setState(2);
                        this.aiState = 8;
                        ++boss51AttackCount;
                        return;
                    }
                    if (absDx < this.closeRange) {
                        if (boss51AttackCount % 4 == 0 && boss51AttackCount != 0) {
                            this.setState(6);
                            this.aiState = 3;
                            ++boss51AttackCount;
                            return;
                        }
                        this.setState(5);
                        this.aiState = 3;
                        ++boss51AttackCount;
                        return;
                    }
                } else if (absDx > this.boss51PursuitRange) {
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
                int[] vel = Steering.velocityToward(targetX - this.posX >> 4, player.posY - (this.posY + 10240) >> 4, GameCanvas.abs(this.velX) + 1);
                this.velX = vel[0];
                this.velY = vel[1];
                if (GameCanvas.abs(this.velY) > GameCanvas.abs(oldVX) / 2) {
                    int newVY = this.velY;
                    this.velY = oldVX / 2;
                    if (this.velY * newVY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveAndLand();
                this.velX = oldVX;
                this.velY = oldVY;
                break;
            }
            case 2: {
                if (absDx < this.bossChaseRange) {
                    if (this.animFinished) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.animFinished) break;
                this.setState(0);
                this.aiState = 0;
                return;
            }
            case 3: {
                if (this.anim == 5 && this.animStep == 9) {
                    GameCanvas.screenShake = true;
                    GameCanvas.shakeAmount = 4;
                    GameCanvas.shakeMode = 0;
                }
                if (this.anim == 9 && this.animStep == 1) {
                    GameCanvas.screenShake = true;
                    GameCanvas.shakeAmount = 8;
                    GameCanvas.shakeMode = 1;
                }
                int i = 0;
                while (i < bossTable.length) {
                    if (this.anim == bossTable[i][0] && this.frameIndex == bossTable[i][1]) {
                        this.spawnChild(24, bossTable[i][2], this.facingLeft, bossTable[i][3] << 8, bossTable[i][4] << 8);
                    }
                    ++i;
                }
                if (this.anim == 7 || this.anim == 8 || this.anim == 9 || this.anim == 10) {
                    this.facingLeft = this.savedFacing;
                }
                if (this.anim == 7 && this.animFinished) {
                    this.setState(8);
                } else if (this.anim == 8 && this.animFinished) {
                    this.setState(9);
                } else if (this.anim == 9 && this.animFinished) {
                    this.setState(10);
                } else if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.bossAttacks[2] = this.stats[12];
                int dmg = this.stats[12];
                if (Actor.invincibleTime != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                this.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(this.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.boss51HitAnim = this.anim;
                GameCanvas.hurtFlash = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                if (this.anim == 4 && GameCanvas.randomRange(1, 40) > 30) {
                    this.spawnChild(22, 0, this.facingLeft, -5120, 4096);
                }
                player.hitPending = true;
                player.damageAmount = dmg;
                lastAttackerX = this.posX;
                // show the damage number in the first free slot
                int floatIndex = 0;
                while (floatIndex < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[floatIndex] == 0) {
                        GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[floatIndex] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++floatIndex;
                }
                break;
            }
            case 4: {
                if (this.anim != 3) break;
                if (this.animFinished) {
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
                if (this.animFinished) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.entityId] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor dropItem = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        dropItem.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        dropItem.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            dropItem.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            dropItem.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        dropItem.targetY = dropItem.posY - 2048;
                    }
                    int i = 0;
                    while (i < activeQueue.tasks.size()) {
                        Task task = (Task)activeQueue.tasks.elementAt(i);
                        if (task.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (task.values[6] == this.spriteId && task.values[19] == this.params[4] && task.progress < task.values[7]) {
                                ++task.progress;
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
                if (!this.animFinished) break;
                this.setState(7);
                this.aiState = 3;
                this.savedFacing = this.facingLeft;
                break;
            }
            case 10: {
                if (this.posX <= GameCanvas.cameraX + 40 << 8) {
                    this.posX = GameCanvas.cameraX + 40 << 8;
                }
                if (this.posX >= GameCanvas.cameraX + 240 - 40 << 8) {
                    this.posX = GameCanvas.cameraX + 240 - 1 - 40 << 8;
                }
                if (!this.animFinished) break;
                this.setState(0);
                this.aiState = 0;
                break;
            }
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
    }

    private void updateBoss52Ai() {
        if (this.hitPending) {
            if (this.damageAmount > this.stats[13]) {
                this.stats[0] -= this.damageAmount;
            } else {
                this.stats[0] -= 10;
            }
            if (this.stats[0] < 0) {
                this.aiState = 6;
                this.setState(9);
            } else if (player.anim == 30 || player.anim == 31) {
                this.aiState = 4;
                this.setState(10);
            }
            if (this.sprite9HitAnim != -1) {
                this.aiState = 4;
                this.setState(10);
                this.sprite9HitAnim = -1;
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
                if (!this.animFinished) break;
                if (absDx < this.alertRange && absDy < 10) {
                    if (boss52AttackCount % 7 == 0 && boss52AttackCount != 0) {
                        this.setState(6);
                        this.aiState = 3;
                        ++boss52AttackCount;
                        this.savedFacing = this.facingLeft;
                        break;
                    }
                    if (GameCanvas.randomRange(0, 80) >= 70) {
                        this.setState(8);
                        this.aiState = 3;
                        break;
                    }
                    if (absDx < this.boss52MeleeRange) {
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
                if (absDx < this.boss52ChaseRange && GameCanvas.randomRange(0, 100) < 50) {
                    this.setState(1);
                    this.aiState = 1;
                    break;
                }
                if (absDx >= this.boss52RoamRange || GameCanvas.randomRange(0, 100) >= 30) break;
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
                    if (boss52AttackCount % 7 == 0 && boss52AttackCount != 0) {
                        this.setState(6);
                        this.aiState = 3;
                        ++boss52AttackCount;
                        this.savedFacing = this.facingLeft;
                        return;
                    }
                    if (GameCanvas.randomRange(0, 80) >= 70) {
                        this.setState(8);
                        this.aiState = 3;
                        return;
                    }
                    if (absDx < this.boss52MeleeRange) {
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
                if (absDx > this.boss52ChaseRange) {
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
                int[] vel = Steering.velocityToward(targetX - this.posX >> 4, player.posY - (this.posY + 10240) >> 4, GameCanvas.abs(this.velX) + 1);
                this.velX = vel[0];
                this.velY = vel[1];
                if (GameCanvas.abs(this.velY) > GameCanvas.abs(oldVX) / 2) {
                    int newVY = this.velY;
                    this.velY = oldVX / 2;
                    if (this.velY * newVY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveAndLand();
                this.velX = oldVX;
                this.velY = oldVY;
                break;
            }
            case 2: {
                if (absDx < this.boss52ChaseRange) {
                    if (this.animFinished) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.animFinished) break;
                this.setState(0);
                this.aiState = 0;
                return;
            }
            case 3: {
                int i;
                if (this.anim == 4 && this.animStep == 3) {
                    GameCanvas.screenShake = true;
                    GameCanvas.shakeAmount = 4;
                    GameCanvas.shakeMode = 2;
                }
                if (boss52AttackCount % 7 == 0 && boss52AttackCount != 0) {
                    this.setState(6);
                    this.aiState = 3;
                    ++boss52AttackCount;
                    return;
                }
                if (this.anim == 6 || this.anim == 7) {
                    this.facingLeft = this.savedFacing;
                }
                i = 0;
                while (i < boss52SpawnTable.length) {
                    if (this.anim == boss52SpawnTable[i][0] && this.frameIndex == boss52SpawnTable[i][1]) {
                        if (boss52SpawnTable[i][9] == 22) {
                            this.spawnChild(22, boss52SpawnTable[i][2], this.facingLeft, boss52SpawnTable[i][3] << 8, boss52SpawnTable[i][4] << 8);
                        } else if (boss52SpawnTable[i][9] == 9) {
                            this.spawnChild(9, boss52SpawnTable[i][2], this.facingLeft, boss52SpawnTable[i][3] << 8, boss52SpawnTable[i][4] << 8);
                        } else if (boss52SpawnTable[i][9] == 27) {
                            Actor t = this.spawnChild(27, boss52SpawnTable[i][2], this.facingLeft, boss52SpawnTable[i][3] << 8, boss52SpawnTable[i][4] << 8);
                            t.posX += GameCanvas.randomRange(0, 50) << 8;
                        } else {
                            this.spawnChild(25, boss52SpawnTable[i][2], this.facingLeft, boss52SpawnTable[i][3] << 8, boss52SpawnTable[i][4] << 8);
                        }
                    }
                    ++i;
                }
                if (this.animFinished && (this.anim == 3 || this.anim == 4)) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.bossAttacks[3] = this.stats[12];
                int dmg = this.stats[12];
                if (Actor.invincibleTime != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                this.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(this.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.boss52HitAnim = this.anim;
                GameCanvas.hurtFlash = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                player.hitPending = true;
                player.damageAmount = dmg;
                lastAttackerX = this.posX;
                // show the damage number in the first free slot
                int floatIndex = 0;
                while (floatIndex < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[floatIndex] == 0) {
                        GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[floatIndex] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++floatIndex;
                }
                break;
            }
            case 4: {
                if (this.anim != 10) break;
                if (this.animFinished) {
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
                if (this.animFinished) {
                    player.addExp(this.stats[4]);
                    GameCanvas.entityFlags[this.entityId] |= 0x400;
                    if (this.params[1] != -1) {
                        Actor dropItem = this.spawnChild(33, this.params[1], false, this.posX >> 8, (this.posY >> 8) - 50);
                        dropItem.velY = -(GameCanvas.randomRange(18, 27) << 8);
                        dropItem.accelY = GameCanvas.randomRange(2, 4) << 8;
                        if (GameCanvas.randomRange(0, 2) == 0) {
                            dropItem.velX = -(GameCanvas.randomRange(1, 3) << 8);
                        } else {
                            dropItem.velX = GameCanvas.randomRange(1, 3) << 8;
                        }
                        dropItem.targetY = dropItem.posY - 2048;
                    }
                    int i = 0;
                    while (i < activeQueue.tasks.size()) {
                        Task t = (Task)activeQueue.tasks.elementAt(i);
                        if (t.values[14] == 1) {
                            if (this.params[4] == 0) {
                                this.params[4] = 1;
                            }
                            if (t.values[6] == this.spriteId && t.values[19] == this.params[4] && t.progress < t.values[7]) {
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
                        completeStoryTask(9);
                    }
                }
                return;
            }
            case 8: {
                if (!this.animFinished) break;
                this.setState(0);
                this.aiState = 0;
                break;
            }
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
    }

    private void spawnAttackHitEffects() {
        switch (player.anim) {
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
        if (GameCanvas.fadingOut) {
            return;
        }
        // take the free slot for this direction unless the player stands on that side nearby
        switch (this.sideIndex) {
            case 0 : {
                if ((player.posX < this.posX && Math.abs(player.posY - this.posY) < 327680) || sideClaimers[0] != null) break;
                sideClaimers[0] = this;
                break;
            }
            case 1 : {
                if ((player.posY < this.posY && Math.abs(player.posX - this.posX) < 327680) || sideClaimers[1] != null) break;
                sideClaimers[1] = this;
                break;
            }
            case 2 : {
                if ((player.posX > this.posX && Math.abs(player.posY - this.posY) < 327680) || sideClaimers[2] != null) break;
                sideClaimers[2] = this;
                break;
            }
            case 3 : {
                if ((player.posY > this.posY && Math.abs(player.posX - this.posX) < 327680) || sideClaimers[3] != null) break;
                sideClaimers[3] = this;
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
     * @param damage damage amount given to a hit actor
     * @param hitMode attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitActors(int damage, byte hitMode, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            if (target != player && target != this && target.isEnemy) {
                if (target.aiState == 6 || target.aiState == 13 || target.aiState == 5) {
                    n = next;
                    continue;
                }
                boxFor(1, boundingBox);
                target.boxFor(0, victimBox);
                int yDist = GameCanvas.abs(posY - target.posY) >> 8;
                if (yDist < 8 + (victimBox[3] - victimBox[1]) / 2) {
                    verticalRange = true;
                } else {
                    verticalRange = false;
                }
                if (spriteId == 0 && (anim == 36 || anim == 38)) {
                    verticalRange = true;
                }
                if (spriteId == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, victimBox) && target.airborne && (
                            anim == 39 || anim == 40 || anim == 42)) {
                    target.launched = false;
                    target.airborne = true;
                    target.frozen = false;
                    target.hitPending = true;
                    target.damageAmount = damage;
                    target.attackMode = hitMode;
                    hitAny = true;
                    hitSlot = target.slot;
                    ++hitTotal;
                    hitTotalTimer = 20;
                    player.frameLength = 1;
                    if (partner != null)
                        partner.frameLength = 1;
                    target.frameLength = 1;
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnCritEffects();
                        crit = true;
                    }
                    if (target.lastHitAnim != anim) {
                        for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                            if (GameCanvas.floatValues[i] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                            GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                            int shownDamage = 0;
                            if (target.damageAmount >
                                    target.stats[13]) {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount / 3 + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i] = "&&";
                                GameCanvas.floatValues[i] = shownDamage * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i] = "&";
                            GameCanvas.floatValues[i] = shownDamage + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    if (hitMode == 0) {
                        target.spawnAttackHitEffects();
                    }
                    if (hitMode == 1) {
                        target.spawnSkillHitEffects();
                    }
                    target.lastHitAnim = anim;
                } else if (spriteId == 0 && 
                        GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange) {
                    if ((anim == 35 || anim == 36 || 
                            anim == 44 || anim == 45 || 
                            anim == 46 || anim == 38 || 
                            anim == 40) && 
                            !target.airborne) {
                        target.launched = false;
                        target.airborne = true;
                        target.frozen = true;
                    }
                    target.hitPending = true;
                    target.damageAmount = damage;
                    target.attackMode = hitMode;
                    hitAny = true;
                    hitSlot = target.slot;
                    ++hitTotal;
                    hitTotalTimer = 20;
                    boolean crit = false;
                    if (anim == 35) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 33) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 30) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 28) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 26) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    }
                    if (anim == 36) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 34) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 29) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 31) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    } else if (anim == 27) {
                        player.frameLength = 1;
                        if (partner != null)
                            partner.frameLength = 1;
                        target.frameLength = 1;
                    }
                    if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                        SoundPlayer.playSfx(0);
                        spawnCritEffects();
                        crit = true;
                    }
                    if (target.lastHitAnim != anim) {
                        for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                            if (GameCanvas.floatValues[i] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                            GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                            int shownDamage = 0;
                            if (target.damageAmount >
                                    target.stats[13]) {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount / 3 + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i] = "&&";
                                GameCanvas.floatValues[i] = shownDamage * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i] = "&";
                            GameCanvas.floatValues[i] = shownDamage + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    if (hitMode == 0) {
                        target.spawnAttackHitEffects();
                    }
                    if (hitMode == 1) {
                        target.spawnSkillHitEffects();
                    }
                    target.lastHitAnim = anim;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 81) {
                    target.shot81HitAnim = anim;
                    target.hitPending = true;
                    target.damageAmount = damage;
                    target.attackMode = hitMode;
                    hitAny = true;
                    hitSlot = target.slot;
                    ++hitTotal;
                    hitTotalTimer = 20;
                    if (hitMode == 4) {
                        target.spawnChild(9, 12, player.facingLeft, 0, -5120);
                        target.spawnChild(9, 14, !player.facingLeft, 0, -7680);
                        target.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                        target.spawnChild(73, 1, player.facingLeft, 2560, -7680);
                        target.spawnChild(12, 0, !player.facingLeft, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 8) {
                        crit = true;
                        spawnCritEffects();
                    }
                    if (target.lastHitAnim != player.anim) {
                        for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                            if (GameCanvas.floatValues[i] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                            GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                            int shownDamage = 0;
                            if (target.damageAmount >
                                    target.stats[13]) {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i] = "&&";
                                GameCanvas.floatValues[i] = shownDamage * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i] = "&";
                            GameCanvas.floatValues[i] = shownDamage + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    target.playerAnimOnShotHit = player.anim;
                }
                if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 82) {
                    target.hitPending = true;
                    target.damageAmount = damage;
                    target.attackMode = hitMode;
                    hitAny = true;
                    hitSlot = target.slot;
                    ++hitTotal;
                    hitTotalTimer = 20;
                    if (hitMode == 5) {
                        target.spawnChild(9, 12, player.facingLeft, 0, -5120);
                        target.spawnChild(9, 14, !player.facingLeft, 0, -7680);
                        target.spawnChild(73, 0, player.facingLeft, 2560, -5120);
                        target.spawnChild(73, 1, player.facingLeft, 2560, -7680);
                        target.spawnChild(12, 0, !player.facingLeft, 0, -7680);
                    }
                    boolean crit = false;
                    if (GameCanvas.randomRange(0, 10) > 7) {
                        spawnCritEffects();
                        crit = true;
                    }
                    if (target.lastHitAnim != player.anim) {
                        for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                            if (GameCanvas.floatValues[i] != 0) {
                                continue;
                            }
                            GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                            GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                            int shownDamage = 0;
                            if (target.damageAmount >
                                    target.stats[13]) {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            } else {
                                GameCanvas.floatMarks[i] = "&";
                                shownDamage = target.damageAmount + 
                                        GameCanvas.randomRange(-15, 15);
                            }
                            if (crit) {
                                GameCanvas.floatMarks[i] = "&&";
                                GameCanvas.floatValues[i] = shownDamage * 2 + 
                                        GameCanvas.randomRange(-15, 15);
                                break;
                            }
                            GameCanvas.floatMarks[i] = "&";
                            GameCanvas.floatValues[i] = shownDamage + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                    }
                    target.playerAnimOnShotHit = player.anim;
                }
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    /**
     * Spawn the hit effects.
     */
    private static void spawnCritEffects() {
        create(74, 1, 
                GameCanvas.cameraX + 65 << 8, 
                GameCanvas.cameraY + 145 << 8, false);
        create(75, 0, 
                GameCanvas.cameraX + 120 << 8, 
                GameCanvas.cameraY + 145 << 8, false);
    }

    /**
     * Checks this actor's hit box against the sprite-49 actors and registers hits on them.
     *
     * @param damage damage amount given to a hit actor
     * @param hitMode attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitBoss49(int damage, byte hitMode, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 9216;
            if (target.spriteId != 49) {
                n = next;
                continue;
            }
            if (target.anim ==
                    3) {
                break;
            }
            boxFor(1, boundingBox);
            target.boxFor(0, victimBox);
            int yDist = GameCanvas.abs(posY - (target.posY + yOffset)) >> 8;
            if (yDist < (victimBox[3] - victimBox[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 0) {
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnCritEffects();
                    crit = true;
                }
                if (target.lastHitAnim != anim) {
                    for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                        if (GameCanvas.floatValues[i] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                        int shownDamage = 0;
                        if (target.damageAmount >
                                target.stats[13]) {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = target.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i] = "&&";
                            GameCanvas.floatValues[i] = shownDamage * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i] = "&";
                        GameCanvas.floatValues[i] = shownDamage + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (hitMode == 0) {
                    target.spawnAttackHitEffects();
                }
                if (hitMode == 1) {
                    target.spawnSkillHitEffects();
                }
                target.lastHitAnim = anim;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 9) {
                target.sprite9HitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against the sprite-50 actors and registers hits on them.
     *
     * @param damage damage amount given to a hit actor
     * @param hitMode attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitBoss50(int damage, byte hitMode, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 10240;
            if (target.spriteId != 50) {
                n = next;
                continue;
            }
            if (target.anim ==
                    12) {
                break;
            }
            boxFor(1, boundingBox);
            target.boxFor(0, victimBox);
            int yDist = GameCanvas.abs(posY - (target.posY + yOffset)) >> 8;
            if (yDist < (victimBox[3] - victimBox[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if ((target.anim != 13 || target.animStep >= 2) && GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange) {
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
                ++boss50HitCount;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnCritEffects();
                    crit = true;
                }
                if (target.lastHitAnim != anim) {
                    for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                        if (GameCanvas.floatValues[i] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                        int shownDamage = 0;
                        if (target.damageAmount >
                                target.stats[13]) {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = target.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i] = "&&";
                            GameCanvas.floatValues[i] = shownDamage * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i] = "&";
                        GameCanvas.floatValues[i] = shownDamage + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (hitMode == 0) {
                    target.spawnAttackHitEffects();
                }
                if (hitMode == 1) {
                    target.spawnSkillHitEffects();
                }
                target.lastHitAnim = anim;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 9) {
                target.sprite9HitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against the sprite-51 actors and registers hits on them.
     *
     * @param damage damage amount given to a hit actor
     * @param hitMode attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitBoss51(int damage, byte hitMode, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 9216;
            if (target.spriteId != 51) {
                n = next;
                continue;
            }
            if (target.anim ==
                    4) {
                break;
            }
            boxFor(1, boundingBox);
            target.boxFor(0, victimBox);
            int yDist = GameCanvas.abs(posY - (target.posY + yOffset)) >> 8;
            if (yDist < (victimBox[3] - victimBox[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange) {
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnCritEffects();
                    crit = true;
                }
                if (target.lastHitAnim != anim) {
                    for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                        if (GameCanvas.floatValues[i] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                        int shownDamage = 0;
                        if (target.damageAmount >
                                target.stats[13]) {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = target.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i] = "&&";
                            GameCanvas.floatValues[i] = shownDamage * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i] = "&";
                        GameCanvas.floatValues[i] = shownDamage + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (hitMode == 0) {
                    target.spawnAttackHitEffects();
                }
                if (hitMode == 1) {
                    target.spawnSkillHitEffects();
                }
                target.lastHitAnim = anim;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 9) {
                target.sprite9HitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against the sprite-52 actors and registers hits on them.
     *
     * @param damage damage amount given to a hit actor
     * @param hitMode attack mode given to a hit actor
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitBoss52(int damage, byte hitMode, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 10240;
            if (target.spriteId != 52) {
                n = next;
                continue;
            }
            if (target.anim ==
                    9 || target.anim == 7 || 
                    target.anim == 6 || 
                    target.anim == 4) {
                break;
            }
            boxFor(1, boundingBox);
            target.boxFor(0, victimBox);
            int yDist = GameCanvas.abs(posY - (target.posY + yOffset)) >> 8;
            if (yDist < (victimBox[3] - victimBox[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange) {
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
                ++boss52AttackCount;
                GameCanvas.extraDelay = 15;
                boolean crit = false;
                if (GameCanvas.randomRange(0, 1000000) < player.stats[16]) {
                    SoundPlayer.playSfx(0);
                    spawnCritEffects();
                    crit = true;
                }
                if (target.lastHitAnim != anim) {
                    for (int i = 0; i < GameCanvas.floatValues.length; i++) {
                        if (GameCanvas.floatValues[i] != 0) {
                            continue;
                        }
                        GameCanvas.floatPos[i << 1] = (target.posX >> 8) - GameCanvas.cameraX;
                        GameCanvas.floatPos[(i << 1) + 1] = (target.posY >> 8) - 60;
                        int shownDamage = 0;
                        if (target.damageAmount >
                                target.stats[13]) {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = target.damageAmount + 
                                    GameCanvas.randomRange(-15, 15);
                        } else {
                            GameCanvas.floatMarks[i] = "&";
                            shownDamage = 21;
                        }
                        if (crit) {
                            GameCanvas.floatMarks[i] = "&&";
                            GameCanvas.floatValues[i] = shownDamage * 2 + 
                                    GameCanvas.randomRange(-15, 15);
                            break;
                        }
                        GameCanvas.floatMarks[i] = "&";
                        GameCanvas.floatValues[i] = shownDamage + 
                                GameCanvas.randomRange(-15, 15);
                        break;
                    }
                }
                if (hitMode == 0) {
                    target.spawnAttackHitEffects();
                }
                if (hitMode == 1) {
                    target.spawnSkillHitEffects();
                }
                target.lastHitAnim = anim;
                SoundPlayer.playSfx(6);
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 9) {
                target.sprite9HitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = hitMode;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    /**
     * Checks this actor's hit box against the sprite-93 actors and registers hits on them.
     *
     * @param damage damage amount given to a hit actor
     * @param dmg unused; the hit actor's attack mode is set to 0
     * @param toNext unused
     * @return slot index of the last actor hit, or -1 if none was hit
     */
    private int hitBoss93(int damage, byte dmg, boolean toNext) {
        int n = GameCanvas.firstActor;
        boolean hitAny = false;
        int hitSlot = 0;
        while (n >= 0) {
            short next = GameCanvas.nextActor[n];
            Actor target = GameCanvas.actors[n];
            boolean verticalRange = true;
            int yOffset = 25600;
            if (target.spriteId != 93) {
                n = next;
                continue;
            }
            if (target.anim ==
                    4) {
                break;
            }
            boxFor(1, boundingBox);
            target.boxFor(0, victimBox);
            int yDist2 = GameCanvas.abs(posY - (target.posY + yOffset)) >> 8;
            if (yDist2 < (victimBox[3] - victimBox[1]) / 2) {
                verticalRange = true;
            } else {
                verticalRange = false;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange) {
                target.lastHitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = 0;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
                GameCanvas.extraDelay = 15;
            }
            if (GameCanvas.rectsOverlapX(boundingBox, victimBox) && verticalRange && spriteId == 9) {
                target.sprite9HitAnim = anim;
                target.hitPending = true;
                target.damageAmount = damage;
                target.attackMode = 0;
                hitAny = true;
                hitSlot = target.slot;
                ++hitTotal;
                hitTotalTimer = 20;
            }
            n = next;
        }
        if (hitAny) {
            return hitSlot;
        }
        return -1;
    }

    private boolean hitPlayer(boolean isMovingLeft, int damage) {
        boolean result = false;
        int floatIndex = 0;
        if (invincibleTime != 0) {
            return false;
        }
        if (player.actionState == 4) {
            return false;
        }
        if (player.actionState == 7) {
            return false;
        }
        // player type 35/36 cannot be shot
        if (player.anim == 35 || player.anim == 36) {
            return false;
        }
        boxFor(1, hitBox);
        player.boxFor(0, targetBox);
        int inReach = 0;
        int attackY = this.posY;
        // особые случаи смещения по Y для некоторых kind
        if (spriteId == 0x10 && (anim == 1 || anim == 4)) {
            attackY += 40 * 256; // +40 единиц в 8.8
        } else if (spriteId == 0x10 && anim == 5) {
            attackY += 28 * 256; // +28 единиц в 8.8
        }
        int halfHeight = (targetBox[3] - targetBox[1]) / 2;
        if ((GameCanvas.abs(attackY - player.posY) >> 8) < halfHeight) {
            inReach = 1;
        }
        if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inReach != 0) {
            GameCanvas.hurtFlash = true;
            // pick a particle
            if (GameCanvas.randomRange(0, 4) > 2) {
                spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
            } else {
                spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
            }
            player.hitPending = true;
            player.damageAmount = damage;
            lastAttackerX = this.posX;
            // spawn flying damage number for player
            while (floatIndex < GameCanvas.floatValues.length) {
                if (GameCanvas.floatValues[floatIndex] == 0) {
                    GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                    GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                    GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                    break;
                }
                floatIndex++;
            }
            result = true;
        }
        return result;
    }

    private boolean hitPlayerWithShot(boolean isUser, int damage) {
        boolean result = false;
        if (invincibleTime != 0) {
            return false;
        }
        int floatIndex = 0;
        boxFor(1, hitBox);
        player.boxFor(0, targetBox);
        int inReach = 0;
        int baseY = this.posY;
        if (this.anim == 2) baseY = this.posY + 50 * 256;
        int yDist = GameCanvas.abs(baseY - player.posY);
        int halfHeight = (targetBox[3] - targetBox[1]) / 2;
        if ((yDist >> 8) < (halfHeight + 16)) {
            inReach = 1;
        }
        if (GameCanvas.rectsOverlapX(hitBox, targetBox) && (inReach != 0)) {
            player.shotHitAnim = this.anim;
            GameCanvas.hurtFlash = true;
            if (GameCanvas.randomRange(0, 4) > 2)
                spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
            else
                spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
            player.hitPending = true;
            player.damageAmount = damage;
            lastAttackerX = posX;
            while (floatIndex < GameCanvas.floatValues.length) {
                if (GameCanvas.floatValues[floatIndex] == 0) {
                    GameCanvas.floatPos[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                    GameCanvas.floatPos[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                    GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                    break;
                }
                floatIndex++;
            }
            result = true;
        }
        return result;
    }

    public final void playKeyframes() {
        if (this.sceneTrack < 0)
            return;

        byte[] keyframes = GameCanvas.sceneKeyframes[GameCanvas.currentScene][this.sceneTrack];
        int frameCount = keyframes.length / 8;
        while (true) {
            int frameStart = this.keyframeIndex << 3;
            this.frameFlags = keyframes[frameStart + 7];
            if (
                    GameCanvas.sceneTime == (keyframes[frameStart] & 0xFF)
            )
            {
                if (GameCanvas.sceneTicks % 3 == 0)
                {
                    short posX1 = GameCanvas.makeShort(keyframes[frameStart + 3], keyframes[frameStart + 3 + 1]);
                    short posY1 = GameCanvas.makeShort(keyframes[frameStart + 5], keyframes[frameStart + 5 + 1]);
                    this.posX = posX1 << 8;
                    this.posY = posY1 << 8;
                    int actionId1 = keyframes[frameStart + 1] & 0xFF;
                    this.facingLeft = (this.frameFlags & 1) != 0;
                    setState(actionId1);
                    if (this == GameCanvas.followEntity) {
                        if (this.anim == 5) {
                            GameCanvas.frameCounter = 2;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        } else if (this.anim == 4) {
                            GameCanvas.frameCounter = 1;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        } else if (this.anim == 6) {
                            GameCanvas.frameCounter = 3;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        } else if (this.anim == 7) {
                            GameCanvas.frameCounter = 7;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        } else if (this.anim == 9) {
                            GameCanvas.frameCounter = 6;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        } else if (this.anim == 8) {
                            GameCanvas.frameCounter = 5;
                            GameCanvas.killCountF = 0;
                            GameCanvas.killCountE = keyframes[frameStart + 8] & 0xFF;
                        }
                    }
                }
                break;
            }
            int lastKeyTime = (keyframes[keyframes.length - 8] & 0xFF);
            if (GameCanvas.sceneTime > lastKeyTime
                    || (GameCanvas.sceneTime > (keyframes[frameStart] & 0xFF) && GameCanvas.sceneTime < (keyframes[frameStart + 8] & 0xFF)))
            {
                break;
            }
            if (GameCanvas.sceneTime < (keyframes[frameStart] & 0xFF))
            {
                this.keyframeIndex--;
                if (this.keyframeIndex < 0) {
                    this.keyframeIndex = 0;
                    return;
                }
            }
            else if (GameCanvas.sceneTime >= (keyframes[frameStart + 8] & 0xFF))
            {
                this.keyframeIndex++;
            }
        }

        // при флаге 0x40 позиция интерполируется между текущим и следующим ключевым кадром
        if (((GameCanvas.entityFlags[this.entityId] & 0x40) != 0) && (this.keyframeIndex < frameCount - 1)) {
            int frameStart1 = this.keyframeIndex << 3;
            int frameStart2 = (this.keyframeIndex + 1) << 3;

            short posX1 = GameCanvas.makeShort(keyframes[frameStart1 + 3], keyframes[frameStart1 + 3 + 1]);
            short posY1 = GameCanvas.makeShort(keyframes[frameStart1 + 5], keyframes[frameStart1 + 5 + 1]);
            short posX2 = GameCanvas.makeShort(keyframes[frameStart2 + 3], keyframes[frameStart2 + 3 + 1]);
            short posY2 = GameCanvas.makeShort(keyframes[frameStart2 + 5], keyframes[frameStart2 + 5 + 1]);
            int divider = 3 * ((keyframes[frameStart2] & 0xFF) - (keyframes[frameStart1] & 0xFF));
            int progress = GameCanvas.sceneTicks - (keyframes[frameStart1] & 0xFF) * 3;
            this.posX = (posX1 + (((posX2 - posX1) * progress) / divider)) << 8;
            this.posY = (posY1 + (((posY2 - posY1) * progress) / divider)) << 8;
        }
        moveWithCollision();
    }

	private void updateTriggerZone() {
		switch (anim) {
		case 0:
			return;
		case 3:
			if (GameTipTable.dangerCooldown != 0) {
				GameTipTable.dangerCooldown--;
			}

			if (GameCanvas.wasPressed(1048576) && GameTipTable.dangerShown) {
				GameTipTable.dangerShown = false;
				GameTipTable.dangerCooldown = 160;
			}

			if (GameCanvas.phase == 0) {
				if (entityId == 162 && GameCanvas.prologueOver) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.cutscenePlaying && !GameCanvas.playerFrozen) {
						GameTipTable.keyHintIndex = 1;
						if (GameTipTable.keyHintPending[GameTipTable.keyHintIndex] != 0 && !GameTipTable.keyHintShown) {
							GameTipTable.keyHintShown = true;
						}
					}
				}

				if (entityId == 188 && !GameCanvas.prologueOver) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.cutscenePlaying && !GameCanvas.playerFrozen) {
						GameTipTable.keyHintIndex = 2;
						if (GameTipTable.keyHintPending[GameTipTable.keyHintIndex] != 0 && !GameTipTable.keyHintShown) {
							GameTipTable.keyHintShown = true;
						}
					}
				}

				if (entityId == 163) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
						GameTipTable.keyHintStep = 0;
						GameTipTable.messageIndex = 1;
						if (gold <= 0 || GameTipTable.tipPending[GameTipTable.messageIndex] != 0) {
							GameTipTable.tipShown = true;
						}
					}
				}

				if (entityId == 164 || entityId == 165) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && GameCanvas.prologueOver && GameTipTable.dangerCooldown == 0) {
						GameTipTable.messageIndex = 0;
						GameTipTable.dangerShown = true;
					}
				}
			}

			if (GameCanvas.phase == 2 && entityId == 112) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.keyHintStep = 0;
					GameTipTable.messageIndex = 2;
					if (GameTipTable.tipPending[GameTipTable.messageIndex] != 0) {
						GameTipTable.tipShown = true;
					}
				}
			}

			if (GameCanvas.phase == 6 && entityId == 114) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.keyHintStep = 0;
					GameTipTable.messageIndex = 3;
					if (GameTipTable.tipPending[GameTipTable.messageIndex] != 0) {
						GameTipTable.tipShown = true;
					}
				}
			}
			break;
		case 4: {
			int index = GameCanvas.firstActor;
			boolean busy = false;
			boolean hasMarker = false;
			short next;
			// Walk the linked list of live actors
			for (; index >= 0; index = next) {
				next = GameCanvas.nextActor[index];
				Actor other = GameCanvas.actors[index];
				if (other.spriteId == 72) {
					hasMarker = true;
				}

				if (other.isEnemy && other.spriteId != 52) {
					busy = true;
				}

				if (other.spriteId == 28 && other.anim == 5) {
					busy = true;
				}
			}

			if (!busy) {
				exitOpen = true;
				if (GameCanvas.phase != 0 && !hasMarker) {
					create(72, 1, GameCanvas.cameraX + 240 - 20 << 8, 66560, false);
				}

				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					exitOpen = false;
					if (canAct) {
						canAct = false;
						running = false;
						GameCanvas.fadeColor = 855638016;
						GameCanvas.canDash = true;
						GameCanvas.fadingOut = true;
						return;
					}

					if (GameCanvas.fadeColor == -16777216) {
						int slotIndex = GameCanvas.findActorSlot(params[4]);
						GameCanvas.setCameraLock(false, 0, 0, 0, 0);
						if (slotIndex == -1) {
							Actor other = GameCanvas.activateActor(params[4], true);
							player.posX = other.posX;
							player.posY = other.posY;
							if (playerFollower != null) {
								playerFollower.posX = other.posX;
								playerFollower.posY = other.posY;
							}

							if (partner != null) {
								partner.posX = other.posX;
								partner.posY = other.posY;
							}
						} else {
							player.posX = GameCanvas.actors[slotIndex].posX;
							player.posY = GameCanvas.actors[slotIndex].posY;
							if (playerFollower != null) {
								playerFollower.posX = GameCanvas.actors[slotIndex].posX;
								playerFollower.posY = GameCanvas.actors[slotIndex].posY;
							}

							if (partner != null) {
								partner.posX = GameCanvas.actors[slotIndex].posX;
								partner.posY = GameCanvas.actors[slotIndex].posY;
							}
						}

						player.actionState = 0;
						player.setState(0 + weapon);
						GameCanvas.updateCamera(false);
						running = true;
						return;
					}
				}
			}
			break;
		}
		case 5: {
			int index = GameCanvas.firstActor;
			boolean busy = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.nextActor[index];
				Actor other = GameCanvas.actors[index];
				if (other.isEnemy && !other.fromSpawner && other.spriteId != 52) {
					busy = true;
				}
			}

			if (!busy) {
				if (GameCanvas.findActorSlot(params[4]) == -1) {
					Actor other = GameCanvas.activateActor(params[4], true);
					other.active = true;
					other.isEnemy = true;
					other.posX = posX;
					other.posY = posY;
					other.fromSpawner = true;
					other.initEnemyStats(other.params[4]);
					GameCanvas.entityFlags[entityId] |= 1024;
					GameCanvas.deactivateActor(slot);
					reset();
					spawnFixed(11, 0, false, other.posX, other.posY);
				}
				return;
			}
			break;
		}
		case 6: {
			int index = GameCanvas.firstActor;
			boolean busy = false;
			boolean hasExit = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.nextActor[index];
				Actor other = GameCanvas.actors[index];
				if (other.isEnemy) {
					busy = true;
				}

				if (other.spriteId == 28 && other.anim == 5) {
					busy = true;
				}

				if (other.spriteId == 13) {
					hasExit = true;
				}
			}

			if (!busy && !GameCanvas.roomCleared && GameCanvas.phase != 0 && GameCanvas.phase != 48 && GameCanvas.phase != 9 && GameCanvas.phase != 13 && GameCanvas.phase != 26 && GameCanvas.phase != 32 && GameCanvas.phase != 42 && GameCanvas.phase != 47) {
				GameCanvas.clearTime = System.currentTimeMillis() - GameCanvas.startTimeMs;
				GameCanvas.setState(201);
			}

			if (!busy && GameCanvas.roomCleared || !busy && GameCanvas.phase == 48 || (GameCanvas.phase == 9 || GameCanvas.phase == 13 || GameCanvas.phase == 26 || GameCanvas.phase == 32 || GameCanvas.phase == 42) && !busy) {
				exitOpen = true;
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
					GameCanvas.room1Exited = true;
				}

				exitOpen = false;
				if (GameCanvas.phase == 0) {
					if (entityId == 73) {
						GameCanvas.branch = 0;
						GameCanvas.entryX = -19;
						GameCanvas.entryY = 48;
					} else if (entityId == 107) {
						GameCanvas.branch = 1;
						GameCanvas.entryY = 50;
						GameCanvas.entryX = 150;
					} else if (entityId == 108) {
						GameCanvas.branch = 2;
						GameCanvas.entryY = 0;
						GameCanvas.entryX = -35;
					}
				} else {
					GameCanvas.phase = GameCanvas.exitRoom;
				}

				// Reveal the rooms linked to the current one and open the sides shared with revealed neighbours
				if (GameCanvas.phase != 0) {
					for (int pass = 0; pass < 4; pass++) {
						switch (GameCanvas.branch) {
						case 0:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.branch0Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.branch0Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.branch0Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch0Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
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
								if (GameCanvas.branch1Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.branch1Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.branch1Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch1Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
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
								if (GameCanvas.branch2Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch2Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.branch2Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch1Rooms[GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch1Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.branch2Rooms[GameCanvas.phase].links[link] != 0) {
									GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth > GameCanvas.maxDepth) {
										GameCanvas.maxDepth = GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.branch0Rooms[GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.branch0Rooms[GameCanvas.branch2Rooms[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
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

				GameCanvas.entryX = GameCanvas.exitEntryX;
				GameCanvas.entryY = GameCanvas.exitEntryY;
				if (!GameCanvas.firstTripDone) {
					GameCanvas.phase = 0;
					GameCanvas.flags[0] = true;
					GameCanvas.setState(12);
					completeStoryTask(1);
				} else if (!GameCanvas.flags[3] && previousPhase == 4) {
					GameCanvas.flags[3] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(2);
				} else if (!GameCanvas.flags[7] && previousPhase == 8 && GameCanvas.prologueOver) {
					GameCanvas.flags[7] = true;
					GameCanvas.phase = 48;
					GameCanvas.saveSlot++;
					GameCanvas.setState(12);
					completeStoryTask(3);
				} else if (!GameCanvas.flags[15] && previousPhase == 16) {
					GameCanvas.flags[15] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(4);
				} else if (!GameCanvas.flags[19] && previousPhase == 20) {
					GameCanvas.flags[19] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(5);
				} else if (!GameCanvas.flags[36] && previousPhase == 37) {
					GameCanvas.flags[36] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(6);
				} else if (!GameCanvas.flags[40] && previousPhase == 41) {
					GameCanvas.flags[40] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(7);
				} else if (!GameCanvas.flags[45] && previousPhase == 46) {
					GameCanvas.flags[45] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(8);
				} else if (!GameCanvas.flags[46] && previousPhase == 47) {
					GameCanvas.flags[46] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					completeStoryTask(9);
				} else {
					if (!GameCanvas.flags[7] && previousPhase == 8 && !GameCanvas.prologueOver) {
						completeStoryTask(3);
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

    private static void completeStoryTask(int taskId) { 
        // Complete the first task of the deck
        Task t = (Task) npc54Tasks.tasks.elementAt(0);
        Task.complete(t);
        // Remove the task from the deck and from the active queue
        npc54Tasks.removeTask(taskId);
        activeQueue.removeTask(taskId);
        // Queue the next task of the deck, if any
        if (npc54Tasks.tasks.size() > 0) {
            Task next = (Task) npc54Tasks.tasks.elementAt(0);
            next.values[3] = 2; 
            activeQueue.addTask(next);
        } 

    } 
   
    private void initTriggerType() {
        if (anim == 0) {
            triggerType = 1;  
            GameCanvas.entityFlags[entityId] |= 16;
            return;
        } else if (anim == 1) {
            triggerType = 0;
            GameCanvas.entityFlags[entityId] |= 16;
            return;
        } else if (anim == 2) {
            triggerType = 2;  
        } else {
            if (anim == 3) {
                triggerType = 3; 
            } 
        } 
    }

    private void updateScripted() {
    	
        boxFor(2, hitBox);
        switch (triggerType) {
            case 0:
                {
                if (params[1] == 4) {
                    if ((GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) != 0L) {
                            return;
                    }
                    if (!player.overlaps(hitBox) || (GameCanvas.flagBits[params[2] / 100] & 1L << params[2] % 100) == 0L) {
                        return;
                    }
                    this.triggerState = -1;
                } else if (params[1] == 2 && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L) {
                    if (this.triggerState != -2) {
                        int index = GameCanvas.findActorSlot(params[7]);
                        if (index == -1) {
                            return;
                        } 
                        if (GameCanvas.actors[index].triggerState > 0) {
                            return;
                        }
                        this.triggerState = -2;
                        GameCanvas.frameCounter = 0;
                        return;
                    }
                    GameCanvas.frameCounter++;
                    if (GameCanvas.frameCounter <= 20) {
                        return; 
                    }
                    int i = GameCanvas.firstActor;
                    while (i >= 0) {
                        Actor actor = GameCanvas.actors[i];
                        int next = GameCanvas.nextActor[i];
                        if (actor.entityId < 0) {
                            GameCanvas.deactivateActor(actor.slot);
                            actor.reset();
                        } 
                        i = next;
                    }
                    this.triggerState = -1;
                }
                if (this.triggerState == -1 && GameCanvas.dialogueLine == -1 && !GameCanvas.cutscenePlaying
                        || player.overlaps(hitBox) && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L) {
                    if (GameCanvas.followEntity != null && GameCanvas.followEntity != this && GameCanvas.followEntity.slot != -1) {
                        GameCanvas.followEntity.sceneTrack = -1;
                        GameCanvas.deactivateActor(GameCanvas.followEntity.slot);
                    }
                    GameCanvas.currentScene = params[4];
                    GameCanvas.bonusCount = this.entityId;
                    GameCanvas.followEntity = this;
                    GameCanvas.sceneTime = -1;
                    GameCanvas.cutscenePlaying = true;
                    if (params[0] != -1) {
                        Actor activateActor;
                        int index2 = GameCanvas.findActorSlot(params[0]);
                        if (index2 == -1) {
                            activateActor = GameCanvas.activateActor(params[0], true);
                            System.out.println(new StringBuffer().append("************对象的激活 ").append(activateActor.entityId).toString());
                        } else {
                            activateActor = GameCanvas.actors[index2];
                        }
                        activateActor.triggerState = -1;
                        GameCanvas.dialogueLine = -1;
                        GameCanvas.playerFrozen = true;
                    }
                    if (params[5] >= 0) {
                        GameCanvas.flagBits[GameCanvas.phase] = GameCanvas.flagBits[GameCanvas.phase] | (1L << params[5]);
                    }
                    this.triggerState = 0; 
                    return;
                }
                break;
                }
            case 1:
                {
                    if (GameCanvas.phase == 1 && entityId == 125) {
                            GameCanvas.partnerEnabled = true;
                    }
                    if (entityId == 120 && GameCanvas.fadeColor == -16777216 && GameCanvas.language == 2) {
                        GameCanvas.activateActor(122, false);
                    }
                    if (!GameCanvas.cutscenePlaying && (player.overlaps(hitBox) || this.triggerState == -1)
                            && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L && GameCanvas.mode == 15
                            && (params[15] == 1 || params[15] == 0) && !isTutorial && GameCanvas.findActorSlot(params[17]) != -1) {
                        isTutorial = true;
                        GameCanvas.activateActor(params[17], true);
                    }
                    if (!GameCanvas.cutscenePlaying && (player.overlaps(hitBox) || this.triggerState == -1)
                            && (GameCanvas.flagBits[GameCanvas.phase] & 1L << params[5]) == 0L && GameCanvas.mode == 15
                            && (params[15] == 0 || params[15] != 0 && GameCanvas.wasPressed(1048576) && (player.anim == 0 || player.anim == 1 || player.anim == 2))) {
                        GameCanvas.resetInput();
                        if (GameCanvas.dialogueLine == -1 && GameCanvas.lastDialogueLine == -1) {
                            GameCanvas.noDialogue = false;
                            GameCanvas.fromMenu = false;
                            GameCanvas.dialogueLine = params[2];
                            GameCanvas.lastDialogueLine = params[3];
                            if (params[1] == 1) {
                                GameCanvas.killCountF = 0;
                                GameCanvas.frameCounter = 4;
                                GameCanvas.killCountE = 1;
                            }
                            if (GameCanvas.followEntity != null && GameCanvas.followEntity != this && GameCanvas.followEntity.slot != -1) {
                                GameCanvas.followEntity.sceneTrack = -1;
                                if (GameCanvas.followEntity.slot == -1) {
                                    GameCanvas.followEntity = null;
                                }
                            }
                            GameCanvas.playerFrozen = true;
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
                                activateActor3.triggerState = -1;
                            } else {
                                if (this.entityId == 120 && GameCanvas.phase == 1) {
                                    GameCanvas.language = 1;
                                }
                                if (GameCanvas.phase == 47 && this.entityId == 85) {
                                    GameCanvas.currentMap = 1;
                                }
                            }
                            if (params[5] > 0 && params[15] == 0) {
                                GameCanvas.flagBits[GameCanvas.phase] = GameCanvas.flagBits[GameCanvas.phase] | (1L << params[5]);
                                if (GameCanvas.phase == 48 && this.entityId == 25) {
                                    capturing = true;
                                    GameCanvas.screenShake = true;
                                    captured = true;
                                }
                                if (GameCanvas.phase == 48 && this.entityId == 40) {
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

    /** Keeps an animation-1 actor at a fixed offset from the camera and removes it once fadeColor is set. */
    private void updateExitMarker() {
    	
        if (anim==  1) {
            posX = ((GameCanvas.cameraX +240)- 20) << 8;
        }
        if (anim == 1 && GameCanvas.fadeColor != 0) {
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
            skillPoints =   stats[17];
            playerLevel=playerLevel+1;
            stats[4] -= stats[6];
            stats[5]++;
            recalcStats();
            create(77, 0, player.posX + 1280, player.posY - 20480, false);
        }
    }

    public static void initShopPotions() {
        for (int index = 0; index < 6; index++) {
            Item item =  Item.loadItem((index + 4), (index + 4));
            item.stats[4] = GameCanvas.randomRange(3000, 4000);
            GameCanvas.shopPotions[index] = item;
        }
    } 
    public static void initShopEquipment() {
        int x;
        int i2;
        int j;
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    shopEquipment[0] = new ItemList();
                    for (x = 16; x < 20; x++) {
                        switch (x) {
                            case 16:
                                for (int form = 0; form < 3; form++) {
                                    Item item =   Item.loadItem(form + 16, 16);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[0]. mergeItem(item, 1);
                                }
                                break;
                            case 17:
                                for (int form = 0; form < 2; form++) {
                                    Item item =   Item.loadItem(form + 20, 17);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[0]. mergeItem(item, 1);
                                }
                                break;
                            case 18:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(24, 18);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[0].mergeItem(item, 1);
                                }
                                break;
                            default:
                                for (i2 = 0; i2 < 1; i2++) {
                                    Item item =   Item.loadItem(28, 19);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[0].mergeItem(item, 1);
                                }
                                break;
                        }
                    }
                    break;
                case 1:
                    shopEquipment[1] =  new ItemList();
                    for (j = 21; j < 24; j++) {
                        switch (j) {
                            case 21:
                                for (int form = 0; form < 2; form++) {
                                    Item item =   Item.loadItem(form + 36, 21);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[1]. mergeItem(item, 1);
                                }
                                break;
                            case 22:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(40, 22);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[1]. mergeItem(item, 1);
                                }
                                break;
                            default:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(44, 23);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[1]. mergeItem(item, 1);
                                }
                                break;
                        }
                    }
                    break;
                case 2:
                    shopEquipment[2] = new ItemList();
                    for (x = 24; x < 28; x++) {
                        switch (x) {
                            case 24:
                                for (int form = 0; form < 3; form++) {
                                    Item item =  Item.loadItem(form + 48, 24);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[2]. mergeItem(item, 1);
                                }
                                break;
                            case 25:
                                for (int form = 0; form < 2; form++) {
                                    Item item =   Item.loadItem(form + 52, 25);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[2]. mergeItem(item, 1);
                                }
                                break;
                            case 26:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(56, 26);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[2]. mergeItem(item, 1);
                                }
                                break;
                            default:
                                for (int form = 0; form < 1; form++) {
                                     Item item =   Item.loadItem(60, 27);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[2].mergeItem(item, 1);
                                }
                                break;
                        }
                    }
                    break;
                default:
                    shopEquipment[3] =   new ItemList();
                    for (x = 28; x < 32; x++) {
                        switch (x) {
                            case 28:
                                for (int form = 0; form < 3; form++) {
                                    Item item =    Item.loadItem(form + 64, 28);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[3]. mergeItem(item, 1);
                                }
                                break;
                            case 29:
                                for (int form = 0; form < 2; form++) {
                                     Item item =  Item.loadItem(form + 68, 29);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[3]. mergeItem(item, 1);
                                }
                                break;
                            case 30:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(72, 30);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[3]. mergeItem(item, 1);
                                }
                                break;
                            default:
                                for (int form = 0; form < 1; form++) {
                                    Item item =   Item.loadItem(76, 31);
                                    item.stats[4] = GameCanvas.randomRange(3000, 4000);
                                    shopEquipment[3].mergeItem(item, 1);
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
                npc54Tasks.addTask(Task.load(i));
            }
            if (i == 10 || i == 13 || i == 17 || i == 19 || i == 22) {
                npc56Tasks.addTask(Task.load(i));
            }
            if (i == 11 || i == 12 || i == 15 || i == 18 || i == 21 || i == 23) {
                npc57Tasks.addTask(Task.load(i));
            }
            if (i == 9 || i == 14 || i == 16 || i == 20 || i == 24) {
                npc59Tasks.addTask(Task.load(i));
            }
        }
    }
}
