/*
 * Robolectric tests of the sermon notes area: which served notes are listed, saving and reopening
 * a user's note, the note's file in Downloads, emailing a note, moving notes from old preferences
 * into the database, and sending a signed-in user's note to the accounts server. The class-level
 * route adds to the served feed a note dated today and one dated tomorrow, so the date filter can
 * be checked on any day. The tests use the helpers openNotes, openNote and field to drive the
 * screens. Saved notes are read back through the app's database with kept and through the server
 * with appData.
 */
package com.vallenor.library.fragment.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.vallenor.library.NewsFeedTest.row;

import android.content.Intent;
import android.widget.EditText;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.host.Host;
import com.vallenor.library.host.Screens;
import com.vallenor.library.thub.PeopleProfileRepository;
import com.vallenor.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private static final String TITLE = "Hope That Holds";
    private static final String URL_1213 = "https://feeds.example/feeds/grace/notes/note-1213.html";

    @BeforeClass
    public static void server() {
        // The served notes feed with a note dated today and one dated tomorrow, on this day's clock.
        Path feed = Paths.get("stubs/server/data/feeds.example/feeds/grace/notes.json");
        // The two generated items are spliced in right after the array's opening bracket, so they
        // come before the feed's own items. Each carries its own trailing comma for that reason.
        Host.startServer().route("GET", "/feeds.example/feeds/grace/notes.json", r -> StubServer.Response.json(
                Files.readString(feed).replace("\"items\": [", "\"items\": [" + note("today", 0) + note("tomorrow", 1))));
    }

    private static String note(String day, int days) {
        // Noon in the system zone keeps the instant well inside the local day, so a day-based
        // comparison puts "today" and "tomorrow" on the days intended. For days = 1 this is
        // tomorrow at noon local time, written as an ISO-8601 UTC instant.
        String date = LocalDate.now().plusDays(days).atTime(LocalTime.NOON).atZone(ZoneId.systemDefault()).toInstant().toString();
        // For day "today" this gives id "note-today", title "Notes for today" and a matching
        // htmlUrl.
        return "{\"id\": \"note-" + day + "\", \"title\": \"Notes for " + day + "\", \"pubDate\": \"" + date
                + "\", \"htmlUrl\": \"https://feeds.example/feeds/grace/notes/note-" + day + ".html\"},";
    }

    /** Opens the notes area by its tab on the home screen and waits for the served list. */
    static NotesArea openNotes(ChurchActivity home) {
        Screens.openTab(home, "Notes");
        // The list counts as loaded once the row for TITLE is laid out.
        assertTrue(Host.runUntil(() -> row(home, TITLE) != null, 20000));
        return home.getChurch().getAreaById("notes");
    }

    /** Taps the note's row and waits for its detail screen. */
    static NoteDetailFragment openNote(ChurchActivity home, String title) {
        row(home, title).performClick();
        assertTrue(Host.runUntil(() -> Screens.shown(home) instanceof NoteDetailFragment
                && Host.visibleTexts(home).contains(title), 20000));
        return (NoteDetailFragment) Screens.shown(home);
    }

    static EditText field(ChurchActivity home, int id) {
        // Looks the id up in the whole activity, so it returns null when the shown screen has no
        // such field.
        return home.findViewById(id);
    }

    @Test
    public void listsServedNotesAndSavesTheUsersNote() throws Exception {
        ChurchActivity home = Host.startToHome();
        NotesArea area = openNotes(home);
        assertTrue(Host.visibleTexts(home).contains("Waiting Well"));
        // Dated after today: left out; today's stays.
        assertFalse(Host.visibleTexts(home).contains("A Sermon Not Yet Preached"));
        // The area itself must leave the entry dated after today out, not only the list view.
        assertNull(area.getEntryById("note-2030"));
        assertTrue(Host.visibleTexts(home).contains("Notes for today"));
        assertFalse(Host.visibleTexts(home).contains("Notes for tomorrow"));
        assertNull(area.getEntryById("note-tomorrow"));

        openNote(home, TITLE);
        field(home, R.id.noteText).setText("Hope is anchored in God.");
        home.findViewById(R.id.noteSaveButton).performClick();
        // The condition is never true, so the call just lets the pending save run for the given
        // span before the screen is left.
        Host.runUntil(() -> false, 100);

        openNotes(home);
        openNote(home, TITLE);
        assertEquals("Hope is anchored in God.", field(home, R.id.noteText).getText().toString());
        String kept = kept(URL_1213);
        // The saved text must match in three places: the reopened field, the stored entity and the
        // raw database row.
        assertEquals("Hope is anchored in God.", NoteDetailFragment.getNoteText(area.getNoteByUrl(URL_1213)));
        assertTrue(kept, kept.contains("Hope is anchored in God."));

        // The saved note is listed in Downloads (which opens it as it opens a podcast).
        Screens.openTab(home, "Downloads");
        // The Downloads file is named after the note title plus "_" + the note id + ".txt", and
        // holds the title, a blank line, then the text.
        assertTrue(Host.runUntil(() -> row(home, "Hope That Holds_note-1213.txt") != null, 5000));
        File file = DownloadsArea.getSermonNotesLocalFile(area.getNoteByUrl(URL_1213), URL_1213);
        assertEquals("Hope That Holds\n\nHope is anchored in God.", Files.readString(file.toPath()));
    }

    @Test
    public void emailSendsTheNoteToTheKeptAddress() {
        ChurchActivity home = Host.startToHome();
        openNotes(home);
        openNote(home, TITLE);
        field(home, R.id.noteText).setText("Three points on hope.");
        field(home, R.id.noteEmail).setText("me@home.example");
        home.findViewById(R.id.noteEmailButton).performClick();

        Intent send = shadowOf(home).getNextStartedActivity();
        // The app may wrap the send intent in a chooser; unwrapping it lets the same checks run
        // either way.
        if (Intent.ACTION_CHOOSER.equals(send.getAction())) {
            send = send.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        String[] to = send.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // The address is read from EXTRA_EMAIL when present, otherwise from the mailto data's
        // scheme-specific part.
        assertEquals("me@home.example", to != null ? to[0] : send.getData().getSchemeSpecificPart());
        assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Three points on hope.", send.getStringExtra(Intent.EXTRA_TEXT));
        // The address typed in is kept per church, here "grace", for the next email.
        assertEquals("me@home.example", NotesArea.getEmail("grace"));
    }

    @Test
    public void notesKeptInOldSettingsMoveToTheDatabase() throws Exception {
        LibApplication app = LibApplication.getInstance();
        // The old preference is written before the app reaches home, so it is there when the app
        // moves old notes. The key ends in the note id, note-1206.
        app.getSettings().edit().putString("PREFS_SERMON_NOTES_DATA_note-1206", "{\"text\":\"Wait with courage.\"}").apply();
        ChurchActivity home = Host.startToHome();
        NotesArea area = openNotes(home);
        assertEquals("Wait with courage.", NoteDetailFragment.getNoteText(
                area.getNoteByUrl("https://feeds.example/feeds/grace/notes/note-1206.html")));
        assertEquals("{\"text\":\"Wait with courage.\"}", kept("https://feeds.example/feeds/grace/notes/note-1206.html"));
        // Once moved, the preference key must be gone so the note is not moved twice.
        assertFalse(app.getSettings().contains("PREFS_SERMON_NOTES_DATA_note-1206"));
    }

    @Test
    public void savedNoteOfASignedInUserReachesTheServer() throws Exception {
        ChurchActivity home = Host.startToHome();
        // runBlocking waits for the suspending sign-in to finish, so the bearer token read next is
        // already set.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                PeopleProfileRepository.INSTANCE.signIn("ruth@grace.example", "harvest-2024", cont));
        String bearer = LibApplication.getInstance().getTHubUtils().getBearerToken();
        openNotes(home);
        openNote(home, TITLE);
        field(home, R.id.noteText).setText("Overflowing hope.");
        home.findViewById(R.id.noteSaveButton).performClick();
        // A one-element array lets the polling lambda hand back the last server answer for the
        // failure message.
        String[] stored = new String[1];
        assertTrue(Host.runUntil(() -> (stored[0] = appData(bearer)) != null && stored[0].contains("Overflowing hope."), 10000));
        assertTrue(stored[0], stored[0].contains(URL_1213));
    }

    /** The note the device's database keeps for the document (read off the main thread, as Room requires). */
    private static String kept(String url) throws Exception {
        // The lookup runs on a separate thread and get() blocks until it finishes. A missing row
        // makes getNote throw, which get() reports as an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() ->
                LibApplication.getInstance().getDatabase().savedNoteDao().loadById(url).getNote()).get();
    }

    /** What the server keeps as the user's app data; null when it has none. */
    private static String appData(String bearer) {
        try {
            // The server base comes from the "vallenor.server" system property, and the token is
            // sent as the Authorization header exactly as stored.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vallenor.server")
                    + "/accounts.example/api/v1/me/appdata").openConnection();
            c.setRequestProperty("Authorization", bearer);
            // A non-200 answer or any exception gives null, so the polling caller keeps waiting.
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
