/*
 * STAND-IN for the phone network (not part of the app): MicroEmulator's "sms://" connection.
 * Replaces the do-nothing class of the same name in microemu-jsr-120 (target/classes comes first
 * on the class path). Every emulator on this machine shares one folder; each phone has a number:
 *
 *   -Dmiabo.sms.number=<this phone's number>   (default 5550100)
 *   -Dmiabo.sms.dir=<shared folder>            (default <java.io.tmpdir>/miabo-sms)
 *
 * Client mode "sms://number[:port]" sends text messages: each one becomes a file in
 * <dir>/<number>/ named "<port>_<time>_<sender>_<seq>.sms" (port 0 for the phone's own inbox),
 * written under a temporary name and then renamed. Server mode "sms://:port" receives them: it
 * polls <dir>/<own number>/ for files of its port, oldest first, and deletes each one it takes.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    private static int sequence;

    /** The address for client mode ("sms://number[:port]"), null in server mode. */
    private String address;

    /** The port server mode listens on. */
    private int port;

    private boolean closed;

    private final Object lock = new Object();

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new IllegalArgumentException("Not an SMS address: " + name);
        }
        String rest = name.substring(6);
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        if (number.length() > 0) {
            address = name;
        } else {
            try {
                port = Integer.parseInt(rest.substring(colon + 1));
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("Bad SMS server address: " + name);
            }
            inbox(ownNumber()).mkdirs();
        }
        return this;
    }

    static String ownNumber() {
        return System.getProperty("miabo.sms.number", "5550100");
    }

    static File inbox(String number) {
        String dir = System.getProperty("miabo.sms.dir", new File(System.getProperty("java.io.tmpdir"), "miabo-sms").getPath());
        return new File(dir, number);
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!MessageConnection.TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Only text messages are supported: " + type);
        }
        return new SmsTextMessage(address);
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public void send(Message message) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        if (!(message instanceof TextMessage)) {
            throw new IllegalArgumentException("Only text messages are supported");
        }
        String to = message.getAddress();
        if (to == null || !to.startsWith("sms://")) {
            throw new IllegalArgumentException("No recipient address: " + to);
        }
        String rest = to.substring(6);
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        int toPort = colon < 0 ? 0 : Integer.parseInt(rest.substring(colon + 1));
        if (number.length() == 0) {
            throw new IllegalArgumentException("No recipient number: " + to);
        }
        long time = System.currentTimeMillis();
        Properties p = new Properties();
        p.setProperty("from", ownNumber());
        p.setProperty("port", String.valueOf(toPort));
        p.setProperty("time", String.valueOf(time));
        String text = ((TextMessage) message).getPayloadText();
        p.setProperty("text", text == null ? "" : text);

        File box = inbox(number);
        box.mkdirs();
        int seq;
        synchronized (Connection.class) {
            seq = ++sequence;
        }
        String name = toPort + "_" + time + "_" + ownNumber() + "_" + seq + ".sms";
        File tmp = new File(box, ".tmp-" + name);
        OutputStream out = new FileOutputStream(tmp);
        try {
            p.store(out, "SMS");
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(box, name))) {
            tmp.delete();
            throw new IOException("Cannot deliver SMS to " + box);
        }
        ((SmsTextMessage) message).setTimestamp(new Date(time));
    }

    /**
     * Blocks until a message for this port arrives; close() during the wait throws
     * InterruptedIOException.
     */
    public Message receive() throws IOException, InterruptedIOException {
        if (address != null) {
            throw new IOException("Not a server connection");
        }
        if (closed) {
            throw new IOException("Connection closed");
        }
        File box = inbox(ownNumber());
        String prefix = port + "_";
        while (true) {
            String[] names = box.list();
            if (names != null) {
                Arrays.sort(names);
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].startsWith(prefix) || !names[i].endsWith(".sms")) {
                        continue;
                    }
                    File f = new File(box, names[i]);
                    Properties p = new Properties();
                    try {
                        InputStream in = new FileInputStream(f);
                        try {
                            p.load(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException ex) {
                        // Another receiver on the same number and port took it first.
                        continue;
                    }
                    if (!f.delete()) {
                        continue;
                    }
                    SmsTextMessage m = new SmsTextMessage("sms://" + p.getProperty("from") + ":" + port);
                    m.setPayloadText(p.getProperty("text", ""));
                    m.setTimestamp(new Date(Long.parseLong(p.getProperty("time", "0"))));
                    return m;
                }
            }
            synchronized (lock) {
                if (!closed) {
                    try {
                        lock.wait(300);
                    } catch (InterruptedException ex) {
                        throw new InterruptedIOException("Interrupted");
                    }
                }
                if (closed) {
                    throw new InterruptedIOException("Connection closed");
                }
            }
        }
    }

    /** Not offered by this stand-in: the app reads with receive(). */
    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("Message listeners are not supported");
    }

    public void close() throws IOException {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
    }
}
