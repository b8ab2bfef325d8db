package unnamed;

/**
 * Message block with tag '6': a plain notice; the text follows the tag byte.
 */
public final class TextMessage extends MessageBlock {

    protected TextMessage(ArchiveSource source) {
        super(source);
    }

    /**
     * Returns the text bytes after the tag.
     */
    public final byte[] getData() {
        byte[] text = new byte[payload.length - 1];
        System.arraycopy(payload, 1, text, 0, text.length);
        return text;
    }

    public final int getVersion() {
        return 54;
    }
}
