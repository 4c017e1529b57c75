/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here; what the microphone hears is what a run sets (see SpeechRecognizer and SpeakerVerifier), and with nothing set listening reports a network error. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech service could not be reached. */
    public static final int ERROR_NETWORK_TIMEOUT = 20002;
    /** No voice-print model for this user. */
    public static final int MSP_ERROR_MODEL_NOT_FOUND = 10116;
}
