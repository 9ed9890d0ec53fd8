/*
 * Loads a church's prayer-wall feed as PrayRequest entries and sends new requests and prayers to
 * that church's prayer-wall API. The inherited feed loader creates each entry through
 * buildEntryFromXML and calls decodeRecentEntry on it, which adds author, counts, body, date and
 * nested comments. prayerWallUtils holds the per-church record of requests this user has prayed
 * for, and both decoding and pray read it. loadInitial clears those stored counts before the first
 * page is parsed, so decoding reads fresh values.
 */
package com.vallenor.library.fragment.prayerwall

import android.net.Uri
import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayComment
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

import org.w3c.dom.Element
import org.w3c.dom.Node

object PrayerWallRepository : AbstractXMLFeedRepository<PrayerWallArea, PrayRequest>() {

    private val TAG = PrayerWallRepository::class.java.simpleName

    private val anonymous: String = LibApplication.getInstance().getString(R.string.text_anonymous)

    private const val DEBUG = false

    /**
     * Builds one comment from the direct child elements of a comment element, matching id, body
     * and creationdate. Other tags and non-element nodes are ignored.
     */
    private fun decodePrayComments(church: Church, prayRequest: PrayRequest, entryElem: Element): PrayComment {
        val entry = PrayComment()
        val children = entryElem.childNodes
        var childCount = children.length
        var i = 0
        while (i < childCount) {
            val child = children.item(i)
            if (child.nodeType == Node.ELEMENT_NODE) {
                val elem = child as Element
                when (elem.tagName) {
                    "id" -> entry.id = XMLUtils.getFromXML(elem.textContent)
                    "body" -> entry.comment = Utils.getPreformattedFromXML(elem.textContent)
                    "creationdate" -> {
                        // A date that fails to parse is logged and left unset, so one bad comment
                        // does not stop the rest of the feed.
                        try {
                            entry.creationdate = ISO8601DateParser.parse(XMLUtils.getFromXML(elem.textContent))
                        } catch (e: Exception) {
                            Log.w(TAG, "Invalid event.c:updated date format: " + elem.textContent)
                        }

                    }
                }
            }
            i++
        }
        return entry
    }

    // Content elements typed "unknown/null" are skipped
    override fun decodeContentElement(entry: RecentEntry, elem: Element, xmlBase: String?, checkIgnore: Boolean) {
        // Only content of any other type, including one with no type attribute, goes to the base
        // decoding.
        if ("unknown/null" != elem.getAttribute("type")) {
            super.decodeContentElement(entry, elem, xmlBase, checkIgnore)
        }
    }


    /**
     * Fills in the prayer-specific fields after the base decoding. It then overlays this user's
     * local state. If the base returns null, the entry is skipped and null is passed on.
     */
    override fun decodeRecentEntry(entry: RecentEntry, church: Church, entryElem: Element, xmlBase: String?, checkIgnore: Boolean): RecentEntry? {
        val inst = super.decodeRecentEntry(entry, church, entryElem, xmlBase, checkIgnore) as PrayRequest?
        if (inst != null) {
            val children = entryElem.childNodes
            var childCount = children.length
            var i = 0
            while (i < childCount) {
                val child = children.item(i)
                if (child.nodeType == Node.ELEMENT_NODE) {
                    val elem = child as Element
                    when (elem.tagName) {

                        "author" -> inst.author = XMLUtils.getFromXML(elem.textContent)

                        "totalcomments" -> inst.commentCount = Integer.parseInt(XMLUtils.getFromXML(elem.textContent))


                        "comments" -> {
                            // getElementsByTagName matches comment elements at any depth under
                            // comments. Each one is decoded and added in document order.
                            val comments = elem.getElementsByTagName("comment")
                            var commentIndex = 0
                            while (commentIndex < comments.length) {
                                val comment = comments.item(commentIndex)
                                inst.addComment(decodePrayComments(church, inst, comment as Element))
                                commentIndex++
                            }
                        }

                        "praycount" -> {
                            inst.prayCount = Integer.parseInt(XMLUtils.getFromXML(elem.textContent))
                        }


                        "body" -> inst.contentText = Utils.getPreformattedFromXML(elem.textContent)
                        "creationdate" -> {
                            try {
                                inst.date = ISO8601DateParser.parse(XMLUtils.getFromXML(elem.textContent))
                            } catch (e: Exception) {
                                Log.w(TAG, "Invalid event.c:updated date format: " + elem.textContent)
                            }

                        }

                    }
                }
                i++
            }
            // An empty or whitespace-only author shows the localized anonymous text.
            if (inst.author.isNullOrBlank()) {
                inst.author = anonymous
            }

            // Check if user has already 'committed' to this Pray Request
            val utils = application.prayerWallUtils
            // The praycount read from the feed above is then replaced by the value prayerWallUtils
            // computes for this request.
            inst.alreadyCommited = utils.isPrayerWallRequestCommitted(church.id, inst.id)
            inst.prayCount = utils.getPrayerWallPostCommits(church.id, inst)
        }
        return inst
    }

