/*
 * Models a live stream chat entry: it is filled from JSON or XML, carried between components as a
 * Parcelable, and turns a weekly recurring schedule into the next upcoming time slot. The decoders
 * store start and end times through setters that clear the cached slot. getFinalStartTime and
 * getFinalEndTime then rebuild the slot on demand through setFinalTimes. getDirectArea lazily
 * builds a single video area for this entry and registers it with the church.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.Utils
import java.text.ParseException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node

class LiveStreamChat : RecentEntry {
    override val areaType = "livestream"

    /** External Live Stream Chat feed URL  */
    var feedURL: String? = null

    /** TalkJS Chat Id  */
    var talkJsChatId: String? = null

    /** Scheduled start time of live stream  */
    var startTime: Date? = null
        private set

    /** true if this is a recurring live stream  */
    var isRepeatWeekly: Boolean = false

    /** end time of live stream ending on or after LiveStream.startTime  */
    var endTime: Date? = null
        private set

    /** true if this is a simulated (test) live stream  */
    var isSimulated: Boolean = false

    /**
     * Created on the first getDirectArea call and reused afterwards, so the church receives this
     * area only once per instance.
     */
    private var directArea: LiveStreamVideoArea? = null
    /**
     * Cache of the effective slot. A null value here marks the cache as stale, and the next
     * final-time getter rebuilds both fields.
     */
    private var finalStartTime: Date? = null
    private var finalEndTime: Date? = null

    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing either method
     * alone would misalign every later field.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        feedURL = parcel.readString()
        talkJsChatId = parcel.readString()
        startTime = parcel.readSerializable() as Date?
        isRepeatWeekly = parcel.readInt() != 0
        endTime = parcel.readSerializable() as Date?
        isSimulated = parcel.readInt() != 0
    }

    constructor(church: Church?) : super(church!!)

    /**
     * Clearing finalStartTime is what makes setFinalTimes recompute, so the final times follow the
     * new start.
     */
    fun setStartTime(startTime: Date) {
        this.startTime = startTime
        finalStartTime = null
    }

    /**
     * Clears finalStartTime rather than finalEndTime, which still forces both cached values to be
     * rebuilt on the next read.
     */
    fun setEndTime(endTime: Date) {
        this.endTime = endTime
        finalStartTime = null
    }

    /**
     * The setter stores the result of Utils.getRedirectUrl, not the given string, so reads return
     * the redirected URL.
     */
    override var videoURL: String?
        get() = super.videoURL
        set(videoURL) {
            // perform video URL redirect
            super.videoURL = Utils.getRedirectUrl(videoURL)
        }

    override val statLogParameters: MutableMap<String, String>
        get() {
            val params = super.statLogParameters
            params["url"] = videoURL!!
            return params
        }

    @Throws(ParseException::class, JSONException::class)
    fun decodeFromJSON(liveStreamJson: JSONObject): LiveStreamChat {
        id = liveStreamJson.getString("id")
        // RSS-sourced entries set only id and feedURL, and every other field keeps its previous
        // value.
        if ("ExternalLivestreamingRSS" == liveStreamJson.optString("source")) {
            feedURL = liveStreamJson.getString("externalSrcUrl")
        } else {
            talkJsChatId = liveStreamJson.optString("talkJsChatId")
            // A ParseException from a malformed time aborts decoding. Fields assigned before that
            // point stay changed.
            setStartTime(ISO8601DateParser.parse(liveStreamJson.optString("startTime")))
            isRepeatWeekly = liveStreamJson.optBoolean("repeatWeekly")
            setEndTime(ISO8601DateParser.parse(liveStreamJson.optString("endTime")))
            title = liveStreamJson.getString("title")
            isSimulated = liveStreamJson.optBoolean("simulated")
            videoURL = liveStreamJson.optString("videoUrl")
        }
        return this
    }

    @Throws(ParseException::class)
    fun decodeFromXML(channelEl: Element): LiveStreamChat {
        // Each lookup yields null when the tag is absent or appears more than once anywhere under
        // channelEl.
        val titleText = getElementContent(channelEl, "title")
        val talkJsChatId = getElementContent(channelEl, "talkJsChatId")
        val videoUrl = getElementContent(channelEl, "videoUrl")
        val startTime = ISO8601DateParser.parse(getElementContent(channelEl, "startTime"))
        val endTime = ISO8601DateParser.parse(getElementContent(channelEl, "endTime"))
        val simulated = java.lang.Boolean.parseBoolean(getElementContent(channelEl, "simulated"))

        // update values to this LiveStream Chat
        title = titleText
        this.talkJsChatId = talkJsChatId
        this.videoURL = videoUrl
        setStartTime(startTime)
        setEndTime(endTime)
        isSimulated = simulated

        // return updated LiveStream Chat
        return this
    }

    /**
     * Returns null unless exactly one element with this name exists among all descendants and it
     * is an element node.
     */
    private fun getElementContent(parent: Element, elementName: String): String? {
        var content: String? = null
        val nodeList = parent.getElementsByTagName(elementName)
        // Exactly one match is required, so a duplicated tag counts the same as a missing one.
        if (nodeList.length == 1) {
            val node = nodeList.item(0)
            if (node.nodeType == Node.ELEMENT_NODE) {
                content = (node as Element).textContent
            }
        }
        return content
    }

    private fun setTestData() {
    }

    fun getFinalStartTime(): Date? {
        setFinalTimes()
        return finalStartTime
    }

    fun getFinalEndTime(): Date? {
        setFinalTimes()
        return finalEndTime
    }

    /**
     * Synchronized because both cache fields are read and written together and the getters may be
     * called from different threads.
     */
    @Synchronized
    private fun setFinalTimes() {
        // Computed again once the given times change or the computed slot has ended.
        if (finalStartTime == null || finalEndTime?.before(Date()) == true) {
            finalStartTime = startTime
            finalEndTime = endTime

            // handle weekly streams
            if (isRepeatWeekly && startTime != null && endTime != null) {
                val now = Date()
                if (endTime!!.before(now)) {
                    // Slot length, kept so the moved end stays the same distance after the moved
                    // start. Example: 19:00 to 20:30 gives 90 minutes.
                    val diffInMillis = endTime!!.getTime() - startTime!!.getTime()

                    // get date & time
                    val startDate = Instant.ofEpochMilli(startTime!!.time).atZone(ZoneId.systemDefault()).toLocalDateTime()

                    // today at the original start time of day
                    val startDateCurrentTime = LocalDateTime.now()
                        .withHour(startDate.hour)
                        .withMinute(startDate.minute)
                        .withSecond(startDate.second)
                        .withNano(startDate.nano)
                    // Example: the original start is a Monday at 19:00 and now is Wednesday. Today
                    // at 19:00 is adjusted forward to next Monday at 19:00. If today is Monday,
                    // the result stays today.
                    val startDateThisWeek = startDateCurrentTime.with(TemporalAdjusters.nextOrSame(startDate.dayOfWeek)) // same day of week as the original start

                    // set start date & into future if calculated date occurs in the past
                    finalStartTime = Date(startDateThisWeek.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000)
                    finalEndTime = Date(finalStartTime!!.getTime() + diffInMillis)
                    // Example: it is Monday 21:00 and the slot today ran 19:00 to 20:30, so it has
                    // ended. The start moves to the following Monday at 19:00 and the end to
                    // 20:30.
                    if (finalEndTime!!.before(now)) {
                        val startDateNextWeek = startDateCurrentTime.with(TemporalAdjusters.next(startDateThisWeek.dayOfWeek))
                        finalStartTime = Date(startDateNextWeek.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000)
                        finalEndTime = Date(finalStartTime!!.getTime() + diffInMillis)
                    }
                }
            }
        }
    }

    fun getDirectArea(church: Church): LiveStreamVideoArea {
        if (directArea == null) {
            directArea = LiveStreamVideoArea(
                church,
                "appfeed/livestream/" + id
            )
            // The area is set up once at creation, so later changes to title or id do not reach an
            // area that already exists.
            directArea!!.title = title
            directArea!!.isShowInMoreList = false
            directArea!!.isShowInMoreMenu = false
            directArea!!.directId = id
            // Registers the new area with the church, passing -1 as the position argument.
            church.addArea(directArea, -1)
        }
        return directArea!!
    }

    /**
     * The superclass data is written first, and the constructor reads it back first through
     * super(parcel).
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(feedURL)
        dest.writeString(talkJsChatId)
        dest.writeSerializable(startTime)
        dest.writeInt((if (isRepeatWeekly) 1 else 0))
        dest.writeSerializable(endTime)
        dest.writeInt((if (isSimulated) 1 else 0))
    }

    companion object {
        private val TAG = LiveStreamChat::class.java.simpleName
        private const val DEBUG = false

        @JvmField
        val CREATOR: Parcelable.Creator<LiveStreamChat> = object : Parcelable.Creator<LiveStreamChat> {
            override fun createFromParcel(parcel: Parcel): LiveStreamChat {
                return LiveStreamChat(parcel)
            }

            override fun newArray(size: Int): Array<LiveStreamChat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
