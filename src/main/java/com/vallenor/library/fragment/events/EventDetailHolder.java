/*
 * Binds an event as a list row showing the title, the formatted start date, a month and day badge
 * and an optional registration button. Both constructors build the same registration listener,
 * which reads the holder's current item when clicked, so one listener serves every event bound to
 * this recycled holder.
 */
package com.vallenor.library.fragment.events;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventDetailHolder extends AreaItemHolder<Event, EventDetailItemBinding, EventsAdapter, EventsFragment> {

    private final static boolean DEBUG = false;
	private final static String TAG = EventDetailHolder.class.getSimpleName();
    private final View.OnClickListener registrationOnClickListener;


    public EventDetailHolder(View itemView, final EventsFragment fragment, EventsAdapter adapter) {
        super(itemView, fragment, adapter);
        registrationOnClickListener = v -> {
            final String url = item.getRegistrationUrl();
            if (StringUtils.isNotBlank(url)) {
                ((ChurchActivity) fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), item.getTitle(), false);
            }
        };
    }

    public EventDetailHolder(EventDetailItemBinding binding, EventsFragment fragment) {
        super(binding, fragment);
        registrationOnClickListener = v -> {
            final String url = item.getRegistrationUrl();
            if (StringUtils.isNotBlank(url)) {
                ((ChurchActivity) fragment.getActivity()).goUrl(url, fragment.getArea().getId(), fragment.getArea(), item.getTitle(), false);
            }
        };
    }

    @Override
    public void bindViewEntry() {
        binding.itemTitle.setText(item.getTitle());
        binding.itemDescription1.setText(EventsArea.Companion.formatEventStartDate(fragment.getContext(), item));
        if (item.getStart() != null) {
            binding.month.setText(DateFormat.format("MMM", item.getStart()));
            binding.day.setText(DateFormat.format("dd", item.getStart()));
            fragment.getThemeHelper().setChurchThemeColor(binding.month, binding.day);
        } else {
            binding.month.setText("");
            binding.day.setText("");
        }
        if (StringUtils.isNotBlank(item.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);
            fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }
    }
}
