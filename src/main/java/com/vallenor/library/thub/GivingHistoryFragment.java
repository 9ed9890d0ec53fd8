/*
 * Shows the signed-in user's gifts from GivingHistoryArea in a RecyclerView, one
 * GivingHistoryHolder row per item. onCreateView builds the list, its adapter and the status view.
 * onViewCreated ties them to the area: each change to the entries redraws the list, and each
 * finished load sets the status text. A load starts here only when the area is neither loaded nor
 * loading, so reopening the screen reuses the kept entries. The holder's binding, item and owner
 * fields come from AreaItemHolder.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.databinding.GivingtemBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractAreaItemsAdapter;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.util.StringUtils;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * The signed-in user's past gifts in the user sheet: date, amount, fund, payment method, status.
 */
public class GivingHistoryFragment extends AbstractFragment<GivingHistoryArea, ChurchActivity> {

    private static final String TAG = GivingHistoryFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private GivingHistoryAdapter adapter;
    private TextView statusView;

    public static GivingHistoryFragment newInstance(Bundle args) {
        GivingHistoryFragment fragment = new GivingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giving_history, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists before onViewCreated, because the observers there call it.
        adapter = new GivingHistoryAdapter(this);
        list.setAdapter(adapter);
        statusView = view.findViewById(R.id.list_status);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no area nothing loads, and the list and status view stay as the layout has them.
        if (area == null) {
            return;
        }
        // Any change to the entries redraws every row, not only the changed ones.
        area.getEntriesLiveData().observe(getViewLifecycleOwner(), entries -> adapter.notifyDataSetChanged());
        area.getNetworkStatusLiveData().observe(getViewLifecycleOwner(), status -> {
            // While a load is running, or before any status arrives, the status text is left
            // alone. Once a load ends, the text reads list empty after success and load failed
            // otherwise, and it shows only when there are no entries. For example, a failed
            // refresh with 3 entries kept hides the text and leaves the rows in place.
            if (status != null && status != NetworkState.Status.RUNNING) {
                statusView.setText(status == NetworkState.Status.SUCCESS ? R.string.list_empty : R.string.list_load_failed);
                statusView.setVisibility(area.getEntriesCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        if (!area.isLoaded() && !area.isLoading()) {
            area.loadEntriesAsync();
        }
    }

    static class GivingHistoryAdapter extends AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryHolder, GivingHistoryFragment> {

        GivingHistoryAdapter(GivingHistoryFragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public GivingHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated unattached, because the RecyclerView adds it itself.
            return new GivingHistoryHolder(GivingtemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), fragment);
        }
    }

    static class GivingHistoryHolder extends AreaItemHolder<GivingHistoryItem, GivingtemBinding, GivingHistoryAdapter, GivingHistoryFragment> {

        GivingHistoryHolder(GivingtemBinding binding, GivingHistoryFragment fragment) {
            super(binding, fragment);
        }

        @Override
        public void bindViewEntry() {
            // The date uses the medium date format of the owner's locale; an item without a date
            // shows a blank.
            binding.givingDate.setText(item.getDate() != null ? DateFormat.getMediumDateFormat(owner).format(item.getDate()) : null);
            // Uses the currency format of the device locale. The item's currency code replaces the
            // locale's currency when Currency knows it, so 12.5 in usd shows as $12.50 in a US
            // locale. A null or unknown code throws inside the try, and the locale's currency
            // stays.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            try {
                formatter.setCurrency(Currency.getInstance(item.getCurrency().toUpperCase()));
            } catch (Exception e) {
                // an unknown currency keeps the default one
            }
            binding.givingAmount.setText(formatter.format(item.getAmount()));
            binding.givingFund.setText(item.getFund());
            // The card brand is used when it is not blank, else the payment type. Its first letter
            // is upper-cased and it is followed by " *" and card4, so visa with card4 4242 reads
            // Visa *4242.
            String brand = StringUtils.isBlank(item.getBrand()) ? item.getPaymentType() : item.getBrand();
            binding.givingMethod.setText(brand == null ? null
                    : brand.substring(0, 1).toUpperCase() + brand.substring(1) + " *" + item.getCard4());
            binding.givingStatus.setText(item.getStatus());
        }

        /** A past gift has nothing more to show. */
        @Override
        public void onClick(View v) {
        }
    }
}
