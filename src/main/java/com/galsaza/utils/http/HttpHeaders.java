package com.galsaza.utils.http;

import com.galsaza.utils.http.params.Param;

import java.util.ArrayList;
import java.util.List;

/** The headers every request to the music services carries. */
public class HttpHeaders {
    private static final String USER_AGENT = "HiFly/1.0 (Android)";

    public static List<Param> defaults() {
        List<Param> headers = new ArrayList<Param>();
        headers.add(new Param("User-Agent", USER_AGENT));
        return headers;
    }

    public static List<HttpParams.Param> getHeaders() {
        List<HttpParams.Param> headers = new ArrayList<HttpParams.Param>();
        headers.add(new HttpParams.Param("User-Agent", USER_AGENT));
        return headers;
    }
}
