/*
 * Sends and receives text SMS through the wireless messaging API. sendSms opens a write connection
 * for each message and always closes it. setListener opens a server connection on the port and
 * starts a thread that runs run(). run passes each received message to the current listener until
 * the listener is cleared or a receive fails, and then drops the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsConnection implements Runnable {
    private volatile SmsListener listener;
    /**
     * The same port is used for listening and for sends with toPort set. The no-argument
     * constructor uses 16000.
     */
    private int port;
    private volatile MessageConnection connection;

    public SmsConnection(final int port) {
        this.port = port;
    }

    public SmsConnection() {
        this(16000);
    }

    /**
     * With toPort set, the port is appended to the address. The connection is always closed and close
     * errors are ignored. A null timestamp is recorded as 0.
     */
    public final ArchiveSource sendSms(final String number, final String text, final boolean toPort) throws IOException {
        MessageConnection connection = null;
        try {
            if (toPort) {
                connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(number).append(":").append(this.port).toString(), Connector.WRITE);
            }
            else {
                connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(number).toString(), Connector.WRITE);
            }
            final Message message;
            ((TextMessage)(message = connection.newMessage(MessageConnection.TEXT_MESSAGE))).setPayloadText(text);
            // The message is wrapped before it is sent. Its timestamp is read afterwards and
            // copied into the wrapper.
            final ArchiveSource source = new ArchiveSource(message);
            connection.send(message);
            final Date timestamp;
            if ((timestamp = message.getTimestamp()) == null) {
                source.setTimestamp(0L);
            }
            else {
                source.setTimestamp(timestamp.getTime());
            }
            return source;
        }
        catch (IOException ex) {
            throw ex;
        }
        finally {
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (Throwable t) {}
            }
        }
    }

    /**
     * Another name for sendSms with the same arguments.
     */
    public final ArchiveSource send(final String number, final String text, final boolean toPort) throws IOException {
        return sendSms(number, text, toPort);
    }

    /**
     * The first non-null listener opens the server connection and starts the receive thread. Later
     * ones only swap the listener, and null closes the connection. After a failed receive the
     * thread has ended and dropped the connection, so the next non-null listener opens it again.
     */
    public final synchronized void setListener(final SmsListener listener) throws IOException {
        this.listener = listener;
        if (listener != null) {
            if (this.connection == null) {
                // A thread starts only when a connection is newly opened, so there is one receive
                // thread per open connection.
                this.connection = (MessageConnection)Connector.open(new StringBuffer("sms://:").append(this.port).toString(), Connector.READ);
                new Thread(this).start();
            }
        }
        else if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }

    public final void run() {
        // The loop re-reads the volatile listener on each turn, so clearing it ends the thread
        // once the pending receive returns.
        while (this.listener != null) {
            try {
                final Message message = this.connection.receive();
                // The listener is checked again after a receive, because it may have been cleared
                // while receive was blocked.
                if (this.listener != null) {
                    this.listener.onMessage(new ArchiveSource(message));
                }
            }
            catch (InterruptedIOException ex) {
                // An interrupted receive closes the connection and clears the field, so the next
                // non-null listener opens a new one.
                try {
                    if (this.connection != null) {
                        this.connection.close();
                    }
                    this.connection = null;
                }
                catch (Exception ex2) {}
                break;
            }
            catch (Throwable t) {
                try {
                    if (this.connection != null) {
                        this.connection.close();
                    }
                }
                catch (Throwable t2) {}
                this.connection = null;
                break;
            }
        }
    }

    /**
     * Clears the connection first, so the following setListener(null) only clears the listener and
     * does not close the connection a second time. I/O errors are ignored.
     */
    public final void close() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
            this.connection = null;
            this.setListener(null);
        }
        catch (IOException ex) {}
    }
}
