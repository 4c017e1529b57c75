/*
 * Drives the setGestureLock and verifyGestureLock dialogs of GestureLockPlugin by drawing on their
 * GestureDrawline pad. Setting takes a two-point draw that does not count, then the same code
 * twice, and answers S11 with the code; the pass-by and back buttons give 25001 and 25002.
 * Verifying compares against the Base64 of the code: a match says verify success, four wrong draws
 * answer nothing, the fifth gives 25004, and the forgot-gesture link gives 25006.
 */
package gov.rentedex.cmp.plugins.gesture;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.gesture.widget.GestureDrawline;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestViews;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A page has the user set a gesture lock, then checks it. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockPluginTest {

    /** Draws through the points of code (digits 1 to 9) on the dialog's pad. */
    public static void draw(Dialog dialog, String code) {
        // The pad is found by type in the dialog's view tree and laid out as 300 by 300, so each
        // of the nine points sits in a 100-pixel cell.
        GestureDrawline pad = TestViews.find(dialog.getWindow().getDecorView(), GestureDrawline.class).get(0);
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            // Digit d maps to index d-1 on a 3 by 3 grid; the cell centre is index%3 and index/3
            // times 100, plus 50. For 5: index 4, x 150, y 150.
            int p = code.charAt(i) - '1';
            // The first point presses, the last lifts and the ones between move; a one-digit code
            // would be a press alone.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == code.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times increase from t, so the pad sees the points in order.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p % 3 * 100 + 50, p / 3 * 100 + 50, 0));
        }
        // Idling two seconds of main-looper time lets delayed work after the lift run before the
        // next draw.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    @Test
    public void aGestureDrawnTwiceIsSetAndThenChecked() throws Exception {
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("GestureLockPlugin", "setGestureLock", new JSONObject().put("username", "alice"));
        // Each exec is followed by a poll that takes whatever exec left, so the next poll reads
        // the dialog's answer.
        page.poll();
        Dialog edit = ShadowDialog.getLatestDialog();
        draw(edit, "12");
        draw(edit, "1235");
        draw(edit, "1235");
        String set = page.poll();
        // Expects S11 under callback GestureLockPlugin1 with the value s followed by the code
        // 1235.
        assertTrue(set, set.contains(" S11 GestureLockPlugin1 s1235"));
        // A completed setting closes the dialog.
        assertTrue(!edit.isShowing());
        page.exec("GestureLockPlugin", "setGestureLock", new JSONObject().put("username", "alice"));
        page.poll();
        // Pressing pass-by ends setting with 25001.
        ShadowDialog.getLatestDialog().findViewById(R.id.passBy).performClick();
        assertTrue(page.poll().contains("25001"));
        // showLeftArrow makes the back arrow available; pressing it gives 25002.
        page.exec("GestureLockPlugin", "setGestureLock", new JSONObject().put("username", "alice").put("showLeftArrow", true));
        page.poll();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_back).performClick();
        assertTrue(page.poll().contains("25002"));

        // gespassword is the Base64 of the code text, 1235 as UTF-8 bytes.
        JSONObject verify = new JSONObject().put("username", "alice")
                .put("gespassword", Base64.encodeToString("1235".getBytes("UTF-8"), Base64.NO_WRAP));
        page.exec("GestureLockPlugin", "verifyGestureLock", verify);
        page.poll();
        Dialog check = ShadowDialog.getLatestDialog();
        draw(check, "1235");
        String ok = page.poll();
        assertTrue(ok, ok.contains("verify success"));

        page.exec("GestureLockPlugin", "verifyGestureLock", verify);
        page.poll();
        check = ShadowDialog.getLatestDialog();
        // Four wrong draws must leave the page with an empty answer each time.
        for (int i = 0; i < 4; i++) {
            draw(check, "1478");
            String none = page.poll();
            assertTrue(none, none.isEmpty());
        }
        // The fifth wrong draw answers 25004.
        draw(check, "1478");
        String locked = page.poll();
        assertTrue(locked, locked.contains("25004"));

        page.exec("GestureLockPlugin", "verifyGestureLock", verify);
        page.poll();
        // The forgot-gesture link answers 25006.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_forget_gesture).performClick();
        assertTrue(page.poll().contains("25006"));
    }
}
