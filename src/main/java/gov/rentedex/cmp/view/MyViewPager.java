/*
 * ViewPager that takes no part in touch: it neither intercepts nor handles events, so pages change
 * only from code such as setCurrentItem, and touches stay with the page's own views.
 */
package gov.rentedex.cmp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pages: changed by the tab bar only, not by swiping.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
