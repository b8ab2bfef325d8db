/*
 * Drives the app on a Phone through its settings to check PIN change and the PIN recovery
 * questions. start runs before each test: it makes a phone with a fresh sms folder named from
 * System.nanoTime, sets it up with PIN 1234 and opens Settings, so every test begins on
 * ToolsScreen. close ends that phone after each test.
 */
package unnamed;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** PIN change and recovery questions, from the settings. */
public class PinTest {
    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = new Phone("5550051", new File("target/sms-" + System.nanoTime()));
        phone.setUp("1234");
        phone.command("Settings");
        phone.waitFor("ToolsScreen");
    }

    @After
    public void close() {
        phone.close();
    }

    /** Locks the phone and enters a PIN on the PIN screen. */
    private void unlock(String pin) throws Exception {
        // Only waits for the PIN screen, so callers must have locked first, as the tests do with
        // pause() and then key(-5).
        phone.waitFor("PinEntryScreen");
        phone.type(pin);
        phone.command("OK");
    }

    /**
     * Fills old PIN, new PIN and confirmation in that order, with key(-2) between fields, then
     * presses OK.
     */
    private void changePin(String old, String pin, String confirm) throws Exception {
        phone.waitFor("PinChangeScreen");
        phone.type(old);
        phone.key(-2);
        phone.type(pin);
        phone.key(-2);
        phone.type(confirm);
        phone.command("OK");
    }

    @Test
    public void pinChangeChecksItsFieldsAndRekeysTheStores() throws Exception {
        // The four attempts meet the checks in turn: all fields empty, then confirmation 5670
        // against 5678, then old PIN 1111 instead of 1234, and only then a valid change. OK and
        // Cancel after each refusal lead back so "Change PIN" opens the form afresh.
        phone.command("Change PIN");
        changePin("", "", "");
        phone.waitFor("Please enter a PIN.");
        phone.command("OK");
        phone.command("Cancel");
        phone.command("Change PIN");
        changePin("1234", "5678", "5670");
        phone.waitFor("The new PIN and its confirmation differ.");
        phone.command("OK");
        phone.command("Cancel");
        phone.command("Change PIN");
        changePin("1111", "5678", "5678");
        phone.waitFor("Wrong PIN.");
        phone.command("OK");
        phone.command("Cancel");
        phone.command("Change PIN");
        changePin("1234", "5678", "5678");
        phone.waitFor("Your PIN has been changed.");
        phone.command("OK");
        phone.waitFor("ToolsScreen");
        // Locking after the change shows it took effect: the old 1234 is refused and 5678 reaches
        // MainMenu.
        phone.pause();
        phone.key(-5);
        unlock("1234");
        phone.waitFor("Wrong PIN.");
        phone.command("OK");
        unlock("5678");
        phone.waitFor("MainMenu");
    }

    @Test
    public void recoveryAnswersGiveThePinBackAndWrongOnesDoNot() throws Exception {
        phone.pause();
        phone.key(-5);
        phone.waitFor("PinEntryScreen");
        phone.command("Forgot PIN");
        phone.waitFor("No recovery questions have been set.");
        phone.command("OK");
        unlock("1234");
        phone.waitFor("MainMenu");
        phone.command("Settings");
        phone.command("Recovery questions");
        phone.waitFor("QuestionForm");
        phone.type("Pet");
        phone.key(-2);
        phone.type("Rex");
        phone.command("Save");
        phone.waitFor("ToolsScreen");
        phone.pause();
        phone.key(-5);
        phone.waitFor("PinEntryScreen");
        phone.command("Forgot PIN");
        // The saved question Pet must be offered; a wrong answer leads back to the PIN screen, and
        // only Rex reveals the PIN.
        phone.waitFor("QuestionForm: | MIABO | Question 1 | [Pet]");
        phone.key(-2);
        phone.type("Cat");
        phone.command("OK");
        phone.waitFor("Wrong answers.");
        phone.command("OK");
        phone.waitFor("PinEntryScreen");
        phone.command("Forgot PIN");
        phone.waitFor("QuestionForm");
        phone.key(-2);
        phone.type("Rex");
        phone.command("OK");
        phone.waitFor("Your PIN is 1234");
    }
}
