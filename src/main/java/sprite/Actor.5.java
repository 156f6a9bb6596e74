package sprite;

import javax.microedition.lcdui.Graphics;
import animation.Animation;
import app.input.GlyphTables;
import game.GameCanvas;

public final class Actor implements GlyphTables
{
   // player and ally
   public static Actor player;
   public static Actor ally;

   // sprite
   public Animation renderer;
   private int frame;
   public int kind;
   public int slot;

   // positions
   public int posX;
   public int posY;

   public int state;
   private int cooldown2 = 0;
   private int subState;
   public int[] stats = new int[20];
   public boolean facingLeft;
   private static int[] cycleTable = {0,1,2,1,2,2};

   private int animTick;

   public boolean active = false;

   private static int focusCounter;

   public boolean moving = false;
   public byte aiState = 0;
   public boolean moving2 = false;

   private boolean grounded;
   private boolean isGuarding;
   private int hitCount = 4;
   private int[] damageHistory = new int[8];
   private int maxCharge = 2048;
   public static int cameraX;
   public static int cameraY;
   public static boolean cinematic;

   public final void draw(Graphics g) {
        if (this.state == 10 && GameCanvas.canClimb) {
            GameCanvas.deactivateActor(slot);
            this.reset();
            return;
        }

        if (!active) return;

        if (this == player && focusCounter == 0) {
            GameCanvas.frameRate = 6;
        }
        if (state != 28) {
            renderer.drawFrame(frame, (posX >> 8) - GameCanvas.cameraX2, (posY >> 8) - GameCanvas.cameraY, facingLeft, false, g);
            animTick++;
        }

        if (this.state == 10) {
            if (this.isGuarding != this.facingLeft) {
                this.isGuarding = this.facingLeft;
            } else if (this.grounded) {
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

                        int totalLength = accumulatedFrames;
                        if ((accumulatedFrames = totalLength + isqrt((lastPixelX - curX) * (lastPixelX - curX) + (lastPixelY - curY) * (lastPixelY - curY))) <= maxCharge) {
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
}
