/*
 * Configures the video feed area. The base feed class receives the church's videos URL, read from
 * a string resource formatted with the church id. The list screen comes from VideosFragment and
 * detail screens come from VideoDetailFragment. The shared VideosRepository object serves as this
 * area's feed repository.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.videos.VideoDetailFragment
import com.vallenor.library.fragment.videos.VideosFragment
import com.vallenor.library.fragment.videos.VideosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Video
import com.vallenor.library.repository.FeedRepository

class VideosArea(church: Church, id: String?) : AbstractStylableFeedArea<Video, VideosFragment>(
    church,
    AREA_TYPE,
    id!!,
    LibApplication.getInstance().getString(R.string.default_church_videos_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<VideoDetailFragment> {
    /**
     * Declares video-detail as an extra type name for this area.
     */
    override val areaTypeAlias: Array<String> = arrayOf(VIDEO_DETAIL_AREA_TYPE)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<VideoDetailFragment> {
        // Returns a new provider that keeps args and builds a new detail fragment from them each
        // time getFragment runs.
        return object : AbstractArea.FragmentProviderArea<VideoDetailFragment> {
            override fun getFragment(): VideoDetailFragment? = VideoDetailFragment.newInstance(args)
        }
    }

    /**
     * Casts VideosRepository to the generic repository type the base class expects, with the
     * unchecked warning suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Video>, Video> =
        VideosRepository as FeedRepository<AbstractBasicFeedArea<Video>, Video>
    override fun getFragment(): VideosFragment? = VideosFragment.newInstance(arguments)

    companion object {
        private val TAG: String? = VideosArea::class.java.getSimpleName()
        private const val DEBUG = false
        const val AREA_TYPE = "video"
        const val VIDEO_DETAIL_AREA_TYPE = "video-detail"
    }
}
