// Stands in for androidx.emoji2:emoji2-views' EmojiTextView: a TextView that shows emoji through the served
// emoji2-views-helper (EmojiTextViewHelper) once EmojiCompat is set up, and as a plain TextView before (as the
// later versions of the library do).
package androidx.emoji2.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class EmojiTextView extends AppCompatTextView {

    private EmojiTextViewHelper helper;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getHelper() != null) {
            getHelper().updateTransformationMethod();
        }
    }

    /** The helper, or null while EmojiCompat is not set up. */
    private EmojiTextViewHelper getHelper() {
        if (helper == null && configured()) {
            helper = new EmojiTextViewHelper(this);
        }
        return helper;
    }

    private static boolean configured() {
        try {
            return EmojiCompat.get() != null;
        } catch (IllegalStateException notInitialized) {
            return false;
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(getHelper() == null ? filters : getHelper().getFilters(filters));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        if (getHelper() != null) {
            getHelper().setAllCaps(allCaps);
        }
    }
}
