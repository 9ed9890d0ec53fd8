package com.vallenor.library.model

/**
 * Something the user can tap that leads somewhere: an area, a web page, a phone number...
 */
interface ClickTarget {
    val areaId: String?
    val areaType: String?
    val gotoUrl: String?
    val gotoItemId: String?
    val gotoItemType: GOTOITEMTYPE

    enum class GOTOITEMTYPE {
        None, WebUrl, Area, Video, PhoneNumber, SMSNumber, Email, ExternalApp, DEFER_TYPE;

        companion object {
            /** Unknown or blank names give None. */
            @JvmStatic
            fun parse(name: String?): GOTOITEMTYPE {
                return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: None
            }
        }
    }
}
