/*
 * Defines a church's prayer wall as a feed area with load-more support. Its feed URL comes from
 * the app config for the church id, and setFeedURL is overridden to do nothing, so that URL stays
 * fixed. It supplies the wall's list fragment and a post-detail fragment built from the given
 * arguments. The companion keeps one poster name per church in the app's SharedPreferences.
 * setUsername reads the old name, writes or removes it through restoreUsername, applies the edit,
 * and requests an app-data save when the name differs from the old one.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle

import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.prayerwall.PrayerWallFragment
import com.vallenor.library.fragment.prayerwall.PrayerWallPostFragment
import com.vallenor.library.fragment.prayerwall.PrayerWallRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.thub.AppDataRepository
import com.vallenor.library.util.StringUtils

class PrayerWallArea(church: Church, id: String) : AbstractFeedArea<PrayRequest, PrayerWallFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.getInstance().getConfig().getPrayerWallPostsGetUrl(church.id)
), AbstractArea.SupportsLoadMore, AbstractFeedArea.ItemDetailFragmentProvider<PrayerWallPostFragment> {
    override val repository: FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest>
        get() = PrayerWallRepository as FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest>

    override fun getFragment(): PrayerWallFragment? {
        return PrayerWallFragment.newInstance(arguments)
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
        return object : AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
            override fun getFragment(): PrayerWallPostFragment? {
                return PrayerWallPostFragment.newInstance(args)
            }
        }
    }

    /**
     * The detail alias joins the type with a hyphen, giving "prayerwall-detail", unlike the
     * underscores used by the podcast aliases.
     */
    override val areaTypeAlias: Array<String> = arrayOf(PRAYERWALL_DETAIL_AREA_TYPE)

    /**
     * Do not allow modifying the url.
     */
    override fun setFeedURL(newFeedURL: String) {}

    companion object {
        private val TAG: String = PrayerWallArea::class.java.simpleName

        /** All the debugging flags. */
        private const val DEBUG: Boolean = false

        const val AREA_TYPE: String = "prayerwall"
        private const val PRAYERWALL_DETAIL_AREA_TYPE: String = AREA_TYPE + "-detail"

        @JvmStatic
        fun getUsername(churchId: String?): String? {
            val app: LibApplication = LibApplication.getInstance()
            val settings: SharedPreferences = app.getSettings()
            // For church id "42" the key is "PREFS_PRAYERWALL_NAME_42". A null id is formatted as
            // "null", giving "PREFS_PRAYERWALL_NAME_null".
            val key: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)

            // Returns null when no name is stored for that church.
            return settings.getString(key, null)
        }


        /**
         * Only stages the change in the caller's editor, so nothing is saved until the caller
         * applies or commits it. A null or blank name removes the key instead of storing it.
         */
        @JvmStatic
        fun restoreUsername(editor: SharedPreferences.Editor, churchId: String?, username: String?) {
            if (StringUtils.isNotBlank(username)) {
                val key: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)
                editor.putString(key, username)
            } else {
                val key: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)
                editor.remove(key)
            }
        }

        @JvmStatic
        fun setUsername(churchId: String?, username: String) {
            // The old value is read before the edit, so the comparison below sees the name stored
            // before this call.
            val existingUsername: String? = getUsername(churchId)
            val app: LibApplication = LibApplication.getInstance()
            val editor: SharedPreferences.Editor = app.getSettings().edit()

            restoreUsername(editor, churchId, username)

            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply()

            // If "Ann" is already stored and "Ann" is set again, no app-data save is requested.
            // Setting "Bob" does request one.
            if (username != existingUsername) {
                /* The name changed, save the app data. */
                AppDataRepository.saveAppDataAsync()
            }
        }
    }
}
