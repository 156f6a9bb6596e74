/*
 * A stand-in for the QQ SMS billing SDK (com.qq.sms), which no package registry serves.
 * This is not the SDK's code: it is written for this project from its callers (app.sms.SmsPaySscreen,
 * app.sms.PromoScreen, game.LoaderThread) and holds only what they use. It never pays: it makes no
 * purchase succeed and calls no network. Every value is a plain stand-in ("0"), never a real phone
 * number or server; an SMS to "sms://0" cannot be sent, so every purchase answers unpaid.
 */
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {
	/** Stand-in order prefix, SMS number and game-centre address. */
	private static final String NONE = "0";
	private static final String GAME_CENTER_URL = "http://localhost/gamecenter";

	/** The SDK reads its settings from the MIDlet; this stand-in has none to read. */
	public QQSMS(MIDlet midlet) {
	}

	/** Phone model code used in order texts and the download link. */
	public String getTerm() {
		return NONE;
	}

	public String getChannelFirst() {
		return NONE;
	}

	public String getChannelSecond() {
		return NONE;
	}

	public String getInterChannel() {
		return NONE;
	}

	public String getQQ() {
		return NONE;
	}

	/** 0: order texts built by SmsPaySscreen.loadSmsConfig; 1: getDoFeeCode. Always 0 here. */
	public int getFeeMode() {
		return 0;
	}

	/** { order prefix, SMS number } for the given request; stand-in values only. */
	public String[] requestSMS(int type) {
		return new String[] { NONE, NONE };
	}

	/** { SMS text, SMS number } for fee mode 1; stand-in values only. */
	public String[] getDoFeeCode(int feeType, int gameId) {
		return new String[] { NONE, NONE };
	}

	/** The game-centre link opened by LoaderThread mode 3: a local placeholder. */
	public String getGameCenterUrl() {
		return GAME_CENTER_URL;
	}
}
