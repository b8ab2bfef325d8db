package unnamed;

/**
 * Opens the stores with the PIN typed on the PIN screen. The controller then shows the main menu,
 * or the PIN screen again after a wrong PIN.
 */
final class SetPinTask implements Runnable {
    private SafeboxMain controller;

    private final String pin;

    SetPinTask(SafeboxMain controller, String pin) {
        this.controller = controller;
        this.pin = pin;
    }

    public final void run() {
        SafeboxMain.sessionOf(controller).unlock(pin);
    }
}
