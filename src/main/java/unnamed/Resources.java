package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Named strings and images read from a resource file. The file is UTF-8 text, one entry a line;
 * blank lines and lines starting with '#' are skipped:
 * <pre>
 * s name text...          a string (the rest of the line)
 * i name width height rgb a width x height image filled with the hex ARGB colour
 * </pre>
 * An image name the file lacks gives a blank (transparent) 16 x 16 image, never null.
 */
public final class Resources {

    private static final int BLANK_SIZE = 16;

    private final Hashtable strings = new Hashtable();

    /** Image name to its int[] {width, height, argb} until first use, then to the Image. */
    private final Hashtable images = new Hashtable();

    private Resources() {
    }

    /**
     * Reads the resource file at the given class-path path.
     */
    public static Resources load(String path) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        Resources res = new Resources();
        try {
            LineReader reader = new LineReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                res.parse(line.trim(), path);
            }
        } finally {
            in.close();
        }
        return res;
    }

    private void parse(String line, String path) throws IOException {
        if (line.length() == 0 || line.charAt(0) == '#') {
            return;
        }
        int nameEnd = line.indexOf(' ', 2);
        if (line.length() < 3 || line.charAt(1) != ' ' || nameEnd < 0) {
            throw new IOException(path + ": bad line " + line);
        }
        String name = line.substring(2, nameEnd);
        String rest = line.substring(nameEnd + 1).trim();
        if (line.charAt(0) == 's') {
            strings.put(name, rest);
        } else if (line.charAt(0) == 'i') {
            int widthEnd = rest.indexOf(' ');
            int heightEnd = rest.indexOf(' ', widthEnd + 1);
            images.put(name, new int[] {
                Integer.parseInt(rest.substring(0, widthEnd)),
                Integer.parseInt(rest.substring(widthEnd + 1, heightEnd)),
                (int) Long.parseLong(rest.substring(heightEnd + 1), 16) });
        } else {
            throw new IOException(path + ": bad line " + line);
        }
    }

    /**
     * The string of that name, or the name itself if the file has none.
     */
    public String getString(String name) {
        String s = (String) strings.get(name);
        return s != null ? s : name;
    }

    /**
     * The image of that name; a blank image if the file has none.
     */
    public synchronized Image getImage(String name) {
        Object entry = images.get(name);
        if (entry instanceof Image) {
            return (Image) entry;
        }
        int[] spec = (entry != null) ? (int[]) entry : new int[] {BLANK_SIZE, BLANK_SIZE, 0};
        int[] argb = new int[spec[0] * spec[1]];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = spec[2];
        }
        Image img = Image.fromRgb(argb, spec[0], spec[1]);
        images.put(name, img);
        return img;
    }

    /** Other name of {@link #getImage(String)}. */
    public Image loadImage(String name) {
        return getImage(name);
    }

    /** Other name of {@link #getImage(String)}. */
    public Image get(String name) {
        return getImage(name);
    }
}
