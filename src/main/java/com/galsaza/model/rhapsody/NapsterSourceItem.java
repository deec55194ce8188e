package com.galsaza.model.rhapsody;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** A Napster source, with the user it plays under. */
public class NapsterSourceItem extends SourceItemBase {
    public String loginUserName;
}
