/*
 * The signed-out start of the user sheet, with buttons for signing in and signing up. Each button
 * reopens the user-profile area with that area's log-in or sign-up arguments, which choose the
 * screen shown. Any other click goes to the base class, which handles sign-out.
 */
package com.vallenor.library.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea

/**
 * The signed-out start of the user sheet: sign in or create an account.
 */
class ProfileSplashFragment : AbstractUserDetailsFragment<UserProfileArea>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_splash, container, false)
        view.findViewById<View>(R.id.sign_in_button).setOnClickListener(this)
        view.findViewById<View>(R.id.sign_up_button).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        // Without a user-profile area every click does nothing, a sign-out click included.
        val profileArea = church?.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE) as UserProfileArea? ?: return
        when (v.id) {
            R.id.sign_in_button -> openUserProfile(profileArea.argumentsForLogIn)
            R.id.sign_up_button -> openUserProfile(profileArea.argumentsForSignUp)
            else -> super.onClick(v)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = ProfileSplashFragment().apply { arguments = args }
    }
}
