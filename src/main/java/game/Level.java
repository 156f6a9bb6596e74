/*
 * Holds a small grid of per-cell values for the current level and draws a mini-map of actor
 * positions. loadGrid copies one row of the static table into cellFlags and sets the grid size.
 * markCell then edits cells in place, and drawMiniMap reads the grid together with the shared
 * actor list in GameCanvas and Actor.
 */
package game;

import app.input.GlyphTables;
import sprite.Actor;

import javax.microedition.lcdui.Graphics;

public final class Level implements GlyphTables {
    /**
     * Each row is one level: element 0 is the grid height, element 1 the width, and the rest are
     * cell values in row-major order. For example, row 0 gives a 2-wide, 3-tall grid of 6 cells.
     */
    private static int cellTable[][] = {
            {
                    3, 2, 0, 2, 2, 2, 0, 2
            }, {
            3, 3, 2, 2, 2, 0, 0, 0, 0, 0,
            0
    }, {
            2, 1, 2, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }, {
            3, 2, 0, 2, 2, 2, 0, 2
    }
    };
    private static int cellFlags[];
    private static int gridWidth = 0;
    private static int gridHeight = 0;
    private static int visit_x = 0;
    private static int visit_y = 0;
    private static int BONUS_TYPE = 0;

    /**
     * The level must be a valid row index of cellTable. cellFlags is a fresh array on every call,
     * so edits made by markCell are lost on reload.
     */
    public static void loadGrid(int level) {
        cellFlags = null;
        cellFlags = new int[cellTable[level].length - 2];
        for (int i = 0; i < cellFlags.length; i++) {
            cellFlags[i] = cellTable[level][i + 2];
        }

        gridWidth = cellTable[level][1];
        gridHeight = cellTable[level][0];
    }

    /**
     * Cells are row-major, so (x, y) is index y * gridWidth + x; on a 2-wide grid, (1, 2) is index
     * 5. Bit 2 is cleared and bit 4 set, and other bits are kept.
     */
    public static void markCell(int x, int y) {
        cellFlags[y * gridWidth + x] &= -3;
        cellFlags[y * gridWidth + x] |= 4;
    }

    /**
     * For each non-zero cell the whole actor list is walked; the markers depend only on actor
     * positions, not on the cell being visited.
     */
    public static void drawMiniMap(Graphics dc, int sx, int sy) {
        GameCanvas.sprites[32].drawFrameAt(0, 98, 152, 1, false, false);
        BONUS_TYPE++;
        dc.setClip(0, 0, 240, 320);
        visit_x = 200;
        visit_y = 21;
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                if (cellFlags[i + j * gridWidth] != 0) {
                    // The actor list is linked through GameCanvas.nextActor and ends at a negative
                    // index.
                    for (int index = GameCanvas.firstActor; index >= 0; index = GameCanvas.nextActor[index]) {
                        Actor actor = GameCanvas.actors[index];
                        int spriteId = GameCanvas.actors[index].spriteId;
                        int kind = GameCanvas.actors[index].anim;
                        // Actors with bit 2 set in frameFlags, and the partner, are left off the
                        // map.
                        if ((actor.frameFlags & 2) == 0 && actor != Actor.partner) {
                            // Positions are fixed-point with 8 fraction bits, so >> 8 gives
                            // pixels, taken relative to the room origin in roomBounds[0] and [1].
                            int x_dist = (actor.posX >> 8) - Actor.roomBounds[0];
                            int y_dist = (actor.posY >> 8) - Actor.roomBounds[1];
                            if (actor == Actor.player) {
                                dc.setColor(0xffffff);
                                // Room coordinates are scaled into an 80 by 25 pixel box starting
                                // at x 160. In a room 480 wide, x_dist 240 maps to 160 + 40 = 200;
                                // in a room 320 tall, y_dist 160 maps to 12. The player dot is 2x2
                                // and shifted 2 pixels left.
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (actor == Actor.playerFollower) {
                                dc.setColor(65280);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2], (y_dist * 25) / Actor.roomBounds[3], 3, 3);
                            } else if (actor.isEnemy) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2], (y_dist * 25) / Actor.roomBounds[3], 3, 3);
                            } else if (spriteId == 28 && (kind == 4 || kind == 6)) {
                                dc.setColor(0x00ffff);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 4, 4);
                            } else if (spriteId == 54) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (spriteId == 55) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (spriteId == 56) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (spriteId == 57) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (spriteId == 58) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (spriteId == 59) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            }
                        }
                    }

                }
            }

        }

    }
}
