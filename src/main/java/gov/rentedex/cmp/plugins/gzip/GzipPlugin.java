/*
 * Cordova plugin that compresses or decompresses text with gzip for JavaScript. For "gzip", the
 * text is compressed and the raw bytes are sent back as a binary result. For "ungzip", the input
 * is Base64-decoded, passed through ISO-8859-1 so each byte becomes one char, then decompressed
 * and returned as UTF-8 text under "value". The static helpers use ISO-8859-1 as a lossless
 * carrier between bytes and String. Failures go back as error objects with codes 26001 (compress),
 * 26002 (null result) and 26003 (decompress).
 */
package gov.rentedex.cmp.plugins.gzip;

import android.util.Base64;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:
 * gzip/解压缩字符串
 * </p>
 */

public class GzipPlugin extends CordovaPlugin {
    private static final String ACTION_GZIP = "gzip";
    private static final String ACTION_UNGZIP = "ungzip";
    private static final String PARAM_DATA = "data";
    private static final String PARMA_TYPE = "type";
    private static final String GZIP_TYPE = "gzip";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals(ACTION_GZIP)) {
            JSONObject jsonObject = args.getJSONObject(0);
            String tData = jsonObject.optString(PARAM_DATA);
            String tType = jsonObject.optString(PARMA_TYPE);
            // Only the "gzip" type or a missing type is handled; any other type sends no callback,
            // yet execute still returns true.
            if (tType.equals(GZIP_TYPE) || tType.equals("")) {
                gzip(tData, callbackContext);
            }
        } else if (action.equals(ACTION_UNGZIP)) {
            JSONObject jsonObject = args.getJSONObject(0);
            String tData = jsonObject.optString(PARAM_DATA);
            // Base64 decoding happens before the type check, so malformed Base64 fails here and
            // the exception leaves execute, with no error callback.
            tData = new String(decode(tData), Charset.forName("ISO-8859-1"));
            String tType = jsonObject.optString(PARMA_TYPE);
            if (tType.equals(GZIP_TYPE) || tType.equals("")) {
                ungzip(tData, callbackContext);
            }
        } else {
            return false;
        }
        return true;

    }

    public static byte[] decode(final String p_data) {
        return Base64.decode(p_data, Base64.DEFAULT);
    }

    private void gzip(String data, CallbackContext callbackContext) {
        try {
            String result = GzipPlugin.gzip(data);
            // optString gives "" for a missing data key, and gzip("") returns "", so the success
            // callback then carries zero bytes.
            if (result != null) {
                callbackContext.success(result.getBytes("ISO-8859-1"));
            } else {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(26001, cordova.getActivity().getString(R.string.gzip_fail), null);
                callbackContext.error(error);
            }
        } catch (Exception e) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(26001, cordova.getActivity().getString(R.string.gzip_fail), null);
            callbackContext.error(error);
        }
    }

    private void ungzip(String data, CallbackContext callbackContext) {
        try {
            String result = GzipPlugin.ungzip(data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", result);
            // The JSON is built before the null check, so a null result reaches the error branch
            // only after the object was filled.
            if (result != null) {
                callbackContext.success(jsonObject);
            } else {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(26002, cordova.getActivity().getString(R.string.data_null), null);
                callbackContext.error(error);
            }
        } catch (Exception e) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(26003, cordova.getActivity().getString(R.string.ungzip_fail), null);
            callbackContext.error(error);
        }
    }

    /**
     * gzip compression
     * str raw data
     *
     * @return compressed data as an ISO-8859-1 string
     * @throws IOException
     */
    public static String gzip(String str) throws IOException {
        // Empty or null input is returned unchanged instead of being compressed.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gunzip = new GZIPOutputStream(out);
        // getBytes uses the platform default charset, which is UTF-8 on Android, and this matches
        // the UTF-8 decoding in ungzip.
        gunzip.write(str.getBytes());
        // close writes the gzip trailer, so it must come before the buffer is read; otherwise the
        // output would be truncated.
        gunzip.close();
        // ISO-8859-1 maps each byte 0–255 to exactly one char, so the compressed bytes survive the
        // trip through a String.
        return out.toString("ISO-8859-1");
    }

    /**
     * ungzip unzip
     * data compressed data stream
     *
     * @return raw data
     * @throws IOException
     */
    public static String ungzip(String data) throws IOException {
        if (data == null || data.length() <= 0) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The reverse ISO-8859-1 mapping turns each char back into its original byte before
        // decompression.
        ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;

        // Copies the output in chunks of up to 256 bytes until read returns -1 at the end of the
        // stream.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

}
