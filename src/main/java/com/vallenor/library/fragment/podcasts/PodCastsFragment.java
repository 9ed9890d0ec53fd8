/*
 * Shows a styled, pull-to-refresh list of podcast episodes, and the base class does the loading
 * and display. Its only work of its own is to give the base class a PodCastsAdapter, which picks
 * the row layout.
 */
package com.vallenor.library.fragment.podcasts;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PodCast;

/**
 * The episodes of a podcast area, or of one sermon series.
 */
public class PodCastsFragment extends StylableAbstractPullToRefreshListAreaFragment<PodCast, AbstractStylableFeedArea<PodCast, PodCastsFragment>,
        PodCastsFragment, AreaItemHolder<PodCast, ? extends ViewDataBinding, PodCastsAdapter, PodCastsFragment>> {

    private static final boolean DEBUG = false;
    private static final String TAG = PodCastsFragment.class.getSimpleName();

    /**
     * The bundle is kept as the fragment's arguments, which Android restores when it recreates the
     * fragment.
     */
    public static PodCastsFragment newInstance(final Bundle arguments) {
        final PodCastsFragment fragment = new PodCastsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected PodCastsAdapter createItemsAdapter(final Bundle savedInstanceState) {
        return new PodCastsAdapter(this);
    }
}
