package com.galsaza.utils.cloudRequest.rxhttp

import com.galsaza.utils.AppVersionSupplier

/** The cloud credentials, and the headers that every request to a named host carries. */
object BaseHeader {
    val appId: String by lazy(AppIdInitializer)
    val accessKey: String by lazy(AccessKeyInitializer)
    val secretKey: String by lazy(SecretKeyInitializer)
    private val appVersion: String by lazy(AppVersionSupplier)

    fun getHeaders(): Map<String, String> =
        hashMapOf("appId" to appId, "accessKey" to accessKey, "appVersion" to appVersion, "platform" to "android")
}
