package com.vallenor.library.thub

import com.squareup.moshi.Json

/**
 * The data of a sign-up or sign-in reply: the token the account APIs take.
 */
data class AppCreateAccountResponseDataDTO(
    @Json(name = "token")
    val token: String?
)
