package unnamed;

/**
 * Hidden command of the main menu (id 11): shows the application log.
 */
final class ExtraCommand {

    static void execute() {
        TextDialog.show(AppLog.getLog());
    }
}
