package unnamed;

/**
 * A label: text and an optional icon, aligned by the style. A ticker (setScrolling(true) then
 * startTicker) scrolls text that does not fit, one character per step, while the label's screen
 * is current.
 */
public class ImageButton extends Component {
    private String text = "";
    private Image icon;
    private int gap = 2;
    private int textPosition = 3;
    private boolean ellipsis = true;
    private int fixedWidth = -1;
    private boolean tickerEnabled;
    private boolean ticking;
    private long tickerDelay;
    private long lastTick;
    private int tickerOffset;
    private int hold;

    public ImageButton() {
        this("");
    }

    public ImageButton(String text) {
        this.text = text == null ? "" : text;
        setStyleName("Label");
    }

    public ImageButton(Image icon) {
        this("");
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        tickerOffset = 0;
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    public void setImage(Image icon) {
        setIcon(icon);
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getIconWidth() {
        return icon == null ? 0 : icon.getWidth();
    }

    /**
     * Side of the text next to the icon: 1 left of it, else right of it.
     */
    public void setTextPosition(int position) {
        textPosition = position;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setEndsWithEllipsis(boolean b) {
        ellipsis = b;
    }

    public boolean isEndsWithEllipsis() {
        return ellipsis;
    }

    public void setFixedWidth(int width) {
        fixedWidth = width;
    }

    public int getTextWidth() {
        return getStyle().getFont().stringWidth(text);
    }

    public int getTextHeight() {
        return getStyle().getFont().getHeight();
    }

    /**
     * Room for the text: the width less padding and the icon with its gap.
     */
    int computeWidth() {
        Layout s = getStyle();
        return getWidth() - s.getPadding(false, 1) - s.getPadding(false, 3) - (icon == null ? 0 : getIconWidth() + gap);
    }

    /**
     * The text from the ticker position on.
     */
    String getVisibleText() {
        return text.substring(Math.min(tickerOffset, text.length()));
    }

    public void setScrolling(boolean b) {
        tickerEnabled = b;
    }

    public void startTicker(long delay, boolean rightToLeft) {
        Screen s = getScreen();
        if (tickerEnabled && s != null) {
            ticking = true;
            tickerDelay = delay;
            tickerOffset = 0;
            if (!s.animated.contains(this)) {
                s.animated.addElement(this);
            }
        }
    }

    public void startScrolling(long delay, boolean rightToLeft) {
        startTicker(delay, rightToLeft);
    }

    public void scrollTo(long delay, boolean rightToLeft) {
        startTicker(delay, rightToLeft);
    }

    public void stopTicker() {
        ticking = false;
        tickerOffset = 0;
    }

    public void resetScroll() {
        stopTicker();
    }

    /**
     * Ticker step: one character every 20 x delay ms, a pause at the end, then from the start.
     */
    public boolean animate() {
        long now = System.currentTimeMillis();
        if (!ticking || now - lastTick < tickerDelay * 20) {
            return false;
        }
        lastTick = now;
        if (getStyle().getFont().stringWidth(getVisibleText()) > computeWidth()) {
            tickerOffset++;
        } else if (++hold > 10) {
            hold = 0;
            tickerOffset = 0;
        }
        return true;
    }

    public void paint(Surface g) {
        paintBackground(g);
        AppContext.getInstance().getPainter().paintImageButton(g, this);
    }

    protected Size calcPreferredSize() {
        Size s = AppContext.getInstance().getPainter().imageButtonSize(this);
        if (fixedWidth >= 0) {
            s.setWidth(fixedWidth);
        }
        return s;
    }

    protected String getDescription() {
        return "text = " + text;
    }
}
