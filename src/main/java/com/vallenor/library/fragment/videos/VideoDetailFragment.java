/*
 * Shows one video chosen in a video area and lets the user play it. onCreateView inflates the
 * layout, wires the play button, then lets the base class build the final view. When the base
 * class delivers the selected video through onItemSelected, the fields, image and button are
 * filled and the content is shown. The video is kept in a field so that the button and
 * getSelectedItem both use it.
 */
package com.vallenor.library.fragment.videos;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.VideoDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Video;
import com.vallenor.library.view.HideOnFailGlideTarget;

/**
 * Shows one video: its picture, title, date and summary, and a button that plays it.
 */
public class VideoDetailFragment extends AbstractItemChurchFragment<Video, VideosArea, ChurchActivity> {

    private static final String TAG = VideoDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private VideoDetailBinding binding;
    private Video video;

    public static VideoDetailFragment newInstance(Bundle args) {
        VideoDetailFragment f = new VideoDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Video getSelectedItem() {
        return video;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VideoDetailBinding.inflate(inflater, container, false);
        // The listener reads the field at tap time, so it plays whichever video onItemSelected
        // stored last.
        binding.playButton.setOnClickListener(v -> owner.playVideo(video.getVideoURL(), video.getTitle()));
        // Hands the inflated root to the base class's own onCreateView overload, which returns the
        // view actually used.
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Video item) {
        video = item;
        binding.title.setText(item.getTitle());
        // A missing date clears the field; otherwise the device's medium date format is used.
        binding.date.setText(item.getDate() == null ? null : DateFormat.getMediumDateFormat(getContext()).format(item.getDate()));
        binding.summary.setText(item.getSummary());
        // The image view is hidden when the video has no image URL, so no empty space is left for
        // it.
        binding.image.setVisibility(item.hasImageURL() ? View.VISIBLE : View.GONE);
        if (item.hasImageURL()) {
            Glide.with(this).load(item.getImageURL()).centerCrop().into(new HideOnFailGlideTarget(binding.image));
        }
        // The button is hidden for a video without a video URL, so its listener is only reachable
        // when there is something to play.
        binding.playButton.setVisibility(item.hasVideoURL() ? View.VISIBLE : View.GONE);
        // Called last, once every field has been set.
        showContent();
    }
}
