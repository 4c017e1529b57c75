/*
 * Turns the entered password into the comKP field of a company sign request. Six characters picked
 * from the input are hashed, the request is sent through KeyApi.requestCompanySign, and the popup
 * is closed.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.widget.PopupWindow;

import cn.veltanix.mobile.key.api.view.PasswordInputView;
import cn.veltanix.mobile.key.api.view.PasswordCallback;
import cn.veltanix.mobile.key.sdk.httpEntity.CompanySignReq;
import cn.veltanix.mobile.key.utils.HashUtils;

class PasswordSubmitCallback implements PasswordCallback{

    final KeyApi owner;
    final PasswordInputView passwordInput;
    final CompanySignReq signRequest;
    final PopupWindow popupWindow;

    PasswordSubmitCallback(KeyApi keyApi, PasswordInputView passwordInput, CompanySignReq signReq, PopupWindow popupWindow){
        this.owner = keyApi;
        this.passwordInput = passwordInput;
        this.signRequest = signReq;
        this.popupWindow = popupWindow;
    }

    @Override
    public void submitPassword() {
        StringBuffer buffer = new StringBuffer("");
        String seed = passwordInput.getTotalNum();
        //取输入内容中的若干位拼接后再哈希
        buffer.append(String.valueOf(seed.charAt(0)));
        buffer.append(String.valueOf(seed.charAt(buffer.length() + 5)));
        buffer.append(String.valueOf(seed.charAt((buffer.length() + 1) * 3)));
        buffer.append(String.valueOf(seed.charAt(seed.length() / 2 + 2)));
        buffer.append(String.valueOf(seed.charAt((seed.length() + 9) / 2)));
        buffer.append(String.valueOf(seed.charAt(seed.length() - 1)));

        String comKP = HashUtils.hash(buffer.toString());
        signRequest.comKP = comKP;
        KeyApi.requestCompanySign(owner, signRequest);
        popupWindow.dismiss();
    }
}
