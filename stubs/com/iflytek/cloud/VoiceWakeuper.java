/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

/** The wake-word listener; none runs until one is created, and none is here. */
public class VoiceWakeuper {
    private static VoiceWakeuper wakeuper;

    public static VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public void stopListening() {
    }
}
