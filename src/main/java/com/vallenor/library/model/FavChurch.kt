package com.vallenor.library.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class FavChurch
/**
 * Constructor
 *
 * @param churchId the church ID we want to favorite
 * @param date     the date on which the church was favorited
 */(@JvmField val churchId: String, var date: Date) : Comparable<FavChurch?> {

    // The favorite date defaults to the moment of creation.
    constructor(churchId: String) : this(churchId, Date())

    /**
     * Implements comparable to compare FavChurch items to each other according to the date on which
     * the fav was marked
     *
     * @param other the favorited church to compare to this one
     * @return value used in sorts according to comparable
     */
    override fun compareTo(other: FavChurch?): Int {
        // A null argument throws instead of being ordered.
        val o: FavChurch = Objects.requireNonNull(other)!!
        // Compares epoch milliseconds, so the earlier date sorts first.
        return this.date.time.compareTo(o.date.time)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val favChurch = o as FavChurch
        return churchId == favChurch.churchId
    }

    override fun hashCode(): Int {
        return Objects.hash(churchId)
    }

    override fun toString(): String {
        return "FavChurch{" +
                "churchId='" + churchId + '\'' +
                ", date=" + date +
                '}'
    }

    companion object {
        private val DEBUG = false
        private val TAG: String = FavChurch::class.java.getSimpleName()

        /**
         * A fixed locale keeps format and parse on the same pattern whatever the device locale.
         */
        private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        @JvmField
        val INVERSE_DATE_COMPARATOR: Comparator<FavChurch?> =
            Comparator { t: FavChurch?, t1: FavChurch? ->
                FavChurch.compareInverseDate(
                    t,
                    t1
                )
            }

        /**
         * Parse the string into a Favorite Church event
         *
         * @param str the string to parse into a FavChurch item
         * @return a FavChurch item, or null if the string can't be parsed
         */
        @JvmStatic
        fun parse(str: String): FavChurch? {
            try {
                val parts: Array<String> = str.split("=".toRegex()).toTypedArray()
                // Input with no "=" leaves no parts[1]; that and an unparseable date both end in
                // the catch and return null.
                val date = dateFormat.parse(parts[1])
                return FavChurch(parts[0], date)
            } catch (e: Exception) {
                return null
            }
        }

        @JvmStatic
        fun format(fav: FavChurch?): String? {
            if (fav != null) {
                // Writes the "churchId=date" layout that parse splits back apart.
                return fav.churchId + "=" + dateFormat.format(fav.date)
            }
            return null
        }

        private fun compareInverseDate(f1: FavChurch?, f2: FavChurch?): Int {
            // Null entries sort ahead of any favorite.
            if (f1 == null && f2 == null) return 0
            if (f1 == null) return -1
            if (f2 == null) return 1

            // Arguments are swapped so the most recently favorited church sorts first.
            return f2.compareTo(f1)
        }
    }
}
