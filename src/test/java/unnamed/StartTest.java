/*
 * Drives the app through start, first run, unlock, pausing and exit. restart exits, closes the
 * phone and builds a new one on the same sms and home folders, so whatever setUp stored is present
 * at the next start. startSetUpPhone sets up PIN 1234 and then restarts, so a test begins at a
 * set-up app's start.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** Start, first run, unlock, lock and exit, on one phone that keeps its stores. */
public class StartTest {
    private final File sms = new File("target/sms-" + System.nanoTime());
    private final File home = new File("target/home-" + System.nanoTime());
    private Phone phone;

    @After
    public void close() {
        // The null check stops a failure inside new Phone from adding a NullPointerException over
        // the real error.
        if (phone != null) phone.close();
    }

    /** Exits from the main menu and starts the same phone again. */
    private void restart() throws Exception {
        // Must be called from the main menu, since it sends "Exit" and needs "exited" before
        // closing.
        phone.command("Exit");
        phone.waitFor("exited");
        phone.close();
        phone = new Phone("5550011", sms, home);
    }

    /** A phone set up with PIN 1234, started again. */
    private void startSetUpPhone() throws Exception {
        phone = new Phone("5550011", sms, home);
        phone.setUp("1234");
        restart();
    }

    @Test
    public void startShowsWelcomeThenFirstRunThenPinScreenOnceSetUp() throws Exception {
        phone = new Phone("5550011", sms, home);
        // A first start shows WelcomeScreen and then the PIN-kind choice. After set-up and a
        // restart, WelcomeScreen is followed by the PIN screen instead, which shows the set-up was
        // stored.
        phone.waitFor("WelcomeScreen");
        phone.waitFor("SelectScreen: | MIABO | Choose the kind of PIN");
        phone.setUp("1234");
        restart();
        phone.waitFor("WelcomeScreen");
        phone.waitFor("PinEntryScreen: | MIABO | Enter your PIN");
    }

    @Test
    public void firstRunRefusesAnEmptyPinThenOpensTheMainMenu() throws Exception {
        phone = new Phone("5550011", sms);
        phone.waitFor("SelectScreen");
        // OK on the PIN screen with nothing typed must be refused before 1234 is accepted. The
        // final check needs "New message" at an index above 0 in the text that waitFor returns.
        phone.command("OK");
        phone.waitFor("PinEntryScreen");
        phone.command("OK");
        phone.waitFor("Please enter a PIN.");
        phone.command("OK");
        phone.type("1234");
        phone.command("OK");
        assertTrue(phone.waitFor("MainMenu").indexOf("New message") > 0);
    }

    @Test
    public void unlockTakesTheRightPinAfterAWrongOne() throws Exception {
        startSetUpPhone();
        phone.waitFor("PinEntryScreen");
        phone.type("9999");
        phone.command("OK");
        phone.waitFor("Wrong PIN.");
        phone.command("OK");
        // The expected text ends with an empty bracket pair, the form other expected texts use for
        // a field's content (such as [Pet]), so the wrong 9999 must not remain in the field.
        phone.waitFor("PinEntryScreen: | MIABO | Enter your PIN | [] ");
        phone.type("1234");
        phone.command("OK");
        phone.waitFor("MainMenu");
    }

    @Test
    public void wrongPinsWarnAtTheLastAttemptThenCloseTheApp() throws Exception {
        startSetUpPhone();
        // Trace of three wrong PINs: the first gives "Wrong PIN.", the second "One attempt is
        // left", and the third "Wrong PIN." again, after which OK closes the app.
        String[] warnings = {"Wrong PIN.", "One attempt is left"};
        for (int i = 0; i < 2; i++) {
            phone.waitFor("PinEntryScreen");
            phone.type("9999");
            phone.command("OK");
            phone.waitFor(warnings[i]);
            phone.command("OK");
        }
        phone.waitFor("PinEntryScreen");
        phone.type("9999");
        phone.command("OK");
        phone.waitFor("Wrong PIN.");
        phone.command("OK");
        phone.waitFor("exited");
    }

    @Test
    public void pauseLocksAndAKeyOnTheLockScreenAsksForThePin() throws Exception {
        phone = new Phone("5550011", sms);
        phone.setUp("1234");
        phone.pause();
        // After pause the SplashPanel is expected, and key(-5) on it must lead to the PIN screen.
        phone.waitFor("SplashPanel");
        phone.key(-5);
        phone.waitFor("PinEntryScreen");
        phone.type("1234");
        phone.command("OK");
        phone.waitFor("MainMenu");
    }

    @Test
    public void exitOnThePinScreenClosesTheApp() throws Exception {
        startSetUpPhone();
        phone.waitFor("PinEntryScreen");
        phone.command("Exit");
        phone.waitFor("exited");
    }
}
