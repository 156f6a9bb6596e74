/*
 * Keeps up to 13 tasks with distinct ids in a Vector and checks them for completion. checkTasks
 * scans in insertion order and dispatches on values[14]: kind 0 fires when timer reaches
 * values[9], kind 1 when progress reaches values[7], kind 2 when talkedTo matches values[5]; tasks
 * whose values[3] is 3 are skipped. resolveGroup marks a fired task resolved in the per-NPC list
 * on Actor that owns its id.
 */
package sprite;

import game.GameCanvas;

import java.util.Vector;

public final class TaskList
{

	public static final int TASK_LIMIT = 13;
	public Vector tasks = null;
	/**
	 * Set by kind 2 completions of ids 10 to 12 and never cleared here.
	 */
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
		// Null, duplicate-id and over-limit tasks are dropped silently; the caller gets no signal.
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
		// Removes only the first match and reports whether one was found.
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
			// Kinds 0 and 1 return the first fired task; kind 2 returns nothing and keeps
			// scanning, so several may run in one call.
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
						if (l >= GameCanvas.popupTitles.length)
							break;
						// Takes the first popup slot whose title is the empty literal; with none
						// free, no popup is shown.
						if (GameCanvas.popupTitles[l] == "")
						{
							GameCanvas.popupPos[l << 1] = (Actor.player.posX >> 8) - GameCanvas.cameraX - 40;
							GameCanvas.popupPos[(l << 1) + 1] = (Actor.player.posY >> 8) - 40;
							GameCanvas.popupTitles[l] = "&&&&";
							GameCanvas.popupTexts[l] = task.labels[0] + "\u5B8C\u6210!!!";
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
					// For ids 10 to 12, completing rewards the player, removes the task from its
					// NPC list and sets the next listed task's values[3] to 1.
					case 10:
						Task.complete(task);
						Actor.npc59Tasks.removeTask(task.values[0]);
						if (Actor.npc59Tasks.tasks.size() > 0)
						{
							((Task) Actor.npc59Tasks.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;

					case 11:
						Task.complete(task);
						Actor.npc56Tasks.removeTask(task.values[0]);
						if (Actor.npc56Tasks.tasks.size() > 0)
						{
							((Task) Actor.npc56Tasks.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;

					case 12:
						Task.complete(task);
						Actor.npc57Tasks.removeTask(task.values[0]);
						if (Actor.npc57Tasks.tasks.size() > 0)
						{
							((Task) Actor.npc57Tasks.tasks.elementAt(0)).values[3] = 1;
						}
						anyCompleted = true;
						break;
					}
					// Every matching kind 2 task leaves Actor.activeQueue and sets the dialogue
					// range from values[17] and values[18].
					Actor.activeQueue.removeTask(task.values[0]);
					GameCanvas.fromMenu = true;
					GameCanvas.noDialogue = false;
					GameCanvas.dialogueLine = task.values[17];
					GameCanvas.lastDialogueLine = task.values[18];
				}
				break;
			}
		}

		return null;
	}

	private static void resolveGroup(Task task)
	{
		// Ids map to lists: 1 to 9 npc54Tasks; 11, 14, 18, 20, 23 npc56Tasks; 12, 13, 16, 19, 22,
		// 24 npc57Tasks; 10, 15, 17, 21, 25 npc59Tasks. If the id is absent from its list,
		// values[3] stays unchanged and the task can fire again.
		if (task.values[0] >= 1 && task.values[0] <= 9)
		{
			for (int i = 0; i < Actor.npc54Tasks.tasks.size(); i++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.npc54Tasks.tasks.elementAt(i)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}

		if (task.values[0] == 11 || task.values[0] == 14 || task.values[0] == 18 || task.values[0] == 20 || task.values[0] == 23)
		{
			for (int j = 0; j < Actor.npc56Tasks.tasks.size(); j++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.npc56Tasks.tasks.elementAt(j)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
		if (task.values[0] == 12 || task.values[0] == 13 || task.values[0] == 16 || task.values[0] == 19 || task.values[0] == 22 || task.values[0] == 24)
		{
			for (int k = 0; k < Actor.npc57Tasks.tasks.size(); k++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.npc57Tasks.tasks.elementAt(k)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
		if (task.values[0] == 10 || task.values[0] == 15 || task.values[0] == 17 || task.values[0] == 21 || task.values[0] == 25)
		{
			for (int l = 0; l < Actor.npc59Tasks.tasks.size(); l++)
			{
				Task listed;
				if (task.values[0] == (listed = (Task) Actor.npc59Tasks.tasks.elementAt(l)).values[0])
				{
					listed.values[3] = 3;
					task.values[3] = 3;
				}
			}

		}
	}
}
