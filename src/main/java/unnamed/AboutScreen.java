package unnamed;

/**
 * Shows the logo and about text in two columns, with a back footer.
 */
public final class AboutScreen extends BaseForm implements CommandHandler {
    private SafeboxMain controller;

    public AboutScreen(SafeboxMain controller) {
        super();
        this.controller = controller;

        setLayout(new ColumnLayout(2));
        setScrollable(false);

        //logo
        Image logo = SafeboxMain.resources.loadImage("logo");
        String about = controller.strings.get("about");
        StringItem aboutText = new StringItem(about);
        aboutText.setName("Label");
        aboutText.setSelectable(false);
        ImageButton logoButton = new ImageButton(logo);
        add(logoButton);
        logoButton.setAlignment(4);
        add(aboutText);

        TextItem backCommand;
        setBackCommand(backCommand = new TextItem(LanguageManager.getCurrent().get("back"), 0));
        addCommand(backCommand);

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
     * Every key press calls restartLockTimer on the session before the default key handling.
     */
    public final void onKeyPressed(int key) {
        controller.getSession().restartLockTimer();
        super.onKeyPressed(key);
    }
}
