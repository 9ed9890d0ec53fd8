package com.vallenor.library.model

/**
 * A service time of the church, from the config's <services>: day, title, start and optional end.
 */
class Service(val day: String?, val title: String?, val start: String?, val end: String?)
