package com.vallenor.library.area

import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState

import java.util.Date

import org.w3c.dom.Element

/**
 * Area listing child SermonSeriesArea items.
 *
 * Its content is the data set through [setData], not loaded by the repository.
 *
 * When asked to show a PodCast, the child SermonSeriesArea containing it shows it.
 */
class SermonSeriesListArea(church: Church, id: String) : AbstractStylableFeedArea<SermonSeriesArea, SermonSeriesListFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.getInstance().getString(R.string.default_church_photo_albums_url, church.id)
) {
    /** The list of child SermonSeriesArea items.  */
    override val entries: SermonSeriesIndex = SermonSeriesIndex()


    /**
     * The sermon series returned by the repository.
     */
    private var data: ListResult<SermonSeriesArea>? = null
    /**
     * The _directId_ read from the area XML.
     */
    var appFeedId: String? = null
    /**
     * Each instance gets its own repository. It serves whatever setData stored instead of fetching
     * the feed URL.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea> =
        DummyRepository(this) as FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea>

    /**
     * Repository returning the data set on the area instead of loading it.
     */
    private class DummyRepository(val area: SermonSeriesListArea) :
        FeedRepository<SermonSeriesListArea, SermonSeriesArea> {
        override suspend fun loadInitial(
            area: SermonSeriesListArea,
            lastUpdated: Date?
        ): Either<ErrorResult, ListResult<SermonSeriesArea>> {
            // Returns the data last given to setData. With none, the load fails with a "No
            // content" error.
            if (area.getData() != null) {
                return Either.Right(area.getData()!!)
            } else {
                return Either.Left(
                    ErrorResult(
                        "No content",
                        "No content"
                    )
                )
            }
        }

        override suspend fun loadPage(
            area: SermonSeriesListArea,
            page: Int
        ): Either<ErrorResult, ListResult<SermonSeriesArea>> {
            return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
        }
    }

    /**
     * The series come from the church's podcast feeds (they set them through [setData]): those are
     * loaded first.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        for (podCastsArea in church.areas.filterIsInstance<PodCastsArea>()) {
            podCastsArea.loadInitial()
        }
        return super.loadInitial()
    }

    override fun getFragment(): SermonSeriesListFragment? {
        return SermonSeriesListFragment.newInstance(arguments)
    }

    /**
     * @param directId
     * *            directId of the SermonSerie to look for
     * @return the SermonSeriesArea or `null` if it was not found
     */
    fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
        return entries.getSermonSerieByDirectId(directId)
    }

    /**
     * @return `true`
     */
    override fun hasFragment(): Boolean {
        return true
    }

    /*
     * @see com.vallenor.library.area.AbstractFeedArea#initFromXML(org.w3c.dom.Element)
     */
    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        this.appFeedId = e.getAttribute("directId")
    }

    override fun <I2 : Entry, T : LibAbstractActivity<LibApplication>> showEntry(
        activity: T,
        entry: I2?
    ) {
        // Series entries are shown by the base class; every other case below only navigates for
        // podcasts or logs.
        if (entry is SermonSeriesArea) {
            super.showEntry(activity, entry)
        } else {
            var msg: String? = null

            if (entry is PodCast) {
                // Children are searched in list order, and the first child holding the podcast id
                // shows it. Before delegating, the podcast's areaId is set to that child's id.
                for (e in entries) {
                    if (e.getEntryById(entry.id) != null) {
                        /*
                         * This child sermon series area contains the podcast, navigate it.
                         */
                        entry.areaId = e.id
                        e.showEntry(activity, entry)
                        return
                    }
                }
                msg =
                    (SermonSeriesListArea::class.java.simpleName + ".showEntry() called with an PodCast with id " + entry.id + " not belonging to any child SermonSeriesArea")
            } else if (entry == null) {
                msg = ("" + SermonSeriesListArea::class.java.simpleName + ".showEntry() called with NULL entry.")
            } else {
                msg =
                    (SermonSeriesListArea::class.java.simpleName + ".showEntry() called with an entry with class " + entry.javaClass.simpleName)
            }

            // Reached for null entries, unknown entry types and podcasts found in no child.
            // Nothing is shown, only a warning is logged.
            Log.w(TAG, msg)
        }
    }

    /**
     * Replaces the stored data, and null makes the next initial load fail. The entries list is not
     * touched here.
     */
    fun setData(freshData: ListResult<SermonSeriesArea>?) {
        data = freshData
    }

    /**
     * @see .data
     */
    fun getData(): ListResult<SermonSeriesArea>? {
        return data
    }

    /**
     * Indexed list extended with an additional map for fast lookup on the directId of the children sermon series areas
     */
    class SermonSeriesIndex : IndexedList<SermonSeriesArea>() {
        /**
         * Keyed by directId, so a later child with the same directId replaces the earlier one
         * here, even while both remain in the list.
         */
        private val mSermonSeriesAreasByDirectId: MutableMap<String, SermonSeriesArea> =
            LinkedHashMap()


        /*
         * Add item to quick directId index.
         */
        private fun addToDirectIdIndex(sermonSeries: SermonSeriesArea) {
            mSermonSeriesAreasByDirectId.put(sermonSeries.directId, sermonSeries)
        }

        /*
         * Add item to quick directId index.
         */
        override fun insertNotExisting(element: SermonSeriesArea) {
            super.insertNotExisting(element)
            addToDirectIdIndex(element)
        }

        /*
         * Add item to quick directId index.
         */
        override fun insertAllNotExisting(elements: Collection<SermonSeriesArea>) {
            super.insertAllNotExisting(elements)
            for (area in elements) {
                addToDirectIdIndex(area)
            }
        }

        /**
         * Both are cleared so lookups by directId cannot return children no longer in the list.
         */
        override fun clear() {
            super.clear()
            mSermonSeriesAreasByDirectId.clear()
        }

        /*
         * Remove the item at the given position, also removing it from the directId index.
         */
        override fun removeAt(index: Int): SermonSeriesArea {
            // The element is fetched before removal because its directId is needed to drop the
            // index entry.
            val area: SermonSeriesArea = get(index)
            mSermonSeriesAreasByDirectId.remove(area.directId)
            return super.removeAt(index)
        }

        override fun remove(element: SermonSeriesArea): Boolean {
            mSermonSeriesAreasByDirectId.remove(element.directId)
            return super.remove(element)
        }

        /*
         * Drop index entries no longer in the list.
         */
        override fun pruneIndex() {
            super.pruneIndex()
            // Removing through the values view drops every map entry whose area is no longer in
            // the list.
            mSermonSeriesAreasByDirectId.values.retainAll(this)
        }

        /**
         * @param directId
         * *            directId of the area to look for
         * @return the SermonSeriesArea or `null` if it was not found
         */
        fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
            // Returns null when no child with that directId has been indexed.
            return mSermonSeriesAreasByDirectId.get(directId)
        }
    }

    companion object {
        /** All the debugging flags.  */
        private const val DEBUG: Boolean = false

        const val AREA_TYPE: String = "sermonserielist"

        private val TAG: String = SermonSeriesListArea::class.java.simpleName
    }
}
