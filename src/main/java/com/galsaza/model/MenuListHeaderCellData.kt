/*
 * Holds a nullable title for one menu list header row.
 */
package com.galsaza.model

data class MenuListHeaderCellData(
    val title: String?
) {
    override fun toString(): String {
        return "MenuListHeaderCellData(title=$title)"
    }
}
