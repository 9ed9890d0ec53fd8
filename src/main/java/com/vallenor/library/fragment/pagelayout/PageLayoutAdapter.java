/*
 * Picks a holder for each page-layout item and keeps the scroll positions of the nested horizontal
 * lists across state saves. getItemViewType maps the page's menu type, or for featured content the
 * item's group type, to one of seven view types that onCreateViewHolder turns back into a holder.
 * Holders register their nested list through restoreListState while binding. storeState writes
 * each registered list's layout state into the outgoing Bundle under the item's id. A Bundle given
 * to the constructor or to restoreState is applied to lists as they register.
 */
package com.vallenor.library.fragment.pagelayout;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The items of a page layout, each in the holder of the page's menu type (featured content: of
 * the item's group type). Keeps where the side-scrolling groups were scrolled to.
 */
public class PageLayoutAdapter extends AbstractAreaItemsAdapter<MenuItem, PageLayoutArea,
        AbstractPageLayoutItemHolder<? extends ViewDataBinding>, PageLayoutFragment> {

    /**
     * Only distinctness matters: these values pass from getItemViewType to onCreateViewHolder.
     */
    private static final int TYPE_STACKED = 0;
    private static final int TYPE_SQUARE = 1;
    private static final int TYPE_THUMBNAIL = 2;
    private static final int TYPE_LISTVIEW = 3;
    private static final int TYPE_CARDS = 4;
    private static final int TYPE_HORIZONTAL = 5;
    private static final int TYPE_VERTICAL = 6;

    /** The side-scrolling lists shown, by item id. */
    private final Map<String, RecyclerView> lists = new HashMap<>();
    /**
     * The Bundle being restored from; each key is removed once it has been applied.
     */
    private Bundle storedState;

    public PageLayoutAdapter(PageLayoutFragment fragment, @Nullable Bundle savedInstanceState) {
        super(fragment);
        restoreState(savedInstanceState);
    }

    /** The spans of the item: of 6 on a Stacked page, of 2 on a Square page. */
    public int getItemSpan(int position) {
        MenuItem item = getItem(position);
        if (item == null) {
            return 1;
        }
        // Only Stacked pages use the item's tile span; e.g. a tile span of 3 takes three grid
        // columns, while other menu types and missing items take 1.
        return getArea().getMenuType() == PageLayoutArea.MENUTYPE.Stacked ? item.getStackedTileSize().getSpan() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        switch (getArea().getMenuType()) {
            case Stacked:
                return TYPE_STACKED;
            case Square:
                return TYPE_SQUARE;
            case ListView:
                return TYPE_LISTVIEW;
            case FeaturedContent:
                // Horizontal and Vertical groups get their own holders, any other group type gets
                // the cards holder, and an item without group info gets a thumbnail row.
                MenuItemGroupInfo info = getItem(position).getGroupInfo();
                if (info != null) {
                    return info.getGroupType() == MenuItemGroupInfo.GROUPTYPE.Horizontal ? TYPE_HORIZONTAL
                            : info.getGroupType() == MenuItemGroupInfo.GROUPTYPE.Vertical ? TYPE_VERTICAL : TYPE_CARDS;
                }
                return TYPE_THUMBNAIL;
            default:
                return TYPE_THUMBNAIL;
        }
    }

    @NonNull
    @Override
    public AbstractPageLayoutItemHolder<? extends ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stacked and Square share TileItemHolder with different bindings; unknown types fall back
        // to a thumbnail row.
        switch (viewType) {
            case TYPE_STACKED:
                return new TileItemHolder<>(PageLayoutStackedBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_SQUARE:
                return new TileItemHolder<>(PageLayoutSquareBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_LISTVIEW:
                return new ListViewItemHolder(PageLayoutListViewBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_CARDS:
                return new FeaturedCardsHolder(PageLayoutFeaturedContentCardsBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_HORIZONTAL:
                return new FeaturedEntriesHolder<>(PageLayoutFeaturedContentHorizontalBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_VERTICAL:
                return new FeaturedEntriesHolder<>(PageLayoutFeaturedContentVerticalBinding.inflate(inflater, parent, false), fragment, this);
            default:
                return new ThumbnailItemHolder(PageLayoutThumbnailBinding.inflate(inflater, parent, false), fragment, this);
        }
    }

    /** Puts where each side-scrolling list is scrolled to in the bundle. */
    public void storeState(Bundle outState) {
        if (outState == null) {
            return;
        }
        for (Map.Entry<String, RecyclerView> list : lists.entrySet()) {
            RecyclerView.LayoutManager lm = list.getValue().getLayoutManager();
            // A list without a layout manager has no state to save and is skipped.
            if (lm != null) {
                outState.putParcelable(list.getKey(), lm.onSaveInstanceState());
            }
        }
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        // Nothing is applied here; lists pick up the state as they register, or through
        // applyStoredState.
        storedState = savedInstanceState;
    }

    /** Scrolls the lists shown back to where they were. */
    public void applyStoredState() {
        // For lists registered before the state arrived, e.g. when restoreState is called after
        // binding.
        for (Map.Entry<String, RecyclerView> list : lists.entrySet()) {
            restoreListState(list.getKey(), list.getValue());
        }
    }

    /** Registers the side-scrolling list of an item and scrolls it back to where it was. */
    void restoreListState(MenuItem item, RecyclerView list) {
        // Rebinding an item replaces its entry, so storeState saves the list that now shows that
        // item.
        lists.put(item.getId(), list);
        restoreListState(item.getId(), list);
    }

    private void restoreListState(String key, RecyclerView list) {
        Parcelable state = storedState == null ? null : storedState.getParcelable(key);
        if (state != null && list.getLayoutManager() != null) {
            list.getLayoutManager().onRestoreInstanceState(state);
            // Consumed once, so later binds of the same item keep the user's current scroll
            // instead of jumping back.
            storedState.remove(key);
        }
    }
}
