package unnamed;

/**
 * Runtime exception that wraps another throwable.
 */
public final class WrappedException extends RuntimeException {
    
    /**
     * Underlying throwable
     */
    public Throwable cause;
    
    /**
     * Creates an exception that wraps the given throwable.
     */
    public WrappedException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }
    
}
