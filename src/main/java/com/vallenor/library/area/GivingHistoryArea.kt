/*
 * Shows the signed-in user's past gifts as a feed area loaded through GivingHistoryRepository from
 * a fixed history endpoint, and keeps the area out of the More list and More menu. When activated,
 * it sends a signed-out user to the profile area's log-in flow; otherwise it opens the history
 * fragment in a user bottom sheet. getFund fills a per-location fund cache on demand, and
 * clearEntries empties that cache together with the entries. getQuickGiveUrl builds a one-time
 * give link from the first loaded entry, or from the giving area's location with a default amount
 * when no entries exist.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.giving.GivingHistoryRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.thub.GivingHistoryFragment
import com.vallenor.library.thub.GivingHistoryItem
import com.vallenor.library.util.StringUtils
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Locale

/**
 * The non-null assertion on church throws at construction when null is passed, and the same type
 * string serves as both the area type and its id.
 */
class GivingHistoryArea(church: Church?) :
    AbstractBasicFeedArea<GivingHistoryItem>(
        church!!,
        AREA_GIVING_HISTORY_TYPE,
        AREA_GIVING_HISTORY_TYPE,
        "https://giving.example/api/v1/giving/history"
    ) {
    /**
     * Unchecked cast of the GivingHistoryRepository object to the generic repository type the base
     * class expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem> =
        GivingHistoryRepository as FeedRepository<AbstractBasicFeedArea<GivingHistoryItem>, GivingHistoryItem>

    /**
     * Both getters return false whatever is set, while the setters still store the value in the
     * base class.
     */
    override var isShowInMoreList: Boolean
        get() = false
        set(value) {
            super.isShowInMoreList = value
        }
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }

    /**
     * Maps a location id to that location's fund-id-to-string map, filled lazily by getFund and
     * emptied by clearEntries.
     */
    private val fundsByLocation: MutableMap<String, Map<String, String>> = HashMap()

    init {
        title = "Giving History"
    }

    /**
     * Returns the profile area's activation result when the user is signed out and a profile area
     * exists, and false after opening the sheet otherwise, so a signed-out user with no profile
     * area still gets the sheet.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // signed out: the history is the user's, so ask to sign in first
        val profileArea = church.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE) as UserProfileArea?
        if (!application.tHubUtils.isIdentified && profileArea != null) {
            return profileArea.activate(activity, profileArea.argumentsForLogIn)
        }
        activity.openUserBottomSheet(
            fragment,
            ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE,
            true,
            false
        )
        return false
    }

    /**
     * Each read builds a new fragment from the current arguments.
     */
    val fragment: GivingHistoryFragment
        get() = GivingHistoryFragment.newInstance(arguments)

    override fun clearEntries() {
        // Clearing the fund cache with the entries makes the next getFund ask the repository
        // again.
        fundsByLocation.clear()
        super.clearEntries()
    }

    /**
     * Blank ids give null, and a cache miss asks the repository once per location; for example,
     * the first call for location "L1" retrieves its map and stores it, and later calls for any
     * fund in "L1" read the cache, while a null result is not stored, so the next call retries.
     */
    fun getFund(locationId: String, fundId: String): String? {
        if (StringUtils.isNotBlank(locationId) && StringUtils.isNotBlank(fundId)) {
            var funds = fundsByLocation[locationId]
            if (funds == null) {
                funds = (repository as GivingHistoryRepository).retrieveGivingFunds(locationId);
                funds?.let {
                    fundsByLocation[locationId] = it
                }
            }
            return funds?.get(fundId)
        }
        return null
    }

    /**
     * Returns null until the feed is loaded, or when there are no entries and no giving location
     * to fall back on.
     */
    fun getQuickGiveUrl(): String? {
        if (isLoaded) {
            var item: GivingHistoryItem? = if (getEntriesCount() > 0) {
                getEntryAt(0)
            } else {
                null
            }
            if (item == null) {
                // Without a "giving" area there is no location, and so no URL.
                val givingTithelyLocationId =
                    (church.getAreaByType(GivingArea.AREA_GIVING_TYPE) as GivingArea?)
                        ?.givingTithelyLocationId
                if (givingTithelyLocationId != null) {
                    item = GivingHistoryItem(church)
                    item.location = givingTithelyLocationId
                    // This default amount appears in the link as "100".
                    item.amount = 100.0
                }
            }
            if (item != null) {
                val urlSb = StringBuilder(
                    String.format(
                        GivingHistoryRepository.THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE,
                        item.location
                    )
                )

                // The '?' is always safe to add because the amount parameter always follows it.
                urlSb.append('?')

                // With a fund the query reads fund=value&amount=value, and without one only the
                // amount parameter is added, for example template?amount=100.
                if (item.fund != null) {
                    urlSb.append(GivingHistoryRepository.GIVE_FUND_PARAM)
                    urlSb.append('=')
                    // URLEncoder applies form encoding, so a fund such as "Building Fund" is
                    // appended as "Building+Fund".
                    urlSb.append(URLEncoder.encode(item.fund))
                    urlSb.append('&')
                }

                urlSb.append(GivingHistoryRepository.GIVE_AMOUNT_PARAM)
                urlSb.append('=')
                // Plain digits with a '.' in any locale and no grouping: 5.5 becomes "5.5", 100.0
                // becomes "100" and 1234.567 becomes "1234.57".
                val amountFormat = NumberFormat.getInstance(Locale.ROOT)
                amountFormat.maximumFractionDigits = 2
                amountFormat.minimumIntegerDigits = 1
                amountFormat.isGroupingUsed = false
                urlSb.append(amountFormat.format(item.amount.toDouble()))

                return urlSb.toString()
            }
        }

        return null
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = GivingHistoryArea::class.java.simpleName
        const val AREA_GIVING_HISTORY_TYPE = "giving-history"
    }
}
