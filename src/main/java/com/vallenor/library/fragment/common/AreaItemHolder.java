package com.vallenor.library.fragment.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.view.HideOnFailGlideTarget;

/**
 * A row of an area's list: binds one entry and, when tapped, shows the entry in its area.
 *
 * @param <I>  item type
 * @param <B>  binding of the row's layout
 * @param <AD> the adapter
 * @param <F>  the list fragment
 */
public abstract class AreaItemHolder<I extends Entry, B extends ViewDataBinding, AD, F extends AbstractFragment<?, ?>>
        extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected I item;
    protected final B binding;
    protected final F fragment;
    protected AD adapter;
    /** The activity the list is shown in. */
    protected final ChurchActivity owner;

    public AreaItemHolder(@NonNull View itemView, F fragment, AD adapter) {
        this(DataBindingUtil.bind(itemView), fragment);
        this.adapter = adapter;
    }

    public AreaItemHolder(@NonNull B binding, F fragment) {
        super(binding.getRoot());
        this.binding = binding;
        this.fragment = fragment;
        this.owner = (ChurchActivity) fragment.getActivity();
        itemView.setOnClickListener(this);
    }

    public void bindView(I item, int position) {
        this.item = item;
        bindViewEntry();
    }

    /** Shows {@link #item} in the row's views. */
    public void bindViewEntry() {
    }

    @Override
    public void onClick(View v) {
        AbstractArea area = fragment.getArea();
        if (item != null && area instanceof AbstractBasicFeedArea && AbstractFragment.Companion.isLiveFragment(owner, fragment)) {
            ((AbstractBasicFeedArea<?>) area).showEntry(owner, item);
        }
    }

    /** Loads an image into the view, which is hidden when the image can't be had. */
    public void loadImage(F fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).centerCrop().into(new HideOnFailGlideTarget(view));
    }
}
