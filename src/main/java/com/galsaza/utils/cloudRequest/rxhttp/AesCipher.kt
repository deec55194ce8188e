/*
 * Encrypts request text and decrypts response text with AES in CBC mode. Both keys are read from
 * BaseHeader on every call, so a reply decrypts only while those values match the ones used to
 * encrypt it.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.EncryptUtils

// The access key serves as IV, a digest of the secret key as AES key.
object AesCipher {
    fun encrypt(data: String): String {
        val accessKey = BaseHeader.accessKey
        val iv: ByteArray = accessKey.toByteArray()
        val secretKey = BaseHeader.secretKey.toByteArray()
        // The MD5 digest in hex is 32 characters, so these bytes form a 32-byte AES key.
        val enSecretKey = EncryptUtils.encryptMD5ToString(secretKey).toByteArray()
        val fileContent: ByteArray = data.toByteArray()
        // A null result from the library becomes an empty string.
        return EncryptUtils.encryptAES2Base64(
            fileContent,
            enSecretKey,
            "AES/CBC/PKCS7Padding",
            iv
        )?.toString(Charsets.UTF_8) ?: ""
    }

    fun decrypt(data: String): String {
        val accessKey = BaseHeader.accessKey
        val iv: ByteArray = accessKey.toByteArray()
        val secretKey = BaseHeader.secretKey.toByteArray()
        val enSecretKey = EncryptUtils.encryptMD5ToString(secretKey).toByteArray()
        val fileContent: ByteArray = data.toByteArray()
        // The input must be Base64 text, the same form that encrypt returns.
        return EncryptUtils.decryptBase64AES(
            fileContent,
            enSecretKey,
            "AES/CBC/PKCS7Padding",
            iv
        )?.toString(Charsets.UTF_8) ?: ""
    }
}
