/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface VerifierListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(VerifierResult result);

    void onEvent(int eventType, int arg1, int arg2, Bundle arg3);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();
}
