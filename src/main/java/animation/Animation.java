/*
 * Loads one animation from a binary stream into flat arrays and draws it with MIDP Graphics. The
 * arrays hold sprite-sheet regions, frames made of 4-byte parts, and sequences of frames with
 * delays. drawSequence picks the current frame of a sequence for a playback slot and passes it to
 * drawFrame, which places, mirrors, scales and clips each part on a 240x320 area. load must run
 * before any drawing, and spriteSheet must already hold the sheet image. When this instance is
 * GameCanvas.sprites[0], some parts are drawn from other sprites' images chosen by Actor.rank or
 * Actor.grade.
 */
package animation;

import sprite.Actor;

import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
	private int animationId;	// 所属的动画ID
	
	/**
	 * Four shorts per region (sheet x, y, width, height), so region r starts at offset r*4;
	 * drawFrame works directly with that offset.
	 */
	private short[] regions;
	/**
	 * Eight values per frame; a box that the frame's info byte does not flag stays all zero.
	 */
	public short[] frameBoxes;
	
	private byte[] partCounts;	// 每帧的块数
	private short[] partStarts;	// 每帧的起始块序号
	/**
	 * Each part is 4 bytes: region low byte; transform in the top 3 bits and region high bits in
	 * the low 5 bits; then signed x and y offsets.
	 */
	private byte[] partData;	// 所有帧的块数据
	
	public byte[] sequenceLengths;	// 各序列的帧数
	/**
	 * Pairs per frame: a frame index read as unsigned, then a signed delay in ticks.
	 */
	public byte[][] sequences;	// 序列数据：帧索引+间隔
	public byte[] sequenceMotions;
	
	public int[] motions;	// 运动参数，每项4个整数：x速度、y速度、x加速度、y加速度
	
	public Image spriteSheet;	// 精灵表图像
	
	public static int[] sharedInts;
	public static long[] sharedLongs;
	
	public int flags = 0;
	
	// 缩放比例（256=原始大小）
	private int scale = 256;

	// 各播放槽的当前帧序号与计时（10个槽）
	private int[] frameIndex = new int[10];
	/**
	 * Both arrays are indexed by the caller's slot, so slot must be 0 to 9, and callers sharing
	 * this instance need separate slots to keep separate timing.
	 */
	private int[] frameTicks = new int[10];

	// ------------------------------------------------------------------------;
	// 加载动画二进制文件到内存

	public final void load(DataInputStream dis, int animId) throws IOException {
		// Reads fields in a fixed order with no length checks, so any change to the file layout
		// must keep this order.
		animationId = animId;
		
		flags = GameCanvas.readInt(dis);
		// 跳过一个值
		GameCanvas.readUnsignedShortLE(dis);
		
		// 读取区域数据
		int numRegions = GameCanvas.readUnsignedShortLE(dis);
		// numRegions << 2 is numRegions*4, for example 3 regions give 12 shorts.
		regions = new short[numRegions << 2];	// 每个区域有4个值：x, y, w, h
		for (int i = 0; i < numRegions; i++) {
			// 每个区域由4个值组成，用4的倍数访问
			for (int j = 0; j < 4; j++)
				regions[(i << 2) + j] = GameCanvas.readShortLE(dis);
		}

		// 读取帧数据
		int numFrames = GameCanvas.readUnsignedShortLE(dis);
		frameBoxes = new short[numFrames << 3];	// 每帧两个框（身体框、攻击框），各4个值：左、上、右、下
		partCounts = new byte[numFrames];
		partStarts = new short[numFrames];
		
		short currentStart = 0;
		// The total part count comes before any frame record, so partData can be sized once and
		// filled in order.
		int totalParts = GameCanvas.readUnsignedShortLE(dis);
		int currentPartIndex = 0;
		partData = new byte[totalParts << 2];	// 每部分有4个字节
		
		for (int i = 0; i < numFrames; i++) {
			int infoByte = GameCanvas.readUnsignedByte(dis);

			int numParts = GameCanvas.readUnsignedByte(dis);
			partCounts[i] = (byte) numParts;
			partStarts[i] = currentStart;
			// Parts of all frames are packed back to back; a frame with 3 parts starting at part 5
			// fills bytes 20 to 31.
			currentPartIndex = currentStart << 2;
			currentStart += numParts;

			// 读取该帧的块数据
			int j = numParts << 2;
			while (--j >= 0)
				partData[currentPartIndex++] = GameCanvas.readSignedByte(dis);

			// 读取身体框
			if ((infoByte & 0x80) != 0) {
				// Bit 0x80 of the info byte flags a body box in slots 0 to 3 and bit 0x40 an
				// attack box in slots 4 to 7; other bits are read and ignored.
				frameBoxes[i << 3] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 1] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 2] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 3] = GameCanvas.readSignedByte(dis);
			}

			// 读取攻击框
			if ((infoByte & 0x40) != 0) {
				frameBoxes[(i << 3) + 4] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 5] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 6] = GameCanvas.readSignedByte(dis);
				frameBoxes[(i << 3) + 7] = GameCanvas.readSignedByte(dis);
			}
		}

		// 读取序列数据
		int numSequences = GameCanvas.readUnsignedShortLE(dis);
		sequenceLengths = new byte[numSequences];
		sequences = new byte[numSequences][];
		sequenceMotions = new byte[numSequences];
		for (int i = 0; i < numSequences; i++) {
			int seqLength = GameCanvas.readUnsignedByte(dis);
			sequenceLengths[i] = (byte) seqLength;
			// Two bytes per entry, so a sequence of 6 frames reads 12 bytes.
			sequences[i] = new byte[seqLength << 1];
			GameCanvas.readBytes(dis, sequences[i], 0, seqLength << 1);
			sequenceMotions[i] = (byte) GameCanvas.readUnsignedByte(dis);
		}

		// 读取运动参数（存储的数量比实际少1）
		int numFrameInfo = GameCanvas.readUnsignedByte(dis);
		// The stored count is one less than the real one, so a byte of 0 gives 1 entry and 255
		// gives 256.
		numFrameInfo += 1;
		
		motions = new int[numFrameInfo << 2];	// 每帧信息有4个整数值
		for (int i = 0; i < numFrameInfo; i++) {
			// These use DataInputStream.readInt, which is big-endian, unlike the GameCanvas
			// helpers used above.
			motions[i << 2] = dis.readInt();
			motions[(i << 2) + 1] = dis.readInt();
			motions[(i << 2) + 2] = dis.readInt();
			motions[(i << 2) + 3] = dis.readInt();
		}
	}

	// ------------------------------------------------------------------------;
	// 绘制指定帧的动画

	public final void drawFrameAt(int id, int frameID, int x, int y, boolean flipX, boolean flipY) {
		drawFrame(frameID, x, y, flipX, flipY, GameCanvas.graphics);
	}

	// 使用指定的Graphics绘制一帧
	public final void drawFrame(int frameID, int x, int y, boolean flipX, boolean flipY, Graphics g) {
		int transform;
		int drawX;
		int drawY;
		int drawWidth;
		int drawHeight;

		// Part index times 4 gives the byte offset into partData; the loop ends after
		// partCounts[frameID] parts.
		int dataStart = partStarts[frameID] << 2;
		int dataLength = (partCounts[frameID] << 2) + dataStart;

		// 逐块读取该帧的数据，计算其绘制矩形并绘制
		for (int i = dataStart; i < dataLength; i += 4) {
			// 第2字节的高3位为变换标志
			transform = (partData[i + 1] & 0x00FF) >> 5;
			// 其余13位为区域索引
			int regionIndex = (((partData[i + 1] & 0x1f) << 8) + (partData[i] & 0x00FF)) << 2;
			// Example: part bytes 0x05 and 0x61 give transform 3 and region (1 << 8) + 5 = 261,
			// offset 1044.
			short srcX = regions[regionIndex]; 		// 读取区域的左上角X坐标
			short srcY = regions[regionIndex + 1];	// 读取区域的左上角Y坐标
							
			// Scale is fixed point with 256 as 1.0; at 128 a width of 30 becomes 30*128 >> 8 = 15.
			if (scale != 256) {
				drawWidth = regions[regionIndex + 2] * scale >> 8;		// 读取区域的宽度
				drawHeight = regions[regionIndex + 3] * scale >> 8;		// 读取区域的高度
			}
			else {
				drawWidth = regions[regionIndex + 2];		// 读取区域的宽度
				drawHeight = regions[regionIndex + 3];	// 读取区域的高度
			}
			// 第3、4字节为相对 (x, y) 的偏移
			if (transform < 4) {
				// Transform values follow the MIDP Sprite constants, where bit 0x02 mirrors
				// horizontally and bit 0x01 vertically, so flipping negates the offset and toggles
				// that bit.
				if (flipX) {
					if (scale != 256) {
						drawX = x - (partData[i + 2] * scale >> 8);
					}
					else {
						drawX = x - partData[i + 2];
					}
					transform ^= 0x02;
				}
				else {
					if (scale != 256)
						drawX = x + (partData[i + 2] * scale >> 8);
					else {
						drawX = x + partData[i + 2];
					}
				}
				if (flipY) {
					if (scale != 256)
						drawY = y - (partData[i + 3] * scale >> 8);
					else {
						drawY = y - partData[i + 3];
					}
					transform ^= 0x01;
				} else {
					if (scale != 256)
						drawY = y + (partData[i + 3] * scale >> 8);
					else {
						drawY = y + partData[i + 3];
					}
				}
				// 镜像时修正为左上角的位置
				if ((transform & 0x02) != 0)
					drawX -= drawWidth;
				// A mirrored part must end at the anchor point, so its size is subtracted: x=100,
				// offset 10, width 20 with flipX gives 90, then 70, a span of 70 to 90.
				if ((transform & 0x01) != 0)
					drawY -= drawHeight;
			} else {
				if (scale != 256)
					drawY = y + (partData[i + 3] * scale >> 8);
				else {
					drawY = y + partData[i + 3]; 
				}
				// For rotated transforms 4 to 7, flipX toggles the low bit through this table
				// instead of XOR with 0x02.
				if (flipX) {
					if (scale != 256)
						drawX = x - (partData[i + 2] * scale >> 8);
					else
						drawX = x - partData[i + 2];
					// 修改标志位，使用转码表而不是异或运算
					switch (transform) {
						case 4:	// 0100 -> 0101
							transform = 0x05;
							break;
						case 5:	// 0101 -> 0100
							transform = 0x04;
							break;
						case 6:	// 0110 -> 0111
							transform = 0x07;
							break;
						case 7:	// 0111 -> 0110
							transform = 0x06;
							break;
					}
				}
				else {
					if (scale != 256)
						drawX = x + (partData[i + 2] * scale >> 8);
					else
						drawX = x + partData[i + 2];
				}
				// Rotated parts are drawHeight wide and drawWidth tall on screen, which is why the
				// sizes swap in these shifts.
				switch (transform) {
					case 4:
						break;
					case 5:
						drawX -= drawHeight;
						break;
					case 6:
						drawY -= drawWidth;
						break;
					case 7:
						drawX -= drawHeight;
						drawY -= drawWidth;
						break;
				}
			}
			// The clip rectangle starts at the part's box and is then limited to the 240x320
			// screen bounds.
			int clipRight, clipBottom;
			if (transform < 4) {
				clipRight = drawX + drawWidth;
				clipBottom = drawY + drawHeight;
			} 
			else {
				clipRight = drawX + drawHeight;
				clipBottom = drawY + drawWidth;
			}

			if (clipRight > 240) {
				clipRight = 240;
			}

			if (clipBottom > 320) {
				clipBottom = 320;
			}

			// Both branches clamp the top edge to 0, whichever Graphics is passed.
			int clipTop = drawY;
			if (GameCanvas.graphics == g) {
				if (clipTop < 0) {
					clipTop = 0;
				}
			} else if (clipTop < 0) {
				clipTop = 0;
			}

			// 如果绘制区域不在屏幕内则跳过
			if (clipRight <= 0 || clipBottom <= 0) {
				continue;
			}
			// Parts entirely off the right or bottom, or with an empty clip, are skipped before
			// drawing.
			if (clipRight - drawX <= 0 || clipBottom - clipTop <= 0) {
				continue;
			}

			// 主精灵的部分区域改用等级对应的图像绘制
			if (this == GameCanvas.sprites[0]) {
				// Region offsets 616 to 628 are regions 154 to 157; with rank above 0 they are
				// drawn from regions 0 to 3 of sprites[rank] and images[rank] instead.
				if (regionIndex >= 616 && regionIndex <= 628 && Actor.rank > 0) {
					int rightX, bottomY;
					rightX = drawX + (transform >= 0x04 ? drawHeight : drawWidth);
					bottomY = drawY + (transform >= 0x04 ? drawWidth : drawHeight);
					int overlayRegion = (regionIndex - 616);
					int imgID = 1 + Actor.rank - 1;
					short overlaySrcX = GameCanvas.sprites[imgID].regions[overlayRegion];
					short overlaySrcY = GameCanvas.sprites[imgID].regions[overlayRegion + 1];
					int dWidth = GameCanvas.sprites[imgID].regions[overlayRegion + 2];
					int dHeight = GameCanvas.sprites[imgID].regions[overlayRegion + 3];

					if (scale != 256) {
						dWidth = GameCanvas.sprites[imgID].regions[overlayRegion + 2] * scale >> 8;
						dHeight = GameCanvas.sprites[imgID].regions[overlayRegion + 3] * scale >> 8;
					}
					// The clip is reset to the full screen because the overlay's size may differ
					// from the base part's clipped box.
					g.setClip(0, 0, 240, 320);

					// The anchor picks which edge or corner of the base part's box the overlay is
					// attached to; 0 is treated by MIDP as TOP|LEFT.
					int anchor = 0;
					if (regionIndex == 616) {
						switch (transform) {
						case 0x00:
							drawY += (bottomY - drawY) / 2;
							anchor = Graphics.VCENTER | Graphics.LEFT;
							break;
						case 0x02:
							drawX = rightX;
							drawY += (bottomY - drawY) / 2;
							anchor = Graphics.VCENTER | Graphics.RIGHT;
							break;
						}

					} else if (regionIndex == 620) {
						switch (transform) {
						case 0x01:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							drawX = rightX;
							anchor = Graphics.TOP | Graphics.RIGHT;
							break;
						case 0x03:
							drawX = rightX;
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x06:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x07:
							drawX = rightX;
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						}

					} else if (regionIndex == 624) {
						switch (transform) {
						case 0x00:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							drawX = rightX;
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x06:
							drawX = rightX;
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x07:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						}
					} else {
						switch (transform) {
						case 0x00:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							drawX = rightX;
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						}
					}
					g.drawRegion(GameCanvas.images[imgID], overlaySrcX, overlaySrcY, dWidth, dHeight, transform, drawX, drawY, anchor);

					continue;
				} else if (regionIndex >= 632 && regionIndex <= 644 && Actor.grade > 0) {
					int rightX, bottomY;
					rightX = drawX + (transform >= 0x04 ? drawHeight : drawWidth);
					bottomY = drawY + (transform >= 0x04 ? drawWidth : drawHeight);
					int overlayRegion = (regionIndex - 632);
					// Offsets 632 to 644 map to regions 0 to 3 of sprites[3 + grade], so grade 1
					// uses index 4.
					int imgID = 1 + 3 + Actor.grade - 1;
					short overlaySrcX = GameCanvas.sprites[imgID].regions[overlayRegion];
					short overlaySrcY = GameCanvas.sprites[imgID].regions[overlayRegion + 1];
					int dWidth = GameCanvas.sprites[imgID].regions[overlayRegion + 2];
					int dHeight = GameCanvas.sprites[imgID].regions[overlayRegion + 3];

					if (scale != 256) {
						dWidth = GameCanvas.sprites[imgID].regions[overlayRegion + 2] * scale >> 8;
						dHeight = GameCanvas.sprites[imgID].regions[overlayRegion + 3] * scale >> 8;
					}
					g.setClip(0, 0, 240, 320);

					int anchor = 0;
					// Only offset 644 of this group gets a shifted anchor, for transforms 0 and 3.
					if (regionIndex != 632 && regionIndex != 636 && regionIndex != 640) {
						switch (transform) {
						case 0x00:
							drawX = rightX;
							anchor = Graphics.TOP | Graphics.RIGHT;
							break;
						case 0x03:
							drawY = bottomY;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						}
					}
					g.drawRegion(GameCanvas.images[imgID], overlaySrcX, overlaySrcY, dWidth, dHeight, transform, drawX, drawY, anchor);

					// continue skips the normal draw below, so the base region is not drawn under
					// the overlay.
					continue;
				}
			}

			// With transform 0 the whole sheet is drawn shifted by (srcX, srcY) and the clip keeps
			// only the part: srcX 40 at drawX 100 puts the sheet at x 60.
			try {
				g.setClip(drawX, clipTop, clipRight - drawX, clipBottom - clipTop);

				// 如果标志位为0，直接绘制图像；否则，使用drawRegion函数绘制
				if (transform == 0) {
					// 锚点为左上角
					g.drawImage(spriteSheet, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawRegion(spriteSheet, srcX, srcY, drawWidth, drawHeight, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				}

			} catch (Exception e) {
				// A failed part is logged and the loop continues with the frame's remaining parts.
				System.out.println("AnimationID" + animationId + "  " + frameIndex + "第" + regionIndex / 4 + "块Mod绘制错误" + e.toString());
			}
		}
	}

	// ------------------------------------------------------------------------;
	// 根据序列ID绘制动画
	
	public final void drawSequence(int slot, int seqID, int x, int y, boolean flipX, boolean flipY) {
		// Wraps the slot to the first frame when its index is past the sequence end, for example
		// after switching to a shorter sequence.
		if (frameIndex[slot] >= sequenceLengths[seqID])
			frameIndex[slot] = 0;

		// Negative bytes are shifted by 256 below, so frame numbers 128 to 255 work.
		int frameID = sequences[seqID][frameIndex[slot] << 1];

		// 帧号按无符号字节读取
		if (frameID < 0)
			frameID += 256;

		// 读取此序列中该帧的间隔
		byte delay = sequences[seqID][(frameIndex[slot] << 1) + 1];
		
		// 绘制动画帧
		drawFrame(frameID, x, y, flipX, flipY, GameCanvas.graphics);

		// 更新下一帧
		if (frameIndex[slot] < sequenceLengths[seqID]) {
			// The frame advances only after ticks exceed delay; with delay 1 the first frame shows
			// for 3 calls and later ones for 2, and a negative delay advances on every call.
			if (frameTicks[slot] > delay) {
				frameTicks[slot] = 0;
				frameIndex[slot]++;
			}
		} else
			frameIndex[slot] = 0;

		// Ticks increase after the check, so a frame that has just advanced starts counting from
		// 1.
		frameTicks[slot]++;
	}
}
