package unnamed;

/**
 * The text prompt of SafeboxMain.askInput. Like the forms, every key press restarts the idle
 * timer.
 */
final class InputDialog extends Loadable {
    private SafeboxMain owner;

    InputDialog(SafeboxMain owner) {
        super();
        this.owner = owner;
    }

    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        owner.getSession().restartLockTimer();
    }
}
