package com.almetix.iapppdf.core.codec;

/** A page a document opened. */
public interface CodecPage {
}
