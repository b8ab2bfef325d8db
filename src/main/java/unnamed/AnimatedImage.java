package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Indexed image with several frames. Each frame is stored either as
 * a full frame or as the rows that changed.
 */
public final class AnimatedImage extends IndexedImage implements Focusable {
    
    /**
     * The array of frames after the first one.
     */
    private AnimationFrame[] frames;
    
    /**
     * The current frame index.
     */
    private int frameIndex;
    
    /**
     * The start time.
     */
    private long startTime;
    
    /**
     * The total duration.
     */
    private int duration;
    
    /**
     * Whether the animation loops.
     */
    private boolean looping;
    
    /**
     * Creates the image with the given size, palette and
     * raw pixel data.
     */
    private AnimatedImage(int width, int height, int[] palette, byte[] pixels) {
        super(width, height, palette, pixels);
    }

    
    /**
     * Reads an animated image from the data stream.
     */
    public static AnimatedImage read(DataInputStream in) throws IOException {
        
        // Read palette
        int[] palette = new int[in.readByte() & 0xff];
        for (int j = 0; j < palette.length; j++) {
            palette[j] = in.readInt();
        }
        
        // Read header and create image
        short width = in.readShort();
        short height = in.readShort();
        int frameCount = in.readByte() & 0xff;
        int duration = Math.max(1, in.readInt());
        boolean looping = in.readBoolean();
        byte[] pixels = new byte[width * height];
        in.readFully(pixels);
        
        AnimatedImage animation = new AnimatedImage(width, height, palette, pixels);
        animation.frames = new AnimationFrame[frameCount - 1];
        animation.duration = duration;
        animation.looping = looping;
        
        // Read frame data
        byte[] lastFrame = pixels;
        int time = 0;
        Vector lineNumbers = new Vector();
        Vector lineData = new Vector();
        for (int j = 1; j < frameCount; j++) {
            time += in.readInt();
            boolean full = in.readBoolean();
            if (!full) {
                boolean diff = in.readBoolean();
                int line = in.readShort();
                while (line != -1) {
                    byte[] linePixels = new byte[width];
                    in.readFully(linePixels);
                    Integer lineNumber = new Integer(line);
                    int index;
                    if ((index = lineNumbers.indexOf(lineNumber)) >= 0) {
                        lineNumbers.removeElementAt(index);
                        lineData.removeElementAt(index);
                    }
                    lineNumbers.addElement(lineNumber);
                    lineData.addElement(linePixels);
                    line = in.readShort();
                }
                animation.frames[j - 1] = new AnimationFrame(time, lastFrame, lineNumbers, 
                		lineData, diff);
            }
            else {
                pixels = new byte[width * height];
                in.readFully(pixels);
                animation.frames[j - 1] = new AnimationFrame(time, pixels);
                lastFrame = pixels;
                lineData.removeAllElements();
                lineNumbers.removeAllElements();
            }
        }
        return animation;
    }
    
    /**
     * Advances the animation; returns true if the frame changed.
     */
    public final boolean animate() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        else {
            int deltaTime = (int) (System.currentTimeMillis() - startTime);
            if (looping) {
                deltaTime %= duration;
            }
            else if (deltaTime > duration) {
                return false;
            }
            if (frameIndex == frames.length) {
                if (deltaTime < duration &&
                        deltaTime >= frames[frames.length - 1].getTime()) {
                    
                    return false;
                }
                frameIndex = 0;
                return true;
            }
            else if (deltaTime >= frames[frameIndex].getTime()) {
                frameIndex++;
                if (frameIndex > frames.length + 1) {
                    frameIndex = 0;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Paints the image at the current frameIndex.
     */
    public final void paint(Surface g) {
        this.paint(g, g.getPeer(), 0, 0);
    }

    /** Focusable name of {@link #paint(Surface)}. */
    public final void paintFrame(Surface g) {
        paint(g);
    }
    
    /**
     * Paints the current frame row by row within the clip.
     */
    protected final void paint(Surface c, Object target,
    		int x, int y) {
    	if (frameIndex == 0) {
    		super.paint(c, target, x, y);
    		return;
    	}
        int w = getWidth();
        if (rowBuffer == null || rowBuffer.length < w) {
        	rowBuffer = new int[w];
        }
        int clipStart = c.getClipY();
        int clipEnd = c.getClipHeight() + clipStart;
        int start = 0;
        int end = getHeight();
        if (clipStart > y) {
            start = clipStart - y;
        }
        if (clipEnd < y + getHeight()) {
            end = clipEnd - y;
        }
        AnimationFrame frame = frames[frameIndex - 1];
        byte[] data = AnimationFrame.getPixels(frame);
        byte[] rowData;
        for (int j = start; j < end; j++) {
            if ((rowData = AnimationFrame.getRow(frame, j)) != null) {
                for (int i = 0; i < w; i++) {
                    int r = rowData[i] & 0xff;
                    rowBuffer[i] = palette[r];
                }
            }
            else {
                int off = j * w;
                for (int i = 0; i < w; i++) {
                    int r = data[i + off] & 0xff;
                    rowBuffer[i] = palette[r];
                }
            }
            c.drawRgb(rowBuffer, 0, x, y + j, w, 1, true);
        }
    }

    /**
     * Overridden to ensure that a resized image does not lose
     * its frames when scaling it.
     */
    public final void setSize(int width, int height) {
        AnimatedImage img = (AnimatedImage) resize(width, height);
        super.setSize(width, height);
        frames = img.frames;
    }
    
    /**
     * Overridden to scale every frame as well.
     */
    public final Image resize(int w, int h) {
        int width = getWidth();
        int height = getHeight();
        if (width == w && height == h) {
			return this;
		}
        AnimatedImage img = new AnimatedImage(w, h, palette, 
            scaleBytes(pixels, w, h));
        img.looping = looping;
        img.duration = duration;
        img.startTime = startTime;
        img.frameIndex = frameIndex;
        img.frames = new AnimationFrame[frames.length];

        byte[] scaledPixels = img.pixels;
        byte[] sourcePixels = pixels;
        int dh = (height << 16) / h;
        int dw = (width << 16) / w;
        for (int j = 0; j < frames.length; j++) {
            byte[] framePixels; 
            if ((framePixels = AnimationFrame.getPixels(frames[j])) != sourcePixels) {
                sourcePixels = framePixels;
                scaledPixels = scaleBytes(sourcePixels, w, h);
            }
            img.frames[j] = new AnimationFrame(frames[j].getTime(), scaledPixels,
                frames[j], dw, dh, w, h);
        }
        return img;
    }
    
    /**
     * Indicates that this image is animated.
     */
    public final boolean isAnimated() {
    	return true;
    }
    
    /**
     * Returns the region of the current frame relative
     * to the 0'th frame.
     * 
     * @return the clip region or null if the first frame is currently selected
     */
    final ClipRegion currentFrame() {
        int frame = frameIndex;
        if (frame == 0) {
            return null;
        }
        // frames holds the frames after the first one, as paint reads them
        frame--;
        return new ClipRegion(0, frames[frame].top, 
            new Size(getWidth(), frames[frame].bottom - frames[frame].top));
    }
    
}
