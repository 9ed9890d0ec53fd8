/*
 * Plays one media URL, taken from the fragment arguments, with ExoPlayer in a PlayerView.
 * onCreateView inflates the layout from getLayoutId and finds the view. onStart builds the player
 * and starts playback, and onStop releases it, so a player exists only while the fragment is
 * started. Media is read through buildDataSourceFactory, which subclasses may replace, as they may
 * the layout.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.media.exoplayer.PlayerDataSourceUtil;

/**
 * Plays a media URL (a file or a stream) with ExoPlayer. Subclasses may read from other sources
 * and use their own layout, which must hold a PlayerView with the id player_view.
 */
public class ExoPlayerFragment extends Fragment {

    private static final String TAG = ExoPlayerFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Argument keys; the URL stored under VIDEO_URL goes through Config.resolveUrl before it is
     * played.
     */
    public static final String VIDEO_URL = "ExoPlayerFragment.VIDEO_URL";
    public static final String AUDIO_ONLY = "ExoPlayerFragment.AUDIO_ONLY";

    private PlayerView playerView;
    private SimpleExoPlayer player;

    /** A player of the URL; audio only keeps the controls on screen. */
    public static ExoPlayerFragment getInstance(String url, boolean audioOnly) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        args.putBoolean(AUDIO_ONLY, audioOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        playerView = view.findViewById(R.id.player_view);
        if (requireArguments().getBoolean(AUDIO_ONLY)) {
            // A timeout of 0 stops the controller from hiding by itself, and touches no longer
            // hide it, so audio playback keeps its controls visible.
            playerView.setControllerShowTimeoutMs(0);
            playerView.setControllerHideOnTouch(false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Building here and releasing in onStop pairs each start with one release; coming back
        // builds a new player that starts from the beginning, since no position is kept.
        initializePlayer();
    }

    @Override
    public void onStop() {
        // Released on every stop, so playback does not continue after the fragment stops.
        releasePlayer();
        super.onStop();
    }

    private void initializePlayer() {
        // The null check makes a second call harmless while a player already exists.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(requireContext())
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(buildDataSourceFactory()))
                    .build();
            playerView.setPlayer(player);
            player.setMediaItem(MediaItem.fromUri(Config.resolveUrl(requireArguments().getString(VIDEO_URL))));
            // Playback starts by itself once prepare has readied the media.
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The view is detached first, so it no longer refers to a player that is about to be
            // released.
            playerView.setPlayer(null);
            player.release();
            // Cleared so that the next onStart builds a new player.
            player = null;
        }
    }

    /** Where the media is read from: HTTP through the download cache. */
    protected DataSource.Factory buildDataSourceFactory() {
        // Uses the shared download cache, so media already held in it is read from there rather
        // than over HTTP.
        return PlayerDataSourceUtil.buildReadOnlyCacheDataSource(PlayerDataSourceUtil.getDataSourceFactory(requireContext()),
                PlayerDataSourceUtil.getDownloadCache(requireContext()));
    }

    /** The fragment's layout. */
    protected int getLayoutId() {
        return R.layout.fragment_exoplayer;
    }
}
