/*
 * Singleton that drives one speech recognizer for one RobortMainLayout at a time. startListener
 * binds the layout and starts a session. The listener appends the words of each result to a
 * buffer, and on the last result sends the question and a templated answer to the layout. Start
 * failures and session errors reach the layout as an offline notice. stopListener(true) and reset
 * unbind the layout, so later callbacks find it null and do nothing.
 */
package gov.rentedex.speech.controller;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import gov.rentedex.cmp.R;
import gov.rentedex.speech.view.RobortMainLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The speech robot's controller, one per process: it listens through the recogniser and hands
 * what it heard, with its answer, to the robot's layout.
 */
public class MyContorller {
    private static MyContorller instance;
    private final Context context;
    private SpeechRecognizer recognizer;
    private RobortMainLayout layout;
    /**
     * Text heard in the current session; cleared at each start and on reset.
     */
    private final StringBuilder heard = new StringBuilder();

    private MyContorller(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MyContorller getInstance(Context context) {
        if (instance == null) {
            instance = new MyContorller(context);
        }
        return instance;
    }

    /** Starts listening for the layout; its words and the answer go back to it. */
    public void startListener(RobortMainLayout robortMainLayout) {
        layout = robortMainLayout;
        if (recognizer == null) {
            // Created on the first listen with no init listener, then reused for every later
            // session.
            recognizer = SpeechRecognizer.createRecognizer(context, null);
        }
        heard.setLength(0);
        // A non-success code means no session began, so the layout is told at once instead of
        // waiting for a callback.
        int code = recognizer.startListening(listener);
        if (code != ErrorCode.SUCCESS) {
            layout.showOffline(context.getString(R.string.network_unavailable), "Error code：" + code);
        }
    }

    /** Stops listening; release also lets go of the layout. */
    public void stopListener(boolean release) {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        if (release) {
            // Without release the layout stays bound, so a late final result or error still
            // reaches it.
            layout = null;
        }
    }

    /** Forgets the conversation and stops listening. */
    public void reset() {
        stopListener(true);
        heard.setLength(0);
    }

    /** Back to waiting for the microphone, listening again when the layout asks. */
    public void changeToMicro() {
        if (recognizer != null) {
            // Ends the current session; the buffer is kept until the next start clears it.
            recognizer.cancel();
        }
    }

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            try {
                // Each result's "ws" array holds words, and only each word's first candidate
                // ("cw"[0].w) is kept. Example: [{cw:[{w:"hello"}]},{cw:[{w:"world"}]}] appends
                // "helloworld".
                JSONArray words = new JSONObject(results.getResultString()).getJSONArray("ws");
                for (int i = 0; i < words.length(); i++) {
                    heard.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
                }
            } catch (Exception e) {
                // A result that fails to parse adds nothing, but earlier text is still shown if
                // this was the last result.
                e.printStackTrace();
            }
            // Only the last result completes the question; earlier results only accumulate.
            if (isLast && layout != null) {
                String question = heard.toString();
                // The answer is a string resource with the question filled in.
                layout.showDialogue(question, context.getString(R.string.speech_robot_answer, question));
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (layout != null) {
                layout.showOffline(context.getString(R.string.network_unavailable), error.getPlainDescription(true));
            }
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
