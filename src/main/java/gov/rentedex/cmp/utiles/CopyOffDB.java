/*
 * Copies the app's private databases folder into a databases folder under
 * FilePathUtils.getDownload, and reports the outcome in a long toast.
 */
package gov.rentedex.cmp.utiles;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * A support aid: copies the app's databases to its external files folder, where they can be
 * fetched from the device.
 */
public class CopyOffDB {

    public static void copyDB(Activity activity) {
        File databases = new File(activity.getApplicationInfo().dataDir, "databases");
        File target = new File(FilePathUtils.getDownload(activity), "databases");
        try {
            FilePathUtils.copyDirectory(databases, target);
            // The toast shows where the copy went; on failure it shows the exception's message
            // instead.
            Toast.makeText(activity, target.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
