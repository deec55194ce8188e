/*
 * Supplies the request URLs for the station directory server, each built from one of two fixed
 * base paths; the ones with %s or %d placeholders are completed by VTunerService through
 * String.format.
 */
package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerTokerItem;

public class VTunerUrls {
    private static String getBaseUrl() {
        return "http://uyesee.vtuner.com/setupapp/uyesee/asp/browsexml/";
    }

    private static String getBackupBaseUrl() {
        return "http://uyesee2.vtuner.com/setupapp/uyesee/asp/browsexml/";
    }


    /**
     * The token=0 query asks the login endpoint for the encrypted token that fetchEncryptedToken
     * unwraps.
     */
    public static String getTokenUrl() {
        return getBaseUrl() + "loginXML.asp?token=0";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "loginXML.asp";
    }

    public static String getLoginBackupUrl() {
        return getBackupBaseUrl() + "loginXML.asp";
    }

    /**
     * The single %s takes the device id, filled in by loadFavorites.
     */
    public static String getLoginMacUrl() {
        return getBaseUrl() + "loginXML.asp?mac=%s&dlang=eng";
    }


    public static String getRecentUrl() {
        return getBaseUrl() + "RecentXML.asp?empty=";
    }


    public static String getFavListUrl() {
        // Unlike the template methods, this one reads the device id when it is called and appends
        // it directly.
        return getBaseUrl() + "FavXML.asp?empty=&sFavName=My%5F%5FFavorites&mac=" + VTunerTokerItem.getInstance().getDeviceId();
    }

    public static String getSearchUrl() {
        // Placeholders in order are keyword, device id, start index and end index.
        return getBaseUrl() + "/Search.asp?sSearchtype=2&search=%s&mac=%s&dlang=eng&startitems=%d&enditems=%d&fver=3";
    }

    public static String getAddFavUrl() {
        // Expects the device id first and the station id second, matching the argument order in
        // addFavorite.
        return getBaseUrl() + "AddFav.asp?empty=&mac=%s&stationid=%s";
    }

    public static String getRemoveFavUrl() {
        // Uses the same device-id-then-station-id order as the add URL, with the station id going
        // into the ID parameter.
        return getBaseUrl() + "RemoveFavs.asp?empty=&mac=%s&ID=%s&ShowID=0&sFavName=My__Favorites&dlang=eng";
    }

    public static String getDeviceKey() {
        return "YOUR_VTUNER_DEVICE_KEY";
    }

    public static String getSecretKey() {
        return "YOUR_VTUNER_SECRET_KEY";
    }

}
