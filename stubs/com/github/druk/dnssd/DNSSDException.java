/* Stand-in for the DNS-SD library's error (the library is not served here); see DNSSD. */
package com.github.druk.dnssd;

public class DNSSDException extends Exception {
    public DNSSDException(String message, Throwable cause) {
        super(message, cause);
    }
}
