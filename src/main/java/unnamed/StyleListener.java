package unnamed;

/**
 * Receives the changes of a style (Layout): the property name and the style.
 */
public interface StyleListener {

    public void onMessage(String property, Layout source);
}
