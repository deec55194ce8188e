/*
 * A SearchDoc subtype that adds no fields of its own.
 */
package com.galsaza.model.qingting.search;

public class ChannelDoc extends SearchDoc {
}
