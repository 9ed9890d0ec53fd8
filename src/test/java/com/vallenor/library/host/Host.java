package com.vallenor.library.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.MainActivity;
import com.vallenor.stubserver.ChatsApi;
import com.vallenor.stubserver.PusherServer;
import com.vallenor.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part: the stand-in server on a free loopback port, the app's server setting
 * pointed at it, and the launcher start of MainActivity.
 */
public class Host {

    private static StubServer server;
    /** The chats and groups API and the Pusher-protocol socket of the stand-in server. */
    public static ChatsApi chats;
    public static PusherServer pusher;

    /**
     * Starts the stand-in server (once) and points the app at it. Call it before the application
     * starts (in @BeforeClass), as the application loads the church when it starts.
     */
    public static StubServer startServer() {
        if (server == null) {
            server = new StubServer(Paths.get("stubs/server/data"));
            try {
                pusher = new PusherServer();
                pusher.startAndWait();
                chats = ChatsApi.register(server, pusher, Paths.get("stubs/server/data"));
                server.start(0);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(Config.SERVER_PROPERTY, server.baseUrl());
        System.setProperty(Config.PUSHER_PROPERTY, pusher.setting());
        return server;
    }

    /** Stops the stand-in server; the app's setting keeps pointing at its closed port. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            try {
                pusher.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most the time given. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Lets the app's clock move with the real one, so delayed tasks and frames run too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Starts the launcher activity as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Launches the app and follows it to the home screen.
     *
     * @return the home screen, or null when it did not show within 20 s
     */
    public static ChurchActivity startToHome() {
        // Each test has a new application; Glide's singleton would keep the previous test's one.
        com.bumptech.glide.Glide.tearDown();
        ActivityController<MainActivity> splash = launch();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash.get()).peekNextStartedActivity()) != null, 20000);
        if (next[0] == null) {
            return null;
        }
        ChurchActivity home = Robolectric.buildActivity(ChurchActivity.class, next[0]).setup().get();
        runUntil(() -> home.getChurch() != null, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The texts of the visible views of an activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
