package unnamed;

final class OpenNoteTask implements Runnable {
    private MessageListScreen owner;
    
    OpenNoteTask(MessageListScreen messageListScreen) {
        owner = messageListScreen;
    }

    /**
     * Passes the owner's selected message to the app's showNote.
     */
    public final void run() {
        MessageListScreen.getApp(owner).showNote(owner.getSelectedNote());
    }
}
