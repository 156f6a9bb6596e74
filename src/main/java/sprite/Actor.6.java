package sprite;

import game.GameCanvas;
import app.input.GlyphTables;
import app.sms.SoundPlayer;

public final class Actor implements GlyphTables {
   public int slot;
   public int kind;
   public boolean facingLeft;
   public static short[] hitBox = new short[4];
   private static short[] targetBox = new short[4];
   public static Actor player;
   private static int savedX = 0;
   public int posX;
   public int posY;
   public int velX;
   private int velY;
   private int accelX;
   private int accelY;
   public static ItemList entities = new ItemList();
   public static ItemList spareItems = new ItemList();
   public static ItemList[] itemLists = new ItemList[4];
   public static TaskList activeQueue = new TaskList();
   public static Task activeItem = null;
   public static Item[] equipSlots = new Item[] {null, null, null, null};
   public boolean flagged = false;
   private int lastTarget = -1;
   private int lastSkill = -1;
   private int lastItem = -1;
   public static TaskList primaryPool = new TaskList();
   public static TaskList secondaryPool = new TaskList();
   private int subState;
   private boolean actionHeld;
   public int[] stats = new int[20];
   public static byte[] flags = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
   private static int[] cooldowns = new int[4];
   public static byte[][] animFrames = new byte[5][20];
   public static int roundCount = 0;
   public int collisionFlags;
   private int maxCombo = 2;
   private int prevVelX;
   private int prevVelY;
   public static Item[] inventory = new Item[12];
   public int actionTimer = 0;
   public boolean hitPending = false;
   private int damageAmount = 0;
   public static int[] bonusTable;
   public static int busyCount;
   public static int totalCount;
   public static byte stageCode;
   public static boolean stageFlag;
   public static boolean sceneFlag;
   public static byte sceneCode;

   private void updatePosition2() {
      boxFor(0, hitBox);
      this.prevVelX = this.velX;
      this.prevVelY = this.velY;
      this.velX += this.accelX;
      this.velY += this.accelY;
      if (this.velY > 20480) {
         this.velY = 20480;
      }

      this.collisionFlags = 0;
      // settle the movement mode; each mode is checked at most once
      int visitedModes = 0;

      while((visitedModes & 1 << this.maxCombo) == 0) {
         visitedModes |= 1 << this.maxCombo;
         switch(this.maxCombo) {
         case 2:
            if (this.velY < 0) {
               this.maxCombo = 1;
            } else if (this.probeGroundSlope() == 0) {
               this.maxCombo = 1;
            }
            break;
         default:
            break;
         }
      }

      switch(this.maxCombo) {
      case 1: {
         // airborne: step pixel by pixel along the previous velocity
         int distX = this.prevVelX >> 8;
         int distY = this.prevVelY >> 8;
         int dirX = distX < 0 ? -1 : 1;
         int dirY = distY < 0 ? -1 : 1;
         distX *= dirX;
         distY *= dirY;
         if (distX == 0) {
            distX = 1;
            dirX = 0;
         }

         if (distY == 0) {
            distY = 1;
            dirY = 0;
         }

         int progressX = 0;
         int progressY = 0;
         boolean wallHit = false;

         while(progressX < distX * distY) {
            if (progressX + distY < progressY + distX) {
               progressX += distY;
               if (wallHit || this.hitsWallAhead(dirX)) {
                  this.collisionFlags |= dirX > 0 ? 4 : 8;
                  wallHit = true;
                  continue;
               }

               this.posX += dirX << 8;
            } else {
               progressY += distX;
               if (dirY < 0 && this.blockedAbove()) {
                  this.velY = 0;
                  return;
               }

               this.posY += dirY << 8;
            }

            if (dirY >= 0 && this.probeGroundSlope() != 0) {
               this.maxCombo = 2;
               this.collisionFlags |= 17;
               break;
            }
         }

         return;
      }
      case 2: {
         // grounded: walk along the ground surface
         int ground;
         if ((ground = this.probeGroundSlope()) == 2) {
            this.collisionFlags |= 17;
         } else if (ground == 1) {
            this.collisionFlags |= 145;
         }

         if (this.prevVelX != 0) {
            int startX = this.posX >> 8;
            int startY = this.posY >> 8;
            int targetX = startX + (this.prevVelX << 8 >> 16);
            int curX = startX;
            int curY = startY;
            int dir = startX < targetX ? 1 : -1;

            while(curX != targetX) {
               if (this.hitsWallAhead(dir)) {
                  this.collisionFlags |= dir > 0 ? 4 : 8;
                  return;
               }

               curX += dir;
               int nextY = this.slideAlongGround(curX - dir, curY, curX, false, false);
               if (this.blockedAbove()) {
                  this.collisionFlags |= 32;
                  return;
               }

               this.posX += dir << 8;
               this.posY += nextY - curY << 8;
               curY = nextY;
            }

            do {
               if (curX == targetX) {
                  return;
               }

               if (this.hitsWallAhead(dir)) {
                  this.collisionFlags |= dir > 0 ? 4 : 8;
               }

               curX += dir;
               this.posX += dir;
            } while(!this.blockedAbove());

            this.collisionFlags |= 32;
         }
         break;
      }
      default:
         break;
      }
   }

