package com.galsaza.utils.http;

import com.galsaza.utils.http.params.Param;

import java.util.ArrayList;
import java.util.List;

/** The headers every request to the music services carries. */
public class HttpHeaders {
    private static final String USER_AGENT = "HiFly/1.0 (Android)";

    public static List<Param> getHeaders() {
        List<Param> headers = new ArrayList<Param>();
        headers.add(new Param("User-Agent", USER_AGENT));
        return headers;
    }
}
