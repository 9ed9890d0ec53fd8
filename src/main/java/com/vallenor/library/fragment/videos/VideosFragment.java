/*
 * Shows a video area as a pull-to-refresh list whose rows come from VideosAdapter. The base
 * fragment does the loading, refreshing and styling, and this class only supplies the adapter. The
 * holder type is left open so that list rows and grid cells can share one adapter.
 */
package com.vallenor.library.fragment.videos;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Video;

/**
 * The church's videos, as a list or a grid; a tapped video opens its detail.
 */
public class VideosFragment extends StylableAbstractPullToRefreshListAreaFragment<Video, VideosArea, VideosFragment,
        AreaItemHolder<Video, ? extends ViewDataBinding, VideosAdapter, VideosFragment>> {

    private static final String TAG = VideosFragment.class.getSimpleName();

    public static VideosFragment newInstance(Bundle args) {
        VideosFragment f = new VideosFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected VideosAdapter createItemsAdapter(Bundle savedInstanceState) {
        return new VideosAdapter(this);
    }
}
