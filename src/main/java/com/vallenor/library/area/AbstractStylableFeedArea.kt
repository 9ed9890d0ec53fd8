/*
 * Extends a feed area with list or grid display settings and, for grids, a visual style loaded
 * from a JSON layout. initFromXML reads the style ID, display type and image aspect ratio from the
 * element. loadInitial then calls applyStyles before the feed itself loads. For grids, applyStyles
 * fills margin, colors, opacities, drop shadow and corner radius from the layout's defaults, or
 * resets them to fixed values; list areas keep whatever values they hold.
 */
package com.vallenor.library.area

import android.graphics.Color
import android.util.Log
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element

abstract class AbstractStylableFeedArea<I : Entry, F : AbstractFragment<*, *>?>(
    church: Church?,
    type: String,
    id: String,
    feedURL: String?
) : AbstractFeedArea<I, F>(
    church!!, type, id, feedURL
) {
    private var plStyleId: String? = null
    var displayType: DISPLAY_TYPE? = null
        private set
    var imageAspectRatio: IMAGE_ASPECT_RATIO = IMAGE_ASPECT_RATIO.R16x9
        private set

    // post layout style design
    var placeholderImgUrl: String? = null
        private set
    var margin = DEFAULT_MARGIN
        private set
    var backgroundColor = Color.WHITE
        private set
    var textColor = Color.BLACK
        private set
    var isShowTextDropShadow = true
        private set
    var textOpacity = 1f
        private set
    var labelColor = Color.WHITE
        private set
    var labelOpacity = 1f
        private set
    var cornerRadius = DEFAULT_CORNER_RADIUS
        private set

    protected fun applyStyles() {
        if (displayType == DISPLAY_TYPE.GRID) {
            val hasLayout = StringUtils.isNotBlank(plStyleId)
            if (hasLayout) {
                // Fills the template with the church ID first and the style ID second to name the
                // layout file.
                val url = String.format(JSON_URL_TEMPLATE, church!!.id, plStyleId)
                try {
                    val jsonString = application.getLoader().getCachedString(url, true)
                    val data = JSONObject(jsonString)
                    val layout: JSONObject = data.getJSONObject("mainMenu")
                    // The opt readers return the given fallback when a key is missing or cannot be
                    // converted, so a sparse layout still yields a full style.
                    margin = layout.optInt("margin", DEFAULT_MARGIN)
                    placeholderImgUrl = layout.optString("placeholderImgUrl")

                    var defaults = layout.optJSONObject("defaults")
                    // A layout without a defaults object is read as empty, so every color and flag
                    // below takes its fallback.
                    if (defaults == null) {
                        defaults = JSONObject()
                    }
                    // the main place where to get our styles from
                    backgroundColor = Color.parseColor(defaults.optString("backgroundColor", "#ffffffff"))
                    textColor = Color.parseColor(defaults.optString("textColor", "#ff000000"))
                    isShowTextDropShadow = defaults.optBoolean("showTextDropShadow", true)
                    textOpacity = defaults.optDouble("textOpacity", 1.0).toFloat()
                    labelColor = Color.parseColor(defaults.optString("labelColor", "#ffffffff"))
                    labelOpacity = defaults.optDouble("labelOpacity", 1.0).toFloat()
                    // A missing cornerRadius gives 0 here, unlike the reset branch, which uses
                    // DEFAULT_CORNER_RADIUS.
                    cornerRadius = defaults.optInt("cornerRadius", 0)
                    // Opacity ends up as either 0 or 1: e.g. 0.4 becomes 1 while 0 stays 0, and a
                    // zero label opacity also turns the text drop shadow off.
                    if (textOpacity != 0f) {
                        textOpacity = 1f
                    }
                    if (labelOpacity != 0f) {
                        labelOpacity = 1f
                    } else {
                        isShowTextDropShadow = false
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "applyStyles() Exceptioj parting layout json with url; $url")
                    e.printStackTrace()
                }
            } else {
                // no layout style, reset to the defaults
                margin = DEFAULT_MARGIN
                placeholderImgUrl = null
                backgroundColor = Color.WHITE
                textColor = Color.BLACK
                isShowTextDropShadow = true
                textOpacity = 1f
                labelColor = Color.WHITE
                labelOpacity = 1f
                cornerRadius = DEFAULT_CORNER_RADIUS
            }
            // The clamp runs after either branch, e.g. a layout margin of 4 becomes 10.
            if (margin < MIN_MARGIN) {
                margin = MIN_MARGIN
            }
        }
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Resets the derived settings first, so re-initializing an area does not keep values from
        // an earlier element.
        plStyleId = null
        displayType = DISPLAY_TYPE.LIST
        imageAspectRatio = IMAGE_ASPECT_RATIO.R16x9
        if (e.hasAttribute("plStyleId")) {
            plStyleId = e.getAttribute("plStyleId")
        } else {
            displayType = DISPLAY_TYPE.LIST
        }
        if (e.hasAttribute("listDisplaySettings")) {
            var displaySettings: JSONObject?
            try {
                displaySettings = JSONObject(e.getAttribute("listDisplaySettings"))
            } catch (e1: JSONException) {
                e1.printStackTrace()
                // On malformed JSON the area stays a list with 16:9 images, even though plStyleId
                // has already been read.
                return
            }
            var type = displaySettings!!.optString("displayType", null)
            // Only the exact text "Grid" selects the grid; any other or missing value leaves the
            // list default.
            if ("Grid" == type) {
                displayType = DISPLAY_TYPE.GRID
            }
            // The current name R16x9 is the default, and parse falls back to R16x9 for unknown
            // names, e.g. "4:3", since the value must match a constant name such as "R4x3".
            type = displaySettings.optString("imageAspectRatio", imageAspectRatio.name)
            try {
                imageAspectRatio = IMAGE_ASPECT_RATIO.parse(type)
            } catch (e1: Exception) {
            }
        } else {
            displayType = DISPLAY_TYPE.LIST
        }
    }

    override suspend fun loadInitial(): NetworkState.Status {
        // Styles are applied before the feed loads, so grid items are laid out with them.
        applyStyles()
        return super.loadInitial()
    }

    enum class DISPLAY_TYPE {
        LIST,
        GRID
    }

    enum class IMAGE_ASPECT_RATIO(layoutRatio: String) {
        R4x3("H,4:3"), R16x9("H,16:9"), R1x1("H,1:1");

        val layoutRatio: String

        init {
            this.layoutRatio = layoutRatio
        }

        companion object {
            fun parse(name: String?): IMAGE_ASPECT_RATIO {
                var r = R16x9
                try {
                    r = valueOf(name!!)
                } catch (e: Exception) {
                }
                return r
            }
        }
    }

    companion object {
        private val TAG = AbstractStylableFeedArea::class.java.simpleName
        private val DEBUG = false
        const val MIN_MARGIN = 10
        const val DEFAULT_MARGIN = 20
        private const val DEFAULT_CORNER_RADIUS = 10
        private const val JSON_URL_TEMPLATE =
            "https://feeds.example/feeds/%1\$s/clfeed-%2\$s-layout.json"
    }
}
