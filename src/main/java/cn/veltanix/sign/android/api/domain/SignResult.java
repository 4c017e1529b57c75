/*
 * Mutable bean for one signature's outcome, filled through setters and read through getters.
 * SignBoardResultListener reads only resultCode and signPic; signIndex and signType identify which
 * signature the result belongs to. The byte arrays are stored and returned as the same objects,
 * not copied.
 */
package cn.veltanix.sign.android.api.domain;

/**
 * The outcome of one signature: 0 or an error code, the signature's picture and its evidence.
 */
public class SignResult {
    private int signIndex;
    private SignatureType signType;
    /**
     * 0 means success, as SignBoardResultListener tests it; any other value makes that listener
     * report a null picture.
     */
    private int resultCode;
    /**
     * The signature picture's bytes, which that listener passes on as a PNG.
     */
    private byte[] signPic;
    private byte[] eviPic;
    private String pointStack;

    public int getSignIndex() {
        return signIndex;
    }

    public void setSignIndex(int signIndex) {
        this.signIndex = signIndex;
    }

    public SignatureType getSignType() {
        return signType;
    }

    public void setSignType(SignatureType signType) {
        this.signType = signType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getSignPic() {
        return signPic;
    }

    public void setSignPic(byte[] signPic) {
        this.signPic = signPic;
    }

    public byte[] getEviPic() {
        return eviPic;
    }

    public void setEviPic(byte[] eviPic) {
        this.eviPic = eviPic;
    }

    public String getPointStack() {
        return pointStack;
    }

    public void setPointStack(String pointStack) {
        this.pointStack = pointStack;
    }
}
