/*
 * Serves as the body type of UPnPResponse, with getters typed for a device-info response and a
 * placeholder response.
 */
package com.galsaza.model.response

class ControlResponseHolder {

    fun getDeviceInfo() : GetControlDeviceInfoResponse
    {
        throw NullPointerException()
    }

    fun getPlaceholder() : PlaceholderResponse
    {
        throw NullPointerException()
    }
}
