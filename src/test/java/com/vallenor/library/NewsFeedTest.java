/*
 * Robolectric tests of the home news feed against the test server: what it lists and leaves out,
 * where tapped entries open, the failed-load state, how banner loads finish through BannerHelper
 * listeners, and an IndexedList restore. The other area tests share row, which finds a laid-out
 * list row by title. sizeKnown and noting drive the banner loads and record what they report.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.HomeArea;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.fragment.newsfeed.NewsFeedFragment;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.IndexedList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private static final String EVENT_TITLE = "Christmas Eve Candlelight Service";

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Fragment shown(ChurchActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row of the shown list whose title is the text; null when none. */
    public static View row(ChurchActivity home, String title) {
        // The list is looked up by id on every call, so it is whichever list is shown now, and
        // when there is none the loop ends at once and null is returned.
        RecyclerView list = home.findViewById(R.id.list);
        // Only laid-out children are searched, so a row outside the shown part is not found until
        // the list lays it out.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Rows without an itemTitle view are skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.itemTitle);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheServedNewsFeed() {
        ChurchActivity home = Host.startToHome();
        assertTrue(shown(home) instanceof NewsFeedFragment);
        ImageView banner = shown(home).getView().findViewById(R.id.banner);
        // The banner counts as loaded once the ImageView has any drawable.
        assertTrue("church banner", Host.runUntil(() -> banner.getDrawable() != null, 20000));
        assertTrue(Host.runUntil(() -> row(home, EVENT_TITLE) != null, 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Dec 24, 2026")));
        // Its areaId is not an area of the church: left out.
        assertFalse(texts.contains("Archived Summer Picnic"));
        HomeArea area = home.getChurch().getAreaById("home");
        // The entry left out of the list is also absent from the area's index.
        assertNull(area.getEntryById("evt-1999"));
    }

    @Test
    public void tappedEntryOpensInItsOwnAreasDetail() {
        ChurchActivity home = Host.startToHome();
        assertTrue(Host.runUntil(() -> row(home, EVENT_TITLE) != null, 20000));
        row(home, EVENT_TITLE).performClick();
        assertTrue(Host.runUntil(() -> shown(home) instanceof EventDetailFragment
                && Host.visibleTexts(home).contains("120 Willow Creek Road, Riverton, CA"), 20000));
        EventDetailFragment detail = (EventDetailFragment) shown(home);
        // The detail belongs to the events area, not home, and shows the entry with id evt-2001.
        assertEquals("events", detail.getArguments().getString(LibApplication.XTRA_AREA_ID));
        assertEquals("evt-2001", detail.getSelectedItem().getId());
        assertTrue(Host.visibleTexts(home).contains(EVENT_TITLE));
    }

    @Test
    public void tappedAlbumOpensInThePhotosAreasAlbumScreen() {
        ChurchActivity home = Host.startToHome();
        assertTrue(Host.runUntil(() -> row(home, EVENT_TITLE) != null, 20000));
        RecyclerView list = home.findViewById(R.id.list);
        // Scrolls to the last item so rows at the end of the feed get laid out for row to find.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Host.runUntil(() -> row(home, "Youth Winter Retreat") != null, 20000));
        row(home, "Youth Winter Retreat").performClick();
        assertTrue(Host.runUntil(() -> shown(home) instanceof PhotosAlbumFragment
                && ((RecyclerView) home.findViewById(R.id.list)).getChildCount() == 4, 20000));
        assertEquals("photos/retreat", shown(home).getArguments().getString(LibApplication.XTRA_AREA_ID));
        // The activity title switches to the photos area's name.
        assertEquals("Photos", home.getTitle().toString());
    }

    @Test
    public void failedLoadShowsTheFailedState() {
        ChurchActivity home = Host.startToHome();
        assertTrue(Host.runUntil(() -> row(home, EVENT_TITLE) != null, 20000));
        HomeArea area = home.getChurch().getAreaById("home");
        // Gives the home area a feed URL the test expects to fail, then selects the area again so
        // it reloads.
        area.setFeedURL("https://feeds.example/feeds/grace/missing.xml");
        home.selectArea(area, null);
        String failed = home.getString(R.string.list_load_failed);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains(failed), 20000));
        // A screen stays shown after the failure.
        assertNotNull(shown(home));
    }

    @Test
    public void bannerLoadsFinishOnlyForTheBannerShownAndAFailedOneHides() throws Exception {
        ChurchActivity home = Host.startToHome();
        View view = shown(home).getView();
        ImageView banner = view.findViewById(R.id.banner);
        // Waits until the banner has a positive height, meaning the first banner has been sized.
        assertTrue(Host.runUntil(() -> banner.getLayoutParams().height > 0, 20000));
        BannerHelper helper = new BannerHelper(home);
        String media = "https://feeds.example/feeds/grace/media/";
        List<String> events = new ArrayList<>();

        // replaced while its bitmap is on the way: the new one still grows and finishes
        helper.setBanner(shown(home), view, media + "about.jpg", noting(events, "about"));
        sizeKnown(helper, media + "about.jpg");
        helper.setBanner(shown(home), view, media + "candlelight.jpg", noting(events, "candlelight"));
        assertTrue(events.toString(), Host.runUntil(() -> events.contains("candlelight finished"), 20000));

        // not animated: sized and finished; taken away before its bitmap comes, it does not finish
        helper.setBanner(shown(home), view, media + "winter-camp.jpg", null, noting(events, "camp"), false);
        // The camp banner must finish before the next banner is set.
        assertTrue(Host.runUntil(() -> events.contains("camp finished"), 20000));
        helper.setBanner(shown(home), view, media + "serving-together.jpg", null, noting(events, "serving"), false);
        sizeKnown(helper, media + "serving-together.jpg");
        helper.setBanner(shown(home), view, null);
        // Waiting here gives any pending serving load time to report before the list is checked.
        assertTrue(Host.runUntil(() -> banner.getDrawable() != null, 20000));
        // Exact contents and order: the replaced and removed loads add nothing.
        assertEquals(List.of("candlelight finished", "camp finished"), events);

        helper.setBanner(shown(home), view, media + "missing.jpg", noting(events, "missing"));
        // A failed load hides the whole banner container and calls onError.
        assertTrue(Host.runUntil(() -> view.findViewById(R.id.banner_container).getVisibility() == View.GONE, 20000));
        assertTrue(events.contains("missing failed"));
    }

    /**
     * Runs the main thread's due tasks one at a time until the banner's size is known, then gives the
     * bitmap then asked for a second to arrive, still undelivered.
     */
    private static void sizeKnown(BannerHelper helper, String url) throws InterruptedException {
        // At most 2000 rounds. When the main looper has nothing due it sleeps 10 ms so other
        // threads can post work; otherwise it runs a single task, so no more runs than needed
        // before the size shows.
        for (int i = 0; i < 2000 && helper.getSourceImageSize(url) == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertNotNull(helper.getSourceImageSize(url));
        Thread.sleep(1000);
    }

    /** A banner listener noting "name finished" or "name failed". */
    private static BannerHelper.BannerListener noting(List<String> events, String name) {
        return new BannerHelper.BannerListener() {
            public boolean onImageReceivedCheck(ImageView view, Bitmap bitmap, String key) {
                // Accepts every received image.
                return true;
            }

            public void onImageReceived(ImageView view, Bitmap bitmap, int width, int height) {
            }

            public void onFinish(Bitmap bitmap) {
                events.add(name + " finished");
            }

            public void onError(ImageView view, String key) {
                events.add(name + " failed");
            }
        };
    }

    /**
     * Restoring from an empty list that was never loaded leaves the target not loaded.
     */
    @Test
    public void listRestoredFromAnUnloadedOneIsNotLoaded() {
        IndexedList<RecentEntry> entries = new IndexedList<>();
        entries.restoreFrom(new IndexedList<>());
        assertFalse(entries.isLoaded());
    }
}
