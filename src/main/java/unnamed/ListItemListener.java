package unnamed;

import com.garneno.miabo.Stamp;
import java.util.Date;

/**
 * Renders one note of the note list: its subject and, below it, the time it was saved. One panel
 * is reused for every row.
 */
final class ListItemListener implements Selectable {
    private Container itemView;

    private ImageButton subject;

    private ImageButton date;

    private ImageButton focusItemView;

    public ListItemListener(MessageListScreen owner) {
        subject = new ImageButton("");
        date = new ImageButton("");
        itemView = new Container(new ColumnLayout(2));
        itemView.addComponent(subject);
        itemView.addComponent(date);
        itemView.setUIID("listitem");

        focusItemView = new ImageButton("");
        focusItemView.setFocus(true);
        focusItemView.setUIID("focuslistitem");
    }

    public final Component updateItem(Object item, int row, boolean selected) {
        Stamp note = (Stamp) item;
        subject.setText(note.getCategory());
        date.setText(DateUtil.formatDateTime(new Date(note.getTimestamp())));
        return itemView;
    }

    public final Component getFocusComponent() {
        return focusItemView;
    }
}
