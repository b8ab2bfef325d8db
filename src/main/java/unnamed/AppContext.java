package unnamed;

import java.util.Hashtable;

/**
 * The UI manager: the theme (a style for each UIID, "UIID.sel" for the focused look), the look and
 * feel that paints, the default title of screens and the language of the toolkit's own texts.
 */
public final class AppContext {
    private static AppContext instance = new AppContext();
    private ScrollbarPainter painter = new ThemePainter();
    private Hashtable theme = new Hashtable();
    private String title = "";
    private String locale;

    private AppContext() {
        // UIID, background, text colour, opacity, padding, border, alignment
        put("Component", 0xFFFFFF, 0x000000, 0, 1, 0, 0);
        put("Form", 0xFFFFFF, 0x000000, 255, 0, 0, 0);
        put("Title", 0x1F4E79, 0xFFFFFF, 255, 2, 0, 4);
        put("SoftButton", 0x1F4E79, 0xFFFFFF, 255, 2, 0, 0);
        put("Dialog", 0xEEEEEE, 0x000000, 255, 3, 1, 0);
        put("Menu", 0xEEEEEE, 0x000000, 255, 2, 1, 0);
        put("Button", 0xDDDDDD, 0x000000, 255, 2, 1, 4);
        put("Button.sel", 0xA8C8F0, 0x000000, 255, 2, 1, 4);
        put("TextField", 0xFFFFFF, 0x000000, 255, 2, 1, 0);
        put("TextField.sel", 0xFFFFE0, 0x1F4E79, 255, 2, 1, 0);
        put("TextArea.sel", 0xF0F0F0, 0x000000, 255, 1, 0, 0);
        put("CheckBox.sel", 0xA8C8F0, 0x000000, 255, 1, 0, 0);
        put("focuslistitem", 0xA8C8F0, 0x000000, 255, 1, 0, 0);
        put("Scroll", 0xDDDDDD, 0x000000, 255, 0, 0, 0);
        put("ScrollThumb", 0x808080, 0x000000, 255, 0, 0, 0);
        ((Layout) theme.get("Scroll")).setMargin(1, 2, false);
        ((Layout) theme.get("Scroll")).setMargin(3, 2, false);
    }

    private void put(String uiid, int bg, int fg, int alpha, int padding, int border, int align) {
        Layout s = new Layout();
        s.setColor(bg);
        s.setFgColor(fg);
        s.setBgTransparency(alpha);
        s.setPadding(padding, padding, padding, padding);
        s.setBorder(border);
        s.setAlignment(align);
        theme.put(uiid, s);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext current() {
        return getInstance();
    }

    public ScrollbarPainter getPainter() {
        return painter;
    }

    /**
     * A copy of the theme's style for the UIID; "X.sel" falls back to "X", anything else to the
     * plain component style.
     */
    public Layout getLayout(String uiid) {
        Layout s = (Layout) theme.get(uiid);
        if (s == null && uiid.endsWith(".sel")) {
            s = (Layout) theme.get(uiid.substring(0, uiid.length() - 4));
        }
        return new Layout(s != null ? s : (Layout) theme.get("Component"));
    }

    /**
     * The toolkit text for the key in the current language, or the default.
     */
    public String getText(String key, String defaultText) {
        StringTable table = locale == null ? null : LanguageManager.get(locale);
        String text = table == null ? null : table.get(key);
        return text == null || text.equals(key) ? defaultText : text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
