/*
 * Turns an XML document of album elements into child PhotoAlbumArea objects of a photos area and
 * registers each child with the area's church. processFeedXML reads each album's attributes
 * through XMLUtils.getFromXML. It resolves the feed and image URLs against the root's xml:base
 * using resolveURL and uses the element's text as the summary. parseUpdatedDate returns the
 * current time and buildEntryFromXML returns null, so albums come only from processFeedXML.
 */
package com.vallenor.library.fragment.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.area.PhotosArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils

import java.util.Date

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

object PhotosRepository: AbstractXMLFeedRepository<PhotosArea, PhotoAlbumArea>() {
    private val DEBUG = false
    private val TAG = PhotosRepository::class.java.simpleName

    override fun parseUpdatedDate(element: Element?): Date {
        return Date()
    }

    override fun buildEntryFromXML(
        church: Church?,
        element: Element?
    ): PhotoAlbumArea? {
        return null
    }

    override fun processFeedXML(
        area: PhotosArea,
        doc: Document,
        page: Int,
        lastUpdated: Date
    ): Either<ErrorResult, ListResult<PhotoAlbumArea>> {
        val church = area.church

        val albums = mutableListOf<PhotoAlbumArea>()

        val root = doc.documentElement
        // DOM getAttribute returns an empty string when xml:base is absent.
        val baseURL = root.getAttribute("xml:base")

        val nodeList = doc.getElementsByTagName("album")
        val nodeCount = nodeList.length
        for (n in 0 until nodeCount) {
            val node = nodeList.item(n)
            if (node.nodeType == Node.ELEMENT_NODE) {
                val element = node as Element

                val childKey = XMLUtils.getFromXML(element.getAttribute("itemId"))
                val title = XMLUtils.getFromXML(element.getAttribute("title"))

                // The child id nests under the parent; an area id "photos" with itemId "summer"
                // gives "photos/summer".
                val child = PhotoAlbumArea(area, area.id + "/" + childKey, title)
                // A parse failure here is not caught, so it ends processing of the whole document.
                child.date = ISO8601DateParser.parse(XMLUtils.getFromXML(element.getAttribute("updated")))
                child.setFeedURL(resolveURL(baseURL, XMLUtils.getFromXML(element.getAttribute("feedUrl"))).toString())
                child.imageURL = resolveURL(baseURL, XMLUtils.getFromXML(element.getAttribute("imageUri"))).toString()
                child.summary = element.textContent

                albums.add(child)
                // Each album is registered with the church as well as being returned in the list.
                church.addArea(child, -1)
            }
        }
        return Either.Right(
            ListResult(albums, lastUpdated, albums.size)
        )
    }
}
