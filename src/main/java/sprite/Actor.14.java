package sprite;

import animation.Animation;
import app.sms.RandomUtil;
import data.Defines;
import game.GameCanvas;

/** A world actor; also holds the shared item bags and task decks. */
public final class Actor implements Defines {

    public int slot;
    public int keyCode;
    public Animation renderer;
    public int kind;
    public int health;
    public short[] params;
    public boolean enabled;

    /** Box filled by boxFor and tested against the player with overlaps. */
    public static  short[] hitBox = new short[4]; 
    public static Actor player;

    public int posX; 
    public int action;
    public int elapsedFrames; 

    /** Item inventory split into four bags by item id range. */
    public static ItemList[] bags = new ItemList[4];
    /** Queue of the active tasks. */
    public static TaskList activeQueue= new TaskList();
    public static Item[] actors = new Item[4]; 
    private int cooldown2 = 0;

    // Task decks
    public static TaskList poolC = new TaskList();
    public static TaskList poolD = new TaskList(); 
    public static TaskList poolF = new TaskList();
    public static TaskList poolG = new TaskList(); 
    public static TaskList poolJ = new TaskList();

    public int[] stats = new int[20]; 
    public int actionTimer = 0;
    public int targetY; 
    public boolean hitPending = false;
    public byte aiState = 0;
    public boolean moving2 = false;
    public int animIndex = -1;
    public int attackCount = 0;
    public int frameFlags; 
    public static int[] dropRates;   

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
    
    
    private static boolean isTutorial;
    
    public static int cameraX,cameraY;   
    public static byte hardMode;  
    public static boolean triggered;
    public static boolean capturing;
    public static boolean captured;
    public static boolean locked;
    public static boolean shown;
    public static boolean ready;
    public static boolean awarded;
    public static boolean finished;
    public static byte stage;
    public static byte step;
    public static byte round;

    private void processCommand() {
    	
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
                    GameCanvas.activeSequence = params[4];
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
                            && (params[15] == 0 || params[15] != 0 && GameCanvas.isKeyDown(1048576) && (player.kind == 0 || player.kind == 1 || player.kind == 2))) {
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
            int nextInt = RandomUtil.randomRange(3000, 4000);
            item.stats[4] = nextInt;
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
                                    int nextInt = RandomUtil.randomRange(3000, 4000);
                                    item.stats[4] = nextInt;
                                    bags[0]. mergeItem(item, 1);
                                }
                                break;
                            case 17:
                                for (int type2 = 0; type2 < 2; type2++) {
                                    Item item2 =   Item.loadItem(type2 + 20, 17);
                                    int nextInt2 = RandomUtil.randomRange(3000, 4000);
                                    item2.stats[4] = nextInt2;
                                    bags[0]. mergeItem(item2, 1);
                                }
                                break;
                            case 18:
                                for (int type3 = 0; type3 < 1; type3++) {
                                    Item item3 =   Item.loadItem(24, 18);
                                    int nextInt3 = RandomUtil.randomRange(3000, 4000);
                                    item3.stats[4] = nextInt3;
                                    bags[0].mergeItem(item3, 1);
                                }
                                break;
                            default:
                                for (i2 = 0; i2 < 1; i2++) {
                                    Item item4 =   Item.loadItem(28, 19);
                                    int nextInt4 = RandomUtil.randomRange(3000, 4000);
                                    item4.stats[4] = nextInt4;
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
                                    int nextInt5 = RandomUtil.randomRange(3000, 4000);
                                    item5.stats[4] = nextInt5;
                                    bags[1]. mergeItem(item5, 1);
                                }
                                break;
                            case 22:
                                for (int type5 = 0; type5 < 1; type5++) {
                                    Item item6 =   Item.loadItem(40, 22);
                                    int nextInt6 = RandomUtil.randomRange(3000, 4000);
                                    item6.stats[4] = nextInt6;
                                    bags[1]. mergeItem(item6, 1);
                                }
                                break;
                            default:
                                for (int type6 = 0; type6 < 1; type6++) {
                                    Item item7 =   Item.loadItem(44, 23);
                                    int nextInt7 = RandomUtil.randomRange(3000, 4000);
                                    item7.stats[4] = nextInt7;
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
                                    int nextInt8 = RandomUtil.randomRange(3000, 4000);
                                    item8.stats[4] = nextInt8;
                                    bags[2]. mergeItem(item8, 1);
                                }
                                break;
                            case 25:
                                for (int type8 = 0; type8 < 2; type8++) {
                                    Item item9 =   Item.loadItem(type8 + 52, 25);
                                    int nextInt9 = RandomUtil.randomRange(3000, 4000);
                                    item9.stats[4] = nextInt9;
                                    bags[2]. mergeItem(item9, 1);
                                }
                                break;
                            case 26:
                                for (int type9 = 0; type9 < 1; type9++) {
                                    Item item10 =   Item.loadItem(56, 26);
                                    int nextInt10 = RandomUtil.randomRange(3000, 4000);
                                    item10.stats[4] = nextInt10;
                                    bags[2]. mergeItem(item10, 1);
                                }
                                break;
                            default:
                                for (int type10 = 0; type10 < 1; type10++) {
                                     Item item11 =   Item.loadItem(60, 27);
                                    int nextInt11 = RandomUtil.randomRange(3000, 4000);
                                    item11.stats[4] = nextInt11;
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
                                    int nextInt12 = RandomUtil.randomRange(3000, 4000);
                                    item12.stats[4] = nextInt12;
                                    bags[3]. mergeItem(item12, 1);
                                }
                                break;
                            case 29:
                                for (int type12 = 0; type12 < 2; type12++) {
                                     Item item13 =  Item.loadItem(type12 + 68, 29);
                                    int nextInt13 = RandomUtil.randomRange(3000, 4000);
                                    item13.stats[4] = nextInt13;
                                    bags[3]. mergeItem(item13, 1);
                                }
                                break;
                            case 30:
                                for (int type13 = 0; type13 < 1; type13++) {
                                    Item item14 =   Item.loadItem(72, 30);
                                    int nextInt14 = RandomUtil.randomRange(3000, 4000);
                                    item14.stats[4] = nextInt14;
                                    bags[3]. mergeItem(item14, 1);
                                }
                                break;
                            default:
                                for (int type14 = 0; type14 < 1; type14++) {
                                    Item item15 =   Item.loadItem(76, 31);
                                    int nextInt15 = RandomUtil.randomRange(3000, 4000);
                                    item15.stats[4] = nextInt15;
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
