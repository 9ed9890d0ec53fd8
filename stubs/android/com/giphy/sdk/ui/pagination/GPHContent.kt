// Stands in for the Giphy UI SDK's content request (com.giphy.sdk.ui.pagination.GPHContent): a GIF search.
package com.giphy.sdk.ui.pagination

class GPHContent private constructor(val searchQuery: String) {
    companion object {
        /** The GIFs matching the words. */
        fun searchQuery(search: String): GPHContent = GPHContent(search)
    }
}
