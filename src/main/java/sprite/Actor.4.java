package sprite;

import app.input.GlyphTables;
import app.sms.SoundPlayer;
import game.GameCanvas;

public final class Actor implements GlyphTables {
  public int slot;
  public int keyCode;
  public int kind;
  public short[] params;
  public boolean facingLeft;
  public static short[] hitBox = new short[4];
  private static short[] targetBox = new short[4];
  public static Actor player;
  private static Actor cachedPlayer;
  private static int savedX = 0;
  public int posX;
  public int posY;
  public int velX;
  private int velY;
  private int accelX;
  private int accelY;
  public Actor child;
  public int action;
  public int state;
  public int elapsedFrames;
  public int actionTimer2;
  public static ItemList entities = new ItemList();
  public boolean dead = false;
  private boolean frozen = false;
  private int lastDir2 = -1;
  private int hitCounter = -1;
  public static TaskList poolC = new TaskList();
  public static TaskList poolD = new TaskList();
  public static TaskList poolE = new TaskList();
  public static TaskList poolF = new TaskList();
  public static TaskList poolG = new TaskList();
  public static TaskList poolH = new TaskList();
  public static TaskList poolI = new TaskList();
  public static byte fireKey = 0;
  private int subState;
  private boolean actionHeld;
  public int[] stats = new int[20];
  public static byte[] flags = {0, 0, 0, 0, 0, 0, 0, 0};
  public static byte[][] animFrames = new byte[5][20];
  private static boolean paused = false;
  private static int levelUpCount = 0;
  public static int roundCount = 0;
  private static int cooldown = 0;
  public static int activeIndex = -1;
  private int frameIndex;
  public int collisionFlags;
  public boolean active = false;
  public int targetY;
  public boolean hitPending = false;
  private int damageAmount = 0;
  private byte attackMode = 0;
  public static int bonusDelay = 0;
  private static int[] animTable;
  public static int busyCount;
  public byte aiState = 0;
  public boolean moving2 = false;
  private int heightOffset = 0;
  private static boolean busy;
  public static int cameraX;
  public static byte hardMode;
  public static boolean bonusEarned;
  public static boolean awarded;
  public static byte drawState;
  public static byte fadeStep;

