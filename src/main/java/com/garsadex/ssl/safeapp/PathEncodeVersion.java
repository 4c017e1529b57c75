/*
 * Each scheme carries an int value of 0, 1 or 2.
 */
package com.garsadex.ssl.safeapp;

/**
 * How the secure area's file paths are encoded: not yet known, the first scheme, or the second.
 */
enum PathEncodeVersion {
    NONE(0), V1(1), V2(2);

    final int value;

    PathEncodeVersion(int value) {
        this.value = value;
    }
}
