/*
 * Holds one feed entry of a church and carries it between Android components: it is built from a
 * church, keeping only its id, and filled field by field, or rebuilt from a Parcel. The Parcel
 * constructor and writeToParcel must handle the same twelve values in the same order, from
 * churchId to videoURL, because a Parcel stores no field names. The arguments property turns the
 * entry into a Bundle for its detail screen, and statLogParameters turns it into a map for
 * logging. Equality and hashing use only the id.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils
import java.util.Date

/**
 * An entry read from a church feed. The "once" setters fill a field only while it is still unset,
 * so the first matching element of an entry wins.
 */
open class RecentEntry : Entry, Parcelable {
    var churchId: String? = null
    /**
     * Starts as an empty string rather than null, so equals and hashCode can use it directly; the
     * Parcel constructor maps a null read back to empty.
     */
    override var id: String = ""
    var title: String? = null
    override var summary: String? = null
    var contentText: String? = null
    var updated: Date? = null
    override var date: Date? = null
    override var areaId: String? = null
    /**
     * This value is never written to the Parcel, so a rebuilt entry has whatever value its class
     * gives.
     */
    open override val areaType: String? = null
    var alternateURL: String? = null
    override var imageURL: String? = null
    var audioURL: String? = null
    open override var videoURL: String? = null

    constructor(church: Church) {
        churchId = church.id
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. For example, updated is the
     * sixth value, read with readSerializable to match writeSerializable.
     */
    protected constructor(parcel: Parcel) {
        churchId = parcel.readString()
        id = parcel.readString() ?: ""
        title = parcel.readString()
        summary = parcel.readString()
        contentText = parcel.readString()
        updated = parcel.readSerializable() as Date?
        date = parcel.readSerializable() as Date?
        areaId = parcel.readString()
        alternateURL = parcel.readString()
        imageURL = parcel.readString()
        audioURL = parcel.readString()
        videoURL = parcel.readString()
    }

    /**
     * Setting twice keeps the first non-blank value: setting "a" and then "b" leaves "a". A blank
     * first value such as " " is replaced by "b".
     */
    var onceAlternateURL: String?
        get() = alternateURL
        set(value) { if (alternateURL.isNullOrBlank()) alternateURL = value }
    var onceContentText: String?
        get() = contentText
        set(value) { if (contentText.isNullOrBlank()) contentText = value }
    var onceImageURL: String?
        get() = imageURL
        set(value) { if (imageURL.isNullOrBlank()) imageURL = value }
    var onceAudioURL: String?
        get() = audioURL
        set(value) { if (audioURL.isNullOrBlank()) audioURL = value }
    var onceVideoURL: String?
        get() = videoURL
        set(value) { if (videoURL.isNullOrBlank()) videoURL = value }

    /** The content text as shown: its HTML rendered. */
    val contentHTML: CharSequence
        get() = Utils.fromHtml(contentText)

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    /** The arguments that open this entry in its area's detail fragment. */
    override val arguments: Bundle?
        get() {
            // A new Bundle is built on each read, so extras a caller adds do not stay with the
            // entry.
            val args = Bundle()
            args.putString(LibApplication.XTRA_CHURCH_ID, churchId)
            args.putString(LibApplication.XTRA_AREA_ID, areaId)
            args.putString(LibApplication.XTRA_ENTRY_ID, id)
            return args
        }

    override val statLogParameters: MutableMap<String, String>
        get() {
            // The title is added only when present, so the map never holds a null. The id is
            // always added, even when it is empty.
            val params = HashMap<String, String>()
            params["id"] = id
            title?.let { params["title"] = it }
            return params
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares the exact class, so a Video and a Tweet with the same id are not equal, even
        // though both are RecentEntry.
        if (other == null || javaClass != other.javaClass) return false
        return id == (other as RecentEntry).id
    }

    override fun hashCode(): Int = id.hashCode()

    override fun describeContents(): Int = 0

    /**
     * Must mirror the Parcel constructor: a new field has to go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(churchId)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(contentText)
        dest.writeSerializable(updated)
        dest.writeSerializable(date)
        dest.writeString(areaId)
        dest.writeString(alternateURL)
        dest.writeString(imageURL)
        dest.writeString(audioURL)
        dest.writeString(videoURL)
    }
}
