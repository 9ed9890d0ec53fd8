package com.vallenor.library.thub

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import kotlinx.coroutines.launch

/**
 * Base of the account screens of the user bottom sheet: shows the signed-in user's name and e-mail
 * where the layout has room for them, signs out, and runs account calls showing their errors.
 */
open class AbstractUserDetailsFragment<A : AbstractArea?> : AbstractFragment<A, ChurchActivity>(), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sign_out_button)?.setOnClickListener(this)
        application!!.tHubUtils.user?.let { showUser(it) }
    }

    protected open fun showUser(user: User) {
        view?.findViewById<TextView>(R.id.user_name)?.text = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
        view?.findViewById<TextView>(R.id.user_email)?.text = user.email
    }

    override fun onClick(v: View) {
        if (v.id == R.id.sign_out_button) {
            application!!.tHubUtils.signOut()
            PeopleProfileRepository.userChanged(church)
            // the next user must not see this one's gifts
            (church?.getAreaByType(GivingHistoryArea.AREA_GIVING_HISTORY_TYPE) as GivingHistoryArea?)?.clearEntries()
            openUserProfile(null)
        }
    }

    /** Shows the user-profile area in the sheet: the profile when signed in, else the sign-in screen the args name. */
    protected fun openUserProfile(args: Bundle?) {
        (church?.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE) as UserProfileArea?)?.activate(owner!!, args)
    }

    /** Runs an account call; a failure shows its message in the layout's error view. */
    protected fun runAccountCall(call: suspend () -> Either<ErrorResult, User>, onSuccess: (User) -> Unit) {
        val errorView = requireView().findViewById<TextView>(R.id.error)
        errorView.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            call().fold({ error ->
                errorView.text = error.message ?: error.title
                errorView.visibility = View.VISIBLE
            }, onSuccess)
        }
    }

    protected fun text(id: Int): String = requireView().findViewById<TextView>(id).text.toString().trim()
}
