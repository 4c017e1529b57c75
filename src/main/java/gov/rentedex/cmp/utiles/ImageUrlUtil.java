/*
 * Turns a picked image's Uri into a file path: file addresses give their own path, and any other
 * scheme is looked up in the content resolver's DATA column.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file of a picked picture.
 */
public class ImageUrlUtil {

    /**
     * The file path of a file:// or media content:// address; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the first row's DATA column is read. Providers that lack the column or refuse the
        // query throw, and that also answers null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
