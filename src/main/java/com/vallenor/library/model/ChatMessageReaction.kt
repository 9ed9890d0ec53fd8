package com.vallenor.library.model

/** One emoji on a message: how many reacted with it and whether the signed-in user did. */
data class ChatMessageReaction(
    val emoji: String,
    val reactionsCount: Int,
    val meReacted: Boolean
)
