package unnamed;

/**
* Splash screen showing the splash image.
*/
public final class SplashPanel extends Screen
{
    
    private SafeboxMain owner;
    
    /**
    * Builds a border layout with the splash image in the center and
    * no navigation.
    */
    public SplashPanel(SafeboxMain owner)
    {
        this.owner = owner;
        setTitle("welcome");
        
        // The image is looked up by the key "splash" in the shared resources.
        Image image = SafeboxMain.resources.getImage("splash");
        BorderLayoutManager layout = new BorderLayoutManager();
        setLayout(layout);
        
        // add static image in the center
        ImageButton splashLabel = new ImageButton(image);
        splashLabel.setAlignment(4);
        add("Center", splashLabel);
        
        // remove navigation
        setShowTransition(null);
        setHideTransition(null);
    }
    
    /**
    * A key press resumes the owner's session, which asks for the PIN again.
    */
    public final void onKeyPressed(int position)
    {
        super.onKeyPressed(position);
        owner.getSession().resume();
    }
    
}
