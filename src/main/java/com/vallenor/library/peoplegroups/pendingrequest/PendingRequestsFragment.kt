/*
 * Lists the pending join requests of the groups area, one row each with accept and decline
 * buttons. onCreateView inflates the binding and calls observeChurch. When onChurchLoaded runs,
 * the area that loadArea found by type is in place, and the fragment then observes that area's
 * pending-requests LiveData and launches a refresh. Each emission rebuilds the list through show.
 * A button press goes through answer, which reloads the groups so that the request's group can be
 * found by id before the request is accepted or declined.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupJoinRequestItemBinding
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.peoplegroups.GroupJoinRequestDTO
import kotlinx.coroutines.launch

/** The join requests to the groups the user leads, each to accept or decline. */
class PendingRequestsFragment : AbstractFragment<PeopleGroupsArea, LibAbstractActivity<*>>() {

    companion object {
        /**
         * The args become the fragment arguments as they are; null leaves the fragment with no
         * arguments.
         */
        fun getInstance(args: Bundle?): PendingRequestsFragment = PendingRequestsFragment().apply { arguments = args }
    }

    private var binding: GroupsPendingJoinRequestsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GroupsPendingJoinRequestsBinding.inflate(inflater, container, false)
        observeChurch()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the old view hierarchy; show checks for null and
        // does nothing after this.
        binding = null
    }

    /** The requests panel is opened with the area type as its area id; the groups area is found by type. */
    override fun loadArea() {
        area = church?.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea?
    }

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        // Without a groups area nothing is observed or refreshed, and the list stays as inflated.
        val groupsArea = area ?: return
        // Observing with viewLifecycleOwner stops the updates when the view is destroyed, so show
        // never runs against a detached view.
        groupsArea.pendingJoinRequestsLiveData.observe(viewLifecycleOwner) { show(it) }
        viewLifecycleOwner.lifecycleScope.launch { groupsArea.refreshPendingJoinRequests() }
    }

    private fun show(requests: List<GroupJoinRequestDTO>) {
        val b = binding ?: return
        // The empty text shows only for an empty list. Rows are rebuilt from scratch on every
        // emission, so removeAllViews keeps old rows from piling up.
        b.emptyText.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
        b.requestsList.removeAllViews()
        for (request in requests) {
            val row = GroupJoinRequestItemBinding.inflate(layoutInflater, b.requestsList, true)
            // The row text is built from the requester's full name and the group name; with no
            // user, null is passed as the name.
            row.name.text = getString(R.string.groups_request_from, request.user?.fullName, request.groupName)
            row.acceptButton.setOnClickListener { answer(request, true) }
            row.declineButton.setOnClickListener { answer(request, false) }
        }
    }

    private fun answer(request: GroupJoinRequestDTO, accept: Boolean) {
        val groupsArea = area ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            groupsArea.loadGroups()
            // If the group id is not among the loaded groups, the call ends without answering the
            // request.
            val group = groupsArea.getEntryById(request.groupId) ?: return@launch
            if (accept) groupsArea.acceptJoinRequest(group, request.id) else groupsArea.declineJoinRequest(group, request.id)
        }
    }
}
