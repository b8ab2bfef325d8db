/*
 * Converts bytes to standard Base64 text with '=' padding, and back. Encoding takes three bytes at
 * a time, splits each 24-bit group into four 6-bit indexes into alphabet, then pads a one- or
 * two-byte tail. Decoding skips bytes at or below space between groups, maps characters back
 * through decodeSextet and writes up to three bytes per four characters, stopping at the first
 * padded group.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements a base 64 encoder and decoder.
 */
public final class Base64 {

    /**
     * Index n holds the character for 6-bit value n; decodeSextet must map each character back to
     * the same n.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Encodes a byte array into Base64
     */
    public static byte[] encode(byte[] octets) {
        StringBuffer buff = encodeInternal(octets, 0, octets.length, false, false, null);
        return buff.toString().getBytes();
    }

    /**
     * Encodes a byte array into Base64 String. The flags are ignored.
     */
    public static String encodeToString(byte[] octets, boolean pemify, boolean bbify) {
        StringBuffer buff = encodeInternal(octets, 0, octets.length, false, false, null);
        return buff.toString();
    }

    /**
     * Encodes octets into Base64 text, always starting at index 0.
     */
    private static StringBuffer encodeInternal(byte[] octets, int pos, int len, boolean pemify, boolean bbify, StringBuffer buff) {
        StringBuffer result = new StringBuffer((octets.length * 3 / 2));
        int sixtet1, sixtet2, sixtet3, sixtet4;
        int workBuff;
        int accumulator = 0;

        int offset = 0;

        // Full groups run while three or more bytes remain: for len 5, lim is 2, so one group is
        // encoded and the two-byte tail is handled below. For len 0 the result is empty.
        int lim = len - 3;

        while (offset <= lim) {
            sixtet1 = 0x3F & (octets[offset] & 0xFF) >> 2;
            // Shifts bind before &, and & before |, so the first byte is masked before the second
            // byte's top bits join. For 0x4D,0x61,0x6E the values are 19, 22, 5, 46, giving
            // "TWFu".
            sixtet2 = 0x3F & (octets[offset] & 0xFF) << 4 | (octets[offset + 1] & 0xFF) >> 4;
            sixtet3 = 0x3F & (octets[offset + 1] & 0xFF) << 2 | (octets[offset + 2] & 0xFF) >> 6;
            sixtet4 = 0x3F & octets[offset + 2] & 0xFF;

            workBuff = sixtet1 << 18 | sixtet2 << 12 | sixtet3 << 6 | sixtet4;
            sixtet1 = (workBuff) >> 18 & 0x3F;
            sixtet2 = (workBuff) >> 12 & 0x3F;
            sixtet3 = (workBuff) >> 6 & 0x3F;
            sixtet4 = (workBuff) & 0x3F;
            result.append(alphabet[sixtet1]);
            result.append(alphabet[sixtet2]);
            result.append(alphabet[sixtet3]);
            result.append(alphabet[sixtet4]);
            offset += 3;
            // line break after every 15 groups
            if (accumulator++ >= 14) {
                accumulator = 0;
                // The post-increment makes the test true on every 15th group; both public callers
                // pass false for pemify and bbify, so nothing is inserted.
                if (pemify) {
                    result.append("\r\n");
                }
                if (bbify) {
                    result.append(" ");
                }
            }
        }
        // Two leftover bytes: the second byte's low four bits fill the third character and one '='
        // pads the group; "Ma" encodes as "TWE=".
        if (offset == len - 2) {
            sixtet1 = 0x3F & (octets[offset] & 0xFF) >> 2;
            sixtet2 = 0x3F & (octets[offset] & 0xFF) << 4 | (octets[offset + 1] & 0xFF) >> 4;
            sixtet3 = 0x3F & (octets[offset + 1] & 0xFF) << 2;

            workBuff = sixtet1 << 18 | sixtet2 << 12 | sixtet3 << 6;
            sixtet1 = (workBuff) >> 18 & 0x3F;
            sixtet2 = (workBuff) >> 12 & 0x3F;
            sixtet3 = (workBuff) >> 6 & 0x3F;
            result.append(alphabet[sixtet1]);
            result.append(alphabet[sixtet2]);
            result.append(alphabet[sixtet3]);
            result.append("=");
        } else {
            if (offset == len - 1) {
                // One leftover byte: its low two bits fill the second character; "M" encodes as
                // "TQ==".
                sixtet1 = 0x3F & (octets[offset] & 0xFF) >> 2;
                sixtet2 = 0x3F & (octets[offset] & 0xFF) << 4;
                workBuff = sixtet1 << 18 | sixtet2 << 12;
                sixtet1 = (workBuff) >> 18 & 0x3F;
                sixtet2 = (workBuff) >> 12 & 0x3F;
                result.append(alphabet[sixtet1]);
                result.append(alphabet[sixtet2]);
                result.append("==");
            }
        }
        return result;
    }

    /**
     * Decodes one Base64 character into its 6-bit value ('=' gives 0).
     */
    private static int decodeSextet(byte b64) {
        // Ranges follow alphabet order: A-Z 0-25, a-z 26-51, digits 52-61. The '=' maps to 0 so it
        // adds no bits.
        if (b64 >= 'A' && b64 <= 'Z') {
            return b64 - 'A';
        } else if (b64 >= 'a' && b64 <= 'z') {
            return b64 - 'a' + 26;
        } else if (b64 >= '0' && b64 <= '9') {
            return b64 - '0' + 26 + 26;
        } else {
            switch (b64) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + b64);
            }
        }
    }

    /**
     * Given a byte array containing Base64 alphabet, decode Base64 into octets
     * @param octets byte[] array of ascii encoded Base64 alphabet
     * @return a byte array containing binary data
     */
    public static byte[] decode(byte[] octets) {
        return decodeBytes(octets, 0, octets.length);
    }

    private static byte[] decodeBytes(byte[] octets, int pos, int len) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Decodes octets from index 0 for len bytes; the IOException that decodeInto declares
            // is rethrown unchecked.
            decodeInto(octets, 0, len, baos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        return baos.toByteArray();
    }

    /**
     * Decode Base64 alphabet.
     *
     * @param octets byte[] of base64 encoded ascii alphabet
     * @param pos start index in octets
     * @param len size of octets to decode
     * @param results the OutputStream that holds the decoded alphabet
     */
    private static void decodeInto(byte[] octets, int pos, int len, OutputStream results) throws IOException {
        int sixtet;

        for (int i = 0; i < len; i++) {
            // Bytes at or below space are skipped only between groups; byte is signed, so 0x80 and
            // above are skipped too. What remains must come in full groups of four.
            while (i < len && octets[i + pos] <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }

            sixtet = decodeSextet(octets[i + pos]) << 18;
            sixtet += decodeSextet(octets[i + pos + 1]) << 12;
            sixtet += decodeSextet(octets[i + pos + 2]) << 6;
            sixtet += decodeSextet(octets[i + pos + 3]);

            results.write(sixtet >> 16 & 0xFF);
            // A '=' in third position stops after one byte, in fourth after two, so nothing after
            // a padded group is read; "TWE=" gives 0x4D, 0x61.
            if (octets[i + pos + 2] == '=') {
                break;
            }
            results.write(sixtet >> 8 & 0xFF);
            if (octets[i + pos + 3] == '=') {
                break;
            }
            results.write(sixtet & 0xFF);
            i = i + 3;
        }
    }
}
