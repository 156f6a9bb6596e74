package sprite;

import app.input.GlyphTables;
import app.sms.RandomUtil;
import game.GameCanvas;

/**
 * An entity of the game world, driven by its own AI state.
 */
public final class Actor implements GlyphTables {
    public int slot;
    public int keyCode;
    public int state;
    public short[] params;
    public boolean facingLeft;
    public static short[] hitBox = new short[4];
    public static Actor player;
    public int posX;
    public int posY;
    public int velX;
    private int velY;
    private int accelX;
    private int accelY;
    public Actor child;
    public int auxValue;
    public int kind;
    public int actionTimer2;
    public static TaskList activeQueue = new TaskList();
    public boolean dead = false;
    private boolean savedFacing = false;
    private boolean frozen = false;
    private int cooldown2 = 0;
    private int lastFrame = -1;
    private int lastDir = -1;
    private int lastComboKind = -1;
    private int hitCounter = -1;
    public static TaskList poolH = new TaskList();
    public static TaskList poolI = new TaskList();
    public static TaskList poolJ = new TaskList();
    public static byte cycle = 0;
    private boolean actionHeld;
    public int[] stats = new int[20];
    public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
    public boolean attacked = false;
    private int stateTimer;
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
    private int damageAmount = 0;
    private byte attackMode = 0;
    public static int baseState = 0;
    private static short counter;
    private boolean isCharging = false;
    public byte aiState = 0;
    private int combatTimer = 0;
    private int comboWindow = 0;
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
                if (kind == 46 || kind == 48 || kind == 36 || kind == 38) {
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
                        if (kind == 46 || kind == 36 || kind == 48) {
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
                        if (kind == 46 || kind == 36 || kind == 48) {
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
                        if (kind == 46 || kind == 36 || kind == 48) {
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
                        if (kind == 46 || kind == 36 || kind == 48) {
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
                        if (kind == 46 || kind == 36 || kind == 48) {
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
                if (this.kind == 46 || this.kind == 48 || this.kind == 36 || this.kind == 38) {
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
                        if (this.kind == 46 || this.kind == 48 || this.kind == 36 || this.kind == 38) {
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
                if (kind != 46 && kind != 48 && kind != 36 && kind != 38) {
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
                        if (kind == 46 || kind == 48 || kind == 36 || kind == 38) {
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
                        if ((absDx < minRange || (absDx < farRange && kind == 45) || (absDx < midRange && (kind == 48 || kind == 46))) && absDy < 15) {
                            if (absDx < farRange && kind == 45) {
                                if (GameCanvas.randomRange(0, 10) <= 1) {
                                    setState(3);
                                    aiState = 3;
                                } else {
                                    setState(1);
                                    aiState = 12;
                                    savedFacing = facingLeft;
                                }
                            } else if (absDx < midRange && (kind == 48 || kind == 46)) {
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
            if ((absDx < minRange || (absDx < farRange && kind == 45) || (absDx < midRange && (kind == 48 || kind == 46))) && absDy < 15) {
                if (absDx < farRange && kind == 45) {
                    if (GameCanvas.randomRange(0, 10) <= 1) {
                        setState(3);
                        aiState = 3;
                    } else {
                        setState(1);
                        aiState = 12;
                        savedFacing = facingLeft;
                    }
                } else if (absDx < midRange && (kind == 48 || kind == 46)) {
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
                int[] heading = RandomUtil.aimVector((tdx2 - posX) >> 4, (player.posY - this.posY) >> 4, GameCanvas.abs(velX) + 1);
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
            if (state == 4) {
                switch (kind) {
                    case 45:
                        if (stateTimer == 1) {
                            spawnChild(16, 5, facingLeft, 5120, -7680);
                        }
                        break;
                    case 46:
                        if (stateTimer == 2) {
                            Actor as = spawnChild(16, 1, facingLeft, 12800, -10240);
                            as.targetY = as.posY + 10240;
                        }
                        break;
                    case 38:
                        if (stateTimer == 2) {
                            spawnChild(16, 0, facingLeft, 0, 0);
                        }
                        break;
                    case 48:
                        if (stateTimer == 3) {
                            Actor as = spawnChild(16, 4, facingLeft, 12800, -10240);
                            as.targetY = as.posY + 10240;
                        }
                        break;
                }
            }
            if (state == 3) {
                if (actionHeld) {
                    setState(state + 1);
                }
            } else if (state == 4) {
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
            if (state == 7) {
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
            } else if (state == 7) {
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
            if (actionHeld && state == 13) {
                hitCounter = 0;
                setState(10);
            }
            if (!actionHeld)
                break;
            if (state == 13)
                break;
            player.addExp(stats[4]);
            GameCanvas.entityFlags[keyCode] |= (1 << 10);
            isCharging = false;
            if (GameCanvas.phase != 1 && GameCanvas.randomRange(0, 100) > 87) {
                Actor pickup;
                int subRoll;
                int itemNo = 0;
                int amount = 1;
                Actor self = this;
                Actor parent = this;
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
                        RandomUtil.playSfx(4);
                    pickup = parent.spawnChild(33, itemNo, false, (self.posX) >> 8, ((self.posY) >> 8) - 50);
                    pickup.velY = -(GameCanvas.randomRange(18, 27) << 8);
                    pickup.accelY = GameCanvas.randomRange(2, 4) << 8;
                    if (GameCanvas.randomRange(0, 2) == 0)
                        pickup.velX = -(GameCanvas.randomRange(1, 3) << 8);
                    else
                        pickup.velX = GameCanvas.randomRange(1, 3) << 8;
                    pickup.targetY = pickup.posY - 8 * 256;
                } else {
                    pickup = parent.spawnChild(33, itemNo, false, (self.posX) >> 8, ((self.posY) >> 8) - 50);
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
                    if (cn.values[6] == kind && cn.values[19] == params[4] && cn.progress < cn.values[7])
                        cn.progress++;
                }
            }
            if (child != null && child.kind == 13) {
                Actor capsule = GameCanvas.deactivateActor(child.slot);
                capsule.reset();
                child = null;
            }
            GameCanvas.deactivateActor(this.slot);
            reset();
            counter++;
            break;

        case 7:
            if (player.state == 2 && baseState == 2 && savedVelY != 0) {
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
    public boolean moving2 = false;
    // AI behavior ranges
    private int chaseRange2 = 400;
    private int maxMpBase = 100;
    private int atkBase = 40;
    private int closeRange2 = 200;
    private int minRange = 30;
    private int farRange = 160;
    private int midRange = 150;
    public static boolean awarded;
}
