package unnamed;

/**
 * Watches one PIN field of PinChangeScreen (old, new or confirmation): the clear command is shown
 * while the field holds text and removed once it is empty.
 */
final class OldPinWatcher implements ViewListener {
    private PinChangeScreen owner;

    OldPinWatcher(PinChangeScreen owner) {
        this.owner = owner;
    }

    public final void onTextCleared(Component c) {
        owner.removeCommand(PinChangeScreen.clearCommandOf(owner));
    }

    public final void onTextEntered(Component c) {
        owner.removeCommand(PinChangeScreen.clearCommandOf(owner));
        owner.addCommand(PinChangeScreen.clearCommandOf(owner), 1);
    }
}
