/*
 * Holds a device's info fields as nullable strings. Every field except status is private and shows
 * only through toString, which prints each one with a capitalized label.
 */
package com.galsaza.model.response

class GetControlDeviceInfoResponse {
    private var multiType: String? = null

    private var playMode: String? = null

    private var router: String? = null

    private var ssid: String? = null

    private var slaveMask: String? = null

    private var currentVolume: String? = null

    private var currentMute: String? = null

    private var currentChannel: String? = null

    private var slaveList: String? = null

    /**
     * Status is the only field with a public getter and setter, so callers can read or set it
     * directly.
     */
    var status: String? = null

    override fun toString(): String {
        return "GetControlDeviceInfoResponse(MultiType=$multiType, PlayMode=$playMode, Router=$router, Ssid=$ssid, SlaveMask=$slaveMask, CurrentVolume=$currentVolume, CurrentMute=$currentMute, CurrentChannel=$currentChannel, SlaveList=$slaveList, Status=$status)"
    }
}
