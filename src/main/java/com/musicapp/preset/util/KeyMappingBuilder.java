/*
 * Writes a KeyList XML document: a MaxNumber count, then one Key element per key, either filled or
 * empty. Every text field passes through XmlEscape.
 */
package com.musicapp.preset.util;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * The speaker's preset keys as XML. Key n (one-based) is presets[n-1], except key source.getIndex(),
 * which becomes source; a source without a header empties that key.
 */
public class KeyMappingBuilder {

    /**
     * source must be non-null. presets may be null and is then treated as empty.
     */
    public static String build(List<LPPlayMusicList> presets, LPPlayMusicList source) {
        int count = presets == null ? 0 : presets.size();
        // Example: three presets and source index 5 give MaxNumber 5. Keys 1 to 3 come from the
        // list, key 4 is empty, and key 5 is source. A source index of 0 or below matches no key,
        // so only the presets are written.
        int max = Math.max(count, source.getIndex());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?><KeyList><ListName>KeyList</ListName>");
        sb.append("<MaxNumber>").append(max).append("</MaxNumber>");
        for (int key = 1; key <= max; key++) {
            LPPlayMusicList preset = key == source.getIndex() ? source : (key <= count ? presets.get(key - 1) : null);
            LPPlayHeader header = preset == null ? null : preset.getHeader();
            sb.append("<Key").append(key).append(">");
            if (header != null) {
                sb.append("<Name>").append(XmlEscape.escape(header.getHeadTitle())).append("</Name>");
                sb.append("<Source>").append(XmlEscape.escape(header.getMediaSource())).append("</Source>");
                sb.append("<MediaType>").append(XmlEscape.escape(header.getMediaType())).append("</MediaType>");
                sb.append("<Url>").append(XmlEscape.escape(header.getSearchUrl())).append("</Url>");
            }
            sb.append("</Key").append(key).append(">");
        }
        return sb.append("</KeyList>").toString();
    }
}
