/*
 * Collects a handwritten signature. onCreate reads the "signBoard" Bundle from the launching
 * Intent; without it the activity sets result code 9527 and finishes. Otherwise it fixes the
 * orientation from that Bundle, inflates the layout, has setupSignBoard build and show a
 * TrustSignAPI signing board, and sets the title. setupSignBoard reads signBoardCfg and context,
 * so onCreate must assign both first. The signing outcome goes to a SignBoardResultListener that
 * is given this activity.
 */
package cn.veltanix.mobile.key.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.sign.android.api.domain.SignCardType;
import cn.veltanix.sign.android.api.sign.SignRule;
import cn.veltanix.sign.android.api.sign.Signer;
import cn.veltanix.sign.android.api.sign.TrustSignAPI;
import cn.veltanix.sign.android.api.sign.UserSignConfig;

/**
 * CollectionSignActivity 签名采集界面
 */

public class CollectionSignActivity extends Activity {
    /**
     * Set from the config's "type" entry in setupSignBoard, 0 when that key is absent.
     */
    int type;
    private Bundle signBoardCfg;
    /**
     * This activity, assigned in onCreate and passed to the TrustSignAPI constructor.
     */
    private Context context;

    /**
     * 获取屏幕旋转角度
     *
     * @param activity 当前界面
     * @return 旋转角度
     */
    public static int getRotationDegrees(Activity activity) {
        // Stays 0 for a null activity or for a value outside the four Surface constants;
        // ROTATION_90 gives 90, ROTATION_270 gives 270.
        int result = 0;
        if (activity != null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    result = 0;
                    break;
                case Surface.ROTATION_90:
                    result = 90;
                    break;
                case Surface.ROTATION_180:
                    result = 180;
                    break;
                case Surface.ROTATION_270:
                    result = 270;
                    break;
            }
        }
        return result;
    }

    private void setupSignBoard() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        type = signBoardCfg.getInt("type", 0);
        int penColor = signBoardCfg.getInt("signColor", Color.BLACK);
        // A missing key falls back to the display size, a stored 0 is replaced by it on the next
        // lines, and anything larger is clamped to it. Example on a 1080x1920 display: width 0
        // becomes 1080, height 2500 becomes 1920, and height 600 stays 600.
        int signBoardHeight = signBoardCfg.getInt("signBoardHeight", height);
        int signBoardWidth = signBoardCfg.getInt("signBoardWidth", width);
        if (signBoardHeight == 0) signBoardHeight = height;
        if (signBoardWidth == 0) signBoardWidth = width;
        signBoardHeight = height >= signBoardHeight ? signBoardHeight : height;
        signBoardWidth = width >= signBoardWidth ? signBoardWidth : width;

        TrustSignAPI api = new TrustSignAPI(this.context);

        api.setTServerCert("MIIDPTCCAiWgAwIBAgIBATANBgkqhkiG9w0BAQUFADBrMQswCQYDVQQGEwJjbjEQMA4GA1UECAwHYmVpamluZzEPMA0GA1UEBwwGYmVpaW5nMRAwDgYDVQQKDAdUcnVzdERvMRAwDgYDVQQLDAdUcnVzdERvMRUwEwYDVQQDDAxUcnVzdERPIFJPT1QwHhcNMTYwODEyMDIwNDMzWhcNMTcwODEyMDIwNDMzWjBgMQswCQYDVQQGEwJjbjEQMA4GA1UECAwHYmVpamluZzEQMA4GA1UECgwHVHJ1c3REbzEQMA4GA1UECwwHVHJ1c3REbzEbMBkGA1UEAwwSVHJ1c3REbyBEZXZpY2VDZXJ0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvY06/bBoUAf/wF1P//5x5C1dKP+PEHMw3ZH2I9TiSoM/8nU2TiG6zI9/CRQLczcQxej1qxcuZxtKf0DFO86xCg1KCp/weyqlPfKX2qiZETH6rEvEnweX+6ynEnDfAr+BJPRtzQU6GIDwmGnAImkkh0q8pirJP+Hv9sGRpvhcbUwIDAQABo3sweTAJBgNVHRMEAjAAMCwGCWCGSAGG+EIBDQQfFh1PcGVuU1NMIEdlbmVyYXRlZCBDZXJ0aWZpY2F0ZTAdBgNVHQ4EFgQUylrIxRKknfc9nsNBGrFdX6O8I/UwHwYDVR0jBBgwFoAUDZCX1OEhZOcCtXGFnoDToWkWnqwwDQYJKoZIhvcNAQEFBQADggEBAAEpb1CZh+OmFNx1lRLyXzed/9U1KSOd+SON4KVl0VEPDR1zoQYyXC93dfn1ApDqQMenh1vgwM46yOXyL7Hqe7zpKJfPJITOhdMS2AFRnbGEr7o6bcbm5HmbVOtvhf99kcfMUpGIcoumhcfah4UcHgG8DliLgxOkErnxBPmgDtNF9IrsfYR2hT5XkPIs7e4tCh6TpXV8/P4zjwTqCPe+QS+O1i/Q20F/ZI8MnY6ZZTcywuh2mtLxDAyjmYqgGuO4JmJQNIF02QJdWxyM2k6D9BfzAm9sNn9GUqmK7lETF/RhfunKfWVjQgahb3jDkgO8WPXnZPFVWxy01MPVCsIz0qg=");

        api.setTBusiness("9999999999999999");

        // The keyword rule, the signer and the 400x320 sign area are fixed literals; only pen
        // color and board size come from signBoardCfg.
        SignRule.KWRule uiRule = new SignRule.KWRule("申请人", 10, 10, 1);

        Signer signer = new Signer("name", "123456789", SignCardType.TYPE_IDENTITY_CARD);
        UserSignConfig signConfig = new UserSignConfig(0, uiRule,signer);
        signConfig.setSignAreaHeight(320);
        signConfig.setSignAreaWidth(400);
        signConfig.setPenColor(penColor);
        signConfig.setSignBoardHeight(signBoardHeight);
        signConfig.setSignBoardWidth(signBoardWidth);
        signConfig.setSignBoardTitle("请签名");
        api.addTUserSign(signConfig);
        // The listener is attached before showTSignBoard(0), so it is in place once the board is
        // shown.
        api.setOnTrustSignResultListener(new SignBoardResultListener(this));
        api.showTSignBoard(0);
    }
    
    private void setActivityTitle() {
        setTitle("图片采集");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        signBoardCfg = intent.getBundleExtra("signBoard");
        context = CollectionSignActivity.this;
        // Without the extra, no layout is set and setupSignBoard, which reads this Bundle, is
        // never reached.
        if (null == signBoardCfg) {
            setResult(9527);
            finish();
        } else {
            // A value of 1 selects portrait; 0, the default, and any other value select landscape.
            int orientation = signBoardCfg.getInt("orientation", 0);
            int rotation = getRotationDegrees(this);
            if (1 == orientation) {
                // In landscape, portrait is forced. Already in portrait, a 180-degree rotation
                // requests reverse portrait so the current upside-down orientation is kept; any
                // other rotation gets normal portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (rotation == 180) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else {
                // Mirror case: portrait forces landscape; in landscape, a 270-degree rotation
                // keeps reverse landscape and anything else gets normal landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (rotation == 270) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
            // The layout is set before the board is built and the title applied.
            setContentView(R.layout.trust_activity_sign);
            setupSignBoard();
            setActivityTitle();
        }
    }

}
