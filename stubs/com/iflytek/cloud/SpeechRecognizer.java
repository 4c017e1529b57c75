/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here, so listening reports a network error. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    /** Recognition runs in iFlytek's cloud: without it, listening cannot start. */
    public int startListening(RecognizerListener listener) {
        return ErrorCode.ERROR_NETWORK_TIMEOUT;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
