/*
 * A search hit that also carries a cover and a description.
 */
package com.galsaza.model.qingting.search;

public class OnDemandChannelDoc extends SearchDoc {
    public String cover;
    public String description;
}
