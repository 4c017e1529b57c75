/*
 * Speech robot screen that stacks the conversation as text lines and relays events to its owner.
 * initrobort asks the MyContorller singleton to listen for this layout. The controller calls
 * showDialogue with each finished question and answer, or showOffline on errors, which is passed
 * on through MyOnclickLisener as JSON. closeDialog unbinds from the controller before telling the
 * owner to close.
 */
package gov.rentedex.speech.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.rentedex.speech.controller.MyContorller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speech robot's screen body: the conversation, one line for what was heard and one for the
 * robot's answer; it tells its owner when to close and when the robot is offline.
 */
public class RobortMainLayout extends RelativeLayout {

    /** "close" to close the screen; "unline" with {message, detail} when the robot cannot listen. */
    public interface MyOnclickLisener {
        void MyOnclick(String type, JSONObject error);
    }

    /**
     * Closing callbacks; closeDialog only ever calls close.
     */
    public interface CloseRobotEvent {
        void close();

        void cancel();
    }

    private final LinearLayout dialogue;
    private MyOnclickLisener myOnclickLisener;

    public RobortMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical container for the lines. Lines are only added, never removed, so it grows for
        // the life of the view.
        dialogue = new LinearLayout(context);
        dialogue.setOrientation(LinearLayout.VERTICAL);
        addView(dialogue, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMyOnclickLisener(MyOnclickLisener myOnclickLisener) {
        this.myOnclickLisener = myOnclickLisener;
    }

    /** Starts the robot: the controller listens for this layout. */
    public void initrobort() {
        MyContorller.getInstance(getContext()).startListener(this);
    }

    /** Adds what was heard and the robot's answer to the conversation. */
    public void showDialogue(String question, String answer) {
        // Adds the question first, then the answer, each as its own TextView.
        for (String line : new String[] {question, answer}) {
            TextView text = new TextView(getContext());
            text.setText(line);
            dialogue.addView(text);
        }
    }

    /** Tells the owner the robot cannot listen. */
    public void showOffline(String message, String detail) {
        // With no listener set, the offline notice is dropped.
        if (myOnclickLisener != null) {
            try {
                myOnclickLisener.MyOnclick("unline", new JSONObject().put("message", message).put("detail", detail));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops listening and closes. */
    public void closeDialog(CloseRobotEvent event) {
        // Stops with release so the controller drops its reference to this layout before the
        // screen closes.
        MyContorller.getInstance(getContext()).stopListener(true);
        event.close();
    }
}
