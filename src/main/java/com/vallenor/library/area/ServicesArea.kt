/*
 * Represents a church's service-times area, which hands out a ServiceTimesFragment built from the
 * area's arguments and keeps one preferred service per church in the app settings.
 * setPreferredService formats a service as two lines and writes it through
 * restorePreferredService. getPreferredService reads it back, and getPreferredServiceTitle keeps
 * only the first line. The key is a fixed prefix plus the church id, so each church keeps its own
 * choice.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.ServiceTimesFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service
import com.vallenor.library.util.StringUtils

class ServicesArea(church: Church, id: String) : AbstractArea(
    church,
    AREA_TYPE, id
), AbstractArea.FragmentProviderArea<ServiceTimesFragment> {
    var services: List<Service>? = null
    /**
     * Creates a new fragment on each call and gives it this area's arguments.
     */
    override fun getFragment(): ServiceTimesFragment {
            val frag = ServiceTimesFragment()
            frag.arguments = arguments
            return frag
        }

    /**
     * The getter always returns false, so the value passed to the setter is stored in the
     * superclass but never read back here.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    companion object {
        const val AREA_TYPE = "services"
        @JvmStatic
        fun getPreferredService(churchId: String?): String? {
            val app = LibApplication.getInstance()
            val settings = app.settings
            // A null churchId is formatted as the text null, so all null ids share one key.
            val key = java.lang.String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId)
            return settings.getString(key, null)
        }

        @JvmStatic
        fun getPreferredServiceTitle(churchId: String?): String? {
            val preferredService = getPreferredService(churchId)
            if (StringUtils.isNotBlank(preferredService)) {
                val parts = preferredService!!.split("\n").toTypedArray()
                return if (parts.size > 0) {
                    parts[0]
                } else null
            }
            return null
        }

        fun restorePreferredService(
            edit: SharedPreferences.Editor,
            churchId: String?,
            serviceName: String?
        ) {
            // A blank name removes the key instead of storing it; only the editor changes, so the
            // caller must apply or commit it.
            if (StringUtils.isNotBlank(serviceName)) {
                val key = java.lang.String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId)
                edit.putString(key, serviceName)
            } else {
                val key = java.lang.String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId)
                edit.remove(key)
            }
        }

        fun setPreferredService(churchId: String?, service: Service) {
            val editPrefs = LibApplication.getInstance().settings.edit()
            // With title Morning, start 10:00 and day Sunday, the stored text is Morning, a line
            // break, then 10:00 @ Sunday, and getPreferredServiceTitle returns Morning.
            var serviceName: String?
            serviceName = java.lang.String.format(
                "%1\$s\n%2\$s @ %3\$s",
                service.title,
                service.start,
                service.day
            )
            restorePreferredService(editPrefs, churchId, serviceName)
            editPrefs.apply()
        }
    }
}
