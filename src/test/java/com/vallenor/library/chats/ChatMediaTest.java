/*
 * Robolectric tests of media in the "g-worship" chat room, run against the stub chats server.
 * openRoom signs a member in and opens the room, which starts with one served message. Each test
 * then sends a GIF or a device file, checks the message stored on the server through Host.chats,
 * and follows it to the viewer or player. The @After method deletes the member's messages over
 * HTTP and signs out, so the message count of 2 that each test waits for holds again in the next
 * test. DeviceMedia fills a fake media library for the picker, and showsLoadedImage tells a
 * finished Glide load from a placeholder.
 */
package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.chats.media.ChatImageViewerActivity;
import com.vallenor.library.host.Host;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.vallenor.library.Config;
import com.vallenor.library.chats.media.ChatExoPlayerFragment;
import com.vallenor.library.chats.media.ChatVideoPlayerActivity;
import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.host.DeviceMedia;
import com.vallenor.library.util.FileUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Media in a chat room: device images and videos picked and uploaded, GIFs searched and sent, the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Deletes the member's own posts in the room through the chats API, so other tests find the room as served. */
    @After
    public void signOut() throws Exception {
        // Only messages whose user_id is "u1" are deleted; the room's served message stays.
        for (com.google.gson.JsonObject m : Host.chats.messagesOf("g-worship")) {
            if (m.get("user_id").getAsString().equals("u1")) {
                HttpURLConnection delete = (HttpURLConnection) new URL(Config.resolveUrl(
                        "https://people.example/api/v1/organizations/grace/chats/g-worship/messages/" + m.get("id").getAsString())).openConnection();
                delete.setRequestMethod("DELETE");
                // The delete is sent with the signed-in member's bearer token, so it must run
                // before signOut below.
                delete.setRequestProperty("Authorization", LibApplication.getInstance().getTHubUtils().getBearerToken());
                // Each delete must return HTTP 200, or the test fails.
                assertEquals(200, delete.getResponseCode());
            }
        }
        // The chat's real-time connection is reset with null arguments before the member signs
        // out.
        PusherClient.INSTANCE.connectWithUser(null, null);
        LibApplication.getInstance().getTHubUtils().signOut();
    }

    @Test
    public void gifSearchSendAndViewer() throws Exception {
        ChatsActivity chats = openRoom();

        chats.findViewById(R.id.addMediaButton).performClick();
        // The GIF button is created only after the add-media panel opens, so the test waits for
        // it.
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.gif_button) != null, 15000));
        chats.findViewById(R.id.gif_button).performClick();
        EditText search = chats.findViewById(R.id.searchInput);
        search.setText("celebrate");
        // The search runs on the keyboard's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView gifs = chats.findViewById(R.id.giphy_picker);
        // The stub answers this search with two GIFs; the first one must also be bound before it
        // can be clicked.
        assertTrue(Host.runUntil(() -> gifs.getAdapter().getItemCount() == 2 && gifs.findViewHolderForAdapterPosition(0) != null, 15000));
        gifs.findViewHolderForAdapterPosition(0).itemView.performClick();

        View send = chats.findViewById(R.id.send_button);
        // Send becomes enabled once the picked GIF is attached to the draft.
        assertTrue(Host.runUntil(send::isEnabled, 15000));
        send.performClick();
        // One served message plus the new one makes two on the server.
        assertTrue(Host.runUntil(() -> Host.chats.messagesOf("g-worship").size() == 2, 15000));
        // Index 1 on the server is the new message, while position 0 in the on-screen list is the
        // newest.
        String url = Host.chats.messagesOf("g-worship").get(1).getAsJsonArray("media").get(0).getAsJsonObject().get("url").getAsString();
        assertEquals("https://media.giphy.example/gifs/praise-hands.gif", url);

        RecyclerView messages = chats.findViewById(R.id.messages_list);
        assertTrue(Host.runUntil(() -> {
            RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(0);
            return newest != null && newest.itemView.findViewById(R.id.media).getVisibility() == View.VISIBLE;
        }, 15000));
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media).performClick();
        Intent viewer = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The image URL extra is read with its full key string.
        assertEquals(url, viewer.getStringExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL"));
        ChatImageViewerActivity shown = Robolectric.buildActivity(ChatImageViewerActivity.class, viewer).setup().get();
        java.io.File saved = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "praise-hands.gif");
        saved.getParentFile().mkdirs(); // as on a device
        shown.findViewById(R.id.downloadButton).performClick();
        byte[] gif = Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/media.giphy.example/gifs/praise-hands.gif"));
        // The download counts as complete when the saved file is as long as the served GIF.
        assertTrue(Host.runUntil(() -> saved.length() == gif.length, 15000));
    }

    /** Opens the Worship Team room of a signed-in member. */
    static ChatsActivity openRoom() throws Exception {
        // Signs in with the member's email and password before the chats screen is opened.
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        ChatsActivity chats = ChatsTest.openChats();
        assertTrue(Host.runUntil(() -> ChatsTest.findText(chats.getWindow().getDecorView(), "Worship Team") != null, 15000));
        ((View) ChatsTest.findText(chats.getWindow().getDecorView(), "Worship Team").getParent()).performClick();
        // The room is open once its served message is visible.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Rehearsal moved to 5:30 this week."), 15000));
        return chats;
    }

    @Test
    public void deviceImagePickedUploadedAndShown() throws Exception {
        Application app = LibApplication.getInstance();
        // Read permission for images and video is granted so that the picker can query the fake
        // library.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        DeviceMedia.install();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Declared at 30 MiB, over the 25 MB limit that the picker enforces.
        DeviceMedia.add(app, "concert.jpg", "image/jpeg", jpeg.toByteArray(), 30L * 1024 * 1024, null, 100);
        DeviceMedia.add(app, "rehearsal.mp4", "video/mp4", new byte[] {0, 0, 0, 24}, 4, 3000L, 200);
        // The picker lists these newest-first by the last argument: choir (300) at 0, rehearsal
        // (200) at 1, concert (100) at 2.
        java.io.File photo = DeviceMedia.add(app, "choir.jpg", "image/jpeg", jpeg.toByteArray(), jpeg.size(), null, 300);
        ChatsActivity chats = openRoom();

        chats.findViewById(R.id.addMediaButton).performClick();
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.library_picker) != null, 15000));
        RecyclerView grid = chats.findViewById(R.id.library_picker);
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null, 15000));
        // The 3000 ms duration of the rehearsal video is shown as 0:03.
        assertEquals("0:03", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.duration_label)).getText().toString());

        // over 25 MB: refused with the alert
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing());
        // The alert is dismissed so that it does not stay on top of the next steps.
        alert.dismiss();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView draft = chats.findViewById(R.id.media_list);
        // The draft strip shows the single picked image before sending.
        assertTrue(Host.runUntil(() -> draft.getVisibility() == View.VISIBLE && draft.getAdapter().getItemCount() == 1, 15000));
        View send = chats.findViewById(R.id.send_button);
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(Host.runUntil(() -> Host.chats.messagesOf("g-worship").size() == 2, 15000));
        com.google.gson.JsonObject media = Host.chats.messagesOf("g-worship").get(1).getAsJsonArray("media").get(0).getAsJsonObject();
        assertEquals("image/jpeg", media.get("type").getAsString());
        // The stored URL is fetched with the member's token, and its bytes must equal the device
        // file.
        HttpURLConnection served = (HttpURLConnection) new URL(Config.resolveUrl(media.get("url").getAsString())).openConnection();
        served.setRequestProperty("Authorization", LibApplication.getInstance().getTHubUtils().getBearerToken());
        try (InputStream in = served.getInputStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
        }

        RecyclerView messages = chats.findViewById(R.id.messages_list);
        assertTrue(Host.runUntil(() -> {
            RecyclerView.ViewHolder newest = messages.findViewHolderForAdapterPosition(0);
            // A hidden upload bar marks the upload as finished for the newest row.
            return newest != null && newest.itemView.findViewById(R.id.media).getVisibility() == View.VISIBLE
                    && newest.itemView.findViewById(R.id.uploadBar).getVisibility() != View.VISIBLE;
        }, 15000));
        // Waits for Glide to finish loading into the row, not just for the view to be visible.
        assertTrue(Host.runUntil(() -> showsLoadedImage(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media)), 15000));
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media).performClick();
        ChatImageViewerActivity viewer = Robolectric.buildActivity(ChatImageViewerActivity.class, shadowOf(chats).getNextStartedActivity()).setup().get();
        assertTrue(Host.runUntil(() -> showsLoadedImage(viewer.findViewById(R.id.image)), 15000));
    }

    @Test
    public void pickerPagesTheWholeLibraryBehindTheCameraCell() throws Exception {
        Application app = LibApplication.getInstance();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        DeviceMedia.install();
        // Each photo gets its own index as the last argument, which sets their order in the
        // picker.
        for (int i = 0; i < 62; i++) { // more than the first load of 60
            DeviceMedia.add(app, "photo" + i + ".jpg", "image/jpeg", new byte[] {1}, 1, null, i);
        }
        ChatsActivity chats = openRoom();
        chats.findViewById(R.id.addMediaButton).performClick();
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.library_picker) != null, 15000));
        RecyclerView grid = chats.findViewById(R.id.library_picker);
        androidx.paging.PagedListAdapter<?, ?> adapter = (androidx.paging.PagedListAdapter<?, ?>) grid.getAdapter();
        // Scrolling to the last item makes the paged list load its next page; the current count is
        // returned so runUntil can poll it.
        java.util.function.IntSupplier scrolledToEnd = () -> {
            grid.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
            return adapter.getItemCount();
        };
        // the camera cell and every photo
        assertTrue(Host.runUntil(() -> scrolledToEnd.getAsInt() == 63, 15000));
        // and all again when the Library button loads them anew, away from the top
        Object first = adapter.getCurrentList().getDataSource();
        chats.findViewById(R.id.library_button).performClick();
        // The Library button must swap in a new data source, and scrolling must again reach all 63
        // items.
        assertTrue(Host.runUntil(() -> adapter.getCurrentList().getDataSource() != first && scrolledToEnd.getAsInt() == 63, 15000));
    }

    /** Whether an image view shows the image that Glide loaded (a request of its chain succeeded), not the placeholder. */
    static boolean showsLoadedImage(ImageView view) {
        // Building a target over the view reads the request Glide stored on it; it does not start
        // a new load.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete();
    }

    @Test
    public void deviceVideoSentPlayedAndDownloaded() throws Exception {
        Application app = LibApplication.getInstance();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        DeviceMedia.install();
        // ISO-8859-1 maps each char to one byte, so the string gives the 12 bytes declared as the
        // file size.
        java.io.File video = DeviceMedia.add(app, "anthem.mp4", "video/mp4", "\0\0\0\030ftypmp42".getBytes("ISO-8859-1"), 12, 3000L, 100);
        ChatsActivity chats = openRoom();

        // the transcoder runs first (this file needs no transcoding, so the original is sent)
        chats.findViewById(R.id.addMediaButton).performClick();
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.library_picker) != null, 15000));
        RecyclerView grid = chats.findViewById(R.id.library_picker);
        assertTrue(Host.runUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 15000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        View send = chats.findViewById(R.id.send_button);
        assertTrue(Host.runUntil(send::isEnabled, 15000));
        send.performClick();
        assertTrue(Host.runUntil(() -> Host.chats.messagesOf("g-worship").size() == 2, 15000));
        // The server URL of the sent video; the player and the saved file name are both checked
        // against it.
        String url = Host.chats.messagesOf("g-worship").get(1).getAsJsonArray("media").get(0).getAsJsonObject().get("url").getAsString();

        RecyclerView messages = chats.findViewById(R.id.messages_list);
        assertTrue(Host.runUntil(() -> messages.findViewHolderForAdapterPosition(0) != null
                && messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playButton).getVisibility() == View.VISIBLE, 15000));
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media).performClick();
        Intent next = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        ChatVideoPlayerActivity player = Robolectric.buildActivity(ChatVideoPlayerActivity.class, next).setup().get();
        // The player screen hosts its player fragment in the video panel.
        Fragment fragment = player.getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        assertTrue(fragment instanceof ChatExoPlayerFragment);
        assertEquals(url, fragment.requireArguments().getString(ExoPlayerFragment.VIDEO_URL));

        // The saved file is expected to take the last path segment of the media URL as its name.
        java.io.File saved = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                url.substring(url.lastIndexOf('/') + 1));
        saved.getParentFile().mkdirs(); // as on a device
        fragment.requireView().findViewById(R.id.downloadButton).performClick();
        assertTrue(Host.runUntil(() -> saved.length() == video.length(), 15000));
        // Beyond the length, the saved bytes must equal the device file exactly.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void mediaWithNoPathOrNoLongerOnTheDeviceHasNoPath() {
        Application app = LibApplication.getInstance();
        DeviceMedia.install();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DISPLAY_NAME, "shared.jpg");
        // The row carries only a display name, so it has no file path for getPath to return.
        Uri noPath = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        assertNull(FileUtils.INSTANCE.getPath(app, noPath));
        // Id 99 matches no row in the table, so this lookup also yields null.
        assertNull(FileUtils.INSTANCE.getPath(app, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 99)));
    }
}
