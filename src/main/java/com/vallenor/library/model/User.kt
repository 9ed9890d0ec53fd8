package com.vallenor.library.model

import com.squareup.moshi.Json

/**
 * The signed-in user's details, as the account server gives and takes them.
 */
class User(
    @Json(name = "id") var id: String? = null,
    @Json(name = "email") var email: String? = null,
    @Json(name = "first_name") var firstName: String? = null,
    @Json(name = "last_name") var lastName: String? = null,
    @Json(name = "phone") var phone: String? = null
)
