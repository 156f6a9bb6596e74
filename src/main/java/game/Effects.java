/*
 * Runs frame-by-frame screen effects driven by bits of one shared flag word: a full-screen fade,
 * clip resets and a horizontal wipe drawn from a strip image. A start method sets a bit and resets
 * that effect's counters. applyEffects and drawScrollEffect are then called each frame to draw the
 * current step, advance the counters and clear the bit when the effect ends.
 */
package game;

import app.sms.RandomUtil;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects {
    /**
     * Bit 2 asks for a one-shot clip reset, 4 for grey colour and full clip, 8 and 0x10 for the
     * two wipe directions, 0x20 for the fade and 0x40 for a full-screen image draw. Masks such as
     * -3 and -33 are the complements that clear bits 2 and 0x20.
     */
    private static int effectFlags = 0;
    private static Random random = new Random();
    private static int particleX[] = new int[100];
    private static int particleY[] = new int[100];
    private static int particleState[] = new int[50];
    private static int bulletPool = 0;
    private static int EVENT_TYPE = 0;
    private static int spreadScale = 0;
    private static boolean clipChanged = false;
    private static int dT[] = {
            0, -2, 1, -1, 2, 0, 1, 1, 0, 2,
            -1, 1, -2, 0, -1, -1
    };
    private static int ePX[] = new int[100];
    private static int ePY[] = new int[50];
    private static int ePxPL[] = new int[100];
    private static int frameCounter = 0;
    private static Image fadeBgAA = null;
    private static boolean particlesReady = false;
    private static int zoomFrame = 0;
    private static int zoomTotalFrames[] = {
            0, 0, 6, 10, 15, 0, 8, 15, 30, 0,
            14, 25, 50, 0, 6, 10, 60, 0, 11, 20,
            75, 0, 14, 25
    };
    private static Image overlayImage = null;
    private static int flashFrame = 0;
    private static int flashColor = 0;
    private static int flashArgb = 0;
    private static Image scrollImage = null;
    private static int scrollX = 0;
    private static int scrollFrame = 0;

    public static int applyEffects(Graphics dc) {
        if ((effectFlags & 2) != 0) {
            dc.setClip(0, 0, 240, 320);
            effectFlags &= -3;
            clipChanged = false;
        }
        if ((effectFlags & 4) != 0) {
            dc.setColor(192, 192, 192);
            dc.setClip(0, 0, 240, 320);
        }
        if ((effectFlags & 0x20) != 0) {
            dc.setClip(0, 0, 240, 320);
            // The rectangle uses the alpha computed on the previous call, so the value set by
            // startFlash is drawn first. From startFlash, frames 21 to 36 give alpha (37 - frame)
            // * 15, for example 105 at frame 30, and the bit is cleared at 37.
            RandomUtil.fillTranslucentRect(dc, 0, 0, 240, 320, flashArgb);
            // Alpha ramps up, holds, then ramps down before the flash ends
            flashFrame++;
            if (flashFrame < 17) {
                flashArgb = (flashFrame * 15 << 24) + flashColor;
            } else if (flashFrame >= 20) {
                if (flashFrame < 37) {
                    flashArgb = ((37 - flashFrame) * 15 << 24) + flashColor;
                } else {
                    effectFlags &= -33;
                }
            }
        }
        if ((effectFlags & 0x40) != 0) {
            dc.setClip(0, 0, 240, 320);
            dc.drawImage(null, 0, 0, 0);
        }
        return 0;
    }

    /**
     * Returns 0 while a wipe is running, and 1 once it ends or when neither wipe bit is set. Each
     * call moves the strip 24 pixels; scrollFrame > 20 ends the wipe after 21 calls, with scrollX
     * at 504.
     */
    public static int drawScrollEffect(Graphics g) {
        if ((effectFlags & 8) != 0) {
            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            // Anchor 24 (top, right) puts the image's right edge at scrollX, and everything to its
            // right is painted black.
            g.fillRect(scrollX, 0, 240, 320);
            for (int i = 0; i < (320 / scrollImage.getHeight()) + 1; i++) {
                g.drawImage(scrollImage, scrollX, i * scrollImage.getHeight(), 24);
            }

            scrollX += 24;
            scrollFrame++;
            if (scrollFrame > 20) {
                effectFlags &= -9;
                return 1;
            }
            return 0;
        }
        if ((effectFlags & 0x10) != 0) {
            g.setClip(0, 0, 240, 320);
            for (int i = 0; i < (320 / scrollImage.getHeight()) + 1; i++) {
                // Transform 3 rotates the strip 180 degrees; black then fills the area left of the
                // image's left edge.
                g.drawRegion(scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), 3, scrollX, i * scrollImage.getHeight(), 24);
            }

            g.setColor(0);
            if (scrollX - scrollImage.getWidth() > 0) {
                g.fillRect(0, 0, scrollX - scrollImage.getWidth(), 320);
            }
            scrollX += 24;
            scrollFrame++;
            if (scrollFrame > 20) {
                effectFlags &= -17;
                return 1;
            }
            return 0;
        }
        return 1;
    }

    /**
     * flashFrame 20 starts past the rising part of applyEffects' ramp, so only the fade from
     * opaque black to clear runs.
     */
    public static void startFlash(int i) {
        effectFlags |= 0x20;
        flashFrame = 20;
        flashColor = 0;
        flashArgb = 0 | 0xff000000;
    }

    public static void startScroll(int i) {
        if (scrollImage == null) {
            try {
                scrollImage = Image.createImage("/ScrollEffectImg");
            } catch (Exception exception) {
            }
        }
        scrollX = 0;
        effectFlags |= 8;
        scrollFrame = 0;
    }
}
