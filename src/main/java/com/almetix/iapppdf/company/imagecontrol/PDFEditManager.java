/*
 * Wraps static MuPdfDocument natives in per-page calls for the viewer. Every call fetches the open
 * document's native handle through the controller's decode service. Page handles are opened lazily
 * and cached in IAppPDFActivity's static pageHandles map. Single inserts stamp the time from
 * now(), while the Bat variants take the time from the caller. Insert and update calls do not
 * redraw: updatePage, refreshDocument or updateState do that.
 */
package com.almetix.iapppdf.company.imagecontrol;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.codec.CodecPageInfo;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;
import com.almetix.pdfservice.SignaturePosition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The viewer's editing of the opened document through MuPDF's natives (MuPdfDocument): its
 * annotations (notes, sounds, pictures, vectors, lines, rectangles, signatures), form fields and
 * pages, and saving it. Page numbers are zero-based here and one-based in the natives.
 */
public class PDFEditManager {
    private final Intent intent;
    private final IAppPDFActivity activity;
    /**
     * Source of the decode service, the document model and redrawing; every native call reaches
     * the document through it.
     */
    private final ViewerActivityController controller;

    public PDFEditManager(Intent intent, IAppPDFActivity activity, ViewerActivityController controller) {
        this.intent = intent;
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * The cast chain needs the decode service to be a DecodeServiceBase that holds a
     * MuPdfDocument; any other type throws ClassCastException.
     */
    private long document() {
        return ((MuPdfDocument) ((DecodeServiceBase) controller.getDecodeService()).document).getDocumentHandle();
    }

    /**
     * Opens a page once and caches its handle in the shared static map under the one-based number,
     * so every manager reuses it; this class never removes entries.
     */
    public long getPageHandle(int page) {
        Long handle = IAppPDFActivity.pageHandles.get(page + 1);
        if (handle == null) {
            handle = MuPdfPage.open(document(), page + 1);
            IAppPDFActivity.pageHandles.put(page + 1, handle);
        }
        return handle;
    }

    /**
     * PDF date of the current local time, for example D:20240102030405, with no time-zone part;
     * Locale.ROOT keeps the digits ASCII.
     */
    private static String now() {
        return "D:" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }

    // pages

    public RectF getPageBounds(int page) {
        CodecPageInfo info = controller.getDecodeService().document.getPageInfo(page);
        return new RectF(0, 0, info.width, info.height);
    }

    public int getPageRotate(int page) {
        return MuPdfDocument.getPageRotate(getPageHandle(page));
    }

    /** Records each page's size and rotation in the viewer's page maps (keyed from 1). */
    public void setActWAndH() {
        for (int page = 0; page < controller.getDocumentModel().getPageCount(); page++) {
            IAppPDFActivity.pageBounds.put(page + 1, getPageBounds(page));
            IAppPDFActivity.pageRatotes.put(page + 1, getPageRotate(page));
        }
    }

    public void refreshPage(int page) {
        updatePage(page);
    }

    /**
     * Has the natives refresh that page, then redraws the whole view.
     */
    public void updatePage(int page) {
        MuPdfDocument.updatePage(document(), page + 1);
        controller.getDocumentController().redrawView();
    }

    public void refreshDocument() {
        controller.getDocumentController().redrawView();
    }

    /**
     * Refreshes the page maps before redrawing so that sizes and rotations match the current
     * pages.
     */
    public void updateState() {
        setActWAndH();
        refreshDocument();
    }

    /**
     * Redraws after inserting but does not refresh the page maps; updateState does both.
     */
    public void addBlankPage(int page) {
        MuPdfDocument.insertBlankPage(document(), page);
        refreshDocument();
    }

    public void addAttachment(byte[] data, String name) {
        MuPdfDocument.addAttachment(document(), data, name);
    }

    public void encryptionDocument(String password) {
        MuPdfDocument.encryptionDocument(document(), password);
    }

    public int isDocumentModified() {
        return MuPdfDocument.isDocumentModified(document());
    }

    /** Saves the document to its own file. */
    public void saveDocument() {
        MuPdfDocument.save(document());
    }

    /** Saves a copy at path; -1 when it fails. */
    public int saveAsDocument(String path) {
        return MuPdfDocument.saveAs(document(), path) == 0 ? 0 : -1;
    }

    // annotations

    public long getAnnotHandle(int page, float x, float y) {
        // Hit test at a point, using the cached page handle.
        return MuPdfDocument.getAnno(getPageHandle(page), x, y);
    }

    /**
     * First handle the rectangle search returns, or 0 when it returns null or nothing.
     */
    public long getAnnotHandleByRect(int page, float top, float bottom, float left, float right) {
        long[] handles = getAnnotHandleListByRect(page, top, bottom, left, right);
        return handles == null || handles.length == 0 ? 0 : handles[0];
    }

    /**
     * Parameters arrive as top, bottom, left, right and are reordered into the natives' left, top,
     * right, bottom.
     */
    public long[] getAnnotHandleListByRect(int page, float top, float bottom, float left, float right) {
        return MuPdfDocument.getAnnotationsByRect(getPageHandle(page), left, top, right, bottom);
    }

    public String getAnnotAuthor(long annot) {
        return MuPdfDocument.getAnnotAuthor(annot);
    }

    public String getAnnotContent(long annot) {
        return MuPdfDocument.getAnnotText(annot);
    }

    public String getAnnotCreateTime(long annot) {
        return MuPdfDocument.getAnnotCreateTime(annot);
    }

    public String getAnnotId(long annot) {
        return MuPdfDocument.getAnnotId(annot);
    }

    public String getAnnotInfo(long annot) {
        return MuPdfDocument.getAnnotInfo(annot);
    }

    public String getAnnotSubType(long annot) {
        return MuPdfDocument.getAnnotSubType(annot);
    }

    public String getAnnotUnType(long annot) {
        return MuPdfDocument.getAnnotType(annot);
    }

    public String getAnnotVerctorData(long annot) {
        return MuPdfDocument.getAnnotVerctorData(annot);
    }

    public float[] getAnnotRect(long annot) {
        return MuPdfDocument.getAnnotRect(annot);
    }

    public int getAnnotSoundBitspersample(long annot) {
        return MuPdfDocument.getAnnotSoundBitspersample(annot);
    }

    public int getAnnotSoundChannels(long annot) {
        return MuPdfDocument.getAnnotSoundChannels(annot);
    }

    public int getAnnotSoundRate(long annot) {
        return MuPdfDocument.getAnnotSoundRate(annot);
    }

    public byte[] getAnnotSoundDataRaw(long annot) {
        return MuPdfDocument.getAnnotSoundRaw(annot);
    }

    /** An annotation's info "subtype;author;file" as its three parts (missing parts empty). */
    public String[] parseAnnotInfo2String(String info) {
        // Limit -1 keeps empty trailing parts, and parts past the third are dropped. For example,
        // "Text;user1" gives Text, user1 and an empty third part, and null gives three empty
        // parts.
        String[] parts = (info == null ? "" : info).split(";", -1);
        String[] result = {"", "", ""};
        for (int i = 0; i < Math.min(parts.length, 3); i++) {
            result[i] = parts[i];
        }
        return result;
    }

    public void updateAnnotContent(long annot, String content) {
        MuPdfDocument.updateAnnot(annot, content);
    }

    public void updateAnnotRect(long annot, int page, float x, float y) {
        MuPdfDocument.updateAnnotRect(document(), annot, page + 1, x, y);
    }

    public void updateSignatureRect(long annot, int page, float x, float y) {
        MuPdfDocument.updateImageRect(document(), annot, page + 1, x, y);
    }

    public void deleteOneSignature(long annot) {
        MuPdfDocument.deleteOneImage(annot);
    }

    public void updateVector(String password, String vector, int page, long annot) {
        MuPdfDocument.updateVector(document(), annot, page + 1, IAppPDFActivity.userName, password);
    }

    /** A text note by user at (x, y) of page, with its id. */
    public String insertAnnotByPos(String user, String text, int page, float x, float y, String id) {
        // Sends an empty operate slot, the current time and type Text; returns what the natives
        // give back.
        return MuPdfDocument.insertAnnotByPos(document(), page + 1, getPageHandle(page), x, y, text, user, id, "", now(), "Text");
    }

    public String insertAnnotByPosBat(String user, String text, int page, float x, float y, String time, String operate, String code) {
        // Batch form: code takes the id slot, operate fills the slot the single form leaves empty,
        // and the time is the caller's.
        return MuPdfDocument.insertAnnotByPos(document(), page + 1, getPageHandle(page), x, y, text, user, code, operate, time, "Text");
    }

    public long insertSoundByPosNew(String path, int page, float x, float y, String user, byte[] data, int length, int rate, int channels) {
        // Only the file name of path is stored, not its folder; data, length, rate and channels
        // describe the raw sound.
        return MuPdfDocument.insertSoundByPosNew(document(), page + 1, getPageHandle(page), x, y, user,
                new File(path).getName(), data, length, rate, channels, "", now());
    }

    public long insertSoundByPosNewBat(String path, int page, float x, float y, String user, byte[] data, int length, int rate, int channels, String time) {
        return MuPdfDocument.insertSoundByPosNew(document(), page + 1, getPageHandle(page), x, y, user,
                new File(path).getName(), data, length, rate, channels, "", time);
    }

    public String insertImageByPos(String image, int page, float x1, float y1, float x2, float y2, String user) {
        return insertImageByPos(image, page, x1, y1, x2, y2, user, "");
    }

    public String insertImageByPos(String image, int page, float x1, float y1, float x2, float y2, String user, String keySN) {
        // Every path-based overload ends here; keySN goes in the slot that insertImageByPosBat
        // fills with code.
        return MuPdfDocument.insertImageByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, image, "", user, keySN, "", now());
    }

