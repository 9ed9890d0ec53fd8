package com.vallenor.library.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

/**
 * What a user does on the home screen: taps an area in the bottom menu, looks at the shown screen.
 */
public class Screens {

    /** The home screen, with the start's own activity launches taken off the record. */
    public static ChurchActivity home() {
        ChurchActivity home = Host.startToHome();
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Taps the bottom menu entry with this title. */
    public static void openTab(ChurchActivity home, String title) {
        TabLayout tabs = home.findViewById(R.id.area_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (title.contentEquals(tab.getText())) {
                tab.select();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The fragment shown in the content area. */
    public static Fragment shown(ChurchActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
