package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A list of the elements of an ItemModel, one row each, painted by a Selectable renderer (with its
 * focus component behind the selected row). Up and down move the selection; releasing FIRE tells
 * the action listeners with the list as source.
 */
public class ListBox extends Component {
    private ItemModel model;
    private Selectable renderer = new CellRenderer();
    private ListEventRelay relay = new ListEventRelay(this);
    /**
     * Action listeners (CommandHandler).
     */
    EventDispatcher actionListeners = new EventDispatcher();
    ComboBox opener;
    /**
     * In a popup the action also closes the dialog with its select command.
     */
    boolean popupMode;
    private boolean cyclic;
    private int rowCount;
    private int spacing;
    private boolean commandList;
    private int top;

    public ListBox() {
        this(new ItemModel());
    }

    public ListBox(Vector items) {
        this(new ItemModel(items));
    }

    public ListBox(ItemModel model) {
        setModel(model);
        setStyleName("List");
        setFocusTraversable(true);
    }

    public ItemModel getModel() {
        return model;
    }

    public void setModel(ItemModel m) {
        if (model != null) {
            model.removeChangeListener(relay);
            model.removeSelectionListener(relay);
        }
        model = m;
        model.addChangeListener(relay);
        model.addSelectionListener(relay);
        top = 0;
        repaint();
    }

    public Selectable getRenderer() {
        return renderer;
    }

    public void setSelectable(Selectable renderer) {
        this.renderer = renderer;
    }

    public void setRenderer(Selectable renderer) {
        setSelectable(renderer);
    }

    /**
     * Whether the selection wraps from the last row to the first and back.
     */
    public void setCyclic(boolean b) {
        cyclic = b;
    }

    public void setWrapAround(boolean b) {
        setCyclic(b);
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Rows of the preferred height; 0 means all.
     */
    public void setRowCount(int n) {
        rowCount = n;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setItemSpacing(int n) {
        spacing = n;
    }

    public int getItemSpacing() {
        return spacing;
    }

    /**
     * The mode is not kept and has no effect.
     */
    public void setFixedSelection(int mode) {
    }

    public void setSelectionMode(int mode) {
        setFixedSelection(mode);
    }

    /**
     * The flag is not kept and has no effect.
     */
    public void setSmoothScrolling(boolean b) {
    }

    /**
     * A command list fires the selected TextItem as source, as a menu does.
     */
    public void setCommandList(boolean b) {
        commandList = b;
    }

    public int getSize() {
        return model.getSize();
    }

    /**
     * -1 for an empty list.
     */
    public int getSelectedIndex() {
        return model.getSize() == 0 ? -1 : model.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return model.getElement(getSelectedIndex());
    }

    public void selectIndex(int index) {
        selectIndexAnimated(index, true);
    }

    public void setSelectedIndex(int index) {
        selectIndex(index);
    }

    public void selectIndexAnimated(int index, boolean scroll) {
        model.setSelectedIndex(index);
    }

    /**
     * Called by the model's relay when the data change.
     */
    void dataChanged(int i, int j) {
        repaint();
    }

    public void addActionListener(CommandHandler l) {
        actionListeners.addListener(l);
    }

    public void addCommandListener(CommandHandler l) {
        addActionListener(l);
    }

    public void setActionHandler(CommandHandler l) {
        addActionListener(l);
    }

    public void setHandler(CommandHandler l) {
        addActionListener(l);
    }

    /**
     * 0: a vertical list.
     */
    public int getKind() {
        return 0;
    }

    /**
     * The bounds of the list.
     */
    public ClipRegion getBounds() {
        return new ClipRegion(getX(), getY(), new Size(getWidth(), getHeight()));
    }

    /**
     * The visible part: the selected row.
     */
    protected ClipRegion getVisibleBounds() {
        int h = getRowHeight();
        return new ClipRegion(getX(), getY() + (getSelectedIndex() - top) * h, new Size(getWidth(), h));
    }

    /**
     * Height of one row: the renderer's height for the first element plus the spacing.
     */
    int getRowHeight() {
        if (model.getSize() == 0) {
            return getStyle().getFont().getHeight();
        }
        return renderer.updateItem(model.getElement(0), 0, false).getPreferredHeight() + spacing;
    }

    /**
     * First visible row, moved so that the selected row shows in the given number of rows.
     */
    int getTop(int visible) {
        int sel = getSelectedIndex();
        if (sel < top) {
            top = Math.max(sel, 0);
        } else if (sel >= top + visible) {
            top = sel - visible + 1;
        }
        top = Math.max(0, Math.min(top, model.getSize() - visible));
        return top;
    }

    boolean scrolls(boolean down) {
        int n = model.getSize();
        return n > 1 && (cyclic || (down ? getSelectedIndex() < n - 1 : getSelectedIndex() > 0));
    }

    public void onKeyPressed(int keyCode) {
        int action = App.getInstance().getGameAction(keyCode);
        int n = model.getSize();
        if ((action == GameCanvas.UP || action == GameCanvas.DOWN) && n > 0) {
            int i = getSelectedIndex() + (action == GameCanvas.DOWN ? 1 : -1);
            if (i < 0) {
                i = cyclic ? n - 1 : 0;
            } else if (i >= n) {
                i = cyclic ? 0 : n - 1;
            }
            selectIndex(i);
        }
    }

    public void onKeyReleased(int keyCode) {
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.FIRE && model.getSize() > 0) {
            fireAction(keyCode);
        }
    }

    void fireAction(int keyCode) {
        Object item = getSelectedItem();
        actionListeners.fireCommand(new CommandEvent(commandList && item instanceof TextItem ? item : this, keyCode));
        if (opener != null) {
            opener.repaint();
        }
        if (popupMode && getScreen() instanceof Loadable) {
            ((Loadable) getScreen()).close(getScreen().selectCommand);
        }
    }

    public void paint(Surface g) {
        paintBackground(g);
        AppContext.getInstance().getPainter().paintList(g, this);
    }

    protected Size calcPreferredSize() {
        return AppContext.getInstance().getPainter().listSize(this);
    }
}
