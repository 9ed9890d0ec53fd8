package com.vallenor.library.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

/**
 * Extension of {@link AbstractPullToRefreshListAreaFragment} which provides specific customization
 * based on display type
 *
 * @param <I>  Item type
 * @param <A>  Area type
 * @param <F>  owner Fragment
 * @param <VH> View holders type
 */

public abstract class StylableAbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractStylableFeedArea<I, F>, F extends AbstractFragment<?, ?>,
        VH extends AreaItemHolder<I, ?, ?, ?>>
        extends AbstractPullToRefreshListAreaFragment<I, A, F, VH> {
    /**
     * Names the StylableAbstractPullToRefreshListAreaFragment class. A grid area gets a 2-column
     * grid manager and an item decoration, and a list area falls back to the super class layout.
     */
    private final static boolean DEBUG = false;
    private static final String TAG = StylableAbstractPullToRefreshListAreaFragment.class.getSimpleName();
    private static final String SAVEDSTATE_MARGIN = "SAVEDSTATE_MARGIN";
    /**
     * The animator the super class installed when the view was created. It is put back after every
     * load, because clearItemAnimator sets the recycler's animator to null.
     */
    private RecyclerView.ItemAnimator mDefaultItemAnimator;
    private int mSavedMargin = 0;

    /**
     * Creates the adapter for this listview
     *
     * @param savedInstanceState saved state, if any
     * @return the adapter created to fill the list view
     */
    @SuppressWarnings("unchecked")
    @Override
    protected AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>>
    createAdapter(Bundle savedInstanceState) {
        return createItemsAdapter(savedInstanceState);
    }

    /**
     * Returns a layout manager based on the display type of the area associated with this
     * fragment, or null when the area has no known display type
     *
     * @return instance of layout manager
     */
    @Override
    protected LinearLayoutManager createLayoutManager() {
        if (area.getDisplayType() != null) {
            switch (area.getDisplayType()) {
                case GRID:
                    // The existing manager is reused only if its exact class is
                    // NpaGridLayoutManager. A subclass or any list manager is replaced, so
                    // switching from list to grid always gets a fresh grid manager.
                    if (layoutManager != null && NpaGridLayoutManager.class.equals(layoutManager.getClass())) {
                        return layoutManager;
                    } else {
                        logDebug(TAG, "getLayoutManager() Instantiating a new NpaGridLayoutManager");
                        // Two columns, vertical, not reversed.
                        return new NpaGridLayoutManager(owner, 2, GridLayoutManager.VERTICAL, false);
                    }
                case LIST:
                    return super.createLayoutManager();
            }
        }
        // Returned when the display type is null or is neither GRID nor LIST. In that case
        // onItemsLoadComplete leaves the recycler's layout manager and decorations untouched.
        return null;
    }

    @Override
    protected boolean clearItemAnimator() {
        boolean cleared = super.clearItemAnimator();
        // The animator is dropped only when the super class reports that it cleared.
        // onItemsLoadComplete restores the default one afterwards.
        if (cleared) {
            mRecyclerView.setItemAnimator(null);
        }
        return cleared;
    }

    @Override
    protected void saveState(final Bundle outState) {
        super.saveState(outState);
        // The margin is written only while a layout manager exists. restoreState reads it back
        // with 0 as the default.
        if (layoutManager != null && outState != null) {
            outState.putInt(SAVEDSTATE_MARGIN, mSavedMargin);
        }
    }

    /**
     * Creates the adapter for this listview
     *
     * @param savedInstanceState saved state, if any
     * @return the adapter created to fill the list view
     */
    @SuppressWarnings("unchecked")
    protected abstract <VH2 extends AreaItemHolder<I, ?, ?, ?>> AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>>
    createItemsAdapter(Bundle savedInstanceState);

    /**
     * Creates a {@link StylableGridItemDecoration} for loaded grid areas and stores it in the
     * item decoration field
     *
     * @return always null
     */
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(final A area) {
        // Created at most once, and only for a loaded area whose display type is GRID.
        if (itemDecoration == null && area != null && area.isLoaded()
                && area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            itemDecoration = new StylableGridItemDecoration(area);
        }
        // Always returns null. The decoration is only reachable through the itemDecoration field.
        return null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (mRecyclerView != null) {
                // Captured right after the super class builds the view, before anything can clear
                // it.
                mDefaultItemAnimator = mRecyclerView.getItemAnimator();
        }

        return view;
    }

    /**
     * Applies the display type of the area (layout manager, item decoration and background)
     * once the items are loaded.
     *
     * @param success passed on to the super class
     * @param count passed on to the super class
     */
    @Override
    public void onItemsLoadComplete(boolean success, int count) {
        // A fragment that is no longer live is skipped, since the owner and views below would be
        // used.
        if (!isLiveFragment()) {
            return;
        }

        if (area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            // Half of the area margin, e.g. a margin of 16 gives 8. It is kept across saved state.
            mSavedMargin = area.getMargin() / 2;

            setBackgroundColor(area.getBackgroundColor());
        }

        owner.setTitle(area);

        // Rebuilt on every load so a change of display type takes effect. A grid manager of the
        // same class is reused.
        layoutManager = createLayoutManager();

        if (layoutManager != null) {
            attachItemDecoration();
            if (area.getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
                if (itemDecoration != null) {
                    boolean found = false;
                    // Identity check so the same decoration is never added twice, which would
                    // double its offsets.
                    for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                        if (mRecyclerView.getItemDecorationAt(i) == itemDecoration) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        mRecyclerView.addItemDecoration(itemDecoration);
                    }
                } else {
                    createItemDecoration(area);
                    if (itemDecoration != null) {
                        mRecyclerView.addItemDecoration(itemDecoration);
                    }
                }
            } else if (itemDecoration != null) {
                mRecyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            mRecyclerView.setLayoutManager(layoutManager);
        }

        updateListView();

        super.onItemsLoadComplete(success, count);

        // The super class may have changed the animator, so the one captured in onCreateView is
        // restored.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();

        if (itemAnimator != mDefaultItemAnimator) {
            mRecyclerView.setItemAnimator(mDefaultItemAnimator);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Falls back to 0 when the key is absent. savedInstanceState must not be null here.
        mSavedMargin = savedInstanceState.getInt(SAVEDSTATE_MARGIN, 0);
    }

    @Override
    protected void attachItemDecoration() {
        // Same duplicate check as in onItemsLoadComplete, run before the super class attaches its
        // own decoration.
        if (itemDecoration != null) {
            boolean found = false;
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                if (mRecyclerView.getItemDecorationAt(i) == itemDecoration) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                mRecyclerView.addItemDecoration(itemDecoration);
            }
        }
        super.attachItemDecoration();
    }
}
