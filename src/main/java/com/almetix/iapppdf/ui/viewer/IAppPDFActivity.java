/*
 * Hosts the PDF viewer screen and acts as the facade through which embedding code reads,
 * annotates, signs and saves the open document. The lifecycle hooks set up temp folders, screen
 * metrics and handlers, and initPDFView installs the GL page view inside a caller-supplied layout;
 * that layout then also receives every overlay, such as handwriting layers, selection frames, form
 * editors, thumbnail strips and signature placers. Most document edits go through a PDFEditManager
 * that some methods create lazily and others rebuild on each call. Coordinate helpers such as
 * getInsertXY turn view pixels into page units and leave the chosen page, its size and its
 * rotation in shared fields, which the insert calls that follow then read. Slow work such as
 * vector erasing, digital signing and thumbnail rendering runs on plain threads and reports back
 * mostly through ActivityHandler message codes handled on the UI thread. Much of the state is
 * static, so every instance and the static signing helpers share it.
 */
package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.company.common.CrashHandler;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.company.signature.SignTask;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.emdev.ui.gl.GLConfiguration;
import com.almetix.iapppdf.emdev.utils.LayoutUtils;
import com.almetix.iapppdf.ui.viewer.stubs.ViewStub;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.AreaView;
import com.almetix.iapppdf.ui.viewer.views.HorizontalScrollViewAdapter;
import com.almetix.iapppdf.ui.viewer.views.LocateSignatureView;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyHorizontalScrollView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.kinggridsign.AlmeTixView;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.PageViewMode;
import com.almetix.signature.AlmeTixSignatureDuplex;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.common.settings.types.ToastPosition;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.uimanager.IUIManager;
import com.almetix.iapppdf.emdev.utils.LengthUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import com.almetix.iapppdf.company.common.BitmapUtil;
import com.almetix.signature.commen.FileUtils;
import android.os.Build;
import android.os.Message;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iappsignature.SignatureTask;
import com.almetix.pdfservice.SignaturePosition;
import com.longmai.mtoken.k5.sof.SOF_K5AppLib;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import java.io.UnsupportedEncodingException;
import android.graphics.BitmapFactory;
import com.almetix.iapppdf.company.common.PDFPageToBMP;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import com.almetix.iapppdf.common.cache.CacheManager;
import com.almetix.iapppdf.ui.viewer.views.MyPrintDocumentAdapter;
import android.view.Gravity;
import android.view.MenuItem;
import java.lang.ref.WeakReference;

/**
 * 阅读器主入口，初始化各种参数
 */
