/*
 * Holds the reply to an account creation request, with a required success flag, an optional
 * message and optional data carrying the AsString qualifier.
 */
package com.vallenor.library.thub

import com.vallenor.library.repository.moshi.AsString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppCreateAccountResponseDTO(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data")
    @AsString
    val data: AppCreateAccountResponseDataDTO?

)
