package com.zentalia.lpmdpkit.bean;

import java.util.List;

/** One playable list: the account it plays under, its header and its items; index is the track to start from. */
public class LPPlayMusicList {
    private LPAccount account;
    private LPPlayHeader header;
    private List<LPPlayItem> list;
    private int index;

    public LPPlayMusicList() {
    }

    public LPPlayMusicList(int index) {
        this.index = index;
    }

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    @SuppressWarnings("unchecked")
    public void setList(List<? extends LPPlayItem> list) {
        this.list = (List<LPPlayItem>) list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
