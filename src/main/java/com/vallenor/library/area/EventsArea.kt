/*
 * Presents a church's events as a stylable feed. It loads Event items through EventsRepository,
 * lists them in EventsFragment and shows one item in EventDetailFragment. The default feed URL
 * comes from a string resource formatted with the church id. The event detail and event map type
 * names are declared as aliases of this area's type. formatEventStartDate chooses among several
 * date texts by whether an end exists, whether start and end share a date, and whether the event
 * is all day.
 */
package com.vallenor.library.area

import android.content.Context
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.events.EventDetailFragment
import com.vallenor.library.fragment.events.EventsFragment
import com.vallenor.library.fragment.events.EventsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.DateUtils

/**
 * The id must be non-null because of !!. The default URL is R.string.default_church_events_url
 * with the church id filled in.
 */
class EventsArea(church: Church, id: String?) : AbstractStylableFeedArea<Event, EventsFragment>(church, AREA_TYPE, id!!, LibApplication.getInstance().getString(R.string.default_church_events_url, church.id)), AbstractFeedArea.ItemDetailFragmentProvider<EventDetailFragment> {


    /**
     * The two extra type names, for detail and map, that this area lists next to AREA_TYPE.
     */
    override val areaTypeAlias: Array<String> = arrayOf(EVENT_DETAIL_AREA_NAME, EVENT_MAP_AREA_NAME)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<EventDetailFragment> {
        // Each call builds a new provider that captures args; the fragment is created only when
        // getFragment is called.
        return object : AbstractArea.FragmentProviderArea<EventDetailFragment> {
            override fun getFragment(): EventDetailFragment? {
                return EventDetailFragment.newInstance(args)
            }
        }
    }

    override fun getFragment(): EventsFragment? {
        return EventsFragment.newInstance(arguments)
    }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Event>, Event> =
            EventsRepository as FeedRepository<AbstractBasicFeedArea<Event>, Event>

    companion object {
        private val TAG: String = EventsArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "event"
        const val EVENT_DETAIL_AREA_NAME = "event_detail"
        const val EVENT_MAP_AREA_NAME = "event_map"


        fun formatEventStartDate(ctx: Context, event: Event): String {
            // With no start the result is an empty string, even when an end is set.
            return if (event.start != null) {
                // With no end, only the start date is shown, wrapped in the all-day text when the
                // event is all day; no time is shown.
                if (event.end == null) {
                    if (event.isAllDay) {
                        ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(ctx, event.start))
                    } else {
                        DateUtils.formatEventStartShortDate(ctx, event.start)
                    }
                } else {
                    // Start and end are compared by date part only. A same-day timed event shows
                    // the start date-time followed by only the end time.
                    if (DateUtils.getDatePartInSeconds(event.start) == DateUtils.getDatePartInSeconds(event.end)) {
                        if (event.isAllDay) {
                            ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventStartShortDate(ctx, event.start))
                        } else {
                            val startText = DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            val endText = DateUtils.formatShortTime(ctx, event.end)
                            ctx.getString(R.string.events_item_date_same_day_two_hours, startText, endText)
                        }

                    } else {
                        val startText: String
                        val endText: String
                        // A multi-day all-day event shows dates only, with the all-day wording on
                        // the end. Otherwise both ends show date and time in the multiday text.
                        if (event.isAllDay) {
                            startText = DateUtils.formatEventStartShortDate(ctx, event.start)
                            endText = ctx.getString(R.string.events_item_date_all_day, DateUtils.formatEventEndShortDate(ctx, event.end))
                        } else {
                            startText = DateUtils.formatEventStartShortDateTime(ctx, event.start)
                            endText = DateUtils.formatEventEndShortDateTime(ctx, event.end)
                        }
                        ctx.getString(R.string.events_item_date_multiday, startText, endText)
                    }
                }
            } else {
                ""
            }
        }
    }
}
