package com.vallenor.library.media;

import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.util.StringUtils;

import java.util.Locale;

/**
 * A playable media item (a video, a stream) and the URL rules that tell one from a web page.
 */
public class Media {

    public enum TYPE {MEDIA_TYPE_VIDEO, MEDIA_TYPE_STREAMING_VIDEO}

    /** Something that can hand out a media item and the arguments to show it with. */
    public interface MediaProvider {
        Media getMedia();

        Bundle getMediaArguments();
    }

    private TYPE type;
    private String url;
    private String title;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private static String host(String url) {
        String host = StringUtils.isBlank(url) ? null : Uri.parse(url.trim()).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    /** A YouTube watch, short or embed link. */
    public static boolean isYoutubeVideo(String url) {
        String host = host(url);
        if (host.endsWith("youtu.be")) {
            return true;
        }
        if (!host.endsWith("youtube.com")) {
            return false;
        }
        String path = Uri.parse(url.trim()).getPath();
        return path != null && (path.startsWith("/watch") || path.startsWith("/embed/") || path.startsWith("/live/"));
    }

    public static boolean isVimeoVideo(String url) {
        return host(url).endsWith("vimeo.com");
    }

    /** A video file or stream the device plays itself (by its file extension). */
    public static boolean isHTML5Video(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        String path = Uri.parse(url.trim()).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".webm") || path.endsWith(".mov");
    }

    /** The video id of a YouTube link (v=ID, youtu.be/ID, /embed/ID, /live/ID), or null. */
    public static String getYoutubeId(String url) {
        if (!isYoutubeVideo(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String v = uri.getQueryParameter("v");
        return v != null ? v : uri.getLastPathSegment();
    }

    /** The page that plays the video file in a web view: the file's own URL (the page is built around it). */
    public static String getHTML5PlayerUrl(String url) {
        return url.trim();
    }
}
