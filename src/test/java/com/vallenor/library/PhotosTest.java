/*
 * Robolectric tests of the photos area against the stub server. The first test opens an album
 * list, then a 3-column album grid, then the viewer at the tapped photo. The second test starts
 * the viewer from the arguments of an album that has not loaded yet, and the viewer loads it
 * itself. The viewer's intent is captured from the home activity and launched by hand, since
 * Robolectric only records started activities.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.fragment.photos.PhotosAlbumFragment;
import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * The fragment now shown in the home activity's main container.
     */
    private static Fragment shown(ChurchActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void albumOpensInAGridAndATappedPhotoInTheViewer() {
        ChurchActivity home = Host.startToHome();
        // The loop drains every recorded start, so that the next read sees only the viewer's
        // intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the start of the home screen itself
        }
        home.selectArea(home.getChurch().getAreaById("photos"), null);
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "Youth Winter Retreat") != null, 20000));
        assertTrue(Host.visibleTexts(home).contains("Advent Choir"));

        NewsFeedTest.row(home, "Youth Winter Retreat").performClick();
        assertTrue(Host.runUntil(() -> shown(home) instanceof PhotosAlbumFragment
                && ((RecyclerView) shown(home).getView().findViewById(R.id.list)).getChildCount() == 4, 20000));
        RecyclerView grid = shown(home).getView().findViewById(R.id.list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The second photo is tapped, so the viewer is expected to open at item 1.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotosViewerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the recorded intent, so the viewer is built from it here.
        PhotosViewerActivity viewer = Robolectric.buildActivity(PhotosViewerActivity.class, intent).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.panelpager);
        // The adapter is set only after the album is available, so the test waits for it.
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null, 20000));
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Youth Winter Retreat", viewer.getTitle().toString());
    }

    @Test
    public void viewerWaitsForAnAlbumNotLoadedYet() {
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaById("photos"), null);
        assertTrue(Host.runUntil(() -> NewsFeedTest.row(home, "Advent Choir") != null, 20000));
        PhotoAlbumArea album = home.getChurch().getAreaById("photos/retreat");
        // Opening the album list does not load each album's photos.
        assertTrue(!album.isLoaded());
        // The extras are the album's own arguments, the same data the viewer needs to load it.
        Intent intent = new Intent(home, PhotosViewerActivity.class).putExtras(album.getArguments());
        PhotosViewerActivity viewer = Robolectric.buildActivity(PhotosViewerActivity.class, intent).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.panelpager);
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null, 20000));
        assertEquals(4, pager.getAdapter().getItemCount());
        // Started from the album arguments alone, the viewer opens at the first photo.
        assertEquals(0, pager.getCurrentItem());
    }
}
