package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The toolkit's font: wraps a native {@link Font}. Widgets measure text with it and
 * {@link Surface#setFont(ColorScheme)} makes it the font of the native context.
 */
public class ColorScheme {

    private static ColorScheme defaultFont;

    private final Font font;

    ColorScheme(Font font) {
        this.font = font;
    }

    /**
     * The device's default font.
     */
    public static ColorScheme getDefault() {
        if (defaultFont == null) {
            defaultFont = new ColorScheme(Font.getDefaultFont());
        }
        return defaultFont;
    }

    /** Other name of {@link #getDefault()}. */
    public static ColorScheme current() {
        return getDefault();
    }

    /**
     * A font from the native face, style and size constants (e.g. Font.STYLE_BOLD 1,
     * Font.SIZE_SMALL 8).
     */
    public static ColorScheme create(int face, int style, int size) {
        return new ColorScheme(Font.getFont(face, style, size));
    }

    public int getFace() {
        return font.getFace();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int charWidth(char c) {
        return font.charWidth(c);
    }

    public int getHeight() {
        return font.getHeight();
    }

    /**
     * The native font, handed to Canvas.setFont.
     */
    Object getNativeFont() {
        return font;
    }

    /**
     * Draws len chars from off at (x, y) relative to the surface's origin, in this font.
     */
    void drawChars(Surface s, char[] chars, int off, int len, int x, int y) {
        Canvas c = App.getInstance().getCanvas();
        c.setFont(s.getPeer(), font);
        c.drawString(s.getPeer(), new String(chars, off, len), s.getX() + x, s.getY() + y);
    }
}
