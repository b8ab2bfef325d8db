package unnamed;

/**
 * Shows the logo and about text in two columns, with a back footer.
 */
public final class AboutScreen extends BaseForm implements CommandListener2 {
    private SafeboxMain controller;

    public AboutScreen(SafeboxMain controller) {
        super();
        String s = controller.strings.get("mabo");
        this.controller = controller;

        setLayout(new ColumnLayout(2));
        setScrollable(false);

        //logo
        Image logo = SafeboxMain.resources.loadImage("logo");
        String about = controller.strings.get("about");
        StringItem st = new StringItem(about);
        st.setLabel("Label");
        st.setSelectable(false);
        ImageButton imgb = new ImageButton(logo);
        add(imgb);
        imgb.setAlignment(4);
        add(st);

        TextItem ti;
        setBackCommand(ti = new TextItem(LanguageManager.getCurrent().get("back"), 0));
        addCommand(ti);

        // commands.
        setCommandListener(this);
    }

    public final void handleCommand(CommandEvent evt) {
        // Only command id 0 is handled; it returns to the previous screen.
        if (evt.getCommand().getId() == 0) {
            controller.goBack();
        }
    }

    /**
     * Every key press calls retry on the session before the default key handling.
     */
    public final void onKeyPressed(int key) {
        controller.getSession().retry();
        super.onKeyPressed(key);
    }
}
