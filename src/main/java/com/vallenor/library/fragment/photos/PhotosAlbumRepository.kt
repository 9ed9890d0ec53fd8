/*
 * Builds the photos of one album from an XML document whose list elements hold one image path per
 * line. processFeedXML resolves each path against the root's xml:base and derives a thumbnail URL
 * under thumbs/. It numbers photos by their position. parseUpdatedDate returns the current time
 * and buildEntryFromXML returns null, so entries come only from processFeedXML.
 */
package com.vallenor.library.fragment.photos

import arrow.core.Either

import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.StringUtils

import java.net.URL
import java.util.Date

import org.w3c.dom.Document
import org.w3c.dom.Element

object PhotosAlbumRepository: AbstractXMLFeedRepository<PhotoAlbumArea, Photo>() {
    private val DEBUG = false
    private val TAG = PhotosAlbumRepository::class.java.simpleName

    override fun parseUpdatedDate(element: Element?): Date {
        return Date()
    }

    override fun buildEntryFromXML(
        church: Church?,
        element: Element?
    ): Photo? {
        return null
    }

    override fun processFeedXML(
        area: PhotoAlbumArea,
        doc: Document,
        page: Int,
        lastUpdated: Date
    ): Either<ErrorResult, ListResult<Photo>> {
        val church = area.church

        val photos = mutableListOf<Photo>()

        // If xml:base is absent or not a valid URL, baseURL stays null. Each path must then itself
        // be an absolute URL, or URL(baseURL, path) throws.
        var baseURL: URL? = null
        try {
            val root = doc.documentElement
            if (root.hasAttribute("xml:base")) {
                baseURL = URL(root.getAttribute("xml:base"))
            }
        } catch (_: Exception) {
        }

        val lists = doc.getElementsByTagName("list")
        val listCount = lists.length
        for (l in 0 until listCount) {
            val list = lists.item(l) as Element
            var content = list.textContent

            // &amp; is replaced first, so "&amp;quot;" becomes "&quot;" and then a double quote.
            content = content.replace("&amp;", "&")
            content = content.replace("&quot;", "\"")
            content = content.replace("\t", "")

            // Blank lines, including those from CRLF pairs, are skipped below. A Photo's index is
            // its position in the album.
            val lines = content.split("\n", "\r").toTypedArray()
            for (i in lines.indices) {
                // Trims spaces and all control characters, since those compare at or below ' '.
                val path = lines[i].trim { it <= ' ' }
                if (StringUtils.isNotBlank(path)) {
                    // photos.size keeps counting across every list element, so indexes continue
                    // from one list to the next.
                    val photo = Photo(church, area.id, photos.size)
                    photo.imageURL = URL(baseURL, path).toString()
                    // Only a trailing, lower-case .png is swapped. For example, "2019/a.png" gives
                    // the thumbnail path thumbs/2019/a.jpg, while "a.PNG" is left unchanged.
                    val thumbPath = path.replace("\\.png\$".toRegex(), ".jpg")
                    photo.thumbnailURL = URL(baseURL, "thumbs/$thumbPath").toString()
                    photos.add(photo)
                }
            }
        }

        // lastUpdated is passed through unchanged, and page is not used.
        return Either.Right(
            ListResult(photos, lastUpdated, photos.size)
        )
    }
}
