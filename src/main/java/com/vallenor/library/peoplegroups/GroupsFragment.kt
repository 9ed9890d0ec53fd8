/*
 * Shows the church's groups in a RecyclerView driven by the groups area. Once the church is
 * loaded, it observes the area's entries and network status and then starts loading. Each entries
 * update replaces the adapter's items, while status updates drive the refresh spinner and the
 * empty text. Pull to refresh asks the area to refresh, and a row tap asks the area to show that
 * group. onResume rebinds every row, so states changed on another screen appear on return.
 */
package com.vallenor.library.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupsBinding
import com.vallenor.library.databinding.GroupsItemBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * The church's people groups, each marked with the user's state (member, pending, open, private);
 * a tap opens the group.
 */
class GroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    companion object {
        private val TAG = GroupsFragment::class.java.simpleName
        private const val DEBUG = false

        fun getInstance(args: Bundle?): GroupsFragment = GroupsFragment().apply { arguments = args }
    }

    /**
     * Cleared in onDestroyView, so observers and callbacks that outlive the view must check it for
     * null.
     */
    private var binding: GroupsBinding? = null
    /**
     * Created once with the fragment and attached to each new view.
     */
    private val adapter = GroupsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = GroupsBinding.inflate(inflater, container, false)
        binding = b
        b.groupsList.layoutManager = LinearLayoutManager(requireContext())
        b.groupsList.adapter = adapter
        // Launches in the fragment's lifecycle scope; the spinner stops when the status observer
        // sees a status other than RUNNING.
        b.swipeRefresh.setOnRefreshListener { lifecycleScope.launch { area?.refreshGroups() } }
        observeChurch()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // A group joined or left in its detail shows its new state here.
        adapter.notifyDataSetChanged()
    }

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        val groupsArea = area ?: return
        // Submits a copy of the list, so later changes to the area's collection reach the differ
        // only with the next emission.
        groupsArea.entriesLiveData.observe(viewLifecycleOwner) { groups -> adapter.submitList(groups.toList()) }
        groupsArea.networkStatusLiveData.observe(viewLifecycleOwner) { status ->
            val b = binding ?: return@observe
            b.swipeRefresh.isRefreshing = status == NetworkState.Status.RUNNING
            // The empty text is hidden while loading or when there are groups, and shown
            // otherwise.
            b.emptyText.visibility = if (status == NetworkState.Status.RUNNING || groupsArea.getEntriesCount() > 0) View.GONE else View.VISIBLE
            // Any status other than SUCCESS shows the sign-in prompt, because the groups load
            // fails with no signed-in user.
            b.emptyText.text = getString(if (status == NetworkState.Status.SUCCESS) R.string.groups_empty else R.string.chats_sign_in)
        }
        // Starts loading only after both observers are attached, so the statuses of this load
        // reach them.
        lifecycleScope.launch { groupsArea.loadGroups() }
    }

    private inner class Holder(val item: GroupsItemBinding) : RecyclerView.ViewHolder(item.root)

    private inner class GroupsAdapter : ListAdapter<PeopleGroup, Holder>(object : DiffUtil.ItemCallback<PeopleGroup>() {
        override fun areItemsTheSame(a: PeopleGroup, b: PeopleGroup) = a.id == b.id
        /**
         * Contents never count as equal, so every item submitted again is rebound and a changed
         * join state on the same object is drawn.
         */
        override fun areContentsTheSame(a: PeopleGroup, b: PeopleGroup) = false
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(GroupsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val group = getItem(position)
            holder.item.title.text = group.title
            holder.item.description.text = group.description
            holder.item.status.setText(group.statusText())
            // Reads owner and area at tap time, so a tap after the fragment has lost them does
            // nothing.
            holder.item.root.setOnClickListener { owner?.let { area?.showEntry(it, group) } }
        }
    }
}
