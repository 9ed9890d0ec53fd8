/*
 * Defines the "more" menu area, whose fragment is a MoreFragment built from the area's arguments.
 * getDefault builds the standard instance, with its title from resources, its icon decoded from a
 * fixed code and a first-level menu flag.
 */
package com.vallenor.library.area

import com.vallenor.library.R
import com.vallenor.library.fragment.MoreFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

class MoreArea(church: Church?, id: String?) :
    AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<MoreFragment> {
    /**
     * The getter always returns true, and the setter only forwards the value to the base class.
     */
    override var isShowInMoreMenu: Boolean
        get() = true
        set(value) {
            super.isShowInMoreMenu = value
        }

    override fun getFragment(): MoreFragment? {
        return MoreFragment.newInstance(arguments)
    }

    companion object {
        const val AREA_TYPE: String = "more"

        @JvmStatic
        fun getDefault(church: Church): MoreArea {
            val area = MoreArea(church, AREA_TYPE);
            area.title = church.context.getString(R.string.menu_more);
            area.icon = Icon.decode(ICON_CODE);
            area.isFirstLevelMenu = true;
            return area
        }

        private const val ICON_CODE = "fa:f0c9"
    }
}
