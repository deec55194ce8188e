package org.teleal.cling.support.playqueue.callback.model;

/** A queue as the speaker reports it: a name, b source, c search URL, n user; d quality, f last play index, j/k page and pages, m custom list. */
public class a {
    public String a;
    public String b;
    public String c;
    public String n;
    public int d;
    public int f;
    public int j;
    public int k;
    public boolean m;
}
