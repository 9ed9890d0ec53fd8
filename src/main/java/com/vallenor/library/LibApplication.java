package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.vallenor.library.fragment.notes.db.AppDatabase;
import com.vallenor.library.model.Church;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.util.Loader;
import com.vallenor.library.util.PrayerWallUtils;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.SettingsUtils;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the loader, the settings and the church, which it loads from the church's
 * XML config at start. When that async init ends it sends the local broadcast
 * BROADCAST_INITIALIZED_ACTION with the outcome in XTRA_INITIALIZED.
 */
public class LibApplication extends Application {

    private static final String TAG = LibApplication.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";

    private static LibApplication instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Loader loader;
    private Config config;
    private SettingsUtils settingsUtils;
    private final ChurchViewModel churchViewModel = new ChurchViewModel();
    private THubUtils tHubUtils;
    private AppDatabase database;
    private final UnreadAlertsViewModel unreadAlertsViewModel = new UnreadAlertsViewModel();
    private int activityCount;
    private LibAbstractActivity<?> currentActivity;
    /** Null until the async init has ended. */
    private volatile Boolean asyncInitializedSuccessfully = null;

    public static LibApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        config = new Config(this);
        loader = new Loader(this, config);
        settingsUtils = new SettingsUtils(getSettings());
        NotificationUtils.INSTANCE.initChannels(this);
        asyncInit();
    }

    /** Loads the church off the main thread, then sends BROADCAST_INITIALIZED_ACTION with the outcome. */
    public void asyncInit() {
        asyncInitializedSuccessfully = null;
        executor.execute(() -> {
            boolean success = loadChurch(false);
            asyncInitializedSuccessfully = success;
            Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
            intent.putExtra(XTRA_INITIALIZED, success);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        });
    }

    /**
     * Loads the church config and publishes the church. Runs off the main thread.
     *
     * @return false when the config could not be had
     */
    boolean loadChurch(boolean forceRefresh) {
        try {
            String xml = loader.getCachedString(config.getChurchConfigUrl(), forceRefresh);
            if (xml == null) {
                return false;
            }
            Church church = Church.parse(this, xml);
            churchViewModel.postChurch(church);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "loadChurch() failed", e);
            return false;
        }
    }

    public Boolean isAsyncInitializedSuccessfully() {
        return asyncInitializedSuccessfully;
    }

    public Loader getLoader() {
        return loader;
    }

    public Config getConfig() {
        return config;
    }

    public ChurchViewModel getChurchViewModel() {
        return churchViewModel;
    }

    /** The link to get the app, as the church config gives it. */
    public String getAppDownloadLink(Church church) {
        return church.getDownloadLink();
    }

    /** The text shared with the app's link. */
    public String getAppShareText(Church church) {
        String text = church.getShareText();
        return text != null ? text : getString(R.string.text_share_us_default, church.getName());
    }

    /** The app's database on the device. */
    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(this, AppDatabase.class, "app.db").build();
        }
        return database;
    }

    public PrayerWallUtils getPrayerWallUtils() {
        return new PrayerWallUtils(getSettings());
    }

    public SettingsUtils getSettingsUtils() {
        return settingsUtils;
    }

    /**
     * Sends the push server this device's notification choices for the church: push on or off
     * and the groups chosen. Runs off the main thread.
     */
    public void reportHomeOrFavoritesChanges() {
        Church church = churchViewModel.getChurch().getValue();
        if (church == null) {
            return;
        }
        executor.execute(() -> {
            try {
                JSONObject body = new JSONObject()
                        .put("device", settingsUtils.getDeviceId())
                        .put("church", church.getId())
                        .put("enabled", settingsUtils.isPushNotificationsEnabled());
                Set<String> groups = settingsUtils.getNotificationGroups(church.getId());
                body.put("groups", new JSONArray(groups != null ? groups : church.getNotificationGroups().keySet()));
                HttpURLConnection connection = (HttpURLConnection) new URL(Config.resolveUrl(getString(R.string.push_subscriptions_url))).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() >= 300) {
                    Log.w(TAG, "reportHomeOrFavoritesChanges() HTTP " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "reportHomeOrFavoritesChanges() failed", e);
            }
        });
    }

    /** The user's sign-in state. */
    public synchronized THubUtils getTHubUtils() {
        if (tHubUtils == null) {
            tHubUtils = new THubUtils(getSettings());
        }
        return tHubUtils;
    }

    public UnreadAlertsViewModel getUnreadAlertsViewModel() {
        return unreadAlertsViewModel;
    }

    /** The count of new alerts pushed to the church's inbox since it was last opened. */
    public int getBadgeCount(String churchId) {
        return getSettings().getInt("PREFS_BADGET_COUNT_" + churchId, 0);
    }

    /** The inbox is opened: no new alerts; the badges showing the count are told. */
    public void clearBadgeCount(String churchId) {
        getSettings().edit().putInt("PREFS_BADGET_COUNT_" + churchId, 0).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.vallenor.BROADCAST_NEW_BADGET_ACTION"));
    }

    /** The number of started activities (the app is in the foreground when above 0). */
    public int getActivityCount() {
        return activityCount;
    }

    /** The last resumed activity of the app, while it is shown; else null. */
    public LibAbstractActivity<?> getCurrentActivity() {
        return currentActivity;
    }

    public Church getCurrentChurch() {
        return churchViewModel.getChurch().getValue();
    }

    public String getHomeChurchId() {
        return config.getChurchId();
    }

    /** Loads the church config again when the church is not loaded. Runs off the main thread. */
    public void loadSimpleChurch(Church church, int flags) {
        loadChurch(false);
    }

    /** The notification icon of the church: a square of its theme colour (no icon art is served). */
    public Bitmap loadChurchNotificationIconBitmap(String churchId) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Church church = getCurrentChurch();
        bitmap.eraseColor(church != null ? church.getThemeColor() : 0xFF1E5AA8);
        return bitmap;
    }

    public Bitmap loadChurchLogoBitmap(String churchId) {
        return loadChurchNotificationIconBitmap(churchId);
    }

    /** Tracks the started activities and the resumed one for getActivityCount/getCurrentActivity. */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { activityCount++; }
        @Override public void onActivityResumed(Activity activity) {
            if (activity instanceof LibAbstractActivity) {
                currentActivity = (LibAbstractActivity<?>) activity;
            }
        }
        @Override public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
        @Override public void onActivityStopped(Activity activity) { activityCount--; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    public SharedPreferences getSettings() {
        return getSharedPreferences("settings", MODE_PRIVATE);
    }
}
