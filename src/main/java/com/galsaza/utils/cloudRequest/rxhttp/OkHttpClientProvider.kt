/*
 * Each invoke builds a new OkHttp client with 10-second connect and read timeouts, so it fits
 * wherever a () -> OkHttpClient is taken.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal object OkHttpClientProvider : () -> OkHttpClient {
    override fun invoke(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
}
