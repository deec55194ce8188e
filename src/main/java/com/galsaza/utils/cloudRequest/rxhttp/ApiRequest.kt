/*
 * Sends encrypted POST requests to the cloud for app and firmware version checks, and adds the
 * common headers to requests. Each check builds a JSON string and encrypts it with AesCipher. It
 * then sends the result as a plain-text body through PostTextBodyParam and maps the reply through
 * a decryptor, so subscribers receive the decrypted text.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.GsonUtils
import com.skin.SkinDrawableUtil
import com.renlelor.log.Logger
import com.galsaza.model.DeviceItem
import com.galsaza.utils.cloudRequest.model.ImageBean
import com.galsaza.utils.device.IPUtils
import io.reactivex.Observable
import okhttp3.OkHttpClient
import org.wireme.mediaserver.MacAddressUtil
import rxhttp.wrapper.param.AbstractParam
import rxhttp.wrapper.param.RxHttp

object ApiRequest {

    /**
     * Built by OkHttpClientProvider on first access and reused after that.
     */
    val okHttpClient: OkHttpClient by lazy { OkHttpClientProvider() }

    fun addCommonHeaders(param: AbstractParam<*>): AbstractParam<*> {
        val host = param.httpUrl.host()
        // Hosts given as IP addresses get no common headers
        if (IPUtils.isIpAddress(host)) return param
        // Each header from BaseHeader is added one at a time onto the same param.
        for ((k, v) in BaseHeader.getHeaders()) {
            param.addHeader(k, v)
        }
        return param
    }

    fun checkAppVersion(): Observable<String> {
        val appName = SkinDrawableUtil.getString("app_name")
        // trimIndent and the newline removal turn the template into a single-line JSON string
        // before it is encrypted.
        val body = """{
            "appId":"${BaseHeader.appId}",
            "platform":"android",
            "appPlatformName":"$appName",
            "macAddr":"${MacAddressUtil.getMacAddress()}"
            }""".trimIndent().replace("\n", "")
        Logger.logInfo("OTA", "checkAppVersion body=$body")
        val bodyEncrypt = AesCipher.encrypt(body)
        // Only this check logs errors through ErrorLogger; errors from the firmware check reach
        // the subscriber without being logged.
        return RxHttp.postTextBody("checkAppVersion")
            .setBody(bodyEncrypt)
            .setDomainToCloudIfAbsent()
            .asString().map(ResponseDecryptor).doOnError(ErrorLogger)
    }

    fun checkFirmwareVersion(deviceItem: DeviceItem): Observable<String> {
        val property = deviceItem.devStatus
        val deviceId = property.uuid
        val imgList = ArrayList<ImageBean>()
        val moduleVer = property.firmware
        // Only versions that are non-empty are listed, so imgList can be empty and is then
        // serialized as [].
        if (!moduleVer.isNullOrEmpty()) imgList.add(ImageBean("moduleMulti", moduleVer))
        val mcuVer = property.mcu_ver
        if (!mcuVer.isNullOrEmpty()) imgList.add(ImageBean("mcu", mcuVer))
        // The uuid must have at least 8 characters, because its first 8 become fwUid.
        val body = """
            [{
                "mcuName": "${deviceItem.project}",
                "fwUid": "${deviceId.substring(0, 8)}",
                "fwVersion": "$moduleVer",
                "deviceUid": "$deviceId",
                "macAddr": "${property.mac}",
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent().replace("\n", "")
        val bodyEncrypt = AesCipher.encrypt(body)
        return RxHttp.postTextBody("checkFwVersion")
            .setBody(bodyEncrypt)
            .setDomainToCloudIfAbsent()
            .asString().map(FwResponseDecryptor)
    }
}
