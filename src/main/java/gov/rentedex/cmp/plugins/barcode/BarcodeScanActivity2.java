/*
 * Runs a camera barcode scanner with an optional embedded Cordova web view, and can also decode a
 * barcode from an image picked from the gallery. Camera results arrive through handleResult. A
 * gallery pick goes through onActivityResult to handlerImageToResult, which decodes on a single
 * background thread and posts the outcome to picHandler on the main thread; that handler either
 * reports the result or shows a retry dialog. A result goes to the static cdvBarcodeScanner when
 * the launching intent's "type" extra is 1025, otherwise back to the caller through setResult. The
 * camera is started in onResume and stopped in onPause and onDestroy.
 */
package gov.rentedex.cmp.plugins.barcode;

import gov.rentedex.cmp.engine.CMPExposedJsApi;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.decode.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.ui.service.CMPBaseActivity2;
import gov.rentedex.cmp.utiles.ImageUrlUtil;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.MaterialDialogUtils;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.crosswalk.engine.MyWebviewCordovaResourceClient;

public class BarcodeScanActivity2 extends CMPBaseActivity2 implements ZXingScannerView.ResultHandler {
    private static final String TAG = BarcodeScanActivity2.class.getSimpleName();

    public static final String SCAN_FORMAT_KEY = "SCAN_FORMAT";
    public static final String SCAN_TYPE = "SCAN_TYPE";
    public static final String SCAN_RESULT_KEY = "SCAN_RESULT";
    /**
     * Static hook set from outside this class and read only when the intent's "type" extra is
     * 1025; if it is null in that case, the scan result is dropped without any message.
     */
    public static CDVBarcodeScanner cdvBarcodeScanner;

    // application url
    private String url;

    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstatnce returns null when no scanner
     * activity is alive.
     */
    private static BarcodeScanActivity2 scanActivity;

    private Context context;

    private LinearLayout scanWebview;
    private ZXingScannerView mScannerView;

    private Handler picHandler;
    /**
     * Static, so the one-dialog-at-a-time guard is shared by every instance of this activity; it
     * is false exactly while a failure dialog is on screen.
     */
    private static boolean isDialogDismiss = true;

    /**
     * A single worker thread, so picked images are decoded one at a time, in the order they were
     * picked.
     */
    private ExecutorService executorService;

    public static BarcodeScanActivity2 getInstatnce() {
        return scanActivity;
    }

