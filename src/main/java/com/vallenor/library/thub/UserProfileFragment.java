/*
 * Builds the user profile screen: a details button, a giving-history button, a quick-give button,
 * a help/support button and an alerts toolbar icon. Each of these is shown or wired only when the
 * church supplies the matching area or email. onCreateView looks the areas up by type, inflates
 * the layout and points the buttons at onClick, which routes each tap to the owner's navigation.
 * When a giving-history area exists, a FeedAreaViewModel loads it, and its observer fills the
 * quick-give button from the first history entry. An unread-alerts count drives a badge on the
 * toolbar icon. onClick and both observers read fields that onCreateView assigns, so they rely on
 * it having run first.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;

import java.text.NumberFormat;
import java.util.Currency;

public class UserProfileFragment extends AbstractUserDetailsFragment<UserProfileArea> {

    private static final String TAG = UserProfileFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private UserDetailsArea userDetailsArea;
    private GivingArea givingArea;
    private GivingHistoryArea givingHistoryArea;
    private AlertsArea alertsArea;
    private UnreadAlertsViewModel unreadAlertsViewModel;
    private FeedAreaViewModel<GivingHistoryArea, GivingHistoryItem> givingHistoryAreaViewModel;
    private LiveData<GivingHistoryArea> givingHistoryAreaLiveData;
    private TextView amountView;
    private TextView fundView;
    private TextView amountCenteredView;
    private TextView methodView;
    private Toolbar toolbar;
    private View quickGiveButton;
    private View givingHistoryButton;
    private String quickGiveUrl;
    private TextView titleView;
    private TextView titleCenteredView;
    private View badgeView;

    /**
     * badgeView is assigned only when the alerts area exists, and this observer is registered only
     * under that same condition. A null or zero count hides the badge, while a count of 3, for
     * example, shows it.
     */
    private final Observer<Number> unreadAlertsObserver = new Observer<Number>() {
        @Override
        public void onChanged(Number alerts) {
            badgeView.setVisibility(alerts != null && alerts.intValue() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The arguments are attached with setArguments so the framework can hand them back if it
     * re-creates the fragment.
     */
    public static UserProfileFragment newInstance(Bundle args) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Routes taps by view id, and any id not handled here goes to the superclass. The quick-give
     * branch passes whatever URL the giving-history observer last stored in quickGiveUrl.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.quick_give_button) {
            owner.goUrl(quickGiveUrl, null, null, null,true);
        } else if (v.getId() == R.id.my_details_button) {
            owner.selectArea(userDetailsArea, null);
        } else if (v.getId() == R.id.giving_history_button) {
            owner.selectArea(givingHistoryArea, null);
        } else if (v.getId() == R.id.help_support_button) {
            owner.sendEmail(getChurch().getEmail(), "EmailUs", null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        if (DEBUG)
            Log.d(TAG, "onCreateView(" + inflater + ", " + container + ", " + savedInstanceState + ")");

        // Each lookup may return null, and the null checks further down hide or skip the matching
        // part of the screen.
        alertsArea = (AlertsArea) getChurch().getAreaByType("alert");
        userDetailsArea = (UserDetailsArea) getChurch().getAreaByType("my-details");
        givingArea = (GivingArea) getChurch().getAreaByType("giving");

        givingHistoryArea = (GivingHistoryArea) getChurch().getAreaByType("giving-history");

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);

        toolbar.setNavigationOnClickListener(v -> owner.onBackPressed());

        // The alerts menu and its badge exist only when there is an alerts area. The badge starts
        // hidden until the unread-count observer reports a value.
        if (alertsArea != null) {
            toolbar.inflateMenu(R.menu.menu_user_profile);

            MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_alerts);

            ViewGroup alertsGroup = (ViewGroup) menuItem.getActionView();
            badgeView = alertsGroup.findViewById(R.id.menu_alerts_badge);
            badgeView.setVisibility(View.GONE);
            // Tapping the alerts icon goes through closeUserBottomSheetAndOpenArea, not
            // selectArea, which the other buttons use.
            menuItem.getActionView().setOnClickListener(v -> owner.closeUserBottomSheetAndOpenArea(alertsArea));
        }

        if(userDetailsArea != null) {
            view.findViewById(R.id.my_details_button).setOnClickListener(this);
        } else {
            view.findViewById(R.id.my_details_button).setVisibility(View.GONE);
        }

        quickGiveButton = view.findViewById(R.id.quick_give_button);
        givingHistoryButton = view.findViewById(R.id.giving_history_button);


        titleView = quickGiveButton.findViewById(R.id.quick_give_button_title);
        methodView = quickGiveButton.findViewById(R.id.quick_give_button_visa);

        amountView = quickGiveButton.findViewById(R.id.quick_give_button_amount);
        fundView = quickGiveButton.findViewById(R.id.quick_give_button_fund);

        titleCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_title_centered);
        amountCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_amount_centered);

        // This is the default look before any history arrives: a centered title and amount, with
        // the detailed title, method, amount and fund views hidden.
        titleView.setVisibility(View.GONE);
        methodView.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        fundView.setVisibility(View.GONE);

        titleCenteredView.setVisibility(View.VISIBLE);
        amountCenteredView.setVisibility(View.VISIBLE);

        quickGiveButton.setOnClickListener(this);

        if(givingHistoryArea != null) {
            givingHistoryButton.setVisibility(View.VISIBLE);
            givingHistoryButton.setOnClickListener(this);

            // The ViewModel is scoped to this fragment. selectArea starts loading the
            // giving-history area by its id, and the LiveData is observed with the view's
            // lifecycle so updates stop once the view is destroyed.
            givingHistoryAreaViewModel = new ViewModelProvider(this).get(FeedAreaViewModel.class);
            givingHistoryAreaLiveData = givingHistoryAreaViewModel.getArea();
            givingHistoryAreaViewModel.selectArea(getChurch(), givingHistoryArea.getId());

            givingHistoryAreaLiveData.observe(getViewLifecycleOwner(), area -> {

                // A null quick-give URL hides the button entirely, so onClick can only be reached
                // from a visible button after a URL has been stored.
                quickGiveUrl = area.getQuickGiveUrl();

                if(quickGiveUrl != null) {
                    quickGiveButton.setVisibility(View.VISIBLE);
                    if(area.getEntriesCount() > 0) {

                        // Only the first history entry is used to preview the quick-give payment.
                        GivingHistoryItem givingHistoryItem = area.getEntries().get(0);
                        Currency currency = null;

                        // The currency code is upper-cased because Currency.getInstance expects
                        // ISO codes. An unknown code, or a null one that fails on toUpperCase, is
                        // caught and logged, leaving currency null.
                        try {
                            currency = Currency.getInstance(givingHistoryItem.getCurrency().toUpperCase());
                        } catch(Exception e) {
                            Log.w(TAG, "ID: " + givingHistoryItem.getId() + ", CURRENCY " + givingHistoryItem.getCurrency());
                        }

                        NumberFormat formatter = NumberFormat.getCurrencyInstance();
                        // Keep the default currency when the item's one is unknown
                        if(currency != null) {
                            formatter.setCurrency(currency);
                        }

                        // A null brand becomes empty. A brand longer than 15 characters keeps its
                        // first 13 plus an ellipsis, so a 20-character brand shows as 14
                        // characters, while one of exactly 15 is left as is.
                        String brand = givingHistoryItem.getBrand() == null ? "" : givingHistoryItem.getBrand();
                        if(brand.length() > 15) {
                            brand = brand.substring(0, 13) + "\u2026";
                        }
                        String title;
                        String titleContentDescription;
                        // Card and bank payments both show "brand *last digits", with the
                        // untruncated brand kept for the hint. Any other payment type is cut to
                        // five characters by %.5s and followed by the brand, so "paypal" becomes
                        // "paypa *" plus the brand.
                        if("card".equals(givingHistoryItem.getPaymentType())) {
                            title = String.format("%1$s *%2$s", brand, givingHistoryItem.getCard4());
                            titleContentDescription = givingHistoryItem.getBrand() + " *" + givingHistoryItem.getCard4();
                        } else if("bank".equals(givingHistoryItem.getPaymentType())) {
                            title = String.format("%1$s *%2$s", brand, givingHistoryItem.getCard4());
                            titleContentDescription = givingHistoryItem.getBrand() + " *" + givingHistoryItem.getCard4();
                        } else {
                            title = String.format("%1$.5s *%2$s", givingHistoryItem.getPaymentType(), givingHistoryItem.getBrand());
                            titleContentDescription = givingHistoryItem.getPaymentType() + " / " + brand;
                        }

                        // Capitalises only the first character and lowercases the rest, so "VISA
                        // *4242" becomes "Visa *4242". The format always includes " *", which
                        // keeps substring(0,1) from failing on an empty title.
                        title = title.substring(0,1).toUpperCase() +
                                title.substring(1).toLowerCase();

                        methodView.setText(title);
                        // The hint carries the fuller description built above, while the visible
                        // text may be truncated.
                        methodView.setHint(titleContentDescription);

                        // When a fund name is present, the amount sits beside the fund in the
                        // detailed layout. Otherwise the amount goes into the centered view, and
                        // the fund view stays hidden.
                        if(StringUtils.isNotBlank(givingHistoryItem.getFund())) {

                            fundView.setText(givingHistoryItem.getFund());
                            amountView.setText(formatter.format(givingHistoryItem.getAmount()));

                            amountView.setVisibility(View.VISIBLE);
                            fundView.setVisibility(View.VISIBLE);

                            amountCenteredView.setVisibility(View.GONE);
                        } else {

                            amountCenteredView.setText(formatter.format(givingHistoryItem.getAmount()));

                            amountView.setVisibility(View.GONE);
                            fundView.setVisibility(View.GONE);

                            amountCenteredView.setVisibility(View.VISIBLE);
                        }


                        // With an entry present, the centered title gives way to the detailed
                        // title and the payment method line.
                        titleCenteredView.setVisibility(View.GONE);

                        titleView.setVisibility(View.VISIBLE);
                        methodView.setVisibility(View.VISIBLE);
                    } else {

                        // With no history entries, the button reverts to the centered layout and
                        // shows a fixed "$100.00" amount.
                        titleView.setVisibility(View.GONE);
                        methodView.setVisibility(View.GONE);

                        amountView.setVisibility(View.GONE);
                        fundView.setVisibility(View.GONE);

                        titleCenteredView.setVisibility(View.VISIBLE);
                        amountCenteredView.setVisibility(View.VISIBLE);
                        amountCenteredView.setText("$100.00");
                    }
                } else {
                    // Make unavailable
                    quickGiveButton.setVisibility(View.GONE);
                }

            });

        } else {
            // Without a giving-history area there is nothing to preview or list, so both giving
            // buttons are hidden.
            quickGiveButton.setVisibility(View.GONE);
            givingHistoryButton.setVisibility(View.GONE);
        }

        View helpSupportButton = view.findViewById(R.id.help_support_button);
        // onClick sends the help email to the same church email, so the button is shown only when
        // that email is not blank.
        if(StringUtils.isBlank(getChurch().getEmail())) {
            helpSupportButton.setVisibility(View.GONE);
        } else {
            helpSupportButton.setOnClickListener(this);
        }

        if(alertsArea != null) {

            // The unread-alerts ViewModel comes from the application object, not this fragment.
            // Its count is observed with the view lifecycle and feeds unreadAlertsObserver.
            unreadAlertsViewModel = application.getUnreadAlertsViewModel();

            unreadAlertsViewModel.getUnreadAlerts().observe(getViewLifecycleOwner(), unreadAlertsObserver);

            // Entries are fetched only if the alerts area is not yet loaded, so re-creating the
            // view does not start another load of an area that is already filled.
            if(!alertsArea.isLoaded()) {
                alertsArea.loadEntriesAsync();
            }
        }

        return view;
    }


}
