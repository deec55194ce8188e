package com.galsaza.model.qingting;

/** A live radio channel. */
public class ChannelItem extends MediaItem {
}
