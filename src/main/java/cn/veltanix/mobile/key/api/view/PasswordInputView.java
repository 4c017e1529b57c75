/*
 * Builds a six-digit PIN pad whose ten digit buttons show a random permutation of 0-9. The
 * permutation is made once in the constructor, before the layout is inflated, because the button
 * labels are copied from shuffledNums. KeyClickListener sends digit taps to addNum and the delete
 * key to deleteLast. Both methods update the six masked slots, totalNum and the numSize counter
 * together. Every digit except the sixth is stored in totalNum followed by random padding, and the
 * sixth digit posts a DelayedSubmit on a Handler after 10 ms.
 */
package cn.veltanix.mobile.key.api.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltanix.mobile.key.api.util.RandomStrings;
import cn.veltanix.mobile.key.sdk.R;

import java.util.ArrayList;

public class PasswordInputView extends LinearLayout {
    /**
     * 字符串加密的密码
     */
    private String totalNum = "";
    /**
     * 计数
     */
    private int numSize;// 记录输入的位数
    /**
     * 密码框
     */
    private TextView pwdView1;
    private TextView pwdView2;
    private TextView pwdView3;
    private TextView pwdView4;
    private TextView pwdView5;
    private TextView pwdView6;

    /**
     * Index i holds the digit shown on button num i. KeyClickListener reads the same index, so a
     * tap enters exactly the label the user saw.
     */
    int[] shuffledNums = new int[10];// 产生乱序0-9数字键盘的数组

    /**
     * Package-visible rather than private; it is set through setOnCompleteResultListener and stays
     * null if that is never called.
     */
    PasswordCallback completeListener;

    private Activity activity;

    public PasswordInputView(Context context) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        // Must run before initView, which reads shuffledNums to label the buttons.
        shuffleNumbers();
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the pad only becomes part of this layout through the
        // addView call at the end of initView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_key_enter, null);
        pwdView1 = (TextView) view.findViewById(R.id.custom_key_textView_pwd1);
        pwdView2 = (TextView) view.findViewById(R.id.custom_key_textView_pwd2);
        pwdView3 = (TextView) view.findViewById(R.id.custom_key_textView_pwd3);
        pwdView4 = (TextView) view.findViewById(R.id.custom_key_textView_pwd4);
        pwdView5 = (TextView) view.findViewById(R.id.custom_key_textView_pwd5);
        pwdView6 = (TextView) view.findViewById(R.id.custom_key_textView_pwd6);

        Button btnNumbers0 = (Button) view.findViewById(R.id.key_enter_btn_num0);
        Button btnNumbers1 = (Button) view.findViewById(R.id.key_enter_btn_num1);
        Button btnNumbers2 = (Button) view.findViewById(R.id.key_enter_btn_num2);
        Button btnNumbers3 = (Button) view.findViewById(R.id.key_enter_btn_num3);
        Button btnNumbers4 = (Button) view.findViewById(R.id.key_enter_btn_num4);
        Button btnNumbers5 = (Button) view.findViewById(R.id.key_enter_btn_num5);
        Button btnNumbers6 = (Button) view.findViewById(R.id.key_enter_btn_num6);
        Button btnNumbers7 = (Button) view.findViewById(R.id.key_enter_btn_num7);
        Button btnNumbers8 = (Button) view.findViewById(R.id.key_enter_btn_num8);
        Button btnNumbers9 = (Button) view.findViewById(R.id.key_enter_btn_num9);
        // The delete key is a RelativeLayout rather than a Button, so it gets the shared click
        // listener but no digit label.
        RelativeLayout btnLastNum = (RelativeLayout) view.findViewById(R.id.key_enter_btn_num10);// 删除
        Button btnAffirm = (Button) view.findViewById(R.id.key_enter_btn_num11);// 确认

        btnNumbers0.setText(shuffledNums[0] + "");
        btnNumbers1.setText(shuffledNums[1] + "");
        btnNumbers2.setText(shuffledNums[2] + "");
        btnNumbers3.setText(shuffledNums[3] + "");
        btnNumbers4.setText(shuffledNums[4] + "");
        btnNumbers5.setText(shuffledNums[5] + "");
        btnNumbers6.setText(shuffledNums[6] + "");
        btnNumbers7.setText(shuffledNums[7] + "");
        btnNumbers8.setText(shuffledNums[8] + "");
        btnNumbers9.setText(shuffledNums[9] + "");
        // A single listener instance serves all twelve keys and tells them apart by view id.
        KeyClickListener keyClickListener = new KeyClickListener(this);

