package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.io.Serializable;

/** A source the speaker plays from (a list, album or station) as the play-queue XML describes it. */
public class SourceItemBase implements Serializable {
    public String Name;
    public String Source;
    public String SearchUrl;
    public String PressType;
    public String Quality;
    public String userID;
    public String LastPlayIndex;
    public String SrcParent;
    public String PicUrl;
    public int CurrentPage;
    public int TotalPages;
    public boolean isRadio;
    public boolean bCustomList;
    public boolean hasMedia;
}
