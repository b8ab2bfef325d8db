package unnamed;

/**
 * A command or action: the source (a TextItem for commands, else the component), the key code that
 * caused it (0 if none) and a consumed flag that stops further delivery.
 */
public class CommandEvent {
    private Object source;
    private int keyCode;
    private boolean consumed;

    public CommandEvent(Object source) {
        this(source, 0);
    }

    public CommandEvent(Object source, int keyCode) {
        this.source = source;
        this.keyCode = keyCode;
    }

    public Object getSource() {
        return source;
    }

    /**
     * The command, or null when the source is not a TextItem.
     */
    public TextItem getCommand() {
        return source instanceof TextItem ? (TextItem) source : null;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * A consumed command does not reach later listeners, and a dialog stays open.
     */
    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
