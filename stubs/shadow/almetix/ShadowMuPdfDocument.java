/*
 * Stand-in (a Robolectric shadow, registered in robolectric.properties) for the natives of
 * MuPdfDocument, MuPDF's document layer (a renderer, not rebuilt), over PDFBox. It opens the PDF it
 * is given and reports its pages' sizes and rotations and its form fields (text, check box, combo
 * box) from the file; it keeps the annotations in the file and those the viewer adds (notes,
 * sounds, pictures, vectors, lines, rectangles, signatures) with their author, id, times, text,
 * rectangle and flags, lists, moves, hides and deletes them, and sets field values. save/saveAs
 * write the PDF with the fields' values and the notes, rectangles and lines as PDF annotations
 * (other kinds stay in the session). Handles are this stand-in's numbers. Nothing is drawn here
 * (MuPdfPage draws plain pages); text is not extracted.
 */
package shadow.almetix;

import com.almetix.iapppdf.core.codec.CodecPageInfo;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps every opened document, page, annotation and field in static maps keyed by handles from one
 * shared counter starting at 1, so no two objects share a handle and 0 is never issued; open
 * returns 0 when opening throws. A page handle maps only to a {document handle, page number} pair,
 * and page-scoped lookups filter the document's annotation list by that number. Annotation and
 * field edits change these records, not the PDF, until write copies what it can into the pages,
 * drops non-widget page annotations no record holds, and saves to a temporary file moved over the
 * target.
 */
@Implements(MuPdfDocument.class)
public class ShadowMuPdfDocument {
    private static long nextHandle = 1;
    private static final Map<Long, Doc> docs = new HashMap<>();
    private static final Map<Long, long[]> pages = new HashMap<>();
    private static final Map<Long, Annot> annots = new HashMap<>();
    private static final Map<Long, Field> fields = new HashMap<>();

    private static class Doc {
        String path;
        PDDocument pdf;
        final List<Annot> annots = new ArrayList<>();
        final List<Field> fields = new ArrayList<>();
        boolean modified;
        String password;
    }

    private static class Annot {
        long handle;
        Doc doc;
        int page;
        String subType;
        String type = "";
        String author = "";
        String id = "";
        String text = "";
        String info = "";
        String created;
        String modified;
        float[] rect;
        int flag;
        String vector = "";
        byte[] sound;
        int rate;
        int channels;
        PDAnnotation pd;
    }

    private static class Field {
        long handle;
        PDField pd;
        int type;
        int page;
        float[] rect;
        String value;
        String[] choices = new String[0];
    }

    private static synchronized long handle() {
        return nextHandle++;
    }

    private static String now() {
        return String.format("D:%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", Calendar.getInstance());
    }

    private static long open(File file, byte[] bytes, String password) {
        try {
            Doc doc = new Doc();
            doc.path = file == null ? null : file.getPath();
            doc.pdf = bytes != null ? Loader.loadPDF(bytes, password) : Loader.loadPDF(file, password);
            long handle = handle();
            docs.put(handle, doc);
            for (int i = 0; i < doc.pdf.getNumberOfPages(); i++) {
                for (PDAnnotation pd : doc.pdf.getPage(i).getAnnotations()) {
                    if (pd instanceof PDAnnotationWidget) {
                        continue;
                    }
                    Annot annot = add(doc, i + 1, pd.getSubtype(), flip(rect(pd.getRectangle()), doc.pdf.getPage(i).getMediaBox().getHeight()));
                    annot.pd = pd;
                    annot.text = pd.getContents() == null ? "" : pd.getContents();
                    annot.id = pd.getAnnotationName() == null ? "" : pd.getAnnotationName();
                    annot.modified = pd.getModifiedDate();
                    annot.flag = pd.getAnnotationFlags();
                    if (pd instanceof PDAnnotationMarkup) {
                        annot.author = ((PDAnnotationMarkup) pd).getTitlePopup() == null ? "" : ((PDAnnotationMarkup) pd).getTitlePopup();
                    }
                }
            }
            PDAcroForm form = doc.pdf.getDocumentCatalog().getAcroForm();
            if (form != null) {
                for (PDField pd : form.getFieldTree()) {
                    if (pd.getWidgets().isEmpty() || !(pd instanceof PDTextField || pd instanceof PDCheckBox
                            || pd instanceof PDComboBox || pd instanceof PDSignatureField)) {
                        continue;
                    }
                    Field field = new Field();
                    field.handle = handle();
                    field.pd = pd;
                    PDAnnotationWidget widget = pd.getWidgets().get(0);
                    field.rect = rect(widget.getRectangle());
                    field.page = widget.getPage() == null ? 1 : doc.pdf.getPages().indexOf(widget.getPage()) + 1;
                    field.type = pd instanceof PDCheckBox ? 1 : pd instanceof PDTextField ? 3 : pd instanceof PDComboBox ? 4 : 5;
                    field.value = pd.getValueAsString();
                    if (pd instanceof PDComboBox) {
                        field.choices = ((PDComboBox) pd).getOptionsDisplayValues().toArray(new String[0]);
                    }
                    doc.fields.add(field);
                    fields.put(field.handle, field);
                }
            }
            return handle;
        } catch (Exception e) {
            return 0;
        }
    }

