/*
 * Shows one event's details: title, area icon, start date, HTML description, address, a
 * registration button and a small map that opens a full map screen when tapped. The host delivers
 * the event through onItemSelected, which fills the views and, when the event has coordinates or
 * an address, posts setupMap a moment later. setupMap starts an address lookup in
 * ReverseGeolocatorTask when coordinates are missing and embeds a GMapV2Fragment. Both the map
 * callback and the lookup result end in onEventLocationAvailable, which draws the marker only once
 * the map and the coordinates both exist. The lookup is cancelled on pause and when the view is
 * destroyed.
 */
package com.vallenor.library.fragment.events;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.EventDetailMapActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.EventDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;
import com.vallenor.library.util.maps.Maps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, ChurchActivity> implements GMapV2Fragment.OnGoogleMapFragmentListener {
    final private static boolean DEBUG = false;
    final private static String TAG = EventDetailFragment.class.getSimpleName();
    private GMapV2Fragment gmapFragment;
    private GoogleMap mMap;
    private Event mEvent;
    /**
     * The running address lookup, or null. It is kept so that a newer lookup or a lifecycle
     * callback can cancel it before it reports back.
     */
    private AsyncTask mLoaderTask = null;
    private Marker mMarker;
    private BannerHelper banner;
    private EventDetailBinding binding;
    /**
     * Handler on the main thread that delays map setup. It exists only between onAttach and
     * onDetach.
     */
    private Handler mHandler;


    /**
     * The options menu is enabled here so that onPrepareOptionsMenu and onOptionsItemSelected are
     * called for the share and show-map items.
     */
    public static EventDetailFragment newInstance(Bundle args) {
        final EventDetailFragment f = new EventDetailFragment();
        f.setArguments(args);
        f.setHasOptionsMenu(true);
        return f;
    }

    private void onAddToCalendar(final View view) {
        if (mEvent != null) {
            owner.addEventToCalendar(mEvent);
        }
    }

    /**
     * Mails the event with a subject made of the display date, a dash and the title, such as "date
     * - Title", and the plain text content as the body. Does nothing before an event is selected.
     */
    private void onSendEventDetails() {
        if (mEvent != null) {
            final String subject = mEvent.getDisplayDate() + " - " + mEvent.getTitle();
            final String body = mEvent.getContentText();
            Email.sendEmail(owner, null, subject, body, getArea().getId(), getArea());
        }
    }

    /**
     * Runs after the delay posted by onItemSelected. Without coordinates, any unfinished lookup is
     * cancelled first, so only the lookup for the current event can set coordinates. The map
     * fragment is created once per view, because onDestroyView resets gmapFragment. When
     * coordinates are already known, onMapReady is run again with the stored map, and it draws
     * only if that map has already arrived.
     */
    private void setupMap() {
        if (mEvent.getLatLng() == null) {
            try {
                if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mLoaderTask.cancel(true);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
            mLoaderTask = new ReverseGeolocatorTask(owner, this, mEvent).execute();
        }
        if (AbstractFragment.Companion.isLiveFragment(owner, this) && gmapFragment == null) {
            gmapFragment = new GMapV2Fragment();
            getChildFragmentManager().beginTransaction().replace(R.id.eventMapBorder, gmapFragment).commit();
            binding.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener);
        }
        if (mEvent.getLatLng() != null) {
            onMapReady(mMap);
        }
    }

    @Override
    public Event getSelectedItem() {
        return mEvent;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The handler is bound to the main looper, so the delayed setupMap runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_event_detail, menu);
    }

    /**
     * Wires the calendar and registration buttons, then hands the inflated root to the superclass
     * overload that takes an existing view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EventDetailBinding.inflate(inflater, container, false);
        banner = new BannerHelper(owner);

        binding.addToCalendarButton.setOnClickListener(v -> onAddToCalendar(v));
        binding.registerButton.setOnClickListener(this::onRegisterForEvent);
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    /**
     * Ends the lookup and forgets the map, its marker and the child map fragment. The next view
     * then embeds a fresh map instead of drawing on one tied to the old view.
     */
    @Override
    public void onDestroyView() {
        try {
            if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
                mLoaderTask.cancel(true);
            }
            mLoaderTask = null;
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        // A map setup still pending is dropped; the next view's onItemSelected posts it again.
        mHandler.removeCallbacksAndMessages(null);
        gmapFragment = null;
        mMap = null;
        mMarker = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mHandler = null;
        super.onDetach();
    }

    /**
     * Shared end point of the map callback and the lookup. The map and the coordinates must both
     * be present; otherwise the map area is hidden, which also happens when the stored coordinates
     * are still null. Any earlier marker is removed so that only one marker shows, and the camera
     * is centred on it at zoom level 18.
     */
    public void onEventLocationAvailable() {
        if (mMap != null && mEvent.getLatLng() != null) {
            mLoaderTask = null;
            binding.eventMapBorder.setVisibility(View.VISIBLE);
            if (mMarker != null) {
                mMarker.remove();
            }
            mMarker = mMap.addMarker(new MarkerOptions().position(mEvent.getLatLng())
                    .icon(VectorBitmapUtil.getBitmapDescriptor(owner, R.drawable.ic_map_marker)).title(
                            mEvent.getTitle()));
            CameraPosition cp = new CameraPosition.Builder().target(
                    mEvent.getLatLng()).zoom(18).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        } else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }
    }

    /**
     * A null item means the event is still loading, so only the spinner is shown. Statistics are
     * logged only when a different event object arrives, so delivering the same event again is not
     * counted twice. The options menu is invalidated because the visibility of share and show-map
     * depends on mEvent.
     */
    @Override
    public void onItemSelected(Event item) {
        if (item == null) {
            showWaitSpinner();
            return;
        }
        if (item != mEvent) {
            Stats.logItem(getChurch(), area, item);
        }
        mEvent = item;
        showContent();
        owner.invalidateOptionsMenu();

        banner.setBanner(this, getView(), item.getImageURL());

        binding.title.setText(mEvent.getTitle());


        Icon icon = getArea().getIcon();
        if (icon != null) {
            binding.icon.setImageDrawable(icon.getDrawable(Icon.SIZE.EVENT_CALENDAR, getChurch().getThemeColor()));
        }
        if (mEvent.getStart() != null) {
            String prettyDate = EventsArea.Companion.formatEventStartDate(owner, item);
            binding.date.setText(prettyDate);
            // Only an event with a start date shows the registration button, when it has a link.
            binding.registerButton.setVisibility(StringUtils.isNotBlank(mEvent.getRegistrationUrl()) ? View.VISIBLE : View.GONE);

        } else {
            binding.date.setText("");
            binding.registerButton.setVisibility(View.GONE);
        }
        binding.eventDescription.setText(item.getContentHTML());

        if (mEvent.getLatLng() != null || StringUtils.isNotBlank(mEvent.getAddress())) {
            binding.eventMapBorder.setVisibility(View.VISIBLE);
            // The map area takes the same height as the banner.
            ViewGroup.LayoutParams layoutParams = binding.eventMapBorder.getLayoutParams();
            layoutParams.height = banner.getBannerHeight();
            binding.eventMapBorder.setLayoutParams(layoutParams);
            // Map setup waits 100 ms. If the view goes away first, onDestroyView removes the
            // pending call.
            mHandler.postDelayed(() -> setupMap(), 100);
        } else {
            binding.eventMapBorder.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(mEvent.getAddress())) {
            binding.direction.setVisibility(View.VISIBLE);
            binding.direction.setText(mEvent.getAddress());
        } else {
            binding.direction.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the embedded map, and again from setupMap with the stored map, which may still
     * be null. Gestures and zoom controls are turned off so the small map works as a static
     * preview; tapping its border opens the full map instead.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        if (mMap != null && mEvent != null && mEvent.getLatLng() != null) {
            UiSettings settings = mMap.getUiSettings();
            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);
            onEventLocationAvailable();
        }
    }

    /**
     * The show-map item reuses the click listener with no view. Both items report the selection as
     * handled even when nothing opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_show_event_map) {
            if (mEvent != null && mEvent.getLatLng() != null) {
                mShowEventMapOnClickListener.onClick(null);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_share_event) {
            onSendEventDetails();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An unfinished lookup is dropped here and starts again only when setupMap runs again.
     */
    @Override
    public void onPause() {
        if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoaderTask.cancel(true);
        }
        mLoaderTask = null;
        super.onPause();
    }

    /**
     * Share appears once an event is selected. Show-map appears only when that event has
     * coordinates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_share_event).setVisible(mEvent != null);
        menu.findItem(R.id.menu_show_event_map)
                .setVisible(mEvent != null && mEvent.getLatLng() != null);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens the event's registration link through the host activity, titled with the event title.
     * A blank link is ignored.
     */
    public void onRegisterForEvent(View v) {
        final String url = mEvent.getRegistrationUrl();
        if (StringUtils.isNotBlank(url)) {
            owner.goUrl(url, getArea().getId(), getArea(), mEvent.getTitle(), false);
        }
    }

    /**
     * Opens the full map screen with the event's arguments, but only when coordinates are known.
     */
    private final View.OnClickListener mShowEventMapOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEvent != null && mEvent.getLatLng() != null) {
                Intent intent = new Intent(owner, EventDetailMapActivity.class);
                intent.putExtras(mEvent.getArguments());
                startActivity(intent);
            }
        }
    };

    /**
     * Turns the event address into coordinates off the main thread. The activity, fragment and
     * event are held weakly, so a pending lookup does not keep them in memory. Each result
     * callback first checks that the fragment is still live.
     */
    private static class ReverseGeolocatorTask extends AsyncTask<Void, Void, LatLng> {
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<EventDetailFragment> fragmentRef;
        private final WeakReference<Event> eventRef;

        private ReverseGeolocatorTask(final ChurchActivity activity, final EventDetailFragment fragment, final Event event) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.eventRef = new WeakReference<>(event);
        }

        @Override
        protected LatLng doInBackground(Void... params) {
            // Look up the coordinates of the event address
            return Maps.getLocationFromAddress(activityRef.get(), eventRef.get().getAddress());
        }

        /**
         * On cancellation no coordinates are stored, so a live fragment just redraws or hides its
         * map area with what it already has.
         */
        @Override
        protected void onCancelled(LatLng latLng) {
            final EventDetailFragment fragment = fragmentRef.get();
            if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment)) {
                return;
            }
            fragment.onEventLocationAvailable();
        }

        /**
         * The lookup result is stored on the event itself, so later setupMap and menu checks see
         * it without running another lookup.
         */
        @Override
        protected void onPostExecute(LatLng latLng) {
            final EventDetailFragment fragment = fragmentRef.get();
            final Event event = eventRef.get();
            if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment) || event == null) {
                return;
            }
            // Add the latLng to the event object
            event.setLatLng(latLng);
            fragment.onEventLocationAvailable();
        }
    }
}
