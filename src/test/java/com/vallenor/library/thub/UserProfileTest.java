/*
 * Walks through the account screens in the user bottom sheet: sign-up, sign-out, a failed and then
 * a good sign-in, and editing details, checked against the server's stored profile. It also checks
 * that switching users replaces the chats and group badges, and how often onboarding asks the user
 * to sign in. Its static helpers find the sheet's current screen, wait for it, type, click and
 * collect texts, and GivingTest reuses them.
 */
package com.vallenor.library.thub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChatsActivity;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.chats.ChatsTest;
import com.vallenor.library.chats.PusherClient;
import com.vallenor.library.host.Host;
import com.vallenor.library.model.Church;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @After
    public void signOut() {
        // Only the realtime connection is closed after each test. Unlike GroupsTest, there is no
        // sign-out here.
        PusherClient.INSTANCE.connectWithUser(null, null);
    }

    /** The screen shown in the user bottom sheet. */
    static Fragment sheetScreen(ChurchActivity home) {
        // The condition never holds, so this runs the looper for about 50 ms and lets pending
        // fragment transactions land before the lookup.
        Host.runUntil(() -> false, 50);
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag(UserBottomSheetFragment.TAG);
        // The sheet is found by its tag, and its current screen is the child fragment in the
        // content container. A null result means no sheet is open.
        return sheet == null ? null : sheet.getChildFragmentManager().findFragmentById(R.id.user_bottom_sheet_content);
    }

    /** Waits until the sheet shows a screen of the class, and returns its view. */
    static View waitForSheet(ChurchActivity home, Class<?> screen) {
        // Polls sheetScreen, whose own short idle lets transitions finish. If 30 s pass, the
        // assertion message names the expected class.
        assertTrue("sheet shows " + screen.getSimpleName(), Host.runUntil(() -> screen.isInstance(sheetScreen(home)), 30000));
        // requireView throws if the fragment has no view yet.
        return sheetScreen(home).requireView();
    }

    static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * The same walk as Host.visibleTexts but starting from any view, so one sheet screen can be
     * read alone. Hidden views and all their children are skipped, and empty texts are left out.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Taps the home screen's profile item. */
    static void openProfile(ChurchActivity home) {
        // Robolectric's clickMenuItem fires the options item as a tap on the menu would.
        shadowOf(home).clickMenuItem(R.id.menu_user_profile);
    }

    @Test
    public void signUpSignOutSignInAndKeepMyDetails() throws Exception {
        ChurchActivity home = Host.startToHome();
        openProfile(home);
        // A signed-out user first sees the splash screen, which offers sign-up and sign-in.
        click(waitForSheet(home, ProfileSplashFragment.class), R.id.sign_up_button);

        View signUp = waitForSheet(home, SignUpFragment.class);
        type(signUp, R.id.first_name, "Noah");
        type(signUp, R.id.last_name, "Fields");
        type(signUp, R.id.email, "noah@grace.example");
        type(signUp, R.id.password, "ark-40-days");
        click(signUp, R.id.sign_up_button);
        View profile = waitForSheet(home, UserProfileFragment.class);
        // Sign-up also signs the user in, so the sheet goes straight to the profile showing the
        // full name.
        assertTrue(texts(profile).toString(), texts(profile).contains("Noah Fields"));

        click(profile, R.id.sign_out_button);
        click(waitForSheet(home, ProfileSplashFragment.class), R.id.sign_in_button);
        View signIn = waitForSheet(home, UserPasswordFragment.class);
        type(signIn, R.id.email, "noah@grace.example");
        // A wrong password keeps the sign-in screen open and makes its error text visible.
        type(signIn, R.id.password, "ark-41-days");
        click(signIn, R.id.sign_in_button);
        TextView error = signIn.findViewById(R.id.error);
        assertTrue(Host.runUntil(() -> error.getVisibility() == View.VISIBLE, 30000));
        assertEquals("Wrong e-mail or password.", error.getText().toString());

        // Retrying on the same screen with the right password must succeed.
        type(signIn, R.id.password, "ark-40-days");
        click(signIn, R.id.sign_in_button);
        profile = waitForSheet(home, UserProfileFragment.class);
        assertTrue(texts(profile).contains("Noah Fields"));

        click(profile, R.id.my_details_button);
        View details = waitForSheet(home, MyDetailsFragment.class);
        assertTrue(texts(details).contains("noah@grace.example"));
        // The saved phone and last name must reach the server, not just the screen.
        type(details, R.id.phone, "+15550142");
        type(details, R.id.last_name, "Fielding");
        click(details, R.id.save_button);
        assertTrue(Host.runUntil(() -> texts(details).contains("Your details are saved."), 30000));
        // Reads the profile back with the app's own bearer token, as a second client would, to
        // check the saved values.
        String kept = get("/accounts.example/api/v1/me", LibApplication.getInstance().getTHubUtils().getBearerToken());
        // The substrings rely on the server's JSON having a space after each colon.
        assertTrue(kept, kept.contains("\"last_name\": \"Fielding\"") && kept.contains("\"phone\": \"+15550142\""));
    }

    @Test
    public void aChangeOfUserShowsOnlyTheNewUsersChatsAndGroups() throws Exception {
        ChatsTest.signIn("ruth@grace.example", "harvest-2024");
        ChatsActivity ruths = ChatsTest.openChats();
        // The first user belongs to chats and groups; their names and the Member badge must show
        // before the switch.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(ruths).contains("Worship Team"), 15000));
        ChurchActivity home = Host.startToHome();
        home.selectArea(home.getChurch().getAreaByType("peoplegroups"), null);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(home).contains("Member"), 15000));

        openProfile(home);
        // A user is signed in, so the profile item opens the profile screen directly.
        click(waitForSheet(home, UserProfileFragment.class), R.id.sign_out_button);
        click(waitForSheet(home, ProfileSplashFragment.class), R.id.sign_up_button);
        View signUp = waitForSheet(home, SignUpFragment.class);
        // No names are entered, and the new account has neither chats nor groups.
        type(signUp, R.id.email, "eli@grace.example");
        type(signUp, R.id.password, "shepherd-7");
        click(signUp, R.id.sign_up_button);
        waitForSheet(home, UserProfileFragment.class);

        ChatsActivity elis = ChatsTest.openChats();
        // The new user's chats screen must show the empty-state text, not the previous user's
        // chats.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(elis).contains(elis.getString(R.string.chats_empty)), 15000));
        ChurchActivity again = Host.startToHome();
        again.selectArea(again.getChurch().getAreaByType("peoplegroups"), null);
        // The groups list still loads, but no Member badge may be left over from the previous
        // user.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(again).contains("Youth Ministry"), 15000));
        assertFalse(Host.visibleTexts(again).contains("Member"));
    }

    /** A GET on the stand-in server, as another device of the user would ask. */
    static String get(String path, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vallenor.server") + path).openConnection();
        // bearer is sent as the whole Authorization value, so the caller must pass it with its
        // scheme prefix if one is needed.
        c.setRequestProperty("Authorization", bearer);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void onboardingAsksThreeTimesThenAgainAMonthLaterUnlessSignedIn() throws Exception {
        // Fetches the church config from the server and switches on the onboarding flag by
        // inserting the attribute into the church tag.
        String xml = new String(new URL(System.getProperty("vallenor.server") + "/feeds.example/churches/grace/config.xml")
                .openStream().readAllBytes(), StandardCharsets.UTF_8).replace("<church ", "<church showOnboardingMessage=\"true\" ");
        Church church = Church.parse(LibApplication.getInstance(), xml);
        // Each call counts as one ask: the first three return true and the fourth returns false.
        assertTrue(UserProfileArea.shouldAskForLogin(church));
        assertTrue(UserProfileArea.shouldAskForLogin(church));
        assertTrue(UserProfileArea.shouldAskForLogin(church));
        assertFalse(UserProfileArea.shouldAskForLogin(church));
        // After the last-ask date is overwritten with a time just before now, one more ask is
        // allowed and the next is refused.
        LibApplication.getInstance().getSettings().edit().putLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", System.currentTimeMillis() - 1).apply();
        assertTrue(UserProfileArea.shouldAskForLogin(church));
        assertFalse(UserProfileArea.shouldAskForLogin(church));
        // Once the user is marked as logged in, no ask comes, even with the date reset to zero.
        UserProfileArea.Companion.markUserLoggedIn();
        LibApplication.getInstance().getSettings().edit().putLong("PREFS_ASK_FOR_LOGIN_LAST_DATE", 0).apply();
        assertFalse(UserProfileArea.shouldAskForLogin(church));
    }
}
