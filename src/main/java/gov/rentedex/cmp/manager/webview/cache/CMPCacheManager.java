/*
 * Deletes every entry inside the data cache directory one by one, keeping the directory itself.
 */
package gov.rentedex.cmp.manager.webview.cache;

import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;

import java.io.File;

/**
 * The pages' temporary files (the data cache: jump pages, unpacked downloads).
 */
public class CMPCacheManager {

    /**
     * Empties the data cache.
     */
    public static void clear() {
        // Needs SpeechApp.onCreate to have run first. listFiles gives null when the directory is
        // missing, which is treated as nothing to delete.
        File[] files = FilePathUtils.getDataCache(SpeechApp.getInstance()).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }
    }
}
