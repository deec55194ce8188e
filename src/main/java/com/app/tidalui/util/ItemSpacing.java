/*
 * Mutable layout spacing settings; margins and spacing start at 8, paddings at 0.
 */
package com.app.tidalui.util;

public class ItemSpacing {
    public int marginLeft = 8;

    public int marginTop = 8;

    public int paddingLeft = 0;

    public int paddingTop = 0;

    public int marginRight = 8;

    public int marginBottom = 8;

    public int spacing = 8;
}
