/*
 * Robolectric tests for the settings screens: the push toggle, the rate and email buttons,
 * refreshing the church config from the stub server, the notification-group dialog, and the
 * notification channels with the dialog shown when notifications are off. Each test opens the
 * settings screen from the home activity and checks the views, the started intents, the stored
 * settings or, by polling, what the push server holds for this device. The static changedConfig is
 * shared with the stub route, which reads it on every request. A test that sets it must clear it
 * again so later tests get the config file from disk.
 */
package com.vallenor.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** When set, the server has a changed church config. */
    private static final AtomicReference<String> changedConfig = new AtomicReference<>();

    /**
     * Runs once before any test in the class, so the config route is registered once and holds for
     * every test.
     */
    @BeforeClass
    public static void server() {
        StubServer server = Host.startServer();
        // The path is a regular expression, so the dots are escaped. With changedConfig null the
        // route serves the stored XML file; otherwise it serves the changed text as UTF-8 with
        // status 200.
        server.route("GET", "/feeds\\.example/churches/grace/config\\.xml", req -> changedConfig.get() != null
                ? new StubServer.Response(200, "application/xml", changedConfig.get().getBytes(StandardCharsets.UTF_8))
                : StubServer.Response.file(Paths.get("stubs/server/data/feeds.example/churches/grace/config.xml")));
    }

    /**
     * The cast assumes the selected area shows a SettingsFragment; any other shown screen makes it
     * throw ClassCastException.
     */
    private static SettingsFragment openSettings(ChurchActivity home) {
        // As the More menu's gear does.
        home.selectTopSubArea(home.getChurch().getAreaByType("settings"), null);
        return (SettingsFragment) Screens.shown(home);
    }

    /** What the push server has for this device, or null. */
    private static String pushSubscription() {
        // The device id makes each device's subscription its own resource on the push server.
        String device = LibApplication.getInstance().getSettingsUtils().getDeviceId();
        try {
            // The URL is passed through Config.resolveUrl before connecting, so the request goes
            // wherever that method maps it.
            HttpURLConnection c = (HttpURLConnection) new URL(Config.resolveUrl("https://push.example/subscriptions/" + device)).openConnection();
            // A non-200 answer and an IOException both give null, so a caller that polls treats
            // either one as "not there yet" and keeps waiting.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    public void settingsTogglesPushRatesAndMailsTheChurch() {
        ChurchActivity home = Screens.home();
        View view = openSettings(home).getView();
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "News, events, sermons and giving for Grace Community Church.", "Version 1.0")));

        CompoundButton push = view.findViewById(R.id.settings_push_notifications);
        // The push toggle starts checked, so one click turns it off and the stored setting must
        // read false.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(LibApplication.getInstance().getSettingsUtils().isPushNotificationsEnabled());

        view.findViewById(R.id.rate_app_store_button).performClick();
        // The rate button starts an activity whose data is the store URI for the app's package.
        assertEquals("market://details?id=com.vallenor.library", shadowOf(home).getNextStartedActivity().getDataString());
        view.findViewById(R.id.email_button).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries its recipients in the EXTRA_EMAIL array; only the first entry is
        // checked.
        assertEquals("office@grace.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Leaving the screen sends the change to the push server.
        home.getSupportFragmentManager().popBackStack();
        // The push server is only told after the screen is left, so the test polls until the
        // subscription shows push disabled and the church id "grace".
        assertTrue(Host.runUntil(() -> {
            String s = pushSubscription();
            return s != null && s.contains("\"enabled\":false") && s.contains("\"church\":\"grace\"");
        }, 10000));
    }

    @Test
    public void refreshReloadsTheServedConfig() throws Exception {
        ChurchActivity home = Screens.home();
        View view = openSettings(home).getView();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds.example/churches/grace/config.xml")), StandardCharsets.UTF_8);
        // Only the served copy changes: the "Website" name attribute becomes "Our Website". Seeing
        // the new label therefore proves the refresh fetched the config again.
        changedConfig.set(xml.replace("name=\"Website\"", "name=\"Our Website\""));
        try {
            // The try/finally resets changedConfig even when an assertion fails, so the next test
            // does not get the changed config.
            view.findViewById(R.id.refresh_button).performClick();
            assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains("Our Website"), 10000));
            // After the reload the app must still show the settings screen and not leave it.
            assertTrue(Screens.shown(home) instanceof SettingsFragment);
        } finally {
            changedConfig.set(null);
        }
    }

    @Test
    public void groupsDialogListsTheServedGroupsAndKeepsTheChoice() {
        ChurchActivity home = Screens.home();
        openSettings(home).getView().findViewById(R.id.settings_group_notifications).performClick();
        NotificationSettingsFragment settings = (NotificationSettingsFragment) Screens.shown(home);
        settings.getView().findViewById(R.id.settings_group_notifications).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationsGroupDialog dialog = (NotificationsGroupDialog) home.getSupportFragmentManager().findFragmentByTag("NotificationsGroupDialog");
        assertNotNull(dialog);
        ViewGroup groups = dialog.getView().findViewById(R.id.groups);
        List<String> names = new ArrayList<>();
        CheckBox youth = null;
        // Only the CheckBox children count; other views in the groups container are skipped. Each
        // box must start checked, so every served group is chosen by default.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (groups.getChildAt(i) instanceof CheckBox) {
                CheckBox box = (CheckBox) groups.getChildAt(i);
                assertTrue(box.isChecked());
                names.add(box.getText().toString());
                if ("Youth Ministry".contentEquals(box.getText())) {
                    youth = box;
                }
            }
        }
        assertEquals(List.of("Everyone", "Youth Ministry", "Volunteers"), names);
        youth.performClick();
        // The stored set holds group ids and not labels. Unchecking "Youth Ministry" leaves
        // {"everyone", "volunteers"} of the three.
        assertEquals(Set.of("everyone", "volunteers"), LibApplication.getInstance().getSettingsUtils().getNotificationGroups("grace"));

        // Dismissing the dialog sends the choice to the push server, which the poll below waits
        // for: "everyone" still listed and "youth" gone.
        dialog.dismiss();
        assertTrue(Host.runUntil(() -> {
            String s = pushSubscription();
            return s != null && s.contains("\"everyone\"") && !s.contains("\"youth\"");
        }, 10000));
    }

    @Test
    public void channelsAreMadeAtStartAndDisabledNotificationsShowTheDialog() {
        ChurchActivity home = Screens.home();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both channels must exist as soon as home is shown, before any settings screen opens:
        // "alerts" at high importance and "media" at low.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("alerts").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("media").getImportance());

        // Turning notifications off in the shadow manager before opening notification settings
        // makes the app show its dialog. The idle lets that dialog appear before it is checked.
        shadowOf(manager).setNotificationsEnabled(false);
        home.selectArea(home.getChurch().getAreaById("notification-settings"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView description = dialog.findViewById(R.id.description);
        assertTrue(description.getText().toString().contains("Settings"));
    }
}
