/*
 * Has a page ask IATPlugin for spoken input with the audio permission granted, setting recognition
 * results and failures on SpeechRecognizer's static heard and failure fields, then checks the
 * answers the page polls.
 */
package gov.rentedex.cmp.plugins.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import gov.rentedex.cmp.testing.PageBridge;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A page takes a spoken input. */
@RunWith(RobolectricTestRunner.class)
public class IATPluginTest {

    private static JSONObject settings() throws Exception {
        return new JSONObject().put("language", "zh_cn").put("vadbos", "3000").put("vadeos", "800").put("speechtimeout", "6000");
    }

    @Test
    public void whatIsSaidReachesThePageAndTheRecognisersFailuresAreErrors() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageBridge page = PageBridge.inWebViewHost();
        // The recognised words are joined without spaces in the result, so 明天 下午 开会 gives 明天下午开会.
        SpeechRecognizer.heard = "明天 下午 开会";
        page.exec("IATPlugin", "input", settings());
        String answer = page.poll();
        assertTrue(answer, answer.contains("{\"result\":{\"value\":\"明天下午开会\"}}"));
        // The recogniser listens in the language the page asked for.
        Field recognizer = IATPlugin.class.getDeclaredField("mIat");
        recognizer.setAccessible(true);
        assertEquals("zh_cn", ((SpeechRecognizer) recognizer.get(page.webView.getPluginManager().getPlugin("IATPlugin")))
                .getParameter(SpeechConstant.LANGUAGE));

        // Recogniser error 20006 reaches the page as 39004, and 10114 as 30305.
        SpeechRecognizer.failure = 20006;
        page.exec("IATPlugin", "input", settings());
        assertTrue(page.poll().contains("39004"));
        SpeechRecognizer.failure = 10114;
        page.exec("IATPlugin", "input", settings());
        assertTrue(page.poll().contains("30305"));
        // Nothing heard and the cloud out of reach: listening does not start.
        String refused = page.exec("IATPlugin", "input", settings());
        assertTrue(refused, refused.contains("30303"));
        // close takes no arguments and answers in the exec result.
        assertTrue(page.exec("IATPlugin", "close").contains(" S01 IATPlugin5 "));
    }
}
