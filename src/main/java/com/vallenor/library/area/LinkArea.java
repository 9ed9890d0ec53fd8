/*
 * Models a configured link. initFromXML reads the url attribute, rewrites YouTube live-stream
 * embed URLs, classifies the link as a GOTOITEMTYPE, settles whether it opens in an external
 * browser, and normalizes phone, SMS, email and external-app URLs. The type then drives everything
 * else: hasFragment and getFragment choose between a linked area's own fragment, an in-app web
 * browser fragment or none, getMedia builds a Media only for video links, and activate hands the
 * link to the activity's click handling. A DEFER_TYPE result is classified again the next time
 * hasFragment runs.
 */
package com.vallenor.library.area;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class LinkArea extends AbstractArea implements
        AbstractArea.OptionalFragmentProviderArea<AbstractFragment<?, ?>>, ClickTarget, Media.MediaProvider {

    private static final String TAG = "LinkArea";
    private static final boolean DEBUG = false;

    public static final String LINK_AREA_TYPE = "link";

    public static final String FACEBOOK_AREA_TYPE = "facebook";
    public static final String TWITTER_AREA_TYPE = "twitter";
    public static final String INSTAGRAM_AREA_TYPE = "instagram";
    public static final String GIVE_AREA_TYPE = "give";
    public static final String SPOTIFY_AREA_TYPE = "spotify";

    protected String areaId;
    protected String url;
    private GOTOITEMTYPE linkType;
    private Media media;

    public LinkArea(@NonNull Church church, @NonNull String type, @NonNull String id) {
        super(church, type, id);
        // Social types start in-app and give or spotify types start external; any other type keeps
        // the superclass default. These calls go to super, so they skip this class's give/spotify
        // filter.
        switch (type) {
            case INSTAGRAM_AREA_TYPE:
            case FACEBOOK_AREA_TYPE:
            case TWITTER_AREA_TYPE:
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case GIVE_AREA_TYPE:
            case SPOTIFY_AREA_TYPE:
                super.setUseExternalBrowser(Boolean.TRUE);
                break;
        }
    }

    static public boolean checkUseExternalBrowser(String url, AbstractArea area, Church church) {
        boolean useExternal = true;

        if (url != null) {
            try {
                URL parsedUrl = new URL(url);

                GOTOITEMTYPE type = getLinkType(church, url);

                useExternal =
                        (!parsedUrl.getProtocol().startsWith("http") || Media.isYoutubeVideo(url) || parsedUrl.getFile().endsWith(".pdf") || isBlackListedUrl(url) || (!type.equals(GOTOITEMTYPE.WebUrl) && !(type.equals(GOTOITEMTYPE.DEFER_TYPE) && URLUtil.isValidUrl(url))) || (Media.isVimeoVideo(url) && parsedUrl.getPath().contains("/showcase")));

                if (!useExternal) {
                    if (area != null) {
                        useExternal = area.isUseExternalBrowser();
                    } else if (church != null && church.isUseExternalBrowser() != null) {
                        useExternal = church.isUseExternalBrowser();
                    }
                }
            } catch (MalformedURLException e) {
            }
        }

        return useExternal;
    }

    static public String fixUrls(String url) {
        try {
            URL parsedUrl = new URL(url);
            if (parsedUrl.getHost().endsWith("youtube.com") || parsedUrl.getHost().endsWith("youtu.be")) {
                //fix the youtube live/24/7 URLs
                // https://www.youtube.com/embed/live_stream?channel=CHANNEL_ID
                // to
                // https://www.youtube.com/channel/CHANNEL_ID/live

                if (parsedUrl.getPath().equals("/embed/live_stream") && parsedUrl.getQuery() != null) {
                    String channelId = null;
                    for (String param : parsedUrl.getQuery().split("&")) {
                        if (param.startsWith("channel=")) {
                            // 8 is the length of "channel=", so only the value is kept.
                            channelId = param.substring(8);
                            break;
                        }
                    }
                    if (channelId != null) {
                        // getPort returns -1 when the URL names no port, so the port is copied
                        // only when it was written out.
                        String port = parsedUrl.getPort() != -1 ? ":" + parsedUrl.getPort() : "";
                        return parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + port + "/channel/" + channelId + "/live";
                    }
                }
            }
        } catch (MalformedURLException e) {
        }
        return url;
    }

    public static GOTOITEMTYPE getLinkType(Church church, String url) {
        GOTOITEMTYPE linkType = GOTOITEMTYPE.None;

        if (url != null) {
            if (Call.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.PhoneNumber;
            } else if (SMS.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.SMSNumber;
            } else if (Email.isValidUrl(url)) {
                linkType = GOTOITEMTYPE.Email;
            } else if (Media.isYoutubeVideo(url) || Media.isHTML5Video(url)) {
                linkType = GOTOITEMTYPE.Video;
            } else if (url.startsWith("app://")) {
                linkType = GOTOITEMTYPE.Area;
            } else if (church != null && church.getExternalAppForUrl(url) != null) {
                linkType = GOTOITEMTYPE.ExternalApp;
            }

            if (linkType == GOTOITEMTYPE.None) {
                if (!church.isLoading() && URLUtil.isValidUrl(url)) {
                    linkType = GOTOITEMTYPE.WebUrl;
                } else {
                    linkType = GOTOITEMTYPE.DEFER_TYPE;
                }
            }
        }

        return linkType;
    }

    /**
     * Matches on host suffix after lowercasing, so subdomains of the listed hosts count too. A
     * blank string, or one without a host, is not listed.
     */
    private static boolean isBlackListedUrl(String urlStr) {
        boolean isBlackListed = false;
        if (StringUtils.isNotBlank(urlStr)) {
            Uri url = Uri.parse(urlStr);
            if (url != null && url.getHost() != null) {
                String host = url.getHost().toLowerCase();
                isBlackListed = host.endsWith("tithe.ly") ||
                        host.endsWith("paypal.com") ||
                        host.endsWith("paypal.me");
            }
        }

        return isBlackListed;
    }

    /**
     * Returns true unless the lowercased host contains one of the two names. A blank string, or
     * one without a host, also returns true.
     */
    public static boolean useFakeDesktopUserAgent(String urlStr) {
        boolean useFakeUserAgent = true;
        if (StringUtils.isNotBlank(urlStr)) {
            Uri url = Uri.parse(urlStr);
            if (url != null && url.getHost() != null) {
                String host = url.getHost().toLowerCase();
                useFakeUserAgent = !(host.contains("interactio.io") ||
                        host.contains("twitter.com"));
            }
        }

        return useFakeUserAgent;
    }

    @Override
    public boolean activate(ChurchActivity activity, Bundle args) {
        // Logs the visit and then passes this link, as a ClickTarget, to the activity's click
        // handling; the method always reports the activation as handled.
        Stats.logArea(activity.getChurch(), this);
        activity.handleClick(this);
        return true;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        String areaType = null;
        if (linkType == GOTOITEMTYPE.Area) {
            AbstractArea area = getChurch().getAreaById(areaId);
            if (area != null)
                areaType = area.getType();
        }
        return areaType;
    }

    @Override
    @Nullable
    public AbstractFragment getFragment() {
        // hasFragment runs first, and it also settles a deferred type. An Area link returns the
        // linked area's fragment only when that area is a FragmentProviderArea; otherwise the
        // break reaches the null return. Every other type gets a web browser fragment for the URL,
        // carrying this area's arguments.
        if (hasFragment()) {
            switch (getGotoItemType()) {
                case Area:
                    AbstractArea area = getChurch().getAreaById(getAreaId());
                    if (area instanceof FragmentProviderArea) {
                        return ((FragmentProviderArea) area).getFragment();
                    }

                    break;
                case WebUrl:
                default:

                    AbstractFragment webFragment = WebBrowserFragment.newInstance(getGotoUrl(), getAreaId());
                    webFragment.addArguments(getArguments());

                    return webFragment;
            }
        }
        return null;
    }

    @Override
    public String getGotoItemId() {
        return null;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return linkType;
    }

    @Override
    public String getGotoUrl() {
        return url;
    }

    @Override
    public Media getMedia() {
        // The Media is built once and cached. A link of any other type returns null.
        if (media == null && linkType == GOTOITEMTYPE.Video) {
            Media.TYPE type = Media.TYPE.MEDIA_TYPE_VIDEO;
            if (Media.isHTML5Video(url) || Media.isYoutubeVideo(url)) {
                type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
            }
            media = new Media();
            media.setType(type);
            media.setUrl(url);
            media.setTitle(getTitle());
        }
        return media;
    }

    @Override
    public Bundle getMediaArguments() {
        // Adds the URL under the key strings of the web browser activity and fragment, and turns
        // off setting the page title.
        Bundle bundle = super.getArguments();
        bundle.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", url);
        bundle.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", url);
        bundle.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

        return bundle;
    }

    @Override
    public boolean hasFragment() {
        boolean hasFragment = false;
        GOTOITEMTYPE type = getGotoItemType();

        // The deferred type is classified now and stored, so getFragment and later calls see the
        // result.
        if (type == GOTOITEMTYPE.DEFER_TYPE) {
            type = getLinkType(getChurch(), url);
            linkType = type;
        }

        switch (type) {
            case Area:
                AbstractArea area = getChurch().getAreaById(getAreaId());
                // An Area link follows the linked area's own answer when it can have an optional
                // fragment, or whether it provides one at all. An unknown area id fails both
                // instanceof tests and gives false.
                hasFragment = area instanceof OptionalFragmentProviderArea ?
                        ((OptionalFragmentProviderArea) area).hasFragment() :
                        area instanceof FragmentProviderArea;
                break;

            case PhoneNumber:
            case Video:
            case SMSNumber:
            case Email:
            case ExternalApp:
            case None:
                hasFragment = false;
                break;
            case WebUrl:
            default:
                // This branch covers WebUrl and any link that is still deferred; these open in-app
                // only when the URL does not force an external browser.
                hasFragment = !checkUseExternalBrowser(url, this, getChurch());
                break;
        }
        return hasFragment;
    }

    @Override
    public void initFromXML(@NonNull org.w3c.dom.Element config) {
        super.initFromXML(config);
        String urlStr = config.getAttribute("url");

        // The rewritten YouTube URL, not the raw attribute, is what gets classified and stored.
        url = fixUrls(urlStr);

        linkType = getLinkType(getChurch(), url);

        // explicit Android setting from the config, still combined with the URL checks below
        if (config.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(Boolean.parseBoolean(config.getAttribute("extBrowserLink_Android")));
        }
        // The OR means the URL checks can turn a false from the config into true, but a true is
        // never undone here. For example, a PDF link with extBrowserLink_Android="false" ends up
        // true.
        setUseExternalBrowser(isUseExternalBrowser() || checkUseExternalBrowser(url, this, getChurch()));

        // Phone, SMS, email and external-app links are passed to their own handlers, so each gets
        // its normalized URL and a cleared flag, set through super. A video that must open
        // externally is changed to WebUrl, so the web path in hasFragment and getFragment handles
        // it.
        switch (linkType) {
            case PhoneNumber:
                url = Call.normalizeUrl(url);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case SMSNumber:
                url = SMS.normalizeUrl(url);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Email:
                url = Email.normalizeUrl(url);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Video:
                if (isUseExternalBrowser()) {
                    linkType = GOTOITEMTYPE.WebUrl;
                }
                break;
            case ExternalApp:
                url = getChurch().getExternalAppForUrl(url).normalizeUrl(url);
                super.setUseExternalBrowser(Boolean.FALSE);
                break;
            case Area:
                areaId = url.substring("app://".length());
                break;
        }

        if (url != null) {
            url = url.trim();
        }
    }

    @Override
    public void setUseExternalBrowser(@Nullable Boolean useExternalBrowser) {
        String areaType = getAreaType();

        // A null area type passes this test; links to give and spotify areas keep their setting.
        if (!(GIVE_AREA_TYPE.equals(areaType) ||
                SPOTIFY_AREA_TYPE.equals(areaType))) {
            super.setUseExternalBrowser(useExternalBrowser);
        }
    }
}
