/*
 * Lists the series of a sermon series list area under an optional row for the sermon last played.
 * onCreateView gives the RecyclerView a ConcatAdapter that puts LastPlayedAdapter before
 * SeriesAdapter, so that row, when present, is position 0 and moves the series down by one.
 * setLastPlayed stores a played sermon's id in the app settings under a key per church.
 * getLastPlayed reads that id back and looks for it among the episodes the area's series already
 * hold. updateListView refreshes both adapters, so the row appears or disappears as episodes load.
 */
package com.vallenor.library.fragment.sermonseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;

import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.repository.ListResult;

import java.util.Collections;

/**
 * The sermon series of a series list area; tapping one opens its episodes.
 */
public class SermonSeriesListFragment extends StylableAbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea,
        SermonSeriesListFragment, SermonSeriesListFragment.SerieHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = SermonSeriesListFragment.class.getSimpleName();
    /**
     * Prefix of the settings key, to which the church id is appended; for example church 42 gives
     * PREFS_LAST_PLAYED_SERMON_42, so each church keeps one last-played sermon.
     */
    private static final String PREFS_LAST_PLAYED = "PREFS_LAST_PLAYED_SERMON_";
    /**
     * Created with the fragment and kept for its whole life, so onCreateView and updateListView
     * work on the same instance.
     */
    private final LastPlayedAdapter lastPlayedAdapter = new LastPlayedAdapter();

    public static SermonSeriesListFragment newInstance(final Bundle arguments) {
        final SermonSeriesListFragment fragment = new SermonSeriesListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected SeriesAdapter createItemsAdapter(final Bundle savedInstanceState) {
        return new SeriesAdapter(this);
    }

    /** The list shows the sermon last played above the series. */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the adapter the base class set with a concatenation; the header adapter comes
        // first so its single row sits above the series.
        mRecyclerView.setAdapter(new ConcatAdapter(lastPlayedAdapter, adapter));
        return view;
    }

    @Override
    protected void updateListView() {
        super.updateListView();
        // The base refresh covers the series adapter, but this adapter's row count also depends on
        // the loaded episodes, so it must be notified as well.
        lastPlayedAdapter.notifyDataSetChanged();
    }

    /** Keeps the sermon just played, per church, for the series list. */
    public static void setLastPlayed(PodCast podCast) {
        // The key ends with the sermon's church id, so only a series list of that same church
        // finds it; a later call for that church overwrites the earlier id.
        LibApplication.getInstance().getSettings().edit()
                .putString(PREFS_LAST_PLAYED + podCast.getChurchId(), podCast.getId()).apply();
    }

    /** The sermon last played, among the episodes of the area's series; null when none. */
    private PodCast getLastPlayed() {
        // With no area yet the id stays null, the loop below never runs, and null is returned.
        String id = area == null ? null : LibApplication.getInstance().getSettings().getString(PREFS_LAST_PLAYED + area.getChurch().getId(), null);
        // Linear search over every series and every loaded episode; the first match in area order
        // wins, and a sermon whose series has no loaded episodes is not found.
        for (int i = 0; id != null && i < area.getEntriesCount(); i++) {
            ListResult<PodCast> episodes = area.getEntryAt(i).getEpisodes();
            // A series with no episode list, or a list with no items, counts as empty rather than
            // failing.
            for (PodCast podCast : episodes == null || episodes.getItems() == null ? Collections.<PodCast>emptyList() : episodes.getItems()) {
                if (id.equals(podCast.getId())) {
                    return podCast;
                }
            }
        }
        return null;
    }

    private class LastPlayedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SermonSeriesListLastPlayedBinding binding = SermonSeriesListLastPlayedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(binding.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Bound only after getItemCount returned 1, so a sermon was found then; the search
            // runs again here instead of using a cached result.
            PodCast podCast = getLastPlayed();
            // The holder was built from an inflated binding, so the binding is looked up again
            // from its root view.
            SermonSeriesListLastPlayedBinding binding = DataBindingUtil.getBinding(holder.itemView);
            binding.itemTitle.setText(podCast.getTitle());
            binding.itemDescription1.setText(podCast.getSeriesTitle());
            // Tapping the row asks the area to show that sermon, using this fragment's owner.
            holder.itemView.setOnClickListener(v -> area.showEntry(owner, podCast));
        }

        @Override
        public int getItemCount() {
            // Zero or one row; the full search runs each time the RecyclerView asks for the count.
            return getLastPlayed() == null ? 0 : 1;
        }
    }

    /**
     * Adapter for the series rows; item handling comes from the base adapter, and this class only
     * supplies the holder.
     */
    static class SeriesAdapter extends AbstractAreaItemsAdapter<SermonSeriesArea, SermonSeriesListArea, SerieHolder, SermonSeriesListFragment> {
        SeriesAdapter(SermonSeriesListFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public SerieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SerieHolder(SermonSerieItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
        }
    }

    /** A series row: its image, title and number of sermons. */
    static class SerieHolder extends AreaItemHolder<SermonSeriesArea, SermonSerieItemBinding, SeriesAdapter, SermonSeriesListFragment> {
        SerieHolder(SermonSerieItemBinding binding, SermonSeriesListFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            loadImage(fragment, item.getImageURL(), binding.itemImage);
            binding.itemTitle.setText(item.getTitle());
            // Counts only the episodes already loaded into the series, so with none loaded the row
            // shows 0.
            int count = item.getEpisodes() == null || item.getEpisodes().getItems() == null ? 0 : item.getEpisodes().getItems().size();
            // The count is passed as the format argument of the plural-style string resource.
            binding.itemDescription1.setText(fragment.getString(R.string.sermon_series_episodes, count));
        }
    }
}
