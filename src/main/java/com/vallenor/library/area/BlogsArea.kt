package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.fragment.blogs.BlogFragment
import com.vallenor.library.fragment.blogs.BlogsRepository
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import org.w3c.dom.Element

class BlogsArea(church: Church, id: String?) : AbstractStylableFeedArea<BlogEntry, BlogFragment>(
    church, AREA_TYPE, id!!, LibApplication.getInstance().getString(
        R.string.default_church_blogs_url,
        church.id
    )
) {

    override val repository: FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry> =
        BlogsRepository as FeedRepository<AbstractBasicFeedArea<BlogEntry>, BlogEntry>

    override fun hasFragment(): Boolean {
        return true
    }

    override fun getFragment(): BlogFragment {
            val f = BlogFragment()
            f.arguments = this.arguments
            return f
        }

    var isHideDate: Boolean = false
        private set

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        isHideDate = e.getAttribute("hideDate").toBoolean()
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: BlogEntry?,
        bundle: Bundle?
    ) {
        Stats.logItem(activity.church, this, entry)
        val args = Bundle()
        args.putString(LibApplication.XTRA_ENTRY_ID, entry!!.id)
        activity.goUrl(entry.gotoUrl, entry.areaId, this, entry.title, entry.isUseExternalBrowser, args)
    }

    companion object {
        const val AREA_TYPE = "blog"
        private val TAG = BlogsArea::class.java.simpleName
        private const val DEBUG = false
    }
}
