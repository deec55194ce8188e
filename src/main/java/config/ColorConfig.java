/*
 * ARGB ints, each with alpha 0xFF (opaque); because they are static and non-final, they can be
 * reassigned at runtime.
 */
package config;

/** The colours of this build's theme (dark). */
public class ColorConfig {
    public static int gradientStartColor = 0xFF37474F;
    public static int gradientCenterColor = 0xFF263238;
    public static int gradientEndColor = 0xFF1C262B;
    public static int textColor = 0xFFFFFFFF;
    public static int selectedBgColor = 0xFF455A64;
    public static int contentColor = 0xFFECEFF1;
}
