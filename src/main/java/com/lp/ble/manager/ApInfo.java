/*
 * Holds one list of access points, read through a getter. There is no setter.
 */
package com.lp.ble.manager;

import java.util.List;

/**
 * The speaker's 4103 reply: {"aplist":[...]}.
 */
public class ApInfo {
    private List<ApItem> aplist;

    public List<ApItem> getAplist() {
        return aplist;
    }
}
