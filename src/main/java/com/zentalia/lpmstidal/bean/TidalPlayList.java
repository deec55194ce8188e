/*
 * Turns one page of a service list, as parsed from JSON, into the player's list model. The two
 * shorter overloads fill the header fields they lack with empty strings, false and 0, then call
 * the full one. The full overload builds a TidalHeader whose paging comes from limit, offset and
 * totalNumberOfItems. It also fills each item's play fields and attaches the service's current
 * account.
 */
package com.zentalia.lpmstidal.bean;

import com.renlatra.service.TidalService;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a service list, e.g. {"limit":4,"offset":0,"totalNumberOfItems":9,"items":[...]}.
 */
public class TidalPlayList {
    private int limit;
    private int offset;
    private int totalNumberOfItems;
    private List<TidalPlayItem> items;

    public LPPlayMusicList getLPPlayMusicList(String headTitle, String layoutType, String path, int headType) {
        // Passes empty parentTitle, searchUrl and headId, homeData false and itemType 0.
        return getLPPlayMusicList("", headTitle, "", "", layoutType, path, false, 0, headType);
    }

    /**
     * searchUrl is the second parameter here but the third in the full overload; the call reorders
     * them, so keep that in mind when adding arguments.
     */
    public LPPlayMusicList getLPPlayMusicList(String parentTitle, String searchUrl, String headTitle,
                                              String layoutType, String path, boolean homeData, int headType) {
        return getLPPlayMusicList(parentTitle, headTitle, searchUrl, "", layoutType, path, homeData, 0, headType);
    }

    public LPPlayMusicList getLPPlayMusicList(String parentTitle, String headTitle, String searchUrl, String headId,
                                              String layoutType, String path, boolean homeData, int itemType,
                                              int headType) {
        TidalHeader header = new TidalHeader();
        header.setParentTitle(parentTitle);
        header.setHeadTitle(headTitle);
        header.setSearchUrl(searchUrl);
        header.setHeadId(headId);
        header.setLayoutType(layoutType);
        header.setPath(path);
        header.setHomeData(homeData);
        header.setItemType(itemType);
        header.setHeadType(headType);
        header.setMediaType("SONGLIST-NETWORK");
        header.setMediaSource("Tidal");
        header.setTotalTracks(String.valueOf(totalNumberOfItems));
        // Pages count from 0, so offset 8 with limit 4 gives page 2; a limit of 0 or less gives 0
        // instead of dividing by zero.
        header.setCurrentPage(limit > 0 ? offset / limit : 0);
        // Rounds up: 9 items at limit 4 gives (9 + 3) / 4 = 3 pages.
        header.setTotalPage(limit > 0 ? (totalNumberOfItems + limit - 1) / limit : 0);
        List<TidalPlayItem> list = new ArrayList<>();
        // A missing items array gives an empty list, while the header still carries the server's
        // totals.
        if (items != null) {
            for (TidalPlayItem item : items) {
                // fill sets the ids and names on the parsed items themselves, so the returned list
                // holds the same objects as this page.
                item.fill();
                list.add(item);
            }
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(TidalService.getInstance().getAccount());
        musicList.setHeader(header);
        musicList.setList(list);
        return musicList;
    }
}
