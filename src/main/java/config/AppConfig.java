package config;

/** The look and the features this build of the app shows. */
public class AppConfig {
    public static boolean hidePreset = false;
    public static boolean alarmEnabled = true;
    public static boolean alarmForAllDevices = false;
    public static boolean hideSleepTimer = false;
    public static boolean useShapeBackground = false;
    public static boolean lightStyle = false;
}
