/*
 * Robolectric tests of the prayer wall: the served requests with their authors and counts, loading
 * a further page on scroll, praying once per request with the count kept across a reload, and
 * posting a new request while an empty one is refused. The helpers openWall, row and rowCount read
 * the RecyclerView's laid-out children directly. A request's row is therefore only found once it
 * has been scrolled into view.
 */
package com.vallenor.library.fragment.prayerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.model.PrayRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayerWallTest {

    private static final String SURGERY = "Please pray for my mother's surgery on Friday.";
    private static final String JOB_SEARCH = "Strength for my family during a job search.";

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    static PrayerWallArea openWall(ChurchActivity home) {
        Screens.openTab(home, "Prayer");
        // The wall counts as loaded once the row for the surgery request is laid out.
        assertTrue(Host.runUntil(() -> row(home, SURGERY) != null, 20000));
        return home.getChurch().getAreaById("prayer");
    }

    /** The shown row whose text is the request's; null when none. */
    static View row(ChurchActivity home, String text) {
        RecyclerView list = home.findViewById(R.id.list);
        // Only laid-out children are checked, so a request that is off screen gives null until the
        // list is scrolled to it. A missing list also gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.itemTitle);
            if (title != null && text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String rowCount(View row) {
        // The row's date field holds the prayer count text, such as "5 praying".
        return ((TextView) row.findViewById(R.id.itemDate)).getText().toString();
    }

    @Test
    public void listsRequestsWithCountsAndLoadsMoreOnScroll() {
        ChurchActivity home = Host.startToHome();
        PrayerWallArea area = openWall(home);
        assertEquals("Martha K.", ((TextView) row(home, SURGERY).findViewById(R.id.itemArea)).getText().toString());
        assertEquals(area.getEntryById("pw-101").getPrayCount() + " praying", rowCount(row(home, SURGERY)));
        // No name given: shown as anonymous.
        assertEquals("Anonymous", area.getEntryById("pw-102").getAuthor());
        // The first page holds 20 requests. Scrolling to the last one, index 19, must load more,
        // and pw-128 comes from that later page.
        assertEquals(20, area.getEntriesCount());

        RecyclerView list = home.findViewById(R.id.list);
        list.scrollToPosition(19);
        assertTrue(Host.runUntil(() -> area.getEntriesCount() > 20, 20000));
        assertNotNull(area.getEntryById("pw-128"));
    }

    @Test
    public void prayingCountsOnceAndStaysOnReload() {
        ChurchActivity home = Host.startToHome();
        PrayerWallArea area = openWall(home);
        int before = area.getEntryById("pw-103").getPrayCount();
        RecyclerView list = home.findViewById(R.id.list);
        // The row must be scrolled into view before row() can find and click it.
        list.scrollToPosition(area.getEntries().indexOf(area.getEntryById("pw-103")));
        assertTrue(Host.runUntil(() -> row(home, JOB_SEARCH) != null, 5000));
        row(home, JOB_SEARCH).performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof PrayerWallPostFragment
                && Host.visibleTexts(home).contains(JOB_SEARCH), 20000));
        View pray = home.findViewById(R.id.prayButton);
        pray.performClick();
        String after = (before + 1) + " praying";
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains(after), 10000));
        // After one prayer the button is disabled. A second click only shows the "already prayed"
        // toast and must not raise the count again.
        assertFalse(pray.isEnabled());
        pray.performClick();
        Host.runUntil(() -> false, 500);
        assertEquals(home.getString(R.string.prayerwall_already_prayed), ShadowToast.getTextOfLatestToast());

        // Reloaded from the server: counted once there, and still committed here.
        PrayRequest old = area.getEntryById("pw-103");
        // Marking the entries as not loaded makes loadEntriesAsync fetch them from the server
        // again.
        area.getEntries().setLoaded(false);
        area.loadEntriesAsync();
        // The wait holds until a new object has replaced the old entry and loading has finished,
        // so the checks below read reloaded data.
        assertTrue(Host.runUntil(() -> area.getEntryById("pw-103") != old && area.isLoaded() && !area.isLoading(), 20000));
        // The server counted the prayer once, and the reloaded entry still records that this user
        // prayed.
        assertEquals(before + 1, area.getEntryById("pw-103").getPrayCount());
        assertTrue(area.getEntryById("pw-103").getAlreadyCommited());
    }

    @Test
    public void postsANewRequestAndRefusesAnEmptyOne() {
        ChurchActivity home = Host.startToHome();
        PrayerWallArea area = openWall(home);
        shadowOf(home).clickMenuItem(R.id.menu_prayerwall_post);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.prayerwallName)).setText("Grace");
        // A name with no request text is refused with a toast, and the dialog stays open for the
        // text to be added.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> false, 200);
        assertEquals(home.getString(R.string.prayerwall_empty_request), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        String text = "Pray for the new building project.";
        ((TextView) dialog.findViewById(R.id.prayerwallText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> row(home, text) != null, 20000));
        assertFalse(dialog.isShowing());
        assertEquals("Grace", ((TextView) row(home, text).findViewById(R.id.itemArea)).getText().toString());
        // The name given is kept per church, here "grace", for the next post.
        assertEquals("Grace", PrayerWallArea.getUsername("grace"));
    }
}
