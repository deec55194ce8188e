package com.galsaza.utils.cloudRequest.rxhttp

import com.galsaza.action.log.LogUtils
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.log("OTA", "checkAppOTA:error=$t")
    }
}
