/*
 * Writes a string as UTF-8, creating the file or replacing all of its old content.
 */
package com.garsadex.ssl.vpn.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A text file written whole; false when it cannot be written.
 */
public class FileWriteUtils {

    public static boolean write(File file, String text) {
        try {
            // A null file or null text also ends in false, since that exception is caught too.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
