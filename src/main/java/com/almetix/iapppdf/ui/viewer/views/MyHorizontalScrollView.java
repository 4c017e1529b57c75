/*
 * Shows an adapter's thumbnail views in a horizontal strip inside the scroll view, and reports
 * taps and end-of-scroll to listeners. initData rebuilds the strip from scratch. A progress view
 * can be appended at the strip's end and removed again.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A strip of page thumbnails; a tap tells the page's position, and scrolling to either end asks
 * for the next or previous thumbnails.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout strip;
    private OnItemClickListener itemClickListener;
    private OnCurrentItemChangeListener itemChangeListener;
    private View progressView;

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public interface OnCurrentItemChangeListener {
        void onCurrentItemChanged(boolean isNext);
    }

    public MyHorizontalScrollView(Context context, int firstIndex, int height, int background) {
        super(context);
        setBackgroundColor(background);
        setMinimumHeight(height);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnCurrentItemChangeListener(OnCurrentItemChangeListener listener) {
        itemChangeListener = listener;
    }

    public void showProgressView(View view) {
        progressView = view;
        // The view is appended after the thumbnails. Only the last one shown is tracked, so only
        // that one is removed by hideProgressView.
        strip.addView(view);
    }

    public void hideProgressView() {
        if (progressView != null) {
            strip.removeView(progressView);
            progressView = null;
        }
    }

    public void initData(HorizontalScrollViewAdapter adapter) {
        // Removes every child, including a progress view that is showing.
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i);
            final int page = adapter.getPage(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener gets the adapter's page key, not the item's position,
                        // captured when the item was built. The listener field is read at tap
                        // time, so one set later is still used.
                        itemClickListener.onClick(item, page);
                    }
                }
            });
            strip.addView(item);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only horizontal moves count. Reaching the right end (scroll plus width at least the
        // strip's width, e.g. 1200 + 800 against 2000) asks for the next thumbnails; reaching 0
        // asks for the previous ones.
        if (itemChangeListener != null && l != oldl) {
            if (l + getWidth() >= strip.getWidth()) {
                itemChangeListener.onCurrentItemChanged(true);
            } else if (l == 0) {
                itemChangeListener.onCurrentItemChanged(false);
            }
        }
    }
}
