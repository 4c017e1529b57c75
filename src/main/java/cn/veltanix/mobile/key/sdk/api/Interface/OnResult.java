/*
 * Result callbacks for the key SDK's operations: each method receives an integer error code, and
 * most also carry a JSON string or image bytes. Every method has an empty body, so a caller
 * subclasses this, usually anonymously, and overrides only the results it needs; any result that
 * is not overridden is silently ignored.
 */
package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * Declared abstract although no method is abstract, so it cannot be instantiated directly, yet an
 * empty subclass compiles and simply does nothing.
 */
public abstract class OnResult {

    public void onActivateResult(int errCode) {

    }

    public void onGetDeviceIDResult(int errCode, String deviceId) {

    }

    public void onGetKeyStateResult(int errCode) {

    }

    public void onModifyResult(int errCode) {

    }

    public void onGenChangeImgResult(int errCode, byte[] imgData) {

    }

    public void onSetStampImgResult(int errCode, byte[] imgData) {

    }

    public void onGetStampImgResult(int errCode, byte[] imgData) {

    }

    public void onCompanyLoginResult(int errCode, String companyBindJson) {

    }

    public void onCompanySignResult(int errCode, String companySignJson) {

    }

    public void onCompanyPDFStampResult(int errCode, String pdfStampResultJson) {

    }
    public void onCompanyPDFStampP7Result(int errCode, String pdfStampResultJson) {

    }
    public void onCompanyStampResult(int errCode, String stampResultJson) {

    }

    public void onUserResetResult(int errCode) {

    }

    public void onUserChangeResult(int errCode) {

    }

    public void onUserUpdateResult(int errCode) {

    }

    public void onUserFastResetResult(int errCode) {

    }

    public void onUserLoginResult(int errCode, String userInfoJson) {

    }

    public void onUserSignResult(int errCode, String userSignJson) {

    }

    public void onUserCommentResult(int errCode, String commentResultJson) {

    }

    public void onUserStampResult(int errCode, String stampResultJson) {

    }

    public void onUserPDFStampResult(int errCode, String pdfStampResultJson) {

    }
    public void onUserPDFStampP7Result(int errCode, String pdfStampResultJson) {

    }

}
