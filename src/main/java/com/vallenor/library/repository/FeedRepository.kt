package com.vallenor.library.repository

import arrow.core.Either
import java.util.Date

/**
 * Loads the entries of a feed area.
 */
interface FeedRepository<A, I> {
    suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<I>>

    suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<I>>
}