    /**
     * True only for a non-null url with at least one non-blank character: "  " gives false,
     * "index.html" gives true.
     */
    public boolean isShortcutScan() {
        return url != null && !"".equals(url.trim());
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        url = this.getIntent().getStringExtra("url");

        scanActivity = this;
        context = this;

        executorService = Executors.newSingleThreadExecutor();

        // Scanner view with a custom viewfinder that draws the tip text
        mScannerView = new ZXingScannerView(getApplicationContext()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };

        // The scanner view is added to the inflated layout before setContentView; scanWebview is
        // kept so createViews can later put the web view into it.
        RelativeLayout layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_barcode, null);
        scanWebview = (LinearLayout) layout.findViewById(R.id.ll_scan_webview);
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.scanview);
        linearLayout.addView(mScannerView);
        setContentView(layout);

        ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvCamera = (TextView) this.findViewById(R.id.camera_preview);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 here must match the only case handled in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
            }
        });

        // Created on the main thread, so messages sent from the decode worker run their UI work
        // (results, dialogs, camera preview) on the main thread.
        picHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // decode_succeeded carries a ZXing Result and goes to handleResultFormCamera;
                // decode_failed carries optional text, falling back to scan_string_notscan when
                // msg.obj is null.
                switch (msg.what) {
                    case R.id.decode_succeeded:
                        handleResultFormCamera((Result) msg.obj);
                        break;
                    case R.id.decode_failed:
                        String str = getString(R.string.scan_string_notscan);
                        if (msg.obj != null) {
                            str = msg.obj.toString();
                        }
                        // A failure while a dialog is already shown is ignored. Both the positive
                        // button and dismissal resume the preview and autofocus and reopen the
                        // guard, so one of the two must run before another dialog can appear.
                        if (isDialogDismiss == true) {
                            MaterialDialogUtils.showDialog(BarcodeScanActivity2.this, null, str, getResources().getString(R.string.barcode_scan_tip),
                                    new MaterialDialogUtils.PositiveButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull Dialog dialog, @NonNull DialogAction which) {
                                            mScannerView.resumeCameraPreview(BarcodeScanActivity2.this);
                                            mScannerView.setAutoFocus(true);
                                            isDialogDismiss = true;
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface arg0) {
                                            mScannerView.resumeCameraPreview(BarcodeScanActivity2.this);
                                            mScannerView.setAutoFocus(true);
                                            isDialogDismiss = true;
                                        }
                                    });

                            isDialogDismiss = false;
                        }
                        break;
                }
            }
        };


        // Requests the camera permission with request code 101. Success needs no action because
        // onResume starts the camera anyway. On failure, a settings dialog with the camera tip is
        // shown only when the denial is permanent.
        AndPermission.with(this).requestCode(101).permission(Manifest.permission.CAMERA).rationale(new RationaleListener() {

            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                AndPermission.rationaleDialog(BarcodeScanActivity2.this, rationale).show();
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                if (AndPermission.hasAlwaysDeniedPermission(BarcodeScanActivity2.this, deniedPermissions)) {
                    String target = SpeechApp.getInstance().getString(R.string.camera_permission_tip);
                    AndPermission.defaultSettingDialog(BarcodeScanActivity2.this, 400).setContent(target).show();
                }

            }
        }).start();

        // The web view is set up only for a shortcut scan. init runs before loadUrl, so the
        // exposed JS API and the web view client are attached before the page loads.
        if (isShortcutScan()) {

            init();
            loadUrl(url);
        }

    }

    @Override
    protected void init() {
        super.init();
        // Attaches CMPExposedJsApi to the engine's view. The custom resource client is installed
        // only when that view is a SystemWebView, whose engine is cast to SystemWebViewEngine.
        View webviewt = appView.getView();
        CMPExposedJsApi.addTo(webviewt);
        if (webviewt instanceof SystemWebView) {

            ((SystemWebView) webviewt).setWebViewClient(new MyWebviewCordovaResourceClient((SystemWebViewEngine) appView.getEngine()));
        }

    }

    @Override
    protected void createViews() {
        // Gives the web view a fixed id and full-size layout, then hosts it in scanWebview. The
        // background colour is changed only when the BackgroundColor preference exists.
        appView.getView().setId(100);
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scanWebview.addView(appView.getView());

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    /**
     * Lets other code show the failure dialog with its own text by posting the same decode_failed
     * message that decode uses; the one-dialog guard still applies.
     */
    public void showDialogPop(String text) {
        Message msg = Message.obtain(picHandler, R.id.decode_failed);
        msg.obj = text;
        msg.sendToTarget();
    }

    private static class CustomViewFinderView extends ViewFinderView {
        /**
         * Static and rewritten by each constructor. TIP_TEXT2 is assigned only by the one-argument
         * constructor, and only for locales whose country is neither CN nor TW.
         */
        public static String TIP_TEXT;
        public static String TIP_TEXT2;
        public final Paint PAINT = new Paint();
        /**
         * Given in scaled pixels and converted in init; for example, 15 at a scaled density of 2.0
         * gives a 30-pixel text size.
         */
        public static final int TIP_TEXT_SIZE = 15;
        private Context context;

        public CustomViewFinderView(Context context) {
            super(context);

            this.context = context;

            TIP_TEXT = this.context.getString(R.string.barcode_tip);
            if (!getResources().getConfiguration().locale.getCountry().equals("CN") && !getResources().getConfiguration().locale.getCountry().equals("TW")) {
                TIP_TEXT2 = this.context.getString(R.string.barcode_tip2);
            }
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            TIP_TEXT = this.context.getString(R.string.barcode_tip);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setTextAlign(Paint.Align.CENTER);
            PAINT.setAntiAlias(true);
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TIP_TEXT_SIZE, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawTipText(canvas);
        }

        /**
         * With a framing rect, the first line's baseline sits at frame bottom plus text size plus
         * 30, and the second 60 lower. Center alignment puts x at the frame's middle: bottom 800,
         * text size 30, left 100, right 980 gives y 860 and 920, x 540 (integer halving, so 101
         * and 980 also give 540).
         */
        private void drawTipText(Canvas canvas) {
            float tipTextHeight;
            float tipTextHeight2;
            float textWidth;
            Rect framingRect = getFramingRect();
            if (framingRect != null) {
                tipTextHeight = framingRect.bottom + PAINT.getTextSize() + 30;
                tipTextHeight2 = tipTextHeight + 60;
                textWidth = (framingRect.left + framingRect.right) / 2;
            } else {
                tipTextHeight = 10;
                tipTextHeight2 = tipTextHeight + 30;
                textWidth = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            canvas.drawText(TIP_TEXT, textWidth, tipTextHeight, PAINT);
            // Same locale test as the one-argument constructor, so the second line is drawn only
            // where TIP_TEXT2 was assigned there.
            if (!getResources().getConfiguration().locale.getCountry().equals("CN") && !getResources().getConfiguration().locale.getCountry().equals("TW")) {
                canvas.drawText(TIP_TEXT2, textWidth, tipTextHeight2, PAINT);
            }
        }

    }

    /**
     * Registers this activity for results and restarts camera and preview each time the activity
     * becomes visible, which pairs with stopCamera in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        mScannerView.startCamera();
        mScannerView.resumeCameraPreview(this);
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.stopCamera();
    }

    /**
     * Clears the static instance so getInstatnce does not return a destroyed activity, and stops
     * the camera before the view reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scanActivity = null;
        mScannerView.stopCamera();
        mScannerView = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the gallery pick (code 1) is handled; a null intent means nothing was picked, so no
        // decode is started.
        switch (requestCode) {
            case 1:
                if (intent == null) {
                    return;
                }
                handlerImageToResult(intent);
                break;
        }
    }

    /**
     * Live camera path: returns SCAN_TYPE 0 to the caller and finishes. In the 1025 case the
     * result goes to cdvBarcodeScanner and the activity stays open.
     */
    @Override
    public void handleResult(Result rawResult) {
        String result = rawResult.getText();

        LogUtils.i("rentedex", "Result:" + result);
        if (result == null) {
            Toast.makeText(this, context.getString(R.string.scan_qr_code_fail), Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.init(TAG);
            LogUtils.v(rawResult.getBarcodeFormat().toString());
            LogUtils.v(rawResult.getText());
            int type = this.getIntent().getIntExtra("type", 0);
            if (type == 1025) {
                if (cdvBarcodeScanner != null) {
                    cdvBarcodeScanner.sendResult(rawResult.getText(), rawResult.getBarcodeFormat().toString(), false, 0);
                }
            } else {
                setResult(RESULT_OK, new Intent().putExtra(BarcodeScanActivity2.SCAN_RESULT_KEY, rawResult.getText()).putExtra(BarcodeScanActivity2.SCAN_FORMAT_KEY,
                        rawResult.getBarcodeFormat().toString()).putExtra(BarcodeScanActivity2.SCAN_TYPE, 0));
                finish();
            }
        }
    }

    /**
     * Despite its name, reached only through picHandler after a gallery image is decoded. It
     * behaves like handleResult except that it returns SCAN_TYPE 1.
     */
    public void handleResultFormCamera(Result rawResult) {
        String result = rawResult.getText();
        LogUtils.i("rentedex", "Result:" + result);
        if (result == null) {
            Toast.makeText(this, context.getString(R.string.scan_qr_code_fail), Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.init(TAG);
            LogUtils.v(rawResult.getBarcodeFormat().toString());
            LogUtils.v(rawResult.getText());
            int type = this.getIntent().getIntExtra("type", 0);
            if (type == 1025) {
                if (cdvBarcodeScanner != null) {
                    cdvBarcodeScanner.sendResult(rawResult.getText(), rawResult.getBarcodeFormat().toString(), false, 0);
                }
            } else {
                setResult(RESULT_OK, new Intent().putExtra(BarcodeScanActivity2.SCAN_RESULT_KEY, rawResult.getText()).putExtra(BarcodeScanActivity2.SCAN_FORMAT_KEY,
                        rawResult.getBarcodeFormat().toString()).putExtra(BarcodeScanActivity2.SCAN_TYPE, 1));
                finish();
            }
        }
    }

    /**
     * Decodes the picked image on the background executor.
     * @param intent
     */
    private void handlerImageToResult(Intent intent) {
        // The content uri is resolved to a file path on the main thread; only the decoding is
        // moved to the executor.
        Uri uri = intent.getData();
        String picturePath = ImageUrlUtil.getPath(this, uri); // 通过uri获取对应的绝对路径
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                decode(picturePath);
            }
        });

    }

    /**
     * Runs on the executor thread and always ends by posting exactly one message to picHandler. A
     * missing file leaves source null, and a ZXing ReaderException leaves mResult null; both lead
     * to decode_failed with the default text.
     */
    private void decode(String picturePath) {
        LogUtils.init(TAG);
        LogUtils.i("path= " + picturePath);
        Result mResult = null;
        RGBLuminanceSource source = null;
        try {
            source = new RGBLuminanceSource(picturePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (source != null) {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
            // PURE_BARCODE tells ZXing the image holds only the barcode with little surrounding
            // content, which lets it skip locating the code in a larger scene.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            multiFormatReader.setHints(hints);

            try {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                mResult = multiFormatReader.decodeWithState(binaryBitmap);
            } catch (ReaderException re) {
                LogUtils.e("decode fail" + re);
            }
        } else {
            LogUtils.e("Couldn't open " + picturePath);
        }
        if (mResult != null) {
            Message msg = Message.obtain(picHandler, R.id.decode_succeeded);
            msg.obj = mResult;
            msg.sendToTarget();
        } else {
            Message msg = Message.obtain(picHandler, R.id.decode_failed);
            msg.obj = getString(R.string.scan_string_notscan);
            msg.sendToTarget();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
