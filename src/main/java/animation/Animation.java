package animation;

import sprite.Actor;

import game.GameCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
	private int animationId;	// 所属的动画ID
	
	private short[] regions;
	public short[] offsets;
	
	private byte[] partCounts;	// 每帧的块数
	private short[] partStarts;	// 每帧的起始块序号
	private byte[] partData;	// 所有帧的块数据
	
	public byte[] sequenceLengths;	// 各序列的帧数
	public byte[][] sequences;	// 序列数据：帧索引+间隔
	public byte[] sequenceLoops;
	
	public int[] frameInfos;	// 帧信息，每项4个整数
	
	public Image spriteSheet;	// 精灵表图像
	
	public static int[] sharedInts;
	public static long[] sharedLongs;
	
	public int flags = 0;
	
	// 缩放比例（256=原始大小）
	private int scale = 256;

	// 各播放槽的当前帧序号与计时（10个槽）
	private int[] frameIndex = new int[10];
	private int[] frameTicks = new int[10];

	// ------------------------------------------------------------------------;
	// 加载动画二进制文件到内存

	public final void load(DataInputStream dis, int animId) throws IOException {
		animationId = animId;
		
		flags = GameCanvas.readInt(dis);
		// 跳过一个值
		GameCanvas.readUnsignedShortLE(dis);
		
		// 读取区域数据
		int numRegions = GameCanvas.readUnsignedShortLE(dis);
		regions = new short[numRegions << 2];	// 每个区域有4个值：x, y, w, h
		for (int i = 0; i < numRegions; i++) {
			// 每个区域由4个值组成，用4的倍数访问
			for (int j = 0; j < 4; j++)
				regions[(i << 2) + j] = GameCanvas.readShortLE(dis);
		}

		// 读取帧数据
		int numFrames = GameCanvas.readUnsignedShortLE(dis);
		offsets = new short[numFrames << 3];	// 每帧有8个偏移值
		partCounts = new byte[numFrames];
		partStarts = new short[numFrames];
		
		short currentStart = 0;
		int totalParts = GameCanvas.readUnsignedShortLE(dis);
		int currentPartIndex = 0;
		partData = new byte[totalParts << 2];	// 每部分有4个字节
		
		for (int i = 0; i < numFrames; i++) {
			int infoByte = GameCanvas.readUnsignedByte(dis);

			int numParts = GameCanvas.readUnsignedByte(dis);
			partCounts[i] = (byte) numParts;
			partStarts[i] = currentStart;
			currentPartIndex = currentStart << 2;
			currentStart += numParts;

			// 读取该帧的块数据
			int j = numParts << 2;
			while (--j >= 0)
				partData[currentPartIndex++] = GameCanvas.readSignedByte(dis);

			// 读取第一组偏移值
			if ((infoByte & 0x80) != 0) {
				offsets[i << 3] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 1] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 2] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 3] = (short) GameCanvas.readSignedByte(dis);
			}

			// 读取第二组偏移值
			if ((infoByte & 0x40) != 0) {
				offsets[(i << 3) + 4] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 5] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 6] = (short) GameCanvas.readSignedByte(dis);
				offsets[(i << 3) + 7] = (short) GameCanvas.readSignedByte(dis);
			}
		}

		// 读取序列数据
		int numSequences = GameCanvas.readUnsignedShortLE(dis);
		sequenceLengths = new byte[numSequences];
		sequences = new byte[numSequences][];
		sequenceLoops = new byte[numSequences];
		for (int i = 0; i < numSequences; i++) {
			int seqLength = GameCanvas.readUnsignedByte(dis);
			sequenceLengths[i] = (byte) seqLength;
			sequences[i] = new byte[seqLength << 1];
			GameCanvas.readBytes(dis, sequences[i], 0, seqLength << 1);
			sequenceLoops[i] = (byte) GameCanvas.readUnsignedByte(dis);
		}

		// 读取帧信息（存储的数量比实际少1）
		int numFrameInfo = GameCanvas.readUnsignedByte(dis);
		numFrameInfo += 1;
		
		frameInfos = new int[numFrameInfo << 2];	// 每帧信息有4个整数值
		for (int i = 0; i < numFrameInfo; i++) {
			frameInfos[i << 2] = dis.readInt();
			frameInfos[(i << 2) + 1] = dis.readInt();
			frameInfos[(i << 2) + 2] = dis.readInt();
			frameInfos[(i << 2) + 3] = dis.readInt();
		}
	}

	// ------------------------------------------------------------------------;
	// 绘制指定帧的动画

	public final void drawFrameAt(int id, int frameID, int x, int y, boolean flipX, boolean flipY) {
		drawFrame(frameID, x, y, flipX, flipY, GameCanvas.graphics);
	}

	// 使用指定的Graphics绘制一帧
	public final void drawFrame(int frameID, int x, int y, boolean flipX, boolean flipY, Graphics g) {
		int flag;
		int lastDrawX;
		int lastDrawY;
		int drawWidth;
		int drawHeight;

		byte[] frameData = partData;
		int dataStart = partStarts[frameID] << 2;
		int dataLength = (partCounts[frameID] << 2) + dataStart;

		// 逐块读取该帧的数据，计算其绘制矩形并绘制
		for (int i = dataStart; i < dataLength; i += 4) {
			// 第2字节的高3位为变换标志
			flag = (frameData[i + 1] & 0x00FF) >> 5;
			// 其余13位为区域索引
			int regionIndex = (((frameData[i + 1] & 0x1f) << 8) + (frameData[i] & 0x00FF)) << 2;
			short srcX = regions[regionIndex]; 		// 读取区域的左上角X坐标
			short srcY = regions[regionIndex + 1];	// 读取区域的左上角Y坐标
							
			if (scale != 256) {
				drawWidth = regions[regionIndex + 2] * scale >> 8;		// 读取区域的宽度
				drawHeight = regions[regionIndex + 3] * scale >> 8;		// 读取区域的高度
			}
			else {
				drawWidth = regions[regionIndex + 2];		// 读取区域的宽度
				drawHeight = regions[regionIndex + 3];	// 读取区域的高度
			}
			// 第3、4字节为相对 (x, y) 的偏移
			if (flag < 4) {
				if (flipX) {
					if (scale != 256) {
						lastDrawX = x - (frameData[i + 2] * scale >> 8);
					}
					else {
						lastDrawX = x - frameData[i + 2];
					}
					flag ^= 0x02;
				}
				else {
					if (scale != 256)
						lastDrawX = x + (frameData[i + 2] * scale >> 8);
					else {
						lastDrawX = x + frameData[i + 2];
					}
				}
				if (flipY) {
					if (scale != 256)
						lastDrawY = y - (frameData[i + 3] * scale >> 8);
					else {
						lastDrawY = y - frameData[i + 3];
					}
					flag ^= 0x01;
				} else {
					if (scale != 256)
						lastDrawY = y + (frameData[i + 3] * scale >> 8);
					else {
						lastDrawY = y + frameData[i + 3];
					}
				}
				// 镜像时修正为左上角的位置
				if ((flag & 0x02) != 0)
					lastDrawX -= drawWidth;
				if ((flag & 0x01) != 0)
					lastDrawY -= drawHeight;
			} else {
				if (scale != 256)
					lastDrawY = y + (frameData[i + 3] * scale >> 8);
				else {
					lastDrawY = y + frameData[i + 3]; 
				}
				if (flipX) {
					if (scale != 256)
						lastDrawX = x - (frameData[i + 2] * scale >> 8);
					else
						lastDrawX = x - frameData[i + 2];
					// 修改标志位，使用转码表而不是异或运算
					switch (flag) {
						case 4:	// 0100 -> 0101
							flag = 0x05;
							break;
						case 5:	// 0101 -> 0100
							flag = 0x04;
							break;
						case 6:	// 0110 -> 0111
							flag = 0x07;
							break;
						case 7:	// 0111 -> 0110
							flag = 0x06;
							break;
					}
				}
				else {
					if (scale != 256)
						lastDrawX = x + (frameData[i + 2] * scale >> 8);
					else
						lastDrawX = x + frameData[i + 2];
				}
				switch (flag) {
					case 4:
						break;
					case 5:
						lastDrawX -= drawHeight;
						break;
					case 6:
						lastDrawY -= drawWidth;
						break;
					case 7:
						lastDrawX -= drawHeight;
						lastDrawY -= drawWidth;
						break;
				}
			}
			int clipRight, clipBottom;
			if (flag < 4) {
				clipRight = lastDrawX + drawWidth;
				clipBottom = lastDrawY + drawHeight;
			} 
			else {
				clipRight = lastDrawX + drawHeight;
				clipBottom = lastDrawY + drawWidth;
			}

			if (clipRight > 240) {
				clipRight = 240;
			}

			if (clipBottom > 320) {
				clipBottom = 320;
			}

			int clipTop = lastDrawY;
			if (this != null && this != null && GameCanvas.graphics == g) {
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
			if (clipRight - lastDrawX <= 0 || clipBottom - clipTop <= 0) {
				continue;
			}

			// 主精灵的部分区域改用等级对应的图像绘制
			if (this == GameCanvas.sprites[0]) {
				if (regionIndex >= 616 && regionIndex <= 628 && Actor.rank > 0) {
					int xj, yj;
					xj = lastDrawX + (flag >= 0x04 ? drawHeight : drawWidth);
					yj = lastDrawY + (flag >= 0x04 ? drawWidth : drawHeight);
					int ind = (regionIndex - 616);
					int imgID = 1 + Actor.rank - 1;
					short _regions = GameCanvas.sprites[imgID].regions[ind];
					short _regions1 = GameCanvas.sprites[imgID].regions[ind + 1];
					int dWidth = GameCanvas.sprites[imgID].regions[ind + 2];
					int dHeight = GameCanvas.sprites[imgID].regions[ind + 3];

					if (scale != 256) {
						dWidth = GameCanvas.sprites[imgID].regions[ind + 2] * scale >> 8;
						dHeight = GameCanvas.sprites[imgID].regions[ind + 3] * scale >> 8;
					}
					g.setClip(0, 0, 240, 320);

					int anchor = 0;
					if (regionIndex == 616) {
						switch (flag) {
						case 0x00:
							lastDrawY += (yj - lastDrawY) / 2;
							anchor = Graphics.VCENTER | Graphics.LEFT;
							break;
						case 0x02:
							lastDrawX = xj;
							lastDrawY += (yj - lastDrawY) / 2;
							anchor = Graphics.VCENTER | Graphics.RIGHT;
							break;
						}

					} else if (regionIndex == 620) {
						switch (flag) {
						case 0x01:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							lastDrawX = xj;
							anchor = Graphics.TOP | Graphics.RIGHT;
							break;
						case 0x03:
							lastDrawX = xj;
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x06:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x07:
							lastDrawX = xj;
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						}

					} else if (regionIndex == 624) {
						switch (flag) {
						case 0x00:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							lastDrawX = xj;
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x06:
							lastDrawX = xj;
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						case 0x07:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						}
					} else {
						switch (flag) {
						case 0x00:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						case 0x02:
							lastDrawX = xj;
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.RIGHT;
							break;
						}
					}
					g.drawRegion(GameCanvas.images[imgID], _regions, _regions1, dWidth, dHeight, flag, lastDrawX, lastDrawY, anchor);

					continue;
				} else if (regionIndex >= 632 && regionIndex <= 644 && Actor.grade > 0) {
					int xj, yj;
					xj = lastDrawX + (flag >= 0x04 ? drawHeight : drawWidth);
					yj = lastDrawY + (flag >= 0x04 ? drawWidth : drawHeight);
					int ind = (regionIndex - 632);
					int imgID = 1 + 3 + Actor.grade - 1;
					short _regions = GameCanvas.sprites[imgID].regions[ind];
					short _regions1 = GameCanvas.sprites[imgID].regions[ind + 1];
					int dWidth = GameCanvas.sprites[imgID].regions[ind + 2];
					int dHeight = GameCanvas.sprites[imgID].regions[ind + 3];

					if (scale != 256) {
						dWidth = GameCanvas.sprites[imgID].regions[ind + 2] * scale >> 8;
						dHeight = GameCanvas.sprites[imgID].regions[ind + 3] * scale >> 8;
					}
					g.setClip(0, 0, 240, 320);

					int anchor = 0;
					if (regionIndex != 632 && regionIndex != 636 && regionIndex != 640) {
						switch (flag) {
						case 0x00:
							lastDrawX = xj;
							anchor = Graphics.TOP | Graphics.RIGHT;
							break;
						case 0x03:
							lastDrawY = yj;
							anchor = Graphics.BOTTOM | Graphics.LEFT;
							break;
						}
					}
					g.drawRegion(GameCanvas.images[imgID], _regions, _regions1, dWidth, dHeight, flag, lastDrawX, lastDrawY, anchor);

					continue;
				}
			}

			try {
				g.setClip(lastDrawX, clipTop, clipRight - lastDrawX, clipBottom - clipTop);

				// 如果标志位为0，直接绘制图像；否则，使用drawRegion函数绘制
				if (flag == 0) {
					// 锚点为左上角
					g.drawImage(spriteSheet, lastDrawX - srcX, lastDrawY - srcY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawRegion(spriteSheet, srcX, srcY, drawWidth, drawHeight, flag, lastDrawX, lastDrawY, Graphics.TOP | Graphics.LEFT);
				}

			} catch (Exception e) {
				System.out.println("AnimationID" + animationId + "  " + frameIndex + "第" + regionIndex / 4 + "块Mod绘制错误" + e.toString());
			}
		}
	}

	// ------------------------------------------------------------------------;
	// 根据序列ID绘制动画
	
	public final void drawSequence(int id, int seqID, int x, int y, boolean flipX, boolean flipY) {
		if (frameIndex[id] >= sequenceLengths[seqID])
			frameIndex[id] = 0;

		int frameID;

		// 帧号按无符号字节读取
		if ((frameID = sequences[seqID][frameIndex[id] << 1]) < 0)
			frameID += 256;

		// 读取此序列中该帧的间隔
		byte delay = sequences[seqID][(frameIndex[id] << 1) + 1];
		
		// 绘制动画帧
		drawFrame(frameID, x, y, flipX, flipY, GameCanvas.graphics);

		// 更新下一帧
		if (frameIndex[id] < sequenceLengths[seqID]) {
			if (frameTicks[id] > delay) {
				frameTicks[id] = 0;
				frameIndex[id]++;
			}
		} else
			frameIndex[id] = 0;

		frameTicks[id]++;
	}
}
