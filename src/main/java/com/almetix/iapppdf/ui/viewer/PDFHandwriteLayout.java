/*
 * Stacks handwriting pages vertically, keyed by page index, and keeps no more than the current
 * page and its two neighbours alive. startScroll records a vertical offset and requests a layout.
 * onLayout applies that offset, moves currentIndex when the page crosses half the layout height,
 * and drops cached pages outside currentIndex±1. It then places the current page and the pages
 * above and below it at the screen size from IAppPDFActivity.DM. obtainView creates missing pages
 * on demand, already set up with the saved pen settings.
 */
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * @描述 用来管理支持分页编辑的手写控件
 */
public class PDFHandwriteLayout extends AdapterView<Adapter> {

    private Context context;

    private String copyRight;
    /**
     * 存储显示的view, i为position
     */
    private final SparseArray<View> cachedViews = new SparseArray<View>(3);

    /**
     * 当前index
     */
    private int currentIndex;
    /**
     * 滚动的偏移量
     */
    private float scrollOffset;

    /**
     * 手写容器支持的编辑内容
     */
    private Adapter adapter;

    private IAppPDFActivity activity;

    public PDFHandwriteLayout(Context context) {
        super(context);
        this.context = context;
        // Colour 0 is fully transparent, so the layout paints no background of its own.
        setBackgroundColor(0);


    }

