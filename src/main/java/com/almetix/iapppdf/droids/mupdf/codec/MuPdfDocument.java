/*
 * Wraps a native PDF engine document behind the AbstractCodecDocument interface. A constructor
 * opens a file path or a byte buffer through a native call and passes the returned handle to the
 * base class. The instance methods then hand documentHandle to further natives to read the page
 * count, pages, page info and the outline, or to free the document. getPage and getPageInfo add
 * one to the caller's page number, so the natives receive one-based numbers. The static natives
 * for annotations, form fields, signatures, attachments and saving take raw long handles that
 * callers pass in themselves. normalizeRect turns a page point into fractions of the page size,
 * with the vertical axis flipped.
 */
package com.almetix.iapppdf.droids.mupdf.codec;

import android.graphics.RectF;
import android.util.Log;

import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.core.codec.AbstractCodecDocument;
import com.almetix.iapppdf.core.codec.CodecPage;
import com.almetix.iapppdf.core.codec.CodecPageInfo;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.pdfservice.Attachment;

import java.util.ArrayList;
import java.util.List;

public class MuPdfDocument extends AbstractCodecDocument
{
    /**
     * Format code passed to the native open calls; PdfContext opens every document with it.
     */
    public static final int FORMAT_PDF = 0;

    /**
     * The native open runs inside the super call because Java requires super to come first, so the
     * logging below happens only after the document has been opened.
     */
    MuPdfDocument(MuPdfContext ctx, int format, String fileName, String pwd)
    {
        // The storage-size setting is scaled by 1024 * 1024 into memSize, so a setting of 64
        // becomes 67108864.
        super(ctx, open(AppSettings.current().getPdfStorageSize() * 1024 * 1024, format, fileName, pwd));
        Log.d("pdf", String.valueOf(AppSettings.current().getPdfStorageSize()));
        Log.d("pdf", String.valueOf(format));
        Log.d("pdf", String.valueOf(fileName));
        // The password text is never written to the log, only whether one was given.
        Log.d("pdf", pwd == null ? "null" : "***");
    }
    /**
     * Works like the path constructor but opens from an in-memory byte array, with the same
     * memSize and no logging.
     */
    MuPdfDocument(MuPdfContext ctx, int format, byte[] buffer, String pwd)
    {
        super(ctx, openFromBuffer(AppSettings.current().getPdfStorageSize() * 1024 * 1024, format, buffer, pwd));
    }

    @Override
    public List<OutlineLink> getOutline()
    {
        // A new MuPdfOutline is built on each call and reads the outline from this document's
        // native handle.
        MuPdfOutline outline = new MuPdfOutline();
        return outline.getOutline(documentHandle);
    }

    @Override
    public CodecPage getPage(int pageNum)
    {
        // Callers give a zero-based page index and the native side receives it plus one, so page 0
        // becomes 1.
        return MuPdfPage.createPage(documentHandle, pageNum + 1);
    }

    @Override
    public int getPageCount()
    {
        // Delegates to the private native overload with this instance's handle.
        return getPageCount(documentHandle);
    }

    @Override
    public CodecPageInfo getPageInfo(int pageNum) {
        CodecPageInfo cpi = new CodecPageInfo();
        // A native result of -1 means the info could not be read, and null is returned instead of
        // a partly filled object. Otherwise rotation is folded into 0..359 for values from -360
        // up: -90 gives 270 % 360 = 270, and 450 gives 810 % 360 = 90.
        if (getPageInfo(documentHandle, pageNum + 1, cpi) == -1)
            cpi = null;
        else
            cpi.rotation = (cpi.rotation + 360) % 360;
        return cpi;
    }

    @Override
    protected void freeDocument()
    {
        // Base-class hook that releases the native document behind documentHandle.
        free(documentHandle);
    }

