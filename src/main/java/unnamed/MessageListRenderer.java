/*
 * Renders the main menu list. Each row's MenuEntry label and icon go into one shared item view,
 * with counts from the session's message store appended to two rows, while a separate view is kept
 * for the focus highlight.
 */
package unnamed;

/**
 * One ImageButton is reused for every row. The returned component is overwritten by the next
 * updateItem call.
 */
final class MessageListRenderer implements Selectable {
    private ImageButton itemView;
    
    private ImageButton focusItemView;
    
    private MainMenu owner;

    public MessageListRenderer(MainMenu owner) {
        this.owner = owner;
        itemView = new ImageButton("");
        focusItemView = new ImageButton("");

        itemView.setAlignment(1);
        itemView.setEndsWithEllipsis(false);
        itemView.setUIID("listitem");
        itemView.setGap(5);

        focusItemView.setFocus(true);
        focusItemView.setUIID("focuslistitem");
    }

    /**
     * Row 3 shows the store's item count and row 1 shows countActive, so with 4 items row 3's
     * label gets " (4)" appended. The edit flag is not read.
     */
    public final Component updateItem(Object item, int row, boolean edit) {
        String caption;

        switch (row) {
            case 3:
                caption = new StringBuffer(String.valueOf(((MenuEntry) item).label)).append(" (").append(MainMenu.controllerOf(owner).getSession().getMessageStore().getItems().size()).append(")").toString();
                break;
                
            case 1:
                caption = new StringBuffer(String.valueOf(((MenuEntry) item).label)).append(" (").append(MainMenu.controllerOf(owner).getSession().getMessageStore().countActive()).append(")").toString();
                break;
                
            default:
                caption = ((MenuEntry) item).label;
                break;
        }

        itemView.setText(caption);
        itemView.setIcon(((MenuEntry) item).icon);
        return itemView;
    }
    
    /** Virtual method override */
    public final Component getFocusComponent() {
        return focusItemView;
    }
}
