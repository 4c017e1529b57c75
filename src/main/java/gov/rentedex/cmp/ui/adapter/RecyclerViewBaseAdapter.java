/*
 * A base list adapter for subclasses that fill mListObject; it counts their rows and treats a null
 * list as empty.
 */
package gov.rentedex.cmp.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over mListObject (Realm results that stay current).
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mListObject;

    @Override
    public int getItemCount() {
        return mListObject == null ? 0 : mListObject.size();
    }
}