    // Turns the page point held in rectF into normalized page coordinates (y flipped),
    // or clears it when none of the low four type bits are set.
    static void normalizeRect(long docHandle, int pageNum, RectF rectF, int outputType)
    {
        // Only the low four bits of outputType are tested and higher bits are ignored, so 0x10
        // counts as zero and clears the rect.
        int itemType = outputType & 0xf;
        if (itemType == 0)
        {
            rectF.left = 0;
            rectF.right = 0;
            rectF.top = 0;
            rectF.bottom = 0;
        }
        else
        {
            CodecPageInfo cpi = new CodecPageInfo();
            // pageNum is passed unchanged, unlike in getPageInfo(int), which adds one, so callers
            // supply the number the native side expects.
            MuPdfDocument.getPageInfo(docHandle, pageNum, cpi);
            // Only left and top are read as the input point; right and bottom are overwritten, so
            // the result is a zero-size rect at the normalized point.
            float pageX = rectF.left;
            float pageY = rectF.top;
            // rotation / 90 % 2 is nonzero for quarter turns such as 90 or 270, where the page's
            // width and height swap roles; 0 and 180 give zero.
            int rotate = cpi.rotation / 90 % 2;
            if (rotate != 0)
            {
                // Rotated case: x is divided by height and y by width. With width 600, height 800
                // and point (300, 200): left = 300 / 800 = 0.375 and top = 1 - 200 / 600 ≈ 0.667.
                rectF.left   = pageX / cpi.height;
                rectF.right  = rectF.left;
                rectF.top    = 1 - pageY / cpi.width;
                rectF.bottom = rectF.top;
            }
            else
            {
                // Unrotated case with the same page and point: left = 300 / 600 = 0.5 and top = 1
                // - 200 / 800 = 0.75, so y is measured from the opposite edge.
                rectF.left   = pageX / cpi.width;
                rectF.right  = rectF.left;
                rectF.top    = 1 - pageY / cpi.height;
                rectF.bottom = rectF.top;
            }
        }
    }

    /**
     * Opens a document from memory and returns its native handle; memSize arrives in bytes as
     * computed by the constructor.
     */
    public static native long openFromBuffer(int memSize, int format, byte[] buffer, String password);

    /**
     * File-path counterpart of openFromBuffer, used by the path constructor.
     */
    public static native long open(int memSize, int format, String fileName, String password);

    public static native long openPage(long docHandle, int pageNum);

    public static native void free(long docHandle);

    public static native void freePage(long docHandle);

    /**
     * Private, so other code gets the page count through getPageCount(), which supplies this
     * instance's handle.
     */
    private static native int getPageCount(long docHandle);

    /**
     * Fills cpi's width, height and rotation for a page. getPageInfo(int) treats a return of -1 as
     * failure.
     */
    static native int getPageInfo(long docHandle, int pageNum, CodecPageInfo cpi);

    public static native int getPageRotate(long pageHandle);

    public static native void deleteImage(long currentDocument, String imageId);

    public static native long getAnno(long handle, float x, float y);

    public static native void updateImageRect(long documentHandle, long imageHandle, int pageIndex, float x, float y);

    public static native long[] getAnnoInArea(long pageHandle, float x1, float y1, float x2, float y2);

    public static native void deleteAnnotWithAuthor(long docHandle,String curAuthor, String id);

    public static native long getAnnoByRect(long docHandle, float x1, float y1, float x2, float y2);

    public static native void updateAnnot(long annotationHandle, String password);

    public static native int[] getPageNumbersWithFieldName(long handle, String fieldName);

    public static native long hasFieldInDocument(long docHandle, String fieldName);

    public static native void setCheckFieldState(long docHandle, int pageNum, long formatAnnotation);

    public static native long hasField(long docHandle, String fieldName);

    public static native long[] getFieldsIndocument(long docHandle);

    public static native int getFieldType(long annotation);

    public static native int getFieldContentType(long formatAnnotation);

    public static native long getFieldInRect(long docHandle, int pageNum, float x, float y);

    public static native float[] getFieldRect(long fieldHandle);

    public static native void setFieldEditContent(long currentDocument, long anno, String context, int flag);

    public static native void encryptionDocument(long docHandle, String pwd);

    public static native boolean getSignFlag(long docHandle);

    public static native long[] getAllAnnotations(long handle);

    public static native long[] getAllAnnotationsBySubType(long handle, String subType);

    public static native int getAnnotFlag(long annotHandle);

    public static native String getAnnotProtectedContent(long annotHandle);

    public static native void deleteOneImage(long annotHandle);

    public static native long[] getSignatureInRect(long docHandle,int pageIndex, float signTop, float signLeft);

    public static native long insertSignature(long handle, int signPage, long page, float pdfX1, float pdfY1, float pdfX2, float pdfY2, String filePath, String locationName, String reason, String author, String company, String contactInfo, byte[] filePath1, int length, String s);

    public static native String insertImageByPos(long handle, int signPage, long page, float pdfX1, float pdfY1, float pdfX2, float pdfY2, String imagePath, String signAlign, String signAuthor, String signCompany, String signReason, String creationDate);

    public static native String insertVectorByPos(long handle, int signPage, long page, float pdfX1, float pdfY1, float pdfX2, float pdfY2, String newVector, String currentUserName, String userAd, String verifyString, String signAlign, boolean isFill, String lineStyle);

    public static native String insertAnnotByPos(long currentDocument, int signPage, long page, float pdfX1, float pdfY1, String annotString, String currentUserName, String userAd, String verifyString, String reason, String annotType);

