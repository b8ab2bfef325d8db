/*
 * A version 53 keyed message whose payload holds a Base64 key from index 2 onward. decrypt derives
 * a key from the secret, using the unsigned byte at index 1 as the hashRounds count. It then
 * decrypts the encoded key, keeps the result in the inherited key field and returns it.
 */
package unnamed;

public final class CipherRecord extends KeyedMessage
{
    protected CipherRecord(ArchiveSource source)
    {
        super(source);
    }

    protected CipherRecord(String sender, byte content[], long timestamp, byte keyData[])
    {
        super(sender, content, timestamp, keyData);
    }

    public final byte[] decrypt(byte secret[])
    {
        byte data[] = payload;
        byte derived[] = KeyedMessage.hashRounds(data[1] & 0xff, secret);
        byte encodedKey[] = new byte[data.length - 2];
        // A payload shorter than 2 bytes gives a negative array size here, which is thrown before
        // the try block is reached.
        System.arraycopy(data, 2, encodedKey, 0, encodedKey.length);
        try
        {
            key = Cipher.decrypt(Base64.decode(encodedKey), 0, derived, MessageBlock.WORK_FACTOR, secret, MessageBlock.MAC_BITS);
        }
        catch(Throwable throwable)
        {
            // Any failure in decoding or decryption, not only a wrong secret, becomes this same
            // exception.
            throw new IllegalArgumentException("Invalid key");
        }
        return key;
    }

    public final int getVersion()
    {
        return 53;
    }
}
