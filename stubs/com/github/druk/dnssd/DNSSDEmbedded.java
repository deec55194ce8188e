/* Stand-in for the DNS-SD library's embedded daemon (the library is not served here); see DNSSD. */
package com.github.druk.dnssd;

import android.content.Context;

public class DNSSDEmbedded extends DNSSD {
    public DNSSDEmbedded(Context context, long stopTimeout) {
    }
}
