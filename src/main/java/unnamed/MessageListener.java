package unnamed;

/**
 * Interface to implement for receiving messages.
 */
public interface MessageListener {
    
    /**
     * Called if a message was received.
     */
    public void onMessage(MessageBlock message);
    
}
