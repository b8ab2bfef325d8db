package unnamed;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * An editable text field, typed on the phone keypad. An input mode maps key codes to the
 * characters of one key: "123" gives digits, "abc"/"Abc"/"ABC" the letters of the standard
 * keypad (pressing a key again within a second steps to its next character), further modes come
 * from configure. Other printable key codes are typed as they are, clear (-8) deletes the last
 * character, '#' steps to the next mode of the field's order. Constraint 2 (numeric) allows
 * digits only; flag 65536 (password) paints '*' for each character. Every change tells the data
 * change listeners through EventDispatcher.fireTextChanged (onTextEntered while text is present, onTextCleared
 * once it is empty).
 */
public class PinTextField extends StringItem {
    private static final String[] KEYPAD = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final Hashtable modes = new Hashtable();
    private static final Vector upperFirst = new Vector();
    private static boolean nativeEdit;

    static {
        Hashtable digits = new Hashtable();
        Hashtable letters = new Hashtable();
        for (int i = 0; i < 10; i++) {
            digits.put(new Integer(48 + i), String.valueOf(i));
            letters.put(new Integer(48 + i), KEYPAD[i]);
        }
        modes.put("123", digits);
        modes.put("abc", letters);
        modes.put("Abc", letters);
        modes.put("ABC", letters);
        upperFirst.addElement("Abc");
    }

    private String mode = "Abc";
    private String[] order = {"Abc", "abc", "ABC", "123"};
    private int constraint;
    private int maxSize = 124;
    private int lastKey;
    private long lastTime;
    private EventDispatcher changeListeners = new EventDispatcher();
    private EventDispatcher actionListeners = new EventDispatcher();

    public PinTextField() {
        this("");
    }

    public PinTextField(String text) {
        super(text);
        setStyleName("TextField");
        setRows(1);
    }

    /**
     * Adds (or replaces) an input mode: key code (Integer) to the characters of that key.
     */
    public static void configure(String name, Hashtable keys, boolean firstUpper) {
        modes.put(name, keys);
        if (firstUpper) {
            upperFirst.addElement(name);
        }
    }

    /**
     * Whether FIRE opens the phone's own text editor on a field.
     */
    public static void setNativeEditor(boolean b) {
        nativeEdit = b;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
        if (isNumeric()) {
            mode = "123";
        }
    }

    private boolean isNumeric() {
        return (constraint & TextField.CONSTRAINT_MASK) == TextField.NUMERIC;
    }

    public void setInputMode(String mode) {
        this.mode = mode;
    }

    public String getInputMode() {
        return mode;
    }

    /**
     * The modes '#' steps through.
     */
    public void setInputModeOrder(String[] order) {
        this.order = order;
    }

    public void setMaxSize(int size) {
        maxSize = size;
    }

    public void setAutoGrow(boolean b) {
        setGrowByContent(b);
    }

    public String getString() {
        return getText();
    }

    public void setText(String text) {
        super.setText(text);
        changeListeners.fireTextChanged(this);
    }

    public void setValue(String text) {
        setText(text);
    }

    public void clear() {
        setText("");
    }

    public void setSelectText(String name) {
        setName(name);
    }

    public void addDataChangeListener(ViewListener l) {
        changeListeners.addListener(l);
    }

    /**
     * Listeners told when FIRE is released on the field.
     */
    public void addActionListener(CommandHandler l) {
        actionListeners.addListener(l);
    }

    public boolean isActive() {
        return getText().length() > 0;
    }

    String getDisplayText() {
        if ((constraint & TextField.PASSWORD) == 0) {
            return getText();
        }
        StringBuffer b = new StringBuffer();
        for (int i = getText().length(); i > 0; i--) {
            b.append('*');
        }
        return b.toString();
    }

    private char caseOf(char c, int position) {
        return mode.equals("ABC") || position == 0 && upperFirst.contains(mode) ? Character.toUpperCase(c) : c;
    }

    /**
     * Sets the text and keeps its end in view.
     */
    private void change(String text) {
        setText(text);
        firstLine = Math.max(0, lineCount() - visibleLines());
    }

    public void onKeyPressed(int keyCode) {
        String t = getText();
        if (!isEditable()) {
            super.onKeyPressed(keyCode);
        } else if (keyCode == Screen.KEY_CLEAR || keyCode == Screen.KEY_CLEAR_ALT) {
            if (t.length() > 0) {
                change(t.substring(0, t.length() - 1));
            }
        } else if (keyCode == 35 && order.length > 1) {
            int i = 0;
            while (i < order.length && !order[i].equals(mode)) {
                i++;
            }
            mode = order[(i + 1) % order.length];
            repaint();
        } else {
            Hashtable keys = (Hashtable) modes.get(isNumeric() ? "123" : mode);
            String chars = keys == null ? null : (String) keys.get(new Integer(keyCode));
            if (chars == null && keyCode >= 32 && (!isNumeric() || keyCode >= 48 && keyCode <= 57)) {
                chars = String.valueOf((char) keyCode);
            }
            if (chars == null) {
                super.onKeyPressed(keyCode);
                return;
            }
            long now = System.currentTimeMillis();
            if (keyCode == lastKey && chars.length() > 1 && now - lastTime < 1000 && t.length() > 0) {
                int i = chars.indexOf(Character.toLowerCase(t.charAt(t.length() - 1)));
                change(t.substring(0, t.length() - 1) + caseOf(chars.charAt((i + 1) % chars.length()), t.length() - 1));
            } else if (t.length() < maxSize) {
                change(t + caseOf(chars.charAt(0), t.length()));
            }
            lastKey = keyCode;
            lastTime = now;
        }
    }

    public void onKeyReleased(int keyCode) {
        if (App.getInstance().getGameAction(keyCode) == GameCanvas.FIRE) {
            if (nativeEdit && isEditable()) {
                App.getInstance().editText(this, maxSize, constraint, getText());
            }
            actionListeners.fireCommand(new CommandEvent(this, keyCode));
        }
    }
}
