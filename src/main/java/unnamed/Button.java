package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A button: FIRE (or press then release by the soft-key bar) triggers it. It then runs its command
 * on its screen, if it has one, and tells its listener.
 */
public class Button extends ImageButton {
    private CommandHandler listener;
    private TextItem command;
    private boolean pressed;

    public Button() {
        this("", null);
    }

    public Button(String text, Image icon) {
        super(text);
        setIcon(icon);
        setStyleName("Button");
        setFocusTraversable(true);
    }

    /**
     * A button for a command.
     */
    Button(TextItem command) {
        this(command.getText(), command.getIcon());
        this.command = command;
    }

    public void setListener(CommandHandler listener) {
        this.listener = listener;
    }

    /**
     * The flag is not kept and has no effect.
     */
    public void setSelected(boolean selected) {
    }

    public void press() {
        pressed = true;
    }

    /**
     * Triggers the button if it was pressed.
     */
    public void release() {
        if (pressed) {
            pressed = false;
            toggle();
            repaint();
        }
    }

    void toggle() {
        if (command != null && getScreen() != null) {
            getScreen().fireCommand(command);
        }
        if (listener != null) {
            listener.handleCommand(new CommandEvent(this));
        }
    }

    public void onKeyPressed(int keyCode) {
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.FIRE) {
            press();
        }
    }

    public void onKeyReleased(int keyCode) {
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.FIRE) {
            release();
        }
    }

    public void paint(Surface g) {
        paintBackground(g);
        AppContext.getInstance().getPainter().paintButton(g, this);
    }

    protected Size calcPreferredSize() {
        return AppContext.getInstance().getPainter().buttonSize(this);
    }
}
