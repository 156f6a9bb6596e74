/*
 * Shows a full-screen carousel of promoted items loaded from /XPro.txt and numbered images. update
 * handles the pending key first and then draws one frame, returning false once the screen has been
 * closed. Keys arrive through setPendingKey and are cleared after each update. State 0 is the
 * browsing view; states 10 and 11 draw a slide for one frame after a move.
 */
package app.sms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import game.GameCanvas;

public final class PromoScreen {
	private static boolean active;

	/**
	 * 0 while browsing, 10 after moving to the previous item, 11 after moving to the next.
	 */
	private byte state;

	private int frame;

	private static int screenWidth;
	private static int screenHeight;

	// 相示的图片个数
	private static int count;
	// 图片1的高
	private static int imageHeight;
	/**
	 * Index of the shown item, kept between 0 and count - 1 by the key handling.
	 */
	private static byte selected;
	private static Image[] images;
	public static Image promoImage = null;
	public static Image selectImage = null;
	public static Image dotImage = null;

	private static PromoScreen instance = null;
	private static MIDlet midlet;

	private static String[] titles;
	private static String[] appIds;
	private static String[] descriptions;
	private static String[] footers;
	private static String hint;

	private static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	// requested once at class load; the results are not kept
	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	private int slideOffset;
	/**
	 * Top of the item image: screenHeight / 8 when the first title is non-empty, otherwise left
	 * unchanged.
	 */
	private int imageY;
	private int scrollRow;
	private int contentHeight;
	/**
	 * Vertical shift of the description: zero or negative, lowered by lineHeight for each row
	 * scrolled down.
	 */
	private int scrollPixels;
	private int viewHeight;
	/**
	 * Last accepted key code, or 0 for none.
	 */
	private static int pendingKey = 0;

	/**
	 * The passed w and h are not used; the layout is fixed at 240 by 320. Creating the instance
	 * loads the text and images.
	 */
	public static void init(MIDlet midlet, int w, int h) {
		instance = new PromoScreen();
		active = true;
		screenWidth = 240;
		screenHeight = 320;
		PromoScreen.midlet = midlet;
	}

	public static boolean update(Graphics graphics) {

		if (active) {
			if (instance != null) {
				PromoScreen ps = instance;

				switch (ps.state) {
				case 0:
					// Key -6 opens the download page for the selected item's id and sets the
					// game's exit flag; a failing request is ignored.
					if (PromoScreen.isKeyPending(-6)) {
						try {
							midlet.platformRequest("http://g.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="
									+ appIds[selected]
									+ "&chargeMethod=S&feeType=F&brand=Nokia&series="
									+ SmsPaySscreen.qqSms.getTerm());
							GameCanvas.exitGame = true;
						} catch (Exception e) {
						}
					} else if (PromoScreen.isKeyPending(-4)) {
						// Key -4 steps to the next item and -3 to the previous, each ignored at
						// its end of the list; both clear the scroll for the new description.
						if (selected < count - 1) {
							ps.resetScroll();
							selected = (byte) (selected + 1);
							ps.state = 11;
						}
					} else if (PromoScreen.isKeyPending(-3)) {
						if (selected > 0) {
							ps.resetScroll();
							selected = (byte) (selected - 1);
							ps.state = 10;
						}
					} else if (PromoScreen.isKeyPending(-1)) {
						if (ps.scrollRow > 0) {
							ps.scrollPixels += lineHeight;
							ps.scrollRow -= 1;
						}
					} else if (PromoScreen.isKeyPending(-2)) {
						// Scrolls down only while rows remain: e.g. contentHeight 200, viewHeight
						// 100 and lineHeight 20 give 10 - 5, so at most 5 rows.
						int a = ps.contentHeight / lineHeight;
						int b = ps.viewHeight / lineHeight;
						if (ps.scrollRow < a - b) {
							ps.scrollPixels -= lineHeight;
							ps.scrollRow += 1;
						}
					}

					break;
				case 10:
					// The slide frame is drawn in the update that set state 10 or 11; the next
					// update lands here, sets slideOffset to 240 / 2 - 45 = 75 and returns to
					// browsing.
					ps.slideOffset = (screenWidth / 2 - 45);
					ps.state = 0;
					break;
				case 11:
					ps.slideOffset = (screenWidth / 2 - 45);
					ps.state = 0;
				}

				// Key -7 closes the screen; the null checks below then skip drawing, and update
				// returns false.
				if (PromoScreen.isKeyPending(-7)) {
					ps.reset();
				}

				// Clearing here makes each key act on one frame only.
				pendingKey = 0;
			}

			if (instance != null) {
				PromoScreen ps = instance;

				switch (ps.state) {
				case 0:
					ps.drawMainView(graphics);
					break;
				case 10:
				case 11:
					ps.drawSlide(graphics);
				}

			}

			if (instance != null) {
				instance.frame += 1;
			}
		}

		return active;
	}

