/*
 * Walks a view hierarchy depth first, parents before children, collecting every view of a given
 * class or subclass into one list.
 */
package gov.rentedex.cmp.testing;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/** Views found in a window's tree. */
public final class TestViews {

    /** Every view of that type under root, in tree order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A matching ViewGroup is added and then still searched, so matches nested inside it
        // follow it in the list.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