    override fun parseUpdatedDate(entryElem: Element?): Date? {
        // The updated date comes from the dateEST attribute, not from a child element. A null
        // element throws here.
        return ISO8601DateParser.parse(entryElem!!.getAttribute("dateEST"))
    }

    override fun getEntityElementName(): String = "post"

    override fun buildEntryFromXML(church: Church?, entryElem: Element?): PrayRequest {
        return PrayRequest(church)
    }

    /**
     * Pages hold 20 entries. The offset is added only once the area already has entries, so the
     * first load asks just for count=20. Page 2 gives offset=40.
     */
    override fun getProcessedFeedURL(area: PrayerWallArea, page: Int): String {
        val builder = Uri.parse(area.feedURL).buildUpon()
        builder.appendQueryParameter("count", "20")
        if (!area.isEntriesEmpty) {
            builder.appendQueryParameter("offset", (20 * page).toString())
        }
        return builder.toString()
    }


    /** The prayer wall API of a church: new requests, prayers. */
    interface Service {
        @POST("posts")
        suspend fun post(@Body body: Map<String, String>): ResponseBody

        @POST("posts/{id}/pray")
        suspend fun pray(@Path("id") id: String): ResponseBody
    }

    /**
     * A new Retrofit service is built on every call, against the API base URL configured for that
     * church.
     */
    private fun service(churchId: String): Service =
        RetrofitServiceBuilder.create(Service::class.java, application.config.getPrayerWallApiUrl(churchId))

    /**
     * Posts a new prayer request under the user's name, which is kept for the next one. A request
     * without text is refused.
     */
    suspend fun postPrayRequest(area: PrayerWallArea, username: String?, text: String): Either<ErrorResult, Unit> {
        if (text.isBlank()) {
            return Either.Left(ErrorResult(application.getString(R.string.prayerwall_empty_request)))
        }
        // The name is stored before the network call, so it is kept even if posting fails. A null
        // name is sent as an empty author.
        if (!username.isNullOrBlank()) {
            PrayerWallArea.setUsername(area.church.id, username)
        }
        return try {
            withContext(Dispatchers.IO) {
                // The response body is closed unread; only success or an exception matters.
                service(area.church.id).post(mapOf("author" to (username ?: ""), "body" to text)).close()
            }
            Either.Right(Unit)
        } catch (e: Exception) {
            Either.Left(ErrorResult(application.getString(R.string.prayerwall_error), e.localizedMessage))
        }
    }

    /** The user prays for the request: counted once, on the server and in the shown count. */
    suspend fun pray(area: PrayerWallArea, request: PrayRequest): Either<ErrorResult, PrayRequest> {
        val utils = application.prayerWallUtils
        // A request already recorded as prayed for is refused locally, without calling the server.
        if (utils.isPrayerWallRequestCommitted(area.church.id, request.id)) {
            return Either.Left(ErrorResult(application.getString(R.string.prayerwall_already_prayed)))
        }
        return try {
            withContext(Dispatchers.IO) { service(area.church.id).pray(request.id).close() }
            // Local state changes only after the server call returns. On an exception nothing is
            // recorded, so the user can try again. The same request object is updated and
            // returned.
            utils.commitPrayerWallRequest(area.church.id, request)
            request.alreadyCommited = true
            request.prayCount = utils.getPrayerWallPostCommits(area.church.id, request)
            Either.Right(request)
        } catch (e: Exception) {
            Either.Left(ErrorResult(application.getString(R.string.prayerwall_error), e.localizedMessage))
        }
    }

    override suspend fun loadInitial(
        area: PrayerWallArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<PrayRequest>> {
        // Stored prayer counts are cleared before the base load, because decodeRecentEntry reads
        // them while parsing.
        LibApplication.getInstance().prayerWallUtils.resetPrayerWallPostCommits(area.church.id)
        return super.loadInitial(area, lastUpdated)
    }

}
