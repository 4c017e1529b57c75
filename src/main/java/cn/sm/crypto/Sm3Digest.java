/*
 * Streaming SM3 hash. update collects input in a 64-byte buffer and compresses each full block
 * into state through Sm3Core.compress, counting blocks, while doFinal pads the remainder with that
 * count, writes the 32-byte result and resets to the IV. updateZ builds Z from the ID, fixed curve
 * parameters and public key with a separate instance, then resets this one and feeds Z, so it must
 * come before update when hashing for a signature.
 */
package cn.sm.crypto;

public final class Sm3Digest {
    private static final int DIGEST_LENGTH = 32;
    private static final int BLOCK_LENGTH = 64;
    private byte[] buffer;
    private int bufferLength;
    private byte[] state;
    private int blockCount;

    private void reset() {
        this.bufferLength = 0;
        this.blockCount = 0;
        // clone leaves the shared IV array untouched, since compressBlock writes into state in
        // place.
        this.state = Sm3Core.IV.clone();
    }

    public Sm3Digest() {
        this.buffer = new byte[BLOCK_LENGTH];
        this.state = Sm3Core.IV.clone();
        this.blockCount = 0;
    }

    /**
     * Replaces state with the compressed result and counts the block for pad's length trailer.
     */
    private void compressBlock(byte[] rawData) {
        rawData = Sm3Core.compress(this.state, rawData);
        System.arraycopy(rawData, 0, this.state, 0, this.state.length);
        ++this.blockCount;
    }

    private void flushBuffer() {
        byte[] block = new byte[BLOCK_LENGTH];

        // Runs once, since i starts at 0 and steps by BLOCK_LENGTH; the copy hands compress an
        // array separate from buffer.
        for (int i = 0; i < BLOCK_LENGTH; i += BLOCK_LENGTH) {
            System.arraycopy(this.buffer, 0, block, 0, BLOCK_LENGTH);
            this.compressBlock(block);
        }

        this.bufferLength = 0;
    }

    private static byte[] computeZ(byte[] pubkeyX, byte[] pubkeyY, byte[] id) {
        // The ID length goes in as a 16-bit big-endian bit count taken from the low two bytes: a
        // 16-byte ID gives 128, stored as 0x00 0x80.
        byte[] idLen = ByteUtil.intToBytes(id.length << 3);
        // Two length bytes, the ID, then six 32-byte values: a, b, base point x and y, public key
        // x and y.
        byte[] idWithLen = new byte[id.length + 2 + 32 * 6];
        idWithLen[0] = idLen[2];
        idWithLen[1] = idLen[3];
        byte[] a = ByteUtil.curveAHex;
        byte[] b = ByteUtil.curveBHex;
        byte[] baseX = ByteUtil.baseXHex;
        byte[] baseY = ByteUtil.baseYHex;
        System.arraycopy(id, 0, idWithLen, 2, id.length);
        int offset = 2 + id.length;
        System.arraycopy(a, 0, idWithLen, offset, 32);
        offset += 32;
        System.arraycopy(b, 0, idWithLen, offset, 32);
        offset += 32;
        System.arraycopy(baseX, 0, idWithLen, offset, 32);
        offset += 32;
        System.arraycopy(baseY, 0, idWithLen, offset, 32);
        offset += 32;
        System.arraycopy(pubkeyX, 0, idWithLen, offset, 32);
        offset += 32;
        System.arraycopy(pubkeyY, 0, idWithLen, offset, 32);

        Sm3Digest digest = new Sm3Digest();
        digest.update(idWithLen, 0, idWithLen.length);
        byte[] ret = new byte[32];
        digest.doFinal(ret, 0);
        return ret;
    }

    public final void updateZ(byte[] pubkeyX, byte[] pubkeyY, byte[] id) {
        if(id == null){
            throw new RuntimeException("参数有误");
        }

        byte[] z = computeZ(pubkeyX, pubkeyY, id);
        // Discards any input given before, so Z starts the message.
        this.reset();
        this.update(z, 0, z.length);
    }

    /**
     * Writes the 32-byte digest at index 0 of out and resets the state.
     */
    public final int doFinal(byte[] out, int outOff) {
        byte[] rawData = new byte[BLOCK_LENGTH];
        // bufferLength can be 64 when input ended on a block boundary; pad then yields two blocks.
        byte[] lastBlock = new byte[this.bufferLength];
        System.arraycopy(this.buffer, 0, lastBlock, 0, this.bufferLength);
        byte[] paddedInput = Sm3Core.pad(lastBlock, this.blockCount);

        int i;
        for (i = 0; i < paddedInput.length; i += rawData.length) {
            System.arraycopy(paddedInput, i, rawData, 0, rawData.length);
            this.compressBlock(rawData);
        }

        System.arraycopy(this.state, 0, out, 0, DIGEST_LENGTH);
        this.reset();
        return DIGEST_LENGTH;
    }

    /**
     * Input is always read starting at index 0 of rawData.
     */
    public final void update(byte[] rawData, int offset, int length) {
        // A full buffer is compressed only when more input follows, so it can end up full for
        // doFinal. Example: 100 bytes into an empty buffer puts 64 into the buffer and compresses
        // them, then leaves 36 buffered.
        int remaining = BLOCK_LENGTH - this.bufferLength;
        if (remaining < length) {
            System.arraycopy(rawData, 0, this.buffer, this.bufferLength, remaining);
            length -= remaining;
            offset = remaining;
            this.flushBuffer();

            while (length > BLOCK_LENGTH) {
                System.arraycopy(rawData, offset, this.buffer, 0, BLOCK_LENGTH);
                length -= BLOCK_LENGTH;
                offset += BLOCK_LENGTH;
                this.flushBuffer();
            }
        } else {
            offset = 0;
        }

        System.arraycopy(rawData, offset, this.buffer, this.bufferLength, length);
        this.bufferLength += length;
    }
}
