/*
 * Robolectric tests of the start screen while the stub server is down. The class setup starts and
 * then stops the server, so the launch request fails. Each test launches MainActivity through Host
 * and waits up to 20 seconds for a dialog. The retry test brings the server back only for its own
 * run.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoConnectivityTest {

    @BeforeClass
    public static void serverStopped() {
        // Started and stopped at once so that the tests begin with no server answering.
        Host.startServer();
        Host.stopServer();
    }

    @Test
    public void splashShowsNoConnectivityDialog() {
        MainActivity splash = Host.launch().get();
        // The dialog appears only after the failed request, so the test polls for it instead of
        // checking right after launch.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(splash.getString(R.string.dialog_no_connectivity_title), title.getText().toString());
    }

    @Test
    public void splashLeftAndResumedKeepsOneDialogAndNoHome() {
        ActivityController<MainActivity> splash = Host.launch();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        // A condition that is never true makes runUntil spend its whole timeout, which lets late
        // callbacks run before the pause and resume.
        Host.runUntil(() -> false, 1000);
        splash.pause().resume();
        Host.runUntil(() -> false, 1000);
        // No activity has been started, which shows that resuming did not move on to the home
        // screen.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // Exactly one dialog means that resuming did not raise a second copy on top of the first.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void retryOpensHomeOnceTheServerIsBack() {
        ActivityController<MainActivity> splash = Host.launch();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        // The server is started before the click so that the retry request finds it answering.
        Host.startServer();
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 20000));
            assertEquals(ChurchActivity.class.getName(), shadowOf(splash.get()).peekNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server up for the
            // other tests in the class.
            Host.stopServer();
        }
    }
}
