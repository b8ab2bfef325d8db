package unnamed;

final class OpenItemOnRightTask implements Runnable {
    private ItemListScreen screen;
    
    OpenItemOnRightTask(ItemListScreen screen) {
        this.screen = screen;
    }

    /**
     * Forwards the screen's selected item and its received flag to its navigator's handleMessage.
     */
    public final void run() {
        ItemListScreen.getNavigator(screen).handleMessage(screen.getSelectedItem(),
                ItemListScreen.isReceived(screen));
    }
}
