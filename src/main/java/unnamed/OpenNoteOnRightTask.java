package unnamed;

final class OpenNoteOnRightTask implements Runnable {

    private MessageListScreen owner;
    
    OpenNoteOnRightTask(MessageListScreen messageListScreen) {
        owner = messageListScreen;
    }

    /**
     * Passes the owner's selected message to the app's showNote.
     */
    public final void run() {
        MessageListScreen.getApp(owner).showNote(owner.getSelectedNote());
    }
}
