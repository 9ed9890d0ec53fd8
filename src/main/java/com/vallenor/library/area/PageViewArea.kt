package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.fragment.PageViewFragment
import com.vallenor.library.model.Church
import org.w3c.dom.Element

/**
 * Instances of this class are created when <resource type="pageview"> XML items
 * are parsed. The linked URL is passed to the fragment in its arguments.
 */
class PageViewArea(church: Church?, id: String?): AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<PageViewFragment> {

    companion object {
        /** The type of this area. */
        const val AREA_TYPE = "pageview"
    }

    var linkUrl: String? = null

    override val arguments: Bundle get() {
        val bundle = super.arguments
        // The same URL goes under two keys, so code reading either key gets it. Both entries are
        // null until linkUrl is set.
        bundle.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", linkUrl)
        bundle.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl)
        return bundle
    }

    override fun getFragment(): PageViewFragment {
        return PageViewFragment().also { it.arguments = arguments }
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Per the DOM API, a missing url attribute gives an empty string, not null.
        linkUrl = e.getAttribute("url")
    }

    /**
     * Sets the URL directly, for areas not built from XML.
     */
    fun setFakeAreaData(srcurl: String?) {
        linkUrl = srcurl
    }
}
