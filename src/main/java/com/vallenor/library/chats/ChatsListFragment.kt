/*
 * Lists the signed-in user's chats from a ChatsArea and keeps the view in step with two LiveData
 * streams of the area, its entries and its network status. The area is observed only once the
 * church is loaded, in onChurchLoaded, which also starts loadChats; swipe-to-refresh calls
 * refreshChats. The binding exists only between onCreateView and onDestroyView, so callbacks read
 * it through a null check. Rows are bound by a ListAdapter whose diff matches chats by id but
 * rebinds each of them.
 */
package com.vallenor.library.chats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.ChatsActivity
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.databinding.ChatsListBinding
import com.vallenor.library.databinding.ChatsListItemBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * The signed-in user's chats with their unread counts; a tap opens the chat's room.
 */
class ChatsListFragment : AbstractFragment<ChatsArea, ChatsActivity>() {

    companion object {
        private val TAG = ChatsListFragment::class.java.simpleName
        private const val DEBUG = false

        fun getInstance(args: Bundle?): ChatsListFragment = ChatsListFragment().apply { arguments = args }
    }

    private var binding: ChatsListBinding? = null
    private val adapter = ChatsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ChatsListBinding.inflate(inflater, container, false)
        binding = b
        b.chatsList.layoutManager = LinearLayoutManager(requireContext())
        b.chatsList.adapter = adapter
        b.toolbar.setNavigationOnClickListener { owner?.onBackPressed() }
        // The refresh runs in the fragment's lifecycleScope, so it is cancelled when the fragment
        // is destroyed; with no area it does nothing.
        b.swipeRefresh.setOnRefreshListener { lifecycleScope.launch { area?.refreshChats() } }
        // observeChurch comes after the binding is set, so if onChurchLoaded runs at once the
        // toolbar it titles already exists.
        observeChurch()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so the fragment holds no views after destruction;
        // callbacks that fire later find it null.
        binding = null
    }

    override fun onChurchLoaded(church: Church?) {
        super.onChurchLoaded(church)
        // When the fragment has no area, nothing is observed and no load starts.
        val chatsArea = area ?: return
        binding?.toolbar?.title = chatsArea.title
        // toList submits a new list instance each time; ListAdapter ignores a submitted list that
        // is the same instance as the current one.
        chatsArea.entriesLiveData.observe(viewLifecycleOwner) { chats -> adapter.submitList(chats.toList()) }
        chatsArea.networkStatusLiveData.observe(viewLifecycleOwner) { status ->
            val b = binding ?: return@observe
            b.swipeRefresh.isRefreshing = status == NetworkState.Status.RUNNING
            // The empty text hides while loading or when there are entries, e.g. SUCCESS with 0
            // chats shows it; its message is chats_empty after SUCCESS and chats_sign_in for any
            // other status.
            b.emptyText.visibility = if (status == NetworkState.Status.RUNNING || chatsArea.getEntriesCount() > 0) View.GONE else View.VISIBLE
            b.emptyText.text = getString(if (status == NetworkState.Status.SUCCESS) R.string.chats_empty else R.string.chats_sign_in)
        }
        // The postponed enter transition starts once the observers are in place.
        owner?.startPostponedEnterTransition()
        // loadChats is launched every time the church is loaded, within the fragment's
        // lifecycleScope.
        lifecycleScope.launch { chatsArea.loadChats() }
    }

    private inner class ChatHolder(val item: ChatsListItemBinding) : RecyclerView.ViewHolder(item.root)

    private inner class ChatsAdapter : ListAdapter<Chat, ChatHolder>(object : DiffUtil.ItemCallback<Chat>() {
        override fun areItemsTheSame(a: Chat, b: Chat) = a.id == b.id
        /**
         * Returning false makes every submitted list rebind each kept chat, so counts and last
         * messages refresh without comparing fields.
         */
        override fun areContentsTheSame(a: Chat, b: Chat) = false
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ChatHolder(ChatsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ChatHolder, position: Int) {
            val chat = getItem(position)
            holder.item.title.text = chat.title
            // Parts that are null are dropped before joining, e.g. author "Ann" and text "Hi" give
            // "Ann: Hi", no author gives "Hi", and no last message leaves the text null.
            holder.item.lastMessage.text = chat.lastMessage?.let { m -> listOfNotNull(m.author?.firstName, m.text).joinToString(": ") }
            holder.item.unreadCount.text = chat.unreadMessagesCount.toString()
            // The count text is always set, but hidden at zero.
            holder.item.unreadCount.visibility = if (chat.unreadMessagesCount > 0) View.VISIBLE else View.GONE
            Glide.with(this@ChatsListFragment).load(chat.imageURL ?: R.drawable.bg_groups_default).into(holder.item.image)
            // The click uses the chat captured at bind time, and does nothing when owner or area
            // is null.
            holder.item.root.setOnClickListener { owner?.let { area?.showEntry(it, chat) } }
        }
    }
}
