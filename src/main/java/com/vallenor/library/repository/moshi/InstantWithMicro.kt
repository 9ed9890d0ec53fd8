package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A ZonedDateTime sent as ISO-8601 with microseconds, e.g. 2024-05-01T12:00:00.123456Z
 * (adapter in RetrofitServiceBuilder).
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class InstantWithMicro
