package unnamed;

/**
 * Receives the outcome of a <code>NetworkTask</code>.
 */
public interface ResponseListener {

    /**
     * Called with the finished task.
     */
    public void onResponse(Object task);

    /**
     * Called when the request failed.
     */
    public void onError(Exception e);
}
