/*
 * Parses an XML podcast feed into episodes, and also rebuilds the series of a sermon series list
 * area. decodeRecentEntry lets the base class build each entry, then reads the author and series
 * from the entry's direct child elements. processFeedXML runs the base parse. If the parse
 * succeeded and a series list area is found, it gives that area the list that buildSeries makes
 * from the same document and the parsed episodes. Series areas are created once per id and reused
 * on later feeds; only their episodes, image and date are replaced.
 */
package com.vallenor.library.fragment.podcasts

import arrow.core.Either
import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.SermonSeriesListArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.Date

/**
 * The podcast feed: episodes with their author and series. The feed's series (`<c:series id name>`
 * of its entries) become the children of the sermon series list area named by the root's
 * `c:directId`, which gets them through [SermonSeriesListArea.setData].
 */
object PodCastsRepository : AbstractXMLFeedRepository<PodCastsArea, PodCast>() {
    private val TAG = PodCastsRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, element: Element?) = PodCast(church)

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, entryElement: Element, xmlBase: String?, checkIgnore: Boolean): RecentEntry? {
        // A null from the base class is passed on unchanged.
        val podCast = super.decodeRecentEntry(entry, church, entryElement, xmlBase, checkIgnore) as PodCast? ?: return null
        val children = entryElement.childNodes
        // Only direct children are read, so tags with these names nested deeper in the entry are
        // ignored.
        for (i in 0 until children.length) {
            val child = children.item(i)
            if (child.nodeType == Node.ELEMENT_NODE) {
                val element = child as Element
                when (element.tagName) {
                    "author" -> {
                        val names = element.getElementsByTagName("name")
                        // The first <name> inside <author> is used, and an author with no name
                        // leaves the field as it was.
                        if (names.length > 0) {
                            podCast.author = XMLUtils.getFromXML(names.item(0).textContent)
                        }
                    }
                    "c:series" -> {
                        podCast.seriesId = element.getAttribute("id")
                        podCast.seriesTitle = XMLUtils.getFromXML(element.getAttribute("name"))
                    }
                }
            }
        }
        return podCast
    }

    override fun processFeedXML(area: PodCastsArea, doc: Document, index: Int, lastUpdated: Date): Either<ErrorResult, ListResult<PodCast>> {
        val result = super.processFeedXML(area, doc, index, lastUpdated)
        // DOM's getAttribute returns an empty string, not null, when the root has no such
        // attribute.
        val seriesList = area.church.getSermonSeriesListArea(doc.documentElement.getAttribute("c:directId"))
        // A failed parse leaves the series list as it was.
        if (seriesList != null && result is Either.Right) {
            // Null items from the base parse count as no episodes, so each series gets an empty
            // list.
            seriesList.setData(ListResult(buildSeries(seriesList, doc, result.value.items ?: emptyList(), lastUpdated), lastUpdated))
        }
        return result
    }

    /**
     * One series area per series of the feed, in the feed's order, each holding its episodes. A
     * series is a hidden area of the church, so that its list can be opened by its id.
     */
    private fun buildSeries(listArea: SermonSeriesListArea, doc: Document, episodes: List<PodCast>, lastUpdated: Date): List<SermonSeriesArea> {
        val church = listArea.church
        val series = LinkedHashMap<String, SermonSeriesArea>()
        // This matches every c:series element in the document in document order, including those
        // inside entries, so the same id can appear many times.
        val elements = doc.getElementsByTagName("c:series")
        for (i in 0 until elements.length) {
            val element = elements.item(i) as Element
            val seriesId = element.getAttribute("id")
            // A blank id, or one already added, is skipped, so each series appears once, in the
            // place where it is first mentioned.
            if (StringUtils.isBlank(seriesId) || series.containsKey(seriesId)) {
                continue
            }
            // For example, list area "sermons" and series "42" give "sermons/42", so the same
            // series under two lists gets two separate areas.
            val areaId = listArea.id + "/" + seriesId
            var seriesArea: SermonSeriesArea? = church.getAreaById(areaId)
            // The area is built and set up from XML only the first time, so a reused area keeps
            // the settings it got from the first feed that named it.
            if (seriesArea == null) {
                seriesArea = SermonSeriesArea(church, areaId, seriesId)
                seriesArea.initFromXML(element)
                // The area is kept out of the first-level menu and both More views, so it is not
                // listed on its own in those menus.
                seriesArea.isFirstLevelMenu = false
                seriesArea.isShowInMoreMenu = false
                seriesArea.isShowInMoreList = false
                church.addArea(seriesArea, -1)
            }
            val own = episodes.filter { it.seriesId == seriesId }
            seriesArea.episodes = ListResult(own, lastUpdated)
            // The cover is taken from the first episode, in feed order, that has an image; if none
            // has one, it is null.
            seriesArea.imageURL = own.firstOrNull { it.hasImageURL() }?.imageURL
            // The series date is its first episode's date in feed order, or null when the series
            // has no episodes.
            seriesArea.date = own.firstOrNull()?.date
            series[seriesId] = seriesArea
        }
        return series.values.toList()
    }
}
