/*
 * Shows the alert handed to onItemSelected in the views of AlertDetailBinding. It keeps that alert
 * for the link button and for getSelectedItem. Showing an alert also marks it read through
 * AlertsRepository, which publishes the new unread count. The binding is created in onCreateView,
 * so onItemSelected depends on that having run first.
 */
package com.vallenor.library.fragment.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.text.DateFormat;

/**
 * One alert: its title, date, full text and link. Opening it marks it read.
 */
public class AlertDetailFragment extends AbstractItemChurchFragment<Alert, AlertsArea, ChurchActivity>
        implements View.OnClickListener {

    private static final String TAG = AlertDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private AlertDetailBinding binding;
    private Alert alert;

    public static AlertDetailFragment newInstance(Bundle args) {
        AlertDetailFragment fragment = new AlertDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Alert getSelectedItem() {
        return alert;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AlertDetailBinding.inflate(inflater, container, false);
        binding.alertLink.setOnClickListener(this);
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Alert item) {
        alert = item;
        binding.alertTitle.setText(item.getTitle());
        // A missing date leaves the field empty. Otherwise the date and time are shown in the
        // default format of the device locale.
        binding.alertDate.setText(item.getDate() == null ? null : DateFormat.getDateTimeInstance().format(item.getDate()));
        // HTML content text is shown when there is any, and the summary only when the content is
        // blank.
        binding.alertText.setText(StringUtils.isNotBlank(item.getContentText())
                ? Utils.fromHtml(item.getContentText()) : item.getSummary());
        // Hidden when the alert has no link, which keeps the button from opening an empty URL.
        binding.alertLink.setVisibility(StringUtils.isNotBlank(item.getAlternateURL()) ? View.VISIBLE : View.GONE);
        // markRead does nothing for an alert that is already read, so showing it again writes no
        // setting.
        AlertsRepository.Companion.markRead(area, item);
        showContent();
    }

    @Override
    public void onClick(View v) {
        // alert stays null until the first onItemSelected, so an early tap does nothing.
        if (alert != null) {
            owner.goUrl(alert.getAlternateURL(), area.getId(), area, alert.getTitle(), false);
        }
    }
}
