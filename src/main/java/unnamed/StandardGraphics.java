package unnamed;

/**
 * The Canvas installed by StandardGraphicsFactory; it draws as BasicGraphics does.
 */
public class StandardGraphics extends BasicGraphics {

    public StandardGraphics() {
    }
}
