/*
 * Lists the church's alerts using the pull-to-refresh list base. AlertsAdapter builds AlertHolder
 * rows from AlertItemBinding. Each row shows its alert's unread marker, title, date and summary.
 * The order and the read state come from the feed as AlertsRepository processes it: newest first,
 * with read ids from the settings.
 */
package com.vallenor.library.fragment.alerts;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertItemBinding;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.Alert;

/**
 * The church's alerts inbox, newest first; unread alerts are marked. A tapped alert opens in
 * AlertDetailFragment.
 */
public class AlertsFragment extends AbstractPullToRefreshListAreaFragment<Alert, AlertsArea, AlertsFragment, AlertsFragment.AlertHolder> {

    private static final boolean DEBUG = false;
    private static final String TAG = AlertsFragment.class.getSimpleName();

    public static AlertsFragment newInstance(Bundle arguments) {
        AlertsFragment fragment = new AlertsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Opening the inbox clears the badge, also when the alerts are loaded already. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a fresh load only when the area has loaded before. When there are no entries yet,
        // nothing extra starts here.
        if (area != null && area.isLoaded()) {
            area.loadEntriesAsync();
        }
    }

    @Override
    protected AlertsAdapter createAdapter(Bundle savedInstanceState) {
        // Each call makes a new adapter tied to this fragment.
        return new AlertsAdapter(this);
    }

    static class AlertsAdapter extends AbstractAreaItemsAdapter<Alert, AlertsArea, AlertHolder, AlertsFragment> {

        AlertsAdapter(AlertsFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlertHolder(AlertItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
        }
    }

    static class AlertHolder extends AreaItemHolder<Alert, AlertItemBinding, AlertsAdapter, AlertsFragment> {

        AlertHolder(AlertItemBinding binding, AlertsFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // The marker follows isRead. AlertsRepository sets it from the saved read ids when the
            // feed is processed, and markRead sets it when an alert is opened.
            binding.unreadMarker.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
            binding.itemTitle.setText(item.getTitle());
            // owner is the context for the date format, so the date follows the user's locale
            // settings. A missing date leaves the field empty.
            binding.itemDate.setText(item.getDate() != null ? DateFormat.getMediumDateFormat(owner).format(item.getDate()) : null);
            binding.itemSummary.setText(item.getSummary());
        }
    }
}
