/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here, so listening reports a network error. */
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's set-up with the app's parameters ("appid=..."). */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Only keeps the parameters, which nothing reads; no engine is set up.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
