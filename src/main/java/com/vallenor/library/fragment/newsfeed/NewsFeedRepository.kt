/*
 * Decodes the home feed, one XML feed that mixes many kinds of entries, into typed RecentEntry
 * objects. buildEntryFromXML checks that each element's area exists in the church, then picks the
 * entry class from its content type. decodeRecentEntry then adjusts the decoded entry by type:
 * prayer requests get their commit state, videos move their alternate URL into the video URL, and
 * notes are filtered by date. loadInitial sets the start of tomorrow before decoding, since the
 * note filter reads that field, which is shared across calls on this singleton.
 */
package com.vallenor.library.fragment.newsfeed

import android.util.Log
import arrow.core.Either
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.HomeArea
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.FacebookPost
import com.vallenor.library.model.InstagramPost
import com.vallenor.library.model.Note
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Tweet
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element
import java.util.Date

/**
 * A repository for retrieving the conglomerate xml of posts
 */
object NewsFeedRepository : AbstractXMLFeedRepository<HomeArea, RecentEntry>() {
    private val TAG = NewsFeedRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Holds the start of tomorrow in seconds. It is 0 until loadInitial runs, and then any note
     * whose date part is not negative is dropped.
     */
    private var firstSecondOfTomorrow = 0L

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, element: Element, xmlBase: String?, checkIgnore: Boolean): RecentEntry? {
        // A null from the base decode is returned unchanged. The Note and else branches return
        // from the function directly.
        return super.decodeRecentEntry(entry, church, element, xmlBase, checkIgnore)?.let { foundEntry ->
            when (foundEntry) {
                is PrayRequest -> foundEntry.apply {
                    // Locally record the prayer request's id
                    gotoItemId = element.getAttribute("c:id")

                    // The commit flag and the pray count both come from prayerWallUtils, keyed by
                    // the church id.
                    val prayerWallUtils = application.prayerWallUtils

                    // Assign whether the current user already committed to this request
                    alreadyCommited = prayerWallUtils.isPrayerWallRequestCommitted(church.id, id)

                    // Assign the pray count
                    prayCount = prayerWallUtils.getPrayerWallPostCommits(church.id, this)
                }

                is Video -> {
                    // Assign the video URL
                    foundEntry.videoURL = foundEntry.alternateURL

                    // Empty out the alternateURL because that has just been copied into the videoURL
                    foundEntry.alternateURL = null

                    foundEntry
                }

                is Note -> foundEntry.apply {
                    val date = foundEntry.date

                    // Drop notes without a date or dated after today
                    if (date == null || DateUtils.getDatePartInSeconds(date) >= firstSecondOfTomorrow) {
                        // For example, a note dated today has a date part below
                        // firstSecondOfTomorrow and is kept. A note dated tomorrow equals it and
                        // is dropped.
                        return null
                    }
                }

                else -> return foundEntry.apply {
                    // Only Instagram posts get a fixed title. All other types pass through as
                    // decoded.
                    if (this is InstagramPost) {
                        // Use a short fixed title
                        title = "Instagram Post"
                    }
                }
            }
        }
    }

    override fun buildEntryFromXML(church: Church?, element: Element?): RecentEntry? {
        // Both arguments are required here, and a null one throws at the !!.
        @Suppress("NAME_SHADOWING")
        val church = church!!

        @Suppress("NAME_SHADOWING")
        val element = element!!

        // These will determine the type of entry we build
        val contentType = element.getAttribute("c:contentType")
        // The areaId attribute is preferred. When it is blank, c:area is used instead.
        val areaId = element.getAttribute("areaId").let { areaId ->
            if (StringUtils.isBlank(areaId)) {
                element.getAttribute("c:area")
            } else {
                areaId
            }
        }

        // Verify that the area exists
        church.getAreaById<AbstractArea>(areaId) ?: return null.also {
            // An entry whose area the church doesn't know is skipped with a warning before its
            // content type is checked.
            Log.w(TAG, "buildEntryFromXML() Unknown areaId for entry type: $contentType, area: $areaId, title: ${element.getAttribute("title")}")
        }

        // Both podcast and sermon map to PodCast. Any other unknown type yields null and a
        // warning, and a built entry gets the resolved area id.
        return when (contentType) {
            "event" -> Event(church)
            "video" -> Video(church)
            "photoalbum" -> PhotoAlbum(church)
            "podcast", "sermon" -> PodCast(church)
            "blog" -> BlogEntry(church)
            "prayerwall" -> PrayRequest(church)
            "instagram" -> InstagramPost(church)
            "facebook" -> FacebookPost(church)
            "twitter" -> Tweet(church)
            "alert" -> Alert(church)
            "notedoc" -> Note(church)
            else -> null
        }.also { entry ->
            if (entry == null) Log.w(TAG, "buildEntryFromXML() Unknown entry type: $contentType, area: $areaId, title: ${element.getAttribute("title")}")
            else entry.areaId = areaId
        }
    }

    override suspend fun loadInitial(area: HomeArea, lastUpdated: Date?): Either<ErrorResult, ListResult<RecentEntry>> {
        // This is set before the base load so that notes decoded during it are compared against
        // tomorrow as of this call.
        firstSecondOfTomorrow = DateUtils.getNextDayPartInSeconds(Date())

        return super.loadInitial(area, lastUpdated)
    }
}
