package sprite;

import animation.Animation;
import app.input.GlyphTables;
import app.sms.RandomUtil;
import app.sms.SoundPlayer;
import game.GameCanvas;
import game.LevelBackground;

public final class Actor implements GlyphTables {
	public int slot;
	public Animation renderer;
	public int kind;
	public int variant;
	public short[] params;
	public boolean facingLeft;
	public static short[] hitBox = new short[4];
	private static short[] targetBox = new short[4];
	public static Actor player;
	public static Actor ally;
	private static int savedX = 0;
	// positions and velocities are 8.8 fixed point
	public int posX;
	public int posY;
	public int velX;
	private int velY;
	private int accelX;
	private int accelY;
	public int state;
	public int frame;
	public static Inventory entities = new Inventory();
	public static TaskList activeQueue = new TaskList();
	public static Item[] actors = {null, null, null, null};
	public boolean dead = false;
	private int lastHit = -1;
	private int animId = -1;
	public static TaskList stageOneTasks = new TaskList();
	public static TaskList stageTwoTasks = new TaskList();
	public static TaskList stageThreeTasks = new TaskList();
	public static TaskList stageFourTasks = new TaskList();
	public static TaskList stageFiveTasks = new TaskList();
	public static TaskList stageSixTasks = new TaskList();
	public static TaskList stageSevenTasks = new TaskList();
	public static TaskList stageEightTasks = new TaskList();
	private boolean actionHeld;
	public int[] stats = new int[20];
	public static byte[] skillLevels = {0, 0, 0, 0, 0, 0, 0, 0};
	public boolean landed = false;
	private byte dirInput = 0;
	private static int[] bonusTable = new int[4];
	public static byte[][] upgradeTable = new byte[5][20];
	public static int globalCounter = 0;
	private int frameTick;
	public int attackStep = 0;
	public int targetY;
	public boolean hitPending = false;
	private int damageAmount = 0;
	public static int baseState = 0;
	public static int[] skillTimers;
	private static int[] skillDamage;
	public static int cooldownTimer;
	private int aimCounter = 0;
	public boolean moving2 = false;
	public int comboCount = 0;
	public int linkIndex;
	public static int[] lookupTable;
	public static int cameraX;
	public static boolean statusFlag;
	public static byte statusCode;

