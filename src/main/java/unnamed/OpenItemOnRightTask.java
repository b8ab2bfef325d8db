package unnamed;

final class OpenItemOnRightTask implements Runnable {
    private ItemListScreen dialog;
    
    OpenItemOnRightTask(ItemListScreen sendSmsScreen) {
        dialog = sendSmsScreen;
    }

    /**
     * Forwards the dialog's selected item and its received flag to its navigator's handleMessage.
     */
    public final void run() {
        ItemListScreen.getNavigator(dialog).handleMessage(dialog.getSelectedItem(),
                ItemListScreen.isReceived(dialog));
    }
}