   private int groundOffset(int tile, int column, int contact) {
      if ((tile & 127) != 7 && (tile & 127) != 8 && (tile & 127) != 9 || (tile & 64) == 0) {
         if (contact != 2 && ((tile & 127) == 4 || (tile & 127) == 5 || (tile & 127) == 6) && (tile & 64) != 0) {
            return 0;
         }

         if (tile == -1) {
            return 160;
         }

         if (contact != 2) {
            switch(tile & 15) {
            case 4:
               tile = tile & 240 | 7;
               break;
            case 5:
               tile = tile & 240 | 8;
               break;
            case 6:
               tile = tile & 240 | 9;
               break;
            default:
               break;
            }
         }

         // bit 128 mirrors the slope horizontally
         switch(tile & 15) {
         case 7:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (column << 4) / 16;
         case 8:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (column << 4) / 16 / 2;
         case 9:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return ((column << 4) / 16 + 16) / 2;
         default:
            return 0;
         }
      }

      return 0;
   }

   private static int tileCollides(int tile, int column, int row, boolean ignoreThin) {
      if (tile == -1) {
         return 0;
      } else if ((tile & 127) != 4 && (tile & 127) != 5 && (tile & 127) != 6 || (tile & 64) == 0) {
         if (ignoreThin && ((tile & 127) == 4 || (tile & 127) == 5 || (tile & 127) == 6)) {
            tile = -1;
         }

         switch(tile & 15) {
         case 0:
            return row == 0 ? 1 : 0;
         case 4:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (row << 4) / 16 == column ? 1 : 0;
         case 5:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return ((row << 4) / 16 << 1) + 1 != column && (row << 4) / 16 << 1 != column ? 0 : 1;
         case 6:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            return (row << 4 << 1) / 16 + 1 != column + 16 && (row << 4 << 1) / 16 != column + 16 ? 0 : 1;
         case 7:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 15 - row;
            }

            return (row << 4) / 16 >= column ? 2 : 0;
         case 8:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 159 - row;
            }

            return ((row << 4) / 16 << 1) + 1 >= column ? 2 : 0;
         case 9:
            if ((tile & 128) != 0) {
               column = 15 - column;
            }

            if ((tile & 64) != 0) {
               row = 15 - row;
            }

            return (row << 4 << 1) / 16 + 1 >= column + 16 ? 2 : 0;
         case 10:
            return 2;
         default:
            return 0;
         }
      } else {
         return row == 0 ? 1 : 0;
      }
   }

   private int slideAlongGround(int fromX, int y, int toX, boolean anyHeight, boolean ignoreThin) {
      if (fromX == toX) {
         return y;
      } else {
         int contact = collidesAt(fromX, y, ignoreThin);
         int aboveTile;
         int aboveOffset;
         if (y % 160 < 2 && (((aboveTile = GameCanvas.getTile(toX / 16, y / 16 - 1)) & 127) == 7 || (aboveTile & 127) == 9 || !ignoreThin && ((aboveTile & 127) == 4 || (aboveTile & 127) == 6)) && (aboveOffset = this.groundOffset(aboveTile, toX % 16, contact)) > 158) {
            return y - 16 + aboveOffset;
         }

         if (y % 160 > 158 && GameCanvas.getTile(toX / 16, y / 16 + 1) == -1) {
            return y;
         }

         int offset = this.groundOffset(GameCanvas.getTile(toX / 16, y / 16), toX % 16, contact);
         int newY = y - y % 16 + offset;
         if (!anyHeight && (newY - y >= 2 || y - newY >= 2)) {
            return y;
         } else {
            return newY;
         }
      }
   }

   private boolean canStepTo(int tileX, int tileY, int dir) {
      int tile = GameCanvas.getTile(tileX, tileY);
      int nextShape = GameCanvas.getTile(tileX + dir, tileY) & 15;
      if ((tile & 15) == 10 && nextShape != 10 && nextShape != 7 && nextShape != 8) {
         return false;
      } else {
         int edgeX = (tileX << 4) + (dir > 0 ? 15 : 0);
         int edgeY = (tileY << 4) + this.groundOffset(tile, edgeX % 16, 1);
         int landedY = this.slideAlongGround(edgeX, edgeY, edgeX + dir, true, false);
         return landedY - edgeY < 2 && edgeY - landedY < 2;
      }
   }

   private boolean hitsWallAhead(int dir) {
      if (dir == 0) {
         return false;
      } else {
         boxFor(0, hitBox);
         int edgeX = dir < 0 ? hitBox[0] : hitBox[2];
         int top = hitBox[1];
         int bottom = hitBox[3];

         for(int y = top + 1; y < bottom; ++y) {
            int tile = GameCanvas.getTile(edgeX / 16, y / 16);
            if (tileCollides(tile, edgeX % 16, y % 16, false) == 2) {
               // only the first solid pixel counts; a climbable step does not block
               if (edgeX / 16 != (this.posX >> 8) / 16 && !this.canStepTo(edgeX / 16, y / 16, -dir)) {
                  return true;
               }

               break;
            }
         }

         return false;
      }
   }

   private int probeGroundSlope() {
      int contact;
      if ((contact = collidesAt(this.posX >> 8, this.posY >> 8, false)) != 0) {
         return contact;
      } else {
         boxFor(0, hitBox);
         int left = hitBox[0] + 1;
         int right = hitBox[2] - 1;
         int bottom = hitBox[3];

         for(int x = left; x <= right; ++x) {
            int tile = GameCanvas.getTile(x / 16, bottom / 16);
            if ((contact = tileCollides(tile, x % 16, bottom % 16, false)) != 0 && x / 16 != (this.posX >> 8) / 16 && !this.canStepTo(x / 16, bottom / 16, x > this.posX >> 8 ? -1 : 1)) {
               return contact;
            }
         }

         return 0;
      }
   }

   private boolean blockedAbove() {
      boxFor(0, hitBox);
      int left = hitBox[0] + 1;
      int right = hitBox[2] - 1;
      int top = hitBox[1];

      for(int x = left; x <= right; ++x) {
         int tile = GameCanvas.getTile(x / 16, top / 16);
         if (tileCollides(tile, x % 16, top % 16, false) == 2) {
            return true;
         }
      }

      return false;
   }

   private static int collidesAt(int x, int y, boolean ignoreThin) {
      return tileCollides(GameCanvas.getTile(x / 16, y / 16), x % 16, y % 16, ignoreThin);
   }

   private void useInventoryItem() {
      int index = -1;
      if (GameCanvas.isHeld(32)) {
         index = 0 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(128)) {
         index = 1 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(2048)) {
         index = 2 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(8192)) {
         index = 3 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(16384)) {
         index = 4 + GameCanvas.killCountG;
      } else if (GameCanvas.isHeld(32768)) {
         index = 5 + GameCanvas.killCountG;
      }

      if (index != -1 && inventory[index] != null) {
         int itemType;
         int itemId;
         int other;
         if (inventory[index].stats[0] == 6) {
            switch(inventory[index].stats[8]) {
            case 59:
               if (bonusTable[3] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                     return;
                  }

                  return;
               }

               return;
            case 60:
               if (bonusTable[2] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 61:
               if (bonusTable[1] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 62:
               if (bonusTable[0] == 0) {
                  if (this.consumeMana(2)) {
                     SoundPlayer.playSfx(7);
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 63:
               if (bonusTable[4] == 0) {
                  if (this.consumeMana(2)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 64:
               if (bonusTable[5] == 0) {
                  if (this.consumeMana(4)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 65:
               if (bonusTable[6] == 0) {
                  if (this.consumeMana(8)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            case 66:
               if (bonusTable[7] == 0) {
                  if (this.consumeMana(10)) {
                     this.setState(inventory[index].stats[8]);
                     this.actionTimer = 4;
                  }

                  return;
               }

               return;
            default:
               return;
            }
         } else if (inventory[index].stats[0] == 0) {
            itemType = inventory[index].stats[0];
            itemId = inventory[index].stats[7];
            if (entities.consumeOne(inventory[index].stats[0], inventory[index].stats[7])) {
               inventory[index] = null;

               // clear every other slot holding the same item
               for(other = 0; other < inventory.length; ++other) {
                  if (inventory[other] != null && itemType == inventory[other].stats[0] && itemId == inventory[other].stats[7]) {
                     inventory[other] = null;
                  }
               }
            }

         }
      }
   }

   private boolean consumeMana(int percent) {
      this.stats[2] -= this.stats[3] * percent / 100;
      if (this.stats[2] < 0) {
         this.stats[2] = 0;

         for(int messageIndex = 0; messageIndex < GameCanvas.actionNames.length; ++messageIndex) {
            if (GameCanvas.actionNames[messageIndex] == "") {
               GameCanvas.actionLevels[messageIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2 + 20;
               GameCanvas.actionLevels[(messageIndex << 1) + 1] = (player.posY >> 8) - 60;
               GameCanvas.actionNames[messageIndex] = "&&&&&";
               GameCanvas.actionDescs[messageIndex] = "魔力值不足";
               break;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   private void updateAttackA() {
      if (this.kind == 0) {
         this.moveFree();
      } else {
         this.moveWithCeiling();
      }

      if (!this.actionHeld || this.kind == 0) {
         int damage = cooldowns[1];
         if (busyCount == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);

            boolean inRange = false;
            int attackY = this.posY;
            if (this.kind == 0) {
               System.out.println("oooooooooo");
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.lastTarget = this.kind;
               GameCanvas.questActive = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               savedX = this.posX;

               // show the damage number in the first free slot
               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPositions[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                     GameCanvas.floatPositions[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.kind == 0) {
         if (GameCanvas.rectsIntersect(this.boxFor(1, hitBox), player.boxFor(0, targetBox)) && this.actionHeld) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            return;
         }

         if (this.posY >= player.posY - 1280 && this.kind == 0 && this.actionHeld) {
            this.spawnFlares();
            GameCanvas.deactivateActor(this.slot);
            this.reset();
            GameCanvas.blackout = true;
            GameCanvas.ammoCount = 4;
            GameCanvas.keyItem = 0;
            return;
         }
      }

      if (this.actionHeld && this.kind != 0) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateAttackB() {
      this.moveWithCeiling();
      if (this.kind == 0 && this.actionHeld) {
         this.spawnChild(26, 1, this.facingLeft, 0, 0);
      } else if (this.kind == 1 && this.actionHeld) {
         this.spawnChild(26, 2, this.facingLeft, 0, 0);
         this.spawnChild(26, 6, this.facingLeft, 0, -61440);
      } else if (this.kind == 2 && this.actionHeld) {
         this.spawnChild(26, 3, this.facingLeft, 0, 0);
      }

      if (!this.actionHeld) {
         int damage = cooldowns[1];
         if (busyCount == 0) {
            this.boxFor(1, hitBox);
            player.boxFor(0, targetBox);
            boolean inRange = false;
            int attackY = this.posY;
            if (this.kind == 2) {
               attackY += 32256;
            }

            if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
               inRange = true;
            }

            if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
               player.lastSkill = this.kind;
               GameCanvas.questActive = true;
               if (GameCanvas.randomRange(0, 4) > 2) {
                  spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
               } else {
                  spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
               }

               player.hitPending = true;
               player.damageAmount = damage;
               savedX = this.posX;

               for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                  if (GameCanvas.floatValues[floatIndex] == 0) {
                     GameCanvas.floatPositions[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                     GameCanvas.floatPositions[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                     GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                     break;
                  }
               }
            }
         }
      }

      if (this.actionHeld) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      }

   }

   private void updateAttackC() {
      this.moveWithCeiling();
      if (GameCanvas.rectsOverlapX(this.boxFor(1, hitBox), player.boxFor(0, targetBox))) {
         player.lastItem = this.kind;
      }

      if (this.kind == 4 && this.subState == 2) {
         this.spawnChild(24, 4, this.facingLeft, 7680, 0);
      }

      if (this.kind == 0 && this.actionHeld) {
         this.spawnChild(24, 1, this.facingLeft, 0, 0);
      } else if (this.kind == 1 && this.actionHeld) {
         this.spawnChild(24, 2, this.facingLeft, 0, 0);
      } else if (this.kind == 2 && this.actionHeld) {
         this.spawnChild(24, 3, this.facingLeft, 0, 0);
      }

      if (this.kind == 4 && !GameCanvas.getBounds(GameCanvas.cameraBounds, this.boxFor(0, targetBox))) {
         GameCanvas.deactivateActor(this.slot);
         this.reset();
      } else {
         if (!this.actionHeld) {
            int damage = cooldowns[2];
            if (busyCount == 0) {
               this.boxFor(1, hitBox);
               player.boxFor(0, targetBox);
               boolean inRange = false;
               int attackY = this.posY;
               if (this.kind == 2) {
                  attackY += 11520;
               }

               if (this.kind == 2) {
                  if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2 + 8) {
                     inRange = true;
                  }
               } else if (GameCanvas.abs(attackY - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
                  inRange = true;
               }

               if (GameCanvas.rectsOverlapX(hitBox, targetBox) && inRange) {
                  player.lastItem = this.kind;
                  GameCanvas.questActive = true;
                  if (GameCanvas.randomRange(0, 4) > 2) {
                     spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                  } else {
                     spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                  }

                  player.hitPending = true;
                  player.damageAmount = damage;
                  savedX = this.posX;

                  for(int floatIndex = 0; floatIndex < GameCanvas.floatValues.length; ++floatIndex) {
                     if (GameCanvas.floatValues[floatIndex] == 0) {
                        GameCanvas.floatPositions[floatIndex << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
                        GameCanvas.floatPositions[(floatIndex << 1) + 1] = (player.posY >> 8) - 60;
                        GameCanvas.floatValues[floatIndex] = damage + GameCanvas.randomRange(-15, 15);
                        break;
                     }
                  }
               }
            }
         }

         if (this.actionHeld) {
            GameCanvas.deactivateActor(this.slot);
            this.reset();
         }

      }
   }
}
