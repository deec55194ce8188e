/*
 * Holds an optional header and an optional menu item for one list row, and toString prints both.
 */
package com.galsaza.model

data class MenuListCellData(
    val headerData: MenuListHeaderCellData?,
    val cellData: NewPlayControlMenuItemData?
) {
    override fun toString(): String {
        return "MenuListCellData(headerData=$headerData, cellData=$cellData)"
    }
}
