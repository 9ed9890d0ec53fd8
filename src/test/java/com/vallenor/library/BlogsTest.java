/*
 * Robolectric tests of the blog area: the texts of its list, a tapped post opening its page in
 * WebBrowserFragment, and a post without a link staying put. openBlog starts each test from the
 * loaded blog list.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.fragment.blogs.BlogFragment;
import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A tall window lays out more rows as children of the list, and those children are all
 * NewsFeedTest.row searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BlogsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static ChurchActivity openBlog() {
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaById("blogs"), null);
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "A Note From the Worship Team") != null, 20000));
        // Drains the intents started so far, so the later getNextStartedActivity check sees only
        // what the tap started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the start of the home screen itself
        }
        return home;
    }

    @Test
    public void blogListsThePostsWithAuthorAndDate() {
        ChurchActivity home = openBlog();
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Serving Together This Advent"));
        assertTrue(texts.toString(), texts.contains("Mark Ellison · Dec 16, 2026"));
        assertTrue(texts.toString(), texts.contains("Pastor Dana Whitfield · Dec 13, 2026"));
    }

    @Test
    public void tappedPostOpensItsPage() {
        ChurchActivity home = openBlog();
        NewsFeedTest.row(home, "Finding Peace in a Busy Season").performClick();
        assertTrue(Host.runUntil(() -> shown(home) instanceof WebBrowserFragment, 5000));
        // The page reaches the fragment as its ARG_URL argument.
        assertEquals("https://feeds.example/pages/blog/finding-peace.html",
                shown(home).getArguments().getString(WebBrowserFragment.ARG_URL));
    }

    @Test
    public void postWithoutLinkIsNotOpened() {
        ChurchActivity home = openBlog();
        NewsFeedTest.row(home, "A Note From the Worship Team").performClick();
        // The condition is never true, so this only lets up to 200 ms pass for the tap to act, and
        // its result is ignored.
        Host.runUntil(() -> false, 200);
        // The blog list stays shown and no activity is started, and the message prints any intent
        // that was started.
        assertTrue(shown(home) instanceof BlogFragment);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNull(String.valueOf(started), started);
    }

    private static Fragment shown(ChurchActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
