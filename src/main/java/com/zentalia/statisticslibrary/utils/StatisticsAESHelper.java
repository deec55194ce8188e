/*
 * encrypt hands the path to encryptFile, which recurses through every directory that listFiles
 * returns children for and replaces each regular file's bytes. An exception stops the walk and
 * propagates, leaving the files already visited encrypted and the rest as they were.
 */
package com.zentalia.statisticslibrary.utils;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts the copied logs in place (AES/CBC, a random IV before each file's data) before they are zipped. */
public class StatisticsAESHelper {
    /**
     * The literal's 16 bytes make this an AES-128 key.
     */
    private static final byte[] KEY = "StatisticsLogKey".getBytes();

    public void encrypt(String dirPath) throws Exception {
        encryptFile(new File(dirPath));
    }

    private void encryptFile(File file) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                encryptFile(child);
            }
            return;
        }
        if (!file.isFile()) return;
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(Files.readAllBytes(file.toPath()));
        // Example: a 20-byte file pads to 32 bytes of ciphertext and is written back as 16 + 32 =
        // 48 bytes.
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        Files.write(file.toPath(), out);
    }
}
