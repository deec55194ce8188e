// utilcode's EncryptUtils under the obfuscated name the files call (i), handing on to the served
// com.blankj:utilcodex.
package com.blankj.utilcode.util;

public class i {
    /** encryptMD5ToString */
    public static String b(byte[] data) {
        return EncryptUtils.encryptMD5ToString(data);
    }

    /** encryptAES2Base64 */
    public static byte[] d(byte[] data, byte[] key, String transformation, byte[] iv) {
        return EncryptUtils.encryptAES2Base64(data, key, transformation, iv);
    }

    /** decryptBase64AES */
    public static byte[] b(byte[] data, byte[] key, String transformation, byte[] iv) {
        return EncryptUtils.decryptBase64AES(data, key, transformation, iv);
    }
}
