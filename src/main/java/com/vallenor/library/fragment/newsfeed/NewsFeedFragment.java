/*
 * Gives the pull-to-refresh list base an adapter with a single row type over the home area's
 * recent entries. Each row shows the short title of the area the entry belongs to, the entry's
 * title and a date. An event's date is its formatted start date; any other entry shows its date.
 * When the home area shows thumbnails, the row also shows the entry's image. A tap is sent to the
 * entry's own area, looked up by its area id, instead of the home area that the base holder's
 * onClick would use.
 */
package com.vallenor.library.fragment.newsfeed;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.RecentEntry;

/**
 * The church's news feed: the recent entries of all its areas. A tapped entry opens in its own
 * area.
 */
public class NewsFeedFragment extends AbstractPullToRefreshListAreaFragment<RecentEntry, HomeArea, NewsFeedFragment, NewsFeedFragment.NewsFeedHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = NewsFeedFragment.class.getSimpleName();

    /**
     * The arguments are attached with setArguments, so they are kept when the system recreates the
     * fragment.
     */
    public static NewsFeedFragment newInstance(Bundle arguments) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected NewsFeedAdapter createAdapter(Bundle savedInstanceState) {
        // The base class calls this from onCreateView, so each new view gets a new adapter.
        return new NewsFeedAdapter(this);
    }

    static class NewsFeedAdapter extends AbstractAreaItemsAdapter<RecentEntry, HomeArea, NewsFeedHolder, NewsFeedFragment> {

        NewsFeedAdapter(NewsFeedFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public NewsFeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout, so the view type is ignored.
            return new NewsFeedHolder(NewsFeedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
        }
    }

    static class NewsFeedHolder extends AreaItemHolder<RecentEntry, NewsFeedItemBinding, NewsFeedAdapter, NewsFeedFragment> {

        NewsFeedHolder(NewsFeedItemBinding binding, NewsFeedFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // An unknown area id gives a null area and an empty label.
            AbstractArea entryArea = owner.getChurch().getAreaById(item.getAreaId());
            binding.itemArea.setText(entryArea != null ? entryArea.getShortTitle() : null);
            binding.itemTitle.setText(item.getTitle());
            // Events show their start date formatted by EventsArea; other entries show their date
            // in the medium format, or nothing when they have no date.
            if (item instanceof Event) {
                binding.itemDate.setText(EventsArea.Companion.formatEventStartDate(owner, (Event) item));
            } else {
                binding.itemDate.setText(item.getDate() != null ? DateFormat.getMediumDateFormat(owner).format(item.getDate()) : null);
            }
            // The thumbnail depends on the home area's setting, not on the entry's own area.
            if (fragment.getArea().isShowThumbnails() && item.hasImageURL()) {
                binding.itemImage.setVisibility(View.VISIBLE);
                loadImage(fragment, item.getImageURL(), binding.itemImage);
            } else {
                // GONE, not INVISIBLE, so rows without an image take no space for it; it also
                // clears the image view in a recycled row.
                binding.itemImage.setVisibility(View.GONE);
            }
        }

        /** The entry opens in the area it belongs to. */
        @Override
        public void onClick(View v) {
            // The lookup is repeated on each tap; if the id is unknown or the area is not a feed
            // area, the tap does nothing.
            AbstractArea entryArea = owner.getChurch().getAreaById(item.getAreaId());
            if (entryArea instanceof AbstractBasicFeedArea && AbstractFragment.Companion.isLiveFragment(owner, fragment)) {
                ((AbstractBasicFeedArea<?>) entryArea).showEntry(owner, item);
            }
        }
    }
}
