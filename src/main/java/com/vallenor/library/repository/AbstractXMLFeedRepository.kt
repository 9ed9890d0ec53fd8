/*
 * Turns an XML feed into a list of entries for one feed area. loadInitial and loadPage fetch a
 * cached stream for the URL given by getProcessedFeedURL, parse it into a DOM and read the root's
 * updated date. They then hand the document to processFeedXML. processFeedXML finds each entity
 * element, asks the subclass's buildEntryFromXML for an entry, then fills it through
 * decodeRecentEntry, which sends content and link children to decodeContentElement. Results and
 * failures come back as an Either, and every failure is reported as a "Connection Error".
 */
package com.vallenor.library.repository

import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.IOUtils
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils

import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.util.Date

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Subclasses must return a RecentEntry from buildEntryFromXML, because processFeedXML casts every
 * non-null entry to RecentEntry before decoding it.
 */
abstract class AbstractXMLFeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> : FeedRepository<A, I> {

    companion object {
        private val TAG = AbstractXMLFeedRepository::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Looked up on every access; its loader supplies the cached feed streams used by both load
     * methods.
     */
    val application: LibApplication get() = LibApplication.getInstance()

    /**
     * Maps one content or link element onto the entry by its type and rel attributes, resolving
     * any src or href against xmlBase. The first matching branch wins, so the order of the checks
     * below decides where a value lands.
     */
    protected open fun decodeContentElement(
        entry: RecentEntry,
        element: Element,
        xmlBase: String?,
        checkIgnore: Boolean
    ): Unit {
        // With checkIgnore set, an element marked ignore="true" leaves the entry untouched.
        if (checkIgnore && "true" == element.getAttribute("ignore")) {
            return
        }
        val type: String = element.getAttribute("type")
        val rel: String = element.getAttribute("rel")
        // DOM getAttribute returns an empty string for a missing attribute, so an element with no
        // type comes here.
        if (StringUtils.isBlank(type)) {
            if ("related" == rel ||
                element.hasAttribute("src") ||
                element.hasAttribute("href")
            ) {
                // An untyped element with src or href but another rel, such as rel="self" on a
                // link tag, sets nothing.
                if ("related" == rel || "content" == element.tagName || "alternate" == rel) {
                    entry.onceAlternateURL = getURLFromElement(xmlBase, element)
                }
            } else {
                entry.onceContentText = Utils.getPreformattedFromXML(
                    element.textContent
                )
            }
        } else if ("alternate" == rel || "related" == rel) {
            entry.onceAlternateURL = getURLFromElement(xmlBase, element)
        } else if (type.startsWith("text")) {
            if (element.hasAttribute("src") ||
                element.hasAttribute("href")
            ) {
                entry.onceAlternateURL = getURLFromElement(xmlBase, element)
            } else {
                // Typed text writes contentText, while the untyped branch above writes
                // onceContentText.
                entry.contentText = Utils.getPreformattedFromXML(
                    element.textContent
                )
            }
        } else if (type.startsWith("image")) {
            entry.onceImageURL = getURLFromElement(xmlBase, element)
        } else if (type.startsWith("audio")) {
            entry.onceAudioURL = getURLFromElement(xmlBase, element)
        } else if (type.startsWith("video") ||
            "application/octet-stream" == type
        ) {
            entry.onceVideoURL = getURLFromElement(xmlBase, element)
        }
    }

    /**
     * Fills the given entry from the direct children of entryElement in document order and returns
     * that same object; tags not listed below are skipped. A bad date is logged and leaves its
     * field as it was, so one malformed value never drops the entry.
     */
    protected open fun decodeRecentEntry(
        entry: RecentEntry,
        church: Church,
        entryElement: Element,
        xmlBase: String?,
        checkIgnore: Boolean
    ): RecentEntry? {
        // Setting id here means a later id child is skipped, unless c:id gives a blank value.
        if (entryElement.hasAttribute("c:id")) {
            entry.id = XMLUtils.getFromXML(entryElement.getAttribute("c:id"))
        }
        val entryNodes: NodeList = entryElement.childNodes
        val entryNodeCount: Int = entryNodes.length
        for (j: Int in 0 until entryNodeCount) {
            val entryNode: Node = entryNodes.item(j)
            if (entryNode.nodeType.toInt() == Element.ELEMENT_NODE.toInt()) {
                val element: Element = entryNode as Element
                when (element.tagName) {
                    "title" -> if (StringUtils.isBlank(entry.title)) {
                        entry.title = XMLUtils.getFromXML(element.textContent)
                    }
                    "titleV2" -> entry.title = XMLUtils.getFromXML(element.textContent)
                    "id" -> if (StringUtils.isBlank(entry.id)) {
                        entry.id = XMLUtils.getFromXML(element.textContent)
                    }
                    "summary" -> entry.summary = Utils.getPreformattedFromXML(
                        element.textContent
                    )
                    "content" -> this.decodeContentElement(entry, element, xmlBase, checkIgnore)
                    "link" -> this.decodeContentElement(entry, element, xmlBase, checkIgnore)
                    "c:event" -> if (entry is Event) {
                        val event: Event = entry
                        try {
                            // Parsed even when start is absent; any exception from the parser is
                            // logged and start keeps its previous value.
                            event.start = ISO8601DateParser.parse(
                                XMLUtils.getFromXML(element.getAttribute("start"))
                            )
                        } catch (e: Exception) {
                            Log.w(TAG,
                                "decodeRecentEntryFromXML() " +
                                    "Invalid event start date format: " +
                                    element.getAttribute("start")
                            )
                        }
                        if (element.hasAttribute("end")) {
                            try {
                                event.end = ISO8601DateParser.parse(
                                    XMLUtils.getFromXML(element.getAttribute("end"))
                                )
                            } catch (e: Exception) {
                                Log.w(TAG,
                                    "Invalid event end date format: " +
                                        element.getAttribute("end")
                                )
                            }
                        }
                        if (element.hasAttribute("shortDisplay")) {
                            event.displayDate = XMLUtils.getFromXML(
                                element.getAttribute("shortDisplay")
                            )
                        }
                        if (element.hasAttribute("isAllDay")) {
                            // Only "true" in any letter case gives true; any other value, such as
                            // "yes" or "1", gives false.
                            event.isAllDay = XMLUtils.getFromXML(
                                element.getAttribute("isAllDay")
                            ).toBoolean()
                        }
                        if (element.hasAttribute("isMultiDay")) {
                            event.isMultiDay = XMLUtils.getFromXML(
                                element.getAttribute("isMultiDay")
                            ).toBoolean()
                        }
                        if (element.hasAttribute("isHomeLocation")) {
                            event.isHomeLocation = XMLUtils.getFromXML(
                                element.getAttribute("isHomeLocation")
                            ).toBoolean()
                        }
                        if (element.hasAttribute("registrationUrl")) {
                            event.registrationUrl = XMLUtils.getFromXML(
                                element.getAttribute("registrationUrl")
                            )
                        }
                        // Must follow the isHomeLocation read above: a home-location event takes
                        // the church's coordinates and ignores lat and lng. Otherwise coordinates
                        // are set only when both attributes are present.
                        if (event.isHomeLocation) {
                            event.latitude = church.latitude
                            event.longitude = church.longitude
                        } else if ((element.hasAttribute("lat")) &&
                            element.hasAttribute("lng")
                        ) {
                            event.latitude = XMLUtils.getFromXML(
                                element.getAttribute("lat")
                            )
                            event.longitude = XMLUtils.getFromXML(
                                element.getAttribute("lng")
                            )
                        }
                        if (element.hasAttribute("address")) {
                            event.address = XMLUtils.getFromXML(
                                element.getAttribute("address")
                            )
                        }
                    }
                    "updated" -> try {
                        // updated fills entry.updated, while published below fills entry.date.
                        entry.updated = ISO8601DateParser.parse(
                            XMLUtils.getFromXML(element.textContent)
                        )
                    } catch (e: Exception) {
                        Log.w(TAG,
                            "decodeRecentEntryFromXML() Invalid updated date " +
                                "format: " + element.textContent
                                )
                    }
                    "published" -> try {
                        entry.date = ISO8601DateParser.parse(
                            XMLUtils.getFromXML(element.textContent)
                        )
                    } catch (e: Exception) {
                        Log.w(TAG,
                            "decodeRecentEntryFromXML() Invalid published date " +
                                "format: " + element.textContent
                                )
                    }
                }
            }
        }
        return entry
    }

    /**
     * Creates the entry object for one feed element; returning null makes processFeedXML log the
     * element and skip it.
     */
    protected abstract fun buildEntryFromXML(church: Church?, element: Element?): I?

    @Throws(java.net.MalformedURLException::class)
    protected fun resolveURL(base: String?, url: String): URL {
        return if (StringUtils.isNotBlank(base)) {
            URL(URL(base), url.trim { it <= ' ' })
        } else {
            URL(url.trim { it <= ' ' })
        }
    }

    /**
     * src is preferred over href. A malformed value yields null instead of throwing, so one bad
     * link leaves that field unset but does not fail the feed.
     */
    protected fun getURLFromElement(base: String?, element: Element): String? {
        try {
            return resolveURL(
                base, XMLUtils.getFromXML(element.getAttribute(
                    if (element.hasAttribute("src")) "src" else "href")
                )
            ).toString()
        } catch (e: MalformedURLException) {
            return null
        }
    }

    @Throws(ParseException::class)
    protected open fun parseUpdatedDate(element: Element?): Date? {
        val updatedFromXml: String? = XMLUtils.getFirstChildrenValue(element, "updated")
        return if (updatedFromXml != null && updatedFromXml.isNotEmpty()) {
            ISO8601DateParser.parse(
                XMLUtils.getFromXML(updatedFromXml)
            )
        } else null
    }

    /**
     * processFeedXML searches the whole document for this tag name, so nested matches are included
     * too.
     */
    open fun getEntityElementName(): String? {
        return "entry"
    }

    protected open fun getProcessedFeedURL(area: A, page: Int): String {
        // The default ignores page, so every page fetches the same URL unless a subclass overrides
        // this. A missing feedURL becomes an empty string.
        return area.feedURL ?: ""
    }

    override suspend fun loadInitial(area: A, lastUpdated: Date?):
        Either<ErrorResult, ListResult<I>> {
        val processedFeedURL: String = getProcessedFeedURL(area, 0)
        var inputStream: InputStream? = null
        try {
            inputStream = application.loader.getCachedInputStream(processedFeedURL, lastUpdated != null)
            if (inputStream != null) {
                val doc: Document = IOUtils.getXMLFromStream(inputStream)

                val updated: Date? = parseUpdatedDate(doc.documentElement)
                // Feed has not changed since the last load
                if (lastUpdated != null && lastUpdated == updated ) {
                    return Either.Right(ListResult(
                        items = null,
                        lastUpdated = lastUpdated
                    ))
                }
                return processFeedXML(
                    area = area,
                    doc = doc,
                    index = 0,
                    lastUpdated = updated ?: Date()
                )
            } else {
                // A null stream gives an error with no detail message.
                return Either.Left(ErrorResult("Connection Error"))
            }
        } catch (e: Exception) {
            // Any exception, including XML, URL, date and cast failures, becomes a Connection
            // Error carrying the exception's message.
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        } finally {
            // A failure while closing is swallowed so it cannot replace the result already
            // returned.
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Works like loadInitial but always passes true to the loader and skips the unchanged check,
     * so the page is always decoded.
     */
    override suspend fun loadPage(area: A, page: Int):
        Either<ErrorResult, ListResult<I>> {
        val processedFeedURL: String = getProcessedFeedURL(area, page)
        var inputStream: InputStream? = null
        try {
            inputStream = application.loader.getCachedInputStream(processedFeedURL, true)
            if (inputStream != null) {
                val doc: Document = IOUtils.getXMLFromStream(inputStream)

                val updated: Date? = parseUpdatedDate(doc.documentElement)
                return processFeedXML(
                    area = area,
                    doc = doc,
                    index = 0,
                    lastUpdated = updated ?: Date()
                )
            } else {
                return Either.Left(ErrorResult("Connection Error"))
            }
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    @Throws(java.net.MalformedURLException::class, java.text.ParseException::class)
    protected open fun processFeedXML(
        area: A,
        doc: Document,
        index: Int,
        lastUpdated: Date
    ): Either<ErrorResult, ListResult<I>> {
        // Builds the list in document order. A feed with no matching elements gives an empty list,
        // not an error.
        val rootElement: Element = doc.documentElement
        val list = mutableListOf<I>()
        // Missing xml:base reads as an empty string, which resolveURL treats as no base.
        val xmlBase: String? = rootElement.getAttribute("xml:base")
        val nodes: NodeList = doc.getElementsByTagName(getEntityElementName())
        val totalNodes: Int = nodes.length
        for (i: Int in 0 until totalNodes) {
            val n: Node = nodes.item(i)
            if (n.nodeType.toInt() == Element.ELEMENT_NODE.toInt()) {
                val element: Element = n as Element
                val entry: I? = buildEntryFromXML(area.church, element)
                if (entry != null) {
                    if (entry is RecentEntry) {
                        // Keeps an areaId the subclass already set and fills in the area's id only
                        // when it is blank.
                        if (StringUtils.isBlank(entry.areaId)) {
                            entry.areaId = area.id
                        }
                    }
                    // decodeRecentEntry returns the same object it was given, so the subclass's
                    // entry is what gets added.
                    list.add(
                        decodeRecentEntry(
                            entry as RecentEntry,
                            area.church,
                            element,
                            xmlBase,
                            true
                        ) as I
                    )
                } else {
                    // An element for which buildEntryFromXML returns null is logged and left out;
                    // the rest of the feed is still processed.
                    Log.w(TAG, "processFeedXML() Unknown activity entry: $element")
                }
            }
        }
        // lastUpdated is passed through unchanged, so it is either the feed's own date or the time
        // of this load.
        return Either.Right(ListResult<I>(items = list, lastUpdated = lastUpdated))
    }

}
