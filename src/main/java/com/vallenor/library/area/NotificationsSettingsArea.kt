/*
 * Defines an area that never appears in the more menu and opens notification settings by building
 * a NotificationSettingsFragment that carries the area's arguments.
 */
package com.vallenor.library.area

import com.vallenor.library.fragment.NotificationSettingsFragment
import com.vallenor.library.model.Church

/** Concrete area to display the notification settings */
class NotificationsSettingsArea(church: Church?): AbstractArea(church!!, AREA_NOTIFICATIONS_SETTINGS_TYPE, AREA_NOTIFICATIONS_SETTINGS_TYPE), AbstractArea.FragmentProviderArea<NotificationSettingsFragment> {
    companion object {
        const val AREA_NOTIFICATIONS_SETTINGS_TYPE = "notification-settings"
    }

    override fun getFragment(): NotificationSettingsFragment {
        // A new fragment is made on each call and given the arguments bundle the base area
        // supplies.
        return NotificationSettingsFragment().also { it.arguments = arguments }
    }

    /**
     * Reading this always yields false; the setter still hands the value to the base area.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) { super.isShowInMoreMenu = value }
}
