/*
 * Reads a church's XML config into a Church and answers questions about it. parse creates the
 * church from the root element, then collects services, notification groups, live streams and
 * areas in that order. Services come first so the list handed to a services area is already
 * filled. The root element is kept, and most getters read its attributes on demand through attr,
 * so an absent attribute yields null or false. Areas are held in one list in config order, which
 * the find, add and delete methods search and change; loading stays true until parse has added
 * every area.
 */
package com.vallenor.library.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.NotificationsGroupsDialogArea;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.area.ChatsArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A church and its areas, read from the church's XML config: a root {@code <church>} element with
 * the church's details as attributes, and an {@code <areas>} list of {@code <area type=".." id="..">}
 * elements, each read by its area class's initFromXML.
 */
public class Church {

    private static final String TAG = Church.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Kept for getCustomLabel's fallback strings and returned by getContext.
     */
    private final Context context;
    /**
     * The config's root element; getters read its attributes each time instead of copying them.
     */
    private final Element element;
    private final String id;
    /**
     * Kept in config order, with a More area appended when the config has none; addArea and
     * deleteArea change it afterwards.
     */
    private final List<AbstractArea> areas = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /**
     * A linked map keeps config order; a repeated group id keeps its first position but takes the
     * later name.
     */
    private final Map<String, String> notificationGroups = new LinkedHashMap<>();
    private final List<LiveStreamChat> liveStreams = new ArrayList<>();

    /** Labels the config may rename, by the root attribute {@code <name>Label}. */
    public enum CUSTOM_LABEL {settings, giving}
    private String homeAreaId;
    /**
     * True from construction until parse has added every area.
     */
    private boolean loading = true;

    private Church(Context context, Element element) {
        this.context = context;
        this.element = element;
        this.id = element.getAttribute("id");
    }

