/*
 * Defines the about-us area, which supplies an AboutUsFragment carrying the area's standard
 * arguments. It also holds the area type key and four font-icon constants for its call, email,
 * website and directions entries.
 */
package com.vallenor.library.area

import com.vallenor.library.fragment.AboutUsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

class AboutUsArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!),
    AbstractArea.FragmentProviderArea<AboutUsFragment> {

    /**
     * Each call builds a new fragment and reads a freshly built arguments bundle, so no bundle is
     * shared between fragments.
     */
    override fun getFragment(): AboutUsFragment {
            val fragment = AboutUsFragment()
            fragment.arguments = arguments
            return fragment
        }

    companion object {
        const val AREA_TYPE = "aboutus"

        @JvmField
        val CALL_US_AREA_ICON =
            Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf095)
        @JvmField
        val EMAIL_US_AREA_ICON =
            Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0)
        @JvmField
        val VISIT_WEBSITE_AREA_ICON =
            Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf108)
        @JvmField
        val DIRECTION_AREA_ICON =
            Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf041)
    }
}
