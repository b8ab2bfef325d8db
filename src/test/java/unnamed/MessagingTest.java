/*
 * Runs a full conversation between two phones that share one SMS folder, so each one's sent
 * messages land in the other's inbox. NAME_ASCENDING runs step1 to step8 in order, and each step
 * starts from the screens and stored data the previous step left. A step run alone, or a renamed
 * method, breaks that chain. The phones are set up once with different PINs and closed after the
 * last step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Keys and messages between two phones, Ann (5550021) and Bob (5550022), in order: the keys go both ways,
 * then the messages follow.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagingTest {
    /**
     * One folder for the whole class; step 8 reads Bob's inbox files under it.
     */
    private static final File SMS = new File("target/sms-" + System.nanoTime());
    /**
     * Static, so the phones and their state carry over from one step to the next.
     */
    private static Phone ann, bob;

    @BeforeClass
    public static void start() throws Exception {
        ann = new Phone("5550021", SMS);
        bob = new Phone("5550022", SMS);
        ann.setUp("1234");
        bob.setUp("4321");
    }

    @AfterClass
    public static void stop() {
        ann.close();
        bob.close();
    }

    /** Opens the first inbox row once the new-message banner has come and gone. */
    private static void openInbox(Phone p) throws Exception {
        // Key -5 is the key select() presses to choose a row, so it opens the selected inbox row.
        p.waitFor("Inbox (1)");
        p.select("Inbox");
        p.waitFor("ItemListScreen");
        p.key(-5);
    }

    @Test
    public void step1AddingAContactSendsMyPublicKey() throws Exception {
        ann.select("Contacts");
        ann.waitFor("ContactListScreen");
        ann.command("New");
        ann.waitFor("ContactPanel");
        ann.type("Bob");
        // -2 is the key select() presses to move down, here from the name field to the number
        // field.
        ann.key(-2);
        ann.type("5550022");
        ann.command("OK");
        // Saving the contact sends Ann's public key, confirmed by "Message sent.".
        ann.waitFor("Message sent.");
        ann.waitFor("MainMenu");
    }

    @Test
    public void step2ReceivedKeyIsStoredUnderANameAndOurKeyGoesBack() throws Exception {
        openInbox(bob);
        // Bob has no contact for Ann yet, so the question names her number, and he is asked to
        // give her a name.
        bob.waitFor("Store the public key of 5550021?");
        bob.command("Yes");
        bob.waitFor("InputDialog: [over ItemListScreen] | Name for this contact");
        bob.type("Ann");
        bob.command("OK");
        bob.waitFor("Send your public key back?");
        bob.command("Yes");
        bob.waitFor("Message sent.");
        bob.waitFor("MainMenu");
        // Ann stores Bob's key without a question: Bob already had hers.
        openInbox(ann);
        // Ann already has Bob as a contact from step 1, so she is asked by name and not asked to
        // name him.
        ann.waitFor("Store the public key of Bob?");
        ann.command("Yes");
        ann.waitFor("MainMenu");
        ann.select("Contacts");
        // A position above 0 is enough, since the screen line always starts with the screen class
        // name.
        assertTrue(ann.waitFor("ContactListScreen").indexOf("| Bob | 5550022") > 0);
        ann.command("Back");
        ann.waitFor("MainMenu");
    }

    @Test
    public void step3EncryptedMessageIsSentAndUsesACredit() throws Exception {
        ann.select("New message");
        ann.waitFor("EntryScreen");
        ann.type("Meet at noon");
        ann.command("Continue");
        ann.waitFor("ContactListScreen");
        // Picks the selected contact, Bob, Ann's only one.
        ann.key(-5);
        ann.command("Done");
        ann.waitFor("KeyMenuForm: | MIABO | Clear text | Encrypted");
        ann.select("Encrypted");
        ann.waitFor("Message sent.");
        ann.waitFor("MainMenu");
        ann.command("Credits left");
        // An encrypted message uses one credit: the 10 of the first run become 9.
        ann.waitFor("Credits left: 9");
        ann.command("OK");
    }

    @Test
    public void step4ReceivedEncryptedMessageIsReadInPlainText() throws Exception {
        openInbox(bob);
        String shown = bob.waitFor("MessageViewScreen");
        // Shows the plain text and the sender under the name Bob gave in step 2.
        assertTrue(shown, shown.indexOf("| From: Ann | Date: ") > 0 && shown.indexOf("| Meet at noon ||") > 0);
        bob.command("Back");
        bob.waitFor("ItemListScreen");
        bob.command("Back");
        // Reading the message drops the unread count to 0.
        bob.waitFor("Inbox (0)");
    }

    @Test
    public void step5SentListShowsTheMessageToItsRecipient() throws Exception {
        ann.select("Sent");
        ann.waitFor("ItemListScreen: | MIABO | Bob");
        ann.key(-5);
        String shown = ann.waitFor("MessageViewScreen");
        assertTrue(shown, shown.indexOf("| To: Bob |") > 0 && shown.indexOf("| Meet at noon ||") > 0);
        ann.command("Back");
        // Two Backs: from the view to the list, then to the menu.
        ann.command("Back");
        ann.waitFor("MainMenu");
    }

    @Test
    public void step6BackOnTheKindChoiceKeepsADraftThatCanBeSent() throws Exception {
        bob.select("New message");
        bob.waitFor("EntryScreen");
        bob.type("Draft one");
        bob.command("Continue");
        bob.waitFor("ContactListScreen");
        bob.key(-5);
        bob.command("Done");
        bob.waitFor("KeyMenuForm");
        // Back from the kind choice returns to the entry screen; Back again saves the draft,
        // counted in "Drafts (1)".
        bob.command("Back");
        bob.waitFor("EntryScreen");
        bob.command("Back");
        bob.waitFor("Drafts (1)");
        bob.select("Drafts");
        bob.waitFor("ItemListScreen");
        bob.key(-5);
        bob.waitFor("EntryScreen: | MIABO | Message | [Draft one]");
        // The reopened draft kept its recipient, so Continue goes straight to the kind choice
        // without the contact list.
        bob.command("Continue");
        bob.waitFor("KeyMenuForm");
        bob.select("Encrypted");
        bob.waitFor("Message sent.");
        bob.waitFor("MainMenu");
    }

    @Test
    public void step7ReplyForwardAndDeleteFromTheMessageView() throws Exception {
        openInbox(ann);
        ann.waitFor("| Draft one ||");
        // Reply opens an empty entry, and Continue skips the contact list because the recipient is
        // already known.
        ann.command("Reply");
        ann.waitFor("EntryScreen: | MIABO | Message | []");
        ann.type("Ok");
        ann.command("Continue");
        ann.waitFor("KeyMenuForm");
        ann.select("Encrypted");
        ann.waitFor("Message sent.");
        bob.waitFor("Inbox (1)");
        bob.select("Inbox");
        // Captured to count Ann's rows before the delete.
        String before = bob.waitFor("ItemListScreen");
        bob.key(-5);
        bob.waitFor("| Ok ||");
        bob.command("Forward");
        bob.waitFor("ContactListScreen");
        // Forward opens the contact list; Back returns to the view without sending anything.
        bob.command("Back");
        bob.waitFor("MessageViewScreen");
        bob.command("Delete");
        bob.waitFor("Delete this message?");
        bob.command("Yes");
        String after = bob.waitFor("ItemListScreen");
        // Splitting on "Ann" gives one more piece than there are rows: 3 rows give 4 pieces
        // before, and after one delete 2 rows give 3, so before minus one equals after.
        assertEquals(before.split("Ann").length - 1, after.split("Ann").length);
    }

    @Test
    public void step8InviteGoesAsAPlainSmsWithoutCredit() throws Exception {
        ann.waitFor("MainMenu");
        ann.command("Credits left");
        // The credits line is kept so it can be compared after the invite.
        String credits = ann.waitFor("Credits left: ");
        ann.command("OK");
        ann.command("Invite a friend");
        ann.waitFor("ContactListScreen");
        ann.key(-5);
        ann.command("Done");
        ann.waitFor("Message sent.");
        // Bob's inbox is the folder named by his number; files starting with "0_" are plain SMS
        // stored as properties, and the last match wins.
        File[] inbox = new File(SMS, "5550022").listFiles();
        String text = null;
        for (int i = 0; i < inbox.length; i++) {
            if (inbox[i].getName().startsWith("0_")) {
                Properties p = new Properties();
                p.load(new FileInputStream(inbox[i]));
                text = p.getProperty("text");
            }
        }
        assertEquals("Protect your SMS with Safebox: http://safebox.example", text);
        ann.waitFor("MainMenu");
        ann.command("Credits left");
        // The credits line is unchanged, so sending the invite used no credit.
        assertEquals(credits, ann.waitFor("Credits left: "));
    }
}
