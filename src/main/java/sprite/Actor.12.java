package sprite;

import app.input.GlyphTables;
import game.GameCanvas;

public final class Actor implements GlyphTables {

    public int keyCode;
    public int kind;
    public boolean facingLeft;
    public static short[] hitBox = new short[4];     // attack hitbox rectangle
    private static short[] targetBox = new short[4];  // target hitbox rectangle
    public static Actor player;
    private static int savedX = 0;      // X position of the last actor that hit the player
    public int posX;
    public int posY;
    public int state;
    public static ErrorReporter entities = new ErrorReporter();
    private int animId = -1;
    // non-zero blocks all hit checks against the player
    public static int answering;
    public int animIndex = -1;
    public int attackCount = 0;
    public int frameFlags;

    private boolean tryShootStandard(boolean isMovingLeft, int speed) {
        boolean result = false;
        int pCount = 0;
        if (answering != 0) {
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
        getFrameBbox(1, hitBox);
        player.getFrameBbox(0, targetBox);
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
                    GameCanvas.floatPositions[pCount << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                    GameCanvas.floatPositions[(pCount << 1) + 1] = (player.posY >> 8) - 60;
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
        if (answering != 0) {
            return false;
        }
        int pCount = 0;
        getFrameBbox(1, hitBox);
        player.getFrameBbox(0, targetBox);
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
                    GameCanvas.floatPositions[pCount << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                    GameCanvas.floatPositions[(pCount << 1) + 1] = (player.posY >> 8) - 60;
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

}
