package com.vallenor.library.media.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The players' data sources: HTTP reads that go through the app's one download cache.
 */
public final class PlayerDataSourceUtil {

    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private static Cache downloadCache;

    private PlayerDataSourceUtil() {
    }

    /** Plain HTTP reads, redirects between http and https allowed. */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        return new DefaultDataSourceFactory(context,
                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
    }

    /** Reads what the cache holds, else from upstream, without writing to the cache. */
    public static CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /** The one cache of downloaded media (one instance per folder is allowed). */
    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            Context app = context.getApplicationContext();
            File dir = new File(app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir(),
                    DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(dir, new NoOpCacheEvictor(), new ExoDatabaseProvider(app));
        }
        return downloadCache;
    }
}
