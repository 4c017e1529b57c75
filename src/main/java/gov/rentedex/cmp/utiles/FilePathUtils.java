/*
 * Builds the app's folder tree from the Context's files, cache and external directories, and
 * copies folders and streams into it. Every getter goes through dir, so asking for a path also
 * creates it and its parents. Nested getters chain: getUcDownload and getAttachment go through
 * getDownload to whichever root it chose. copyDirectory walks a tree and hands each file's stream
 * to copy, which makes the file's folder before writing.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders, each made on first use: web app modules and their zips under the client root,
 * caches, downloads and attachments.
 */
public class FilePathUtils {

    /**
     * Joins name onto parent and creates the folder and any missing parents the first time it is
     * asked for; later calls find it and only build the File.
     */
    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The root of the app's own files: web app modules and their zips.
     */
    public static File getClientRoot(Context context) {
        return dir(context.getFilesDir(), "cmp");
    }

    public static File getAppsZip(Context context) {
        return dir(getClientRoot(context), "appsZip");
    }

    /**
     * The folder of one unpacked web app module.
     */
    public static File getMoudle(Context context, String moudleName) {
        // Two levels: the shared "moudle" folder under the client root, then one folder per module
        // name inside it, so each module lives at files/cmp/moudle/ followed by its name.
        return dir(dir(getClientRoot(context), "moudle"), moudleName);
    }

    public static File getDataCache(Context context) {
        return dir(context.getCacheDir(), "data");
    }

    public static File getLogDataCache(Context context) {
        return dir(getDataCache(context), "log");
    }

    /**
     * A cache on external storage, or the internal one when there is none.
     */
    public static File getExternalDataCache(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir answers null when external storage is not available, so callers get
        // either the external cache's data folder or the internal one that getDataCache makes.
        return external == null ? getDataCache(context) : dir(external, "data");
    }

    public static File getDownload(Context context) {
        File external = context.getExternalFilesDir(null);
        // With no external files folder, downloads go under the client root (files/cmp/download)
        // instead, and the uc and attachment folders move with it.
        return dir(external == null ? getClientRoot(context) : external, "download");
    }

    public static File getUcDownload(Context context) {
        return dir(getDownload(context), "uc");
    }

    public static File getAttachment(Context context) {
        return dir(getDownload(context), "attachment");
    }

    /**
     * Copies a folder's files and subfolders into another folder, replacing files of the same name.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        // The target is made first so an empty source still yields an empty target folder; a
        // failed mkdirs stops the copy with an IOException.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot make " + target);
        }
        // listFiles answers null for anything that is not a readable folder; the recursion into
        // subfolders relies on the same check.
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("not a folder: " + source);
        }
        for (File child : children) {
            File to = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, to);
            } else {
                // Each file's input stream is closed here, since copy closes only the output it
                // opens.
                try (InputStream in = new FileInputStream(child)) {
                    copy(in, to);
                }
            }
        }
    }

    /**
     * Writes a stream to a file, making its folder.
     */
    public static void copy(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        // The parent is null for a bare file name, and then no folder is made.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks until read answers -1; the caller's stream is left open, and
            // an existing file is truncated because the output is opened without append.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
