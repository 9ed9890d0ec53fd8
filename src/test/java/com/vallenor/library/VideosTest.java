/*
 * Robolectric tests of the videos area and the video player screen. openVideos selects the area
 * and waits for the list. play opens a detail, presses play, checks the recorded intent and builds
 * VideoPlayerActivity from it by hand. Which fragment the player picks depends on the kind of URL:
 * a media file in ExoPlayer, YouTube in its embed page, another web player in an HTML5 fragment,
 * and none for a blank URL. Live streams are checked through their direct area and through
 * LinkArea.fixUrls.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.fragment.videos.VideoDetailFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.model.Church;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideosTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static ChurchActivity openVideos() {
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaById("videos"), null);
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "Sunday Sermon: Hope Restored") != null, 20000));
        return home;
    }

    /** Opens a video's detail, presses play and starts the player screen it asks for. */
    private static VideoPlayerActivity play(ChurchActivity home, String title) {
        // The row must be attached before it is clicked; openVideos has already waited for the
        // list.
        NewsFeedTest.row(home, title).performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof VideoDetailFragment
                && home.findViewById(R.id.playButton) != null && home.findViewById(R.id.playButton).isShown(), 5000));
        assertTrue(Host.visibleTexts(home).contains(title));
        // The loop drains recorded starts so that the next read is the player's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops earlier starts
        }
        home.findViewById(R.id.playButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(VideoPlayerActivity.VIDEO_TITLE));
        // Robolectric only records the started intent, so the player activity is built from it
        // here.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The short wait lets the player fragment attach before the caller inspects it.
        Host.runUntil(() -> false, 100);
        return player;
    }

    @Test
    public void videoListShowsTheServedVideos() {
        ChurchActivity home = openVideos();
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Christmas Choir Rehearsal",
                "Advent Week 3 Highlights", "Sunday Sermon: Hope Restored")));
    }

    @Test
    public void videoFilePlaysInExoPlayer() {
        VideoPlayerActivity player = play(openVideos(), "Advent Week 3 Highlights");
        assertTrue(player.player instanceof ExoPlayerFragment);
        PlayerView view = player.findViewById(R.id.player_view);
        // The URI is read back from ExoPlayer's current media item, after Config.resolveUrl is
        // applied to the expected value.
        assertEquals(com.vallenor.library.Config.resolveUrl("https://feeds.example/feeds/grace/media/advent-week3.mp4"),
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void youtubeVideoPlaysInItsEmbeddedPlayer() {
        VideoPlayerActivity player = play(openVideos(), "Sunday Sermon: Hope Restored");
        assertTrue(player.player instanceof YoutubeFragment);
        // The embed URL carries the same video ID that the page layout serves as a watch URL.
        assertEquals("https://www.youtube.com/embed/aB3dE5fG7hJ",
                shadowOf((WebView) player.player.getView()).getLastLoadedUrl());
    }

    @Test
    public void html5PlayerVideoPlaysInItsWebPlayer() {
        VideoPlayerActivity player = play(openVideos(), "Christmas Choir Rehearsal");
        assertEquals(HTML5VideoFragment.class, player.player.getClass());
        assertEquals("https://player.vimeo.com/video/100000003",
                shadowOf((WebView) player.player.getView()).getLastLoadedUrl());
    }

    @Test
    public void blankUrlLeavesThePanelEmpty() {
        // A single space stands for a blank URL here.
        Intent intent = new Intent(Host.startToHome(), VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_URL, " ");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertNull(player.player);
        // With no player, nothing is added to the video panel.
        assertEquals(0, ((android.view.ViewGroup) player.findViewById(R.id.videoPanel)).getChildCount());
    }

    @Test
    public void liveStreamAreaPlaysTheStream() {
        ChurchActivity home = Host.startToHome();
        Church church = home.getChurch();
        LiveStreamVideoArea area = church.getLiveStream("sunday-live").getDirectArea(church);
        // Resolving the stream through the church gives the same area object as looking it up by
        // id.
        assertEquals(area, church.getAreaById("appfeed/livestream/sunday-live"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops earlier starts
        }
        // Selecting this area starts the player activity instead of showing a fragment.
        home.selectRightSubArea(area, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sunday Live", intent.getStringExtra(VideoPlayerActivity.VIDEO_TITLE));
        assertEquals("https://feeds.example/feeds/grace/media/live-sunday.mp4", intent.getStringExtra(VideoPlayerActivity.VIDEO_URL));
    }

    @Test
    public void liveStreamEmbedWithoutChannelKeepsItsUrl() {
        // fixUrls leaves a YouTube live embed URL that has no channel unchanged.
        assertEquals("https://www.youtube.com/embed/live_stream", LinkArea.fixUrls("https://www.youtube.com/embed/live_stream"));
    }
}
