package com.vallenor.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees the next one, or
     * null when nothing was started.
     */
    private static Intent nextStarted(ChurchActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void linkAreasDialShowInAppOrOpenTheBrowser() {
        ChurchActivity home = Screens.home();

        Screens.openTab(home, "Call Us");
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        Screens.openTab(home, "Website");
        WebBrowserFragment<?> browser = (WebBrowserFragment<?>) Screens.shown(home);
        WebView web = browser.getView().findViewById(R.id.webview);
        // Config.resolveUrl maps the feed URL the same way the app does, so the expected URL
        // matches what the browser fragment loaded.
        assertEquals(Config.resolveUrl("https://feeds.example/pages/welcome.html"), shadowOf(web).getLastLoadedUrl());
        // Null shows the website stayed in the app and started no outside activity.
        assertNull(nextStarted(home));

        // A give link opens outside the app.
        Screens.openTab(home, "Give Online");
        Intent browse = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://giving.example/give/grace", browse.getDataString());
    }

    @Test
    public void pageViewShowsThePageWithItsBannerAndFollowsAreaLinks() throws Exception {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "Welcome");
        PageViewFragment page = (PageViewFragment) Screens.shown(home);
        View view = page.getView();
        WebView web = view.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(Config.resolveUrl("https://feeds.example/pages/welcome.html"), loaded);

        ImageView banner = view.findViewById(R.id.banner);
        assertTrue("banner shown", Host.runUntil(() -> banner.getDrawable() != null, 20000));
        assertEquals(View.VISIBLE, view.findViewById(R.id.banner_container).getVisibility());

        // The user taps the page's link to another area: the web view asks the app.
        String html;
        // Robolectric's WebView does not render the page, so the HTML is fetched from the loaded
        // URL to find the link a user would tap.
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(app://call)\"").matcher(html);
        assertTrue(link.find());
        ShadowWebView shadowWeb = shadowOf(web);
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        assertEquals("tel:+15550100", nextStarted(home).getDataString());

        // An unknown area id is taken from the web view and changes nothing.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "app://no-such-area"));
        assertNull(nextStarted(home));
        // The same fragment instance is still shown, so the unknown link opened no screen.
        assertSame(page, Screens.shown(home));
    }
}
