/*
 * Holds a medium plain system font that implementing classes share.
 */
package app.input;

import javax.microedition.lcdui.Font;

public interface GlyphTables {
	/**
	 * Created once when the interface initializes; GameCanvas draws its HUD, menus and soft keys
	 * with it.
	 */
	Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
