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

    /** The id of a YouTube watch, short, embed or live link, or null. */
    public static String getYoutubeId(String url) {
        if (!isYoutubeVideo(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getQueryParameter("v") != null) {
            return uri.getQueryParameter("v");
        }
        return uri.getLastPathSegment();
    }

    /** A video page of a web (HTML5) player: a Vimeo video, not a showcase. */
    public static boolean isHTML5Video(String url) {
        return isVimeoVideo(url) && getVimeoId(url) != null;
    }

    /** The embeddable player page of an HTML5 player video. */
    public static String getHTML5PlayerUrl(String url) {
        String id = getVimeoId(url);
        return id == null ? url : "https://player.vimeo.com/video/" + id;
    }

    private static String getVimeoId(String url) {
        String id = Uri.parse(url.trim()).getLastPathSegment();
        return id != null && id.matches("\\d+") ? id : null;
    }
}
