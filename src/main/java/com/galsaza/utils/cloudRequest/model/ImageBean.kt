package com.galsaza.utils.cloudRequest.model

/** One image of a device's firmware (its name and version) in an update check. */
class ImageBean(val name: String, val version: String)
