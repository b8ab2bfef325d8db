/*
 * Splash form using the welcome style, showing the logo image in the North area, with show and
 * hide effects from Effects.create.
 */
package unnamed;

public final class WelcomeScreen extends Loadable
{
    public WelcomeScreen(SafeboxMain main)
    {
        setStyleName("welcome");
        Image logo = SafeboxMain.resources.getImage("logo");
        setLayout(new BorderLayoutManager());
        ImageButton logoButton;
        add("North", (logoButton = new ImageButton(logo)));
        logoButton.setAlignment(4);
        setShowEffect(Effects.create(1, false, 500));
        setHideEffect(Effects.create(0, true, 500));
    }
}
