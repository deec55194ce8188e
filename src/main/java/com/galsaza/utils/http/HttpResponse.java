package com.galsaza.utils.http;

/** A successful reply: its body as text. */
public class HttpResponse {
    public String body;
}
