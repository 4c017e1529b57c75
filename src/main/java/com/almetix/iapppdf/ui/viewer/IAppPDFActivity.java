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
     * 本地签名回调
     */
    public interface OnLocalSignatureListener {
        /**
         * 签名完成时回调
         *
         * @param path      签名文件路径
         * @param left      签名区域左x坐标
         * @param top       签名区域上y坐标
         * @param raw       签名区域原始宽度
         * @param actHeight 签名区域原始高度
         * @param pageCount 签名页码
         */
        void onLocalSingatureFinish(String path, float left, float top, float raw, float actHeight,
                                    int pageCount);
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
     * 批量更新批注时回调
     */
    public interface OnSynchronizationOptionListener {
        /**
         * 移动批注位置回调
         *
         * @param annotationId 批注Id
         * @param pageNo       批注所在页码
         * @param x            X坐标
         * @param y            Y坐标
         */
        void onUpdataTextAnnotRect(String annotationId, int pageNo, float x, float y);

        /**
         * 编辑批注内容回调
         *
         * @param annotationId 批注Id
         * @param message      内容
         */
        void onUpdateTextAnnotContent(String annotationId, String message);

        /**
         * 更新手写批注回调
         *
         * @param annotationId 批注Id
         * @param pageNo       批注所在页码
         * @param x            X坐标
         * @param y            Y坐标
         */
        void onUpdateHandwriteAnnot(String annotationId, int pageNo, float x, float y);

        /**
         * 删除批注回调
         *
         * @param annotationId 批注Id
         */
        void onDeleteAnnot(String annotationId);

        /**
         * 添加矢量签名批注回调
         *
         * @param pageNo          批注所在页码
         * @param annotationId    批注Id
         * @param x               X坐标
         * @param y               Y坐标
         * @param actWidth        批注原始宽度
         * @param actHeight       批注原始高度
         * @param path            矢量点集合
         * @param isHandwritePage 是否是手写页面
         */
        void onInsertVectorAnnot(int pageNo, String annotationId, float x, float y,
                                 float actWidth, float actHeight, String path, boolean isHandwritePage);

        /**
         * 添加图片签名批注回调
         *
         * @param pageNo       批注所在页码
         * @param annotationId 批注Id
         * @param x            X坐标
         * @param y            Y坐标
         * @param actWidth     批注原始宽度
         * @param actHeight    批注原始高度
         * @param authorId     批注创建者
         * @param text         批注所在域
         * @param imagePath    图片路径
         * @param colorString  图片颜色
         */
        void onInsertHandwriteAnnot(int pageNo, String annotationId, float x, float y,
                                    float actWidth, float actHeight, String authorId, String text, String imagePath,
                                    String colorString);

        /**
         * 添加文本批注回调
         *
         * @param pageNo         批注所在页码
         * @param annotationId   批注Id
         * @param x              X坐标
         * @param y              Y坐标
         * @param contents       批注内容
         * @param Subject        批注所在域
         * @param textAnnotColor 字体颜色
         */
        void onInsertTextAnnot(int pageNo, String annotationId, float x, float y,
                               String contents, String Subject, String textAnnotColor);

        /**
         * This reports a fling with its velocities and the current page's flag bounds.
         */
        void onFling(float velocityX, float velocityY, Rect mCurrentPageFlagBounds);

        /**
         * This reports a scroll by the given pixel offsets.
         */
        void onScroll(int offsetX, int offsetY);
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
    /**
     * These flags are static, so they are shared by every instance and keep their last values
     * across activity re-creation. onCreateImpl resets only progressBarStatus and the page maps,
     * not these.
     */
    public static boolean loadPDFReaderCache = true;
    public static int delVertorFlag = 0;
    public static int insertVertorFlag = 0;
    public static final DisplayMetrics DM = new DisplayMetrics();
    public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
    public static String userName = "admin";
    public static String companyName = "";
    public static String licType = "";
    public static String licTime = "";
    /**
     * This path matches the "/tempsignatures" directory that createTempDirectories makes.
     */
    public static String signaturePath = FILEDIR_PATH + "/tempsignatures/";
    public static float actWidth = 0;
    public static float actHeight = 0;
    public static int rotate = 0;
    public static float imagezoom = 0;
    public static boolean isSound = false;
    public static boolean isFinger = false;
    public static boolean isAnnotation = false;
    public static boolean insertAnnot = false;
    public static boolean isFieldEidt = false;
    public static boolean isSignEdit = true;
    public static boolean isSaveVector = true;
    public static int progressBarStatus = 0;
    static MessageHandler messageHandler;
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
    public boolean isLocked = false;
    public boolean isShowAnnotInfo;
    public boolean isUndoHandwriteInfo;
    public boolean canLockScreen = false;

    public String copyRight = "";
    private Toast infoToast;
    private Toast tipToast;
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
    public int insertPageNo;
    public OnMuPdfExceptionListener mupdfExceptionListener;
    public OnLocateSignatureListener onLacateSignatureListener;
    public OnLocalSignatureListener onLocalSignatureListener;
    public OnSynchronizationOptionListener synchronizationOptionListener;
    public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;
    public SparseArray<ByteBufferBitmap> thumnails;

    private AreaView areaView;
    private LocateSignatureView locateSignatureView;
    private ImageView editIcon;
    private RectF annotRect;
    private PDFHandwriteLayout handwriteLayout;
    private AdjustableSizeEditText adjustableEditText;
    private String textContent = "";
    ViewerActivityHelper activityHelper = new ViewerActivityHelper(this);
    private OnPageChangeListener pageChangeListener = null;
    private boolean isBusy = false;
    public int soundAnnotStyle = 0;
    public int insertPos = -100;
    private boolean isReadOnly = false;
    public boolean zoomEnable = true;
    public boolean isSplitHandwrite = true;
    ImageView firstImageView = null;
    ImageView secondImageView = null;
    MyRectView firstRectView = null;
    MyRectView secondRectView = null;
    public boolean isShowRectView = false;

    public IAppPDFActivity() {
        super(false, 4, 64, 256, 1024, 4096);
    }

    @Override
    protected ViewerActivityController createController() {
        return new ViewerActivityController(this);
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setLoadingText(int msgString) {
        msgLoadingStringId = msgString;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

        // These maps are static and are replaced on every create, so page data from an earlier
        // instance is dropped. The later per-page lookups depend on them being filled again.
        pageRatotes = new HashMap<Integer, Integer>();
        docRatotes = new HashMap<Long, HashMap<Integer, Integer>>();
        pageBounds = new HashMap<Integer, RectF>();
        docBounds = new HashMap<Long, HashMap<Integer, RectF>>();

        pageHandles = new HashMap<Integer, Long>();
        docHandles = new HashMap<Long, HashMap<Integer, Long>>();

        progressBarStatus = 0;
        // DM must be filled before the screen size and density are read from it.
        // densityCoefficient and later layout margins depend on this.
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

        // Only the direct children of this directory are deleted. File.delete does not remove a
        // non-empty subdirectory, so nested folders stay.
        clearDirectory(context.getFilesDir() + "/iAppPDF");
        createTempDirectories();

        // The crash log directory passed here is created by createTempDirectories just above, so
        // this call has to stay after it.
        crashHandler = CrashHandler.getInstance();
        crashHandler.init(context, FILEDIR_PATH + "/log/", "");

        messageHandler = new MessageHandler();

        initDeleteOptionsView();
        // view starts as the stub so that it is never null before initPDFView replaces it with the
        // GL view.
        view = ViewStub.STUB;

        if (getIntent().hasExtra("ONLYREAD")) {
            isReadOnly = getIntent().getBooleanExtra("ONLYREAD", false);
        }
    }

    public void initPDFView(ViewGroup layout) {
        try {
            GLConfiguration.checkConfiguration();
            GLView glview = new GLView(getController());
            view = glview;
            LayoutUtils.fillInParent(layout, view.getView());
            layout.addView(view.getView());
            // overlayContainer is assigned only after the GL view is added. The handwriting views
            // created below are added to this same container, so the GL setup must run first.
            overlayContainer = layout;
        } catch (Throwable e) {
            Log.v(TAG, "initPDFView method found error");
        }

        // In read-only mode, which comes from the "ONLYREAD" intent extra, neither registration
        // nor any handwriting overlay is created.
        if (!isReadOnly) {
            registerApp();
            initHandwriteView();
        }
    }

    @SuppressWarnings("deprecation")
    private void registerApp() {
        String extStr = "用户名:" + userName;
        final AppRegister appRegister = new AppRegister(context, copyRight, "1", "", extStr) {
            @Override
            protected void onPostExecute(SparseArray<String> resultcode_value) {
                super.onPostExecute(resultcode_value);
                // Only the first value of the result is used. It is split on commas into licence
                // type, company name and licence time, and a missing field becomes an empty
                // string: "a,b" gives licType "a", companyName "b" and licTime "".
                String getcompanyname_value = resultcode_value.valueAt(0);
                String[] getcompanyname_value_arr = getcompanyname_value.split(",");
                IAppPDFActivity.licType = (getcompanyname_value_arr.length > 0) ? getcompanyname_value_arr[0] : "";
                IAppPDFActivity.companyName = (getcompanyname_value_arr.length > 1) ? getcompanyname_value_arr[1] : "";
                IAppPDFActivity.licTime = (getcompanyname_value_arr.length > 2) ? getcompanyname_value_arr[2] : "";
            }
        };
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
        rectOptionsView = layoutInflater.inflate(getResId("text_rect_options", "layout"), null);
        deleteButton = (Button) rectOptionsView.findViewById(getResId("btn3", "id"));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is deleted and the document refreshed before the overlays are
                // removed. isShowRectView is reset only when a first rect view exists, and the
                // selection is cleared only when a first image view exists.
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

    private void clearDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private void createTempDirectories() {
        // mkdirs also creates missing parents. Each directory is created only when absent, so
        // repeated calls are harmless.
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

    private void initHandwriteView() {
        // At most one handwriting overlay is created. PDFHandWriteView is used in T7 mode, and
        // PDFHandwriteLayout is used only when finger scrolling is on. Nothing is created when
        // isUseEbenSDK is set.
        if (isSupportEbenT7Mode && !isUseEbenSDK) {
            handWriteView = new PDFHandWriteView(this);
            handWriteView.setCopyRight(this, copyRight);
            handWriteView.setPenColor(handWriteView.getPenColor());
            handWriteView.setPenSize(handWriteView.getPenWidth());
            handWriteView.setPenType(handWriteView.getPenType());
            handWriteView.setSupportEbenT7Mode(true);
            handWriteView.setAcceptableParam(2.0F);
            if (isSplitHandwrite) {
                handWriteView.setOnPenTouchListener(new AlmeTixView.OnPenTouchListener() {
                    boolean isPenTouch = false;

                    @Override
                    public void onPenTouchDown() {
                        Log.d("tbz", "onPenTouchDown isPenTouch = " + isPenTouch);
                        // isPenTouch makes this block run once per stroke until onPenTouchUp
                        // clears it. An unfinished scroll is stopped first, so the handwriting
                        // bounds are taken from a settled view. Old bounds are cleared only while
                        // nothing has been written yet.
                        if (!isPenTouch) {
                            if (!view.isScrollFinished()) {
                                view.forceFinishScroll();
                            }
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
            // The margin is one density unit to the left. At density 2.0 this gives -2 pixels.
            params.leftMargin = (int) (-1.0F * DM.density);
            overlayContainer.addView(handWriteView, params);
        } else if (!isUseEbenSDK && isFingerScroll) {
            Log.d("tbz", "PDFHandwriteLayout init");
            handwriteLayout = new PDFHandwriteLayout(this, copyRight);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            overlayContainer.addView(handwriteLayout, params);
        }
    }

    public void movePennable(float x, final float y, float scale, boolean isThread) {
        // Only y is passed on, and x and scale are ignored. The call does nothing unless the
        // finger-scroll PDFHandwriteLayout exists. When isThread is true, the scroll is posted to
        // the UI thread instead of running in the caller.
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

    private void updateCurrentPageInfo() {
        BookSettings bookSettings = getController().getBookSettings();
        int pageNum = bookSettings.getCurrentPage().docIndex;
        // pageBounds and pageRatotes are keyed from 1 while docIndex counts from 0, so page index
        // 2 reads key 3. Both maps must already hold that key, because the rotation value is
        // unboxed directly.
        RectF page_rectF = pageBounds.get(pageNum + 1);
        // Width and height come from the page rectangle's edges. For example, left 0 and right 595
        // give actWidth 595.
        actWidth = page_rectF.right - page_rectF.left;
        actHeight = page_rectF.bottom - page_rectF.top;
        rotate = pageRatotes.get(pageNum + 1).intValue();
        imagezoom = bookSettings.getZoom();
    }

    private void updatePageInfo(int page_num) {
        // page_num is 0-based and looked up as page_num + 1, like updateCurrentPageInfo. This
        // variant leaves imagezoom unchanged and writes only the shared static size and rotation.
        RectF page_rectF = pageBounds.get(page_num + 1);
        actWidth = page_rectF.right - page_rectF.left;
        actHeight = page_rectF.bottom - page_rectF.top;
        rotate = pageRatotes.get(page_num + 1).intValue();
    }

    public float screenWidth;
    public float screenHeight;

    protected String keySN;
    private View rectOptionsView;
    private PopupMenu popupMenu;
    private Button deleteButton;
    private MyCombox comboBox;
    private Button actionButton;
    private PDFHandWriteView handWriteView;
    private HorizontalScrollViewAdapter thumbnailAdapter;
    public MyHorizontalScrollView thumnailView;
    private int firstThumnailIndex;
    private int currentAnnotIndex;
    private String cachedPath;
    public PDFEditManager pdfEditManager;
    private ViewGroup overlayContainer;

    public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;
    public ArrayList<Annotation> annotationsList;
    public long currAnnotation;

    protected void loadFieldTemplates() {
    }

    protected PopupWindow settingPopupWindow = null;
    protected View settingWindow = null;

    public void windowToFullScreen() {

    }

    public Dialog vectorDialog;

    public void showVectorDialog() {
        // The overlay is only added on T9 devices and only when none is showing. progressLayout is
        // shared with addProgressView, so at most one progress overlay is attached at a time.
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

    private void showSignProgressDialog() {
        // The dialog cannot be cancelled, so it stays up until dismissSignProgressDialog is
        // called.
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

    private void addProgressView() {
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) layoutInflater.inflate(getResId(
                    "insert_progress", "layout"), null);
            overlayContainer.addView(progressLayout);
        }
    }

    /**
     * The null check makes repeated removal a no-op, and clearing the field lets addProgressView
     * inflate a fresh overlay next time.
     */
    private void removeProgressView() {
        if (progressLayout != null) {
            overlayContainer.removeView(progressLayout);
            progressLayout = null;
        }
    }

    public String signatureField1 = "Signature1";
    public String signatureField2 = "Signature2";
    public String photo = "photo";
    /**
     * The default target field is the second signature field until setField changes it.
     */
    public String field = signatureField2;
    public boolean isSupportEbenT7Mode = false;
    public boolean isEbenT9 = false;
    public boolean isUseEbenSDK = false;

    public boolean isVectorSign = false;

    public void jumpToPage(int page) {
        if (isEbenT9) {

        }
        // The page is opened with zero offsets, and this overload behaves the same on every
        // device.
        getController().jumpToPage(page, 0, 0, false);
    }

    public void jumpToPage(int page, float offsetX, float offsetY) {
        getController().jumpToPage(page, offsetX, offsetY, false);
    }

    protected boolean isDocumentModified() {
        // The edit manager is created lazily on first use, and saveAsDocument shares it. Any
        // non-zero code counts as modified.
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
        // Only -1 is treated as failure, and every other code returns true. The broadcast is sent
        // only after a successful save.
        if (code == -1) {
            return false;
        }
        Intent intent = new Intent("com.almetix.iapppdf.broadcast.saveaspdf");
        intent.putExtra("filePath", savePath);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped applications also get the
        // saved-file notice.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        return true;
    }

}
