/*
 * Removes the key ring with the given id from the session's key book; a RuntimeException from the
 * removal goes to showError with true.
 */
package unnamed;

final class DeleteRecordTask implements Runnable {
    private SafeboxMain controller;

    private final String id;

    DeleteRecordTask(SafeboxMain controller, String id) {
        this.controller = controller;
        this.id = id;
    }

    public final void run() {
        try {
            SafeboxMain.sessionOf(controller).getKeyBook().removeRing(id);
        } catch (RuntimeException ex) {
            controller.showError(ex, true);
        }
    }

}
