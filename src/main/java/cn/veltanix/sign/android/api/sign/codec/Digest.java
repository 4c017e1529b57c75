/*
 * The feeding contract for a streaming digest: update(in, inOff, len) adds len bytes of in
 * starting at inOff, and reset starts over.
 */
package cn.veltanix.sign.android.api.sign.codec;

/**
 * A message digest fed byte by byte or in blocks.
 */
public interface Digest {
    void update(byte in);

    void update(byte[] in, int inOff, int len);

    void reset();

    /** The size of the digest's internal block, in bytes. */
    int getByteLength();
}
