/*
 * Lists the kinds of cell the media picker grid can show.
 */
package com.vallenor.library.chats.mediapicker

enum class MediaCellType {
    CAMERA,
    IMAGE,
    VIDEO,
    UNKNOWN,
    GIPHY
}
