/*
 * Plays a frame-counted intro animation on a 240x320 screen, then switches the canvas state.
 * loadImages must run before drawIntro, because drawing reads the cg frames, intro images and
 * sprite sheets that loadImages fills in, and the start positions it derives from their sizes;
 * unloadImages drops the cg frames afterwards. Each drawIntro call advances the static
 * frameCounter and picks a phase by its value: frames 1–40 go through drawStripes, 41–77 show the
 * full stripe column with a rising sprite and fades, and 78–102 slide a body image, a player
 * sprite and a logo over a background. All position and fade state is static and shared between
 * calls.
 */
package game;

import app.input.GlyphTables;
import app.sms.RandomUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScene implements GlyphTables {
    /**
     * Only slots 0 to 2 are filled by loadImages, and drawing reads slots 1 and 2.
     */
    private static Image[] cgFrames = new Image[22];
    /**
     * Colour passed to fillTranslucentRect each frame; it is stepped by fixed amounts while fading
     * is true and relies on int wraparound to land exactly on 0.
     */
    private static int fadeColor = 0;
    /**
     * Gates each fade step; it is cleared when fadeColor reaches 0 and set again at frames 65 and
     * 77.
     */
    private static boolean fading = true;
    public static int frameCounter = 0;
    /**
     * Centre of cgFrames[1] in drawStripes; imageY grows by 12 per frame over frames 17–40, from
     * 160 to 448.
     */
    private static int imageX = 120;
    private static int imageY = 160;
    /**
     * Centre-anchored position of sprite 19 in frames 41–77; only cgSpriteY changes.
     */
    private static int cgSpriteX = 116;
    private static int cgSpriteY = 210;
    private static int scrollX = 0;
    private static int scrollY = 0;
    /**
     * playerX moves 45 per frame over frames 90–93, from -60 to 120.
     */
    private static int playerX = -60;
    private static int playerY = 140;
    private static int logoX = 0;
    private static int logoY = 0;

    /**
     * The title-phase images load only when activeCount is 302, while the cg frames and sprite 19
     * load on every call. Any exception is printed, and the remaining loads and the position setup
     * are skipped.
     */
    public static void loadImages() {
        try {
            if (GameCanvas.activeCount == 302) {
                GameCanvas.introImages[1] = Image.createImage("/shentixiabanbu");
                GameCanvas.images[31] = Image.createImage("/play_logo");
                GameCanvas.sprites[31].spriteSheet = GameCanvas.images[31];
                GameCanvas.backgroundImage = Image.createImage("/beijing");
                GameCanvas.introImages[0] = Image.createImage("/logo");
                GameCanvas.images[0] = Image.createImage("/player");
                GameCanvas.sprites[0].spriteSheet = GameCanvas.images[0];
                GameCanvas.images[30] = Image.createImage("/guangxiao");
                GameCanvas.sprites[30].spriteSheet = GameCanvas.images[30];
            }
            for (int i = 0; i <= 2; i++) {
                cgFrames[i] = Image.createImage("/cg_" + (i + 1));
            }
            GameCanvas.images[19] = Image.createImage("/cg_1");
            GameCanvas.sprites[19].spriteSheet = GameCanvas.images[19];
            // Starts introImages[1] just off the left edge, with its bottom on the 320-pixel
            // screen bottom.
            scrollX = -GameCanvas.introImages[1].getWidth();
            scrollY = 320 - GameCanvas.introImages[1].getHeight();
            // Centres the logo on the 240-wide screen and parks it just above the top edge.
            logoX = 120 - GameCanvas.introImages[0].getWidth() / 2;
            logoY = -GameCanvas.introImages[0].getHeight();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Releases only the cg frames and sprite 19; the images loaded for activeCount 302 stay set.
     */
    public static void unloadImages() {
        for (int i = 0; i <= 2; i++) {
            cgFrames[i] = null;
        }
        GameCanvas.images[19] = null;
        GameCanvas.sprites[19].spriteSheet = null;
    }

    /**
     * Draws up to seven rows of cgFrames[2] centred at x 72, each with a mirrored copy (transform
     * 2) beside it, all centre-anchored (anchor 3); rows 4 to 6 appear only after frame 29.
     */
    private static void drawStripes(Graphics g) {
        // Frame 1 resets the overlay to -16777216. Subtracting 285212672 fifteen times wraps the
        // int to exactly 0, so this fade ends on frame 15.
        if (frameCounter == 1) {
            fadeColor = -16777216;
            fading = true;
        }
        g.drawImage(cgFrames[2], 72, 7, 3);
        g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7, 3);
        g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight(), 3);
        g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight(), 3);
        g.drawImage(cgFrames[2], 72, 7 + (cgFrames[2].getHeight() << 1), 3);
        g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + (cgFrames[2].getHeight() << 1), 3);
        g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 3, 3);
        g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 3, 3);
        if (frameCounter > 29) {
            g.drawImage(cgFrames[2], 72, 7 + (cgFrames[2].getHeight() << 2), 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + (cgFrames[2].getHeight() << 2), 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 5, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 5, 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 6, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 6, 3);
        }
        g.drawImage(cgFrames[1], imageX, imageY, 3);
        // Sprite 19 stays at the fixed point 116,210 here, the same values cgSpriteX and cgSpriteY
        // start with.
        GameCanvas.sprites[19].drawFrameAt(0, 0, 116, 210, false, false);
        g.setClip(0, 0, 240, 320);
        RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, fadeColor);
        // Lower the overlay's alpha by one step each frame until it is fully transparent
        if (fading && (fadeColor -= 285212672) == 0) {
            fading = false;
        }
    }

    /**
     * Must be called once per frame; each call is one step of the timeline, so every speed below
     * is per call.
     */
    public static void drawIntro(Graphics g) {
        frameCounter++;
        // When activeCount is 200, the intro stops at frame 77: it starts a LoaderThread in mode 1
        // and switches to state 12 without drawing this frame, and frameCounter is left at 77.
        if (GameCanvas.activeCount == 200 && frameCounter == 77) {
            GameCanvas.maxDepth = 26;
            GameCanvas.prologueOver = false;
            GameCanvas.phase = 0;
            new LoaderThread(1).start();
            GameCanvas.setState(12);
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (frameCounter <= 16) {
            drawStripes(g);
        } else if (frameCounter <= 40) {
            drawStripes(g);
            imageY += 12;
        } else if (frameCounter <= 77) {
            g.drawImage(cgFrames[2], 72, 7, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7, 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight(), 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight(), 3);
            g.drawImage(cgFrames[2], 72, 7 + (cgFrames[2].getHeight() << 1), 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + (cgFrames[2].getHeight() << 1), 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 3, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 3, 3);
            g.drawImage(cgFrames[2], 72, 7 + (cgFrames[2].getHeight() << 2), 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + (cgFrames[2].getHeight() << 2), 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 5, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 5, 3);
            g.drawImage(cgFrames[2], 72, 7 + cgFrames[2].getHeight() * 6, 3);
            g.drawRegion(cgFrames[2], 0, 0, cgFrames[2].getWidth(), cgFrames[2].getHeight(), 2, 72 + cgFrames[2].getWidth(), 7 + cgFrames[2].getHeight() * 6, 3);
            GameCanvas.sprites[19].drawFrameAt(0, 0, cgSpriteX, cgSpriteY, false, false);
            // Through frame 65 the overlay keeps fading out, but once fadeColor is 0 nothing
            // changes. Setting fading at frame 65 arms the darkening that follows.
            if (frameCounter <= 65) {
                g.setClip(0, 0, 240, 320);
                RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, fadeColor);
                if (fading && (fadeColor -= 285212672) == 0) {
                    fading = false;
                }
                if (frameCounter == 65) {
                    fading = true;
                }
            }
            // From frame 66 the overlay darkens by 336860180 per frame. The twelve additions of
            // frames 66–77 are undone exactly by the twelve subtractions of frames 78–89, which
            // bring the int back to 0.
            if (frameCounter > 65) {
                g.setClip(0, 0, 240, 320);
                RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, fadeColor);
                if (fading && (fadeColor += 336860180) == -1) {
                    fading = false;
                }
            }
            // Frames 59–65 lift the sprite by 14, 16, 18, 20, 22, 24 and 26 pixels, 140 in total,
            // moving it from 210 to 70.
            if (frameCounter >= 59 && frameCounter <= 65) {
                cgSpriteY -= 10 + 2 * (frameCounter - 57);
            }
            if (frameCounter == 77) {
                fading = true;
            }
        } else if (frameCounter <= 102) {
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            if (frameCounter <= 89) {
                g.setClip(0, 0, 240, 320);
                RandomUtil.fillTranslucentRect(g, 0, 0, 240, 320, fadeColor);
                if (fading && (fadeColor -= 336860180) == 0) {
                    fading = false;
                }
            }
            if (frameCounter > 89) {
                // Over frames 90–93, scrollX takes four steps of (width+64)/4 from -width. It ends
                // at 64 minus the integer-division remainder (width+64)%4.
                if (frameCounter < 94) {
                    playerX += 45;
                    scrollX += (GameCanvas.introImages[1].getWidth() + 64) / 4;
                }
                g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
                g.drawImage(GameCanvas.introImages[1], scrollX + 5, scrollY + 7, 0);
                GameCanvas.sprites[31].drawFrameAt(3, 0, playerX, playerY, false, false);
                if (frameCounter >= 94 && frameCounter < 98) {
                    // Four steps of (140 + height)/4 move the logo from -height to about y 140.
                    logoY += (140 + GameCanvas.introImages[0].getHeight()) / 4;
                }
                if (frameCounter >= 98 && frameCounter < 102) {
                    // Frames 98–101 shift the logo by -6, +6, -6 and +6, so it ends where the
                    // slide left it.
                    if (frameCounter % 2 == 0) {
                        logoY -= 6;
                    } else {
                        logoY += 6;
                    }
                }
                g.setClip(0, 0, 240, 320);
                g.drawImage(GameCanvas.introImages[0], logoX, logoY, 0);
                // Frame 102 resets the counter and switches to state 3; the static positions are
                // not reset here.
                if (frameCounter == 102) {
                    frameCounter = 0;
                    GameCanvas.setState(3);
                }
            }
        }
    }
}
