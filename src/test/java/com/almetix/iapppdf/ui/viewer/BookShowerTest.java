/*
 * Exercises the PDF viewer end to end. A mock HTTP server serves a three-page A4 contract built
 * with PDFBox. A web-page bridge asks the office plugin to open it, and the viewer activity is
 * started with the downloaded file as its data URI. After the licence refusal is dismissed, the
 * test scrolls, adds two notes in note mode, fills a form field, then saves and saves-as. Each
 * save is checked through the broadcast it sends and by reloading the written file with PDFBox.
 * The second test opens a local copy read-only and checks that notes are refused and that the
 * hardware-key certificate lookup reports a failure.
 */
package com.almetix.iapppdf.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.almetix.iapppdf.company.signature.CertInfoController;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.pdfservice.Annotation;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.file.pdf.BookShower;
import gov.rentedex.cmp.testing.MainLooper;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import gov.rentedex.cmp.testing.TestViews;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A page opens a PDF in the app's viewer: its licence is refused, and the user scrolls, notes, fills a field and saves it. */
@RunWith(RobolectricTestRunner.class)
public class BookShowerTest {
    /**
     * Shared for the shadow lookups of started activities and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Three A4 pages, the first with the text field "applicant". */
    private static byte[] contract() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            doc.addPage(first);
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.A4));
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            // Font "Helv", registered in the default resources just above, at size 0, which in PDF
            // means the text is auto-sized to the field.
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            PDTextField field = new PDTextField(form);
            field.setPartialName("applicant");
            form.getFields().add(field);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            // PDF units from the page's bottom-left: x 100, y 700, 200 wide, 20 high. On an A4
            // page about 842 units tall, that is near the top.
            widget.setRectangle(new PDRectangle(100, 700, 200, 20));
            widget.setPage(first);
            // The widget must be both among the field's widgets and in the page's annotation list
            // to appear on that page.
            first.getAnnotations().add(widget);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Only the author and text are set; the page and position are filled in when the note is
     * placed.
     */
    private static Annotation note(String author, String text) {
        Annotation note = new Annotation();
        note.setAuthorName(author);
        note.setAnnoContent(text);
        return note;
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // The down time is fixed at 0 while the event time varies, so a series of calls forms one
        // gesture with the given timestamps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets any dialog the tap opens be shown before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In note mode: a tap, then the note's text in the dialog the tap asks it in. */
    private static void addNote(View pages, float x, float y, String text) {
        tap(pages, x, y);
        // The tap is expected to have opened an AlertDialog with an EditText; its positive button
        // commits the text.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestViews.find(ask.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageOpensThePdfWhichIsPagedZoomedNotedFilledAndSaved() throws Exception {
        TestRealm.emptyDefaultRealm();
        MockWebServer server = new MockWebServer();
        // One queued response, so only the single download is answered, with the contract bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(contract())));
        server.start();
        PageBridge page = PageBridge.inWebViewHost();
        // The userName in extData is what later appears as the note author and in the save
        // broadcast.
        page.exec("OfficePlugin", "openDocument", new JSONObject().put("filename", "contract").put("fileType", ".pdf")
                .put("path", server.url("/doc/7").toString()).put("copyRight", "a copyright from the server")
                .put("extData", new JSONObject().put("fileId", "7").put("lastModified", 1700000000000L).put("userName", "Li Wei")));
        String opened = page.awaitResult(5000);
        // Any other started activities are skipped until the intent for the viewer class is found.
        Intent launch = shadowOf(app).getNextStartedActivity();
        while (launch != null && !BookShower.class.getName().equals(launch.getComponent().getClassName())) {
            launch = shadowOf(app).getNextStartedActivity();
        }
        // The plugin's result text must contain the local path of the file the viewer is launched
        // on.
        assertTrue(opened, opened.contains(launch.getData().getPath()));

        BookShower viewer = Robolectric.buildActivity(BookShower.class, launch).setup().get();
        // The viewer's licence registration runs first and is refused; the user leaves its dialog.
        MainLooper.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Once the progress dialog is gone, the latest dialog is the refusal, whose message starts
        // with the failure text and code 110.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        String outcome = String.valueOf(shadowOf(refusal).getMessage());
        assertTrue(outcome, outcome.startsWith("注册失败(110)"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the refusal leaves the viewer open and usable.
        assertTrue(!viewer.isFinishing());

        assertEquals(3, viewer.getPageCount());
        View pages = TestViews.find(viewer.getWindow().getDecorView(), GLView.class).get(0);
        // Down at y 400, ten moves 60 px further up at 3 s intervals, then up at y -200 at 31 s:
        // an upward drag of 600 px.
        touch(pages, MotionEvent.ACTION_DOWN, 150, 400, 0);
        for (int i = 1; i <= 10; i++) {
            touch(pages, MotionEvent.ACTION_MOVE, 150, 400 - 60 * i, 3000 * i);
        }
        touch(pages, MotionEvent.ACTION_UP, 150, -200, 31000);
        assertEquals(1, viewer.getCurrentPageNo());

        // Note mode: a tap asks for the note's text and adds it there; a tap on it shows it.
        viewer.findViewById(R.id.book_shower_note).performClick();
        // The tap near the top lands on the current page, and the lower tap at y 380 lands on the
        // next one. That is why the second note's page number is "3".
        addNote(pages, 60, 100, "Check the date");
        addNote(pages, 150, 380, "Sign here");
        // With argument 2 the list holds both notes, in the order they were added.
        ArrayList<Annotation> notes = viewer.getAnnotationList(2);
        assertEquals(2, notes.size());
        assertEquals("Check the date", notes.get(0).getAnnoContent());
        // Page numbers are one-based strings; the file checks below read page index pageNo - 1.
        assertEquals("3", notes.get(1).getPageNo());
        // The author comes from the userName given in extData.
        assertEquals("Li Wei", notes.get(0).getAuthorName());
        // In note mode, a tap on an existing note shows its text as the dialog message instead of
        // asking for a new note.
        tap(pages, 60, 100);
        assertEquals("Check the date", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        viewer.setPageZoom(2f);
        assertEquals(2f, viewer.getPageZoom(), 0f);

        viewer.setFieldContent("applicant", "Zhang San");
        assertEquals("Zhang San", viewer.getFieldContent("applicant"));
        // A name the form lacks is ignored: reading it gives null, and the field count of 1 below
        // shows nothing was created.
        viewer.setFieldContent("landlord", "Zhao Liu");
        assertEquals(null, viewer.getFieldContent("landlord"));

        viewer.saveDocument();
        // The newest broadcast is the save notice. Its extras carry success as the string "TRUE",
        // the user name, and the filename joined with fileType.
        Intent saved = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.almetix.iapppdf.broadcast.savepdf", saved.getAction());
        assertEquals("TRUE", saved.getStringExtra("success"));
        assertEquals("Li Wei", saved.getStringExtra("userName"));
        assertEquals("contract.pdf", saved.getStringExtra("fileName"));
        // Save writes back to the same local file the viewer was launched with.
        try (PDDocument file = Loader.loadPDF(new File(launch.getData().getPath()))) {
            assertEquals("Zhang San", file.getDocumentCatalog().getAcroForm().getField("applicant").getValueAsString());
            // The first note is the first annotation of page index 1, matching its one-based page
            // number "2".
            assertEquals("Check the date", file.getPage(1).getAnnotations().get(0).getContents());
            // Each note sits where it was tapped: the viewer measures from the page's top, the file from its bottom.
            for (Annotation note : notes) {
                PDRectangle at = file.getPage(Integer.parseInt(note.getPageNo()) - 1).getAnnotations().get(0).getRectangle();
                assertEquals(Float.parseFloat(note.getX()), at.getLowerLeftX(), 0.5f);
                // For example, a note at viewer y 100 should have its rectangle's top at about
                // 841.9 - 100 = 741.9; x is compared with the left edge, with a tolerance of 0.5.
                assertEquals(PDRectangle.A4.getHeight() - Float.parseFloat(note.getY()), at.getUpperRightY(), 0.5f);
            }
            assertEquals(1, file.getDocumentCatalog().getAcroForm().getFields().size());
        }

        File copy = new File(app.getFilesDir(), "contract-copy.pdf");
        // Save-as writes a separate copy and broadcasts its path as filePath.
        assertTrue(viewer.saveAsDocument(copy.getPath()));
        Intent savedAs = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(copy.getPath(), savedAs.getStringExtra("filePath"));
        try (PDDocument file = Loader.loadPDF(copy)) {
            assertEquals(3, file.getNumberOfPages());
        }
        Bitmap first = viewer.pageToBitmap(0);
        // A rendered A4 portrait page must come out taller than it is wide.
        assertTrue(first.getWidth() > 0 && first.getHeight() > first.getWidth());

        // Deleting by annotation id must remove both notes from the viewer's list.
        for (Annotation note : notes) {
            viewer.deleteAnnotWithId(note.getAnnotId());
        }
        assertEquals(0, viewer.getAnnotationList(2).size());
        server.shutdown();
    }

    @Test
    public void aReadOnlyViewerRefusesNotesAndTheHardwareKeyFindsNoDevice() throws Exception {
        File pdf = new File(app.getFilesDir(), "readonly.pdf");
        java.nio.file.Files.write(pdf.toPath(), contract());
        // ONLYREAD true opens the viewer in read-only mode on the locally written contract.
        BookShower viewer = Robolectric.buildActivity(BookShower.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))
                .putExtra("ONLYREAD", true)).setup().get();
        // The target page is set on the public field, because doSaveTextAnnot is called directly
        // without the tap that would choose it.
        viewer.insertPageNo = 0;
        viewer.doSaveTextAnnot(note(IAppPDFActivity.userName, "Not allowed"), 120, 650);
        // The read-only viewer answers with a toast and adds no note.
        assertEquals("当前版本为只读版本...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, viewer.getAnnotationList(2).size());

        final List<Integer> reports = new ArrayList<>();
        // The handler runs on the main looper and records each message's what code.
        CertInfoController key = new CertInfoController(viewer, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                reports.add(msg.what);
            }
        });
        key.startGetKeyCertList("user", "12345678");
        // Polls up to 100 times at 20 ms (about 2 s), idling the main looper each round so
        // messages posted to the handler are delivered.
        for (int i = 0; i < 100 && !reports.contains(CertInfoController.LOADKEYFAILED); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reports.toString(), reports.contains(CertInfoController.LOADKEYFAILED));
    }
}
