/*
 * An empty base type that iHeartRadio item classes extend.
 */
package com.galsaza.model.newiheartradio;

public class IHeartRadioItem {
}
