/*
 * One package-private flag that defaults to false. Only code in this package can read or set it.
 */
package com.lp.ble.manager;

public class ConnectConfig {
    boolean skipCountryCode;
}
