/*
 * Loads manifest.json from an unpacked app directory and parses the whole file as one JSON object,
 * reading the bytes as UTF-8.
 */
package gov.rentedex.cmp.plugins.manifest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Reads a web app's manifest.json: team, bundleName, version, appId, urlSchemes and its entry pages.
 */
public class ManifestUtile {
    public static final String C_sManifestName = "manifest.json";

    /**
     * The manifest of the app unpacked in dir; throws when it is missing or not JSON.
     */
    public static JSONObject getManifest(String dir) throws Exception {
        // Reads the file in one go. A missing file throws an IOException and malformed text a
        // JSONException, and both reach the caller.
        byte[] bytes = Files.readAllBytes(new File(dir, C_sManifestName).toPath());
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }
}
