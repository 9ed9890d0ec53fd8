/*
 * Calls the account repository's suspend functions directly against the local server. Each test
 * checks both the returned Either and the session kept by THubUtils. Signing up with an e-mail
 * already in use must fail with the server's message and leave no session. Signing in must keep
 * the token, profile and e-mail until sign-out, after which a profile fetch fails.
 */
package com.vallenor.library.thub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.LibApplication;
import com.vallenor.library.host.Host;
import com.vallenor.library.model.User;
import com.vallenor.library.repository.ErrorResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The sign-in stand-in's rules as the app meets them through its account calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static <T> Either<ErrorResult, T> run(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super Either<ErrorResult, T>>, Object> call) throws InterruptedException {
        // runBlocking supplies a continuation, which is handed to the suspend call, and blocks the
        // test thread until the Either comes back.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
    }

    @Test
    public void signUpWithATakenEmailIsRefusedAndLeavesTheUserSignedOut() throws Exception {
        THubUtils tHub = LibApplication.getInstance().getTHubUtils();
        Either<ErrorResult, User> taken = run(c -> PeopleProfileRepository.INSTANCE.signUp("ruth@grace.example", "x", "R", "M", c));
        // The cast to Either.Left throws if the call succeeded, so an unexpected success also
        // fails the test.
        assertEquals("An account with this e-mail already exists.", ((Either.Left<ErrorResult>) taken).getValue().getMessage());
        assertFalse(tHub.isIdentified());
        assertNull(tHub.getUser());
    }

    @Test
    public void signInKeepsTokenAndProfileUntilSignOut() throws Exception {
        THubUtils tHub = LibApplication.getInstance().getTHubUtils();
        // The e-mail is given with a capital first letter, but getEmail is expected to return it
        // in lower case.
        Either<ErrorResult, User> right = run(c -> PeopleProfileRepository.INSTANCE.signIn("Ruth@grace.example", "harvest-2024", c));
        assertTrue(right.isRight());
        assertTrue(tHub.isIdentified());
        assertEquals("Ruth", tHub.getUser().getFirstName());
        assertEquals("ruth@grace.example", tHub.getEmail());
        assertTrue(tHub.getBearerHeaders().get("Authorization").startsWith("Bearer "));
        tHub.signOut();
        assertFalse(tHub.isIdentified());
        // With the session cleared, the profile fetch must return Left.
        Either<ErrorResult, User> profile = run(c -> PeopleProfileRepository.INSTANCE.retrieveProfile(true, c));
        assertTrue(profile.isLeft());
    }
}
