/*
 * Loads a banner image from a URL into an ImageView inside a banner container and sizes it to a
 * configured width while keeping the image's aspect ratio. setBanner finds the views and cancels
 * the earlier target for the same ImageView. It shows or hides the container and registers a new
 * BannerTarget in the targets map, keyed by ImageView. A Glide request first decodes only the
 * source dimensions into sourceImageSize, then loads the bitmap through
 * KeepAspectRatioTransformation into that target. The target either sizes the view at once or
 * animates its height, then reports to an optional BannerListener, hiding the container on
 * failure. A released target is marked finished and skips its later sizing, animation and
 * callbacks.
 */
package com.vallenor.library.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;
import com.google.android.material.appbar.AppBarLayout;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class BannerHelper {
    private static final String TAG = BannerHelper.class.getSimpleName();
    /**
     * Compile-time switch for every debug Log.d in this class and its nested classes; while false,
     * none of those log statements run.
     */
    private static final boolean DEBUG = false;

    /**
     * Supplies the banner dimensions at construction, and its handleClick receives the ClickTarget
     * of a tapped banner.
     */
    private final LibAbstractActivity owner;
    /**
     * At most one live target per ImageView: setBanner puts it, release removes the entry for the
     * view, and realAnimateBannerGrow compares against it to skip stale grows.
     */
    private final Map<ImageView, BannerTarget> targets = new HashMap<>();
    /**
     * Source dimensions per URL from the first load step; an entry is overwritten on each
     * successful size decode and removed only when the size step for that URL fails.
     */
    private final Map<String, Size> sourceImageSize = new HashMap<>();
    /**
     * Options for the size-only request: its result skips the memory cache, and DATA disk caching
     * keeps the downloaded source data on disk for the bitmap request on the same URL.
     */
    private final RequestOptions sizeOptions =
            new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    /**
     * One shared instance; its equals and hashCode treat all instances alike, so Glide sees the
     * same transformation on every request.
     */
    private final KeepAspectRatioTransformation keepAspectRatioTransformation = new KeepAspectRatioTransformation();

    /**
     * Read once from Config in the constructor and used as the target width for every banner this
     * helper loads.
     */
    private final int bannerWidth;
    private final int bannerHeight;

    private void addSourceImageSize(@NonNull String imageUrl, @NonNull Size size) {
        sourceImageSize.put(imageUrl, size);
    }

    /**
     * Collapses the image view's layout height to 0 over 300 ms and only then sets the container
     * GONE; the view is left at height 0, which realAnimateBannerGrow later treats as "start from
     * the passed height".
     */
    private static void animateBannerHide(@NonNull View container, @NonNull ImageView imageView) {
        if (container != null && imageView != null) {

            int initialHeight = imageView.getLayoutParams().height;

            ValueAnimator animSlideDown = ValueAnimator.ofInt(initialHeight, 0).setDuration(300);
            // Each frame writes the animated height back through setLayoutParams so the view is
            // laid out again at that height.
            animSlideDown.addUpdateListener(valueAnimator -> {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = val;
                imageView.setLayoutParams(layoutParams);
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animSlideDown);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }
    }

    // the image will be scaled to the right width, so calculate the height such that the
    // width / height aspect ratio is maintained
    private static float calculateHeight(Bitmap bitmap, int toWidth) {
        // Worked example: a 400 x 200 bitmap scaled to toWidth 1080 gives 1080 * (200 / 400) =
        // 540.0; callers truncate the float with an int cast.
        return toWidth * ((float) bitmap.getHeight() / bitmap.getWidth());
    }

    private void removeSourceImageSize(@NonNull String imageUrl) {
        sourceImageSize.remove(imageUrl);
    }

    /**
     * Cancel any banner download in progress, for a given ImageView
     * @param imageView The ImageView
     */
    public void cancelBanner(@NonNull ImageView imageView) {
        // Releasing marks the old target finished, cancels its running grow animation and drops it
        // from targets; nothing happens when no target is registered for the view.
        BannerTarget prev = targets.get(imageView);
        if (prev != null) prev.release();
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    /**
     * Returns null until a size decode for this URL has succeeded, and again after a later size
     * step for it fails.
     */
    public Size getSourceImageSize(@NonNull String imageUrl) {
        return sourceImageSize.get(imageUrl);
    }

    /**
     * Banner dimensions are fixed for the life of this helper; a later change in Config is not
     * picked up.
     */
    public BannerHelper(@NonNull LibAbstractActivity owner) {
        this.owner = owner;
        this.bannerWidth = Config.getBannerViewWidth(owner);
        this.bannerHeight = Config.getBannerViewHeight(owner);
    }

    /**
     * The shorter overloads pass null for the missing ClickTarget or listener and chain to the
     * full form, which defaults animate to true.
     */
    public boolean setBanner(@NonNull Fragment fragment, final View rootView, final String imageUrl) {
        return setBanner(fragment, rootView, imageUrl, null, null);
    }

    public boolean setBanner(@NonNull Fragment fragment, final View rootView, final String imageUrl, ClickTarget clickTarget) {
        return setBanner(fragment, rootView, imageUrl, clickTarget, null);
    }

    public boolean setBanner(@NonNull Fragment fragment, final View rootView, final String imageUrl, BannerListener bannerListener) {
        return setBanner(fragment, rootView, imageUrl, null, bannerListener);
    }

    public boolean setBanner(@NonNull Fragment fragment, final View rootView, final String imageUrl, ClickTarget clickTarget, BannerListener bannerListener) {
        return setBanner(fragment, rootView, imageUrl, clickTarget, bannerListener, true);
    }

    /**
     * Returns true when a load was started (not when it succeeded), false when the root, container
     * or ImageView is missing, and for a blank URL whether the container was visible before being
     * hidden.
     */
    public boolean setBanner(@NonNull Fragment fragment, final View rootView, final String imageUrl, ClickTarget clickTarget, BannerListener bannerListener, final boolean animate) {
        if (rootView == null) return false;

        // First, try to find a banner container.
        View bannerContainer = rootView.findViewById(R.id.banner_container);

        // then try and get the banner ImageView from the container, if there is one.
        // If there isn't a banner container found, try and get the image view from rootView
        // directly.
        ImageView bannerImageView = (ImageView)(
                bannerContainer != null
                        ? bannerContainer.findViewById(R.id.banner)
                        : rootView.findViewById(R.id.banner));

        // Both views are required: even when the ImageView was found directly under rootView, a
        // missing container ends here with false.
        if (bannerContainer == null || bannerImageView == null || rootView == null) {
            if (DEBUG) Log.d(TAG, "setBanner: container or image view is null");
            return false;
        }

        // The earlier target is finished and removed from targets before the new one is
        // registered, so its late grow or listener calls are skipped.
        cancelBanner(bannerImageView);
        // Captured before any visibility change; only the blank-URL branch returns it.
        boolean containerVisible = bannerContainer.getVisibility() == View.VISIBLE;

        if (StringUtils.isNotBlank(imageUrl)) {
            if (DEBUG) Log.d(TAG, "setBanner: " + imageUrl);
            // A GOTOITEMTYPE of None counts as no target; clearing the listener and clickability
            // also undoes a previous clickable banner on a reused view.
            if (clickTarget == null || clickTarget.getGotoItemType() == ClickTarget.GOTOITEMTYPE.None) {
                bannerImageView.setOnClickListener(null);
                bannerImageView.setClickable(false);
            } else {
                bannerImageView.setTag(clickTarget);
                bannerImageView.setClickable(true);
                bannerImageView.setOnClickListener(bannerOnClickListener);
            }

            // The container is shown before the load so the ImageView takes part in layout, which
            // the animating target waits for.
            if (bannerContainer.getVisibility() != View.VISIBLE) {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            BannerTarget target;
            // animate picks a target that grows the height with an animation; otherwise the view
            // is sized in one step.
            if (animate) {
                target = new KeepAspectRatioBannerAnimatingTarget(bannerContainer, bannerImageView, imageUrl, clickTarget, bannerListener);
            } else {
                target = new KeepAspectRatioBannerTarget(bannerContainer, bannerImageView, imageUrl, clickTarget, bannerListener);
            }

            // Keyed by the ImageView, so a later setBanner or cancelBanner on the same view finds
            // and releases this target.
            this.targets.put(target.imageView, target);

            // Final copy so the anonymous Glide callbacks below can reach the target.
            final BannerTarget viewTarget = target;

            if (DEBUG) Log.d(TAG, "setBanner: " + viewTarget);

            // Two-step load. First only the source dimensions are decoded and recorded in
            // sourceImageSize, then the bitmap itself is loaded into the banner target. If the
            // size step fails, the bitmap is never requested, any old size entry for the URL is
            // dropped and the banner target fails. A target released meanwhile loads no bitmap.
            Glide.with(fragment)
                    .as(Size.class)
                    .apply(sizeOptions)
                    .load(imageUrl)
                    .into(new CustomTarget<Size>() {

                        @Override
                        public void onResourceReady(@NonNull Size resource, @Nullable Transition<? super Size> transition) {
                            // The size is recorded even if the target was released meanwhile; only
                            // the bitmap request is skipped then.
                            addSourceImageSize(imageUrl, resource);
                            if (viewTarget.finished) return;

                            // Second step: the bitmap request is sized by BannerTarget.getSize and
                            // shrunk to the banner width by the shared transformation before
                            // reaching viewTarget.
                            Glide.with(fragment)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .transform(keepAspectRatioTransformation)
                                    .addListener(new RequestListener<Bitmap>() {
                                        // Both listener callbacks return false, so Glide still
                                        // delivers the failure or bitmap to viewTarget.
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                            return false;
                                        }
                                    })
                                    .into(viewTarget);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed size step drops any old size for this URL and fails the
                            // banner target, whose finished check makes this a no-op after
                            // release.
                            removeSourceImageSize(imageUrl);
                            viewTarget.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            return true;

        } else {
            // A blank URL hides the banner; no new target is registered and the earlier one was
            // already released above.
            if (bannerContainer.getVisibility() != View.GONE) {
                bannerContainer.setVisibility(View.GONE);
            }
            if (DEBUG) Log.d(TAG, "setBanner: imageUrl null or blank for bannerImageView: " + bannerImageView);

        }

        return containerVisible;
    }

    /**
     * Sizes the view in one step to the configured width and the bitmap's aspect-ratio height at
     * that width; e.g. a 400 x 200 bitmap with width 1080 sets layout params to 1080 x 540.
     */
    public void setImageViewSize(ImageView imageView, Bitmap bitmap, ClickTarget clickTarget) {
        if (imageView != null) {

            // Only sets a click handler; clearing an old one is left to setBanner.
            if (clickTarget != null && clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                imageView.setTag(clickTarget);
                imageView.setClickable(true);
                imageView.setOnClickListener(bannerOnClickListener);
            }

            // This local bannerWidth is the bitmap's own width and shadows the field; the layout
            // width below uses this.bannerWidth.
            int bannerWidth = bitmap.getWidth();
            int bannerHeight = (int) calculateHeight(bitmap, this.bannerWidth);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            int viewHeight = imageView.getHeight();
            int viewWidth = bannerWidth;
            int heightAdj = layoutParams.height;

            if (DEBUG) {
                Log.d(TAG, "setImageViewSize: "
                        + ", bannerWidth: " + bannerWidth
                        + ", bannerHeight: " + bannerHeight
                        + ", imageView.getWidth(): " + imageView.getWidth()
                        + ", imageView.getHeight(): " + imageView.getHeight()
                        + ", layoutParams.width: " + layoutParams.width
                        + ", layoutParams.height: " + layoutParams.height
                        + ", imageView.getDrawable().getIntrinsicWidth(): " + imageView.getDrawable().getIntrinsicWidth()
                        + ", imageView.getDrawable().getIntrinsicHeight(): " + imageView.getDrawable().getIntrinsicHeight()
                );
            }

            // Layout params are written only when they differ, avoiding a relayout when the view
            // already has the banner size.
            if (layoutParams.height != bannerHeight || layoutParams.width != this.bannerWidth) {
                layoutParams.height = bannerHeight;
                layoutParams.width = this.bannerWidth;
                imageView.setLayoutParams(layoutParams);
                if (DEBUG) {
                    Log.d(TAG, "setImageViewSize: "
                            + ", bannerWidth: " + bannerWidth
                            + ", bannerHeight: " + bannerHeight
                            + ", imageView.getWidth(): " + imageView.getWidth()
                            + ", imageView.getHeight(): " + imageView.getHeight()
                            + ", viewHeight: " + viewHeight
                            + ", viewWidth: " + viewWidth
                            + ", heightAdj: " + heightAdj
                            + ", layoutParams.width: " + layoutParams.width
                            + ", layoutParams.height: " + layoutParams.height
                            + ", imageView.getDrawable().getIntrinsicWidth(): " + imageView.getDrawable().getIntrinsicWidth()
                            + ", imageView.getDrawable().getIntrinsicHeight(): " + imageView.getDrawable().getIntrinsicHeight()
                    );
                }
            }
        }
    }

    /**
     * Callbacks a caller can pass to setBanner; BannerTarget implements the same interface and
     * forwards to it.
     */
    public interface BannerListener {

        /**
         * Returning false rejects the loaded bitmap, and the target then handles it as an error.
         */
        boolean onImageReceivedCheck(ImageView dynamicHeightImageView, Bitmap bitmap, String key);

        /**
         * Called only by the animating target, with the banner width and aspect-ratio height,
         * before the grow starts.
         */
        void onImageReceived(ImageView dynamicHeightImageView, Bitmap bitmap, int width, int height);

        /**
         * Called once the view has its final size: at once for the non-animating target, at the
         * end of the grow otherwise.
         */
        void onFinish(Bitmap bitmap);

        /**
         * Called on a load failure or a rejected bitmap, after the target has been released.
         */
        void onError(ImageView dynamicHeightImageView, String key);
    }

    /**
     * Glide target for one banner load; it keeps the views, key, click target and optional
     * listener together and carries the finished state shared with the load chain.
     */
    public abstract class BannerTarget extends BitmapImageViewTarget implements BannerListener {
        /**
         * Set by release and never reset; checked before acting on a size result, a bitmap or a
         * failure.
         */
        protected boolean finished = false;
        /**
         * The running grow animation, if any, kept so release can cancel it.
         */
        private AnimatorSet set;
        protected final View container;
        protected final ImageView imageView;
        protected final String imageKey;
        protected final ClickTarget clickTarget;
        private final BannerListener listener;

        public BannerTarget(View container, ImageView view, String listenerKey, ClickTarget clickTarget, BannerListener listener) {
            super(view);
            this.container = container;
            this.imageView = view;
            this.imageKey = listenerKey;
            this.clickTarget = clickTarget;
            this.listener = listener;
            // ViewTarget setting that makes its size lookup wait for a layout pass; getSize below
            // also reports a fixed size directly.
            waitForLayout();
        }

        /**
         * Get the parent AppBarLayout of view, if there is one, return null otherwise
         */
        private AppBarLayout getParentAppBarLayout(View view) {
            // Walks up the parents recursively, stopping at the first AppBarLayout, or with null
            // at the first parent that is not a View.
            ViewParent vp = view.getParent();
            if (vp instanceof AppBarLayout) {
                return (AppBarLayout) vp;
            } else if (vp != null && vp instanceof View) {
                return getParentAppBarLayout((View) vp);
            } else {
                return null;
            }
        }

        /**
         * Shows the bitmap at the start height, scales it with a matrix to the target width, then
         * animates the view height to the aspect-ratio height, e.g. width 1080 and a 400 x 200
         * bitmap give scale 2.7 and a 540 target height.
         */
        private void realAnimateBannerGrow(ImageView imageView, int width, int height, Bitmap resource) {
            if (imageView != null) {
                // The grow only runs while this target is still the one registered for the view. A
                // view whose banner was cancelled, released or replaced in the meantime is left
                // alone.
                BannerTarget latest = targets.get(imageView);
                if (latest == this) {
                    final float scale;
                    int widthTemp = resource.getWidth();
                    int heightTemp = resource.getHeight();
                    int toWidth = width;

                    // the image will be scaled to the right width, so calculate the height such that the
                    // width / height aspect ratio is maintained
                    int toHeight = (int) ((float) toWidth * ((float) heightTemp / (float) widthTemp));

                    // The listener learns the final size before any layout change or animation.
                    onImageReceived(imageView, resource, width, toHeight);

                    final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Starts from the view's current measured height so the grow continues from
                    // what is on screen; a view of height 0, such as one just collapsed, starts at
                    // the passed height.
                    layoutParams.height = imageView.getHeight() != 0 ? imageView.getHeight() : height;
                    layoutParams.width = width;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(resource);

                    // Uniform scale from the bitmap width to the view width, so the bitmap fills
                    // the width and the growing height reveals more of it.
                    scale = (float) width / widthTemp;

                    if (DEBUG) {
                        Log.d(TAG, "realAnimateBannerGrow: realAnimate: width: " + width +
                                ", height: " + height +
                                ", widthTemp: " + widthTemp +
                                ", heightTemp: " + heightTemp +
                                ", toWidth: " + toWidth +
                                ", toHeight: " + toHeight +
                                ", layoutParams.width: " + layoutParams.width +
                                ", layoutParams.height: " + layoutParams.height +
                                ", imageView.getWidth(): " + imageView.getWidth() +
                                ", imageView.getHeight(): " + imageView.getHeight() +
                                ", scale: " + scale);
                    }

                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // MATRIX scale type is needed, or the ImageView would ignore the image matrix.
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix);

                    // Same 300 ms timing as the hide animation, here from the start height to the
                    // aspect-ratio height.
                    ValueAnimator animSlideDown = ValueAnimator.ofInt(layoutParams.height, toHeight).setDuration(300);
                    animSlideDown.addUpdateListener(animator -> {
                        int val = (Integer) animator.getAnimatedValue();
                        ViewGroup.LayoutParams currentParams = imageView.getLayoutParams();
                        currentParams.height = val;
                        imageView.setLayoutParams(currentParams);
                    });

                    // Stored in the field so release can cancel the grow.
                    set = new AnimatorSet();
                    set.play(animSlideDown);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    // When the animation ends, this target finishes, which releases it and notifies
                    // its listener. A cancel by release also ends it, and finishes nothing.
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared first so a later release does not cancel an animation that
                            // has already ended.
                            set = null;
                            if (!finished) latest.onFinish(resource);
                        }
                    });
                    set.start();
                }
            }
        }

        /**
         * Runs the grow now or after the next global layout; it waits when the view is not laid
         * out yet or sits inside an AppBarLayout, and a width or height of -1 means "use the
         * view's measured size".
         */
        public void animateBannerGrow(ImageView imageView, int width, int height, Bitmap resource) {
            boolean doWait = false;
            AppBarLayout appBarLayout = getParentAppBarLayout(imageView);
            ViewTreeObserver.OnGlobalLayoutListener layoutListener;

            if (DEBUG) {
                Log.d(TAG, "animateBannerGrow: width: " + width +
                        ", height: " + height +
                        ", appBarLayout != null: " + (appBarLayout != null) +
                        ", imageView.isLaidOut(): " + imageView.isLaidOut() +
                        ", imageView.getVisibility(): " + imageView.getVisibility()

                );
            }

            if (imageView != null) {
                // Example: a laid-out view outside an app bar with width 1080 and height 540 grows
                // at once; the same view inside an AppBarLayout waits for the next layout pass.
                if (!imageView.isLaidOut() || appBarLayout != null) {
                    doWait = true;
                }
                if (!doWait && width == -1) {
                    if (imageView.isLaidOut()) {
                        width = imageView.getWidth();
                    } else {
                        doWait = true;
                    }
                }
                if (!doWait && height == -1) {
                    if (imageView.isLaidOut()) {
                        height = imageView.getHeight();
                    } else {
                        doWait = true;
                    }
                }
                if (doWait) {
                    // Copies for the listener; a -1 is kept so the measured size is read at layout
                    // time rather than now.
                    int finalWidth = width;
                    int finalHeight = height;
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            // Removed before doing the work so the listener runs only once.
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            realAnimateBannerGrow(imageView,
                                    finalWidth == -1 ? imageView.getWidth() : finalWidth,
                                    finalHeight == -1 ? imageView.getHeight() : finalHeight,
                                    resource
                                    );
                        }
                    };
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                } else {
                    realAnimateBannerGrow(imageView, width, height, resource);
                }
            }
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            // Reports the banner width by 1 before the view-based lookup, so the transformation
            // gets the banner width and a height of 1 that its upscale check lets the width drive.
            cb.onSizeReady(bannerWidth, 1);
            super.getSize(cb);
        }

        /**
         * Can be called more than once; it marks the target finished, cancels a running grow, and
         * removes the targets entry for this view, whichever target that entry holds.
         */
        protected void release() {
            if (DEBUG) Log.d(TAG, "release: " + this);
            finished = true;
            if (set != null) {
                set.cancel();
                set = null;
            }

            BannerTarget prev = targets.remove(imageView);
            if (prev != null && DEBUG) Log.d(TAG, "release: target removed: " + prev);
        }

        @Override
        public void onError(ImageView dynamicHeightImageView, String key) {
            // Release comes first so the listener sees a finished target; subclasses then hide the
            // container.
            release();
            if (listener != null) listener.onError(dynamicHeightImageView, key);
        }

        @Override
        public void onFinish(Bitmap bitmap) {
            // Releasing on finish frees the targets entry for this view.
            release();
            if (listener != null) listener.onFinish(bitmap);
        }

        @Override
        public void onImageReceived(ImageView dynamicHeightImageView, Bitmap bitmap, int width, int height) {
            if (listener != null) listener.onImageReceived(dynamicHeightImageView, bitmap, width, height);
        }

        @Override
        public boolean onImageReceivedCheck(ImageView dynamicHeightImageView, Bitmap bitmap, String key) {
            // With no listener every bitmap is accepted.
            if (listener != null) return listener.onImageReceivedCheck(dynamicHeightImageView, bitmap, key);
            return true;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // super is not called, so no error drawable is placed in the view; after release a
            // failure is ignored.
            if (!finished) onError(imageView, imageKey);
        }
    }

    /**
     * Target that grows the view height with an animation and collapses the banner with animation
     * on error.
     */
    private class KeepAspectRatioBannerAnimatingTarget extends BannerTarget {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerAnimatingTarget";

        public KeepAspectRatioBannerAnimatingTarget(View container, ImageView view, String listenerKey, ClickTarget clickTarget, BannerListener listener) {
            super(container, view, listenerKey, clickTarget, listener);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The superclass sets the bitmap into the view before the finished check, and the
            // check stops any sizing or callbacks after a release.
            super.onResourceReady(resource, transition);
            if (finished) return;
            if (onImageReceivedCheck(imageView, resource, imageKey)) {
                int width = bannerWidth;
                // Example: a 400 x 200 result with banner width 1080 gives a grow target of 1080 x
                // 540.
                int height = (int) calculateHeight(resource, bannerWidth);
                animateBannerGrow(imageView, width, height, resource);
            } else {
                onError(imageView, imageKey);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof KeepAspectRatioBannerAnimatingTarget;
        }

        @Override
        public int hashCode() {
            return -224683445;
        }

        @Override
        public void onError(ImageView dynamicHeightImageView, String key) {
            // After release and the listener call, the banner collapses over 300 ms instead of
            // vanishing.
            super.onError(dynamicHeightImageView, key);
            animateBannerHide(container, dynamicHeightImageView);
        }
    }

    /**
     * Target that sizes the view in one step and finishes at once.
     */
    private class KeepAspectRatioBannerTarget extends BannerTarget {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioBannerTarget";

        public KeepAspectRatioBannerTarget(View container, ImageView view, String listenerKey, ClickTarget clickTarget, BannerListener listener) {
            super(container, view, listenerKey, clickTarget, listener);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);
            if (finished) return;
            if (onImageReceivedCheck(imageView, resource, imageKey)) {
                // Sizing and finishing happen together, so onFinish follows right after the layout
                // change without an animation.
                setImageViewSize(imageView, resource, clickTarget);
                onFinish(resource);
            } else {
                onError(imageView, imageKey);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof KeepAspectRatioBannerTarget;
        }

        @Override
        public int hashCode() {
            return 239136341;
        }

        @Override
        public void onError(ImageView dynamicHeightImageView, String key) {
            super.onError(dynamicHeightImageView, key);
            // On error the container is hidden immediately, without the collapse animation.
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the ClickTarget from the view tag; it is attached only where a non-None ClickTarget
     * was stored in the tag.
     */
    private final View.OnClickListener bannerOnClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                owner.handleClick((ClickTarget) v.getTag());
            }
        };

    /**
     * Glide transformation that shrinks a bitmap wider than the requested width to that width with
     * its aspect-ratio height; narrower bitmaps pass through unchanged.
     */
    private static class KeepAspectRatioTransformation implements Transformation<Bitmap> {
        private static final String ID = "com.vallenor.library.util.BannerHelper.KeepAspectRatioTransformation";

        /**
         * These bytes feed the disk cache key, so transformed results cache apart from other
         * transformations.
         */
        private final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

        boolean debugLogging = false;

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof KeepAspectRatioTransformation;
        }

        @Override
        public int hashCode() {
            return -1375242367;
        }

        /**
         * Example: toTransform 2160 x 1080 with outWidth 1080 gives outAdjHeight 540 and a new
         * 1080 x 540 bitmap; 400 x 200 with outWidth 400 returns the input unchanged.
         */
        public Bitmap transform(
                @NonNull BitmapPool pool,
                @NonNull Bitmap toTransform,
                int outWidth,
                int outHeight
        ) {
            if (debugLogging) {
                Log.d(TAG, "KeepAspectRatioTransformation.transform() toTransform.getWidth(): " + toTransform.getWidth() +
                        ", outWidth: " + outWidth +
                        ", outHeight: " + outHeight);
            }

            // the image will be scaled to the right width, so calculate the height such that the
            // width / height aspect ratio is maintained
            int outAdjHeight = (int) calculateHeight(toTransform, outWidth);

            Bitmap result;
            // Already at the requested width and aspect height, so the input is returned as is.
            if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outAdjHeight) {
                result = toTransform;
            } else if (toTransform.getWidth() < outWidth) {
                result = toTransform;
            } else {
                // Wider: scaled down with filtering to the requested width and its aspect-ratio
                // height.
                result = Bitmap.createScaledBitmap(toTransform, outWidth, outAdjHeight, true);
            }
            return result;
        }

        @NonNull
        @Override
        public final Resource<Bitmap> transform(
                @NonNull Context context,
                @NonNull Resource<Bitmap> resource,
                int outWidth,
                int outHeight
        ) {
            // Util.isValidDimensions accepts positive sizes or Target.SIZE_ORIGINAL; anything else
            // is rejected.
            if (!Util.isValidDimensions(outWidth, outHeight)) {
                throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                        + " or height: " + outHeight
                        + " less than or equal to zero and not Target.SIZE_ORIGINAL");
            }
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            Bitmap toTransform = resource.get();
            // SIZE_ORIGINAL is replaced by the source's own dimension.
            int targetWidth = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
            int targetHeight = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;

            if (debugLogging) {
                Log.d(TAG, "KeepAspectRatioTransformation.transform() PRE toTransform.getWidth(): " + toTransform.getWidth() +
                        ", outWidth: " + outWidth);
                Log.d(TAG, "KeepAspectRatioTransformation.transform() PRE toTransform.getHeight(): " + toTransform.getHeight() +
                        ", outHeight: " + outHeight);
            }

            // If either target exceeds the source, both shrink by the larger ratio; e.g. 1080 x 1
            // against 400 x 200 gives scale 2.7 and a target of 400 x 0, after which the pool
            // variant recomputes height 200 and returns the source.
            if (targetWidth > toTransform.getWidth() || targetHeight > toTransform.getHeight()) {
                float scale = Math.max(
                        1.0f * targetWidth / toTransform.getWidth(),
                        1.0f * targetHeight / toTransform.getHeight());

                targetWidth = (int) ((float) targetWidth / scale);
                targetHeight = (int) ((float) targetHeight / scale);
            }

            if (debugLogging) {
                Log.d(TAG, "KeepAspectRatioTransformation.transform() POS targetWidth: " + targetWidth +
                        ", targetHeight: " + targetHeight);
            }

            Bitmap transformed = transform(bitmapPool, toTransform, targetWidth, targetHeight);

            // An unchanged bitmap returns the original resource; a new one is wrapped with the
            // pool so Glide can recycle it.
            return toTransform.equals(transformed)
                    ? resource
                    : BitmapResource.obtain(transformed, bitmapPool);
        }
    }
}
