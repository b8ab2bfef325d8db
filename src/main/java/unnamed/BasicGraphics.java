package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDP implementation of Canvas: draws into a full-screen GameCanvasView, forwards its input
 * to App and edits text in a native TextBox. "target" in the primitives is a native Graphics.
 * Several primitives are used under other names than their native calls; each says what it does.
 */
public class BasicGraphics extends Canvas {

    static Display display;

    /** The TextBox's ok command; GameCanvasView applies the text only for it. */
    static Command okCommand = new Command("OK", Command.OK, 1);

    private static Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    private static final int ARC = 6;

    private GameCanvasView view;

    /** The surface drawing to the screen. */
    private Surface screen;

    /** The TextBox being shown by editString, else null. */
    TextBox textBox;

    /** The component whose text editString edits. */
    Component target;

    /** Alpha (0..255) of the fills made through fillRect. */
    private int alpha = 0xFF;

    private int[] row = new int[0];

    public BasicGraphics() {
    }

    /**
     * Creates the full-screen view, makes it current and gives the paint queue its lock and
     * surface. App must already return this canvas.
     */
    public void init(Object midlet) {
        if (getLock() == null) {
            setLock(new Object());
        }
        display = Display.getDisplay((MIDlet) midlet);
        view = new GameCanvasView(this);
        view.setFullScreenMode(true);
        display.setCurrent(view);
        screen = new Surface(view.getGraphics());
        setSurface(screen);
    }

    static Displayable getCanvas(BasicGraphics g) {
        return g.view;
    }

    /**
     * The MIDP game action (UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8) of a key code, 0 if none.
     */
    public int getGameAction(int keyCode) {
        return view.getGameAction(keyCode);
    }

    /**
     * Edits text in a native TextBox and returns when it closes; on ok GameCanvasView hands the
     * text to App.applyText(target, text).
     */
    public void editString(Component target, int maxSize, int constraint, String text) {
        this.target = target;
        TextBox box = new TextBox(null, text, maxSize, constraint);
        box.addCommand(okCommand);
        box.addCommand(cancelCommand);
        box.setCommandListener(view);
        view.setRunning(false);
        textBox = box;
        display.setCurrent(box);
        view.run();
    }

    static void keyDown(BasicGraphics g, int keyCode) {
        App.getInstance().keyPressed(keyCode);
    }

    static void keyUp(BasicGraphics g, int keyCode) {
        App.getInstance().keyReleased(keyCode);
    }

    static void pointerDrag(BasicGraphics g, int x, int y) {
        g.pointerDragged(x, y);
    }

    static void pointerDown(BasicGraphics g, int x, int y) {
        g.pointerPressed(x, y);
    }

    static void pointerUp(BasicGraphics g, int x, int y) {
        g.pointerReleased(x, y);
    }

    static void sizeChange(BasicGraphics g, int w, int h) {
        App.getInstance().sizeChanged(w, h);
    }

    static void onHide(BasicGraphics g) {
        App.getInstance().hideNotify();
    }

    static void onShow(BasicGraphics g) {
        App.getInstance().showNotify();
    }

    private static Graphics gc(Object target) {
        return (Graphics) target;
    }

    /** Makes g the native graphics the screen surface draws to. */
    public void setGraphics(Object g) {
        screen.setPeer(g);
    }

    /** Nothing to release on MIDP. */
    public void clearCanvas() {
    }

    /** Draws text on the screen at (x, y) in the current font. */
    public void drawText(Component source, int x, int y, String text) {
        view.getGraphics().drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Reads pixels: called as (image, argb, offset, x, y, width, height). */
    public void readPixels(Object image, int[] argb, int offset, int x, int y, int width, int height) {
        ((Image) image).getRGB(argb, offset, width, x, y, width, height);
    }

    /** Draws ARGB pixels: called as (g, rgb, offset, x, y, width, height, processAlpha). */
    public void drawRgb(Object target, int[] rgb, int offset, int x, int y, int width, int height,
            boolean processAlpha) {
        gc(target).drawRGB(rgb, offset, width, x, y, width, height, processAlpha);
    }

    /** A new mutable image of the screen's size. */
    public Object createBackBuffer() {
        return Image.createImage(getWidth(), getHeight());
    }

    public Object createGraphicsFor(Object image) {
        return ((Image) image).getGraphics();
    }

    /** The image at a resource path, null if it cannot be read. */
    public Object loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** The image decoded from the stream, null if it cannot be read. */
    public Object decodeImage(InputStream is) {
        try {
            return Image.createImage(is);
        } catch (IOException e) {
            return null;
        }
    }

    /** A mutable (drawable, opaque) image filled with the colour. */
    public Object createBlankImage(int w, int h, int argb) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(argb);
        g.fillRect(0, 0, w, h);
        return img;
    }

    public Object decodeImageBytes(byte[] buf, int start, int length) {
        return Image.createImage(buf, start, length);
    }

    public int getImageWidth(Object image) {
        return ((Image) image).getWidth();
    }

