/*
 * Shows an album's photos as a three-column grid of square thumbnails, and tapping one opens a
 * viewer activity. The fragment keeps a margin and a cell size in fields, and the nested adapter
 * reads them to size each cell when it creates a view. Each holder loads its thumbnail with Glide,
 * center-cropped with small rounded corners, and keeps the bound photo for its click handler. The
 * title comes from mAlbum when it is set, otherwise from the base class.
 */
package com.vallenor.library.fragment.photos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.PhotosViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.PhotoAlbumItemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.HideOnFailGlideTarget;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

public class PhotosAlbumFragment extends AbstractPullToRefreshListAreaFragment<Photo, PhotoAlbumArea, PhotosAlbumFragment, PhotosAlbumFragment.PhotosAlbumAdapter.PhotoAlbumHolder> {

    private static final String TAG = PhotosAlbumFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private FeedAreaViewModel<PhotoAlbumArea, Photo> areaViewModel;
    private PhotosAlbumAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private PhotoAlbumArea mAlbum;
    /**
     * margin is the photo_preview_margin dimension in pixels. gridSize is each cell's width and
     * height in pixels, set in createLayoutManager.
     */
    private int margin, gridSize;

    public static PhotosAlbumFragment newInstance(Bundle args) {
        PhotosAlbumFragment fragment = new PhotosAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, PhotosAlbumAdapter.PhotoAlbumHolder, ? extends AbstractPullToRefreshListAreaFragment<Photo, PhotoAlbumArea, PhotosAlbumFragment, PhotosAlbumAdapter.PhotoAlbumHolder>> createAdapter(Bundle savedInstanceState) {
        return new PhotosAlbumAdapter(this);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // The manager is built only once, so gridSize is computed on the first call and later
        // calls return the same manager.
        if(layoutManager == null) {
            int displayWidth = DeviceUtil.getDisplayWidth(owner), displayHeight = DeviceUtil.getDisplayHeight(owner);
            // Uses the shorter display side, so cells have the same size in either orientation.
            int winWidth = displayWidth > displayHeight ? displayHeight : displayWidth;
            // Three cells plus four margins fill the width. For example, with a 1080 px shorter
            // side and a 12 px margin, (1080 - 48) / 3 gives 344 px per cell, and integer division
            // drops any remainder.
            gridSize = (winWidth - margin*4) / 3;
            layoutManager = new NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false);
        }
        return layoutManager;
    }

    @Override
    public String getTitle() {
        if(DEBUG) Log.d(TAG, "getTitle() mAlbum != null? " + (mAlbum != null ? "true, title: " + mAlbum.getTitle(): "false"));
        // Falls back to the base class's title while mAlbum is null.
        return mAlbum != null ? mAlbum.getTitle() : super.getTitle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before super.onCreateView builds the layout manager, as gridSize is derived from it.
        margin = getResources().getDimensionPixelSize(R.dimen.photo_preview_margin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showPhoto(Photo photo) {
        Intent intent = new Intent(owner, PhotosViewerActivity.class);
        // The viewer receives the photo's own argument Bundle as its extras.
        intent.putExtras(photo.getArguments());
        startActivity(intent);
    }

    /**
     * A static nested class: it reaches the fragment's private margin and gridSize through the
     * fragment passed to its constructor.
     */
    protected static class PhotosAlbumAdapter extends AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, PhotosAlbumAdapter.PhotoAlbumHolder, PhotosAlbumFragment> {

        public PhotosAlbumAdapter(PhotosAlbumFragment fragment) {
            super(fragment);
        }

        class PhotoAlbumHolder extends AreaItemHolder<Photo, PhotoAlbumItemBinding, PhotosAlbumAdapter, PhotosAlbumFragment> {
            public PhotoAlbumHolder(PhotoAlbumItemBinding binding, PhotosAlbumFragment fragment) {
                super(binding, fragment);
            }

            @Override
            public void bindView(Photo photo, int position) {
                // Keeps the bound photo so onClick opens the photo this reused holder currently
                // shows.
                item = photo;
                // The image is reset to visible on every bind before loading, so a reused holder
                // starts visible whatever its previous load did to it.
                binding.image.setVisibility(View.VISIBLE);
                // Applies center crop and then small rounded corners in that order, and
                // cross-fades the thumbnail in.
                Glide.with(fragment).load(photo.getThumbnailURL())
                        .transform(
                                ThemeHelper.getCenterCropTransformation(),
                                ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new HideOnFailGlideTarget(binding.image));
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored when the fragment is not live or no photo is bound.
                if(!AbstractFragment.Companion.isLiveFragment(owner, fragment)) return;
                if(item != null) fragment.showPhoto(item);
            }
        }

        @Override
        @NonNull
        public PhotoAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PhotoAlbumItemBinding b = PhotoAlbumItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // Each cell is gridSize pixels square with a left and top margin; this relies on
            // createLayoutManager having already set gridSize.
            final GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(fragment.gridSize, fragment.gridSize);
            layoutParams.leftMargin = fragment.margin;
            layoutParams.topMargin = fragment.margin;
            b.image.setLayoutParams(layoutParams);
            // Scale type and background are set once per created view, not on each bind.
            b.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            b.image.setBackgroundResource(R.drawable.bg_image_pro);

            return new PhotoAlbumHolder(b, fragment);
        }
    }
}
