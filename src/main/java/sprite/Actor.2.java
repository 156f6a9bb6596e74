package sprite;

import animation.Animation;
import data.Board;
import game.GameCanvas;
import game.MiniMap;
import game.TraceLog;
import app.input.GlyphTables;
import app.sms.GameTipTable;
import app.sms.RandomUtil;

public final class Actor implements GlyphTables { public int slot; public int keyCode; public Animation spriteSheet; public int kind; public int health;
    public short[] params; private boolean attackLocked; public boolean facingLeft; private int pauseTimer; public static short[] hitBox = new short[4]; private static short[] targetBox = new short[4]; // scratch rectangles for collision tests
    public static Actor player; public static Actor lastHero; public static Actor enemy; public static Actor[] actors2 = new Actor[4];
    public int posX, posY; public int velY; private int accelX, accelY, velX; public Actor child;
    public int state, action; private int frame; public static ItemList entities = new ItemList();
    public static ItemList itemPoolB = new ItemList(); public static ItemList[] bags = new ItemList[4]; public static TaskList activeQueue = new TaskList(); public static Task activeItem = null; public static Item[] actors = {null, null, null, null};
    public boolean dead = false; private int animId = -1, hitCounter = -1;
    public static TaskList poolC = new TaskList(); public static TaskList poolD = new TaskList(); public static TaskList poolE = new TaskList(); public static TaskList poolF = new TaskList();
    public static TaskList poolG = new TaskList(); public static TaskList poolH = new TaskList(); public static TaskList poolI = new TaskList(); public static TaskList poolJ = new TaskList();
    public static byte cycle = 0; public int[] stats = new int[20];
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0}; private Item pendingItem; public boolean attacked = false;
    private int comboCount = 0; private int flashCount = 0;
    private byte baseLevel = 1, dirInput = 0; public static byte mode = 0;
    private static int levelUpCount = 0; private boolean canAct = true;
    public boolean active = false; public int actionTimer = 0; public int targetY;
    private int anchorX, anchorY;
    public static int baseState = 0; public boolean moving = false; private boolean isCharging = false;
    public byte aiState = 0;

    public static int[] dropRates;
    public static int cameraX, cameraY;
    public static byte hardMode;
    public static boolean bossFlag;
    public static boolean bossTrigger;
    public static byte phaseA;
    public static byte eventKind;
    public static byte drawState;
    public static byte fadeStep;
    public static byte phaseE;
    public static byte colStep;
    public static byte modeFlag;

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
            spriteSheet.images = GameCanvas.images[this.state];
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
                                 MiniMap.markCell(params[5], params[6]);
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
                     Actor self = this;
                     int targetKind;
                     if (kind < 16) {
                         targetKind = self.kind;
                    } else if (self.kind < 32) {
                         targetKind = self.kind + (self.kind - 16) * 3 + RandomUtil.nextInt(4);
                    } else {
                         targetKind = self.kind + 48;
                    }
                     self.pendingItem = Item.loadItem(targetKind, self.kind);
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
                Actor self = this;
                 if (levelUpCount == 0) { // first time: full health, remembered for later visits
                     int[] first = self.stats;
                    int[] second = self.stats;
                     int value = 13 * 30500;
                    second[1] = value;
                    first[0] = value;
                    levelUpCount = value;
                } else {
                    self.stats[1] = 13 * 30500;
                     self.stats[0] = levelUpCount;
                }
                 self.stats[12] = 675;
                self.stats[13] = 1244;
                self.stats[4] = 185;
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
             byte[] data = GameCanvas.dataBuffer;
             int pos = GameCanvas.entryIndices[keyCode];
             byte[] bytes = data;
             Actor self = this;
             pos += 2;
            self.state = bytes[pos++];
            self.spriteSheet = GameCanvas.sprites[self.state];
            self.kind = bytes[pos++];
              int flagBits = GameCanvas.bytesToInt(bytes, pos, 4);
              pos += 4;
             self.facingLeft = (flagBits & 1) != 0;
             self.attackLocked = false;
             self.action = bytes[pos++];
              int count = bytes[pos++] >> 1;
             self.params = new short[count];
             self.posX = GameCanvas.bytesToInt(bytes, pos, 2) << 8;
             pos += 2;
             self.posY = GameCanvas.bytesToInt(bytes, pos, 2) << 8;
             pos += 2;
             pos += 8;
             if (count > 0) {
                 for (int k = 0; k < count; k++) {
                    self.params[k] = (short) GameCanvas.bytesToInt(bytes, pos, 2);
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
                     if (spriteSheet == null) {
                         return null;
                    }
                     System.arraycopy(spriteSheet.offsets, offset + (which == 0 ? 0 : 4), box, 0, 4);
                } catch (Exception readErr) {
                     Exception err = readErr;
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
             Exception err2 = outerErr;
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
         if (spriteSheet != null) {
             spriteSheet = null;
        }
         if (slot < 0) {
             return false;
        }
         this.slot = -1;
         return true;
    }



} // End of Actor
