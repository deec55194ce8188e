/*
 * Groups menu items under a section title, where both the title and the item list may be null.
 */
package com.galsaza.model

data class NewPlayControlMenuSectionData(
    var title: String? = null,
    var items: ArrayList<NewPlayControlMenuItemData>? = null
) {
    override fun toString(): String {
        return "NewPlayControlMenuSectionData(title=$title, items=$items)"
    }
}
