/*
 * Holds one access token string as a public field.
 */
package com.galsaza.model.qingting;

public class AccessToken {
    public String accessToken;
}
