package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Text over several lines, wrapped at the width. When the lines do not fit, up and down scroll
 * them while it has focus.
 */
public class StringItem extends Component {
    private String text;
    private int rows;
    private boolean grow;
    private boolean editable = true;
    int firstLine;

    public StringItem(String text) {
        this.text = text == null ? "" : text;
        setStyleName("TextArea");
        setFocusTraversable(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        firstLine = 0;
        repaint();
    }

    /**
     * The text as painted.
     */
    String getDisplayText() {
        return text;
    }

    /**
     * Lines shown; 0 shows all lines.
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    /**
     * With grow set, the preferred height covers all lines, at least the rows.
     */
    public void setGrowByContent(boolean b) {
        grow = b;
    }

    public boolean isGrowByContent() {
        return grow;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setSelectable(boolean b) {
        setFocusTraversable(b);
    }

    /**
     * Number of lines that fit the current height.
     */
    int visibleLines() {
        Layout s = getStyle();
        return Math.max(1, (getHeight() - s.getPadding(false, 0) - s.getPadding(false, 2)) / s.getFont().getHeight());
    }

    int lineCount() {
        return ThemePainter.wrap(getDisplayText(), getStyle().getFont(), textWidth()).size();
    }

    /**
     * Width available for the text; before layout a guess from the screen width.
     */
    int textWidth() {
        Layout s = getStyle();
        int w = getWidth() > 0 ? getWidth() : App.getInstance().getWidth() - 8;
        return w - s.getPadding(false, 1) - s.getPadding(false, 3);
    }

    boolean scrolls(boolean down) {
        return down ? firstLine + visibleLines() < lineCount() : firstLine > 0;
    }

    /**
     * Up/down only arrive here from Screen.onKeyPressed when the text can scroll that way.
     */
    public void onKeyPressed(int keyCode) {
        int action = App.getInstance().getGameAction(keyCode);
        if (action == GameCanvas.UP || action == GameCanvas.DOWN) {
            firstLine += action == GameCanvas.DOWN ? 1 : -1;
            repaint();
        }
    }

    public void paint(Surface g) {
        paintBackground(g);
        ScrollbarPainter p = AppContext.getInstance().getPainter();
        if (hasFocus()) {
            p.paintFocusedText(g, this);
        } else if (isEnabled()) {
            p.paintText(g, this);
        } else {
            p.paintDisabledText(g, this);
        }
    }

    protected Size calcPreferredSize() {
        return AppContext.getInstance().getPainter().textSize(this);
    }
}
