package com.galsaza.model.capability;

public class CapabilityChecker {
    /** Whether the given bit (0 to 31) of the speaker's capability is set. */
    public static boolean isSupported(DeviceCapability capability, int bit) {
        return capability != null && (capability.capability >>> bit & 1) == 1;
    }
}
