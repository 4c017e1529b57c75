/*
 * Closes the popup when the view with id key_enter_btn_num11 is clicked; clicks on
 * key_enter_btn_forget or any other view do nothing.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.view.View;
import android.widget.PopupWindow;

import cn.veltanix.mobile.key.sdk.R;

/**
 * PopupClickListener 点击事件监听类
 */
class PopupClickListener implements View.OnClickListener {

    final KeyApi owner;

    final PopupWindow popupWindow;

    PopupClickListener(KeyApi keyApi, PopupWindow popupWindow) {
        this.owner = keyApi;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.key_enter_btn_num11){
            popupWindow.dismiss();
        }else if(view.getId() == R.id.key_enter_btn_forget){

        }
    }
}
