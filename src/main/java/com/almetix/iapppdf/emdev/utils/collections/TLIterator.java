/*
 * Lets one object be iterated in a for-each loop and then released.
 */
package com.almetix.iapppdf.emdev.utils.collections;

import java.util.Iterator;

/** An iterator that is its own Iterable, released after use. */
public interface TLIterator<T> extends Iterator<T>, Iterable<T> {
    void release();
}
