/*
 * Configuration for one handwritten signature. The constructor fixes the index, rule and signer,
 * and sets sign type 1, through SignItem's setters. The public setters fill in sizes, colour and
 * title, while the package-private getters expose those values only inside this package. The area
 * size serves as both the signature size and the image size, and the output scale is fixed at 1,
 * so the image comes out at exactly the area's size.
 */
package cn.veltanix.sign.android.api.sign;

import android.graphics.Color;

/**
 * One user's handwritten signature: its place (rule), signer, the size of the signature area, and
 * the board it is drawn on (size, title, pen colour).
 */
public class UserSignConfig extends SignItem {
    /**
     * Both area sizes stay 0 until set. getSignWidth and getImageWidth both return this width as a
     * float, so 300 gives 300f for each.
     */
    private int signAreaWidth;
    private int signAreaHeight;
    private int penColor = Color.BLACK;
    /**
     * Board width, height and title stay 0, 0 and null unless set; getPanelWidth, getPanelHeight
     * and getHintText return them as they are.
     */
    private int signBoardWidth;
    private int signBoardHeight;
    private String signBoardTitle;
    private boolean savePointStack;
    private boolean saveRawScript;
    private String rawScript;

    public UserSignConfig(int index, SignRule rule, Signer signer) {
        setSignIndex(index);
        setSignRule(rule);
        setSigner(signer);
        setSignType(1);
    }

    public void setSignAreaWidth(int signAreaWidth) {
        this.signAreaWidth = signAreaWidth;
    }

    public void setSignAreaHeight(int signAreaHeight) {
        this.signAreaHeight = signAreaHeight;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setSignBoardWidth(int signBoardWidth) {
        this.signBoardWidth = signBoardWidth;
    }

    public void setSignBoardHeight(int signBoardHeight) {
        this.signBoardHeight = signBoardHeight;
    }

    public void setSignBoardTitle(String signBoardTitle) {
        this.signBoardTitle = signBoardTitle;
    }

    float getSignWidth() {
        return signAreaWidth;
    }

    float getSignHeight() {
        return signAreaHeight;
    }

    float getImageWidth() {
        return signAreaWidth;
    }

    float getImageHeight() {
        return signAreaHeight;
    }

    int getPanelWidth() {
        return signBoardWidth;
    }

    int getPanelHeight() {
        return signBoardHeight;
    }

    String getHintText() {
        return signBoardTitle;
    }

    /** The pen's colour. */
    int getPenEffect() {
        return penColor;
    }

    /** A board of the caller's own; none here, so the SDK's SignDialog is used. */
    cn.veltanix.sign.android.api.sign.view.core.SignExecutor getSignExecutor() {
        return null;
    }

    /** The scale the signature image is made at, of the signature area. */
    float getOutputSetting() {
        return 1f;
    }

    boolean isSavePointStack() {
        return savePointStack;
    }

    boolean isSaveRawScript() {
        return saveRawScript;
    }

    /**
     * Package-private, so only code in this package can store the captured script here.
     */
    void setRawScript(String rawScript) {
        this.rawScript = rawScript;
    }
}
