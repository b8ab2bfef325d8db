/*
 * End-to-end tests that drive a simulated phone through its screens and wait for the screen text
 * it reports. Each test starts with a fresh store directory and one contact, "Bob" at 5550032,
 * added without a key.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A new contact on one phone, what a send to a contact without a key does, and the deletion of the draft it leaves. */
public class ContactsTest {
    private Phone phone;

    @Before
    public void start() throws Exception {
        // The nanoTime suffix gives each test its own store directory, so nothing carries over
        // between tests.
        phone = new Phone("5550031", new File("target/sms-" + System.nanoTime()));
        phone.setUp("1234");
        phone.select("Contacts");
        phone.waitFor("ContactListScreen");
        phone.addContactWithoutKey("Bob", "5550032");
    }

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void contactIsAddedEditedAndDeletedOnlyAfterYes() throws Exception {
        // A waited-for text names the screen and then the shown items, separated by " | ".
        phone.waitFor("ContactListScreen: | MIABO | Bob | 5550032");
        phone.command("Edit");
        phone.waitFor("ContactPanel: | MIABO | Name | [Bob] | Phone number | [5550032]");
        phone.type("by");
        phone.command("OK");
        phone.waitFor("ContactListScreen: | MIABO | Bobby | 5550032");
        phone.command("Delete");
        phone.waitFor("Delete the selected contacts?");
        phone.command("No");
        // Answering No leaves the renamed contact in the list.
        phone.waitFor("ContactListScreen: | MIABO | Bobby");
        phone.command("Delete");
        phone.waitFor("Delete the selected contacts?");
        phone.command("Yes");
        String left = phone.waitFor("ContactListScreen");
        // The screen text is passed as the assertion message, so a failure shows what was left.
        assertTrue(left, left.indexOf("Bobby") < 0);
    }

    @Test
    public void encryptedSendToAContactWithoutKeyIsRefusedAndKeptAsDraft() throws Exception {
        phone.waitFor("ContactListScreen");
        phone.command("Back");
        phone.select("New message");
        phone.type("Secret");
        phone.command("Continue");
        phone.waitFor("ContactListScreen");
        phone.key(-5);
        phone.command("Done");
        phone.select("Encrypted");
        phone.waitFor("There is no key for 5550032.");
        phone.command("OK");
        // The refused encrypted send leaves the message as the only draft.
        phone.waitFor("Drafts (1)");
        phone.command("Credits left");
        phone.waitFor("Credits left: 10");
        phone.command("OK");
        phone.select("Drafts");
        phone.command("Delete");
        phone.command("Yes");
        // After the draft is deleted, the draft list shows no items.
        phone.waitFor("ItemListScreen: | MIABO || | Back");
    }
}
