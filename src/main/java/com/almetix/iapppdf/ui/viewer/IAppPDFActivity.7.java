package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.common.PDFPageToBMP;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

    private static final String TAG = "IAppPDFActivity";
    static MessageHandler messageHandler;
    public int insertPageNo;
    public PDFEditManager pdfEditManager;
    public ArrayList<Annotation> annotationsList;
    public String signatureField1 = "Signature1";
    MyRectView rectView = null;
    private String defaultText = "";
    private AdjustableSizeEditText adjustableEditText;
    private ViewGroup overlayContainer;
    private MyCombox comboBox;
    private String cachedPath;//证书签名 存放路径
    private Button actionButton;
    private View anchorView;

    /**
     * The manager below is a local and hides the field, so the field is left unchanged.
     */
    public boolean doFormField(float x, float y) {
        if (pdfEditManager == null)
            ;
        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        // The screen is locked before the field lookup.
        this.lockScreen();
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        // insertPageNo must already hold the target page; its height drives the y flip.
        MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(insertPageNo);
        int height = muPdfPage.getHeight();
        float fx = x;
        // Flips y against the page height. For a page 800 high, a tap at y = 100 is looked up at
        // fy = 700.
        float fy = height - y;
        long fieldHandle = pdfEditManager.getFieldInRect(insertPageNo, fx,
                fy);
        boolean isShowInputMethod = false;
        // A handle of -1 means no field lies under the point. In that case nothing is shown and
        // false is returned, so the caller keeps the input method hidden.
        if (fieldHandle != -1) {
            float[] a_field_rect = pdfEditManager.getFieldRect(fieldHandle);
            showFormFieldEditor(pdfEditManager, height, a_field_rect,
                    fieldHandle);
            isShowInputMethod = true;
        }
        return isShowInputMethod;
    }

    /**
     * Writes the edited text back only when it differs from defaultText. The field handle is read
     * from the view's tag as a Long. Both overlays are then removed from overlayContainer.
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
     * A null or empty array does nothing. The result of each delete is ignored.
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
        // Decodes only the image size, with no pixels, so the scale can be applied to the real
        // dimensions. A 200 by 100 image at scale 0.5 gives 100 by 50.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // 按缩放比例 得到缩放后图片的宽和高
        float width = options.outWidth * imageScale;
        float height = options.outHeight * imageScale;
        options.inJustDecodeBounds = false;

        // Reuses the existing manager when one is set and creates one only when it is null.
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
        // Each insert replaces pdfEditManager with a new instance, so earlier state is not carried
        // over.
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        pdfEditManager.insertImageInField(imagePath, signatureField1, imageScale);

    }

    /**
     * The path is stored before getCertificate runs, so it is already set when that call proceeds.
     */
    protected void insertSignatureInField(String imagePath) {

        cachedPath = imagePath;
        getCertificate();
    }

    /*
     * 插入文字注释或批注
     */
    protected void insertTextAnnotation(int pageNum, float x, float y, String pdfmem, String user, String stamp,
                                        String operate, String oparateCode) {

        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        // Maps the point into page space for each rotation. For rotation 0 on a 842-high page, x =
        // 50 and y = 100 become 60 and 733. Any rotation other than 0, 90, 180 or 270 inserts
        // nothing.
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
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        // For rotation 0 the box is placed by its lower edge. With pageHeight 842, y 100 and h 50,
        // the y sent is 692. For 90 and 270, w and h are swapped. Other rotations fall to default
        // and insert nothing.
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
        // Delegates with type 1.
        insertHandWriteAnnotation(pageNum, x, y, w, h, operate, user, stamp,
                1, oparateCode);
    }

    protected void insertHandWriteAnnotation(int pageNum, float x, float y, float w, float h, String operate, String user,
                                             String stamp, int type, String oparateCode) {

        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        // Same mapping as the PNG variant. With no default branch, an unexpected rotation inserts
        // nothing.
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
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pageNum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();
        int pageRotate = pdfEditManager.getPageRotate(pageNum);
        // Same offsets of 10 and 9 as the text annotation, applied to the sound annotation's
        // position.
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
        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());
        RectF m_page_bounds = pdfEditManager.getPageBounds(pagenum);
        int pageWidth = (int) m_page_bounds.width();
        int pageHeight = (int) m_page_bounds.height();

        int pageRotate = pdfEditManager.getPageRotate(pagenum);
        // Same rect mapping as the handwriting inserts. For 90 and 270 the width and height are
        // passed swapped.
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

    protected void setFieldContent(String textFieldName, String textFieldContent) {

        String a_fieldName_UTF = null;

        try {
            // Encodes with the platform default charset and then decodes as UTF-8. Where the
            // default is UTF-8 the name comes back unchanged. If this throws, the name stays null
            // and is still passed on.
            a_fieldName_UTF = new String(textFieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());

        long fieldHandle = pdfEditManager.hasFieldInDocument(a_fieldName_UTF);

        if (fieldHandle != 1) {
            pdfEditManager.setFieldContent(fieldHandle, textFieldContent);
        } else {
            Log.d("Kevin", "field : " + textFieldName + " not found ");
        }
    }

    /**
     * Hash over every annotation on every page. Position and size are always included; content is
     * included only for "Text" annotations. With no annotations, an empty string is returned
     * instead of a hash.
     */
    private synchronized String computeAnnotationHash() {
        String annotationStr = new String();
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;

        // This local list hides the public field of the same name, so the field is never filled
        // here.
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

            // Only "Text" annotations carry content into the hash; other subtypes contribute
            // geometry alone.
            for (int i = 0; i < annotationHandles.length; i++) {

                String annotationSubtype = MuPdfDocument
                        .getAnnotSubType(annotationHandles[i]);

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
                // Width and height come from the corner differences of the user-space rect.
                annotation.setWidth(String.valueOf(a_rect[2] - a_rect[0]));
                annotation.setHeight(String.valueOf(a_rect[3] - a_rect[1]));

                annotationsList.add(annotation);

            }
        }

        Log.v(TAG, "annotationsList size = " + annotationsList.size());

        for (int i = 0; i < annotationsList.size(); i++) {

            // The values are joined with no separator, so the string depends on the order of pages
            // and annotations.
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

    private synchronized String computeFieldHash() {
        StringBuffer fieldString = new StringBuffer("");
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;

        long[] fieldHandles = MuPdfDocument.getFieldsIndocument(muPdfDocument
                .getDocumentHandle());

        for (int i = 0; i < fieldHandles.length; i++) {
            float[] fieldRect = MuPdfDocument.getFieldRect(fieldHandles[i]);
            // Each float addition runs before the string concatenation, so only the sum of the
            // four rect values goes into the string. For a rect of 10, 20, 110, 40 this appends
            // "180.0", followed by the field content.
            fieldString.append(fieldRect[0] + fieldRect[1] + fieldRect[2]
                    + fieldRect[3]
                    + MuPdfDocument.getFieldContent(fieldHandles[i]));

            if (MuPdfDocument.getFieldType(fieldHandles[i]) == 5) {

            }
        }

        String last_filed_hash;

        // With no fields, the empty string is returned unhashed.
        if (fieldString.toString().equals("")) {
            last_filed_hash = fieldString.toString();
        } else {
            last_filed_hash = CommonMethodAndStringUtil.MD5EncodeUtil.md5String(fieldString.toString());
        }

        return last_filed_hash;
    }

    public String getDocumentHex() {
        // Combines both partial hashes, so a change to any annotation or field changes the result.
        // Even an empty document yields a fixed hash here, not an empty string.
        return CommonMethodAndStringUtil.MD5EncodeUtil.md5String(computeAnnotationHash()
                + computeFieldHash());

    }

    protected ArrayList<String> getAllFieldContent() {

        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController()
                .getDecodeService()).document;
        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this,
                getController());

        ArrayList<String> fieldContents = new ArrayList<String>();

        long[] fieldHandles = MuPdfDocument.getFieldsIndocument(muPdfDocument
                .getDocumentHandle());

        // One entry per field, in the order the document returns the handles.
        for (int i = 0; i < fieldHandles.length; i++) {

            String a_fieldContent = pdfEditManager
                    .getFieldContent(fieldHandles[i]);

            fieldContents.add(a_fieldContent);
        }

        return fieldContents;
    }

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

        // Stays null when the field is not found.
        String a_fieldContent = null;

        if (fieldHandle != 1) {
            a_fieldContent = pdfEditManager.getFieldContent(fieldHandle);
        }

        return a_fieldContent;

    }

    /**
     * Only starting the thread is synchronized; the rendering runs on the new thread after this
     * method returns.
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
                // The current page's bounds at zoom 1 set the render size for every page, so pages
                // of other sizes are rendered at this size.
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
                        // Files are numbered from 1 and joined to path with no separator, so path
                        // should end with one. For example, "/sdcard/out/" gives
                        // "/sdcard/out/1.bmp".
                        FileOutputStream fout = new FileOutputStream(path + i
                                + ".bmp");
                        fout.write(bmpBuffer);
                        fout.flush();
                        fout.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Sent once after the loop, whether or not every write succeeded.
                Intent intent = new Intent("com.almetix.pages.bmp.save");
                IAppPDFActivity.this.sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Renders on the calling thread and keeps every page bitmap in memory until the list is
     * released.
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

            // Each ByteBufferBitmap is converted to a platform Bitmap before being added.
            bitmaplist.add(bitmap.toBitmap().getBitmap());
        }

        return bitmaplist;
    }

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

        // nIndex is zero-based. An index of pageCount or more renders nothing and returns null.
        if (nIndex < pageCount) {
            MuPdfPage muPdfPage = (MuPdfPage) muPdfDocument.getPage(nIndex);
            byteBufferbitmap = muPdfPage.renderBitmap(viewState,
                    (int) bounds.width(), (int) bounds.height(), cropRect);

            bitmap = byteBufferbitmap.toBitmap().getBitmap();
        }
        return bitmap;
    }

}
