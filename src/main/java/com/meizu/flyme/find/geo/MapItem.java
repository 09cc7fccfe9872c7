package com.meizu.flyme.find.geo;

import java.io.Serializable;

/**
 * Map item
 */
public abstract class MapItem implements Serializable {
    /**
     * Fixed at -1.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Both coordinates default to 0.0 until a subclass sets them.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;

    /**
     * resource of icon drawable on map
     */
    public abstract int getIconResource();
}
