package unnamed;

/**
 * Used when the phone has no clear key: the open input dialog offers the clear command while its
 * field holds text, and drops it once the field is empty.
 */
final class ClearKeyHandler implements ViewListener {
    private SafeboxMain owner;

    private final TextItem clearKey;

    ClearKeyHandler(SafeboxMain owner, TextItem clearKey) {
        this.owner = owner;
        this.clearKey = clearKey;
    }

    public final void onTextCleared(Component c) {
        Loadable dialog;
        if ((dialog = SafeboxMain.getDialog(owner)) != null) {
            dialog.removeCommand(clearKey);
        }
    }

    public final void onTextEntered(Component c) {
        Loadable dialog;
        if ((dialog = SafeboxMain.getDialog(owner)) != null) {
            dialog.removeCommand(clearKey);
            dialog.addCommand(clearKey);
        }
    }
}
