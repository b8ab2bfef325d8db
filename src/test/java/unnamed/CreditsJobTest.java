package unnamed;

import java.io.File;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J18 and J19: the credits left, and a top-up that the licence server (stand-in) refuses. */
public class CreditsJobTest {
    private static final File LICENCE = new File("target/licence");
    private Phone phone;

    @BeforeClass
    public static void startLicenceServer() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                try {
                    standin.LicenceServer.main(new String[] {"18443", LICENCE.getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", 18443).close();
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        System.setProperty("licence.port", "18443");
        System.setProperty("licence.trust", new File(LICENCE, "trust.p12").getAbsolutePath());
    }

    @Before
    public void start() throws Exception {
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
        phone.waitFor("The code was not accepted.");
        phone.command("OK");
        phone.waitFor("MainMenu");
        phone.command("Top up");
        phone.waitFor("RegistrationCodeScreen: | MIABO | Credits left: 10");
    }
}
