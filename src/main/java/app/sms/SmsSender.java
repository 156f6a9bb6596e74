package app.sms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import game.GameCanvas;

/*
 * The SMS purchase flow whose screens SmsPaySscreen draws and whose result it hands out (handleKey).
 *
 * What GameCanvas calls (on its game thread, while its own SMS mode runs):
 *   startPurchase(int index)  starts a purchase: 0 正版激活, 1 奥特兰晶石, 2 上古神器, 3 黄金钥匙, 4 原地复活.
 *   update(Graphics g)        each frame: draws the current screen and handles its keys. Returns false
 *                             once the flow is over (handleKey has set the game's next mode).
 *   pressKey(int keyCode)     optional: raw key codes (-5 OK, -6 left, -7 right soft key); the soft keys
 *                             also arrive through GameCanvas.wasPressed.
 *   isPaid(int index)         whether the record says the purchase was paid (the trial gate asks for 0).
 * SmsPaySscreen.loadSmsConfig() must have run once before (it builds the SMS texts).
 *
 * Screens: choose and confirm / progress (left soft key sends the next SMS, right soft key goes back),
 * sending (the SMS goes out on its own thread), success (left soft key hands the goods over), failed
 * (right soft key goes back), done (the record says every SMS was already sent: left soft key hands the
 * goods over, right soft key goes back), exit confirm (activation at the new-game start: left soft key
 * leaves, right soft key returns). Going back, failing and cancelling all report handleKey(index, false).
 * A purchase is paid only when every required SMS was really sent; the number sent is kept per purchase
 * in the RecordStore saveName, so a multi-SMS purchase resumes. The count of a purchase is cleared when its
 * goods are handed over, except activation, which stays paid.
 */
public abstract class SmsSender {
	private static final int STATE_IDLE = -1;
	private static final int STATE_CHOOSE = 0;
	private static final int STATE_SENDING = 1;
	private static final int STATE_PROGRESS = 2;
	private static final int STATE_SUCCESS = 3;
	private static final int STATE_EXIT_CONFIRM = 4;
	private static final int STATE_FAILED = 5;
	private static final int STATE_DONE = 6;

	/**
	 * These are the raw soft-key codes as pressKey gets them; softKeys turns GameCanvas's soft-key
	 * bits into them.
	 */
	private static final int KEY_LEFT = -6;
	private static final int KEY_RIGHT = -7;

	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** Name of the RecordStore that holds sentCounts. */
	protected String saveName;
	protected int purchaseIndex;
	protected int screenState = STATE_IDLE;
	/** Set by prepareSend: the "sms://" address and the text of the next SMS. */
	protected String smsAddress;
	protected String smsText;

	protected String[] sendLabels = {
		"激活正版游戏后即可继续冒险。|",
		"购买奥特兰晶石。|",
		"购买上古神器，获得四件神器装备。|",
		"购买黄金钥匙。|",
		"原地复活，生命和体力全满。|"
	};
	/**
	 * sentCounts[i] counts the SMS sent for purchase i. loadRecord keeps it within
	 * 0..requiredCounts[i], so activation takes two SMS and the rest take one.
	 */
	protected int[] sentCounts = new int[5];
	protected int[] requiredCounts = {2, 1, 1, 1, 1};

	/** The key pressed in this frame (raw code), 0 for none. */
	private int keyCode;
	/** Set when a key was acted on: nothing more happens until a frame without a key. */
	private boolean keyLock;
	private SendTask task;

	public abstract void drawSendProgress(Graphics graphics);

	public abstract void drawPurchaseDone(Graphics graphics);

	public abstract void drawSendFailed(Graphics graphics);

	public abstract void drawSendSuccess(Graphics graphics);

	public abstract void drawExitConfirm(Graphics graphics);

	public abstract void drawSending(Graphics graphics);

	public abstract void resetState(byte b);

	public abstract void prepareSend(int index);

	public abstract void handleKey(int index, boolean success);

