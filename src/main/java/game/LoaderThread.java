/*
 * Runs one blocking load, save or platform request on a background thread, chosen by the mode
 * given at construction, and retries once if it does not report success.
 */
package game;

import app.sms.SmsPaySscreen;

public final class LoaderThread extends Thread {
    /**
     * Mode 0 loads settings, 1 saves the game, 3 opens the game-centre URL when qqSms is set, 5
     * loads the game and 10 saves the sound setting. Any other mode leaves success false, so it
     * runs twice doing nothing.
     */
    private int mode;
    private boolean success;
    private int attempts;

    public LoaderThread(int mode) {
        this.mode = mode;
    }

    public final void run() {
        // There are at most two attempts: a failed first try repeats, and a count of 2 ends the
        // loop. Every attempt, successful or not, is followed by a 300 ms sleep, and an exception
        // from the operation or the sleep ends the thread at once.
        do {
            try {
                switch (this.mode) {
                    case 0:
                        this.success = GameCanvas.loadSettings();
                        break;
                    case 1:
                        this.success = GameCanvas.saveGame();
                        break;
                    case 3:
                        if (SmsPaySscreen.qqSms != null) {
                            GameCanvas.midlet.platformRequest(SmsPaySscreen.qqSms.getGameCenterUrl());
                            this.success = true;
                            break;
                        } else {
                            break;
                        }
                    case 5:
                        this.success = GameCanvas.loadGame();
                        break;
                    case 10:
                        this.success = GameCanvas.saveSettings(GameCanvas.soundSetting);
                        break;
                }
            } catch (Exception ex) {
                TraceLog.printException(ex);
                return;
            }
            this.attempts++;
            try {
                Thread.sleep(300);
            } catch (Exception ex2) {
                TraceLog.printException(ex2);
                return;
            }
        } while (this.attempts <= 1 && !this.success);
        if (!this.success) {
            this.success = !this.success;
        }
    }
}
