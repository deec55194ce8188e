/* Stand-in for the DNS-SD library's client of the system daemon (the library is not served here); see DNSSD. */
package com.github.druk.dnssd;

import android.content.Context;

public class DNSSDBindable extends DNSSD {
    public DNSSDBindable(Context context) {
    }
}
