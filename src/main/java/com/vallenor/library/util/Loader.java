/*
 * Fetches remote files with HttpURLConnection and stores each response as a file in a "loader"
 * subfolder of the cache folder. Every public getter goes through getCachedBytes. That method
 * returns the cached bytes when no refresh is forced. Otherwise it fetches, overwrites the cached
 * file, and falls back to the cached copy if anything in that step throws. Text results are
 * decoded as UTF-8, and stream results are in-memory ByteArrayInputStreams over the same bytes.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Loads the app's remote files and keeps a copy of each in the cache folder. With forceRefresh
 * false a cached copy is returned without asking the server; with true the server is asked first
 * and the cached copy is only the fallback when it can't be reached.
 */
public class Loader {

    private static final String TAG = Loader.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final File cacheDir;

    public Loader(Context context, Config config) {
        cacheDir = new File(context.getCacheDir(), "loader");
        cacheDir.mkdirs();
    }

    public String getCachedString(String url, boolean forceRefresh) {
        return getCachedString(url, null, forceRefresh);
    }

    public String getCachedString(String url, Map<String, String> headers, boolean forceRefresh) {
        byte[] data = getCachedBytes(url, headers, forceRefresh);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * @return null when neither the server nor the cache has the file
     */
    public InputStream getCachedInputStream(String url, boolean forceRefresh) {
        byte[] data = getCachedBytes(url, null, forceRefresh);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    private byte[] getCachedBytes(String url, Map<String, String> headers, boolean forceRefresh) {
        // Null or blank URLs return null before any file name is built from them.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // The file name is the hex hashCode plus the length. For example, a 20-character URL with
        // hash 255 becomes "ff-20", and one with hash -1 becomes "ffffffff-20".
        File cached = new File(cacheDir, Integer.toHexString(url.hashCode()) + "-" + url.length());
        if (!forceRefresh && cached.isFile()) {
            try {
                return Files.readAllBytes(cached.toPath());
            } catch (IOException e) {
                Log.w(TAG, "cache read failed: " + url);
            }
        }
        try {
            byte[] data = fetch(url, headers);
            // The fresh bytes replace any older copy before they are returned.
            Files.write(cached.toPath(), data);
            return data;
        } catch (IOException e) {
            Log.w(TAG, "load failed: " + url + " " + e);
            try {
                // After a network error this returns the cached copy even when forceRefresh asked
                // for fresh data, or null if no copy exists.
                return cached.isFile() ? Files.readAllBytes(cached.toPath()) : null;
            } catch (IOException e2) {
                return null;
            }
        }
    }

    private static byte[] fetch(String url, Map<String, String> headers) throws IOException {
        // The connection uses the URL after Config.resolveUrl, while the cache file name uses the
        // URL as passed in.
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.resolveUrl(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            int status = connection.getResponseCode();
            // Any status of 300 or more, such as 404 or a redirect not followed, becomes an
            // IOException, so the caller falls back to the cache.
            if (status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.readAll(in);
            }
        } finally {
            // disconnect runs on every path, whether the body was read or an exception was thrown.
            connection.disconnect();
        }
    }
}
