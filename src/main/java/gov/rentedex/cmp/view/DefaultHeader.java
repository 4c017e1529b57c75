/*
 * Holds the refresh indicator's colour, read once from the toolbar_bg colour resource when built,
 * for SpringView.setHeader to apply.
 */
package gov.rentedex.cmp.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import gov.rentedex.cmp.R;

/**
 * The look of SpringView's refresh indicator: the app's colour.
 */
public class DefaultHeader {
    private final int color;

    public DefaultHeader(Context context) {
        this.color = ContextCompat.getColor(context, R.color.toolbar_bg);
    }

    public int getColor() {
        return color;
    }
}
