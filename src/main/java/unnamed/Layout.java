package unnamed;

/**
 * The style of a component: background colour and transparency, text colour, font, padding,
 * margin, border thickness, alignment, and the background image or gradient that TileRenderer
 * paints. Sides are 0 top, 1 left, 2 bottom, 3 right; with rtl set, left and right swap.
 */
public final class Layout {
    private int color = 0xFFFFFF;
    private int fgColor;
    private byte alpha;
    private ColorScheme font;
    private int[] padding = new int[4];
    private int[] margin = new int[4];
    private int border;
    private int alignment;
    private byte type;
    private Image image;
    private SelectionHandler painter;
    private boolean modified;
    private EventDispatcher listeners;

    public Layout() {
    }

    public Layout(Layout l) {
        copyFrom(l);
        modified = false;
    }

    /**
     * Takes every value of l; listeners and the painter stay.
     */
    public void copyFrom(Layout l) {
        color = l.color;
        fgColor = l.fgColor;
        alpha = l.alpha;
        font = l.font;
        padding = new int[] {l.padding[0], l.padding[1], l.padding[2], l.padding[3]};
        margin = new int[] {l.margin[0], l.margin[1], l.margin[2], l.margin[3]};
        border = l.border;
        alignment = l.alignment;
        type = l.type;
        image = l.image;
        changed("all");
    }

    /**
     * Marks the style modified and tells the registered components.
     */
    private void changed(String property) {
        modified = true;
        if (listeners != null) {
            listeners.fireMessage(property, this);
        }
    }

    /**
     * True once any value was set after creation.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Registers a component that repaints when this style changes.
     */
    public void addListener(Component c) {
        if (listeners == null) {
            listeners = new EventDispatcher();
        }
        listeners.addListener(c);
    }

    private static int side(boolean rtl, int side) {
        return rtl && (side & 1) == 1 ? 4 - side : side;
    }

    public int getPadding(boolean rtl, int side) {
        return padding[side(rtl, side)];
    }

    public int getMargin(boolean rtl, int side) {
        return margin[side(rtl, side)];
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding = new int[] {top, left, bottom, right};
        changed("padding");
    }

    public void setMargin(int side, int value, boolean rtl) {
        margin[side(rtl, side)] = value;
        changed("margin");
    }

    /**
     * Sets the margin of all four sides.
     */
    public void setSpacing(int value) {
        margin = new int[] {value, value, value, value};
        changed("margin");
    }

    /**
     * The border, or null without one; its thickness is getThickness().
     */
    public Layout getBorder() {
        return border > 0 ? this : null;
    }

    public int getThickness() {
        return border;
    }

    public int getBorder(int side) {
        return border;
    }

    public void setBorder(int thickness) {
        border = thickness;
        changed("border");
    }

    /**
     * The background colour.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int rgb) {
        color = rgb;
        changed("bgColor");
    }

    /**
     * The colour of text and border.
     */
    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int rgb) {
        fgColor = rgb;
        changed("fgColor");
    }

    /**
     * Background opacity: 0 transparent, (byte) 255 opaque.
     */
    public byte getAlpha() {
        return alpha;
    }

    public void setBgTransparency(int value) {
        alpha = (byte) value;
        changed("transparency");
    }

    public void setTransparency(int value) {
        setBgTransparency(value);
    }

    public ColorScheme getFont() {
        return font != null ? font : ColorScheme.getDefault();
    }

    public void setFont(ColorScheme f) {
        font = f;
        changed("font");
    }

    /**
     * Text alignment (1 left, 3 right, 4 centre), also read as the background image alignment.
     */
    public byte getAlignment() {
        return (byte) alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
        changed("align");
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image img, boolean override) {
        image = img;
        changed("bgImage");
    }

    /**
     * Background type as TileRenderer reads it.
     */
    public byte getType() {
        return type;
    }

    public void setType(byte value) {
        type = value;
        changed("bgType");
    }

    /**
     * Gradients run from the background colour to the text colour, centred.
     */
    public int getStartColor() {
        return color;
    }

    public int getEndColor() {
        return fgColor;
    }

    public float getGradientX() {
        return 0.5f;
    }

    public float getGradientY() {
        return 0.5f;
    }

    public float getGradientSize() {
        return 1f;
    }

    /**
     * Sets the background painter; null selects the component's default.
     */
    public void setPainter(SelectionHandler p) {
        painter = p;
        changed("bgPainter");
    }

    public SelectionHandler getPainter() {
        return painter;
    }
}