        btnNumbers0.setOnClickListener(keyClickListener);
        btnNumbers1.setOnClickListener(keyClickListener);
        btnNumbers2.setOnClickListener(keyClickListener);
        btnNumbers3.setOnClickListener(keyClickListener);
        btnNumbers4.setOnClickListener(keyClickListener);
        btnNumbers5.setOnClickListener(keyClickListener);
        btnNumbers6.setOnClickListener(keyClickListener);
        btnNumbers7.setOnClickListener(keyClickListener);
        btnNumbers8.setOnClickListener(keyClickListener);
        btnNumbers9.setOnClickListener(keyClickListener);
        btnLastNum.setOnClickListener(keyClickListener);
        btnAffirm.setOnClickListener(keyClickListener);
        addView(view);
    }

    /**
     *  数字键盘乱序
     */
    private void shuffleNumbers(){
        int[] arrNum = new int[10];
        ArrayList<Integer> arrLs_Num = new ArrayList<Integer>();
        ArrayList<Integer> orderedLs_Num = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            arrLs_Num.add(i);
        }
        int theUserIndex = 0;
        // Rejection sampling: a random index 0-9 is drawn and its value kept only if it is unused,
        // repeating until all ten are placed. Because arrLs_Num holds 0..9 at matching indices,
        // thenum always equals index1. Draws 4, 4, 1 keep 4, skip the repeat, then keep 1, so
        // arrNum starts 4, 1.
        while(orderedLs_Num.size() != 10) {
            int index1 = (int) (Math.random()*(10));
            int thenum = arrLs_Num.get(index1);
            if (!orderedLs_Num.contains(thenum)) {
                arrNum[theUserIndex] = thenum;
                orderedLs_Num.add(thenum);
                theUserIndex++;
            }
        }
        shuffledNums = arrNum.clone();
    }

    /**
     * 删除按钮事件
     */
    public void deleteLast() {
        // numSize stays within 0..6, so a delete on an empty entry is a no-op. Each branch removes
        // the digit plus the padding that addNum appended at that slot, so these lengths must
        // match the generate counts in addNum.
        if (numSize <= 6 && numSize > 0) {
            if (numSize == 1) {
                pwdView1.setText("");
                // Slot 1 removes six characters: the digit and the five padding characters added
                // after it.
                totalNum = totalNum.substring(0, totalNum.length() - 1 - 5);
            }
            if (numSize == 2) {
                pwdView2.setText("");
                totalNum = totalNum.substring(0, totalNum.length() - 1 - 2);
            }
            if (numSize == 3) {
                pwdView3.setText("");
                totalNum = totalNum.substring(0, totalNum.length() - 1 - 3);
            }
            if (numSize == 4) {
                pwdView4.setText("");
                totalNum = totalNum.substring(0, totalNum.length() - 1 - 2);
            }
            if (numSize == 5) {
                pwdView5.setText("");
                totalNum = totalNum.substring(0, totalNum.length() - 1 - 5);
            }
            if (numSize == 6) {
                pwdView6.setText("");
                // The sixth digit had no padding after it, so only one character is removed.
                totalNum = totalNum.substring(0,totalNum.length() - 1 - 0);
            }
            numSize--;
        }
    }

    /**
     * 记录输入的密码
     */
    public void addNum(String numStr) {
        // Taps are ignored once six digits are in; numSize picks both the slot to mask and the
        // padding length.
        if (numSize < 6 && numSize >= 0) {
            if (numSize == 0) {
                pwdView1.setText("*");
                totalNum += numStr + RandomStrings.generate(5);
            }
            if (numSize == 1) {
                pwdView2.setText("*");
                totalNum += numStr + RandomStrings.generate(2);
            }
            if (numSize == 2){
                pwdView3.setText("*");
                totalNum += numStr + RandomStrings.generate(3);
            }
            if (numSize == 3){
                pwdView4.setText("*");
                totalNum += numStr + RandomStrings.generate(2);
            }
            if (numSize == 4){
                pwdView5.setText("*");
                totalNum += numStr + RandomStrings.generate(5);
            }
            if (numSize == 5){
                pwdView6.setText("*");
                totalNum += numStr;
                // Runs DelayedSubmit about 10 ms later through the current thread's Looper, after
                // this click handler and the numSize increment below have finished.
                new android.os.Handler().postDelayed(
                        new DelayedSubmit(this), 10);
            }
            numSize++;
        }
    }

    public int getNumSize() {
        return numSize;
    }

    /**
     * Returns the padded string, not the plain digits. With six digits entered and generate(n)
     * adding n characters, it is 23 long: 6 digits plus 5+2+3+2+5 padding.
     */
    public String getTotalNum() {
        return totalNum;
    }

    public void setOnCompleteResultListener(PasswordCallback listener) {
        this.completeListener = listener;
    }
}
