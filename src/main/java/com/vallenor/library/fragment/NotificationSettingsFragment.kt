/*
 * Shows a switch for push notifications and a row that opens the notification groups area.
 * Flipping the switch saves the setting at once and sets changedNotificationsEnabled. onStop calls
 * reportHomeOrFavoritesChanges only when that flag is set and then clears it, so several flips
 * while the screen is shown lead to one report. Each resume checks the system notification setting
 * and shows a dialog when it is off.
 */
package com.vallenor.library.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.NotificationsGroupsDialogArea
import com.vallenor.library.area.NotificationsSettingsArea
import com.vallenor.library.util.NotificationUtils

/**
 * Push notifications on or off, and the way to the notification groups. Tells the user when the
 * device has the app's notifications turned off.
 */
class NotificationSettingsFragment : AbstractFragment<NotificationsSettingsArea, ChurchActivity>(),
    CompoundButton.OnCheckedChangeListener {

    /**
     * Set by the switch listener and cleared in onStop.
     */
    private var changedNotificationsEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification_settings, container, false)
        val pushSwitch = view.findViewById<CompoundButton>(R.id.settings_push_notifications)
        // The state is set before the listener is attached, so loading the stored value does not
        // count as a change.
        pushSwitch.isChecked = application!!.settingsUtils.isPushNotificationsEnabled
        pushSwitch.setOnCheckedChangeListener(this)
        view.findViewById<View>(R.id.settings_group_notifications).setOnClickListener {
            // The groups sheet is reached as one of the church's areas, looked up by the
            // groups-dialog id.
            owner!!.selectArea(church!!.getAreaById(NotificationsGroupsDialogArea.AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE), null)
        }
        return view
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        application!!.settingsUtils.setPushNotificationsEnabled(isChecked)
        changedNotificationsEnabled = true
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun onResume() {
        super.onResume()
        if (!NotificationUtils.isGroupSystemNotificationsEnabled(application)) {
            // This runs on every resume, so the dialog comes back each time the user returns while
            // notifications are off on the device.
            NotificationUtils.showSystemNotificationsDisabledDialog(owner!!, church!!)
        }
    }

    override fun onStop() {
        super.onStop()
        if (changedNotificationsEnabled) application!!.reportHomeOrFavoritesChanges()
        changedNotificationsEnabled = false
    }
}
