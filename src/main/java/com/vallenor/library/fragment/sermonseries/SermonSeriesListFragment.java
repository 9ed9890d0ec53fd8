package com.vallenor.library.fragment.sermonseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableAbstractPullToRefreshListAreaFragment;

/**
 * The sermon series of a series list area; tapping one opens its episodes.
 */
public class SermonSeriesListFragment extends StylableAbstractPullToRefreshListAreaFragment<SermonSeriesArea, SermonSeriesListArea,
        SermonSeriesListFragment, SermonSeriesListFragment.SerieHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = SermonSeriesListFragment.class.getSimpleName();

    public static SermonSeriesListFragment newInstance(final Bundle arguments) {
        final SermonSeriesListFragment fragment = new SermonSeriesListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected SeriesAdapter createItemsAdapter(final Bundle savedInstanceState) {
        return new SeriesAdapter(this);
    }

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
            int count = item.getEpisodes() == null || item.getEpisodes().getItems() == null ? 0 : item.getEpisodes().getItems().size();
            binding.itemDescription1.setText(fragment.getString(R.string.sermon_series_episodes, count));
        }
    }
}
