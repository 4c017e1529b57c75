/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

/** A voice-print step: ret 0 on success, else err; in training suc of rgn takes done, vid once all are. */
public class VerifierResult {
    public int ret;
    public int err;
    public int suc;
    public int rgn;
    public String vid;
}
