package com.galsaza.utils.http;

/** Request parameters; its Param is the same name and value pair under the name the vTuner client uses. */
public class HttpParams {
    public static class Param extends com.galsaza.utils.http.params.Param {
        public Param(String name, String value) {
            super(name, value);
        }
    }
}
