package com.vallenor.library;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;

/**
 * Base of the full-screen image viewers: a tap on the photo shows or hides the bar, a tap beside
 * it closes the viewer. Extras: XTRA_IMAGE_URL and XTRA_IMAGE_TITLE.
 */
public class ImageViewerActivity extends LibAbstractActivity<LibApplication> {

    public static final String XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL";
    public static final String XTRA_IMAGE_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE";

    protected final OnPhotoTapListener mOnPhotoTapListener = (view, x, y) -> {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (bar.isShowing()) {
                bar.hide();
            } else {
                bar.show();
            }
        }
    };

    protected final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = view -> finish();

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUpActivity(savedInstanceState, true);
    }
}
