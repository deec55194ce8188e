package org.teleal.cling.c.a.a.z;

import com.musicapp.preset.util.XmlEscape;

/** XML text helpers of the play-queue payloads: a unescapes, b escapes, c turns null into "". */
public class e {

    public static String a(String xmlText) {
        return XmlEscape.unescape(xmlText);
    }

    public static String b(String text) {
        return XmlEscape.escape(text);
    }

    public static String c(String text) {
        return XmlEscape.normalize(text);
    }
}
