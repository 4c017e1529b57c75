/*
 * Supplies the block-level steps of the SM3 hash to Sm3Digest. pad turns the unprocessed tail into
 * whole 64-byte blocks ending in the total bit length, and compress runs one 64-byte block through
 * 64 rounds against a 32-byte chaining value and returns the next one. Neither method keeps state:
 * the caller holds the chaining value, starting from IV, and counts compressed blocks so pad can
 * compute the length.
 */
package cn.sm.crypto;

final class Sm3Core {
    public static final byte[] IV = ByteUtil.hexToBytes("7380166f4914b2b9172442d7da8a0600a96f30bc163138aae38dee4db0fb0e4e");
    private static int[] tConstants;

    /**
     * Java masks int shift counts to 5 bits, so a shift of 0 or 32 returns the word unchanged;
     * compress relies on this at rounds 0 and 32.
     */
    private static int rotateLeft(int word, int shiftBits) {
        return word << shiftBits | word >>> 32 - shiftBits;
    }

    /**
     * laststate is the tail (at most 64 bytes) and blocksize the number of blocks already
     * compressed; the result is tail, 0x80, zeros, then the 64-bit total bit length, with a length
     * that is a multiple of 64. Example: a 56-byte tail gives 448 - 449 = -1, so 960 - 449 = 511,
     * plus the marker bit makes 512, for 56 + 64 + 8 = 128 bytes.
     */
    public static byte[] pad(byte[] laststate, int blocksize) {
        int lengthBits = 448 - ((laststate.length << 3) + 1) % 512;
        if (lengthBits < 0) {
            lengthBits = 960 - ((laststate.length << 3) + 1) % 512;
        }

        ++lengthBits;
        byte[] padBits = new byte[lengthBits / 8];
        padBits[0] = -128;
        long lastlen = (long) blocksize * 512 + (long) (laststate.length << 3);
        byte[] rawData = new byte[laststate.length + padBits.length + 8];
        System.arraycopy(laststate, 0, rawData, 0, laststate.length);
        System.arraycopy(padBits, 0, rawData, laststate.length, padBits.length);
        System.arraycopy(ByteUtil.longToBytes(lastlen), 0, rawData, laststate.length + padBits.length, 8);
        return rawData;
    }

    public static byte[] compress(byte[] state, byte[] block) {
        int[] vi = toWords(state);
        int[] bi = toWords(block);
        int a = vi[0];
        int b = vi[1];
        int c = vi[2];
        int d = vi[3];
        int e = vi[4];
        int f = vi[5];
        int g = vi[6];
        int h = vi[7];
        int[] w = new int[68];
        int[] wPrime = new int[64];

        int j;
        for (j = 0; j < bi.length; ++j) {
            w[j] = bi[j];
        }

        // Expands the 16 message words to 68; each new word mixes earlier ones through tmp ^
        // rotl15 ^ rotl23.
        for (j = 16; j < 68; ++j) {
            int tmp = w[j - 16] ^ w[j - 9] ^ rotateLeft(w[j - 3], 15);
            int p1 = tmp ^ rotateLeft(tmp, 15) ^ rotateLeft(tmp, 23);
            w[j] = p1 ^ rotateLeft(w[j - 13], 7) ^ w[j - 6];
        }

        // Word j is paired with word j + 4, which is why w needs 68 entries for 64 rounds.
        for (j = 0; j < 64; ++j) {
            wPrime[j] = w[j] ^ w[j + 4];
        }

        int[][] schedule = new int[][]{w, wPrime};
        int[] scheduleW = schedule[0];
        int[] scheduleWPrime = schedule[1];
        j = 0;

        while (true) {
            while (true) {
                while (j < 64) {
                    int ff;
                    int gg;
                    // Rounds 0–15 use XOR for both functions; later rounds use majority for ff,
                    // and gg lets e choose between f and g. tConstants switches at the same round.
                    if (j >= 0 && j <= 15) {
                        ff = a ^ b ^ c;
                        gg = e ^ f ^ g;
                    } else {
                        ff = a & b | a & c | b & c;
                        gg = e & f | ~e & g;
                    }

                    ff += d;
                    int p1 = rotateLeft(a, 12);
                    int ss1 = rotateLeft(p1 + e + rotateLeft(tConstants[j], j), 7);
                    int ss2 = ss1 ^ p1;

                    int tt1 = ff + ss2 + scheduleWPrime[j];
                    int tt2 = gg + h + ss1 + scheduleW[j];

                    d = c;
                    c = rotateLeft(b, 9);
                    b = a;
                    a = tt1;
                    h = g;
                    g = rotateLeft(f, 19);
                    f = e;
                    e = tt2 ^ rotateLeft(tt2, 9) ^ rotateLeft(tt2, 17);
                    ++j;
                }

                // The new chaining value is the round output XORed with the input value, written
                // out big-endian word by word.
                vi = new int[]{a ^ vi[0], b ^ vi[1], c ^ vi[2], d ^ vi[3], e ^ vi[4], f ^ vi[5], g ^ vi[6], h ^ vi[7]};
                byte[] vi_out = new byte[vi.length << 2];

                for (j = 0; j < vi.length; ++j) {
                    System.arraycopy(ByteUtil.intToBytes(vi[j]), 0, vi_out, j << 2, 4);
                }

                return vi_out;
            }
        }
    }

    private static int[] toWords(byte[] state) {
        int[] words = new int[state.length / 4];
        byte[] byteSlice = new byte[4];

        for (int i = 0; i < state.length; i += 4) {
            System.arraycopy(state, i, byteSlice, 0, 4);
            words[i / 4] = ByteUtil.bytesToInt(byteSlice);
        }

        return words;
    }

    static {
        // One constant for rounds 0–15 and another for 16–63; compress rotates each by its round
        // index.
        tConstants = new int[64];

        int i;
        for (i = 0; i < 16; ++i) {
            tConstants[i] = 2043430169;
        }

        for (i = 16; i < 64; ++i) {
            tConstants[i] = 2055708042;
        }

    }
}
