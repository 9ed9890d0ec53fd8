/*
 * A sermon series acts both as a feed area and as an entry, and its episodes are set from outside
 * rather than read from a feed URL, which it passes as null. Setting episodes replaces the entries
 * and posts them to entriesLiveData. EpisodesRepository then returns the stored result on an
 * initial load and refuses paging, so episodes must be set before a load or loadInitial returns a
 * "No content" error. getFragment shows the list in a PodCastsFragment, and
 * getItemDetailFragmentProvider gives the detail fragment of an episode.
 */
package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.fragment.podcasts.PodCastDetailFragment
import com.vallenor.library.fragment.podcasts.PodCastsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import java.util.Date

/**
 * One sermon series of a [SermonSeriesListArea]: the episodes of a podcast feed that belong to it,
 * shown as a podcast list of its own.
 */
class SermonSeriesArea(church: Church, id: String, val directId: String) :
    AbstractStylableFeedArea<PodCast, PodCastsFragment>(church, AREA_TYPE, id, null),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment>, Entry {

    /** The episodes, as the podcast feed gave them last; they are the area's entries at once. */
    var episodes: ListResult<PodCast>? = null
        set(value) {
            field = value
            // Setting null keeps the current entries; only a non-null result replaces them.
            if (value != null) {
                replaceEntries(value)
                // postValue lets the setter run on any thread; observers get the entries after
                // replaceEntries has filled them.
                entriesLiveData.postValue(entries)
            }
        }

    override val areaType: String
        get() = AREA_TYPE
    override val areaId: String
        get() = id
    override var summary: String? = null
    override var imageURL: String? = null
    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()
    override val videoURL: String?
        get() = null
    override fun hasVideoURL(): Boolean = false
    override var date: Date? = null
    /**
     * The title falls back to an empty string, so the map never holds a null value.
     */
    override val statLogParameters: Map<String, String>
        get() = mapOf("id" to id, "title" to (title ?: ""))

    /**
     * The cast is unchecked: the object is declared for SermonSeriesArea, while the property's
     * type names AbstractBasicFeedArea.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>
        get() = EpisodesRepository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    /** Serves the episodes the podcast feed set. */
    private object EpisodesRepository : FeedRepository<SermonSeriesArea, PodCast> {
        override suspend fun loadInitial(area: SermonSeriesArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PodCast>> {
            // When no episodes have been set, the load ends as Left with a "No content" error
            // instead of an empty list.
            val episodes = area.episodes ?: return Either.Left(ErrorResult("No content", "No content"))
            return Either.Right(episodes)
        }

        override suspend fun loadPage(area: SermonSeriesArea, page: Int): Either<ErrorResult, ListResult<PodCast>> {
            // Every page number gets the same Left error, so only the initial load yields
            // episodes.
            return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
        }
    }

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

    companion object {
        private val TAG: String = SermonSeriesArea::class.java.simpleName
        private const val DEBUG: Boolean = false

        const val AREA_TYPE: String = "sermonserie"
    }
}
