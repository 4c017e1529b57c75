package gov.rentedex.cmp.plugins.file.pdf;

import android.os.Bundle;
import android.view.ViewGroup;

import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;

import gov.rentedex.cmp.R;

/**
 * The app's PDF viewer, opened by OfficePlugin on the file in the intent's data, with the user's
 * name (extra demo_name) as the annotations' author and the viewer's licence (demo_lic); saving
 * announces the file's name.
 */
public class BookShower extends IAppPDFActivity {

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getIntent().hasExtra("demo_name")) {
            userName = getIntent().getStringExtra("demo_name");
        }
        copyRight = getIntent().getStringExtra("demo_lic");
        fileName = getIntent().getData().getLastPathSegment();
        setContentView(R.layout.activity_book_shower);
        initPDFView((ViewGroup) findViewById(R.id.book_shower_pages));
        getController().afterCreate(this, getIntent().getData());
        getController().startDecoding(null);
    }
}
