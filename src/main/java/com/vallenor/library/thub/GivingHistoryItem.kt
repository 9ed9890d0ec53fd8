package com.vallenor.library.thub

import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry

/**
 * One past gift of the signed-in user: amount in its currency, fund, payment method and status.
 */
class GivingHistoryItem(church: Church) : RecentEntry(church) {
    var status: String? = null
    var amount: Double = 0.0
    var currency: String? = null
    var paymentType: String? = null
    var brand: String? = null
    var card4: String? = null
    var location: String? = null
    var fund: String? = null
}
