package unnamed;

/**
 * Runnable that calls showWelcome on the given instance.
 */
final class ControllerStarter implements Runnable
{
    private SafeboxMain controller;
    
    ControllerStarter(final SafeboxMain controller) {
        this.controller = controller;
    }
    
    public final void run() {
        this.controller.showWelcome();
    }
}
