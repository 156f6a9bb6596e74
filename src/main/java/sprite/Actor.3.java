package sprite;

import app.input.GlyphTables;
import app.sms.GameTipTable;
import app.sms.SoundPlayer;
import game.GameCanvas;

public final class Actor implements GlyphTables {
    public int slot;
    public int keyCode;
    public int kind;
    public int health;
    public short[] params;
    public boolean facingLeft;

    public static short[] hitBox = new short[4];
    private static short[] targetBox = new short[4];

    public static Actor player;
    public static Actor ally;
    public static Actor enemy;
    public static Actor[] actors2 = new Actor[4];

    private static Actor cachedPlayer;

    private static int savedX = 0;

    public int posX;
    public int posY;
    public int velX;
    private int velY;
    private int accelX;
    private int accelY;
    public Actor child;
    public int action;
    public int state;
    public int elapsedFrames;
    public int actionTimer2;

    public static ItemList entities = new ItemList();
    public static TaskList activeQueue = new TaskList();
    public static Task activeItem = null;
    public static Item[] actors = {null, null, null, null};

    public boolean dead = false;
    private boolean savedFacing = false;
    private boolean frozen = false;
    private int bulletTarget = -1;

    private int claimedByA = -1;
    private int claimedByB = -1;
    private int lastHit = -1;
    private int lastTarget = -1;
    private int lastSkill = -1;
    private int lastItem = -1;
    private int animId = -1;
    private int lastDir2 = -1;
    private int hitCounter = -1;

    public static TaskList poolC = new TaskList();
    public static TaskList poolD = new TaskList();
    public static TaskList poolE = new TaskList();
    public static TaskList poolF = new TaskList();
    public static TaskList poolG = new TaskList();
    public static TaskList poolH = new TaskList();
    public static TaskList poolI = new TaskList();
    public static TaskList poolJ = new TaskList();

    public static byte cycle = 0;
    public static byte fireKey = 0;

