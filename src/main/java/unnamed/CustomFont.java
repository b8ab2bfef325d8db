package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A font that draws its own characters: {@link Surface#drawString} hands the text to
 * {@link ColorScheme#drawChars} instead of the native context.
 */
public class CustomFont extends ColorScheme {

    CustomFont(Font font) {
        super(font);
    }
}
