/*
 * Decodes blog entries from an XML feed by letting the shared feed repository decode the common
 * fields, then filling in the author's name from the entry's author element. Every element is
 * built as a BlogEntry, and the cast in decodeRecentEntry assumes the decoded entry is one.
 */
package com.vallenor.library.fragment.blogs

import com.vallenor.library.area.BlogsArea
import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * A repository of blogs
 */
object BlogsRepository : AbstractXMLFeedRepository<BlogsArea, BlogEntry>() {
    private val TAG = BlogsRepository::class.java.simpleName
    private const val DEBUG = false

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, element: Element, xmlBase: String?, checkIgnore: Boolean): RecentEntry? {
        // A null from the base decode is returned as is, and the author lookup is skipped.
        return super.decodeRecentEntry(entry, church, element, xmlBase, checkIgnore)?.also { blogEntry ->
            blogEntry as BlogEntry

            /*
             * Get the blog author's name
             */
            element.childNodes.let { nodes ->
                for (i in 0 until nodes.length) {
                    // Only direct children are scanned. If there are several author children, each
                    // overwrites the last, so the final one wins.
                    nodes.item(i).run {
                        if (nodeType == Node.ELEMENT_NODE) {
                            this as Element

                            if (tagName == "author") {
                                // This searches all descendants of the author element and uses
                                // only the first name found. An author with no name leaves author
                                // unset.
                                getElementsByTagName("name").apply {
                                    if (length > 0) {
                                        blogEntry.author = XMLUtils.getFromXML(item(0).textContent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every element becomes a BlogEntry, whatever its content.
     */
    override fun buildEntryFromXML(church: Church?, element: Element?) = BlogEntry(church)
}
