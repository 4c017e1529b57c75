/*
 * Routes taps on the PIN pad's keys, told apart by view id, into the PasswordInputView that
 * created this listener. Each of the ten digit keys adds the digit at the same index of
 * shuffledNums, num10 deletes the last entry, and num11 does nothing.
 */
package cn.veltanix.mobile.key.api.view;

import android.view.View;

import cn.veltanix.mobile.key.sdk.R;

class KeyClickListener implements View.OnClickListener{

    final PasswordInputView keyboard;

    KeyClickListener(PasswordInputView keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.key_enter_btn_num0) {
            // The button's position is looked up in shuffledNums, so the value added is the
            // shuffled label and not the position; if shuffledNums[0] is 7, this branch adds "7".
            keyboard.addNum(keyboard.shuffledNums[0] + "");
        }else if(v.getId() == R.id.key_enter_btn_num1){
            keyboard.addNum(keyboard.shuffledNums[1] + "");
        }else if(v.getId() == R.id.key_enter_btn_num2){
            keyboard.addNum(keyboard.shuffledNums[2] + "");
        }else if(v.getId() == R.id.key_enter_btn_num3){
            keyboard.addNum(keyboard.shuffledNums[3] + "");
        }else if(v.getId() == R.id.key_enter_btn_num4){
            keyboard.addNum(keyboard.shuffledNums[4] + "");
        }else if(v.getId() == R.id.key_enter_btn_num5){
            keyboard.addNum(keyboard.shuffledNums[5] + "");
        }else if(v.getId() == R.id.key_enter_btn_num6){
            keyboard.addNum(keyboard.shuffledNums[6] + "");
        }else if(v.getId() == R.id.key_enter_btn_num7){
            keyboard.addNum(keyboard.shuffledNums[7] + "");
        }else if(v.getId() == R.id.key_enter_btn_num8){
            keyboard.addNum(keyboard.shuffledNums[8] + "");
        }else if(v.getId() == R.id.key_enter_btn_num9){
            keyboard.addNum(keyboard.shuffledNums[9] + "");
        }else if(v.getId() == R.id.key_enter_btn_num10){
            // deleteLast itself ignores the tap when no digit has been entered, so no count check
            // is needed here.
            keyboard.deleteLast();
        }else if(v.getId() == R.id.key_enter_btn_num11){

        }
    }
}
