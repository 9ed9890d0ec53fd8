/*
 * Turns a cached page-layout JSON feed into the menu items and page settings of a PageLayoutArea.
 * loadInitial reads the feed through the application loader and stops early when its "updated"
 * time matches the caller's. Otherwise it removes the hidden PageViewAreas that an earlier load
 * registered under the area's id, then decodes the banners and main-menu items through
 * decodeBasicMenuItem. Each item then gets its styling from a merge of page-wide "overrides",
 * per-item values and page-wide "defaults". The area's fields and the church area list are changed
 * during the load, and the result comes back as Either: Right with a ListResult, or Left with an
 * ErrorResult.
 */
package com.vallenor.library.fragment.pagelayout

import android.graphics.Color
import android.util.Log
import android.webkit.URLUtil
import androidx.core.graphics.ColorUtils.setAlphaComponent
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.area.PageLayoutArea.LISTVIEWTYPE
import com.vallenor.library.area.PageLayoutArea.MENUTYPE
import com.vallenor.library.area.PageLayoutArea.PAGEHEADERTYPE
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.media.Media
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItem.TEXTPLACEMENTHORIZONTAL
import com.vallenor.library.model.MenuItemGroupInfo
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * A singleton, so the size tables and the application handle are shared by every page-layout area.
 * All its properties are constants or vals, so everything that belongs to one load lives in locals
 * or on the area passed in.
 */
object PageLayoutRepository : FeedRepository<PageLayoutArea, MenuItem> {

    /**
     * Log tag. The logging is only reached when DEBUG is true.
     */
    private val TAG = PageLayoutRepository::class.java.simpleName
    /**
     * A compile-time false constant, so each guarded Log.d call is skipped.
     */
    private const val DEBUG = false
    /**
     * Taken once, when the object is first used. getPixelSize and the resource lookups in
     * loadInitial read dimensions, integers and colours through it.
     */
    private val application: LibApplication = LibApplication.getInstance()

    /**
     * Scales "textSize2" values before they are converted from dip to pixels. For example,
     * textSize2 = 15 gives (15 * 1.2).toInt() = 18 dip, and 14 gives 16.8, truncated to 16.
     */
    private const val TEXTSIZE2_CORRECTION_FACTOR = 1.2f

    /**
     * Size keys as they appear in the feed. Map lookups are exact and case-sensitive, so any other
     * spelling finds no dimension resource.
     */
    private const val TEXT_SIZE_XXSMALL = "XXSmall"
    private const val TEXT_SIZE_XSMALL = "XSmall"
    private const val TEXT_SIZE_SMALL = "Small"
    private const val TEXT_SIZE_NORMAL = "Normal"
    private const val TEXT_SIZE_LARGE = "Large"
    private const val TEXT_SIZE_XLARGE = "XLarge"
    private const val TEXT_SIZE_XXLARGE = "XXLarge"

