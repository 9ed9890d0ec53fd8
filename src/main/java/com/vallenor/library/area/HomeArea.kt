/*
 * Presents a church's home screen as a feed of recent entries, read through NewsFeedRepository
 * from a URL built by putting the church id into a string resource and shown in a
 * NewsFeedFragment. The floating give button flag and the banner URL both come from the church
 * rather than from the area. The area also carries three alias type strings next to its own type.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment
import com.vallenor.library.fragment.newsfeed.NewsFeedRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.FeedRepository

/**
 * The non-null assertion on id throws at construction when no id is given.
 */
class HomeArea(church: Church, id: String?) :
    AbstractFeedArea<RecentEntry, NewsFeedFragment>(
        church,
        AREA_TYPE,
        id!!,
        LibApplication.getInstance().getString(R.string.default_church_recent_url, church.id)
    ), AbstractArea.FabAwareArea {
    /**
     * Unchecked cast of the NewsFeedRepository object to the generic repository type the base
     * class expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry> =
        NewsFeedRepository as FeedRepository<AbstractBasicFeedArea<RecentEntry>, RecentEntry>

    private var firstSecondOfTomorrow: Long = 0

    override val isShowFloatingGiveButton: Boolean
        get() = church.isShowFloatingGiveButton

    /**
     * The getter always reads the church's banner, so a value stored through the setter is not
     * what this property returns.
     */
    override var bannerURL: String?
        get() {
            return church.bannerURL
        }
        set(value) {
            super.bannerURL = value
        }

    init {
        title = "Home"
        longTitle = "Home"
        icon =
            Icon(
                Icon.TYPE.IMAGE, R.drawable.ic_more_home
            )
    }

    /**
     * Each call creates a new fragment from the current arguments.
     */
    override fun getFragment(): NewsFeedFragment? {
        return NewsFeedFragment.newInstance(arguments)
    }

    override fun hasFragment(): Boolean {
        return true
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = HomeArea::class.java.simpleName
        const val AREA_TYPE: String = "home"

        const val DETAILS_AREA_TYPE: String = "home-details"
        const val CONTACT_AREA_TYPE: String = "home-contact"

        const val SERVICES_AREA_TYPE: String = "home-services"
    }

    /**
     * Extra type strings this area reports next to AREA_TYPE.
     */
    override val areaTypeAlias: Array<String> = arrayOf(
        DETAILS_AREA_TYPE, CONTACT_AREA_TYPE, SERVICES_AREA_TYPE
    )
}
