/*
 * Shows an album's photos one per page in a swipeable ViewPager2, each one zoomable and loaded
 * through Glide. When setArea receives the album, a background task waits for it to load if needed
 * and reads the starting index from the intent. Then, on the main thread, it sets the title,
 * installs the adapter and jumps to that page. The adapter reads the entry count and each photo
 * straight from the album on every call. The action bar hides 3 seconds after resume, or after the
 * latest tap on or beside a photo.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.model.Photo;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotosViewerActivity extends LibAbstractActivity {

    private static final String TAG = "PhotosViewerActivity";

    private static final boolean DEBUG = false;

    /**
     * Each tap restarts this countdown rather than adding a second one.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private PhotoAlbumArea mPhotoAlbumArea;
    private ViewPager2 mViewPager;

    private final Handler handler = new Handler();

    private final Runnable actionBarHider = () -> actionBar.hide();

    // ---------------------------------------------------------------------------------------------
    // Click listeners


    private final OnPhotoTapListener mOnPhotoTapListener = (view, x, y) -> {
        actionBar.show();
        hideActionBarDelayed();
    };

    private final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = view -> {
        actionBar.show();
        hideActionBarDelayed();
    };


    // ---------------------------------------------------------------------------------------------

    private void hideActionBarDelayed() {
        // Removing first stops hides from stacking: taps at 0 and 2000 ms hide the bar at 5000 ms,
        // not 3000.
        handler.removeCallbacks(actionBarHider);
        handler.postDelayed(actionBarHider, AUTO_HIDE_DELAY_MILLIS);
    }

    // ---------------------------------------------------------------------------------------------
    // Activity lifecycle

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setUpActivity(savedInstanceState, true);
        setContentView(R.layout.activity_photos_viewer);
        setUpIndicator();

        mViewPager = findViewById(R.id.panelpager);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up button closes the viewer; every other item returns false without reaching the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Keeps a pending hide from firing while paused; onResume posts a fresh one.
        handler.removeCallbacks(actionBarHider);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideActionBarDelayed();
    }

    // ---------------------------------------------------------------------------------------------
    // Area

    @Override
    public void setArea(@NonNull AbstractArea area) {
        super.setArea(area);
        // The cast requires a PhotoAlbumArea; any other area throws ClassCastException here,
        // before the loader starts.
        mPhotoAlbumArea = (PhotoAlbumArea) area;

        // Each setArea call starts a new loader, whose result sets up the pager.
        PhotosLoaderAsyncTask task = new PhotosLoaderAsyncTask(PhotosViewerActivity.this);
        task.execute();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Photo adapter

    private static class PhotosPagerAdapter extends RecyclerView.Adapter<PhotosPagerAdapter.PhotoViewHolder> {
        private final PhotosViewerActivity activity;

        PhotosPagerAdapter(PhotosViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Read live from the album, so after a logged load failure the count is whatever the
            // album then holds.
            return activity.mPhotoAlbumArea.getEntriesCount();
        }

        @Override

        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            holder.bindView(position);
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both tap listeners show the bar and restart the hide timer.
            photoView.setOnPhotoTapListener(activity.mOnPhotoTapListener);
            photoView.setOnOutsidePhotoTapListener(activity.mOnOutsidePhotoTapListener);
            // ViewPager2 rejects pages that do not fill it, so both dimensions are MATCH_PARENT.
            photoView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new PhotoViewHolder(photoView);
        }

        private class PhotoViewHolder extends RecyclerView.ViewHolder {
            public PhotoViewHolder(@NonNull PhotoView photoView) {
                super(photoView);
            }

            public void bindView(int position) {
                // The position indexes the album's entry list directly, and each entry must be a
                // Photo or the cast fails.
                final Photo photo = (Photo) activity.mPhotoAlbumArea.getEntries().get(position);
                // The target puts the loaded drawable into the holder's own PhotoView.
                ImageViewTarget<Drawable> viewTarget = new ImageViewTarget<Drawable>((PhotoView) itemView) {

                    @Override
                    protected void setResource(@Nullable Drawable drawable) {
                        ((PhotoView) itemView).setImageDrawable(drawable);
                    }
                };
                itemView.setTag(viewTarget);
                // Caches both source and transformed images on disk. It first shows a thumbnail at
                // half the target size while the full image loads.
                Glide.with(activity)
                        .load(photo.getImageURL())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(viewTarget)
                ;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Async task
    // ---------------------------------------------------------------------------------------------

    private static class PhotosLoaderAsyncTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference<PhotosViewerActivity> activityRef;

        PhotosLoaderAsyncTask(PhotosViewerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The weak reference gives null once the activity is collected. That case and a
            // missing album both return -1, which onPostExecute skips.
            final PhotosViewerActivity activity = activityRef.get();
            if (activity != null && activity.mPhotoAlbumArea != null) {
                // Falls back to the first page when the extra is absent.
                final int selectedIndex = activity.getIntent().getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0);
                if (!activity.mPhotoAlbumArea.isLoaded()) {
                    // Runs on the background thread and waits for the load, so the adapter built in
                    // onPostExecute has the photos.
                    try {
                        // A failed load is only logged and the index is still returned, so the
                        // pager is built with whatever entries exist.
                        activity.mPhotoAlbumArea.loadInitialAsync().get();
                    } catch (Exception e) {
                        android.util.Log.w(TAG, "album load failed", e);
                    }
                }
                return selectedIndex;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer selectedIndex) {
            final PhotosViewerActivity activity = activityRef.get();
            // -1 means no activity or album was available, so the pager is left unset.
            if (activity != null && selectedIndex != -1) {
                activity.setTitle(activity.mPhotoAlbumArea.getTitle());
                final PhotosPagerAdapter pagerAdapter = new PhotosPagerAdapter(activity);
                activity.mViewPager.setAdapter(pagerAdapter);
                // The page is selected after setAdapter so the pager opens on the entry named in
                // the intent.
                activity.mViewPager.setCurrentItem(selectedIndex);
            }
        }
    }

}
