package com.vallenor.library.repository

/**
 * Why a load failed.
 */
class ErrorResult(val title: String, val message: String? = null)
