/*
 * Defines the settings area, which is hidden from the more menu and supplies a SettingsFragment
 * carrying the area's arguments. The companion holds shared constants naming other area types,
 * plus the contact-support icon.
 */
package com.vallenor.library.area

import com.vallenor.library.fragment.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon

open class SettingsArea<F : SettingsFragment?> : AbstractArea, AbstractArea.FragmentProviderArea<F> {
    /**
     * Gives show-settings as this area's id alias, next to the id passed to the constructor.
     */
    public override val idAlias: Array<String> = arrayOf(AREA_SHOW_SETTINGS_ID)

    /**
     * A null church, type or id throws NullPointerException here.
     */
    constructor(church: Church?, type: String?, id: String?) : super(church!!, type!!, id!!) {}

    /**
     * Builds a new SettingsFragment on each call, passes it this area's arguments and returns it
     * as F.
     */
    override fun getFragment(): F {
            val frag = SettingsFragment()
            frag.arguments = arguments
            return frag as F
        }

    /**
     * Always reads as false; the setter still hands the value to the superclass, but this getter
     * ignores it.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    companion object {
        const val AREA_SETTINGS_TYPE: String = "settings"
        const val AREA_ABOUT_TYPE: String = "about"
        const val VISIT_ABOUT_CHURCHLINK_AREA_NAME: String = "VisitChurchLinkWebsite"
        const val VISIT_WEBSITE_AREA_TYPE: String = "VisitWebsite"
        const val VISIT_FACEBOOK_AREA_TYPE: String = "VisitFacebook"
        const val VISIT_TWITTER_AREA_TYPE: String = "VisitTwitter"
        const val CALL_US_AREA_TYPE: String = "CallUs"
        const val EMAIL_US_AREA_TYPE: String = "EmailUs"
        const val RATE_AREA_TYPE: String = "Rate"
        const val CONTACT_SUPPORT_AREA_TYPE: String = "ContactSupport"
        @JvmField
        val contactSupportIcon: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf0e0)

        private const val AREA_SHOW_SETTINGS_ID = "show-settings"
    }
}
