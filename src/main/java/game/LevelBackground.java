/*
 * Loads and draws a room's background: parallax images chosen by game phase and room, plus a block
 * map of 120 by 160 pixel tiles read from a binary resource. loadLevel must run first; it fills
 * the layer images, the per-layer tile arrays and sheetColumns, and returns a starting camera x.
 * initBuffer must also run before drawBackground, which paints everything into the shared
 * off-screen graphics grap_buffer. Scroll offsets persist between frames until resetScroll
 * restores them.
 */
package game;

import app.input.GlyphTables;
import sprite.Actor;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelBackground implements GlyphTables {
    private static int layerCount;
    /**
     * One tile byte per block per layer, row-major with blockColumns[layer] entries per row; the
     * byte -1 marks an empty block.
     */
    public static byte maskTiles[][];
    public static int blockColumns[];
    public static int blockRows[];
    /**
     * Pixel size of each layer: blocks of 120 by 160, except layer 2, whose cells are 16 pixels
     * square.
     */
    public static int blockWidths[];
    public static int blockHeights[];
    private static int SCREEN_W;
    private static int SCREEN_H;
    static Image back_buffer;
    public static Graphics grap_buffer;
    private static int entryCount;
    private static byte indexTable[];
    private static int mapPixelWidth;
    private static int frameTimer = 0;
    private static int morphFactorA = 0;
    /**
     * forestBgScrollB and iceBgScrollB drift one pixel per frame on their own; the other offsets
     * change only with player movement. All but coreBgScroll wrap back to their start value past a
     * lower limit.
     */
    private static int forestBgScrollB;
    private static int forestBgScrollA = -210;
    private static int ruinBgScroll = -242;
    private static int cameraBackgroundFrameCount = 0;
    private static int iceBgScrollB = 0;
    private static int iceBgScrollA = -222;
    private static int coreBgScroll = 0;
    private static int hellBgScrollB = -120;
    /**
     * Number of 120-pixel tile columns in each layer's image, used to turn a tile number into a
     * source position.
     */
    private static int sheetColumns[] = new int[4];
    private static Image layerImages[] = new Image[5];

    /**
     * Far layers 3 and 4 are picked by GameCanvas.phase and near layers 0 and 1 by the room
     * number, both using the same number groups; the ruin phases load only layer 4. Any failure,
     * including a missing resource, is passed on unchecked through rethrow.
     */
    public static int loadLevel(int room) {
        try {
            switch (GameCanvas.phase) {
                case 0:
                    layerImages[3] = Image.createImage("/background_city_3");
                    layerImages[4] = Image.createImage("/background_city_2");
                    break;

                case 1:
                case 2:
                case 4:
                case 8:
                case 32:
                case 33:
                case 36:
                case 48:
                    layerImages[3] = Image.createImage("/background_forrest_3");
                    layerImages[4] = Image.createImage("/background_forrest_2");
                    break;

                case 3:
                case 5:
                case 7:
                case 9:
                case 29:
                case 30:
                case 31:
                case 34:
                case 35:
                case 37:
                    layerImages[4] = Image.createImage("/background_ruin_2");
                    break;

                case 6:
                case 14:
                case 15:
                case 16:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                    layerImages[3] = Image.createImage("/background_lava_3");
                    layerImages[4] = Image.createImage("/background_lava_2");
                    break;

                case 10:
                case 11:
                case 12:
                case 13:
                case 21:
                case 25:
                case 38:
                case 39:
                case 40:
                case 41:
                    layerImages[3] = Image.createImage("/background_ice_3");
                    layerImages[4] = Image.createImage("/background_ice_2");
                    break;

                case 17:
                case 18:
                case 19:
                case 20:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    layerImages[3] = Image.createImage("/background_core_3");
                    layerImages[4] = Image.createImage("/background_core_2");
                    break;

                default:
                    break;
            }
            switch (room) {
                case 0:
                    layerImages[1] = Image.createImage("/background_city_1");
                    layerImages[0] = Image.createImage("/background_city_0");
                    break;

                case 1:
                case 2:
                case 4:
                case 8:
                case 32:
                case 33:
                case 36:
                case 48:
                    layerImages[1] = Image.createImage("/background_forrest_1");
                    layerImages[0] = Image.createImage("/background_forrest_0");
                    break;

                case 3:
                case 5:
                case 7:
                case 9:
                case 29:
                case 30:
                case 31:
                case 34:
                case 35:
                case 37:
                    layerImages[1] = Image.createImage("/background_ruin_1");
                    layerImages[0] = Image.createImage("/background_ruin_0");
                    break;

                case 6:
                case 14:
                case 15:
                case 16:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                    layerImages[1] = Image.createImage("/background_lava_1");
                    layerImages[0] = Image.createImage("/background_lava_0");
                    break;

                case 10:
                case 11:
                case 12:
                case 13:
                case 21:
                case 25:
                case 38:
                case 39:
                case 40:
                case 41:
                    layerImages[1] = Image.createImage("/background_ice_1");
                    layerImages[0] = Image.createImage("/background_ice_0");
                    break;

                case 17:
                case 18:
                case 19:
                case 20:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    layerImages[1] = Image.createImage("/background_core_1");
                    layerImages[0] = Image.createImage("/background_core_0");
                    break;

                default:
                    break;
            }
            // File layout: an unsigned 16-bit entry count, then 4 bytes per entry, then a data
            // block whose length is the first entry read as a big-endian int. Only that first
            // block is read.
            String filename = "/p" + room + ".bin";
            int j = 0;

            DataInputStream in = new DataInputStream(LevelBackground.class.getResourceAsStream(filename));
            entryCount = in.readUnsignedShort();
            indexTable = new byte[entryCount << 2];
            in.readFully(indexTable, 0, entryCount << 2);
            in.skip(0L);
            byte data[] = new byte[readInt(indexTable, 0, 4)];
            in.readFully(data, 0, data.length);
            in.close();
            System.gc();
            // The data block starts with a layer-count byte. Each layer then has a 16-bit column
            // count, a 16-bit row count, two skipped bytes, and columns times rows tile bytes.
            layerCount = data[j];
            j++;
            maskTiles = new byte[layerCount][];
            blockColumns = new int[layerCount];
            blockRows = new int[layerCount];
            blockWidths = new int[layerCount];
            blockHeights = new int[layerCount];
            for (int l = 0; l < layerCount; l++) {
                blockColumns[l] = readShort(data, j);
                j += 2;
                blockRows[l] = readShort(data, j);
                j += 2;
                if (l == 2) {
                    blockWidths[l] = blockColumns[l] << 4;
                    blockHeights[l] = blockRows[l] << 4;
                } else {
                    // For example, 6 columns and 2 rows give a 720 by 320 pixel layer.
                    blockWidths[l] = blockColumns[l] * 120;
                    blockHeights[l] = blockRows[l] * 160;
                }
                j++;
                j++;
                maskTiles[l] = new byte[blockColumns[l] * blockRows[l]];
                System.arraycopy(data, j, maskTiles[l], 0, maskTiles[l].length);
                j += maskTiles[l].length;
            }

            // Map width comes from layer 0, and the returned x centres a 240-pixel view on it: a
            // 720-pixel map gives (720 - 240) / 2 = 240.
            mapPixelWidth = blockColumns[0] * 120;
            computeSheetColumns();
            System.gc();
            return (mapPixelWidth - 240) / 2;
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable itself and never returns, so checked
            // exceptions such as IOException leave this method undeclared.
            throw rethrow(thrown);
        }
    }

    /**
     * Layer 2 is skipped because it has no image; every other layer below layerCount needs its
     * image loaded. A 480-pixel-wide sheet holds 4 tile columns.
     */
    private static void computeSheetColumns() {
        for (int i = 0; i < layerCount; i++) {
            if (i == 2) {
                continue;
            }
            sheetColumns[i] = layerImages[i].getWidth() / 120;
        }

    }

    /**
     * x and y are the camera's top-left in map pixels. The theme's parallax layers are drawn
     * first, then the visible blocks of every layer except 2.
     */
    public static void drawBackground(Graphics g, int x, int y) {
        switch (GameCanvas.phase) {
            case 0:
                // Anchor 0 is top-left. The seven copies of layer 3 use anchor 36 (bottom-left),
                // so they rest on the screen's bottom edge at y 320.
                grap_buffer.drawImage(layerImages[4], 0 * layerImages[4].getWidth(), 0, 0);
                for (int i = 0; i < 7; i++) {
                    grap_buffer.drawImage(layerImages[3], i * layerImages[3].getWidth(), 320, 36);
                }

                break;

            case 1:
            case 2:
            case 4:
            case 8:
            case 32:
            case 33:
            case 36:
            case 48:
                // Drifts one pixel left per frame and snaps back after a full 240-pixel screen
                // width.
                forestBgScrollB--;
                if (forestBgScrollB == -240) {
                    forestBgScrollB = 0;
                }
                // Parallax moves only while the player is exactly at screen x 120. The shift is
                // the player's pixel velocity divided by 6, so velX 0x0C00 (12 after the shift)
                // moves it 2 pixels; speeds under 6 pixels move nothing.
                if ((Actor.player.posX >> 8) - x == 120) {
                    forestBgScrollA -= (Actor.player.velX >> 8) / 6;
                    if (forestBgScrollA < -375) {
                        forestBgScrollA = -210;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[3], i * layerImages[3].getWidth() + forestBgScrollB, 0, 0);
                }

                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[4], i * layerImages[4].getWidth() + forestBgScrollA, 48, 0);
                }

                break;

            case 3:
            case 5:
            case 7:
            case 9:
            case 29:
            case 30:
            case 31:
            case 34:
            case 35:
            case 37:
                if ((Actor.player.posX >> 8) - x == 120) {
                    ruinBgScroll -= (Actor.player.velX >> 8) / 6;
                    if (ruinBgScroll < -423) {
                        ruinBgScroll = -242;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[4], i * layerImages[4].getWidth() + ruinBgScroll, 0, 0);
                }

                break;

            case 6:
            case 14:
            case 15:
            case 16:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
                if ((Actor.player.posX >> 8) - x == 120) {
                    hellBgScrollB -= (Actor.player.velX >> 8) / 6;
                    cameraBackgroundFrameCount--;
                    if (hellBgScrollB < -240) {
                        hellBgScrollB = -120;
                    }
                }
                // Three unshifted copies of layer 4 form a fixed backdrop; only layer 3 scrolls in
                // this theme.
                for (int i = 0; i < 3; i++) {
                    grap_buffer.drawImage(layerImages[4], i * layerImages[4].getWidth(), 0, 0);
                }

                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[3], i * layerImages[3].getWidth() + hellBgScrollB, 63, 0);
                }

                break;

            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 25:
            case 38:
            case 39:
            case 40:
            case 41:
                iceBgScrollB--;
                if (iceBgScrollB == -314) {
                    iceBgScrollB = 0;
                }
                if ((Actor.player.posX >> 8) - x == 120) {
                    iceBgScrollA -= (Actor.player.velX >> 8) / 6;
                    if (iceBgScrollA < -393) {
                        iceBgScrollA = -222;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[4], i * layerImages[4].getWidth() + iceBgScrollB, 0, 0);
                }

                for (int i = 0; i < 4; i++) {
                    grap_buffer.drawImage(layerImages[3], i * layerImages[3].getWidth() + iceBgScrollA, 17, 0);
                }

                break;

            case 17:
            case 18:
            case 19:
            case 20:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                if ((Actor.player.posX >> 8) - x == 120) {
                    coreBgScroll -= (Actor.player.velX >> 8) / 6;
                }
                // Layer 3 is centred (anchor 3) at 140 plus the offset. Layer 4 is drawn once
                // left-aligned and again mirrored (transform 2) with its right edge at 400 plus
                // the offset.
                grap_buffer.drawImage(layerImages[3], 140 + coreBgScroll, 40, 3);
                grap_buffer.drawImage(layerImages[4], coreBgScroll + 0 * layerImages[4].getWidth(), 0, 0);
                grap_buffer.drawRegion(layerImages[4], 0, 0, layerImages[4].getWidth(), layerImages[4].getHeight(), 2, 400 + coreBgScroll, 0, 24);
                break;

            default:
                break;
        }
        // A 240 by 320 view spans at most three 120-pixel columns and three 160-pixel rows, so the
        // range is the camera's block plus two, clamped to layer 0's grid. For example, x 250
        // gives columns 2 to 4, drawn at screen x -10, 110 and 230.
        int x1 = x / 120;
        int y1 = y / 160;
        int x2 = x1 + 2;
        int y2 = y1 + 2;
        x1 = x1 >= 0 ? x1 : 0;
        y1 = y1 >= 0 ? y1 : 0;
        x2 = x2 >= blockColumns[0] ? blockColumns[0] - 1 : x2;
        y2 = y2 >= blockRows[0] ? blockRows[0] - 1 : y2;
        int y3 = -(y % 160);
        for (int row = y1; row <= y2; row++) {
            int x3 = -(x % 120);
            for (int col = x1; col <= x2; col++) {
                for (int layer = 0; layer < layerCount; layer++) {
                    if (layer == 2) {
                        continue;
                    }
                    int tileIndex = row * blockColumns[layer] + col;
                    int tile = maskTiles[layer][tileIndex] & 0xff;
                    int transform = 0;
                    // The low 7 bits number the tile within the sheet, left to right and then
                    // down. With 4 sheet columns, tile 6 sits at source (240, 160).
                    int srcY = (tile & 0x7f) / sheetColumns[layer] * 160;
                    int srcX = ((tile & 0x7f) % sheetColumns[layer]) * 120;
                    // The high bit marks a horizontally mirrored tile
                    if ((tile & 0x80) != 0 && (tile & 0x40) != 0) {
                        transform = 2;
                    } else if ((tile & 0x80) != 0) {
                        transform = 2;
                    }
                    // Byte -1 (0xff) is an empty block and is not drawn.
                    if (maskTiles[layer][tileIndex] != -1) {
                        try {
                            g.setClip(x3, y3, 120, 160);
                            if (transform == 0) {
                                // Without a transform, the whole sheet is drawn offset so the
                                // wanted tile's top-left lands at (x3, y3); the mirrored case
                                // copies just the 120 by 160 region.
                                grap_buffer.drawImage(layerImages[layer], x3 - srcX, y3 - srcY, 20);
                            } else {
                                grap_buffer.drawRegion(layerImages[layer], srcX, srcY, 120, 160, transform, x3, y3, 20);
                            }
                        } catch (Exception exception) {
                            // A failed draw is logged, and the loop continues with the next layer.
                            TraceLog.printException(exception);
                        }
                    }
                }

                x3 += 120;
            }

            y3 += 160;
        }

    }

    /**
     * The 240 by 320 image is created once and kept; later calls only fetch its Graphics again.
     */
    public static void initBuffer() {
        SCREEN_W = 240;
        SCREEN_H = 320;
        if (back_buffer == null) {
            back_buffer = Image.createImage(SCREEN_W, SCREEN_H);
        }
        grap_buffer = back_buffer.getGraphics();
    }

    private static int readInt(byte bytes[], int offset, int count) {
        int value = 0;
        for (int index = 0; index < 4; index++) {
            // Reads four bytes big-endian: 00 00 01 2C gives 300.
            value = (value << 8) | bytes[offset + index] & 0xff;
        }

        return value;
    }

    private static short readShort(byte bytes[], int offset) {
        // Big-endian signed 16-bit value; the high byte keeps its sign, so 0x01 0x2C gives 300 and
        // 0xFF 0xFF gives -1.
        return (short) ((bytes[offset] << 8) + (bytes[offset + 1] & 0xff));
    }

    /**
     * Restores every parallax offset to its field's starting value, so each new room begins with
     * the same layout.
     */
    public static void resetScroll() {
        cameraBackgroundFrameCount = 0;
        frameTimer = 0;
        forestBgScrollB = 0;
        forestBgScrollA = -210;
        ruinBgScroll = -242;
        coreBgScroll = 0;
        iceBgScrollB = 0;
        iceBgScrollA = -222;
        hellBgScrollB = -120;
    }

    // Rethrows any exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
