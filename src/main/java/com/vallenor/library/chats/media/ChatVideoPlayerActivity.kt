/*
 * Plays a chat video full screen in a ChatExoPlayerFragment, and hosts the companion helpers that
 * both chat media viewers use for a message's reactions. showVideo builds the intent: the URL
 * under two keys, the title, and the reaction extras from putMessageExtra. On a fresh start,
 * onCreate turns those extras into the fragment's arguments; after recreation it looks up the
 * restored fragment instead. showMessageEmojis reads back the three parallel arrays that
 * putMessageExtra writes and adds one pill-shaped view per reaction.
 */
package com.vallenor.library.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper

class ChatVideoPlayerActivity : VideoPlayerActivity() {

    /**
     * This calls the base class's three-argument onCreate overload, not the one-argument one, so
     * lint's MissingSuperCall check is suppressed.
     */
    @SuppressLint("NewApi", "MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(
                savedInstanceState,
                true,
                Window.FEATURE_ACTION_BAR_OVERLAY
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_player)
        title = intent.getStringExtra(VideoPlayerActivity.VIDEO_TITLE)
        // On recreation, the fragment manager has already restored the player fragment into
        // videoPanel, so it is only looked up and no second transaction is committed.
        if (savedInstanceState == null) {
            val videoUrl = intent.getStringExtra(VideoPlayerActivity.VIDEO_URL)
            // If the URL is null or blank, no fragment is added and the video panel stays empty.
            if (StringUtils.isNotBlank(videoUrl)) {
                // getInstance is an instance method, so a throwaway fragment builds the real one.
                // The whole extras bundle becomes the fragment's arguments, and the fragment reads
                // its own VIDEO_URL key and the reaction arrays from it.
                player = ChatExoPlayerFragment().getInstance(intent.extras!!)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.videoPanel, player)
                        .commit()
            }
        } else {
            player = supportFragmentManager.findFragmentById(R.id.videoPanel)
        }
    }

    companion object {
        private const val DEBUG = false

        private val TAG = ChatVideoPlayerActivity::class.java.simpleName

        const val XTRA_CHAT_ID = "ChatVideoPlayerActivity.CHAT_ID"
        const val XTRA_CHAT_MESSAGE_ID = "ChatVideoPlayerActivity.CHAT_MESSAGE_ID"
        /**
         * This key and the two that follow hold parallel arrays: the same index in each describes
         * one reaction.
         */
        const val XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_EMOJIS"
        const val XTRA_CHAT_MESSAGE_REACTIONS_COUNT = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_COUNT"
        const val XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_ME_REACTED"

        /**
         * Splits the message's reactions into three arrays that share an index. For example,
         * reactions (A, 3, true) and (B, 1, false) give emojis [A, B], counts [3, 1] and flags
         * [true, false]. With no reactions, all three arrays are empty but still present, which
         * the !! reads in showMessageEmojis need. The same intent is returned so calls can be
         * chained.
         */
        fun putMessageExtra(intent: Intent, message: ChatMessage): Intent {
            intent.putExtra(XTRA_CHAT_ID, message.chat.id)
            intent.putExtra(XTRA_CHAT_MESSAGE_ID, message.id)
            val emojis = ArrayList<String>()
            val reactionsCount = ArrayList<Int>()
            val reactedList = ArrayList<Boolean>()

            for (reaction in message.reactions) {
                emojis.add(reaction.emoji)
                reactionsCount.add(reaction.reactionsCount)
                reactedList.add(reaction.meReacted)
            }

            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS, emojis.toTypedArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_COUNT, reactionsCount.toIntArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED, reactedList.toBooleanArray())
            return intent
        }

        fun showMessageEmojis(activity: Activity, emojiContainer: LinearLayout, args: Bundle) {
            // The old views are cleared first, so calling this again on the same container does
            // not add a second set of pills.
            emojiContainer.removeAllViews()

            // All three arrays must be present or the !! throws. The loop runs over the emojis'
            // indices only, so the other two arrays must be at least as long; arrays written by
            // putMessageExtra always have equal lengths.
            val emojis = args.getStringArray(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS)!!
            val reactionsCount = args.getIntArray(XTRA_CHAT_MESSAGE_REACTIONS_COUNT)!!
            val meReacted = args.getBooleanArray(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED)!!

            for (index in emojis.indices) {
                val emojiTextView: TextView = EmojiTextView(activity)
                // The horizontal padding is twice the vertical padding of 4dp.
                val buttonPaddingInPixels = ThemeHelper.dipToPixels(4f).toInt()
                emojiTextView.setPadding(
                    buttonPaddingInPixels * 2,
                    buttonPaddingInPixels,
                    buttonPaddingInPixels * 2,
                    buttonPaddingInPixels
                )
                emojiTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                emojiTextView.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.giving_content_subtitle, null))
                // The label is the emoji and its count separated by a space, for example "A 3".
                emojiTextView.text = "${emojis[index]} ${reactionsCount[index]}"
                // The selected background marks reactions the current user made.
                emojiTextView.background = ResourcesCompat.getDrawable(
                    activity.resources,
                    if (meReacted[index]) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp,
                    null
                )

                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Every pill, including the last one, gets a 12dp right margin.
                layoutParams.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                emojiContainer.addView(emojiTextView, layoutParams)

                emojiTextView.tag = emojis[index]
            }
        }

        fun showVideo(activity: Activity, url: String, message: ChatMessage) {
            val videoIntent = Intent(activity, ChatVideoPlayerActivity::class.java)
            // onCreate checks this key for a blank URL.
            videoIntent.putExtra(VideoPlayerActivity.VIDEO_URL, url)
            // The player fragment reads the URL under its own key.
            videoIntent.putExtra(ExoPlayerFragment.VIDEO_URL, url)
            // The message text becomes the player's title.
            videoIntent.putExtra(VideoPlayerActivity.VIDEO_TITLE, message.text)
            putMessageExtra(videoIntent, message)
            activity.startActivity(videoIntent)
        }
    }
}