    /**
     * Title size dimensions used by every menu type except ListView. Per-item "textSize" values
     * are also looked up here directly, whatever the menu type.
     */
    private val textSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_size_xxlarge
    );

    /**
     * Title sizes for ListView menus whose listViewType is ButtonStyle.
     */
    private val listViewButtonsTextSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_buttons_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_buttons_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_buttons_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_buttons_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_buttons_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_buttons_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_buttons_size_xxlarge
    );

    /**
     * Title sizes for ListView menus of any other list view type, including a null one.
     */
    private val listViewIconsTextSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_icons_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_icons_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_icons_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_icons_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_icons_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_icons_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_icons_size_xxlarge
    );

    /**
     * Builds the click target, image or video, and base text and label colours of one item from
     * its JSON. Banners, menu items and featured cards all share it. fakeId is the id used when
     * the item has no "areaId" and when an in-app web page is registered as a hidden PageViewArea.
     * It may call church.addArea, so calling it changes the church's area list. Any missing
     * required key or bad colour throws, and loadInitial's catch turns that into a Left.
     */
    private fun decodeBasicMenuItem(
        area: PageLayoutArea, defaultItemUseExtBrowser: Boolean, childObj: JSONObject,
        fakeId: String
    ): MenuItem {

        val church = area.church

        val item: MenuItem = MenuItem(church)


        // optString with a null fallback keeps a missing title null rather than an empty string.
        // The hidden PageViewArea below copies this title.
        item.title = childObj.optString("title", null)
        // getString makes "gotoType" required: an item without it throws a JSONException.
        var gotoType = ClickTarget.GOTOITEMTYPE.parse(childObj.getString("gotoType"))

        var areaType = childObj.optString("areaType", null)
        // When the feed gives no "areaId", the fake id stands in as the item's area id.
        var areaId = childObj.optString("areaId", fakeId)

        var gotoItemId = childObj.optString("gotoItemId", null)
        // The caller's default applies only when the item itself has no "useExtBrowserAndroid"
        // flag.
        var useExtBrowser = childObj.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser);

        val origGotoUrl = childObj.optString("gotoUrl", null)
        val gotoUrl = LinkArea.fixUrls(origGotoUrl)


        if (gotoType == ClickTarget.GOTOITEMTYPE.WebUrl) {
            // A web target without a URL is demoted to None, so the item is not clickable.
            if (gotoUrl == null) gotoType = ClickTarget.GOTOITEMTYPE.None
            else {
                // Reclassifies the URL: a link may turn out to be an area, a video, a phone number
                // and so on, and the later when block fills the matching field.
                gotoType = LinkArea.getLinkType(church, gotoUrl)

                if (gotoType == ClickTarget.GOTOITEMTYPE.Area) {
                    // The area id is the URL with its first six characters removed. If the church
                    // knows that id, its type is copied so the "none" check below can see it.
                    areaId = gotoUrl.substring(6)

                    val childArea: AbstractArea? = church.getAreaById(areaId)
                    if (childArea != null) {
                        areaType = childArea.type
                    }
                } else if (gotoType == ClickTarget.GOTOITEMTYPE.WebUrl) {
                    // Either an external browser or an in-app page is chosen. Only when neither
                    // the item flag nor checkUseExternalBrowser asks for an external browser is
                    // the URL turned into a hidden page.
                    if (LinkArea.checkUseExternalBrowser(gotoUrl, area, church)) {
                        useExtBrowser = true
                    }

                    if (!useExtBrowser && !LinkArea.checkUseExternalBrowser(
                            gotoUrl,
                            area,
                            church
                        )
                    ) {
                        // The web link becomes an Area target. A PageViewArea with id fakeId is
                        // built to show the URL, hidden from the more menu and more list, and
                        // added to the church. loadInitial later deletes these by their id prefix.
                        gotoType = ClickTarget.GOTOITEMTYPE.Area;

                        val childArea = PageViewArea(church, fakeId);

                        childArea.isShowInMoreMenu = false
                        childArea.isShowInMoreList = false

                        childArea.setFakeAreaData(gotoUrl)

                        childArea.title = item.title
                        church.addArea(childArea, -1)
                    }
                }
                // Any reclassified web target drops "gotoItemId", because from here on the URL or
                // area id alone decides where the item goes.
                gotoItemId = null
            }
        } else if (gotoType == ClickTarget.GOTOITEMTYPE.None) {
            // With no explicit target, "areaType" plus "directId" may still point at a livestream
            // or podcast. When the church finds it, the item becomes an Area target with that
            // area's id. The "pageview" and "pagelayout" types are matched but left unchanged.
            val directId = childObj.optString(
                "directId",
                null
            ) // directId is used to store the id that pointed to the specific object.
            if (StringUtils.isNotBlank(areaType) && StringUtils.isNotBlank(directId)) {
                val childArea: AbstractArea?
                when (areaType) {
                    "pageview" -> {}

                    "pagelayout" -> {}

                    "livestream" -> {
                        val liveStream = church.getLiveStream(directId);
                        if (liveStream != null) {
                            childArea = liveStream.getDirectArea(church)
                            if (childArea != null) {
                                gotoType = ClickTarget.GOTOITEMTYPE.Area
                                areaId = childArea.id
                            }
                        }
                    }

                    "podcast" -> {
                        childArea = church.getSermonSeriesListArea(directId)
                        if (childArea != null) {
                            gotoType = ClickTarget.GOTOITEMTYPE.Area
                            areaId = childArea.id
                        }
                    }
                }
            }
        }

        // These four fields are set for every item, whatever its type. The when block below only
        // adds the target-specific fields.
        item.gotoItemType = gotoType
        item.areaType = areaType
        item.areaId = areaId
        item.gotoItemId = gotoItemId

        when (gotoType) {
            ClickTarget.GOTOITEMTYPE.Area -> {
                // An Area target whose area type is the literal "none" is stored as not clickable.
                // Its areaId and areaType stay set.
                if ("none" == areaType) item.gotoItemType = ClickTarget.GOTOITEMTYPE.None
            }

            ClickTarget.GOTOITEMTYPE.WebUrl -> {
                item.gotoUrl = gotoUrl
                item.useExternalBrowser = useExtBrowser
            }

            ClickTarget.GOTOITEMTYPE.Video -> {
                item.videoURL = gotoUrl
                item.useExternalBrowser = useExtBrowser
            }

            // For phone, SMS and email targets, an explicit "value" wins over the URL.
            ClickTarget.GOTOITEMTYPE.PhoneNumber,
            ClickTarget.GOTOITEMTYPE.SMSNumber,
            ClickTarget.GOTOITEMTYPE.Email -> item.gotoUrl = childObj.optString("value", gotoUrl)

            // External-app targets always open outside the app, and the URL is rewritten by the
            // matching external app's normalizeUrl.
            ClickTarget.GOTOITEMTYPE.ExternalApp -> {
                val extApp = church.getExternalAppForUrl(gotoUrl);
                item.gotoUrl = extApp.normalizeUrl(gotoUrl)
                item.useExternalBrowser = true
            }

            else -> {}
        }


        // Trimming every character at or below a space removes leading and trailing whitespace and
        // control characters before validation. A missing key gives an empty string, which fails
        // isValidUrl and sets nothing.
        val imageUrl = childObj.optString("imageUrl").trim { it <= ' ' };
        if (URLUtil.isValidUrl(imageUrl)) {
            // A video image URL goes to videoURL, replacing any videoURL set above for a Video
            // target. Any other valid URL becomes the image.
            if (Media.isYoutubeVideo(imageUrl) || Media.isHTML5Video(imageUrl)) {
                item.videoURL = imageUrl;
            } else {
                item.imageURL = imageUrl
            }
        }

        // setAlphaComponent forces full opacity, so the alpha digits of an "#AARRGGBB" colour are
        // ignored. The default is black text. For menu items, loadInitial later recomputes
        // textColor and labelColor with opacity, so these values stay final only for banners and
        // cards.
        item.textColor =
            if (childObj.has("textColor"))
                setAlphaComponent(Color.parseColor(childObj.getString("textColor")), 255)
            else
                Color.BLACK
        // The label colour defaults to opaque white.
        item.labelColor =
            if (childObj.has("labelColor"))
                setAlphaComponent(Color.parseColor(childObj.getString("labelColor")), 255)
            else
                Color.WHITE

        return item
    }

    /**
     * Reads a dimension resource and converts it to whole pixels.
     */
    private fun getPixelSize(dimenId: Int): Int {
        return application.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Chooses the size table by menu type and list view type, then looks the key up. It returns
     * null for an unknown key, and callers fall back to Small or to -1f.
     */
    private fun getTextSize(
        menuType: MENUTYPE,
        listViewType: LISTVIEWTYPE?,
        textSize: String
    ): Int? {
        return if (menuType == MENUTYPE.ListView) {
            if (listViewType == LISTVIEWTYPE.ButtonStyle) {
                this.listViewButtonsTextSizes.get(textSize);
            } else {
                this.listViewIconsTextSizes.get(textSize);
            }

        } else {
            this.textSizes.get(textSize);
        }

    }

    /**
     * Loads the whole page in one pass: caching check, cleanup of old hidden pages, header, menu
     * settings, default resolution, then one loop over the items. A null lastUpdated means a first
     * load. An equal timestamp returns a result with null items and 0 UI updates. Fields already
     * set on the area before a throw keep their new values.
     */
    override suspend fun loadInitial(
        area: PageLayoutArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<MenuItem>> {
        // Every parse failure inside, such as a missing required key, an unparseable colour or an
        // unknown enum name passed to valueOf, lands in the catch below and becomes a Left.
        try {

            val loader = application.loader;
            val feedURL: String? = area.feedURL;
            val church = area.church;
            var fileUpdated: Date? = null
            // Gathers old hidden child pages first, so deleteArea is never called while
            // church.areas is being iterated.
            val oldChildAreas: HashMap<String, PageViewArea> = HashMap();

            // Reset before anything else, so a load that fails or finds no data leaves the
            // floating give button off.
            area.isShowFloatingGiveButton = false;

            // newItems buffer is used to hold new entries from feed.
            val newItems = ArrayList<MenuItem>()

            // The second argument is true only when there is no previous update time. A null
            // string means nothing could be read, which gives the Left result at the end.
            val jsonString = loader.getCachedString(feedURL, lastUpdated == null)

            if (null != jsonString) {

                val pageLayout = JSONObject(jsonString)
                if (DEBUG) Log.d(TAG, pageLayout.toString())

                // "updated" is required. If it matches the time the caller last saw, the page is
                // returned as unchanged before any area or church state is touched.
                fileUpdated = ISO8601DateParser.parse(pageLayout.getString("updated"))
                if (lastUpdated != null && lastUpdated == fileUpdated) {
                    if (DEBUG) Log.d(TAG, "getData Skipping as dates are the same")
                    return ListResult<MenuItem>(null, fileUpdated, 0).right();
                }


                // Delete any old child areas that are no longer needed: the hidden pages that an
                // earlier load of this page made, all with ids under "${area.id}/".
                for (child in church.areas) {
                    // The deletion must come before decoding, because decodeBasicMenuItem
                    // registers new hidden pages under the same "${area.id}/" prefix (banners,
                    // items and cards). Deleting afterwards would remove the pages just made.
                    if (child is PageViewArea && child.id.startsWith("${area.id}/")) oldChildAreas[child.id] = child
                }
                for (oldChild in oldChildAreas.values) {
                    if (DEBUG) Log.d(TAG, "deleting child Area ${oldChild.id}");
                    church.deleteArea(oldChild);
                }
                // Clearing drops the map's references. The map is not used again.
                oldChildAreas.clear()


                // PAGE HEADER
                if (DEBUG) Log.d(TAG, "Preparing Banners");
                // "pageHeader" and its "banners" array are required, and the header type must be
                // parseable.
                val pageHeader = pageLayout.getJSONObject("pageHeader");
                val pageHeaderType = PAGEHEADERTYPE.parse(pageHeader.getString("pageHeaderType"));
                val banners: JSONArray = pageHeader.getJSONArray("banners");
                val bannerCount = banners.length()
                // Sized to the banner count and filled by index, so after the loop every slot is
                // set. requireNoNulls then only converts the array type and would throw if a slot
                // were left null.
                val bannerItems: Array<MenuItem?> = arrayOfNulls(bannerCount);
                for (i in 0..<bannerCount) {
                    val bannerItemObj = banners.getJSONObject(i);
                    // Banner page ids use the raw index: the third banner of area "home" gets
                    // "home/Banners/PageView/2".
                    val pageId = "${area.id}/Banners/PageView/$i";

                    // Banners never default to the external browser. Only their own
                    // "useExtBrowserAndroid" flag can choose it.
                    val bannerItem = decodeBasicMenuItem(
                        area,
                        false,
                        bannerItemObj,
                        pageId
                    );
                    bannerItems[i] = bannerItem;
                }

                area.banners = bannerItems.requireNoNulls();


                if (DEBUG) Log.d(TAG, "Preparing mainMenu 1");

                val mainMenu = pageLayout.getJSONObject("mainMenu")

                if (DEBUG) Log.d(TAG, "Preparing mainMenu 2");
                // menuType must be set here: the margin, the text-size lookups through getTextSize
                // and the per-type defaults below all read it.
                area.menuType = MENUTYPE.parse(mainMenu.getString("menuType"))

                // optString without a fallback stores an empty string when the key is missing.
                area.navBarLogoURL = pageLayout.optString("navBarLogoUrl");

                // Stacked menus keep their banner URL unchanged. For other types, bannerCount > 0
                // means index 0 was filled, and its image URL becomes the area's banner.
                if (area.menuType != MENUTYPE.Stacked && bannerCount > 0) {
                    // Set the bannerURL from the first banner.
                    area.bannerURL = bannerItems[0]!!.imageURL
                }

                // Required: a missing or malformed "backgroundScreenColor" throws and fails the
                // load.
                area.backgroundScreenColor =
                    Color.parseColor(mainMenu.getString("backgroundScreenColor"));

                when (area.menuType) {
                    // The Stacked margin is a step size times the feed's "margin" count, clamped
                    // at 0. With a 4 px step and margin 3 this gives 12 px, and margin -2 gives 0.
                    // A missing margin uses the integer resource.
                    MENUTYPE.Stacked -> area.margin = (getPixelSize(
                        R.dimen.pagelayout_stacked_margin_step
                    ).toFloat() *
                            max(
                                0, mainMenu.optInt(
                                    "margin",
                                    application.getResources()
                                        .getInteger(R.integer.pagelayout_stacked_default_margin)
                                )
                            )).toInt();
                    // Square menus always use five margin steps. The feed's "margin" is not read.
                    MENUTYPE.Square -> area.margin = (getPixelSize(
                        R.dimen.pagelayout_square_margin_step
                    ).toFloat() *
                            5).toInt();
                    // Thumbnail reuses the XSmall title size dimension as its margin in pixels.
                    MENUTYPE.Thumbnail -> area.margin =
                        getPixelSize(R.dimen.pagelayout_title_size_xsmall);
                    else -> area.margin = 0;
                }

                area.isDoNotDisplayIcons = mainMenu.optBoolean("doNotDisplayIcons")
                area.isShowFloatingGiveButton =
                    mainMenu.optBoolean("showFloatingGiveButton");
                // Parsed before the text-size defaults, because getTextSize chooses the ListView
                // table from listViewType. The fallback is the Normal type's name.
                area.listViewType = LISTVIEWTYPE.parse(
                    mainMenu.optString(
                        "listViewType",
                        LISTVIEWTYPE.Normal.name
                    )
                )

                if (DEBUG) Log.d(TAG, "Preparing mainMenu 3");

                // Missing blocks become empty objects, so every has() check below is false and the
                // built-in fallback is used.
                val defaults = mainMenu.optJSONObject("defaults") ?: JSONObject();
                val overrides = mainMenu.optJSONObject("overrides") ?: JSONObject();

                // Values from "overrides" apply to every item; values from "defaults" can be replaced per item.

                val defaultStackedTileSizeIsSet: Boolean;
                // Each setting below follows one pattern. An override sets the value and an IsSet
                // flag that makes the item loop ignore per-item JSON. Otherwise the value comes
                // from "defaults" or a built-in fallback, and each item may replace it.
                val defaultStackedTileSize = if (overrides.has("stackedTileSize")) {
                    defaultStackedTileSizeIsSet = true
                    MenuItem.STACKEDTILESIZE.parse(overrides.getString("stackedTileSize"))
                } else {
                    defaultStackedTileSizeIsSet = false
                    // Defaults use valueOf, which needs the exact enum constant name and throws on
                    // anything else, while overrides and items go through parse. The fallback tile
                    // size is Half.
                    if (defaults.has("stackedTileSize")) MenuItem.STACKEDTILESIZE.valueOf(
                        defaults.getString("stackedTileSize")
                    ) else MenuItem.STACKEDTILESIZE.Half
                };

                val defaultBackgroundColorIsSet: Boolean;
                // Missing both ways, the background is opaque white.
                val defaultBackgroundColor = if (overrides.has("backgroundColor")) {
                    defaultBackgroundColorIsSet = true
                    Color.parseColor(overrides.getString("backgroundColor"))
                } else {
                    defaultBackgroundColorIsSet = false
                    Color.parseColor(defaults.optString("backgroundColor", "#ffffffff"))
                }

                val eDefaultTextPlacementHorizontalIsSet: Boolean;
                // Horizontal placement falls back to Left when neither block sets it.
                val eDefaultTextPlacementHorizontal =
                    if (overrides.has("textPlacementHorizontal")) {
                        eDefaultTextPlacementHorizontalIsSet = true;
                        MenuItem.TEXTPLACEMENTHORIZONTAL.parse(
                            overrides.optString("textPlacementHorizontal")
                        )
                    } else if (defaults.has("textPlacementHorizontal")) {
                        eDefaultTextPlacementHorizontalIsSet = false;
                        MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(
                            defaults.getString("textPlacementHorizontal")
                        )
                    } else {
                        eDefaultTextPlacementHorizontalIsSet = false;
                        MenuItem.TEXTPLACEMENTHORIZONTAL.Left
                    };

                if (DEBUG) Log.d(TAG, "Preparing mainMenu 4");

                // ListView menu type always has text to the Left (to right of icon).
                var eDefaultTextPlacementVertical: MenuItem.TEXTPLACEMENTVERTICAL;
                var eDefaultTextPlacementHorizontal2: TEXTPLACEMENTHORIZONTAL;
                var eDefaultTextPlacementHorizontalIsSet2: Boolean;
                var eDefaultTextPlacementVerticalIsSet: Boolean;

                // For ListView the ListView value is forced as if it were an override, so per-item
                // placement is ignored. Other menu types keep the override or default resolved
                // above.
                if (area.menuType == MENUTYPE.ListView) {
                    eDefaultTextPlacementHorizontal2 = TEXTPLACEMENTHORIZONTAL.Left;
                    eDefaultTextPlacementHorizontalIsSet2 = true;
                } else {
                    eDefaultTextPlacementHorizontal2 = eDefaultTextPlacementHorizontal;
                    eDefaultTextPlacementHorizontalIsSet2 = eDefaultTextPlacementHorizontalIsSet;
                }

                // Vertical placement falls back to Bottom.
                if (overrides.has("textPlacementVertical")) {
                    eDefaultTextPlacementVerticalIsSet = true;
                    eDefaultTextPlacementVertical = MenuItem.TEXTPLACEMENTVERTICAL.parse(
                        overrides.optString("textPlacementVertical")
                    )
                } else if (defaults.has("textPlacementVertical")) {
                    eDefaultTextPlacementVerticalIsSet = false;
                    eDefaultTextPlacementVertical = MenuItem.TEXTPLACEMENTVERTICAL.valueOf(
                        defaults.getString("textPlacementVertical")
                    )
                } else {
                    eDefaultTextPlacementVerticalIsSet = false;
                    eDefaultTextPlacementVertical = MenuItem.TEXTPLACEMENTVERTICAL.Bottom
                }

                val defaultTextOpacityIsSet: Boolean;
                // Opacity is clamped to 0..1, so 1.7 becomes 1.0 and -0.2 becomes 0.0. It is
                // applied later as the alpha of each item's text colour.
                val defaultTextOpacity = if (overrides.has("textOpacity")) {
                    defaultTextOpacityIsSet = true;
                    Utils.minMax(0.0f, 1.0f, overrides.getDouble("textOpacity").toFloat());
                } else {
                    defaultTextOpacityIsSet = false;
                    Utils.minMax(0.0f, 1.0f, defaults.optDouble("textOpacity", 1.0).toFloat());
                }

                val defaultTextColorIsSet: Boolean;
                // Opaque black is the fallback text colour. The icon and shadow colours below also
                // fall back to it when unset.
                val defaultTextColor = if (overrides.has("textColor")) {
                    defaultTextColorIsSet = true;
                    Color.parseColor(overrides.getString("textColor"));
                } else {
                    defaultTextColorIsSet = false;
                    Color.parseColor(defaults.optString("textColor", "#ff000000"));
                }

                var textSizeIsSet: Boolean;

                // Resolution order is override textSize2, override textSize, default textSize2,
                // default textSize, then -1f. -1f means no page-wide size, and for Stacked pages
                // the item loop then picks a size from each tile's size.
                val defaultTextSize: Float = if (overrides.has("textSize2")) {
                    textSizeIsSet = true

                    // Numeric sizes are scaled by the correction factor before the dip conversion.
                    // Override 20 becomes 24 dip, then that many dip in pixels.
                    ThemeHelper.dipToPixels(
                        (overrides.getInt(
                            "textSize2"
                        ) * TEXTSIZE2_CORRECTION_FACTOR).toInt()
                    ).toFloat()
                } else if (overrides.has("textSize")) {
                    textSizeIsSet = true;
                    val textSizeKey = overrides.getString("textSize");
                    // An override size key is looked up in the table for this menu and list view
                    // type. An unknown key falls back to the general Small title size.
                    val textSizeDimen = getTextSize(
                        area.menuType, area.listViewType,
                        textSizeKey
                    );
                    if (textSizeDimen != null) getPixelSize(textSizeDimen).toFloat()
                    else getPixelSize(R.dimen.pagelayout_title_size_small).toFloat()
                } else {
                    textSizeIsSet = false;
                    if (defaults.has("textSize2")) {
                        ThemeHelper.dipToPixels(
                            (defaults.getInt(
                                "textSize2"
                            ) * TEXTSIZE2_CORRECTION_FACTOR).toInt()
                        ).toFloat()
                    } else if (defaults.has("textSize")) {
                        val textSizeKey = defaults.optString("textSize", "Small");
                        val textSizeDimen = getTextSize(
                            area.menuType,
                            area.listViewType,
                            textSizeKey
                        );
                        // An unknown default key gives -1f on Stacked pages, so tile-based sizing
                        // applies. Other types fall back to Small in their own table. The !! holds
                        // because every table has a Small entry.
                        if (textSizeDimen != null) {
                            getPixelSize(textSizeDimen).toFloat()
                        } else if (area.menuType == MENUTYPE.Stacked) {
                            // NO DEFAULT set, it will get defaulted later based on tile size if this is the case.
                            -1f
                        } else {
                            getPixelSize(
                                getTextSize(
                                    area.menuType, area.listViewType,
                                    TEXT_SIZE_SMALL
                                )!!
                            ).toFloat()
                        }
                    } else {
                        -1f
                    }
                }


                val defaultTextWeightIsSet: Boolean;
                // Text weight falls back to Normal. Both override and default go through parse.
                val defaultTextWeight = if (overrides.has("textWeight")) {
                    defaultTextWeightIsSet = true;
                    MenuItem.TEXT_WEIGHT.parse(overrides.optString("textWeight"));
                } else {
                    defaultTextWeightIsSet = false;
                    if (defaults.has("textWeight")) {
                        MenuItem.TEXT_WEIGHT.parse(defaults.getString("textWeight"));
                    } else {
                        MenuItem.TEXT_WEIGHT.Normal
                    }
                }

                val defaultLabelOpacityIsSet: Boolean
                // Without a value, Stacked labels get 0.5 opacity and other types get 0.0, so the
                // label colour is fully transparent there unless the feed sets one.
                val defaultLabelOpacity = if (overrides.has("labelOpacity")) {
                    defaultLabelOpacityIsSet = true
                    Utils.minMax(0.0f, 1.0f, overrides.getDouble("labelOpacity").toFloat())
                } else {
                    defaultLabelOpacityIsSet = false;
                    Utils.minMax(
                        0.0f,
                        1.0f,
                        defaults.optDouble(
                            "labelOpacity",
                            if (area.menuType == MENUTYPE.Stacked) 0.5 else 0.0
                        ).toFloat()
                    )
                }

                val defaultLabelColorIsSet: Boolean;
                val defaultLabelColor = if (overrides.has("labelColor")) {
                    defaultLabelColorIsSet = true;
                    Color.parseColor(overrides.getString("labelColor"));
                } else {
                    defaultLabelColorIsSet = false
                    // The fallback label colour is a colour resource for Stacked and transparent
                    // white for other types. A colour from "defaults" replaces it.
                    val labelColorBase =
                        if (area.menuType == MENUTYPE.Stacked)
                            application.getResources().getColor(R.color.pageLayout_stacked_label_color)
                        else Color.argb(0, 255, 255, 255);
                    if (defaults.has("labelColor")) {
                        Color.parseColor(defaults.getString("labelColor"))
                    } else labelColorBase
                }

                // Icon color falls back to the text color.
                val defaultIconColor = if (overrides.has("iconColor"))
                    Color.parseColor(overrides.getString("iconColor"))
                else if (defaults.has(
                        "iconColor"
                    )
                ) Color.parseColor(defaults.getString("iconColor"))
                else {
                    defaultTextColor
                }

                // useExternalBrowser override/default
                val useExtBrowserIsSet: Boolean;
                // This value also becomes the default passed to decodeBasicMenuItem for each item
                // and card. It is applied again after decoding, so an override beats any in-place
                // choice made during decoding.
                val defaultUseExtBrowserAndroid: Boolean = if (overrides.has("useExtBrowserAndroid")) {
                    useExtBrowserIsSet = true;
                    overrides.getBoolean("useExtBrowserAndroid");
                } else {
                    useExtBrowserIsSet = false;
                    defaults.optBoolean("useExtBrowserAndroid", false);
                }

                val defaultTextShadowColorIsSet: Boolean;
                // The shadow colour falls back to the unmodified default text colour.
                val defaultTextShadowColor = if (overrides.has("shadowColor")) {
                    defaultTextShadowColorIsSet = true;
                    Color.parseColor(overrides.getString("shadowColor"));
                } else {
                    defaultTextShadowColorIsSet = false;
                    if (defaults.has("shadowColor")) Color.parseColor(defaults.getString("shadowColor")) else defaultTextColor
                }

                val defaultIsTextSpacerIsSet: Boolean;
                // Spacer items are only special for ListView menus, handled near the end of the
                // loop.
                val defaultIsTextSpacer = if (overrides.has("isTextSpacer")) {
                    defaultIsTextSpacerIsSet = true;
                    overrides.getBoolean("isTextSpacer");
                } else {
                    defaultIsTextSpacerIsSet = false;
                    defaults.has("isTextSpacer") && defaults.getBoolean("isTextSpacer")
                }

                val defaultTextDropShadowColorIsSet: Boolean;
                // The drop-shadow colour falls back to opaque gray. It is only copied to items on
                // Stacked pages that show a drop shadow.
                val defaultTextDropShadowColor = if (overrides.has("textDropShadowColor")) {
                    defaultTextDropShadowColorIsSet = true;
                    Color.parseColor(overrides.getString("textDropShadowColor"));
                } else {
                    defaultTextDropShadowColorIsSet = false;
                    Color.parseColor(
                        if (defaults.has("textDropShadowColor")) defaults.getString(
                            "textDropShadowColor"
                        ) else "#ff999999"
                    );
                }

                val defaultShowTextDropShadowIsSet: Boolean;
                // Drop shadows are off unless an override or default turns them on.
                val defaultShowTextDropShadow = if (overrides.has("showTextDropShadow")) {
                    defaultShowTextDropShadowIsSet = true
                    overrides.getBoolean("showTextDropShadow");
                } else {
                    defaultShowTextDropShadowIsSet = false;
                    defaults.has("showTextDropShadow") && defaults.getBoolean("showTextDropShadow")
                }

                // "items" is required, even when the menu is empty.
                val items = mainMenu.getJSONArray("items");
                val count = items.length();

                // Counts only the items kept, so item ids stay consecutive while page ids keep the
                // raw index. If item 0 is disabled, item 1 gets page id ".../Items/PageView/1" and
                // id "area#0".
                var menuItemId = 0;
                if (count > 0) {
                    for (i in 0..<count) {
                        val childObj = items.getJSONObject(i)

                        // Disabled items are skipped before decoding, so they register no hidden
                        // page and use no id number.
                        if (childObj.optBoolean("disabled")) continue

                        val pageId = "${area.id}/Items/PageView/$i"

                        if (DEBUG) Log.d(TAG, "AreaID! $pageId")

                        val item = decodeBasicMenuItem(
                            area,
                            defaultUseExtBrowserAndroid,
                            childObj,
                            pageId
                        )

                        // Item ids take the form area id, "#", running number. For area "home" the
                        // first kept item is "home#0".
                        item.id = area.id + "#" + menuItemId
                        item.subTitle1 = childObj.optString("subTitle1")
                        item.subTitle2 = childObj.optString("subTitle2")

                        menuItemId++

                        if (defaultBackgroundColorIsSet) {
                            item.backgroundColor = defaultBackgroundColor;
                        } else {
                            item.backgroundColor =
                                if (childObj.has("backgroundColor")) Color.parseColor(
                                    childObj.getString(
                                        "backgroundColor"
                                    )
                                ) else defaultBackgroundColor
                        }

                        // The per-item tile size must be set before the text size is resolved,
                        // because Stacked pages without a default size choose the size from it.
                        item.stackedTileSize =
                            if (defaultStackedTileSizeIsSet) defaultStackedTileSize else if (childObj.has(
                                    "stackedTileSize"
                                )
                            ) MenuItem.STACKEDTILESIZE.parse(childObj.getString("stackedTileSize")) else defaultStackedTileSize;

                        // A per-item value uses valueOf and needs the exact enum name.
                        if (eDefaultTextPlacementHorizontalIsSet2) {
                            item.textPlacementHorizontal = eDefaultTextPlacementHorizontal2
                        } else {
                            item.textPlacementHorizontal =
                                if (childObj.has("textPlacementHorizontal")) MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(
                                    childObj.getString(
                                        "textPlacementHorizontal"
                                    )
                                ) else eDefaultTextPlacementHorizontal2
                        }

                        if (eDefaultTextPlacementVerticalIsSet) {
                            item.textPlacementVertical = eDefaultTextPlacementVertical;
                        } else {
                            item.textPlacementVertical =
                                if (childObj.has("textPlacementVertical")) MenuItem.TEXTPLACEMENTVERTICAL.valueOf(
                                    childObj.getString(
                                        "textPlacementVertical"
                                    )
                                ) else eDefaultTextPlacementVertical
                        }

                        // Per-item opacity is clamped like the default. A missing one uses the
                        // page value.
                        val tempTextOpacity =
                            if (defaultTextOpacityIsSet) defaultTextOpacity else Utils.minMax(
                                0.0f,
                                1.0f,
                                childObj.optDouble(
                                    "textOpacity",
                                    defaultTextOpacity.toDouble()
                                ).toFloat()
                            )
                        val tempTextColor: Int =
                            if (defaultTextColorIsSet) defaultTextColor else if (childObj.has("textColor")) Color.parseColor(
                                childObj.getString("textColor")
                            ) else defaultTextColor
                        // Opacity becomes the alpha of the text colour: 0.5 gives (255 *
                        // 0.5).toInt() = 127, and 1.0 gives 255. This replaces the opaque colour
                        // set in decodeBasicMenuItem.
                        item.textColor = setAlphaComponent(tempTextColor, (255 * tempTextOpacity).toInt());

                        // A page-wide override size wins. Otherwise the item's textSize2, then its
                        // textSize key, then the tile size (Stacked pages without a default only),
                        // then the page default decide.
                        if (textSizeIsSet) {
                            item.textSize = defaultTextSize
                        } else {

                            val itemTextSize: Float =
                                if (childObj.has("textSize2")) {
                                    ThemeHelper.dipToPixels(
                                        (childObj.getInt(
                                            "textSize2"
                                        ) * TEXTSIZE2_CORRECTION_FACTOR).toInt()
                                    ).toFloat()
                                } else {
                                    val itemTextSizeDimen: Int? =
                                        if (childObj.has("textSize")) {
                                            // Per-item keys use the general title table for every
                                            // menu type, not the ListView tables. An unknown key
                                            // gives null and so the page default.
                                            textSizes.get(childObj.getString("textSize"))
                                        } else if (area.menuType != MENUTYPE.Stacked || defaultTextSize != -1f) {
                                            null
                                        } else {
                                            // Tile sizes map to four size resources. A tile size
                                            // not listed maps to null, and the item keeps -1f.
                                            when (item.stackedTileSize) {
                                                MenuItem.STACKEDTILESIZE.Feature,
                                                MenuItem.STACKEDTILESIZE.FullHalfTall,
                                                MenuItem.STACKEDTILESIZE.FullThirdTall -> R.dimen.pagelayout_title_stacked_size_featured

                                                MenuItem.STACKEDTILESIZE.Full -> R.dimen.pagelayout_title_stacked_size_full
                                                MenuItem.STACKEDTILESIZE.Half,
                                                MenuItem.STACKEDTILESIZE.HalfSquare -> R.dimen.pagelayout_title_stacked_size_half

                                                MenuItem.STACKEDTILESIZE.Third -> R.dimen.pagelayout_title_stacked_size_third

                                                else -> {
                                                    null
                                                }
                                            }
                                        }

                                    // Without a size resource the page's default text size is used.
                                    if (itemTextSizeDimen == null) defaultTextSize else getPixelSize(itemTextSizeDimen).toFloat()
                                }

                            item.textSize = itemTextSize

                        }

                        if (defaultTextWeightIsSet) {
                            item.textWeight = defaultTextWeight;
                        } else {
                            item.textWeight =
                                if (childObj.has("textWeight")) MenuItem.TEXT_WEIGHT.parse(
                                    childObj.getString(
                                        "textWeight"
                                    )
                                ) else defaultTextWeight;
                        }

                        // Per-item label opacity is clamped to 0..1 and becomes the label colour's
                        // alpha below, as with the text colour.
                        val tempLabelOpacity =
                            if (defaultLabelOpacityIsSet) defaultLabelOpacity else Utils.minMax(
                                0.0f,
                                1.0f,
                                childObj.optDouble(
                                    "labelOpacity",
                                    defaultLabelOpacity.toDouble()
                                ).toFloat()
                            )
                        val tempLabelTextColor = if (defaultLabelColorIsSet) defaultLabelColor
                        else if (childObj.has("labelColor")) Color.parseColor(
                            childObj.getString(
                                "labelColor"
                            )
                        ) else defaultLabelColor

                        item.labelColor = setAlphaComponent(
                            tempLabelTextColor,
                            (255 * tempLabelOpacity).toInt()
                        )

                        // Reads the overrides block directly instead of an IsSet flag, with the
                        // same effect: an override ignores the item's own colour.
                        item.iconColor = if (overrides.has("iconColor")) defaultIconColor
                        else if (childObj.has("iconColor")) Color.parseColor(childObj.getString("iconColor")) else defaultIconColor

                        // Runs after decodeBasicMenuItem, so it replaces the external-browser
                        // choice made there during target decoding.
                        if (useExtBrowserIsSet) item.useExternalBrowser = defaultUseExtBrowserAndroid
                        else item.useExternalBrowser =
                            childObj.optBoolean("useExtBrowserAndroid", defaultUseExtBrowserAndroid)

                        // A missing "icon" passes an empty string to Icon.decode.
                        item.icon = Icon.decode(childObj.optString("icon"))

                        item.shadowColor =
                            if (defaultTextShadowColorIsSet) defaultTextShadowColor else if (childObj.has(
                                    "shadowColor"
                                )
                            ) Color.parseColor(childObj.getString("shadowColor")) else defaultTextShadowColor

                        item.textSpacer =
                            if (defaultIsTextSpacerIsSet) defaultIsTextSpacer else if (childObj.has(
                                    "isTextSpacer"
                                )
                            ) childObj.getBoolean("isTextSpacer") else defaultIsTextSpacer

                        // Type-specific adjustments run last, because some of them replace fields
                        // set above.
                        when (area.menuType) {
                            MENUTYPE.Stacked -> {
                                item.showTextDropShadow =
                                    if (defaultShowTextDropShadowIsSet) defaultShowTextDropShadow else if (childObj.has(
                                            "showTextDropShadow"
                                        )
                                    ) childObj.getBoolean("showTextDropShadow") else defaultShowTextDropShadow
                                // The drop-shadow colour is only set when the shadow is shown, so
                                // items without one keep whatever colour MenuItem starts with.
                                if (item.showTextDropShadow) {
                                    item.textDropShadowColor =
                                        if (defaultTextDropShadowColorIsSet) defaultTextDropShadowColor else if (childObj.has(
                                                "textDropShadowColor"
                                            )
                                        ) Color.parseColor(childObj.getString("textDropShadowColor")) else defaultTextDropShadowColor
                                }
                            }

                            MENUTYPE.ListView -> {
                                // A ListView spacer is turned into a centred, transparent,
                                // non-clickable row with no icon, whatever the feed set for those
                                // fields.
                                if (item.textSpacer) {
                                    item.textPlacementHorizontal =
                                        MenuItem.TEXTPLACEMENTHORIZONTAL.Center;
                                    item.backgroundColor = Color.TRANSPARENT;
                                    item.gotoItemType = ClickTarget.GOTOITEMTYPE.None;
                                    item.icon = null;
                                }
                            }

                            MENUTYPE.FeaturedContent -> {
                                // Featured content keeps its optional text. The optional
                                // "featuredContentDisplayInfo" block sets how the group is shown.
                                item.onceContentText = childObj.optString("textContent", null);

                                val groupInfoObj =
                                    childObj.optJSONObject("featuredContentDisplayInfo");

                                if (groupInfoObj != null) {
                                    val groupInfo = MenuItemGroupInfo();
                                    item.groupInfo = groupInfo;

                                    groupInfo.groupType =
                                        MenuItemGroupInfo.GROUPTYPE.parse(groupInfoObj.optString("displayType"));

                                    // Both flags are required once the block is present: a missing
                                    // one throws and fails the whole load.
                                    groupInfo.showTitle = groupInfoObj.getBoolean("showTitle");
                                    groupInfo.showDate = groupInfoObj.getBoolean("showDate");


                                    when (groupInfo.groupType) {
                                        MenuItemGroupInfo.GROUPTYPE.Cards -> {

                                            val items = childObj.getJSONArray("children");
                                            // Cards read the required "children" array but keep at
                                            // most 25. Each card is decoded like an item, and its
                                            // page id is nested under the item's own page id.
                                            val count = min(items.length(), 25);
                                            for (i in 0..<count) {
                                                val featuredObj = items.getJSONObject(i);
                                                val cardPageId = "$pageId/Cards/$i";
                                                val featuredItem = decodeBasicMenuItem(
                                                    area, defaultUseExtBrowserAndroid,
                                                    featuredObj,
                                                    cardPageId
                                                );
                                                featuredItem.onceContentText =
                                                    featuredObj.optString("textContent", null);
                                                groupInfo.addChildren(featuredItem);
                                            }
                                        }

                                        MenuItemGroupInfo.GROUPTYPE.Horizontal -> {
                                            // Only when the item's target area is a feed area: max
                                            // items defaults to 10, and the placeholder image URL
                                            // is null when absent.
                                            if (church.getAreaById<AbstractArea>(item.areaId) is AbstractBasicFeedArea<*>) {
                                                groupInfo.maxItemsToDisplay =
                                                    groupInfoObj.optInt("maxItemsToDisplay", 10);
                                                groupInfo.placeholderImgUrl =
                                                    groupInfoObj.optString(
                                                        "placeholderImgUrl",
                                                        null
                                                    );
                                            }
                                        }

                                        MenuItemGroupInfo.GROUPTYPE.Vertical -> {
                                            // A vertical group of a feed area always shows three
                                            // items, ignoring any feed value.
                                            if (church.getAreaById<AbstractArea>(item.areaId) is AbstractBasicFeedArea<*>) {
                                                groupInfo.maxItemsToDisplay = 3;
                                            }
                                        }

                                        else -> {}
                                    }
                                }
                            }

                            else -> {}
                        }

                        if (DEBUG) Log.d(TAG, pageId + ": Loaded!");
                        newItems.add(item);
                    }
                }

                // Every decoded item is reported as needing a UI update. An empty menu yields an
                // empty list and 0.
                return ListResult(
                    items = newItems,
                    lastUpdated = fileUpdated,
                    requiresUpdateToUI = newItems.size
                ).right()

            } else {
                // No cached or fetched JSON. Nothing on the area has changed except the
                // give-button reset.
                return ErrorResult(
                    "Error retrieving page data",
                    "No response from server."
                ).left()
            }
        } catch (e: Exception) {
            // Uses the exception's localized message as the detail, which may be null.
            return ErrorResult(
                "Error retrieving page data",
                e.localizedMessage
            ).left()
        }
    }


    /**
     * This feed comes as a single document, so any page request is answered with a Left "Not
     * supported" error.
     */
    override suspend fun loadPage(
        area: PageLayoutArea,
        page: Int
    ): Either<ErrorResult, ListResult<MenuItem>> {
        return ErrorResult(
            "Not supported", "This content type does not support pagination."
        ).left()

    }
}
