package com.vallenor.library;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Base of the app's activities: knows the application, follows the loaded church and gives the
 * fragments the theme and dialogs.
 */
public abstract class LibAbstractActivity<A extends LibApplication> extends AppCompatActivity {

    private static final String TAG = LibAbstractActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected A application;

    /** Marks activities shown only in portrait. */
    public interface PortraitOnlyActivity {
    }

    protected ActionBar actionBar;

    private Church church;

    private AbstractArea area;

    private ThemeHelper themeHelper;

    private boolean splashMode = false;

    /**
     * Does the work of onCreate: the activity then follows the church of the application.
     */
    @SuppressWarnings("unchecked")
    protected void setUpActivity(Bundle savedInstanceState, boolean observeChurch) {
        super.onCreate(savedInstanceState);
        application = (A) getApplication();
        themeHelper = new ThemeHelper(this);
        if (observeChurch) {
            application.getChurchViewModel().getChurch().observe(this, value -> {
                church = value;
                // An activity opened for an area (its extras name it) gets it once the church is known.
                String areaId = getIntent().getStringExtra(LibApplication.XTRA_AREA_ID);
                if (value != null && area == null && areaId != null && value.getAreaById(areaId) != null) {
                    setArea(value.getAreaById(areaId));
                }
                onChurchLoaded(value);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUpActivity(savedInstanceState, true);
    }

    /** Shows the action bar's up arrow. */
    protected void setUpIndicator() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** onCreate with a window feature requested first (e.g. the action bar overlay). */
    protected void onCreate(Bundle savedInstanceState, boolean observeChurch, int windowFeature) {
        supportRequestWindowFeature(windowFeature);
        setUpActivity(savedInstanceState, observeChurch);
    }

    /** Called each time the activity's church arrives or changes. */
    void onChurchLoaded(Church church) {
    }

    /**
     * In splash mode the action bar is hidden.
     */
    public void setSplashMode(boolean splashMode) {
        this.splashMode = splashMode;
        if (getSupportActionBar() != null) {
            if (splashMode) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    /** Opens the home screen and closes this one. */
    public void goHome() {
        startActivity(new Intent(this, ChurchActivity.class));
        finish();
    }

    public Dialog showDialog(MaterialAlertDialogBuilder builder) {
        return builder.show();
    }

    /**
     * Tells the user the church could not be loaded; they may retry or leave.
     */
    public void showNoConnectivityDialog() {
        showDialog(new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.dialog_no_connectivity_title)
                .setMessage(R.string.dialog_no_connectivity_message)
                .setCancelable(false)
                .setNegativeButton(R.string.exit, (dialog, which) -> finish())
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    application.asyncInit();
                    recreate();
                }));
    }

    public Church getChurch() {
        return church;
    }

    public AbstractArea getArea() {
        return area;
    }

    public void setArea(@NonNull AbstractArea area) {
        this.area = area;
    }

    public ThemeHelper getThemeHelper() {
        return themeHelper;
    }

    public int getMenuItemColor() {
        return Color.WHITE;
    }

    public ColorFilter getMenuItemColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public ColorFilter getMenuItemDisabledColorFilter() {
        return new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
    }

    public boolean shouldDisplayHomeUp() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /** Shows the up arrow while there is somewhere to go back to. */
    public void setupDisplayHomeUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldDisplayHomeUp());
        }
    }

    /**
     * Opens a page of an area. The page is shown by the device's browser.
     */
    public void goUrl(String url, String areaId, AbstractArea area, String title, Boolean useExternalBrowser, Bundle args) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            android.util.Log.w(TAG, "goUrl() no browser for " + url);
        }
    }

    public void handleClick(ClickTarget clickTarget) {
        handleClick(clickTarget, null);
    }

    /** Follows a tapped target; the home screen knows how. */
    public void handleClick(ClickTarget clickTarget, Bundle args) {
    }
}
