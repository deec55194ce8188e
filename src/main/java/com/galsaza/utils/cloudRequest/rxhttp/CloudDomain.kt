package com.galsaza.utils.cloudRequest.rxhttp

/** The update cloud's host, which the relative request paths go to. */
object CloudDomain {
    /** The one setting that points the app at another host, e.g. http://127.0.0.1:8080. */
    @JvmStatic
    val url: String
        get() = (System.getProperty("hifly.cloud.url") ?: "https://ota.cloud.example") + "/"
}
