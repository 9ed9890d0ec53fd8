package com.vallenor.library.fragment.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;

/**
 * Adapter over the entries of the fragment's area, in the area's order.
 *
 * @param <I>  item type
 * @param <A>  area type
 * @param <VH> view holder type
 * @param <F>  the list fragment
 */
public abstract class AbstractAreaItemsAdapter<I extends Entry, A extends AbstractBasicFeedArea<I>,
        VH extends AreaItemHolder<I, ?, ?, ?>, F extends AbstractFragment<A, ?>> extends RecyclerView.Adapter<VH> {

    protected final F fragment;

    public AbstractAreaItemsAdapter(F fragment) {
        this.fragment = fragment;
    }

    protected A getArea() {
        return fragment.getArea();
    }

    /** The entry shown at a position; null when out of range. */
    public I getItem(int position) {
        return getArea() == null ? null : getArea().getEntryAt(position);
    }

    @Override
    public int getItemCount() {
        return getArea() == null ? 0 : getArea().getEntriesCount();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindView(getItem(position), position);
    }
}
