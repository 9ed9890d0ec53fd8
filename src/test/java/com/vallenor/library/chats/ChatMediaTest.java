package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.chats.media.ChatImageViewerActivity;
import com.vallenor.library.host.Host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Media in a chat room: a GIF found by the picker's search is sent, and tapping it opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void signOut() {
        PusherClient.INSTANCE.connectWithUser(null, null);
        LibApplication.getInstance().getTHubUtils().signOut();
    }

    @Test
    public void gifSearchSendAndViewer() throws Exception {
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        ChatsActivity chats = ChatsTest.openChats();
        assertTrue(Host.runUntil(() -> ChatsTest.findText(chats.getWindow().getDecorView(), "Worship Team") != null, 15000));
        ((View) ChatsTest.findText(chats.getWindow().getDecorView(), "Worship Team").getParent()).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Rehearsal moved to 5:30 this week."), 15000));

        chats.findViewById(R.id.addMediaButton).performClick();
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.gif_button) != null, 15000));
        chats.findViewById(R.id.gif_button).performClick();
        EditText search = chats.findViewById(R.id.searchInput);
        search.setText("celebrate");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView gifs = chats.findViewById(R.id.giphy_picker);
        assertTrue(Host.runUntil(() -> gifs.getAdapter().getItemCount() == 2 && gifs.findViewHolderForAdapterPosition(0) != null, 15000));
        gifs.findViewHolderForAdapterPosition(0).itemView.performClick();

        View send = chats.findViewById(R.id.send_button);
        assertTrue(Host.runUntil(send::isEnabled, 15000));
        send.performClick();
        assertTrue(Host.runUntil(() -> Host.chats.messagesOf("g-worship").size() == 2, 15000));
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
        assertEquals(url, viewer.getStringExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL"));
    }
}