    /** The image at each position (its size scaled), on that position's page. */
    public void insertImageByPos(String image, float scale, ArrayList<SignaturePosition> positions) {
        // inJustDecodeBounds reads only the image size, without loading pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, size);
        // pageNo is treated as zero-based, since the inner call adds 1. For example, a 100x50
        // image at scale 0.5 placed at (10, 20) spans to (60, 45).
        for (SignaturePosition position : positions) {
            insertImageByPos(image, position.pageNo, position.x, position.y, position.x + size.outWidth * scale,
                    position.y + size.outHeight * scale, IAppPDFActivity.userName);
        }
    }

    public String insertImageByPosBat(String operate, int page, float x1, float y1, float x2, float y2, String user, String time, int type, String code) {
        // type is passed as text in the slot the single form leaves empty, and time replaces
        // now().
        return MuPdfDocument.insertImageByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, operate, "", user, code, String.valueOf(type), time);
    }

    public long insertImageByPosWithPNG(String image, int page, float x1, float y1, float x2, float y2, int offsetX, int offsetY, String user, byte[] data, int fontSize) {
        // Unlike insertImageByPos this returns a handle, and user fills two slots.
        return MuPdfDocument.insertImageByPosWithPNG(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, offsetX, offsetY,
                image, "", user, user, data, fontSize, "");
    }

    public long insertImageByPosBatWithPNG(String operate, int page, float x1, float y1, float x2, float y2, int offsetX, int offsetY, String user, String time, byte[] data, int fontSize) {
        // time takes the second user slot of insertImageByPosWithPNG.
        return MuPdfDocument.insertImageByPosWithPNG(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, offsetX, offsetY,
                operate, "", user, time, data, fontSize, "");
    }

    public String insertImageByPosWithType(int page, File image, float x, float y, float width, float height, String type) {
        // Width and height become the second corner, and type goes where the Bat form puts its
        // type.
        return MuPdfDocument.insertImageByPos(document(), page + 1, getPageHandle(page), x, y, x + width, y + height, image.getPath(), "",
                IAppPDFActivity.userName, "", type, now());
    }

    public long insertImageToSignature(String image, int page, float x1, float y1, float x2, float y2, String user) {
        // Returns a handle; user fills two slots.
        return MuPdfDocument.insertImageToSignature(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, image, "", user, user, "");
    }

    public long insertLineByPos(int page, float x1, float y1, float x2, float y2, String user) {
        return MuPdfDocument.insertLineByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, user, "", now());
    }

    public long insertRectByPos(int page, float x1, float y1, float x2, float y2, String user) {
        return MuPdfDocument.insertRectByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, user, "", now());
    }

    public String insertVectorByPos(String vector, int page, float x1, float y1, float x2, float y2, String user, String verify) {
        // Trailing arguments are no hash, the given verify, no time, false and no type; the Bat
        // form fills in hash, time and type.
        return MuPdfDocument.insertVectorByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, vector, user, "", verify, "", false, "");
    }

    public String insertVectorByPosBat(String vector, int page, float x1, float y1, float x2, float y2, String user, String verify, String time, int type, String hash) {
        return MuPdfDocument.insertVectorByPos(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, vector, user, hash, verify, time, false, String.valueOf(type));
    }

    /** The vector in a form field's rectangle. */
    public String insertVector(String fieldName, String vector) {
        long field = hasFieldInDocument(fieldName);
        if (!existFieldInDocument(field)) {
            return "";
        }
        float[] rect = getFieldRect(field);
        // Uses the first page that holds a field with this name, made zero-based; when no such
        // field exists, the method has already returned empty text.
        int page = MuPdfDocument.getPageNumbersWithFieldName(document(), fieldName)[0] - 1;
        return insertVectorByPos(vector, page, rect[0], rect[1], rect[2], rect[3], IAppPDFActivity.userName, "");
    }

    /** The image in a form field's rectangle (stretched, or keeping its proportions). */
    public String insertImageInField(String image, String fieldName, boolean stretch) {
        long field = hasFieldInDocument(fieldName);
        if (!existFieldInDocument(field)) {
            return "";
        }
        float[] rect = getFieldRect(field);
        int page = MuPdfDocument.getPageNumbersWithFieldName(document(), fieldName)[0] - 1;
        float x1 = rect[0], y1 = rect[1], x2 = rect[2], y2 = rect[3];
        // Without stretch, the image is scaled to fit whole and centred in the field; if the image
        // size cannot be read or the field is empty, the field's own rectangle is used.
        if (!stretch) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, size);
            float w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
            if (size.outWidth > 0 && size.outHeight > 0 && w > 0 && h > 0) {
                // For example, a 200x100 field and a 50x50 image give s = min(4, 2) = 2, so fx =
                // 0.5 and fy = 1 shrink the box to 100x100 around the centre.
                float s = Math.min(w / size.outWidth, h / size.outHeight);
                float fx = size.outWidth * s / w, fy = size.outHeight * s / h;
                float cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
                x1 = cx + (x1 - cx) * fx;
                x2 = cx + (x2 - cx) * fx;
                y1 = cy + (y1 - cy) * fy;
                y2 = cy + (y2 - cy) * fy;
            }
        }
        return insertImageByPos(image, page, x1, y1, x2, y2, IAppPDFActivity.userName);
    }

    public String insertImageInField(String image, String fieldName, float scale) {
        // Only a scale of exactly 1 stretches the image; any other value keeps its proportions.
        return insertImageInField(image, fieldName, scale == 1f);
    }

    /** The image centred on the text's first place in the document; the natives here find no text, so nothing is inserted. */
    public String insertImageInText(String image, String text, float width, float height) {
        return "";
    }

    /** A digital signature with a certificate into a signature field, saved to pdfPath. */
    public long insertSignature(String image, String fieldName, String pdfPath, String password, byte[] certificate, int type) {
        long field = hasFieldInDocument(fieldName);
        if (!existFieldInDocument(field)) {
            // Returns -1, not a handle, when the field is missing.
            return -1;
        }
        float[] rect = getFieldRect(field);
        // The page stays one-based for the natives, and getPageHandle gets it minus 1; a null
        // certificate is sent with length 0.
        int page = MuPdfDocument.getPageNumbersWithFieldName(document(), fieldName)[0];
        return MuPdfDocument.insertSignature(document(), page, getPageHandle(page - 1), rect[0], rect[1], rect[2], rect[3], image,
                fieldName, "", IAppPDFActivity.userName, "", "", certificate, certificate == null ? 0 : certificate.length, pdfPath);
    }

    public long insertSignatureSM2(String image, int page, float x1, float y1, float x2, float y2, String user, String keySN, byte[] signature, int length, String container) {
        // container takes the slot insertSignature uses for the field name, keySN takes the next
        // one, and no save path is given.
        return MuPdfDocument.insertSignature(document(), page + 1, getPageHandle(page), x1, y1, x2, y2, image, container, keySN,
                user, "", "", signature, length, "");
    }

    // signatures

    public long[] getSignatureInRect(int page, float top, float left) {
        // The page is made one-based, and top and left pass through unchanged.
        return MuPdfDocument.getSignatureInRect(document(), page + 1, top, left);
    }

    public String getSignatureSubfilter(long signature) {
        return MuPdfDocument.getSignatureSubfilter(signature);
    }

    public int[] getSignatureByteRange(long signature) {
        return MuPdfDocument.getSignatureByteRange(signature);
    }

    public byte[] getSignatureContent(long signature) {
        return MuPdfDocument.getSignatureContent(signature);
    }

    public void setSignatureInvalid(long signature, int length) {
        MuPdfDocument.setSignatureInvalid(document(), signature, length);
    }

    // form fields

    /** The field's handle, 0 when the document has none of that name. */
    public long hasFieldInDocument(String fieldName) {
        return MuPdfDocument.hasFieldInDocument(document(), fieldName);
    }

    /** Whether a handle names something: a field, or an annotation (none is 0 or -1). */
    public boolean existFieldInDocument(long field) {
        // Also rejects the -1 that getFieldInRect returns when it finds nothing.
        return field > 0;
    }

    /** The field at (x, y) of page, -1 when there is none. */
    public long getFieldInRect(int page, float x, float y) {
        return MuPdfDocument.getFieldInRect(document(), page + 1, x, y);
    }

    public float[] getFieldRect(long field) {
        return MuPdfDocument.getFieldRect(field);
    }

    /** 1 check box, 3 text, 4 combo box. */
    public int getFieldType(long field) {
        return MuPdfDocument.getFieldType(field);
    }

    public String getFieldContent(long field) {
        return MuPdfDocument.getFieldContent(field);
    }

    public String getFieldContentFormat(long field) {
        return MuPdfDocument.getFieldContentFormat(field);
    }

    public int getFieldContentType(long field) {
        return MuPdfDocument.getFieldContentType(field);
    }

    /** A combo box's choices. */
    public String[] getDataNameArr(long field) {
        Object[] choices = MuPdfDocument.getDataNameArr(field);
        // Null choices give an empty array; String.valueOf turns a null element into the text
        // "null".
        String[] names = new String[choices == null ? 0 : choices.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(choices[i]);
        }
        return names;
    }

    public void setFieldContent(long field, String content) {
        MuPdfDocument.setFieldContent(document(), field, content);
    }

    public void setFieldEditContent(long field, String content, int page) {
        // Unlike setFieldContent, this also passes the one-based page.
        MuPdfDocument.setFieldEditContent(document(), field, content, page + 1);
    }

    /** Toggles a check box. */
    public void setCheckFieldState(int page, long field) {
        MuPdfDocument.setCheckFieldState(document(), page + 1, field);
    }
}
