/*
 * Extracts a zip archive into a folder. Entries are taken in archive order; each name is resolved
 * against the folder and checked to stay inside it. Folder entries are created, and file entries
 * are streamed out in 8 KB chunks.
 */
package gov.rentedex.cmp.utiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives unpacked into folders.
 */
public class ZipUtils {

    /**
     * Unpacks every entry of the zip into folderPath, names read in the given charset (UTF-8 when
     * null).
     */
    public static void unZipFiles(File zipFile, String folderPath, Charset charset) throws IOException {
        // Without a charset, ZipFile decodes names as UTF-8; archives written in another encoding
        // need their charset passed in, or names come out garbled.
        try (ZipFile zip = charset == null ? new ZipFile(zipFile) : new ZipFile(zipFile, charset)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x" lands
                // outside folderPath, fails the prefix test and stops the unpack, leaving earlier
                // entries written. The added separator keeps a sibling such as "folder2" from
                // matching "folder".
                String base = new File(folderPath).getCanonicalPath();
                String path = target.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made for files whose folder entries are missing or come later; an
                // existing file at the target is overwritten.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
