/*
 * Shows one video full screen in landscape. On a fresh start, onCreate reads a title and a URL
 * from the launching intent, tests the URL for YouTube, then HTML5, then falls back to the generic
 * player, and puts the chosen fragment into the video panel. On a re-created activity the fragment
 * manager restores the fragment itself, so the field is only re-read from the panel. The field is
 * cleared again on stop and on back.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

/**
 * Plays videos from YouTube, HTML5 players or other media URLs
 */
public class VideoPlayerActivity extends LibAbstractActivity {

    private static final String TAG = "VideoPlayerActivity";
    private static final boolean DEBUG = false;

    public static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";

    public Fragment player;

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back clears the reference and finishes directly, without running the superclass back
        // handling.
        player = null;
        finish();
    }

    @Override
    @SuppressLint({"NewApi", "MissingSuperCall"})
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle, true, Window.FEATURE_ACTION_BAR_OVERLAY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        setTitle(getIntent().getStringExtra(VIDEO_TITLE));
        String url = getIntent().getStringExtra(VIDEO_URL);

        // Only a fresh start builds a player; replacing again after re-creation would discard the
        // restored fragment and restart playback.
        if (icicle == null) {
            // A missing or blank URL leaves the panel empty and player null.
            if (StringUtils.isNotBlank(url)) {
                if (Media.isYoutubeVideo(url)) {
                    player = YoutubeFragment.getInstance(Media.getYoutubeId(url));
                } else if (Media.isHTML5Video(url)) {
                    player = HTML5VideoFragment.getInstance(Media.getHTML5PlayerUrl(url));
                } else {
                    player = ExoPlayerFragment.getInstance(url, false);
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.videoPanel, player).commit();
            }
        } else {
            player = getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        }
    }

    @Override
    protected void onStop() {
        player = null;

        super.onStop();
    }
}
