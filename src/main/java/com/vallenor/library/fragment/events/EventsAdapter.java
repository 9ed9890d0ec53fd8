/*
 * Chooses one of three view types for each event from the area's display settings and the event,
 * and inflates the matching holder. The base adapter's onBindViewHolder passes each event to that
 * holder for binding. Grid cells use the shared stylable grid holder. The image and detail rows
 * use event-specific holders.
 */
package com.vallenor.library.fragment.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.databinding.StylableGridItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.common.StylableGridItemHolder;
import com.vallenor.library.model.Event;

/**
 * The events list: in a grid area a cell per event; else a row with the event's image when the
 * area shows thumbnails and the event has one, or a row with its month and day.
 */
public class EventsAdapter extends AbstractAreaItemsAdapter<Event, EventsArea,
        AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment>, EventsFragment> {

    /**
     * These view type ids only need to be distinct between getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_GRID = 2;

    public EventsAdapter(EventsFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null when the position is out of range.
        Event event = getItem(position);
        // A grid area ignores the thumbnail setting.
        if (getArea().getDisplayType() == AbstractStylableFeedArea.DISPLAY_TYPE.GRID) {
            return TYPE_GRID;
        }
        // Example: thumbnails shown and the event has an image → TYPE_IMAGE (1); thumbnails off,
        // no image or a null event → TYPE_DATE (0).
        return getArea().isShowThumbnails() && event != null && event.hasImageURL() ? TYPE_IMAGE : TYPE_DATE;
    }

    @NonNull
    @Override
    public AreaItemHolder<Event, ? extends ViewDataBinding, EventsAdapter, EventsFragment> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The grid holder is the common one also used by the blog adapter.
        if (viewType == TYPE_GRID) {
            return new StylableGridItemHolder<>(StylableGridItemBinding.inflate(inflater, parent, false), fragment);
        }
        if (viewType == TYPE_IMAGE) {
            return new EventImageHolder(EventImageItemBinding.inflate(inflater, parent, false), fragment);
        }
        // Reached for TYPE_DATE and any other value.
        return new EventDetailHolder(EventDetailItemBinding.inflate(inflater, parent, false), fragment);
    }
}
