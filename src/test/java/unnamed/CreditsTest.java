/*
 * Starts a licence server once per class and checks two things: the credits and top-up screens of
 * a freshly set-up phone, and how HttpPostTask sends a form and cookies to a local HTTP server.
 * The server runs on its own thread on port 18443. The class waits until that port accepts
 * connections, then sets two system properties that each Phone constructor reads for its child
 * JVM's HTTPS proxy port and trust store. Each test gets a new phone with its own SMS folder and
 * PIN 1234, closed after the test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The credits left, and a top-up that the licence server (stand-in) refuses. */
public class CreditsTest {
    /**
     * Folder handed to the server as its second argument; its trust.p12 becomes the phones' trust
     * store through licence.trust.
     */
    private static final File LICENCE = new File("target/licence");
    private Phone phone;

    @BeforeClass
    public static void startLicenceServer() throws Exception {
        // main runs on its own thread so this method can go on to poll the port; an exception
        // there is only printed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    standin.LicenceServer.main(new String[] {"18443", LICENCE.getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Up to 300 tries 100 ms apart, about 30 s; if the port never opens, the loop just ends
        // and the tests go on without failing here.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", 18443).close();
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // These must be set before any Phone is built, or its constructor falls back to port 8443
        // and trust store "none".
        System.setProperty("licence.port", "18443");
        System.setProperty("licence.trust", new File(LICENCE, "trust.p12").getAbsolutePath());
    }

    @Before
    public void start() throws Exception {
        // nanoTime gives every test a new SMS folder, so no earlier run's messages appear.
        phone = new Phone("5550061", new File("target/sms-" + System.nanoTime()));
        phone.setUp("1234");
    }

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void creditsLeftShowsTheTenOfTheFirstRun() throws Exception {
        phone.command("Credits left");
        // Ten credits on the first run; "[over MainMenu]" means the credits screen is a Loadable
        // drawn over the main menu.
        phone.waitFor("Loadable: [over MainMenu] | Credits left: 10");
    }

    @Test
    public void topUpCodeIsRefusedAndTheCreditsStay() throws Exception {
        phone.select("Top up");
        phone.waitFor("RegistrationCodeScreen: | MIABO | Credits left: 10 | Top-up code");
        phone.command("OK");
        phone.waitFor("Please enter the top-up code.");
        phone.command("OK");
        phone.type("123456");
        phone.command("OK");
        // 123456 is typed as a code and refused; the final OK returns to the main menu.
        phone.waitFor("The code was not accepted.");
        phone.command("OK");
        phone.waitFor("MainMenu");
        phone.command("Top up");
        // Reopening Top up still shows 10, so the refusal left the credits unchanged.
        phone.waitFor("RegistrationCodeScreen: | MIABO | Credits left: 10");
    }

    /** The top-up's POST: a form with spaces, "&" and non-ASCII arrives whole, and a cookie the server sets goes back. */
    @Test
    public void formArrivesWholeAndCookieGoesBack() throws Exception {
        // Per request the handler adds the body, then the Cookie header, so after two posts index
        // 0 is the first body and 3 is the second request's cookie; a missing header is stored as
        // the string "null".
        final Vector got = new Vector();
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                got.addElement(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
                got.addElement("" + ex.getRequestHeaders().getFirst("Cookie"));
                ex.getResponseHeaders().add("Set-Cookie", "id=7; Path=/");
                // Length 2 matches the two bytes of "OK" written next.
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("OK".getBytes());
                ex.close();
            }
        });
        server.start();
        final Vector done = new Vector();
        // Both callbacks are synchronized on the listener and call notifyAll, which wakes the wait
        // loop that locks the same object.
        ResponseListener listener = new ResponseListener() {
            public synchronized void onResponse(Object task) {
                done.addElement(task);
                notifyAll();
            }
            public synchronized void onError(Exception e) {
                done.addElement(e);
                notifyAll();
            }
        };
        Hashtable form = new Hashtable();
        form.put("name", "Ann & Bob");
        form.put("city", "Zürich");
        HttpPostTask post = new HttpPostTask();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The same task posts twice, waiting for each answer, so the second request can carry the
        // cookie set by the first.
        for (int i = 1; i <= 2; i++) {
            post.post(url, form, listener);
            synchronized (listener) {
                // At most 100 waits of 100 ms, about 10 s per post, until the i-th answer is in; a
                // timeout does not fail here, but the asserts below do.
                for (int t = 0; done.size() < i && t < 100; t++) {
                    listener.wait(100);
                }
            }
        }
        server.stop(0);
        // The second callback must be onResponse with the task itself, not onError with an
        // exception.
        assertEquals(post, done.elementAt(1));
        Hashtable fields = new Hashtable();
        // The body is split on "&", then at the first "="; "Ann & Bob" survives only if its "&"
        // was encoded, and "Zürich" only if it was sent as UTF-8.
        String[] pairs = ((String) got.elementAt(0)).split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] kv = pairs[i].split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(form, fields);
        // The second request returns the cookie as "id=7;", without the Path attribute.
        assertEquals("id=7;", got.elementAt(3));
    }
}
