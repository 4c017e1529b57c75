/*
 * Presents a SparseArray of thumbnails, keyed by zero-based page index, as item views for the
 * thumbnail strip. SparseArray keeps its keys in ascending order, so positions run in page order
 * even when only some pages are present.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;

/** The page thumbnails, each with its page number under it, by page index. */
public class HorizontalScrollViewAdapter {
    private final Context context;
    private SparseArray<ByteBufferBitmap> thumbnails;
    private int textSize = 12;

    public HorizontalScrollViewAdapter(Context context, SparseArray<ByteBufferBitmap> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void updateData(SparseArray<ByteBufferBitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getCount() {
        return thumbnails.size();
    }

    public int getPage(int position) {
        // Maps a position to its page: with thumbnails for pages 4, 5 and 6, position 0 gives 4.
        return thumbnails.keyAt(position);
    }

    public View getView(int position) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setImageBitmap(thumbnails.valueAt(position).getBitmap());
        item.addView(image);
        TextView number = new TextView(context);
        number.setTextSize(textSize);
        // The label is one-based, so page key 4 shows 5; setTextSize only affects views built
        // afterward.
        number.setText(String.valueOf(thumbnails.keyAt(position) + 1));
        item.addView(number);
        return item;
    }
}
