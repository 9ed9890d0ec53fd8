/*
 * Builds the rows of the episodes list, with one row layout chosen for the whole list.
 * getItemViewType looks at the area, not the position, so every row has the same type. Rows use
 * the image layout when the area is a PodCastsArea that hides dates, and the date layout
 * otherwise. onCreateViewHolder inflates the matching binding, and both holders use describe for
 * their second line.
 */
package com.vallenor.library.fragment.podcasts;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.PodCastDateItemBinding;
import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;

import java.util.Arrays;

/**
 * The episodes list: rows with the episode's month and day, or, when the area hides dates, rows
 * with the episode's image.
 */
public class PodCastsAdapter extends AbstractAreaItemsAdapter<PodCast, AbstractStylableFeedArea<PodCast, PodCastsFragment>,
        AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsAdapter, PodCastsFragment>, PodCastsFragment> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;

    public PodCastsAdapter(PodCastsFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemViewType(int position) {
        // Areas that are not a PodCastsArea cannot hide dates here, so they always get date rows.
        return getArea() instanceof PodCastsArea && ((PodCastsArea) getArea()).isHideDate() ? TYPE_IMAGE : TYPE_DATE;
    }

    @NonNull
    @Override
    public AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsAdapter, PodCastsFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_IMAGE) {
            return new ImageHolder(PodcastImageItemBinding.inflate(inflater, parent, false), fragment);
        }
        return new DateHolder(PodCastDateItemBinding.inflate(inflater, parent, false), fragment);
    }

    /** Author and series of an episode, as one line. */
    static String describe(PodCast item) {
        // The author comes first, then the series, with a middle dot between them. For example,
        // author A and series Hope give "A · Hope".
        return StringUtils.join(Arrays.asList(item.getAuthor(), item.getSeriesTitle()), " · ");
    }

    static class DateHolder extends AreaItemHolder<PodCast, PodCastDateItemBinding, PodCastsAdapter, PodCastsFragment> {
        DateHolder(PodCastDateItemBinding binding, PodCastsFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            binding.itemTitle.setText(item.getTitle());
            binding.itemDescription1.setText(describe(item));
            // An episode with no date sets both fields to empty text, so a reused row shows no
            // date left over from an earlier episode. For example, 5 March shows "Mar" and "05".
            binding.month.setText(item.getDate() == null ? "" : DateFormat.format("MMM", item.getDate()));
            binding.day.setText(item.getDate() == null ? "" : DateFormat.format("dd", item.getDate()));
            // Month and day get the church's theme colour on every bind.
            fragment.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        }
    }

    static class ImageHolder extends AreaItemHolder<PodCast, PodcastImageItemBinding, PodCastsAdapter, PodCastsFragment> {
        ImageHolder(PodcastImageItemBinding binding, PodCastsFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // The image view is made visible on every bind before the image is loaded into it.
            binding.itemImage.setVisibility(android.view.View.VISIBLE);
            loadImage(fragment, item.getImageURL(), binding.itemImage);
            binding.itemTitle.setText(item.getTitle());
            binding.itemDescription1.setText(describe(item));
        }
    }
}
