/*
 * Talks to the account API at the accounts URL and stores its results in THubUtils. signUp and
 * signIn go through account, which stores the token, fetches the profile, and then resets the
 * chats and groups for the new user through userChanged. retrieveProfile and saveProfile go
 * through profileCall, which runs the request on the IO dispatcher and stores the user it returns.
 * Thrown errors and replies the server marks as failed are returned as an ErrorResult under one
 * title instead of being thrown.
 */
package com.vallenor.library.thub

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.chats.PusherClient
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The account API: sign up, sign in and the signed-in user's profile (my details).
 */
object PeopleProfileRepository {
    private val TAG = PeopleProfileRepository::class.java.simpleName
    private const val DEBUG = false

    interface Service {
        /**
         * These paths are relative to the accounts base URL passed to create.
         */
        @POST("signup")
        suspend fun signUp(@Body body: Map<String, String>): AppCreateAccountResponseDTO

        @POST("signin")
        suspend fun signIn(@Body body: Map<String, String>): AppCreateAccountResponseDTO

        /**
         * Retrofit leaves out a null header, so a signed-out call goes without Authorization.
         */
        @GET("me")
        suspend fun getProfile(@Header("Authorization") bearer: String?): User

        @PUT("me")
        suspend fun saveProfile(@Header("Authorization") bearer: String?, @Body user: User): User
    }

    private val application: LibApplication get() = LibApplication.getInstance()

    private val service: Service by lazy {
        RetrofitServiceBuilder.create(Service::class.java, application.getString(R.string.accounts_api_url))
    }

    suspend fun signUp(email: String, password: String, firstName: String, lastName: String): Either<ErrorResult, User> =
        account { service.signUp(mapOf("email" to email, "password" to password, "first_name" to firstName, "last_name" to lastName)) }

    suspend fun signIn(email: String, password: String): Either<ErrorResult, User> =
        account { service.signIn(mapOf("email" to email, "password" to password)) }

    /** Keeps the token of a right reply, then loads the user's profile. */
    private suspend fun account(call: suspend () -> AppCreateAccountResponseDTO): Either<ErrorResult, User> {
        val reply = try {
            withContext(Dispatchers.IO) { call() }
        } catch (e: Exception) {
            // A thrown error becomes an ErrorResult whose message is the exception's message.
            return Either.Left(ErrorResult(application.getString(R.string.account_error_title), e.localizedMessage))
        }
        // A reply that claims success but has no token is still a failure, and it carries the
        // server's message.
        val token = reply.data?.token
        if (!reply.success || token == null) {
            return Either.Left(ErrorResult(application.getString(R.string.account_error_title), reply.message))
        }
        // signIn stores the token and drops the kept user, so the profile fetched next is the only
        // user kept.
        application.tHubUtils.signIn(token)
        // userChanged runs after the fetch whatever its result. The chats therefore connect as the
        // fetched user, or with a null user when the fetch failed, since signIn had cleared the
        // kept one.
        return retrieveProfile(true).also { userChanged(application.churchViewModel.church.value) }
    }

    /** On a change of the signed-in user: drops the chats and groups loaded for the previous one and connects the chats as the new one. */
    fun userChanged(church: Church?) {
        (church?.getAreaByType(ChatsArea.AREA_TYPE) as ChatsArea?)?.clearEntries()
        (church?.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea?)?.clearEntries()
        // Uses the user THubUtils holds at this point; after signOut that is null.
        PusherClient.connectWithUser(application.tHubUtils.user, church)
    }

    /** The signed-in user's profile; the kept copy unless [forceRefresh]. */
    suspend fun retrieveProfile(forceRefresh: Boolean): Either<ErrorResult, User> {
        val tHubUtils = application.tHubUtils
        // With forceRefresh false, a kept user is returned without a request; only when none is
        // kept does the call go to the server.
        if (!forceRefresh) {
            tHubUtils.user?.let { return Either.Right(it) }
        }
        return profileCall { service.getProfile(tHubUtils.bearerToken) }
    }

    suspend fun saveProfile(user: User): Either<ErrorResult, User> =
        profileCall { service.saveProfile(application.tHubUtils.bearerToken, user) }

    private suspend fun profileCall(call: suspend () -> User): Either<ErrorResult, User> =
        try {
            val user = withContext(Dispatchers.IO) { call() }
            // The user the server returns replaces the kept one, so after a save the stored user
            // is the response, not the object that was sent.
            application.tHubUtils.setUser(user)
            Either.Right(user)
        } catch (e: Exception) {
            Either.Left(ErrorResult(application.getString(R.string.account_error_title), e.localizedMessage))
        }
}
