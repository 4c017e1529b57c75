/*
 * A two-step dialog for setting up a gesture pattern: the user draws a pattern, then draws it
 * again to confirm it. Drawn codes arrive through the GestureDrawline.GestureCallBack given to
 * GestureContentView. Codes shorter than four characters are rejected. The first valid code is
 * kept in mFirstPassword and shown on the LockIndicator, and the next valid one is compared with
 * it. Outcomes reach the caller as a GestureEditResult: OK with the code, Cancel from the back
 * arrow, or Skip from the pass-by button. autoHide decides whether the dialog dismisses itself
 * after reporting. Each outcome path calls the callback directly, so setGestureEditResultCallback
 * must run before the user can finish.
 */
package gov.rentedex.cmp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.gesture.widget.GestureContentView;
import gov.rentedex.cmp.plugins.gesture.widget.GestureDrawline;
import gov.rentedex.cmp.plugins.gesture.widget.LockIndicator;

public class GestureEditDialog extends Dialog implements View.OnClickListener {

    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextReset;

    private View rlProg;
    private ImageView imgBack;
    private Button passBy;

    private LockIndicator mLockIndicator;

    private TextView mTextTip;
    private View mainView;

    private boolean mIsFirstInput = true;

    /**
     * Holds the first valid code for the equals check in the confirmation step. Reset leaves it in
     * place, and the next first input overwrites it.
     */
    private String mFirstPassword = null;

    private LayoutInflater inflater;

    private GestureEditResultCallback gestureEditResultCallback;

    private boolean isShowLeftArrow;
    private boolean autoHide;


    private String username;



    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * three flags are stored before setUpViews because it reads isShowLeftArrow and username.
     */
    public GestureEditDialog(Context context, boolean isShowLeftArrow, boolean autoHide, String username) {
        super(context, R.style.style_gesture_dialog);
        setOwnerActivity((Activity) context);
        this.isShowLeftArrow = isShowLeftArrow;
        this.autoHide = autoHide;
        this.username = username;
        mainView = LayoutInflater.from(context).inflate(R.layout.activity_gesture_edit, null);
        setContentView(mainView);
        setUpViews();
        setUpListeners();
    }

    public void setGestureEditResultCallback(GestureEditResultCallback fGestureEditResultCallback) {
        this.gestureEditResultCallback = fGestureEditResultCallback;
    }

    private void setUpViews() {

        rlProg = findViewById(R.id.rl_gesture_edit_progess);

        rlProg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阻止点击穿透
            }
        });

        passBy = (Button) findViewById(R.id.passBy);

        imgBack = (ImageView) findViewById(R.id.img_back);

        // The back arrow and the pass-by button are never visible together, so the dialog offers
        // either Cancel or Skip, not both.
        if (isShowLeftArrow) {
            imgBack.setVisibility(View.VISIBLE);
            passBy.setVisibility(View.INVISIBLE);
        }else {
            imgBack.setVisibility(View.INVISIBLE);
            passBy.setVisibility(View.VISIBLE);
        }


        passBy.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        mTextReset = (TextView) findViewById(R.id.text_reset);
        mTextReset.setClickable(false);

        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

        mTextTip = (TextView) findViewById(R.id.text_tip);

        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // Only onGestureCodeInput does work here. checkedSuccess and checkedFail stay empty in
        // this setup flow.
        mGestureContentView = new GestureContentView(getContext(), false, username, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {


                // A code of length 3, for example, fails here. The tip turns red and the drawing
                // clears at once. mIsFirstInput is not touched because of the early return, so the
                // same step repeats.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setTextColor(Color.rgb(255, 96, 96));
                    mTextTip.setText(getContext().getString(R.string.set_gesture_tip));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }

                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextReset.setText(getContext().getString(R.string.reset_gesture_code));
                    mTextTip.setTextColor(Color.rgb(153, 153, 153));
                    mTextTip.setText(getContext().getString(R.string.set_getsture_pattern_repeat));
                } else {
                    // On a match the progress overlay is shown and OK is reported with the drawn
                    // code as the result. The dialog dismisses only when autoHide is set.
                    if (inputCode.equals(mFirstPassword)) {
                        mGestureContentView.clearDrawlineState(0L);
                        rlProg.setVisibility(View.VISIBLE);

                        GestureEditResult gestureEditResult = new GestureEditResult();
                        gestureEditResult.setType(GestureEditResult.C_iGestureEditResult_OK);
                        gestureEditResult.setResult(inputCode);
                        gestureEditResultCallback.success(gestureEditResult);
                        if(autoHide){
                            dismiss();
                        }


                    } else {
                        mTextTip.setTextColor(Color.rgb(255, 96, 96));
                        mTextTip.setText(getContext().getResources().getString(R.string.set_gesture_fial_tip));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        mGestureContentView.clearDrawlineState(1300L);

                    }
                }
                // Runs after both branches. After a first input this moves the flow to
                // confirmation, and after a mismatch it leaves it there.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail(String inputCode) {

            }

        });
        mGestureContentView.setParentView(mGestureContainer);
        // The indicator starts with an empty path, because no pattern has been recorded yet.
        updateCodeList("");

    }

    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
    }

    /**
     * Sends the code to the LockIndicator. The empty string is used at startup and on reset.
     */
    private void updateCodeList(String inputCode) {
        mLockIndicator.setPath(inputCode);

    }

    @Override
    public void onClick(View v) {
        // Skip and Cancel results carry only a type and no result string. Both dismiss the dialog
        // only when autoHide is set.
        switch (v.getId()) {
            case R.id.passBy:
                GestureEditResult gestureEditResult2 = new GestureEditResult();
                gestureEditResult2.setType(GestureEditResult.C_iGestureEditResult_Skip);
                gestureEditResultCallback.success(gestureEditResult2);
                if(autoHide){
                    dismiss();
                }
                break;
            case R.id.img_back:
                GestureEditResult gestureEditResult = new GestureEditResult();
                gestureEditResult.setType(GestureEditResult.C_iGestureEditResult_Cancel);
                gestureEditResultCallback.success(gestureEditResult);
                if(autoHide){
                    dismiss();
                }
                break;
            case R.id.text_reset:
                // Reset returns to the first step and clears the indicator. The stale
                // mFirstPassword is harmless, because the next valid input replaces it before any
                // comparison.
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setTextColor(Color.rgb(153, 153, 153));
                mTextTip.setText(getContext().getString(R.string.set_gesture_pattern));
                break;
            default:
                break;
        }
    }

    private boolean isInputPassValidate(String inputPassword) {
        // TextUtils.isEmpty is true for both null and "". So null fails, "123" fails and "1234"
        // passes.
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }

    public interface GestureEditResultCallback {
        void success(GestureEditResult result);
    }

    /**
     * A non-static inner class, so each instance belongs to a dialog instance. type holds one of
     * the three constants below, and result is set only for OK.
     */
    public class GestureEditResult {

        public  final static int C_iGestureEditResult_OK = 1;
        public final static int C_iGestureEditResult_Cancel = 2;
        public final static int C_iGestureEditResult_Skip = 3;

        private int type;
        private String result;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
