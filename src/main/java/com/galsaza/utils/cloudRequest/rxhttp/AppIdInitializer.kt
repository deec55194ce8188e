/*
 * Supplies the app id, taken from the loaded appid record when present and from the bundled string
 * resource otherwise.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.musicapp.config.AppConfig
import com.galsaza.HiFly.R
import com.galsaza.utils.AppidLoader

internal object AppIdInitializer : () -> String {
    override fun invoke(): String {
        val appid = AppidLoader.load()
        return appid?.appid ?: AppConfig.getString(R.string.rxhttp_appid)
    }
}
