/*
 * Builds HTTP request headers: JSON Content-Type and Accept, the device language, and a Cookie
 * header that joins the current JSESSIONID with cached ticket values. setCacheMapHander copies
 * only the Content-Ticket and Content-Extension entries of a header map into a static cache shared
 * by all callers, and getHander(Map) adds each cached value both as a header and as a cookie pair.
 * Until the cache is filled, only the session cookie is sent.
 */
package gov.rentedex.cmp.utiles.http.utile;

import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.entity.SessionInfo;
import gov.rentedex.cmp.plugins.cookie.CookieManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeaderUtile {

    /**
     * Static and shared by every caller; null until setCacheMapHander is first called.
     */
    private static Map<String, List<String>> cacheMapHeader;

    private static final String C_sCacheKey_Content_Ticket = "Content-Ticket";
    private static final String C_sCacheKey_Content_Extension = "Content-Extension";

    /**
     * 获取请求头
     */
    public static Map<String, String> getHander(Map<String, String> fHander) {

        // A null argument gets the default headers; otherwise the caller's map itself is changed
        // and returned.
        if (fHander == null) {
            fHander = getHander();
        }

        String cookies = "JSESSIONID=" + getSession();
        if (cacheMapHeader != null) {
            for (String itemKey : cacheMapHeader.keySet()) {
                List<String> itemValues = cacheMapHeader.get(itemKey);
                if (itemValues != null) {
                    // With several values per key the header keeps only the last, but the cookie
                    // gets all: Content-Ticket [a, b] gives header "b" and cookie
                    // "JSESSIONID=s;Content-Ticket=a;Content-Ticket=b".
                    for (String itemValue : itemValues) {
                        fHander.put(itemKey, itemValue);
                        cookies = cookies + ";" + itemKey + "=" + itemValue;
                    }
                }
            }
        }

        // Overwrites any Cookie entry already in the given map.
        fHander.put("Cookie", cookies);

        return fHander;
    }

    public static Map<String, String> getHander() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json;charset=utf-8");
        //返回数据格式为json
        headerMap.put("Accept", "application/json; charset=utf-8");
        //获取当前系统的语言信息
        Locale locale = SpeechApp.getInstance().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        headerMap.put("Accept-Language", language);
        return headerMap;
    }


    public static void setCacheMapHander(Map<String, List<String>> fCacheMap) {

        // The cache is created even for a null argument, so getCacheMapHander is non-null after
        // any call.
        if (cacheMapHeader == null) {
            cacheMapHeader = new HashMap<>();
        }

        if (fCacheMap != null) {

            // A key missing from the new map keeps its previously cached value; all other headers
            // are ignored.
            if (fCacheMap.containsKey(C_sCacheKey_Content_Ticket)) {
                cacheMapHeader.put(C_sCacheKey_Content_Ticket, fCacheMap.get(C_sCacheKey_Content_Ticket));
            }

            if (fCacheMap.containsKey(C_sCacheKey_Content_Extension)) {
                cacheMapHeader.put(C_sCacheKey_Content_Extension, fCacheMap.get(C_sCacheKey_Content_Extension));
            }
        }
    }


    /**
     * Returns the live cache, so changes made by a caller show up in later headers.
     */
    public static Map<String, List<String>> getCacheMapHander() {

        return cacheMapHeader;
    }

    /**
     * 获取session信息
     */
    private static  String getSession() {
        SessionInfo sessionInfo = CookieManager.getSession();
        // With no session the cookie starts with an empty "JSESSIONID=".
        return sessionInfo==null?"":sessionInfo.getJsessionId();
    }
}
