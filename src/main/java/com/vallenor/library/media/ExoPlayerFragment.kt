package com.vallenor.library.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.vallenor.library.Config
import com.vallenor.library.R

/**
 * Plays the video of the argument "ExoPlayerFragment.VIDEO_URL" with ExoPlayer while shown.
 * Subclasses give their own layout (holding a PlayerView "player_view") and data sources.
 */
open class ExoPlayerFragment : Fragment() {

    companion object {
        const val VIDEO_URL = "ExoPlayerFragment.VIDEO_URL"
        private const val AUTO_CLOSE = "ExoPlayerFragment.AUTO_CLOSE"

        @JvmStatic
        fun getInstance(url: String, autoClose: Boolean): ExoPlayerFragment =
            ExoPlayerFragment().apply { arguments = Bundle().apply { putString(VIDEO_URL, url); putBoolean(AUTO_CLOSE, autoClose) } }
    }

    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null

    /** Where the video's bytes come from. */
    open fun buildDataSourceFactory(): DataSource.Factory = DefaultDataSourceFactory(requireContext(), "Cl.Android")

    open fun getLayoutId(): Int = R.layout.exoplayer_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        playerView = view.findViewById(R.id.player_view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val url = arguments?.getString(VIDEO_URL) ?: return
        player = SimpleExoPlayer.Builder(requireContext())
            .setMediaSourceFactory(DefaultMediaSourceFactory(buildDataSourceFactory()))
            .build().also {
                playerView?.player = it
                it.setMediaItem(MediaItem.fromUri(Config.resolveUrl(url)))
                it.playWhenReady = true
                it.prepare()
            }
    }

    override fun onStop() {
        playerView?.player = null
        player?.release()
        player = null
        super.onStop()
    }
}
