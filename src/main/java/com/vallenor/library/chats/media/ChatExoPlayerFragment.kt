package com.vallenor.library.chats.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.exoplayer.PlayerDataSourceUtil
import com.vallenor.library.util.chat.ChatDownloadUtil
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.material.button.MaterialButton

class ChatExoPlayerFragment : ExoPlayerFragment() {

    /**
     * The fragment cannot be created without these arguments, because onCreateView calls
     * requireArguments(). They also have to carry the reaction arrays that showMessageEmojis
     * reads.
     */
    fun getInstance(args: Bundle): ChatExoPlayerFragment {
        return ChatExoPlayerFragment().also { it.arguments = args }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Every lookup below assumes the layout returned by getLayoutId contains these ids. None of them is
        // null-checked.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        view.findViewById<MaterialButton>(R.id.closeButton)
                .setOnClickListener { activity?.finish() }

        view.findViewById<MaterialButton>(R.id.downloadButton)
                .setOnClickListener {
                    // The URL is read when the button is clicked, not when the view is created.
                    // The click throws if the key is absent.
                    ChatDownloadUtil.downloadFile(requireActivity(), args.getString(VIDEO_URL)!!)
                }

        view.findViewById<LinearLayout>(R.id.emoji_container).also { emojiContainer ->
            ChatVideoPlayerActivity.showMessageEmojis(requireActivity(), emojiContainer, args)
        }

        //Hide track selection button for Chats videos
        view.findViewById<Button>(R.id.select_tracks_button).visibility = View.GONE
        return view
    }

    // Authorized HTTP source, read through the download cache
    override fun buildDataSourceFactory(): DataSource.Factory {
        val app = LibApplication.getInstance()

        // Both connect and read timeouts are 16000 ms. The final true allows redirects that switch
        // between http and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory("Cl.Android", 16000, 16000, true).also {
            // The token is read once, when the factory is built. Every request from this player
            // then carries that same header, when the video is on the people server.
            if (ChatDownloadUtil.isPeopleServer(app, requireArguments().getString(VIDEO_URL)!!))
                it.defaultRequestProperties.set("Authorization", app.tHubUtils.bearerToken)
        }

        return PlayerDataSourceUtil.buildReadOnlyCacheDataSource(
                DefaultDataSourceFactory(app, null, httpDataSourceFactory),
                PlayerDataSourceUtil.getDownloadCache(context)
        )
    }

    /**
     * This layout must contain closeButton, downloadButton, emoji_container and
     * select_tracks_button, since onCreateView looks them up unchecked.
     */
    override fun getLayoutId(): Int {
        return R.layout.chat_mediaplayer_exoplayer
    }
}
