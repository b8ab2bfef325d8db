package unnamed;

/**
 * A screen transition (slide or fade) with its direction and duration. Screens change at once, so
 * a transition has no frames to paint.
 */
public final class Effects extends AbstractNavigation {
    private final int type;
    private final boolean forward;
    private final int duration;

    private Effects(int type, boolean forward, int duration) {
        this.type = type;
        this.forward = forward;
        this.duration = duration;
    }

    public static Effects create(int type, boolean forward, int duration, boolean b) {
        return create(type, forward, duration);
    }

    public static Effects create(int type, boolean forward, int duration) {
        return new Effects(type, forward, duration);
    }

    /**
     * A fade of the given duration.
     */
    public static Effects create(int duration) {
        return new Effects(2, true, duration);
    }

    public static Effects standard() {
        return create(1, true, 300);
    }

    public boolean isFocusable() {
        return false;
    }

    public void setFocusListener(Surface surface) {
    }
}
