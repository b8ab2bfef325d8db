package unnamed;

/**
 * Matching rule between two objects; each implementation decides what counts as a match.
 */
public interface Matcher {

    /**
     * Determina se dois objetos correspondem.
     *
     * @param a primeiro objeto
     * @param b segundo objeto
     * @return se dois objetos dão match
     */
    public boolean matches(Object a, Object b);
}
