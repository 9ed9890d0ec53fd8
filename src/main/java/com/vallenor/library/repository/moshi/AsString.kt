package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A value sent as a JSON-encoded string: `"data": "{\"token\": ...}"` (adapter in RetrofitServiceBuilder).
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AsString
