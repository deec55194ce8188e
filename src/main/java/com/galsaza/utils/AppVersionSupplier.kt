package com.galsaza.utils

import com.blankj.utilcode.util.AppUtils

/**
 * Returns versionName followed by a dot and the suffix, as "<versionName>.eb247f".
 */
internal object AppVersionSupplier : () -> String {
    override operator fun invoke(): String {
        val appInfo = AppUtils.getAppInfo()!!
        val version = appInfo.versionName
        // The suffix is appended only when it is not empty
        return version.takeIf { "eb247f".isEmpty() } ?: "${version}.eb247f"
    }
}
