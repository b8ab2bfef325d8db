package unnamed;

/**
 * The toolkit's image: wraps a native {@link javax.microedition.lcdui.Image}. Subclasses without a
 * native image (IndexedImage, WeakLazyElement) override the size, pixel and paint members; the
 * other operations work through {@link #getRgb}.
 */
public class Image {

    /** The native image, null in subclasses that keep their own pixels. */
    private Object image;

    protected Image(Object image) {
        this.image = image;
    }

    private javax.microedition.lcdui.Image nativeImage() {
        return (javax.microedition.lcdui.Image) image;
    }

    /**
     * Decodes an image (e.g. PNG) from len bytes at off.
     */
    public static Image decode(byte[] data, int off, int len) {
        return new Image(javax.microedition.lcdui.Image.createImage(data, off, len));
    }

    /**
     * An image from ARGB pixels, w * h of them, row by row.
     */
    static Image fromRgb(int[] argb, int w, int h) {
        return new Image(javax.microedition.lcdui.Image.createRGBImage(argb, w, h, true));
    }

    public int getWidth() {
        return nativeImage().getWidth();
    }

    public int getHeight() {
        return nativeImage().getHeight();
    }

    /**
     * Paints the image with its top-left corner at (x, y) relative to the surface's origin.
     */
    protected void paintTo(Surface s, Object peer, int x, int y) {
        s.drawImage(image, x, y, 0);
    }

    /**
     * Reads the w pixels wide block at (x, y) as ARGB into argb from offset, one row every
     * scanLength entries, as many rows as the array holds (up to the bottom of the image).
     */
    void getRgb(int[] argb, int offset, int scanLength, int x, int y, int w) {
        int rows = Math.min(getHeight() - y, (argb.length - offset - w) / scanLength + 1);
        if (rows > 0) {
            nativeImage().getRGB(argb, offset, scanLength, x, y, w, rows);
        }
    }

    private int[] pixels() {
        int w = getWidth();
        int[] argb = new int[w * getHeight()];
        getRgb(argb, 0, w, 0, 0, w);
        return argb;
    }

    /**
     * The w x h block at (x, y) as a new image; without processAlpha it is made opaque.
     */
    public Image crop(int x, int y, int w, int h, boolean processAlpha) {
        int[] argb = new int[w * h];
        getRgb(argb, 0, w, x, y, w);
        if (!processAlpha) {
            for (int i = 0; i < argb.length; i++) {
                argb[i] |= 0xFF000000;
            }
        }
        return fromRgb(argb, w, h);
    }

    /**
     * A copy scaled to w x h (nearest pixel).
     */
    public Image resize(int w, int h) {
        int width = getWidth();
        int height = getHeight();
        if (width == w && height == h) {
            return this;
        }
        int[] src = pixels();
        int[] dst = new int[w * h];
        for (int j = 0; j < h; j++) {
            int row = (j * height / h) * width;
            for (int i = 0; i < w; i++) {
                dst[j * w + i] = src[row + i * width / w];
            }
        }
        return fromRgb(dst, w, h);
    }

    /** Other name of {@link #resize(int, int)}. */
    public Image scaled(int w, int h) {
        return resize(w, h);
    }

    /**
     * A copy scaled to the given width, keeping the aspect ratio.
     */
    public Image scale(int width) {
        return resize(width, Math.max(1, getHeight() * width / getWidth()));
    }

    /** Row y as an image one pixel high. */
    public Image getRow(int y) {
        return crop(0, y, getWidth(), 1, true);
    }

    /** Column x as an image one pixel wide. */
    public Image getColumn(int x) {
        return crop(x, 0, 1, getHeight(), true);
    }

    /** The pixel at (x, y) as a 1 x 1 image. */
    public Image getPixel(int x, int y) {
        return crop(x, y, 1, 1, true);
    }

    /**
     * Clears the pixel at (x, y) to fully transparent.
     */
    public void clearPixel(int x, int y) {
        int[] argb = pixels();
        argb[y * getWidth() + x] = 0;
        image = javax.microedition.lcdui.Image.createRGBImage(argb, getWidth(), getHeight(), true);
    }

    /**
     * Images take no focus.
     */
    public boolean isFocused() {
        return false;
    }
}
