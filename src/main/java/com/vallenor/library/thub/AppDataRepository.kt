/*
 * Uploads the signed-in user's church id, notes e-mail, prayer wall name and saved sermon notes to
 * the account server as one map with a PUT. saveAppDataAsync checks the token in THubUtils first.
 * It then reads the notes from the database and sends them on the IO dispatcher, in a scope of its
 * own that no screen's lifecycle cancels. Failures are only logged.
 */
package com.vallenor.library.thub

import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.repository.RetrofitServiceBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * The signed-in user's app data (sermon notes, the notes e-mail and the prayer wall name), kept
 * on the account server so that they follow the user.
 */
object AppDataRepository {
    private val TAG = AppDataRepository::class.java.simpleName
    private const val DEBUG = false

    interface Service {
        @PUT
        suspend fun saveAppData(@Url url: String, @Header("Authorization") bearer: String?, @Body data: Map<String, @JvmSuppressWildcards Any?>)
    }

    private val application: LibApplication get() = LibApplication.getInstance()

    private val service: Service by lazy {
        RetrofitServiceBuilder.create(Service::class.java, application.getString(R.string.accounts_api_url))
    }

    /** Sends the app data when the user is signed in; does nothing otherwise. */
    @JvmStatic
    fun saveAppDataAsync(): Job? {
        val tHubUtils = application.tHubUtils
        if (!tHubUtils.isIdentified) {
            return null
        }
        // The returned Job lets a caller wait for or cancel the upload; null means nothing was
        // sent.
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                val churchId = application.config.churchId
                // Notes are keyed by their url, so if two saved notes share a url, only the later
                // one stays in the map.
                val notes = application.database.savedNoteDao().all.associate { it.url to it.note }
                val data = mapOf(
                    "churchId" to churchId,
                    "notesEmail" to NotesArea.getEmail(churchId),
                    "prayerWallName" to PrayerWallArea.getUsername(churchId),
                    "notes" to notes
                )
                service.saveAppData(application.getString(R.string.app_data_url), tHubUtils.bearerToken, data)
            } catch (e: Exception) {
                // Any failure, from the database or the network, ends here with a warning, and
                // nothing is retried.
                Log.w(TAG, "saveAppDataAsync() $e")
            }
        }
    }
}
