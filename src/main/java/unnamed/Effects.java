package unnamed;

/**
 * A screen transition (slide or fade). Screens change at once, so a transition has no frames to
 * paint and its kind, direction and duration are not kept.
 */
public final class Effects extends AbstractNavigation {
    private Effects() {
    }

    public static Effects create(int type, boolean forward, int duration, boolean b) {
        return create(type, forward, duration);
    }

    public static Effects create(int type, boolean forward, int duration) {
        return new Effects();
    }

    /**
     * A fade of the given duration.
     */
    public static Effects create(int duration) {
        return new Effects();
    }

    public static Effects standard() {
        return create(1, true, 300);
    }

    public boolean animate() {
        return false;
    }

    public void paintFrame(Surface surface) {
    }
}
