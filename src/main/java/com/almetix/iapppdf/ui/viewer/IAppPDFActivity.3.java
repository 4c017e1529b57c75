package com.almetix.iapppdf.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.BitmapUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.AreaView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.signature.commen.FileUtils;

@SuppressLint("NewApi")
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

    private LayoutInflater layoutInflater;
    private Button actionButton;
    private ViewGroup overlayContainer;
    private View anchorView;
    private String cachedPath;
    private Context context;
    ImageView cursorImage = null;

    private Toast infoToast;
    private Toast toast;
    ActivityHelper helper = new ActivityHelper(IAppPDFActivity.this);
    public boolean isSupportEbenT7Mode = false;
    public PDFEditManager pdfEditManager;

    /**
     * Static, so these scaling values are shared by every instance of this activity and kept
     * between them.
     */
    public static float densityCoefficient;
    public boolean isVectorSign = false;
    private boolean isReadOnly = false;

    static MessageHandler messageHandler;

    public static String userName = "admin";

    /**
     * 矢量签章使用参数.
     */
    public static float actWidth = 0;
    public static float actHeight = 0;
    public static float imagezoom = 0;

    public IView view;

    // Note rectangles
    MyRectView firstRectView = null;
    MyRectView rectView = null;
    private AdjustableSizeEditText adjustableEditText;
    private PDFHandWriteView handWriteView;

    // Save the inserted annotation ID (note)
    public long currAnnotation;
    // Record the page number inserted into the annotation (note)
    public int insertPageNo;

    public boolean isShowRectView = false;


    /**
     * 显示文字批注矩形框.
     *
     * @param pdfEditManager 操作对象
     * @param insertPageNo   插入的批注页码
     * @param rectFloat      显示的矩形坐标大小
     */
    private void showTextNoteRect(final PDFEditManager pdfEditManager, final int insertPageNo, float[] rectFloat) {
        // Size of the note taken from the unmapped rectangle; it is compared with actWidth and
        // actHeight when clamping, so it is in the same units as those page sizes.
        final float widthNote = rectFloat[2] - rectFloat[0];
        final float heightNote = rectFloat[3] - rectFloat[1];
        float[] resultRect = mapRectToPage(insertPageNo, rectFloat);

        // Final so the drag listener can read the starting corner after this method returns.
        final float x0;
        if (!this.getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            // Grows the outline by 5 px on each side, with the left and top edges kept at 0 or
            // more.
            x0 = (resultRect[0] - 5.0f) >= 0.0f ? (resultRect[0] - 5.0f) : 0.0f;
        } else {
            // In height-aligned layout the page is offset by the side padding, so it is subtracted
            // to place the outline in overlay coordinates.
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

        // Buttons sit 64 px left of the right edge; near the left edge they pin to x = 2, and past
        // the view's right edge to width - 64.
        float buttonXL = ((x1 - 64.0f) < 0.0f ? 2 : (x1 > view.getWidth() ? view.getWidth() - 64 : (x1 - 64.0f)));
        // Buttons go 144 px above the outline; when that would leave the top, they go inside it
        // near the bottom instead, e.g. y0 = 100, y1 = 300 puts them at 214.
        float buttonYL = ((y0 - 144.0f) < 0.0f ? (y1 - 96.0f + 10) : (y0 - 144.0f));
        positionNoteButtons(false, buttonXL, buttonYL);
        // Clickable makes the view consume ACTION_DOWN itself; the listener returns false, so
        // without this the MOVE and UP events would not reach it.
        rectView.setClickable(true);
        actionButton.bringToFront();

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
                        // The rectangle and buttons are removed on every release, so even a tap
                        // without a drag rewrites the annotation position.
                        overlayContainer.removeView(rectView);
                        overlayContainer.removeView(anchorView);
                        removeProgressView();

                        // The original left edge plus the total drag offset since ACTION_DOWN
                        // gives the rectangle's new top-left in screen pixels before page
                        // conversion.
                        float[] updateXY = getInsertXY(lastRawX + x0 - touchStartX, lastRawY + y0 - touchStartY, true, insertPageNo);

                        // The rectangle is written back only while the recorded page is still the
                        // one the note was drawn on; otherwise the user is told and the annotation
                        // stays put.
                        if (IAppPDFActivity.this.insertPageNo == insertPageNo) {
                            // Clamps the new origin so the note stays inside the page: 0 ≤ x ≤
                            // actWidth - width, and likewise for y with actHeight.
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
        // Text notes leave the buttons where they are; both callers here pass false, so the
        // buttons are always shown and moved.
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
        // Removing views that are not attached has no effect, so this may be called when no
        // outline is showing.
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
        final float widthNote = rectFloat[2] - rectFloat[0];
        final float heightNote = rectFloat[3] - rectFloat[1];

        float[] resultRect = mapRectToPage(insertPageNoGraphics, rectFloat);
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

                        // Straight-line distance between press and release; under 3 px counts as a
                        // tap and leaves the annotation where it was.
                        float d = (float) Math.sqrt(Math.abs(releaseRawX - touchStartX) * Math.abs(releaseRawX - touchStartX)
                                + Math.abs(releaseRawY - touchStartY) * Math.abs(releaseRawY - touchStartY));
                        moved = d >= 3.0;
                        Log.d("rect", "d : " + d);

                        // Hidden at once so the outline disappears before it is removed from the
                        // container below.
                        firstRectView.setVisibility(View.GONE);

                        removeProgressView();
                        // Uses the last MOVE position rather than the release point, so the stored
                        // position matches where the outline was last drawn.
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
                        // Graphics outline and buttons are always removed on release, whether or
                        // not the annotation moved or the page matched.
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
        MuPdfDocument muPdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int numofPage = getController().getDocumentModel().getPageCount();

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        for (int m = 0; m < numofPage; m++) {
            long pageHandle = pdfEditManager.getPageHandle(m);

            long[] anAnnotations;
            // A non-empty author wins over the subtype; the subtype filter is used only when the
            // author is empty, and both empty selects every annotation on the page.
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
                    // Bit 1<<7 (value 128) of the annotation flags is the read-only marker used
                    // here; it is set only when absent, so annotations already in the wanted state
                    // cause no page update.
                    if ((flag & (1 << 7)) == 0) {
                        MuPdfDocument.setAnnotFlag(annobuf, flag | (1 << 7));
                        // The page is updated once per changed annotation, so a page with many
                        // changed annotations is updated many times.
                        MuPdfDocument.updatePage(muPdfDocument.getDocumentHandle(), m);
                    }
                } else {
                    if ((flag & (1 << 7)) == (1 << 7)) {
                        // XOR clears the bit only because the check above proved it is set; with
                        // the bit clear it would set it instead.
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
            // Any other code leaves the subtype empty, which applies the flag to every annotation
            // in the document.
            default:
                break;
        }

        applyAnnotationsOnlyRead(isOnlyRead, "", strSubtype);
    }

    private AreaView areaView;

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
        if (isReadOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else {
            // Only one area view is kept; a previous one is detached before the new one is made.
            if (areaView != null) {
                overlayContainer.removeView(areaView);
            }
            areaView = new AreaView(context, view.getView(), view.getWidth(), view.getHeight());
            // Custom resize icons are applied only when all four are given; otherwise the view
            // keeps its own.
            if (leftDrawable != null && topDrawable != null && rightDrawable != null && bottomDrawable != null) {
                areaView.setResizeDrawable(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            }
            // Both sizes must be non-zero, so the short overload with 0, 0 keeps the default icon
            // size.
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
        RectF area_rectF = areaView.getFloatFrameRect();

        RectF write_rectF = areaWriteView.getAdjustiveCoordinatesRect(1);

        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        loadCurrentPageInfo();

        // The 4 px subtracted from the area's top-left offsets the insert point up and to the left
        // before converting it to page coordinates.
        float[] insertXY = getInsertXY(area_rectF.left - 4.0f,
                area_rectF.top - 4.0f, true, 0);

        // Screen-to-document scale: e.g. actWidth 595 with a 1190 px view gives 0.5, so a 200 px
        // wide area becomes 100 units.
        float scale = actWidth / view.getWidth();
        float area_rect_width = area_rectF.width() * scale;
        float area_rect_height = area_rectF.height() * scale;

        // Vector output is used only for a plain insert with no text, pen type 0, and vector
        // signing or T7 mode on; every other case saves a JPEG image.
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

            // The larger of the two ratios is passed so the strokes keep their aspect ratio and
            // fit the area in both directions.
            float wRatio = nWidth / area_rect_width;
            float hRatio = nHeight / area_rect_height;

            String vertor_info = areaWriteView.getVertorInfo(view.getWidth(),
                    densityCoefficient, imagezoom, IAppPDFActivity.actWidth,
                    write_rectF.left,
                    write_rectF.bottom, 0, 0, Math.max(wRatio, hRatio), 0);
            // Width and height are divided by imagezoom, so imagezoom must be non-zero before
            // saving.
            pdfEditManager.insertVectorByPos(vertor_info, insertPageNo,
                    insertXY[0], insertXY[1], area_rect_width / imagezoom,
                    area_rect_height / imagezoom, IAppPDFActivity.userName, "");
            pdfEditManager.refreshPage(insertPageNo);
        } else {
            String path = FileUtils.getPdfWriteImagePath();
            Bitmap bitmap = areaWriteView.exportToBitmapArea(write_rectF);
            boolean save_flag;
            // Text and handwriting are merged into one image, and the text box is emptied once the
            // merged image has been saved.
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

            // If the image cannot be written nothing is inserted, yet the handwriting is still
            // cleared below.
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

        // Runs on both paths, so the drawn strokes are discarded once this method returns.
        areaWriteView.doClearHandwriteInfo();
    }

    /**
     * 关闭签批视图.
     */
    public void closeAreaHandwrite() {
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
                // without text is discarded here.
                if (!(editText == null || editText.getText().length() == 0)) {
                    saveAreaHandwrite(areaWriteView, needAddSignature, true, editText);
                }
            }
            // The area view is detached whether or not anything was saved.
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
        if (null != areaView) {
            // Empty handwriting saves nothing; the area view is still closed.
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
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        pdfEditManager.setActWAndH();
        long fieldHandle = pdfEditManager.hasFieldInDocument(fieldName);

        // The bitmap is written to a file only when the named field exists.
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
        float[] filed_rect = pdfEditManager.getFieldRect(fieldHandle);

        float filed_rect_width = filed_rect[2] - filed_rect[0];
        float filed_rect_height = filed_rect[3] - filed_rect[1];

        RectF rectF = pdfWriteView.getAdjustiveCoordinatesRect(1);

        // 笔迹宽度换算到文档单位后与签字域宽度之比
        float width_ratio = rectF.width() * actWidth / view.getWidth() / filed_rect_width;
        // 笔迹高度换算到文档单位后与签字域高度之比
        float height_ratio = rectF.height() * actHeight / view.getHeight() / filed_rect_height;

        // Unlike the area path, the current zoom of the zoom model is used here instead of
        // imagezoom.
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
        if (isReadOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else if (!pdfWriteView.isEmpty()) {
            if (pdfEditManager == null) {
                pdfEditManager = new PDFEditManager(getIntent(), this, getController());
            }
            // Page width and height are set before the field lookup and the vector scaling that
            // use actWidth and actHeight.
            pdfEditManager.setActWAndH();
            long fieldHandle = pdfEditManager.hasFieldInDocument(fieldName);
            // If the field is not found, nothing is saved and the user gets no message.
            if (pdfEditManager.existFieldInDocument(fieldHandle)) { // 当前文档中有此签字域
                // Vector output needs pen type 0 and vector or T7 mode; anything else is embedded
                // as an image.
                if ((isSupportEbenT7Mode || isVectorSign) && pdfWriteView.getPenType() == 0) {
                    saveVectorSignature(pdfWriteView, fieldHandle, fieldName);
                } else {
                    saveImageSignature(pdfWriteView, fieldName);
                }
            }
        }
    }
}
