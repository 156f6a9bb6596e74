/*
 * Starts the game: the first startApp builds one GameCanvas and initializes it, and every startApp
 * runs it on a new thread and makes it the current display; pauseApp stops the music and flags
 * play as paused.
 */
package MIDLET;

import app.sms.SoundPlayer;

import game.GameCanvas;
import game.TraceLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	public static Midlet instance = null;
	private static GameCanvas game = null;

	public Midlet() {
		instance = this;
	}

	public void startApp() {
		TraceLog.printLine("startApp");
		// Going on after a pause: the music again, unless play is paused (a key resumes both); none at the first start
		if (!GameCanvas.playPaused) {
			SoundPlayer.resumeMusic();
		}
		if (game == null) {
			TraceLog.printLine("creating game.");
			game = new GameCanvas();
			TraceLog.printLine("init game.");
			GameCanvas.midlet = this;
			GameCanvas.initGame();
			TraceLog.printLine("game inited.");
		}
		// A new thread is started on every startApp, including each resume after a pause.
		new Thread(game).start();
		Display.getDisplay(instance).setCurrent(game);
	}

	public void pauseApp() {
		SoundPlayer.pauseMusic();

		// In modes 107, 29, 23, 200 and 3 playPaused is left as it was, so the next startApp
		// resumes the music at once.
		if (GameCanvas.mode != 107 && GameCanvas.mode != 29
				&& GameCanvas.mode != 23 && GameCanvas.mode != 200
				&& GameCanvas.mode != 3) {
			GameCanvas.playPaused = true;
		}
	}

	public void destroyApp(boolean unconditional) {
		if (game != null) {
			game = null;
		}
		this.notifyDestroyed();
	}
}
