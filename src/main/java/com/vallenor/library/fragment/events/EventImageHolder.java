/*
 * Binds an event as an image row: the event image, the title, the formatted start date, and a
 * registration button shown only when the event has a non-blank registration link. The click
 * listener is created once and reads the holder's current item when tapped.
 */
package com.vallenor.library.fragment.events;

import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventImageItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

public class EventImageHolder extends AreaItemHolder<Event, EventImageItemBinding, EventsAdapter, EventsFragment> {

    private final static boolean DEBUG = false;
	private final static String TAG = EventImageHolder.class.getSimpleName();
    private final View.OnClickListener registrationOnClickListener;


    public EventImageHolder(EventImageItemBinding binding, EventsFragment fragment) {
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
        binding.itemImage.setVisibility(View.VISIBLE);

        loadImage(fragment, item.getImageURL(), binding.itemImage);

        binding.itemTitle.setText(item.getTitle());
        binding.itemDescription1.setText(EventsArea.Companion.formatEventStartDate(fragment.getContext(), item));

        if (StringUtils.isNotBlank(item.getRegistrationUrl())) {
            binding.itemRegistrationButton.setVisibility(View.VISIBLE);
            fragment.getThemeHelper().setChurchButtonInverseTheme(binding.itemRegistrationButton);
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener);
        } else {
            binding.itemRegistrationButton.setVisibility(View.GONE);
        }
    }
}
