package unnamed;

final class OpenNoteTask implements Runnable {
    private MessageListScreen screen;
    
    OpenNoteTask(MessageListScreen screen) {
        this.screen = screen;
    }

    /**
     * Passes the screen's selected note to the app's showNote.
     */
    public final void run() {
        MessageListScreen.getApp(screen).showNote(screen.getSelectedNote());
    }
}
