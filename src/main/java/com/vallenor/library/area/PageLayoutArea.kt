package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.fragment.pagelayout.PageLayoutFragment
import com.vallenor.library.fragment.pagelayout.PageLayoutRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.MenuItem
import com.vallenor.library.repository.FeedRepository

/** Concrete implementation for the page layout area. */
open class PageLayoutArea(church: Church, id: String): AbstractFeedArea<MenuItem, PageLayoutFragment>(church, AREA_TYPE, id, LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.id)), AbstractArea.FabAwareArea {
    companion object {
        private val TAG = PageLayoutArea::class.java.simpleName
        private const val DEBUG = false

        /** The type of this area */
        const val AREA_TYPE = "pagelayout"
    }

    /** The navigation bar logo URL of the top nav bar logo. */
    override var navBarLogoURL: String? = null

    /** The menu type for the sub menu items */
    var menuType = MENUTYPE.None

    /** The banners for this area. */
    var banners: Array<MenuItem> = arrayOf()

    /** The list view menu type */
    var listViewType: LISTVIEWTYPE? = null

    /** The margin for this area. */
    var margin = 0

    /** The background color of the screen. */
    var backgroundScreenColor = 0

    /** If true, do not show icons for page menu items */
    var isDoNotDisplayIcons = false

    /** This property indicates if a floating give button should be shown on this page area. */
    override var isShowFloatingGiveButton = false

    /**
     * The cast is unchecked. Generics are erased at runtime, so a mismatched item type would only
     * fail where the items are used.
     */
    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem> = PageLayoutRepository as FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>

    /**
     * Always reports a fragment, which getFragment builds from this area's arguments.
     */
    override fun hasFragment(): Boolean {
        return true
    }

    override fun getFragment(): PageLayoutFragment? {
        return PageLayoutFragment.newInstance(arguments)
    }

    enum class PAGEHEADERTYPE {
        Single, SplitPane, Slider;

        companion object {
            /** Parse the page header type from the given string. */
            fun parse(name: String?): PAGEHEADERTYPE {
                var type: PAGEHEADERTYPE
                try {
                    // A null name makes !! throw, and valueOf throws on a name that does not match
                    // a constant exactly, including case. The catch turns both into the Single
                    // default.
                    type = valueOf(name!!)
                } catch (ex: Exception) {
                    type = Single
                }
                return type
            }
        }
    }

    enum class MENUTYPE {
        None, Stacked, Square, Thumbnail, ListView, FeaturedContent;

        companion object {
            /** Parse the menu type from the given string. */
            fun parse(name: String?): MENUTYPE {
                var type: MENUTYPE
                try {
                    // A null or unrecognised name falls back to None.
                    type = valueOf(name!!)
                } catch (ex: Exception) {
                    type = None
                }
                return type
            }
        }
    }

    enum class LISTVIEWTYPE {
        Normal, ButtonStyle;

        companion object {
            /** Parse the list view type from the given string. */
            fun parse(name: String?): LISTVIEWTYPE {
                var type: LISTVIEWTYPE
                try {
                    // A null or unrecognised name falls back to ButtonStyle, even though the
                    // listViewType property itself starts as null.
                    type = valueOf(name!!)
                } catch (ex: Exception) {
                    type = ButtonStyle
                }
                return type
            }
        }
    }
}
