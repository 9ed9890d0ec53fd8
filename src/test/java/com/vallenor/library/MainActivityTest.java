/*
 * Checks that launching the app reaches the home screen with the church the test server serves.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void launchReachesHomeWithServedChurch() {
        ChurchActivity home = Host.startToHome();
        assertNotNull("home screen", home);
        // The served church has id grace, includes a share area and shows its welcome text on
        // home.
        assertEquals("grace", home.getChurch().getId());
        assertNotNull(home.getChurch().getAreaById("share"));
        assertTrue(Host.visibleTexts(home).toString(), Host.visibleTexts(home).contains("Welcome Home"));
    }
}
