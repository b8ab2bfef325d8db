package unnamed;

final class OpenNoteOnRightTask implements Runnable {

    private MessageListScreen screen;
    
    OpenNoteOnRightTask(MessageListScreen screen) {
        this.screen = screen;
    }

    /**
     * Passes the screen's selected note to the app's showNote.
     */
    public final void run() {
        MessageListScreen.getApp(screen).showNote(screen.getSelectedNote());
    }
}
