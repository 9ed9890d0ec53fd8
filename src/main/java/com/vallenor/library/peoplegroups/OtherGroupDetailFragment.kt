/*
 * Shows one group, chosen by the entry id in the arguments. It lets the user join or leave, and
 * lets a leader edit the group and manage members and join requests. After the church loads, it
 * draws the group the area already knows, then redraws from the fully loaded group. It then adds
 * the group's events and, for leaders, the pending requests. Every change goes through change,
 * which runs the area call in the view's lifecycle scope and redraws from the group the server
 * returns. show also stores that group, so later taps act on the latest copy.
 */
package com.vallenor.library.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import arrow.core.Either
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupEventItemBinding
import com.vallenor.library.databinding.GroupJoinRequestItemBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.databinding.OtherGroupDetailBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ISO8601DateParser
import kotlinx.coroutines.launch

/**
 * One group: its description, state, events and members, the join/request/leave button, and for
 * its leaders the join requests and the member tools (make leader, remove).
 */
class OtherGroupDetailFragment : AbstractFragment<PeopleGroupsArea, LibAbstractActivity<*>>() {

    companion object {
        private val TAG = OtherGroupDetailFragment::class.java.simpleName
        private const val DEBUG = false

        fun getInstance(args: Bundle?): OtherGroupDetailFragment = OtherGroupDetailFragment().apply { arguments = args }
    }

