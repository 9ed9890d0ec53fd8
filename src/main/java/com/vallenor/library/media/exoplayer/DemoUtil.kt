package com.vallenor.library.media.exoplayer

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/** The player's download cache and the data sources that read through it. */
object DemoUtil {
    private var downloadCache: Cache? = null

    /** Reads from the cache, else from upstream, without writing to the cache. */
    @JvmStatic
    fun buildReadOnlyCacheDataSource(upstream: DataSource.Factory, cache: Cache): DataSource.Factory =
        CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstream)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    @JvmStatic
    @Synchronized
    fun getDownloadCache(context: Context?): Cache {
        return downloadCache ?: run {
            val app = context!!.applicationContext
            val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "downloads")
            SimpleCache(dir, NoOpCacheEvictor(), ExoDatabaseProvider(app)).also { downloadCache = it }
        }
    }
}
