/*
 * Builds one shared Moshi instance and the Retrofit services that use it over one OkHttp client.
 * Moshi resolves @AsString values through asStringFactory and @InstantWithMicro ZonedDateTime
 * values through instantWithMicroAdapter. The reflective Kotlin factory is tried after both. The
 * client passes each request URL through Config.resolveUrl before sending it, so services built by
 * create with any base URL still go to the resolved address.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vallenor.library.Config
import com.vallenor.library.repository.moshi.AsString
import com.vallenor.library.repository.moshi.InstantWithMicro
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * The app's Moshi and the Retrofit services of its REST APIs. Every request goes to the URL the
 * server setting gives ([Config.resolveUrl]).
 */
object RetrofitServiceBuilder {

    /**
     * Writes six fractional digits and the offset, as Z for UTC or as +hh:mm otherwise.
     */
    private val MICRO_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX")

    private val asStringFactory = JsonAdapter.Factory { type, annotations, moshi ->
        val others = Types.nextAnnotations(annotations, AsString::class.java) ?: return@Factory null
        val delegate = moshi.adapter<Any>(type, others)
        object : JsonAdapter<Any>() {
            // A JSON null stays null. Otherwise the string's content is parsed as JSON by the
            // delegate, so "{\"a\":1}" reads as an object whose a is 1.
            override fun fromJson(reader: JsonReader): Any? =
                if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else delegate.fromJson(reader.nextString())

            override fun toJson(writer: JsonWriter, value: Any?) {
                // Writing does the reverse: the delegate's JSON text goes out as a single string
                // value.
                if (value == null) writer.nullValue() else writer.value(delegate.toJson(value))
            }
        }
    }

    /**
     * nullSafe means the adapter only ever sees non-null values, so a JSON null maps to a null
     * field and back.
     */
    private val instantWithMicroAdapter = object : JsonAdapter<ZonedDateTime>() {
        // Parsing accepts any form ZonedDateTime.parse takes, with any number of fractional
        // digits, while writing always uses MICRO_FORMAT.
        override fun fromJson(reader: JsonReader): ZonedDateTime = ZonedDateTime.parse(reader.nextString())

        override fun toJson(writer: JsonWriter, value: ZonedDateTime?) {
            writer.value(MICRO_FORMAT.format(value))
        }
    }.nullSafe()

    /**
     * addLast puts the reflective Kotlin factory after the two custom adapters, so qualified types
     * reach those adapters first.
     */
    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(asStringFactory)
        .add(ZonedDateTime::class.java, InstantWithMicro::class.java, instantWithMicroAdapter)
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val client: OkHttpClient by lazy {
        // Built lazily once and shared by every service. The interceptor resends each request to
        // the URL Config.resolveUrl returns, keeping the request's method, headers and body from
        // newBuilder.
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(Config.resolveUrl(request.url().toString())).build())
        }.build()
    }

    /** The Retrofit service of an API at its (app default) base URL. */
    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(service)
}
