/*
 * Finds a .txt entry named after targetName inside a zip file and returns an input stream over its
 * contents, or null when no usable entry exists. It first scans every entry with a ZipInputStream
 * and closes that scan. It then opens the file again as a ZipFile to read the chosen entry; the
 * caller owns the returned stream.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.utiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipUtile {

    public static InputStream unZipToStream(final File zipFile, String targetName)throws Exception {
        FileInputStream fileInputStream = new FileInputStream(zipFile);
        if (fileInputStream != null) {
            InputStream inputStream = new BufferedInputStream(fileInputStream);
            if (inputStream != null) {
                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                if (zipInputStream != null) {
                    ZipEntry targZipEntry = null;
                    boolean isMacOS = false;
                    ZipEntry zipEntry = null;
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {


                        if ("__MACOSX/".equals(zipEntry.getName())) {
                            isMacOS = true;
                        }
                        // The match is case-insensitive against the full entry path, so "Data.TXT"
                        // matches targetName "data" but "dir/data.txt" does not; if several
                        // entries match, the last one wins.
                        if (!zipEntry.isDirectory() && (targetName +".txt").toUpperCase().equals(zipEntry.getName().toUpperCase())) {
                            targZipEntry = zipEntry;
                        }
                    }

                    // Entries read from a ZipInputStream report size -1 when the size is not
                    // stored ahead of the data. Forcing the size to 1 lets the match pass the size
                    // check below whenever a __MACOSX/ folder was seen.
                    if(isMacOS == true && targZipEntry != null){
                        //*MAC打包的zip里多一个__MACOSX/文件夹，里面多套一层文件，我们并不需要__MACOSX/里的文件
                        //*所以这里将目标条目的大小设置为1:
                        targZipEntry.setSize(1);
                    }

                    if(zipInputStream != null){
                        zipInputStream.close();
                    }

                    if (targZipEntry != null && targZipEntry.getSize() > 0) {
                        ZipFile targFile = new ZipFile(zipFile);
                        return targFile.getInputStream(targZipEntry);
                    }
                }
            }
        }
        return null;

    }
}
