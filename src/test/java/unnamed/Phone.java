package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * One phone running MIABO in MicroEmulator's headless mode, in a JVM of its own. The test side
 * (this class's instance methods) sends it user actions over stdin and reads what its screen
 * shows; the phone side ({@link #main}) starts the MIDlet the way the README does and presses
 * the keys. Soft key commands are chosen by their label, like a user reading the screen.
 */
public final class Phone {
    private static final String REPLY = "@@ ";
    private static PrintStream out;

    private final Process process;
    private final PrintWriter commands;
    private final BufferedReader replies;

    /** Starts a phone with the given number; phones sharing smsDir can message each other. */
    public Phone(String number, File smsDir) throws Exception {
        this(number, smsDir, null);
    }

    /**
     * With a home folder the phone keeps its record stores there (MicroEmulator's file RMS), so a
     * new Phone on the same home is the same phone started again.
     */
    public Phone(String number, File smsDir, File home) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dmiabo.sms.number=" + number, "-Dmiabo.sms.dir=" + smsDir.getPath(),
            "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=" + System.getProperty("licence.port", "8443"),
            "-Djavax.net.ssl.trustStore=" + System.getProperty("licence.trust", "none"),
            "-Djavax.net.ssl.trustStorePassword=changeit",
            "-Duser.home=" + (home == null ? "target" : home.getPath()),
            "-cp", System.getProperty("java.class.path"), Phone.class.getName(), home == null ? "memory" : "file"});
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        process = pb.start();
        commands = new PrintWriter(process.getOutputStream(), true);
        replies = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
    }

    private String send(String line) throws Exception {
        commands.println(line);
        String r;
        while ((r = replies.readLine()) != null) {
            if (r.startsWith(REPLY)) {
                return r.substring(REPLY.length());
            }
        }
        return "exited";
    }

    /** Presses and releases a key (MIDP key code). */
    public void key(int code) throws Exception { send("key " + code); }

    /** Types text on the keypad: digits as digit keys, other characters by their code. */
    public void type(String text) throws Exception { send("type " + text); }

    /** Chooses a command by label: on a soft key, or from the soft key menu. */
    public void command(String label) throws Exception {
        String r = send("cmd " + label);
        if (!r.equals("ok")) throw new AssertionError(r);
    }

    /** Moves the list selection down to the row showing text and selects it with FIRE. */
    public void select(String text) throws Exception {
        String r = send("select " + text);
        if (!r.equals("ok")) throw new AssertionError(r);
    }

    /** The phone pauses the MIDlet (as on an incoming call). */
    public void pause() throws Exception { send("pause"); }

    /** "ScreenClass: text | text ...": what the screen shows. */
    public String screen() throws Exception { return send("screen"); }

    /** Waits until the screen line contains text, and returns it. */
    public String waitFor(String text) throws Exception {
        String r = send("wait 40000 " + text);
        if (r.indexOf(text) < 0) throw new AssertionError("no \"" + text + "\" on " + r);
        return r;
    }

    public void close() {
        process.destroy();
    }

    /** First run: the PIN kind (digits), the PIN itself, then the main menu. */
    public void setUp(String pin) throws Exception {
        waitFor("SelectScreen");
        command("OK");
        waitFor("PinEntryScreen");
        type(pin);
        command("OK");
        waitFor("MainMenu");
    }

    /** From the contact list: a new contact, with the box that sends our key unticked. */
    public void addContactWithoutKey(String name, String number) throws Exception {
        command("New");
        waitFor("ContactPanel");
        type(name);
        key(-2);
        type(number);
        key(-2);
        key(-2);
        key(-5);
        command("OK");
    }

    // ----- the phone side -----

    public static void main(String[] args) throws Exception {
        final String rms = args[0];
        out = System.out;
        System.setOut(System.err);
        new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
                    "--id", "phone", "com.garneno.miabo.MIABO"});
            }
        }).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String reply;
            try {
                reply = act(line);
            } catch (Throwable t) {
                reply = "error: " + t;
            }
            out.println(REPLY + reply);
            out.flush();
        }
        System.exit(0);
    }

    private static String act(String line) throws Exception {
        int sp = line.indexOf(' ');
        String verb = sp < 0 ? line : line.substring(0, sp);
        String arg = sp < 0 ? "" : line.substring(sp + 1);
        if (verb.equals("screen")) {
            return describe();
        }
        if (verb.equals("pause")) {
            MIDletBridge.getMIDletAccess().pauseApp();
            settle();
            return "ok";
        }
        if (verb.equals("wait")) {
            int sp2 = arg.indexOf(' ');
            long end = System.currentTimeMillis() + Long.parseLong(arg.substring(0, sp2));
            String text = arg.substring(sp2 + 1);
            String s = "";
            while (s.indexOf(text) < 0) {
                if (System.currentTimeMillis() > end) return "timeout: " + s;
                Thread.sleep(100);
                try {
                    s = describe();
                } catch (RuntimeException e) { // the screen is changing under the reader
                    s = e.toString();
                }
            }
            return s;
        }
        if (verb.equals("key")) {
            press(Integer.parseInt(arg));
        } else if (verb.equals("type")) {
            for (int i = 0; i < arg.length(); i++) {
                char c = arg.charAt(i);
                if (i > 0 && c == arg.charAt(i - 1)) Thread.sleep(1100); // multi-tap: same key again
                press(c);
            }
        } else if (verb.equals("cmd")) {
            return choose(arg);
        } else if (verb.equals("select")) {
            ListBox list = findList(App.getInstance().getCurrentScreen());
            int move = -2;
            for (int i = 0; list != null && i <= 2 * list.getSize(); i++) {
                if (selectedRow(list).indexOf(arg) >= 0) {
                    press(-5);
                    return "ok";
                }
                int at = list.getSelectedIndex();
                press(move);
                if (list.getSelectedIndex() == at) move = -1; // at the end: go up
            }
            return "no row " + arg + " on " + describe();
        }
        return "ok";
    }

    private static void press(int code) throws Exception {
        DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
        d.keyPressed(code);
        d.keyReleased(code);
        settle();
    }

    /** Lets the event thread handle what is queued. */
    private static void settle() throws Exception {
        Thread.sleep(150);
        App app = App.getInstance();
        if (app != null) app.callSeriallyAndWait(new Runnable() { public void run() {} });
    }

    private static String choose(String label) throws Exception {
        Screen s = App.getInstance().getCurrentScreen();
        SoftButtonBar bar = Screen.getSoftButtonBar(s);
        int[] keys = {-6, -7};
        for (int pass = 0; pass < 2; pass++) {
            String want = pass == 0 ? label : "Menu";
            for (int i = 0; i < bar.getComponentCount() && i < 2; i++) {
                if (want.equals(((Button) bar.getComponentAt(i)).getText())) {
                    press(keys[i]);
                    if (pass == 0) return "ok";
                    return act("select " + label);
                }
            }
        }
        return "no command " + label + " on " + describe();
    }

    private static ListBox findList(Component c) {
        if (c instanceof ListBox) return (ListBox) c;
        if (c instanceof Screen) return findList(((Screen) c).getContentPane());
        if (c instanceof Container) {
            Container k = (Container) c;
            for (int i = 0; i < k.getComponentCount(); i++) {
                ListBox l = findList(k.getComponentAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static String selectedRow(final ListBox list) throws Exception {
        final String[] r = new String[1];
        App.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() { r[0] = texts(row(list, list.getSelectedIndex())); }
        });
        return r[0];
    }

    private static Component row(ListBox list, int i) {
        Object item = list.getModel().getElement(i);
        Selectable r = list.getRenderer();
        return r == null ? new ImageButton(String.valueOf(item)) : r.updateItem(item, i, true);
    }

    /** Reads the screen on the event thread, so painting and reading do not mix. */
    private static String describe() throws Exception {
        final String[] r = new String[1];
        App app = App.getInstance();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet != null && !(midlet instanceof com.garneno.miabo.MIABO)) return "exited";
        if (app == null) return "none";
        app.callSeriallyAndWait(new Runnable() { public void run() { r[0] = read(); } });
        return r[0];
    }

    private static String read() {
        App app = App.getInstance();
        Screen s = app == null ? null : app.getCurrentScreen();
        if (s == null) return "none";
        StringBuffer b = new StringBuffer(s.getClass().getName().substring(s.getClass().getName().lastIndexOf('.') + 1));
        b.append(':');
        if (s instanceof Loadable && ((Loadable) s).getBackground() != null) {
            Screen back = ((Loadable) s).getBackground();
            b.append(" [over ").append(back.getClass().getName().substring(back.getClass().getName().lastIndexOf('.') + 1)).append(']');
        }
        b.append(texts(s.getTitleComponent())).append(texts(s.getContentPane())).append(" ||").append(texts(Screen.getSoftButtonBar(s)));
        return b.toString().replace('\n', ' ');
    }

    private static String texts(Component c) {
        StringBuffer b = new StringBuffer();
        collect(c, b);
        return b.toString();
    }

    private static void collect(Component c, StringBuffer b) {
        String t = null;
        if (c instanceof PinTextField) t = "[" + ((PinTextField) c).getDisplayText() + "]";
        else if (c instanceof ImageButton) t = ((ImageButton) c).getText();
        else if (c instanceof StringItem) t = ((StringItem) c).getText();
        if (t != null && t.length() > 0) b.append(" | ").append(t);
        if (c instanceof ListBox) {
            ListBox l = (ListBox) c;
            for (int i = 0; i < l.getSize(); i++) collect(row(l, i), b);
        } else if (c instanceof Container) {
            Container k = (Container) c;
            for (int i = 0; i < k.getComponentCount(); i++) collect(k.getComponentAt(i), b);
        }
    }
}
