package sprite;

import app.input.GlyphTables;
import game.GameCanvas;
import app.sms.RandomUtil;

/**
 * 场景中的单个活动实体（类型、位置、状态机、A.I.、子实体链接）。
 */
public final class Actor implements GlyphTables {
    public int slot;
    public int keyCode;
    public int kind;
    public short[] params;
    public boolean facingLeft;
    public static short[] hitBox = new short[4];
    private static short[] targetBox = new short[4];
    public static Actor player;
    private static int lastHitX = 0;
    public int posX;
    public int posY;
    public int velX;
    private int velY;
    private int accelX;
    private int accelY;
    public Actor child;
    public int state;
    public int frame;
    public static TaskList activeTasks = new TaskList();
    public boolean controllable = false;
    private boolean savedFacing = false;
    private boolean knockedDown = false;
    private int lastSpecialKind = -1;
    private int lastAttackerKind = -1;
    public static TaskList enemyList = new TaskList();
    public static TaskList effectList = new TaskList();
    public static TaskList itemList = new TaskList();
    public static byte stageIndex = 0;
    private int animFrame;
    private boolean animFinished;
    public int[] status = new int[20];
    public static byte[] stageFlags = {0, 0, 0, 0, 0, 0, 0, 0};
    private int statA = 0;
    public boolean removed = false;
    public static byte difficulty = 0;
    private static int[] lastAttackValues = new int[4];
    public static byte[][] slotData = new byte[5][20];
    public static int slotCursor = 0;
    private int currentFrame;
    public int targetY;
    public boolean hitPending = false;
    private int statD = 0;
    // 攻击帧生成表：{类型, 帧, 子类型, 偏移X, 偏移Y, ...}
    private static int[][] attackSpawnTable = {{5, 10, 1, 40, 0, 15, 0, 3, 0, 0}, {5, 15, 2, 40, 0, 15, 0, 3, 0, 0}};
    public static int invincibleTimer;
    public boolean isSpecial = false;
    public byte aiState = 0;
    public boolean grabbed = false;
    private int chaseRange2 = 400;
    private int loseRange = 200;
    private int critBase = 240;
    private int distClose = 45;
    private int accBase = 110;
    private int bossChaseRange = 300;
    private int bossMeleeRange = 60;
    private int bossAttackRange = 230;
    private int bossWanderRange = 500;
    private boolean physicsOn;
    private int trailCount = 4;
    private int[] trailPoints = new int[8];
    private int trailSpacing = 2048;
    public static int spawnTotal;
    public static int spawnLimit;
    private static int flagD;
    private static int flagE;
    private static int flagF;
    public static boolean freezeAll;
    public static boolean hideAll;
    public static boolean skipUpdate;
    public static byte updateMode;

