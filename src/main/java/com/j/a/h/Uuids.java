package com.j.a.h;

/**
 * The command service and characteristic of the speakers, tried in order: protocol 2.0 (framed
 * commands) first, then protocol 1.0 (text commands).
 */
public class Uuids {
    public static final String[] SERVICE_UUIDS = {
            "0000ffc0-0000-1000-8000-00805f9b34fb",
            "0000ffb0-0000-1000-8000-00805f9b34fb"};
    public static final String[] CHARACTERISTIC_UUIDS = {
            "0000ffc1-0000-1000-8000-00805f9b34fb",
            "0000ffb1-0000-1000-8000-00805f9b34fb"};
}
