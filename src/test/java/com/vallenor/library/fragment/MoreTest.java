/*
 * Checks the More tab: which areas it lists, that an area and the toolbar's settings and inbox
 * entries each open their fragment, that the inbox badge shows only the last count pushed, and
 * that a config with no more area still gets a More tab. Each test starts from the home screen
 * with the server started once per class, and the fragment on screen is read through Screens.shown
 * after each step.
 */
package com.vallenor.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.alerts.AlertsFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.model.Church;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void moreListsTheAreasAndOpensThemAndTheToolbarEntries() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "More");
        MoreFragment more = (MoreFragment) Screens.shown(home);
        ListView list = more.getView().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        int about = -1;
        // Collects every area's long title and keeps the position of the area whose id is about;
        // about stays -1 if none matches.
        for (int i = 0; i < list.getCount(); i++) {
            AbstractArea area = (AbstractArea) list.getItemAtPosition(i);
            titles.add(area.getLongTitle());
            if ("about".equals(area.getId())) {
                about = i;
            }
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("About Us", "New Here?", "Visit Our Website", "Call Us")));
        // These titles must not be among the list items.
        assertFalse(titles.toString(), titles.contains("Alerts") || titles.contains("Service Times") || titles.contains("Settings"));
        // The first title must be on screen, which shows the list was actually drawn and not only
        // filled by the adapter.
        assertTrue(Host.visibleTexts(home).contains(titles.get(0)));

        // performItemClick needs a row view, so the adapter builds one for that position; the
        // position doubles as the id.
        list.performItemClick(list.getAdapter().getView(about, null, list), about, about);
        assertTrue(Screens.shown(home) instanceof AboutUsFragment);
        home.getSupportFragmentManager().popBackStack();
        Screens.shown(home);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_more_settings));
        assertTrue(Screens.shown(home) instanceof SettingsFragment);
        home.getSupportFragmentManager().popBackStack();
        Screens.shown(home);

        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_more_inbox));
        assertTrue(Screens.shown(home) instanceof AlertsFragment);
    }

    @Test
    public void theInboxBadgeShowsOnlyTheLatestCount() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "More");
        LibApplication app = LibApplication.getInstance();
        // alerts are pushed twice while the list shows
        for (int count : new int[] {2, 5}) {
            // The count is stored first and the broadcast sent after it, so whatever handles the
            // broadcast reads the new value.
            app.getSettings().edit().putInt("PREFS_BADGET_COUNT_grace", count).apply();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.vallenor.BROADCAST_NEW_BADGET_ACTION"));
            // The condition is never true, so this only lets the app run for 200 ms before the
            // next count is pushed.
            Host.runUntil(() -> false, 200);
        }
        List<String> drawn = new ArrayList<>();
        // The Canvas subclass records each drawText call while the menu item draws itself, so the
        // badge text can be checked without pixels.
        home.getToolbar().findViewById(R.id.menu_more_inbox).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Exactly one "5" means the badge draws the latest count once, not the 2 as well.
        assertEquals(List.of("5"), drawn);
    }

    @Test
    public void aConfigWithoutAMoreAreaGetsTheDefaultMoreTab() throws Exception {
        ChurchActivity home = Screens.home();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds.example/churches/grace/config.xml")), StandardCharsets.UTF_8)
                .replaceAll("<area type=\"more\"[^>]*/>", "");
        Church church = Church.parse(LibApplication.getInstance(), xml);
        LibApplication.getInstance().getChurchViewModel().postChurch(church);
        assertTrue(Host.runUntil(() -> home.getChurch() == church, 5000));
        Screens.openTab(home, "More");
        assertTrue(Screens.shown(home) instanceof MoreFragment);
    }
}
