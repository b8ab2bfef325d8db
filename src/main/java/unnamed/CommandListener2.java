package unnamed;

/**
 * Receives commands: soft-key and menu commands of a screen, list and field actions.
 */
public interface CommandListener2 {

    public void handleCommand(CommandEvent event);
}
