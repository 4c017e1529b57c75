/*
 * Makes a SparseArray iterable over its values in index order, handing out one reusable iterator
 * per thread. iterator() takes the iterator cached in the ThreadLocal, resets it and empties the
 * slot, or builds a new one if the slot is empty. Calling release() when iteration ends puts the
 * iterator back, so the next iterator() on that thread reuses it instead of allocating.
 */
package com.almetix.iapppdf.emdev.utils.collections;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *         由于SparseArray没有继承Iterator接口，因此加上这个
 */
public class SparseArrayEx<T> extends SparseArray<T> implements Iterable<T> {
    private final ThreadLocal<RecyclingIterator> iteratorCache = new ThreadLocal<RecyclingIterator>();

    public boolean isEmpty() {
        return size() == 0;
    }

    public TLIterator<T> iterator() {
        RecyclingIterator iter = iteratorCache.get();
        if (iter == null) {
            iter = new RecyclingIterator();
        } else {
            iter.remaining = size();
            iter.index = -1;
            // Emptying the slot means a nested loop on the same thread gets a fresh iterator
            // rather than this one.
            iteratorCache.set(null);
        }
        return iter;
    }

    private class RecyclingIterator implements TLIterator<T> {
        private int remaining = size();
        private int index = -1;

        public boolean hasNext() {
            return remaining > 0;
        }

        public T next() {
            if (remaining <= 0) throw new NoSuchElementException();
            // The index is derived from the live size, which keeps it aligned after remove(): with
            // size 5, two next() calls give indices 0 and 1; removing index 1 leaves size 4 and
            // remaining 3, so the next index is 1, the element formerly at 2.
            index = size() - remaining;
            remaining--;
            return valueAt(index);
        }

        public void remove() {
            if (index < 0) throw new IllegalStateException();
            SparseArrayEx.this.remove(keyAt(index));
            index = -1;
        }

        public Iterator<T> iterator() {
            return this;
        }

        public void release() {
            iteratorCache.set(this);
        }
    }

}
