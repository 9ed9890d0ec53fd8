package com.vallenor.library.repository

import java.util.Date

/**
 * A loaded page of items. Null items with an unchanged [lastUpdated] mean "nothing new".
 */
class ListResult<T>(val items: List<T>?, val lastUpdated: Date?, val requiresUpdateToUI: Int = 0)
