/*
 * Defines a church's podcast feed area, whose default feed URL comes from a string resource filled
 * with the church id. It builds the list fragment from the area arguments and, through a detail
 * provider, a detail fragment from the given arguments. Loading first awaits the church's notes
 * area, if it has one, and then runs the inherited load. XML setup runs the base parsing first and
 * then reads the hideDate attribute.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment
import com.vallenor.library.fragment.podcasts.PodCastsFragment
import com.vallenor.library.fragment.podcasts.PodCastsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState

import org.w3c.dom.Element

class PodCastsArea(church: Church, id: String) : AbstractStylableFeedArea<PodCast, PodCastsFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.getInstance().getString(R.string.default_church_podcasts_url, church.id)
), AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment> {

    private var hideDate: Boolean = false

    /**
     * Get the hideDate flag for the podcasts area.
     */
    fun isHideDate(): Boolean {
        return hideDate
    }

    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>
        get() = PodCastsRepository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>
    /**
     * These alias names are built from AREA_TYPE, giving "podcast_detail", "podcast_audio_player"
     * and "podcast_video_player".
     */
    override val areaTypeAlias: Array<String> =
        arrayOf(DETAIL_AREA_TYPE, AUDIO_PLAYER_AREA_TYPE, VIDEO_PLAYER_AREA_TYPE)

    override fun getFragment(): PodCastsFragment? {
        return PodCastsFragment.newInstance(arguments)
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            override fun getFragment(): PodCastDetailFragment? {
                return PodCastDetailFragment.newInstance(args)
            }
        }
    }

    /**
     * Load the church's notes area, if any, then the PodCast area.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        /*
                 Make sure the notes area is loaded first.
             */
        val notesArea = church
            .getAreaByType(NotesArea.AREA_TYPE) as NotesArea?
        if (notesArea != null) {
            // The notes load finishes before the podcast load starts, because the suspend calls
            // run one after the other. Its status is discarded, so only the podcast load decides
            // the returned status.
            notesArea.loadInitial()
        }
        return super.loadInitial()
    }

    /**
     * hideDate becomes true only when the attribute reads "true", in any letter case. Any other
     * value leaves it false.
     */
    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        /* HideDate flag */
        hideDate = java.lang.Boolean.parseBoolean(e.getAttribute("hideDate"))
    }

    companion object {
        private val TAG: String = PodCastsArea::class.java.simpleName

        /** All the debugging flags. */
        private const val DEBUG: Boolean = false

        const val AREA_TYPE: String = "podcast"
        const val AREA_TYPE_ALT: String = "sermon"
        const val DETAIL_AREA_TYPE: String = AREA_TYPE + "_detail"
        const val AUDIO_PLAYER_AREA_TYPE: String = AREA_TYPE + "_audio_player"
        const val VIDEO_PLAYER_AREA_TYPE: String = AREA_TYPE + "_video_player"
    }
}
