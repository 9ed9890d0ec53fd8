/*
 * Reads the e-mail, password and names from the form, trimmed, and creates the account through
 * PeopleProfileRepository.signUp inside runAccountCall, so a failure shows in the error view. On
 * success the user is marked logged in, and the user-profile area is opened with no arguments,
 * which in the base class shows the profile when signed in.
 */
package com.vallenor.library.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea

/**
 * Create an account; on success the new user is signed in and the sheet shows the profile.
 */
class SignUpFragment : AbstractUserDetailsFragment<UserProfileArea>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sign_up, container, false)
        view.findViewById<View>(R.id.sign_up_button).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        if (v.id != R.id.sign_up_button) {
            super.onClick(v)
            return
        }
        // The fields are read before the call launches; an empty field is sent as an empty string.
        val email = text(R.id.email)
        val password = text(R.id.password)
        val firstName = text(R.id.first_name)
        val lastName = text(R.id.last_name)
        runAccountCall({ PeopleProfileRepository.signUp(email, password, firstName, lastName) }) {
            UserProfileArea.markUserLoggedIn()
            openUserProfile(null)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = SignUpFragment().apply { arguments = args }
    }
}
