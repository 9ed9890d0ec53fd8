package com.vallenor.library.model

import java.util.Date

/**
 * A comment on a prayer request.
 */
class PrayComment {
    var id: String? = null
    var comment: String? = null
    var creationdate: Date? = null
}
