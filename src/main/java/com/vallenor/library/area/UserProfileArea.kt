/*
 * Drives the sign-in area. If the user is identified, activate shows the profile; if not, it shows
 * a splash, log-in or sign-up screen chosen by the INTRO_TYPE extra, in a user bottom sheet.
 * argumentsForLogIn and argumentsForSignUp put that extra into the area's arguments. The companion
 * limits the onboarding prompt using a counter and a millisecond timestamp in settings.
 * shouldAskForLogin advances both values, and markUserLoggedIn stops the prompts.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.thub.ProfileSplashFragment
import com.vallenor.library.thub.SignUpFragment
import com.vallenor.library.thub.UserPasswordFragment
import com.vallenor.library.thub.UserProfileFragment
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

class UserProfileArea(church: Church?) : AbstractArea(
    church!!, AREA_USER_PROFILE_TYPE, AREA_USER_PROFILE_TYPE
) {
    /**
     * The constant names travel as INTRO_TYPE strings and are read back with valueOf, so a rename
     * must match every string passed in extras.
     */
    private enum class AUTH_OPEN_TYPE {
        SPLASH, LOG_IN,
        SIGN_UP
    }

    override var isShowInMoreList: Boolean
        get() = false
        set(showInMoreList) {
            super.isShowInMoreList = showInMoreList
        }

    override var isShowInMoreMenu: Boolean
        get() = false
        set(showInMoreMenu) {
            super.isShowInMoreMenu = showInMoreMenu
        }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val hasUserInfo = application.tHubUtils.isIdentified()
        var fragment: Fragment
        fragment = if (hasUserInfo) {
            UserProfileFragment.newInstance(extras)
        } else {
            var openType = AUTH_OPEN_TYPE.SPLASH
            // With no extras the splash screen stays. An unknown name makes valueOf throw
            // IllegalArgumentException and a null value fails the non-null check; both are caught,
            // so splash stays in those cases too.
            if (extras != null && extras.containsKey(INTRO_TYPE)) {
                try {
                    val typeName = extras.getString(INTRO_TYPE)!!
                    openType = AUTH_OPEN_TYPE.valueOf(typeName)
                } catch (_ignored: Exception) {
                }
            }
            when (openType) {
                AUTH_OPEN_TYPE.SPLASH -> ProfileSplashFragment.newInstance(extras)
                AUTH_OPEN_TYPE.LOG_IN -> UserPasswordFragment.newInstance(extras)
                AUTH_OPEN_TYPE.SIGN_UP -> SignUpFragment.newInstance(extras)
            }
        }
        // The last flag is true only when no user is identified, that is, when an auth screen is
        // shown rather than the profile.
        activity.openUserBottomSheet(
            fragment, null,
            false, !hasUserInfo
        )
        return false
    }

    val argumentsForLogIn: Bundle
        get() {
            val args = arguments
            // Stores the enum name so that activate maps it back to LOG_IN with valueOf.
            args.putString(INTRO_TYPE, AUTH_OPEN_TYPE.LOG_IN.name)
            return args
        }
    val argumentsForSignUp: Bundle
        get() {
            val args = arguments
            args.putString(INTRO_TYPE, AUTH_OPEN_TYPE.SIGN_UP.name)
            return args
        }

    companion object {
        private val TAG: String? = UserProfileArea::class.java.getSimpleName()
        private const val DEBUG = false
        const val AREA_USER_PROFILE_TYPE = "user-profile"
        val profileIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007)

        private fun setTimerForNextMonth(editPrefs: SharedPreferences.Editor) {

            // store the date from which asking again is allowed
            val sinceWhenLater = LocalDateTime.now().plus(1, ChronoUnit.MONTHS)
                .atZone(ZoneId.systemDefault())
                .toEpochSecond()
            // Epoch seconds are scaled to milliseconds so that shouldAskForLogin can compare the
            // value directly with System.currentTimeMillis.
            editPrefs.putLong(
                "PREFS_ASK_FOR_LOGIN_LAST_DATE",
                sinceWhenLater * 1000 /* ms */
            )
        }

        // a counter above the limit of 3 stops any further prompts
        fun markUserLoggedIn() {
            val app = LibApplication.getInstance()
            app.settings.edit().putInt("PREFS_ASK_FOR_LOGIN_COUNTER", 4).apply()
        }

        /**
         * Returns true only for a church with the onboarding message on and no identified user.
         * The counter goes from 0 to 1 and from 1 to 2, returning true each time. Going from 2 to
         * 3 also sets the timer a month ahead and returns true. At 3 it returns false until that
         * time passes, then re-arms the timer and returns true. A counter of 4 matches neither
         * branch and gives false.
         */
        @JvmStatic
        fun shouldAskForLogin(church: Church?): Boolean {
            var result = false
            if (church != null && church.showOnboardingMessage()) {
                val app = LibApplication.getInstance()
                val settings = app.settings
                if (!app.tHubUtils.isIdentified()) {
                    var counter = settings.getInt("PREFS_ASK_FOR_LOGIN_COUNTER", 0)
                    if (counter < 3) {
                        val editPrefs = settings.edit()
                        editPrefs.putInt(
                            "PREFS_ASK_FOR_LOGIN_COUNTER",
                            ++counter
                        )
                        if (counter == 3) {
                            setTimerForNextMonth(editPrefs)
                        }
                        editPrefs.apply()
                        result = true
                    }

                    // is it time to show again?
                    if (counter == 3) {
                        // On the call that has just reached 3, apply has already put the new timer
                        // in memory, so this check sees a future time and does not re-arm it.
                        if (settings.getLong(
                                "PREFS_ASK_FOR_LOGIN_LAST_DATE",
                                0
                            ) <= System.currentTimeMillis()
                        ) {
                            // reset timer for next time
                            val editPrefs = settings.edit()
                            setTimerForNextMonth(editPrefs)
                            editPrefs.apply()
                            result = true
                        }
                    }
                }
            }
            return result
        }

        const val INTRO_TYPE = "INTRO_TYPE"
    }

    /**
     * Sets the same fixed title for every instance.
     */
    init {
        title = "My Profile"
    }
}
