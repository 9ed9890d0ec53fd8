/*
 * Draws a drawable resource onto an ARGB_8888 bitmap at its intrinsic size and wraps that bitmap
 * as a Maps BitmapDescriptor for use as a marker icon.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Turns a drawable resource (e.g. a vector) into a map marker icon.
 */
public class VectorBitmapUtil {

    private VectorBitmapUtil() {
    }

    public static BitmapDescriptor getBitmapDescriptor(Context context, @DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // Drawables without an intrinsic size report -1, so each side is raised to at least 1,
        // since createBitmap rejects sizes of zero or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, because a drawable's default bounds are empty and
        // nothing would be drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
