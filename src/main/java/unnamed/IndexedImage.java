package unnamed;

/**
 * A palette image: one byte per pixel indexing an ARGB palette.
 */
public class IndexedImage extends Image {

    private int width;

    private int height;

    /** ARGB colours indexed by the pixel bytes. */
    int[] palette;

    /** width * height palette indexes, row by row. */
    byte[] pixels;

    /** One row of ARGB pixels, reused while painting. */
    int[] rowBuffer;

    public IndexedImage(int width, int height, int[] palette, byte[] pixels) {
        super(null);
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void paintTo(Surface s, Object peer, int x, int y) {
        paint(s, peer, x, y);
    }

    /**
     * Paints the rows that lie in the clip, each through the palette.
     */
    protected void paint(Surface c, Object target, int x, int y) {
        if (rowBuffer == null || rowBuffer.length < width) {
            rowBuffer = new int[width];
        }
        int start = Math.max(0, c.getClipY() - y);
        int end = Math.min(height, c.getClipY() + c.getClipHeight() - y);
        for (int j = start; j < end; j++) {
            int off = j * width;
            for (int i = 0; i < width; i++) {
                rowBuffer[i] = palette[pixels[off + i] & 0xff];
            }
            c.drawRgb(rowBuffer, 0, x, y + j, width, 1, true);
        }
    }

    void getRgb(int[] argb, int offset, int scanLength, int x, int y, int w) {
        for (int j = y; j < height && offset + w <= argb.length; j++) {
            for (int i = 0; i < w; i++) {
                argb[offset + i] = palette[pixels[j * width + x + i] & 0xff];
            }
            offset += scanLength;
        }
    }

    /**
     * Scales this image to w x h in place.
     */
    public void setSize(int w, int h) {
        pixels = scaleBytes(pixels, w, h);
        width = w;
        height = h;
    }

    /**
     * A copy scaled to w x h, sharing the palette.
     */
    public Image resize(int w, int h) {
        if (w == width && h == height) {
            return this;
        }
        return new IndexedImage(w, h, palette, scaleBytes(pixels, w, h));
    }

    /**
     * Scales palette indexes laid out at this image's size to w x h (nearest pixel).
     */
    byte[] scaleBytes(byte[] src, int w, int h) {
        byte[] dst = new byte[w * h];
        for (int j = 0; j < h; j++) {
            int row = (j * height / h) * width;
            for (int i = 0; i < w; i++) {
                dst[j * w + i] = src[row + i * width / w];
            }
        }
        return dst;
    }
}
