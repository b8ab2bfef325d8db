package unnamed;

import java.util.Vector;

/**
 * One frame of an AnimatedImage: the time it starts at, the full pixels it is based on and the
 * rows that differ from them.
 */
final class AnimationFrame {

    /** Start time in ms from the first frame. */
    private final int time;

    /** Palette indexes of the base picture. */
    private final byte[] pixels;

    /** Changed rows by row number, null where the base row applies; null if none. */
    private byte[][] rows;

    /** First changed row and the row after the last one. */
    int top;

    int bottom;

    /**
     * A frame made of the base pixels with the given rows replaced. rowIndexes holds Integer row
     * numbers and rowData the matching rows of palette indexes; both are copied. diff tells that
     * the rows are the changes since the previous frame (the format's flag); they always replace
     * the base rows here.
     */
    AnimationFrame(int time, byte[] base, Vector rowIndexes, Vector rowData, boolean diff) {
        this.time = time;
        this.pixels = base;
        int max = -1;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < rowIndexes.size(); i++) {
            int row = ((Integer) rowIndexes.elementAt(i)).intValue();
            max = Math.max(max, row);
            min = Math.min(min, row);
        }
        if (max >= 0) {
            rows = new byte[max + 1][];
            for (int i = 0; i < rowIndexes.size(); i++) {
                rows[((Integer) rowIndexes.elementAt(i)).intValue()] = (byte[]) rowData.elementAt(i);
            }
            top = min;
            bottom = max + 1;
        }
    }

    /**
     * A full frame: every row comes from fullPixels.
     */
    AnimationFrame(int time, byte[] fullPixels) {
        this.time = time;
        this.pixels = fullPixels;
        top = 0;
        bottom = Short.MAX_VALUE;
    }

    /**
     * A copy of src scaled to w x h: scaledPixels is its base already scaled, dw and dh are the
     * source-per-target steps in 16.16 fixed point.
     */
    AnimationFrame(int time, byte[] scaledPixels, AnimationFrame src, int dw, int dh, int w, int h) {
        this.time = time;
        this.pixels = scaledPixels;
        if (src.rows != null) {
            rows = new byte[h][];
            top = h;
            for (int j = 0; j < h; j++) {
                byte[] row = getRow(src, (j * dh) >> 16);
                if (row != null) {
                    byte[] scaled = new byte[w];
                    for (int i = 0; i < w; i++) {
                        scaled[i] = row[(i * dw) >> 16];
                    }
                    rows[j] = scaled;
                    top = Math.min(top, j);
                    bottom = j + 1;
                }
            }
        } else if (src.bottom > 0) {
            top = 0;
            bottom = Short.MAX_VALUE;
        }
    }

    int getTime() {
        return time;
    }

    static byte[] getPixels(AnimationFrame frame) {
        return frame.pixels;
    }

    /**
     * The changed row, or null if the frame's base row applies.
     */
    static byte[] getRow(AnimationFrame frame, int row) {
        return (frame.rows != null && row < frame.rows.length) ? frame.rows[row] : null;
    }
}
