package unnamed;

/**
 * Receives the changes of a style (Layout): the property name and the style.
 */
public interface StyleListener {

    public void onStyleChanged(String property, Layout source);
}
