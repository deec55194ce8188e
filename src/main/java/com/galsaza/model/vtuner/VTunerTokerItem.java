package com.galsaza.model.vtuner;

import com.galsaza.action.vtuner.VTunerUrls;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The vTuner session: the token the server handed out and the device id made from it. */
public class VTunerTokerItem {
    private static final VTunerTokerItem INSTANCE = new VTunerTokerItem();

    public String EncryptedToken = "";

    public static VTunerTokerItem getInstance() {
        return INSTANCE;
    }

    /** The id the device logs in with (mac=): MD5, in hex, of the device key, the token and the secret key. */
    public String getDeviceId() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((VTunerUrls.getDeviceKey()
                    + EncryptedToken + VTunerUrls.getSecretKey()).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) {
                id.append(String.format("%02x", b));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
