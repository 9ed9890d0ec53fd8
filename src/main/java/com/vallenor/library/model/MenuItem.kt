package com.vallenor.library.model

import android.graphics.Color

/**
 * An item of a page layout: a banner, a tile, a list row or a featured-content group, with its
 * styling and the target a tap follows.
 */
class MenuItem(church: Church) : RecentEntry(church), ClickTarget {
    override var areaType: String? = null
    override var gotoUrl: String? = null
    override var gotoItemId: String? = null
    override var gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.None
    var useExternalBrowser = false

    var subTitle1: String? = null
    var subTitle2: String? = null
    var textColor = Color.BLACK
    var labelColor = Color.WHITE
    var iconColor = Color.BLACK
    var backgroundColor = Color.WHITE
    var shadowColor = Color.BLACK
    var textDropShadowColor = Color.GRAY
    var showTextDropShadow = false
    var textSpacer = false
    /** In pixels; -1 when the page gives no size. */
    var textSize = -1f
    var textWeight = TEXT_WEIGHT.Normal
    var stackedTileSize = STACKEDTILESIZE.Half
    var textPlacementHorizontal = TEXTPLACEMENTHORIZONTAL.Left
    var textPlacementVertical = TEXTPLACEMENTVERTICAL.Bottom
    var icon: Icon? = null
    var groupInfo: MenuItemGroupInfo? = null

    /** Tile sizes of a Stacked page (a row has 6 spans). */
    enum class STACKEDTILESIZE(val span: Int) {
        Feature(6), Full(6), FullHalfTall(6), FullThirdTall(6), Half(3), HalfSquare(3), Third(2);

        companion object {
            fun parse(name: String?): STACKEDTILESIZE = values().firstOrNull { it.name.equals(name, true) } ?: Half
        }
    }

    enum class TEXTPLACEMENTHORIZONTAL {
        Left, Center, Right;

        companion object {
            fun parse(name: String?): TEXTPLACEMENTHORIZONTAL = values().firstOrNull { it.name.equals(name, true) } ?: Left
        }
    }

    enum class TEXTPLACEMENTVERTICAL {
        Top, Middle, Bottom;

        companion object {
            fun parse(name: String?): TEXTPLACEMENTVERTICAL = values().firstOrNull { it.name.equals(name, true) } ?: Bottom
        }
    }

    enum class TEXT_WEIGHT {
        Normal, Bold;

        companion object {
            fun parse(name: String?): TEXT_WEIGHT = values().firstOrNull { it.name.equals(name, true) } ?: Normal
        }
    }
}
