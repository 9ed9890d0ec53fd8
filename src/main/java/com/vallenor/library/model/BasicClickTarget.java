/*
 * Holds the values of a click target, fixed at construction, and returns each one unchanged
 * through the ClickTarget getters. The nested AreaClickTarget derives all of them from an area.
 */
package com.vallenor.library.model;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractArea;

/**
 * A plain click target made from its values.
 */
public class BasicClickTarget implements ClickTarget {

    /**
     * All fields are final, so a target never changes after it is built; any of them may be null
     * except where a subclass supplies a value.
     */
    private final GOTOITEMTYPE gotoItemType;
    private final String gotoUrl;
    private final String areaId;
    private final String areaType;
    private final String gotoItemId;

    public BasicClickTarget(GOTOITEMTYPE gotoItemType, String gotoUrl, String areaId, String areaType, String gotoItemId) {
        this.gotoItemType = gotoItemType;
        this.gotoUrl = gotoUrl;
        this.areaId = areaId;
        this.areaType = areaType;
        this.gotoItemId = gotoItemId;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    /** Opens an area of the church shown by the activity. */
    public static class AreaClickTarget extends BasicClickTarget {
        public AreaClickTarget(ChurchActivity activity, AbstractArea area) {
            super(GOTOITEMTYPE.Area, "app://" + area.getId(), area.getId(), area.getType(), null);
        }
    }
}
