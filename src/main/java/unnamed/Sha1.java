/*
 * Computes a SHA-1 digest in one static call. digest feeds the input through 64-byte blocks and
 * pads the tail with 0x80, zeros and the 64-bit bit length. It then packs the five state words
 * into 20 big-endian bytes. For each block, bytesToWords turns the 64 bytes into 16 words and
 * processBlock expands and folds them into state. Each call builds its own instance, so calls
 * share no state.
 */
package unnamed;

/**
* Computes SHA-1 digests.
*/
public final class Sha1
{
    
    /**
    * Number of bytes in a block is 64 (512 bits); a block is processed
    * as 16 32-bit integer values.
    */
    private byte[] buffer;
    /**
     * Number of input bytes waiting in buffer, from 0 to 63; a full 64 is hashed at once and reset
     * to 0.
     */
    private int bufferOffset;
    private long byteCount; /* 64-bit byte counter */
    private int[] state;    /* 5 32-bit state values */
    private int[] block;    /* 16 32-bit block values */
    private int[] schedule; /* 80 32-bit message schedule values */
    /**
     * Scratch block where the final padding is built.
     */
    private byte[] padBuffer;
    
    public Sha1()
    {
        state = new int[5];
        block = new int[16];
        buffer = new byte[64];
        padBuffer = new byte[64];
        schedule = new int[80];
        reset();
    }
    
    /**
    * Reset state machine to use to digest new input data.
    */
    private void reset()
    {
        int index;
        
        bufferOffset = 0;
        byteCount = 0L;
        // The five standard SHA-1 starting values; every digest begins from these.
        state[0] = 0x67452301;
        state[1] = 0xEFCDAB89;
        state[2] = 0x98BADCFE;
        state[3] = 0x10325476;
        state[4] = 0xC3D2E1F0;
        for(index = 0; index < 64; index += 1)
        {
            padBuffer[index] = 0;
            buffer[index] = 0;
        }
        for(index = 0; index < 16; index += 1)
            block[index] = 0;
        for(index = 0; index < 80; index += 1)
            schedule[index] = 0;
    }
    
    /**
     * Packs count groups of four bytes from bytes[start] into big-endian ints at words[index]; the
     * caller must supply 4*count bytes, or the array access throws.
     */
    private static void bytesToWords(byte[] bytes, int start, int[] words,
        int index, int count)
    {
        int value;
        
        while(count-- > 0)
        {
            // The top byte needs no mask because shifting by 24 pushes its sign extension out of
            // the int; the lower three are masked to 0..255.
            value = bytes[start++] << 24 |
                (bytes[start++] & 0xFF) << 16 |
                (bytes[start++] & 0xFF) << 8 |
                bytes[start++] & 0xFF;
            words[index++] = value;
        }
    }
    
    /**
     * Each round helper returns its stage's logic function plus that stage's round constant, so
     * the round lines add only the rotated word and the schedule entry; here each bit comes from y
     * where x is 1 and from z where x is 0.
     */
    private static int ch(int x, int y, int z)
    {
        return ((z ^ (x & (y ^ z))) + 0x5A827999);
    }
    
    private static int parity(int x, int y, int z)
    {
        return ((x ^ y ^ z) + 0x6ED9EBA1);
    }
    
    /**
     * Bitwise majority of the three inputs; the constant is applied as a subtraction, which wraps
     * in 32-bit arithmetic.
     */
    private static int maj(int x, int y, int z)
    {
        return (((x & y) | (z & (x | y))) -
            0x70E44324);
    }
    
    private static int parityLate(int x, int y, int z)
    {
        return ((x ^ y ^ z) - 0x359D3E2A);
    }

