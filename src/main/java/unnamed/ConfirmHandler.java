package unnamed;

/**
 * Command listener of the input dialog. The clear command empties the field and keeps the dialog
 * open; any other command closes it, so askInput gets that command.
 */
final class ConfirmHandler implements CommandHandler {
    private final TextItem clearKey;

    private final PinTextField field;

    ConfirmHandler(SafeboxMain owner, TextItem clearKey, PinTextField field) {
        this.clearKey = clearKey;
        this.field = field;
    }

    public final void handleCommand(CommandEvent event) {
        if (event.getCommand() == clearKey) {
            field.clear();
            event.consume();
        }
    }
}
