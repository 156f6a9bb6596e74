package sprite;

import app.sms.GameTipTable;
import app.input.GlyphTables;
import game.GameCanvas;

public final class Actor implements GlyphTables {
	public static short[] playerBox = new short[4];
	private static short[] ownBox = new short[4];
	public static Actor player;
	public static Actor enemy;
	public static Actor lastHero;
	public static Actor[] actors2 = new Actor[4];
	private static boolean locked = false;
	private static int lockTimer = 0;
	public static Level activeItem = null;
	public static byte cycle = (byte)0;
	public static byte fireKey = (byte)0;
	public static byte[] flags = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
	public static int baseState = 0;
	public static byte grade = (byte)0;
	public static boolean running = true;
	public static int[] dropRates;
	private static boolean exitPrompt;
	public static int ammo;
	public static int cameraX;
	public static boolean bonusEarned;
	public static boolean cinematic;
	public static boolean awarded;
	public static byte drawState;
	public static byte fadeStep;
	public int slot;
	public int keyCode;
	public int kind;
	public int health;
	public short[] params;
	public boolean facingLeft;
	public int posX;
	public int posY;
	private int targetX;
	private int targetY;
	private int counter;
	public Actor child;
	public int action;
	public int state;
	public int elapsedFrames;
	private int cooldown;
	private int holdTime;
	private boolean hitFlag = false;
	private boolean doneFlag = false;
	private boolean canAct = true;
	public boolean active = false;
	public int actionTimer = 0;
	public boolean moving = false;
	private boolean isCharging = false;
	public int attackCount = 0;
	public int frameFlags;

