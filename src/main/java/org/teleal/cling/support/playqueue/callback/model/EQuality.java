package org.teleal.cling.support.playqueue.callback.model;

/** Stream quality of a queue; its ordinal is what the speaker reads. */
public enum EQuality {
    COMPRESS_DEFINITION
}
