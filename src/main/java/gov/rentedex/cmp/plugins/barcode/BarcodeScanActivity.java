/*
 * Shows a live camera preview that decodes barcodes, and also lets the user pick a gallery image,
 * which is decoded on a background thread. Camera results arrive through handleResult. Image
 * decodes post a message to picHandler, which runs on the main thread and hands success to
 * handleResultFormCamera or shows a failure dialog. Both result paths read the launch intent's
 * "type" extra: for 1025 they push the text and format to the static cdvBarcodeScanner; otherwise
 * they return them with setResult and finish. A static reference to the live activity exists from
 * onCreate until onDestroy.
 */
package gov.rentedex.cmp.plugins.barcode;

import android.Manifest;
import android.app.Activity;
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

/**
 * The scanner view calls handleResult once it has registered this activity in onResume.
 */
public class BarcodeScanActivity extends Activity implements ZXingScannerView.ResultHandler {
    private static final String TAG = BarcodeScanActivity.class.getSimpleName();

    private ZXingScannerView mScannerView;

    /**
     * handleResult puts 0 here for camera scans, and handleResultFormCamera puts 1 for decoded
     * gallery images.
     */
    public static final String SCAN_TYPE = "SCAN_TYPE"; // 扫描类型：相机或相册图片(0/1)
    public static final String SCAN_RESULT_KEY = "SCAN_RESULT"; // 二维码扫描结果
    public static final String SCAN_FORMAT_KEY = "SCAN_FORMAT"; // 二维码类型
    /**
     * Read only when the launch intent's type is 1025. If it is null, such a scan sends its result
     * nowhere and the activity stays open.
     */
    public static CDVBarcodeScanner cdvBarcodeScanner;

    /**
     * Built in onCreate with the no-argument Handler constructor, so it is bound to the main
     * thread's looper and may touch views. Background decodes and showDialogPop reach the UI
     * through it.
     */
    private Handler picHandler;
    /**
     * A single worker thread, so picked images are decoded one at a time in the order they were
     * chosen.
     */
    private ExecutorService executorService; // 扫描线程池
    private Context context;
    /**
     * Static, so it is shared by all instances. It is set to false right after a failure dialog is
     * shown and reset to true when that dialog is confirmed or dismissed, which keeps a second
     * failure from stacking another dialog.
     */
    private static boolean isDialogDismiss = true;      // 是否取消DialogPop（默认为true：取消）

    /**
     * A finder view that draws one or two lines of hint text beneath the scanning frame, after the
     * library has drawn the frame itself.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        /**
         * Static, so every construction overwrites the value seen by all instances.
         */
        public static String TIP_TEXT;
        /**
         * Assigned only by the one-argument constructor, and only outside the CN and TW countries.
         * drawTipText checks the same condition before drawing it.
         */
        public static String TIP_TEXT2;
        public static final int TIP_TEXT_SIZE = 15;
        public final Paint PAINT = new Paint();
        private Context context;

        public CustomViewFinderView(Context context) {
            super(context);
            this.context = context;
            TIP_TEXT = context.getString(R.string.barcode_tip);
            // The second hint line is loaded only when the device country is neither CN nor TW.
            if (!(getResources().getConfiguration().locale.getCountry().equals("CN"))
                    && !(getResources().getConfiguration().locale.getCountry().equals("TW"))) {
                TIP_TEXT2 = context.getString(R.string.barcode_tip2);
            }

            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            TIP_TEXT = context.getString(R.string.barcode_tip);
            init();
        }

