package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.fragment.NotificationsGroupDialog
import com.vallenor.library.model.Church

/**
 * Area that can be used to show the notification groups dialog. It is never shown in the more menu.
 */
class NotificationsGroupsDialogArea(church: Church?): AbstractArea(church!!, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE) {

    companion object {
        const val AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE = "show-group-notifications"
    }

    /** Activate this item by showing the notification groups dialog. */
    override fun activate(activity: ChurchActivity, options: Bundle?): Boolean {
        // The church passed here is the one checked non-null by the constructor.
        NotificationsGroupDialog().showDialog(activity, church)
        return true
    }

    /**
     * The getter always returns false, so this area never appears in the more menu. The setter
     * still stores the value in super, but this getter ignores it.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }
}
