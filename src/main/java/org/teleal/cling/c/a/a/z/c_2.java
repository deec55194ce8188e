package org.teleal.cling.c.a.a.z;

/** Play quality of a queue; its ordinal is what the speaker reads. */
public enum c_2 {
    a
}
