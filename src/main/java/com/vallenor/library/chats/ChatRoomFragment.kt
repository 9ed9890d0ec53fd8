package com.vallenor.library.chats

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.ChatsActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.ChatsArea
import com.vallenor.library.chats.mediapicker.LibraryItemDataModel
import com.vallenor.library.chats.mediapicker.MediaCellType
import com.vallenor.library.databinding.ChatRoomBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.peoplegroups.UserGroupViewModel
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import java.time.ZonedDateTime

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ChatRoomFragment : AbstractFragment<ChatsArea, ChatsActivity>() {

    companion object {
        private val DEBUG = false
        private val TAG = ChatRoomFragment::class.java.simpleName
        fun getInstance(args: Bundle?) : ChatRoomFragment {
            val fragment = ChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var _binding: ChatRoomBinding? = null

    private val binding get() = _binding!!
    private var _recyclerView: RecyclerView? = null
    private val recyclerView get() = _recyclerView!!
    private lateinit var layoutMananger: LinearLayoutManager
    private lateinit var groupViewModel: UserGroupViewModel
    lateinit var chatViewModel: ChatRoomViewModel
    private lateinit var adapter: ChatRoomAdapter
    private var _membersGrid: RecyclerView? = null
    private val membersGrid: RecyclerView get() = _membersGrid!!
    private var membersAdapter: ChatMembersListAdapter? = null
    private var drawerExpanded: Boolean = false

    private val typingMessageHeight = ThemeHelper.dipToPixels(30f).toInt()

    private var currentGroup: PeopleGroup? = null
    var entry: Chat? = null
    private var _reactionsPopupView: View? = null
    private var _reactionsPopupBar: View? = null
    private val reactionsPopupView get() = _reactionsPopupView!!
    private val reactionsPopupBar get() = _reactionsPopupBar!!
    private val reactionEmojis = mapOf(
        R.id.emoji1 to "\uD83C\uDF89",
        R.id.emoji2 to "\uD83D\uDE4C",
        R.id.emoji3 to "\uD83D\uDE04",
        R.id.emoji4 to "\uD83D\uDC4D",
        R.id.emoji5 to "\uD83D\uDE02",
        R.id.emoji6 to "❤",
    )
    private var reactionsPopupAnchor: View? = null
    private var reactionsMessage: ChatMessage? = null

    private val typingAnimator : ValueAnimator by lazy {
        val valueAnimator = ValueAnimator.ofInt(0, typingMessageHeight)
        valueAnimator.addUpdateListener { animator ->
            setTypingMessageHeight(animator.animatedValue as Int)
        }
        valueAnimator.duration = 250
        valueAnimator
    }
    private val AUTOCROLL_ON_ENTRY = 0
    private val AUTOCROLL_IDLE = 1
    private val AUTOCROLL_TO_MY_SENT_MESSAGE = 2

    private var didAutoScroll = AUTOCROLL_ON_ENTRY
    private var subscribed: Boolean = false

    private fun displayUnreadMessagesButton(count: Int) {
        if (count > 0) {
            binding.unreadButton.visibility = View.VISIBLE
            binding.unreadButton.text = getQuantityString(
                R.plurals.chat_unread_messages,
                count
            )
        }  else {
            binding.unreadButton.visibility = View.GONE
        }
    }

    private fun hideReactionPopup() {
        recyclerView.suppressLayout(false)
        reactionsPopupView.visibility = View.GONE
        reactionsPopupAnchor = null
        reactionsMessage = null
    }

    private fun commitDraft(fragment: ChatRoomFragment, message: ChatMessage) {
        val newData = mutableListOf<ChatMessage>()
        fragment.chatViewModel.messages.value?.let {
            newData.addAll(it)
        }
        newData.add(message)
        fragment.adapter.submitList(newData.toList())
        MainScope().launch {
            fragment.binding.mediaList.visibility = View.GONE
            val input =  fragment.binding.textInput
            input.setText("")
            input.isFocusableInTouchMode = false
            input.isFocusable = false
            input.isFocusableInTouchMode = true
            input.isFocusable = true
            fragment.binding.sendButton.isEnabled = false
        }
    }

    private fun finishDraft(fragment: ChatRoomFragment, hasMedia: Boolean) {
        fragment.didAutoScroll = fragment.AUTOCROLL_TO_MY_SENT_MESSAGE
        fragment.chatViewModel.draftedMessage.postValue(null)
        if (hasMedia) {
            fragment.owner!!.mediaPickerBottomSheetContext.draftedMedia.postValue(null)
        }
    }

    private fun rebuildDraft(fragment: ChatRoomFragment, message: ChatMessage, hasMedia: Boolean) {
        fragment.adapter.submitList(fragment.chatViewModel.messages.value)
        MainScope().launch {
            if (hasMedia) {
                fragment.binding.mediaList.visibility = View.VISIBLE
            }
            fragment.binding.textInput.setText(message.text)
            fragment.binding.sendButton.isEnabled = true
        }
    }

    private fun sendMediaMessage(
        fragment: ChatRoomFragment,
        message: ChatMessage, chatMessageMedia: ChatMessageMedia
    ) {
        fragment.chatViewModel.sendMessage(message.text ?: "", chatMessageMedia) { sent ->
            if (sent) {
                finishDraft(fragment, hasMedia = true)
            } else {
                rebuildDraft(fragment, message, hasMedia = true)
            }
        }
    }

    private fun sendTextMessage(
        fragment: ChatRoomFragment,
        message: ChatMessage
    ) {
        fragment.chatViewModel.sendMessage(message.text ?: "") { sent ->
            if (sent) {
                finishDraft(fragment, hasMedia = false)
            } else {
                rebuildDraft(fragment, message, hasMedia = false)
            }
        }
    }

    private fun setTypingMessageHeight(height: Int) {
        binding.typing.layoutParams.height = height
        binding.typing.requestLayout()
    }

    private fun toggleMemberDrawer() {
        if (drawerExpanded) {
            binding.membersGrid.visibility = View.GONE
        } else {
            binding.membersGrid.visibility = View.VISIBLE
        }

        ObjectAnimator.ofFloat(
            binding.drawerButton,
            "rotation",
            if (drawerExpanded) 0f else 180f
        ).apply {
            duration = 250
            start()
        }

        ObjectAnimator.ofFloat(
            binding.membersList.membersContainer,
            "alpha",
            if (drawerExpanded) 1f else 0f
        ).apply {
            duration = 250
            start()
        }

        ObjectAnimator.ofFloat(
            binding.membersGrid,
            "alpha",
            if (!drawerExpanded) 1f else 0f
        ).apply {
            duration = 250
            start()
        }

        var lp = binding.membersPanel.layoutParams
        val density = requireContext().resources.displayMetrics.density
        lp.height = ((if (drawerExpanded) 102 else 400) * density).toInt()
        binding.membersPanel.layoutParams = lp

        drawerExpanded = !drawerExpanded
    }

    private fun updateLastReadMessage() {
        val lm = recyclerView.layoutManager as LinearLayoutManager?
        lm?.apply {
            var checkFirst = true
            var firstPosition = findFirstVisibleItemPosition()
            var lastEntry = chatViewModel.chat.value?.lastReadMessageReadAt
            while (checkFirst && firstPosition >= 0) {
                val view = lm.findViewByPosition(firstPosition)
                firstPosition--
                if (view != null) {
                    val vh = recyclerView.findContainingViewHolder(view)
                    if (vh is ChatRoomAdapter.ChatTextViewHolder || vh is ChatRoomAdapter.ChatEventViewHolder) {
                        val firstMessage = (vh as ChatRoomAdapter.AbstractChatMessageViewHolder).msg
                        val firstMessageAt = firstMessage.createdAt
                        if (lastEntry == null || firstMessageAt.isAfter(lastEntry)) {
                            chatViewModel.updateLastReadMessage(firstMessage)
                            // Prevent over-calling repository
                            checkFirst = false
                        }
                    }
                }
            }
        }
    }

    fun deleteMessage(msg: ChatMessage) {
        chatViewModel.deleteMessage(msg)
    }

    fun fireReactionPopupRender() {
        reactionsPopupView.visibility = View.VISIBLE
        val anchorLoc = IntArray(2)
        reactionsPopupAnchor?.getLocationInWindow(anchorLoc)
        val containerLoc = IntArray(2)
        binding.root.getLocationInWindow(containerLoc)

        val lp = reactionsPopupBar.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = anchorLoc[0] - containerLoc[0] -
                (reactionsPopupBar.measuredWidth - reactionsPopupAnchor!!.measuredWidth) - ThemeHelper.dipToPixels(4f).toInt()
        lp.topMargin =
            anchorLoc[1] - containerLoc[1] - (reactionsPopupBar.measuredHeight - reactionsPopupAnchor!!.measuredHeight) / 2

        reactionsPopupBar.layoutParams = lp

    }


    override fun onChurchLoaded(church: Church?) {
        church?.let {
            if (_binding != null) {
                super.onChurchLoaded(it)
                // Set non-generic color properties
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                )
                val colors = intArrayOf(
                    it.themeColor,
                    Color.WHITE
                )

                getThemeHelper().setChurchInputLayoutThemeColor(binding.newText)

                with(binding) {
                    addMediaButton.iconTint = ColorStateList
                        .valueOf(it.themeColor)
                    sendButton.backgroundTintList = ColorStateList(states, colors)
                    sendButton.iconTint = ColorStateList.valueOf(it.themeComplementaryColor)
                }
                val entryId = requireArguments().getString(LibApplication.XTRA_ENTRY_ID)!!
                groupViewModel = ViewModelProvider(
                    this, UserGroupViewModelFactory(
                        application!!, it, entryId
                    )
                )[UserGroupViewModel::class.java]
                chatViewModel = (area!!).getChatRoomViewModel(entryId)

                if (recyclerView.adapter == null) {
                    adapter = ChatRoomAdapter(this)
                    adapter.setHasStableIds(true)
                    recyclerView.adapter = adapter
                }
                if (!subscribed) {
                    subscribed = true
                    // Track the message feed
                    chatViewModel.chat.observe(viewLifecycleOwner) { chat ->
                        entry = chat
                        chat?.let {
                            // Messages load once the chat is known (a room opened directly waits for the chats).
                            if (chatViewModel.messages.value == null) chatViewModel.loadMessages()
                            binding.title.text = chat.title
                            if (StringUtils.isNotBlank(chat.imageURL)) {
                                Glide
                                    .with(this)
                                    .load(chat.imageURL)
                                    .transform(
                                        CenterCrop(),
                                        RoundedCorners(ThemeHelper.dipToPixels(12f).toInt())
                                    )
                            } else {
                                Glide
                                    .with(this)
                                    .load(R.drawable.bg_groups_default)
                                    .transform(
                                        CenterCrop(),
                                        RoundedCorners(ThemeHelper.dipToPixels(12f).toInt())
                                    )
                            }.into(binding.groupBanner)
                        }
                    }
                    chatViewModel.unreadMessagesCount.observe(viewLifecycleOwner) { count ->
                        displayUnreadMessagesButton(count)
                    }
                    groupViewModel.group.observe(viewLifecycleOwner) { group ->
                        currentGroup = group
                        val membersListBinding = binding.membersList
                        PeopleGroupDetailsActivity.fillMembersList(
                            this@ChatRoomFragment,
                            membersListBinding, group!!
                        )
                        if (membersAdapter == null) {
                            membersAdapter = ChatMembersListAdapter(
                                this@ChatRoomFragment,
                                group.getOrderedByOnlineMembers(),
                                group.getAmILeader(), group
                            )
                        } else {
                            membersAdapter!!.updateDataSet(group.getOrderedByOnlineMembers())
                        }
                        if (membersGrid.adapter == null) {
                            membersGrid.adapter = membersAdapter
                        }

                    }
                    chatViewModel.messages.observe(viewLifecycleOwner) { list ->
                        (adapter as ChatRoomAdapter).submitList(list)
                        // Keep us at bottom unless user has scrolled up to a past message
                        when (didAutoScroll) {
                            AUTOCROLL_IDLE -> return@observe
                            AUTOCROLL_TO_MY_SENT_MESSAGE -> {
                                recyclerView.smoothScrollToPosition(0)
                            }
                            AUTOCROLL_ON_ENTRY -> {
                                // Scroll to first unread message (if any) upon initial entry
                                // else scroll to the most recent message
                                var lastRead = chatViewModel.chat.value?.lastReadMessageReadAt
                                if (chatViewModel.chat.value?.lastMessage?.id != entry?.lastMessage?.id) {
                                    lastRead = entry?.lastMessage?.createdAt
                                }
                                if (lastRead != null) {
                                    val chatRoomAdapter: ChatRoomAdapter =
                                        recyclerView.adapter as ChatRoomAdapter? ?: return@observe
                                    val items = chatRoomAdapter.currentList
                                    for (msg in items) {
                                        if (msg.msgType == CHATMESSAGE_TYPE.EVENT ||
                                            msg.msgType == CHATMESSAGE_TYPE.TEXT) {
                                            if (msg.createdAt.compareTo(lastRead) >= 0) {
                                                val position = items.indexOf(msg)
                                                recyclerView.scrollToPosition(position)
                                                updateLastReadMessage()
                                                didAutoScroll = AUTOCROLL_IDLE
                                                return@observe
                                            } else {
                                                recyclerView.scrollToPosition(0)
                                                updateLastReadMessage()
                                                didAutoScroll = AUTOCROLL_IDLE
                                            }
                                        }
                                    }
                                    return@observe
                                } else {
                                    recyclerView.scrollToPosition(0)
                                }
                            }
                        }
                        updateLastReadMessage()
                        didAutoScroll = AUTOCROLL_IDLE
                    }
                    chatViewModel.activityMessage.observe(viewLifecycleOwner) { msg ->
                        binding.typing.text = msg
                        val zeroHeightSize = msg.isNullOrEmpty()
                        if (zeroHeightSize) {
                            typingAnimator.reverse()
                        } else {
                            typingAnimator.start()
                        }
                    }

                }

                setTypingMessageHeight(0)


                binding.sendButton.backgroundTintList =
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf()
                        ),
                        intArrayOf(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.groups_search_bg, null
                            ),
                            it.themeColor
                        )
                    )

                // One draft observer per view, however often the church arrives.
                chatViewModel.draftedMessage.removeObservers(viewLifecycleOwner)
                chatViewModel.draftedMessage.observe(viewLifecycleOwner) { message ->
                    message?.let {
                        commitDraft(this, it)
                        recyclerView.addOnLayoutChangeListener(
                            object: View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    view.removeOnLayoutChangeListener(this)
                                    recyclerView.smoothScrollToPosition(0)
                                }
                            }
                        )
                        when(owner?.mediaPickerBottomSheetContext?.draftedMedia?.value) {
                            null -> {
                                sendTextMessage(this, it)
                            }
                            is LibraryItemDataModel -> {
                                val model = owner?.mediaPickerBottomSheetContext?.draftedMedia?.value!!
                                when (model.mediaType) {
                                    MediaCellType.GIPHY -> {
                                        sendMediaMessage(this, message, ChatMessageMedia(
                                            "giphy",
                                            model.giphyUrl,
                                            "image/gif",
                                            null,
                                            ChatMediaMeta(
                                                model.giphyWidth, model.giphyHeight)))
                                    }
                                    else -> {
                                        val uri = model.imageUri
                                        if (uri != null) {
                                            // Upload the picked image, then send it with the message
                                            chatViewModel.uploadMedia(owner!!,
                                                uri) { chatMessageMedia ->
                                                if (chatMessageMedia != null) {
                                                    sendMediaMessage(this, message, chatMessageMedia)
                                                } else {
                                                    rebuildDraft(this, message, hasMedia = true)
                                                }
                                            }
                                        } else {
                                            rebuildDraft(this, message, hasMedia = true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                binding.sendButton.setOnClickListener {
                    val data = owner!!.mediaPickerBottomSheetContext.draftedMedia.value
                    if (data != null) {
                        val message = ChatMessage(
                            "",
                            chatViewModel.chat.value!!,
                            CHATMESSAGE_TYPE.TEXT,
                            null,
                            null,
                            null,
                            ZonedDateTime.now(),
                            null,
                            binding.textInput.text.toString(),
                            null,
                            emptyList<ChatMessageReaction>(),
                            listOf(
                                ChatMessageMedia(
                                    if (data.mediaType == MediaCellType.GIPHY)
                                        "giphy"
                                    else "uploaded",
                                    if (data.mediaType == MediaCellType.GIPHY)
                                        data.giphyUrl
                                    else FileUtils.getPath(owner!!, data.imageUri!!),
                                    if (data.mediaType == MediaCellType.GIPHY)
                                        "image/gif"
                                    else
                                        "image/jpeg", null
                                )
                            )
                        )
                        chatViewModel.draftedMessage.postValue(message)

                    } else {
                        val message = ChatMessage(
                            "",
                            chatViewModel.chat.value!!,
                            CHATMESSAGE_TYPE.TEXT,
                            null,
                            null,
                            null,
                            ZonedDateTime.now(),
                            null,
                            binding.textInput.text.toString(),
                            null,
                            emptyList<ChatMessageReaction>(),
                            null
                        )
                        chatViewModel.draftedMessage.postValue(message)
                    }
                }

                binding.addMediaButton.setOnClickListener {
                    DeviceUtil.hideSoftKeyboard(owner)
                    (owner!! as ChatsActivity).showMediaPicker()
                }
                binding.mediaList.visibility = View.GONE
                owner!!.mediaPickerBottomSheetContext.draftedMedia.observe(viewLifecycleOwner) { selectedItem ->
                    if (selectedItem != null) {
                        val adapter = ChatRoomMediaListAdapter(owner!!, this)
                        val items = ArrayList<LibraryItemDataModel>()
                        binding.mediaList.layoutManager =
                            LinearLayoutManager(owner!!, LinearLayoutManager.HORIZONTAL, false)
                        binding.mediaList.adapter = adapter
                        items.add(selectedItem)
                        adapter.setDataList(items)
                        binding.mediaList.visibility = View.VISIBLE
                        binding.sendButton.isEnabled = true
                    } else {
                        binding.mediaList.visibility = View.GONE
                        binding.sendButton.isEnabled = false
                    }
                }
                binding.textInput.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        chatViewModel.startTyping()
                    } else {
                        chatViewModel.stopTyping()
                    }
                }

                binding.drawerButton.setOnClickListener {
                    toggleMemberDrawer()
                }
                binding.groupBanner.setOnClickListener {
                    currentGroup?.let { g ->
                        owner?.handleClick(g, null)
                    }
                }
                binding.unreadButton.setOnClickListener {
                    recyclerView.smoothScrollToPosition(0)
                    updateLastReadMessage()
                    binding.unreadButton.visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChatRoomBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            owner!!.onBackPressed()
        }
        _recyclerView = binding.messagesList
        layoutMananger = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
        layoutMananger.stackFromEnd = true
        // Cache off-screen items
        recyclerView.setItemViewCacheSize(1)
        recyclerView.setLayoutManager(layoutMananger)
        // Listener to keep track of the last visible message and notify repository
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateLastReadMessage()
                }
            }
        })
        _membersGrid = binding.membersGrid
        membersGrid.setLayoutManager(NpaGridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false))
        membersGrid.addItemDecoration(GridSpacingInnerItemDecorator(4, ThemeHelper.dipToPixels(8f).toInt()))
        binding.textInput.addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //NO-OP
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.sendButton.isEnabled = !(s == null || s.isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
                //NO-OP
            }
        })
        _reactionsPopupView = binding.emojiPopupContainer
        _reactionsPopupBar = reactionsPopupView.findViewById(R.id.emoji_popup)
        hideReactionPopup()
        reactionsPopupView.setOnTouchListener { _, event ->
            reactionsPopupView.onTouchEvent(event)
            hideReactionPopup()
            false
        }
        setupReactionPopup()
        observeChurch()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _reactionsPopupView = null
        _reactionsPopupBar = null
        _recyclerView = null
        _membersGrid = null
        // The next view subscribes its own observers.
        subscribed = false
    }

    override fun onPause() {
        // Without the church the view model is not there yet.
        if (::chatViewModel.isInitialized) chatViewModel.stopTyping()
        super.onPause()
    }

    fun sendEmoji(msg: ChatMessage, emoji: String) {
        chatViewModel.sendReactionToMessage(msg, emoji)
    }

    fun setupReactionPopup() {
        val clickListener = View.OnClickListener { v ->
            sendEmoji(reactionsMessage!!, reactionEmojis[v.id]!!)
            hideReactionPopup()
        }
        reactionEmojis.keys.forEach { k ->
            reactionsPopupView.findViewById<View>(k).setOnClickListener(clickListener)
        }
    }

    fun showReactionPopup(anchor: View, msg: ChatMessage) : View {
        recyclerView.suppressLayout(true)
        reactionsPopupAnchor = anchor
        reactionsMessage = msg
        // Get rendered width from measurements only after rendering
        if (reactionsPopupBar.measuredWidth == 0) {
            reactionsPopupView.visibility = View.VISIBLE
            val vto = reactionsPopupBar.viewTreeObserver
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(reactionPopupGlobalLayoutListener)
            }
        } else {
            fireReactionPopupRender()
        }
        return reactionsPopupBar
    }

    val reactionPopupGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            reactionsPopupBar.viewTreeObserver.removeOnGlobalLayoutListener(
                this
            )
            fireReactionPopupRender()
        }
    }
}
