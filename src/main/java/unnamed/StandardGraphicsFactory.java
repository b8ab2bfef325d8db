/*
 * GraphicsFactory variant whose createGraphics returns a new StandardGraphics on each call.
 */
package unnamed;

public final class StandardGraphicsFactory extends GraphicsFactory {

    public final Canvas createGraphics() {
        return new StandardGraphics();
    }
}
