package cn.veltanix.sign.android.api.display;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Properties subclass that decodes values stored in ISO8859-1
 * on disk as GB2312 for correct Chinese text display.
 */
public final class GbkProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Values are read as ISO8859-1, so each original byte survives unchanged and can be re-read as
     * GB2312; undecodable bytes become replacement characters.
     */
    @Override
    public final String getProperty(String key) {
        String value = super.getProperty(key);
        String result;
        if (null == value) {
            result = null;
        } else {
            try {
                result = new String(value.getBytes("ISO8859-1"), "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Falls back to the raw value when the charset is missing.
                result = value;
            }
        }
        return result;
    }
}
