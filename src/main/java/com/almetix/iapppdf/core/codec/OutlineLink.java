/*
 * Immutable outline entry. toString gives only the title, so wherever the link is printed, just
 * its title shows.
 */
package com.almetix.iapppdf.core.codec;

/** An outline entry: its title, depth and target page (zero-based). */
public class OutlineLink {
    public final String title;
    public final int level;
    public final int targetPage;

    public OutlineLink(String title, int level, int targetPage) {
        this.title = title;
        this.level = level;
        this.targetPage = targetPage;
    }

    @Override
    public String toString() {
        return title;
    }
}
