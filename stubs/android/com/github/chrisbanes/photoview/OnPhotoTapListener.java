// Stands in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which is not served: the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the photo, with the tap's place as fractions of the photo's width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