    /**
     * Parses the church config.
     */
    public static Church parse(Context context, String xml) throws Exception {
        // The XML string is turned into UTF-8 bytes for the stream that IOUtils reads.
        Document doc = IOUtils.getXMLFromStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Church church = new Church(context, doc.getDocumentElement());
        // getElementsByTagName searches the whole tree, so service elements anywhere under the
        // root are included, in document order.
        NodeList serviceElements = doc.getDocumentElement().getElementsByTagName("service");
        for (int i = 0; i < serviceElements.getLength(); i++) {
            Element e = (Element) serviceElements.item(i);
            church.services.add(new Service(e.getAttribute("day"), e.getAttribute("title"),
                    e.getAttribute("start"), e.hasAttribute("end") ? e.getAttribute("end") : e.getAttribute("start")));
        }
        NodeList groupElements = doc.getDocumentElement().getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element e = (Element) groupElements.item(i);
            // Each group element maps its id to its display name.
            church.notificationGroups.put(e.getAttribute("id"), e.getAttribute("name"));
        }
        NodeList liveStreamElements = doc.getDocumentElement().getElementsByTagName("liveStreams");
        // Only the first liveStreams element is read; its text must be a JSON array with one
        // object per stream, or the JSONArray constructor throws and parse fails.
        if (liveStreamElements.getLength() > 0) {
            JSONArray streams = new JSONArray(liveStreamElements.item(0).getTextContent());
            for (int i = 0; i < streams.length(); i++) {
                church.liveStreams.add(new LiveStreamChat(church).decodeFromJSON(streams.getJSONObject(i)));
            }
        }
        // Area elements are likewise taken from anywhere in the tree, in document order.
        NodeList areaElements = doc.getDocumentElement().getElementsByTagName("area");
        for (int i = 0; i < areaElements.getLength(); i++) {
            Element e = (Element) areaElements.item(i);
            AbstractArea area = church.createArea(e.getAttribute("type"), e.getAttribute("id"));
            if (area == null) {
                // An unknown type is logged and skipped, so a config with area types this code
                // does not handle still loads.
                Log.w(TAG, "parse() unknown area type: " + e.getAttribute("type"));
                continue;
            }
            // The area reads its own settings from its element before it is indexed and stored.
            area.initFromXML(e);
            // The index is the number of areas already kept, so skipped types leave no gaps; for
            // example, if the second config entry is skipped, the kept areas are numbered 0, 1, 2.
            area.setOriginalIndex(church.areas.size());
            church.areas.add(area);
            // Matched on the area's own type rather than the config string.
            if ("home".equals(area.getType())) {
                area.setHomeArea();
            }
        }
        // Every church has a More area; the config may leave it out.
        if (church.getAreaByType(MoreArea.AREA_TYPE) == null) {
            // The default More area goes after every config area and takes the next index.
            MoreArea more = MoreArea.getDefault(church);
            more.setOriginalIndex(church.areas.size());
            church.areas.add(more);
        }
        // Cleared only here, after all areas exist; if anything above throws, parse returns no
        // church at all.
        church.loading = false;
        return church;
    }

    /**
     * Builds the area for a config type string, or null for a type the app does not know.
     */
    private AbstractArea createArea(String type, String areaId) {
        // Several config strings can map to one class, such as the link, social and give types
        // that all build a LinkArea with the type passed on; some classes take no area id.
        switch (type) {
            case BibleArea.AREA_TYPE:
                return new BibleArea(this, areaId);
            case ShareUsArea.AREA_TYPE:
                // The share area comes from a factory method rather than a constructor.
                return ShareUsArea.getInstance(this);
            case HomeArea.AREA_TYPE:
                return new HomeArea(this, areaId);
            case EventsArea.AREA_TYPE:
                return new EventsArea(this, areaId);
            case PageLayoutArea.AREA_TYPE:
                return new PageLayoutArea(this, areaId);
            case VideosArea.AREA_TYPE:
                return new VideosArea(this, areaId);
            case LinkArea.LINK_AREA_TYPE:
            case LinkArea.FACEBOOK_AREA_TYPE:
            case LinkArea.TWITTER_AREA_TYPE:
            case LinkArea.INSTAGRAM_AREA_TYPE:
            case LinkArea.GIVE_AREA_TYPE:
            case LinkArea.SPOTIFY_AREA_TYPE:
                return new LinkArea(this, type, areaId);
            case PageViewArea.AREA_TYPE:
                return new PageViewArea(this, areaId);
            case MoreArea.AREA_TYPE:
                return new MoreArea(this, areaId);
            case SettingsArea.AREA_SETTINGS_TYPE:
                return new SettingsArea<SettingsFragment>(this, type, areaId);
            case NotificationsSettingsArea.AREA_NOTIFICATIONS_SETTINGS_TYPE:
                return new NotificationsSettingsArea(this);
            case NotificationsGroupsDialogArea.AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE:
                return new NotificationsGroupsDialogArea(this);
            case AboutUsArea.AREA_TYPE:
                return new AboutUsArea(this, areaId);
            case PodCastsArea.AREA_TYPE:
            case PodCastsArea.AREA_TYPE_ALT:
                return new PodCastsArea(this, areaId);
            case SermonSeriesListArea.AREA_TYPE:
                return new SermonSeriesListArea(this, areaId);
            case DownloadsArea.AREA_TYPE:
                return new DownloadsArea(this, areaId);
            case ServicesArea.AREA_TYPE:
                // The services area receives the services parsed earlier from the same config.
                ServicesArea servicesArea = new ServicesArea(this, areaId);
                servicesArea.setServices(services);
                return servicesArea;
            case BlogsArea.AREA_TYPE:
                return new BlogsArea(this, areaId);
            case PhotosArea.AREA_TYPE:
                return new PhotosArea(this, areaId);
            case UserProfileArea.AREA_USER_PROFILE_TYPE:
                return new UserProfileArea(this);
            case UserDetailsArea.AREA_USER_DETAILS_TYPE:
                return new UserDetailsArea(this);
            case GivingArea.AREA_GIVING_TYPE:
                return new GivingArea(this);
            case GivingHistoryArea.AREA_GIVING_HISTORY_TYPE:
                return new GivingHistoryArea(this);
            case AlertsArea.AREA_TYPE:
                return new AlertsArea(this, areaId);
            case NotesArea.AREA_TYPE:
                return new NotesArea(this, areaId);
            case PrayerWallArea.AREA_TYPE:
                return new PrayerWallArea(this, areaId);
            case ChatsArea.AREA_TYPE:
                return new ChatsArea(this, areaId);
            case PeopleGroupsArea.AREA_TYPE:
                return new PeopleGroupsArea(this, areaId);
            default:
                // Null tells parse to skip this element.
                return null;
        }
    }

    /** Reads a root attribute; null when absent. */
    private String attr(String name) {
        // DOM getAttribute gives an empty string for a missing attribute, so hasAttribute is
        // checked first in order to return null instead.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return attr("name");
    }

    public Context getContext() {
        return context;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return !loading;
    }

    /** Null when the config does not say. */
    public Boolean isUseExternalBrowser() {
        String value = attr("useExternalBrowser");
        // Any value other than true, ignoring case, reads as false; only a missing attribute gives
        // null.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public String getLatitude() {
        return attr("latitude");
    }

    public String getLongitude() {
        return attr("longitude");
    }

    public int getThemeColor() {
        String value = attr("themeColor");
        try {
            // A missing or unparsable colour falls back to dark grey, because parseColor throws
            // IllegalArgumentException on input it cannot read.
            return value == null ? Color.DKGRAY : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.DKGRAY;
        }
    }

    /** White or black, whichever reads on the theme colour. */
    public int getThemeComplementaryColor() {
        // Luminance runs from 0 to 1; above 0.5 the theme is light and gets opaque black,
        // otherwise opaque white, so a white theme with luminance 1 gives black.
        return androidx.core.graphics.ColorUtils.calculateLuminance(getThemeColor()) > 0.5 ? 0xFF000000 : 0xFFFFFFFF;
    }

    public ColorFilter getThemeColorFilter() {
        // SRC_IN paints the theme colour over the drawable's opaque pixels while keeping its
        // shape.
        return new PorterDuffColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
    }

    public Collection<AbstractArea> getAreas() {
        // The live list, not a copy, so callers see later addArea and deleteArea changes.
        return areas;
    }

    /**
     * Finds an area by its id or one of its id aliases; null for a null or unknown id.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractArea> T getAreaById(String areaId) {
        // Real ids are searched across all areas before any alias, so an area's own id takes
        // precedence over another area's alias with the same value.
        if (areaId == null) {
            return null;
        }
        for (AbstractArea area : areas) {
            if (areaId.equals(area.getId())) {
                return (T) area;
            }
        }
        for (AbstractArea area : areas) {
            for (String alias : area.getIdAlias()) {
                if (areaId.equals(alias)) {
                    return (T) area;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first area of a type, or with the type among its type aliases.
     */
    public AbstractArea getAreaByType(String type) {
        for (AbstractArea area : areas) {
            // Type matches take precedence over aliases, and within each pass the first area in
            // list order wins.
            if (area.getType().equals(type)) {
                return area;
            }
        }
        for (AbstractArea area : areas) {
            for (String alias : area.getAreaTypeAlias()) {
                if (alias.equals(type)) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Adds an area at a position, or at the end for -1; it replaces an area with the same id.
     */
    public void addArea(AbstractArea area, int position) {
        // Removing first means an area already in the list moves to the new position rather than
        // appearing twice; the position is then applied to the shortened list.
        areas.removeIf(present -> present.getId().equals(area.getId()));
        // A negative or too-large position appends; for example, position 5 in a list of 3 adds
        // the area at the end.
        if (position < 0 || position > areas.size()) {
            areas.add(area);
        } else {
            areas.add(position, area);
        }
    }

    /** The church's live stream of this id (from the config), or null. */
    public LiveStreamChat getLiveStream(String id) {
        for (LiveStreamChat stream : liveStreams) {
            if (stream.getId().equals(id)) {
                return stream;
            }
        }
        return null;
    }

    /** The sermon series list area with this directId; null when none. */
    public SermonSeriesListArea getSermonSeriesListArea(String directId) {
        for (AbstractArea area : areas) {
            // A blank directId matches no area, even an area whose feed id is also blank.
            if (area instanceof SermonSeriesListArea && StringUtils.isNotBlank(directId)
                    && directId.equals(((SermonSeriesListArea) area).getAppFeedId())) {
                return (SermonSeriesListArea) area;
            }
        }
        return null;
    }

    public void deleteArea(AbstractArea area) {
        areas.remove(area);
    }

    public void setHomeAreaId(String homeAreaId) {
        this.homeAreaId = homeAreaId;
    }

    public String getHomeAreaId() {
        return homeAreaId;
    }

    /** The home area; null when the config has none. */
    public AbstractArea getHomeArea() {
        // Null until setHomeAreaId is called, since getAreaById returns null for a null id.
        return getAreaById(homeAreaId);
    }

    /** The message shown above the home area; null when none. */
    public String getHomeMessage() {
        return attr("homeMessage");
    }

    /** Whether the start screen may ask a signed-out user to sign in. */
    public boolean showOnboardingMessage() {
        // parseBoolean gives false for a missing attribute, so this stays off unless the config
        // says true.
        return Boolean.parseBoolean(attr("showOnboardingMessage"));
    }

    public boolean isShowFloatingGiveButton() {
        return Boolean.parseBoolean(attr("showFloatingGiveButton"));
    }

    public String getBannerURL() {
        return attr("bannerImg");
    }

    /**
     * The app that opens a link of its own scheme (not web and not an area link); null for
     * other links.
     */
    public ExternalApp getExternalAppForUrl(String url) {
        // The scheme is read from the trimmed URL; a blank URL, or one without a scheme, gives
        // null.
        String scheme = StringUtils.isBlank(url) ? null : Uri.parse(url.trim()).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("app")) {
            return null;
        }
        // Any other scheme, such as mailto or tel, gets an ExternalApp for that scheme.
        return new ExternalApp(scheme);
    }

    public String getPhone() {
        return attr("phone");
    }

    public String getEmail() {
        return attr("email");
    }

    public String getWebsite() {
        return attr("website");
    }

    public String getAddress1() {
        return attr("address1");
    }

    public String getCity() {
        return attr("city");
    }

    public String getState() {
        return attr("state");
    }

    public String getPostalCode() {
        return attr("postalCode");
    }

    public String getCountry() {
        return attr("country");
    }

    public String getDescription() {
        return attr("description");
    }

    public String getAboutUsURL() {
        return attr("aboutUsURL");
    }

    public boolean isDisplayServices() {
        return Boolean.parseBoolean(attr("displayServices"));
    }

    public boolean isNoPhysicalAddress() {
        return Boolean.parseBoolean(attr("noPhysicalAddress"));
    }

    /** The church's location; null when the config has none or an unreadable one. */
    public LatLng getLatLng() {
        try {
            // Both coordinates must be present and numeric; a missing one makes parseDouble throw
            // NullPointerException, an unreadable one NumberFormatException, and either case
            // returns null.
            return new LatLng(Double.parseDouble(getLatitude()), Double.parseDouble(getLongitude()));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    public String getAboutAppDescription() {
        return attr("aboutAppDescription");
    }

    public String getAppWebsiteUrl() {
        return attr("appWebsiteUrl");
    }

    /** The church's name for a label, or the app's own. */
    public String getCustomLabel(CUSTOM_LABEL label, int fallback) {
        // The attribute name is the enum constant followed by Label, so settings reads
        // settingsLabel.
        String value = attr(label.name() + "Label");
        // A blank or missing value falls back to the app's string resource passed in.
        return StringUtils.isNotBlank(value) ? value : context.getString(fallback);
    }

    /** The groups a member can get notifications for: id to name, in config order. */
    public Map<String, String> getNotificationGroups() {
        // The live map, not a copy, in config order.
        return notificationGroups;
    }

    public String getFloatingButtonGiveURL() {
        return attr("floatingButtonGiveURL");
    }

    public String getGivingTabURL() {
        return attr("givingTabURL");
    }

    public String getShareText() {
        return attr("shareText");
    }

    public String getDownloadLink() {
        return attr("downloadLink");
    }
}
