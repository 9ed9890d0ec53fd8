/*
 * Robolectric tests of the Bible area against the test server. One test walks from the book list
 * through a chapter grid to the verses. The other sets the area to open an external app and checks
 * the started intent.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.BibleArea;
import com.vallenor.library.fragment.bible.BibleFragment;
import com.vallenor.library.host.Host;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void booksChaptersVerses() {
        ChurchActivity home = Host.startToHome();
        TabLayout tabs = home.findViewById(R.id.area_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their shown text, and every tab with that text is selected.
            if ("Bible".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Waits up to 10 seconds for the expected book name to show.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains("John"), 10000));
        // Takes the first ListView found depth-first from the window's decor view.
        ListView books = find(home.getWindow().getDecorView(), ListView.class);
        // Index 2 is the third laid-out row and is used as the child index and also as the click's
        // position and id.
        int john = 2;
        books.performItemClick(books.getChildAt(john), john, john);
        RecyclerView chapters = ((BibleFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getChaptersRecyclerView();
        // Waits for 21 chapters and a laid-out third holder, so the tap at position 2 has a view
        // to click.
        assertTrue(Host.runUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 21
                && chapters.findViewHolderForAdapterPosition(2) != null, 10000));
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains("John 3"), 10000));
        assertTrue(Host.visibleTexts(home).toString(), Host.visibleTexts(home).toString().contains("16 For God so loved the world"));
    }

    @Test
    public void youVersionSettingOpensTheExternalApp() throws Exception {
        ChurchActivity home = Host.startToHome();
        BibleArea bible = home.getChurch().getAreaById("bible");
        // A bare area element carrying only the bibleType attribute re-initialises the area before
        // it is selected.
        org.w3c.dom.Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("area");
        e.setAttribute("bibleType", "youversion");
        bible.initFromXML(e);
        home.selectArea(bible, null);
        // Selecting the area then starts an ACTION_VIEW intent whose data is the app's
        // bible_app_url string.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(home.getString(R.string.bible_app_url), started.getDataString());
    }

    /**
     * Depth-first pre-order search that checks the view itself, then each child subtree in order,
     * and returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
