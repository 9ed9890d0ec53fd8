/*
 * Represents giving. Activating it opens a URL through the activity instead of a fragment screen.
 * The floating-button giving URL is used when not blank, otherwise the giving tab URL, labelled
 * with the church's custom giving label. The area is kept out of the more menu and more list. The
 * companion looks for a URL matching one compiled pattern, and givingTithelyLocationId takes the
 * numeric parameter from it.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.giving.GivingFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.StringUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

class GivingArea(church: Church?) : AbstractArea(church!!, AREA_GIVING_TYPE, AREA_GIVING_TYPE) {
    /**
     * The getter always reports false, whatever the setter stored in the superclass;
     * isShowInMoreList below does the same.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMore) {
            super.isShowInMoreMenu = showInMore
        }
    override var isShowInMoreList: Boolean
        get() = false
        set(showInMoreList) {
            super.isShowInMoreList = showInMoreList
        }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // The floating-button URL wins unless blank, in which case the giving tab URL is opened
        // instead.
        activity.goUrl(if (StringUtils.isNotBlank(church.floatingButtonGiveURL)) church.floatingButtonGiveURL else church.givingTabURL, id, null, church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give), true)
        return false
    }

    fun getFragment(): GivingFragment {
        // The fragment is created without arguments, and the area's arguments are then set on it.
        val givingFragment = GivingFragment.newInstance(null)
        givingFragment.arguments = arguments
        return givingFragment
    }

    val givingTithelyLocationId: String?
        get() {
            val uri = getGivingTithelyUrl(church)
            if (uri != null) {
                val m = COMPILED_TITHELY_GIVE_URL_PATTERN.matcher(uri)
                // find, not matches, so the pattern may sit inside a longer URL; a query "c=1234"
                // yields "1234" from group 1.
                if (m.find()) {
                    return m.group(1)
                }
            }
            return null
        }

    companion object {
        private val TAG: String = GivingArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_GIVING_TYPE = "giving"
        @JvmStatic
        fun isGivingTithelyURL(url: String?): Boolean {
            // A null URL is never a match.
            return url?.let {
                val m: Matcher = COMPILED_TITHELY_GIVE_URL_PATTERN.matcher(it)
                m.find()
            } ?: false
        }

        @JvmStatic
        fun getGivingTithelyUrl(church: Church): String? {
            // Checked in order: the floating-button URL, then the give link area's URL, then the
            // giving tab URL; the first match is returned.
            if (isGivingTithelyURL(church.floatingButtonGiveURL)) {
                return church.floatingButtonGiveURL
            } else {
                // look in areas for same pattern
                val givingArea = church.getAreaByType(LinkArea.GIVE_AREA_TYPE) as LinkArea?
                if (givingArea != null && isGivingTithelyURL(givingArea.url)) {
                    return givingArea.url
                }
                if (isGivingTithelyURL(church.givingTabURL)) {
                    return church.givingTabURL
                }
            }

            return null
        }

        private const val TITHELY_GIVE_URL_PATTERN = "https://tithe\\.ly/give\\?c=(\\d+)"
        /**
         * Compiled once, case-insensitive and unanchored, so letter case in the scheme or host
         * does not prevent a match.
         */
        private val COMPILED_TITHELY_GIVE_URL_PATTERN: Pattern = Pattern.compile(TITHELY_GIVE_URL_PATTERN, Pattern.CASE_INSENSITIVE)
    }

    init {
        title = "Giving"
    }
}
