/*
 * Extends the discovery snapshot with two immutable TXT fields. It is created only through the
 * nested Builder. The copying Builder constructor lets a caller start from an existing device,
 * change one value and build a new snapshot instead of changing the old one.
 */
package com.renlelor.sdk.model;

import com.renlelor.model.ZentaLiaService;

/**
 * A discovery snapshot of a speaker: a ZentaLiaService with the TXT values security and bootid.
 */
public class BonjourDevice extends ZentaLiaService {
    private final String security;
    private final String bootId;

    /**
     * Protected, so instances come from Builder.build() or from a subclass.
     */
    protected BonjourDevice(Builder builder) {
        super(builder);
        this.security = builder.security;
        this.bootId = builder.bootId;
    }

    public String getSecurity() {
        return security;
    }

    public String getBootId() {
        return bootId;
    }

    public static class Builder extends ZentaLiaServiceBuilder {
        private String security;
        private String bootId;

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            super(flags, ifIndex, serviceName, regType, domain);
        }

        /**
         * Starts from an existing device, so its security and bootId carry over unless they are
         * set again.
         */
        public Builder(BonjourDevice device) {
            super(device);
            this.security = device.security;
            this.bootId = device.bootId;
        }

        public Builder setSecurity(String security) {
            this.security = security;
            return this;
        }

        public Builder setBootId(String bootId) {
            this.bootId = bootId;
            return this;
        }

        /**
         * Overrides the base build so the result is a BonjourDevice that keeps security and
         * bootId.
         */
        @Override
        public BonjourDevice build() {
            return new BonjourDevice(this);
        }
    }
}
