package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoConnectivityTest {

    @BeforeClass
    public static void serverStopped() {
        Host.startServer();
        Host.stopServer();
    }

    @Test
    public void splashShowsNoConnectivityDialog() {
        MainActivity splash = Host.launch().get();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(splash.getString(R.string.dialog_no_connectivity_title), title.getText().toString());
    }
}
