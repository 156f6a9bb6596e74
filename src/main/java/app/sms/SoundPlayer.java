/*
 * Plays MIDI background music through one MMAPI Player and up to eight preloaded WAV effects taken
 * from fixed lists of resource files, all gated by static enable flags. playMusic replaces the
 * player only when the track id changes, and pauseMusic and resumeMusic act on that same player.
 */
package app.sms;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
	private static byte curMusic = 0;
	private static String[] musics = new String[] { "Title.mid", "City_01.mid",
			"Forrest_01.mid", "Lava_01.mid", "Ice_01.mid", "Fuin_01.mid",
			"Core_01.mid", "Ghost.mid", };

	private static String[] sfxes = new String[] { "Cri.wav", "Dragon.wav",
			"UpAttack.wav", "Bomb.wav", "SwordUp.wav", "Wolf.wav",
			"Attack.wav", "Skill.wav", };
	private static Player cur;
	private static Player[] sfx = new Player[8];
	public static boolean enabled = true;
	private static boolean musicEnabled = true;
	private static boolean sfxEnabled = true;

	/**
	 * Picks the content type from the file suffix, then realizes and prefetches the player.
	 * Returns null if the player could not be created, and closes the stream either way.
	 */
	private static Player create(String f) {
		Player p = null;
		InputStream is = SoundPlayer.class.getResourceAsStream("/" + f);

		try {
			String contentType;

			if (f.endsWith("amr")) {
				contentType = "audio/amr";
			} else if (f.endsWith("mid")) {
				contentType = "audio/midi";
			} else if (f.endsWith("wav")) {
				contentType = "audio/x-wav";
			} else if (f.endsWith("aac")) {
				contentType = "audio/3gp";
			} else {
				contentType = "";
			}
			p = Manager.createPlayer(is, contentType);
			p.realize();
			p.prefetch();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (Exception e2) {
			}
		}
		return p;
	}

	private static void loadMusic(int id) {
		try {
			cur = create(musics[id]);
			// Track 0 plays once; every other track loops with count -1, which MMAPI treats as
			// endless.
			if (cur.getState() != Player.PREFETCHED) {
				cur.realize();
				cur.prefetch();

				if (id == 0) {
					cur.setLoopCount(1);
				} else {
					cur.setLoopCount(-1);
				}

			} else {
				if (id == 0) {
					cur.setLoopCount(1);
				} else {
					cur.setLoopCount(-1);
				}

			}

		} catch (Exception e) {

		}
	}

	public static void playMusic(int id) {
		if (!enabled || !musicEnabled)
			return;

		try {
			if (cur == null) {
				loadMusic(id);
				cur.start();// 开始播放
				curMusic = (byte) id;
			} else {
				// A different id closes the old player before loading the new track; the same id
				// only restarts the player when it is not playing.
				if (id != curMusic) {
					cur.close();
					cur = null;
					loadMusic(id);
					curMusic = (byte) id;
					cur.start();// 开始播放
				} else {
					if (cur.getState() != Player.STARTED) {
						resumeMusic();
					}

				}
			}
		} catch (Exception e) {
		}
	}

	public static void pauseMusic() {
		try {
			if (cur != null)
				cur.stop();
		} catch (Exception e) {

		}
	}

	public static void resumeMusic() {
		try {
			if (enabled && musicEnabled && cur != null)
				cur.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Creates each missing effect player once; an exception ends the loop and leaves the later
	 * effects null until a later call fills them.
	 */
	public static void preloadSfx() {
		InputStream is = null;
		try {
			for (int i = 0; i < sfx.length; i++) {
				if (sfx[i] == null) {
					is = SoundPlayer.class.getResourceAsStream(
							"/" + sfxes[i]);
					sfx[i] = Manager.createPlayer(is, "audio/x-wav");
					sfx[i].realize();
					sfx[i].setLoopCount(1);
					sfx[i].prefetch();
					is.close();
				}
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			try {
				if (null != is) {
					is.close();
				}

			} catch (Exception e2) {
				System.out.println(e2);
			}
		}
	}

	public static void playSfx(int id) {
		if (!enabled || !sfxEnabled)
			return;
		try {
			// An effect that is still playing is not restarted, so a repeat trigger during
			// playback is dropped.
			if (sfx[id].getState() != Player.STARTED)
				sfx[id].start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
