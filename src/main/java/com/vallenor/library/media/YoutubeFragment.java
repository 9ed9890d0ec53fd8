package com.vallenor.library.media;

/**
 * Plays a YouTube video in its embedded web player.
 */
public class YoutubeFragment extends HTML5VideoFragment {

    public static YoutubeFragment getInstance(String videoId) {
        return withUrl(new YoutubeFragment(), "https://www.youtube.com/embed/" + videoId);
    }
}