    public int getImageHeight(Object image) {
        return ((Image) image).getHeight();
    }

    /** The part of the image from (x, y) to its bottom-right corner. */
    public Object cropImage(Object image, int x, int y) {
        Image img = (Image) image;
        return Image.createImage(img, x, y, img.getWidth() - x, img.getHeight() - y, 0);
    }

    /**
     * Flushes the screen area to the display. It asks for a repaint and does not wait for it,
     * because MicroEmulator's serviceRepaints (inside flushGraphics) can miss its wake-up and
     * block the event thread for good.
     */
    public void repaintArea(int x, int y, int width, int height) {
        view.repaint(x, y, width, height);
    }

    /** An immutable image filled with the ARGB colour (alpha kept). */
    public Object createTempImage(int width, int height, int color) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = color;
        }
        return createImage(argb, width, height);
    }

    public Object createImage(int[] rgb, int width, int height) {
        return Image.createRGBImage(rgb, width, height, true);
    }

    /** Fills a rectangle in the current colour, blended by the current alpha. */
    public void fillRect(Object target, int x, int y, int width, int height) {
        Graphics g = gc(target);
        if (alpha >= 0xFF) {
            g.fillRect(x, y, width, height);
        } else if (alpha > 0 && width > 0 && height > 0) {
            // A translucent image is drawn, because drawRGB does not blend on every device.
            Image img = (Image) createTempImage(width, height, (alpha << 24) | (g.getColor() & 0xFFFFFF));
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws the outline of a rectangle with rounded corners. */
    public void drawRoundRect(Object target, int x, int y, int width, int height) {
        gc(target).drawRoundRect(x, y, width, height, ARC, ARC);
    }

    /** Draws a line from (x1, y1) to (x2, y2). */
    public void drawLine(Object target, int x1, int y1, int x2, int y2) {
        gc(target).drawLine(x1, y1, x2, y2);
    }

    /** Sets the clip rectangle. */
    public void setClip(Object target, int x, int y, int width, int height) {
        gc(target).setClip(x, y, width, height);
    }

    /** Draws the outline of a rectangle. */
    public void drawRect(Object target, int x, int y, int width, int height) {
        gc(target).drawRect(x, y, width, height);
    }

    /** Draws an arc: called as (g, x, y, width, height, startAngle, arcAngle). */
    public void drawArc(Object target, int x, int y, int width, int height, int startAngle, int arcAngle) {
        gc(target).drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillRoundRect(Object target, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        gc(target).fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillArc(Object target, int x, int y, int width, int height, int startAngle, int arcAngle) {
        gc(target).fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /** True once init has made the view. */
    public boolean isReady() {
        return view != null;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    /** A scratch row of at least length ints, reused between calls. */
    public int[] getPixelRow(int length) {
        if (row.length < length) {
            row = new int[length];
        }
        return row;
    }

    /** Bits per pixel of the display. */
    public int getColorDepth() {
        int bits = 0;
        for (int n = display.numColors(); n > 1; n >>= 1) {
            bits++;
        }
        return bits;
    }

    /** Pixels per screen row. */
    public int getStride() {
        return getWidth();
    }

    /** The screen starts at x 0. */
    public int getOffsetX() {
        return 0;
    }

    /** Width of a character in the default font. */
    public int getGlyphWidth(int codepoint) {
        return Font.getDefaultFont().charWidth((char) codepoint);
    }

    public int getHeight() {
        return view.getHeight();
    }

    public int getWidth() {
        return view.getWidth();
    }

    /** Draws a string with its top-left corner at (x, y). */
    public void drawString(Object target, String s, int x, int y) {
        gc(target).drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawImageAt(Object target, Object imageData, int left, int top) {
        gc(target).drawImage((Image) imageData, left, top, Graphics.TOP | Graphics.LEFT);
    }

    /** Width of the text in the context's font. */
    public int measureString(Object target, String text) {
        return gc(target).getFont().stringWidth(text);
    }

    public int measureChar(Object target, char c) {
        return gc(target).getFont().charWidth(c);
    }

    public int measureChars(Object target, char[] c, int offset, int length) {
        return gc(target).getFont().charsWidth(c, offset, length);
    }

    public void setColor(Object target, int color) {
        gc(target).setColor(color);
    }

    public int getColor(Object target) {
        return gc(target).getColor();
    }

    /** The clip width. */
    public int getClipWidth(Object target) {
        return gc(target).getClipWidth();
    }

    /** The clip y. */
    public int getClipY(Object target) {
        return gc(target).getClipY();
    }

    /** The clip x. */
    public int getClipX(Object target) {
        return gc(target).getClipX();
    }

    /** The clip height. */
    public int getClipHeight(Object target) {
        return gc(target).getClipHeight();
    }

    public void setFont(Object target, Object font) {
        gc(target).setFont((Font) font);
    }

    /** Baseline position of the context's font. */
    public int getBaseline(Object target) {
        return gc(target).getFont().getBaselinePosition();
    }
}
