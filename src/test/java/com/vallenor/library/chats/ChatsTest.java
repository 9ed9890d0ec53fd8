package com.vallenor.library.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.vallenor.library.ChatsActivity;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;
import com.vallenor.library.thub.PeopleProfileRepository;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The chats of a signed-in member: the list, a room, sending, reacting and the live updates. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void signOut() {
        PusherClient.INSTANCE.connectWithUser(null, null);
        LibApplication.getInstance().getTHubUtils().signOut();
    }

    /** Signs in as the member through the app's account call. */
    public static void signIn(String email, String password) throws InterruptedException {
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> PeopleProfileRepository.INSTANCE.signIn(email, password, c));
        assertTrue(result.toString(), ((arrow.core.Either<?, ?>) result).isRight());
    }

    /** From the home screen, the chats area opens the chats list. */
    public static ChatsActivity openChats() {
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaByType("chats"), null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatsActivity.class, next).setup().get();
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean serverHas(String chatId, String text) {
        return Host.chats.messagesOf(chatId).stream().anyMatch(m -> m.has("text_message") && !m.get("text_message").isJsonNull()
                && text.equals(m.get("text_message").getAsString()));
    }

    @Test
    public void listRoomSendReactAndLiveMessages() throws Exception {
        signIn("ruth@grace.example", "harvest-2024");
        ChatsActivity chats = openChats();
        assertTrue(Host.runUntil(() -> findText(chats.getWindow().getDecorView(), "Worship Team") != null, 15000));
        // Each chat with its last message and its unread count.
        List<String> list = Host.visibleTexts(chats);
        assertTrue(list.toString(), list.containsAll(java.util.Arrays.asList("Youth Ministry", "Ruth: I will bring popcorn.", "1")));

        // The room: its messages, by day.
        ((View) findText(chats.getWindow().getDecorView(), "Youth Ministry").getParent()).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Who is bringing snacks on Friday?"), 15000));
        assertTrue(Host.visibleTexts(chats).contains("Daniel Reyes"));
        // Its view made again (a screen over it, then back) shows the messages again.
        chats.setContent(ChatsListFragment.Companion.getInstance(chats.getIntent().getExtras()), true, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        chats.onBackPressed();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Who is bringing snacks on Friday?"), 15000));

        // Sending a text: the room shows it and the server holds it, once though the church came again.
        LibApplication.getInstance().getChurchViewModel().postChurch(chats.getChurch());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView input = chats.findViewById(R.id.text_input);
        View send = chats.findViewById(R.id.send_button);
        input.setText("Count me in for Friday");
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(Host.runUntil(() -> serverHas("g-youth", "Count me in for Friday"), 15000));
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Count me in for Friday"), 15000));
        assertFalse(Host.runUntil(() -> Host.chats.messagesOf("g-youth").stream()
                .filter(m -> m.toString().contains("Count me in for Friday")).count() > 1, 2000));
        // Two sends that end together both stay in the room.
        ChatRoomViewModel room = ((ChatRoomFragment) chats.getSupportFragmentManager().findFragmentById(R.id.content)).getChatViewModel();
        room.sendMessage("Chips", null, sent -> kotlin.Unit.INSTANCE);
        room.sendMessage("Lemonade", null, sent -> kotlin.Unit.INSTANCE);
        Thread.sleep(1000); // both answers arrive before the app's main thread runs again
        assertTrue(Host.runUntil(() -> room.getMessages().getValue().stream()
                .filter(m -> "Chips".equals(m.getText()) || "Lemonade".equals(m.getText())).count() == 2, 15000));

        // A reaction: the emoji bar on a message, then its chip.
        RecyclerView messages = chats.findViewById(R.id.messages_list);
        View row = messages.getChildAt(messages.getChildCount() - 1);
        View react = row.findViewById(R.id.newEmojiButton);
        long now = SystemClock.uptimeMillis();
        react.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chats.findViewById(R.id.emoji_popup_container).getVisibility());
        chats.findViewById(R.id.emoji4).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("\uD83D\uDC4D 1"), 15000));

        // A message another member posts arrives through the socket.
        assertTrue(Host.runUntil(() -> Host.pusher.subscribers("private-chat-g-youth") > 0, 15000));
        // The user has read up to the newest (the room counts every message after the first one shown, his own too).
        View unread = chats.findViewById(R.id.unread_button);
        if (unread.getVisibility() == View.VISIBLE) {
            unread.performClick();
        }
        int shown = messages.getAdapter().getItemCount();
        JsonObject posted = Host.chats.postMessage("g-youth", "p-daniel", new JsonPrimitive("Doors open at 7"), null);
        // another right after it: both arrive before the app's main thread runs again
        Host.chats.postMessage("g-youth", "p-daniel", new JsonPrimitive("Bring a chair"), null);
        Thread.sleep(1000);
        // the user taps once the messages are in the list, not in the frame that shows the button
        assertTrue(Host.runUntil(() -> unread.getVisibility() == View.VISIBLE && messages.getAdapter().getItemCount() > shown + 1, 15000));
        assertEquals("2 unread messages", ((TextView) unread).getText().toString());
        unread.performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).containsAll(java.util.Arrays.asList("Doors open at 7", "Bring a chair")), 15000));
        // Its edit arrives the same way and replaces the text.
        Host.chats.editMessage("g-youth", "p-daniel", posted.get("id").getAsString(), "Doors open at 6:30");
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Doors open at 6:30"), 15000));
    }

    @Test
    public void emptyMessageIsNotSentAndSignedOutUserSeesNoChats() throws Exception {
        ChatsActivity signedOut = openChats();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(signedOut).contains(signedOut.getString(R.string.chats_sign_in)), 15000));

        signIn("ruth@grace.example", "harvest-2024");
        ChatsActivity chats = openChats();
        assertTrue(Host.runUntil(() -> findText(chats.getWindow().getDecorView(), "Worship Team") != null, 15000));
        ((View) findText(chats.getWindow().getDecorView(), "Worship Team").getParent()).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Rehearsal moved to 5:30 this week."), 15000));
        TextView input = chats.findViewById(R.id.text_input);
        input.setText("x");
        input.setText("");
        assertFalse(chats.findViewById(R.id.send_button).isEnabled());
        assertEquals(1, Host.chats.messagesOf("g-worship").size());
    }
}