    // ---- 根据玩家动作发射子弹 ----
    private void spawnBullet() {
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
        status[12] = statA;
        tryShootStandard(true, status[12]);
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
        if (this.kind == 5 && this.animFinished)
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
        if (this.animFinished && (this.kind != 1 && this.kind != 4&& this.kind != 5)   ) {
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
        if (this.isSpecial) {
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
                    Actor flare = spawnAt(10, 0, centerX, centerY, false);
                    flare.physicsOn = false;
                }
            } else if (GameCanvas.actorCount < 170) {
                Actor flare = spawnAt(10, 0, centerX, centerY, false);
                flare.physicsOn = false;
            }
        }
        for (int k = 0; k < shardCount; k++) {
            int shardX = GameCanvas.randomRange(hitBox[0] * 7 + hitBox[2] << 5, hitBox[0] + hitBox[2] * 7 << 5);
            int shardY = GameCanvas.randomRange(hitBox[1] * 3 + hitBox[3] >> 2, hitBox[3]) << 8;
            if (GameCanvas.actorCount < 170) {
                Actor shard = spawnAt(10, 1, shardX, shardY, false);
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
                Actor spark = spawnAt(10, 2, sparkX, sparkY, false);
                spark.velX = (ring == 0 ? 8 : 6) * dir + GameCanvas.randomRange(-2, 2) << 8;
                spark.velY = (ring == 0 ? -16 : -20) + GameCanvas.randomRange(-3, 3) << 8;
                if (ring == 1 && side == dir) {
                    spark.velY -= 4;
                }
                spark.accelY = 1024;
                spark.trailCount = 3;
                spark.physicsOn = true;
                spark.trailSpacing = 3584;
                int t = 0;
                while (t < this.trailCount << 1) {
                    spark.trailPoints[t++] = -1;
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
            if (this.statD > this.status[13]) {//玩家的攻击力大于敌人防御力
                this.status[0] -= this.statD;//敌人血量减少玩家攻击力
            } else {
                this.status[0] -= 10;
            }

            if (this.status[0] < 0) {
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

                if (this.animFinished) {
                    this.faceTarget(player);
                    if (absDeltaX < this.accBase && absDeltaY < 10) {
                        if (this.status[0] < 60) {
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
                    if (this.status[0] < 60) {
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

                if (absDeltaX > this.loseRange) {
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
                int[] moveVec = RandomUtil.velocityToward(targetX - this.posX >> 4,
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
                if (absDeltaX > this.loseRange && absDeltaX < this.chaseRange2 || !this.animFinished) {
                    break;
                }
                this.setState(0);
                this.aiState = 0;
                break;
            case 3:// 攻击
                if (this.kind == 5 && this.animFrame == 6) {
                    GameCanvas.shakeActive = true;
                    GameCanvas.shakeFrames = 4;
                    GameCanvas.shakeTick = 0;
                }
                if (this.kind == 5) {
                    this.facingLeft = this.savedFacing;
                }
                for (int k = 0; k < attackSpawnTable.length; k++) {
                    if (this.kind == attackSpawnTable[k][0] && this.currentFrame == attackSpawnTable[k][1]) {
                        this.spawnChild(22, attackSpawnTable[k][2], this.facingLeft, attackSpawnTable[k][3] << 8, attackSpawnTable[k][4] << 8);
                    }
                }
                if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                lastAttackValues[0] = this.status[12];
                int attack = this.status[12];
                int hitCount = 1;
                if (invincibleTimer == 0) {
                    this.boxFor(1, Actor.hitBox);
                    player.boxFor(0, targetBox);
                    boolean inReach = false;
                    if (GameCanvas.abs(this.posY + 9216 - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 5) {
                        inReach = true;
                    }
                    if (GameCanvas.boxesCollide(Actor.hitBox, targetBox) && inReach) {
                        player.lastAttackerKind = this.kind;
                        GameCanvas.hitFlash = true;
                        if (GameCanvas.randomRange(0, 4) > 2) {
                            spawnAttached(73, 1, !player.facingLeft, 10, -25);
                        } else {
                            spawnAttached(73, 0, !player.facingLeft, 0, -30);
                        }
                        if (this.kind == 4 && GameCanvas.randomRange(1, 40) > 30) {
                            this.spawnChild(22, 0, this.facingLeft, -5120, 4096);
                        }
                        player.hitPending = true;
                        player.statD = attack;
                        lastHitX = this.posX;
                        if (this.kind == 5) {
                            player.controllable = false;
                            player.grabbed = true;
                            player.knockedDown = true;
                        }
                        // 在空闲槽位显示伤害数字
                        for (int k = 0; k < GameCanvas.damageValues.length; k++) {
                            if (GameCanvas.damageValues[k] == 0) {
                                GameCanvas.damagePositions[k << 1] = (player.posX >> 8) - GameCanvas.cameraX;
                                GameCanvas.damagePositions[(k << 1) + 1] = (player.posY >> 8) - 60;
                                GameCanvas.damageValues[k] = attack + GameCanvas.randomRange(-15, 15);
                                break;
                            }
                        }
                    }
                }
                break;
            case 4:// 命中硬直
                if (this.kind == 2 && this.animFinished) {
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
                if (this.animFinished) {
                    player.addExp(this.status[4]);// 给予玩家经验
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
                    while (k < activeTasks.tasks.size()) {
                        Task task = (Task) activeTasks.tasks.elementAt(k);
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
    private void updateBoss() {
        if (this.hitPending) {
            if (this.statD > this.status[13]) {
                this.status[0] -= this.statD;
            } else {
                this.status[0] -= 10;
            }

            if (this.status[0] < 0) {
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
            if (flagF % 8 == 0) {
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
                int[] moveVec = RandomUtil.velocityToward(targetX - this.posX >> 4,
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
                    if (this.kind == bossSpawnTable[k][0] && this.currentFrame == bossSpawnTable[k][1]) {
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
                                spawnAttached(26, bossSpawnTable[k][2], this.facingLeft, 7, bossSpawnTable[k][4] + 10);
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
                            spawnAttached(25, bossSpawnTable[k][2], this.facingLeft, 7, -7);
                        } else {
                            this.spawnChild(25, bossSpawnTable[k][2], this.facingLeft, bossSpawnTable[k][3] << 8, bossSpawnTable[k][4] << 8);
                        }
                    }
                }
                if (this.kind == 3 && this.animFinished) {
                    this.setState(4);
                    this.aiState = 3;
                } else if (this.kind == 5 && this.animFinished) {
                    this.setState(6);
                    this.aiState = 3;
                } else if (this.kind == 7 && this.animFinished) {
                    this.setState(8);
                    this.aiState = 3;
                } else if (this.kind == 8 && this.animFinished) {
                    this.setState(2);
                    this.aiState = 8;
                } else if (this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                lastAttackValues[1] = this.status[12];
                break;
            case 4:// 命中硬直
                if (this.kind == 11 && this.animFinished) {
                    this.setState(0);
                    this.aiState = 0;
                }
                break;
            case 6:// 死亡
                this.spawnFlares();
                spawnFixed(11, 0, false, this.posX, this.posY);
                if (this.animFinished) {
                    player.addExp(this.status[4]);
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
                    while (k < activeTasks.tasks.size()) {
                        Task task = (Task) activeTasks.tasks.elementAt(k);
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
                if (this.animFinished) {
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
                if (this.posX <= GameCanvas.cameraX + 40 << 8) {
                    this.posX = GameCanvas.cameraX + 40 << 8;
                }
                if (this.posX >= GameCanvas.cameraX + 240 - 40 << 8) {
                    this.posX = GameCanvas.cameraX + 240 - 1 - 40 << 8;
                }
                if (this.kind == 13 && this.animFinished) {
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
        if (this.child != null && this.child.kind == 4 && this.child.animFinished) {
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


}
