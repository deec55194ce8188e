/*
 * Keeps one mutable enabled flag, which starts as false.
 */
package com.galsaza.model

class ToggleState {
    var enabled: Boolean = false

    fun requireValue(key: String) {}
    fun setFlagOne(flag: Boolean) {}
    fun setFlagTwo(flag: Boolean) {}
    fun setFlagThree(flag: Boolean) {}
}
