/*
 * A lazily created single instance that wraps one ICU transliterator. The transliterator turns Han
 * characters into Latin letters, strips accents down to ASCII and lower-cases the result.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.entity;

import android.icu.text.Transliterator;

/**
 * Spells Chinese names in pinyin, lower case without tones ("张三" gives "zhangsan"), so they can be
 * searched by spelling.
 */
public class ChineseToPinyinHelper {
    private static ChineseToPinyinHelper instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    /**
     * synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized ChineseToPinyinHelper getInstance() {
        if (instance == null) {
            instance = new ChineseToPinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        // null gives an empty string, and the spaces the transliterator puts between syllables are
        // removed afterwards.
        return text == null ? "" : transliterator.transliterate(text).replace(" ", "");
    }
}