	/** Starts the purchase index (0..4) on the screen its record calls for. */
	public final void startPurchase(int index) {
		if (index < 0 || index >= sendLabels.length) {
			throw new IllegalArgumentException("purchase " + index);
		}
		resetState((byte) index);
		purchaseIndex = index;
		task = null;
		keyCode = 0;
		// This is set so that the key which started the purchase does not also act on its first
		// screen. The first frame without a key clears it.
		keyLock = true;
		// The record is read before entryState, so a purchase resumes at PROGRESS after one of two
		// SMS, or at DONE once paid.
		loadRecord();
		screenState = entryState();
	}

	/** Whether the record says every required SMS of purchase index was sent (the activation stays so). */
	public final boolean isPaid(int index) {
		// This reads the store on every call and replaces this object's counts with the saved
		// ones.
		loadRecord();
		return sentCounts[index] >= requiredCounts[index];
	}

	/** Draws the current screen on g and handles its keys; false once the purchase is over. */
	public final boolean update(Graphics g) {
		if (screenState == STATE_IDLE) {
			return false;
		}
		g.setClip(0, 0, 240, 320);
		g.setFont(font);
		// This is the screen as drawn. A key acts only if drawing left it unchanged, so the frame
		// in which pollSend moves SENDING on takes no key.
		int state = screenState;
		switch (state) {
		case STATE_CHOOSE:
		case STATE_PROGRESS:
			drawSendProgress(g);
			break;
		case STATE_SENDING:
			drawSending(g);
			// Only these two screens read GameCanvas's soft-key bits; the others act only on codes
			// given to pressKey.
			softKeys();
			pollSend();
			break;
		case STATE_SUCCESS:
			drawSendSuccess(g);
			break;
		case STATE_FAILED:
			drawSendFailed(g);
			break;
		case STATE_DONE:
			drawPurchaseDone(g);
			break;
		case STATE_EXIT_CONFIRM:
			drawExitConfirm(g);
			GameCanvas.drawSoftKeys(g, true, true);
			softKeys();
			break;
		}
		int key = keyCode;
		// Each key acts once: keyLock holds until a frame without a key, so a held or repeated key
		// does not act twice.
		if (key == 0) {
			keyLock = false;
		} else if (!keyLock) {
			keyLock = true;
			if (screenState == state) {
				act(state, key);
			}
		}
		keyCode = 0;
		return screenState != STATE_IDLE;
	}

	/** Records a raw key code for this frame. */
	public final void pressKey(int key) {
		keyCode = key;
	}

	/** Whether key is the key pressed in this frame. */
	public final boolean isKeyPressed(int key) {
		return key != 0 && keyCode == key;
	}

	private void softKeys() {
		if (GameCanvas.wasPressed(65536)) {
			pressKey(KEY_LEFT);
		} else if (GameCanvas.wasPressed(131072)) {
			pressKey(KEY_RIGHT);
		}
	}

	private int entryState() {
		int sent = sentCounts[purchaseIndex];
		if (sent >= requiredCounts[purchaseIndex]) {
			return STATE_DONE;
		}
		return sent > 0 ? STATE_PROGRESS : STATE_CHOOSE;
	}

	private void act(int state, int key) {
		switch (state) {
		case STATE_CHOOSE:
		case STATE_PROGRESS:
			if (key == KEY_LEFT) {
				startSend();
			} else if (key == KEY_RIGHT) {
				finish(false);
			}
			break;
		case STATE_SUCCESS:
			if (key == KEY_LEFT) {
				finish(true);
			}
			break;
		case STATE_FAILED:
			if (key == KEY_RIGHT) {
				finish(false);
			}
			break;
		case STATE_DONE:
			if (key == KEY_LEFT) {
				finish(true);
			} else if (key == KEY_RIGHT) {
				finish(false);
			}
			break;
		case STATE_EXIT_CONFIRM:
			if (key == KEY_LEFT) {
				finish(false);
			} else if (key == KEY_RIGHT) {
				screenState = entryState();
			}
			break;
		}
	}