    /**
    * Runs the 80 compression rounds over one 16-word block. The five
    * working values change roles after each round, so each pass of a
    * loop covers five rounds.
    */
    private void processBlock(int[] block)
    {
        int index;
        int value;
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        int[] schedule = this.schedule;
        
        // Words 0 to 15 are the block itself; each later word is the XOR of four earlier ones,
        // rotated left by one bit.
        for(index = 0; index < 16; index += 1)
            schedule[index] = block[index];
        for(index = 16; index < 80; index += 1)
        {
            value = schedule[index - 16] ^ schedule[index - 14] ^
                schedule[index - 8] ^ schedule[index - 3];
            schedule[index] = value;
            schedule[index] = value << 1 | value >>> 31;
        }
        
        for(index = 0; index < 20; index += 5)
        {
            // Rather than shifting a to e along every round, the variables swap roles: each line
            // updates one of them with the rotated newest word, and the next line rotates another
            // by 30, so after five rounds the names line up again.
            e += (a << 5 | a >>> 27) + ch(b, c, d) + schedule[index];
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + ch(a, b, c) + schedule[index + 1];
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + ch(e, a, b) + schedule[index + 2];
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + ch(d, e, a) + schedule[index + 3];
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + ch(c, d, e) + schedule[index + 4];
            c = c << 30 | c >>> 2;
        }
        
        for(index = 20; index < 40; index += 5)
        {
            e += (a << 5 | a >>> 27) + parity(b, c, d) + schedule[index];
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + parity(a, b, c) + schedule[index + 1];
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + parity(e, a, b) + schedule[index + 2];
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + parity(d, e, a) + schedule[index + 3];
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + parity(c, d, e) + schedule[index + 4];
            c = c << 30 | c >>> 2;
        }
        
        for(index = 40; index < 60; index += 5)
        {
            e += (a << 5 | a >>> 27) + maj(b, c, d) + schedule[index];
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + maj(a, b, c) + schedule[index + 1];
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + maj(e, a, b) + schedule[index + 2];
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + maj(d, e, a) + schedule[index + 3];
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + maj(c, d, e) + schedule[index + 4];
            c = c << 30 | c >>> 2;
        }
        
        for(index = 60; index < 80; index += 5)
        {
            e += (a << 5 | a >>> 27) + parityLate(b, c, d) + schedule[index];
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + parityLate(a, b, c) +
                schedule[index + 1];
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + parityLate(e, a, b) +
                schedule[index + 2];
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + parityLate(d, e, a) +
                schedule[index + 3];
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + parityLate(c, d, e) +
                schedule[index + 4];
            c = c << 30 | c >>> 2;
        }
        
        // Adding the working values back into state chains this block onto all earlier ones.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
    }
    
    /**
    * Returns the SHA-1 digest of the given data.
    */
    public static byte[] digest(byte[] data)
    {
        Sha1 sha1 = new Sha1();
        sha1.reset();
        int available;
        int length = data.length;
        int offset = 0;
        byte[] result;
        
        // The whole length is counted up front because only the total goes into the padding.
        sha1.byteCount += length;
        // bufferOffset is 0 here, so available is always 64 and each pass hashes one full block;
        // 130 bytes give two blocks and leave 2 bytes.
        while(length >= (available = 64 -
            sha1.bufferOffset))
        {
            System.arraycopy(data, offset, sha1.buffer, sha1.bufferOffset,
                available);
            bytesToWords(sha1.buffer, 0, sha1.block, 0, 16);
            sha1.processBlock(sha1.block);
            length -= available;
            offset += available;
            sha1.bufferOffset = 0;
        }
        
        if(length > 0)
        {
            System.arraycopy(data, offset, sha1.buffer, sha1.bufferOffset,
                length);
            sha1.bufferOffset += length;
        }
        
        offset = sha1.bufferOffset;
        if(offset != 0)
            System.arraycopy(sha1.buffer, 0, sha1.padBuffer, 0, offset);
        // The 0x80 marker follows the tail; a 2-byte tail puts it at index 2 and leaves offset 3.
        // Empty input puts it at index 0.
        sha1.padBuffer[offset++] = (byte)0x80;
        // A tail of 56 to 63 bytes leaves no room for the 8 length bytes, so this block is
        // zero-filled and hashed and the length goes in an extra block; a 55-byte tail still fits,
        // as offset is then exactly 56.
        if(offset > 56)
        {
            while(offset < 64)
                sha1.padBuffer[offset++] = 0;
            bytesToWords(sha1.padBuffer, 0, sha1.block, 0, 16);
            sha1.processBlock(sha1.block);
            offset = 0;
        }
        // After an extra block, these zeros also overwrite the tail bytes left in padBuffer.
        while(offset < 56)
            sha1.padBuffer[offset++] = 0x00;
        bytesToWords(sha1.padBuffer, 0, sha1.block, 0, 14);
        
        // Length in bits, high word then low word, in the last two block words; 130 bytes give
        // 1040.
        long bits = sha1.byteCount << 3;
        sha1.block[14] = (int)(bits >>> 32);
        sha1.block[15] = (int)bits;
        sha1.processBlock(sha1.block);
        
        result = new byte[20];
        int counter = 0;
        for (int i = 0; i < 5; i++)
        {
            int value = sha1.state[i];
            result[counter++] = (byte)(value >> 24);
            result[counter++] = (byte)(value >>> 16);
            result[counter++] = (byte)(value >>> 8);
            result[counter++] = (byte)value;
        }
        
        // Clears state and the buffers that held copies of the input.
        sha1.reset();
        return(result);
    }
    
    /**
    * Returns the SHA-1 digest of the string's default-encoded bytes.
    */
    public static byte[] digest(String str)
    {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently where
        // defaults differ; a null string throws NullPointerException.
        return(digest(str.getBytes()));
    }
    
}
