package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Viewer activity that turns handwriting drawn over the page into PDF image or vector annotations,
 * and lists or hides existing annotations. Mapping screen points to page points goes through
 * shared static state written by the getInsertXY methods.
 */
@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {
    private static final String TAG = "IAppPDFActivity";

    public PDFEditManager pdfEditManager;// 增加涂抹或者标注的操作类

    static MessageHandler messageHandler = null;
    public final static DisplayMetrics DM = new DisplayMetrics();
    public static String userName = "admin"; // 默认的个性签名值
    public static String signaturePath = FILEDIR_PATH + "/tempsignatures/"; // 签章的存储路径
    /**
     * actWidth, actHeight and rotate are overwritten by every getInsertXY or
     * getInsertXYForSinglePage call with the bounds and rotation of insertPageNo's page. Read them
     * only after such a call.
     */
    public static float actWidth = 0;
    public static float actHeight = 0;
    public static int rotate = 0;
    public static float imagezoom = 0;
    private Resources resources;
    private String packageName;

    public static int insertVertorFlag = 0; // 0:没有矢量信息 1:有矢量信息
    public boolean isVectorSign = false; // 此参数设置为TRUE 时。只要存在矢量手写笔的时候，就默认是矢量信息。
    private Toast infoToast;
    public boolean isLocked = false;
    /**
     * 重新布局对象
     */
    private ViewGroup overlayContainer;

    ActivityHandler helper = new ActivityHandler(this);
    public IView view;
    public boolean isSupportEbenT7Mode = false;
    private PDFHandWriteView handWriteView;

    public ArrayList<Annotation> annotationsList; // 标注集合
    public int insertPageNo; // 点击的页码的pdf页码


    /**
     * 分割手写区域
     **/
    public boolean isSplitHandwrite = true;
    MyRectView rectView = null;


    /**
     * 获取批注信息列表
     */
    private synchronized ArrayList<Annotation> collectAnnotations(String authorId, String subType) {
        MuPdfDocument currentMuPdfDoc = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        ArrayList<Annotation> annotationsList = new ArrayList<Annotation>();
        int pageSize = currentMuPdfDoc.getPageCount();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        for (int i = 0; i < pageSize; i++) {
            long page_handle = pdfEditManager.getPageHandle(i);
            long[] annotations_handles = null;
            // A non-empty authorId takes priority over subType when fetching. The subType filter
            // is then applied inside the loop in either case.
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
                    // The author name is field 1 of the parsed annotation info. When the info is
                    // empty, the annotation's own author is used instead.
                    author_Name = annotInfos[1];
                }

                // Annotations of any other subtype are skipped even when they were fetched.
                if (annotSubType.equals("Postil") || annotSubType.equals("Text") || annotSubType.equals("Sign") || annotSubType.equals("Stamp") || annotSubType.equals("Sound")) { //只收集这些类型的批注
                    Annotation annotation = new Annotation();
                    if (annotSubType.equals("Text")) {
                        annotation.setAnnoContent(MuPdfDocument.getAnnotText(annotations_handles[j]));
                    } else if (annotSubType.equals("Sound")) {

                        annotation.setSoundRate(MuPdfDocument.getAnnotSoundRate(annotations_handles[j]));
                        annotation.setSoundChannels(MuPdfDocument.getAnnotSoundChannels(annotations_handles[j]));
                        annotation.setSoundBitspersample(MuPdfDocument.getAnnotSoundBitspersample(annotations_handles[j]));
                        annotation.setSoundData(MuPdfDocument.getAnnotSoundRaw(annotations_handles[j]));

                    } else {
                        String vector = MuPdfDocument.getAnnotVerctorData(annotations_handles[j]);
                        Log.v("Kevin", "vector = " + vector);
                        if (!TextUtils.isEmpty(vector)) { // 矢量
                            annotation.setAnnoContent(vector);
                        } else { // 图片
                            String um_type = MuPdfDocument.getAnnotType(annotations_handles[j]);
                            // An image annotation has no vector data, so its content is the
                            // signature folder path plus its type string.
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
                    // Page numbers are stored 1-based, while page handles are fetched 0-based.
                    annotation.setPageNo(String.valueOf(i + 1));
                    annotation.setStyleName(annotSubType);
                    annotation.setUnType(MuPdfDocument.getAnnotType(annotations_handles[j]));
                    Log.d("Kevin", "getAnnotType : " + MuPdfDocument.getAnnotType(annotations_handles[j]));
                    float[] rect = MuPdfDocument.getAnnotRectToUser(page_handle, annotations_handles[j]);
                    annotation.setX(String.valueOf(rect[0]));
                    annotation.setY(String.valueOf(rect[1]));
                    // The rectangle is given as two corners, so width and height are right minus
                    // left and bottom minus top.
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

                // Annotations that have no author name in either their info or their author field
                // are left as they are.
                if (!author_Name.equals("")) {
                    if (visibleFlag) {
                        // 0 clears all annotation flags and shows the annotation. 2 sets the PDF
                        // Hidden flag.
                        MuPdfDocument.setAnnotFlag(annotations_handles[j], 0);
                    } else {
                        MuPdfDocument.setAnnotFlag(annotations_handles[j], 2);
                    }
                }

            }
            // Each page is refreshed after its flags change so that the new visibility is drawn.
            pdfEditManager.updatePage(i);
        }
    }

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
        // With no current page, {-1, -1} is returned and the static page fields are left
        // unchanged. Callers test element 0 for -1.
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
            // This maps a screen x to page units through the ratio of page width to drawn width.
            // For example, actWidth 595, a drawn width of 1190, left 0, scroll 0 and x 96 give
            // 595*100/1190 = 50.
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
        // A point above the current page's top maps to the previous page, and one below its bottom
        // maps to the next page. Only one page is stepped, clamped to the first and last page.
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


        result[0] = actHeight * (view.getView().getScrollX() + x + 4) / (bottom - top);// 上一页的pdf页面的高就等于下一页的图片高,用pdf页标识就等于每页都是 actWidth宽,actHeight高(只有在每页都是一致的情况下的才适用)
        // y is measured from the top of the chosen page. For example, with actHeight 842, top
        // 1000, bottom 2684, scrollY 900 and y 938, the result is 842*842/1684 = 421.
        result[1] = actHeight * (view.getView().getScrollY() + y + 4 - top) / (bottom - top);


        return result;
    }

    /**
     * 关闭窗口的时候需要执行的操作
     */
    public void doCloseHandwriteInfo(View layout, PDFHandWriteView handWriteView) {
        // 解锁屏幕
        isLocked = false;
        // The view is unlocked before the overlay is removed, so the screen is not left locked
        // even if no handwriting view is passed.
        unLockScreen();
        if (handWriteView != null) {
            handWriteView.doClearHandwriteInfo(); // 清楚手写信息
        }

        // In T7 mode the handwriting layout is not in overlayContainer, so it is not removed. In
        // every other mode overlayContainer must be set.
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
                // This call must come before insertW and insertH are computed, because it sets
                // actWidth for the page being written to.
                insertXY = getInsertXY(rectLocal.left, rectLocal.top, true, 0);
                // Width and height are both scaled by actWidth, so the stamp keeps its aspect
                // ratio. For example, a 300 px rectangle with actWidth 595, view width 1190 and
                // zoom 1 gives 150.
                insertW = rectLocal.width() * actWidth / view.getWidth() / imagezoom;
                insertH = rectLocal.height() * actWidth / view.getWidth() / imagezoom;
            } else {
                insertXY = getInsertXYForSinglePage(rectLocal.left, rectLocal.top, true, 0);
                // In height-aligned mode the page is narrower than the view by the side padding on
                // each edge, so that padding is taken off the divisor.
                insertW = rectLocal.width() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
                insertH = rectLocal.height() * actWidth / (view.getWidth() - 2 * getSidePadding()) / imagezoom;
            }

            // -1 means there was no current page, so a 2102 message is sent and nothing is
            // inserted.
            if (insertXY[0] == -1) {
                msg.what = 2102;
                helper.sendMessage(msg);
            } else {
                byte[] data = null;
                if (isPng) {
                    // The PNG path passes the raw RGB bytes together with the pixel width and
                    // height of the rectangle. The JPEG path passes only the file path.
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
            // The vector data depends on actWidth and rotate, which the getInsertXY call just
            // above has set for insertPageNo.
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

    private void writeTextFile(final String content, final String filePath) {
        File destFile = new File(filePath);
        // Any existing file is deleted first, so the content replaces the old file rather than
        // appending to it. The bytes use the platform default charset, and errors are only
        // printed.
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
        Message msg = new Message();
        // An empty or null view returns before any message is sent, so the handler never sees 2101
        // for it.
        if (handWriteView == null || handWriteView.isEmpty()) {
            return;
        }

        insertVertorFlag = 1;

        // Vectors are written only for pen type 0, and only when T7 mode or isVectorSign is on.
        // Every other case is saved as an image.
        if ((isSupportEbenT7Mode || isVectorSign) && handWriteView.getPenType() == 0) {
            saveHandwriteVector(isRefresh, handWriteView);
        } else {
            saveHandwriteImage(isRefresh, isPng, handWriteView);
        }


        // Handler获取的对象
        Bundle data = new Bundle();
        // insertPageNo is the page chosen by the save path above, not necessarily the page that is
        // current in the view.
        data.putInt("pageNo", insertPageNo);
        data.putBoolean("isRefresh", isRefresh);
        msg.obj = handWriteView;
        msg.setData(data);
        msg.what = 2101;
        // 2101 is sent after either save path, including when that path has already sent 2102.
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
        int h = bm.getHeight();

        // rgb的字节数组(不保留Alpha通道)
        byte[] data = new byte[w * h * 3];

        int count = 0;
        int rgb = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // 图像颜色
                rgb = bm.getPixel(x, y);

                // Only a pixel whose whole ARGB value is 0 is turned white. Partly transparent
                // pixels keep their colour channels.
                if (rgb == 0)// 如果像素是完全透明的话，就完全改成白色的图片。
                {
                    rgb = Color.rgb(255, 255, 255);
                }

                // The shifts drop the alpha byte, and each cast keeps the low 8 bits. For example,
                // 0xFF336699 gives 0x33, 0x66, 0x99.
                data[count] = (byte) (rgb >> 16);
                data[count + 1] = (byte) (rgb >> 8);
                data[count + 2] = (byte) (rgb >> 0);
                count += 3;
            }
        }

        return data;
    }

    private float getSidePadding() {
        float aspectRatio = getController().getDocumentModel().getCurrentPageObject().getAspectRatio();
        // This is the horizontal gap on each side when a page of this aspect ratio is fitted to
        // the view height. For example, 1080 - 1920*0.5 = 120, giving 60. It is negative when the
        // fitted page is wider than the view.
        float delta = (view.getWidth() - view.getHeight() * aspectRatio) / 2;
        return delta;
    }

    protected int getResId(String name, String str) {
        // Resources are looked up by name in this package at runtime, and 0 is returned when no
        // resource matches.
        return resources.getIdentifier(name, str, packageName);
    }

}
