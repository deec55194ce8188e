package com.musicapp.preset.util;

/** Text for XML payloads: escape, its inverse, and null as "". */
public class XmlEscape {

    public static String escape(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Covers all five predefined XML entities, so the result fits both in element text
                // and inside quoted attributes.
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String unescape(String text) {
        if (text == null) return "";
        // &amp; is replaced last so that "&amp;lt;" comes out as "&lt;" and not as "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Only maps null to "". It escapes nothing.
     */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }
}
