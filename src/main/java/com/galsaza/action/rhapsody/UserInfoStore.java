/*
 * Persists account data in Android SharedPreferences. The singleton only forwards to the static
 * helper UserInfoPrefs. That helper keeps full user info (tokens, catalog, account state) in a
 * preference file per device and service. It keeps username and password in one of two fixed login
 * files chosen by service. Each helper method reopens its file into the shared static field before
 * using it, so the methods need no call order.
 */
package com.galsaza.action.rhapsody;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.utils.StringUtils;

public class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    private UserInfoStore() {
    }

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(RhapsodyGetUserInfoItem info, String deviceUdn, String service) {
        UserInfoPrefs.saveUserInfo(info, deviceUdn, service);
    }

    public RhapsodyGetUserInfoItem getUserInfo(String deviceUdn, String service) {
        return UserInfoPrefs.loadUserInfo(deviceUdn, service);
    }

    public RhapsodyGetUserInfoItem getLoginInfo(String service) {
        return UserInfoPrefs.loadLoginInfo(service);
    }

    public void saveLoginInfo(String username, String password, String deviceService) {
        UserInfoPrefs.saveLoginInfo(username, password, deviceService);
    }

    /**
     * Holds the last opened preference file in userInfoPref; every method reassigns it first, so
     * no value left from an earlier call is relied on.
     */
    private static class UserInfoPrefs {
        private static SharedPreferences userInfoPref;

        public static RhapsodyGetUserInfoItem loadUserInfo(String deviceUdn, String service) {
            // The file name is deviceUdn followed directly by service, so "udnA" and "svcB" give
            // "udnAsvcB"; with no separator, pairs that join to the same text share one file.
            userInfoPref = WAApplication.instance.getSharedPreferences(deviceUdn + service, Context.MODE_PRIVATE);
            // Keys absent from the file come back as empty strings and false, so this returns a
            // filled object even for a device that was never saved.
            RhapsodyGetUserInfoItem info = new RhapsodyGetUserInfoItem();
            info.username = userInfoPref.getString("username", "");
            info.passwd = userInfoPref.getString("passwd", "");
            info.catalog = userInfoPref.getString("catalog", "");
            info.access_token = userInfoPref.getString("access_token", "");
            info.refresh_token = userInfoPref.getString("refresh_token", "");
            info.expires_in = userInfoPref.getString("expires_in", "");
            info.guid = userInfoPref.getString("guid", "");
            info.isSuspended = userInfoPref.getBoolean("isSuspended", false);
            info.state = userInfoPref.getString("state", "");
            return info;
        }

        public static void saveUserInfo(RhapsodyGetUserInfoItem info, String deviceUdn, String service) {
            userInfoPref = WAApplication.instance.getSharedPreferences(deviceUdn + service, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userInfoPref.edit();
            // Clearing first makes the file hold exactly the keys written below and drops any
            // others. A null string field removes its key, so it reads back as an empty string.
            editor.clear();
            editor.putString("username", info.username);
            editor.putString("passwd", info.passwd);
            editor.putString("catalog", info.catalog);
            editor.putString("access_token", info.access_token);
            editor.putString("refresh_token", info.refresh_token);
            editor.putString("expires_in", info.expires_in);
            editor.putString("guid", info.guid);
            editor.putBoolean("isSuspended", info.isSuspended);
            editor.putString("state", info.state);
            // commit writes the changes synchronously before returning.
            editor.commit();
        }

        public static RhapsodyGetUserInfoItem loadLoginInfo(String service) {
            // service must be non-null; only the exact literal selects the first login file, and
            // any other value, including a different letter case, uses the second.
            if (service.equals("Rhapsody")) {
                userInfoPref = WAApplication.instance.getSharedPreferences("NAPSTER_USER_LOGIN_INFO", Context.MODE_PRIVATE);
            } else {
                userInfoPref = WAApplication.instance.getSharedPreferences("ALDILIFE_USER_LOGIN_INFO", Context.MODE_PRIVATE);
            }
            String username = userInfoPref.getString("username", "");
            String passwd = userInfoPref.getString("passwd", "");
            // Returns null unless both stored values are non-empty, so a login with only one of
            // them saved counts as none.
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(passwd)) {
                return null;
            }
            RhapsodyGetUserInfoItem info = new RhapsodyGetUserInfoItem();
            info.username = username;
            info.passwd = passwd;
            return info;
        }

        public static void saveLoginInfo(String username, String password, String service) {
            if (service.equals("Rhapsody")) {
                userInfoPref = WAApplication.instance.getSharedPreferences("NAPSTER_USER_LOGIN_INFO", Context.MODE_PRIVATE);
            } else {
                userInfoPref = WAApplication.instance.getSharedPreferences("ALDILIFE_USER_LOGIN_INFO", Context.MODE_PRIVATE);
            }
            // Unlike saveUserInfo, this does not clear the file and overwrites only these two
            // keys. The login file name holds no device id, so one login is shared by all devices
            // of a service.
            SharedPreferences.Editor editor = userInfoPref.edit();
            editor.putString("username", username);
            editor.putString("passwd", password);
            editor.commit();
        }
    }
}
