package unnamed;

import java.util.Random;

/**
 * Gerador de números aleatórios que preenche arrays de bytes.
 */
public final class ByteRandom extends Random {

    /**
     * Aleatoriza os bytes de um array.
     * @param bytes o array a preencher, não deve ser null.
     */
    public final void nextBytes(byte[] bytes) {
        int len = bytes.length;
        int i = 0;
        int rnd = 0;

        while (true) {
            for (int j = 0; j < 4; j++) {
                if (i == len) {
                    return;
                }
                // One next(32) call fills four bytes, lowest byte first. A 6-byte array uses two
                // calls and discards the top two bytes of the second.
                rnd = (j == 0) ? next(32) : rnd >> 8;
                bytes[i++] = (byte) rnd;
            }
        }
    }
}
