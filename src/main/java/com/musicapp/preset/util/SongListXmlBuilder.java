/*
 * Turns an LPPlayMusicList into the speaker's PlayList XML. A ListInfo block comes first, holding
 * the header's title, source, search URL, quality and paging, plus the account's user name. A
 * Tracks block numbered from 1 follows. Every text value passes through XmlEscape, so null fields
 * become empty elements.
 */
package com.musicapp.preset.util;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** A song list as the speaker's play-queue XML, one TrackN per item. */
public class SongListXmlBuilder {

    /**
     * musicList and its header must be non-null. A null item list gives zero tracks, and a null
     * account gives an empty user name.
     */
    public static String build(LPPlayMusicList musicList) {
        LPPlayHeader header = musicList.getHeader();
        List<LPPlayItem> items = musicList.getList();
        int count = items == null ? 0 : items.size();
        String userName = musicList.getAccount() == null ? "" : musicList.getAccount().getUserName();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?><PlayList>");
        sb.append("<ListName>").append(XmlEscape.escape(header.getHeadTitle())).append("</ListName>");
        sb.append("<ListInfo>");
        // Radio is fixed at 0 for every list built here.
        sb.append("<Radio>0</Radio>");
        sb.append("<SourceName>").append(XmlEscape.escape(header.getMediaSource())).append("</SourceName>");
        sb.append("<TrackNumber>").append(count).append("</TrackNumber>");
        sb.append("<SearchUrl>").append(XmlEscape.escape(header.getSearchUrl())).append("</SearchUrl>");
        sb.append("<Login_username>").append(XmlEscape.escape(userName)).append("</Login_username>");
        // A null or empty quality is written as 0 rather than as an empty element.
        sb.append("<Quality>").append(TextUtils.isEmpty(header.getQuality()) ? "0" : XmlEscape.escape(header.getQuality())).append("</Quality>");
        // Copied from the list's index, which PlayListBuilder documents as one-based, so 1 starts
        // at Track1.
        sb.append("<LastPlayIndex>").append(musicList.getIndex()).append("</LastPlayIndex>");
        sb.append("<CurrentPage>").append(header.getCurrentPage()).append("</CurrentPage>");
        sb.append("<TotalPages>").append(header.getTotalPage()).append("</TotalPages>");
        sb.append("</ListInfo><Tracks>");
        for (int i = 0; i < count; i++) {
            LPPlayItem item = items.get(i);
            // Each element name carries its position, so the third item becomes
            // <Track3>...</Track3>.
            sb.append("<Track").append(i + 1).append(">");
            // Every track repeats the header's source rather than carrying one of its own.
            sb.append("<Source>").append(XmlEscape.escape(header.getMediaSource())).append("</Source>");
            sb.append("<Id>").append(XmlEscape.escape(item.getTrackId())).append("</Id>");
            sb.append("<Title>").append(XmlEscape.escape(item.getTrackName())).append("</Title>");
            sb.append("<PicUrl>").append(XmlEscape.escape(item.getTrackImage())).append("</PicUrl>");
            sb.append("</Track").append(i + 1).append(">");
        }
        return sb.append("</Tracks></PlayList>").toString();
    }
}
