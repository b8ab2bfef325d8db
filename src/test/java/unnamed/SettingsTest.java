/*
 * Drives the app on a Phone through Settings, the data wipe, About and Help. JUnit builds a new
 * instance for each test, so each test gets its own sms and home folder names. Each test also
 * creates its own phone. close ends whichever phone a test last assigned, so every test must
 * assign phone.
 */
package unnamed;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** Settings, wipe, about and help. */
public class SettingsTest {
    private final File sms = new File("target/sms-" + System.nanoTime());
    private final File home = new File("target/home-" + System.nanoTime());
    private Phone phone;

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void sentMessagesAreNotKeptOnceTheSettingIsOff() throws Exception {
        phone = new Phone("5550071", sms);
        phone.setUp("1234");
        phone.command("Settings");
        phone.waitFor("ToolsScreen");
        phone.key(-2);
        phone.key(-2);
        phone.key(-5); // untick "Keep sent messages"
        phone.command("Save");
        // A contact and one sent message give the Sent list something to hold; with the setting
        // off, the list must report no messages.
        phone.select("Contacts");
        phone.addContactWithoutKey("Bob", "5550072");
        phone.waitFor("ContactListScreen");
        phone.command("Back");
        phone.select("New message");
        phone.type("Hello");
        phone.command("Continue");
        phone.key(-5);
        phone.command("Done");
        phone.select("Clear text");
        phone.waitFor("Message sent.");
        phone.waitFor("MainMenu");
        phone.select("Sent");
        phone.waitFor("There are no messages.");
    }

    @Test
    public void wipeClosesTheAppAndTheNextStartIsAFirstRun() throws Exception {
        // Both folders are passed so the phone made after the wipe sees whatever the first one
        // left behind.
        phone = new Phone("5550071", sms, home);
        phone.setUp("1234");
        phone.select("Notes");
        phone.command("New");
        phone.type("Shop");
        phone.key(-2);
        phone.type("Milk");
        phone.command("Save");
        phone.waitFor("MessageListScreen: | MIABO | Shop");
        phone.command("Back");
        phone.command("Settings");
        phone.command("Wipe all data");
        phone.waitFor("Delete all data and close Safebox?");
        phone.command("Yes");
        phone.waitFor("exited");
        phone.close();
        // The folders are the same as before the wipe, yet setUp is given a new PIN, 5678. The
        // Notes list, which held Shop, must now be empty, with nothing between MIABO and "||".
        phone = new Phone("5550071", sms, home);
        phone.setUp("5678");
        phone.select("Notes");
        phone.waitFor("MessageListScreen: | MIABO ||");
    }

    @Test
    public void aboutAndHelpShowTheirTexts() throws Exception {
        phone = new Phone("5550071", sms);
        phone.setUp("1234");
        phone.command("About");
        phone.waitFor("AboutScreen: | MIABO | Safebox Elliptic Curve Cryptography for SMS");
        phone.command("Back");
        phone.command("Help");
        // Help is expected as a Loadable over MainMenu, and OK, not Back, must return to MainMenu.
        phone.waitFor("Loadable: [over MainMenu] | Safebox sends SMS encrypted");
        phone.command("OK");
        phone.waitFor("MainMenu");
    }
}
