/*
 * Buffers input into 4-byte words and passes each full word to the subclass's processBlock,
 * counting every byte it consumes. finish appends a 0x80 byte and then zeros up to the next word
 * boundary. It then passes the length in bits, measured before padding, to processLength and calls
 * processFinalBlock. Subclasses supply those three steps.
 */
package cn.veltanix.sign.android.api.sign.codec;

/**
 * Base class for digests that process their input in 4-byte words.
 */
public abstract class GeneralDigest implements Digest {

	/**
	 * Reported by getByteLength. This value is independent of the 4-byte word buffer.
	 */
	private static final int BYTE_LENGTH = 64;
	private byte[] buffer;
	private int bufOff;
	private long byteCount;

	protected GeneralDigest() {
		buffer = new byte[4];
		bufOff = 0;
	}

	/**
	 * Copies the partial word and the counters so the copy can continue from the same point.
	 */
	protected GeneralDigest(GeneralDigest t) {
		buffer = new byte[t.buffer.length];
		System.arraycopy(t.buffer, 0, buffer, 0, t.buffer.length);
		bufOff = t.bufOff;
		byteCount = t.byteCount;
	}

	@Override
	public void update(byte in) {
		buffer[bufOff++] = in;
		++byteCount;
		if (bufOff == this.buffer.length) {
			processBlock(buffer, 0);
			bufOff = 0;
		}
	}

	@Override
	public void update(byte[] in, int inOff, int len) {
		// fill the current word
		while ((bufOff != 0) && (len > 0)) {
			update(in[inOff]);
			inOff++;
			len--;
		}

		// process whole words.
		while (len > buffer.length) {
			processBlock(in, inOff);
			inOff += buffer.length;
			len -= buffer.length;
			byteCount += buffer.length;
		}

		// load in the remainder.
		while (len > 0) {
			update(in[inOff]);

			inOff++;
			len--;
		}
	}

	protected abstract void processBlock(byte[] in, int inOff);

	@Override
	public void reset() {
		byteCount = 0;

		bufOff = 0;
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
	}

	@Override
	public final int getByteLength() {
		return BYTE_LENGTH;
	}

	public final void finish() {
		// Measured before padding, e.g. 10 bytes give 80 bits.
		long bitLength = (byteCount << 3);
		update((byte) 128);
		while (bufOff != 0){
            update((byte) 0);
        }
        processLength(bitLength);

        processFinalBlock();
    }

    protected abstract void processLength(long bitLength);

    protected abstract void processFinalBlock();
}
