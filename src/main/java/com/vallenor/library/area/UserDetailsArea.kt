/*
 * Defines the my-details area, which is hidden from both the more list and the more menu. When
 * activated, it opens the user's details in a user-profile bottom sheet.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.thub.MyDetailsFragment

class UserDetailsArea(church: Church?) :
    AbstractArea(church!!, AREA_USER_DETAILS_TYPE, AREA_USER_DETAILS_TYPE) {
    override var isShowInMoreList: Boolean
        get() = false
        set(showInMoreList) {
            super.isShowInMoreList = showInMoreList
        }

    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    /**
     * Each call builds a fresh MyDetailsFragment through the fragment getter and then returns
     * false.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        activity.openUserBottomSheet(
            fragment,
            ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE,
            true,
            false
        )
        return false
    }

    val fragment: MyDetailsFragment
        get() {
            // Throws NullPointerException if newInstance returns null.
            val frag: MyDetailsFragment? = MyDetailsFragment.newInstance(arguments)
            return frag!!
        }

    companion object {
        const val AREA_USER_DETAILS_TYPE = "my-details"
        val profileIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007)
    }

    /**
     * Sets the same fixed title for every instance.
     */
    init {
        title = "My Details"
    }
}
