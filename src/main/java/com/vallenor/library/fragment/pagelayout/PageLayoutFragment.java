/*
 * Shows a page-layout area's menu items in the pull-to-refresh list, choosing a grid or list
 * layout from the area's menu type. After a successful load it sets the banner, background,
 * padding, title and layout manager, then hands over to the base class and refreshes the view. The
 * Bundle in itemsStore carries the adapter's extra state through saveState, restoreState and
 * applyStoredState. In grid layouts, the adapter decides through the span size lookup how many
 * columns each item takes.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public class PageLayoutFragment extends AbstractPullToRefreshListAreaFragment<MenuItem, PageLayoutArea, PageLayoutFragment, AbstractPageLayoutItemHolder<? extends ViewDataBinding>> {

    private static final String TAG = PageLayoutFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Holds the adapter's saved state. It is replaced by whatever Bundle saveState (non-null only)
     * or restoreState receives, so it is null after restoreState(null).
     */
    private Bundle itemsStore = new Bundle();

    public static PageLayoutFragment newInstance(Bundle args) {
        PageLayoutFragment fragment = new PageLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Returns null when the area has no menu type or one not listed below; onItemsLoadComplete
        // then leaves the RecyclerView's current manager in place.
        if(area.getMenuType() != null) {
            GridLayoutManager lm;
            switch (area.getMenuType()) {
                case Stacked:
                    // Reuses the current manager only if its class is exactly NpaGridLayoutManager
                    // and it has six spans, so repeated loads keep the same grid; a two-span
                    // Square grid, for example, is replaced here.
                    if (layoutManager == null || !NpaGridLayoutManager.class.equals(layoutManager.getClass()) || ((GridLayoutManager)layoutManager).getSpanCount() != 6) {
                        lm = new NpaGridLayoutManager(owner, 6, GridLayoutManager.VERTICAL, false);
                    } else {
                        return layoutManager;
                    }
                    break;
                case Square:
                    if (layoutManager == null || !NpaGridLayoutManager.class.equals(layoutManager.getClass()) || ((GridLayoutManager)layoutManager).getSpanCount() != 2) {
                        lm = new NpaGridLayoutManager(owner, 2, GridLayoutManager.VERTICAL, false);
                    } else {
                        return layoutManager;
                    }
                    break;
                // These types use the base class's layout manager.
                case ListView:
                case Thumbnail:
                case FeaturedContent:
                    return super.createLayoutManager();
                default:
                    return null;
            }
            // Only newly built grids reach this line; a reused grid already has the lookup.
            lm.setSpanSizeLookup(mSpanSizeLookup);
            return lm;
        }
        return null;
    }

    /**
     * Asks the adapter how many of the grid's spans a position takes (out of 6 for Stacked, 2 for
     * Square), and returns 0 while no adapter exists.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override public int getSpanSize(int position) {
            return
                    adapter != null ?
                    ((PageLayoutAdapter)adapter).getItemSpan(position) :
                    0;
        }
    };
    
    /**
     * Overridden with an empty body so the base class's list setup does not run; the layout
     * manager is set after items load instead.
     */
    @Override
    protected void configureList() {
        
    }

    @Override
    protected void saveState(@Nullable Bundle storeState) {
        super.saveState(storeState);
        // A non-null Bundle becomes the store, so the adapter writes into the caller's Bundle;
        // with null, the previous store is written again.
        if(storeState != null) {
            itemsStore = storeState;
        }

        if(adapter != null)
            ((PageLayoutAdapter)adapter).storeState(itemsStore);
    }

    @Override
    protected PageLayoutAdapter createAdapter(Bundle savedInstanceState) {
        return new PageLayoutAdapter(this, savedInstanceState);
    }

    @Override
    public void onItemsLoadComplete(boolean success, int itemsCount) {
        // Does nothing once the fragment is no longer live.
        if(!isLiveFragment()) return;
        if (success) {
            // The banner is shown only for these types and only when no stored state is pending;
            // Stacked and any other type hide it.
            switch (area.getMenuType()) {
                case Square:
                case Thumbnail:
                case ListView:
                case FeaturedContent: {
                    if(!hasStoredState())
                        showBanner(area.getBannerURL(), area.getBanners().length > 0 ? area.getBanners()[0] : null, !hasStoredState());
                    break;
                }
                default:
                    hideBanner();
            }

            setBackgroundColor(area.getBackgroundScreenColor());

            // Only a ListView with ButtonStyle gets an equal inset on all four sides; every other
            // case resets the padding to zero, which clears an inset left on the view by an
            // earlier load.
            if(area.getMenuType() == PageLayoutArea.MENUTYPE.ListView &&
                    area.getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
                int inset = getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_margin);
                mRecyclerView.setPadding(inset, inset, inset, inset);
            } else {
                mRecyclerView.setPadding(0, 0, 0, 0);
            }

            owner.setTitle(area);

            // The field takes the new value even when it is null, but the RecyclerView keeps its
            // previous manager in that case.
            LinearLayoutManager lm = createLayoutManager();
            layoutManager = lm;
            if(lm != null) {
                mRecyclerView.setLayoutManager(layoutManager);
            }

        }
        // The base handling and the refresh run for failed loads too.
        super.onItemsLoadComplete(success, itemsCount);

        refreshView();
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        // The adapter's state is restored from this same Bundle after the base class restores its
        // own.
        itemsStore = savedInstanceState;
        super.restoreState(savedInstanceState);
        if(adapter != null)
            ((PageLayoutAdapter)adapter).restoreState(itemsStore);
    }

    @Override
    protected void applyStoredState() {
        // The adapter applies its stored state before the base class does.
        if(adapter != null)
            ((PageLayoutAdapter)adapter).applyStoredState();

        super.applyStoredState();
    }
}
