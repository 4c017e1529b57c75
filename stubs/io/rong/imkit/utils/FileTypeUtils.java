/* Stand-in for RongCloud IMKit (io.rong.imkit.utils): file names, sizes and how to open a file. */
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileTypeUtils {

    /** The icon of a file; this kit has one for all kinds. */
    public static int fileTypeImageId(String fileName) {
        // This stub gives one fixed system icon; IMKit picks an icon by the file name's extension.
        return android.R.drawable.ic_menu_save;
    }

    /** "0 B", "12.5 KB", "3.0 MB", "1.2 GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** An intent that opens the file with an app for its type. */
    public static Intent getOpenFileIntent(String fileName, String filePath) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
