/*
 * Robolectric tests of the events area: the list texts and row layouts, the detail screen with its
 * add-to-calendar intent and map preview, and the position an entry gets from the area. openEvents
 * opens the area and waits for two known rows before each test works on the list.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.fragment.events.EventDetailFragment;
import com.vallenor.library.host.Host;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.maps.GMapV2Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * A tall window keeps the rows the tests look for laid out as list children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class EventsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static ChurchActivity openEvents() {
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaById("events"), null);
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "Youth Winter Camp") != null
                && NewsFeedTest.row(home, "Christmas Day Open House") != null, 20000));
        return home;
    }

    private static Fragment shown(ChurchActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eventsAreaListsTheServedEvents() {
        ChurchActivity home = openEvents();
        List<String> texts = Host.visibleTexts(home);
        // The three texts cover a range within one day, an all-day event and a range across
        // several days.
        assertTrue(texts.toString(), texts.contains("Dec 24, 2026 6:00 PM – 7:30 PM"));
        assertTrue(texts.toString(), texts.contains("Dec 25, 2026 (all day)"));
        assertTrue(texts.toString(), texts.contains("Dec 28, 2026 4:00 PM – Dec 30, 2026 12:00 PM"));
        // The event without an image gets the month/day row, the others the image row.
        View openHouse = NewsFeedTest.row(home, "Christmas Day Open House");
        assertNotNull(openHouse.findViewById(R.id.day));
        View camp = NewsFeedTest.row(home, "Youth Winter Camp");
        assertNotNull(camp.findViewById(R.id.itemImage));
        // Only the camp row shows the registration button, and the open house row has it gone.
        assertEquals(View.VISIBLE, camp.findViewById(R.id.itemRegistrationButton).getVisibility());
        assertEquals(View.GONE, openHouse.findViewById(R.id.itemRegistrationButton).getVisibility());
    }

    @Test
    public void tappedEventShowsItsDetailCalendarAndMap() {
        ChurchActivity home = openEvents();
        NewsFeedTest.row(home, "Youth Winter Camp").performClick();
        // The detail counts as ready once its fragment is shown and the event's location text
        // appears.
        assertTrue(Host.runUntil(() -> shown(home) instanceof EventDetailFragment
                && Host.visibleTexts(home).contains("Pine Ridge Camp, 4000 Forest Road, Big Bear, CA"), 20000));
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.contains("Youth Winter Camp"));
        assertTrue(texts.contains("Dec 28, 2026 4:00 PM – Dec 30, 2026 12:00 PM"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Three days of snow, games and worship")));
        assertTrue(texts.contains(home.getString(R.string.events_register)));

        EventDetailFragment detail = (EventDetailFragment) shown(home);
        // The calendar button starts an ACTION_INSERT on the calendar events URI, with begin and
        // end times in epoch milliseconds.
        detail.getView().findViewById(R.id.add_to_calendar_button).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        Event event = detail.getSelectedItem();
        // getLongExtra falls back to 0, so a missing extra fails the match.
        assertEquals(event.getStart().getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(event.getEnd().getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The instant prints in UTC, so this checks the parsed end time itself rather than the
        // device's time zone.
        assertEquals("2026-12-30T12:00:00Z", event.getEnd().toInstant().toString());

        // The map preview is set up shortly after the event shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The map preview sits in the detail fragment's own child fragment manager, in the
        // eventMapBorder container.
        Fragment map = detail.getChildFragmentManager().findFragmentById(R.id.eventMapBorder);
        assertTrue(map instanceof GMapV2Fragment);
        assertEquals(new LatLng(34.2439, -116.9114), event.getLatLng());
    }

    @Test
    public void eventWithoutCoordinatesTakesTheChurchsWhenAtHome() {
        ChurchActivity home = openEvents();
        EventsArea area = home.getChurch().getAreaById("events");
        // Checks the position the area reports for that entry, which the test's name says has no
        // coordinates of its own and is at the church.
        assertEquals(new LatLng(34.05, -118.25), area.getEntryById("evt-2002").getLatLng());
    }
}
