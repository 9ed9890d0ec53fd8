/*
 * Builds one checkbox for each notification group of the church and keeps the set of checked group
 * ids in the settings. Each tick changes one shared set and saves it at once. onDismiss reports
 * the change once if any box was touched. showDialog checks the system notification setting first
 * and opens the sheet only when notifications are on.
 */
package com.vallenor.library.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.NotificationsGroupsDialogArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.NotificationUtils

/**
 * Lets the user pick the church's groups they get notifications for; the choice is kept in the
 * settings and sent to the push server when the sheet closes.
 */
class NotificationsGroupDialog : AbstractBottomSheetDialogFragment<NotificationsGroupsDialogArea, ChurchActivity>() {

    private var changed = false

    /** Shows the groups, or the "notifications disabled" dialog when the device has them off. */
    fun showDialog(activity: ChurchActivity, church: Church) {
        if (!NotificationUtils.isGroupSystemNotificationsEnabled(LibApplication.getInstance())) {
            NotificationUtils.showSystemNotificationsDisabledDialog(activity, church)
            return
        }
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_notification_groups, container, false)
        val church = getChurch()!!
        val settingsUtils = application!!.settingsUtils
        // With no saved choice, every group starts checked. For example, a church with groups A
        // and B and nothing saved shows both boxes ticked.
        val chosen = settingsUtils.getNotificationGroups(church.id) ?: church.notificationGroups.keys.toMutableSet()
        val list = view.findViewById<LinearLayout>(R.id.groups)
        for ((id, name) in church.notificationGroups) {
            val box = CheckBox(requireContext())
            box.text = name
            box.isChecked = id in chosen
            // All boxes share the one chosen set, so each tick saves the whole current choice, not
            // just this group.
            box.setOnCheckedChangeListener { _, checked ->
                if (checked) chosen.add(id) else chosen.remove(id)
                settingsUtils.setNotificationGroups(church.id, chosen)
                // Lets onDismiss know that a report is needed.
                changed = true
            }
            list.addView(box)
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Several ticks lead to one report, and resetting the flag keeps a later dismiss from
        // sending it again.
        if (changed) LibApplication.getInstance().reportHomeOrFavoritesChanges()
        changed = false
    }

    companion object {
        private val TAG = NotificationsGroupDialog::class.java.simpleName
    }
}
