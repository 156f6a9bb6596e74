package game;

import app.sms.RandomUtil;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects {
    private static int STAGE = 0;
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
    private static int FLASH_SWAP_A = 0;
    private static int FLASH_SWAP_B = 0;
    private static int FLASH_VALUE = 0;
    private static Image scrollImage = null;
    private static int ANIM_COUNT = 0;
    private static int scrollFrame = 0;

    public static int applyEffects(Graphics dc) {
        if ((STAGE & 2) != 0) {
            dc.setClip(0, 0, 240, 320);
            STAGE &= -3;
            clipChanged = false;
        }
        if ((STAGE & 4) != 0) {
            dc.setColor(192, 192, 192);
            dc.setClip(0, 0, 240, 320);
        }
        if ((STAGE & 0x20) != 0) {
            dc.setClip(0, 0, 240, 320);
            RandomUtil.fillTranslucentRect(dc, 0, 0, 240, 320, FLASH_VALUE);
            // Alpha ramps up, holds, then ramps down before the flash ends
            FLASH_SWAP_A++;
            if (FLASH_SWAP_A < 17) {
                FLASH_VALUE = (FLASH_SWAP_A * 15 << 24) + FLASH_SWAP_B;
            } else if (FLASH_SWAP_A >= 20) {
                if (FLASH_SWAP_A < 37) {
                    FLASH_VALUE = ((37 - FLASH_SWAP_A) * 15 << 24) + FLASH_SWAP_B;
                } else {
                    STAGE &= -33;
                }
            }
        }
        if ((STAGE & 0x40) != 0) {
            dc.setClip(0, 0, 240, 320);
            dc.drawImage(null, 0, 0, 0);
        }
        return 0;
    }

    public static int drawScrollEffect(Graphics g) {
        if ((STAGE & 8) != 0) {
            g.setClip(0, 0, 240, 320);
            g.setColor(0);
            g.fillRect(ANIM_COUNT, 0, 240, 320);
            for (int i = 0; i < (320 / scrollImage.getHeight()) + 1; i++) {
                g.drawImage(scrollImage, ANIM_COUNT, i * scrollImage.getHeight(), 24);
            }

            ANIM_COUNT += 24;
            scrollFrame++;
            if (scrollFrame > 20) {
                STAGE &= -9;
                return 1;
            }
            return 0;
        }
        if ((STAGE & 0x10) != 0) {
            g.setClip(0, 0, 240, 320);
            for (int i = 0; i < (320 / scrollImage.getHeight()) + 1; i++) {
                g.drawRegion(scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), 3, ANIM_COUNT, i * scrollImage.getHeight(), 24);
            }

            g.setColor(0);
            if (ANIM_COUNT - scrollImage.getWidth() > 0) {
                g.fillRect(0, 0, ANIM_COUNT - scrollImage.getWidth(), 320);
            }
            ANIM_COUNT += 24;
            scrollFrame++;
            if (scrollFrame > 20) {
                STAGE &= -17;
                return 1;
            }
            return 0;
        }
        return 1;
    }

    public static void startFlash(int i) {
        STAGE |= 0x20;
        FLASH_SWAP_A = 20;
        FLASH_SWAP_B = 0;
        FLASH_VALUE = 0 | 0xff000000;
    }

    public static void startScroll(int i) {
        if (scrollImage == null) {
            try {
                scrollImage = Image.createImage("/ScrollEffectImg");
            } catch (Exception exception) {
            }
        }
        ANIM_COUNT = 0;
        STAGE |= 8;
        scrollFrame = 0;
    }
}
