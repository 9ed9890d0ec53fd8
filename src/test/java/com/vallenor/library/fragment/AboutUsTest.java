/*
 * Checks the About screen and its share, call and service-times links, with a local server started
 * once per class by Host.startServer. Each test starts from the home screen through Screens.home,
 * opens a tab by its title and takes the fragment on screen with Screens.shown. Host.runUntil gets
 * a condition and a limit in milliseconds, and its result is asserted where images, child
 * fragments or a newly posted church arrive later. Two tests edit the church config XML as text,
 * parse it with Church.parse and post it through the church view model, then wait until the
 * activity holds that exact object before they check the screen.
 */
package com.vallenor.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.maps.GMapV2Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /**
     * Runs once for the whole class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void aboutUsShowsTheChurchCallsAndOpensServiceTimes() {
        ChurchActivity home = Screens.home();
        Screens.openTab(home, "About");
        AboutUsFragment about = (AboutUsFragment) Screens.shown(home);
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Grace Community Church"));
        // The address must be one text with a line break between the street and the city line, so
        // splitting it over two views would fail this check.
        assertTrue(texts.toString(), texts.contains("120 Willow Creek Road\nRiverton, CA, 90000, US"));
        assertTrue(texts.toString(), texts.contains("A friendly church family meeting every Sunday in Riverton."));
        View view = about.getView();
        ImageView banner = view.findViewById(R.id.banner);
        // The banner image loads in the background, which is why the test waits up to 20 seconds
        // for a drawable instead of checking it right away.
        assertTrue("banner", Host.runUntil(() -> banner.getDrawable() != null, 20000));
        // The map preview is added as a child fragment in mapContainer after the view exists, so
        // it is waited for as well.
        assertTrue("map preview", Host.runUntil(() ->
                about.getChildFragmentManager().findFragmentById(R.id.mapContainer) instanceof GMapV2Fragment, 5000));

        view.findViewById(R.id.callButton).performClick();
        // getNextStartedActivity takes the next recorded intent off the queue; ACTION_DIAL only
        // opens the dialer with the number and places no call.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        view.findViewById(R.id.servicesButton).performClick();
        // The services button replaces the shown fragment, and the back press below must bring
        // About back from the back stack.
        assertTrue(Screens.shown(home) instanceof ServiceTimesFragment);
        texts = Host.visibleTexts(home);
        // A Wednesday service with a start and no end shows only "19:00".
        assertTrue(texts.toString(), texts.containsAll(List.of("SUN", "Morning Worship", "09:00 - 10:30",
                "Late Service", "11:00 - 12:30", "WED", "Midweek Prayer", "19:00")));

        home.onBackPressed();
        assertTrue(Screens.shown(home) instanceof AboutUsFragment);
    }

    @Test
    public void shareStartsAChooserWithTheShareTextAndLink() {
        ChurchActivity home = Screens.home();
        // As a tapped app://share link does.
        home.handleClick(new BasicClickTarget.AreaClickTarget(home, home.getChurch().getAreaById("share")));
        // The share link starts a chooser whose EXTRA_INTENT holds the actual send intent with the
        // text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Stay connected with Grace Community Church: get our app!"));
        assertTrue(text, text.contains("https://grace.example/app/download"));
    }

    @Test
    public void aReloadedChurchWithAPhoneAndWebsiteShowsTheirButtons() throws Exception {
        ChurchActivity home = Screens.home();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds.example/churches/grace/config.xml")), "UTF-8");
        // The regex drops each phone or website attribute along with the whitespace before it, so
        // a tag like a phone="x" b becomes a b.
        Church without = Church.parse(LibApplication.getInstance(), xml.replaceAll("\\s(phone|website)=\"[^\"]*\"", ""));
        LibApplication.getInstance().getChurchViewModel().postChurch(without);
        // Compared by identity, so the check passes only once this parsed church, not an earlier
        // one, has reached the activity.
        assertTrue(Host.runUntil(() -> home.getChurch() == without, 5000));
        Screens.openTab(home, "About");
        View view = Screens.shown(home).getView();
        assertEquals(View.GONE, view.findViewById(R.id.callButton).getVisibility());
        // The view was taken while the church had no phone, so posting the full config checks that
        // an already shown About screen updates its buttons.
        Church with = Church.parse(LibApplication.getInstance(), xml);
        LibApplication.getInstance().getChurchViewModel().postChurch(with);
        assertTrue(Host.runUntil(() -> home.getChurch() == with, 5000));
        assertEquals(View.VISIBLE, view.findViewById(R.id.callButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.websiteButton).getVisibility());
    }

    @Test
    public void aChurchWithoutServicesShowsAnEmptyList() throws Exception {
        ChurchActivity home = Screens.home();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds.example/churches/grace/config.xml")), "UTF-8")
                .replaceAll("(?s)<services>.*</services>", "");
        Church church = Church.parse(LibApplication.getInstance(), xml);
        LibApplication.getInstance().getChurchViewModel().postChurch(church);
        assertTrue(Host.runUntil(() -> home.getChurch() == church, 5000));
        Screens.openTab(home, "About");
        Screens.shown(home).getView().findViewById(R.id.servicesButton).performClick();
        ServiceTimesFragment services = (ServiceTimesFragment) Screens.shown(home);
        assertEquals(0, ((ListView) services.getView().findViewById(R.id.list)).getCount());
    }
}
