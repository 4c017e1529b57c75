/*
 * A dialog that checks a drawn gesture pattern, showing the user's avatar and name above the
 * drawing area. GestureContentView is built with true and the stored pattern mParamPassword, and
 * it reports each attempt through checkedSuccess or checkedFail. Success shows a progress overlay
 * and reports OK. Failed attempts of valid length count down in count, and once it reaches zero
 * the next failure reports Error and dismisses. "Other account" reports Change and dismisses,
 * while "forget" hands an empty string to GestureLockPlugin.setResultFormVerify. The back key is
 * ignored. Every result except OK goes through setResult without a null check, so the callback
 * must be set first.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.gesture.GestureLockPlugin;
import gov.rentedex.cmp.plugins.gesture.widget.GestureContentView;
import gov.rentedex.cmp.plugins.gesture.widget.GestureDrawline;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;

public class GestureVerifyDialog extends Dialog implements View.OnClickListener {

    private ImageView mImgUserLogo;
    private TextView mTextUsername;
    private String mParamPhoneNumber;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextTip;
    private TextView mTextForget;
    private TextView mTextOther;
    private boolean autoHide;
    private boolean isInputValidate;
    private GestureVerifyResultCallback gestureVerifyResultCallback;
    private View mainView;
    private String username;
    private String userpassword;

    private String imgUrl;

    private String mParamPassword;

    /**
     * Attempts left before an Error result. The constructor sets it to 4, and checkedFail
     * decrements it.
     */
    private int count;

    private View rlProg;



    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. All
     * parameters are stored before setUpViews, which reads imgUrl, username and mParamPassword.
     */
    public GestureVerifyDialog(Context context, String gPassWord, boolean fAutoHide, String fImageUrl, String userName, String userPassword) {
        super(context, R.style.style_gesture_dialog);

        this.username = userName;

        this.autoHide = fAutoHide;

        this.imgUrl = fImageUrl;

        this.mParamPassword = gPassWord;

        this.userpassword = userPassword;

        this.count = 4;

        setOwnerActivity((Activity) context);

        mainView = LayoutInflater.from(context).inflate(R.layout.activity_gesture_verify, null);
        setContentView(mainView);
        setUpViews();
        setUpListeners();
    }

    public void setGestureVerifyResultCallback(GestureVerifyResultCallback gestureVerifyResultCallback) {
        this.gestureVerifyResultCallback = gestureVerifyResultCallback;
    }

    private void setUpViews() {

        rlProg = findViewById(R.id.rl_gesture_v_progess);
        // The overlay shown on success consumes taps, so the forget and other-account texts under
        // it stop responding.
        rlProg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阻止点击穿透
            }
        });


        mImgUserLogo = (ImageView) findViewById(R.id.user_logo);

        // Without an image URL, the logo view keeps whatever the layout gives it.
        if (imgUrl != null) {
            PicassoUtils.loadWithSession(getContext(), imgUrl, mImgUserLogo);
        }

        mTextUsername = (TextView) findViewById(R.id.text_username);
        if (username != null) {
            mTextUsername.setText(username);
        }

        mTextTip = (TextView) findViewById(R.id.text_tip);

        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mTextOther = (TextView) findViewById(R.id.text_other_account);


        mGestureContentView = new GestureContentView(getContext(), true, username, mParamPassword, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);

                rlProg.setVisibility(View.VISIBLE);

                // The OK report is guarded by a null check, and autoHide decides whether setResult
                // dismisses the dialog.
                if (gestureVerifyResultCallback != null) {
                    if (autoHide) {
                        setResult(GestureVerifyResult.C_iGestureVerifyResult_OK,true);
                    }else {
                        setResult(GestureVerifyResult.C_iGestureVerifyResult_OK,false);
                    }
                }
            }

            @Override
            public void checkedFail(String inputCode) {
                // Too-short drawings get the red length tip and clear at once. They return before
                // count is touched, so they use up no attempt.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setTextColor(Color.rgb(255, 96, 96));
                    mTextTip.setText(getContext().getResources().getString(R.string.set_gesture_tip));
                    mGestureContentView.clearDrawlineState(0L);
                    isInputValidate = false;
                    return;
                }

                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setVisibility(View.VISIBLE);

                // Trace: count starts at 4. Four wrong drawings show 4, 3, 2 and 1 in turn and
                // leave count at 0. The fifth wrong drawing reports Error and dismisses.
                if (count <= 0) {
                  setResult(GestureVerifyResult.C_iGestureVerifyResult_Error,true);
                }else {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                    // The post-decrement puts the value before decrementing into the message, so
                    // the first failure shows 4 and leaves count at 3.
                    mTextTip.setText(getContext().getString(R.string.verify_password_fail) + count-- +getContext().getString(R.string.verify_count)


                    );
                }
            }


        });

        mGestureContentView.setParentView(mGestureContainer);
    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);
    }

    /**
     * 处理已隐藏为您保护的手机号码
     */
    private String getProtectedMobile(String mParamPhoneNumber) {
        // Keeps characters 0–2 and 7–10 and masks 3–6. For example, "12345678901" becomes
        // "123****8901". Input shorter than 11 characters gives "", and characters past index 10
        // are dropped.
        String result = "";
        if (!TextUtils.isEmpty(mParamPhoneNumber) && mParamPhoneNumber.length() >= 11) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(mParamPhoneNumber.subSequence(0, 3))
                    .append("****")
                    .append(mParamPhoneNumber.subSequence(7, 11));
            result = buffer.toString();
        }
        return result;
    }

    public void showInputDialog() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget_gesture:
                // Either branch passes "" to the plugin, without calling the dialog callback or
                // dismissing.
                if (autoHide) {
                    GestureLockPlugin.setResultFormVerify("");

                }else {
                    GestureLockPlugin.setResultFormVerify("");

                }
                break;
            case R.id.text_other_account:
                // Reports Change and dismisses, whatever autoHide is.
                if (autoHide) {

                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Change,true);

                }else {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Change,true);
                }
                break;
        }
    }

    /**
     * The result carries only a type, and result stays null. gestureVerifyResultCallback must be
     * non-null here.
     */
    private void setResult(int type, boolean isDismiss) {
        GestureVerifyResult gestureVerifyResult = new GestureVerifyResult();
        gestureVerifyResult.setType(type);
        gestureVerifyResultCallback.success(gestureVerifyResult);
        if (isDismiss) {
            dismiss();
        }

    }

    private boolean isInputPassValidate(String inputPassword) {
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }


    /**
     * Because super is not called, the default Dialog behaviour of cancelling on back never runs.
     */
    @Override
    public void onBackPressed() {
        //返回键不做处理
    }

    public interface GestureVerifyResultCallback {
        void success(GestureVerifyResult gestureVerifyResult);
    }

    /**
     * A non-static inner class holding one of the four type constants. setResult in the dialog
     * never fills its result string.
     */
    public class GestureVerifyResult {

        public final static int C_iGestureVerifyResult_OK = 1;
        public final static int C_iGestureVerifyResult_Forget = 2;
        public final static int C_iGestureVerifyResult_Error = 3;
        public final static int C_iGestureVerifyResult_Change = 4;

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
