package sprite;

import game.GameCanvas;
import motion.Steering;
import shell.ShellConstants;

public final class Actor implements ShellConstants {
    public int slot;
    public int keyCode;
    public int kind;
    public int direction;
    public short[] params;
    public boolean facingLeft;
    public static short[] hitBox = new short[4];
    private static short[] targetBox = new short[4];
    public static Actor player;
    public static Actor[] actors2 = new Actor[4];
    private static int savedX = 0;
    public int posX;
    public int posY;
    public int velX;
    private int velY;
    private int accelY;
    public int lifeTime;
    public int state;
    public static TaskList activeQueue = new TaskList();
    private boolean savedFacing = false;
    private int lastSpecialKind = -1;
    private int claimedByA = -1;
    private int claimedByB = -1;
    public static TaskList poolH = new TaskList();
    public static TaskList poolI = new TaskList();
    private int subState;
    private boolean fireHeld;
    public int[] stats = new int[20];
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] cooldowns = new int[4];
    public static byte[][] animFrames = new byte[5][20];
    public static int spawnCount = 0;
    public static int focusIndex = -1;
    private int animTick;
    public int timer;
    public int targetY;
    public boolean tookHit = false;
    private int pendingDmg = 0;
    private static int[][] bossTable = { { 5, 16, 4, 52, 32, 15, 0, 3, 0, 24 }, { 7, 5, 0, 141, 0, 15, 0, 3, 0, 24 } };
    public static int busyCount;
    public byte aiState = 0;
    private int wanderRange = 300;
    private int chaseRange = 200;
    private int closeRange = 70;
    private int attackRange = 180;
    private int detectRange = 500;
    private int elecRes = 240;
    private int alertRange = 220;
    private int stunRes = 50;
    private int sightRange = 500;
    public static int waveIndex;
    private static int attackCountA;
    private static int attackCountB;
    public static boolean bossActive;
    public static boolean shakeActive;
    public static boolean slowMotion;
    public static byte bossPhase;
    public static byte eventKind;

    private void updateAttackAI() {
        if (this.tookHit) {
            if (this.pendingDmg > this.stats[13]) {
                this.stats[0] -= this.pendingDmg;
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
            this.tookHit = false;
        }
        int dx = player.posX - this.posX >> 8;
        int dy = player.posY - (this.posY + 10240) >> 8;
        int absDx = GameCanvas.abs(dx);
        int absDy = GameCanvas.abs(dy);
        this.faceTarget(player);
        switch (this.aiState) {
            case 0: {
                if (this.fireHeld) {
                    this.faceTarget(player);
                    if (absDx < this.attackRange && absDy < 10) {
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
                    if (absDx < this.chaseRange && GameCanvas.randomRange(0, 100) < 50) {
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
                if (absDx < this.attackRange && absDy < 10) {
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
                } else if (absDx > this.chaseRange) {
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
                    this.velY = oldVX;
                    if ((this.velY /= 2) * newVY < 0) {
                        this.velY = -this.velY;
                    }
                }
                this.moveWithCeiling();
                this.velX = oldVX;
                this.velY = oldVY;
                break;
            }
            case 2: {
                if (absDx < this.wanderRange) {
                    if (this.fireHeld) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.fireHeld) break;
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
                    if (this.kind == bossTable[i][0] && this.animTick == bossTable[i][1]) {
                        this.spawnChild(24, bossTable[i][2], this.facingLeft, bossTable[i][3] << 8, bossTable[i][4] << 8);
                    }
                    ++i;
                }
                if (this.kind == 7 || this.kind == 8 || this.kind == 9 || this.kind == 10) {
                    this.facingLeft = this.savedFacing;
                }
                if (this.kind == 7 && this.fireHeld) {
                    this.setState(8);
                } else if (this.kind == 8 && this.fireHeld) {
                    this.setState(9);
                } else if (this.kind == 9 && this.fireHeld) {
                    this.setState(10);
                } else if (this.fireHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.cooldowns[2] = this.stats[12];
                int dmg = this.stats[12];
                int close = 1;
                Actor self = this;
                if (Actor.busyCount != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                self.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(self.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.claimedByA = self.kind;
                GameCanvas.questActive = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                if (self.kind == 4 && GameCanvas.randomRange(1, 40) > 30) {
                    self.spawnChild(22, 0, self.facingLeft, -5120, 4096);
                }
                player.tookHit = true;
                player.pendingDmg = dmg;
                savedX = self.posX;
                // show the damage number in the first free slot
                int i2 = 0;
                while (i2 < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[i2] == 0) {
                        GameCanvas.spawnPos[i2 << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.spawnPos[(i2 << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[i2] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++i2;
                }
                break;
            }
            case 4: {
                if (this.kind != 3) break;
                if (this.fireHeld) {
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
                if (this.fireHeld) {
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
                if (!this.fireHeld) break;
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
                if (!this.fireHeld) break;
                this.setState(0);
                this.aiState = 0;
                break;
            }
        }
        if (this.aiState != 1) {
            this.moveGrounded();
        }
    }

    private void updateAttackB() {
        if (this.tookHit) {
            if (this.pendingDmg > this.stats[13]) {
                this.stats[0] -= this.pendingDmg;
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
            this.tookHit = false;
        }
        int dx = player.posX - (this.posX - 7680) >> 8;
        int dy = player.posY - (this.posY + 10240) >> 8;
        int absDx = GameCanvas.abs(dx);
        int absDy = GameCanvas.abs(dy);
        this.faceTarget(player);
        switch (this.aiState) {
            case 0: {
                if (!this.fireHeld) break;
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
                if (absDx >= this.sightRange || GameCanvas.randomRange(0, 100) >= 30) break;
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
                    this.velY = oldVX;
                    if ((this.velY /= 2) * newVY < 0) {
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
                    if (this.fireHeld) {
                        this.setState(1);
                        this.aiState = 1;
                        return;
                    }
                    break;
                }
                if (!this.fireHeld) break;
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
                    if (this.kind == enemyTable[i][0] && this.animTick == enemyTable[i][1]) {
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
                if (this.fireHeld && (this.kind == 3 || this.kind == 4)) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.fireHeld) {
                    this.setState(0);
                    this.aiState = 0;
                }
                Actor.cooldowns[3] = this.stats[12];
                int dmg = this.stats[12];
                int close = 1;
                Actor self = this;
                if (Actor.busyCount != 0) break;
                // the player is hit when the boxes overlap and the heights line up
                self.boxFor(1, Actor.hitBox);
                player.boxFor(0, targetBox);
                int inRange = 0;
                if ((GameCanvas.abs(self.posY + 9216 - player.posY) >> 8) < (targetBox[3] - targetBox[1]) / 2 + 5) {
                    inRange = 1;
                }
                if (!GameCanvas.rectsOverlapX(Actor.hitBox, targetBox) || inRange == 0) break;
                player.claimedByB = self.kind;
                GameCanvas.questActive = true;
                if (GameCanvas.randomRange(0, 4) > 2) {
                    spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                } else {
                    spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                }
                player.tookHit = true;
                player.pendingDmg = dmg;
                savedX = self.posX;
                // show the damage number in the first free slot
                int i2 = 0;
                while (i2 < GameCanvas.floatValues.length) {
                    if (GameCanvas.floatValues[i2] == 0) {
                        GameCanvas.spawnPos[i2 << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.spawnPos[(i2 << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[i2] = dmg + GameCanvas.randomRange(-15, 15);
                        break;
                    }
                    ++i2;
                }
                break;
            }
            case 4: {
                if (this.kind != 10) break;
                if (this.fireHeld) {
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
                if (this.fireHeld) {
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
                if (!this.fireHeld) break;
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
        switch (this.direction) {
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

}
