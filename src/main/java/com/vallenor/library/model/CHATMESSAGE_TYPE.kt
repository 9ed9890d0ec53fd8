package com.vallenor.library.model

/** The kinds of rows of a chat room: a member's message, a group event, a day separator. */
enum class CHATMESSAGE_TYPE {
    TEXT, EVENT, DAY
}
