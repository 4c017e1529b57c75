/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    /** The words the microphone hears next (spaces part them), set by a run; null for silence. */
    public static String heard;
    /** An error the recogniser meets next instead of hearing (such as 20006, no microphone), or 0. */
    public static int failure;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    /** A null value clears every parameter (PARAMS) or that one. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Listens for what was heard: begin, the volume, the words one result each (the last marked),
     * end; or the error set; with neither, the cloud cannot be reached.
     */
    public int startListening(final RecognizerListener listener) {
        final String words = heard;
        final int error = failure;
        heard = null;
        failure = 0;
        if (words == null && error == 0) {
            return ErrorCode.ERROR_NETWORK_TIMEOUT;
        }
        listening = true;
        handler.post(() -> {
            if (!listening) {
                return;
            }
            listening = false;
            if (error != 0) {
                listener.onError(new SpeechError(error, "speech error " + error));
                return;
            }
            listener.onBeginOfSpeech();
            listener.onVolumeChanged(10, new byte[0]);
            String[] parts = words.trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                listener.onResult(new RecognizerResult(result(parts[i])), i == parts.length - 1);
            }
            listener.onEndOfSpeech();
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * A result holds only ws with one word, without the sn, ls and sc fields of iFlytek's cloud
     * results; which result is last shows only in onResult's second argument.
     */
    private static String result(String word) {
        try {
            return new JSONObject().put("ws", new JSONArray().put(new JSONObject()
                    .put("cw", new JSONArray().put(new JSONObject().put("w", word))))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends listening before the posted step runs, so no result is delivered at all; iFlytek's
     * stopListening stops recording yet still delivers the result, which only cancel drops.
     */
    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }
}