        /**
         * TIP_TEXT_SIZE is in sp and is converted to pixels. For example, a display density of 3.0
         * at the default font scale gives 15 × 3 = 45 px.
         */
        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setTextAlign(Paint.Align.CENTER);
            PAINT.setAntiAlias(true);
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TIP_TEXT_SIZE, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The library frame and mask are drawn first, so the hint text lands on top of them.
            super.onDraw(canvas);
            drawTipText(canvas);
        }

        private void drawTipText(Canvas canvas) {
            float tipTextLeft;
            float tipTextLeft2;
            float tipTextTop;
            float tipTextTop2;
            Rect framingRect = getFramingRect();
            if (framingRect != null) {
                // The baseline sits below the frame by the text size plus 30 px. With the frame
                // bottom at 800 and 45 px text, the first line's baseline is at 875 and the second
                // line's at 905.
                tipTextTop = framingRect.bottom + PAINT.getTextSize() + 30;
                tipTextTop2 = tipTextTop + 30;
                // This is int arithmetic before widening to float, so an odd sum rounds down. For
                // left 101 and right 980, the result is 1081 / 2 = 540.
                tipTextLeft = (framingRect.left + framingRect.right) / 2;
                tipTextLeft2 = tipTextLeft;
            } else {
                // Without a framing rect, the text falls back to fixed offsets near the top edge.
                tipTextTop = 10;
                tipTextTop2 = tipTextTop + 30;
                tipTextLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
                tipTextLeft2 = tipTextLeft;
            }
            canvas.drawText(TIP_TEXT, tipTextLeft, tipTextTop, PAINT);
            if (!(getResources().getConfiguration().locale.getCountry().equals("CN"))
                    && !(getResources().getConfiguration().locale.getCountry().equals("TW"))) {
                canvas.drawText(TIP_TEXT2, tipTextLeft2, tipTextTop2, PAINT);
            }
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy, so getInstatnce returns null outside that span.
     */
    private static BarcodeScanActivity scanActivity;


    public static BarcodeScanActivity getInstatnce() {
        return scanActivity;
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        scanActivity = this;
        context = this;
        // A new executor is created for each activity instance.
        executorService = Executors.newSingleThreadExecutor();

        // The anonymous subclass exists only to replace the default finder with
        // CustomViewFinderView.
        mScannerView = new ZXingScannerView(getApplicationContext()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        // 设置支持自动对焦
        mScannerView.setAutoFocus(true);
        // 设置支持闪光灯
        mScannerView.setFlash(true);
        // 设置扫码框
        mScannerView.setSquareViewFinder(true);

        // The scanner view has no place in the XML layout. It is inserted into the scanview
        // container before the layout becomes the content view.
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_barcode, null);
        LinearLayout scanview = (LinearLayout) layout.findViewById(R.id.scanview);
        scanview.addView(mScannerView);

        setContentView(layout);

        // 返回键
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 相册图片
        TextView camera_preview = (TextView) findViewById(R.id.camera_preview);
        camera_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent;
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is the one onActivityResult checks to start decoding the picked
                // image.
                startActivityForResult(intent, 1);
            }
        });

        //从相册中获取二维码显示结果
        picHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case R.id.decode_succeeded:// 识别成功
                        // The message object here is the Result that decode posted.
                        handleResultFormCamera((Result) msg.obj);

                        break;
                    case R.id.decode_failed:// 识别失败

                        // The default "not scanned" text is used unless the message carries its
                        // own text, for example one passed to showDialogPop.
                        String str = getString(R.string.scan_string_notscan);
                        if (msg.obj != null) {
                            str = msg.obj.toString();
                        }
                        // While a failure dialog is still open, later failures are dropped without
                        // showing anything.
                        if (isDialogDismiss) {
                            MaterialDialogUtils.showDialog(BarcodeScanActivity.this, null, str,
                                    getResources().getString(R.string.barcode_scan_tip),
                                    new MaterialDialogUtils.PositiveButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull Dialog dialog, @NonNull DialogAction which) {
                                            // The positive button and the dismiss listener both
                                            // resume the preview, re-enable autofocus and clear
                                            // the flag, so the scanner restarts however the dialog
                                            // is closed.
                                            mScannerView.resumeCameraPreview(BarcodeScanActivity.this);
                                            mScannerView.setAutoFocus(true);
                                            isDialogDismiss = true;
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mScannerView.resumeCameraPreview(BarcodeScanActivity.this);
                                            mScannerView.setAutoFocus(true);
                                            isDialogDismiss = true;
                                        }
                                    });
                            // This runs after showDialog returns, so the flag marks the dialog as
                            // open.
                            isDialogDismiss = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Camera permission is requested with code 101. A rationale dialog is shown when the
        // system asks for one. If the user has denied the permission permanently, a settings
        // dialog with code 400 is offered. Granting needs no action here, because onResume starts
        // the camera.
        AndPermission.with(this)
                .requestCode(101)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(BarcodeScanActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(BarcodeScanActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(BarcodeScanActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }


    /**
     * The failure goes through picHandler, so this can be called from any thread and is shown on
     * the main thread. A null str falls back to the default "not scanned" text.
     */
    public void showDialogPop(String str) {
        Message msg = Message.obtain(picHandler, R.id.decode_failed);
        msg.obj = str;
        msg.sendToTarget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is re-registered and the camera started on every resume. This pairs with
        // stopCamera in onPause, so the camera is held only while the activity is in the
        // foreground.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        mScannerView.resumeCameraPreview(this);
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared before the view is released. After this, mScannerView is
        // null, and any later call that uses it would fail.
        scanActivity = null;
        mScannerView.stopCamera();
        mScannerView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Decoding runs whenever request 1 returns an intent, and is
        // skipped when no intent comes back.
        if (1 == requestCode) {
            if (data != null) {
                handlerImageToResult(data);
            }
        }
    }

    /**
     * Handles camera results. A null text only shows a toast.
     */
    @Override
    public void handleResult(Result rawResult) {
        String str = rawResult.getText();
        LogUtils.i("rentedex", "Result:" + str);
        if (str == null) {
            Toast.makeText(this, context.getString(R.string.scan_qr_code_fail), Toast.LENGTH_SHORT).show();

        } else {
            LogUtils.init(TAG);
            LogUtils.v(rawResult.getBarcodeFormat().toString());
            LogUtils.v(rawResult.getText());
            Intent intent = getIntent();

            // The extra defaults to 0 when absent, which takes the setResult-and-finish branch.
            int type = intent.getIntExtra("type", 0);

            if (1025 == type) {
                if (cdvBarcodeScanner != null) {
                    String text = rawResult.getText();
                    String format = rawResult.getBarcodeFormat().toString();
                    boolean cancelled = false;
                    // Results pushed to the plugin are always marked not cancelled, with code 0.
                    int CODE = 0;
                    cdvBarcodeScanner.sendResult(text, format, cancelled, CODE);
                }
            } else {
                setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT_KEY, rawResult.getText())
                        .putExtra(SCAN_FORMAT_KEY, rawResult.getBarcodeFormat().toString()).putExtra(SCAN_TYPE, 0));

                BarcodeScanActivity.this.finish();
            }
        }
    }

    /**
     * Reached from picHandler after a gallery image decodes. It does the same as handleResult but
     * returns SCAN_TYPE 1.
     */
    public void handleResultFormCamera(Result rawResult) {
        String str = rawResult.getText();
        LogUtils.i("rentedex", "Result:" + str);
        if (str == null) {
            Toast.makeText(this, context.getString(R.string.scan_qr_code_fail), Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.init(TAG);
            LogUtils.v(rawResult.getBarcodeFormat().toString());
            LogUtils.v(rawResult.getText());
            Intent intent = getIntent();

            int type = intent.getIntExtra("type", 0);

            if (1025 == type) {
                if (cdvBarcodeScanner != null) {
                    String text = rawResult.getText();
                    String format = rawResult.getBarcodeFormat().toString();
                    boolean cancelled = false;
                    int CODE = 0;
                    cdvBarcodeScanner.sendResult(text, format, cancelled, CODE);
                }
            } else {
                setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT_KEY, rawResult.getText())
                        .putExtra(SCAN_FORMAT_KEY, rawResult.getBarcodeFormat().toString()).putExtra(SCAN_TYPE, 1));

                BarcodeScanActivity.this.finish();
            }
        }
    }

    /**
     * 从图片中获取二维码值
     */
    private void handlerImageToResult(final Intent data) {
        // The URI is turned into a file path on the calling thread. Only the pixel decoding is
        // queued on the executor.
        Uri uri = data.getData();
        final String fileName = ImageUrlUtil.getPath(this, uri);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                decode(fileName);
            }
        });
    }

    /**
     * Runs on the executor thread. Every run ends by posting exactly one message to picHandler:
     * decode_succeeded with the Result, or decode_failed with the default text.
     */
    private void decode(String filePath) {
        LogUtils.init(TAG);
        LogUtils.i("path= " + filePath);
        Result rawResult = null;
        RGBLuminanceSource source = null;
        try {
            // If the file cannot be opened, source stays null, "Couldn't open" is logged and a
            // failure is posted.
            source = new RGBLuminanceSource(filePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (source != null) {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            // The character set hint tells the reader which text encoding to assume.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
            // With TRY_HARDER, the reader searches the whole image for the code, so photos and
            // screenshots with surrounding content can still be read.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            multiFormatReader.setHints(hints);

            try {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                // decodeWithState uses the hints set above. A missing, unreadable or
                // checksum-failing code raises ReaderException, which leaves rawResult null.
                rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            } catch (ReaderException re) {
                LogUtils.e("decode fail" + re);
            }

        } else {
            LogUtils.e("Couldn't open " + filePath);
        }

        if (rawResult != null) {
            Message msg = Message.obtain(picHandler, R.id.decode_succeeded);
            msg.obj = rawResult;
            msg.sendToTarget();
        } else {
            Message msg = Message.obtain(picHandler, R.id.decode_failed);
            // The failure branch in picHandler shows this text in its dialog.
            msg.obj = getString(R.string.scan_string_notscan);
            msg.sendToTarget();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Nothing extra happens on stop; the camera is already released in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

}
