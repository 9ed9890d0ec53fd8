package com.vallenor.library.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

/**
 * An area's icon: a FontAwesome code point ("fa:f0c9" in the config) or a drawable resource. The
 * icon font is not part of the app, so a code point is drawn as a plain solid circle whose colour
 * comes from the code, which keeps icons apart.
 */
public class Icon {

    private static final String TAG = Icon.class.getSimpleName();

    public enum TYPE {FONTAWESOME_FONT, IMAGE}

    public enum SIZE {
        MORE_ITEM(24), FLOAT_ACTION_BUTTON(24), EVENT_CALENDAR(32), ABOUT_US_BUTTON(24);

        final int dip;

        SIZE(int dip) {
            this.dip = dip;
        }
    }

    private final TYPE type;
    private final int code;

    public Icon(TYPE type, int code) {
        this.type = type;
        this.code = code;
    }

    public TYPE getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * Decodes "fa:XXXX" (hex code point). Returns null for a missing or undecodable value.
     */
    public static Icon decode(String value) {
        if (StringUtils.isBlank(value) || !value.startsWith("fa:")) {
            return null;
        }
        try {
            return new Icon(TYPE.FONTAWESOME_FONT, Integer.parseInt(value.substring(3).trim(), 16));
        } catch (NumberFormatException e) {
            Log.w(TAG, "decode() invalid icon " + value);
            return null;
        }
    }

    public Drawable getDrawable(SIZE size) {
        return getDrawable(size, Color.HSVToColor(new float[]{(code * 37) % 360, 0.6f, 0.75f}));
    }

    public Drawable getDrawable(SIZE size, int color) {
        int px = (int) ThemeHelper.dipToPixels(size.dip);
        Drawable drawable;
        if (type == TYPE.IMAGE) {
            drawable = ContextCompat.getDrawable(LibApplication.getInstance(), code).mutate();
            drawable.setTint(color);
        } else {
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setColor(color);
            shape.setIntrinsicWidth(px);
            shape.setIntrinsicHeight(px);
            drawable = shape;
        }
        drawable.setBounds(0, 0, px, px);
        return drawable;
    }

    /** Puts this icon on a toolbar menu item. */
    public void setAsMenuIcon(Church church, MenuItem item) {
        item.setIcon(getDrawable(SIZE.MORE_ITEM, church.getThemeColor()));
    }
}
