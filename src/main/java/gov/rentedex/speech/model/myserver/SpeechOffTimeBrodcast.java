/*
 * Receiver that forwards the SPEECH_OFF broadcast's "isshow" flag to one callback set by its
 * owner; broadcasts received before a callback is set are dropped.
 */
package gov.rentedex.speech.model.myserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SPEECH_OFF: the extra "isshow" tells the screens to show or hide the speech robot button.
 */
public class SpeechOffTimeBrodcast extends BroadcastReceiver {
    /**
     * The action string that the sender and the registration must share.
     */
    public static final String SPEECH_OFF = "gov.rentedex.cmp.SPEECH_OFF";

    private SpeechOfftimeInter speechOfftimeInter;

    public void setSpeechOfftimeInter(SpeechOfftimeInter speechOfftimeInter) {
        this.speechOfftimeInter = speechOfftimeInter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (speechOfftimeInter != null) {
            // A missing extra counts as false, which hides the button.
            speechOfftimeInter.open(intent.getBooleanExtra("isshow", false));
        }
    }

    public interface SpeechOfftimeInter {
        void open(boolean open);
    }
}
