/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice-print verifier. Training (sst=train) takes rgn utterances of a voice for an auth_id and
 * keeps that voice as the user's model; verifying (sst=verify) compares the voice heard with it.
 */
public class SpeakerVerifier {
    /** The voice the microphone hears next (any name for a speaker), set by a run; null for silence. */
    public static String voice;

    private static final Map<String, String> models = new HashMap<>();
    private static final Map<String, Integer> trained = new HashMap<>();
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public static SpeakerVerifier createVerifier(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeakerVerifier();
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** A password of that many random digits, for a user to read. */
    public String generatePassword(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** Five number passwords to train with, as the cloud sends them: {"num_pwd":[...]}. */
    public void getPasswordList(final SpeechListener listener) {
        handler.post(() -> {
            JSONArray pwd = new JSONArray();
            for (int i = 0; i < 5; i++) {
                pwd.put(generatePassword(8));
            }
            try {
                listener.onBufferReceived(new JSONObject().put("num_pwd", pwd).toString().getBytes());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onCompleted(null);
        });
    }

    public int startListening(final VerifierListener listener) {
        final String heard = voice;
        voice = null;
        final String authId = parameters.get("auth_id");
        final boolean train = "train".equals(parameters.get("sst"));
        handler.post(() -> {
            if (heard == null) {
                listener.onError(new SpeechError(ErrorCode.ERROR_NETWORK_TIMEOUT, "网络连接超时"));
                return;
            }
            if (!train && !models.containsKey(authId)) {
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_MODEL_NOT_FOUND, "模型不存在"));
                return;
            }
            listener.onBeginOfSpeech();
            listener.onVolumeChanged(10, new byte[0]);
            listener.onEndOfSpeech();
            VerifierResult result = new VerifierResult();
            if (train) {
                result.rgn = Integer.parseInt(parameters.containsKey("rgn") ? parameters.get("rgn") : "5");
                result.suc = trained.containsKey(authId) ? trained.get(authId) + 1 : 1;
                trained.put(authId, result.suc);
                if (result.suc == result.rgn) {
                    models.put(authId, heard);
                    trained.remove(authId);
                    result.vid = Integer.toHexString((authId + heard).hashCode());
                }
            } else {
                boolean same = heard.equals(models.get(authId));
                result.ret = same ? 0 : -1;
                result.err = same ? 0 : 11607;
            }
            listener.onResult(result);
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void destroy() {
    }
}
