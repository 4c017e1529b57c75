package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.common.settings.types.ToastPosition;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.company.signature.SignTask;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.emdev.ui.uimanager.IUIManager;
import com.almetix.iapppdf.emdev.utils.LengthUtils;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class IAppPDFActivity extends
        AbstractActionActivity<IAppPDFActivity, ViewerActivityController>
        implements AlmetixConstant {
    private static final String TAG = "IAppPDFActivity";
    public static String userName = "admin";
    public static String fileName;
    /**
     * 文档页面宽度
     */
    public static float actWidth = 0.0f;
    /**
     * 文档页面高度
     */
    public static float actHeight = 0.0f;
    public static float densityCoefficient;
    /**
     * 声音标注是否开启
     */
    public static boolean isSound = false;
    /**
     * 手写批注是否开启
     */
    public static boolean isFinger = false;
    /**
     * 文字标注是否开启
     */
    public static boolean isAnnotation = false;
    private static SignTask signTask = new SignTask();
    private Context context;
    ActivityHelper helper = new ActivityHelper(this);
    public boolean isEbenT9 = false;
    private PDFHandWriteView handWriteView;
    public PDFEditManager pdfEditManager;
    /**
     * 页码提示
     **/
    private Toast toast;
    private Toast infoToast;
    private OnPageChangeListener onPageChangeListener = null;
    private MyCombox comboBox;
    private boolean isScrolling = false;
    ImageView cursorImage = null;
    MyRectView firstRectView = null;
    MyRectView rectView = null;
    public int insertPageNo;
    /**
     * 当前操作的批注handle
     **/
    public long currAnnotation;
    private String cachedPath;
    /**
     * pageview
     **/
    public IView view;
    private ViewGroup overlayContainer;
    private View anchorView;
    private Button actionButton;

    private void showNoteAnnotation(PDFEditManager pdfEditManager, final int insertPageNoEben, float[] rectFloat, String annotType) {
        // 初始化坐标点
        final float widthNote = (float) (rectFloat[2] - rectFloat[0]);
        final float heightNote = (float) (rectFloat[3] - rectFloat[1]);
        float[] resultRect = toViewRect(insertPageNoEben, rectFloat);
        // The marker box is grown by 10 * densityCoefficient on every side, and its left and top
        // are clamped at 0. At density 2 that is 20 px per side.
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

        actionButton.setText("");
        actionButton.setBackgroundResource(getResId("btn_delete", "drawable"));
        actionButton.setLayoutParams(new RelativeLayout.LayoutParams((int) (Math.abs(x1 - x0) * 1.4), (int) (Math.abs(y1 - y0) * 0.8)));
        overlayContainer.addView(anchorView);
        anchorView.setVisibility(View.VISIBLE);

        final float noteLeft = x0;
        final float noteTop = y0;
        anchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float pointX = event.getRawX();
                float pointY = event.getRawY();
                boolean flag = false;
                // Any touch outside the marker box removes both overlay views and consumes the
                // event. Touches inside fall through. Raw screen coordinates are compared with the
                // view-space box.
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

        float centerX = (x1 + x0) / 2;
        float buttonX = 0;
        float buttonY = 0;
        // The delete button is 1.4x the box width. It is centred on the box, pinned at x = 2 when
        // the box starts at the left edge, and pushed back inside when it would pass the view's
        // right edge.
        if (x0 <= 0) {
            buttonX = 2;
        } else if (centerX + Math.abs(x1 - x0) * 0.7 > view.getWidth()) {
            buttonX = (float) (view.getWidth() - (Math.abs(x1 - x0) * 1.4));
        } else {
            buttonX = (float) (centerX - (Math.abs(x1 - x0) * 0.7));
        }
        // The button sits above the box unless there is no room, in which case it goes below it.
        if (y0 - Math.abs(y1 - y0) * 0.8 - 10 < 0) {
            buttonY = y1 + 5 * densityCoefficient;
        } else {
            buttonY = (float) (y0 - 5 * densityCoefficient - Math.abs(y1 - y0) * 0.8);
        }
        actionButton.setX(buttonX);
        actionButton.setY(buttonY);

        // The drag listener returns false. Being clickable makes the view itself claim
        // ACTION_DOWN, so MOVE and UP still reach the listener.
        cursorImage.setClickable(true);
        actionButton.bringToFront();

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

                        // The drop point is the original box origin plus the total finger travel
                        // since ACTION_DOWN, converted back to page coordinates.
                        float[] updateXY = getInsertXY(lastRawX + noteLeft - touchStartX, lastRawY + noteTop - touchStartY, true, insertPageNoEben);
                        if (updateXY[0] != -1) {
                            // The rectangle is updated only when the drop lands on the note's
                            // original page. Otherwise the user is told and the note stays where
                            // it was.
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
                // Returning false lets the view's own touch handling run as well.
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
        if (LengthUtils.isEmpty(pageText))
            return;
        final AppSettings app = AppSettings.current();
        if (!isEbenT9) {
            if (app.isPageInTitle()) {
                if (onPageChangeListener != null) {
                    // When a listener is set, pageText must contain "/"; the text before it is
                    // passed on.
                    onPageChangeListener.onPageChange(pageText.substring(0,
                            pageText.indexOf("/") - 0));
                }
                if (IUIManager.instance.isTitleVisible(this))
                    getWindow().setTitle("(" + pageText + ") " + bookTitle);
            } else if (app.getPageNumberToastPosition() != ToastPosition.Invisible) {
                // A single toast is reused, so quick page changes update its text instead of
                // queuing new toasts.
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

    public void setPageZoom(float zoom) {
        this.getController().getZoomModel().setZoom(zoom);
        this.getController().getZoomModel().commit();
    }

    public void zoomChanged(final float newZoom) {
        final AppSettings app = AppSettings.current();
        if (app.getZoomToastPosition() != ToastPosition.Invisible && !isEbenT9) {
            // This uses the default locale, e.g. 1.5 becomes "1.50x", and some locales write a
            // comma instead.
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

    protected int getCurrentPageNo() {
        return getController().getDocumentModel().getCurrentDocPageIndex();
    }

    public boolean saveDocument() {// 保存需要回传文档
        // Every call builds a new PDFEditManager and replaces the field. The result is always
        // true, and "success" is always sent as "TRUE".
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.saveDocument();
        Intent broadIntent = new Intent(
                "com.almetix.iapppdf.broadcast.savepdf");
        broadIntent.putExtra("success", "TRUE");
        broadIntent.putExtra("userName",userName);
        broadIntent.putExtra("fileName",fileName);
        // This flag lets receivers in stopped packages get the broadcast too.
        broadIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(broadIntent);
        return true;
    }

    public void openTextAnnotation() {
        setAnnotOpeFalse();
        isAnnotation = true;
        if (!isEbenT9)
            Toast.makeText(this,
                    getResources().getString(getResId("note_add", "string")),
                    Toast.LENGTH_SHORT).show();
    }


    /**
     * These flags are static, so the modes are shared by every instance. Each open* method clears
     * all three first, so at most one is on.
     */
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
        float[] result = new float[4];
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF bounds = pdfEditManager.getPageBounds(insertPageNo);
        // This overwrites the static page size that the drag clamping and the view-to-PDF
        // conversions read later.
        actWidth = bounds.width();
        actHeight = bounds.height();

        float imagezoom = ((GLView) view).getBase().getZoomModel().getZoom();

        final Page page = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
        // If the page is not in the document model, all four values are -1. Callers must check for
        // this before using the result.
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
                // The factor (bottom - top) / actHeight maps PDF units to view pixels at the
                // current zoom. For example, an 842-unit page drawn 1684 px tall gives 2, so x =
                // 100 becomes 200 px minus the horizontal scroll.
                result[0] = (rect[0] * (bottom - top) / actHeight) - ((GLView) view).getScrollX();
            } else {
                final int scrolx = ((GLView) view).getScrollX();
                // In the PDF-to-view x calculation for height-aligned pages, side padding is added
                // only while unscrolled. Once scrolled, the page's left edge in the view is used
                // instead.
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
        // This only changes visibility; removing the view from its container is done by the
        // caller.
        if (anchorView.getVisibility() == View.VISIBLE) {
            anchorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 去掉起点落在给定矩形内的矢量段（以"Q \n"分隔）.
     */
    public String cutVertorInfo(String oldVertorInfo, float x0, float y0, float x1, float y1) {
        // Segments are split on "Q \n" and the delimiter is appended back to each one kept, so
        // even a trailing piece without it comes out ending in "Q \n". An empty input yields a
        // single "Q \n".
        String[] inputQ = oldVertorInfo.split("Q \n");
        String out = "";
        for (int i = 0; i < inputQ.length; i++) {
            String[] lines = inputQ[i].split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                System.out.println("每行数据：" + line);
                boolean result = false;
                // Only lines containing " m" after their first character are tested. Their first
                // two space-separated tokens are parsed as the segment's start x and y.
                if (line != null && !"".equals(line) && line.indexOf(" m") > 0) {
                    double xx = Double.parseDouble(line.split(" ")[0]);
                    double yy = Double.parseDouble(line.split(" ")[1]);
                    // The four clauses accept either corner order for (x0,y0) and (x1,y1), with
                    // inclusive bounds. A hit breaks out before the last line, so that segment is
                    // dropped.
                    if ((x0 >= xx && xx >= x1 && y0 >= yy && yy >= y1) || (x0 <= xx && xx <= x1 && y0 <= yy && yy <= y1)
                            || (x0 >= xx && xx >= x1 && y0 <= yy && yy <= y1) || (x0 <= xx && xx <= x1 && y0 >= yy && yy >= y1)) {
                        break;
                    }
                }
                // A segment is kept only when the inner loop reaches its last line without
                // breaking.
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
        ClearVectorThread clearVectorThread = new ClearVectorThread(erase_top, erase_bottom, erase_left, erase_right);
        // The dialog is shown before the worker thread starts, so it is visible while vectors are
        // being cleared.
        showVectorDialog();
        Thread thread = new Thread(clearVectorThread);
        thread.start();
    }

    /**
     * @description 所有手写批注，手写印章
     */
    public ArrayList<String> getVectorData(String authorId) {
        // This cast assumes the decode service is DecodeServiceBase and its document a
        // MuPdfDocument.
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = muPdfDocument.getPageCount();
        ArrayList<String> infoList = new ArrayList<String>();
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        for (int i = 0; i < pageCount; i++) {
            long pageHandle = pdfEditManager.getPageHandle(i);
            long[] annotHandles;
            // An empty authorId selects every annotation of subtype "Sign" on the page. Otherwise
            // the page's annotations for that author are used.
            if (authorId.equals("")) {
                annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "Sign");
            } else {
                annotHandles = MuPdfDocument.getAnnotations(pageHandle, authorId);
            }
            Log.v(TAG, "getVectorData::length = " + annotHandles.length);
            for (int j = 0; j < annotHandles.length; j++) {
                String annotSubType = MuPdfDocument.getAnnotSubType(annotHandles[j]);
                Log.v(TAG, "getVectorData::annotSubType = " + annotSubType);
                // Only Sign and Stamp annotations with non-empty vector data are reported.
                if (annotSubType.equals("Sign") || annotSubType.equals("Stamp")) {
                    String vector_data = MuPdfDocument.getAnnotVerctorData(annotHandles[j]);
                    Log.v(TAG, "getVectorData::vector_data = " + vector_data);
                    if (!TextUtils.isEmpty(vector_data)) {
                        Log.d("Robin", "getAnnotType : " + MuPdfDocument.getAnnotType(annotHandles[j]));
                        String s = String.valueOf(i + 1);
                        float[] rect = MuPdfDocument.getAnnotRectToUser(pageHandle, annotHandles[j]);
                        // Each entry is authorId;page;x;y;width;height;vectorData, with 1-based
                        // page numbers and width and height taken from the user-space rectangle.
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
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        float[] insertXY;
        // Height-aligned pages map the touch point with the single-page variant.
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(left, top, true, 0);
        } else {
            insertXY = getInsertXYForSinglePage(left, top, true, 0);
        }
        // -1 means the point did not map onto a page.
        if (insertXY[0] == -1) {
            return -1;
        } else {
            if (pdfEditManager != null) {
                // 获得目标批注矩形框的 宽度和高度
                float w = (right - left) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                float h = (bottom - top) * IAppPDFActivity.actWidth / view.getView().getWidth() / this.getController().getZoomModel().getZoom();
                // The result is also kept in currAnnotation for later updates.
                currAnnotation = pdfEditManager.getAnnotHandleByRect(insertPageNo, insertXY[1], insertXY[1] + h, insertXY[0], insertXY[0] + w);
            }
        }
        return currAnnotation;
    }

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
        // When the point misses every page, null is returned rather than an empty array.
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
}
