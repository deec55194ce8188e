package com.musicapp.preset.util;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.musicapp.preset.StringIds;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Console output for the preset and service code, and short messages to the user. */
public class ConsoleLog {

    public static void log(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        DebugLog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decrypts a pushed value: Base64 of the data enciphered with the key, whose first 16 bytes are
     * the IV, under the cipher that the strings lpms_algorithm and lpms_transformation name.
     * Gives null when it does not decrypt.
     */
    public static String decrypt(String data, String key, Context context) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(context.getString(StringIds.lpms_transformation));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, context.getString(StringIds.lpms_algorithm)),
                    new IvParameterSpec(keyBytes, 0, 16));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            DebugLog.e("ConsoleLog", "decrypt error = " + e.getMessage());
            return null;
        }
    }
}
