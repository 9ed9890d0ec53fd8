/*
 * Shows a list of the church's areas that are flagged for the "more" list, with toolbar menu items
 * for the settings and alert areas and a numeric badge on the alerts item. onCreateView inflates
 * the layout and calls observeChurch; onChurchLoaded, once a church and a view both exist, picks
 * the settings and alert areas by type, fills the list and restores the scroll position that
 * onPause saved. onCreateOptionsMenu sets the icons and makes a fresh badge, and
 * onPrepareOptionsMenu attaches, updates or detaches it from the application's badge count for
 * this church. A local broadcast receiver, registered in onResume and unregistered in onPause,
 * invalidates the options menu so that onPrepareOptionsMenu runs again with the new count.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends AbstractFragment<MoreArea, ChurchActivity> {
    
    private static final String TAG = MoreFragment.class.getSimpleName();
    
    private static final boolean DEBUG = false;
    
    /**
     * Set in onChurchLoaded from the areas of type "settings" and "alert"; it stays null when the
     * church has no such area, and onPrepareOptionsMenu then hides the matching menu item.
     */
    private SettingsArea<?> settingsArea;

    private AlertsArea alertsArea;
    
    /**
     * Whether the badge has a number doubles as the record of whether it is attached to the
     * toolbar: it is attached when it first gets a number and detached when its number is cleared.
     */
    private BadgeDrawable alertsBadge;
    
    private ListView mList;
    
    private FolderListAdapter adapter;
    
    /**
     * List scroll state, saved in onPause and restored in onChurchLoaded; it stays null until the
     * first pause.
     */
    private Parcelable state = null;

    public static MoreFragment newInstance(Bundle args) {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        // Without this, the fragment's options-menu callbacks below are not called.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    protected void onChurchLoaded(@Nullable Church church) {
        super.onChurchLoaded(church);
        // Returns early and keeps the earlier areas and adapter when no church has arrived yet or
        // the view is gone.
        if (church == null || getView() == null) return;

        settingsArea = (SettingsArea<?>) church.getAreaByType("settings");
        alertsArea = (AlertsArea) church.getAreaByType("alert");

        {
            mList = getView().findViewById(R.id.list);
            // Keeps the church's own area order, filtered by isShowInMoreList.
            List<AbstractArea> moreAreas = new ArrayList<>();
            for (AbstractArea area : church.getAreas()) {
                if (area.isShowInMoreList()) {
                    moreAreas.add(area);
                }
            }
            // The adapter is built only once and kept across view recreation; a later church
            // delivery gives it that church's list of areas.
            if (adapter == null) {
                adapter = new FolderListAdapter(owner,
                        R.layout.listitem_more, moreAreas);
            } else {
                adapter.clear();
                adapter.addAll(moreAreas);
            }
            // Set on every delivery because the ListView may be new after view recreation, and
            // onDestroyView detaches the adapter from the old one.
            mList.setAdapter(adapter);
            mList.setOnItemClickListener(adapter);
            // Restored only after the adapter is set, so the list has rows to scroll to.
            if (state != null) {
                mList.onRestoreInstanceState(state);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,
                                    @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        if (settingsArea != null) {
            settingsArea.getIcon().setAsMenuIcon(getChurch(),
                    menu.findItem(R.id.menu_more_settings));
        }
        if (alertsArea != null) {
            alertsArea.getIcon().setAsMenuIcon(getChurch(),
                    menu.findItem(R.id.menu_more_inbox));
            // The badge exists only when an alerts area exists; onPrepareOptionsMenu uses it only
            // under the same condition. The previous menu's badge, attached while it has a number,
            // is taken off the toolbar before a new one replaces it.
            if (alertsBadge != null && alertsBadge.hasNumber()) {
                BadgeUtils.detachBadgeDrawable(alertsBadge, owner.getToolbar(), R.id.menu_more_inbox);
            }
            alertsBadge = BadgeDrawable.create(requireContext());
            // With at most 3 characters, Material shows counts above 99 as "99+", e.g. 150 is
            // drawn as "99+".
            alertsBadge.setMaxCharacterCount(3);
        }
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        observeChurch();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mList != null) {
            // Only the old view lets go of the adapter; the field keeps it for the next
            // onChurchLoaded.
            mList.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These items are visible only when their area is non-null (see onPrepareOptionsMenu);
        // either one opens its area as the top sub-area.
        if (item.getItemId() == R.id.menu_more_inbox) {
            owner.selectTopSubArea(alertsArea, null);
            return true;
        } else if (item.getItemId() == R.id.menu_more_settings) {
            owner.selectTopSubArea(settingsArea, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so badge broadcasts refresh the menu only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(application).unregisterReceiver(mBadgesBroadcastReceiver);
        if (mList != null) {
            // Saved here so a later onChurchLoaded can put the list back at the same scroll
            // position.
            state = mList.onSaveInstanceState();
        }
    }
    
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_more_settings).setVisible(settingsArea != null);
        
        final int inboxItemId = R.id.menu_more_inbox;
        menu.findItem(inboxItemId).setVisible(alertsArea != null);
        if (alertsArea != null) {
            // Worked cases: with a count of 5 and a badge that has no number, it is attached and
            // then set to 5; a later count of 0 clears that 5 and detaches it; a count of 7 on a
            // badge already showing 5 only changes the number.
            int count = application.getBadgeCount(getChurch().getId());
            // the badge is attached to the toolbar only when it has no number yet
            if (count > 0) {
                if (!alertsBadge.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(
                            alertsBadge, 
                            owner.getToolbar(),
                            inboxItemId);
                }
                alertsBadge.setNumber(count);
            } else {
                if (alertsBadge.hasNumber()) {
                    alertsBadge.clearNumber();
                    BadgeUtils.detachBadgeDrawable(
                            alertsBadge, 
                            owner.getToolbar(), 
                            inboxItemId);
                }
            }
        }
        
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Any local broadcast with this exact action string refreshes the menu; senders must use
        // the same string.
        IntentFilter filter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
        LocalBroadcastManager.getInstance(application).registerReceiver(mBadgesBroadcastReceiver, filter);
    }
 
    @Override
    public void onStart() {
        super.onStart();
        // Logs a view of this area each time the fragment starts, including returns from the
        // background.
        Stats.logArea(owner.getChurch(), area);
    }
    
    
    //
    // Broadcast Receiver
    //
    
    private final BroadcastReceiver mBadgesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (owner != null) {
                // Invalidating makes the host call onPrepareOptionsMenu again, which reads the new
                // badge count.
                owner.invalidateOptionsMenu();
            }
        }
    };

    /**
     * Serves both as the list's row adapter and as its click listener, so a click is resolved with
     * getItem on the same data.
     */
    class FolderListAdapter extends ArrayAdapter<AbstractArea>
    implements AdapterView.OnItemClickListener {

        private final LayoutInflater inflation;

        public FolderListAdapter(Context context, int resource, List<AbstractArea> objects) {
            super(context, resource, objects);
            inflation = LayoutInflater.from(context);
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            MyHolder holder;
            // View-holder pattern: a row is inflated and its views are looked up once, and a
            // recycled row reuses them through its tag; the theme colour filter is applied only at
            // inflation time.
            if (convertView == null) {
                convertView = inflation.inflate(R.layout.listitem_more, parent, false);
                holder = new MyHolder();
                holder.icon = convertView.findViewById(R.id.icon);
                holder.title = convertView.findViewById(R.id.title);
                holder.icon.setColorFilter(getChurch().getThemeColorFilter());
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            final AbstractArea area = getItem(position);
            // An area without an icon only logs a warning; the title is still set.
            if (area.getIcon() != null) {
                holder.icon.setImageDrawable(area.getIcon().getDrawable(Icon.SIZE.MORE_ITEM));
            } else {
                Log.w(TAG, "getView() area.id: " + area.getId() + ", title: "
                        + area.getTitle() + " HAS NO ICON!");
            }
            holder.title.setText(area.getLongTitle());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tapped row opens its area as the right sub-area.
            owner.selectRightSubArea(getItem(position), null);
        }
    }

    /**
     * Holds a row's icon and title views, stored as the row view's tag.
     */
    static class MyHolder {
        ImageView icon = null;
        TextView title = null;
    }

}
