package sprite;

import game.GameCanvas;
import game.TraceLog;

import java.io.DataInputStream;
import java.io.IOException;

public class Task
{

	public int values[];
	public int progress;
	public int timer;
	public String labels[];

	private Task(int i)
	{
		values = new int[20];
		progress = 0;
		timer = 0;
		labels = new String[2];
		values[0] = i;
	}

	public static Task load(int i)
	{
		int raw[] = new int[20];
		DataInputStream datainputstream = null;
		try
		{
			datainputstream = new DataInputStream(Task.class.getResourceAsStream("/task.bin"));
			datainputstream.skip(i * 38);
			raw[0] = datainputstream.readByte();
			raw[1] = datainputstream.readByte();
			raw[2] = datainputstream.readByte();
			raw[3] = datainputstream.readByte();
			raw[4] = datainputstream.readInt();
			raw[5] = datainputstream.readByte();
			raw[6] = datainputstream.readByte();
			raw[7] = datainputstream.readByte();
			raw[8] = datainputstream.readByte();
			raw[9] = datainputstream.readByte();
			raw[10] = datainputstream.readByte();
			raw[11] = datainputstream.readByte();
			raw[12] = datainputstream.readInt();
			raw[13] = datainputstream.readByte();
			raw[14] = datainputstream.readByte();
			raw[15] = datainputstream.readInt();
			raw[16] = datainputstream.readInt();
			raw[17] = datainputstream.readInt();
			raw[18] = datainputstream.readInt();
			raw[19] = datainputstream.readByte();
			datainputstream.close();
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
		task.labels[0] = (new StringBuffer()).append("").append(GameCanvas.descriptions2[raw[4]]).toString();
		task.labels[1] = (new StringBuffer()).append("").append(GameCanvas.altHints[raw[4]]).toString();
		return task;
	}

	public static void complete(Task task)
	{
		// record index in item.bin derived from the reward code and count
		int itemId;
		if (task.values[11] < 16)
			itemId = task.values[11];
		else
			if (task.values[11] < 32)
				itemId = task.values[11]+(task.values[11] - 16) * 3+task.values[12];
			else
				itemId = task.values[11] + 48;
		Item obj;

		if((obj = Item.loadItem(itemId, task.values[11])).stats[7] >= 16 && obj.stats[7] < 32)
		{
			Actor.entities.addItem(obj, 1);
			for(int i = 0; i < GameCanvas.actionNames.length; i++)
				if(GameCanvas.actionNames[i] == "")
				{
					GameCanvas.actionLevels[i << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX2 - 20;
					GameCanvas.actionLevels[(i << 1) + 1] = (Actor.player.posY >> 8) - 60;
					GameCanvas.actionNames[i] = "\u83B7\u5F97\u9053\u5177";
					GameCanvas.actionDescs[i] = obj.names[0];
					break;
				}
		} else
		{
			if(task.values[11] == 14)
				Actor.entities.addItem(obj, 1);
			else
				Actor.entities.addItem(obj, task.values[12]);
			for(int j = 0; j < GameCanvas.actionNames.length; j++)
				if(GameCanvas.actionNames[j] == "")
				{
					GameCanvas.actionLevels[j << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX2 - 20;
					GameCanvas.actionLevels[(j << 1) + 1] = (Actor.player.posY >> 8) - 60;
					GameCanvas.actionNames[j] = "\u83B7\u5F97\u9053\u5177";
					if(task.values[11] == 14)
						GameCanvas.actionDescs[j] = (new StringBuffer()).append(obj.names[0]).append(" ").append(1).toString();
					else
						GameCanvas.actionDescs[j] = (new StringBuffer()).append(obj.names[0]).append(" ").append(task.values[12]).toString();
					break;
				}

		}
		if (task.values[0] <= 13)
		{
			if (Actor.player.stats[5] >= 99)
				return;
			if (task.values[0] == 2)
				Actor.player.stats[5] += 2;
			else
				Actor.player.stats[5]++;
			Actor.player.stats[17]++;
			Actor.cameraY = Actor.player.stats[17];
			if (task.values[0] == 2)
				Actor.cameraX += 2;
			else
				Actor.cameraX++;
			Actor.player.recalcStats();
		}
	}

	public Task()
	{
	}

	public static int readLeShort(DataInputStream datainputstream)
	{
		try
		{
			int lo = datainputstream.readByte() & 0xFF;
			return lo | (datainputstream.readByte() & 0xFF) << 8;
		} catch (Exception exception)
		{
			return -1;
		}
	}

	public static int readLeInt(DataInputStream datainputstream)
	{
		try
		{
			return datainputstream.readByte() & 0xFF | (datainputstream.readByte() & 0xFF) << 8 | (datainputstream.readByte() & 0xFF) << 16 | (datainputstream.readByte() & 0xFF) << 24;
		}
		catch (Exception exception)
		{
			return -1;
		}
	}

}
