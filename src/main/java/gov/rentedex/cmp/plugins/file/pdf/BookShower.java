package gov.rentedex.cmp.plugins.file.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.pdfservice.Annotation;

import gov.rentedex.cmp.R;

/**
 * The app's PDF viewer, opened by OfficePlugin on the file in the intent's data, with the user's
 * name (extra demo_name) as the annotations' author and the viewer's licence (demo_lic); saving
 * announces the file's name. Its bar adds a note where the page is tapped next, opens the pen, and
 * saves; a tap on a note shows its text.
 */
public class BookShower extends IAppPDFActivity {
    /**
     * Non-null only while handwriting is open; the pen button uses it as the on/off state.
     */
    private PDFHandWriteView pen;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without the extra, userName keeps whatever the base class set.
        if (getIntent().hasExtra("demo_name")) {
            userName = getIntent().getStringExtra("demo_name");
        }
        // Null when the intent has no demo_lic extra.
        copyRight = getIntent().getStringExtra("demo_lic");
        // The intent must carry a data Uri, or this line throws; ".../docs/a.pdf" gives "a.pdf".
        fileName = getIntent().getData().getLastPathSegment();
        setContentView(R.layout.activity_book_shower);
        // Must follow setContentView, because the page container is found in that layout.
        initPDFView((ViewGroup) findViewById(R.id.book_shower_pages));
        getController().afterCreate(this, getIntent().getData());
        // Decoding starts only after afterCreate has been given the document Uri.
        getController().startDecoding(null);
        setOnViewTouchAddAnnotListener(new OnViewTouchAddAnnotListener() {
            @Override
            public void onTouch(final float x, final float y) {
                final EditText text = new EditText(BookShower.this);
                new AlertDialog.Builder(BookShower.this).setTitle(R.string.book_shower_note).setView(text)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Annotation note = new Annotation();
                                note.setAuthorName(userName);
                                note.setAnnoContent(text.getText().toString());
                                doSaveTextAnnot(note, x, y);
                                // Runs only on OK; Cancel saves nothing and skips this call.
                                setAnnotOpeFalse();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
        setOnViewTouchShowAnnotListener(new OnViewTouchShowAnnotListener() {
            @Override
            public void onTouchTextAnnot(Annotation annot) {
                new AlertDialog.Builder(BookShower.this).setTitle(annot.getAuthorName())
                        .setMessage(annot.getAnnoContent()).setPositiveButton(android.R.string.ok, null).show();
            }

            @Override
            public void onTouchSoundAnnot(Annotation annot) {
                // Sound notes are shown in the same way as text notes.
                onTouchTextAnnot(annot);
            }
        });
        findViewById(R.id.book_shower_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextAnnotation();
            }
        });
        findViewById(R.id.book_shower_handwrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pen == null) {
                    pen = new PDFHandWriteView(BookShower.this);
                    openHandwriteAnnotation(pen, pen);
                } else {
                    // The second tap closes the pen and drops it, so the next tap creates a fresh
                    // one.
                    doCloseHandwriteInfo(pen, pen);
                    pen = null;
                }
            }
        });
        findViewById(R.id.book_shower_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDocument();
            }
        });
    }
}
