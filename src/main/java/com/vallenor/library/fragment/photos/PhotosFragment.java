/*
 * Lists the photo albums of an area as rows with a cover image and a title, with pull-to-refresh
 * from the base fragment. The fragment only supplies an adapter. The adapter inflates one row
 * binding per holder, and each holder binds an album's title and loads its cover through the
 * shared loadImage helper.
 */
package com.vallenor.library.fragment.photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.databinding.ItemImageTitleBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;

/**
 * The church's photo albums, each with its cover and title; a tapped album shows its photos.
 */
public class PhotosFragment extends AbstractPullToRefreshListAreaFragment<PhotoAlbumArea, PhotosArea, PhotosFragment, PhotosFragment.AlbumHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = PhotosFragment.class.getSimpleName();

    /**
     * The bundle is kept as the fragment's arguments, which Android restores when it recreates the
     * fragment.
     */
    public static PhotosFragment newInstance(Bundle arguments) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected AlbumsAdapter createAdapter(Bundle savedInstanceState) {
        return new AlbumsAdapter(this);
    }

    static class AlbumsAdapter extends AbstractAreaItemsAdapter<PhotoAlbumArea, PhotosArea, AlbumHolder, PhotosFragment> {

        AlbumsAdapter(PhotosFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to the parent, because RecyclerView adds
            // the row itself.
            return new AlbumHolder(ItemImageTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
        }
    }

    static class AlbumHolder extends AreaItemHolder<PhotoAlbumArea, ItemImageTitleBinding, AlbumsAdapter, PhotosFragment> {

        AlbumHolder(ItemImageTitleBinding binding, PhotosFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            binding.itemTitle.setText(item.getTitle());
            // Holders are reused across rows, so the image view is made visible on every bind
            // before the cover is loaded into it.
            binding.itemImage.setVisibility(android.view.View.VISIBLE);
            loadImage(fragment, item.getImageURL(), binding.itemImage);
        }
    }
}
