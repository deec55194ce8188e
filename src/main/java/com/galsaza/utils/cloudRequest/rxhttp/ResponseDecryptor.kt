/*
 * Maps an app check reply to its AES-decrypted text.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import io.reactivex.functions.Function

internal object ResponseDecryptor : Function<String, String> {
    override fun apply(t: String): String {
        return AesCipher.decrypt(t)
    }
}
