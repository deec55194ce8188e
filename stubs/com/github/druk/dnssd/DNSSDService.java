/* Stand-in for the DNS-SD library's running operation (the library is not served here); see DNSSD. */
package com.github.druk.dnssd;

public interface DNSSDService {
    void stop();
}