    private boolean actionHeld;
    public int[] stats = new int[20];
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};

    public boolean attacked = false;
    public static byte mode = 0;

    private static int[] cooldowns = new int[4];

    private int bonusX;
    public static byte[][] animFrames = new byte[5][20];
    public static int oneShotDone = 0;
    private static int cooldown = 0;
    private int animTick;
    public int collisionFlags;
    public boolean active = false;
    public int actionTimer = 0;
    public int targetY;
    public boolean hitPending = false;
    private int damageAmount = 0;
    public static int playerSide = 0;
    public static byte rank = 0;
    public static boolean running = true;
    private static int[][] attackParams = {{5, 6, -10, 0, 2, 0, 1, 3}};
    private static int[][] eventTable = {{0, 8, 0, 0, 0, 0, 1, 3}};
    public static int[] bonusTable;

    private static int[] animTable;

    public static int busyCount;
    private int comboCount2 = 0;

    private boolean isAiming = false;

    public byte aiState = 0;
    public boolean moving2 = false;

    private static int hitTotal;
    private static int cooldown3;
    private static int scoreTickCount;
    private int heightOffset = 0;

    public static int cameraX;
    public static int cameraY;

    public static byte attackMode;
    public static boolean bonusEarned;
    public static boolean cinematic;
    public static boolean awarded;
    public static boolean bossFlag;
    public static boolean bossTrigger;
    public static byte phaseA;
    public static byte eventKind;
    public static byte drawState;
    public static byte modeFlag;

    public final void update() {
        if (GameCanvas.canJump || GameCanvas.canClimb) {
            if (state != 29 && state != 28 && state != 0) return;
            if (GameCanvas.canClimb && state == 0) return;
        }
        if (GameCanvas.dirty) return;
        switch (state) {
            case 0: {
                Actor sprite = this;
                if (playerSide == 1 || playerSide == 0) GameCanvas.killCountG = 0;
                else if (playerSide == 2) GameCanvas.killCountG = 6;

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
                                    switch (playerSide) {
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
                                    switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                            switch (playerSide) {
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
                                        sprite.setState(0 + playerSide);
                                        sprite.actionTimer = 0;
                                    }
                                    Actor x = sprite;
                                    if (cooldown != 0) {
                                        --cooldown;
                                    } else {
                                        if (playerSide != 0) {
                                            x.useInventoryItem();
                                        }

                                        if (x.kind >= 9 && x.kind <= 11 && x.actionHeld) {
                                            x.setState(0 + playerSide);
                                        }

                                        if ((x.kind == 24 || x.kind == 25) && x.actionTimer2 == 2) {
                                            cycle = 1;
                                        } else if ((x.kind == 24 || x.kind == 25) && x.actionTimer2 == 6) {
                                            cycle = 0;
                                        }

                                        if ((x.kind == 24 || x.kind == 25) && GameCanvas.isHeld(1048576)) {
                                            fireKey = 0;
                                        }

                                        if (x.kind == 24 && x.actionHeld) {
                                            x.setState(2);
                                            fireKey = 0;
                                        } else if (x.kind == 25 && x.actionHeld) {
                                            x.setState(1);
                                            fireKey = 0;
                                        }

                                        // Swap to the other side
                                        if (GameCanvas.isHeld(16) && GameCanvas.phase != 0 && playerSide != 0 && GameCanvas.failed) {
                                            playerSide = playerSide == 1 ? 2 : 1;
                                            if (x.kind == 1) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                x.setState(24);
                                            } else if (x.kind == 2) {
                                                spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                                x.setState(25);
                                            }

                                            fireKey = 1;
                                            break;
                                        }

                                        if (GameCanvas.isJustPressed(4) || GameCanvas.isJustPressed(8)) {
                                            if (playerSide != 0) {
                                                x.actionTimer = 2;
                                                if (playerSide == 1) x.setState(7);
                                                else x.setState(8);
                                                Actor temp = spawnAtPlayer(9, 5, player.facingLeft, -3, -5);
                                                if (x.facingLeft) temp.accelX = -3 << 8;
                                                else temp.accelX = 3 << 8;
                                                spawnAtPlayer(78, 0, player.facingLeft, -3, -5);
                                                x.attacked = false;
                                            }
                                        } else if (GameCanvas.isHeld(4) || GameCanvas.isPressed(4)) {
                                            x.facingLeft = true;
                                            x.actionTimer = 1;
                                            x.setState(4 + playerSide);
                                        } else if (GameCanvas.isHeld(8) || GameCanvas.isPressed(8)) {
                                            x.facingLeft = false;
                                            x.actionTimer = 1;
                                            x.setState(4 + playerSide);
                                        } else if (GameCanvas.isHeld(1)) {
                                            x.actionTimer = 1;
                                            x.setState(4 + playerSide);
                                            x.velY = -3 << 8;
                                            x.velX = 0;
                                        } else if (GameCanvas.isHeld(2)) {
                                            x.actionTimer = 1;
                                            x.setState(4 + playerSide);
                                            x.velY = 3 << 8;
                                            x.velX = 0;
                                        } else if (GameCanvas.isHeld(1048576) && playerSide != 0) {
                                            fireKey = 0;
                                            cycle = 0;
                                            x.actionTimer = 3;
                                            x.setState(26 + playerSide - 1);
                                            SoundPlayer.playSfx(6);
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    Actor acc = sprite;
                                    Actor temp = sprite;
                                    if (GameCanvas.isJustPressed(!acc.facingLeft ? 8 : 4) && playerSide != 0) {
                                        acc.actionTimer = 2;
                                        acc.setState(7 + playerSide - 1);
                                    } else {
                                        boolean moved = false;
                                        acc.velY = 0;
                                        acc.velX = 0;
                                        if (GameCanvas.isPressed(4) && acc.facingLeft) {
                                            moved = true;
                                            acc.velX = -2560;
                                        } else if (GameCanvas.isPressed(8) && !acc.facingLeft) {
                                            moved = true;
                                            acc.velX = 2560;
                                        }
                                        if (GameCanvas.isPressed(1)) {
                                            acc.velY = -2048;
                                            moved = true;
                                        } else if (GameCanvas.isPressed(2)) {
                                            acc.velY = 2048;
                                            moved = true;
                                        }
                                        if (!moved) {
                                            acc.setState(0 + playerSide);
                                            acc.actionTimer = 0;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    Actor spawner = sprite;
                                    if (sprite.actionTimer2 == 2) {
                                        if (spawner.facingLeft) {
                                            spawner.velX = -10240;
                                            spawner.accelX = 2048;
                                        } else {
                                            spawner.velX = 10240;
                                            spawner.accelX = -2048;
                                        }
                                    }

                                    if (spawner.actionHeld) {
                                        spawner.attacked = true;
                                        spawnAtPlayer(9, 5, !player.facingLeft, 0, -5);
                                        spawner.actionTimer = 12;
                                        spawner.setState(9 + playerSide);
                                    }
                                    break;
                                }
                                case 3: {
                                    Actor projectile = sprite;
                                    for (int i = 0; i < weaponTable.length; i++) {
                                        if (projectile.kind == weaponTable[i][0] && projectile.animTick == weaponTable[i][1]) {
                                            spawnAtPlayer(9, weaponTable[i][2], player.facingLeft, weaponTable[i][3], weaponTable[i][4]);
                                        }
                                    }

                                    if (GameCanvas.isHeld(16) && playerSide != 0 && GameCanvas.failed) {
                                        playerSide = playerSide == 1 ? 2 : 1;
                                        if (playerSide == 2) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            projectile.setState(24);
                                            projectile.actionTimer = 0;
                                        } else if (playerSide == 1) {
                                            spawnAtPlayer(9, 0, player.facingLeft, -3, -30);
                                            projectile.setState(25);
                                            projectile.actionTimer = 0;
                                        }
                                        fireKey = 1;
                                    }

                                    if (GameCanvas.isHeld(1048576) || GameCanvas.isPressed(1048576)) {
                                        projectile.isAiming = true;
                                    }

                                    if ((projectile.kind == 35 || projectile.kind == 36) && projectile.actionTimer2 == 10) {
                                        GameCanvas.blackout = true;
                                        GameCanvas.ammoCount = 2;
                                        GameCanvas.keyItem = 2;
                                        if (projectile.kind == 35) GameCanvas.coinsHeld = 2;
                                        else GameCanvas.coinsHeld = 1;
                                    }

                                    if (projectile.kind == 26 && projectile.actionTimer2 == 1) {
                                        if (projectile.facingLeft) projectile.posX -= 4608;
                                        else projectile.posX += 4608;
                                    }

                                    if (projectile.kind == 28 && projectile.actionTimer2 == 2) {
                                        if (projectile.facingLeft) projectile.posX -= 1024;
                                        else projectile.posX += 1024;
                                    }

                                    if ((projectile.kind == 30 || projectile.kind == 31) && projectile.actionTimer2 == 2) {
                                        if (projectile.facingLeft) projectile.posX -= 1024;
                                        else projectile.posX += 1024;
                                    }

                                    if ((projectile.kind == 35 || projectile.kind == 36) && projectile.actionTimer2 == 3) {
                                        if (projectile.facingLeft) {
                                            projectile.velX = -2560;
                                            projectile.accelX = 256;
                                        } else {
                                            projectile.velX = 2560;
                                            projectile.accelX = -256;
                                        }
                                    }

                                    if (projectile.kind == 27 && projectile.actionTimer2 == 2) {
                                        if (projectile.facingLeft) projectile.posX -= 1024;
                                        else projectile.posX += 1024;
                                    }

                                    if (projectile.kind == 34 && projectile.actionTimer2 == 2) {
                                        if (projectile.facingLeft) projectile.posX -= 1792;
                                        else projectile.posX += 1792;
                                    }

                                    if (projectile.kind == 35 && (projectile.actionTimer2 == 4 || projectile.actionTimer2 == 5 || projectile.actionTimer2 == 6))
                                        projectile.posY -= 3840;

                                    if (projectile.kind == 35 && projectile.actionTimer2 == 8)
                                        projectile.posY += 5632;

                                    if (projectile.kind == 35 && projectile.actionTimer2 == 9)
                                        projectile.posY += 5888;

                                    if (projectile.kind == 36 && (projectile.actionTimer2 == 2 || projectile.actionTimer2 == 3))
                                        projectile.posY -= 5632;

                                    if (projectile.kind == 36 && (projectile.actionTimer2 == 6 || projectile.actionTimer2 == 7))
                                        projectile.posY += 5632;

                                    if ((projectile.kind == 35 || projectile.kind == 36) && projectile.actionTimer2 == 10) {
                                        spawnAtPlayer(9, 4, !player.facingLeft, -6, -5);
                                    }

                                    if (projectile.actionHeld) {
                                        if (projectile.kind != 36 && projectile.kind != 35) {
                                            projectile.attacked = true;
                                        }

                                        // Chain into the next combo step, at most four times
                                        if (projectile.isAiming && projectile.comboCount2 <= 3) {
                                            projectile.isAiming = false;
                                            if (projectile.kind == 32) {
                                                projectile.setState(33);
                                            } else if (projectile.kind == 33) {
                                                projectile.setState(35);
                                                projectile.comboCount2++;
                                                projectile.attacked = false;
                                                SoundPlayer.playSfx(6);
                                            } else if (projectile.kind == 31) {
                                                projectile.setState(projectile.kind + 3);
                                                projectile.comboCount2++;
                                                SoundPlayer.playSfx(6);
                                            } else {
                                                projectile.setState(projectile.kind + 2);
                                                projectile.comboCount2++;
                                                if (projectile.kind == 36) projectile.attacked = false;
                                                SoundPlayer.playSfx(6);
                                            }
                                        } else if (GameCanvas.isHeld(1048576) || GameCanvas.isPressed(1048576)) {
                                            projectile.setState(26 + playerSide - 1);
                                            projectile.actionTimer = 3;
                                            projectile.comboCount2 = 0;
                                            SoundPlayer.playSfx(6);
                                        } else {
                                            projectile.actionTimer = 0;
                                            projectile.setState(0 + playerSide);
                                            projectile.comboCount2 = 0;
                                        }
                                    } else {
                                        int heading = projectile.stats[12];
                                        projectile.applyPowerBonus(heading, (byte) 0, true);
                                        projectile.applyHealthBonus(heading, (byte) 0, true);
                                        projectile.applySpeedBonus(heading, (byte) 0, true);
                                        projectile.applyDefenseBonus(heading, (byte) 0, true);
                                        projectile.applyRangeBonus(heading, (byte) 0, true);
                                        projectile.findTarget(heading, (byte) 0, true);
                                    }

                                    Actor jac = sprite;
                                    if (playerSide != 0) {
                                        jac.useInventoryItem();
                                    }
                                    break;
                                }
                                case 4: {
                                    sprite.applySpawnRules();
                                    break;
                                }
                                case 5: {
                                    Actor collided = sprite;
                                    if (sprite.actionHeld) {
                                        collided.lastHit = -1;
                                        collided.lastTarget = -1;
                                        if (collided.kind == 14 || collided.kind == 15) {
                                            collided.actionTimer = 0;
                                            collided.setState(0 + playerSide);
                                        } else if (collided.kind == 16 || collided.kind == 17) {
                                            collided.actionTimer = 6;
                                            collided.setState(0 + playerSide);
                                        }

                                        if (savedX > collided.posX) {
                                            player.facingLeft = false;
                                            collided.posX -= 1536;
                                        } else {
                                            player.facingLeft = true;
                                            collided.posX += 1536;
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    Actor hurt = sprite;
                                    if (sprite.actionHeld) {
                                        switch (playerSide) {
                                            case 1:
                                                hurt.setState(18);
                                                hurt.actionTimer = 11;
                                                break;
                                            case 2:
                                                hurt.setState(19);
                                                hurt.actionTimer = 11;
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
                                    Actor source = sprite;
                                    if (sprite.actionHeld) {
                                        source.actionTimer = 9;
                                        source.setState(-5);
                                    }
                                    break;
                                }
                                case 10: {
                                    Actor particle = sprite;
                                    sprite.facingLeft = particle.savedFacing;
                                    particle.moveWithCeiling();
                                    if (particle.posY >= particle.targetY) {
                                        particle.posY = particle.targetY;
                                        particle.moving2 = false;
                                        particle.frozen = false;
                                        switch (playerSide) {
                                            case 1:
                                                particle.setState(67);
                                                particle.actionTimer = 6;
                                                break;
                                            case 2:
                                                particle.setState(68);
                                                particle.actionTimer = 6;
                                                break;
                                        }
                                        particle.lastHit = -1;
                                        particle.lastTarget = -1;
                                    }
                                    break;
                                }
                                case 11: {
                                    Actor t8 = sprite;
                                    if (sprite.actionHeld) {
                                        switch (playerSide) {
                                            case 1:
                                                t8.setState(1);
                                                t8.actionTimer = 0;
                                                break;
                                            case 2:
                                                t8.setState(2);
                                                t8.actionTimer = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 12: {
                                    Actor t9 = sprite;
                                    if (sprite.actionHeld) {
                                        switch (playerSide) {
                                            case 1:
                                                t9.setState(1);
                                                t9.actionTimer = 0;
                                                break;
                                            case 2:
                                                t9.setState(2);
                                                t9.actionTimer = 0;
                                                break;
                                        }
                                    }
                                    break;
                                }
                                case 13: {
                                    Actor t13 = sprite;
                                    if (sprite.actionHeld) {
                                        switch (playerSide) {
                                            case 1:
                                                t13.setState(1);
                                                t13.actionTimer = 0;
                                                break;
                                            case 2:
                                                t13.setState(2);
                                                t13.actionTimer = 0;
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
                                    Task task;
                                    if ((task = (Task) activeQueue.tasks.elementAt(i)).values[0] == activeItem.values[0])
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
                Actor p8 = this;
                p8.moveWithCeiling();
                if (p8.actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    p8.reset();
                }
                break;
            }
            case 17: {
                Actor p11 = this;
                p11.updatePosition2();
                if (p11.actionHeld) {
                    GameCanvas.deactivateActor(slot);
                    p11.reset();
                }
                break;
            }
            case 22: {
                Actor defCheck = this;
                defCheck.moveWithCeiling();
                if (GameCanvas.rectsOverlapX(defCheck.boxFor(1, hitBox), player.boxFor(0, targetBox)))
                    player.lastHit = defCheck.kind;
                if (defCheck.kind == 0 && defCheck.actionHeld) {
                    defCheck.hitCounter = 0;
                    defCheck.setState(0);
                }
                if (defCheck.kind == 0 && !GameCanvas.rectsIntersect(GameCanvas.cameraBounds, defCheck.boxFor(0, targetBox))) {
                    GameCanvas.deactivateActor(defCheck.slot);
                    defCheck.reset();
                    break;
                }
                if (!defCheck.actionHeld) {
                    defCheck.isAllowed(true, cooldowns[0]);
                }
                if (defCheck.actionHeld) {
                    GameCanvas.deactivateActor(defCheck.slot);
                    defCheck.reset();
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
                applyPowerBonus(animTable[2], (byte) 4, true);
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
                Actor p42 = this;
                p42.moveWithCeiling();
                if (p42.kind == 21 && player.kind == 42) {
                    p42.posX = player.posX;
                    p42.posY = player.posY;
                }
                if (p42.kind == 21 && player.kind != 42) {
                    GameCanvas.deactivateActor(p42.slot);
                    p42.reset();
                    break;
                }

                if (p42.kind == 0 && GameCanvas.isHeld(1048576)) {
                    fireKey = 0;
                }

                if (p42.kind == 0 && p42.actionHeld)
                    fireKey = 0;

                if (p42.actionHeld) {
                    GameCanvas.deactivateActor(p42.slot);
                    p42.reset();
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

}
