package com.vallenor.library.chats.mediapicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * LinearLayout whose height is measured from the width spec, so each grid cell is as tall as its
 * column is wide.
 */
class SquareItemLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width spec is used for both dimensions to keep the item square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
