/*
 * Robolectric tests of the served page-layout areas. The class setup routes the main page JSON
 * either from the data file or from the text held in changedPage. openPage selects the "main" area
 * and waits until the last tile is laid out. tile scans the RecyclerView's attached children by
 * title, and tap clicks one and returns the activity it started. The tests check tile order and
 * grid spans, reloading, the action of each tile kind and the featured-content area. The tall
 * screen qualifier lets all ten tiles be attached at once, which the child-scanning helpers rely
 * on.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.fragment.PageViewFragment;
import com.vallenor.library.fragment.events.EventsFragment;
import com.vallenor.library.fragment.sermonseries.SermonSeriesListFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;
import com.vallenor.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PageLayoutTest {

    /**
     * The tile titles in the order the page serves them; the span list in the first test pairs
     * with these by index.
     */
    private static final List<String> TITLES = List.of("Upcoming Events", "New Here?", "Call the Office", "Email Us",
            "Text Us", "Advent Week 3", "Sunday Live", "Read the Bible", "Sermon Series", "Our Website");

    /** When set, the server has a changed main page. */
    private static final AtomicReference<String> changedPage = new AtomicReference<>();
    /**
     * Relative path, so it resolves against the directory the tests run from.
     */
    private static final Path PAGE = Paths.get("stubs/server/data/feeds.example/feeds/grace/pagelayout-main.json");

    @BeforeClass
    public static void server() {
        // The lambda reads changedPage on every request, so setting it changes the next fetch
        // without any new route. The dots are escaped because the path is a regular expression.
        Host.startServer().route("GET", "/feeds\\.example/feeds/grace/pagelayout-main\\.json", r -> changedPage.get() != null
                ? StubServer.Response.json(changedPage.get()) : StubServer.Response.file(PAGE));
    }

    private static ChurchActivity openPage() {
        ChurchActivity home = Screens.home();
        home.selectArea(home.getChurch().getAreaById("main"), null);
        // The page is taken as fully bound once "Our Website", the last tile, is found.
        assertTrue(Host.runUntil(() -> tile(home, "Our Website") != null, 20000));
        return home;
    }

    private static View tile(ChurchActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.list);
        // A missing list yields null rather than an exception, so runUntil can poll before the
        // fragment's view exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            // contentEquals compares against any CharSequence, so styled text matches its plain
            // title too.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Intent tap(ChurchActivity home, String title) {
        tile(home, title).performClick();
        // The short wait lets the click handler run before the next started activity is read. The
        // result is null when the tile opened a screen inside the app.
        Host.runUntil(() -> false, 200);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pageShowsTheServedTilesInOrderWithTheirSpans() {
        ChurchActivity home = openPage();
        RecyclerView list = home.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        List<Integer> spans = new ArrayList<>();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            // The span is looked up by adapter position, because child index and adapter position
            // can differ once rows are recycled.
            spans.add(grid.getSpanSizeLookup().getSpanSize(list.getChildAdapterPosition(list.getChildAt(i))));
        }
        assertEquals(TITLES, titles);
        // On a 6-column grid every row fills exactly: 6, then 3+3, then 2+2+2, then 6, then 3+3,
        // then 6.
        assertEquals(List.of(6, 3, 3, 2, 2, 2, 6, 3, 3, 6), spans);
        assertEquals(NpaGridLayoutManager.class, grid.getClass());
        assertEquals(6, grid.getSpanCount());
    }

    @Test
    public void reloadKeepsTheGridAndAnUnchangedPageKeepsItsTiles() {
        ChurchActivity home = openPage();
        RecyclerView list = home.findViewById(R.id.list);
        RecyclerView.LayoutManager grid = list.getLayoutManager();
        PageLayoutArea area = home.getChurch().getAreaById("main");
        List<NetworkState.Status> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner. LiveData replays its current value to a new
        // observer, and clear drops that replayed value so only the statuses of the reload are
        // kept.
        area.getNetworkStatusLiveData().observeForever(seen::add);
        seen.clear();
        area.getEntries().setLoaded(false);
        area.loadEntriesAsync();
        // The reload counts as finished once a SUCCESS status arrives.
        assertTrue(Host.runUntil(() -> seen.contains(NetworkState.Status.SUCCESS), 20000));
        // Identity rather than equality: the reload must keep the same layout manager object.
        assertTrue(grid == list.getLayoutManager());
        // An unchanged page keeps the same number of entries after the reload.
        assertEquals(TITLES.size(), area.getEntriesCount());
    }

    @Test
    public void aLabelOpacityOverrideAboveOneStillShowsThePage() throws Exception {
        // The string replace puts labelOpacity 1.5 in as the first key of the overrides object.
        // The test passes when openPage still finds the tiles.
        changedPage.set(Files.readString(PAGE).replace("\"overrides\": {", "\"overrides\": {\"labelOpacity\": 1.5, "));
        try {
            openPage();
        } finally {
            // Cleared in finally so that later tests get the page from the data file again.
            changedPage.set(null);
        }
    }

    @Test
    public void areaTileOpensThatArea() {
        ChurchActivity home = openPage();
        tile(home, "Upcoming Events").performClick();
        assertTrue(Screens.shown(home) instanceof EventsFragment);
        // Its list loads before the test ends, so no late reply draws rows in the next test.
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "Youth Winter Camp") != null, 20000));
    }

    @Test
    public void webTileOpensItsPageInTheApp() {
        ChurchActivity home = openPage();
        // A null result means no activity was started, so the page opened inside the app.
        assertNull(tap(home, "New Here?"));
        assertTrue(Screens.shown(home) instanceof PageViewFragment);
        WebView web = Screens.shown(home).getView().findViewById(R.id.webview);
        // The expected URL goes through Config.resolveUrl before being compared with what the
        // WebView loaded.
        assertEquals(com.vallenor.library.Config.resolveUrl("https://feeds.example/pages/welcome.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void externalWebTileOpensTheBrowser() {
        Intent page = tap(openPage(), "Our Website");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The external tile hands its URL to the system with ACTION_VIEW instead of a WebView.
        assertEquals("https://grace.example/", page.getDataString());
    }

    @Test
    public void phoneTileStartsTheDialer() {
        Intent dial = tap(openPage(), "Call the Office");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
    }

    @Test
    public void videoAndLiveStreamTilesPlayInThePlayer() {
        ChurchActivity home = openPage();
        Intent video = tap(home, "Advent Week 3");
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video tile passes its URL through the VIDEO_URL extra of the player activity.
        assertEquals("https://www.youtube.com/watch?v=aB3dE5fG7hJ", video.getStringExtra(VideoPlayerActivity.VIDEO_URL));
        Intent live = tap(home, "Sunday Live");
        assertEquals("https://feeds.example/feeds/grace/media/live-sunday.mp4", live.getStringExtra(VideoPlayerActivity.VIDEO_URL));
    }

    @Test
    public void sermonSeriesTileOpensTheSeriesListOfItsDirectId() {
        ChurchActivity home = openPage();
        assertNull(tap(home, "Sermon Series"));
        assertTrue(Screens.shown(home) instanceof SermonSeriesListFragment);
        // The series list is opened for the area id that the tile names directly.
        assertEquals("series", Screens.shown(home).getArguments().getString(LibApplication.XTRA_AREA_ID));
    }

    @Test
    public void featuredContentShowsCardsAndTheLatestEntriesOfItsAreas() {
        ChurchActivity home = Screens.home();
        home.selectArea(home.getChurch().getAreaById("featured"), null);
        // The area's content arrives in more than one reply, so the test waits for entries from
        // two different areas.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).containsAll(List.of("Youth Winter Camp", "Advent Week 3 Highlights")), 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Get Involved", "Serve on Sunday", "Join a team", "Call Us",
                "Latest Videos", "Christmas Choir Rehearsal", "Coming Up", "Christmas Eve Candlelight Service")));
        // This video title is not among the texts shown on the featured page.
        assertTrue(!texts.contains("Sunday Sermon: Hope Restored"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_container).getVisibility());
        View card = withText(home.getWindow().getDecorView(), "Call Us");
        // Walks up from the label to the first ancestor that has a click listener, which is the
        // view that handles taps on the card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
    }

    /**
     * Depth-first search in pre-order; it returns the first matching TextView, or null when none
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
