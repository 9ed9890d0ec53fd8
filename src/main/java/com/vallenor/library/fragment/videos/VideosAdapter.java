/*
 * Chooses and binds the row layout for each video of a video area. getItemViewType picks a type
 * from the area's display settings and the video itself. onCreateViewHolder inflates the matching
 * binding and holder for that type, and each holder's bindViewEntry fills it from the item the
 * base holder carries. Grid cells use the shared stylable grid holder, while the two list holders
 * share formatDate.
 */
package com.vallenor.library.fragment.videos;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ItemDetailBinding;
import com.vallenor.library.databinding.ItemImageBinding;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableGridItemHolder;
import com.vallenor.library.model.Video;

/**
 * The videos: a grid cell per video in a grid area; else a row with the video's thumbnail when
 * the area shows thumbnails and the video has one, or a row with the title and date.
 */
public class VideosAdapter extends AbstractAreaItemsAdapter<Video, VideosArea,
        AreaItemHolder<Video, ? extends ViewDataBinding, VideosAdapter, VideosFragment>, VideosFragment> {

    /**
     * View types; in a grid area the grid type is returned for every position, ahead of the other
     * two.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_GRID = 2;

    public VideosAdapter(VideosFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemViewType(int position) {
        Video video = getItem(position);
        // Grid display ignores thumbnails: every cell uses the same grid layout.
        if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            return TYPE_GRID;
        }
        // A row gets the image layout only when the area shows thumbnails and this video has an
        // image URL, and a null item falls back to the date layout; for example, thumbnails on but
        // no image URL gives TYPE_DATE.
        return getArea().isShowThumbnails() && video != null && video.hasImageURL() ? TYPE_IMAGE : TYPE_DATE;
    }

    @NonNull
    @Override
    public AreaItemHolder<Video, ? extends ViewDataBinding, VideosAdapter, VideosFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_GRID:
                return new StylableGridItemHolder<>(StylableGridItemBinding.inflate(inflater, parent, false), fragment);
            case TYPE_IMAGE:
                return new ImageHolder(ItemImageBinding.inflate(inflater, parent, false), fragment);
            // TYPE_DATE, and any other value, gets the title-and-date row.
            default:
                return new DetailHolder(ItemDetailBinding.inflate(inflater, parent, false), fragment);
        }
    }

    /**
     * Shared by both list holders; a null date returns null, so the description is cleared.
     */
    static String formatDate(VideosFragment fragment, Video video) {
        return video.getDate() == null ? null : DateFormat.getMediumDateFormat(fragment.getContext()).format(video.getDate());
    }

    static class DetailHolder extends AreaItemHolder<Video, ItemDetailBinding, VideosAdapter, VideosFragment> {
        DetailHolder(ItemDetailBinding binding, VideosFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            binding.itemTitle.setText(item.getTitle());
            binding.itemDescription1.setText(formatDate(fragment, item));
        }
    }

    static class ImageHolder extends AreaItemHolder<Video, ItemImageBinding, VideosAdapter, VideosFragment> {
        ImageHolder(ItemImageBinding binding, VideosFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // Set visible on each bind, whatever state a reused holder left it in, before the
            // image is loaded.
            binding.itemImage.setVisibility(View.VISIBLE);
            loadImage(fragment, item.getImageURL(), binding.itemImage);
            binding.itemTitle.setText(item.getTitle());
            binding.itemDescription1.setText(formatDate(fragment, item));
        }
    }
}
