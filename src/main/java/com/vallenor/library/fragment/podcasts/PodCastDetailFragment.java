/*
 * Shows one podcast episode and lets the user play, download or share it. onCreateView wires the
 * three buttons, and onItemSelected fills the views from the chosen episode and keeps it in
 * mPodCast, which play, download and share all read. A download runs on its own thread and writes
 * to a temporary .part file. It reports progress and completion back through a main-thread
 * Handler, and those callbacks drop their update when the fragment is no longer live or another
 * episode has been selected. The download button's label and enabled state come from whether the
 * episode's local file exists.
 */
package com.vallenor.library.fragment.podcasts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.databinding.PodCastDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;

/**
 * One episode: title, series, author, date and notes, with play, download (to the public
 * Downloads folder, with progress) and share.
 */
public class PodCastDetailFragment extends AbstractItemChurchFragment<PodCast, AbstractBasicFeedArea<PodCast>, ChurchActivity> {
    private static final boolean DEBUG = false;
    private static final String TAG = PodCastDetailFragment.class.getSimpleName();

    private PodCastDetailBinding binding;
    private PodCast mPodCast;
    /**
     * Carries download progress and results to the main thread, the only thread that may touch the
     * views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PodCastDetailFragment newInstance(Bundle args) {
        final PodCastDetailFragment f = new PodCastDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public PodCast getSelectedItem() {
        return mPodCast;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PodCastDetailBinding.inflate(inflater, container, false);
        binding.playButton.setOnClickListener(v -> play());
        binding.downloadButton.setOnClickListener(v -> download());
        binding.shareButton.setOnClickListener(v -> share());
        // The inflated root is passed to the base class's onCreateView overload, and that
        // overload's return value is the fragment's view.
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(PodCast item) {
        // A null item means no episode is ready yet, so the spinner shows and the previous episode
        // stays in mPodCast.
        if (item == null) {
            showWaitSpinner();
            return;
        }
        // Episodes are compared by reference, so binding the same episode again does not log it a
        // second time.
        if (item != mPodCast) {
            Stats.logItem(getChurch(), area, item);
        }
        mPodCast = item;
        showContent();
        binding.title.setText(item.getTitle());
        showText(binding.seriesTitle, item.getSeriesTitle());
        // A blank author gives null, which hides the line instead of showing the "by" text with no
        // name in it.
        showText(binding.authorName, StringUtils.isBlank(item.getAuthor()) ? null : getString(R.string.podcast_by, item.getAuthor()));
        showText(binding.date, item.getDate() == null ? null : DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.getDate()));
        // When the episode has non-blank content text, its HTML form is shown; otherwise its
        // summary is shown.
        binding.summary.setText(StringUtils.isNotBlank(item.getContentText()) ? item.getContentHTML() : item.getSummary());
        // Without an audio URL there is nothing to play or download, so both controls are hidden.
        boolean hasAudio = StringUtils.isNotBlank(item.getAudioURL());
        binding.playButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        binding.downloadButtonContainer.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            showDownloadState();
        }
        // The episode's related link is the page of its sermon notes (the notes area loads first).
        NotesArea notesArea = (NotesArea) getChurch().getAreaByType(NotesArea.AREA_TYPE);
        // With no notes area or no alternate URL there is no note, and the notes button stays
        // hidden.
        Note note = notesArea == null || item.getAlternateURL() == null ? null : notesArea.getNoteByUrl(item.getAlternateURL());
        binding.notesButton.setVisibility(note == null ? View.GONE : View.VISIBLE);
        binding.notesButton.setOnClickListener(v -> notesArea.showEntry(owner, note));
    }

    /** Plays the episode's audio in the page, and keeps it as the sermon last played. */
    private void play() {
        if (mPodCast != null && StringUtils.isNotBlank(mPodCast.getAudioURL())) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mediaContainer, ExoPlayerFragment.getInstance(mPodCast.getAudioURL(), true)).commit();
            SermonSeriesListFragment.setLastPlayed(mPodCast);
        }
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // Null or blank text hides the view, so empty fields leave no gap.
        view.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    /** The download button tells whether the episode is in the Downloads folder already. */
    private void showDownloadState() {
        // This checks the same path that download() renames its finished file to, so a completed
        // download switches the button to its downloaded state.
        boolean downloaded = DownloadsArea.Companion.getSermonLocalFile(mPodCast).exists();
        binding.downloadButton.setText(downloaded ? R.string.podcast_downloaded : R.string.podcast_download);
        binding.downloadButton.setEnabled(!downloaded);
    }

    /**
     * Fetches the episode's audio into the public Downloads `podcasts` folder, showing the progress;
     * the file gets its name only once it is complete.
     */
    private void download() {
        // The episode is copied to a final local so the worker thread and its callbacks stay tied
        // to this episode even if mPodCast changes meanwhile.
        final PodCast podCast = mPodCast;
        if (podCast == null || StringUtils.isBlank(podCast.getAudioURL())) {
            return;
        }
        final File target = DownloadsArea.Companion.getSermonLocalFile(podCast);
        // The button is disabled so a second tap cannot start another transfer; showDownloadState,
        // called from onDownloadDone, enables it again if no file exists.
        binding.downloadButton.setEnabled(false);
        binding.downloadButtonProgressBar.setProgress(0);
        binding.downloadButtonProgressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            boolean done = false;
            // Data goes to a sibling .part file first, so the target never exists half-written and
            // showDownloadState sees only complete files.
            File part = new File(target.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Config.resolveUrl(podCast.getAudioURL())).openConnection();
                // The length is -1 when the server sends no content length.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Progress is posted only when the length is known. For example, 250000 of
                        // 1000000 bytes gives 25.
                        if (length > 0) {
                            final int percent = (int) (read * 100 / length);
                            mainHandler.post(() -> onDownloadProgress(podCast, percent));
                        }
                    }
                }
                // done becomes true only when the rename succeeds, so a failed rename counts as a
                // failed download.
                done = part.renameTo(target);
            } catch (IOException e) {
                Log.w(TAG, "download() " + podCast.getAudioURL(), e);
            } finally {
                // Any failure, whether an exception or a failed rename, deletes the partial file
                // so a retry starts from nothing.
                if (!done) {
                    part.delete();
                }
            }
            final boolean success = done;
            // This is posted whether or not the download worked, so the progress bar is always
            // hidden and the button state refreshed.
            mainHandler.post(() -> onDownloadDone(podCast, success));
        }, "podcastDownload").start();
    }

    private void onDownloadProgress(PodCast podCast, int percent) {
        // The update is dropped when the view is gone or another episode is on screen, so one
        // episode's progress never shows on another.
        if (isLiveFragment() && podCast == mPodCast) {
            binding.downloadButtonProgressBar.setProgress(percent);
        }
    }

    private void onDownloadDone(PodCast podCast, boolean success) {
        if (!isLiveFragment() || podCast != mPodCast) {
            return;
        }
        binding.downloadButtonProgressBar.setVisibility(View.GONE);
        showDownloadState();
        if (!success) {
            // On failure no file exists, so showDownloadState has already enabled the button again
            // for another try.
            Toast.makeText(owner, R.string.podcast_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void share() {
        if (mPodCast != null) {
            // The alternate URL is preferred as the shared link, and the audio URL is used when it
            // is blank.
            String link = StringUtils.isNotBlank(mPodCast.getAlternateURL()) ? mPodCast.getAlternateURL() : mPodCast.getAudioURL();
            String text = StringUtils.join(java.util.Arrays.asList(mPodCast.getTitle(), mPodCast.getSeriesTitle()), " - ");
            new ShareHelper(owner, R.string.podcast_share, mPodCast.getTitle(), text, text, text, link).share();
        }
    }
}
