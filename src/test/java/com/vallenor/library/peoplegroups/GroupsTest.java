/*
 * Drives the people-groups screens as a signed-in member or leader and checks each step twice: on
 * screen, and in the server's own record through Host.chats. Each test signs in through ChatsTest
 * and opens the home screen with Host.startToHome. It then reaches a group detail or the chats
 * screen by tapping rows found by their text. Host.runUntil polls the main looper while loads
 * finish. After every test the realtime client is disconnected and the account signed out, so the
 * next test starts anonymous.
 */
package com.vallenor.library.peoplegroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.R;
import com.vallenor.library.chats.ChatsTest;
import com.vallenor.library.chats.PusherClient;
import com.vallenor.library.host.Host;
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestUtils;
import com.vallenor.library.thub.PeopleProfileRepository;
import com.vallenor.library.util.DateUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The church's people groups for a signed-in member: the list, joining, leaving, requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void signOut() {
        // The realtime connection and the sign-in are both cleared, so no test inherits the
        // previous test's user.
        PusherClient.INSTANCE.connectWithUser(null, null);
        LibApplication.getInstance().getTHubUtils().signOut();
    }

    /** The detail of the group tapped in the groups list of the home screen. */
    private static PeopleGroupDetailsActivity openGroup(String title, String... listShows) {
        // Every call is a fresh launch, so the home screen and its church data follow the current
        // sign-in state.
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaByType("peoplegroups"), null);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.groupsList) != null, 15000));
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.groupsList);
        // The server data holds four groups. Waiting for that count ensures the adapter is filled
        // before its texts are read.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 4, 15000));
        // listShows lets a caller require texts that depend on its user, such as a Member badge.
        // With no extra arguments this check always passes.
        assertTrue(Host.visibleTexts(home).containsAll(java.util.Arrays.asList(listShows)));
        // Only rows that fit the screen are laid out. A title not yet bound is brought in by
        // scrolling to the last of the four rows.
        if (ChatsTest.findText(home.getWindow().getDecorView(), title) == null) {
            list.scrollToPosition(3);
        }
        assertTrue(Host.runUntil(() -> ChatsTest.findText(home.getWindow().getDecorView(), title) != null, 15000));
        ((View) ChatsTest.findText(home.getWindow().getDecorView(), title).getParent()).performClick();
        // The tap only records a start request. The detail activity is therefore built by hand
        // from the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        PeopleGroupDetailsActivity detail = Robolectric.buildActivity(PeopleGroupDetailsActivity.class, next).setup().get();
        // the user acts once the detail has loaded, so its load does not come after (and undo) his tap
        com.vallenor.library.area.PeopleGroupsArea groups = (com.vallenor.library.area.PeopleGroupsArea) home.getChurch().getAreaByType("peoplegroups");
        // The entry is looked up by the id extra carried in the same intent that built the detail.
        assertTrue(Host.runUntil(() -> groups.getEntryById(next.getStringExtra(LibApplication.XTRA_ENTRY_ID)).isFullLoaded(), 15000));
        return detail;
    }

    @Test
    public void listMarksMyGroupsAndJoiningAndLeavingReachTheServer() throws Exception {
        // This account is already in some groups, so the list must show a group name along with
        // the Member badge.
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        PeopleGroupDetailsActivity hikers = openGroup("Trail Hikers", "Youth Ministry", "Member");
        Button join = hikers.findViewById(R.id.joinButton);
        // The button label reflects the user's state: Join for an open group not joined, Leave
        // once joined, Request to join for a group that needs approval.
        assertTrue(Host.runUntil(() -> "Join".contentEquals(join.getText()), 15000));
        // The detail lists the group's members, and a known member's name must be among them.
        assertTrue(Host.visibleTexts(hikers).contains("Lena Hart"));
        join.performClick();
        assertTrue(Host.runUntil(() -> "Leave".contentEquals(join.getText()), 15000));
        // The server's member list is checked directly, so a label change without a request to the
        // server fails here.
        assertTrue(Host.chats.membersOf("g-hikers").contains("u1"));
        // The same button now leaves the group. The label and the server's list both return to
        // their earlier state.
        join.performClick();
        assertTrue(Host.runUntil(() -> "Join".contentEquals(join.getText()), 15000));
        assertFalse(Host.chats.membersOf("g-hikers").contains("u1"));

        // A group that needs approval: the request stays pending, the button becomes disabled, and
        // the server does not add the user as a member.
        PeopleGroupDetailsActivity prayer = openGroup("Prayer Circle");
        Button request = prayer.findViewById(R.id.joinButton);
        assertTrue(Host.runUntil(() -> "Request to join".contentEquals(request.getText()), 15000));
        request.performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(prayer).contains("Pending approval"), 15000));
        assertFalse(request.isEnabled());
        assertFalse(Host.chats.membersOf("g-prayer").contains("u1"));
    }

    @Test
    public void aNewAccountJoinsAnOpenGroupAndSendsInItsChat() throws Exception {
        // The suspend sign-up function is called through runBlocking. The lambda hands it the
        // continuation c so the Kotlin call can run from Java.
        Object made = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> PeopleProfileRepository.INSTANCE.signUp("joy@grace.example", "psalm-100", "Joy", "Bell", c));
        // isRight marks success. On failure the assertion message shows the whole Either.
        assertTrue(made.toString(), ((arrow.core.Either<?, ?>) made).isRight());
        // No listShows is passed, because a brand-new account belongs to no group.
        PeopleGroupDetailsActivity hikers = openGroup("Trail Hikers");
        Button join = hikers.findViewById(R.id.joinButton);
        assertTrue(Host.runUntil(() -> "Join".contentEquals(join.getText()), 15000));
        join.performClick();
        assertTrue(Host.runUntil(() -> "Leave".contentEquals(join.getText()), 15000));

        // Joining the open group also gives the new member that group's chat, which must show in
        // the chats list under the group's name.
        ChatsActivity chats = ChatsTest.openChats();
        assertTrue(Host.runUntil(() -> ChatsTest.findText(chats.getWindow().getDecorView(), "Trail Hikers") != null, 15000));
        ((View) ChatsTest.findText(chats.getWindow().getDecorView(), "Trail Hikers").getParent()).performClick();
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.text_input) != null, 15000));
        ((android.widget.TextView) chats.findViewById(R.id.text_input)).setText("Glad to walk with you");
        // Send stays disabled until the input holds text, so the test waits for it to enable
        // before clicking.
        assertTrue(Host.runUntil(() -> chats.findViewById(R.id.send_button).isEnabled(), 15000));
        chats.findViewById(R.id.send_button).performClick();
        // The message must reach the server's record for the group's chat. Stored messages are
        // maps, and their text_message field is matched by substring.
        assertTrue(Host.runUntil(() -> Host.chats.messagesOf("g-hikers").stream()
                .anyMatch(m -> m.get("text_message").toString().contains("Glad to walk with you")), 15000));
    }

    @Test
    public void leaderSeesANewRequestInThePanelAndAcceptingMakesAMember() throws Exception {
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        Host.startToHome(); // the home screen connects the leader, Messages not opened yet
        // Waits until at least one client has subscribed to the church's presence channel on the
        // Pusher server, so a later join request can be pushed live.
        assertTrue(Host.runUntil(() -> Host.pusher.subscribers("presence-grace") > 0, 15000));
        // The join-request panel is read from this chats screen.
        ChatsActivity chats = ChatsTest.openChats();

        // A new member asks to join the private group Ruth leads.
        String token = post("/accounts.example/api/v1/signup", null,
                "{\"email\":\"sam@grace.example\",\"password\":\"pw\",\"first_name\":\"Sam\",\"last_name\":\"Cole\"}")
                .replaceFirst("(?s).*token\\\\\": \\\\\"([^\\\\]+).*", "$1");
        // The regex above takes the token from the sign-up response: the text after token up to
        // the next backslash. The join is then sent with that token from outside the app, as
        // another device would send it.
        post("/people.example/api/v1/organizations/grace/groups/g-youth/join", "Bearer " + token, "");

        // The request must appear on the already open chats screen without any reload, so it has
        // to arrive over the realtime channel.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(chats).contains("Sam Cole wants to join Youth Ministry"), 15000));
        // The text's parent is the request row, which holds that request's own accept button.
        View row = (View) ChatsTest.findText(chats.getWindow().getDecorView(), "Sam Cole wants to join Youth Ministry").getParent();
        row.findViewById(R.id.acceptButton).performClick();
        // Accepting makes the requester a member, bringing the group's member count in the server
        // data to three. The request line must then leave the panel.
        assertTrue(Host.runUntil(() -> Host.chats.membersOf("g-youth").size() == 3, 15000));
        assertTrue(Host.runUntil(() -> !Host.visibleTexts(chats).contains("Sam Cole wants to join Youth Ministry"), 15000));
    }

    @Test
    public void leaderEditsTheGroup() throws Exception {
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        PeopleGroupDetailsActivity youth = openGroup("Youth Ministry");
        // The edit button only becomes visible once the detail has loaded for the group's leader,
        // hence the wait.
        Button edit = youth.findViewById(R.id.editButton);
        assertTrue(Host.runUntil(() -> edit.getVisibility() == View.VISIBLE, 15000));
        // its event's time as the app shows event dates
        String when = DateUtils.formatEventStartShortDateTime(youth, java.util.Date.from(java.time.Instant.parse("2026-12-19T19:00:00Z")));
        // The event line is the formatted time and the place joined by a middle dot.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(youth).contains(when + " · Fellowship Hall"), 15000));
        edit.performClick();
        // The edit dialog is the most recently shown one. Its description field is found by its
        // current text and overwritten.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.TextView) ChatsTest.findText(dialog.getWindow().getDecorView(), "Friday nights for teens: games, worship and small groups."))
                .setText("Sunday nights now.");
        // Saving must update both the shown detail and the group's description field on the
        // server.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(youth).contains("Sunday nights now."), 15000));
        assertEquals("Sunday nights now.", Host.chats.groupField("g-youth", "description"));
    }

    @Test
    public void joinRequestNotificationOpensTheGroup() throws Exception {
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        Host.startToHome();
        // Posts a join-request notification for one group directly, with no server event behind
        // it.
        new PendingRequestUtils(LibApplication.getInstance()).newNotification("g-youth");
        ShadowNotificationManager manager = shadowOf((NotificationManager)
                LibApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        // Posting may complete after the call returns, hence the wait for the count.
        assertTrue(Host.runUntil(() -> manager.size() == 1, 15000));
        Notification notification = manager.getAllNotifications().get(0);
        // another group's alert before the first is tapped
        new PendingRequestUtils(LibApplication.getInstance()).newNotification("g-worship");
        // Two different groups give two separate notifications rather than one replaced alert.
        assertTrue(Host.runUntil(() -> manager.size() == 2, 15000));
        // The title is read from the first notification, the one captured before the second was
        // posted.
        assertEquals("Groups", notification.extras.getString(Notification.EXTRA_TITLE_BIG));

        // The tap is simulated by building ChurchActivity from the intent saved in the first
        // notification's PendingIntent.
        ChurchActivity tapped = Robolectric.buildActivity(ChurchActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The tapped home activity forwards to the group detail by starting it. The test waits for
        // that start and opens the detail from the same intent.
        assertTrue(Host.runUntil(() -> shadowOf(tapped).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(tapped).getNextStartedActivity();
        assertEquals(PeopleGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        PeopleGroupDetailsActivity group = Robolectric.buildActivity(PeopleGroupDetailsActivity.class, next).setup().get();
        // The detail must show the first notification's group, not the one posted later.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(group).contains("Youth Ministry"), 15000));
    }

    /** A request to the stand-in server as another device would make it. */
    private static String post(String path, String auth, String body) throws Exception {
        // The base URL is read from the vallenor.server system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vallenor.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (auth != null) {
            c.setRequestProperty("Authorization", auth);
        }
        // The body is written before the response code is asked for. An empty body still sends a
        // POST with no content.
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test, instead of returning an error body.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
