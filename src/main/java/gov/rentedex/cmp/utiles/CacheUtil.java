/*
 * Measures a folder's size recursively and formats it with binary units; it also deletes the
 * entries of the external cache folder.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's external cache (CacheInfoPlugin).
 */
public class CacheUtil {

    /**
     * The bytes under dir, as the page shows them ("0.00B", "1.50KB", "2.00MB"...).
     */
    public static String getCacheSize(File dir) {
        double size = folderSize(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1,572,864
        // bytes becomes 1536 and then 1.5, printed as "1.50MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Deletes what the external cache holds; true when it is empty or absent.
     */
    public static boolean cleanExternalCache(Context context) {
        File dir = context.getExternalCacheDir();
        boolean cleaned = true;
        // A missing cache folder, or one that cannot be listed, counts as cleaned.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Every entry is still tried after a failure, and the result is false if any one
                // of them failed.
                cleaned &= FileUtils.deleteFile(child.getAbsolutePath());
            }
        }
        return cleaned;
    }

    private static long folderSize(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // A plain file counts its length, and a missing path or a folder that cannot be listed
            // counts 0.
            return file != null && file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }
}
