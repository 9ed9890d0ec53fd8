package com.vallenor.library.chats

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Opens the reaction bar on a message's emoji button; the rest of the gesture goes to the bar, so
 * sliding onto an emoji and releasing picks it.
 */
class EmojiTouchListener(private val adapter: ChatRoomAdapter, private val holder: ChatRoomAdapter.ChatTextViewHolder) : View.OnTouchListener {
    private var bar: View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            bar = adapter.fragment.showReactionPopup(v, holder.msg)
            return true
        }
        bar?.let {
            val from = IntArray(2).also { a -> v.getLocationOnScreen(a) }
            val to = IntArray(2).also { a -> it.getLocationOnScreen(a) }
            val forwarded = MotionEvent.obtain(event)
            forwarded.offsetLocation((from[0] - to[0]).toFloat(), (from[1] - to[1]).toFloat())
            it.dispatchTouchEvent(forwarded)
            forwarded.recycle()
        }
        return true
    }
}