    public static native void setFieldContent(long docHandle, long fieldHandle, String content);

    public static native long setFieldContentNew(long docHandle, String fieldName, String content);

    public static native String getFieldContent(long handle);

    public static native String getFieldContentFormat(long handle);

    public static native void setAnnotFlag(long annot, int flags);

    public static native String getAnnotVerctorData(long longHandle);

    /**
     * Overload that takes an extra password argument after the user name.
     */
    public static native void updateVector(long handle, long annotationHandle, int pageNum, String currentUserName, String userPassword);

    public static native void updateVector(long handle, long annotationHandle, int pageNum, String currentUserName);

    public static native void deleteAttachment(long docHandle, int index);

    public static native void addAttachment(long docHandle, byte[] attachmentData, String attachmentName);

    public static native ArrayList<Attachment> getAttachments(long docHandle);

    public static native long saveAs(long fileHandle, String lastFilePath);

    public static native int isDocumentModified(long docHandle);

    public static native long insertKGSignatureByPos(long currentDocument, int currentPageNum, float cpl_signX, float cpl_signY, float cpl_signW, float cpl_signH, String alignStr, String keyCodeAll, String str, String valueOf);

    public static native void updateAnnotRect(long handle, long annotationHandle, int pageNum, float newW, float newH);

    public static native void setAllAnnotVisibleInPage(long docHandle, int pageIndex, boolean visible);

    public static native long[] getAnnotSignatures(long pageHandle, String keycodeAll);

    public static native byte[] getAnnotVerctorDataByte(long intValue);

    public static native String getAnnotAuthor(long annotHandle);

    public static native String getAnnotSubType(long annotHandle);

    public static native String getAnnotId(long annotHandle);

    public static native String getAnnotCreateTime(long annotHandle);

    public static native String getAnnotModifyTime(long annotHandle);

    public static native long[] getAnnotationsByRect(long pageHandle, float pdfX1, float pdfY1, float pdfX2, float pdfY2);

    public static native String getAnnotInfo(long annotHandle);

    public static native byte[] getAnnotSoundRaw(long intValue);

    public static native int getAnnotSoundChannels(long intValue);

    public static native int getAnnotSoundBitspersample(long intValue);

    public static native int getAnnotSoundRate(long intValue);

    public static native String getAnnotSoundData(long intValue);

    public static native void updatePage(long docHandle, int page);

    public static native float[] getAnnotRect(long handle);

    public static native String getAnnotType(long handle);

    public static native String getAnnotText(long handle);

    public static native float[] getAnnotRectToUser(long handle,long annotHandle);

    public static native void setSignatureInvalid(long docHandle, long signatureHandle, int byteLength);

    public static native long[] getAnnotations(long pageHandle, String signatureActivateSubType);

    public static native long insertRectByPos(long documentHandle, int pageIndex, long pageHandle, float val1, float val2, float val3, float val4, String currentUserName, String pdfCreator, String s1);

    public static native long insertLineByPos(long documentHandle, int pageIndex, long pageHandle, float val1, float val2, float val3, float val4, String currentUserName, String pdfCreator, String s1);

    public static native long insertImageByPosWithPNG(long currentDocument, int pageIndex, long currentPage, float x1, float y1, float x2, float y2, int offsetX, int offsetY, String picPath, String align, String userId, String userName, byte[] imageData, int fontSize, String fontName);

    public static native String insertVectorByPosForNew(long currentDocument, int pageIndex, long currentPage, float x1, float y1, float x2, float y2, String newVector, String userId, String userName, String align, String verifyString, boolean isFill, String lineStyle);

    public static native long insertBlankPage(long documentHandle, int pageIndex);

    public static native long save(long docHandle);

    public static native int hasSigned(long docHandle);

    public static native byte[] getSignatureContent(long signatureHandle);

    public static native String getSignatureSubfilter(long signatureHandle);

    public static native int[] getSignatureByteRange(long appearance);

    public static native int isDocumentDamaged(long docHandle);

    public static native long insertSoundByPosNew(long documentHandle,int val1,long pageHandle,float  val2,float  val3,String val21,String filename, byte[]  filedata, int length, int soundRate, int soundChannels, String reason, String name);

    public static native long insertImageToSignature(long currentDocument, int lastPageSelect, long currentPage, float cpl_Max_X, float cpl_Max_Y, float cpl_Min_X, float cpl_Min_Y, String picPath, String align, String userId, String userName, String fontName);

    public static native Object[] getDataNameArr(long handle);

    /**
     * Exposes the raw native handle so callers can pass it to the static natives above, which take
     * no instance.
     */
    public long getDocumentHandle() {
        return documentHandle;
    }
}