	/** Hands the result to handleKey; the flow ends unless handleKey chose another screen. */
	private void finish(boolean success) {
		int index = purchaseIndex;
		// The state is kept before handleKey. If screenState differs afterwards, handleKey chose
		// the next screen and the flow goes on.
		int state = screenState;
		handleKey(index, success);
		if (screenState == state) {
			// Handing the goods over clears the count, so the purchase can be bought again.
			// Activation keeps its count and stays paid.
			if (success && index != 0) {
				sentCounts[index] = 0;
				saveRecord();
			}
			screenState = STATE_IDLE;
			task = null;
		}
	}

	private void startSend() {
		try {
			prepareSend(purchaseIndex);
		} catch (Exception e) {
			System.out.println("SMS not prepared: " + e);
			screenState = STATE_FAILED;
			return;
		}
		// The task takes the address and text now, so later changes to the fields do not touch
		// this send.
		task = new SendTask(smsAddress, smsText);
		screenState = STATE_SENDING;
		new Thread(task).start();
	}

	private void pollSend() {
		// done is set last in run, so once it reads true, sent is final.
		SendTask t = task;
		if (t == null || !t.done) {
			return;
		}
		task = null;
		if (t.sent) {
			sentCounts[purchaseIndex]++;
			// The count is saved after every SMS, so a two-SMS purchase left after the first one
			// resumes at PROGRESS.
			saveRecord();
			if (sentCounts[purchaseIndex] >= requiredCounts[purchaseIndex]) {
				screenState = STATE_SUCCESS;
			} else {
				screenState = STATE_PROGRESS;
			}
		} else {
			screenState = STATE_FAILED;
		}
	}

	private void loadRecord() {
		// Counts start at zero, so a missing store or an unreadable record counts nothing as sent.
		for (int i = 0; i < sentCounts.length; i++) {
			sentCounts[i] = 0;
		}
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(saveName, false);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				int n = in.readInt();
				// A shorter record leaves the later counts at 0; extra counts are not read.
				for (int i = 0; i < n && i < sentCounts.length; i++) {
					sentCounts[i] = in.readInt();
				}
			}
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
			System.out.println("SMS record not read: " + e);
		} finally {
			closeStore(rs);
		}
		// Counts outside 0..required are clamped, so isPaid and entryState only ever see valid
		// values.
		for (int i = 0; i < sentCounts.length; i++) {
			if (sentCounts[i] < 0) {
				sentCounts[i] = 0;
			} else if (sentCounts[i] > requiredCounts[i]) {
				sentCounts[i] = requiredCounts[i];
			}
		}
	}

	private void saveRecord() {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout: the number of counts, then each count, as big-endian ints. Five counts give
			// 24 bytes.
			out.writeInt(sentCounts.length);
			for (int i = 0; i < sentCounts.length; i++) {
				out.writeInt(sentCounts[i]);
			}
			out.close();
			byte[] data = bytes.toByteArray();
			rs = RecordStore.openRecordStore(saveName, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println("SMS record not saved: " + e);
		} finally {
			closeStore(rs);
		}
	}

	private static void closeStore(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/** Sends one text SMS through WMA on its own thread; done and sent tell the game thread how it went. */
	private static final class SendTask implements Runnable {
		private final String address;
		private final String text;
		volatile boolean done;
		volatile boolean sent;

		SendTask(String address, String text) {
			this.address = address;
			this.text = text;
		}

		public void run() {
			// Any failure (a null field, or a failed open, cast or send) leaves sent false.
			boolean ok = false;
			MessageConnection conn = null;
			try {
				if (address == null || text == null) {
					throw new IOException("no SMS address or text");
				}
				conn = (MessageConnection) Connector.open(address);
				if (conn == null) {
					throw new IOException("no SMS connection for " + address);
				}
				TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				if (message == null) {
					throw new IOException("no SMS message");
				}
				message.setPayloadText(text);
				conn.send(message);
				ok = true;
			} catch (Throwable t) {
				System.out.println("SMS not sent: " + t);
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception e) {
					}
				}
			}
			// The result is written first and done last, both volatile, so the game thread sees
			// sent before done.
			sent = ok;
			done = true;
		}
	}
}
