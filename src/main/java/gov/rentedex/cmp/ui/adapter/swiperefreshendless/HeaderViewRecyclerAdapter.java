/*
 * Puts one RecyclerView.Adapter in front of another and forwards everything to it: view holders,
 * binding, view types and item count all come from the wrapped adapter, with positions passed
 * unchanged. The constructor gives the RecyclerView a vertical LinearLayoutManager when it has
 * none. It also registers an observer on the wrapped adapter that re-announces each of its change
 * events from this adapter, so views attached to the wrapper refresh when the wrapped data
 * changes.
 */
package gov.rentedex.cmp.ui.adapter.swiperefreshendless;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter for its RecyclerView (with a vertical layout): rows and their changes
 * pass through to the wrapped adapter.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    /**
     * The raw Adapter parameter is assigned to the typed field, which is the unchecked conversion
     * the annotation silences.
     */
    @SuppressWarnings("unchecked")
    public HeaderViewRecyclerAdapter(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.wrapped = adapter;
        // Only a RecyclerView with no layout manager gets the default vertical list; a manager
        // that is already set is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }
}
