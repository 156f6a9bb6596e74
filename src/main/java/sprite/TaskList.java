package sprite;

import game.GameCanvas;

import java.util.Vector;

public final class TaskList
{

	public static final int TASK_LIMIT = 13;
	public Vector tasks = null;
	public static boolean anyCompleted = false;

	public TaskList()
	{
		tasks = new Vector();
	}

	public final void addTask(Task task)
	{
		boolean isNew = true;
		int i = 0;
		do
		{
			if (i >= tasks.size())
				break;
			if (task.values[0] == ((Task) tasks.elementAt(i)).values[0])
				isNew = false;
			i++;
		} while (true);
		if (task == null || !isNew || tasks.size() >= TASK_LIMIT)
		{
		} else
		{
			tasks.addElement(task);
		}
	}

	public final boolean removeTask(int id)
	{
		int count = tasks.size();
		for (int k = 0; k < count; k++)
			if (((Task) tasks.elementAt(k)).values[0] == id)
			{
				tasks.removeElementAt(k);
				return true;
			}

		return false;
	}

	public final Task checkTasks(int talkedTo)
	{
		for (int j = 0; j < tasks.size(); j++)
		{
			Task task;
			switch ((task=(Task) tasks.elementAt(j)).values[14])
			{
			default:
				break;

			case 0:
				if (task.values[9] <= task.timer && task.values[3] != 3)
				{
					int l = 0;
					do
					{
						if (l >= GameCanvas.actionNames.length)
							break;
						if (GameCanvas.actionNames[l] == "")
						{
							GameCanvas.actionLevels[l << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX2 - 40;
							GameCanvas.actionLevels[(l << 1) + 1] = (Actor.player.posY >> 8) - 40;
							GameCanvas.actionNames[l] = "&&&&";
							GameCanvas.actionDescs[l] = task.labels[0] + "\u5B8C\u6210!!!";
							break;
						}
						l++;
					} while (true);
					resolveGroup(task);
					return task;
				}
				break;

			case 1:
				if (task.values[7] <= task.progress && task.values[3] != 3)
				{
					resolveGroup(task);
					return task;
				}
				break;

			case 2:
				if (task.values[5] == talkedTo && task.values[3] != 3)
				{
					switch (task.values[0])
					{
					case 10:
						Task.complete(task);
						Actor.poolC.removeTask(task.values[0]);
						if (Actor.poolC.tasks.size() > 0)
						{
							((Task) Actor.poolC.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;

					case 11:
						Task.complete(task);
						Actor.poolG.removeTask(task.values[0]);
						if (Actor.poolG.tasks.size() > 0)
						{
							((Task) Actor.poolG.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;

					case 12:
						Task.complete(task);
						Actor.poolF.removeTask(task.values[0]);
						if (Actor.poolF.tasks.size() > 0)
						{
							((Task) Actor.poolF.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;
					}
					Actor.activeQueue.removeTask(task.values[0]);
					GameCanvas.fromMenu = true;
					GameCanvas.canSkip = false;
					GameCanvas.focusEntity = task.values[17];
					GameCanvas.lastIndex = task.values[18];
				}
				break;
			}
		}

		return null;
	}

	private static void resolveGroup(Task task)
	{
		if (task.values[0] >= 1 && task.values[0] <= 9)
		{
			for (int i = 0; i < Actor.poolD.tasks.size(); i++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.poolD.tasks.elementAt(i)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}

		if (task.values[0] == 11 || task.values[0] == 14 || task.values[0] == 18 || task.values[0] == 20 || task.values[0] == 23)
		{
			for (int j = 0; j < Actor.poolG.tasks.size(); j++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.poolG.tasks.elementAt(j)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
		if (task.values[0] == 12 || task.values[0] == 13 || task.values[0] == 16 || task.values[0] == 19 || task.values[0] == 22 || task.values[0] == 24)
		{
			for (int k = 0; k < Actor.poolF.tasks.size(); k++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.poolF.tasks.elementAt(k)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
		if (task.values[0] == 10 || task.values[0] == 15 || task.values[0] == 17 || task.values[0] == 21 || task.values[0] == 25)
		{
			for (int l = 0; l < Actor.poolC.tasks.size(); l++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.poolC.tasks.elementAt(l)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
	}
}
