package unnamed;

/**
 * Receives the SMS that an <code>SmsConnection</code> reads on its port.
 */
public interface SmsListener {

    public void onMessage(ArchiveSource source);
}
