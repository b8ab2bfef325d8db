package unnamed;

final class OpenNoteOnFireTask implements Runnable {

    private MessageListScreen owner;
    
    OpenNoteOnFireTask(MessageListScreen messageListScreen) {
        owner = messageListScreen;
    }

    /**
     * Passes the owner's selected message to the app's showNote.
     */
    public final void run() {
        MessageListScreen.getApp(owner).showNote(owner.getSelectedNote());
    }
}
