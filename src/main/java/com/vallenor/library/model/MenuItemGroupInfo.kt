package com.vallenor.library.model

/**
 * How a featured-content item shows its group: its own cards, or the latest entries of the area
 * it points at, side by side or stacked.
 */
class MenuItemGroupInfo {
    var groupType = GROUPTYPE.Cards
    var showTitle = true
    var showDate = true
    var maxItemsToDisplay = 0
    var placeholderImgUrl: String? = null
    val children = ArrayList<MenuItem>()

    fun addChildren(item: MenuItem) {
        children.add(item)
    }

    enum class GROUPTYPE {
        Cards, Horizontal, Vertical;

        companion object {
            fun parse(name: String?): GROUPTYPE = values().firstOrNull { it.name.equals(name, true) } ?: Cards
        }
    }
}
