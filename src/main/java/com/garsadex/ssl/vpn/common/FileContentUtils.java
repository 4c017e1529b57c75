/*
 * Decodes the whole file as UTF-8.
 */
package com.garsadex.ssl.vpn.common;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A text file read whole; null when it cannot be read.
 */
public class FileContentUtils {

    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a missing file, gives null.
            return null;
        }
    }
}
