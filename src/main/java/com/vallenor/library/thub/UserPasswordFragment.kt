/*
 * Inflates the password sign-in layout and makes the fragment the click listener of its sign-in
 * button. A click on that button reads the email and password fields and hands a sign-in call and
 * a follow-up block to runAccountCall. The follow-up block marks the user as logged in with
 * UserProfileArea and then calls openUserProfile(null). Clicks on any other view go to the
 * superclass's onClick.
 */
package com.vallenor.library.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea

/**
 * Sign in with e-mail and password; on success the sheet shows the profile.
 */
class UserPasswordFragment : AbstractUserDetailsFragment<UserProfileArea>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_password, container, false)
        // The fragment itself is the listener, so onClick must tell the sign-in button apart from
        // other views by its id.
        view.findViewById<View>(R.id.sign_in_button).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        if (v.id != R.id.sign_in_button) {
            super.onClick(v)
            return
        }
        // Both fields are read when the button is clicked, so the sign-in lambda captures these
        // values rather than reading the views later.
        val email = text(R.id.email)
        val password = text(R.id.password)
        runAccountCall({ PeopleProfileRepository.signIn(email, password) }) {
            UserProfileArea.markUserLoggedIn()
            openUserProfile(null)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = UserPasswordFragment().apply { arguments = args }
    }
}
