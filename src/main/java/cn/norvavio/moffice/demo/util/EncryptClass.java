/*
 * Moves a document's bytes between a file and the office app's streams in two pairs. The plain
 * pair copies bytes as they are. The encrypted pair keeps the file as UTF-8 text, which
 * AndroidDesUtil decodes to the Base64 of the document. Opening writes to an OfficeOutputStream,
 * while saving drains an OfficeInputStream into memory and then rewrites the file whole.
 */
package cn.norvavio.moffice.demo.util;

import android.util.Base64;

import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.client.OfficeOutputStream;

import gov.rentedex.cmp.plugins.safe.utile.AndroidDesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Hands a document between its file and the office app, either as it is or kept encrypted on disk
 * (AndroidDesUtil, under this installation's key). Each answers 0 when done, -1 when not.
 */
public class EncryptClass {

    public static int normalOpenFile(String filePath, OfficeOutputStream cos) {
        try {
            // The whole file is read into memory before the first write, so a missing or
            // unreadable file gives -1 and nothing reaches the stream.
            byte[] content = Files.readAllBytes(new File(filePath).toPath());
            cos.write(content, 0, content.length);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int encryptOpenFile(String filePath, OfficeOutputStream cos) {
        try {
            // Undoes encryptSaveFile in reverse order: file text, then AndroidDesUtil.decode, then
            // Base64. Any failure along the way, including malformed Base64, gives -1.
            String encrypted = new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
            byte[] content = Base64.decode(AndroidDesUtil.decode(encrypted), Base64.NO_WRAP);
            cos.write(content, 0, content.length);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int normalSaveFile(OfficeInputStream cis, String filePath) {
        return write(filePath, readAll(cis));
    }

    public static int encryptSaveFile(OfficeInputStream cis, String filePath) {
        try {
            // The document is Base64-encoded without line breaks before AndroidDesUtil sees it, so
            // the file holds only text that encryptOpenFile reads back as UTF-8.
            String encrypted = AndroidDesUtil.encode(Base64.encodeToString(readAll(cis), Base64.NO_WRAP));
            return write(filePath, encrypted.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return -1;
        }
    }

    private static byte[] readAll(OfficeInputStream cis) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until the stream answers -1; a 20000-byte document arrives as 8192, 8192 and 3616
        // bytes. An empty stream yields an empty array, and the file is then written empty.
        for (int n; (n = cis.read(buffer, 0, buffer.length)) != -1; ) {
            content.write(buffer, 0, n);
        }
        return content.toByteArray();
    }

    private static int write(String filePath, byte[] content) {
        // FileOutputStream without append replaces any earlier content of the file rather than
        // adding to it.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(content);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
