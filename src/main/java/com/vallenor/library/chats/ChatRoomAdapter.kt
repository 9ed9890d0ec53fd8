/*
 * Shows a chat room's messages in a RecyclerView, turning each ChatMessage into a text, event or
 * day-separator row. Every submitted list first goes through _processList, which inserts synthetic
 * DAY messages where the calendar day changes and reverses the order; ListAdapter then diffs the
 * result with DIFF_CALLBACK. getItemViewType returns a layout id, onCreateViewHolder picks the
 * matching holder from that id, and each holder's bindItem calls the base bindItem first so the
 * shared msg field is set before use. Text rows load media through chains of Glide fallback
 * requests, draw reaction chips, and call back into ChatRoomFragment to send reactions or delete
 * messages.
 */
package com.vallenor.library.chats

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.chats.media.ChatImageViewerActivity
import com.vallenor.library.chats.media.ChatVideoPlayerActivity
import com.vallenor.library.databinding.ChatDayItemBinding
import com.vallenor.library.databinding.ChatEventItemBinding
import com.vallenor.library.databinding.ChatTextItemBinding
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.BindableViewHolder
import java.io.File
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * The fragment supplies resources, the Glide lifecycle, the chat view model and the sendEmoji and
 * deleteMessage callbacks used by the holders.
 */
