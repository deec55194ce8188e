/*
 * Serializable iHeartRadio user session details: name, session and profile ids, custom radio, host
 * name and three fixed message strings. The country code defaults to US. The API URL starts from
 * IHeartRadioUrls.baseUrl each time an instance is built.
 */
package com.galsaza.model.newiheartradio;

import com.galsaza.action.iheartradio.api.IHeartRadioUrls;

import java.io.Serializable;

public class NIHeartRadioGetUserInfoItem implements Serializable{
    public final static String Action_Timeout = "action timeout";
    public final static String Not_Login = "not login";
    public final static String LOGIN = "Auto_Define";

    public String msg = "";
    public String name = "";
    public String sessionId = "";
    public String profileId = "";

    public String customRadio = "";
    public String countryCode = "US";
    public String apiUrl = IHeartRadioUrls.baseUrl;

    public String hostName = "";

    public NIHeartRadioGetUserInfoItem() {
    }
}
