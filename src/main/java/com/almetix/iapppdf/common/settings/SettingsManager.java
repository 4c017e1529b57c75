/*
 * Keeps per-document reading states in a static map for the life of the process, keyed by file
 * name. A lookup never returns null: an unknown name yields a fresh default object. That object is
 * not stored until storeBookSettings or setBookRotation puts it in the map.
 */
package com.almetix.iapppdf.common.settings;

import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.common.settings.types.BookRotationType;

import java.util.HashMap;
import java.util.Map;

/** The documents' reading states, kept for the process by file name. */
public class SettingsManager {
    /**
     * A plain HashMap with no locking; storing under a name that is already present replaces the
     * earlier entry.
     */
    private static final Map<String, BookSettings> BOOKS = new HashMap<String, BookSettings>();

    /**
     * Changes made to a fresh object are lost unless it is stored afterwards.
     */
    public static BookSettings getBookSettings(String fileName) {
        BookSettings settings = BOOKS.get(fileName);
        return settings != null ? settings : new BookSettings(fileName);
    }

    public static void setBookRotation(BookSettings settings, BookRotationType rotation) {
        settings.rotation = rotation;
        storeBookSettings(settings);
    }

    public static void storeBookSettings(BookSettings settings) {
        BOOKS.put(settings.fileName, settings);
    }

    public static void deleteAllBookSettings() {
        BOOKS.clear();
    }
}
