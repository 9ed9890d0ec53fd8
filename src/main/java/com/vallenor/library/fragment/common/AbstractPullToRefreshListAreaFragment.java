package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.NetworkState;

/**
 * A list of the entries of a feed area that the user can pull to refresh. The area is loaded when
 * the list shows and is not loaded yet; the list follows the area's entries and network status.
 *
 * @param <I>  Item type
 * @param <A>  Area type
 * @param <F>  owner Fragment
 * @param <VH> View holders type
 */
public abstract class AbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractFeedArea<I, F>,
        F extends AbstractFragment<?, ?>, VH extends AreaItemHolder<I, ?, ?, ?>>
        extends AbstractFragment<A, ChurchActivity> {

    private static final boolean DEBUG = false;
    private static final String TAG = AbstractPullToRefreshListAreaFragment.class.getSimpleName();
    private static final String SAVEDSTATE_LIST = "SAVEDSTATE_LIST";

    protected LinearLayoutManager layoutManager;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.ItemDecoration itemDecoration;
    protected AbstractAreaItemsAdapter<I, A, VH, ?> adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView statusView;
    private Parcelable storedListState;
    private BannerHelper bannerHelper;

    /**
     * Creates the adapter for this listview
     */
    protected abstract AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>>
    createAdapter(Bundle savedInstanceState);

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /** Returns the decoration of the list, or null for none. */
    protected RecyclerView.ItemDecoration createItemDecoration(final A area) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        mRecyclerView = view.findViewById(R.id.list);
        statusView = view.findViewById(R.id.list_status);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        configureList();
        adapter = createAdapter(savedInstanceState);
        mRecyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (area == null) {
            return;
        }
        showBanner(area.getBannerURL(), null, !hasStoredState());
        area.getEntriesLiveData().observe(getViewLifecycleOwner(), entries -> updateListView());
        area.getNetworkStatusLiveData().observe(getViewLifecycleOwner(), status -> {
            if (status == NetworkState.Status.RUNNING) {
                swipeRefresh.setRefreshing(true);
            } else if (status != null) {
                onItemsLoadComplete(status == NetworkState.Status.SUCCESS, area.getEntriesCount());
            }
        });
        if (!area.isLoaded() && !area.isLoading()) {
            area.loadEntriesAsync();
        }
    }

    /** The user pulled the list: the area is loaded again, asking the server first. */
    protected void onRefresh() {
        if (area == null || area.isLoading()) {
            swipeRefresh.setRefreshing(area != null);
            return;
        }
        area.getEntries().setLoaded(false);
        area.loadEntriesAsync();
    }

    /** Sets the list's layout manager and decoration. */
    protected void configureList() {
        layoutManager = createLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
        attachItemDecoration();
    }

    protected void attachItemDecoration() {
        RecyclerView.ItemDecoration created = createItemDecoration(area);
        if (created != null) {
            itemDecoration = created;
        }
        if (itemDecoration != null) {
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                if (mRecyclerView.getItemDecorationAt(i) == itemDecoration) {
                    return;
                }
            }
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /** Drops the list's item animator so that a replaced list is not animated; true if it had one. */
    protected boolean clearItemAnimator() {
        boolean had = mRecyclerView.getItemAnimator() != null;
        mRecyclerView.setItemAnimator(null);
        return had;
    }

    /**
     * A load of the area ended: the list shows the entries, or the empty or failed state when there
     * are none.
     */
    public void onItemsLoadComplete(boolean success, int count) {
        if (!isLiveFragment() || mRecyclerView == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        clearItemAnimator();
        updateListView();
        statusView.setText(success ? R.string.list_empty : R.string.list_load_failed);
        statusView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        applyStoredState();
    }

    /** Shows a banner image above the list; a tap on it follows the target. */
    protected void showBanner(String url, ClickTarget target, boolean animate) {
        if (bannerHelper == null) {
            bannerHelper = new BannerHelper(owner);
        }
        bannerHelper.setBanner(this, getView(), url, target, null, animate);
    }

    protected void hideBanner() {
        if (getView() != null) {
            getView().findViewById(R.id.banner_container).setVisibility(View.GONE);
        }
    }

    /** Redraws the list's rows. */
    protected void refreshView() {
        updateListView();
    }

    protected void updateListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void setBackgroundColor(int color) {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(color);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    protected void saveState(final Bundle outState) {
        if (layoutManager != null && outState != null) {
            outState.putParcelable(SAVEDSTATE_LIST, layoutManager.onSaveInstanceState());
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
        storedListState = savedInstanceState.getParcelable(SAVEDSTATE_LIST);
    }

    protected boolean hasStoredState() {
        return storedListState != null;
    }

    /** Puts the list back where it was, once, when there are entries to show. */
    protected void applyStoredState() {
        if (storedListState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(storedListState);
            storedListState = null;
        }
    }

    protected void logDebug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }
}