  private void collectItems() {
      if (player.actionTimer == 4) {
          return;
      }
      switch (GameCanvas.phase) {
          case 9:
              for (int i = 0; i < this.animFrames[0].length; i++) {
                  if (this.params != null && this.params[4] == i && this.animFrames[0][i] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 13:
              for (int i2 = 0; i2 < this.animFrames[1].length; i2++) {
                  if (this.params != null && this.params[4] == i2 && this.animFrames[1][i2] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 26:
              for (int i3 = 0; i3 < this.animFrames[2].length; i3++) {
                  if (this.params != null && this.params[4] == i3 && this.animFrames[2][i3] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 32:
              for (int i4 = 0; i4 < this.animFrames[3].length; i4++) {
                  if (this.params != null && this.params[4] == i4 && this.animFrames[3][i4] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
          case 42:
              for (int i5 = 0; i5 < this.animFrames[4].length; i5++) {
                  if (this.params != null && this.params[4] == i5 && this.animFrames[4][i5] == 1) {
                      if (this.kind == 0) {
                          setState(1);
                      } else if (this.kind == 2) {
                          setState(3);
                      }
                  }
              }
              break;
      }
      boolean result = false;
      player.boxFor(0, hitBox);
      boxFor(0, targetBox);
      if (GameCanvas.rectsIntersect(hitBox, targetBox) && GameCanvas.isHeld(1048576) && busy) {
          if (this.kind == 0) {
              if (hasTrigger(1)) {
                  result = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i22 = 0; i22 < this.animFrames[0].length; i22++) {
                              if (this.params != null && this.params[4] == i22) {
                                  this.animFrames[0][i22] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i222 = 0; i222 < this.animFrames[1].length; i222++) {
                              if (this.params != null && this.params[4] == i222) {
                                  this.animFrames[1][i222] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i2222 = 0; i2222 < this.animFrames[2].length; i2222++) {
                              if (this.params != null && this.params[4] == i2222) {
                                  this.animFrames[2][i2222] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i22222 = 0; i22222 < this.animFrames[3].length; i22222++) {
                              if (this.params != null && this.params[4] == i22222) {
                                  this.animFrames[3][i22222] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i222222 = 0; i222222 < this.animFrames[4].length; i222222++) {
                              if (this.params != null && this.params[4] == i222222) {
                                  this.animFrames[4][i222222] = 1;
                              }
                          }
                          break;
                  }
                  setState(1);
                  GameCanvas.boxCount++;
              } else {
                  for (int i3 = 0; i3 < GameCanvas.actionNames.length; i3++) {
                      if (GameCanvas.actionNames[i3] == "") {
                          GameCanvas.actionLevels[i3 << 1] = ((player.posX >> 8) - GameCanvas.cameraX2) - 20;
                          GameCanvas.actionLevels[(i3 << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.actionNames[i3] = "&&";
                          GameCanvas.actionDescs[i3] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          } else if (this.kind == 2) {
              if (hasTrigger(2)) {
                  result = true;
                  switch (GameCanvas.phase) {
                      case 9:
                          for (int i22 = 0; i22 < this.animFrames[0].length; i22++) {
                              if (this.params != null && this.params[4] == i22) {
                                  this.animFrames[0][i22] = 1;
                              }
                          }
                          break;
                      case 13:
                          for (int i222 = 0; i222 < this.animFrames[1].length; i222++) {
                              if (this.params != null && this.params[4] == i222) {
                                  this.animFrames[1][i222] = 1;
                              }
                          }
                          break;
                      case 26:
                          for (int i2222 = 0; i2222 < this.animFrames[2].length; i2222++) {
                              if (this.params != null && this.params[4] == i2222) {
                                  this.animFrames[2][i2222] = 1;
                              }
                          }
                          break;
                      case 32:
                          for (int i22222 = 0; i22222 < this.animFrames[3].length; i22222++) {
                              if (this.params != null && this.params[4] == i22222) {
                                  this.animFrames[3][i22222] = 1;
                              }
                          }
                          break;
                      case 42:
                          for (int i222222 = 0; i222222 < this.animFrames[4].length; i222222++) {
                              if (this.params != null && this.params[4] == i222222) {
                                  this.animFrames[4][i222222] = 1;
                              }
                          }
                          break;
                  }
                  setState(3);
                  GameCanvas.boxCount++;
              } else {
                  for (int i4 = 0; i4 < GameCanvas.actionNames.length; i4++) {
                      if (GameCanvas.actionNames[i4] == "") {
                          GameCanvas.actionLevels[i4 << 1] = ((player.posX >> 8) - GameCanvas.cameraX2) - 20;
                          GameCanvas.actionLevels[(i4 << 1) + 1] = (player.posY >> 8) - 60;
                          GameCanvas.actionNames[i4] = "&&";
                          GameCanvas.actionDescs[i4] = GameCanvas.texts[182];
                          break;
                      }
                  }
              }
          }
          if (result) {
              cooldown = 6;
              player.actionTimer = 0;
              player.setState(0 + bonusDelay);
          }
      }
  }
  
  private void updateThrow() {
      if (this.kind == 2 && this.posY > player.posY - 6400) {
          this.velX = 0;
          this.velY = 0;
          this.accelY = 0;
          GameCanvas.blackout = true;
          GameCanvas.ammoCount = 2;
          GameCanvas.keyItem = 2;
          if (this.actionHeld) {
              spawnFlares();
              if (this.child != null && this.child.state == 83) {
                  GameCanvas.deactivateActor(this.child.slot);
                  this.child.reset();
                  this.child = null;
              }
              GameCanvas.deactivateActor(this.slot);
              reset();
              return;
          }
      }
      if (this.kind == 0 && this.actionHeld) {
          setState(1);
          this.velX = (!this.facingLeft ? 5 : -5) << 8;
          this.accelX = (!this.facingLeft ? 5 : -5) << 8;
          this.child = spawnChild(83, 0, this.facingLeft, -2560, 7680);
          this.child.velX = this.velX;
          this.child.accelX = this.accelX;
      }
      if (this.kind == 1 && this.actionHeld) {
          this.hitCounter = 0;
          setState(1);
      }
      if (this.kind == 1) {
          findTarget(animTable[3], (byte) 5, true);
      } else if (this.kind == 2) {
          findTarget(animTable[1], (byte) 5, true);
      }
      if (!(this.kind == 0 || this.kind == 1) || GameCanvas.rectsIntersect(GameCanvas.cameraBounds, boxFor(0, targetBox))) {
          moveWithCeiling();
          return;
      }
      if (this.child != null && this.child.state == 83) {
          GameCanvas.deactivateActor(this.child.slot);
          this.child.reset();
          this.child = null;
      }
      GameCanvas.deactivateActor(this.slot);
      reset();
  }
  
  private void alignToCamera() {
      if (this.kind == 0) {
          this.posX = (GameCanvas.cameraX2 + 170) << 8;
      } else {
          this.posX = (GameCanvas.cameraX2 + this.heightOffset) << 8;
      }
      if (this.actionHeld || (GameCanvas.phase == 48 && busy)) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void alignLow() {
      if (this.kind == 0) {
          this.posX = (GameCanvas.cameraX2 + 195) << 8;
      }
      if (this.kind == 1 && this.actionHeld) {
          this.posX = (GameCanvas.cameraX2 + 195) << 8;
          setState(0);
      }
      if (this.actionHeld && this.kind != 1) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void checkQueuedItems() {
      Task item;
      if (this.keyCode == 113) {
          if (poolC.tasks.size() > 0) {
              if ((item = (Task) poolC.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 114) {
          if (poolD.tasks.size() > 0) {
              if ((item = (Task) poolD.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 117) {
          if (poolG.tasks.size() > 0) {
              if ((item = (Task) poolG.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 115) {
          if (poolE.tasks.size() > 0) {
              if ((item = (Task) poolE.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 116) {
          if (poolF.tasks.size() > 0) {
              if ((item = (Task) poolF.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.keyCode == 118) {
          if (poolI.tasks.size() > 0) {
              if ((item = (Task) poolI.tasks.elementAt(0)).values[3] == 1 && item.values[1] <= cameraX) {
                  setState(9);
                  this.active = true;
                  return;
              } else if (item.values[3] == 2) {
                  setState(10);
                  this.active = true;
                  return;
              } else if (item.values[3] == 3) {
                  setState(11);
                  this.active = true;
                  return;
              } else {
                  this.active = false;
              }
          } else {
              this.active = false;
          }
      }
      if (this.actionHeld && this.kind == 12) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          cachedPlayer = null;
      }
  }

  private void updateRoll() {
      if (GameCanvas.drawState != 0) {
          GameCanvas.deactivateActor(this.slot);
          reset();
          return;
      }
      moveWithCeiling();
      if (this.kind == 1 && this.actionTimer2 == 5) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 1024;
          } else {
              this.velX = 10240;
              this.accelX = -1024;
          }
      }
      if (this.kind == 0 && this.actionTimer2 == 2) {
          if (this.facingLeft) {
              this.velX = -10240;
              this.accelX = 2048;
          } else {
              this.velX = 10240;
              this.accelX = -2048;
          }
      }
      if (this.actionHeld || player.actionTimer == 5) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

  private void updateAi() {
      if (this.hitPending) {
          this.stats[0] = this.stats[0] - this.damageAmount;
          if (this.stats[0] < 0) {
              this.aiState = 6;
              setState(4);
          } else if (levelUpCount - this.stats[0] >= this.stats[1] / 10) {
              levelUpCount = this.stats[0];
              this.aiState = 7;
              setState(3);
              if (hardMode == 1) {
                  GameCanvas.drawState = 855638016;
                  GameCanvas.canDash = true;
                  GameCanvas.dirty = true;
                  bonusEarned = true;
              }
          }
          this.hitPending = false;
          this.posX -= 21760;
          this.posY += 14080;
          if (this.attackMode == 0) {
              chooseTrapPattern();
          }
          if (this.attackMode == 1) {
              spawnShots();
          }
          this.posX += 21760;
          this.posY -= 14080;
      }
      switch (this.aiState) {
          case 0:
              if (this.actionHeld) {
                  if (GameCanvas.randomRange(0, 10) == 9) {
                      this.aiState = (byte) 3;
                      setState(1);
                      break;
                  } else if (GameCanvas.randomRange(0, 10) > 4) {
                      this.aiState = (byte) 1;
                      setState(0);
                      break;
                  }
              }
              break;
          case 1:
              if (this.posX >> 8 < 770) {
                  paused = true;
              } else if (this.posX >> 8 > 850) {
                  paused = false;
              }
              if (paused) {
                  this.posX += 1024;
                  this.posY -= 512;
              } else {
                  this.posX -= 1024;
                  this.posY += 512;
              }
              if (this.actionHeld && GameCanvas.randomRange(0, 20) > 15) {
                  this.aiState = (byte) 3;
                  setState(1);
                  break;
              }
              break;
          case 3:
              if (this.kind == 1) {
                  if (this.frameIndex == 2) {
                      SoundPlayer.playSfx(1);
                      Actor actor = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor.targetY = actor.posY + 10240;
                      actor.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor2 = spawnChild(16, 1, !this.facingLeft, 19200, 18688);
                      actor2.targetY = actor2.posY + 10240;
                      actor2.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 4) {
                      Actor actor3 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor3.targetY = actor3.posY + 10240;
                      actor3.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor4 = spawnChild(16, 1, !this.facingLeft, 20480, 15360);
                      actor4.targetY = actor4.posY + 10240;
                      actor4.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 6) {
                      Actor actor5 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor5.targetY = actor5.posY + 10240;
                      actor5.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor6 = spawnChild(16, 1, !this.facingLeft, 21760, 14080);
                      actor6.targetY = actor6.posY + 10240;
                      actor6.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  }
                  if (this.frameIndex == 8) {
                      Actor actor7 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor7.targetY = actor7.posY + 10240;
                      actor7.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor8 = spawnChild(16, 1, !this.facingLeft, 19200, 18688);
                      actor8.targetY = actor8.posY + 10240;
                      actor8.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 10) {
                      Actor actor9 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor9.targetY = actor9.posY + 10240;
                      actor9.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor10 = spawnChild(16, 1, !this.facingLeft, 20480, 15360);
                      actor10.targetY = actor10.posY + 10240;
                      actor10.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  } else if (this.frameIndex == 11) {
                      Actor actor11 = spawnChild(16, 1, !this.facingLeft, 17920, 15360);
                      actor11.targetY = actor11.posY + 10240;
                      actor11.velX = -(GameCanvas.randomRange(4, 9) << 8);
                      Actor actor12 = spawnChild(16, 1, !this.facingLeft, 21760, 14080);
                      actor12.targetY = actor12.posY + 10240;
                      actor12.velX = -(GameCanvas.randomRange(4, 9) << 8);
                  }
              }
              if (this.actionHeld && this.kind == 1) {
                  this.aiState = (byte) 3;
                  setState(2);
              } else if (this.actionHeld) {
                  this.aiState = (byte) 0;
                  setState(0);
              }
              if (this.kind == 5) {
                  player.dead = false;
                  player.moving2 = true;
                  player.frozen = true;
              }
              int trapValue = this.stats[12];
              int pattern = 1;
              Actor self = this;
              if (busyCount == 0) {
                  self.boxFor(pattern, hitBox);
                  player.boxFor(0, targetBox);
                  boolean match = false;
                  int y = self.posY;
                  y += 17920;
                  if (GameCanvas.abs(y - player.posY) >> 8 < 60) {
                      match = true;
                  }
                  if (GameCanvas.rectsOverlapX(hitBox, targetBox) && match && self.kind == 2) {
                      player.lastDir2 = self.kind;
                      GameCanvas.questActive = true;
                      if (GameCanvas.randomRange(0, 4) > 2) {
                          spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
                      } else {
                          spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
                      }
                      player.hitPending = true;
                      player.damageAmount = trapValue;
                      savedX = self.posX;
                      player.dead = false;
                      player.moving2 = true;
                      player.frozen = true;
                      for (int i = 0; i < GameCanvas.timers.length; i++) {
                          if (GameCanvas.timers[i] == 0) {
                              GameCanvas.positions[i << 1] = ((player.posX >> 8) - GameCanvas.cameraX2);
                              GameCanvas.positions[(i << 1) + 1] = (player.posY >> 8) - 60;
                              GameCanvas.timers[i] = trapValue + GameCanvas.randomRange(-15, 15);
                              break;
                          }
                      }
                  }
              }
              break;
          case 6:
              spawnFlares();
              spawnFixed(11, 0, false, this.posX, this.posY);
              if (this.actionHeld) {
                  player.addExp(this.stats[4]);
                  GameCanvas.entityFlags[this.keyCode] = GameCanvas.entityFlags[this.keyCode] | 1024;
                  GameCanvas.deactivateActor(this.slot);
                  reset();
                  return;
              }
              return;
          case 7:
              if (hardMode == 1) {
                  if (this.posX << 8 < 1100) {
                      this.posX += 2560;
                      break;
                  } else if (this.posY >> 8 < -100) {
                      GameCanvas.entityFlags[this.keyCode] = GameCanvas.entityFlags[this.keyCode] | 1024;
                      GameCanvas.deactivateActor(this.slot);
                      reset();
                      break;
                  } else {
                      this.posY -= 1536;
                      this.posX += 512;
                      break;
                  }
              } else if (this.posX << 8 < 840) {
                  this.posX += 512;
                  break;
              } else if (this.posY >> 8 < -100) {
                  GameCanvas.entityFlags[this.keyCode] = GameCanvas.entityFlags[this.keyCode] | 1024;
                  GameCanvas.deactivateActor(this.slot);
                  reset();
                  break;
              } else {
                  this.posY -= 1536;
                  this.posX -= 512;
                  break;
              }
      }
      if (this.aiState != 1) {
          moveGrounded();
      }
  }

  public static boolean hasTrigger(int type) {
      for (int i = 0; i < entities.items.size(); i++) {
          Item item = (Item) entities.items.elementAt(i);
          if (type == 1) {
              if (item.stats[7] == 40 || item.stats[7] == 15) {
                  if (item.stats[7] == 15) {
                      entities.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                  }
                  GameCanvas.giveRandomItem(3);
                  return true;
              }
          } else if (type == 2) {
              if (item.stats[7] == 40) {
                  GameCanvas.giveRandomItem(4);
                  return true;
              }
          } else if (type == 3) {
              if (item.stats[7] == 40 || item.stats[7] == 15) {
                  if (item.stats[7] == 15) {
                      entities.removeItem(item.stats[0], 1, item.stats[7], item.stats[1]);
                  }
                  GameCanvas.giveRandomItem(1);
                  return true;
              }
          } else if (type == 4 && item.stats[7] == 40) {
              GameCanvas.giveRandomItem(2);
              return true;
          }
      }
      return false;
  }

  private void updateGround() {
      if (this.posY > this.targetY) {
          this.velY = 0;
          this.accelY = 0;
      }
      if (this.kind == 1) {
          updatePosition2();
          if (this.actionTimer2 < 11) {
              if (this.subState >= 2) {
                  this.subState = 0;
              }
          }
      }
      if (this.kind == 2 && this.accelY != 0) {
          updatePosition2();
          if ((this.collisionFlags & 16) != 0 || (this.collisionFlags & 8) != 0 || (this.collisionFlags & 4) != 0 || (this.collisionFlags & 32) != 0) {
              this.velY = 0;
              this.velX = 0;
          } else if (this.subState >= 2) {
              this.subState = 0;
          }
      }
      if (this.actionHeld) {
          GameCanvas.deactivateActor(this.slot);
          reset();
      }
  }

}
