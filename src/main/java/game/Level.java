package game;

import app.input.GlyphTables;
import sprite.Actor;

import javax.microedition.lcdui.Graphics;

public final class Level implements GlyphTables {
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
    private static int use[];
    private static int grid_x = 0;
    private static int grid_y = 0;
    private static int visit_x = 0;
    private static int visit_y = 0;
    private static int BONUS_TYPE = 0;

    public static void loadGrid(int level) {
        use = null;
        use = new int[cellTable[level].length - 2];
        for (int i = 0; i < use.length; i++) {
            use[i] = cellTable[level][i + 2];
        }

        grid_x = cellTable[level][1];
        grid_y = cellTable[level][0];
    }

    public static void markCell(int x, int y) {
        use[y * grid_x + x] &= -3;
        use[y * grid_x + x] |= 4;
    }

    public static void drawMiniMap(Graphics dc, int sx, int sy) {
        GameCanvas.sprites[32].drawFrameAt(0, 98, 152, 1, false, false);
        BONUS_TYPE++;
        dc.setClip(0, 0, 240, 320);
        visit_x = 200;
        visit_y = 21;
        for (int i = 0; i < grid_x; i++) {
            for (int j = 0; j < grid_y; j++) {
                if (use[i + j * grid_x] != 0) {
                    for (int index = GameCanvas.actorCount; index >= 0; index = GameCanvas.actorHP[index]) {
                        Actor actor = GameCanvas.actors[index];
                        int state = GameCanvas.actors[index].spriteId;
                        int kind = GameCanvas.actors[index].anim;
                        if ((actor.frameFlags & 2) == 0 && actor != Actor.partner) {
                            int x_dist = (actor.posX >> 8) - Actor.roomBounds[0];
                            int y_dist = (actor.posY >> 8) - Actor.roomBounds[1];
                            if (actor == Actor.player) {
                                dc.setColor(0xffffff);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (actor == Actor.playerFollower) {
                                dc.setColor(65280);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2], (y_dist * 25) / Actor.roomBounds[3], 3, 3);
                            } else if (actor.isEnemy) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2], (y_dist * 25) / Actor.roomBounds[3], 3, 3);
                            } else if (state == 28 && (kind == 4 || kind == 6)) {
                                dc.setColor(0x00ffff);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 4, 4);
                            } else if (state == 54) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (state == 55) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (state == 56) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (state == 57) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (state == 58) {
                                dc.setColor(0xff0000);
                                dc.fillRect(0xa0 + (x_dist * 80) / Actor.roomBounds[2] - 2, (y_dist * 25) / Actor.roomBounds[3], 2, 2);
                            } else if (state == 59) {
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
