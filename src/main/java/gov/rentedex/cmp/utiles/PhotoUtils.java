/*
 * Saves a Bitmap as a file in the public Pictures folder, and resolves image addresses back to
 * file paths through ImageUrlUtil.
 */
package gov.rentedex.cmp.utiles;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures saved into the gallery's folder.
 */
public class PhotoUtils {

    /**
     * Writes the picture into the gallery's folder under its title (a JPEG unless the title ends in
     * .png) and answers its address; null when there is no picture or it cannot be written.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        if (source == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // With no title the name is the current time in milliseconds plus ".jpg". A title is used
        // as given, so saving twice under the same title writes over the earlier file.
        File file = new File(dir, title == null || title.isEmpty() ? System.currentTimeMillis() + ".jpg" : title);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is JPEG's highest, and PNG ignores it. The extension check is
            // case-sensitive, so "a.PNG" is written as JPEG.
            source.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * The file path of a saved picture's address.
     */
    public static String getPath(Context context, Uri uri) {
        return ImageUrlUtil.getPath(context, uri);
    }
}
