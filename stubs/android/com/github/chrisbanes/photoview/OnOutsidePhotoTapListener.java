// Stands in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which is not served: the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap beside the photo. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