    private var binding: OtherGroupDetailBinding? = null
    private var group: PeopleGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OtherGroupDetailBinding.inflate(inflater, container, false)
        observeChurch()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        val groupsArea = area ?: return
        // Without an entry id nothing is loaded, and the screen stays empty.
        val groupId = requireArguments().getString(LibApplication.XTRA_ENTRY_ID) ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Loads the area's list so the id can be looked up; a group missing from that list
            // leaves the screen empty.
            groupsArea.loadGroups()
            val known = groupsArea.getEntryById(groupId) ?: return@launch
            show(known)
            // On a Left, the group drawn from the cache stays on screen.
            val result = groupsArea.loadGroupDetails(known)
            if (result is Either.Right) show(result.value)
            // A failed events request leaves the events list empty.
            groupsArea.getGroupEvents(known).let { if (it is Either.Right) showEvents(it.value) }
            // Leader status is read from the cached group; non-leaders never fetch or observe join
            // requests.
            if (known.amILeader) {
                groupsArea.refreshPendingJoinRequests()
                groupsArea.pendingJoinRequestsLiveData.observe(viewLifecycleOwner) { showRequests(it) }
            }
        }
    }

    /**
     * Redraws everything from g, clearing the member rows first so that repeated calls do not
     * duplicate them.
     */
    private fun show(g: PeopleGroup) {
        group = g
        val b = binding ?: return
        b.title.text = g.title
        owner?.title = g.title
        b.description.text = g.description
        b.status.setText(g.statusText())
        // While a request is pending, the button is disabled, so nothing more can be sent for this
        // group.
        b.joinButton.isEnabled = g.joinState != PeopleGroup.JOIN_STATE.PENDING_APPROVAL
        // A joined group shows Leave and a pending one shows the pending label. A group not joined
        // shows Request join when private and Join otherwise.
        b.joinButton.setText(when {
            g.joinState == PeopleGroup.JOIN_STATE.JOINED -> R.string.groups_leave
            g.joinState == PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> R.string.groups_pending
            g.isPrivate -> R.string.groups_request_join
            else -> R.string.groups_join
        })
        // change passes the group stored at tap time, so the choice between leaving and joining
        // follows the latest drawn state.
        b.joinButton.setOnClickListener { change { area, group ->
            if (group.joinState == PeopleGroup.JOIN_STATE.JOINED) area.leaveGroup(group) else area.joinGroup(group)
        } }
        b.editButton.visibility = if (g.amILeader) View.VISIBLE else View.GONE
        b.editButton.setOnClickListener { edit(g) }
        b.requestsHeader.visibility = if (g.amILeader) View.VISIBLE else View.GONE
        b.membersList.removeAllViews()
        for (member in g.members) {
            val row = MyGroupDetailsMembersItemBinding.inflate(layoutInflater, b.membersList, true)
            row.name.text = member.fullName
            PeopleGroupDetailsActivity.displayAvatar(this, row.avatar, member, 36f)
            row.leaderButton.setText(if (g.isLeader(member)) R.string.groups_unmake_leader else R.string.groups_make_leader)
            // Leaders see the button on every member. Others see it only on leaders, disabled, as
            // a marker of their role.
            row.leaderButton.visibility = if (g.amILeader || g.isLeader(member)) View.VISIBLE else View.GONE
            row.leaderButton.isEnabled = g.amILeader
            row.leaderButton.setOnClickListener { change { area, group -> area.toggleLeader(group, member) } }
            // Only leaders see the remove button, and never on another leader's row.
            row.removeButton.visibility = if (g.amILeader && !g.isLeader(member)) View.VISIBLE else View.GONE
            row.removeButton.setOnClickListener { change { area, group -> area.removeMember(group, member) } }
        }
    }

    /** A leader edits the group's name and description; saving sends them to the server. */
    private fun edit(g: PeopleGroup) {
        // Both fields start with the current values, so saving without edits sends them unchanged.
        val name = EditText(requireContext()).apply { setText(g.title) }
        val description = EditText(requireContext()).apply { setText(g.description) }
        val fields = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(description)
        }
        // Cancel only dismisses the dialog. Save sends both fields through change and redraws from
        // the reply.
        MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.groups_edit).setView(fields)
            .setPositiveButton(R.string.groups_save) { _, _ -> change { area, group ->
                area.updateGroup(group, UpdateGroupDataDTO(name.text.toString(), description.text.toString()))
            } }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /** Runs a change of the group on the server and shows the group it gives back. */
    private fun change(block: suspend (PeopleGroupsArea, PeopleGroup) -> Either<*, PeopleGroup>) {
        // Does nothing before a group has been shown or once the area is gone.
        val groupsArea = area ?: return
        val g = group ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val result = block(groupsArea, g)
            // A Left is dropped, so a failed change leaves the screen as it was.
            if (result is Either.Right) show(result.value)
        }
    }

    private fun showEvents(events: List<GroupEventDTO>) {
        val b = binding ?: return
        b.eventsList.removeAllViews()
        for (event in events) {
            val row = GroupEventItemBinding.inflate(layoutInflater, b.eventsList, true)
            row.title.text = event.title
            // Joins the formatted start and the location with a middle dot and skips whichever is
            // missing. A location alone gives just the location.
            row.`when`.text = listOfNotNull(event.start?.let { DateUtils.formatEventStartShortDateTime(requireContext(), ISO8601DateParser.parse(it)) },
                    event.location).joinToString(" · ")
        }
    }

    private fun showRequests(requests: List<GroupJoinRequestDTO>) {
        val b = binding ?: return
        val g = group ?: return
        b.requestsList.removeAllViews()
        // The area's list holds requests for all groups, so only those for this group are drawn.
        for (request in requests.filter { it.groupId == g.id }) {
            val row = GroupJoinRequestItemBinding.inflate(layoutInflater, b.requestsList, true)
            row.name.text = request.user?.fullName
            row.acceptButton.setOnClickListener { answer(g, request, true) }
            row.declineButton.setOnClickListener { answer(g, request, false) }
        }
    }

    private fun answer(g: PeopleGroup, request: GroupJoinRequestDTO, accept: Boolean) {
        val groupsArea = area ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // After either answer, the group is marked as not fully loaded and its details are
            // loaded again, so the member list shows the outcome.
            if (accept) groupsArea.acceptJoinRequest(g, request.id) else groupsArea.declineJoinRequest(g, request.id)
            g.isFullLoaded = false
            groupsArea.loadGroupDetails(g).let { if (it is Either.Right) show(it.value) }
        }
    }
}