    public PDFHandwriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(0);
    }

    public PDFHandwriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setBackgroundColor(0);
    }

    public PDFHandwriteLayout(IAppPDFActivity context, String copyRight) {
        super(context);
        this.context = context;
        this.activity = context;
        this.copyRight = copyRight;
    }

    public void startScroll(float offset) {
        Log.d("tbz", "PDFHandwriteLayout startScroll dy = " + offset);
        // The offset is used once: the next onLayout shifts the current page by it and then resets
        // it to 0.
        scrollOffset = offset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        boolean scrollUp = false, scrollDown = false;
        Log.d("tbz", "mCurrentIndex1 = " + currentIndex);
        View currentView = cachedViews.get(currentIndex);
        if(currentView != null){
            // Advances when the shifted page bottom rises above the middle: with page and layout
            // height 2000, top 0 and offset -1100, 0+2000-1100=900 < 1000, so the index moves
            // forward.
            scrollUp = (currentView.getTop() + IAppPDFActivity.DM.heightPixels + scrollOffset < getHeight() / 2);

            if(scrollUp){
                currentIndex++;
            }

            // Goes back when the shifted page top reaches the middle: top 0 and offset 1000 give
            // 1000 >= 1000.
            scrollDown = (currentView.getTop() + scrollOffset >= getHeight() / 2);

            if(scrollDown){
                currentIndex--;
            }
        }
        Log.d("tbz", "mCurrentIndex2 = " + currentIndex);

        int childViewCount = cachedViews.size();
        Log.v("tbz", "onLayout num = " + childViewCount);
        // 从后往前遍历，删除元素不会影响尚未访问的下标
        for(int i = childViewCount - 1; i >= 0; i --){
            int key = cachedViews.keyAt(i);

            // With currentIndex 5, only keys 4, 5 and 6 survive; 3 and 7 are detached from the
            // layout and forgotten.
            if(key < currentIndex - 1 || key > currentIndex + 1 ){
                View view = cachedViews.get(key);
                removeViewInLayout(view);
                cachedViews.remove(key);
            }
        }

        currentView = cachedViews.get(currentIndex);

        // Presence is recorded before obtainView, because obtainView creates the page when it is
        // missing.
        boolean isPresent = (currentView != null);
        currentView = obtainView(currentIndex);
        Log.d("tbz", "isPresent = " + isPresent);

        //在正确的位置放置子View
        int x=0, y=0, w=0, h=0;

        // A newly created current page is placed at the origin at full screen size, with no scroll
        // applied.
        if (!isPresent) {
            x = 0;
            y = 0;
            w = x + IAppPDFActivity.DM.widthPixels;
            h = y + IAppPDFActivity.DM.heightPixels;
        } else {
            x = currentView.getLeft();

            // An existing page keeps its left edge and moves by the pending offset: top 0 and
            // offset -300 give y = -300 and, with height 2000, h = 1700.
            y = (int)(currentView.getTop() + scrollOffset);

            w = x + IAppPDFActivity.DM.widthPixels;
            h = y + IAppPDFActivity.DM.heightPixels;
        }

        // Clearing the offset keeps later layouts that follow no startScroll from shifting the
        // pages again.
        scrollOffset = 0;

        Log.v("tbz", "layout size = " + x + ", " + y + ", " + w + ", " + h);

        currentView.layout(x, y, w, h);

        View upperView = obtainView(currentIndex - 1);
        // Since w = x + width, (x+w-width)/2 equals x, so the upper page lines up horizontally
        // with the current one and ends at its top.
        upperView.layout((x+w-IAppPDFActivity.DM.widthPixels)/2,
                y - IAppPDFActivity.DM.heightPixels,
                (x+w+IAppPDFActivity.DM.widthPixels)/2,
                y);

        View lowerView = obtainView(currentIndex + 1);
        // The lower page starts where the current page ends and is one screen height tall.
        lowerView.layout((x+w-IAppPDFActivity.DM.widthPixels)/2,
                h,
                (x+w+IAppPDFActivity.DM.widthPixels)/2,
                h + IAppPDFActivity.DM.heightPixels);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("tbz", "onMeasure");
        //所有的子View都测量
        int num = getChildCount();
        for(int i = 0; i < num; i ++){
            View child = getChildAt(i);
            measureChild(child);
        }
    }

    private void measureChild(View view){
        view.measure(IAppPDFActivity.DM.widthPixels, IAppPDFActivity.DM.heightPixels);
    }

    private View obtainView(int i){
        View contentView = cachedViews.get(i);

        if(contentView == null){
            contentView = new PDFHandWriteView(context);
            ((PDFHandWriteView) contentView).setCopyRight(activity, copyRight);
            ((PDFHandWriteView)contentView).setSupportEbenT7Mode(true);
            ((PDFHandWriteView)contentView).setDebug(true);

            float penWidth = ((PDFHandWriteView)contentView).getPenWidth();
            int penColor = ((PDFHandWriteView)contentView).getPenColor();
            int penType = ((PDFHandWriteView)contentView).getPenType();

            ((PDFHandWriteView)contentView).setPenColor(penColor);
            ((PDFHandWriteView)contentView).setPenSize(penWidth);
            ((PDFHandWriteView)contentView).setPenType(penType);

            addChildView(i, contentView);
        }

        return contentView;
    }

    private void addChildView(int i, View view){
        LayoutParams params = view.getLayoutParams();
        if(params == null){
            // Pages without layout params fill the width and take one screen height.
            params = new LayoutParams(LayoutParams.FILL_PARENT, IAppPDFActivity.DM.heightPixels);
        }
        // addViewInLayout with true adds the child without requesting another layout, which
        // matters because this runs from inside onLayout.
        addViewInLayout(view, 0, params, true);

        // SparseArray.append is fastest for keys above all existing ones; for a lower key, such as
        // the page above, it behaves like put.
        cachedViews.append(i, view);
        measureChild(view);
        Log.v("tbz", "addChildViewInLayout i = " + i);
    }

    /**
     * Returns the top-left point that centers the child within this layout.
     *
     * @param child The child View to center.
     */
    private Point centerPoint(View child) {
        // Offsets are clamped to 0, so a child wider than the layout starts at the left edge:
        // width 1080 and child 1200 give max(-60, 0) = 0.
        return new Point(Math.max((getWidth() - child.getMeasuredWidth()) / 2, 0),
                Math.max((getHeight() - child.getMeasuredHeight()) / 2, 0));
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setSelection(int i) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public View getSelectedView() {
        return null;
    }

}
