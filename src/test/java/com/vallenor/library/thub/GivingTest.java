/*
 * Checks the giving features. The home give button and quick give must open browser intents with
 * the expected URLs, and the history sheet must list past gifts from the server. Sign-in goes
 * through the profile bottom sheet using UserProfileTest's helpers. Each step waits for the next
 * sheet screen before typing or clicking.
 */
package com.vallenor.library.thub;

import static com.vallenor.library.thub.UserProfileTest.click;
import static com.vallenor.library.thub.UserProfileTest.texts;
import static com.vallenor.library.thub.UserProfileTest.type;
import static com.vallenor.library.thub.UserProfileTest.waitForSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GivingTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in from the profile item as the served user; returns the profile's view. */
    public static View signInAsServedUser(ChurchActivity home) {
        // This is the account whose gifts the history and quick-give tests expect.
        return signIn(home, "ruth@grace.example", "harvest-2024");
    }

    /**
     * Follows the sheet flow from splash to the password form to the profile. Each waitForSheet
     * fails the test if the expected screen does not show within 30 s.
     */
    static View signIn(ChurchActivity home, String email, String password) {
        UserProfileTest.openProfile(home);
        click(waitForSheet(home, ProfileSplashFragment.class), R.id.sign_in_button);
        View signIn = waitForSheet(home, UserPasswordFragment.class);
        type(signIn, R.id.email, email);
        type(signIn, R.id.password, password);
        click(signIn, R.id.sign_in_button);
        return waitForSheet(home, UserProfileFragment.class);
    }

    @Test
    public void homeGiveButtonOpensTheGivingPageInTheBrowser() {
        ChurchActivity home = Host.startToHome();
        View give = home.findViewById(R.id.give_fab);
        assertEquals(View.VISIBLE, give.getVisibility());
        // Drains the starts queued during launch, so the next recorded start is the one caused by
        // the tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        give.performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The button opens the church's giving page as a plain view intent, left to the browser.
        assertEquals("https://giving.example/give/grace", browser.getDataString());
    }

    @Test
    public void signedInUserSeesPastGiftsWithFundsAndAmounts() {
        ChurchActivity home = Host.startToHome();
        click(signInAsServedUser(home), R.id.giving_history_button);
        View history = waitForSheet(home, GivingHistoryFragment.class);
        // The history loads asynchronously, so the test waits on the second gift's amount. The
        // failure message lists every text seen.
        assertTrue(texts(history).toString(), Host.runUntil(() -> texts(history).contains("$20.00"), 30000));
        assertTrue(texts(history).toString(), texts(history).containsAll(java.util.List.of(
                "$75.00", "General Fund", "Visa *4242", "succeeded", "$20.00", "Building Fund", "Riverton Savings *6789")));
        ((RecyclerView) history.findViewById(R.id.list)).scrollToPosition(2);
        // Only the first rows are laid out. Scrolling to position 2 brings the third gift, a
        // failed card payment, into view.
        assertTrue(texts(history).toString(), Host.runUntil(() -> texts(history).containsAll(java.util.List.of("$50.00", "Mastercard *4444", "failed")), 30000));
    }

    @Test
    public void quickGiveRepeatsTheLastGiftOnTheGivingPage() {
        ChurchActivity home = Host.startToHome();
        View profile = signInAsServedUser(home);
        // The profile shows the user's last gift with its amount, card and fund.
        assertTrue(texts(profile).toString(), Host.runUntil(() -> texts(profile).contains("$75.00"), 30000));
        assertTrue(texts(profile).toString(), texts(profile).containsAll(java.util.List.of("Visa *4242", "General Fund")));
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        click(profile, R.id.quick_give_button);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Quick give rebuilds the last gift as a one-time gift link. The fund and amount become
        // query parameters: the space in the fund name is encoded as +, and $75.00 is written as
        // 75.
        assertEquals("https://giving.example/give_new/www/#/giving/give-one-time/31415?giving_to=General+Fund&amount=75",
                browser.getDataString());
    }

    @Test
    public void quickGiveOfAGiftWithoutFundRepeatsItsPlainAmount() {
        ChurchActivity home = Host.startToHome();
        View profile = signIn(home, "daniel@grace.example", "psalm-23");
        assertTrue(texts(profile).toString(), Host.runUntil(() -> texts(profile).contains("$1,250.50"), 30000));
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        click(profile, R.id.quick_give_button);
        // Without a fund the query holds only the amount. $1,250.50 is shown formatted but sent as
        // 1250.5, with the trailing zero dropped.
        assertEquals("https://giving.example/give_new/www/#/giving/give-one-time/31415?amount=1250.5",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void givingHistorySignedOutAsksToSignIn() {
        ChurchActivity home = Host.startToHome();
        // Opening the giving history while signed out must lead to the password sign-in screen
        // instead.
        home.selectTopSubArea(home.getChurch().getAreaByType("giving-history"), null);
        waitForSheet(home, UserPasswordFragment.class);
    }
}
