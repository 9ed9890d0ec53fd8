/*
 * Robolectric tests of the sermon areas served by the stub server. They cover the episode list,
 * the episode detail with download, notes and play, a download that fails, and the series list
 * that shows the last played sermon. Screens and Host drive the UI, and NewsFeedTest.row finds a
 * list row by its text. Downloads are checked on disk under the public Downloads folder and
 * through the intent that the Downloads area starts.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.vallenor.library.NewsFeedTest.row;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.downloadManager.DownloadsFragment;
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment;
import com.vallenor.library.fragment.podcasts.PodCastsFragment;
import com.vallenor.library.fragment.notes.NoteDetailFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.host.Screens;
import com.vallenor.library.model.PodCast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static File podcastsFolder() {
        // The folder that episode downloads are expected to land in, under the public Downloads
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "podcasts");
    }

    @Test
    public void sermonsAreaListsTheServedEpisodes() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "Sermons");
        assertTrue(Screens.shown(home) instanceof PodCastsFragment);
        assertTrue(Host.runUntil(() -> row(home, "Salt and Light") != null, 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Light in the Darkness"));
        assertTrue(texts.toString(), texts.contains("Pastor Ruth Hale · Advent: Waiting Well"));
        // The episode date is shown as separate month and day labels.
        assertTrue(texts.toString(), texts.contains("Dec") && texts.contains("13"));
    }

    @Test
    public void episodeDownloadLandsInTheDownloadsFolderAndTheDownloadsAreaOpensIt() {
        // As on a phone, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(podcastsFolder().getParentFile().getParentFile().toPath());
        // The storage root is set before the home screen is opened.
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "Sermons");
        assertTrue(Host.runUntil(() -> row(home, "Light in the Darkness") != null, 20000));
        row(home, "Light in the Darkness").performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastDetailFragment
                && Host.visibleTexts(home).contains("By Pastor Ruth Hale"), 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Advent: Waiting Well"));
        assertTrue(texts.toString(), texts.contains("Isaiah 9 and the promise of a great light."));

        Button download = home.findViewById(R.id.downloadButton);
        download.performClick();
        // The extension comes from the URL's path, not from its query string.
        File file = new File(podcastsFolder(), "Light in the Darkness_pod-103.wav");
        // The button label turns to "Downloaded" when the transfer finishes.
        assertTrue(Host.runUntil(() -> "Downloaded".contentEquals(download.getText()), 20000));
        // Checking the file length shows that the whole file was written, not just that the label
        // changed.
        assertEquals(1644, file.length());
        // A finished download leaves the button disabled.
        assertFalse(download.isEnabled());

        Screens.openTab(home, "Downloads");
        assertTrue(Screens.shown(home) instanceof DownloadsFragment);
        assertTrue(Host.runUntil(() -> row(home, file.getName()) != null, 5000));
        row(home, file.getName()).performClick();
        // The app wraps its view intent in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows from the .wav extension of the saved file.
        assertEquals("audio/x-wav", view.getType());
        // The file is shared through a content URI under the app's downloads authority.
        assertTrue(view.getDataString(), view.getDataString().startsWith("content://com.vallenor.library.downloads/"));
    }

    @Test
    public void notesButtonOpensTheEpisodesSermonNotes() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "Sermons");
        assertTrue(Host.runUntil(() -> row(home, "Light in the Darkness") != null, 20000));
        row(home, "Light in the Darkness").performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastDetailFragment
                && home.findViewById(R.id.notesButton) != null, 20000));
        View notes = home.findViewById(R.id.notesButton);
        assertEquals(View.VISIBLE, notes.getVisibility());
        notes.performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof NoteDetailFragment
                && Host.visibleTexts(home).contains("Hope That Holds"), 20000));
    }

    @Test
    public void failedDownloadLeavesNoFile() {
        ChurchActivity home = Screens.home();
        // The area is fetched first so that one of its entries can be changed before its detail
        // opens.
        PodCastsArea area = home.getChurch().getAreaById("sermons");
        Screens.openTab(home, "Sermons");
        assertTrue(Host.runUntil(() -> row(home, "Prepare the Way") != null, 20000));
        PodCast episode = area.getEntryById("pod-102");
        // Points the episode at a media path the stub does not serve, so the download fails.
        episode.setAudioURL("https://feeds.example/feeds/grace/media/missing.wav");
        row(home, "Prepare the Way").performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastDetailFragment
                && home.findViewById(R.id.downloadButton) != null, 20000));
        Button download = home.findViewById(R.id.downloadButton);
        download.performClick();
        View progress = home.findViewById(R.id.downloadButtonProgressBar);
        // The progress bar going away marks the end of the failed attempt.
        assertTrue(Host.runUntil(() -> progress.getVisibility() == View.GONE, 20000));
        assertTrue(download.isEnabled());
        // A failure returns the button to its enabled "Download" state.
        assertEquals("Download", download.getText().toString());
        // File.list returns null for a missing folder, so the non-null check also requires that
        // the folder exists.
        String[] left = podcastsFolder().list();
        assertNotNull(left);
        assertEquals(0, left.length);
    }

    @Test
    public void seriesAreaListsTheServedSeriesAndOpensOne() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "Series");
        assertTrue(Host.runUntil(() -> row(home, "The Sermon on the Mount") != null, 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Advent: Waiting Well"));
        // The series rows carry a sermon count.
        assertTrue(texts.toString(), texts.contains("2 sermons"));
        // Before any playback the series list has no last-played section.
        assertFalse(texts.contains("Last played"));

        // A sermon played shows above the series.
        Screens.openTab(home, "Sermons");
        assertTrue(Host.runUntil(() -> row(home, "Salt and Light") != null, 20000));
        row(home, "Salt and Light").performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastDetailFragment
                && home.findViewById(R.id.playButton) != null, 20000));
        home.findViewById(R.id.playButton).performClick();
        // Pressing play puts the player in the detail fragment's own child container instead of
        // starting an activity.
        Fragment player = Screens.shown(home).getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        assertTrue(player instanceof ExoPlayerFragment);
        assertEquals("https://feeds.example/feeds/grace/media/sermon-103.wav",
                player.requireArguments().getString(ExoPlayerFragment.VIDEO_URL));
        Screens.openTab(home, "Series");
        // After playback the series list shows the played sermon under "Last played".
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains("Last played")
                && row(home, "Salt and Light") != null, 20000));
        row(home, "Salt and Light").performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastDetailFragment
                && Host.visibleTexts(home).contains("By Elder Tom Briggs"), 20000));
        // Back returns from the detail to the series list.
        home.onBackPressed();
        assertTrue(Host.runUntil(() -> row(home, "Advent: Waiting Well") != null, 20000));
        row(home, "Advent: Waiting Well").performClick();
        // Opening a series lists only that series' sermons: both of its episodes, and not "Salt
        // and Light".
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PodCastsFragment
                && row(home, "Prepare the Way") != null, 20000));
        assertNotNull(row(home, "Light in the Darkness"));
        assertEquals(null, row(home, "Salt and Light"));
    }
}