	private void stepState() {
		switch (kind) {
		case 0:
			return;
		case 3:
			if (GameTipTable.messageIndex != 0) {
				GameTipTable.messageIndex--;
			}

			if (GameCanvas.isHeld(1048576) && GameTipTable.tipDone) {
				GameTipTable.tipDone = false;
				GameTipTable.messageIndex = 160;
			}

			if (GameCanvas.phase == 0) {
				if (keyCode == 162 && GameCanvas.audioEnabled) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.canJump && !GameCanvas.canClimb) {
						GameTipTable.tipIndex = 1;
						if (GameTipTable.layoutLevels[GameTipTable.tipIndex] != 0 && !GameTipTable.helpShown) {
							GameTipTable.helpShown = true;
						}
					}
				}

				if (keyCode == 188 && !GameCanvas.audioEnabled) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && !GameCanvas.canJump && !GameCanvas.canClimb) {
						GameTipTable.tipIndex = 2;
						if (GameTipTable.layoutLevels[GameTipTable.tipIndex] != 0 && !GameTipTable.helpShown) {
							GameTipTable.helpShown = true;
						}
					}
				}

				if (keyCode == 163) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
						GameTipTable.tipCursor = 0;
						GameTipTable.hintMode = 1;
						if (ammo <= 0 || GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
							GameTipTable.equipHintShown = true;
						}
					}
				}

				if (keyCode == 164 || keyCode == 165) {
					player.boxFor(0, playerBox);
					boxFor(2, ownBox);
					if (GameCanvas.rectsIntersect(playerBox, ownBox) && GameCanvas.audioEnabled && GameTipTable.messageIndex == 0) {
						GameTipTable.hintMode = 0;
						GameTipTable.tipDone = true;
					}
				}
			}

			if (GameCanvas.phase == 2 && keyCode == 112) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.tipCursor = 0;
					GameTipTable.hintMode = 2;
					if (GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
						GameTipTable.equipHintShown = true;
					}
				}
			}

			if (GameCanvas.phase == 6 && keyCode == 114) {
				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					GameTipTable.tipCursor = 0;
					GameTipTable.hintMode = 3;
					if (GameTipTable.modeFlags[GameTipTable.hintMode] != 0) {
						GameTipTable.equipHintShown = true;
					}
				}
			}
			break;
		case 4: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			boolean hasMarker = false;
			short next;
			// Walk the linked list of live actors
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.state == 72) {
					hasMarker = true;
				}

				if (other.moving && other.state != 52) {
					busy = true;
				}

				if (other.state == 28 && other.kind == 5) {
					busy = true;
				}
			}

			if (!busy) {
				exitPrompt = true;
				if (GameCanvas.phase != 0 && !hasMarker) {
					spawnChild(72, 1, GameCanvas.cameraX2 + 240 - 20 << 8, 66560, false);
				}

				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (GameCanvas.rectsIntersect(playerBox, ownBox)) {
					exitPrompt = false;
					if (canAct) {
						canAct = false;
						running = false;
						GameCanvas.comboLevel = 855638016;
						GameCanvas.canDash = true;
						GameCanvas.dirty = true;
						return;
					}

					if (GameCanvas.comboLevel == -16777216) {
						int slotIndex = GameCanvas.findActorSlot(params[4]);
						GameCanvas.setCameraLock(false, 0, 0, 0, 0);
						if (slotIndex == -1) {
							Actor other = GameCanvas.activateActor(params[4], true);
							player.posX = other.posX;
							player.posY = other.posY;
							if (enemy != null) {
								enemy.posX = other.posX;
								enemy.posY = other.posY;
							}

							if (lastHero != null) {
								lastHero.posX = other.posX;
								lastHero.posY = other.posY;
							}
						} else {
							player.posX = GameCanvas.actors[slotIndex].posX;
							player.posY = GameCanvas.actors[slotIndex].posY;
							if (enemy != null) {
								enemy.posX = GameCanvas.actors[slotIndex].posX;
								enemy.posY = GameCanvas.actors[slotIndex].posY;
							}

							if (lastHero != null) {
								lastHero.posX = GameCanvas.actors[slotIndex].posX;
								lastHero.posY = GameCanvas.actors[slotIndex].posY;
							}
						}

						player.actionTimer = 0;
						player.setState(0 + baseState);
						GameCanvas.updateCamera(false);
						running = true;
						return;
					}
				}
			}
			break;
		}
		case 5: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.moving && !other.isCharging && other.state != 52) {
					busy = true;
				}
			}

			if (!busy) {
				int slotIndex;
				if ((slotIndex = GameCanvas.findActorSlot(params[4])) == -1) {
					Actor other;
					(other = GameCanvas.activateActor(params[4], true)).active = true;
					other.moving = true;
					other.posX = posX;
					other.posY = posY;
					other.isCharging = true;
					other.applyDamage(other.params[4]);
					GameCanvas.entityFlags[keyCode] |= 1024;
					GameCanvas.deactivateActor(slot);
					reset();
					spawnFixed(11, 0, false, other.posX, other.posY);
				}
				return;
			}
			break;
		}
		case 6: {
			int index = GameCanvas.actorCount;
			boolean busy = false;
			boolean hasExit = false;
			short next;
			for (; index >= 0; index = next) {
				next = GameCanvas.actorHP[index];
				Actor other = GameCanvas.actors[index];
				if (other.moving) {
					busy = true;
				}

				if (other.state == 28 && other.kind == 5) {
					busy = true;
				}

				if (other.state == 13) {
					hasExit = true;
				}
			}

			if (!busy && !GameCanvas.canInteract && GameCanvas.phase != 0 && GameCanvas.phase != 48 && GameCanvas.phase != 9 && GameCanvas.phase != 13 && GameCanvas.phase != 26 && GameCanvas.phase != 32 && GameCanvas.phase != 42 && GameCanvas.phase != 47) {
				GameCanvas.clearTime = System.currentTimeMillis() - GameCanvas.startTimeMs;
				GameCanvas.setState(201);
			}

			if (!busy && GameCanvas.canInteract || !busy && GameCanvas.phase == 48 || (GameCanvas.phase == 9 || GameCanvas.phase == 13 || GameCanvas.phase == 26 || GameCanvas.phase == 32 || GameCanvas.phase == 42) && !busy) {
				exitPrompt = true;
				if (GameCanvas.phase != 0 && !hasExit) {
					spawnChild(13, 1, posX - 2560, 51200, false);
				}

				player.boxFor(0, playerBox);
				boxFor(2, ownBox);
				if (!GameCanvas.rectsIntersect(playerBox, ownBox) && (GameCanvas.flags[7] || GameCanvas.phase != 8)) {
					break;
				}

				int previousPhase = GameCanvas.phase;
				if (GameCanvas.phase == 1) {
					GameCanvas.dialogShown = true;
				}

				exitPrompt = false;
				if (GameCanvas.phase == 0) {
					if (keyCode == 73) {
						GameCanvas.itemCount = 0;
						GameCanvas.enemyCount = -19;
						GameCanvas.enemyIndex = 48;
					} else if (keyCode == 107) {
						GameCanvas.itemCount = 1;
						GameCanvas.enemyIndex = 50;
						GameCanvas.enemyCount = 150;
					} else if (keyCode == 108) {
						GameCanvas.itemCount = 2;
						GameCanvas.enemyIndex = 0;
						GameCanvas.enemyCount = -35;
					}
				} else {
					GameCanvas.phase = GameCanvas.npcCount;
				}

				// Reveal the rooms linked to the current one and open the sides shared with revealed neighbours
				if (GameCanvas.phase != 0) {
					for (int pass = 0; pass < 4; pass++) {
						switch (GameCanvas.itemCount) {
						case 0:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.equipSlots[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.equipSlots[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						case 1:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.bosses[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.bosses[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						case 2:
							for (int link = 0; link < 4; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.armorItems[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 4; link < 8; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.bosses[GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.bosses[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}

							for (int link = 8; link < 12; link++) {
								if (GameCanvas.armorItems[GameCanvas.phase].links[link] != 0) {
									GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].revealed = 1;
									if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth > GameCanvas.cameraY2) {
										GameCanvas.cameraY2 = GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].depth;
									}

									for (int side = 0; side < 4; side++) {
										switch (side) {
										case 0:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[0] - 1].openSides[1] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[0] = 1;
											}
											break;
										case 1:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[1] - 1].openSides[0] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[1] = 1;
											}
											break;
										case 2:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[2] - 1].openSides[3] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[2] = 1;
											}
											break;
										case 3:
											if (GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] != -1 && GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].revealed == 1) {
												GameCanvas.equipSlots[GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].neighbors[3] - 1].openSides[2] = 1;
												GameCanvas.equipSlots[GameCanvas.armorItems[GameCanvas.phase].links[link] - 1].openSides[3] = 1;
											}
											break;
										default:
											break;
										}
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}

				GameCanvas.enemyCount = GameCanvas.npcIndex;
				GameCanvas.enemyIndex = GameCanvas.npcDialog;
				if (!GameCanvas.paused3) {
					GameCanvas.phase = 0;
					GameCanvas.flags[0] = true;
					GameCanvas.setState(12);
					refillDeck(1);
				} else if (!GameCanvas.flags[3] && previousPhase == 4) {
					GameCanvas.flags[3] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(2);
				} else if (!GameCanvas.flags[7] && previousPhase == 8 && GameCanvas.audioEnabled) {
					GameCanvas.flags[7] = true;
					GameCanvas.phase = 48;
					GameCanvas.saveSlot++;
					GameCanvas.setState(12);
					refillDeck(3);
				} else if (!GameCanvas.flags[15] && previousPhase == 16) {
					GameCanvas.flags[15] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(4);
				} else if (!GameCanvas.flags[19] && previousPhase == 20) {
					GameCanvas.flags[19] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(5);
				} else if (!GameCanvas.flags[36] && previousPhase == 37) {
					GameCanvas.flags[36] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(6);
				} else if (!GameCanvas.flags[40] && previousPhase == 41) {
					GameCanvas.flags[40] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(7);
				} else if (!GameCanvas.flags[45] && previousPhase == 46) {
					GameCanvas.flags[45] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(8);
				} else if (!GameCanvas.flags[46] && previousPhase == 47) {
					GameCanvas.flags[46] = true;
					GameCanvas.phase = 0;
					GameCanvas.setState(12);
					refillDeck(9);
				} else {
					if (!GameCanvas.flags[7] && previousPhase == 8 && !GameCanvas.audioEnabled) {
						refillDeck(3);
					}

					GameCanvas.setState(16);
					return;
				}
			}
			break;
		}
		default:
			break;
		}
	}

}
