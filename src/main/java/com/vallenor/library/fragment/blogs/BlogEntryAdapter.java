/*
 * Picks one of four row layouts for each position from the area's display settings and the entry
 * itself, and inflates the matching holder. The base adapter's onBindViewHolder hands each entry
 * to that holder, whose bindViewEntry fills the views. The grid type reuses the shared grid cell
 * holder. The three row holders defined here share describe, which builds the "author · date"
 * subtitle for the detail and image rows.
 */
package com.vallenor.library.fragment.blogs;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.databinding.ItemImageTitleBinding;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableGridItemHolder;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.util.StringUtils;

/**
 * The blog's posts: a grid cell per post in a grid area; else a row with the post's thumbnail
 * when the area shows thumbnails and the post has one (its title only when dates are hidden), or
 * a row with the title and the author and date.
 */
public class BlogEntryAdapter extends AbstractAreaItemsAdapter<BlogEntry, BlogsArea,
        AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment>, BlogFragment> {

    /**
     * These view type ids only need to be distinct; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_IMAGE_TITLE = 2;
    private static final int TYPE_GRID = 3;

    public BlogEntryAdapter(BlogFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null when the position is out of range, so the entry is null-checked
        // below.
        BlogEntry entry = getItem(position);
        // A grid area puts every post in a grid cell, whatever its thumbnail and date settings.
        if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            return TYPE_GRID;
        }
        if (getArea().isShowThumbnails() && entry != null && entry.hasImageURL()) {
            // Example: thumbnails shown, the post has an image, dates hidden → TYPE_IMAGE_TITLE
            // (2); with dates shown → TYPE_IMAGE (1).
            return getArea().isHideDate() ? TYPE_IMAGE_TITLE : TYPE_IMAGE;
        }
        // Also reached when the entry is null or has no image URL.
        return TYPE_DATE;
    }

    @NonNull
    @Override
    public AreaItemHolder<BlogEntry, ? extends ViewDataBinding, BlogEntryAdapter, BlogFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch serves TYPE_DATE and any unknown type.
        switch (viewType) {
            case TYPE_GRID:
                return new StylableGridItemHolder<>(StylableGridItemBinding.inflate(inflater, parent, false), fragment);
            case TYPE_IMAGE:
                return new ImageHolder(ItemImageBinding.inflate(inflater, parent, false), fragment);
            case TYPE_IMAGE_TITLE:
                return new ImageTitleHolder(ItemImageTitleBinding.inflate(inflater, parent, false), fragment);
            default:
                return new DetailHolder(ItemDetailBinding.inflate(inflater, parent, false), fragment);
        }
    }

    /** "author · date", without the date when the area hides it. */
    static String describe(BlogFragment fragment, BlogEntry entry) {
        // The date is null when the area hides dates or the post has none; otherwise it is
        // formatted in the device's medium date format.
        String date = fragment.getArea().isHideDate() || entry.getDate() == null ? null
                : DateFormat.getMediumDateFormat(fragment.getContext()).format(entry.getDate());
        // A blank author with a date yields the date alone; no date yields the author as stored,
        // which may itself be blank or null.
        if (StringUtils.isNotBlank(entry.getAuthor()) && date != null) {
            return entry.getAuthor() + " · " + date;
        }
        return date != null ? date : entry.getAuthor();
    }

    static class DetailHolder extends AreaItemHolder<BlogEntry, ItemDetailBinding, BlogEntryAdapter, BlogFragment> {
        DetailHolder(ItemDetailBinding binding, BlogFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            binding.itemTitle.setText(item.getTitle());
            // The detail row shows the title and the "author · date" subtitle from describe.
            binding.itemDescription1.setText(describe(fragment, item));
        }
    }

    static class ImageHolder extends AreaItemHolder<BlogEntry, ItemImageBinding, BlogEntryAdapter, BlogFragment> {
        ImageHolder(ItemImageBinding binding, BlogFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // A recycled row may have had its image hidden after an earlier failed load, so it is
            // made visible again before the new load.
            binding.itemImage.setVisibility(android.view.View.VISIBLE);
            // If this load fails, loadImage hides the view again.
            loadImage(fragment, item.getImageURL(), binding.itemImage);
            binding.itemTitle.setText(item.getTitle());
            binding.itemDescription1.setText(describe(fragment, item));
        }
    }

    static class ImageTitleHolder extends AreaItemHolder<BlogEntry, ItemImageTitleBinding, BlogEntryAdapter, BlogFragment> {
        ImageTitleHolder(ItemImageTitleBinding binding, BlogFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // The same reset as in ImageHolder, because this row can also be recycled after a
            // failed image load.
            binding.itemImage.setVisibility(android.view.View.VISIBLE);
            loadImage(fragment, item.getImageURL(), binding.itemImage);
            // This layout has no subtitle, matching the case where the area hides dates.
            binding.itemTitle.setText(item.getTitle());
        }
    }
}