@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements
        AlmetixConstant {
    /**
     * 签名定位回调
     */
    public interface OnLocateSignatureListener {
        /**
         * 定位签名完成时回调
         *
         * @param isSuccess 是否定位成功(true:成功;false:失败)
         */
        void onLocateSingatureFinish(boolean isSuccess);
    }

    /**
     * MUPDF异常回调
     */
    public interface OnMuPdfExceptionListener {
        /**
         * 文档格式错误回调
         */
        void onMuPdfFileFormatException();

        /**
         * 文档密码错误回调
         */
        void onMuPdfPasswordException();

        /**
         * 文档损坏异常
         */
        void onMuPdfFileDamageException();
    }

    /**
     * 批注触屏回调
     */
    public interface OnViewTouchShowAnnotListener {
        /**
         * 触屏文本批注回调
         *
         * @param annot 批注
         */
        void onTouchTextAnnot(Annotation annot);

        /**
         * 触屏语音批注回调
         *
         * @param annot 语音批注
         */
        void onTouchSoundAnnot(Annotation annot);
    }

    /**
     * 添加批注时触屏回调
     */
    public interface OnViewTouchAddAnnotListener {
        /**
         * 触屏坐标回调
         *
         * @param x X坐标
         * @param y Y坐标
         */
        void onTouch(float x, float y);
    }

    /**
     * 监听当前页码回调
     */
    public interface OnPageChangeListener {
        /**
         * 页码改变时回调
         *
         * @param pageStr 当前页码
         */
        void onPageChange(String pageStr);
    }

    /**
     * PDF文件字节数组
     */
    public static byte[] fileData;
    /**
     * PDF文件名(包括后缀)
     */
    public static String fileName;
    /**
     * 文档页面旋转集合
     */
    public static Map<Long, HashMap<Integer, Integer>> docRatotes;
    /**
     * 文档页面信息集合
     */
    public static Map<Long, HashMap<Integer, RectF>> docBounds;
    /**
     * 文档DocHandle集合
     */
    public static Map<Long, HashMap<Integer, Long>> docHandles;
    /**
     * Byte offset recorded by setPDFSignatureRangeMix. MessageHandler case 41 later writes the
     * returned signature text into the saved file at this position.
     */
    public static int offset;
    /**
     * 当前文档页面信息集合
     */
    public static HashMap<Integer, RectF> pageBounds;
    /**
     * 当前文档页面旋转集合
     */
    public static HashMap<Integer, Integer> pageRatotes;
    /**
     * 当前文档DocHandle集合
     */
    public static HashMap<Integer, Long> pageHandles;
    /**
     * 屏幕密度
     */
    public static float densityCoefficient;
    /**
     * 旋转的角度
     */
    public static BookRotationType rotation;
    /**
     * 手写签名服务器地址
     */
    public static String signature_server_url;

    private static final String TAG = "IAppPDFActivity";
    public static boolean loadPDFReaderCache = true;
    /**
     * Set to 1 while ClearVectorThread is changing annotations. ActivityHandler sets it back to 0
     * when it handles code 2001 or 2004.
     */
    public static int delVertorFlag = 0;
    /**
     * Set to 1 by doSaveHandwriteInfo when an insert starts. Only the failure code 2102 in
     * ActivityHandler resets it to 0.
     */
    public static int insertVertorFlag = 0;
    /**
     * Filled from the default display in onCreateImpl. Its density turns fixed offsets into
     * pixels, for example the 10 dp padding around note icons and the vector density passed in
     * saveHandwriteVector.
     */
    public static final DisplayMetrics DM = new DisplayMetrics();
    /**
     * Per-page handwriting bounds are set only while this is VSCROLL; see setHandwriteViewBounds
     * and openHandwriteAnnotation.
     */
    public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
    /**
     * Identity stamped on inserted annotations. It is compared with an annotation's author before
     * that annotation may be moved or erased. getAnnotationList(int), getAnnotationNewList(int)
     * and deleteAllAnnotations also filter by it.
     */
    public static String userName = "admin";
    /**
     * companyName, licType and licTime are filled from the comma-separated registration result in
     * registerApp, and they stay empty until that result arrives.
     */
    public static String companyName = "";
    public static String licType = "";
    public static String licTime = "";
    /**
     * collectAnnotations builds the content of image annotations as this folder plus the
     * annotation's type string.
     */
    public static String signaturePath = FILEDIR_PATH + "/tempsignatures/";
    /**
     * Size in page units of the page most recently resolved by getInsertXY,
     * getInsertXYForSinglePage, toViewRect or updateCurrentPageInfo. The drag clamps and the save
     * scales read these values, so they must be refreshed for the right page before each use.
     */
    public static float actWidth = 0;
    public static float actHeight = 0;
    /**
     * Rotation of the page last resolved by getInsertXY or getInsertXYForSinglePage.
     * saveHandwriteVector passes it to getVertorInfo.
     */
    public static int rotate = 0;
    /**
     * Zoom stored by updateCurrentPageInfo. saveAreaHandwrite and the locate-signature paths
     * divide widths by it. Several methods declare a local variable with the same name, and
     * assigning that local does not change this field.
     */
    public static float imagezoom = 0;
    /**
     * isSound, isAnnotation and isFinger are the touch-mode flags. setAnnotOpeFalse clears all
     * three before the open*Annotation methods set one of them, so at most one is true.
     */
    public static boolean isSound = false;
    public static boolean isFinger = false;
    public static boolean isAnnotation = false;
    public static boolean insertAnnot = false;
    public static boolean isFieldEidt = false;
    public static boolean isSignEdit = true;
    public static boolean isSaveVector = true;
    /**
     * 0 means idle. deleteAllAnnotations, insertPhotoIntoPDF and the vector updates in
     * ClearVectorThread run only at 0, and thumbnail loading stops at 1. onCreateImpl resets it to
     * 0.
     */
    public static int progressBarStatus = 0;
    /**
     * Created in onCreateImpl. It handles the server signing flow: certificate data (code 40) and
     * the signing result (code 41).
     */
    static MessageHandler messageHandler;
    /**
     * A single signer shared by the static pdfSignature and getPDFSignatureLength and by
     * verifySignature. Data set on it by one caller is visible to the next.
     */
    private static SignTask signTask = new SignTask();
    public static CrashHandler crashHandler = null;
    public static boolean touchEnable = true;
    public static boolean isCyclePage = true;
    /**
     * 缩略图缓存
     */
    public static SparseArray<ByteBufferBitmap> cacheThumnails;
    /**
     * 是否手指滚动
     */
    public static boolean isFingerScroll = false;

    private Context context;
    public ProgressBar insert_progress;
    public AlmeTixSignatureDuplex mDuplexHandwriteWindow;
    public IView view;
    private RelativeLayout progressLayout;

    public String savePath;
    /**
     * True from openHandwriteAnnotation until doCloseHandwriteInfo runs or ActivityHandler handles
     * code 2101.
     */
    public boolean isLocked = false;
    public boolean isShowAnnotInfo;
    public boolean isUndoHandwriteInfo;
    /**
     * True only while lockScreen has pinned the orientation itself. unLockScreen restores
     * UNSPECIFIED only in that case, so a rotation chosen in the book settings is left alone.
     */
    public boolean canLockScreen = false;

    public String copyRight = "";
    private Toast infoToast;
    public Object settingView;
    public String jsondata;
    private LinearLayout thumnailContainer;
    protected int penWidthProgress;
    protected Button closeButton;
    protected SeekBar seekBar;
    protected TextView lineshow;
    protected int changeColor;
    protected float changeWidth;

    private LayoutInflater layoutInflater;
    private Resources resources;
    private String packageName;

    public int msgLoadingStringId;
    /**
     * Zero-based page chosen by the latest getInsertXY or getInsertXYForSinglePage call. Insert,
     * hit-test and drag-release code reads it right after such a call, so the call order matters.
     */
    public int insertPageNo;
    public OnMuPdfExceptionListener mupdfExceptionListener;
    public OnLocateSignatureListener onLacateSignatureListener;
    public OnLocalSignatureListener onLocalSignatureListener;
    public OnSynchronizationOptionListener synchronizationOptionListener;
    public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;
    /**
     * Rendered thumbnails keyed by zero-based page index. showThumnailsView fills it on a worker
     * thread, and it is extended on the UI thread as the strip scrolls.
     */
    public SparseArray<ByteBufferBitmap> thumnails;

    private AreaView areaView;
    private LocateSignatureView locateSignatureView;
    private ImageView editIcon;
    private RectF annotRect;
    private PDFHandwriteLayout handwriteLayout;
    private AdjustableSizeEditText adjustableEditText;
    private String textContent = "";
    private boolean isBusy = false;
    public int soundAnnotStyle = 0;
    public int insertPos = -100;
    /**
     * Read from the ONLYREAD intent extra. When it is true, initPDFView skips registration and
     * handwriting setup, and the editing entry points show a read-only toast instead.
     */
    private boolean isReadOnly = false;
    public boolean zoomEnable = true;
    /**
     * When true, the T7 handwriting view recomputes per-page bounds on pen down, and
     * saveHandwriteVector clears its bounds after each save.
     */
    public boolean isSplitHandwrite = true;
    /**
     * Views belonging to the selected signature. The delete button removes whichever of them are
     * set, and clearSelectedViews forgets them.
     */
    ImageView firstImageView = null;
    ImageView secondImageView = null;
    MyRectView firstRectView = null;
    MyRectView secondRectView = null;
    /**
     * True while firstRectView is in the overlay. It is reset when the frame is removed on
     * release, by hiddenGraphicsNoteRect or by the delete button.
     */
    public boolean isShowRectView = false;

    public IAppPDFActivity() {
        super(false, 4, 64, 256, 1024, 4096);
    }

    @Override
    protected ViewerActivityController createController() {
        return new ViewerActivityController(this);
    }

    /**
     * Sets the field name that MessageHandler case 40 signs into. The default is signatureField2.
     */
    public void setField(String field) {
        this.field = field;
    }

    public void setLoadingText(int msgString) {
        msgLoadingStringId = msgString;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

        // The page maps are keyed by 1-based page number and the document maps by document handle.
        // deleteAnnotations fills the handle maps, and closeDocument frees the handles held in
        // pageHandles.
        pageRatotes = new HashMap<Integer, Integer>();
        docRatotes = new HashMap<Long, HashMap<Integer, Integer>>();
        pageBounds = new HashMap<Integer, RectF>();
        docBounds = new HashMap<Long, HashMap<Integer, RectF>>();

        pageHandles = new HashMap<Integer, Long>();
        docHandles = new HashMap<Long, HashMap<Integer, Long>>();

        progressBarStatus = 0;
        // Screen size and density are read once here. getHandwriteBounds and showThumnailsView
        // size things from screenWidth and screenHeight.
        getWindowManager().getDefaultDisplay().getMetrics(DM);
        screenHeight = DM.heightPixels;
        screenWidth = DM.widthPixels;
        densityCoefficient = DM.density;
        Log.v("tbz", "screen denisity is " + DM.density + "screen width = " + screenWidth + ", height = "
                + screenHeight);
        context = this;
        layoutInflater = getLayoutInflater();
        resources = getResources();
        packageName = getPackageName();

        // Deletes the files directly inside the app-private iAppPDF folder. Nothing happens when
        // the folder is missing.
        clearDirectory(context.getFilesDir() + "/iAppPDF");
        createTempDirectories();

        // createTempDirectories has just created the log folder that the crash handler is given,
        // so these two steps must stay in this order.
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(context, FILEDIR_PATH + "/log/", "");

        messageHandler = new MessageHandler();

        // Inflates by resource name, so layoutInflater, resources and packageName must be set
        // before this call.
        initDeleteOptionsView();
        // Until initPDFView succeeds, view is a stub. Methods that cast view to GLView, or that
        // add overlays, need initPDFView first.
        view = ViewStub.STUB;

        // isReadOnly has to be known before initPDFView, which skips registration and handwriting
        // setup when it is true.
        if (getIntent().hasExtra("ONLYREAD")) {
            isReadOnly = getIntent().getBooleanExtra("ONLYREAD", false);
        }
    }

    public void initPDFView(ViewGroup layout) {
        // Builds the GL page view inside the given layout, which becomes overlayContainer for
        // every later overlay. A failure is only logged and can leave view as the stub and
        // overlayContainer unset.
        try {
            GLConfiguration.checkConfiguration();
            GLView glview = new GLView(getController());
            view = glview;
            LayoutUtils.fillInParent(layout, view.getView());
            layout.addView(view.getView());
            overlayContainer = layout;
        } catch (Throwable e) {
            Log.v(TAG, "initPDFView method found error");
        }

        // The handwriting setup adds views to overlayContainer, so it has to run after the layout
        // is stored above.
        if (!isReadOnly) {
            registerApp();
            initHandwriteView();
        }
    }

    @SuppressWarnings("deprecation")
    private void registerApp() {
        String extStr = "用户名:" + userName;
        // The registration task reports back in onPostExecute. Its first value is split on commas:
        // "A,B" gives licType A, companyName B and an empty licTime, and missing parts fall back
        // to empty strings.
        final AppRegister appRegister = new AppRegister(context, copyRight, "1", "", extStr) {
            @Override
            protected void onPostExecute(SparseArray<String> resultcode_value) {
                super.onPostExecute(resultcode_value);
                String getcompanyname_value = resultcode_value.valueAt(0);
                String[] getcompanyname_value_arr = getcompanyname_value.split(",");
                IAppPDFActivity.licType = (getcompanyname_value_arr.length > 0) ? getcompanyname_value_arr[0] : "";
                IAppPDFActivity.companyName = (getcompanyname_value_arr.length > 1) ? getcompanyname_value_arr[1] : "";
                IAppPDFActivity.licTime = (getcompanyname_value_arr.length > 2) ? getcompanyname_value_arr[2] : "";
            }
        };
        // Leaving the registration progress dialog closes it through the same task.
        appRegister.setDialogListener(new AppRegister.ProgressDialogListener() {
            @Override
            public void onExitDialog() {
                appRegister.closeDialog(IAppPDFActivity.this);
            }
        });
    }

    /**
     * 初始化选中签名的操作视图，按钮用于删除当前签名
     */
    private void initDeleteOptionsView() {
        // The layout inflated here is used as anchorView and its button as actionButton by the
        // note and graphic selection code.
        rectOptionsView = layoutInflater.inflate(getResId("text_rect_options", "layout"), null);
        deleteButton = (Button) rectOptionsView.findViewById(getResId("btn3", "id"));
        // The note and graphic selections show the same options view and button.
        anchorView = rectOptionsView;
        actionButton = deleteButton;
        // Deletes the annotation that was last hit-tested into currAnnotation and refreshes the
        // document, then removes the options view and any selection views that are still attached.
        // The selection fields are reset only when an image view was showing.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfEditManager.deleteOneSignature(currAnnotation);
                pdfEditManager.refreshDocument();
                overlayContainer.removeView(rectOptionsView);
                if (firstRectView != null) {
                    overlayContainer.removeView(firstRectView);
                    isShowRectView = false;
                }
                if (secondRectView != null) {
                    overlayContainer.removeView(secondRectView);
                }
                if (firstImageView != null) {
                    overlayContainer.removeView(firstImageView);
                    clearSelectedViews();
                }
            }
        });
    }

    /** Forgets the selected signature's views once they are removed. */
    private void clearSelectedViews() {
        firstImageView = null;
        secondImageView = null;
        firstRectView = null;
        secondRectView = null;
    }

    /**
     * Deletes only the direct entries of the folder. File.delete does not remove non-empty
     * subfolders, so nested content stays.
     */
    private void clearDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Creates the temp folder tree under FILEDIR_PATH. mkdirs also creates missing parents, and
     * folders that already exist are left as they are.
     */
    private void createTempDirectories() {
        File tempFiles = new File(FILEDIR_PATH);
        if (!tempFiles.exists()) {
            tempFiles.mkdirs();
        }
        File pdfFiles = new File(FILEDIR_PATH + "/temppdf");
        if (!pdfFiles.exists()) {
            pdfFiles.mkdirs();
        }
        File signatureFiles = new File(FILEDIR_PATH + "/tempsignatures");
        if (!signatureFiles.exists()) {
            signatureFiles.mkdirs();
        }
        File soundFiles = new File(FILEDIR_PATH + "/tempsounds");
        if (!soundFiles.exists()) {
            soundFiles.mkdirs();
        }
        File photoFiles = new File(FILEDIR_PATH + "/tempphotos");
        if (!photoFiles.exists()) {
            photoFiles.mkdirs();
        }
        File logFile = new File(FILEDIR_PATH + "/log");
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        File signFile = new File(FILEDIR_PATH + "/commonsigns");
        if (!signFile.exists()) {
            signFile.mkdirs();
        }
    }

    /**
     * Adds one of two always-on handwriting overlays. In T7 mode without the external SDK it adds
     * a PDFHandWriteView; in finger-scroll mode it adds a PDFHandwriteLayout; otherwise it adds
     * nothing.
     */
    private void initHandwriteView() {
        if (isSupportEbenT7Mode && !isUseEbenSDK) {
            handWriteView = new PDFHandWriteView(this);
            handWriteView.setCopyRight(this, copyRight);
            handWriteView.setPenColor(handWriteView.getPenColor());
            handWriteView.setPenSize(handWriteView.getPenWidth());
            handWriteView.setPenType(handWriteView.getPenType());
            handWriteView.setSupportEbenT7Mode(true);
            handWriteView.setAcceptableParam(2.0F);
            if (isSplitHandwrite) {
                // On the first pen-down of a stroke, any running page scroll is stopped and the
                // writable bounds are recomputed from the pages on screen. The isPenTouch flag
                // stops this from repeating until pen-up.
                handWriteView.setOnPenTouchListener(new AlmeTixView.OnPenTouchListener() {
                    boolean isPenTouch = false;

                    @Override
                    public void onPenTouchDown() {
                        Log.d("tbz", "onPenTouchDown isPenTouch = " + isPenTouch);
                        if (!isPenTouch) {
                            if (!view.isScrollFinished()) {
                                view.forceFinishScroll();
                            }
                            // When nothing has been written yet, the previous bounds are cleared
                            // before the new ones are set.
                            if (handWriteView.isEmpty()) {
                                handWriteView.clearViewBounds();
                            }
                            handWriteView.setHandwriteBounds(getHandwriteBounds());
                            isPenTouch = true;
                        }
                    }

                    @Override
                    public void onPenTouchUp() {
                        Log.d("tbz", "onPenTouchUp");
                        isPenTouch = false;
                    }
                });
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            // A left margin of minus one density unit shifts the overlay one dp to the left of the
            // page view.
            params.leftMargin = (int) (-1.0F * DM.density);
            overlayContainer.addView(handWriteView, params);
        } else if (!isUseEbenSDK && isFingerScroll) {
            Log.d("tbz", "PDFHandwriteLayout init");
            handwriteLayout = new PDFHandwriteLayout(this, copyRight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            overlayContainer.addView(handwriteLayout, params);
        }
    }

    /**
     * Passes only the vertical offset to the finger-scroll handwriting layout. With isThread set,
     * the call is posted to the UI thread so that worker threads can use this method.
     */
    public void movePennable(float x, final float y, float scale, boolean isThread) {
        if (handwriteLayout != null) {
            if (isThread) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handwriteLayout.startScroll(y);
                    }
                });
            } else {
                handwriteLayout.startScroll(y);
            }
        }
    }

    /**
     * The maps are keyed by 1-based page, so docIndex 0 reads key 1. Both maps must already hold
     * that page. This method also stores the current zoom in imagezoom.
     */
    private void updateCurrentPageInfo() {
        BookSettings bookSettings = getController().getBookSettings();
        int pageNum = bookSettings.getCurrentPage().docIndex;
        RectF page_rectF = pageBounds.get(pageNum + 1);
        actWidth = page_rectF.right - page_rectF.left;
        actHeight = page_rectF.bottom - page_rectF.top;
        rotate = pageRatotes.get(pageNum + 1).intValue();
        imagezoom = bookSettings.getZoom();
    }

    /**
     * Same lookup as updateCurrentPageInfo for a given zero-based page, but the zoom is left
     * unchanged.
     */
    private void updatePageInfo(int page_num) {
        RectF page_rectF = pageBounds.get(page_num + 1);
        actWidth = page_rectF.right - page_rectF.left;
        actHeight = page_rectF.bottom - page_rectF.top;
        rotate = pageRatotes.get(page_num + 1).intValue();
    }

    /**
     * Display size in pixels, taken in onCreateImpl. It sizes the handwriting bounds and sets the
     * number of thumbnails shown.
     */
    public float screenWidth;
    public float screenHeight;

    /**
     * Passed as an extra argument to the image inserts made by the locate-signature paths.
     */
    protected String keySN;
    private View rectOptionsView;
    private PopupMenu popupMenu;
    private Button deleteButton;
    private MyCombox comboBox;
    private Button actionButton;
    private PDFHandWriteView handWriteView;
    private HorizontalScrollViewAdapter thumbnailAdapter;
    public MyHorizontalScrollView thumnailView;
    /**
     * firstThumnailIndex and currentAnnotIndex hold the first and last zero-based page indexes of
     * the thumbnail window.
     */
    private int firstThumnailIndex;
    private int currentAnnotIndex;
    /**
     * Image path stored by doSaveBDESign and insertSignatureInField(String). MessageHandler case
     * 40 signs with it.
     */
    private String cachedPath;
    /**
     * Some methods create this lazily, and others replace it outright, for example
     * refreshDocument, saveDocument and the insert*Annotation helpers. Any state held inside it
     * lasts only until the next replacement.
     */
    public PDFEditManager pdfEditManager;
    /**
     * The layout from initPDFView that receives every overlay view. It is null until initPDFView
     * succeeds.
     */
    private ViewGroup overlayContainer;

    public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;
    public ArrayList<Annotation> annotationsList;
    /**
     * Handle of the last hit-tested annotation, or -1 when no annotation was found. The drag
     * handlers and the delete button act on it.
     */
    public long currAnnotation;

    protected void loadFieldTemplates() {
    }

    protected PopupWindow settingPopupWindow = null;
    protected View settingWindow = null;

    public void windowToFullScreen() {

    }

    public Dialog vectorDialog;

    /**
     * Adds the progress overlay only on isEbenT9 devices, and only once. removeVectorDialogView
     * takes it down.
     */
    public void showVectorDialog() {
        if (isEbenT9 && progressLayout == null) {
            progressLayout = (RelativeLayout) layoutInflater.inflate(getResId(
                    "insert_progress", "layout"), null);
            overlayContainer.addView(progressLayout);
        }
    }

    private void removeVectorDialogView() {
        if (isEbenT9) {
            overlayContainer.removeView(progressLayout);
            progressLayout = null;
        }
    }

    private ProgressDialog signProgressDialog;

    /**
     * Modal spinner that cannot be cancelled, shown while a digital signature is made.
     * ActivityHandler code 46 dismisses it.
     */
    private void showSignProgressDialog() {
        signProgressDialog = new ProgressDialog(this);
        signProgressDialog.setMessage("签名需要一小会儿，请稍候...");
        signProgressDialog.setIndeterminate(true);
        signProgressDialog.setCancelable(false);
        signProgressDialog.show();
    }

    private void dismissSignProgressDialog() {
        if (signProgressDialog != null) {
            signProgressDialog.dismiss();
        }
    }

    /**
     * Unlike showVectorDialog, this adds the progress overlay on any device. The null check stops
     * a second copy from being added.
     */
    private void addProgressView() {
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) layoutInflater.inflate(getResId(
                    "insert_progress", "layout"), null);
            overlayContainer.addView(progressLayout);
        }
    }

    private void removeProgressView() {
        if (progressLayout != null) {
            overlayContainer.removeView(progressLayout);
            progressLayout = null;
        }
    }

    /**
     * insertSignatureInField(String, float) signs into signatureField1. field, which defaults to
     * signatureField2, is the target of MessageHandler case 40.
     */
    public String signatureField1 = "Signature1";
    public String signatureField2 = "Signature2";
    public String photo = "photo";
    public String field = signatureField2;
    /**
     * Device mode switches read throughout the class. T7 mode or isVectorSign selects vector
     * saving for pen type 0, and isEbenT9 hides toasts and limits the progress overlay.
     */
    public boolean isSupportEbenT7Mode = false;
    public boolean isEbenT9 = false;
    public boolean isUseEbenSDK = false;

    public boolean isVectorSign = false;

    /**
     * Jumps with zero offsets. The isEbenT9 branch is empty, so every device takes the same path.
     */
    public void jumpToPage(int page) {
        if (isEbenT9) {

        }
        getController().jumpToPage(page, 0, 0, false);
    }

    public void jumpToPage(int page, float offsetX, float offsetY) {
        getController().jumpToPage(page, offsetX, offsetY, false);
    }

    /**
     * Any non-zero code from PDFEditManager counts as modified.
     */
    protected boolean isDocumentModified() {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        int code = pdfEditManager.isDocumentModified();
        return code != 0;
    }

    protected boolean saveAsDocument(String savePath) {

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        int code = pdfEditManager.saveAsDocument(savePath);
        if (code == -1) {
            return false;
        }
        // Sent only on success, since code -1 returned false above. FLAG_INCLUDE_STOPPED_PACKAGES
        // lets receivers in stopped apps get the new path.
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.saveaspdf");
        intent.putExtra("filePath", savePath);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        return true;
    }
    /**
     * A plain Handler subclass is bound to the looper of the thread that constructs the activity,
     * normally the main thread. Its messages therefore run where views may be touched.
     */
    ActivityHandler helper = new ActivityHandler(this);
    /**
     * 页码提示
     **/
    private Toast toast;
    private OnPageChangeListener onPageChangeListener = null;
    private boolean isScrolling = false;
    ImageView cursorImage = null;
    MyRectView rectView = null;
    private View anchorView;

    /**
     * Shows the flag icon of a text or sound note over its position on screen, together with a
     * delete button. The icon can be dragged, and on release the annotation moves to the new
     * position. rectFloat is in page units and toViewRect converts it to view pixels.
     */
    private void showNoteAnnotation(PDFEditManager pdfEditManager, final int insertPageNoEben, float[] rectFloat, String annotType) {
        // 初始化坐标点
        final float widthNote = (float) (rectFloat[2] - rectFloat[0]);
        final float heightNote = (float) (rectFloat[3] - rectFloat[1]);
        float[] resultRect = toViewRect(insertPageNoEben, rectFloat);
        // Pads the icon by 10 dp on each side and clamps the left and top at 0. With density 2 and
        // a view rect left of 150, x0 is 130; a left of 8 would give 0.
        float x0 = resultRect[0] - 10 * densityCoefficient >= 0 ? resultRect[0] - 10 * densityCoefficient : 0;
        final float x1 = resultRect[2] + 10 * densityCoefficient;
        float y0 = resultRect[1] - 10 * densityCoefficient >= 0 ? resultRect[1] - 10 * densityCoefficient : 0;
        final float y1 = resultRect[3] + 10 * densityCoefficient;
        Log.d("Robin", "v_x : " + x0 + "    v_y : " + y0);

        cursorImage = new ImageView(context);
        if (annotType.equals("Text")) {
            cursorImage.setImageResource(getResId("flag_text", "drawable"));
        } else if (annotType.equals("Sound")) {
            cursorImage.setImageResource(getResId("flag_sound", "drawable"));
        }

        cursorImage.setLayoutParams(new FrameLayout.LayoutParams((int) Math.abs(x1 - x0), (int) Math.abs(y1 - y0)));
        cursorImage.setX(x0);
        cursorImage.setY(y0);
        overlayContainer.addView(cursorImage);

        // The button is sized from the padded icon: 1.4 times its width and 0.8 times its height.
        actionButton.setText("");
        actionButton.setBackgroundResource(getResId("btn_delete", "drawable"));
        actionButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (Math.abs(x1 - x0) * 1.4), (int) (Math.abs(y1 - y0) * 0.8)));
        overlayContainer.addView(anchorView);
        anchorView.setVisibility(View.VISIBLE);

        final float noteLeft = x0;
        final float noteTop = y0;
        // A touch on the anchor view outside the icon area removes the icon and the button and
        // consumes the touch. A touch inside passes on to the button.
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float pointX = event.getRawX();
                float pointY = event.getRawY();
                boolean flag = false;
                if (v.getVisibility() == View.VISIBLE) {
                    if (pointX <= x1 && pointX >= noteLeft && pointY <= y1 && pointY >= noteTop) {
                        flag = false;
                    } else {
                        overlayContainer.removeView(cursorImage);
                        overlayContainer.removeView(anchorView);
                        hideAnchorView();
                        flag = true;
                    }
                }
                return flag;
            }
        });

        // The button is centred over the icon horizontally. It sits at the left edge when x0 is 0
        // and is right-aligned when centring would overflow the view. It goes above the icon
        // unless there is no room, then below. Example: x0 100 and x1 160 give width 60, button
        // width 84 and buttonX 130 - 42 = 88.
        float centerX = (x1 + x0) / 2;
        float buttonX = 0;
        float buttonY = 0;
        if (x0 <= 0) {
            buttonX = 2;
        } else if (centerX + Math.abs(x1 - x0) * 0.7 > view.getWidth()) {
            buttonX = (float) (view.getWidth() - (Math.abs(x1 - x0) * 1.4));
        } else {
            buttonX = (float) (centerX - (Math.abs(x1 - x0) * 0.7));
        }
        if (y0 - Math.abs(y1 - y0) * 0.8 - 10 < 0) {
            buttonY = y1 + 5 * densityCoefficient;
        } else {
            buttonY = (float) (y0 - 5 * densityCoefficient - Math.abs(y1 - y0) * 0.8);
        }
        actionButton.setX(buttonX);
        actionButton.setY(buttonY);

        cursorImage.setClickable(true);
        actionButton.bringToFront();

        // Moves the icon with the finger through layout. On release it converts the icon's new
        // top-left corner back into page units.
        View.OnTouchListener onDragTouchListener = new View.OnTouchListener() {
            private int touchStartX;
            private int touchStartY;
            private int lastRawX, lastRawY = 0;
            int viewTop = 0;
            int viewBottom = 0;
            int viewLeft = 0;
            int viewRight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        touchStartX = lastRawX;
                        touchStartY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int moveX = nowX - lastRawX;
                        int moveY = nowY - lastRawY;
                        viewTop = v.getTop() + moveY;
                        viewBottom = v.getBottom() + moveY;
                        viewLeft = v.getLeft() + moveX;
                        viewRight = v.getRight() + moveX;
                        v.layout(viewLeft, viewTop, viewRight, viewBottom);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        overlayContainer.removeView(cursorImage);
                        overlayContainer.removeView(anchorView);
                        hideAnchorView();

                        // The new view position is the original top-left plus the finger's total
                        // travel. getInsertXY also resets insertPageNo to the page under that
                        // point.
                        float[] updateXY = getInsertXY(lastRawX + noteLeft - touchStartX, lastRawY + noteTop - touchStartY, true, insertPageNoEben);
                        if (updateXY[0] != -1) {
                            // The move is applied only when the drop stays on the note's page, and
                            // the note is then clamped to fit inside actWidth by actHeight. For
                            // example, x 580 with width 30 on a page 595 wide becomes 565.
                            if (insertPageNo == insertPageNoEben) {
                                if (updateXY[0] <= 0) {
                                    updateXY[0] = 0;
                                } else if (updateXY[0] + widthNote > actWidth) {
                                    updateXY[0] = actWidth - widthNote;
                                }
                                if (updateXY[1] <= 0) {
                                    updateXY[1] = 0;
                                } else if (updateXY[1] + heightNote > actHeight) {
                                    updateXY[1] = actHeight - heightNote;
                                }
                                pdfEditManager.updateAnnotRect(currAnnotation, insertPageNoEben, updateXY[0], updateXY[1]);
                            } else {
                                Toast.makeText(IAppPDFActivity.this, getString(getResId("move_note_propmt", "string")), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                return false;
            }
        };
        cursorImage.setOnTouchListener(onDragTouchListener);
    }

    @Override
    protected void onStartImpl() {
        super.onStartImpl();
    }

    @Override
    protected void onResumeImpl() {
        IUIManager.instance.onResume(this);
    }

    @Override
    protected void onPauseImpl(boolean finishing) {
        IUIManager.instance.onPause(this);
    }

    @Override
    protected void onDestroyImpl(boolean finishing) {
        // view must be set here. Before initPDFView it is the stub from onCreateImpl.
        view.onDestroy();
    }

    @Override
    protected void onPostCreateImpl(Bundle savedInstanceState) {
        super.onPostCreateImpl(savedInstanceState);
    }

    public Handler getHandler() {
        return helper;
    }

    public void setPageListenerFlag() {
        if (!isScrolling)
            isScrolling = true;
    }

    public float getOffsetX() {
        return getController().getBookSettings().offsetX;
    }

    public float getOffsetY() {
        return getController().getBookSettings().offsetY;
    }

    public void currentPageChanged(final String pageText,
                                   final String bookTitle) {
        // Empty text is ignored, and on isEbenT9 nothing is shown.
        if (LengthUtils.isEmpty(pageText))
            return;
        final AppSettings app = AppSettings.current();
        if (!isEbenT9) {
            // With the page in the title, the listener gets the part before the slash ("3/10"
            // gives "3"), and the window title changes only when it is visible. Otherwise a single
            // reused toast shows the text, unless the toast position is Invisible.
            if (app.isPageInTitle()) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChange(pageText.substring(0,
                            pageText.indexOf("/") - 0));
                }
                if (IUIManager.instance.isTitleVisible(this))
                    getWindow().setTitle("(" + pageText + ") " + bookTitle);
            } else if (app.getPageNumberToastPosition() != ToastPosition.Invisible) {
                // Reusing one Toast replaces the previous text instead of stacking messages.
                if (toast != null) {
                    toast.setText(pageText);
                } else {
                    toast = Toast.makeText(this, pageText, Toast.LENGTH_SHORT);
                }
                toast.setGravity(app.getPageNumberToastPosition().position, 0,
                        0);
                toast.show();
            }
        }
    }

    public float getPageZoom() {
        return getController().getBookSettings().getZoom();
    }

    /**
     * commit applies the zoom that was set on the line before.
     */
    public void setPageZoom(float zoom) {
        this.getController().getZoomModel().setZoom(zoom);
        this.getController().getZoomModel().commit();
    }

    /**
     * Formats the zoom to two decimals, so 1.5 becomes "1.50x", and shows it in a reused toast.
     * Nothing is shown when the toast position is Invisible or on isEbenT9.
     */
    public void zoomChanged(final float newZoom) {
        final AppSettings app = AppSettings.current();
        if (app.getZoomToastPosition() != ToastPosition.Invisible && !isEbenT9) {
            String s = String.format("%.2f", (float) newZoom)
                    + "x";
            if (infoToast != null) {
                infoToast.setText(s);
            } else {
                infoToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
            }
            infoToast.setGravity(app.getZoomToastPosition().position, 0, 0);
            infoToast.show();
        }
    }

    /**
     * Builds a new PDFEditManager on each call, replacing the shared one.
     */
    protected void refreshDocument() {
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.refreshDocument();
    }

    protected void refreshPage(int pageNo) {
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.refreshPage(pageNo);
    }

    public int getPageCount() {
        return getController().getDocumentModel().getPageCount();
    }

    /**
     * Zero-based index of the current page.
     */
    protected int getCurrentPageNo() {
        return getController().getDocumentModel().getCurrentDocPageIndex();
    }

    /**
     * Returns true and broadcasts success TRUE with userName and fileName, whatever saveDocument
     * inside PDFEditManager does.
     */
    public boolean saveDocument() {// 保存需要回传文档
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.saveDocument();
        Intent broadIntent = new Intent(
                "com.almetix.iapppdf.broadcast.savepdf");
        broadIntent.putExtra("success", "TRUE");
        broadIntent.putExtra("userName",userName);
        broadIntent.putExtra("fileName",fileName);
        broadIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(broadIntent);
        return true;
    }

    /**
     * Switches the touch mode to text notes. Sound and finger modes are cleared first, so only one
     * mode is active.
     */
    public void openTextAnnotation() {
        setAnnotOpeFalse();
        isAnnotation = true;
        if (!isEbenT9)
            Toast.makeText(this,
                    getResources().getString(getResId("note_add", "string")),
                    Toast.LENGTH_SHORT).show();
    }


    public void setAnnotOpeFalse() {
        isSound = false;
        isAnnotation = false;
        isFinger = false;
    }

    public void openSoundAnnotation() {
        setAnnotOpeFalse();
        isSound = true;
        if (!isEbenT9)
            Toast.makeText(this,
                    getResources().getString(getResId("sound_add", "string")),
                    Toast.LENGTH_SHORT).show();
    }

    public void openFingerAnnotation() {
        setAnnotOpeFalse();
        isFinger = true;
        if (!isEbenT9)
            Toast.makeText(this,
                    getResources().getString(getResId("finger_add", "string")),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * 计算目标矩形查看模式下在视图中的矩形坐标点位置
     *
     * @param rect 目标矩形，PDF文原始大小
     */
    private float[] toViewRect(int insertPageNo, float[] rect) {
        // Also sets actWidth and actHeight to this page's size, and returns four -1 values when
        // the page object is missing. The scale is the page's on-screen height over its height in
        // page units: 1684 px for 842 units gives 2, so x 100 becomes 200 minus the horizontal
        // scroll.
        float[] result = new float[4];
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF bounds = pdfEditManager.getPageBounds(insertPageNo);
        actWidth = bounds.width();
        actHeight = bounds.height();

        // Reads the zoom through GLView, so view must already be the GL view.
        float imagezoom = ((GLView) view).getBase().getZoomModel().getZoom();

        final Page page = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
        if (page == null) {
            result[0] = -1;
            result[1] = -1;
            result[2] = -1;
            result[3] = -1;
        } else {
            final RectF rectF = page.getBounds(imagezoom);// 页面在视图中的矩形坐标点位置，已经考虑过文档当前放大率
            float top = rectF.top;
            float bottom = rectF.bottom;
            float left = rectF.left;
            float right = rectF.right;
            // 最左边参考点 的 x坐标 到 视图中 批注的坐标点
            if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
                // Outside HEIGHT alignment the page's left edge is not added. In HEIGHT alignment
                // an unscrolled view adds the side padding, and a scrolled view subtracts scrollX
                // from the page's left edge.
                result[0] = (rect[0] * (bottom - top) / actHeight) - ((GLView) view).getScrollX();
            } else {
                final int scrolx = ((GLView) view).getScrollX();
                if (scrolx == 0) {
                    float offset = rect[0] * (bottom - top) / actHeight;
                    result[0] = getSidePadding() + offset - ((GLView) view).getScrollX();
                } else {
                    result[0] = (rect[0] * (bottom - top) / actHeight) - (view.getView().getScrollX() - left);
                }
            }
            // 最上面参考点 的坐标 到 视图中 批注的坐标点
            result[1] = rect[1] * (bottom - top) / actHeight - ((GLView) view).getScrollY() + top;
            // 根据比例算出 目标矩形的 右下角坐标
            result[2] = (rect[2] - rect[0]) * (bottom - top) / actHeight + result[0];
            result[3] = (rect[3] - rect[1]) * (bottom - top) / actHeight + result[1];
            Log.d("rect", "result : " + result[0] + "," + result[1] + "," + result[2] + "," + result[3]);
        }
        return result;
    }

    /**
     * 隐藏锚定的View
     */
    private void hideAnchorView() {
        if (anchorView.getVisibility() == View.VISIBLE) {
            anchorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 去掉起点落在给定矩形内的矢量段（以"Q \n"分隔）.
     */
    public String cutVertorInfo(String oldVertorInfo, float x0, float y0, float x1, float y1) {
        // Splits the data into segments on "Q \n". A segment is dropped when one of its lines
        // containing " m" starts at a point inside the box between (x0,y0) and (x1,y1), whichever
        // way round the corners are given. For the box (0,0)-(50,50), "10 20 m" drops its segment
        // and "60 20 m" keeps it. Every kept segment is closed with "Q \n".
        String[] inputQ = oldVertorInfo.split("Q \n");
        String out = "";
        for (int i = 0; i < inputQ.length; i++) {
            String[] lines = inputQ[i].split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                System.out.println("每行数据：" + line);
                boolean result = false;
                if (line != null && !"".equals(line) && line.indexOf(" m") > 0) {
                    double xx = Double.parseDouble(line.split(" ")[0]);
                    double yy = Double.parseDouble(line.split(" ")[1]);
                    if ((x0 >= xx && xx >= x1 && y0 >= yy && yy >= y1) || (x0 <= xx && xx <= x1 && y0 <= yy && yy <= y1)
                            || (x0 >= xx && xx >= x1 && y0 <= yy && yy <= y1) || (x0 <= xx && xx <= x1 && y0 >= yy && yy >= y1)) {
                        break;
                    }
                }
                // A segment is kept only when the inner loop reaches its last line. A break on a
                // hit point skips this check, and that is how the segment gets dropped.
                if (j == lines.length - 1 && !result) {
                    out = out + inputQ[i] + "Q \n";
                }
            }
        }
        return out;
    }

    /**
     * 擦除批注
     */
    public void doDeletePostilByErase(final float erase_top, final float erase_bottom, final float erase_left, final float erase_right) {
        // The bounds are view pixels. The erase runs on a new thread and ends with an
        // ActivityHandler message or a posted runnable that removes the progress overlay shown
        // here.
        ClearVectorThread clearVectorThread = new ClearVectorThread(erase_top, erase_bottom, erase_left, erase_right);
        showVectorDialog();
        Thread thread = new Thread(clearVectorThread);
        thread.start();
    }

    /**
     * @description 所有手写批注，手写印章
     */
    public ArrayList<String> getVectorData(String authorId) {
        // Walks every page. With an empty authorId only Sign-subtype annotations are queried,
        // otherwise all annotations by that author, and only Sign or Stamp entries that carry
        // vector data are kept. Each entry reads author;page;x;y;width;height;vector with a
        // 1-based page, for example "u1;2;100.0;50.0;80.0;40.0;…".
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = muPdfDocument.getPageCount();
        ArrayList<String> infoList = new ArrayList<String>();
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        for (int i = 0; i < pageCount; i++) {
            long pageHandle = pdfEditManager.getPageHandle(i);
            long[] annotHandles;
            if (authorId.equals("")) {
                annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "Sign");
            } else {
                annotHandles = MuPdfDocument.getAnnotations(pageHandle, authorId);
            }
            Log.v(TAG, "getVectorData::length = " + annotHandles.length);
            for (int j = 0; j < annotHandles.length; j++) {
                String annotSubType = MuPdfDocument.getAnnotSubType(annotHandles[j]);
                Log.v(TAG, "getVectorData::annotSubType = " + annotSubType);
                if (annotSubType.equals("Sign") || annotSubType.equals("Stamp")) {
                    String vector_data = MuPdfDocument.getAnnotVerctorData(annotHandles[j]);
                    Log.v(TAG, "getVectorData::vector_data = " + vector_data);
                    if (!TextUtils.isEmpty(vector_data)) {
                        Log.d("Robin", "getAnnotType : " + MuPdfDocument.getAnnotType(annotHandles[j]));
                        String s = String.valueOf(i + 1);
                        float[] rect = MuPdfDocument.getAnnotRectToUser(pageHandle, annotHandles[j]);
                        infoList.add(authorId + ";" + s + ";" + String.valueOf(rect[0]) + ";" + String.valueOf(rect[1]) + ";" + String.valueOf(rect[2] - rect[0]) + ";" + String.valueOf(rect[3] - rect[1]) + ";" + vector_data);
                    }
                }
            }
        }
        return infoList;
    }

    /**
     * 通过视图中 批注框的坐标点 获得 批注handle
     */
    public long getAnnotHandleByRect(float top, float bottom, float left, float right) {
        // Converts the top-left view point to page units, which also sets insertPageNo, then
        // scales the box by actWidth over the view width and the zoom. The height uses the same
        // width-based factor. A 200 px box with actWidth 595, view width 1080 and zoom 1 is about
        // 110 units. Returns -1 when no page lies under the point.
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        float[] insertXY;
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(left, top, true, 0);
        } else {
            insertXY = getInsertXYForSinglePage(left, top, true, 0);
        }
        if (insertXY[0] == -1) {
            return -1;
        } else {
            if (pdfEditManager != null) {
                // 获得目标批注矩形框的 宽度和高度
                float w = (right - left) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                float h = (bottom - top) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                currAnnotation = pdfEditManager.getAnnotHandleByRect(insertPageNo, insertXY[1], insertXY[1] + h, insertXY[0], insertXY[0] + w);
            }
        }
        return currAnnotation;
    }

    /**
     * Same conversion as getAnnotHandleByRect but returns every hit handle. Returns null when no
     * page lies under the point, and ClearVectorThread turns that into an empty array.
     */
    public long[] getAnnotHandleListByRect(float top, float bottom, float left, float right) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        float[] insertXY;
        long[] currAnnotHandles = null;
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(left, top, true, 0);
        } else {
            insertXY = getInsertXYForSinglePage(left, top, true, 0);
        }
        if (insertXY[0] != -1) {
            if (pdfEditManager != null) {
                // 获得目标批注矩形框的 宽度和高度
                float w = (right - left) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                float h = (bottom - top) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                currAnnotHandles = pdfEditManager.getAnnotHandleListByRect(insertPageNo, insertXY[1], insertXY[1] + h, insertXY[0], insertXY[0] + w);
            }
        }
        return currAnnotHandles;
    }


    /**
     * 显示文字批注矩形框.
     *
     * @param pdfEditManager 操作对象
     * @param insertPageNo   插入的批注页码
     * @param rectFloat      显示的矩形坐标大小
     */
    private void showTextNoteRect(final PDFEditManager pdfEditManager, final int insertPageNo, float[] rectFloat) {
        // Unlike showNoteAnnotation, the frame here gets a fixed 5 px padding and, in HEIGHT
        // alignment, is moved left by the side padding.
        final float widthNote = rectFloat[2] - rectFloat[0];
        final float heightNote = rectFloat[3] - rectFloat[1];
        float[] resultRect = toViewRect(insertPageNo, rectFloat);

        final float x0;
        if (!this.getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            x0 = (resultRect[0] - 5.0f) >= 0.0f ? (resultRect[0] - 5.0f) : 0.0f;
        } else {
            x0 = (resultRect[0] - 5.0f - getSidePadding()) >= 0.0f ? (resultRect[0] - 5.0f - getSidePadding()) : 0.0f;
        }
        final float y0 = (resultRect[1] - 5.0f) >= 0.0f ? (resultRect[1] - 5.0f) : 0.0f;
        float x1 = resultRect[2] + 5.0f;
        float y1 = resultRect[3] + 5.0f;

        rectView = new MyRectView(IAppPDFActivity.this, x0, y0, x1, y1, false,
                ((GLView) view).getWidth(), ((GLView) view).getHeight());
        overlayContainer.addView(rectView);
        overlayContainer.addView(anchorView);
        anchorView.setVisibility(View.VISIBLE);

        // The button goes 64 px left of the frame's right edge, or at 2 px, or 64 px from the
        // view's right edge. It sits 144 px above the frame, or near its bottom when that would
        // leave the top. For example, x1 300 gives 236, and y0 100 gives y1 - 86.
        float buttonXL = ((x1 - 64.0f) < 0.0f ? 2 : (x1 > view.getWidth() ? view.getWidth() - 64 : (x1 - 64.0f)));
        float buttonYL = ((y0 - 144.0f) < 0.0f ? (y1 - 96.0f + 10) : (y0 - 144.0f));
        positionNoteButtons(false, buttonXL, buttonYL);
        rectView.setClickable(true);
        actionButton.bringToFront();

        // Same drag behaviour as showNoteAnnotation, except that the progress overlay is also
        // removed on release.
        View.OnTouchListener onDragTouchListener = new View.OnTouchListener() {
            private int lastRawX, lastRawY = 0;
            int viewTop = 0, viewBottom = 0, viewLeft = 0, viewRight = 0;

            private int touchStartX;
            private int touchStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        touchStartX = lastRawX;
                        touchStartY = lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = ((int) event.getRawX()) - lastRawX, moveY = ((int) event.getRawY()) - lastRawY;
                        viewTop = v.getTop() + moveY;
                        viewBottom = v.getBottom() + moveY;
                        viewLeft = v.getLeft() + moveX;
                        viewRight = v.getRight() + moveX;
                        v.layout(viewLeft, viewTop, viewRight, viewBottom);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        overlayContainer.removeView(rectView);
                        overlayContainer.removeView(anchorView);
                        removeProgressView();

                        float[] updateXY = getInsertXY(lastRawX + x0 - touchStartX, lastRawY + y0 - touchStartY, true, insertPageNo);

                        if (IAppPDFActivity.this.insertPageNo == insertPageNo) {
                            if (updateXY[0] <= 0) {
                                updateXY[0] = 0;
                            } else if (updateXY[0] + widthNote > IAppPDFActivity.actWidth) {
                                updateXY[0] = IAppPDFActivity.actWidth - widthNote;
                            }

                            if (updateXY[1] <= 0) {
                                updateXY[1] = 0;
                            } else if (updateXY[1] + heightNote > IAppPDFActivity.actHeight) {
                                updateXY[1] = IAppPDFActivity.actHeight - heightNote;
                            }

                            pdfEditManager.updateAnnotRect(currAnnotation, insertPageNo, updateXY[0], updateXY[1]);
                        } else {
                            Toast.makeText(IAppPDFActivity.this, getString(getResId("move_note_propmt", "string")), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        };

        rectView.setOnTouchListener(onDragTouchListener);
    }


    /**
     * 位置定位按钮.
     * @param isTextNote 是否为文字批注, 文字批注不移动按钮
     * @param buttonX    按钮横坐标
     * @param buttonY    按钮纵坐标
     */
    @SuppressLint("NewApi")
    private void positionNoteButtons(boolean isTextNote, float buttonX, float buttonY) {
        // Does something only when the flag is false. showTextNoteRect and showGraphicsNoteRect
        // both pass false.
        if (!isTextNote) {
            anchorView.setVisibility(View.VISIBLE);
            anchorView.setX(buttonX);
            anchorView.setY(buttonY);
        }
    }

    /**
     * Set the hidden graphic annotation box.
     */
    public void hiddenGraphicsNoteRect() {
        overlayContainer.removeView(anchorView);
        overlayContainer.removeView(firstRectView);
        isShowRectView = false;
    }


    /**
     * 显示图形批注矩形框并进行批注位置拖动.
     *
     * @param pdfEditManager  操作对象
     * @param insertPageNoGraphics 显示批注的页码
     * @param rectFloat       点击生成的矩形坐标位置
     */
    private void showGraphicsNoteRect(final PDFEditManager pdfEditManager, final int insertPageNoGraphics, float[] rectFloat) {
        // Draws the frame at the exact view rectangle with no padding and lets it be dragged. On
        // release the signature moves only when the finger travelled at least 3 px and the drop
        // stays on the same page.
        final float widthNote = rectFloat[2] - rectFloat[0];
        final float heightNote = rectFloat[3] - rectFloat[1];

        float[] resultRect = toViewRect(insertPageNoGraphics, rectFloat);
        final float x = resultRect[0];
        final float y = resultRect[1];
        final float x1 = resultRect[2];
        final float y1 = resultRect[3];

        firstRectView = new MyRectView(IAppPDFActivity.this, x, y, x1, y1, true, ((GLView) view).getWidth(), ((GLView) view).getHeight());
        overlayContainer.addView(firstRectView);
        isShowRectView = true;
        overlayContainer.addView(anchorView);
        anchorView.setVisibility(View.VISIBLE);
        float buttonXL = ((x1 - 64.0f) < 0.0f ? 2 : (x1 > view.getWidth() ? view.getWidth() - 64 : (x1 - 64.0f)));
        float buttonYL = ((y - 144.0f) < 0.0f ? (y1 - 96.0f + 10) : (y - 144.0f));

        positionNoteButtons(false, buttonXL, buttonYL);

        firstRectView.setClickable(true);
        actionButton.bringToFront();

        View.OnTouchListener onDragTouchListener = new View.OnTouchListener() {
            private int lastRawX, lastRawY;
            private int releaseRawX, releaseRawY = 0;
            int viewTop = 0, viewBottom = 0, viewLeft = 0, viewRight = 0;

            private int touchStartX;
            private int touchStartY;

            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        Log.d("rect", "lastX : " + lastRawX + ", lastY : " + lastRawY);
                        touchStartX = lastRawX;
                        touchStartY = lastRawY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveX = ((int) event.getRawX()) - lastRawX, moveY = ((int) event.getRawY()) - lastRawY;
                        viewTop = v.getTop() + moveY;
                        viewBottom = v.getBottom() + moveY;
                        viewLeft = v.getLeft() + moveX;
                        viewRight = v.getRight() + moveX;
                        v.layout(viewLeft, viewTop, viewRight, viewBottom);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        releaseRawX = (int) event.getRawX();
                        releaseRawY = (int) event.getRawY();

                        Log.d("rect", "lastX1 : " + releaseRawX + ", lastY1 : " + releaseRawY);

                        // Straight-line travel from press to release. 3 px right and 4 px down
                        // give 5, which counts as a move.
                        float d = (float) Math.sqrt(Math.abs(releaseRawX - touchStartX) * Math.abs(releaseRawX - touchStartX)
                                + Math.abs(releaseRawY - touchStartY) * Math.abs(releaseRawY - touchStartY));
                        moved = d >= 3.0;
                        Log.d("rect", "d : " + d);

                        // The frame and the button are removed on every release, whether the
                        // signature moved or not.
                        firstRectView.setVisibility(View.GONE);

                        removeProgressView();
                        float[] updateXY = getInsertXY(lastRawX + x - touchStartX, lastRawY + y - touchStartY, true, insertPageNoGraphics);
                        if (IAppPDFActivity.this.insertPageNo == insertPageNoGraphics) {
                            if (moved) {
                                if (updateXY[0] <= 0) {
                                    updateXY[0] = 0;
                                } else if (updateXY[0] + widthNote > IAppPDFActivity.actWidth) {
                                    updateXY[0] = IAppPDFActivity.actWidth - widthNote;
                                }

                                if (updateXY[1] <= 0) {
                                    updateXY[1] = 0;
                                } else if (updateXY[1] + heightNote > IAppPDFActivity.actHeight) {
                                    updateXY[1] = IAppPDFActivity.actHeight - heightNote;
                                }

                                pdfEditManager.updateSignatureRect(currAnnotation, insertPageNoGraphics, updateXY[0], updateXY[1]);
                                moved = false;
                            }
                        } else {
                            Toast.makeText(IAppPDFActivity.this, getString(getResId("move_note_propmt", "string")), Toast.LENGTH_SHORT).show();
                        }
                        overlayContainer.removeView(anchorView);
                        overlayContainer.removeView(firstRectView);
                        isShowRectView = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        firstRectView.setOnTouchListener(onDragTouchListener);
    }

    /**
     * 应用只读设置, 修改批注的FLAG标识属性信息.
     *
     * @param isReadOnly   只读总开关是否设置为只读
     * @param uniqueAuthor author
     * @param notetypeSubtpye subtype
     */
    private synchronized void applyAnnotationsOnlyRead(boolean isReadOnly, String uniqueAuthor, String notetypeSubtpye) {
        // Selects each page's annotations by author, else by subtype, else all of them, then sets
        // or clears bit 7 (value 128) of their flags. The tap handlers treat that bit as read-only
        // and refuse edits. A page is re-rendered only when a flag actually changes: flag 4
        // becomes 132, and 132 becomes 4 again.
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int numofPage = getController().getDocumentModel().getPageCount();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        for (int m = 0; m < numofPage; m++) {
            long pageHandle = pdfEditManager.getPageHandle(m);

            long[] anAnnotations;
            if (uniqueAuthor.equals("")) {
                if (notetypeSubtpye.equals("")) {
                    anAnnotations = MuPdfDocument.getAllAnnotations(pageHandle);
                } else {
                    anAnnotations = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, notetypeSubtpye);
                }
            } else {
                anAnnotations = MuPdfDocument.getAnnotations(pageHandle, uniqueAuthor);
            }

            for (int i = 0; i < anAnnotations.length; i++) {
                long annobuf = anAnnotations[i];
                int flag = MuPdfDocument.getAnnotFlag(annobuf);
                if (isReadOnly) {
                    if ((flag & (1 << 7)) == 0) {
                        MuPdfDocument.setAnnotFlag(annobuf, flag | (1 << 7));
                        MuPdfDocument.updatePage(muPdfDocument.getDocumentHandle(), m);
                    }
                } else {
                    // XOR runs only after the bit is known to be set, so here it always clears the
                    // bit.
                    if ((flag & (1 << 7)) == (1 << 7)) {
                        MuPdfDocument.setAnnotFlag(annobuf, flag ^ (1 << 7));
                        MuPdfDocument.updatePage(muPdfDocument.getDocumentHandle(), m);
                    }
                }
            }
        }
    }

    /**
     * 设置所有批注(签章/注释/图章/录音)只读!
     */
    public void setAllAnnotationsOnlyRead(boolean isReadOnly) {
        applyAnnotationsOnlyRead(isReadOnly, "", "");
    }

    /**
     * 根据批注的作者设置只读!
     *
     * @param isOnlyRead   只读总开关是否设置为只读
     * @param uniqueAuthor 批注的作者标识
     */
    public void setAnnotationsOnlyRead(boolean isOnlyRead, String uniqueAuthor) {
        applyAnnotationsOnlyRead(isOnlyRead, uniqueAuthor, "");
    }

    /**
     * 设置单批注类型的只读
     *
     * @param isOnlyRead
     * @param notetypeSubtpye 1 印章2注释3签名4录音
     */
    public void setAnnotationsOnlyRead(boolean isOnlyRead, int notetypeSubtpye) {
        // Unknown codes leave the subtype empty. With an empty author, that selects every
        // annotation.
        String strSubtype = "";
        switch (notetypeSubtpye) {
            case 1:
                strSubtype = "Stamp";
                break;
            case 2:
                strSubtype = "Text";
                break;
            case 3:
                strSubtype = "Sign";
                break;
            case 4:
                strSubtype = "Sound";
                break;
            default:
                break;
        }

        applyAnnotationsOnlyRead(isOnlyRead, "", strSubtype);
    }

    /**
     * 打开默认的区域签批视图.
     *
     * @param context 上下文环境
     */
    public void openAreaHandwrite(Context context) {
        openAreaHandwrite(context, null, null, null, null, 0, 0);
    }

    /**
     * 打开区域签批视图.
     *
     * @param context        上下文环境
     * @param leftDrawable   左边缘缩放图标
     * @param topDrawable    上边缘缩放图标
     * @param rightDrawable  右边缘缩放图标
     * @param bottomDrawable 下边缘缩放图标
     * @param drawableWidth  缩放图标宽度
     * @param drawableHeight 缩放图标高度
     */
    public void openAreaHandwrite(Context context, Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable, int drawableWidth, int drawableHeight) {
        // Any earlier area view is removed first, so only one is on screen. Custom resize icons
        // are applied only when all four are given, and custom sizes only when both are non-zero.
        if (isReadOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else {
            if (areaView != null) {
                overlayContainer.removeView(areaView);
            }
            areaView = new AreaView(context, view.getView(), view.getWidth(), view.getHeight());
            if (leftDrawable != null && topDrawable != null && rightDrawable != null && bottomDrawable != null) {
                areaView.setResizeDrawable(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            }
            if (drawableWidth != 0 && drawableHeight != 0) {
                areaView.setResizeDrawableSize(drawableWidth, drawableHeight);
            }
            overlayContainer.addView(areaView);
        }
    }

    /**
     * 保存签章信息.
     *
     * @param areaWriteView  嵌入签批视图
     * @param needAddSignature 是否作为签名插入
     * @param isShowEdit       是否支持显示编辑视图
     * @param editText         编辑的文本
     */
    private void saveAreaHandwrite(PDFHandWriteView areaWriteView, boolean needAddSignature, boolean isShowEdit, EditText editText) {
        // Writes the strokes drawn inside the area frame into the document at the frame's
        // position, either as vector data or as a JPEG image.
        RectF area_rectF = areaView.getFloatFrameRect();

        RectF write_rectF = areaWriteView.getAdjustiveCoordinatesRect(1);

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        // Refreshes actWidth, actHeight, rotate and imagezoom for the current page. getInsertXY
        // then overwrites the first three for the page under the frame.
        updateCurrentPageInfo();

        // Subtracting 4 cancels the 4 that getInsertXY adds to each coordinate.
        float[] insertXY = getInsertXY(area_rectF.left - 4.0f,
                area_rectF.top - 4.0f, true, 0);

        // Converts view pixels to page units. For example, 595 / 1080 is about 0.551, so a frame
        // 400 px wide is about 220 units before it is divided by the zoom.
        float scale = actWidth / view.getWidth();
        float area_rect_width = area_rectF.width() * scale;
        float area_rect_height = area_rectF.height() * scale;

        // Vector saving is used only for a plain handwriting insert without text, with pen type 0,
        // and with isVectorSign or T7 mode on. Every other case is saved as an image.
        boolean isSaveByVector = true;
        if (needAddSignature) {
            isSaveByVector = false;
        }

        if (isShowEdit) {
            isSaveByVector = false;
        }
        if (areaWriteView.getPenType() != 0) {
            isSaveByVector = false;
        }

        if (!isVectorSign && !isSupportEbenT7Mode) {
            isSaveByVector = false;
        }

        // 进行矢量签章的操作, 单位是比例换算
        if (isSaveByVector) {
            float nWidth = write_rectF.width() * scale;
            float nHeight = write_rectF.height() * scale;

            // Ratios of the stroke bounds to the frame. The larger one is passed so that the
            // strokes fit in both directions.
            float wRatio = nWidth / area_rect_width;
            float hRatio = nHeight / area_rect_height;

            String vertor_info = areaWriteView.getVertorInfo(view.getWidth(),
                    densityCoefficient, imagezoom, IAppPDFActivity.actWidth,
                    write_rectF.left,
                    write_rectF.bottom, 0, 0, Math.max(wRatio, hRatio), 0);
            pdfEditManager.insertVectorByPos(vertor_info, insertPageNo,
                    insertXY[0], insertXY[1], area_rect_width / imagezoom,
                    area_rect_height / imagezoom, IAppPDFActivity.userName, "");
            pdfEditManager.refreshPage(insertPageNo);
        } else {
            String path = FileUtils.getPdfWriteImagePath();
            Bitmap bitmap = areaWriteView.exportToBitmapArea(write_rectF);
            boolean save_flag;
            // With text present, the text bitmap is merged with the watermarked strokes, and the
            // edit box is cleared after saving.
            if (isShowEdit && editText != null) {
                Bitmap text_bitmap = BitmapUtil.getTextBitmap(editText);
                Bitmap handwrite_bitmap = BitmapUtil.addWaterMark(bitmap);
                // 合并位图一个是文字位图, 一个是笔迹位图
                Bitmap new_bitmap = BitmapUtil.groupBitmap(handwrite_bitmap, text_bitmap);
                save_flag = FileUtils.saveImage(new_bitmap, path, Bitmap.CompressFormat.JPEG, null);
                BitmapUtil.recycle(new_bitmap);
                editText.setText("");
            } else {
                save_flag = FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
            }

            if (save_flag) {
                if (needAddSignature) {
                    pdfEditManager.insertImageToSignature(path, insertPageNo,
                            insertXY[0], insertXY[1], area_rect_width
                                    / imagezoom, area_rect_height
                                    / imagezoom, IAppPDFActivity.userName);
                } else {
                    pdfEditManager.insertImageByPos(path, insertPageNo,
                            insertXY[0], insertXY[1], area_rect_width
                                    / imagezoom, area_rect_height
                                    / imagezoom, IAppPDFActivity.userName);
                }
            }
        }

        // The strokes are cleared whether or not the image save succeeded.
        areaWriteView.doClearHandwriteInfo();
    }

    /**
     * 关闭签批视图.
     */
    public void closeAreaHandwrite() {
        // Removes the area view without saving anything.
        if (null != areaView) {
            overlayContainer.removeView(areaView);
        }
    }

    /**
     * 关闭区域签批视图.
     *
     * @param areaWriteView 区域签批视图
     * @param needAddSignature boolean 是否作为签名插入
     */
    public void closeAreaHandwrite(PDFHandWriteView areaWriteView, boolean needAddSignature, EditText editText) {

        if (null != areaView) {
            if (!areaWriteView.isEmpty()) {
                // With text present, the save runs only if handwriting exists as well; handwriting
                // without text is saved on its own.
                if (!(editText == null || editText.getText().length() == 0)) {
                    saveAreaHandwrite(areaWriteView, needAddSignature, true, editText);
                } else {
                    saveAreaHandwrite(areaWriteView, needAddSignature, false, null);
                }
            }
            overlayContainer.removeView(areaView);
        }
    }

    /**
     * 关闭区域签批视图.
     *
     * @param areaWriteView 区域签批视图
     * @param needAddSignature   boolean
     */
    public void closeAreaHandwrite(PDFHandWriteView areaWriteView, boolean needAddSignature) {
        // Saves only non-empty strokes, then removes the area view. Nothing happens if no area
        // view was ever opened.
        if (null != areaView) {
            if (!areaWriteView.isEmpty()) {
                saveAreaHandwrite(areaWriteView, needAddSignature, false, null);
            }
            overlayContainer.removeView(areaView);
        }
    }

    /**
     * 查询当前PDF中是否包含此签字域.
     *
     * @param fieldName 签字域的名称
     * @return boolean 是否存在此签字域
     */
    public boolean hasFieldInDocument(String fieldName) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        long fieldHandle = pdfEditManager.hasFieldInDocument(fieldName);

        boolean existFiled = pdfEditManager.existFieldInDocument(fieldHandle);
        return existFiled;
    }

    /**
     * 保存图片签名.
     *
     * @param pdfWriteView 签批视图
     * @param fieldName    签字域名称
     */
    private void saveImageSignature(PDFHandWriteView pdfWriteView, String fieldName) {
        // Expects pdfEditManager to exist; doSaveSignByFieldName creates it before calling.
        String path = FileUtils.getPdfWriteImagePath();

        if (FileUtils.savePdfWriteImage(pdfWriteView, path)) {
            pdfEditManager.insertImageInField(path, fieldName, false);
        }
    }

    /**
     * 提供位图的方式直接签章到文档
     *
     * @param bitmap    签名图片
     * @param fieldName 签字域名称
     */
    public void doSaveImageSignByHandle(Bitmap bitmap, String fieldName) {
        // The bitmap is saved as JPEG and inserted only when the named field exists. A missing
        // field does nothing.
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        pdfEditManager.setActWAndH();
        long fieldHandle = pdfEditManager.hasFieldInDocument(fieldName);

        if (pdfEditManager.existFieldInDocument(fieldHandle)) {
            String path = FileUtils.getPdfWriteImagePath();
            FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
            pdfEditManager.insertImageInField(path, fieldName, false);
        }
    }

    /**
     * 保存矢量信息到文档.
     *
     * @param pdfWriteView 签批视图
     * @param fieldHandle  签字域句柄
     * @param fieldName    签字域名称
     */
    private void saveVectorSignature(PDFHandWriteView pdfWriteView, long fieldHandle, String fieldName) {
        // Converts the stroke bounds to page units and compares them with the field size. A 300 px
        // stroke with actWidth 595 and view width 1080 is about 165 units, which in a 100-unit
        // field gives a width ratio of 1.65. The larger of the two ratios goes to getVertorInfo.
        float[] filed_rect = pdfEditManager.getFieldRect(fieldHandle);

        float filed_rect_width = filed_rect[2] - filed_rect[0];
        float filed_rect_height = filed_rect[3] - filed_rect[1];

        RectF rectF = pdfWriteView.getAdjustiveCoordinatesRect(1);

        // 笔迹宽度换算到文档单位后与签字域宽度之比
        float width_ratio = rectF.width() * actWidth / view.getWidth() / filed_rect_width;
        // 笔迹高度换算到文档单位后与签字域高度之比
        float height_ratio = rectF.height() * actHeight / view.getHeight() / filed_rect_height;

        String vertor_info = pdfWriteView.getVertorInfo(view.getWidth(),
                densityCoefficient, getController().getZoomModel().getZoom(),
                IAppPDFActivity.actWidth, rectF.left, rectF.bottom, 0, 0, Math.max(width_ratio, height_ratio), 0);
        pdfEditManager.insertVector(fieldName, vertor_info);

        // 刷新文档.
        pdfEditManager.refreshDocument();
    }

    /**
     * 签字域名称签章开始.
     *
     * @param pdfWriteView PDFWriteView
     * @param fieldName    String
     */
    public void doSaveSignByFieldName(PDFHandWriteView pdfWriteView, String fieldName) {
        // Nothing is written when the view is empty or the field is not found. Vector mode applies
        // only to pen type 0.
        if (isReadOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else if (!pdfWriteView.isEmpty()) {
            if (pdfEditManager == null) {
                pdfEditManager = new PDFEditManager(getIntent(), this, getController());
            }
            pdfEditManager.setActWAndH();
            long fieldHandle = pdfEditManager.hasFieldInDocument(fieldName);
            if (pdfEditManager.existFieldInDocument(fieldHandle)) { // 当前文档中有此签字域
                if ((isSupportEbenT7Mode || isVectorSign) && pdfWriteView.getPenType() == 0) {
                    saveVectorSignature(pdfWriteView, fieldHandle, fieldName);
                } else {
                    saveImageSignature(pdfWriteView, fieldName);
                }
            }
        }
    }


	//设置坐标签章
	public void doSaveSignByPosition(PDFHandWriteView pdfWriteView,
									 ArrayList<SignaturePosition> signaturePosition_list,float scale)
	{
		// Saves the strokes as an image, inserts it at each given position with the given scale,
		// and refreshes the document.
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				if(pdfEditManager == null)
				{
					pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
							getController());
				}
				pdfEditManager.insertImageByPos(path,scale,signaturePosition_list);
				pdfEditManager.refreshDocument();
			}
		}
	}

	//指定书签点之后方，签章
	public void doSaveSignByText(PDFHandWriteView pdfWriteView, String text, float scale)
	{
		// Places the stroke image at the matches of the text through insertScaledImageInText.
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				insertScaledImageInText(path,text,scale);
			}
		}
	}
	//获得pdf后台服务端签章的签章框坐标获取
	public void doSaveSignByServer(PDFHandWriteView pdfWriteView, String field_name)
	{
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				if(pdfEditManager == null)
				{
					pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
							getController());
				}
				pdfEditManager.insertImageInField(path, field_name,true);
			}
		}
	}

	/**
	 * 生成并保存数字签名
	 */
	public void doSaveDigitallySign(String signImagePath,String field_Name,SOF_K5AppLib app,String containerName) {
		// Runs only on API 19 and above, and only when the field exists and the image file is
		// present. The signer runs on a new thread with the orientation pinned. Code 44 refreshes
		// the document after the insert, and code 46 always dismisses the progress dialog.
		if (Build.VERSION.SDK_INT >= 19) {
			if (pdfEditManager == null) {
				pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
						getController());
			}
			long fieldHandle = pdfEditManager.hasFieldInDocument(field_Name);
			if (!pdfEditManager.existFieldInDocument(fieldHandle)) {
				return;
			}
			if (new File(signImagePath).exists()) {
				showSignProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						lockScreen();
						// Signs a fixed byte string with the given key container. A null result
						// skips the insert.
						byte[] signature = signTask.getP7SignatureDataByKey(app, containerName, "test".getBytes());
						if (signature != null) {
							String path = getIntent().getData().getPath();
							Message msg = new Message();
							msg.what = 44;
							pdfEditManager.insertSignature(signImagePath,
									field_Name, path, "123456", null,1);
							helper.sendMessage(msg);
						} else {
							Log.e(TAG, "getP7SignatureDataByKey is null");
						}
						helper.sendEmptyMessage(46);
						unLockScreen();
					}
				}).start();
			}
		}
	}

	/**
	 * 生成并保存国密数字签名
	 */
	public void doSaveTFDigitallySign(String imgpath,int pageno,float x,float y,float w,float h,String containerName,String key_name) {
		// Same flow as doSaveDigitallySign, but it inserts at the given page and rectangle and has
		// no API-level or field check.
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
					getController());
		}
		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setDebug(true);
				byte[] signature = SignatureTask.getInstance().getTFSignData("test".getBytes(),key_name,containerName);
				if (signature != null) {
					String pdf_path = getIntent().getData().getPath();
					Message msg = new Message();
					msg.what = 44;
					pdfEditManager.insertSignatureSM2(imgpath,
							pageno,x,y,w,h, pdf_path, "123456", null,1,"");
					helper.sendMessage(msg);
				} else {
					Log.e(TAG, "getTFSignData is null");
				}
				helper.sendEmptyMessage(46);
				unLockScreen();
			}
		}).start();
	}

	/**
	 * 生成并保存国密数字签名
	 */
	public void doSaveTFDigitallySign(Bitmap bitmap,String field_Name,String containerName,String key_name) {
		// The bitmap is written to a JPEG on the worker thread and inserted only when that write
		// succeeds.
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
					getController());
		}
		long fieldHandle = pdfEditManager.hasFieldInDocument(field_Name);

		if (!pdfEditManager.existFieldInDocument(fieldHandle)) {
			return;
		}

		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setDebug(true);
				byte[] signature = SignatureTask.getInstance().getTFSignData("test".getBytes(),key_name,containerName);
				if (signature != null) {
					String pdf_path = getIntent().getData().getPath();
					Message msg = new Message();
					msg.what = 44;
					String signImagePath = FileUtils.getPdfWriteImagePath();
					boolean saveImage = FileUtils.saveImage(bitmap,signImagePath, Bitmap.CompressFormat.JPEG,null);
					if(saveImage) {
						pdfEditManager.insertSignature(signImagePath,
								field_Name, pdf_path, "123456", null,1);
						helper.sendMessage(msg);
					}
				} else {
					Log.e(TAG, "getTFSignData is null");
				}
				helper.sendEmptyMessage(46);
				unLockScreen();
			}
		}).start();
	}

	/**
	 * Returns false for an empty view instead of writing a file.
	 */
	public boolean doSavePDFHandWriteViewImage(PDFHandWriteView pdfWriteView, String path) {
		return pdfWriteView.isEmpty() ? false : FileUtils.savePdfWriteImage(pdfWriteView, path);
	}
	//pdf签名接口
	public static byte[] pdfSignature(byte[] data)
	{
		// Static, so it uses the shared signTask.
		return signTask.getP7SignatureData( data );
	}
	//获得pdf签名长度
	public static int getPDFSignatureLength()
	{
		{
			return signTask.getLength();
		}
	}

	protected void getCertificate() {}

	protected static void sendDataToServer(String data) {}

	//pdf签名接口
	public void doSaveBDESign(PDFHandWriteView pdfWriteView)
	{
		// After saving the strokes, this stores a fresh result of getPdfWriteImagePath in
		// cachedPath and calls getCertificate, which has an empty body in this class.
		if(!pdfWriteView.isEmpty())
		{
			String path = FileUtils.getPdfWriteImagePath();
			boolean isSaveSucess = FileUtils.savePdfWriteImage(pdfWriteView,
					path);
			if(isSaveSucess)
			{
				cachedPath=FileUtils.getPdfWriteImagePath();
				getCertificate();
			}
		}
	}

	//写入pdf批注接口
	public void doSaveTextAnnot(Annotation annotText,float x,float y)
	{
		// Inserts on insertPageNo, so an earlier coordinate conversion must have set it. The id is
		// the current time as a 14-digit yyyyMMddHHmmss stamp. A null annotation does nothing.
		if(isReadOnly)
		{
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			if (annotText != null) {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String id = simpleDateFormat.format(date);
				pdfEditManager.insertAnnotByPos(annotText.getAuthorName(),annotText.getAnnoContent(),insertPageNo,x,y,id);
			}
		}
	}

	/**
	 * In read-only mode this posts code 47, so the toast is shown through the handler. Otherwise
	 * it inserts the recording on insertPageNo, using a file under tempsounds named after the
	 * annotation's type.
	 */
	public void doSaveSoundAnnot(Annotation sound,float x,float y)
	{
		if(isReadOnly)
		{
			Message msg=new Message();
			msg.what=47;
			helper.sendMessage(msg);
		}
		else
		{
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			String soundPath = FILEDIR_PATH +"/tempsounds/"+sound.getUnType();
			pdfEditManager.insertSoundByPosNew(soundPath,insertPageNo,x,y,sound.getAuthorName()
					,sound.getSoundData(),(int)sound.getSoundRate(),(int)sound.getSoundChannels(),
					(int)sound.getSoundBitspersample());
		}
	}


	//编辑注释
	public void doUpdateTextAnnotation(Annotation annotText) {
		// Finds the annotation from the page, x and y strings stored in the Annotation, so they
		// must parse as numbers.
		if (annotText != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotText.getPageNo()), Float.parseFloat(annotText.getX()),Float.parseFloat(annotText.getY()));

			if(pdfEditManager.existFieldInDocument(annotHandle))
			{
				pdfEditManager.updateAnnotContent(annotHandle,annotText.getAnnoContent());
			}

		}
	}

	//删除注释
	public void doDeleteTextAnnotation(Annotation annotation) {
		// Deletes the note found at its stored position and refreshes the current page rather than
		// the note's page.
		if (annotation != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()), Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));

			if (pdfEditManager.existFieldInDocument(annotHandle)) {
				pdfEditManager.deleteOneSignature(annotHandle);
				pdfEditManager.refreshPage(getCurrentPageNo());
			}
		}
	}

	/**
	 * Deletes the recording file. An empty path does nothing.
	 */
	public void doCloseSoundAnnot(String path)
	{
		if(!path.equals(""))
		{
			File file = new File(path);
			if(file.exists())
			{
				file.delete();
			}
		}
	}

	/**
	 * The recording file is deleted only when the annotation was found and removed.
	 */
	public void doDeleteSoundAnnot(Annotation annotation, String filePath)
	{
		if (annotation != null) {
			if(pdfEditManager == null)
			{
				pdfEditManager = new PDFEditManager(getIntent(),IAppPDFActivity.this,
						getController());
			}
			long annotHandle = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()), Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));

			if (pdfEditManager.existFieldInDocument(annotHandle)) {
				pdfEditManager.deleteOneSignature(annotHandle);
				pdfEditManager.refreshPage(getCurrentPageNo());
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * SHA-1 digest of the first len bytes of source.
	 */
	private static byte[] sha1Digest(byte[] source, int len)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("SHA1");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		md.update(source, 0, len);
		byte d[] =  md.digest();
		return d;
	}
	/**
	 * Replaces any existing file. Errors are printed and swallowed.
	 */
	private static void writeBytesToFile(byte[] source, String path){
		File file;
		FileOutputStream os;
		try
		{
			file = new File(path);
			if (file.exists()){
				file.delete();
			}
			file.createNewFile();
			os = new FileOutputStream(file);
			os.write(source);
			os.flush();
			os.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	/**
	 * Upper-case hex with two digits per byte, so {0x0A, 0xFF} gives "0AFF". Masking with 0xFF
	 * stops negative bytes from producing sign-extended strings.
	 */
	private static String bytesToHex(byte[] source, int len)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++)
		{
			String hexString = Integer.toHexString(0xFF & source[i]);
			if (hexString.length() == 1)
			{
				hexString = "0" + hexString;
			}
			sb.append(hexString.toUpperCase());
		}
		return sb.toString();
		}

	//计算签名范围数据的摘要并发送给服务端
	public static void setPDFSignatureRangeMix(int offs, byte[] data)
	{
		// Stores the offset for the later write in MessageHandler case 41, then passes a JSON
		// object holding an id and the hex digest to sendDataToServer, which has an empty body in
		// this class.
		offset = offs;
		byte[] digest = sha1Digest(data, data.length);
		try
		{
			JSONObject cData = new JSONObject();
			cData.put("id", "bde");
			cData.put("digest", bytesToHex(digest, digest.length));
			sendDataToServer(cData.toString());
		}
		catch (JSONException je)
		{
			je.printStackTrace();
		}
	}

	public static int getPDFSignatureLengthMix()
	{
		return 4096;
	}

	//按签名范围 [偏移1, 长度1, 偏移2, 长度2] 读取文档数据
	public byte[] getByteFromRange(int[] range)
	{
		// Reads the whole opened file into memory and returns two slices joined together. Range
		// {0, 1000, 5000, 2000} gives bytes 0–999 followed by bytes 5000–6999. On an I/O error,
		// whatever was collected before it is returned, possibly nothing.
		ByteArrayOutputStream out1 = new ByteArrayOutputStream(4096);
		try
		{
			FileInputStream in = new FileInputStream(getIntent().getData().getPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			while (true)
			{
				int len = in.read(buffer);
				if (len == -1)
				{
					break;
				}
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			byte[] data = out.toByteArray();
			out1.write(data, range[0], range[1]);
			out1.write(data, range[2], range[3]);
			out1.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return out1.toByteArray();
	}

	public int verifySignature(byte[] buff, byte[] data)
	{
		// Loads the data into the shared signTask before verifying, so it replaces whatever an
		// earlier caller set.
		signTask.setFileData(buff);
		signTask.setSignatureData(data);
		return signTask.verifyP7SignData();
	}

	public void unLockScreen()
	{
		if (canLockScreen)
		{
			SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.UNSPECIFIED);
			canLockScreen = false;
		}
	}

	public void showToastText(int duration, int resId, Object... args)
	{
		Toast.makeText(getApplicationContext(), getResources().getString(resId, args), duration).show();
	}

	public void showToastText(int duration, String str)
	{
		Toast.makeText(getApplicationContext(), str, duration).show();
	}

	public OutlineLink getCurrentOutline()
	{
		return getController().getCurrentOutline();
	}

	public List<OutlineLink> getOutlineList()
	{
		return ((DecodeServiceBase) getController().getDecodeService()).getOutline();
	}

	public void gotoOutlineItem(OutlineLink link)
	{
		getController().gotoOutlineItem(link);
	}

	/**
	 * Counts the annotations by this author across all pages, with no subtype filter.
	 */
	protected int getAnnotationCount(String authorId)
	{
		int pageCount = getController().getDocumentModel().getPageCount();
		int count = 0;
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
		{
			long pageHandle = pdfEditManager.getPageHandle(pageIndex);
			long[] annotationHandles = MuPdfDocument.getAnnotations(pageHandle, authorId);
			count += annotationHandles.length;
		}
		return count;
	}

	/**
	 * Lighter listing than collectAnnotations. It keeps Postil, Text, Sign, Stamp and Sound
	 * entries with author, 1-based page, subtype, creation time and id, and stores text only for
	 * Text notes. The author comes from the parsed info string when there is one, else from the
	 * annotation itself.
	 */
	protected ArrayList<Annotation> getAnnotationsForList(String author, String style) {
		ArrayList<Annotation> annotationsList = new ArrayList<>();
		int pageCount = getController().getDocumentModel().getPageCount();
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			long pageHandle = pdfEditManager.getPageHandle(pageIndex);
			long[] annotationHandles;
			if (author.equals("")) {
				if (style.equals("")) {
					annotationHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				} else {
					annotationHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, style);
				}
			} else {
				annotationHandles = MuPdfDocument.getAnnotations(pageHandle, author);
			}
			Log.v(TAG, "getAnnotationsForList length = " + annotationHandles.length);
			for (int i = 0; i < annotationHandles.length; i++) {
				String strSubType = MuPdfDocument.getAnnotSubType(annotationHandles[i]);
				String authName = MuPdfDocument.getAnnotInfo(annotationHandles[i]);
				Log.d("Alder", "List getAnnotInfo : " + authName + " , " + strSubType);
				String author_Name = "";
				if (!TextUtils.isEmpty(authName)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					author_Name = pdfEditManager.parseAnnotInfo2String(authName)[1];
				}
				if (strSubType.equals("Postil") || strSubType.equals("Text") ||
						strSubType.equals("Sign") || strSubType.equals("Stamp") || strSubType.equals("Sound")) {
					Annotation item = new Annotation();
					if (strSubType.equals("Text")) {
						item.setAnnoContent(MuPdfDocument.getAnnotText(annotationHandles[i]));
					}
					if (!author_Name.equals("")) {
						item.setAuthorName(author_Name);
					} else {
						item.setAuthorName(MuPdfDocument.getAnnotAuthor(annotationHandles[i]));
					}
					item.setPageNo(String.valueOf(pageIndex + 1));
					item.setStyleName(strSubType);
					item.setCreateTime(CommonMethodAndStringUtil.formatDateTime(MuPdfDocument.getAnnotCreateTime(annotationHandles[i])));
					item.setAnnotId(MuPdfDocument.getAnnotId(annotationHandles[i]));
					annotationsList.add(item);
				}
			}
		}
		return annotationsList;
	}

	protected ArrayList<Annotation> getAnnotationNewList(int type)
	{
		return getAnnotationNewList(userName, type);
	}

	//类型：1 印章，2 文字批注，3 手写签批，4 语音批注
	protected ArrayList<Annotation> getAnnotationNewList(String user, int type)
	{
		String subType = "";
		switch (type)
		{
			case 1:
				subType = "Stamp";
				break;
			case 2:
				subType = "Text";
				break;
			case 3:
				subType = "Sign";
				break;
			case 4:
				subType = "Sound";
				break;
			default:
				break;
		}
		return getAnnotationsForList(user, subType);
	}

	protected ArrayList<Annotation> getAnnotationList(int type)
	{
		return getAnnotationList(userName, type);
	}

	/**
	 * Uses the same type codes as getAnnotationNewList, but goes through collectAnnotations, which
	 * also fills positions, sound data and vector or image content.
	 */
	protected ArrayList<Annotation> getAnnotationList(String user, int type)
	{
		String subType = "";
		switch (type)
		{
			case 1:
				subType = "Stamp";
				break;
			case 2:
				subType = "Text";
				break;
			case 3:
				subType = "Sign";
				break;
			case 4:
				subType = "Sound";
				break;
			default:
				break;
		}
		return collectAnnotations(user, subType);
	}


    /**
     * 获取批注信息列表
     */
    private synchronized ArrayList<Annotation> collectAnnotations(String authorId, String subType) {
        // Runs under the activity's lock, like the other synchronized methods here. Handles are
        // chosen by author, else by subtype, else all, one page at a time.
        MuPdfDocument currentMuPdfDoc = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        ArrayList<Annotation> annotationsList = new ArrayList<Annotation>();
        int pageSize = currentMuPdfDoc.getPageCount();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        for (int i = 0; i < pageSize; i++) {
            long page_handle = pdfEditManager.getPageHandle(i);
            long[] annotations_handles = null;
            if (authorId.equals("")) {
                if (subType.equals("")) {
                    annotations_handles = MuPdfDocument.getAllAnnotations(page_handle);
                } else {
                    annotations_handles = MuPdfDocument.getAllAnnotationsBySubType(page_handle, subType);
                }
            } else {
                annotations_handles = MuPdfDocument.getAnnotations(page_handle, authorId);
            }

            Log.v(TAG, "length = " + annotations_handles.length);
            for (int j = 0; j < annotations_handles.length; j++) {
                String annotSubType = MuPdfDocument.getAnnotSubType(annotations_handles[j]);
				// An author query ignores the subtype, so entries of other subtypes are filtered
				// out here when subType is given.
				if(!subType.equals("") && !annotSubType.equals(subType))
					continue;
                String annotInfo = MuPdfDocument.getAnnotInfo(annotations_handles[j]);
                Log.d("Kevin", "getAnnotInfo : " + annotInfo + " , " + annotSubType);

                String author_Name = "";
                if (!TextUtils.isEmpty(annotInfo)) {
                    if (pdfEditManager == null) {
                        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
                    }
                    String[] annotInfos = pdfEditManager.parseAnnotInfo2String(annotInfo);
                    author_Name = annotInfos[1];
                }

                if (annotSubType.equals("Postil") || annotSubType.equals("Text") || annotSubType.equals("Sign") || annotSubType.equals("Stamp") || annotSubType.equals("Sound")) { //只收集这些类型的批注
                    Annotation annotation = new Annotation();
                    if (annotSubType.equals("Text")) {
                        annotation.setAnnoContent(MuPdfDocument.getAnnotText(annotations_handles[j]));
                    } else if (annotSubType.equals("Sound")) {

                        // Sound entries carry their raw audio and its rate, channels and bits per
                        // sample.
                        annotation.setSoundRate(MuPdfDocument.getAnnotSoundRate(annotations_handles[j]));
                        annotation.setSoundChannels(MuPdfDocument.getAnnotSoundChannels(annotations_handles[j]));
                        annotation.setSoundBitspersample(MuPdfDocument.getAnnotSoundBitspersample(annotations_handles[j]));
                        annotation.setSoundData(MuPdfDocument.getAnnotSoundRaw(annotations_handles[j]));

                    } else {
                        // Entries that are neither Text nor Sound hold their vector data when
                        // present, and otherwise a path built from signaturePath and the
                        // annotation type.
                        String vector = MuPdfDocument.getAnnotVerctorData(annotations_handles[j]);
                        Log.v("Kevin", "vector = " + vector);
                        if (!TextUtils.isEmpty(vector)) { // 矢量
                            annotation.setAnnoContent(vector);
                        } else { // 图片
                            String um_type = MuPdfDocument.getAnnotType(annotations_handles[j]);
                            annotation.setAnnoContent(signaturePath + um_type);
                            annotation.annotSignature = null;
                        }
                    }

                    if (!author_Name.equals("")) {
                        annotation.setAuthorName(author_Name);
                    } else {
                        annotation.setAuthorName(MuPdfDocument.getAnnotAuthor(annotations_handles[j]));
                    }
                    // 解析到毫秒数，转化成日期
                    String curDateTime = CommonMethodAndStringUtil.formatDateTime(MuPdfDocument.getAnnotModifyTime(annotations_handles[j]));
                    annotation.setCurDateTime(curDateTime);
                    annotation.setPageNo(String.valueOf(i + 1));
                    annotation.setStyleName(annotSubType);
                    annotation.setUnType(MuPdfDocument.getAnnotType(annotations_handles[j]));
                    Log.d("Kevin", "getAnnotType : " + MuPdfDocument.getAnnotType(annotations_handles[j]));
                    // The rectangle is stored as x, y, width and height strings in page units.
                    float[] rect = MuPdfDocument.getAnnotRectToUser(page_handle, annotations_handles[j]);
                    annotation.setX(String.valueOf(rect[0]));
                    annotation.setY(String.valueOf(rect[1]));
                    annotation.setWidth(String.valueOf(rect[2] - rect[0]));
                    annotation.setHeight(String.valueOf(rect[3] - rect[1]));
                    annotation.setAnnotHandle(annotations_handles[j]);
                    annotation.setAnnotId(MuPdfDocument.getAnnotId(annotations_handles[j]));
                    annotation.setAuthorId("");
                    annotation.setCreateTime(CommonMethodAndStringUtil.formatDateTime(MuPdfDocument.getAnnotCreateTime(annotations_handles[j])));
                    annotationsList.add(annotation);
                }
            }
        }
        return annotationsList;
    }

    /**
     * 设置所有批注对象的显示与隐藏
     */
    protected void setAllAnnotationsVisible(boolean visibleFlag) {
        // Applies visibleFlag to every page of the open document, using zero-based page indexes.
        MuPdfDocument currentMuPdfDoc = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageSize = currentMuPdfDoc.getPageCount();
        for (int j = 0; j < pageSize; j++) {
            MuPdfDocument.setAllAnnotVisibleInPage(currentMuPdfDoc.getDocumentHandle(), j, visibleFlag);
        }
    }

    /**
     * 根据用户名，设置指定批注的显示与隐藏
     *
     * @param userName
     */
    protected void setAnnotationsVisible(boolean visibleFlag, String userName) {
        // Only annotations that resolve to a non-empty author are changed. Each page is updated
        // after its loop even when nothing on it changed.
        MuPdfDocument currentMuPdfDoc = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageSize = currentMuPdfDoc.getPageCount();
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        for (int i = 0; i < pageSize; i++) {
            long page_handle = pdfEditManager.getPageHandle(i);
            long[] annotations_handles = null;
            annotations_handles = MuPdfDocument.getAnnotations(page_handle, userName);
            for (int j = 0; j < annotations_handles.length; j++) {
                String annotInfo = MuPdfDocument.getAnnotInfo(annotations_handles[j]);
                String author_Name = "";
                if (!TextUtils.isEmpty(annotInfo)) {
                    String[] annotInfos = pdfEditManager.parseAnnotInfo2String(annotInfo);
                    author_Name = annotInfos[1];
                }
                if (author_Name.equals("")) {
                    author_Name = MuPdfDocument.getAnnotAuthor(annotations_handles[j]);

                }

                if (!author_Name.equals("")) {
                    int flag = MuPdfDocument.getAnnotFlag(annotations_handles[j]);
                    if (visibleFlag) {
                        // Clearing bit 2 shows the annotation and setting it applies the PDF
                        // Hidden flag; other flags are kept.
                        MuPdfDocument.setAnnotFlag(annotations_handles[j], flag & ~2);
                    } else {
                        MuPdfDocument.setAnnotFlag(annotations_handles[j], flag | 2);
                    }
                }

            }
            pdfEditManager.updatePage(i);
        }
    }

    /**
     * Used in HEIGHT alignment. It always takes the current view page as insertPageNo, sets
     * actWidth, actHeight and rotate from that page, and scales by actWidth over the page's
     * on-screen width. The y value is not offset by the page top. With actWidth 595 shown 1190 px
     * wide, x 300 with left 100 maps to (300 - 100 + 4) × 0.5 = 102.
     */
    public float[] getInsertXYForSinglePage(final float x, final float y,
                                            boolean addAnnotFlag, int annotPage) {
        float[] result = new float[2];
        float top;
        float bottom;
        float right;
        float left;
        float delta;
        insertPageNo = getController().getDocumentModel().getCurrentViewPageIndex();
        float imagezoom = getController().getZoomModel().getZoom();
        Page pages1 = getController().getDocumentModel().getCurrentPageObject();
        // With no current page both values are -1, which callers test.
        if (pages1 == null) {
            result[0] = -1;
            result[1] = -1;
            return result;
        }

        RectF rectF = pages1.getBounds(imagezoom);
        Log.d("Kevin", "rectF : " + rectF.toString());
        top = rectF.top;
        bottom = rectF.bottom;
        left = rectF.left;
        right = rectF.right;
        delta = getSidePadding();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF rectFF = pdfEditManager.getPageBounds(insertPageNo);
        actWidth = rectFF.width();
        actHeight = rectFF.height();
        rotate = pdfEditManager.getPageRotate(insertPageNo);
        Log.d("Kevin", "rectF : " + actWidth + "       h : " + actHeight);
        if (view.getView().getScrollX() == 0) {
            result[0] = actWidth * ((x - left) + 4) / (right - left);
        } else {
            result[0] = actWidth * (view.getView().getScrollX() + (x - left) + 4) / (right - left);
        }

        result[1] = actWidth * (view.getView().getScrollY() + y + 4) / (right - left);


        Log.d("Kevin", " x : " + view.getView().getScrollX() + "       y : " + view.getView().getScrollY() + "     delta : " + delta * imagezoom);
        return result;
    }

    /**
     * 获取当前页的PDF页码和页面的XY坐标
     *
     * @param x
     * @param y
     * @return
     */
    public float[] getInsertXY(final float x, final float y, boolean addAnnotFlag, int annotPage) {
        // Converts a view point into page units on the page under it. That is the current view
        // page, or the page before or after it when the point lies above or below, clamped to the
        // first and last pages. Sets insertPageNo, actWidth, actHeight and rotate. With actHeight
        // 842 shown 1684 px tall from top 1000, scrollY 900 and y 200 give (900 + 200 + 4 - 1000)
        // × 842 / 1684 = 52.
        float[] result = new float[2];
        float top;
        float bottom;
        float right;
        float left;
        int pageNo = getController().getDocumentModel().getCurrentViewPageIndex();
        float imagezoom = getController().getZoomModel().getZoom();

        Page pages1 = getController().getDocumentModel().getCurrentPageObject();
        int pagecount = getController().getDocumentModel().getPageCount();
        if (pages1 == null) {
            result[0] = -1;
            result[1] = -1;
            return result;
        }

        RectF rectF = pages1.getBounds(imagezoom);
        Log.d("Kevin", "rectF : " + rectF.toString());
        top = rectF.top;
        bottom = rectF.bottom;
        left = rectF.left;
        right = rectF.right;
        if (view.getView().getScrollY() + y < (int) rectF.top) {
            insertPageNo = pageNo - 1;
            if (insertPageNo < 0) {
                insertPageNo = 0;
            }
            RectF rectF1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo).getBounds(imagezoom);
            top = rectF1.top;
            bottom = rectF1.bottom;
        } else if (view.getView().getScrollY() + y > bottom) {
            insertPageNo = pageNo + 1;
            Log.d("Kevin", "insertPageNo : " + insertPageNo);
            if (insertPageNo == pagecount) {
                insertPageNo = pagecount - 1;
            }
            RectF rectF1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo).getBounds(imagezoom);
            top = rectF1.top;
            bottom = rectF1.bottom;
        } else {
            insertPageNo = pageNo;
        }
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF rectF1 = pdfEditManager.getPageBounds(insertPageNo);
        actWidth = rectF1.width();
        actHeight = rectF1.height();
        rotate = pdfEditManager.getPageRotate(insertPageNo);


        // The 4 added here cancels the 4 that callers such as saveAreaHandwrite subtract. x is
        // measured from the view's left edge, not the page's.
        result[0] = actHeight * (view.getView().getScrollX() + x + 4) / (bottom - top);// 上一页的pdf页面的高就等于下一页的图片高,用pdf页标识就等于每页都是 actWidth宽,actHeight高(只有在每页都是一致的情况下的才适用)
        result[1] = actHeight * (view.getView().getScrollY() + y + 4 - top) / (bottom - top);


        return result;
    }

    /**
     * 关闭窗口的时候需要执行的操作
     */
    public void doCloseHandwriteInfo(View layout, PDFHandWriteView handWriteView) {
        // 解锁屏幕
        isLocked = false;
        // Clears the lock flag, restores the orientation and wipes the strokes. Outside T7 mode it
        // also removes the layout that openHandwriteAnnotation added; in T7 mode the overlay
        // stays.
        unLockScreen();
        if (handWriteView != null) {
            handWriteView.doClearHandwriteInfo(); // 清楚手写信息
        }

        if (!isSupportEbenT7Mode) {
            overlayContainer.removeView(layout); // 手写区域
        }
    }

    /**
     * 生成图片到指定位置
     *
     * @param isPng
     * @param handWriteView
     */
    private void saveHandwriteImage(final boolean isRefresh, final boolean isPng,
                                    PDFHandWriteView handWriteView) {
        // Exports the stroke bounds to a PNG or JPEG file and inserts it at the converted
        // position. Any failure posts code 2102, which removes the progress overlay, resets
        // insertVertorFlag and shows a failure toast.
        float[] insertXY;
        float insertW;
        float insertH;
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Bitmap.CompressFormat compressFormat;
        if (isPng) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        RectF rectLocal = handWriteView.getAdjustiveCoordinatesRect(1); // 根据PDFHandWrtieView的左上角位置，推算出PDF上插入的起始位置
        Bitmap bitmap = handWriteView.exportToBitmapArea(rectLocal);

        Message msg = new Message();
        String path = FileUtils.getPdfWriteImagePath();
        boolean save_flag = FileUtils.saveImage(bitmap, path, compressFormat, null);
        if (save_flag) {
            float imagezoom = ((GLView) view).getBase().getZoomModel().getZoom();
            if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
                insertXY = getInsertXY(rectLocal.left, rectLocal.top, true, 0);
                // Both sizes use actWidth over the view width, so the height uses the same
                // per-pixel factor as the width.
                insertW = rectLocal.width() * actWidth / view.getWidth() / imagezoom;
                insertH = rectLocal.height() * actWidth / view.getWidth() / imagezoom;
            } else {
                insertXY = getInsertXYForSinglePage(rectLocal.left, rectLocal.top, true, 0);
                // In HEIGHT alignment the page fills the view minus a side padding on each side,
                // so that narrower width is the divisor.
                insertW = rectLocal.width() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
                insertH = rectLocal.height() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
            }

            if (insertXY[0] == -1) {
                msg.what = 2102;
                helper.sendMessage(msg);
            } else {
                byte[] data = null;
                if (isPng) {
                    // PNG output is also sent to the insert as raw RGB bytes.
                    data = toRgbBytes(bitmap);
                }

                if (isPng) {
                    pdfEditManager.insertImageByPosWithPNG(path, insertPageNo, insertXY[0], insertXY[1], insertW, insertH, (int) rectLocal.width(), (int) rectLocal.height(), userName, data, 8);
                } else {
                    Log.v("tbz", "insertXY = " + insertXY[0] + "," + insertXY[1]);
                    pdfEditManager.insertImageByPos(path, insertPageNo, insertXY[0], insertXY[1], insertW, insertH, userName);
                }
            }
        } else {
            msg.what = 2102;
            helper.sendMessage(msg);
        }

    }

    /**
     * Same position math as saveHandwriteImage, but the strokes are serialised as vector text
     * scaled to the page. The split view's bounds are cleared afterwards whether or not the insert
     * happens.
     */
    private void saveHandwriteVector(final boolean isRefresh, PDFHandWriteView handWriteView) {
        float[] insertXY;
        float insertW;
        float insertH;
        String vertor_info;
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Message msg = new Message();
        float imagezoom = ((GLView) view).getBase().getZoomModel().getZoom();
        RectF rectLocal = handWriteView.getAdjustiveCoordinatesRect(1);
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(rectLocal.left, rectLocal.top, true, 0);// 获取插入图像的起始坐标信息
            insertW = rectLocal.width() * actWidth / view.getWidth() / imagezoom;
            insertH = rectLocal.height() * actWidth / view.getWidth() / imagezoom;
            vertor_info = handWriteView.getVertorInfo(view.getView().getWidth(), DM.density, getController().getZoomModel().getZoom(), actWidth, rectLocal.left, rectLocal.bottom, rectLocal.right, rectLocal.top, 1, rotate);
        } else {
            insertXY = getInsertXYForSinglePage(rectLocal.left, rectLocal.top, true, 0);// 获取插入图像的起始坐标信息
            insertW = rectLocal.width() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
            insertH = rectLocal.height() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
            vertor_info = handWriteView.getVertorInfo((int) (view.getView().getWidth() - 2 * getSidePadding()), DM.density, getController().getZoomModel().getZoom(), actWidth, rectLocal.left, rectLocal.bottom, rectLocal.right, rectLocal.top, 1, rotate);
        }

        // 重置原来的图
        if (isSplitHandwrite && this.handWriteView != null) {
            this.handWriteView.clearViewBounds();
        }

        if (insertXY[0] == -1) {
            msg.what = 2102;
            helper.sendMessage(msg);
        } else {
            Log.d("tbz", "insertVectorByPos pageNo = " + insertPageNo);
            Log.d("tbz", "insertVectorByPos x = " + insertXY[0] + ", y = " + insertXY[1]);
            pdfEditManager.insertVectorByPos(vertor_info, insertPageNo, insertXY[0], insertXY[1], insertW, insertH, userName, "");
        }
    }

    /**
     * Replaces the file with the text in the platform default charset. Errors are only printed.
     */
    private void writeTextFile(final String content, final String filePath) {
        File destFile = new File(filePath);
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成文件
     *
     * @param isPng         true PNG ； false JPG
     * @param handWriteView
     */

    public void doSaveHandwriteInfo(final boolean isRefresh, final boolean isPng, PDFHandWriteView handWriteView) {
        // A null or empty view returns before anything is sent. Code 2101 is sent after every save
        // attempt; its handler unlocks and clears the view, restores the orientation outside T7
        // mode, and refreshes insertPageNo's page when isRefresh is set.
        Message msg = new Message();
        if (handWriteView == null || handWriteView.isEmpty()) {
            return;
        }

        // Marks an insert in progress. Code 2102 resets it to 0 on failure.
        insertVertorFlag = 1;

        if ((isSupportEbenT7Mode || isVectorSign) && handWriteView.getPenType() == 0) {
            saveHandwriteVector(isRefresh, handWriteView);
        } else {
            saveHandwriteImage(isRefresh, isPng, handWriteView);
        }


        // Handler获取的对象
        Bundle data = new Bundle();
        data.putInt("pageNo", insertPageNo);
        data.putBoolean("isRefresh", isRefresh);
        msg.obj = handWriteView;
        msg.setData(data);
        msg.what = 2101;
        helper.sendMessage(msg);
    }

    /**
     * 将位图的像素转成RGB字节数组
     *
     * @param bm
     * @return
     */
    private byte[] toRgbBytes(Bitmap bm) {
        // 宽高
        int w = bm.getWidth();
        // Packs the pixels row by row, three bytes each in red, green, blue order, dropping alpha,
        // so a 100×50 bitmap gives 15000 bytes. Only a pixel equal to 0 is turned white; other
        // translucent pixels keep their colour bytes. 0xFF336699 gives 0x33, 0x66, 0x99.
        int h = bm.getHeight();

        // rgb的字节数组(不保留Alpha通道)
        byte[] data = new byte[w * h * 3];

        int count = 0;
        int rgb = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // 图像颜色
                rgb = bm.getPixel(x, y);

                if (rgb == 0)// 如果像素是完全透明的话，就完全改成白色的图片。
                {
                    rgb = Color.rgb(255, 255, 255);
                }

                data[count] = (byte) (rgb >> 16);
                data[count + 1] = (byte) (rgb >> 8);
                data[count + 2] = (byte) (rgb >> 0);
                count += 3;
            }
        }

        return data;
    }

    /**
     * Half of the horizontal space left over when the current page is fitted to the view's height.
     * Width 1920, height 1080 and aspect ratio 0.75 give (1920 - 810) / 2 = 555.
     */
    private float getSidePadding() {
        float aspectRatio = getController().getDocumentModel().getCurrentPageObject().getAspectRatio();
        float delta = (view.getWidth() - view.getHeight() * aspectRatio) / 2;
        return delta;
    }

    /**
     * Looks a resource up by name in this package. A name that is not found returns 0.
     */
    protected int getResId(String name, String str) {
        return resources.getIdentifier(name, str, packageName);
    }

	/**
	 * One placement found in the document: its 1-based page, the page height and a rectangle of
	 * four values.
	 */
	public class SignPosition{
		public int pageno;
		public int height;
		public float[] rect;
	}
	private String defaultText = "";
	private Button actionButton2;

	/**
	 * Deletes annotations by author or subtype across all pages. Pages are opened with 1-based
	 * numbers and their handles recorded in pageHandles and docHandles, so closeDocument can free
	 * them. A Sign request queries Stamp annotations. An entry is then deleted when the subtype
	 * matches (Stamp excepted), when Stamp is requested and the entry is Postil, or when its
	 * parsed info type matches or is Convert2Signature.
	 */
	private void deleteAnnotations(String subType,String authorId){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageCount; i++) {
			MuPdfDocument document = (MuPdfDocument)((DecodeServiceBase)getController().getDocumentModel().decodeService).document;
			long pageHandle = MuPdfPage.open(document.getDocumentHandle(),i+1);
			pageHandles.put(i+1,pageHandle);
			docHandles.put(document.getDocumentHandle(),pageHandles);
			long[] annotHandles = null;
			if(authorId.equals("")){
				if(subType.equals("")){
					annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				}else if(subType.equals("Sign")){
					annotHandles= MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "Stamp");
				}else{
					annotHandles= MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subType);
				}
			}else {
				annotHandles = MuPdfDocument.getAnnotations(pageHandle,authorId);
			}

			for (int j = 0; j < annotHandles.length; j++) {
				String annotSubType = MuPdfDocument.getAnnotSubType(annotHandles[j]);
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Kevin", "getAnnotInfo : "+annotInfo+" , "+annotSubType);
				if(subType.equals("")){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(!subType.equals("Stamp") && subType.equals(annotSubType)){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(subType.equals("Stamp") && annotSubType.equals("Postil")){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}else if(!TextUtils.isEmpty(annotInfo)){
					String sub_Type = pdfEditManager.parseAnnotInfo2String(annotInfo)[0];
					if(sub_Type!=null&&(sub_Type.equals(subType)||sub_Type.equals("Convert2Signature"))){
						pdfEditManager.deleteOneSignature(annotHandles[j]);
					}
				}
			}
		}
	}
	/**
	 * Removes every annotation whose id equals annotId on all pages, so duplicates are all
	 * removed.
	 */
	public void deleteAnnotWithId(String annotId){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageCount; i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(annotId.equals(id)){
					pdfEditManager.deleteOneSignature(annotHandles[j]);
				}
			}
		}
	}
	/**
	 * Filters by the current userName, so only that user's annotations are candidates. An unknown
	 * type code gives an empty subtype, which still selects all of that user's annotations.
	 * Nothing happens while progressBarStatus is non-zero.
	 */
	public void deleteAllAnnotations(int type){
		String annoType = "";
		String name = userName;
		switch (type) {
			case 1: annoType = "Stamp";//删除印章
				break;
			case 2: annoType = "Text";//删除便签批注
				break;
			case 3: annoType = "Sign";//删除签名批注
				break;
			case 4: annoType = "Sound";//删除录音批注
				break;
			default:
				break;
		}
		if(progressBarStatus==0){//避免器同时异步操作
			deleteAnnotations(annoType, name);
		}
	}

	public void setHandwriteViewBounds(PDFHandWriteView handWriteView){
		if(pageViewMode==PageViewMode.VSCROLL){
			handWriteView.setHandwriteBounds(getHandwriteBounds());
		}
	}

	/**
	 * Builds screen rectangles for the visible pages, each the full screen width, with the current
	 * page's rectangle first. Pages above are added until one starts above the screen top, and
	 * that page is clipped to the top; pages below are added likewise up to the bottom. A previous
	 * page spanning -900 to 290 gives (0,0)-(width,290).
	 */
	private List<Rect> getHandwriteBounds(){
		List<Rect> bounds = new ArrayList<>();
		DocumentModel dm = getController().getDocumentModel();
		Page cur = dm.getCurrentPageObject();
		ViewState vs = ViewState.get(getController().getDocumentController());
		RectF bound = vs.getBounds(cur);
		int scrollY = view.getScrollY();
		int top = (int) (bound.top - scrollY);
		int bottom = (int) (top + bound.height());
		if(top>0){
			for (int i = getCurrentPageNo()-1; i >= 0; i--) {
				Page pre = dm.getPageObject(i);
				RectF preBound = vs.getBounds(pre);
				int preTop = (int) (preBound.top - scrollY);
				if(preTop<0){
					bounds.add(new Rect(0,0,(int) screenWidth, (int) preBound.height() + preTop));
					break;
				}
				bounds.add(new Rect(0, preTop, (int) screenWidth, (int) (preTop + preBound.height())));
			}
		}else{
			// A current page that starts above the screen is clipped at the top edge, and one that
			// ends below it is clipped at the bottom edge.
			top = 0;
		}
		if(bottom < screenHeight){
			for (int i = getCurrentPageNo()+1; i < getPageCount(); i++) {
				Page next = dm.getPageObject(i);
				RectF nextBound = vs.getBounds(next);
				int nextBottom = (int) (nextBound.bottom - scrollY);
				if(nextBottom>screenHeight){
					bounds.add(new Rect(0,(int) nextBound.top - scrollY, (int) screenWidth,  (int) screenHeight));
					break;
				}
				bounds.add(new Rect(0, (int) nextBound.top - scrollY, (int) screenWidth, nextBottom));
			}
		}else{
			bottom = (int) screenHeight;
		}
		bounds.add(0,new Rect(0, top,(int) screenWidth, bottom));
		for (Rect r: bounds) {
			Log.d("tbz", "r = " + r);
		}
		return bounds;
	}

	/**
	 *
	 * Description :打开PDF批注窗口。
	 * @param layout
	 *            批注界面布局
	 * @param handWriteView
	 *            手写批注视图
	 */
	public void openHandwriteAnnotation(View layout, PDFHandWriteView handWriteView) {
		// Works only outside T7 mode and the external SDK. It adds the caller's layout to the
		// overlay, sets per-page bounds in vertical scroll mode, and pins the orientation until
		// doCloseHandwriteInfo runs or code 2101 releases it.
		if (isReadOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
		}else if (!isSupportEbenT7Mode && !isUseEbenSDK && handWriteView != null) {
			handWriteView.setCopyRight(this, copyRight);
			// 批注大小自适应
			if (pageViewMode==PageViewMode.VSCROLL&&isSplitHandwrite) {
				handWriteView.setHandwriteBounds(getHandwriteBounds());
			}
			overlayContainer.addView(layout);
			isLocked = true;
			lockScreen();
			// Pushes the view's current pen settings back through its setters.
			float penWidth = handWriteView.getPenWidth();
			int penColor = handWriteView.getPenColor();
			int penType = handWriteView.getPenType();
			handWriteView.setPenColor(penColor);
			handWriteView.setPenSize(penWidth);
			handWriteView.setPenType(penType);
		}
	}

	public void savePDFReadSettings() {
		SettingsManager.storeBookSettings(getController().getBookSettings());
	}


	public void clearPDFReadSettings() {
		SettingsManager.deleteAllBookSettings();
	}

    /**
     * 锁住设备自动旋转功能
     */
    public void lockScreen(){
        // Pins the orientation only when the book has no fixed rotation. It picks portrait when
        // the display is narrower than it is tall, otherwise landscape, and sets canLockScreen so
        // that unLockScreen can undo it.
        if (getController().getBookSettings().rotation != BookRotationType.UNSPECIFIED ) {
            canLockScreen = false;
        } else {
            canLockScreen = true;
            Display display = getWindowManager().getDefaultDisplay();
            boolean isPortrait = display.getWidth() < display.getHeight();
            if (isPortrait) {
                SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
            } else {

                SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
            }
        }
    }

	public void setScreenPort(){
		SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
	}
	public void setScreenLand(){
		SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
	}

	// 从PDF中获取签章插入的位置
	protected List<SignPosition> getSignPositionInField(String fieldName) {
		// Collects every signature annotation of the field with its 1-based page and that page's
		// height in page units.
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this,getController());
		}
		List<SignPosition> positions = new ArrayList<SignPosition>();
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			int height = (int) pdfEditManager.getPageBounds(i).height();
			long[] annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle,fieldName);
			Log.d("Kevin","getJsonData::" + "annotHandles:" + annotHandles.length);
			for (int j = 0; j < annotHandles.length; j++) {
				float[] rect = MuPdfDocument.getAnnotRect(annotHandles[j]);
				SignPosition signPosition= new SignPosition();
				signPosition.pageno=i+1;
				signPosition.height=height;
				signPosition.rect= rect;
				positions.add(signPosition);
			}
		}
		return positions;
	}

	/**
	 * Uses text search hits instead of field annotations, and takes the page height from
	 * MuPdfPage.
	 */
	protected List<SignPosition> getSignPositionInText(String textContent) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount =  muPdfDocument.getPageCount();
		List<SignPosition> positions=new ArrayList<SignPosition>();
		for (int i = 0; i < pageCount; i++) {
			MuPdfPage muPdfPage=(MuPdfPage)muPdfDocument.getPage(i);
			int height = muPdfPage.getHeight();
			List<RectF> textRectF=muPdfPage.searchText1(textContent);
			for (int j = 0; j <textRectF.size(); j++) {
				SignPosition signPosition= new SignPosition();
				signPosition.pageno=i+1;
				signPosition.height=height;
				signPosition.rect=new float[4];
				signPosition.rect[0]=textRectF.get(j).left;
				signPosition.rect[1]=textRectF.get(j).top;
				signPosition.rect[2]=textRectF.get(j).right;
				signPosition.rect[3]=textRectF.get(j).bottom;
				positions.add(signPosition);
			}
		}

		return positions;
	}
	// 插入图片到指定域
	public void insertPhotoIntoPDF(String image_path,String field_photo){
		// The lookup uses the field name re-decoded as UTF-8, while the insert uses the original
		// string. Nothing happens when the image is missing or progressBarStatus is non-zero.
		File signaturePhoto = new File(image_path);
		String tempField_photo = null;
		if (signaturePhoto.exists()) {
			if(progressBarStatus==0){//避免器同时异步操作
				try {
					tempField_photo = new String(field_photo.getBytes(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				pdfEditManager=new PDFEditManager(getIntent(), this, getController());
				// A field that is not in the document shows the picture-region message and nothing
				// is inserted.
				if(pdfEditManager.existFieldInDocument(pdfEditManager.hasFieldInDocument(tempField_photo))){
					pdfEditManager.insertImageInField(image_path,field_photo,false);
				}else{
					Toast.makeText(context, getResId("pictureRegion", "string"), Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Log.d("Kevin", "图片文件不存在！");
		}
	}
	public void insertImageByPosWithType(int page_num, File image_file,
			float x, float y , float image_width , float image_height,String type) {
		if (pdfEditManager == null) {
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertImageByPosWithType(page_num, image_file, x, y, image_width, image_height,type);
	}

	/** 批注窗口边界处理 */
	public float[] getCriticalPointXY(float x, float y, float windowLength, float windowWidth) {
		// 临界值处理
		float[] finalXY = new float[2];
		// Clamps a window centre so the window stays inside actWidth by actHeight. x 10 with
		// windowLength 100 becomes 50, and x 580 on a 595-wide page becomes 545.
		if (x-windowLength/2 <= 0) {
			x = windowLength/2;
		} else {
			if (windowLength/2 + x >= actWidth) {
				x = actWidth - windowLength/2;
			}
		}
		if (y-windowWidth/2 <= 0) {
			y = windowWidth/2;
		} else {
			if (windowWidth/2 + y >= actHeight) {
				y = actHeight - windowWidth/2;
			}
		}
		finalXY[0] = x;
		finalXY[1] = y;
		return finalXY;
	}

	public void doAddSignEditView(final float view_x, final float view_y, final float document_x, final float document_y, final PDFEditManager editManager) {

	}

	public void hiddenSignEditView(){
		if (actionButton2 != null) {
			if (actionButton2.getVisibility() == View.VISIBLE)
				actionButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * 单击触发批注 Annotation
	 * @param view_x
	 * @param view_y
	 */
	public void doAddAnnotationRectForEben(float view_x, float view_y){
		// Ignores taps while the options view is showing. Otherwise it hit-tests the tap in page
		// units, refuses annotations with bit 128 set or whose author and parsed info author both
		// differ from userName, and opens the note icon only for Text and Sound notes.
		if(anchorView.getVisibility() == View.VISIBLE){
			Log.v("tbz","text_rect_options_view VISIBLE");
		}else{
			hiddenSignEditView();
			if(pdfEditManager == null){
				pdfEditManager = new PDFEditManager(getIntent(), this, getController());
			}

			float[] documentXY = null;
			// 根据不同的对齐方式计算坐标
			if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
				documentXY = getInsertXY(view_x, view_y, true, 0);
			} else {
				documentXY = getInsertXYForSinglePage(view_x, view_y, true, 0);
			}
			if(documentXY[0] == -1){
				Log.v("tbz", "documentXY[0] == -1f");
				return ;
			}

			currAnnotation = pdfEditManager.getAnnotHandle(insertPageNo, documentXY[0], documentXY[1]);
			if(currAnnotation != -1){
				// 只读批注不可修改
				if((MuPdfDocument.getAnnotFlag(currAnnotation)&128) == 128){
					Toast.makeText(context, getResId("read_only", "string"), Toast.LENGTH_SHORT).show();
					return;
				}

				String subType = pdfEditManager.getAnnotSubType(currAnnotation);
				String authorName = pdfEditManager.getAnnotAuthor(currAnnotation);

				// 判断当前用户名是否能够修改该批注
				String info = pdfEditManager.getAnnotInfo(currAnnotation);
				String userName2 = "";
				if (!TextUtils.isEmpty(info)) {
					String[]  info_args = pdfEditManager.parseAnnotInfo2String(info);
					userName2 = info_args[1];
				}

				if(!userName.equals(authorName) && !userName.equals(userName2)){
					Toast.makeText(context, getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
					return;
				}

				// 获取批注的范围
				float[] rectFloat = pdfEditManager.getAnnotRect(currAnnotation);
				Log.d("Kevin", "v_x : " + view_x + "    v_y : " + view_y);
				if(subType.equals("Text") || subType.equals("Sound")){ // 仅限便签批注和录音批注.
					showNoteAnnotation(pdfEditManager,
							insertPageNo, rectFloat,subType);
				}
			}
		}
	}

	/**
	 * 单击圈定区域添加批注便签
	 * @param view_x
	 * @param view_y
	 */

	public void doAddAnnotationRectOrSignEditView(float view_x, float view_y){
		// Same hit test and checks as doAddAnnotationRectForEben, without the visibility guard.
		// Text and Sound notes get the text frame (except on isEbenT9), and any other subtype gets
		// the graphics frame.
		hiddenSignEditView();
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}

		/** 根据不同的对齐方式计算坐标  */
		float[] documentXY = null;
		if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
			documentXY = getInsertXY(view_x, view_y, true, 0);
		} else {
			documentXY = getInsertXYForSinglePage(view_x, view_y, true, 0);
		}
		if(documentXY[0] == -1){
			return ;
		}

		currAnnotation = pdfEditManager.getAnnotHandle(insertPageNo, documentXY[0], documentXY[1]);
		if(currAnnotation != -1){
			// 只读批注不可修改
			if((MuPdfDocument.getAnnotFlag(currAnnotation)&128) == 128){
				Toast.makeText(context, getResId("read_only", "string"), Toast.LENGTH_SHORT).show();
				return;
			}

			String subType = pdfEditManager.getAnnotSubType(currAnnotation);

			String authorName = pdfEditManager.getAnnotAuthor(currAnnotation);

			// 判断当前用户名是否能够修改该批注
			String info = pdfEditManager.getAnnotInfo(currAnnotation);
			String userName2 = "";
			if (!TextUtils.isEmpty(info)) {
				String[]  info_args = pdfEditManager.parseAnnotInfo2String(info);
				userName2 = info_args[1];
			}

			if(!authorName.equals(userName) && !userName2.equals(userName)){
				Toast.makeText(context, getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
				return;
			}

			float[] rectFloat = pdfEditManager.getAnnotRect(currAnnotation);//获取批注的范围
			if(subType.equals("Text") || subType.equals("Sound")){
				if(!isEbenT9){
					showTextNoteRect(pdfEditManager,
							insertPageNo,
							rectFloat);
				}
			}else {
				showGraphicsNoteRect(pdfEditManager, insertPageNo,
						rectFloat);
			}
		}
	}

	/**
	 * 在表单域位置显示对应的编辑控件
	 * @param myEditManager
	 * @param pageHeight
	 * @param fieldRect
	 * @param fieldHandle
	 */
	private void showFormFieldEditor(final PDFEditManager myEditManager, int pageHeight, float[] fieldRect, long fieldHandle){
		// The first conversion only supplies the field's size in pixels. The rectangle is then
		// flipped against pageHeight, so bottom 100 and top 150 on an 842 page become 692 and 742,
		// and it is converted again to get the position.
		float[] rect = toViewRect(insertPageNo, fieldRect);
		int field_height = (int) (rect[3] - rect[1]);
		int field_width = (int) (rect[2] - rect[0]);

		float top = fieldRect[1];
		fieldRect[1] = pageHeight - fieldRect[3];
		fieldRect[3] = pageHeight - top;
		rect = toViewRect(insertPageNo, fieldRect);

		float x0 = rect[0];
		float y0 = rect[1];
		// A check box toggles and refreshes at once. Text fields and combo boxes get an overlay
		// editor 8 px larger than the field, placed 4 px up and left, with a text size of half
		// that height in dp.
		switch (myEditManager.getFieldType(fieldHandle)) {
		case 1://CheckBox
			//改变复选框的状态
			myEditManager.setCheckFieldState(insertPageNo, fieldHandle);
			myEditManager.refreshDocument();
			break;

		case 3://TextField
		{
			myEditManager.getFieldContentType(fieldHandle);
			myEditManager.getFieldContentFormat(fieldHandle);
			adjustableEditText = new AdjustableSizeEditText(this);
			adjustableEditText.setWidth(field_width + 8);
			adjustableEditText.setHeight(field_height + 8);
			adjustableEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (field_height + 8) / 2);
			adjustableEditText.init();

			// Remembered so that doAddTextToPDFAndRemoveView writes only text that has changed.
			defaultText = TextUtils.isEmpty(myEditManager.getFieldContent(fieldHandle)) ? "" : myEditManager.getFieldContent(fieldHandle);
			if(!TextUtils.isEmpty(defaultText)){
				adjustableEditText.setText(defaultText);
			}


			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				adjustableEditText.setX(x0 - 4);
				adjustableEditText.setY(y0 - 4);
				// The field handle travels on the view's tag to doAddTextToPDFAndRemoveView.
				adjustableEditText.setTag(fieldHandle);
				overlayContainer.addView(adjustableEditText);
				adjustableEditText.setVisibility(View.VISIBLE);
				adjustableEditText.requestFocus();
				if(adjustableEditText.getVisibility() == View.VISIBLE){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				}
			}
		}
			break;
		case 4:// ComboBox
			final String[] content = myEditManager.getDataNameArr(fieldHandle);

			comboBox = new MyCombox(this);
			comboBox.setWidth(field_width + 8);
			comboBox.setHeight(field_height + 8);
			comboBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (field_height + 8) / 2);
			comboBox.setTag(content.length);
			comboBox.init(context,content);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				comboBox.setX(x0 - 4);
				comboBox.setY(y0 - 4);
				overlayContainer.addView(comboBox);
			}
			// Choosing an item writes it into the field on insertPageNo and refreshes the
			// document.
			comboBox.setListViewOnClickListener(new MyCombox.ListViewItemClickListener() {

				@Override
				public void onItemClick(int postion) {
					myEditManager.setFieldEditContent(fieldHandle, content[postion], IAppPDFActivity.this.insertPageNo);
					myEditManager.refreshDocument();
				}
			});
			break;
		default:
			break;
		}
	}

    /**
     * Expects page-unit coordinates with a top-left origin on insertPageNo, and flips y into the
     * page's bottom-up space, so y 100 on an 842 page is 742. Returns true when a field was found
     * and an editor shown. The orientation is pinned either way.
     */
    public boolean doFormField(float x, float y) {
        if (pdfEditManager == null)
            ;
        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        this.lockScreen();
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(insertPageNo);
        int height = muPdfPage.getHeight();
        float fx = x;
        float fy = height - y;
        long fieldHandle = pdfEditManager.getFieldInRect(insertPageNo, fx,
                fy);
        boolean isShowInputMethod = false;
        if (fieldHandle != -1) {
            float[] a_field_rect = pdfEditManager.getFieldRect(fieldHandle);
            showFormFieldEditor(pdfEditManager, height, a_field_rect,
                    fieldHandle);
            isShowInputMethod = true;
        }
        return isShowInputMethod;
    }

    /**
     * Writes the edited text only when it differs from the starting text, then removes the editor.
     * An open combo box is removed without writing.
     */
    public void doAddTextToPDFAndRemoveView() {

        if (adjustableEditText != null) {
            if (adjustableEditText.getVisibility() == View.VISIBLE) {
                String insert_text = adjustableEditText.getText().toString();
                if (!insert_text.equals(defaultText)) {
                    PDFEditManager pdfEditManager = new PDFEditManager(
                            getIntent(), this, getController());
                    pdfEditManager.setFieldEditContent((Long) adjustableEditText.getTag(),
                            insert_text, insertPageNo);
                }
                overlayContainer.removeView(adjustableEditText);
            }
        }
        if (comboBox != null) {
            if (comboBox.getVisibility() == View.VISIBLE) {
                overlayContainer.removeView(comboBox);
            }
        }

    }

    /**
     * A null or empty array is ignored.
     */
    protected void deletePhotos(File[] paths) {

        if ((paths != null) && (paths.length > 0)) {
            for (int i = 0; i < paths.length; i++) {
                paths[i].delete();
            }
        }
    }

    /**
     * 按缩放比例向文本插入图片
     */

    private void insertScaledImageInText(String imagePath, String content,
                                         float imageScale) {

        // 取出图片的宽度和高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size without loading pixels. A 400×200 image at
        // scale 0.5 is therefore placed as 200×100.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // 按缩放比例 得到缩放后图片的宽和高
        float width = options.outWidth * imageScale;
        float height = options.outHeight * imageScale;
        options.inJustDecodeBounds = false;

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this,
                    getController());
        }
        pdfEditManager
                .insertImageInText(imagePath, content, width, height);
    }

    /*
     * 插入签名或盖章
     */

    protected void insertSignatureInField(String imagePath, float imageScale) {
        // Replaces the shared manager, then signs the image into signatureField1 at the given
        // scale.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        pdfEditManager.insertImageInField(imagePath, signatureField1, imageScale);

    }

    protected void insertSignatureInField(String imagePath) {

        // Only stores the path and calls getCertificate, whose body is empty in this class.
        cachedPath = imagePath;
        getCertificate();
    }

    /*
     * 插入文字注释或批注
     */
    protected void insertTextAnnotation(int pageNum, float x, float y, String pdfmem, String user, String stamp,
                                        String operate, String oparateCode) {

        // Converts a top-left-origin position into the page's own space for each rotation, adding
        // fixed offsets of 10 horizontally and 9 vertically. At rotation 0 on an 842-high page,
        // (100, 200) becomes (110, 633). Other rotation values insert nothing.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        switch (pageRotate) {

            case 0:
                pdfEditManager.insertAnnotByPosBat(user, pdfmem, pageNum, x + 10,
                        pageHeight - 9 - y, CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), operate, oparateCode);
                break;
            case 90:
                pdfEditManager.insertAnnotByPosBat(user, pdfmem, pageNum, y + 9.0f,
                        x + 10, CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), operate, oparateCode);
                break;
            case 180:
                pdfEditManager.insertAnnotByPosBat(user, pdfmem, pageNum, pageWidth
                        - x - 10, y + 9, CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), operate, oparateCode);
                break;
            case 270:
                pdfEditManager.insertAnnotByPosBat(user, pdfmem, pageNum, pageWidth
                                - y - 10, // x
                        pageHeight - 9 - x, // y
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), operate,
                        oparateCode);
                break;
        }
    }

    protected void insertHandWriteAnnotationWithPNG(int pageNum, float x, float y, float w, float h, String operate, Bitmap bmp, String user,
                                                    String stamp) {
        // Same rotation mapping as insertHandWriteAnnotation, and the bitmap is also sent as RGB
        // bytes.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        switch (pageRotate) {
            case 0:
                pdfEditManager.insertImageByPosBatWithPNG(operate,
                        pageNum, x,
                        pageHeight - h - y, w, h, bmp.getWidth(),
                        bmp.getHeight(), user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), toRgbBytes(bmp), 8);
                break;
            case 90:
                pdfEditManager.insertImageByPosBatWithPNG(operate,
                        pageNum, y, x, h, w, bmp.getWidth(),
                        bmp.getHeight(), user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), toRgbBytes(bmp), 8);
                break;
            case 180:
                pdfEditManager
                        .insertImageByPosBatWithPNG(operate, pageNum, pageWidth
                                        - x - w, y,
                                w, h, bmp.getWidth(), bmp.getHeight(), user,
                                CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), toRgbBytes(bmp), 8);
                break;
            case 270:
                pdfEditManager.insertImageByPosBatWithPNG(operate,
                        pageNum, pageWidth - y - h, pageHeight - x
                                - w,
                        h, w, bmp.getWidth(),
                        bmp.getHeight(), user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), toRgbBytes(bmp), 8);
                break;
            default:
                break;

        }
    }


    /*
     * 插入手写注释或批注
     */
    protected void insertHandWriteAnnotation(int pageNum, float x, float y, float w, float h, String operate, String user,
                                             String stamp, String oparateCode) {
        // Uses type 1.
        insertHandWriteAnnotation(pageNum, x, y, w, h, operate, user, stamp,
                1, oparateCode);
    }

    protected void insertHandWriteAnnotation(int pageNum, float x, float y, float w, float h, String operate, String user,
                                             String stamp, int type, String oparateCode) {

        // Maps a top-left-origin box into page space for each rotation. At 0, y becomes pageHeight
        // - h - y (842 - 50 - 100 = 692). At 90, x and y and the sizes swap. At 180, x is
        // mirrored. At 270, both are mirrored and swapped.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        switch (pageRotate) {
            case 0:
                pdfEditManager.insertImageByPosBat(operate,
                        pageNum, x,
                        pageHeight - h - y, w, h, user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), type, oparateCode);
                break;
            case 90:
                pdfEditManager.insertImageByPosBat(operate,
                        pageNum, y, x, h, w, user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), type, oparateCode);
                break;
            case 180:
                pdfEditManager
                        .insertImageByPosBat(operate, pageNum, pageWidth
                                        - x - w, y,
                                w, h, user,
                                CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), type, oparateCode);
                break;
            case 270:
                pdfEditManager.insertImageByPosBat(operate,
                        pageNum, pageWidth - y - h, pageHeight - x
                                - w,
                        h, w, user,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp), type, oparateCode);
                break;
        }
    }

    /*
     * 插入语音注释或批注
     */
    protected void insertSoundAnnotation(String audioName, int pageNum,
                                         float fx, float fy, String nickname, byte[] bytes,
                                         int nBeatsPerSecond, int nChannels, int nBitsPerSample,
                                         String stamp) {
        // Same offsets and rotation handling as insertTextAnnotation.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();
        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        switch (pageRotate) {
            case 0:
                pdfEditManager.insertSoundByPosNewBat(audioName, pageNum,
                        fx + 10, pageHeight - 9 - fy, nickname, bytes,
                        nBeatsPerSecond, nChannels, nBitsPerSample,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp));
                break;
            case 90:
                pdfEditManager.insertSoundByPosNewBat(audioName, pageNum,
                        fy + 9.0f, fx + 10, nickname, bytes, nBeatsPerSecond,
                        nChannels, nBitsPerSample, CommonMethodAndStringUtil.formatDateTimeToPDF(stamp));
                break;
            case 180:
                pdfEditManager.insertSoundByPosNewBat(audioName, pageNum,
                        pageWidth - fx - 10, fy + 9, nickname, bytes,
                        nBeatsPerSecond, nChannels, nBitsPerSample,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp));
                break;
            case 270:
                pdfEditManager.insertSoundByPosNewBat(audioName, pageNum,
                        pageWidth - fy - 10, pageHeight - 9 - fx, nickname,
                        bytes, nBeatsPerSecond, nChannels, nBitsPerSample,
                        CommonMethodAndStringUtil.formatDateTimeToPDF(stamp));
                break;
        }
    }

    /**
     * PDF插矢量
     *
     * @param insertType
     */
    protected void insertVectorAnnotation(int pagenum, float rect_left, float rect_top, float width, float height, String bitArrayStr,
                                          String nickname, String timeStamp, int insertType, String dataHash) {
        // Same rotation mapping as insertHandWriteAnnotation, applied to vector data.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pagenum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pagenum);
        switch (pageRotate) {
            case 0:
                pdfEditManager.insertVectorByPosBat(bitArrayStr, pagenum,
                        rect_left, pageHeight - height - rect_top, width,
                        height, nickname, "",
                        CommonMethodAndStringUtil.formatDateTimeToPDF(timeStamp), insertType, dataHash);
                break;
            case 90:
                pdfEditManager.insertVectorByPosBat(bitArrayStr, pagenum,
                        rect_top, rect_left, height, width, nickname, "",
                        CommonMethodAndStringUtil.formatDateTimeToPDF(timeStamp), insertType, dataHash);
                break;
            case 180:
                pdfEditManager.insertVectorByPosBat(bitArrayStr, pagenum,
                        pageWidth - rect_left - width, rect_top, width, height,
                        nickname, "", CommonMethodAndStringUtil.formatDateTimeToPDF(timeStamp),
                        insertType, dataHash);
                break;
            case 270:
                pdfEditManager.insertVectorByPosBat(bitArrayStr, pagenum,
                        pageWidth - rect_top - height, pageHeight - rect_left
                                - width, height, width, nickname, "",
                        CommonMethodAndStringUtil.formatDateTimeToPDF(timeStamp), insertType, dataHash);
                break;
        }
    }

    /**
     * The name is re-decoded as UTF-8 before the lookup. A field that is not found is only logged.
     */
    protected void setFieldContent(String textFieldName, String textFieldContent) {

        String a_fieldName_UTF = null;

        try {
            a_fieldName_UTF = new String(textFieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());

        long fieldHandle = pdfEditManager.hasFieldInDocument(a_fieldName_UTF);

        if (pdfEditManager.existFieldInDocument(fieldHandle)) {
            pdfEditManager.setFieldContent(fieldHandle, textFieldContent);
        } else {
            Log.d("Kevin", "field : " + textFieldName + " not found ");
        }
    }

    /**
     * Builds a string from each annotation's x, y, width and height, plus the text of Text notes,
     * in page order, and returns its MD5. No annotations give an empty string.
     */
    private synchronized String computeAnnotationHash() {
        String annotationStr = new String();
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;

        ArrayList<Annotation> annotationsList = new ArrayList<Annotation>();
        int pageCount = muPdfDocument.getPageCount();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this,
                    getController());
        }

        for (int pageNo = 0; pageNo < pageCount; pageNo++) {

            long pageHandle = pdfEditManager.getPageHandle(pageNo);
            long[] annotationHandles = MuPdfDocument
                    .getAllAnnotations(pageHandle);

            for (int i = 0; i < annotationHandles.length; i++) {

                String annotationSubtype = MuPdfDocument
                        .getAnnotSubType(annotationHandles[i]);

                // This list only feeds the string built below.
                Annotation annotation = new Annotation();
                String content;

                if (annotationSubtype.equals("Text")) {
                    content = MuPdfDocument
                            .getAnnotText(annotationHandles[i]);
                    annotation.setAnnoContent(content);
                } else {

                    // 非文字注释不计入内容
                    annotation.setAnnoContent("");

                }

                annotation.setStyleName(annotationSubtype);

                float[] a_rect = MuPdfDocument.getAnnotRectToUser(pageHandle,
                        annotationHandles[i]);

                annotation.setX(String.valueOf(a_rect[0]));
                annotation.setY(String.valueOf(a_rect[1]));
                annotation.setWidth(String.valueOf(a_rect[2] - a_rect[0]));
                annotation.setHeight(String.valueOf(a_rect[3] - a_rect[1]));

                annotationsList.add(annotation);

            }
        }

        Log.v(TAG, "annotationsList size = " + annotationsList.size());

        for (int i = 0; i < annotationsList.size(); i++) {

            annotationStr += annotationsList.get(i).getX()
                    + annotationsList.get(i).getY()
                    + annotationsList.get(i).getWidth()
                    + annotationsList.get(i).getHeight();

            if (annotationsList.get(i).getStyleName().equals("Text")) {

                annotationStr += annotationsList.get(i).getAnnoContent();
            }
        }

        if (!annotationStr.equals("")) {

            annotationStr = CommonMethodAndStringUtil.MD5EncodeUtil.md5String(annotationStr);
        }
        return annotationStr;
    }

    /**
     * Concatenates each field's rectangle and content and returns the MD5. An empty string is
     * returned without hashing.
     */
    private synchronized String computeFieldHash() {
        StringBuffer fieldString = new StringBuffer("");
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;

        long[] fieldHandles = MuPdfDocument.getFieldsIndocument(muPdfDocument
                .getDocumentHandle());

        for (int i = 0; i < fieldHandles.length; i++) {
            float[] fieldRect = MuPdfDocument.getFieldRect(fieldHandles[i]);
            // The four rectangle values are added as floats before anything is appended, so (10,
            // 20, 110, 60) contributes 200.0, followed by the content.
            fieldString.append(fieldRect[0] + fieldRect[1] + fieldRect[2]
                    + fieldRect[3]
                    + MuPdfDocument.getFieldContent(fieldHandles[i]));

            if (MuPdfDocument.getFieldType(fieldHandles[i]) == 5) {

            }
        }

        String last_filed_hash;

        if (fieldString.toString().equals("")) {
            last_filed_hash = fieldString.toString();
        } else {
            last_filed_hash = CommonMethodAndStringUtil.MD5EncodeUtil.md5String(fieldString.toString());
        }

        return last_filed_hash;
    }

    /**
     * MD5 of both hashes joined, so it changes when annotation geometry, note text, field geometry
     * or field content changes.
     */
    public String getDocumentHex() {
        return CommonMethodAndStringUtil.MD5EncodeUtil.md5String(computeAnnotationHash()
                + computeFieldHash());

    }

    /**
     * One entry per field, in the document's field order.
     */
    protected ArrayList<String> getAllFieldContent() {

        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());

        ArrayList<String> fieldContents = new ArrayList<String>();

        long[] fieldHandles = MuPdfDocument.getFieldsIndocument(muPdfDocument
                .getDocumentHandle());

        for (int i = 0; i < fieldHandles.length; i++) {

            String a_fieldContent = pdfEditManager
                    .getFieldContent(fieldHandles[i]);

            fieldContents.add(a_fieldContent);
        }

        return fieldContents;
    }

    /**
     * Returns null when the field does not exist.
     */
    protected String getFieldContent(String textFieldName) {

        String a_fieldName_UTF = null;

        try {
            a_fieldName_UTF = new String(textFieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());

        long fieldHandle = pdfEditManager.hasFieldInDocument(a_fieldName_UTF);

        String a_fieldContent = null;

        if (pdfEditManager.existFieldInDocument(fieldHandle)) {
            a_fieldContent = pdfEditManager.getFieldContent(fieldHandle);
        }

        return a_fieldContent;

    }

    /**
     * Renders every page on a worker thread to 1.bmp, 2.bmp and so on, appended directly to path,
     * then broadcasts that the files are saved. Every page uses the current page's size at zoom 1.
     * synchronized guards only the start of the thread, not the rendering.
     */
    protected synchronized void getPagesImage(String path) {
        File imagedir = new File(path);

        if (!imagedir.exists()) {
            imagedir.mkdirs();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                        .getDecodeService()).document;
                ByteBufferBitmap bitmap = null;
                int pageCount = muPdfDocument.getPageCount();
                Page curPage = getController().getDocumentModel()
                        .getCurrentPageObject();
                ViewState viewState = ViewState.get(getController()
                        .getDocumentController());
                RectF bounds = curPage.getBounds(1f);
                RectF cropRect = new RectF(0, 0, 1, 1);
                for (int i = 1; i <= pageCount; i++) {
                    MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument
                            .getPage(i - 1);
                    bitmap = muPdfPage.renderBitmap(viewState,
                            (int) bounds.width(), (int) bounds.height(),
                            cropRect);
                    PDFPageToBMP pdfPageToBMP = new PDFPageToBMP();

                    byte[] bmpBuffer = pdfPageToBMP.createBMPBuffer(bitmap
                            .toBitmap().getBitmap());

                    try {
                        FileOutputStream fout = new FileOutputStream(path + i
                                + ".bmp");
                        fout.write(bmpBuffer);
                        fout.flush();
                        fout.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent("com.almetix.pages.bmp.save");
                IAppPDFActivity.this.sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Renders all pages on the calling thread at the current page's zoom-1 size and keeps every
     * bitmap in memory.
     */
    protected synchronized ArrayList<Bitmap> pagesToBitmaps() {
        ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        ByteBufferBitmap bitmap = null;
        int pageCount = muPdfDocument.getPageCount();
        Page curPage = getController().getDocumentModel()
                .getCurrentPageObject();
        ViewState viewState = ViewState.get(getController()
                .getDocumentController());
        RectF bounds = curPage.getBounds(1f);
        RectF cropRect = new RectF(0, 0, 1, 1);
        for (int i = 1; i <= pageCount; i++) {
            MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(i - 1);
            bitmap = muPdfPage.renderBitmap(viewState, (int) bounds.width(),
                    (int) bounds.height(), cropRect);

            bitmaplist.add(bitmap.toBitmap().getBitmap());
        }

        return bitmaplist;
    }

    /**
     * Returns null for an index at or past the page count.
     */
    public synchronized Bitmap pageToBitmap(int nIndex) {
        Bitmap bitmap = null;
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        ByteBufferBitmap byteBufferbitmap = null;
        int pageCount = muPdfDocument.getPageCount();
        Page curPage = getController().getDocumentModel()
                .getCurrentPageObject();
        ViewState viewState = ViewState.get(getController()
                .getDocumentController());
        RectF bounds = curPage.getBounds(1f);
        RectF cropRect = new RectF(0, 0, 1, 1);

        if (nIndex < pageCount) {
            MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(nIndex);
            byteBufferbitmap = muPdfPage.renderBitmap(viewState,
                    (int) bounds.width(), (int) bounds.height(), cropRect);

            bitmap = byteBufferbitmap.toBitmap().getBitmap();
        }
        return bitmap;
    }
	private RectF locateRect;
	ImageView imageView = null;

	public synchronized Bitmap getPageScaleBitmap(int pageNo,int scale){
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		Page page=getController().getDocumentModel().getCurrentPageObject();
		ViewState viewState=ViewState.get(getController().getDocumentController());
		ByteBufferBitmap bmp;
		RectF rectF=page.getBounds(1.0f);
		RectF rectf=new RectF(0,0,1,1);
		Bitmap bitmap=null;
		if(pageNo<pageCount){
			MuPdfPage muPdfPage=(MuPdfPage)muPdfDocument.getPage(pageNo);
			// Width and height are truncated to int before being multiplied by scale, so 595.5 at
			// scale 2 gives 1190.
			bmp=muPdfPage.renderBitmap(viewState, (int)rectF.width()*scale,(int)rectF.height()*scale, rectf);
			bitmap=bmp.toBitmap().getBitmap();
		}
		return bitmap;
	}
	
	//设置翻页监听器
	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}
	
	public OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}
	
	//更新PDFEditManager数据
	public void update() 
	{
		// Replaces the shared manager before updating its state.
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.updateState();
	}
	
	//获取页面Bitmap
	public synchronized ByteBufferBitmap getPageBitmap(final int w, final int h,int n)
	{
		// Renders page n to fit inside w × h while keeping its aspect ratio. Returns null when n
		// is at or past the page count.
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		Page page=getController().getDocumentModel().getPageObject(n);
		ViewState viewState=ViewState.get(getController().getDocumentController());
		RectF rectF=page.getBounds(1.0f);
		RectF areaRect=new RectF(0,0,1,1);
		ByteBufferBitmap swbitmap;
		int width=0;
		int height=0;
		// The tighter dimension wins: a 600×800 page in a 300×300 box gives ratios 2 and about
		// 2.67, so the size is 225×300.
		if((rectF.width()/w)>(rectF.height()/h)){
			width=w;
			height=(int)(rectF.height()*(w/rectF.width()));
		}else{
			width=(int)(rectF.width()*(h/rectF.height()));
			height=h;
		}
		if(n<pageCount){
			MuPdfPage muPdfPage = (MuPdfPage)muPdfDocument.getPage(n);
			swbitmap=muPdfPage.renderBitmap(viewState, width, height, areaRect);
		}else{
			swbitmap=null;
		}
		return swbitmap;
	}

	//打印文档
	public void printDocument(int width,int height){
		// Runs only on API 19 and above. The print adapter gets this activity and the page count.
		if (Build.VERSION.SDK_INT >= 19) {
			PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);
			String jobName = "iAppPDF Document";
	        // Create a print job with name and adapter instance
			printManager.print(jobName,new MyPrintDocumentAdapter(this,this.getPageCount()),
					new  PrintAttributes.Builder().build());
		}
	}

	//调用其他程序打印文档（PrinterShare）
	public void printDocumentByShare() {
		
		// Opens the file in one specific external printing app chosen by package name.
		// startActivity throws ActivityNotFoundException when that app is not installed.
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage("com.dynamixsoftware.printershare");
		i.setDataAndType(Uri.fromFile(new File(getIntent().getData().getPath())), "application/pdf");
		startActivity(i);
	}
	

	//加密文档
	public void encryptionDocument(String pwd) {
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.encryptionDocument(pwd);
	}

	//增加附件
	public void addAttachment(byte[] attachmentData, String attachmentName) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.addAttachment(attachmentData, attachmentName);
	}

	//添加空白页
	public void addBlankPage(int insertPos) {
		// insertPos here is the parameter, not the field of the same name.
		pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.addBlankPage(insertPos);
	}

	public void reopenDocument(IAppPDFActivity t7ModePDFActivity,Uri pdfUri,String password) {
		// Rebinds the controller to the new URI and decodes it with the password.
		getController().afterCreate(t7ModePDFActivity, pdfUri);
		getController().startDecoding(password);
	}

	public void clearDocumentInfo() {
		// Clears the page sizes only; rotations and handles stay.
		IAppPDFActivity.pageBounds.clear();
		IAppPDFActivity.docBounds.clear();
	}

	public void clearCacheInfo() {
		CacheManager.clear();
	}

	public void closeDocument() {
		// Frees every page handle recorded in pageHandles against the current document, then
		// empties the map.
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		long docHandle = muPdfDocument.getDocumentHandle();
		// Iterating over a copy of the values lets the map be cleared afterwards.
		Long[] pageHandleValues = (Long[]) IAppPDFActivity.pageHandles.values().toArray(new Long[] {});
		for (long pageHandle : pageHandleValues) {
			MuPdfPage.free(docHandle, pageHandle);
		}
		IAppPDFActivity.pageHandles.clear();
	}

	public void fling(float x, float y,Rect r) {
		view.startFling(x, y,r);
		view.redrawView();
	}

	public void scroll(int velocityX, int velocityY) {
		// Scrolls vertically only.
		view.startPageScroll(0, velocityY);
	}

	public void updateTextAnnotContent(String textAnnotID,String textContent) {
		// Updates every annotation with the given id, on all pages.
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		for (int i =0;i<pageCount;i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(textAnnotID.equals(id)){
					pdfEditManager.updateAnnotContent(annotHandles[j], textContent);
				}
			}
		}
	}

	public void updateAnnotRect(String signatureID, int pageno, float x, float y) {
		// Moves each annotation that has the id. The position is applied on pageno, which may
		// differ from the page where the annotation was found.
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = muPdfDocument.getPageCount();
		PDFEditManager pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		for (int i =0;i<pageCount;i++) {
			long pageHandle=pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for (int j = 0; j < annotHandles.length; j++) {
				String id = pdfEditManager.getAnnotId(annotHandles[j]);
				if(signatureID.equals(id)){
					pdfEditManager.updateSignatureRect(annotHandles[j], pageno, x, y);
				}
			}
		}
	}
	
	//文档多人同步-过程监听器
	public interface OnSynchronizationOptionListener
	{
		void onInsertHandwriteAnnot(int pageno, String path, float x, float y, float width, float height, String signalID, String userName, String codePonint, String signalTime);
		
		void onUpdateHandwriteAnnot(String signalID, int pageno, float x, float y);

		void onInsertTextAnnot(int pageno, String content, float x, float y, String signalID, String userName, String signalTime);
		
		void onUpdataTextAnnotRect(String signalID, int pageno, float x, float y);

		void onUpdateTextAnnotContent(String signalID, String content);

		void onDeleteAnnot(String signalID);

		void onInsertVectorAnnot(int pageno, String signalID, float lineWidth, float r, float g, float b, String user, String signalTime, String userDN, boolean enforce);

		void onFling(float velocityX, float velocityY, Rect r);

		void onScroll(int distanceX, int distanceY);
	}
	
	//设置文档编辑过程监听器
	public void setOnSynchronizationOptionListener(
			OnSynchronizationOptionListener synchronizationOptionListener)
	{
		this.synchronizationOptionListener = synchronizationOptionListener;
		
	}
	
	public void setOnViewTouchAddAnnotListener(OnViewTouchAddAnnotListener l){
		this.viewTouchAddAnnotListener=l;
	}

	public void setOnViewTouchShowAnnotListener(OnViewTouchShowAnnotListener l){
		this.viewTouchShowAnnotListener=l;
	}
	
	public void setOnMuPdfExceptionListener(OnMuPdfExceptionListener l){
		this.mupdfExceptionListener=l;
	}
	
	public PDFHandWriteView getT7ModePDFHandwriteView(){
		return this.handWriteView;
	}

	/**
	 * Adds any view to the overlay container; hiddenViewFromPDF removes it.
	 */
	public void showViewToPDF(View view) {
		overlayContainer.addView(view);
	}
	
	public void hiddenViewFromPDF(View view) {
		overlayContainer.removeView(view);
	}

	public void showAnnotInfo(String[] annotArray, String annotRect) {
	}

	public void showCertificateInfo(String[] signatureArray) {
	}

	public void searchText(String text) {
		
		// Searches with the "false" direction flag and with highlighting turned off.
		DecodeServiceBase.isNeedHighlight = false;
		getController().searchText(text, "false");
	}
	
	public void searchText(String text, boolean isForward, int height)
	{
		// Turns highlighting on and passes the height to the controller before searching in the
		// chosen direction. Empty text is only logged.
		if(!TextUtils.isEmpty(text))
		{
			DecodeServiceBase.isNeedHighlight = true;
			getController().setHeight(height);
			if(isForward)
			{
				getController().searchText(text, "true");
			}
			else
			{
				getController().searchText(text, "false");
			}
		}
		else
		{
			Log.e(TAG, "search text is null");
		}
	}
	
	public void stopSearchText() {
		getController().closeSearch();
	}

	public void insertLineByPos(float startX, float startY, float stopX,
			float stopY) {
		// Inserts on the current page with userName as the author. The coordinates are passed
		// through unchanged.
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertLineByPos(getCurrentPageNo(), startX, startY, stopX, stopY, userName);
	}

	public void insertRectByPos(float startX, float startY, float stopX,
			float stopY) {
		if(pdfEditManager==null){
			pdfEditManager=new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertRectByPos(getCurrentPageNo(), startX, startY, stopX, stopY, userName);
	}

	//关闭定位签章方法
	public void closeLocateSignature(){
		// Dismisses the menu, removes the placement frame and image, and forgets the rectangle.
		if(popupMenu!=null)
		popupMenu.dismiss();
		if(locateSignatureView!=null){
			overlayContainer.removeView(locateSignatureView);
		}
		if(editIcon!=null){
			overlayContainer.removeView(editIcon);
		}
		if(locateRect!=null){
			locateRect=null;
		}
	}
	
	//判断定位签章、划区签章是否打开
	public boolean locateSignatureIsShowing(){
		if(locateSignatureView!=null){
			return locateSignatureView.isShown();
		}else{
			return false;
		}
	}
	
	public boolean areaSignatureIsShowing(){
		if(areaView!=null){
			return areaView.isShown();
		}else{
			return false;
		}
	}
	
	//执行定位签章方法
	public boolean saveLocateSignature(){
		// Saves what the image view currently draws as a JPEG at the placed rectangle, and needs a
		// rectangle with some area. The size uses actWidth over the view width and is divided by
		// imagezoom from updateCurrentPageInfo. The frame is removed whenever a rectangle existed,
		// even when the image could not be saved.
		boolean isSave=false;
		if(editIcon!=null&&locateRect!=null && !locateRect.isEmpty()){
			if(pdfEditManager==null){
				pdfEditManager=new PDFEditManager(getIntent(), this, getController());
			}
			updateCurrentPageInfo();
			float[] insertXY=getInsertXY(locateRect.left-4, locateRect.top-4,true,0);
			float scale=actWidth/view.getWidth();
			float area_rect_width=locateRect.width()*scale;
			float area_rect_height=locateRect.height()*scale;
			String path=FileUtils.getPdfWriteImagePath();
			// The drawing cache gives the image view's rendered content as a bitmap.
			editIcon.setDrawingCacheEnabled(true);
			Bitmap bitmap=editIcon.getDrawingCache();
			if (bitmap != null)
			{
				boolean save_flag = FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
				editIcon.setDrawingCacheEnabled(false);
				if (save_flag) {
					pdfEditManager.insertImageByPos(path, insertPageNo, insertXY[0], insertXY[1], area_rect_width/imagezoom, area_rect_height/imagezoom, userName, keySN);
					isSave=true;
				}
			}
			locateRect=null;
			overlayContainer.removeView(locateSignatureView);
			overlayContainer.removeView(editIcon);
		}
		return isSave;
	}

	//定位签章显示方法
	public void openLocateSignature(Bitmap bitmap){
		// The default scale of 4 makes the frame a square a quarter of the view width.
		openLocateSignature(bitmap, 4.0f);
	}
	
	//定位签章显示方法，可以设置缩放比例和调整大小的图标
	public void openLocateSignature(Bitmap bitmap,float scale,Drawable leftDrawable,Drawable topDrawable,Drawable rightDrawable,Drawable bottomDrawable,int drawableWidth,int drawableHeight) {
		this.showLocateSignature(bitmap, 0, scale, leftDrawable, topDrawable, rightDrawable, bottomDrawable, drawableWidth, drawableHeight);
	}
	
	//定位签章显示方法，可以设置缩放比例
	public void openLocateSignature(Bitmap bitmap,float scale){
		this.showLocateSignature(bitmap, 0, scale,null,null, null, null, 0, 0);
	}
	
	//定位签章显示方法，可以设置缩放比例
	public void openLocateSignature(Bitmap bitmap,float scale,boolean isAreaSignature){
		// Always uses location type 1, whose confirm result goes to onLocalSignatureListener.
		this.showLocateSignature(bitmap, 1, scale,null,null, null, null, 0, 0);
	}
	
	/**
	 * Earlier placement views are removed first. With scale 0 the frame takes the bitmap's own
	 * size.
	 */
	private void showLocateSignature(Bitmap bitmap,int location_type,float scale,Drawable leftDrawable,Drawable topDrawable,Drawable rightDrawable,Drawable bottomDrawable,int drawableWidth,int drawableHeight){
		if(isReadOnly){
			Toast.makeText(context, "当前版本为只读版本...",  Toast.LENGTH_SHORT).show();
		}else{
			if(locateSignatureView!=null){
				overlayContainer.removeView(locateSignatureView);
			}
			if(editIcon!=null){
				overlayContainer.removeView(editIcon);
			}
			// A square with side view width / scale, centred horizontally and within the top two
			// thirds vertically. Width 1080, height 1920 and scale 4 give side 270 at (405, 505).
			float left=(view.getWidth()-view.getWidth()/scale)/2;
			float top=(view.getHeight()*2/3-view.getWidth()/scale)/2;
			float right=left+view.getWidth()/scale;
			float bottom=top+view.getWidth()/scale;
			if(scale==0){
				left=(view.getWidth() - bitmap.getWidth()) / 2;
				top=(view.getHeight()*2/3 - bitmap.getHeight()) / 2;
				right=left + bitmap.getWidth();
				bottom=top + bitmap.getHeight();
			}
			RectF locate_rectF = new RectF(left,top,right,bottom);
			locateSignatureView=new LocateSignatureView(this,view.getView(), view.getWidth(),view.getHeight(),locate_rectF);
			if(leftDrawable!=null&&topDrawable!=null&&rightDrawable!=null&&bottomDrawable!=null){
				locateSignatureView.setResizeDrawable(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
			}
			if(drawableWidth!=0&&drawableHeight!=0){
				locateSignatureView.setResizeDrawableSize(drawableWidth, drawableHeight);
			}
			editIcon=new ImageView(context);
			editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			editIcon.setImageBitmap(bitmap);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)locate_rectF.width(),(int)locate_rectF.height());
			params.leftMargin=(int)locate_rectF.left;
			params.topMargin=(int)locate_rectF.top;
			overlayContainer.addView(editIcon,params);
			overlayContainer.addView(locateSignatureView);
			locateRect=locate_rectF;
			// Action 2 resizes and moves the image to follow the frame. Action 1 stores the final
			// rectangle and opens the confirm menu.
			locateSignatureView.setLocatePosition(new LocateSignatureView.ILocatePosition() {
				
				@Override
				public void setLocatePosition(RectF new_rectF,int action_type) {
					if(action_type==2){
						FrameLayout.LayoutParams rectView_params = (FrameLayout.LayoutParams) editIcon.getLayoutParams();
						rectView_params.leftMargin = (int)new_rectF.left;
						rectView_params.topMargin =(int)new_rectF.top;
						rectView_params.height =(int)new_rectF.height();
						rectView_params.width =(int)new_rectF.width();
						editIcon.setLayoutParams(rectView_params);
					}else if(action_type==1){
						locateRect=new_rectF;
						if(location_type==0){
							showLocateSignatureOn(IAppPDFActivity.this.editIcon, locateRect);
						}else{
							showAnnotationMenu(editIcon, locateRect,location_type);
						}
					}
				}
			});
		}
	}
	public void setOnLocalSignatureListener(OnLocalSignatureListener onLacateSignatureListener) {
		this.onLocalSignatureListener = onLacateSignatureListener;
	}
	
	public void setOnLocateSignatureListener(OnLocateSignatureListener onLacateSignatureListener) {
		this.onLacateSignatureListener = onLacateSignatureListener;
	}
	private void showLocateSignatureOn(View rely_view,RectF area_rectF) {
		showAnnotationMenu(rely_view, area_rectF, 0);
	}

	/**
	 * Replaces any open menu. OK saves the image at the rectangle: mode 0 inserts it and reports
	 * success, and any other mode hands the file path, the size in page units and the position to
	 * onLocalSignatureListener, which must be set. Delete reports failure. Every item closes the
	 * placement views.
	 */
	private void showAnnotationMenu(View rely_view, final RectF area_rectF, final int mode) {
		if (popupMenu != null) {
			popupMenu.dismiss();
		}

		popupMenu = new PopupMenu(this, rely_view);
		popupMenu.getMenuInflater().inflate(getResId("annotation_option", "menu"), popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == getResId("action_ok", "id")) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
					}

					//提交前重新获取当前页面信息
					updateCurrentPageInfo();
					float[] insertXY = getInsertXY(area_rectF.left - 4, area_rectF.top - 4, true, 0);
					//【重要】计算图片真实宽度和高度
					float scale = actWidth / view.getWidth();
					float area_rect_width = area_rectF.width() * scale;
					float area_rect_height = area_rectF.height() * scale;

					String path = FileUtils.getPdfWriteImagePath();
					editIcon.setDrawingCacheEnabled(true);
					Bitmap bitmap = editIcon.getDrawingCache();
					if (bitmap != null) {
						boolean save_flag = FileUtils.saveImage(bitmap, path, Bitmap.CompressFormat.JPEG, null);
						editIcon.setDrawingCacheEnabled(false);

						if (save_flag) {
							if (mode == 0) {
								//插入印章
								pdfEditManager.insertImageByPos(path, insertPageNo, insertXY[0], insertXY[1],
										area_rect_width / imagezoom, area_rect_height / imagezoom, userName, keySN);

								if (onLacateSignatureListener != null) {
									onLacateSignatureListener.onLocateSingatureFinish(true);
								}
							} else {
								//交由回调处理盖章结果
								onLocalSignatureListener.onLocalSingatureFinish(path, area_rect_width, area_rect_height, insertXY[0], insertXY[1], insertPageNo);
							}
						}
					} else {
						if (onLacateSignatureListener != null) {
							onLacateSignatureListener.onLocateSingatureFinish(false);
						}
					}
				} else {
					if (item.getItemId() == getResId("action_del", "id")) {
						if (onLacateSignatureListener != null) {
							onLacateSignatureListener.onLocateSingatureFinish(false);
						}
					}
				}

				locateRect = null;
				overlayContainer.removeView(locateSignatureView);
				overlayContainer.removeView(editIcon);
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * 删除矢量数据线程方法
	 */
	public class ClearVectorThread implements Runnable {
		/**
		 * Erase box in view pixels, as given to doDeletePostilByErase.
		 */
		private float top, bottom, left, right;

		public ClearVectorThread(float erase_top, float erase_bottom, float erase_left, float erase_right) {
			this.top = erase_top;
			this.bottom = erase_bottom;
			this.left = erase_left;
			this.right = erase_right;
		}

		@Override
		public void run() {
			// Locks on the Runnable itself, so it does not exclude threads that hold the
			// activity's lock.
			synchronized (this) {
				//1、检索击到的矢量
				long[] currAnnotations = getAnnotHandleListByRect(top, bottom, left, right);
				if (currAnnotations == null) {
					currAnnotations = new long[0];
				}
				Log.d("Alex", "del_list currAnnotation : ");
				int count = 0;
				// The handwriting view stays locked while annotations change. Every outcome below
				// ends with it being unlocked.
				if (handWriteView != null) {
					handWriteView.lockView();
				}

				for (int i = 0; i < currAnnotations.length; i++) {
					if (currAnnotations[i] != -1) {
						delVertorFlag = 1;
						// Only the current user's annotations are changed. Those of other users
						// still count as hits for code 2004.
						String authorName = pdfEditManager.getAnnotAuthor(currAnnotations[i]);
						if (authorName.equals(userName)) {
							//获取交叉矢量信息
							String vector_data = pdfEditManager.getAnnotVerctorData(currAnnotations[i]);

							if (!TextUtils.isEmpty(vector_data)) {
								//获取该手写矢量的矩形框
								float[] rect = pdfEditManager.getAnnotRect(currAnnotations[i]);
								Log.d("Alex", "del_list currAnnotation : " + currAnnotations[i]);

								if (!TextUtils.isEmpty(vector_data)) {
									Log.d("Alex", "del_list vector_data : " + vector_data.length());
									//2、转换当前矢量中的数据为有效数据
									float[] point1, point2;
									// The erase corners, bottom-left and top-right, are converted
									// to page units and then made relative to the annotation: x
									// minus rect[0], and y as rect[3] minus the point's y. A
									// vector update is skipped, and not counted, while
									// progressBarStatus is non-zero.
									if(getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)){
										//仅适应高度横向滚动，需要用此方法
										point1 = getInsertXYForSinglePage(left, bottom, true, 0);
										point2 = getInsertXYForSinglePage(right, top, true, 0);
									}else{
										point1 = getInsertXY(left, bottom, true, 0);
										point2 = getInsertXY(right, top, true, 0);
									}
									vector_data = cutVertorInfo(vector_data, point1[0] - rect[0], rect[3] - point1[1], point2[0] - rect[0], rect[3] - point2[1]);
									//3、若有数据更新之，否则，删除该矢量手写信息
									if (!TextUtils.isEmpty(vector_data)) {
										//更新前先判断进度条状态
										if(progressBarStatus==0){
											//更新矢量数据
											pdfEditManager.updateVector("", vector_data, insertPageNo, currAnnotations[i]);
											count++;
										}
									} else {
										//删除
										pdfEditManager.deleteOneSignature(currAnnotations[i]);
										count++;
									}
								}
							} else {
								//删除
								pdfEditManager.deleteOneSignature(currAnnotations[i]);
								count++;
							}
						}
					}
				}

				// 2001 means something changed: unlock the view and redraw the page. 2004 means
				// annotations were hit but none belonged to this user. When nothing was hit, the
				// view is unlocked and the overlay removed.
				if (count != 0) {
					//修改结束之后通知主线程刷新当前页
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("pageNo", insertPageNo);
					msg.setData(data);
					msg.obj = handWriteView;
					msg.what = 2001;
					helper.sendMessage(msg);
				} else {
					if (currAnnotations.length != 0) {
						Message msg = new Message();
						msg.what = 2004;
						msg.obj = handWriteView;
						helper.sendMessage(msg);
					} else {
						helper.post(new Runnable() {
							@Override
							public void run() {
								if (handWriteView != null) {
									handWriteView.unLockView();
								}
								removeVectorDialogView();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Handles worker results on the thread whose looper it was built with. The WeakReference stops
	 * queued messages from holding the activity strongly.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<IAppPDFActivity> activityRef;

		ActivityHandler(IAppPDFActivity activity) {
			activityRef = new WeakReference<IAppPDFActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IAppPDFActivity theActivity = (IAppPDFActivity) activityRef.get();
			switch (msg.what) {
				// Code 46 closes the signing progress dialog.
				case 46:
					theActivity.dismissSignProgressDialog();
					break;
				// Code 45 removes the progress overlay, saves, and broadcasts that signing
				// finished.
				case 45:
					theActivity.removeVectorDialogView();
					theActivity.saveDocument();
					theActivity.sendBroadcast(new Intent("com.almetix.iapppdf.broadcast.savesignfinish"));
					break;
				case 2102:
					theActivity.removeVectorDialogView();
					insertVertorFlag = 0;
					Toast.makeText(theActivity.context, theActivity.getResId("insertHandwrittenFailed", "string"), Toast.LENGTH_SHORT).show();
					break;
				// Code 43 reopens the PDF at the path in msg.obj and makes it the intent data, so
				// later getIntent().getData() calls point to it.
				case 43:
					String pdf_path = (String) msg.obj;
					File file = new File(pdf_path);
					Uri uri = Uri.fromFile(file);

					theActivity.getController().afterCreate(theActivity, uri);
					theActivity.getController().startDecoding("");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					theActivity.setIntent(intent);
					break;
				// Code 2001 follows a successful erase: it unlocks the view, re-renders the page
				// named in the message data, clears delVertorFlag and removes the overlay.
				case 2001:
					if (msg.obj != null) {
						//解锁画面
						PDFHandWriteView view = (PDFHandWriteView) msg.obj;
						view.unLockView();
					}

					//执行完回调函数后重新生图
					int pageNo = msg.getData().getInt("pageNo");
					PDFEditManager pdfEditManager = new PDFEditManager(theActivity.getIntent(), theActivity, theActivity.getController());
					pdfEditManager.refreshPage(pageNo);
					delVertorFlag = 0;
					theActivity.removeVectorDialogView();
					break;
				// Code 44 rebuilds the manager and refreshes the whole document after a digital
				// signature.
				case 44:
					theActivity.refreshDocument();
					break;
				case 2004:
					if (msg.obj != null) {
						//解锁画面
						PDFHandWriteView view = (PDFHandWriteView) msg.obj;
						view.unLockView();
					}

					delVertorFlag = 0;
					theActivity.removeVectorDialogView();
					Toast.makeText(theActivity.context, theActivity.getResId("username_different_edit", "string"), Toast.LENGTH_SHORT).show();
					break;
				case 47:
					theActivity.showToastText(Toast.LENGTH_SHORT, "当前版本为只读版本...");
					break;
				// Code 2101 ends a handwriting save. msg.obj must be the handwriting view, since
				// it is used without a null check.
				case 2101:
					PDFHandWriteView view = (PDFHandWriteView) msg.obj;
					view.unLockView();
					view.doClearHandwriteInfo();
					theActivity.isLocked = false;

					if (!theActivity.isSupportEbenT7Mode) {
						theActivity.unLockScreen();
					}

					int pageNo_clear = msg.getData().getInt("pageNo");
					boolean isRefresh = msg.getData().getBoolean("isRefresh");
					if (isRefresh) {
						//执行完回调函数后重新生图
						if (theActivity.pdfEditManager == null) {
							theActivity.pdfEditManager = new PDFEditManager(theActivity.getIntent(), theActivity, theActivity.getController());
						}
						theActivity.pdfEditManager.refreshPage(pageNo_clear);
					}
					theActivity.removeVectorDialogView();
					break;
				// Code 48 builds the thumbnail adapter from thumnails with the text size in arg1
				// and fills the strip.
				case 48:
					int size = msg.arg1;
					theActivity.thumbnailAdapter = new HorizontalScrollViewAdapter(theActivity.context, theActivity.thumnails);
					theActivity.thumbnailAdapter.setTextSize(size);
					theActivity.thumnailView.hideProgressView();
					theActivity.thumnailView.initData(theActivity.thumbnailAdapter);
					break;
				default:
					break;
			}
		}
	}

	public interface OnLocalSignatureListener {
		void onLocalSingatureFinish(String path, float width, float height, float x, float y, int pageNo);
	}
	ImageView overlayImage = null;

	/**
	 * 签章消息处理
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Code 40 signs cachedPath into field and saves to a new file named with the
				// current time; the path is kept in savePath for case 41. The certificate bytes
				// come from the message data.
				case 40:
					byte[] certdata = msg.getData().getByteArray("cert");
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
					}
					savePath = "mnt/sdcard/test" + System.currentTimeMillis() + ".pdf";

					//插入签章并另存
					pdfEditManager.insertSignature(cachedPath, field, savePath, "123456", certdata, 2);
					//更新视图
					pdfEditManager.refreshDocument();
					break;
				// Code 41 writes the signing result string into savePath at offset.
				case 41:
					String signresult = msg.getData().getString("sign");
					//将签名结果写入保存的文件
					CommonMethodAndStringUtil.replace(savePath, signresult, offset);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Renders pages startIndex to endIndex inclusive at the given width, with the height following
	 * each page's aspect ratio. Width 200 for a 595×842 page gives 283.
	 */
	private SparseArray<ByteBufferBitmap> renderThumbnails(int width, int startIndex, int endIndex) {
		SparseArray<ByteBufferBitmap> bmpList = new SparseArray<ByteBufferBitmap>();
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		ViewState viewState = ViewState.get(getController().getDocumentController());
		RectF region = new RectF(0f, 0f, 1f, 1f);
		for (int i = startIndex; i <= endIndex; i++) {
			RectF bounds = getController().getDocumentModel().getPageObject(i).getBounds(1f);
			int height = (int) ((width * bounds.height()) / bounds.width());
			MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(i);
			ByteBufferBitmap bmp = muPdfPage.renderBitmap(viewState, width, height, region);
			bmpList.put(i, bmp);
		}
		return bmpList;
	}

	/**
	 * Single-page version. It is called from the worker threads started in showThumnailsView and
	 * holds the activity's lock while it renders.
	 */
	private synchronized ByteBufferBitmap renderThumbnail(int width, int pageNo) {
		MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		Page page = getController().getDocumentModel().getPageObject(pageNo);
		ViewState viewState = ViewState.get(getController().getDocumentController());
		RectF bounds = page.getBounds(1f);
		RectF region = new RectF(0f, 0f, 1f, 1f);
		int height = (int) ((width * bounds.height()) / bounds.width());
		MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(pageNo);
		ByteBufferBitmap bmp = muPdfPage.renderBitmap(viewState, width, height, region);
		return bmp;
	}

	/**
	 * Builds a thumbnail strip at the bottom of the overlay. The first batch is rendered on a
	 * worker thread and handed to code 48, and further pages are rendered one at a time as the
	 * strip scrolls. A second call while the strip is showing returns at once.
	 */
	public void showThumnailsView(final int thumnailWidth, View view, View delete_btn, final int bgColor, final int textSize,
								  final boolean isDismissAfterClick) {
		//不重复页面展示缩略图
		if (thumnailContainer != null && thumnailContainer.isShown()) {
			return;
		}
		//1、获取滚动控件中需要填充的数据
		int count = (int) (screenWidth / thumnailWidth) + 2;
		Log.d("tbz", "count = " + count);
		// count is the number of thumbnails that fit on screen plus two: 1080 / 200 gives 5 + 2 =
		// 7. The window starts count / 2 before the current page and spans count × 3 pages, and it
		// is moved to start at 0 when the document end cuts it short. With current page 10 and 20
		// pages, the window 7 to 28 becomes 0 to 19.
		firstThumnailIndex = getController().getDocumentModel().getCurrentDocPageIndex() - count / 2;
		if (firstThumnailIndex < 0) {
			//始终确保传入的首个entry页码不小于文档的零页
			firstThumnailIndex = 0;
		}

		currentAnnotIndex = firstThumnailIndex + count * 3;
		if (currentAnnotIndex > getPageCount() - 1) {
			currentAnnotIndex = getPageCount() - 1;
			if (currentAnnotIndex - firstThumnailIndex < count * 3) {
				firstThumnailIndex = 0;
			}
		}

		//2、新建一个线程处理所有缩略图信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				//a、生成缩略图
				thumnails = renderThumbnails(thumnailWidth, firstThumnailIndex, currentAnnotIndex);

				//b、缩略图生成完成，显示缩略图
				Message msg = new Message();
				msg.what = 48;
				msg.arg1 = textSize;
				helper.sendMessage(msg);
			}
		}).start();

		//计算缩略控件高度，等比缩放
		RectF bounds = getController().getDocumentModel().getCurrentPageObject().getBounds(1f);
		// The strip height keeps the current page's aspect ratio at the thumbnail width.
		final int height = (int) ((thumnailWidth * bounds.height()) / bounds.width());
		thumnailView = new MyHorizontalScrollView(this, firstThumnailIndex, height, bgColor);
		thumnailView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				jumpToPage(pos);
				if (isDismissAfterClick) {
					removeThumnailsView();
				}
			}
		});
		thumnailView.setOnCurrentItemChangeListener(new MyHorizontalScrollView.OnCurrentItemChangeListener() {
			@Override
			public void onCurrentItemChanged(boolean isNext) {
				// Each scroll step widens the window by one page toward the scroll direction.
				// Missing pages are then rendered on new threads and stored on the UI thread, and
				// the loop stops while progressBarStatus is 1.
				if (isNext) {
					if (currentAnnotIndex < getPageCount() - 1) {
						currentAnnotIndex++;
					}
				} else {
					if (firstThumnailIndex > 0) {
						firstThumnailIndex--;
					}
				}
				Log.d("tbz", "firstThumnailIndex = " + firstThumnailIndex + ", lastThumnailIndex = " + currentAnnotIndex);
				//进度条显示时不再加载缩略图
				for (int i = firstThumnailIndex; i <= currentAnnotIndex; i++) {
					if (thumnails.get(i) == null) {
						if (progressBarStatus == 1) {
							return;
						}
						final int index = i;
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ByteBufferBitmap bitmap = renderThumbnail(thumnailWidth, index);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										thumnails.put(index, bitmap);
										thumbnailAdapter.updateData(thumnails);
									}
								});
							}
						}).start();
					}
				}
			}
		});
		thumnailView.showProgressView(view);

		//3、缩略图容器
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.
				WRAP_CONTENT);
		// The container stacks the close button above the strip and is anchored to the bottom;
		// removeThumnailsView takes it down.
		thumnailContainer = new LinearLayout(context);
		thumnailContainer.setOrientation(LinearLayout.VERTICAL);
		lp.gravity = Gravity.BOTTOM;
		thumnailContainer.setLayoutParams(lp);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.RIGHT;
		delete_btn.setLayoutParams(ll);

		thumnailContainer.addView(delete_btn);
		thumnailContainer.addView(thumnailView);
		overlayContainer.addView(thumnailContainer);
	}

	public void removeThumnailsView() {
		if (thumnailContainer != null && thumnailContainer.isShown()) {
			overlayContainer.removeView(thumnailContainer);
			thumnailContainer = null;
		}
	}

}
