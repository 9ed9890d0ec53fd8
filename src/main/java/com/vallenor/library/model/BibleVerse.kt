package com.vallenor.library.model

/**
 * One verse of a chapter.
 */
class BibleVerse(val number: Int, val text: String)