    private static float[] rect(PDRectangle r) {
        return new float[] {r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
    }

    /**
     * An annotation's rectangle mirrored on a page h high: the viewer measures its y from the page's
     * top, the file from its bottom.
     */
    private static float[] flip(float[] r, float h) {
        return new float[] {r[0], h - r[3], r[2], h - r[1]};
    }

    private static Annot add(Doc doc, int page, String subType, float[] rect) {
        Annot annot = new Annot();
        annot.handle = handle();
        annot.doc = doc;
        annot.page = page;
        annot.subType = subType;
        annot.rect = rect;
        annot.created = now();
        annot.modified = annot.created;
        doc.annots.add(annot);
        annots.put(annot.handle, annot);
        return annot;
    }

    private static Annot insert(long document, int page, String subType, float x1, float y1, float x2, float y2, String author, String id) {
        Doc doc = docs.get(document);
        Annot annot = add(doc, page, subType, new float[] {Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)});
        annot.author = author == null ? "" : author;
        annot.id = id == null || id.isEmpty() ? UUID.randomUUID().toString() : id;
        annot.info = subType + ";" + annot.author + ";";
        doc.modified = true;
        return annot;
    }

    private static long[] handles(List<Annot> list) {
        long[] out = new long[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).handle;
        }
        return out;
    }

    private static List<Annot> onPage(long pageHandle) {
        long[] page = pages.get(pageHandle);
        List<Annot> out = new ArrayList<>();
        for (Annot annot : docs.get(page[0]).annots) {
            if (annot.page == page[1]) {
                out.add(annot);
            }
        }
        return out;
    }

    // documents and pages

    @Implementation
    protected static long open(int memSize, int format, String fileName, String password) {
        return open(new File(fileName), null, password);
    }

    @Implementation
    protected static long openFromBuffer(int memSize, int format, byte[] buffer, String password) {
        return open(null, buffer, password);
    }

    @Implementation
    protected static void free(long docHandle) {
        Doc doc = docs.remove(docHandle);
        try {
            doc.pdf.close();
        } catch (Exception ignored) {
        }
    }

    @Implementation
    protected static long openPage(long docHandle, int pageNum) {
        long handle = handle();
        pages.put(handle, new long[] {docHandle, pageNum});
        return handle;
    }

    @Implementation
    protected static void freePage(long pageHandle) {
        pages.remove(pageHandle);
    }

    @Implementation
    protected static int getPageCount(long docHandle) {
        return docs.get(docHandle).pdf.getNumberOfPages();
    }

    @Implementation
    protected static int getPageInfo(long docHandle, int pageNum, CodecPageInfo cpi) {
        Doc doc = docs.get(docHandle);
        if (doc == null || pageNum < 1 || pageNum > doc.pdf.getNumberOfPages()) {
            return -1;
        }
        PDPage page = doc.pdf.getPage(pageNum - 1);
        cpi.width = (int) page.getMediaBox().getWidth();
        cpi.height = (int) page.getMediaBox().getHeight();
        cpi.rotation = page.getRotation();
        return 0;
    }

    @Implementation
    protected static int getPageRotate(long pageHandle) {
        long[] page = pages.get(pageHandle);
        return docs.get(page[0]).pdf.getPage((int) page[1] - 1).getRotation();
    }

    @Implementation
    protected static void updatePage(long docHandle, int page) {
    }

    @Implementation
    protected static long insertBlankPage(long documentHandle, int pageIndex) {
        Doc doc = docs.get(documentHandle);
        PDPage blank = new PDPage(doc.pdf.getPage(0).getMediaBox());
        if (pageIndex >= doc.pdf.getNumberOfPages()) {
            doc.pdf.addPage(blank);
        } else {
            doc.pdf.getPages().insertBefore(blank, doc.pdf.getPage(Math.max(0, pageIndex)));
        }
        doc.modified = true;
        return 0;
    }

    @Implementation
    protected static void addAttachment(long docHandle, byte[] attachmentData, String attachmentName) {
        docs.get(docHandle).modified = true;
    }

    @Implementation
    protected static void encryptionDocument(long docHandle, String pwd) {
        Doc doc = docs.get(docHandle);
        doc.password = pwd;
        doc.modified = true;
    }

    @Implementation
    protected static int isDocumentModified(long docHandle) {
        return docs.get(docHandle).modified ? 1 : 0;
    }

    /** Writes the document with its fields' values and its notes, rectangles and lines to path. */
    private static long write(Doc doc, String path) {
        try {
            for (Field field : doc.fields) {
                if (field.value != null && !field.value.equals(field.pd.getValueAsString()) && !(field.pd instanceof PDSignatureField)) {
                    field.pd.setValue(field.value);
                }
            }
            for (int i = 0; i < doc.pdf.getNumberOfPages(); i++) {
                List<PDAnnotation> kept = new ArrayList<>();
                for (PDAnnotation pd : doc.pdf.getPage(i).getAnnotations()) {
                    if (pd instanceof PDAnnotationWidget || isKept(doc, pd)) {
                        kept.add(pd);
                    }
                }
                doc.pdf.getPage(i).setAnnotations(kept);
            }
            for (Annot annot : doc.annots) {
                if (annot.pd == null) {
                    annot.pd = "Text".equals(annot.subType) ? new PDAnnotationText()
                            : "Square".equals(annot.subType) ? new PDAnnotationSquare()
                            : "Line".equals(annot.subType) ? new PDAnnotationLine() : null;
                    if (annot.pd == null) {
                        continue;
                    }
                    doc.pdf.getPage(annot.page - 1).getAnnotations().add(annot.pd);
                }
                float[] r = flip(annot.rect, doc.pdf.getPage(annot.page - 1).getMediaBox().getHeight());
                annot.pd.setRectangle(new PDRectangle(r[0], r[1], r[2] - r[0], r[3] - r[1]));
                annot.pd.setContents(annot.text);
                annot.pd.setAnnotationName(annot.id);
                annot.pd.setModifiedDate(annot.modified);
                annot.pd.setAnnotationFlags(annot.flag);
                if (annot.pd instanceof PDAnnotationMarkup) {
                    ((PDAnnotationMarkup) annot.pd).setTitlePopup(annot.author);
                }
            }
            if (doc.password != null) {
                doc.pdf.protect(new StandardProtectionPolicy(doc.password, doc.password, new AccessPermission()));
            }
            File temp = File.createTempFile("mupdf", ".pdf");
            doc.pdf.save(temp);
            Files.move(temp.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            doc.modified = false;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isKept(Doc doc, PDAnnotation pd) {
        for (Annot annot : doc.annots) {
            if (annot.pd == pd) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static long save(long docHandle) {
        Doc doc = docs.get(docHandle);
        return doc.path == null ? -1 : write(doc, doc.path);
    }

    @Implementation
    protected static long saveAs(long fileHandle, String lastFilePath) {
        return write(docs.get(fileHandle), lastFilePath);
    }

    // annotations

    /** A document's annotations, or a page's when handle is a page's. */
    private static List<Annot> of(long handle) {
        return pages.containsKey(handle) ? onPage(handle) : docs.get(handle).annots;
    }

    @Implementation
    protected static long[] getAllAnnotations(long handle) {
        return handles(of(handle));
    }

    @Implementation
    protected static long[] getAllAnnotationsBySubType(long handle, String subType) {
        List<Annot> out = new ArrayList<>();
        for (Annot annot : of(handle)) {
            if (annot.subType.equals(subType)) {
                out.add(annot);
            }
        }
        return handles(out);
    }

    /** A page's annotations of an author or a subtype (all when key is empty). */
    @Implementation
    protected static long[] getAnnotations(long pageHandle, String key) {
        List<Annot> out = new ArrayList<>();
        for (Annot annot : onPage(pageHandle)) {
            if (key == null || key.isEmpty() || annot.subType.equals(key) || annot.author.equals(key)) {
                out.add(annot);
            }
        }
        return handles(out);
    }

    @Implementation
    protected static long[] getAnnotationsByRect(long pageHandle, float x1, float y1, float x2, float y2) {
        List<Annot> out = new ArrayList<>();
        for (Annot annot : onPage(pageHandle)) {
            if (annot.rect[0] <= Math.max(x1, x2) && annot.rect[2] >= Math.min(x1, x2)
                    && annot.rect[1] <= Math.max(y1, y2) && annot.rect[3] >= Math.min(y1, y2)) {
                out.add(annot);
            }
        }
        return handles(out);
    }

    @Implementation
    protected static long getAnno(long pageHandle, float x, float y) {
        long[] hit = getAnnotationsByRect(pageHandle, x, y, x, y);
        return hit.length == 0 ? -1 : hit[hit.length - 1];
    }

    @Implementation
    protected static long[] getAnnotSignatures(long pageHandle, String keycodeAll) {
        return getAnnotations(pageHandle, "Signature");
    }

    @Implementation
    protected static String getAnnotAuthor(long annotHandle) {
        return annots.get(annotHandle).author;
    }

    @Implementation
    protected static String getAnnotSubType(long annotHandle) {
        return annots.get(annotHandle).subType;
    }

    @Implementation
    protected static String getAnnotType(long handle) {
        return annots.get(handle).type;
    }

    @Implementation
    protected static String getAnnotId(long annotHandle) {
        return annots.get(annotHandle).id;
    }

    @Implementation
    protected static String getAnnotCreateTime(long annotHandle) {
        return annots.get(annotHandle).created;
    }

    @Implementation
    protected static String getAnnotModifyTime(long annotHandle) {
        return annots.get(annotHandle).modified;
    }

    @Implementation
    protected static String getAnnotInfo(long annotHandle) {
        return annots.get(annotHandle).info;
    }

    @Implementation
    protected static String getAnnotText(long handle) {
        return annots.get(handle).text;
    }

    @Implementation
    protected static String getAnnotVerctorData(long longHandle) {
        return annots.get(longHandle).vector;
    }

    @Implementation
    protected static float[] getAnnotRect(long handle) {
        return annots.get(handle).rect.clone();
    }

    @Implementation
    protected static float[] getAnnotRectToUser(long handle, long annotHandle) {
        return annots.get(annotHandle).rect.clone();
    }

    @Implementation
    protected static byte[] getAnnotSoundRaw(long handle) {
        return annots.get(handle).sound;
    }

    @Implementation
    protected static int getAnnotSoundChannels(long handle) {
        return annots.get(handle).channels;
    }

    @Implementation
    protected static int getAnnotSoundBitspersample(long handle) {
        return 16;
    }

    @Implementation
    protected static int getAnnotSoundRate(long handle) {
        return annots.get(handle).rate;
    }

    @Implementation
    protected static int getAnnotFlag(long annotHandle) {
        return annots.get(annotHandle).flag;
    }

    @Implementation
    protected static void setAnnotFlag(long annot, int flags) {
        Annot a = annots.get(annot);
        a.flag = flags;
        a.doc.modified = true;
    }

    /** Hides (flag bit 2) or shows every annotation of a page. */
    @Implementation
    protected static void setAllAnnotVisibleInPage(long docHandle, int pageIndex, boolean visible) {
        for (Annot annot : docs.get(docHandle).annots) {
            if (annot.page == pageIndex) {
                annot.flag = visible ? annot.flag & ~2 : annot.flag | 2;
            }
        }
    }

    /** Sets an annotation's text. */
    @Implementation
    protected static void updateAnnot(long annotationHandle, String text) {
        Annot annot = annots.get(annotationHandle);
        annot.text = text;
        annot.modified = now();
        annot.doc.modified = true;
    }

    /** Moves an annotation's lower left corner to (x, y). */
    @Implementation
    protected static void updateAnnotRect(long handle, long annotationHandle, int pageNum, float x, float y) {
        Annot annot = annots.get(annotationHandle);
        float width = annot.rect[2] - annot.rect[0];
        float height = annot.rect[3] - annot.rect[1];
        annot.page = pageNum;
        annot.rect = new float[] {x, y, x + width, y + height};
        annot.modified = now();
        annot.doc.modified = true;
    }

    @Implementation
    protected static void updateImageRect(long documentHandle, long imageHandle, int pageIndex, float x, float y) {
        updateAnnotRect(documentHandle, imageHandle, pageIndex, x, y);
    }

    @Implementation
    protected static void updateVector(long handle, long annotationHandle, int pageNum, String currentUserName, String userPassword) {
        Annot annot = annots.get(annotationHandle);
        annot.author = currentUserName;
        annot.modified = now();
        annot.doc.modified = true;
    }

    @Implementation
    protected static void deleteOneImage(long annotHandle) {
        Annot annot = annots.remove(annotHandle);
        if (annot != null) {
            annot.doc.annots.remove(annot);
            annot.doc.modified = true;
        }
    }

    /** A note; its id is returned. */
    @Implementation
    protected static String insertAnnotByPos(long currentDocument, int signPage, long page, float x, float y, String text,
            String userName, String id, String verify, String time, String annotType) {
        Annot annot = insert(currentDocument, signPage, annotType, x, y, x + 20, y + 20, userName, id);
        annot.text = text;
        if (time != null && !time.isEmpty()) {
            annot.created = time;
            annot.modified = time;
        }
        return annot.id;
    }

    @Implementation
    protected static String insertImageByPos(long handle, int signPage, long page, float x1, float y1, float x2, float y2,
            String imagePath, String signAlign, String signAuthor, String signCompany, String signReason, String creationDate) {
        Annot annot = insert(handle, signPage, "Stamp", x1, y1, x2, y2, signAuthor, null);
        annot.info = "Stamp;" + signAuthor + ";" + imagePath;
        annot.type = signReason;
        return annot.id;
    }

    @Implementation
    protected static long insertImageByPosWithPNG(long currentDocument, int pageIndex, long currentPage, float x1, float y1, float x2,
            float y2, int offsetX, int offsetY, String picPath, String align, String userId, String userName, byte[] imageData,
            int fontSize, String fontName) {
        Annot annot = insert(currentDocument, pageIndex, "Stamp", x1, y1, x2, y2, userId, null);
        annot.info = "Stamp;" + userId + ";" + picPath;
        return annot.handle;
    }

    @Implementation
    protected static long insertImageToSignature(long currentDocument, int lastPageSelect, long currentPage, float x1, float y1,
            float x2, float y2, String picPath, String align, String userId, String userName, String fontName) {
        Annot annot = insert(currentDocument, lastPageSelect, "Stamp", x1, y1, x2, y2, userId, null);
        annot.info = "Stamp;" + userId + ";" + picPath;
        return annot.handle;
    }

    @Implementation
    protected static String insertVectorByPos(long handle, int signPage, long page, float x1, float y1, float x2, float y2,
            String newVector, String currentUserName, String userAd, String verifyString, String signAlign, boolean isFill, String lineStyle) {
        Annot annot = insert(handle, signPage, "Ink", x1, y1, x2, y2, currentUserName, null);
        annot.vector = newVector;
        return annot.id;
    }

    @Implementation
    protected static long insertRectByPos(long documentHandle, int pageIndex, long pageHandle, float x1, float y1, float x2, float y2,
            String currentUserName, String pdfCreator, String s1) {
        return insert(documentHandle, pageIndex, "Square", x1, y1, x2, y2, currentUserName, null).handle;
    }

    @Implementation
    protected static long insertLineByPos(long documentHandle, int pageIndex, long pageHandle, float x1, float y1, float x2, float y2,
            String currentUserName, String pdfCreator, String s1) {
        return insert(documentHandle, pageIndex, "Line", x1, y1, x2, y2, currentUserName, null).handle;
    }

    @Implementation
    protected static long insertSoundByPosNew(long documentHandle, int page, long pageHandle, float x, float y, String author,
            String filename, byte[] data, int length, int soundRate, int soundChannels, String reason, String time) {
        Annot annot = insert(documentHandle, page, "Sound", x, y, x + 20, y + 20, author, null);
        annot.sound = data;
        annot.rate = soundRate;
        annot.channels = soundChannels;
        annot.info = "Sound;" + author + ";" + filename;
        return annot.handle;
    }

    @Implementation
    protected static long insertSignature(long handle, int signPage, long page, float x1, float y1, float x2, float y2,
            String filePath, String locationName, String reason, String author, String company, String contactInfo,
            byte[] certificate, int length, String s) {
        return insert(handle, signPage, "Signature", x1, y1, x2, y2, author, null).handle;
    }

    // signatures: a document opened here has no signed signature fields

    @Implementation
    protected static long[] getSignatureInRect(long docHandle, int pageIndex, float signTop, float signLeft) {
        return new long[] {-1, -1};
    }

    @Implementation
    protected static byte[] getSignatureContent(long signatureHandle) {
        return null;
    }

    @Implementation
    protected static String getSignatureSubfilter(long signatureHandle) {
        return "";
    }

    @Implementation
    protected static int[] getSignatureByteRange(long appearance) {
        return null;
    }

    @Implementation
    protected static void setSignatureInvalid(long docHandle, long signatureHandle, int byteLength) {
    }

    // form fields

    @Implementation
    protected static long[] getFieldsIndocument(long docHandle) {
        List<Field> list = docs.get(docHandle).fields;
        long[] out = new long[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).handle;
        }
        return out;
    }

    @Implementation
    protected static long hasFieldInDocument(long docHandle, String fieldName) {
        for (Field field : docs.get(docHandle).fields) {
            if (field.pd.getFullyQualifiedName().equals(fieldName)) {
                return field.handle;
            }
        }
        return 0;
    }

    @Implementation
    protected static int[] getPageNumbersWithFieldName(long handle, String fieldName) {
        return new int[] {fields.get(hasFieldInDocument(handle, fieldName)).page};
    }

    @Implementation
    protected static long getFieldInRect(long docHandle, int pageNum, float x, float y) {
        for (Field field : docs.get(docHandle).fields) {
            if (field.page == pageNum && x >= field.rect[0] && x <= field.rect[2] && y >= field.rect[1] && y <= field.rect[3]) {
                return field.handle;
            }
        }
        return -1;
    }

    @Implementation
    protected static float[] getFieldRect(long fieldHandle) {
        return fields.get(fieldHandle).rect.clone();
    }

    @Implementation
    protected static int getFieldType(long annotation) {
        return fields.get(annotation).type;
    }

    @Implementation
    protected static int getFieldContentType(long formatAnnotation) {
        return 0;
    }

    @Implementation
    protected static String getFieldContentFormat(long handle) {
        return "";
    }

    @Implementation
    protected static String getFieldContent(long handle) {
        Field field = fields.get(handle);
        return field == null ? null : field.value;
    }

    /** A handle that names no field changes nothing. */
    @Implementation
    protected static void setFieldContent(long docHandle, long fieldHandle, String content) {
        Field field = fields.get(fieldHandle);
        if (field != null) {
            field.value = content;
            docs.get(docHandle).modified = true;
        }
    }

    @Implementation
    protected static void setFieldEditContent(long currentDocument, long anno, String context, int flag) {
        setFieldContent(currentDocument, anno, context);
    }

    /** Ticks a check box, or clears it when ticked. */
    @Implementation
    protected static void setCheckFieldState(long docHandle, int pageNum, long formatAnnotation) {
        Field field = fields.get(formatAnnotation);
        PDCheckBox box = (PDCheckBox) field.pd;
        field.value = box.getOnValue().equals(field.value) ? "Off" : box.getOnValue();
        docs.get(docHandle).modified = true;
    }

    @Implementation
    protected static Object[] getDataNameArr(long handle) {
        return fields.get(handle).choices.clone();
    }
}
