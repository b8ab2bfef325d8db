package unnamed;

/**
 * A dialog with a text, scrolled with up and down, and an OK command.
 */
public final class TextDialog {

    public static void show(String text) {
        Loadable d = new Loadable();
        d.setLayout(new BorderLayoutManager());
        StringItem t = new StringItem(text);
        t.setEditable(false);
        d.addComponent("Center", t);
        d.addCommand(new TextItem(AppContext.getInstance().getText("ok", "OK")));
        d.setWidth(App.getInstance().getWidth());
        d.show();
    }
}
