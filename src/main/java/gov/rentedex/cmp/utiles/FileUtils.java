/*
 * Small file and storage helpers that take string paths and report failure through return values
 * and LogUtils rather than exceptions. getMimeType asks Android's MimeTypeMap; readFile and
 * writeFile move whole text contents at once; deleteFile removes a tree depth-first. The rest
 * query the data partition and external storage through Environment and StatFs.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: MIME types, writing text, deleting trees, storage state.
 */
public class FileUtils {

    /**
     * The MIME type of a file by its extension; "application/octet-stream" when unknown.
     */
    public static String getMimeType(String filePath) {
        // getFileExtensionFromUrl may answer an empty string for names with characters it does not
        // accept, such as spaces; the fallback then takes whatever follows the last dot, so "my
        // photo.JPG" gives "JPG", and a path with no dot leaves it empty.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (extension == null || extension.isEmpty()) {
            int dot = filePath.lastIndexOf('.');
            extension = dot < 0 ? "" : filePath.substring(dot + 1);
        }
        // Lower-casing makes "JPG" match the table's "jpg" entry; an empty or unknown extension
        // finds no type and falls to the default.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The text of a file in the given charset; null when it cannot be read.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        try {
            // The whole file is read into memory. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, so it too ends in null.
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(filePath).toPath());
            return new StringBuilder(new String(bytes, charsetName));
        } catch (IOException e) {
            LogUtils.e("FileUtils", "read " + filePath + ": " + e);
            return null;
        }
    }

    public static boolean writeFile(String filePath, String content) {
        return writeFile(filePath, content, false);
    }

    /**
     * Writes content as UTF-8, making the parent folders; false when it could not be written.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are made first; if that fails, false is returned before any
        // stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // With append false an existing file is truncated, and with true the text goes on its end;
        // closing the writer flushes the encoded text.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "write " + filePath + ": " + e);
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // listFiles is non-null only for folders, so a plain file goes straight to delete while a
        // folder is emptied depth-first; a child that cannot be deleted makes the folder's own
        // delete fail.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        // The exists check makes a path that was already gone count as success, so deleting a
        // missing file answers true.
        return file.delete() || !file.exists();
    }

    /**
     * Free bytes on the data partition.
     */
    public static long FreeMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available bytes are those usable by apps, which can be fewer than the partition's free
        // blocks.
        return stat.getAvailableBytes();
    }

    public static boolean isExternalStorageReadableAndWritable() {
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and every other state answer false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The root of the external storage, ending with a separator, such as /storage/emulated/0/.
     */
    public static String getSDCardPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
