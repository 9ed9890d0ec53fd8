/*
 * Binds group members into rows of name, role label and avatar, the avatar loaded through
 * PeopleGroupDetailsActivity.displayAvatar with the fragment as the Glide owner. updateDataSet
 * swaps in a whole new list.
 */
package com.vallenor.library.chats

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ChatsMemberItemBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember

/** The members grid of the room's drawer: avatar, name, and "Leader" for the group's leaders. */
class ChatMembersListAdapter(
    private val fragment: ChatRoomFragment,
    private var members: List<PeopleGroupMember>,
    private val amILeader: Boolean,
    private val group: PeopleGroup
) : RecyclerView.Adapter<ChatMembersListAdapter.Holder>() {

    class Holder(val binding: ChatsMemberItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateDataSet(newMembers: List<PeopleGroupMember>) {
        /**
         * The list is replaced, not merged, and with no diff computed notifyDataSetChanged redraws
         * every row.
         */
        members = newMembers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ChatsMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members[position]
        holder.binding.name.text = member.fullName
        // The empty string clears the label on a recycled row that showed a leader before.
        holder.binding.role.text = if (group.isLeader(member)) "Leader" else ""
        // Avatars here are 48 dp, larger than the 28 dp of the members strip.
        PeopleGroupDetailsActivity.displayAvatar(fragment, holder.binding.avatar, member, 48f)
    }
}
