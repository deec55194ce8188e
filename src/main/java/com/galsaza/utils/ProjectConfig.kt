/*
 * Reads string values from an optional project_config.json asset through one shared instance.
 * getConfigValue first checks the asset listing, then loads the file once into configJson and
 * parses that text again on each call. It returns an empty string when the file or the key is
 * missing or the read fails.
 */
package com.galsaza.utils

import com.galsaza.app.WAApplication
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import org.json.JSONObject

class ProjectConfig {

    private var configStream: InputStream? = null

    private var configJson: String = ""

    companion object {
        private var instance : ProjectConfig = ProjectConfig()

        fun getInstance(): ProjectConfig {
            return instance
        }
    }

    /**
     * Scans only the asset root, and a null listing or an IOException counts as no file.
     */
    private fun hasProjectConfig() : Boolean {
        val assets = WAApplication.me.assets
        try {
            val assetsFileList = assets.list("")
            if (assetsFileList != null) {
                for (f in assetsFileList) {
                    if (f == "project_config.json") {
                        return true
                    }
                }
                return false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return false
    }

    fun getConfigValue(key: String): String {
        if (!hasProjectConfig()) {
            return ""
        }

        val assets = WAApplication.me.assets
        return try {
            // The stream stays non-null after the first open, so later calls reuse the cached JSON
            // text instead of reading the asset again.
            if (configStream == null) {
                configStream = assets.open("project_config.json")
                val buffer = ByteArray(configStream!!.available())
                configStream!!.read(buffer)
                val charset = Charset.forName("utf-8")
                configJson = String(buffer, charset)
            }
            val jsonObject = JSONObject(configJson)
            // A key absent from the JSON returns an empty string, the same result as a missing
            // file.
            if (jsonObject.has(key)) {
                jsonObject.getString(key)
            } else {
                ""
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            try {
                configStream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
