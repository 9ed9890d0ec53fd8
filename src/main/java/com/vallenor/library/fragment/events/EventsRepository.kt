/*
 * Loads events from an XML feed, building an Event for each element and paging the feed URL at 20
 * entries per page.
 */
package com.vallenor.library.fragment.events

import android.net.Uri
import com.vallenor.library.area.EventsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

/**
 * A repository of events
 */
object EventsRepository : AbstractXMLFeedRepository<EventsArea, Event>() {
    private val TAG = EventsRepository::class.java.simpleName
    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, element: Element?) = Event(church)

    override fun getProcessedFeedURL(area: EventsArea, page: Int): String {
        return Uri.parse(area.feedURL)
                .buildUpon()
                .appendQueryParameter("count", "20").apply {
                    // For example, page 2 with entries already loaded gives count=20&offset=40.
                    // While the area has no entries, only count=20 is added, whatever page is
                    // passed.
                    if (!area.isEntriesEmpty) {
                        appendQueryParameter("offset", "${page * 20}")
                    }
                }
                .toString()
    }
}
