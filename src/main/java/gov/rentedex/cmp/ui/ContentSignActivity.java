/*
 * Opens a document in DJContentView for full-text handwritten signing. onCreate parses the "data"
 * intent extra into ContentSignParam, whose signDataStr is a second JSON string parsed into
 * signDataMap; if either is missing, the screen closes at once. Otherwise it makes sure the font
 * file sits in a dianjufonts directory on external storage and waits for the content container's
 * first pre-draw before building the view. Entering sign mode triggers a one-time background
 * authorization and login. Delete removes the user's last note for this node, and save writes back
 * to the source path and returns that path as the activity result.
 */
package gov.rentedex.cmp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltemex.showpdf.DJContentView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 使用点聚 DJContentView 打开文档并进行全文签批
 */

public class ContentSignActivity extends CMPBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String BACKGROUD_DEFAULT = "#4A91E3";
    private static final String BACKGROUD_COLOR = "#83b3eb";

    /**
     * Note names gathered by delete(), cleared and rebuilt on every call.
     */
    private List<String> mNodeIdList = new ArrayList<>();

    private LinearLayout mLlContent;

    private LinearLayout mLlPrePage, mLlNextPage, mLlSign, mLlSave, mLlDel;

    private DJContentView mDJContentView;

    /**
     * Guards the pre-draw listener, which stays registered and runs before every frame, so the
     * view is built only once.
     */
    private boolean mDJContentViewAdded;

    private ContentSignParam mContentSignParam;

    /**
     * Set by the background thread after a successful login, so later sign toggles skip
     * authorization.
     */
    private boolean mAccredit = false;

    private String mSDPath;

    /**
     * Upper bound for the default pen width derived from screen inches.
     */
    private static final int MAX_PEN_WIDTH = 10;

    private static final int INIT_PEN_WIDTH = 6;//初始化笔宽大小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_sign);
        getIntentData();
        // signDataMap is null both when the extra is missing and when either JSON parse fails, so
        // this one check covers every case.
        if (mContentSignParam == null || mContentSignParam.signDataMap == null) {
            Toast.makeText(this, "获取全文签批数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initView();
            // 这是sdcard的路径
            // 如/mnt/extsd/；/storage/emulated/0等
            mSDPath = FileUtils.getSDCardPath(this);
            // hasFile() also creates the directory when it is missing; the font is copied only
            // when it is not already there.
            if (!hasFile()) {
                copyfonts();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDJContentView.setScreeanChange(true);
    }

    private void getIntentData() {
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            mContentSignParam = GsonUtils.jsonStringToPojo(data, ContentSignParam.class);
            if (mContentSignParam != null) {
                // The nested JSON string becomes the model data handed to the view for .aip files.
                mContentSignParam.signDataMap = GsonUtils.jsonStringToPojo(mContentSignParam.signDataStr, Map.class);
            }
        }
    }

    private void initView() {
        mLlPrePage = (LinearLayout) findViewById(R.id.ll_pre_page);
        mLlNextPage = (LinearLayout) findViewById(R.id.ll_next_page);
        mLlSign = (LinearLayout) findViewById(R.id.ll_sign);
        mLlSave = (LinearLayout) findViewById(R.id.ll_save);
        mLlDel = (LinearLayout) findViewById(R.id.ll_del);

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        // Building the view waits for the first pre-draw, when the container has been measured;
        // returning true lets the frame draw.
        mLlContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!mDJContentViewAdded) {
                    initDJContentView();
                }
                return true;
            }
        });

        // Edit buttons stay only when canEdit is exactly "true" and affairState is not "4"; paging
        // stays in every case.
        if (!"true".equals(mContentSignParam.canEdit) || "4".equals(mContentSignParam.affairState)) {
            closeEditView();
        }
        mLlPrePage.setOnClickListener(this);
        mLlNextPage.setOnClickListener(this);
        mLlSign.setOnClickListener(this);
        // Only sign and save get the touch listener for the pressed color.
        mLlSign.setOnTouchListener(this);
        mLlSave.setOnClickListener(this);
        mLlSave.setOnTouchListener(this);
        mLlDel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (mDJContentView != null) {
            // After the back key this field is already null, so this block is skipped then.
            mDJContentView.saveFile("");
            mDJContentView.disposeResource();
            mDJContentView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key goes to the view first, before the back handling below.
        if (mDJContentView != null)
            mDJContentView.onKeyDown(keyCode, event);
        // A repeat count of 0 makes a held back key act only on its first event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mDJContentView != null) {
                mDJContentView.saveFile("");
                mDJContentView.disposeResource();
                mDJContentView = null;
            }
            mLlContent = null;
            finish();
            System.gc();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both down and up set the same color, and returning false lets the click listener still
        // fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor(BACKGROUD_COLOR));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.parseColor(BACKGROUD_COLOR));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pre_page:
                prePage();
                break;
            case R.id.ll_next_page:
                nextPage();
                break;
            case R.id.ll_sign:
                // 4 为签批笔状态，0 为取消
                if (mDJContentView.getCurrAction() == 4) {
                    mDJContentView.setCurrAction(0);
                    mLlSign.setBackgroundColor(Color.parseColor(BACKGROUD_DEFAULT));
                } else {
                    // Each entry into sign mode calls signAccredit(), which does nothing once a
                    // login has succeeded.
                    mDJContentView.setCurrAction(4);
                    signAccredit();
                    mLlSign.setBackgroundColor(Color.parseColor(BACKGROUD_COLOR));
                }
                break;
            case R.id.ll_save:
                save();
                break;
            case R.id.ll_del:
                delete();
                break;
            default:
                break;
        }
    }

    private void initDJContentView() {
        mDJContentView = new DJContentView(this);
        // Same directory that hasFile() and copyfonts() prepare in onCreate.
        mDJContentView.setValue("SET_FONTFILES_PATH", mSDPath + "/dianjufonts/");

        // Note name "affairId,nodeName"; delete() splits names on "," and matches the second part
        // against nodeName.
        mDJContentView.setValue("PREDEF_NOTE_NAME", mContentSignParam.affairId + "," + mContentSignParam.nodeName);
        // .aip files open as a temp file and receive signDataMap; any other file opens without
        // model data.
        if (mContentSignParam.aipFilePath.endsWith(".aip")) {
            mDJContentView.openTempFile(mContentSignParam.aipFilePath);
            mDJContentView.setModelData(mContentSignParam.signDataMap);
        } else {
            mDJContentView.openFile(mContentSignParam.aipFilePath);
        }
        mLlContent.addView(mDJContentView);
        mDJContentViewAdded = true;

        SharedPreferences sharedPreferences = getSharedPreferences("djstandDemo", MODE_PRIVATE);
        // Finger writing defaults to on when no preference was stored.
        boolean Boolean = sharedPreferences.getBoolean("RADIOHANDWRITE", true);
        mDJContentView.setUseFingerWrite(Boolean);
        String licStr = sharedPreferences.getString("licStr", "");
        // An empty licence, or one starting with "x-", skips verification; verifyLic returning 1
        // means success, and any other code is shown in the toast.
        if (!licStr.equals("") && !licStr.startsWith("x-")) {
            int res = mDJContentView.verifyLic(licStr);
            if (res == 1) {
                Toast.makeText(this, "正式授权成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "不是正式用户，授权失败：错误号" + res, Toast.LENGTH_SHORT).show();
            }
        }

        // Example: a 5.6-inch diagonal rounds up to 6; 12.3 rounds to 13 and is capped at 10; a
        // result of 0 or less keeps INIT_PEN_WIDTH.
        int sceenInches = (int) Math.ceil(getScreenSizeOfDevice());
        int defaultPenWidth = INIT_PEN_WIDTH;
        if (sceenInches > 0 && sceenInches <= MAX_PEN_WIDTH) {
            defaultPenWidth = sceenInches;
        } else if (sceenInches > MAX_PEN_WIDTH) {
            defaultPenWidth = MAX_PEN_WIDTH;
        }

        int penWidth = sharedPreferences.getInt("penWidth", defaultPenWidth);// 如果没有存储值，使用按屏幕尺寸得出的笔宽
        int penColor = sharedPreferences.getInt("penColor", 0);
        mDJContentView.setPenProp(penWidth, penColor);

        // Paging buttons only make sense with more than one page.
        if (mDJContentView.getPageCount() <= 1) {
            mLlPrePage.setVisibility(View.GONE);
            mLlNextPage.setVisibility(View.GONE);
        } else {
            mLlPrePage.setVisibility(View.VISIBLE);
            mLlNextPage.setVisibility(View.VISIBLE);
        }

    }

    private void delete() {
        // Walks the user's notes: an empty cursor starts the list, and each returned name is fed
        // back as the next cursor until an empty id comes back.
        String noteId = mDJContentView.getNextNote(mContentSignParam.userName, "");
        mNodeIdList.clear();
        while (!TextUtils.isEmpty(noteId)) {
            // Each id must contain "." and the part after it is the note name, or temps[1] throws.
            // Example: "p.A1,Approve" yields "A1,Approve".
            String[] temps = noteId.split("\\.");
            String nodeName = temps[1];
            noteId = mDJContentView.getNextNote(mContentSignParam.userName, nodeName);
            mNodeIdList.add(nodeName);
        }

        // Only the last note found is considered, and it is deleted only if the text after its ","
        // starts with this node's name; a name without "," throws.
        if (mNodeIdList.size() > 0) {
            String node = mNodeIdList.get(mNodeIdList.size() - 1);
            String[] temps = node.split("\\,");
            String nodeName = temps[1];
            if (nodeName.startsWith(String.valueOf(mContentSignParam.nodeName))) {
                mDJContentView.delNode(node);
            }
        }
        // The view is refreshed even when nothing was deleted.
        mDJContentView.freshPDF();
    }

    private void prePage() {
        // The toast only warns; changePage(-1) is still called on the first page.
        if (mDJContentView.getCurrPage() == 0)
            Toast.makeText(this, "当前已是首页！", Toast.LENGTH_SHORT).show();
        mDJContentView.changePage(-1);
    }

    private void nextPage() {
        // Same on the last page: the toast warns and changePage(1) still runs.
        if (mDJContentView.getCurrPage() == mDJContentView.getPageCount() - 1) {
            Toast toast = Toast.makeText(this, "当前已是末页！", Toast.LENGTH_SHORT);
            // 居中显示
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        mDJContentView.changePage(1);
    }

    private void save() {
        // Signatures are written back over the source file, and its path goes back to the caller
        // as the "result" extra with RESULT_OK.
        mDJContentView.saveFile(mContentSignParam.aipFilePath);
        mDJContentView.disposeResource();
        Intent intent = new Intent();
        intent.putExtra("result", mContentSignParam.aipFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 判断是否有签批权限，并以当前用户登录
    private void signAccredit() {
        // Network calls run on a plain thread; only the failure toast is posted back to the UI
        // thread.
        new Thread() {
            public void run() {
                super.run();
                if (!mAccredit) {
                    boolean authorized = true;
                    try {
                        // When canEdit is not "true", no check runs and authorized stays true, so
                        // the login below still happens.
                        if ("true".equals(mContentSignParam.canEdit)) {
                            String lic = "";
                            // The online licence is tried only when both URL and name are
                            // non-empty; otherwise lic stays empty and the HTTP login check
                            // decides.
                            if (!"".equals(mContentSignParam.aipValidateUrl) && !"".equals(mContentSignParam.aipValidateName)) {
                                lic = mDJContentView.getLicOnline(mContentSignParam.aipValidateUrl, mContentSignParam.aipValidateName);
                            }
                            if (!lic.equals("ok")) {
                                String djUrl = mContentSignParam.baseUrl + "/dj.jsp";
                                // The check calls baseUrl plus "/dj.jsp" for this user and must
                                // answer exactly "ok".
                                if (!mDJContentView.httpLoginCanForword(djUrl, mContentSignParam.userName).equals("ok")) {
                                    authorized = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ContentSignActivity.this, "本用户没有授权，没法签批，请联系管理员!",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception is only printed; authorized keeps its value, so a failure
                        // before the HTTP check still leads to login.
                        e.printStackTrace();
                    }
                    // Local copy because the UI thread may clear mDJContentView on back while this
                    // thread runs.
                    DJContentView contentView = mDJContentView;
                    if (authorized && contentView != null) {
                        contentView.login(mContentSignParam.userName, 2, "");
                        mAccredit = true;
                    }
                }
            }
        }.start();
    }

    /**
     * Filled by Gson from the "data" extra. canEdit and affairState arrive as strings, and
     * signDataMap is set afterwards from signDataStr.
     */
    public class ContentSignParam {
        public String baseUrl;
        public String userName;
        public String affairId;
        public String nodeName;
        public String signDataStr;
        public Map<String, String> signDataMap;
        public String canEdit;
        public String affairState;
        public String aipFilePath;
        public String aipValidateUrl;
        public String aipValidateName;
    }

    /**
     * 判断字体目录是否存在，不存在就创建
     *
     * @return 目录中已有字体文件时为 true，否则为 false
     */
    private boolean hasFile() {
        boolean result = false;
        File filess = new File(mSDPath + "/dianjufonts");

        // A missing directory is created and reported as false, so the font is always copied into
        // a new directory.
        if (!filess.exists()) {
            filess.mkdirs();
        } else {
            File fileffFile = new File(mSDPath + "/dianjufonts/" + "DroidSansFallback.ttf");
            if (fileffFile.exists()) {
                result = true;
                return result;
            }
        }

        return result;

    }

    /**
     * 将 assets 里的字体文件拷贝到字体目录中
     */
    private void copyfonts() {
        // Any failure is printed and swallowed, so the activity continues without the font.
        try {
            File filess = new File(mSDPath + "/dianjufonts");
            if (!filess.exists()) {
                filess.mkdirs();
            }
            InputStream myInput;

            myInput = this.getAssets().open("DroidSansFallback.ttf");

            File outfile = new File(filess, "DroidSansFallback.ttf");
            if (!outfile.exists()) {
                outfile.createNewFile();
            }
            OutputStream myOutput = new FileOutputStream(outfile);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until end of stream; FileOutputStream truncates an
            // existing file first.
            while ((len = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, len);

            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private double getScreenSizeOfDevice() {
        Point point = new Point();
        double screenInches;
        // From API 17 the real size, including system bars, is used; older versions use getSize,
        // which leaves the bars out.
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Diagonal in inches from pixels over dpi on each axis. Example: 1080×1920 at 480 dpi
            // gives 2.25 and 4 inches, so sqrt(5.0625 + 16) ≈ 4.59.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            screenInches = Math.sqrt(x + y);// 屏幕尺寸
        } else {
            getWindowManager().getDefaultDisplay().getSize(point);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            screenInches = Math.sqrt(x + y);// 屏幕尺寸
        }
        return screenInches;
    }

    /**
     * Hides delete, sign and save, leaving only page navigation.
     */
    private void closeEditView() {
        mLlDel.setVisibility(View.GONE);
        mLlSign.setVisibility(View.GONE);
        mLlSave.setVisibility(View.GONE);
    }

}
