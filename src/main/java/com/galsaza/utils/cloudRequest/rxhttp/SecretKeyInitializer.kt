/*
 * Supplies the secret key, taken from the loaded appid record when present and from the bundled
 * string resource otherwise.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.musicapp.config.AppConfig
import com.galsaza.HiFly.R
import com.galsaza.utils.AppidLoader

internal object SecretKeyInitializer : () -> String {
    override fun invoke(): String {
        val appid = AppidLoader.load()
        return appid?.zentalia_appSecret ?: AppConfig.getString(R.string.rxhttp_secretkey)
    }
}
