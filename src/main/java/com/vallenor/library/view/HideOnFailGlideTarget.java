package com.vallenor.library.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows a loaded image in its view, and hides the view when the image can't be loaded.
 */
public class HideOnFailGlideTarget extends DrawableImageViewTarget {

    public HideOnFailGlideTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        view.setVisibility(View.GONE);
    }
}
