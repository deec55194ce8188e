/*
 * Logs any error in a request stream under the OTA tag.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.renlelor.log.Logger
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logInfo("OTA", "checkAppOTA:error=$t")
    }
}
