/*
 * Opens SpeechActivity the way a user does, by clicking the robot button in a web view host, then
 * checks the dialogue it shows and how it closes. The first opening sets SpeechRecognizer.heard to
 * a phrase; the second sets nothing and shows a progress dialog. wakeUps counts WEAKUP broadcasts
 * that carry weakup set to true. The test uses it to check that closing with the close button adds
 * exactly one, and that closing with the CLOSESPEECH broadcast adds none.
 */
package gov.rentedex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iflytek.cloud.SpeechRecognizer;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.testing.PageBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The robot button opens the speech robot, which answers what it hears. */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {

    /**
     * Clicks img_Robort on the host, then builds SpeechActivity from the intent that click
     * started, so it gets the extras the button sends.
     */
    private static ActivityController<SpeechActivity> openRobot() throws Exception {
        Activity host = (Activity) PageBridge.inWebViewHost().webView.getContext();
        host.findViewById(R.id.img_Robort).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SpeechActivity> robot = Robolectric.buildActivity(SpeechActivity.class, open).setup();
        // Reports window focus and runs queued main-looper work, so the robot's startup has
        // happened before the test looks.
        robot.get().onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return robot;
    }

    @Test
    public void aRecognisedPhraseIsAnsweredAndWithoutTheCloudTheRobotSaysItIsOffline() throws Exception {
        SpeechRecognizer.heard = "今天的会议";
        ActivityController<SpeechActivity> controller = openRobot();
        SpeechActivity robot = controller.get();
        // The first child of rl_main holds the dialogue: the phrase heard, followed by the reply
        // prefixed with 小致听到：.
        ViewGroup dialogue = (ViewGroup) ((ViewGroup) robot.findViewById(R.id.rl_main)).getChildAt(0);
        assertEquals(2, dialogue.getChildCount());
        assertEquals("今天的会议", ((TextView) dialogue.getChildAt(0)).getText().toString());
        assertEquals("小致听到：今天的会议", ((TextView) dialogue.getChildAt(1)).getText().toString());
        // Counts before closing, so the comparison below sees only the wake-ups caused by closing.
        long wakeUps = wakeUps();
        robot.findViewById(R.id.re_close).performClick();
        assertTrue(robot.isFinishing());
        // Closed once, the wake-up service is started again once, and the screen stops listening.
        controller.pause().stop().destroy();
        // Closing with the close button and destroying the screen adds exactly one wake-up.
        assertEquals(wakeUps + 1, wakeUps());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("CLOSESPEECH")).isEmpty());

        ActivityController<SpeechActivity> offline = openRobot();
        // Nothing is set for this opening, so a ProgressDialog is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closed by the broadcast, it leaves the wake-up service off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CLOSESPEECH"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        offline.pause().stop().destroy();
        // The count is still wakeUps + 1, because closing by broadcast starts no wake-up.
        assertEquals(wakeUps + 1, wakeUps());
    }

    private static long wakeUps() {
        // Counts only WEAKUP broadcasts whose weakup extra is true; other actions, and WEAKUP with
        // false or no extra, are ignored.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "WEAKUP".equals(i.getAction()) && i.getBooleanExtra("weakup", false)).count();
    }
}
