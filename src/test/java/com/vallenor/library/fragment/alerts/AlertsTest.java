/*
 * A Robolectric test of the alert inbox reached from the signed-in profile. It signs in through a
 * GivingTest helper and waits for the alert badge. It then opens the inbox from the toolbar's
 * action view and checks that the alerts are listed newest first, each marked "New", and that the
 * stored badge count drops to zero. Opening one alert shows its detail text and lowers the unread
 * count by one.
 */
package com.vallenor.library.fragment.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.thub.GivingTest;
import com.vallenor.library.thub.UserProfileTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * The qualifier gives a screen 1200dp high, so the list lays out more rows at once.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void inboxFromProfileListsAlertsNewestFirstClearsBadgeAndOpensOne() {
        ChurchActivity home = Host.startToHome();
        LibApplication app = LibApplication.getInstance();
        View profile = GivingTest.signInAsServedUser(home);
        View badge = profile.findViewById(R.id.menu_alerts_badge);
        // The badge is only shown once the signed-in profile has loaded its alerts.
        assertTrue(Host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 30000));
        // two alerts are pushed to the device while the user looks
        app.getSettings().edit().putInt("PREFS_BADGET_COUNT_grace", 2).apply();
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_alerts).getActionView().performClick();

        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof AlertsFragment, 30000));
        View list = Screens.shown(home).requireView();
        assertTrue(Host.runUntil(() -> UserProfileTest.texts(list).contains("Welcome to the new app"), 30000));
        List<String> texts = UserProfileTest.texts(list);
        // Newest first, so the three served titles must appear in this order.
        assertTrue(texts.toString(), texts.indexOf("Parking Lot Closed Saturday") < texts.indexOf("Youth camp sign-up open")
                && texts.indexOf("Youth camp sign-up open") < texts.indexOf("Welcome to the new app"));
        // Exactly three "New" labels, one for each served alert.
        assertEquals(3, texts.stream().filter("New"::equals).count());
        // Opening the inbox clears the stored badge count for the church "grace".
        assertTrue(Host.runUntil(() -> app.getBadgeCount("grace") == 0, 30000));

        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof AlertDetailFragment, 30000));
        View detail = Screens.shown(home).requireView();
        assertTrue(Host.runUntil(() -> UserProfileTest.texts(detail).contains(
                "Winter youth camp runs January 27-31. Places are limited: sign up by January 20."), 30000));
        // Three alerts were unread and one has now been opened, so 3 − 1 = 2 remain.
        assertEquals(Integer.valueOf(2), app.getUnreadAlertsViewModel().getUnreadAlerts().getValue());
    }
}
