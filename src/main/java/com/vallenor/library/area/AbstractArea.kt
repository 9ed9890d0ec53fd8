/*
 * Provides the base for app areas. A subclass is built with its church, type and ID, then
 * initFromXML fills titles, banner, icon, browser and menu flags from an XML element's attributes.
 * The title getters fall back on each other, so a single name attribute serves both the short and
 * long forms. The arguments bundle carries the church and area IDs to whatever fragment an area
 * supplies through the nested provider interfaces.
 */
package com.vallenor.library.area

import android.os.Bundle
import android.util.Log
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

/**
 * A presentation area within the app. Is initialized from XML.
 */
abstract class AbstractArea protected constructor(
    val church: Church,
    /**
     * Returns the area type
     */
    val type: String,
    /**
     * Returns the unique ID of this area.
     */
    val id: String
) {
    val application: LibApplication = LibApplication.getInstance()

    open var icon: Icon? = null
    open var title: String? = null
    open var longTitle: String? = null
        get() {
            // Falls back to title when lname is blank, e.g. name "Events" with no lname gives a
            // longTitle of "Events".
            return if (StringUtils.isNotBlank(field)) field else title
        }

    /**
     * Null means unset; initFromXML fills it from the element or, failing that, from the church.
     */
    open var useExternalBrowser: Boolean? = null

    var isHomeArea =
        false
        private set
    open var isShowInMoreList =
        false
    open var isFirstLevelMenu =
        false
    open var bannerURL: String? = null
    open var isShowMenuCard: Boolean? = null
    open val navBarLogoURL: String?
        get() = null

    var originalIndex = 0

    open val areaTypeAlias: Array<String>
        get() = defaultAlias
    open val idAlias: Array<String>
        get() = defaultAlias

    /**
     * A new Bundle is built on each read, holding the church ID and this area's ID.
     */
    open val arguments: Bundle
        get() {
            val args = Bundle()
            args.putString(LibApplication.XTRA_CHURCH_ID, church.getId())
            args.putString(LibApplication.XTRA_AREA_ID, id)
            return args
        }

    /**
     * Returns the shortTitle. Is the title attribute value.
     * If the title value is not set then the longTitle is returned.
     */
    val shortTitle: String?
        get() {
            // Uses title unless it is blank, then longTitle, whose getter falls back to title
            // again, so with both blank the raw title value is returned.
            return if (StringUtils.isNotBlank(title)) title else longTitle
        }

    /**
     * Returns whether this area is shown in the More menu
     */
    open var isShowInMoreMenu = true

    /**
     * Returns whether URLs should be opened in an external browser or in the internal web browser
     */
    val isUseExternalBrowser: Boolean
        get() = useExternalBrowser == true

    open fun showAreaTitle(): Boolean {
        return true
    }

    open fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        return false
    }

    /**
     * Initializes this area with the provided XML element.
     */
    open fun initFromXML(e: Element) {
        title = if (e.hasAttribute("name")) e.getAttribute("name") else null
        longTitle = if (e.hasAttribute("lname")) e.getAttribute("lname") else null
        // note: bannerImg is ignored if ignoreBannerImg is true
        bannerURL =
            if (e.hasAttribute("ignoreBannerImg") && java.lang.Boolean.parseBoolean(
                    e.getAttribute("ignoreBannerImg")
                )
            ) null else if (e.hasAttribute("bannerImg")) e.getAttribute("bannerImg") else null
        // A null result from decode is only logged, and the area is left without an icon.
        icon = Icon.decode(e.getAttribute("icon"))
        if (icon == null) {
            Log.w(
                TAG,
                "initFromXML() area.id: " + id + " has no valid icon!! XML attribute: " + e.getAttribute(
                    "icon"
                )
            )
        }
        // An explicit attribute wins; otherwise the church's setting is copied only while this
        // area has none, so a value set earlier is kept.
        if (e.hasAttribute("extBrowserLink_Android")) {
            useExternalBrowser =
                java.lang.Boolean.parseBoolean(e.getAttribute("extBrowserLink_Android"))
        } else if (useExternalBrowser == null && church.isUseExternalBrowser() != null) {
            useExternalBrowser = church.isUseExternalBrowser()
        }
        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // leaves the area shown; the first-level and more-list flags then copy this value.
        isShowInMoreMenu = !java.lang.Boolean.parseBoolean(e.getAttribute("hideInMoreMenu"))
        isFirstLevelMenu = isShowInMoreMenu
        isShowInMoreList = isShowInMoreMenu
        // valueOf keeps this tri-state: an absent attribute stays null, while any text other than
        // "true" becomes false.
        if (e.hasAttribute("showMenuCard")) {
            isShowMenuCard = java.lang.Boolean.valueOf(e.getAttribute("showMenuCard"))
        } else {
            isShowMenuCard = null
        }
    }

    fun setFAIcon(code: Int) {
        icon = Icon(Icon.TYPE.FONTAWESOME_FONT, code)
    }

    /**
     * Also records this ID as the church's home area; the flag on any area marked before is not
     * cleared here.
     */
    fun setHomeArea() {
        isHomeArea = true
        church.setHomeAreaId(id)
    }

    override fun toString(): String {
        return super.toString() + " id: " + id
    }

    interface FragmentProviderArea<F : AbstractFragment<*, *>?> {
        fun getFragment(): F?
    }

    interface OptionalFragmentProviderArea<F : AbstractFragment<*, *>?> : FragmentProviderArea<F> {
        fun hasFragment(): Boolean
    }

    interface SupportsLoadMore

    interface FabAwareArea {
        val isShowFloatingGiveButton: Boolean
    }

    companion object {
        private val TAG = AbstractArea::class.java.simpleName
        private val defaultAlias =
            arrayOf<String>()
        private val DEBUG = false
    }
}
