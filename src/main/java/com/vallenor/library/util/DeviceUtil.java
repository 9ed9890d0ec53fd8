/*
 * Static helpers that report facts about the device: connectivity, Google Play services status
 * with a recovery dialog, the app's version name, screen size in pixels, hiding the soft keyboard,
 * camera presence and read access to photos and videos. The photo checks choose permissions by API
 * level. From 33 they use the media permissions, and from 34 they also accept the partial
 * user-selected grant. Below 33 they use the external-storage permission. Every permission check
 * goes through granted().
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    /**
     * Request code passed to getErrorDialog. The activity receives the dialog's result under this
     * code.
     */
    private static final int PLAY_SERVICES_REQUEST = 9000;

    private DeviceUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Shows Google Play services' own dialog when the user can fix the problem.
     *
     * @return true when that dialog was shown, false when the caller must tell the user
     */
    public static boolean askGooglePlayServicesNotAvailable(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        // Codes the user cannot resolve skip the dialog and return false.
        if (availability.isUserResolvableError(code)) {
            Dialog dialog = availability.getErrorDialog(activity, code, PLAY_SERVICES_REQUEST);
            if (dialog != null) {
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /** The app's version name; empty when unknown. */
    public static String getAppVersion(Context context) {
        try {
            // versionName may be absent from the manifest. Both that case and a missing package
            // give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Physical pixels from the resources' display metrics, not dp.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing without an activity or a focused view, because the window token comes from
        // the focused view.
        if (activity != null && activity.getCurrentFocus() != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether the app may read the device's images and videos. */
    public static boolean hasPhotoLibraryAccess(Context context) {
        // On API 33 and up, full image access counts, and so does the partial user-selected grant
        // from 34. Video permission is not needed here, unlike in the full check.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            return granted(context, "android.permission.READ_MEDIA_IMAGES") || hasPartialAccess(context);
        }
        return granted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Whether the access covers the whole library (not only the items the user picked). */
    public static boolean hasFullPhotoLibraryAccess(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            // Full access needs both images and video. For example, on 34 with only
            // READ_MEDIA_VISUAL_USER_SELECTED granted, this returns false while
            // hasPhotoLibraryAccess returns true.
            return granted(context, "android.permission.READ_MEDIA_IMAGES") && granted(context, "android.permission.READ_MEDIA_VIDEO");
        }
        return granted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean hasPartialAccess(Context context) {
        // The API check means the partial permission is only consulted on 34 and up.
        return android.os.Build.VERSION.SDK_INT >= 34 && granted(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    private static boolean granted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
