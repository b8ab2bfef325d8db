/*
 * Drives one phone through notes: saving without a subject is refused, then a note with a subject
 * and body is saved, reopened, cancelled and deleted.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** Notes are written, read back, and deleted. */
public class NotesTest {
    private Phone phone;

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void noteNeedsASubjectIsSavedReopenedAndDeleted() throws Exception {
        phone = new Phone("5550041", new File("target/sms-" + System.nanoTime()));
        phone.setUp("1234");
        phone.select("Notes");
        phone.waitFor("MessageListScreen");
        phone.command("New");
        phone.waitFor("NoteEditScreen");
        phone.command("Save");
        phone.waitFor("Please enter a subject.");
        phone.command("OK");
        phone.type("Shop");
        // -2 moves from the subject field to the body field.
        phone.key(-2);
        phone.type("Milk|Eggs");
        phone.command("Save");
        phone.waitFor("MessageListScreen: | MIABO | Shop");
        phone.key(-5);
        // Field contents appear in brackets; the "|" typed in the body shows inside them.
        phone.waitFor("NoteEditScreen: | MIABO | Subject | [Shop] | [Milk|Eggs]");
        phone.command("Cancel");
        phone.waitFor("MessageListScreen");
        phone.command("Delete");
        phone.waitFor("Delete this note?");
        phone.command("Yes");
        String left = phone.waitFor("MessageListScreen");
        // "Shop" must be gone from the whole screen line, not just from the selected row.
        assertTrue(left, left.indexOf("Shop") < 0);
    }
}
