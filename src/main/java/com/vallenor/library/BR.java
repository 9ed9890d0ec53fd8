package com.vallenor.library;

/**
 * Ids of the bindable properties, as the app's mapper names them.
 */
public class BR {
    public static final int _all = 0;
    public static final int isSmallSize = 1;
}
