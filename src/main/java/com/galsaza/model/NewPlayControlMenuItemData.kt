/*
 * Holds a menu item's title, subtitle and drawable icon, all nullable and mutable and defaulting
 * to null, so an item can be built empty.
 */
package com.galsaza.model

import android.graphics.drawable.Drawable

data class NewPlayControlMenuItemData(
    var title: String? = null,
    var subTitle: String? = null,
    var icon: Drawable? = null
) {
    override fun toString(): String {
        return "NewPlayControlMenuItemData(title=$title, subTitle=$subTitle, icon=$icon)"
    }
}
