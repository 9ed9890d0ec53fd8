/*
 * Gives the signed-in user's giving history as one unpaged list, parsed from a JSON endpoint.
 * loadInitial fetches the response through retrieveGivingHistoryJSON, which unwraps the success
 * envelope. It then turns each item into a GivingHistoryItem and resolves its fund through the
 * area. retrieveGivingFunds separately loads the id-to-name fund map of one location. loadPage
 * always fails, so the first load is the whole result.
 */
package com.vallenor.library.giving

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.thub.GivingHistoryItem

import java.util.Date

import org.json.JSONObject

object GivingHistoryRepository : FeedRepository<GivingHistoryArea, GivingHistoryItem> {
    private const val DEBUG = false

    const val THUB_GIVING_HISTORY_ENDPOINT = "https://giving-resources.example/api/v1/giving/history"

    const val GIVE_FUND_PARAM: String = "giving_to"
    const val GIVE_AMOUNT_PARAM: String = "amount"

    private val TAG = GivingHistoryRepository::class.java.simpleName

    private const val GIVING_BASE_URL_PRODUCTION = "https://giving.example"
    private const val GIVING_BASE_URL_QA = "https://giving-qa.example"

    /**
     * Both URL templates below are built from this base when the object is initialized.
     */
    private val GIVING_BASE_URL: String = GIVING_BASE_URL_PRODUCTION

    private val THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL/api/church-by-id?id=%s"
    /**
     * The caller fills %s with String.format.
     */
    val THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL/give_new/www/#/giving/give-one-time/%s"



    private val application: LibApplication get() = LibApplication.getInstance()

    override suspend fun loadInitial(
        area: GivingHistoryArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        val church = area.church
        val list: MutableList<GivingHistoryItem> = mutableListOf()

        // A Left from the fetch is returned unchanged. Only a Right goes on to parsing.
        val jsonResult = retrieveGivingHistoryJSON()
        if (jsonResult.isLeft()) {
            return jsonResult as Either.Left<ErrorResult>
        }

        val json = (jsonResult as Either.Right).value

        // This data array sits inside the data object already unwrapped by
        // retrieveGivingHistoryJSON. If it is missing, the result is an empty list.
        val dataJsonArray = json.optJSONArray("data")
        if (dataJsonArray != null) {
            for (i in 0 until dataJsonArray.length()) {
                val dataItemJSON = dataJsonArray.getJSONObject(i)

                val id = dataItemJSON.getString("id")
                // created is in seconds and Date takes milliseconds, so 1700000000 becomes
                // 1700000000000.
                val date = Date(dataItemJSON.getLong("created") * 1000)
                val status = dataItemJSON.getString("status")
                // amount arrives in minor units, so 2550 becomes 25.5.
                val amount = dataItemJSON.getDouble("amount") / 100.0
                val currency = dataItemJSON.getString("currency")

                val paymentMethod = dataItemJSON.getJSONObject("payment_method")
                val paymentType = paymentMethod.getString("payment_type")
                // optString gives an empty string when brand or last_4 is missing, for example for
                // payment types without a card.
                var brand = paymentMethod.optString("brand")
                var card4 = paymentMethod.optString("last_4")

                val location = dataItemJSON.optJSONObject("location")?.getString("drupal_nid")
                val fundId = dataItemJSON.optJSONObject("payment_category")?.getString("drupal_id")

                val historyItem = GivingHistoryItem(church)
                historyItem.id = id
                historyItem.date = date
                historyItem.status = status
                historyItem.amount = amount
                historyItem.currency = currency
                historyItem.paymentType = paymentType
                historyItem.brand = brand
                historyItem.card4 = card4

                // The fund is looked up only when a location and a category are present.
                // Otherwise the fund stays unset, and without a location so does the location.
                if (location != null) {
                    historyItem.location = location
                    historyItem.fund = fundId?.let { area.getFund(location, it) }
                }

                list.add(historyItem)
            }
        }

        // The whole history comes back at once, so the total count equals the list size and the
        // update time is now.
        return Either.Right(ListResult(list, Date(), list.size))
    }


    /**
     * Loads the giving funds of the given location, keyed by fund id.
     */
    fun retrieveGivingFunds(location: String): Map<String, String> {
        val map = HashMap<String, String>()
        try {

            val urlStr = String.format(THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE, location)

            // The request is made without extra headers, unlike the history request.
            var jsonString = application.loader.getCachedString(urlStr, null, DEBUG)
            val responseJSON = JSONObject(jsonString)

            val paymentCategory = responseJSON.optJSONObject("payment_category")

            if (paymentCategory != null) {
                val givingList = paymentCategory.optJSONObject("giving_type_list")
                if (givingList != null) {
                    val keys = givingList.keys()

                    while (keys.hasNext()) {
                        val fundId = keys.next()
                        val fundName = givingList.getString(fundId)
                        map[fundId] = fundName
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    /**
     * Returns the inner data object of a response whose success flag is true. The data field is
     * read as a string and parsed again. A false flag, a null response or any exception each give
     * a Left with its own detail message.
     */
    fun retrieveGivingHistoryJSON(): Either<ErrorResult, JSONObject> {
        try {
            // The request carries the user's bearer headers.
            var jsonString = application.loader.getCachedString(THUB_GIVING_HISTORY_ENDPOINT, application.tHubUtils.bearerHeaders, !DEBUG)
            if (jsonString != null) {
                val responseJSON = JSONObject(jsonString)
                if (responseJSON.optBoolean("success")) {
                    return Either.Right(JSONObject(responseJSON.getString("data")))
                } else {
                    return Either.Left(ErrorResult("Error retrieving Giving History","Error response from server"))
                }

            }
        } catch (ex:Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Error retrieving Giving History", ex.localizedMessage))
        }

        return Either.Left(ErrorResult("Error retrieving Giving History","No response from server."))
    }


    override suspend fun loadPage(
        area: GivingHistoryArea,
        page: Int
    ): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        // Pagination is refused outright, so callers rely on loadInitial alone.
        return Either.Left(ErrorResult("Not supported","This content type does not support pagination."))
    }
}
