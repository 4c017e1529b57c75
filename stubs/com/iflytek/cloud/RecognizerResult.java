/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

/** One piece of recognised speech, as the cloud's JSON ({"ws":[{"cw":[{"w":word}]}...]}). */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