class ChatRoomAdapter(val fragment: ChatRoomFragment) :
    ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(DIFF_CALLBACK) {

    /**
     * Tint for rows whose author is the current user. It is resolved once in init from
     * chats_my_message_background and shared by all text holders.
     */
    val myBackgroundColorList: ColorStateList
    /**
     * The current user's peopleUserId, or null when there is no user. ChatTextViewHolder compares
     * it with each message author to decide the tint.
     */
    val myUserId: String?

    init {
        // The user is read only once, when the adapter is constructed, so an existing adapter
        // keeps the id it saw at that moment.
        val user = LibApplication.getInstance().tHubUtils.user
        myUserId = user?.peopleUserId
        myBackgroundColorList = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                fragment.resources,
                R.color.chats_my_message_background,
                null
            )
        )
    }

    /**
     * Returns a new list with DAY separator messages inserted and the order reversed. For example,
     * input [A on day 1, B on day 2] builds [A, DAY_B, B] and returns [B, DAY_B, A]. A null input
     * returns null, and an empty input returns an empty list.
     */
    private fun _processList(list: List<ChatMessage>?): List<ChatMessage>? {
        var out: MutableList<ChatMessage>? = null
        list?.let {
            out = mutableListOf()
            var prev: ChatMessage? = null
            var prevDay: ZonedDateTime? = null
            // Days are compared after truncating to whole days in each timestamp's own zone, so
            // two messages on the same calendar day produce equal values.
            list.forEachIndexed { _, chatMessage ->
                val day = chatMessage.createdAt.truncatedTo(ChronoUnit.DAYS)
                // The first message never gets a separator because prev is still null, and
                // incoming DAY messages never get another one placed before them.
                if (chatMessage.msgType != CHATMESSAGE_TYPE.DAY && prev != null && day != prevDay) {
                    // The id combines the message id with the day, so it stays the same between
                    // submissions and DIFF_CALLBACK can match the separator row. The separator
                    // takes its createdAt from the message that opens the new day.
                    out?.add(
                        ChatMessage(
                            "DAY_${chatMessage.id}-$day",
                            chatMessage.chat,
                            CHATMESSAGE_TYPE.DAY,
                            null,
                            null,
                            null,
                            chatMessage.createdAt
                        )
                    )
                }
                out?.add(chatMessage)
                // Every message updates the previous day, including DAY messages that were already
                // in the input.
                prevDay = day.truncatedTo(ChronoUnit.DAYS)
                prev = chatMessage
            }
            // Reversing happens after all separators are placed, so each separator ends up
            // directly after the first message of its day in the returned list.
            out?.reverse()
        }
        return out
    }

    /**
     * Builds an id by mixing the hash codes of the first half, the second half and the whole of
     * the message id, with Int arithmetic that wraps on overflow. For "abcd": 3105*17 + 3169*37 +
     * 2987074*71 = 212252292. Different ids can still produce the same value.
     */
    override fun getItemId(position: Int): Long {
        val hex = getItem(position).id
        return ((hex.substring(0, hex.length / 2).hashCode()) * 17 +
                (hex.substring(hex.length / 2, hex.length).hashCode()) * 37 +
                (hex.hashCode()) * 71).toLong()
    }

    /**
     * The layout resource ids serve as view type numbers, and onCreateViewHolder branches on those
     * same ids.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).msgType) {
            CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
            CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
            CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
        }
    }

    /**
     * Binding is left entirely to the holder, which chooses what to show from the message.
     */
    override fun onBindViewHolder(viewHolder: BindableViewHolder<ChatMessage>, position: Int) {
        val chatMessage = getItem(position)
        chatMessage?.let { message ->
            viewHolder.bindItem(message)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindableViewHolder<ChatMessage> {
        val holder: AbstractChatMessageViewHolder
        // The event and newday layouts get their own holders, and every other view type, which
        // here means TEXT, falls through to the text holder.
        if (viewType == R.layout.listitem_chat_line_event) {
            val binding: ChatEventItemBinding = ChatEventItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ChatEventViewHolder(binding)
        } else if (viewType == R.layout.listitem_chat_line_newday) {
            val binding: ChatDayItemBinding = ChatDayItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ChatDayViewHolder(binding)
        } else {
            val binding: ChatTextItemBinding = ChatTextItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = ChatTextViewHolder(binding)
        }
        return holder
    }

    /**
     * Both submitList overloads route through _processList, so separators exist before diffing
     * starts and getItem positions count them.
     */
    override fun submitList(list: List<ChatMessage>?) {
        super.submitList(_processList(list))
    }

    /**
     * The commit callback is passed on unchanged and runs after the processed list has been
     * applied.
     */
    override fun submitList(list: List<ChatMessage>?, commitCallback: Runnable?) {
        super.submitList(_processList(list), commitCallback)
    }

    /**
     * Inner class, so subclasses can reach the adapter's fragment and user fields.
     */
    abstract inner class AbstractChatMessageViewHolder(itemView: View) : BindableViewHolder<ChatMessage>(itemView) {

        /**
         * Holds the message of the latest bind. It is read in click listeners, so those act on
         * whatever message the holder currently shows.
         */
        lateinit var msg: ChatMessage

        /**
         * Subclasses call this before reading msg, otherwise the lateinit field would throw on
         * first access.
         */
        override fun bindItem(item: ChatMessage) {
            msg = item
        }
    }

    inner class ChatTextViewHolder(val binding: ChatTextItemBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /**
         * One listener per holder, created with the adapter and the holder, and reattached to the
         * emoji button on each bind.
         */
        private val emojiTouchListener: EmojiTouchListener = EmojiTouchListener(this@ChatRoomAdapter, this)

        @SuppressLint("SetTextI18n")
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            // DEBUG is a compile-time false constant, so the log call is skipped unless that
            // constant is changed.
            if (DEBUG) {
                Log.d(TAG, "bindItem: $msg.id")
            }

            //Show que inidica subida de imagen
            if (msg.id == "") {
                binding.uploadBar.visibility = View.VISIBLE
                binding.newEmojiButton.visibility = View.GONE
            } else {
                // Both branches set both views because a recycled holder keeps the visibility from
                // its previous row.
                binding.uploadBar.visibility = View.GONE
                binding.newEmojiButton.visibility = View.VISIBLE
            }

            // The comparison is null-safe, so a message without an author also matches when
            // myUserId is null.
            if (msg.author?.peopleUserId == myUserId) {
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                // The tint is cleared explicitly so a recycled row from the current user does not
                // keep the colored background.
                binding.root.backgroundTintList = null
            }
            binding.message.text = msg.text
            // The check runs on the view's text after assignment, so both null and empty message
            // text hide the text view.
            if (binding.message.text.isNullOrEmpty()) {
                binding.message.visibility = View.GONE
            } else {
                binding.message.visibility = View.VISIBLE
            }
            if (msg.author == null) {
                // INVISIBLE keeps the space for the author name and avatar, unlike GONE.
                binding.author.visibility = View.INVISIBLE
                binding.avatar.visibility = View.INVISIBLE
            } else {
                binding.author.text = msg.author?.fullName
                // The avatar is passed 36f as given by PeopleGroupDetailsActivity.displayAvatar,
                // and msg.author is known non-null in this branch.
                PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, msg.author!!, 36f)
                binding.author.visibility = View.VISIBLE
                binding.avatar.visibility = View.VISIBLE
            }
            // All media views are reset on every bind; the media block below turns back on only
            // the ones it needs.
            binding.media.visibility = View.GONE
            binding.giphyLogo.visibility = View.GONE
            binding.pBar.visibility = View.GONE
            binding.playButton.visibility = View.GONE
            item.media?.let {
                // The progress bar appears as soon as media exists and is hidden again by the
                // request listeners when Glide finishes, whether it succeeds or fails.
                binding.pBar.visibility = View.VISIBLE
                // Only the first media entry is shown. Without a url, nothing is loaded and the
                // media view stays hidden.
                if (it.first().url != null) {
                    binding.media.visibility = View.VISIBLE
                    binding.media.setOnClickListener {
                        // JPEG and GIF open the image viewer and MP4 opens the video player when a
                        // url exists; any other type does nothing on click.
                        if (item.media.first().type == "image/jpeg" || item.media.first().type == "image/gif") {
                            ChatImageViewerActivity.showImage(fragment.requireActivity(), item)
                        } else if (item.media.first().type == "video/mp4") {
                            item.media.first().url?.let {
                                ChatVideoPlayerActivity.showVideo(fragment.requireActivity(), it, item)
                            }
                        }
                    }

                    // Hides the progress bar once a load ends, in success or failure. Returning
                    // false lets Glide still put the result or the error drawable into the view.
                    val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>,
                                isFirstResource: Boolean
                        ): Boolean {
                            binding.pBar.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                        ): Boolean {
                            binding.pBar.visibility = View.GONE
                            return false
                        }
                    }

                    // The size comes from the thumbnail metadata, then from the media metadata,
                    // and otherwise defaults to 1024. For example, no thumbnail width and a media
                    // width of 640 gives 640, while no metadata at all gives 1024 by 1024.
                    val width =
                        (it.first().thumbnail?.meta?.width ?: it.first().meta?.width)?.toInt() ?: 1024
                    val height =
                        (it.first().thumbnail?.meta?.height ?: it.first().meta?.height)?.toInt() ?: 1024

                    // MP4 items get a play button overlay on top of the still image.
                    if (it.first().type == "video/mp4") {
                        binding.playButton.visibility = View.VISIBLE
                    }
                    // Requests branch on the source string: "giphy", "uploaded", or anything else.
                    if (it.first().source == "giphy") {
                        var finalRequestBuilder: RequestBuilder<*>

                        if (it.first().meta != null) {
                            // A gray bitmap of the known size reserves the final dimensions of the
                            // media while the GIF loads, so the row does not jump in height.
                            val placeholder: Drawable = BitmapDrawable(
                                ColorDrawable(Color.GRAY).toBitmap(width, height)
                            )
                            // The giphy logo is shown only when metadata exists; the branch
                            // without metadata leaves it hidden.
                            binding.giphyLogo.visibility = View.VISIBLE
                            val glideRequestBuilder =
                                Glide.with(fragment).asGif().load(it.first().url ?: "")
                                    .apply(
                                        RequestOptions()
                                            .override(width, height)
                                            .placeholder(placeholder)
                                            .centerCrop()
                                    )
                                    .error(ColorDrawable(Color.GRAY))
                            // asGif requests produce GifDrawable, so they need a listener typed
                            // for GifDrawable instead of the shared Drawable requestListener.
                            val glideRequestListener: RequestListener<GifDrawable> =
                                object : RequestListener<GifDrawable> {
                                    override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<GifDrawable?>,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }

                                    override fun onResourceReady(
                                            resource: GifDrawable,
                                            model: Any,
                                            target: Target<GifDrawable?>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }
                                }
                            // The builder is typed as RequestBuilder<*> because the two branches
                            // carry listeners with different type parameters.
                            finalRequestBuilder = glideRequestBuilder.listener(glideRequestListener)
                        } else {
                            // Without metadata there is no size to override, so a plain gray
                            // placeholder and a 250 ms crossfade are used instead.
                            val glideRequestBuilder =
                                Glide.with(fragment).asGif().load(it.first().url ?: "")
                                    .placeholder(ColorDrawable(Color.GRAY))
                                    .centerCrop()
                                    .transition(DrawableTransitionOptions.withCrossFade((250)))
                                    .error(ColorDrawable(Color.GRAY))
                            val glideRequestListener: RequestListener<GifDrawable?> =
                                object : RequestListener<GifDrawable?> {
                                    override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<GifDrawable?>,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }

                                    override fun onResourceReady(
                                            resource: GifDrawable,
                                            model: Any,
                                            target: Target<GifDrawable?>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }
                                }
                            finalRequestBuilder = glideRequestBuilder.listener(glideRequestListener)
                        }
                        // into() is where the load starts; Glide cancels the earlier request on
                        // the same view, so recycled rows do not show old media.
                        finalRequestBuilder.into(binding.media)
                    } else if (it.first().source == "uploaded") {
                        var requestBuilder: RequestBuilder<Drawable>
                        var thumbRequestBuilder: RequestBuilder<Drawable>

                        // For uploaded media the final order is: thumbnail, then the full url over
                        // the network, then the same url string read as a local file path.
                        if (it.first().meta != null) {
                            val placeholder: Drawable = BitmapDrawable(
                                ColorDrawable(
                                    Color.GRAY
                                ).toBitmap(width, height)
                            )
                            // This local-file request is built first only so it can become the
                            // error fallback of the network request that replaces it below.
                            requestBuilder = Glide.with(fragment)
                                .load(File(it.first().url ?: ""))

                                .apply(
                                    RequestOptions()
                                        .override(width, height)
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .centerCrop()
                                ).listener(object : RequestListener<Drawable?> {
                                    override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable?>,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }

                                    override fun onResourceReady(
                                            resource: Drawable,
                                            model: Any,
                                            target: Target<Drawable?>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        binding.pBar.visibility = View.GONE
                                        return false
                                    }
                                })
                            // This network request sends an Authorization header with the bearer
                            // token read at bind time, and falls back to the local-file request
                            // when it fails.
                            requestBuilder =
                                Glide.with(fragment)
                                    .load(
                                        GlideUrl(it.first().url,
                                            LazyHeaders.Builder()
                                                .addHeader(
                                                    "Authorization",
                                                    LibApplication.getInstance().tHubUtils.getBearerToken()
                                                )
                                                .build()
                                        )
                                    )
                                    .apply(
                                        RequestOptions()
                                            .override(width, height)
                                            .placeholder(placeholder)
                                            .centerCrop()
                                    )
                                    .error(requestBuilder)
                                    .listener(requestListener)
                            // The thumbnail url is used when present, otherwise the main url, with
                            // the same header and size as the full request.
                            thumbRequestBuilder = Glide.with(fragment).load(
                                GlideUrl(it.first().thumbnail?.url ?: it.first().url,
                                    LazyHeaders.Builder()
                                        .addHeader(
                                            "Authorization",
                                            LibApplication.getInstance().tHubUtils.getBearerToken()
                                        )
                                        .build()
                                )
                            )
                                .apply(
                                    RequestOptions()
                                        .override(width, height)
                                        .placeholder(placeholder)
                                        .centerCrop()
                                )
                        } else {
                            // As in the metadata branch, the local-file request serves only as the
                            // error fallback of the authorized network request assigned next.
                            requestBuilder = Glide.with(fragment)
                                .load(File(it.first().url ?: ""))
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade((250)))
                                .error(ColorDrawable(Color.GRAY))
                                .listener(requestListener)

                            requestBuilder = Glide.with(fragment)
                                .load(
                                    GlideUrl(
                                        it.first().url,
                                        LazyHeaders.Builder()
                                            .addHeader(
                                                "Authorization",
                                                LibApplication.getInstance().tHubUtils.getBearerToken()
                                            )
                                            .build()
                                    )
                                )
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade((250)))
                                .error(requestBuilder)
                                .listener(requestListener)
                            // Same thumbnail request as above, but with a gray placeholder and a
                            // 250 ms crossfade instead of a size override.
                            thumbRequestBuilder = Glide.with(fragment).load(GlideUrl(it.first().thumbnail?.url ?: it.first().url,
                                LazyHeaders.Builder()
                                    .addHeader(
                                        "Authorization",
                                        LibApplication.getInstance().tHubUtils.getBearerToken()
                                    )
                                    .build()
                            ))
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade((250)))
                        }
                        // The thumbnail loads first and on failure hands over to requestBuilder.
                        // The shared listener hides the progress bar when whichever request runs
                        // ends.
                        val finalRequestBuilder: RequestBuilder<*> = thumbRequestBuilder.error(requestBuilder).listener(requestListener)
                        finalRequestBuilder.into(binding.media)
                    } else {
                        // Other sources load without headers: the thumbnail first, then the full
                        // url, then a gray error drawable.
                        val uploadRequestBuilder: RequestBuilder<Drawable> =
                            Glide.with(fragment)
                                .load(it.first().url)
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade((250)))
                                .error(ColorDrawable(Color.GRAY))
                                .listener(requestListener)
                        val thumbRequestBuilder = Glide.with(fragment).load(it.first().thumbnail?.url ?: it.first().url)
                            .placeholder(ColorDrawable(Color.GRAY))
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade((250)))
                            .error(uploadRequestBuilder)
                            .listener(requestListener)
                        thumbRequestBuilder.into(binding.media)
                    }
                }
            }

            // handle the emoji reactions
            binding.emojiContainer.removeAllViews()
            // Old chips are removed first because recycled holders still carry the previous row's
            // reactions.
            if (msg.reactions.isEmpty()) {
                binding.emojiContainer.visibility = View.GONE
            } else {
                binding.emojiContainer.visibility = View.VISIBLE
            }
            // Each reaction becomes its own chip, in list order.
            for (reaction in msg.reactions) {
                val text = EmojiTextView(fragment.requireContext())
                // 4 dp vertical and 8 dp horizontal padding, with a 12 dp gap to the right of each
                // chip.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                text.setPadding(padding * 2, padding, padding * 2, padding)
                text.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                text.setTextColor(
                    ResourcesCompat.getColor(fragment.resources, R.color.giving_content_subtitle, null)
                )
                // The chip shows the emoji, a space, then the count; a count of 3 shows the emoji
                // followed by " 3".
                text.text = "${reaction.emoji} ${reaction.reactionsCount}"
                // The selected oval background marks reactions the current user has made.
                text.background = ResourcesCompat.getDrawable(
                    fragment.resources,
                    if (reaction.meReacted) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp,
                    null
                )
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.rightMargin = ThemeHelper.dipToPixels(12F).toInt()
                binding.emojiContainer.addView(text, params)
                // The emoji is stored in the tag so the click handler reads it back from the view
                // that was tapped.
                text.tag = reaction.emoji
                text.setOnClickListener {
                    fragment.sendEmoji(msg, it.tag as String)
                }
            }

            // The touch listener is set again on each bind, but it is always the same instance
            // created with the holder.
            binding.newEmojiButton.setOnTouchListener(emojiTouchListener)

            // Built on every bind; it shows a one-item popup anchored to the row.
            val longPressListener = object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val popupMenu = PopupMenu(fragment.requireContext(), binding.root)

                    // Agregar opciones de menú
                    popupMenu.menu.add("Delete")

                    // The title is replaced by a red-colored span, and the click handler compares
                    // against that same object.
                    val delTag = SpannableString("Delete")
                    delTag.setSpan(
                        ForegroundColorSpan(Color.RED),
                        0,
                        delTag.length,
                        0
                    )
                    popupMenu.menu.getItem(0).title = delTag
                    // Any item click returns true, so the menu event is treated as consumed.
                    popupMenu.setOnMenuItemClickListener { menuItem ->
                        if (menuItem.title == delTag) {
                            Log.d(TAG, "Delete message ${msg.id}")
                            fragment.deleteMessage(msg)
                        }
                        true
                    }

                    // Mostrar el PopupMenu
                    popupMenu.show()

                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            }

            // Leadership comes from the group of the current chat in the view model, and is false
            // when the chat or its group is missing.
            val amILeader = fragment.chatViewModel.chat.value?.group?.amILeader ?: false
            // Only leaders get the long press for deleting, on the media, the text and the row
            // itself.
            if (amILeader) {
                binding.media.setOnLongClickListener(longPressListener)
                binding.message.setOnLongClickListener(longPressListener)
                binding.root.setOnLongClickListener(longPressListener)
            }
        }
    }

    /**
     * Shows system events, such as actions done by a member, as a single formatted line.
     */
    inner class ChatEventViewHolder(val binding: ChatEventItemBinding) : AbstractChatMessageViewHolder(binding.root) {
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            // The action supplies a string resource id, formatted with the actor's full name.
            // EVENT messages must carry an event here, or the !! throws.
            binding.message.text = fragment.getString(
                msg.event!!.action.chatMessageId,
                msg.event!!.actionBy?.fullName
            )
        }

    }

    inner class ChatDayViewHolder(val binding: ChatDayItemBinding) :
        AbstractChatMessageViewHolder(binding.root) {
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            // For a synthetic DAY row, the date is the createdAt of the message that started that
            // day in _processList.
            binding.day.text = DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)
        }
    }

    companion object {
        private val TAG: String = ChatRoomAdapter::class.java.simpleName
        /**
         * Gates the bind logging in ChatTextViewHolder.
         */
        private const val DEBUG = false
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ChatMessage> =
            object : DiffUtil.ItemCallback<ChatMessage>() {


                // Only id, creation time and update time are compared, so a change to text or
                // reactions alone does not rebind a row unless updatedAt also changes.
                override fun areContentsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                    return msg1.id == msg2.id &&
                            msg1.createdAtDate == msg2.createdAtDate &&
                            msg1.updatedAt == msg2.updatedAt
                }

                // Rows are matched only by id; synthetic DAY rows match through their composite
                // id.
                override fun areItemsTheSame(msg1: ChatMessage, msg2: ChatMessage): Boolean {
                    return msg1.id == msg2.id
                }
            }
    }
}
