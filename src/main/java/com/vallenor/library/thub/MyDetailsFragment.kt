/*
 * Edits the signed-in user's first name, last name and phone. onViewCreated first shows the kept
 * user through the base class, then fetches the profile from the server and shows it when it
 * arrives; a failed fetch leaves the kept values on screen. The save button builds a User from the
 * fields and saves it through runAccountCall, which shows any failure in the error view. On
 * success the returned user is shown and the same error view carries the saved message.
 */
package com.vallenor.library.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.R
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.model.User
import kotlinx.coroutines.launch

/**
 * Shows the signed-in user's details as the server keeps them, and saves the edited ones.
 */
class MyDetailsFragment : AbstractUserDetailsFragment<UserDetailsArea>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_details, container, false)
        // Save shares onClick with the base class's sign-out button, and onClick tells the two
        // apart by id.
        view.findViewById<View>(R.id.save_button).setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            PeopleProfileRepository.retrieveProfile(true).onRight { showUser(it) }
        }
    }

    override fun showUser(user: User) {
        super.showUser(user)
        val view = requireView()
        view.findViewById<TextView>(R.id.first_name).text = user.firstName
        view.findViewById<TextView>(R.id.last_name).text = user.lastName
        view.findViewById<TextView>(R.id.phone).text = user.phone
    }

    override fun onClick(v: View) {
        if (v.id != R.id.save_button) {
            super.onClick(v)
            return
        }
        // Starts from the kept user so that fields not on this screen, such as the e-mail, are
        // sent as they were; with no kept user, a blank User is filled instead.
        val user = application!!.tHubUtils.user ?: User()
        user.firstName = text(R.id.first_name)
        user.lastName = text(R.id.last_name)
        user.phone = text(R.id.phone)
        runAccountCall({ PeopleProfileRepository.saveProfile(user) }) {
            showUser(it)
            requireView().findViewById<TextView>(R.id.error).apply {
                text = getString(R.string.user_my_details_saved)
                visibility = View.VISIBLE
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?) = MyDetailsFragment().apply { arguments = args }
    }
}
