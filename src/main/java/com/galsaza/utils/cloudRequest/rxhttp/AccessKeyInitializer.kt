/*
 * Supplies the access key, taken from the loaded appid record when it has one and from the bundled
 * string resource otherwise.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.musicapp.config.AppConfig
import com.galsaza.HiFly.R
import com.galsaza.utils.AppidLoader

internal object AccessKeyInitializer : () -> String {
    override fun invoke(): String {
        val appid = AppidLoader.load()
        return appid?.zentalia_appKey ?: AppConfig.getString(R.string.rxhttp_accesskey)
    }
}
