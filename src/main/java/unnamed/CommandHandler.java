package unnamed;

/**
 * Receives commands: soft-key and menu commands of a screen, list and field actions.
 */
public interface CommandHandler {

    public void handleCommand(CommandEvent event);
}
