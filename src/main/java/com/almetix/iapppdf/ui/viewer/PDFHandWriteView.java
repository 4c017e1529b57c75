/*
 * Wraps the AlmeTixView handwriting view so its pen width, colour and type are kept in the
 * "pen_info" SharedPreferences under keys that can be renamed. An AlmetixSignConfig built with the
 * same keys drives the settings window and resetPenSetting, while the getters here read the
 * preferences directly. setPenSettingInfoName swaps the keys and rebuilds that config. Erase mode
 * is forwarded to the base view and also mirrored in a local flag for getEarseState.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.almetix.kinggridsign.AlmeTixView;
import com.almetix.signature.AlmetixSignConfig;

public class PDFHandWriteView extends AlmeTixView {
    public static final int TYPE_BALLPEN = 0;
    public static final int TYPE_BRUSHPEN = 1;
    public static final int TYPE_PENCIL = 2;
    public static final int TYPE_WATERPEN = 3;

    private static final String logTag = "PDFHandwritingController";
    private AlmetixSignConfig signConfig;
    private Context context;
    /**
     * Local copy of the erase state; it changes only through doEarseHandwriteInfo and
     * cancelEarseHandwriteInfo.
     */
    private boolean mErasureMode;

    /**
     * These keys name the preference entries for the pen; the constructors build signConfig with
     * these defaults.
     */
    private String penSizeKey = "penMaxSize";// 默认"penMaxSize"
    private String penColorKey = "penColor";// 默认"penColor"
    private String penTypeKey = "penType";// 默认"penType"

    public PDFHandWriteView(Context context) {
        super(context);
        initConfig(context);
    }

    public PDFHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);
    }

    private void initConfig(Context context) {
        this.context = context;
        
        // Binds the settings window to the current key names, which are still the defaults when
        // called from a constructor.
        signConfig = new AlmetixSignConfig(this.context, this, penSizeKey, penColorKey, penTypeKey, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Applies colour, then size, then type to the inherited pen state.
     */
    public void setPenInfo(float size, int color, int penType) {
        setPenColor(color);
        setPenSize(size);
        setPenType(penType);
    }

    public void doEarseHandwriteInfo() {
        mErasureMode = true;
        setErasureMode(mErasureMode);
    }

    public void cancelEarseHandwriteInfo() {
        mErasureMode = false;
        setErasureMode(mErasureMode);
    }

    public boolean getEarseState() {
        return mErasureMode;
    }

    public void doUndoHandwriteInfo() {
        undo();
    }

    /**
     * Saving is allowed whenever the inherited isEmpty reports strokes on the view.
     */
    public boolean canSave() {
        return !isEmpty();
    }

    public void doRedoHandwriteInfo() {
        redo();
    }

    public void doSettingHandwriteInfo() {
        signConfig.showSettingWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 留给具体应用设置保存笔信息所用的键名
     */
    public void setPenSettingInfoName(String penType, String penSize, String penColor) {
        // Must be called before the settings are saved or read; signConfig is rebuilt so that the
        // settings window and the getters in this class use the same keys.
        this.penTypeKey = penType;
        this.penSizeKey = penSize;
        this.penColorKey = penColor;
        signConfig = new AlmetixSignConfig(this.context, this, penSizeKey, penColorKey, penTypeKey, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void doClearHandwriteInfo() {
        clear();
    }

    /**
     * 重置选项
     */
    public void resetPenSetting() {
        // These fallbacks apply only when signConfig is null; otherwise all three values come from
        // signConfig under the current keys.
        float size = 31.949999F;
        int color = Color.BLACK;
        int penType = TYPE_BALLPEN;
        if (signConfig != null) {
            size = signConfig.getPenMaxSizeFromXML(penSizeKey);
            color = signConfig.getPenColorFromXML(penColorKey);
            penType = signConfig.getPenTypeFromXML(penTypeKey);
        }
        setPenInfo(size, color, penType);
    }

    /**
     * 获取保存的笔宽
     */
    protected float getPenWidth() {
        // Reads the saved width, defaulting to 10 when absent; any stored value below 2 is
        // replaced by 10, so 1.5 gives 10 while 4 gives 4.
        SharedPreferences mAlmetixSetting = context.getSharedPreferences("pen_info", Context.MODE_PRIVATE);
        float maxSize = mAlmetixSetting.getFloat(penSizeKey, 10.0F);
        float mPenSizeKey;
        if (maxSize < 2) {
            mPenSizeKey = 10.0F;
        } else {
            mPenSizeKey = mAlmetixSetting.getFloat(penSizeKey, 10.0F);
        }
        return mPenSizeKey;
    }

    /**
     * 获取保存的笔色
     */
    @Override
    public int getPenColor() {
        SharedPreferences mAlmetixSetting = context.getSharedPreferences("pen_info", Context.MODE_PRIVATE);
        // A stored 0 (fully transparent) is replaced by opaque black; any other stored colour is
        // returned unchanged.
        int mPenColor = mAlmetixSetting.getInt(penColorKey, Color.BLACK);
        int mPenColorKey;
        if (mPenColor == 0) {
            mPenColorKey = Color.BLACK;
        } else {
            mPenColorKey = mAlmetixSetting.getInt(penColorKey, Color.BLACK);
        }
        return mPenColorKey;
    }

    /**
     * 获取保存的笔式
     */
    @Override
    public int getPenType() {
        SharedPreferences mAlmetixSetting = context.getSharedPreferences("pen_info", Context.MODE_PRIVATE);
        // Returns the stored pen type, or TYPE_BALLPEN when no value is stored.
        int mPenType = mAlmetixSetting.getInt(penTypeKey, TYPE_BALLPEN);
        int mPenTypeKey;
        if (mPenType == 0) {
            mPenTypeKey = TYPE_BALLPEN;
        } else {
            mPenTypeKey = mAlmetixSetting.getInt(penTypeKey, TYPE_BALLPEN);
        }
        return mPenTypeKey;
    }

    public void setCopyRight(Activity context, String copyRightStr){
        // Passes both the given activity and this view's own context, plus a label built from
        // IAppPDFActivity.userName.
        setAuthorization(context, this.context, copyRightStr, "1", "", "用户名："+IAppPDFActivity.userName);
    }
}