	/**
	 * The first call only loads the images and draws nothing. Later calls draw the promo image
	 * anchored bottom-right at (240, 315), clipped to its bounds, and leave that clip set.
	 */
	public static void drawPromo(Graphics g, int gametype, int i) {
		if (promoImage == null) {
			try {
				promoImage = Image.createImage("/Promotion_image.png");

				Image.createImage("/setlect.png");
				selectImage = Image.createImage("/setlect_1.png");

				dotImage = Image.createImage("/setlect_2.png");
				Image.createImage("/Arrow");

			} catch (IOException e) {

			}
		} else {

			g.setClip(240 - promoImage.getWidth(), 315 - promoImage.getHeight(),
					promoImage.getWidth(), promoImage.getHeight());
			g.drawImage(promoImage, 240, 315, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Drops the instance and the images so that a later init reloads them, and resets the
	 * selection.
	 */
	private void reset() {
		instance = null;
		active = false;
		for (int i = 0; i < count; i++) {
			images[i] = null;
		}
		this.slideOffset = 0;
		this.imageY = 0;
		this.scrollRow = 0;
		this.contentHeight = 0;
		this.scrollPixels = 0;
		this.viewHeight = 0;
		selected = 0;
	}

	private PromoScreen() {
		loadData();
	}

	/**
	 * Reads the whole resource as UTF-8. Each ':' starts a value that runs to the next '\r' or the
	 * end of the text. The inner loop moves i past the value, so a ':' inside a value is kept as
	 * text. The values come in this order: item count, titles, ids, descriptions, hint line and
	 * footer labels.
	 */
	private static void loadData() {
		try {
			String[] values = new String[6];
			StringBuffer sb = new StringBuffer();
			InputStream is0 = PromoScreen.class.getResourceAsStream("/XPro.txt");
			DataInputStream is = new DataInputStream(is0);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int c = is.read(); c != -1; c = is.read()) {
				bytes.write(c);
			}
			byte[] bs = bytes.toByteArray();
			String text = new String(bs, 0, bs.length, "UTF-8");
			int valueCount = 0;
			// Scanning starts at index 1, so a ':' as the very first char is not a separator.
			for (int i = 1; text.length() > i; i++) {
				char c = text.charAt(i);
				if (c == ':') {
					if (i + 1 >= text.length()) {
						break;
					}
					for (;;) {
						c = text.charAt(i + 1);
						if (c == '\r')
							break;
						else
							sb.append(c);
						i++;
						if (i + 1 >= text.length()) {
							break;
						}
					}
					values[valueCount++] = sb.toString();
					sb = new StringBuffer();
				}
			}
			is.close();
			count = Integer.parseInt(values[0]);
			titles = splitFields(values[1]);
			appIds = splitFields(values[2]);
			descriptions = splitFields(values[3]);
			hint = values[4];
			footers = splitFields(values[5]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Loads /Promotion_image1.png through /Promotion_imageN.png; a failing load ends the loop
		// and leaves the rest null.
		images = new Image[count];
		try {
			for (int i = 0; i < count; i++) {
				images[i] = Image.createImage("/Promotion_image" + (i + 1)
						+ ".png");
			}
		} catch (IOException e) {
		}
		// This first image's height sets the layout for every item.
		imageHeight = images[0].getHeight();
	}

	private void resetScroll() {
		this.scrollRow = 0;
		this.contentHeight = 0;
		this.scrollPixels = 0;
		this.viewHeight = 0;
	}

	/**
	 * Draws the title at the top, the image below it and the description clipped under the image,
	 * then dots, hint marquee and footer labels at the bottom. With imageY 40, viewHeight is 320 -
	 * 40 - imageHeight - 75.
	 */
	private void drawMainView(Graphics g) {
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (titles[0].length() > 0)
			imageY = (screenHeight / 8);
		viewHeight = (screenHeight - imageY - imageHeight - 75);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffd499);
		// Dots sit 20 px apart and are centred using count / 2; e.g. count 3 puts them at x 100,
		// 120 and 140, and the marker for the selected item is drawn over its dot.
		for (int i = 0; i < count; i++) {
			g.drawImage(dotImage, screenWidth / 2 + (i - count / 2) * 20,
					screenHeight - 60, 17);
		}
		g.drawImage(selectImage, screenWidth / 2 + (selected - count / 2) * 20,
				screenHeight - 60, 17);

		String title = titles[selected].length() > 0 ? titles[selected] : "";

		g.drawString("" + title, screenWidth / 2, screenHeight / 40, 17);

		g.drawImage(images[selected], screenWidth / 2, imageY, 17);
		g.setClip(0, imageY + imageHeight, screenWidth, viewHeight);

		int contentY = scrollPixels + imageY + imageHeight;
		contentHeight = wrapText(g, descriptions[selected], 0, new int[] { 0,
				0, contentY, screenWidth, screenHeight }, 17);
		int a = contentHeight / lineHeight;
		int b = viewHeight / lineHeight;
		// The down arrow shows while rows remain below, the up arrow once the view has scrolled.
		if (scrollRow < a - b) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawString("↓", screenWidth / 3, screenHeight - 60, 17);
		}
		if (scrollRow != 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawString("↑", screenWidth * 2 / 3, screenHeight - 60, 17);
		}

		drawMarquee(g, hint, 0, screenHeight - lineHeight * 2, screenWidth,
				screenHeight, 3);

		drawFooter(g, footers[0], footers[1]);
	}

	/**
	 * Uses the same layout as drawMainView without the description and arrows, and draws two items
	 * side by side at x = i × (45 + 120) + slideOffset + 120.
	 */
	private void drawSlide(Graphics g) {
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (titles[0].length() > 0)
			imageY = (screenHeight / 8);
		viewHeight = (screenHeight - imageY - imageHeight - 75);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffd499);
		for (int i = 0; i < count; i++) {
			g.drawImage(dotImage, screenWidth / 2 + (i - count / 2) * 20,
					screenHeight - 60, 17);
		}
		g.drawImage(selectImage, screenWidth / 2 + (selected - count / 2) * 20,
				screenHeight - 60, 17);
		drawMarquee(g, hint, 0, screenHeight - lineHeight * 2, screenWidth,
				screenHeight, 3);
		switch (this.state) {
		case 10:
			// State 10 draws items selected + 1 and selected; state 11 draws selected - 1 and
			// selected.
			for (int i = selected + 1; i > selected - 1; i--) {
				g.drawImage(images[i], slideOffset + screenWidth / 2 + i
						* (45 + screenWidth / 2), imageY, 17);


				String title = titles[i].length() > 0 ? titles[i] : "";

				g.drawString(
						"" + title,
						slideOffset + i * (45 + screenWidth / 2)
								+ screenWidth / 2, screenHeight / 40, 17);
			}

			break;
		case 11:
			for (int i = selected - 1; i < selected + 1; i++) {
				g.drawImage(images[i], slideOffset + screenWidth / 2 + i
						* (45 + screenWidth / 2), imageY, 17);

				String title = titles[i].length() > 0 ? titles[i] : "";
				g.drawString(
						"" + title,
						slideOffset + i * (45 + screenWidth / 2)
								+ screenWidth / 2, screenHeight / 40, 17);
			}
		}

		drawFooter(g, footers[0], footers[1]);
	}

	private static boolean isKeyPending(int key) {
		if (pendingKey == key) {
			return true;
		}
		return false;
	}

	/**
	 * Only codes -1 to -7 are stored; any other key leaves the pending key as it was.
	 */
	public static void setPendingKey(int key) {
		if (key == -1) {
			pendingKey = -1;
		} else if (key == -2) {
			pendingKey = -2;
		} else if (key == -3) {
			pendingKey = -3;
		} else if (key == -4) {
			pendingKey = -4;
		} else if (key == -5) {
			pendingKey = -5;
		} else if (key == -6) {
			pendingKey = -6;
		} else if (key == -7) {
			pendingKey = -7;
		}

	}

	/**
	 * Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, so the labels sit on the bottom edge 5
	 * px from each side; a null label is skipped.
	 */
	private static void drawFooter(Graphics g, String left, String right) {
		g.setColor(0xffd499);
		g.setClip(0, 0, screenWidth, screenHeight);
		if (left != null) {
			g.drawString(left, 5, screenHeight, 36);
		}
		if (right != null) {
			g.drawString(right, screenWidth - 5, screenHeight, 40);
		}
	}

	/**
	 * Each field must end with ';', and text after the last ';' is dropped. The result always has
	 * count slots: unfilled ones stay null, and splitting stops after count fields. E.g. "A;B;C;"
	 * with count 2 gives {"A", "B"}.
	 */
	private static String[] splitFields(String str) {
		StringBuffer sb = new StringBuffer();
		String[] result = new String[count];
		int index = 0;
		for (int i = 0; i < str.length(); i++) {
			char a = str.charAt(i);
			if (a == ';') {
				result[index++] = sb.toString();
				sb = new StringBuffer();
				if (index == count)
					break;
			} else {
				sb.append(a);
			}
		}
		return result;

	}

	private static int wrapLineCount = 0;
	/**
	 * Set after font, which is declared earlier, so font already exists when this runs.
	 */
	private static int lineHeight = font.getHeight();

	/**
	 * Draws str line by line, each line centred on viewport[1] + viewport[3] / 2, starting at y
	 * viewport[2]; viewport[3] is also the break width. A '|' forces a break, and a char that
	 * pushes the width past the limit starts the next line. Returns (forced breaks + 1) × font
	 * height, or with no '|', (length × font height / width + 1) × font height; e.g. two '|' give
	 * 3 lines.
	 */
	private static int wrapText(Graphics g, String str, int x, int[] viewport,
			int lineCount) {
		String line = null;
		int lineWidth = 0, lineStart = 0;
		int y = viewport[2];
		int maxWidth = viewport[3];
		int lineEnd = 0;
		for (int i = 0; i < str.length(); i++) {
			lineWidth += g.getFont().charWidth(str.charAt(i));

			if (str.charAt(i) == '|') {
				lineEnd = i - 1;
				// Only '|' breaks are counted here; breaks caused by width do not add to the
				// returned height.
				wrapLineCount += 1;

				line = str.substring(lineStart, (lineEnd + 1));
				lineStart = i + 1;
				lineWidth = 0;
			} else if (lineWidth > maxWidth) {
				// step back so the overflowing char starts the next line
				i--;
				lineEnd = i;

				line = str.substring(lineStart, (lineEnd + 1));
				lineStart = lineEnd + 1;
				lineWidth = 0;
			} else if (i == str.length() - 1) {
				line = str.substring(lineStart, i + 1);
				lineWidth = 0;
			}

			if (line != null) {

				g.drawString(line,
						viewport[1] + viewport[3] / 2, y,
						Graphics.HCENTER | Graphics.TOP);
				y += g.getFont().getHeight();
				line = null;

			}

		}

		lineCount = (str.length() * g.getFont().getHeight()) / viewport[3];

		if (wrapLineCount != 0) {
			lineCount = wrapLineCount;
		}
		// Static counter, reset so that the next call starts from zero.
		wrapLineCount = 0;
		lineCount++;
		lineCount = lineCount * g.getFont().getHeight();
		return lineCount;
	}

	private static int marqueeX = 0;
	private static String marqueeText = "";

	/**
	 * Scrolls str left by 3 px per call inside a strip ew - 3 wide starting at y. A new string
	 * starts at marqueeX = -ew, which draws it at x = ew, just past the right edge. With ew 240 it
	 * reaches x 0 after 80 calls and restarts once marqueeX passes the text width.
	 */
	private static void drawMarquee(Graphics g, String str, int x, int y,
			int ew, int eh, int a) {
		if (str == null || str == "") {
			return;
		}
		if (!marqueeText.equals(str)) {
			marqueeX = -ew;
			marqueeText = str;
		}
		g.setClip(0, y, ew - 3, eh);
		g.drawString(str, 0 - marqueeX, y, 20);
		marqueeX += 3;
		if (marqueeX > font.stringWidth(str)) {
			marqueeX = -ew;
		}
		// Restores the full-screen clip for the drawing that follows.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
