package com.galsaza.utils.http.params;

/** One name and value: a header or a form field of a request. */
public class Param {
    public final String name;
    public final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
