/*
 * Offers a SpringView-style API on top of SwipeRefreshLayout. The enable, give, listener and
 * header calls map onto the layout's enabled flag, refresh listener and colour scheme, and
 * onFinishFreshAndLoad stops the spinner.
 */
package gov.rentedex.cmp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list: pulling down at the top asks the listener to refresh, and
 * onFinishFreshAndLoad ends it.
 */
public class SpringView extends SwipeRefreshLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * Which ends of the list spring back with a refresh or load; NONE turns pulling off.
     */
    public enum Give {
        BOTH, TOP, BOTTOM, NONE
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setGive(Give give) {
        // SwipeRefreshLayout pulls only from the top, so BOTH and TOP enable it, and BOTTOM and
        // NONE turn pulling off.
        setEnabled(give == Give.BOTH || give == Give.TOP);
    }

    public void setListener(final OnFreshListener listener) {
        // A pull calls the listener's onRefresh.
        setOnRefreshListener(listener::onRefresh);
    }

    public void setHeader(DefaultHeader header) {
        setColorSchemeColors(header.getColor());
    }

    public void onFinishFreshAndLoad() {
        setRefreshing(false);
    }
}
