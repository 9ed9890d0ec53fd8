package com.vallenor.library.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.model.Church;

/**
 * Applies the church's theme colour to views.
 */
public class ThemeHelper {

    private final LibAbstractActivity<?> activity;

    public ThemeHelper(LibAbstractActivity<?> activity) {
        this.activity = activity;
    }

    /** The church's theme colour, or the app's accent before the church is known. */
    public int getThemeColor() {
        Church church = activity.getChurch();
        return church != null ? church.getThemeColor() : activity.getResources().getColor(com.vallenor.library.R.color.colorAccent, activity.getTheme());
    }

    public void setProgressBarTheme(View view) {
        if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            bar.setIndeterminateTintList(ColorStateList.valueOf(getThemeColor()));
            bar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
        }
    }

    /** Writes the texts in the church's colour. */
    public void setChurchThemeColor(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(getThemeColor());
        }
    }

    /** A button in the church's colour on white. */
    public void setChurchButtonInverseTheme(Button button) {
        button.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        button.setTextColor(getThemeColor());
    }

    public void setDialogTitlesTextColor(TextView title) {
        title.setTextColor(getThemeColor());
    }

    /** A round background in the theme colour behind an icon. */
    public void setBackgroundShadowedColor(View view) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(getThemeColor());
        view.setBackground(background);
    }

    public static Transformation<Bitmap> getCenterCropTransformation() {
        return new CenterCrop();
    }

    public static Transformation<Bitmap> getSmallRoundedCornersTransformation() {
        return new RoundedCorners((int) dipToPixels(4));
    }

    /** Tints the input's box and hint with the theme colour. */
    public void setChurchInputLayoutThemeColor(com.google.android.material.textfield.TextInputLayout layout) {
        layout.setBoxStrokeColor(getThemeColor());
        layout.setHintTextColor(ColorStateList.valueOf(getThemeColor()));
    }

    public static float dipToPixels(float dip) {
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Whole pixels of a whole dip size. */
    public static int dipToPixels(int dip) {
        return Math.round(dipToPixels((float) dip));
    }
}
