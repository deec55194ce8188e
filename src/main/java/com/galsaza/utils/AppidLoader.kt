/*
 * Reads the three cloud ids from ProjectConfig and turns each empty value into null. It returns
 * them only when at least one is set.
 */
package com.galsaza.utils

/** The cloud ids set in project_config.json; null when it sets none. */
object AppidLoader {
    class Appid(val appid: String?, val zentalia_appKey: String?, val zentalia_appSecret: String?)

    fun load(): Appid? {
        val config = ProjectConfig.getInstance()
        val appid = Appid(
            config.getConfigValue("appid").ifEmpty { null },
            config.getConfigValue("zentalia_appKey").ifEmpty { null },
            config.getConfigValue("zentalia_appSecret").ifEmpty { null }
        )
        /**
         * takeIf gives null only when all three are null, e.g. a config that sets none of the
         * keys.
         */
        return appid.takeIf { it.appid != null || it.zentalia_appKey != null || it.zentalia_appSecret != null }
    }
}