	private void updateBoss() {
		moveWithCeiling();
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.lastHit = kind;
		}
		if (kind == 0 && actionHeld) {
			spawnChild(25, 1, facingLeft, 0, 0);
		}
		if (kind == 2 && actionHeld) {
			spawnChild(25, 3, facingLeft, 0, 0);
		}
		if (!actionHeld) {
			int dmg = bonusTable[3];
			int hitFlag = 1;
			Actor self = this;
			if (cooldownTimer == 0) {
				self.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = self.posY;
				if (self.kind == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					GameCanvas.questActive = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					savedX = self.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPositions[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
							GameCanvas.floatPositions[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (actionHeld) {
			GameCanvas.deactivateActor(slot);
			reset();
		}
	}

	private void updateBehavior() {
		if (state == 27) {
			moveFree();
		} else {
			moveWithCeiling();
		}
		if (!actionHeld || kind == 4 || kind == 5 || kind == 6 || kind == 7) {
			int dmg = bonusTable[3];
			int hitFlag = 1;
			Actor self = this;
			if (cooldownTimer == 0) {
				self.boxFor(1, hitBox);
				player.boxFor(0, targetBox);
				boolean sameLvl = false;
				int yC = self.posY;
				if (self.kind == 2) {
					yC = yC + 11520;
				}
				if (GameCanvas.abs(yC - player.posY) >> 8 < (targetBox[3] - targetBox[1]) / 2) {
					sameLvl = true;
				}
				if (GameCanvas.rectsOverlapX(hitBox, targetBox) && sameLvl) {
					player.animId = self.kind;
					GameCanvas.questActive = true;
					if (GameCanvas.randomRange(0, 4) > 2) {
						spawnAtPlayer(73, 1, !player.facingLeft, 10, -25);
					} else {
						spawnAtPlayer(73, 0, !player.facingLeft, 0, -30);
					}
					player.hitPending = true;
					player.damageAmount = dmg;
					savedX = self.posX;
					// show a floating damage number in the first free slot
					for (int fi = 0; fi < GameCanvas.floatValues.length; fi++) {
						if (GameCanvas.floatValues[fi] == 0) {
							GameCanvas.floatPositions[fi << 1] = (player.posX >> 8) - GameCanvas.cameraX2;
							GameCanvas.floatPositions[(fi << 1) + 1] = (player.posY >> 8) - 60;
							GameCanvas.floatValues[fi] = dmg + GameCanvas.randomRange(-15, 15);
							break;
						}
					}
				}
			}
		}
		if (kind == 4 || kind == 5 || kind == 6 || kind == 7) {
			if (GameCanvas.rectsIntersect(boxFor(1, hitBox), player.boxFor(0, targetBox)) && actionHeld) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
			if (this.posY >= player.posY && actionHeld) {
				GameCanvas.deactivateActor(slot);
				reset();
				return;
			}
		}
		if (GameCanvas.rectsOverlapX(boxFor(1, hitBox), player.boxFor(0, targetBox))) {
			player.lastHit = kind;
		}
		if (kind == 0 && actionHeld) {
			Actor gib = spawnChild(27, 4, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 1 && actionHeld) {
			Actor gib = spawnChild(27, 5, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 2 && actionHeld) {
			Actor gib = spawnChild(27, 6, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		} else if (kind == 3 && actionHeld) {
			Actor gib = spawnChild(27, 7, facingLeft, 0, 0);
			if (!facingLeft) {
				gib.velX = GameCanvas.randomRange(4, 9) << 8;
			} else {
				gib.velX = -(GameCanvas.randomRange(4, 9) << 8);
			}
			gib.velY = GameCanvas.randomRange(4, 11) << 8;
		}
		if (actionHeld && kind != 4 && kind != 5 && kind != 6 && kind != 7) {
			GameCanvas.deactivateActor(slot);
			reset();
		}
	}

	private void clampToBounds() {
		if (posX <= GameCanvas.scrollBounds[0] + 20 << 8) {
			posX = GameCanvas.scrollBounds[0] + 20 << 8;
		}
		if (posX >= GameCanvas.scrollBounds[2] - 20 << 8) {
			posX = GameCanvas.scrollBounds[2] - 20 << 8;
		}
	}

	private void updateSkill() {
		for (int i = 0; i < projectileSpawns.length; i++) {
			if (kind == projectileSpawns[i][0] && frameTick == projectileSpawns[i][1]) {
				if (projectileSpawns[i][9] == 81) {
					spawnAtPlayer(81, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
				} else if (projectileSpawns[i][9] == 82 && kind == 39) {
					Actor wave = spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
					wave.facingLeft = player.facingLeft;
					if (!wave.facingLeft) {
						wave.posX = player.posX + 3840;
					} else {
						wave.posX = player.posX - 3840;
					}
					wave.posY = player.posY - 20480;
					wave.velY = 1536;
					wave.accelY = 768;
				} else if (projectileSpawns[i][9] == 82 && kind == 37) {
					if (posX >> 8 > GameCanvas.cameraX2 + 190) {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3] + 70, projectileSpawns[i][4]);
					} else if (posX >> 8 < GameCanvas.cameraX2 + 40) {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3] + 70, projectileSpawns[i][4]);
					} else {
						spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
					}
				} else if (projectileSpawns[i][9] == 82) {
					spawnAtPlayer(82, projectileSpawns[i][2], player.facingLeft, projectileSpawns[i][3], projectileSpawns[i][4]);
				}
			}
		}
		for (int i = 0; i < sparkSpawns.length; i++) {
			if (kind == sparkSpawns[i][0] && frameTick == sparkSpawns[i][1]) {
				spawnAtPlayer(9, sparkSpawns[i][2], player.facingLeft, sparkSpawns[i][3], sparkSpawns[i][4]);
			}
		}
		for (int i = 0; i < trailSpawns.length; i++) {
			if (kind == trailSpawns[i][0] && frameTick == trailSpawns[i][1]) {
				spawnAtPlayer(79, trailSpawns[i][2], player.facingLeft, trailSpawns[i][3], trailSpawns[i][4]);
			}
		}
		// skill damage: base stat plus a per-skill bonus, scaled by the skill level
		int damage = stats[12];
		switch (kind) {
			case 37:
				skillTimers[3] = 110;
				skillDamage[3] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[3] * 5 / 100;
				break;
			case 38:
				skillTimers[2] = 110;
				skillDamage[2] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[2] * 5 / 100;
				break;
			case 39:
				skillTimers[1] = 110;
				skillDamage[1] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[1] * 5 / 100;
				break;
			case 40:
				skillTimers[0] = 110;
				skillDamage[0] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[0] * 5 / 100;
				break;
			case 41:
			case 42:
			case 43:
				skillTimers[4] = 110;
				skillDamage[4] = damage = damage + damage * 5 / 100 + (damage + damage * 5 / 100) * skillLevels[4] * 5 / 100;
				break;
			case 44:
			case 45:
			case 46:
			case 47:
				skillTimers[5] = 110;
				skillDamage[5] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[5] * 5 / 100;
				break;
			case 48:
			case 49:
			case 50:
				skillTimers[6] = 110;
				skillDamage[6] = damage = damage + damage * 10 / 100 + (damage + damage * 10 / 100) * skillLevels[6] * 5 / 100;
				break;
			case 51:
				skillTimers[7] = 110;
				skillDamage[7] = damage = damage + damage * 20 / 100 + (damage + damage * 20 / 100) * skillLevels[7] * 5 / 100;
				break;
			default:
				break;
		}
		applyDamageToEnemies(damage, (byte) 1, true);
		applyDamageToBosses(damage, (byte) 1, true);
		applyDamageToSummons(damage, (byte) 1, true);
		applyDamageToTraps(damage, (byte) 1, true);
		applyDamageToObjects(damage, (byte) 1, true);
		applyDamageToShields(damage, (byte) 0, true);
		if (kind == 51 && (frame == 3 || frame == 4 || frame == 5)) {
			posY -= 3072;
			landed = false;
		} else if (kind == 51 && (frame == 6 || frame == 7)) {
			posY += 4608;
			if (frame == 7) {
				landed = true;
			}
		}
		if (kind == 39 && (frame == 1 || frame == 2)) {
			posY -= 5120;
			landed = false;
		} else if (kind == 39 && frame == 11) {
			posY += 10240;
			if (frame == 7) {
				landed = true;
			}
		}
		if (kind == 41) {
			if (actionHeld) {
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			return;
		}
		if (kind == 42) {
			if (actionHeld) {
				if (!trySpend(2)) {
					player.setState(0 + baseState);
					player.attackStep = 0;
					return;
				}
				setState(42);
				spawnAtPlayer(9, 21, player.facingLeft, -3, -5);
			}
			velY = 0;
			velX = 0;
			if (GameCanvas.keyHeld(4) && facingLeft) {
				velX = -2560;
			} else if (GameCanvas.keyHeld(8) && !facingLeft) {
				velX = 2560;
			}
			if (GameCanvas.keyHeld(1)) {
				velY = -2048;
			} else if (GameCanvas.keyHeld(2)) {
				velY = 2048;
			}
			if (kind == 42 && GameCanvas.keyPressed(1048576)) {
				setState(0 + baseState);
				attackStep = 0;
				return;
			}
			return;
		}
		if (kind == 40) {
			switch (frame) {
				case 2:
					landed = false;
					posX += (!facingLeft ? 6 : -6) << 8;
					break;
				case 3:
					posY -= 3584;
					posX += (!facingLeft ? 10 : -10) << 8;
					break;
				case 4:
					posY -= 3584;
					posX += (!facingLeft ? 10 : -10) << 8;
					break;
				case 5:
					posY -= 3584;
					posX += (!facingLeft ? 3 : -3) << 8;
					break;
				case 6:
					posY -= 4096;
					posX += (!facingLeft ? 2 : -2) << 8;
					break;
				case 8:
					posY += 2560;
					break;
				case 9:
					posY += 3072;
					break;
				case 10:
					posY += 4096;
					break;
				case 11:
					posY += 5120;
					break;
				case 12:
					landed = true;
					break;
				default:
					break;
			}
		}
		if (kind == 64) {
			if (actionHeld) {
				setState(44);
				spawnAtPlayer(78, 1, player.facingLeft, -3, -5);
				landed = false;
			}
			return;
		}
		if (kind == 44 && frame == 6) {
			if (facingLeft) {
				velX = -10240;
				accelX = 1024;
			} else {
				velX = 10240;
				accelX = -1024;
			}
		}
		if (kind == 44 && frame == 12) {
			landed = true;
		}
		if (kind == 65) {
			if (actionHeld) {
				setState(48);
			}
			return;
		}
		if (kind == 48) {
			if (actionHeld) {
				setState(49);
			}
			return;
		}
		if (kind == 49) {
			if (actionHeld) {
				setState(50);
			}
			return;
		}
		if (kind == 59) {
			if (actionHeld) {
				SoundPlayer.play(5);
				setState(37);
			}
			return;
		}
		if (kind == 60) {
			if (actionHeld) {
				SoundPlayer.play(4);
				setState(38);
			}
			return;
		}
		if (kind == 61) {
			if (actionHeld) {
				SoundPlayer.play(3);
				setState(39);
			}
			return;
		}
		if (kind == 62) {
			if (actionHeld) {
				SoundPlayer.play(2);
				setState(40);
			}
			return;
		}
		if (kind == 63) {
			if (actionHeld) {
				setState(41);
			}
			return;
		}
		if (kind == 66) {
			if (actionHeld) {
				setState(51);
			}
			return;
		}
		if ((kind == 51 || kind == 40) && actionHeld) {
			GameCanvas.screenFlash = true;
			GameCanvas.screenFlashMode = 2;
		}
		if (actionHeld) {
			setState(0 + baseState);
			attackStep = 0;
		}
	}

	private void updateChase() {
		int ow = GameCanvas.actorCount;
		Actor other = null;
		int b0 = 0, b1 = 0, b2 = 0;
		Item itm = null;
		Item itm2 = null;
		for (int pi = 0; pi < actors.length; ++pi) {
			if (actors[pi] != null) {
				if (actors[pi].stats[8] == 0) {
					b0 = 1;
				}
				if (actors[pi].stats[8] == 1) {
					b1 = 1;
				}
				if (actors[pi].stats[8] == 2) {
					b2 = 1;
				}
			}
		}
		for (int ii = 0; ii < entities.items.size(); ++ii) {
			Item ix = (Item) entities.items.elementAt(ii);
			if ((ix.stats[7] == 4 || ix.stats[7] == 6) && player.stats[0] < player.stats[1] / 2) {
				itm = ix;
			}
			if ((ix.stats[7] == 5 || ix.stats[7] == 7) && player.stats[2] < player.stats[3] / 2) {
				itm2 = ix;
			}
		}
		if (b1 != 0 && itm != null) {
			entities.consumeOne(itm.stats[0], itm.stats[7]);
		}
		if (b2 != 0 && itm2 != null) {
			entities.consumeOne(itm2.stats[0], itm2.stats[7]);
		}
		if (b0 != 0) {
			int di = ow;
			while (di >= 0) {
				int nx = GameCanvas.actorHP[di];
				Actor mate = GameCanvas.actors[di];
				if (mate.state == 33) {
					if (mate.dirInput == 1) {
						other = mate;
						break;
					}
				}
				di = nx;
			}
		}
		int distX, distY;
		if (other != null) {
			distX = other.posX - this.posX >> 8;
			distY = other.posY - posY >> 8;
		} else {
			distX = player.posX - this.posX >> 8;
			distY = player.posY - posY >> 8;
		}
		int aX = GameCanvas.abs(distX), aY = GameCanvas.abs(distY);
		if (other != null && b0 != 0) {
			if (aimCounter != 2) {
				setState(1);
				aimCounter = 2;
			}
			switch (aimCounter) {
				case 2: {
					faceTarget(other);
					int pvx = this.velX, pvy = this.velY;
					int tx = other.posX;
					if (other.facingLeft) {
						tx = tx - 20 * 256;
					} else {
						tx = tx + 20 * 256;
					}
					int[] dv = RandomUtil.steerToward(tx - this.posX >> 4, other.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
					this.velX = dv[0];
					this.velY = dv[1];
					if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
						int sgn = this.velY;
						this.velY = pvx / 2;
						if (sgn * this.velY < 0) {
							this.velY = -this.velY;
						}
					}
					moveFree();
					this.velX = pvx;
					this.velY = pvy;
					break;
				}
				default:
					break;
			}
			return;
		}
		switch (aimCounter) {
			case 0:
				if (actionHeld && aX > 60) {
					setState(2);
					aimCounter = 1;
					this.velY = 256 * 4;
					return;
				}
				break;
			case 1: {
				faceTarget(player);
				moving2 = false;
				if (aX > 80 || aY > 60) {
					setState(1);
					aimCounter = 2;
				} else {
					if (aX < 40 && aY < 40) {
						setState(0);
						aimCounter = 0;
						return;
					}
				}
				int pvx = this.velX, pvy = this.velY;
				int tx = player.posX;
				if (player.facingLeft) {
					tx = tx - 20 * 256;
				} else {
					tx = tx + 20 * 256;
				}
				int[] dv = RandomUtil.steerToward(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveWithCeiling();
				this.velX = pvx;
				this.velY = pvy;
				return;
			}
			case 2: {
				faceTarget(player);
				if (aX < 80 && aY < 80) {
					setState(2);
					aimCounter = 1;
					return;
				}
				int pvx = this.velX, pvy = this.velY;
				int tx = player.posX;
				if (player.facingLeft) {
					tx = tx - 20 * 256;
				} else {
					tx = tx + 20 * 256;
				}
				int[] dv = RandomUtil.steerToward(tx - this.posX >> 4, player.posY - posY >> 4, GameCanvas.abs(this.velX) + 1);
				this.velX = dv[0];
				this.velY = dv[1];
				if (GameCanvas.abs(this.velY) > GameCanvas.abs(pvx) / 2) {
					int sgn = this.velY;
					this.velY = pvx / 2;
					if (sgn * this.velY < 0) {
						this.velY = -this.velY;
					}
				}
				moveWithCeiling();
				this.velX = pvx;
				this.velY = pvy;
				break;
			}
			default:
				break;
		}
	}

	private void processQueue(TaskList queue) {
		boolean triggered = false;
		int qi = 0;
		while (qi < queue.tasks.size()) {
			Task jobT = (Task) queue.tasks.elementAt(qi);
			if (jobT.values[3] == 1) {
				if (jobT.values[1] <= cameraX) {
					Task dup = Task.load(jobT.values[0] - 1);
					activeQueue.addTask(dup);
					jobT.values[3] = 2;
					triggered = true;
					if (GameCanvas.canSkip) {
						GameCanvas.fromMenu = true;
						GameCanvas.canSkip = false;
						GameCanvas.focusEntity = jobT.values[15];
						GameCanvas.lastIndex = jobT.values[16];
						ally = this;
					}
					break;
				}
			}
			if (jobT.values[3] == 3) {
				if (jobT.values[1] <= cameraX) {
					if (jobT.values[0] == 14) {
						GameCanvas.hasSave = true;
					}
					Task.complete(jobT);
					queue.removeTask(jobT.values[0]);
					if (queue.tasks.size() > 0) {
						Task nx = (Task) queue.tasks.elementAt(0);
						nx.values[3] = 1;
					}
					activeQueue.removeTask(jobT.values[0]);
					GameCanvas.fromMenu = true;
					GameCanvas.canSkip = false;
					GameCanvas.focusEntity = jobT.values[17];
					GameCanvas.lastIndex = jobT.values[18];
					ally = this;
					break;
				}
			}
			qi++;
		}
		if (!triggered) {
			if (GameCanvas.canSkip) {
				GameCanvas.fromMenu = false;
				GameCanvas.canSkip = false;
				GameCanvas.focusEntity = params[0];
				GameCanvas.lastIndex = params[1];
				ally = this;
			}
		}
	}

	private void moveGrounded() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
		int px = posX >> 8;
		int py = posY >> 8;
		int tile = GameCanvas.getTile(px / 16, py / 16);
		if (targetY != 0 && !dead) {
			if (posY >= targetY) {
				posY = targetY;
				moving2 = false;
				return;
			}
		} else if (tile != -1 || px / 16 > LevelBackground.layerWidths[2]) {
			// snap to the tile edge
			if (velY > 0) {
				posY = py / 16;
				posY <<= 4;
				posY <<= 8;
				return;
			}
			if (velY < 0) {
				posY = (py / 16) + 1;
				posY <<= 4;
				posY <<= 8;
			}
		}
	}

	private void moveWithCeiling() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
		if (targetY != 0 && !dead && posY >= targetY) {
			posY = targetY;
			moving2 = false;
		}
	}

	private void moveFree() {
		posX += velX;
		posY += velY;
		velX += accelX;
		velY += accelY;
	}
}
