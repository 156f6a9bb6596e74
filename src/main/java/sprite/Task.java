/*
 * Loads task definitions from 38-byte records of /task.bin and grants a task's reward. complete
 * maps the reward code in values[11] and count in values[12] to an item.bin record, adds it to
 * Actor.bag, posts a popup and, for task ids up to 13, raises level counters.
 */
package sprite;

import game.GameCanvas;
import game.TraceLog;

import java.io.DataInputStream;
import java.io.IOException;

public class Task
{

	/**
	 * Used slots: 0 id, 3 state (3 means resolved), 5 NPC to talk to, 7 target progress, 9 time
	 * limit, 14 completion kind, 17 and 18 dialogue lines; slot 4 is never set.
	 */
	public int values[];
	public int progress;
	public int timer;
	public String labels[];

	private Task(int id)
	{
		values = new int[20];
		progress = 0;
		timer = 0;
		labels = new String[2];
		values[0] = id;
	}

	public static Task load(int id)
	{
		int raw[] = new int[20];
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(Task.class.getResourceAsStream("/task.bin"));
			// Layout: four bytes, int, seven bytes, int, two bytes, four ints, byte, 38 bytes in
			// all; raw[4] only indexes the title and hint tables.
			in.skip(id * 38);
			raw[0] = in.readByte();
			raw[1] = in.readByte();
			raw[2] = in.readByte();
			raw[3] = in.readByte();
			raw[4] = in.readInt();
			raw[5] = in.readByte();
			raw[6] = in.readByte();
			raw[7] = in.readByte();
			raw[8] = in.readByte();
			raw[9] = in.readByte();
			raw[10] = in.readByte();
			raw[11] = in.readByte();
			raw[12] = in.readInt();
			raw[13] = in.readByte();
			raw[14] = in.readByte();
			raw[15] = in.readInt();
			raw[16] = in.readInt();
			raw[17] = in.readInt();
			raw[18] = in.readInt();
			raw[19] = in.readByte();
			in.close();
		} catch (IOException ioexception)
		{
			TraceLog.printException(ioexception);
		}
		Task task = new Task(raw[0]);
		task.values[1] = raw[1];
		task.values[2] = raw[2];
		task.values[3] = raw[3];
		task.values[5] = raw[5];
		task.values[6] = raw[6];
		task.values[7] = raw[7];
		task.values[8] = raw[8];
		task.values[9] = raw[9];
		task.values[10] = raw[10];
		task.values[11] = raw[11];
		task.values[12] = raw[12];
		task.values[13] = raw[13];
		task.values[15] = raw[15];
		task.values[14] = raw[14];
		task.values[16] = raw[16];
		task.values[17] = raw[17];
		task.values[18] = raw[18];
		task.values[19] = raw[19];
		// Concatenating with "" turns a null entry into the text "null".
		task.labels[0] = "" + GameCanvas.taskTitles[raw[4]];
		task.labels[1] = "" + GameCanvas.taskHints[raw[4]];
		return task;
	}

	public static void complete(Task task)
	{
		// record index in item.bin derived from the reward code and count
		int itemId;
		// Example: code 18 with count 2 gives 18 + 6 + 2 = 26; code 40 gives 88.
		if (task.values[11] < 16)
			itemId = task.values[11];
		else
			if (task.values[11] < 32)
				itemId = task.values[11]+(task.values[11] - 16) * 3+task.values[12];
			else
				itemId = task.values[11] + 48;
		Item reward;

		// stats[7] holds the code (0 becoming 4), so codes 16 to 31 add one item; others add the
		// count, except code 14 which adds one.
		if((reward = Item.loadItem(itemId, task.values[11])).stats[7] >= 16 && reward.stats[7] < 32)
		{
			Actor.bag.addItem(reward, 1);
			for(int i = 0; i < GameCanvas.popupTitles.length; i++)
				if(GameCanvas.popupTitles[i] == "")
				{
					// popupPos holds x,y pairs at 2i and 2i+1; positions are divided by 256 before
					// the offsets.
					GameCanvas.popupPos[i << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX - 20;
					GameCanvas.popupPos[(i << 1) + 1] = (Actor.player.posY >> 8) - 60;
					GameCanvas.popupTitles[i] = "\u83B7\u5F97\u9053\u5177";
					GameCanvas.popupTexts[i] = reward.names[0];
					break;
				}
		} else
		{
			if(task.values[11] == 14)
				Actor.bag.addItem(reward, 1);
			else
				Actor.bag.addItem(reward, task.values[12]);
			for(int j = 0; j < GameCanvas.popupTitles.length; j++)
				if(GameCanvas.popupTitles[j] == "")
				{
					GameCanvas.popupPos[j << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX - 20;
					GameCanvas.popupPos[(j << 1) + 1] = (Actor.player.posY >> 8) - 60;
					GameCanvas.popupTitles[j] = "\u83B7\u5F97\u9053\u5177";
					if(task.values[11] == 14)
						GameCanvas.popupTexts[j] = reward.names[0] + " " + 1;
					else
						GameCanvas.popupTexts[j] = reward.names[0] + " " + task.values[12];
					break;
				}

		}
		if (task.values[0] <= 13)
		{
			// The check precedes the increment, so task 2 at 98 ends at 100.
			if (Actor.player.stats[5] >= 99)
				return;
			if (task.values[0] == 2)
				Actor.player.stats[5] += 2;
			else
				Actor.player.stats[5]++;
			Actor.player.stats[17]++;
			Actor.skillPoints = Actor.player.stats[17];
			if (task.values[0] == 2)
				Actor.playerLevel += 2;
			else
				Actor.playerLevel++;
			Actor.player.recalcStats();
		}
	}

	/**
	 * Leaves values and labels null.
	 */
	public Task()
	{
	}

	/**
	 * Little-endian unsigned 16-bit: bytes 34 12 give 0x1234; any exception, end of stream
	 * included, gives -1.
	 */
	public static int readLeShort(DataInputStream in)
	{
		try
		{
			int lo = in.readByte() & 0xFF;
			return lo | (in.readByte() & 0xFF) << 8;
		} catch (Exception exception)
		{
			return -1;
		}
	}

	public static int readLeInt(DataInputStream in)
	{
		try
		{
			// Bytes FF FF FF FF also give -1, indistinguishable from a failure.
			return in.readByte() & 0xFF | (in.readByte() & 0xFF) << 8 | (in.readByte() & 0xFF) << 16 | (in.readByte() & 0xFF) << 24;
		}
		catch (Exception exception)
		{
			return -1;
		}
	}

}
