/*
 * Drives the signature activity under Robolectric. A Bundle under the "signBoard" extra configures
 * the board. The shared helper draws on the board dialog's SignatureView and taps confirm. The
 * listener set on the singleton CollectionResultHolder then receives the board type and the PNG
 * bytes. The helper is public and static so other tests that open a board can reuse it; it reads
 * the latest dialog, so a board must already be showing when it is called.
 */
package cn.veltanix.mobile.key.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import cn.veltanix.mobile.key.sdk.api.CollectionResultHolder;
import cn.veltanix.sign.android.api.sign.internal.widget.SignatureView;
import gov.rentedex.cmp.testing.TestViews;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The sign board collects a handwritten signature as a PNG. */
@RunWith(RobolectricTestRunner.class)
public class CollectionSignActivityTest {

    /** Draws a stroke on the latest board and presses its confirm button. */
    public static void signAndConfirm() {
        Dialog board = ShadowDialog.getLatestDialog();
        View root = board.getWindow().getDecorView();
        SignatureView pad = TestViews.find(root, SignatureView.class).get(0);
        // All events share the down time t, so the view sees one gesture, and each event's time
        // steps on by 10 ms.
        long t = SystemClock.uptimeMillis();
        // Down at (20,20), move to (120,60), up at (200,40): one stroke through three distinct
        // points.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
        // The buttons are cancel, clear, confirm.
        ImageButton confirm = TestViews.find(root, ImageButton.class).get(2);
        // A down followed by an up at (1,1), inside the button, is what the view needs to count a
        // click.
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 1, 1, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs the work posted by the click before the caller checks for
        // results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBoardReturnsThePngOfTheDrawnSignatureAndWithoutItsBundleGives9527() throws Exception {
        final List<Object[]> results = new ArrayList<>();
        // Each callback is stored as a {type, png} pair, so the test can check it fired exactly
        // once and with what.
        CollectionResultHolder.getInstance().setListener((type, png) -> results.add(new Object[] {type, png}));
        Bundle board = new Bundle();
        board.putInt("type", 3);
        board.putInt("orientation", 1);
        board.putInt("signBoardWidth", 600);
        board.putInt("signBoardHeight", 400);
        CollectionSignActivity screen = Robolectric.buildActivity(CollectionSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionSignActivity.class).putExtra("signBoard", board)).setup().get();
        signAndConfirm();
        assertEquals(1, results.size());
        assertEquals(3, results.get(0)[0]);
        byte[] png = (byte[]) results.get(0)[1];
        // A PNG file starts with byte 0x89 followed by 'P','N','G'; only these first four bytes
        // are compared.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        assertTrue(screen.isFinishing());

        // Built without the extra, the activity is expected to set result code 9527 and finish at
        // once.
        CollectionSignActivity noBundle = Robolectric.buildActivity(CollectionSignActivity.class).setup().get();
        assertEquals(9527, Shadows.shadowOf(noBundle).getResultCode());
        assertTrue(noBundle.isFinishing());
    }
}
