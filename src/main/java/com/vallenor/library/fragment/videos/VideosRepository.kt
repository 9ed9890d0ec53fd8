/*
 * Loads a video feed as Video entries. The inherited loader creates each entry through
 * buildEntryFromXML and decodes the common fields; decodeRecentEntry here only adds the author.
 */
package com.vallenor.library.fragment.videos

import com.vallenor.library.area.VideosArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.util.XMLUtils

import org.w3c.dom.Element
import org.w3c.dom.Node

object VideosRepository : AbstractXMLFeedRepository<VideosArea, Video>() {

    private val TAG = VideosRepository::class.java.simpleName

    private const val DEBUG = false

    override fun buildEntryFromXML(church: Church?, entryElem: Element?): Video {
        return Video(church)
    }


    /**
     * The author is the text of the first name element inside author. getElementsByTagName
     * searches at any depth. Without a name element, whatever the base decoding set is kept.
     */
    override fun decodeRecentEntry(entry: RecentEntry, church: Church, entryElem: Element, xmlBase: String?, checkIgnore: Boolean): RecentEntry? {
        val inst = super.decodeRecentEntry(entry, church, entryElem, xmlBase, checkIgnore) as Video?
        if (inst != null) {
            val children = entryElem.childNodes
            var childCount = children.length
            var i = 0
            while (i < childCount) {
                val child = children.item(i)
                if (child.nodeType == Node.ELEMENT_NODE) {
                    val elem = child as Element

                    when (elem.tagName) {

                        "author" -> {
                            val authorChildren = elem.getElementsByTagName("name")
                            if (authorChildren.length > 0) {
                                inst.author = (XMLUtils.getFromXML(authorChildren.item(0).textContent))
                            }
                        }
                    }
                }
                i++
            }
        }
        return inst
    }

}
